/*
 * Persists progress and settings in two SharedPreferences files, copying them to and from static
 * fields of GameScene, LevelLoader and TH. Loading and saving use the same keys. Reset clears the
 * progress file and restores the defaults that loading uses for missing keys. TH.instance and the
 * LevelLoader arrays must exist before any of these methods run.
 */
package net.brironix.app.TempleSeeker.lite;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import net.brironix.app.TempleSeeker.lite.sprite.GameScene;
import net.brironix.app.TempleSeeker.lite.sprite.LevelLoader;

public final class SaveManager {
	public static boolean newGame;
	private static String recordPrefName = "th_record_lite";
	private static String settingsPrefName = "th_setting";

    public static void loadAccount()
    {
    	SharedPreferences prefs = TH.instance.getSharedPreferences(recordPrefName, Context.MODE_PRIVATE);
    	newGame = prefs.getBoolean("newgame", true);
    	Log.d("loadAccount","blnNewGame = "+newGame);
       	// Loop bounds come from the LevelLoader array lengths. Each level's saved key count is
       	// added to keyCount rather than assigned. Key names join the indices as digits, so level
       	// 2, slot 3 reads "keyIsFound_23".
       	for (int i = LevelLoader.keyGet.length - 1; i >= 0; i--)
    	{
    		LevelLoader.keyGet[i] = (byte) prefs.getInt("keyGet_" + i, 0);
    		for (int j = LevelLoader.keyFound[i].length - 1; j >= 0; j--)
    			LevelLoader.keyFound[i][j] = prefs.getBoolean("keyIsFound_" + i + j, false);
    		GameScene.keyCount += LevelLoader.keyGet[i];
    	}

    	GameScene.firstFindHint = prefs.getBoolean("firstFindHint", true);
    	GameScene.firstFindKey = prefs.getBoolean("firstFindKey", true);
    	GameScene.level = (byte) prefs.getInt("level", 0);
    	// Negative saved levels are raised to 0. Values pass through a byte cast, so only the low
    	// 8 bits of the stored int survive.
    	if (GameScene.level < 0) GameScene.level = 0;
    	GameScene.levelActived = (byte) prefs.getInt("level_actived", 1);

    	GameScene.toolHintSaved = prefs.getInt("toolHintSaved", 3);
    }
    public static void saveAccount(){
    	SharedPreferences prefs = TH.instance.getSharedPreferences(recordPrefName, Context.MODE_PRIVATE);
    	SharedPreferences.Editor prefEdit = prefs.edit();
    	prefEdit.putBoolean("newgame", newGame);
    	Log.d("saveAccount","blnNewGame = "+newGame);
       	for (int i = LevelLoader.keyGet.length - 1; i >= 0; i--)
    	{
    		prefEdit.putInt("keyGet_" + i, LevelLoader.keyGet[i]);
    		for (int j = LevelLoader.keyFound[i].length - 1; j >= 0; j--)
    			prefEdit.putBoolean("keyIsFound_" + i + j, LevelLoader.keyFound[i][j]);
    	}

    	prefEdit.putBoolean("firstFindHint", GameScene.firstFindHint);
    	prefEdit.putBoolean("firstFindKey", GameScene.firstFindKey);
    	prefEdit.putInt("level", GameScene.level);
    	prefEdit.putInt("level_actived", GameScene.levelActived);

    	prefEdit.putInt("toolHintSaved", GameScene.toolHintSaved);
		// commit writes synchronously, and its success result is not checked.
		prefEdit.commit();
    }
    public static void loadSettings()
    {
    	SharedPreferences prefs = TH.instance.getSharedPreferences(settingsPrefName, Context.MODE_PRIVATE);
    	// Slot 0 of toggles is not stored here; missing entries leave music and sound on.
    	TH.toggles[1] = prefs.getBoolean("music", true);
    	TH.toggles[2] = prefs.getBoolean("sound", true);

    }
    public static void saveSettings(){
    	SharedPreferences prefs = TH.instance.getSharedPreferences(settingsPrefName, Context.MODE_PRIVATE);
    	SharedPreferences.Editor prefEdit = prefs.edit();
    	prefEdit.putBoolean("music", TH.toggles[1]);
    	prefEdit.putBoolean("sound", TH.toggles[2]);
    	
    	prefEdit.commit();
    	
    }
    public static void resetAccount()
    {
    	SharedPreferences prefs = TH.instance.getSharedPreferences(recordPrefName, Context.MODE_PRIVATE);
    	SharedPreferences.Editor prefEdit = prefs.edit();
		// Only the progress file is cleared; the music and sound settings stay.
		prefEdit.clear();
		prefEdit.commit();
    	// reset
       	for (int i = LevelLoader.keyGet.length - 1; i >= 0; i--)
       	{
    		LevelLoader.keyGet[i] = 0;
       		for (int j = LevelLoader.keyFound[i].length - 1; j >= 0; j--)
    			LevelLoader.keyFound[i][j] = false;
       	}
		GameScene.keyCount = 0;
		GameScene.firstFindHint = true;
		GameScene.firstFindKey = true;
		GameScene.level = 0;
		GameScene.levelActived = 1;
		GameScene.reset();
		GameScene.toolHintSaved = 3;
		newGame = true;
	}
}
