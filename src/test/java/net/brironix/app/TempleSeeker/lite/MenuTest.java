/*
 * Drives the menu through the real screen under Robolectric. Play starts and stops TH around each
 * test, tap and drag feed touches at screen points, and shows polls a pixel of the copied screen
 * for an expected colour, so every step waits on what is drawn rather than on timing. Each test
 * begins on the splash and reaches the menu through toMenu.
 */
package net.brironix.app.TempleSeeker.lite;

import static net.brironix.app.TempleSeeker.lite.Play.await;
import static net.brironix.app.TempleSeeker.lite.Play.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The menu's jobs, driven through GameView's touches and TH's keys. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land", shadows = DeviceSurface.class)
public class MenuTest {
    // Placeholder colours: menu button, logo, panel, options background, on, off, option frame,
    // help text, the splash's touch hint.
    public static final int BUTTON = 0xFF7A5230, LOGO = 0xFFD8B040, PANEL = 0xFF6B4A2B, OPTIONS = 0xFF20402E,
            ON = 0xFF40C040, OFF = 0xFFC04040, FRAME = 0xFF101010, HELP = 0xFFE8DCB0, TOUCH = 0xFFE0E0E0;
    TH th;

    public static boolean shows(int x, int y, int color) {
        // await keeps asking until the pixel matches or its limit of 3000 runs out, so a slow
        // frame doesn't fail the check.
        return await(3000, () -> Play.holder().copyScreen().getPixel(x, y) == color);
    }

    /** A touch on the splash slides its logo to the corner, and the menu's buttons show. */
    public static void toMenu() {
        tap(240, 160);
        // The top button at (292, 98) shows only once the splash has given way to the menu.
        assertTrue(shows(292, 98, BUTTON));
    }

    @Before
    public void start() {
        th = Play.start();
    }

    @After
    public void stop() {
        Play.stop();
    }

    @Test
    public void launchWaitsOnTheSplashForATouchThenShowsFiveButtonsAndPlaysMenuMusic() {
        assertTrue(shows(240, 160, LOGO));
        assertTrue(shows(240, 296, TOUCH));
        // The logo still shows after the pause, which proves the splash waits for a touch, not for
        // time.
        Play.pause(500);
        assertTrue(shows(240, 160, LOGO));
        toMenu();
        // The five buttons stand about 44 pixels apart at x 292.
        for (int y : new int[] { 98, 142, 187, 231, 275 }) {
            assertTrue(shows(292, y, BUTTON));
        }
        // Player 0 is the menu music.
        assertTrue(TH.soundManager.players[0].isPlaying());
    }

    @Test
    public void freePlayShowsLitePanelUntilOkAndTheAdFollows() {
        toMenu();
        View ad = th.findViewById(R.id.ad);
        // The ad stays hidden and unclickable in the menu, shows only while the lite panel is
        // open, and hides again after OK.
        assertTrue(await(3000, () -> ad.getVisibility() == View.INVISIBLE));
        assertFalse(ad.isClickable());
        tap(355, 142);
        assertTrue(shows(100, 70, PANEL));
        assertTrue(await(3000, () -> ad.getVisibility() == View.VISIBLE));
        tap(240, 229);
        assertTrue(shows(100, 70, LOGO));
        assertTrue(await(3000, () -> ad.getVisibility() == View.INVISIBLE));
    }

    @Test
    public void fullVersionOpensTheStorePage() {
        toMenu();
        tap(355, 187);
        // The third button starts a view intent for the full version's store page; the test peeks
        // first so it can wait for that start.
        assertTrue(await(3000, () -> Shadows.shadowOf(th).peekNextStartedActivity() != null));
        Intent intent = Shadows.shadowOf(th).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=net.brironix.app.TempleSeeker.full", intent.getDataString());
    }

    @Test
    public void optionsSaveTogglesResetNothingAndReachCredits() {
        android.content.SharedPreferences settings = th.getSharedPreferences("th_setting", Context.MODE_PRIVATE);
        toMenu();
        tap(355, 231);
        assertTrue(shows(10, 10, OPTIONS));
        // The music toggle at (198, 97) turns to off, saves false under "music" and pauses the
        // menu music; the sound toggle below it does the same for "sound".
        tap(198, 97);
        assertTrue(shows(180, 90, OFF));
        assertFalse(settings.getBoolean("music", true));
        assertTrue(await(3000, () -> !TH.soundManager.players[0].isPlaying()));
        tap(198, 177);
        assertTrue(shows(180, 170, OFF));
        assertFalse(settings.getBoolean("sound", true));

        // Reset in the lite version: a panel whose OK leaves the account as it was.
        SaveManager.newGame = false;
        SaveManager.saveAccount();
        tap(340, 97);
        assertTrue(shows(100, 70, PANEL));
        tap(240, 229);
        assertTrue(shows(100, 70, OPTIONS));
        assertFalse(th.getSharedPreferences("th_record_lite", Context.MODE_PRIVATE).getBoolean("newgame", true));

        tap(340, 177);
        assertTrue(shows(50, 150, 0xFFD0D8E8));
        // The touch at (70, 270) leads from the credits back to options, shown by the options
        // frame, and the same touch there returns to the menu.
        tap(70, 270);
        assertTrue(shows(168, 83, FRAME));
        tap(70, 270);
        assertTrue(shows(100, 70, LOGO));
    }

    @Test
    public void helpScrollsWithinItsLimitsAndBackReturns() {
        toMenu();
        tap(355, 275);
        assertTrue(shows(30, 235, HELP));
        Play.drag(240, 90, 240, 230);
        // The second drag pushes against the end, which shows that the scroll stops at its limit.
        Play.drag(240, 90, 240, 230);
        // Scrolled to its end: 50 pixels of background below the text, the text still above.
        assertTrue(shows(30, 235, OPTIONS));
        assertTrue(shows(30, 185, HELP));
        Play.key(KeyEvent.KEYCODE_BACK);
        assertTrue(shows(100, 70, LOGO));
    }

    @Test
    public void backShowsExitPanelWhoseBackClosesAndOkFinishes() {
        toMenu();
        Play.key(KeyEvent.KEYCODE_BACK);
        assertTrue(shows(100, 70, PANEL));
        // The button at 153 is the panel's Back, which closes it, and the one at 327 is its OK,
        // which finishes the activity.
        tap(153, 229);
        assertTrue(shows(100, 70, LOGO));
        Play.key(KeyEvent.KEYCODE_BACK);
        assertTrue(shows(100, 70, PANEL));
        tap(327, 229);
        assertTrue(await(3000, th::isFinishing));
        // The panel stays open in the menu: the next start closes it, as a player would.
        Play.stop();
        th = Play.start();
        tap(240, 160);
        assertTrue(shows(100, 70, PANEL));
        tap(153, 229);
        assertTrue(shows(100, 70, LOGO));
    }
}
