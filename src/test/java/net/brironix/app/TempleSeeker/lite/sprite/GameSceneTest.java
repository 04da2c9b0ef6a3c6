/*
 * Plays the game end to end under Robolectric through screen taps and the back key, with await
 * polling until the game thread shows each result. GameScene is one shared instance whose level,
 * scene, hint and key counts are static, so a test that wants a given room sets them before
 * newGame, and stop releases the instance after each test. The helpers pick tap points as a player
 * would, clearing whatever lies over a sprite before tapping it.
 */
package net.brironix.app.TempleSeeker.lite.sprite;

import static net.brironix.app.TempleSeeker.lite.Play.await;
import static net.brironix.app.TempleSeeker.lite.Play.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.brironix.app.TempleSeeker.lite.DeviceSurface;
import net.brironix.app.TempleSeeker.lite.MenuTest;
import net.brironix.app.TempleSeeker.lite.Play;
import net.brironix.app.TempleSeeker.lite.TH;

/** The game's jobs, from New game in the menu, driven through GameView's touches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land", shadows = DeviceSurface.class)
public class GameSceneTest {
    final GameScene game = GameScene.getInstance();
    SharedPreferences record;

    @Before
    public void start() {
        TH th = Play.start();
        // The record the game saves to; the tests read newgame, level, level_actived and the key
        // entries from it.
        record = th.getSharedPreferences("th_record_lite", Context.MODE_PRIVATE);
        MenuTest.toMenu();
    }

    @After
    public void stop() {
        Play.stop();
        game.release();
    }

    void newGame() {
        // New game's spot on the 480x320 menu; data turns non-null only once the game thread has
        // loaded the room.
        tap(355, 97);
        assertTrue(await(3000, () -> game.data != null));
    }

    /** What a tap at (x, y) finds first of the targets and the hint tool, save want, or null. */
    HitSprite cover(float x, float y, HitSprite want) {
        // Targets are tried before the hint tool, so the tool counts only where no unfound target
        // lies; a hit on the twin b still returns a, whose finished flag the tests watch.
        for (int i = 0; i < game.data.count; i++) {
            SceneItem a = game.data.spritesA[i], b = game.data.spritesB[i];
            if (!a.finished && (a.hitTest(x, y) || (b != null && b.hitTest(x, y)))) {
                return a;
            }
        }
        HitSprite tool = game.hintTool;
        // The tool is never returned when it is want, so uncover stops once only the sought tool
        // lies under the point.
        return tool != want && !tool.finished && tool.hitTest(x, y) ? tool : null;
    }

    /** A point of area that want (or, when null, nothing) hits. */
    float[] point(RectF area, HitSprite want) {
        // Scans row by row in one-unit steps from the top-left corner and returns the first match;
        // with want null, a match is a point that no unfound target and no tool covers.
        for (float y = area.top; y < area.bottom; y++) {
            for (float x = area.left; x < area.right; x++) {
                if (want != null ? want.hitTest(x, y) : cover(x, y, null) == null) {
                    return new float[] { x, y };
                }
            }
        }
        throw new AssertionError("no such point");
    }

    /** Taps (x, y) until what covers it, save want, is found, as a player would. */
    void uncover(float x, float y, HitSprite want) {
        for (HitSprite over = cover(x, y, want); over != null; over = cover(x, y, want)) {
            HitSprite found = over;
            // Finding the hint tool while firstFindHint is set opens a panel, so the loop closes
            // it at (240, 229) and waits for it to go before the next tap.
            boolean panel = found == game.hintTool && GameScene.firstFindHint;
            tap(x, y);
            assertTrue(await(3000, () -> found.finished && (game.panel != null) == panel));
            if (panel) {
                tap(240, 229);
                assertTrue(await(3000, () -> game.panel == null));
            }
        }
    }

    void findAll(SceneItem[] items) {
        for (int i = 0; i < items.length; i++) {
            tap(items[i].bounds.centerX(), items[i].bounds.centerY());
            // A final copy of i for the lambda; each find is awaited before the next tap, so taps
            // never pile up on a slow game thread.
            int found = i + 1;
            assertTrue(await(3000, () -> game.data.spritesA[found - 1].finished));
        }
    }

    @Test
    public void aTapOnATargetFindsItAndAWrongTapDoesNot() {
        newGame();
        // The default true would show the flag was never written; a new game writes it false.
        assertFalse(record.getBoolean("newgame", true));
        SceneItem target = game.data.spritesA[0];
        // Rows 0 to 269 only, at a point no target or tool covers, so this tap must find nothing
        // and the loop below proves no other target was found.
        float[] wrong = point(new RectF(0, 0, 480, 270), null);
        tap(wrong[0], wrong[1]);
        tap(target.bounds.centerX(), target.bounds.centerY());
        assertTrue(await(3000, () -> target.finished));
        for (int i = 1; i < game.data.count; i++) {
            assertFalse(game.data.spritesA[i].finished);
        }
        assertTrue(TH.soundManager.players[2].isPlaying());
    }

    @Test
    public void hintButtonSpendsAHintAndTheHintToolBringsOne() {
        newGame();
        tap(game.hintArea.centerX(), game.hintArea.centerY());
        // Spending one leaves 2 and adds one effect, and finding the tool brings it back to 3, so
        // the game starts with 3 hints here.
        assertTrue(await(3000, () -> GameScene.toolHintSaved == 2 && game.effects.size() == 1));

        float[] p = point(game.hintTool.bounds, game.hintTool);
        uncover(p[0], p[1], game.hintTool);
        tap(p[0], p[1]);
        assertTrue(await(3000, () -> GameScene.toolHintSaved == 3 && game.panel != null));
        tap(240, 229);
        assertTrue(await(3000, () -> game.panel == null));
        assertFalse(GameScene.firstFindHint);
    }

    @Test
    public void aKeyFoundIsCountedAndSaved() {
        newGame();
        int keys = GameScene.keyCount;
        int x = game.data.animFrames[0][2], y = game.data.animFrames[1][2];
        // Inside the key on each of its three steps.
        uncover(x + 15, y + 22, null);
        // uncover with null taps every unfound target and the tool off the point; the key may then
        // take up to 8 s to become active.
        assertTrue(await(8000, () -> game.keySprite.active));
        tap(x + 15, y + 22);
        assertTrue(await(3000, () -> GameScene.keyCount == keys + 1));
        assertTrue(LevelLoader.keyFound[0][0]);
        assertEquals(1, record.getInt("keyGet_0", 0));
        assertTrue(record.getBoolean("keyIsFound_00", false));
    }

    @Test
    public void clearingARoomRaisesLevelAndOpensTheNextUnlockedRoomInTheNextMode() {
        newGame();
        // The first room has type 0; clearing it raises level to 1, loads a type 1 room with scene
        // and nextScene both 4, and saves level 1 and level_actived 2.
        assertEquals(0, game.data.sceneType);
        findAll(game.data.spritesA);
        assertTrue(await(5000, () -> GameScene.level == 1));
        assertTrue(await(3000, () -> game.data != null && game.data.sceneType == 1));
        assertEquals(4, GameScene.scene);
        assertEquals(4, GameScene.nextScene);
        assertEquals(1, record.getInt("level", 0));
        assertEquals(2, record.getInt("level_actived", 0));
    }

    @Test
    public void differencesAreFoundByTheirTwinAndTheLastRoomWrapsToTheFirst() {
        // Statics set before newGame choose the room: scene 5 at level 3 loads type 3, where each
        // b twin sits 240 to the right of its a, half the 480-wide screen.
        GameScene.scene = 5;
        GameScene.level = 3;
        newGame();
        assertEquals(3, game.data.sceneType);
        SceneItem[] twins = game.data.spritesA;
        assertEquals(twins[0].bounds.left + 240, game.data.spritesB[0].bounds.left, 0);
        findAll(twins);
        assertTrue(await(5000, () -> GameScene.level == 4));
        assertTrue(await(3000, () -> game.data != null && game.data.sceneType == 0));
        assertEquals(0, GameScene.scene);
    }

    @Test
    public void backReturnsToTheMenuWhoseContinueOpensNextScene() {
        newGame();
        Play.key(KeyEvent.KEYCODE_BACK);
        assertTrue(await(3000, () -> game.data == null));
        MenuTest.toMenu();
        // Back leaves nextScene at 0; setting it to 4 before the same menu tap opens scene 4.
        assertEquals(0, GameScene.nextScene);
        GameScene.nextScene = 4;
        newGame();
        assertEquals(4, GameScene.scene);
    }

    @Test
    public void optionsButtonAndTheOptionsBackReturnToTheSameRoom() {
        newGame();
        SceneData room = game.data;
        tap(game.hintArea.right + 100, game.hintArea.centerY());
        assertTrue(MenuTest.shows(10, 10, MenuTest.OPTIONS));
        tap(70, 270);
        assertTrue(MenuTest.shows(1, 319, 0xFF202020));
        // Back in the game the room is the same object and its first target still has its image,
        // so the room was neither rebuilt nor unloaded.
        assertSame(room, game.data);
        assertNotNull(game.data.spritesA[0].image);
    }
}
