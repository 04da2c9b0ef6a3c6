/*
 * Plays a one-shot six-frame effect centered on a point; the bitmaps and half-sizes are static and
 * shared by all instances. loadFrames must run before any draw. releaseFrames recycles the bitmaps
 * for every instance at once. Each instance starts playing when constructed, advances one frame
 * every second update, and after the last frame stops drawing and reports isFinished as true.
 */
package net.brironix.app.TempleSeeker.lite.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import net.brironix.app.TempleSeeker.lite.R;

public final class FrameEffect {

    /**
     * Half sizes are used to center each frame on (posX, posY).
     */
    protected static Bitmap frames[];
    protected static int halfWidths[];
    protected static int halfHeights[];
    private final int ticksPerFrame = 2;
    private int tick;
    private int frameIndex;
    private float posY;
    private float posX;
    private boolean playing = false;

    public FrameEffect(float x, float y) {
        posX = x;
        posY = y;
        frameIndex = 0;
        tick = 0;
        playing = true;
    }

    public static void loadFrames() {
        if (frames == null) {
            frames = new Bitmap[6];
        }
        frames[0] = DrawUtil.loadResource(R.drawable.l1);
        frames[1] = DrawUtil.loadResource(R.drawable.l2);
        frames[2] = DrawUtil.loadResource(R.drawable.l3);
        frames[3] = DrawUtil.loadResource(R.drawable.l4);
        frames[4] = DrawUtil.loadResource(R.drawable.l5);
        frames[5] = DrawUtil.loadResource(R.drawable.l6);
        halfWidths = new int[6];
        halfHeights = new int[6];
        // Assumes all six resources decoded; a null entry would throw here.
        for (int ii = 5; ii >= 0; ii--) {
            halfWidths[ii] = frames[ii].getWidth() >> 1;
            halfHeights[ii] = frames[ii].getHeight() >> 1;
        }
    }

    public static void releaseFrames() {
        if (frames != null) {
            for (int ii = frames.length - 1; ii >= 0; ii--) {
                // Every slot is recycled directly, relying on loadFrames having filled all six.
                frames[ii].recycle();
            }
            frames = null;
        }
        halfWidths = null;
        halfHeights = null;
    }

    public final void draw(Canvas canvas) {
        if (playing) {
            canvas.drawBitmap(frames[frameIndex],
                    posX - halfWidths[frameIndex],
                    posY - halfHeights[frameIndex], null);
        }
    }

    public final void update() {
        if (!playing || frameIndex >= 6) {
            return;
        }
        tick++;
        // Frames 1 to 5 are reached on calls 2, 4, 6, 8 and 10. Call 12 ends playback, so the last
        // frame shows for two updates.
        if (tick == ticksPerFrame) {
            tick = 0;
            if (frameIndex + 1 < 6) {
                frameIndex++;
            } else {
                playing = false;
            }
        }
    }

    public final boolean isFinished() {
        return !playing;
    }
}
