/*
 * Device stand-in: starts TH as the phone's launcher does and plays the part of the person at the
 * screen. The script comes from -Dplay, steps split by ';':
 *   tap X Y, drag X1 Y1 X2 Y2, key back, wait MS, shot NAME (target/play/NAME.png).
 * Run it with: mvn -q test -Dtest=Play -Dplay="wait 500;shot splash;tap 240 160;wait 800;shot menu"
 * Tests start the program through its static methods too.
 */
package net.brironix.app.TempleSeeker.lite;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land", shadows = DeviceSurface.class)
public class Play {

    /** Starts TH and creates its surface, so GameView starts the game thread. */
    public static TH start() {
        ShadowLog.stream = System.out;
        // Every source is reported 1000 ms long and prepares at once, whatever the file, unlike a
        // real player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        TH th = Robolectric.buildActivity(TH.class).setup().get();
        DeviceSurface.Holder holder = holder();
        // Only surfaceCreated is sent; a phone follows it with surfaceChanged giving the surface's
        // format and size, which never comes here.
        for (SurfaceHolder.Callback callback : holder.callbacks) {
            callback.surfaceCreated(holder);
        }
        idle();
        return th;
    }

    /** Destroys the surface: GameView stops the game thread and joins it. */
    public static void stop() {
        DeviceSurface.Holder holder = holder();
        for (SurfaceHolder.Callback callback : holder.callbacks) {
            callback.surfaceDestroyed(holder);
        }
        idle();
    }

    public static DeviceSurface.Holder holder() {
        return (DeviceSurface.Holder) TH.gameView.getHolder();
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    public static void touch(int action, float x, float y) {
        // Down and event times are both 0, and the event goes straight to GameView's onTouchEvent
        // rather than through the window's dispatch as on a phone.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        TH.gameView.onTouchEvent(event);
        event.recycle();
        idle();
    }

    public static void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    public static void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    public static void key(int keyCode) {
        TH.instance.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        idle();
        pause(100);
        TH.instance.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
        pause(100);
    }

    /** Waits ms while the game thread runs, idling the main looper. */
    public static void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        idle();
    }

    /** Waits until the condition holds, for at most ms; returns whether it held. */
    public static boolean await(long ms, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            pause(20);
        }
        return true;
    }

    public static void shot(String name) throws Exception {
        File dir = new File("target/play");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            holder().copyScreen().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void play() throws Exception {
        TH th = start();
        pause(300);
        for (String step : System.getProperty("play", "wait 500;shot splash;tap 240 160;wait 800;shot menu").split(";")) {
            String[] w = step.trim().split("\\s+");
            System.out.println("play: " + step.trim());
            switch (w[0]) {
            case "tap":
                tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
                break;
            case "drag":
                drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]),
                        Float.parseFloat(w[4]));
                break;
            case "key":
                key(w[1].equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_MENU);
                break;
            case "wait":
                pause(Long.parseLong(w[1]));
                break;
            case "shot":
                shot(w[1]);
                break;
            case "":
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
            }
        }
        stop();
        System.out.println("TH finishing: " + th.isFinishing());
    }
}
