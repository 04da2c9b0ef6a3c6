/*
 * Image sprite with a rectangular hit area, an optional per-pixel hit test and an optional overlay
 * bitmap. The set methods record the image names and position. load decodes the bitmaps and sizes
 * the bounds from the main image, hitTest checks the bounds and then the pixel, and finish marks
 * the sprite and frees its bitmaps.
 */
package net.brironix.app.TempleSeeker.lite.sprite;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class HitSprite extends ImageSprite {

    boolean finished = false;
    Bitmap overlay;
    boolean pixelTest = false;
    RectF bounds;
    private boolean hasOverlay = false;
    private String overlayName;

    @Override
    public final void load() {
        super.load();
        if (hasOverlay) {
            overlay = DrawUtil.loadImage(overlayName);
        }
        // Bounds come from the loaded image's size; with no image they are empty and never hit.
        setBounds(posX, posY, posX + (image == null ? 0 : image.getWidth()),
                posY + (image == null ? 0 : image.getHeight()));
    }

    public final void setBounds(float left, float top, float right, float bottom) {
        bounds = new RectF();
        bounds.set(left, top, right, bottom);
    }

    public final void setWithPixelTest(String img, float left, float top,
            boolean pixelTest) {
        super.set(img, left, top);
        this.pixelTest = pixelTest;
    }

    public final void setWithOverlay(String img, String overlayImage, float left,
            float top, boolean pixelTest) {
        setWithPixelTest(img, left, top, pixelTest);
        overlayName = overlayImage;
        hasOverlay = true;
    }

    /**
     * bounds must exist, from load or setBounds, before this is called; recycle sets it to null.
     */
    public boolean hitTest(float x, float y) {
        boolean hit = false;
        if (!bounds.contains(x, y)) {
            return hit;
        }
        if (pixelTest && image != null) {
            // The point is made local to the image; a pixel value of 0 counts as a miss.
            hit = image.getPixel((int) (x - posX), (int) (y - posY)) != 0;
        } else {
            hit = true;
        }
        return hit;
    }

    @Override
    public void recycle() {
        if (image != null && !image.isRecycled()) {
            image.recycle();
        }
        if (overlay != null && !overlay.isRecycled()) {
            overlay.recycle();
        }
        bounds = null;
    }

    /**
     * The flag is set before recycle, which drops the bounds, so hitTest must not run after
     * finish.
     */
    public final void finish() {
        finished = true;
        recycle();
    }
}
