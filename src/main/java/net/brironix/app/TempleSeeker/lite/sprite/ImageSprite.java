/*
 * Holds a drawable name and a top-left position; load decodes the image, which stays null for an
 * unknown name, and recycle frees it.
 */
package net.brironix.app.TempleSeeker.lite.sprite;

import android.graphics.Bitmap;

public class ImageSprite {

    Bitmap image;
    float posX;
    float posY;
    private String imageName;

    public void load() {
        image = DrawUtil.loadImage(imageName);
    }

    public final void set(String img, float left, float top) {
        imageName = img;
        posX = DrawUtil.keepFloat(left);
        posY = DrawUtil.keepFloat(top);
    }

    public void recycle() {
        DrawUtil.recycleBitmap(image);
    }
}
