/*
 * Device stand-in: the phone's display surface. Robolectric's SurfaceView holder returns no canvas
 * and never reports a surface, so this shadow gives each SurfaceView a holder that keeps its
 * callbacks and draws into one 480x320 Bitmap, the screen. Play calls the callbacks, as a phone
 * does.
 */
package net.brironix.app.TempleSeeker.lite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class DeviceSurface extends ShadowSurfaceView {
    public static final int WIDTH = 480, HEIGHT = 320;
    private final Holder holder = new Holder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public static final class Holder implements SurfaceHolder {
        public final List<Callback> callbacks = new CopyOnWriteArrayList<Callback>();
        public final Bitmap screen = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);

        /** A copy of the last whole frame: the game thread draws while it holds this holder. */
        public Bitmap copyScreen() {
            synchronized (this) {
                return screen.copy(Bitmap.Config.ARGB_8888, false);
            }
        }

        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        public boolean isCreating() {
            return false;
        }

        public void setType(int type) {
        }

        public void setFixedSize(int width, int height) {
        }

        public void setSizeFromLayout() {
        }

        public void setFormat(int format) {
        }

        public void setKeepScreenOn(boolean screenOn) {
        }

        public Canvas lockCanvas() {
            return new Canvas(screen);
        }

        public Canvas lockCanvas(Rect dirty) {
            return new Canvas(screen);
        }

        /**
         * lockCanvas hands out a canvas over screen without locking anything, unlike Android,
         * which locks the surface until this call posts the frame; here posting does nothing.
         */
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        public Rect getSurfaceFrame() {
            return new Rect(0, 0, WIDTH, HEIGHT);
        }

        /**
         * Null here, where a real SurfaceView holder returns its Surface.
         */
        public Surface getSurface() {
            return null;
        }
    }
}
