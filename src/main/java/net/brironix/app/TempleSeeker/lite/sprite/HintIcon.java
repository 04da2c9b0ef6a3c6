/*
 * Moves an icon from a start point to one of two fixed destinations in steps of one fifth of the
 * distance. loadResources reads the destination from GameScene's hintArea and loads both bitmaps.
 * It must run before any constructor, because the constructor reads the static positions. move is
 * called per frame, clamps each axis at its target, and sets the arrived flag on the first call
 * that finds the icon already there.
 */
package net.brironix.app.TempleSeeker.lite.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import net.brironix.app.TempleSeeker.lite.R;

public final class HintIcon {

    private static Bitmap hintImage;
    private static Bitmap altImage;
    protected static float hintPos[];
    private static float altPos[];
    private float posX;
    private float posY;
    private float stepX;
    private float stepY;
    private float targetX;
    private float targetY;
    protected boolean showHint;
    private boolean arrived;

    /**
     * Each step is one fifth of the distance, then scaled. At scale 1, from (0,0) to (100,50) the
     * steps are (20,10): five moves reach the target and a sixth sets arrived.
     */
    protected HintIcon(float x, float y, boolean hintOrNot) {
        posX = x;
        posY = y;
        showHint = hintOrNot;
        if (hintOrNot) {
            targetX = hintPos[0];
            targetY = hintPos[1];
            stepX = DrawUtil.scaleFloat((hintPos[0] - x) / 5.0f);
            stepY = DrawUtil.scaleFloat((hintPos[1] - y) / 5.0f);
        } else {
            targetX = altPos[0];
            targetY = altPos[1];
            stepX = DrawUtil.scaleFloat((altPos[0] - x) / 5.0f);
            stepY = DrawUtil.scaleFloat((altPos[1] - y) / 5.0f);
        }
        arrived = false;
    }

    public static void loadResources() {
        hintPos = new float[2];
        altPos = new float[2];

        hintPos[0] = GameScene.getInstance().hintArea.left;
        hintPos[1] = GameScene.getInstance().hintArea.top;
        // The alternate destination sits 50 scaled units right of the hint area, at the same top.
        altPos[0] = hintPos[0] + DrawUtil.scaleFloat(50);
        altPos[1] = hintPos[1];
        hintImage = DrawUtil.loadResource(R.drawable.hint);
        altImage = DrawUtil.loadResource(R.drawable.ys2);
    }

    protected static void releaseResources() {
        DrawUtil.recycleBitmap(hintImage);
        DrawUtil.recycleBitmap(altImage);
        hintPos = null;
        altPos = null;

    }

    protected final void draw(Canvas canvas) {
        canvas.drawBitmap(showHint ? hintImage : altImage, posX, posY, null);
    }

    protected final void move() {
        if (arrived) {
            return;
        }
        if (posX != targetX || posY != targetY) {
            // x clamps to the target once the next step would reach or pass it, from either side.
            if (stepX >= 0 ? posX + stepX < targetX : posX + stepX > targetX) {
                posX += stepX;
            } else {
                posX = targetX;
            }
            // Same clamping as x, keyed on the sign of the step, so an axis with no distance stays
            // put.
            if (stepY >= 0) {
                if (posY + stepY < targetY) {
                    posY += stepY;
                } else {
                    posY = targetY;
                }
            } else {
                if (posY + stepY > targetY) {
                    posY += stepY;
                } else {
                    posY = targetY;
                }
            }
        } else {
            // Set only on a call that finds the icon already at its target, one call after the
            // last step lands.
            arrived = true;
        }
    }

    protected final boolean hasArrived() {
        return arrived;

    }
}
