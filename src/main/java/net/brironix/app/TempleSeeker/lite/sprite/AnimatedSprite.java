/*
 * Plays a sprite that moves to a new x/y each frame, while a separate sequence table picks which
 * bitmap is drawn. init loads the bitmaps and coordinate lists. reset rewinds and activates the
 * sprite, and repeated calls to update advance it one frame per 100 ms tick, then end or reverse
 * it according to the type byte. A successful hitTest deactivates the sprite, as does reaching the
 * end under types 2 and 3 or rewinding to frame 0 while reversing. recycle frees the bitmaps and
 * nulls the arrays, so init must run again before reuse.
 */
package net.brironix.app.TempleSeeker.lite.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public final class AnimatedSprite extends HitSprite {

    /**
     * Position lists indexed by currentFrame; only the x list's length sets frameCount, so the y
     * list must be at least as long.
     */
    private int frameXs[];
    private int frameYs[];
    private Bitmap frames[];
    /**
     * Each row is a sequence of indices into frames; draw and hitTest pick the bitmap by
     * frameOrder[sequenceIndex][frameStep], not by currentFrame.
     */
    private int[][] frameOrder;
    private byte animType;
    private int frameCount;
    private int currentFrame;
    private int sequenceIndex = 0;
    private int frameStep;
    private long now;
    private long lastTick;
    private long holdStart;
    private long elapsedSinceLast;
    private boolean sequenceStarted;
    private boolean reversing;
    public boolean active = false;

    private void setSequence(int i) {
        sequenceIndex = i;
        frameStep = 0;
    }

    /**
     * The bounds keep the size taken from frame 0 and only move, so every frame shares one hit
     * area size.
     */
    private void setFrame(int i) {
        currentFrame = i;
        posX = frameXs[currentFrame];
        posY = frameYs[currentFrame];
        bounds.offsetTo(posX, posY);
    }

    public final void init(byte arrUpdateType, String[] aimgNameList, int[] aPosXList,
            int[] aPosYList, int[][] aArrSequence, boolean needRGBjudgement) {
        frames = new Bitmap[aimgNameList.length];
        for (int i = aimgNameList.length - 1; i >= 0; i--) {
            frames[i] = DrawUtil.loadImage(aimgNameList[i]);
        }
        animType = arrUpdateType;
        pixelTest = needRGBjudgement;
        frameXs = aPosXList;
        frameYs = aPosYList;
        frameCount = aPosXList.length;
        // Hit bounds start at the first frame's position and take the first bitmap's size.
        bounds = new RectF(aPosXList[0], aPosYList[0],
                aPosXList[0] + frames[0].getWidth(),
                aPosYList[0] + frames[0].getHeight());
        frameOrder = aArrSequence;
    }

    public final void draw(Canvas canvas) {
        if (active) {
            canvas.drawBitmap(frames[frameOrder[sequenceIndex][frameStep]], posX, posY,
                    null);
        }
    }

    @Override
    public final boolean hitTest(float x, float y) {
        boolean hit = false;
        if (active && bounds.contains(x, y)) {
            if (pixelTest) {
                // The point is converted to bitmap-local coordinates; a pixel whose value is 0
                // counts as a miss, and a hit also deactivates the sprite.
                hit = frames[frameOrder[sequenceIndex][frameStep]].getPixel(
                        (int) (x - posX), (int) (y - posY)) != 0;
                if (hit) {
                    active = false;
                }
            } else {
                hit = true;
                active = false;
            }
        }
        return hit;
    }

    @Override
    public final void recycle() {
        active = false;
        DrawUtil.recycleBitmaps(frames);
        bounds = null;
        frameOrder = null;
        frameXs = null;
        frameYs = null;
    }

    public final void reset() {
        reversing = false;
        frameStep = 0;
        sequenceStarted = false;
        elapsedSinceLast = 0;
        holdStart = 0;
        lastTick = 0;
        now = 0;
        // setFrame resets position and bounds to frame 0 before the sprite is made active again.
        setFrame(0);
        setSequence(0);
        active = true;
    }

    public final void update() {
        if (!active) {
            return;
        } else {
            now = System.currentTimeMillis();
            // The first update after reset only records the time, so the first step comes at least
            // 100 ms later; with calls at 0, 60 and 110 ms, the frame advances at 110.
            if (lastTick == 0) {
                lastTick = now;
            } else if ((now - lastTick) >= 100) {
                if (reversing) {
                    if (currentFrame > 0) {
                        setFrame(--currentFrame);
                    } else {
                        active = false;
                    }
                } else if (currentFrame < frameCount - 1) {
                    setFrame(++currentFrame);
                } else {
                    // At the last frame, types 2 and 3 stop. Type 0 switches once to sequence 1,
                    // then returns to sequence 0 when that sequence's last step is reached.
                    if (animType == 2 || animType == 3) {
                        active = false;
                    } else if (animType == 0) {
                        if (!sequenceStarted) {
                            sequenceStarted = true;
                            setSequence(1);
                        } else {
                            if (frameStep == frameOrder[sequenceIndex].length - 1) {
                                setSequence(0);
                            }
                        }
                    }
                    // The hold timer starts on the first tick spent at the last frame. For
                    // example, arriving at 1000 ms, a tick at 1500 ms sees 500 ms elapsed and
                    // starts reversing, except under type 3.
                    if (holdStart == 0) {
                        holdStart = now;
                    } else {
                        elapsedSinceLast = now - holdStart;
                        if (elapsedSinceLast >= 500 && animType != 3) {
                            reversing = true;
                        }
                    }
                }
                // frameStep wraps on every tick whatever currentFrame does, so the drawn sequence
                // keeps cycling even while the sprite holds at its last frame.
                if (frameStep < frameOrder[sequenceIndex].length - 1) {
                    frameStep++;
                } else {
                    frameStep = 0;
                }
                lastTick = now;
            }
        }
    }
}
