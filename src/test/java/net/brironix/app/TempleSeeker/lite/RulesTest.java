/*
 * Checks rules that lie below the screen. SaveManager round-trips the account through the
 * th_record_lite preferences and resets it, a stored level too big for a byte loads as 0, Input
 * shows each touch and key for exactly one update in play-area coordinates, and only Back and Menu
 * map to key bits. Statics are shared across tests, so each test sets the values it reads.
 */
package net.brironix.app.TempleSeeker.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.brironix.app.TempleSeeker.lite.core.Input;
import net.brironix.app.TempleSeeker.lite.sprite.GameScene;
import net.brironix.app.TempleSeeker.lite.sprite.LevelLoader;

/** SaveManager's account and Input's hand-over from the UI thread to the game thread. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class RulesTest {

    SharedPreferences record() {
        // Each call sets up a fresh TH activity and returns its th_record_lite preferences, the
        // store the account is saved to.
        TH th = Robolectric.buildActivity(TH.class).setup().get();
        return th.getSharedPreferences("th_record_lite", Context.MODE_PRIVATE);
    }

    @Test
    public void accountSavesLoadsAndResets() {
        SharedPreferences record = record();
        SaveManager.newGame = false;
        GameScene.level = 5;
        GameScene.levelActived = 6;
        GameScene.toolHintSaved = 7;
        GameScene.firstFindKey = false;
        LevelLoader.keyGet[2] = 1;
        LevelLoader.keyFound[2][0] = true;
        SaveManager.saveAccount();

        // Zeroing the statics before loadAccount proves the values come back from the record.
        GameScene.level = GameScene.levelActived = 0;
        GameScene.keyCount = 0;
        LevelLoader.keyGet[2] = 0;
        LevelLoader.keyFound[2][0] = false;
        SaveManager.loadAccount();
        assertFalse(SaveManager.newGame);
        assertEquals(5, GameScene.level);
        assertEquals(6, GameScene.levelActived);
        assertEquals(7, GameScene.toolHintSaved);
        assertFalse(GameScene.firstFindKey);
        // keyCount was zeroed, so the 1 that returns matches the single key stored for scene 2.
        assertEquals(1, GameScene.keyCount);
        assertTrue(LevelLoader.keyFound[2][0]);

        GameScene.scene = 4;
        SaveManager.resetAccount();
        assertTrue(record.getAll().isEmpty());
        assertTrue(SaveManager.newGame);
        assertEquals(0, GameScene.level);
        // A reset empties the record and restores the starting values: level 0, levelActived 1,
        // three hints and scene 0.
        assertEquals(1, GameScene.levelActived);
        assertEquals(3, GameScene.toolHintSaved);
        assertEquals(0, GameScene.keyCount);
        assertEquals(0, LevelLoader.keyGet[2]);
        assertFalse(LevelLoader.keyFound[2][0]);
        assertEquals(0, GameScene.scene);
    }

    @Test
    public void aStoredLevelPastAByteLoadsAsZero() {
        // 200 lies outside a byte's range of -128 to 127.
        record().edit().putInt("level", 200).commit();
        SaveManager.loadAccount();
        assertEquals(0, GameScene.level);
    }

    @Test
    public void touchesAndKeysShowForOneFrameInPlayAreaCoordinates() {
        record();
        TH.offsetX = 67;
        // Input's state is static, so clear drops whatever earlier tests left behind.
        Input.clear();
        Input.touchDown(100, 20);
        Input.update();
        assertTrue(Input.isHeld());
        // x 100 less offsetX 67 gives 33.
        assertEquals(33, Input.pointer.x, 0);
        Input.touchMove(110, 60);
        Input.update();
        assertTrue(Input.isDragging());
        // startPointer keeps the press at 33 while pointer moves on, and previousPointer holds the
        // prior frame's y of 20.
        assertEquals(33, Input.startPointer.x, 0);
        assertEquals(20, Input.previousPointer.y, 0);
        assertEquals(60, Input.pointer.y, 0);
        Input.touchUp(110, 60);
        Input.update();
        assertTrue(Input.isReleased());
        assertFalse(Input.isHeld());
        // A second update with no new release turns isReleased off.
        Input.update();
        assertFalse(Input.isReleased());

        Input.keyReleased = Input.toKeyBit(KeyEvent.KEYCODE_BACK);
        Input.update();
        assertTrue(Input.isTapped());
        Input.update();
        assertFalse(Input.isTapped());
        // offsetX goes back to 0 so later tests see unshifted touches.
        TH.offsetX = 0;
    }

    @Test
    public void onlyBackAndMenuHaveKeyBits() {
        int back = Input.toKeyBit(KeyEvent.KEYCODE_BACK), menu = Input.toKeyBit(KeyEvent.KEYCODE_MENU);
        assertNotEquals(0, back);
        assertNotEquals(0, menu);
        // The two are distinct bits that share none, so both can be combined in one int; any other
        // key maps to 0.
        assertEquals(0, back & menu);
        assertEquals(0, Input.toKeyBit(KeyEvent.KEYCODE_A));
    }
}
