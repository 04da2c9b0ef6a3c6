/*
 * Derives a landscape screen size and a scale that maps a 720 by 480 design area onto it at full
 * height.
 */
package net.brironix.app.TempleSeeker.lite;

import android.util.Log;

public final class ScreenMetrics {
    public static int screenWidth;
    private static int screenHeight;

    // Scaled Width, Height (for fit screen resolution)
    public static int scaledWidth;
    public static int scaledHeight;
    public static float scale = 1;

    public static void init() {
        screenWidth = TH.displayMetrics.widthPixels;
        screenHeight = TH.displayMetrics.heightPixels;
        
        if (screenHeight > screenWidth) {
            int tmp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = tmp;
        }
        
        scaledHeight = screenHeight;
        // For a 1920 by 1080 screen, scale is 2.25 and scaledWidth 1620, leaving 300 pixels that
        // TH splits into side margins.
        scale = scaledHeight / 480f;
        scaledWidth = (int) (720 * scale);

        Log.d("app.init", "SW=" + screenWidth + ", SH=" + screenHeight);
        Log.d("app.init", "SCALED_SW=" + scaledWidth + ", SCALED_SH=" + scaledHeight + ", scale=" + scale);
    }
}
