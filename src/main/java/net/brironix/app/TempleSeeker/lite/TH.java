/*
 * Main activity. On creation it sets up a full-screen window, measures the display, loads levels,
 * saved progress and settings, resets the scene and starts looping music, then hosts the game view
 * and an ad view. Static fields expose the activity and shared display, resource, offset and
 * toggle data to the rest of the game. Key events are folded into Input bit masks, and other
 * threads change the ad view through the handler.
 */
package net.brironix.app.TempleSeeker.lite;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.admob.android.ads.AdView;
import com.admob.android.ads.a_2;
import com.admob.android.ads.br;

import net.brironix.app.TempleSeeker.lite.core.Audio;
import net.brironix.app.TempleSeeker.lite.core.Input;
import net.brironix.app.TempleSeeker.lite.sprite.GameScene;
import net.brironix.app.TempleSeeker.lite.sprite.LevelLoader;

public class TH extends Activity implements a_2 {
	private Handler handler;
	
    public static GameView gameView;
    public static Resources resources;
    public static DisplayMetrics displayMetrics;
    /**
     * Half the horizontal space left beside the scaled play area; the game thread translates by it
     * to centre drawing.
     */
    public static float offsetX = 0;

    public static final int MENU_TOUCH = 0;
    
	public static Audio soundManager;
	public static TH instance;
	public static boolean[] toggles = {true, true, true};
	
	AdView adView;
	
	/**
	 * Posts to MainHandler so the ad view is changed on the thread that created the handler,
	 * whichever thread calls this.
	 */
	public final void sendHandlerMessage(int what){
	    Message msg = new Message();
	    msg.what = what;
	    handler.sendMessage(msg);
	}
	
	private static boolean ready = false;

	
	@Override
	public final void a(AdView adView) {
		Log.d("TempleSeeker", "onReceiveAd");
		Log.d("TempleSeeker", ""+adView.a());
		
	}
	/**
	 * b and d log and then call a(13) on the view; a and c only log.
	 */
	@Override
	public final void b(AdView adView) {
		Log.d("TempleSeeker", "onFailedToReceiveAd");
		Log.d("TempleSeeker", ""+adView.a());
		adView.a(13);
	}
	@Override
	public final void c(AdView adView) {
		
		Log.d("TempleSeeker", "onReceiveRefreshedAd");
		Log.d("TempleSeeker",""+ adView.a());
    	
	}
	@Override
	public final void d(AdView adView) {
		
		Log.d("TempleSeeker", "onFailedToReceiveRefreshedAd");
		Log.d("TempleSeeker", ""+adView.a());
		adView.a(13);
	}
	
	//----------override
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Activity", "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Metrics must be filled and instance set before ScreenMetrics.init and the save loading
        // below, which read them. offsetX needs init's results.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        instance = this;
        ScreenMetrics.init();

        resources = this.getResources();
        // Uses integer division: an 855 pixel wide screen at scale 1 gives (855 - 720) / 2 = 67.
        offsetX = (ScreenMetrics.screenWidth - ScreenMetrics.scaledWidth) / 2;
        
        setContentView(R.layout.gamelayout);
        gameView = findViewById(R.id.gv);
        adView = findViewById(R.id.ad);
        handler = new MainHandler(this);
        adView.a(this);
        br.a(new String[]{"emulator"});
        // Must come before loadAccount, whose loops take their bounds from LevelLoader arrays.
        LevelLoader.load();
		SaveManager.loadAccount();
		SaveManager.loadSettings();
		GameScene.reset();
		soundManager = new Audio(this);
		soundManager.play(0,true);
	}
	@Override
	protected void onDestroy() {
		Log.d("Activity", "onDestroy");
		soundManager.release();
		super.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        Input.keyPressed = Input.toKeyBit(keyCode);
        // keysDown is a bit mask: pressing ORs in the key's bit and releasing clears it. With 0101
        // held, releasing bit 0100 leaves 0001.
        Input.keysDown |= Input.keyPressed;
		
		
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Input.keyReleased = Input.toKeyBit(keyCode);
        Input.keysDown &= ~Input.keyReleased;

		

        return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

}
