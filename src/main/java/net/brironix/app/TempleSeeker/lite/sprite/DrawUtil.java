/*
 * Static helpers shared by the sprites: scaling by ScreenMetrics.scale, random picks, loading
 * bitmaps by drawable name or resource ID through TH.resources, recycling that tolerates null, and
 * drawing digit strings from a strip bitmap. drawNumber and drawNumberPair place digits cell by
 * cell through drawRegion. They use a two-row table of x offsets and widths, where cells 0 to 9
 * are digits and cell 10 is the separator drawn by drawNumberPair.
 */
package net.brironix.app.TempleSeeker.lite.sprite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import java.util.Random;

import net.brironix.app.TempleSeeker.lite.ScreenMetrics;
import net.brironix.app.TempleSeeker.lite.TH;

public final class DrawUtil {

    /**
     * One shared generator serves randomRange and, through it, randomIndices.
     */
    private static Random rand = new Random();

    /**
     * Returns the value unchanged, so positions passed through it are not scaled.
     */
    public static float keepFloat(float f) {
        return f;
    }

    public static int scaleInt(int i) {
        // The cast truncates toward zero: 20 at scale 1.5 gives 30, and 7 gives 10.
        return (int) (i * ScreenMetrics.scale);
    }

    public static int randomRange(int i, int j) {
        // The result runs from i inclusive to j exclusive; Random.nextInt requires j greater than
        // i and throws otherwise.
        return i + rand.nextInt(j - i);
    }

    public static Bitmap loadImage(String str) {
        Bitmap bitmap = null;
        try {
            // getIdentifier returns 0 for an unknown name. In that case, or when decoding throws,
            // null is returned, so callers must allow a null bitmap.
            int i = TH.resources.getIdentifier(str,
                    "drawable", TH.instance.getPackageName());
            if (i == 0) {
                Log.d("getImageByName", "no such image: " + str);
                bitmap = null;
            } else {
                bitmap = BitmapFactory.decodeResource(TH.resources, i);
            }
        } catch (Exception ex) {
            Log.d("getImageByName", "Error when create picture: " + str);
            bitmap = null;
        }
        return bitmap;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Copies cell i of a horizontal strip. rects[0][i] is the cell's x offset and rects[1][i] its
     * width, and the cell takes the full bitmap height. The cell is drawn scaled, as drawNumber
     * advances. Any exception, such as a bad index, is logged and the draw is skipped.
     */
    private static void drawRegion(Canvas canvas,
            Bitmap bitmap, int rects[][], int i, float x, float y) {
        try {
            Rect src, dst;
            src = new Rect();
            dst = new Rect();
            int x1 = rects[0][i];
            int w = rects[1][i];
            int h = bitmap.getHeight();
            src.left = x1;
            src.top = 0;
            src.right = x1 + w;
            src.bottom = h;
            dst.left = (int) x;
            dst.top = (int) y;
            dst.right = (int) x + (int) (w * ScreenMetrics.scale);
            dst.bottom = (int) y + (int) (h * ScreenMetrics.scale);
            canvas.drawBitmap(bitmap, src, dst, null);
        } catch (Exception ex) {
            Log.d("drawRegion", "index out of bound or array is null");
        }
    }

    public static void drawNumber(Canvas canvas, Bitmap image, int rects[][],
            int spacing, String num, float x, float y, boolean reverse) {
        int d;
        int cw = 0;
        if (num == null || num.length() == 0) {
            return;
        }
        try {
            // Reverse mode treats x as the right edge and places digits leftward from the last
            // one. With "12", widths of 10, spacing 2, scale 1 and x=100, '2' is drawn at 90 and
            // '1' at 78.
            if (reverse) {
                int nl = num.length();
                for (int i = nl - 1; i >= 0; i--) {
                    // A character that is not a digit makes parseInt throw. The catch logs it, and
                    // any digits drawn before it stay drawn.
                    d = Integer.parseInt(num.substring(i, i + 1));
                    cw += (int) (rects[1][d] * ScreenMetrics.scale);
                    drawRegion(canvas, image, rects, d, x - cw, y);
                    cw += spacing;
                }
            } else {
                // Forward mode treats x as the left edge and advances by each scaled width plus
                // spacing.
                int nl = num.length();
                for (int i = 0; i < nl; i++) {
                    d = Integer.parseInt(num.substring(i, i + 1));
                    drawRegion(canvas, image, rects, d, x + cw, y);
                    cw += (int) (rects[1][d] * ScreenMetrics.scale);
                    cw += spacing;
                }
            }
        } catch (Exception ex) {
            Log.d("drawNum", "Error: " + num + " is not number.");
        }
    }

    public static void drawNumberPair(Canvas canvas, Bitmap image, int[][] rects,
            int spacing, String num1, String num2, float x, float y) {
        if (num2 != null && num2.length() > 0) {
            // num2 starts right of the separator cell, and num1 ends spacing left of x. With a
            // separator width of 8, spacing 2, scale 1 and x=100, num2 starts at 110, the
            // separator is drawn at 100, and num1's right edge is 98.
            float x2 = (int) (rects[1][10] * ScreenMetrics.scale) + x + spacing;
            drawNumber(canvas, image, rects, spacing, num2, x2, y, false);
        }
        drawRegion(canvas, image, rects, 10, x, y);
        if (num1 != null && num1.length() > 0) {
            drawNumber(canvas, image, rects, spacing, num1, x - spacing, y, true);
        }
    }

    public static void recycleBitmaps(Bitmap bitmaps[]) {
        if (bitmaps != null) {
            for (int i = bitmaps.length - 1; i >= 0; i--) {
                recycleBitmap(bitmaps[i]);
            }
        }
    }

    public static float scaleFloat(float f) {
        return f * ScreenMetrics.scale;
    }

    public static Bitmap loadResource(int resID) {
        return BitmapFactory.decodeResource(TH.resources, resID);
    }

    /**
     * Returns count distinct values from 0..n-1. Returns null if n or count is not positive or
     * count exceeds n.
     */
    public static int[] randomIndices(int n, int count) {
        Log.d("getRandItemsIDFromArr", "m=" + n + ",n=" + count);
        if (n <= 0 || count <= 0 || n < count) {
            return null;
        }
        int temp;
        int[] balls = new int[n];
        for (int i = n - 1; i >= 0; i--) {
            balls[i] = i;
        }
        // Example: n=4, count=4 returns {0,1,2,3} unshuffled.
        if (n == count) {
            // every index is picked, the ordered array is returned as is
        } else if (count <= n >> 1) {
            // Slot i is swapped with a random slot from i to n-1, so the first count slots hold
            // distinct random picks. For n=10 and count=3, three swaps fill slots 0 to 2.
            for (int i = 0; i < count; i++) {
                int selected = randomRange(i, n);
                temp = balls[selected];
                balls[selected] = balls[i];
                balls[i] = temp;
            }
            int[] randomIndices = new int[count];
            System.arraycopy(balls, 0, randomIndices, 0, count);
            balls = randomIndices;
        } else {
            // Swaps random slots from the shrinking front range into the tail. The first count
            // slots of the resulting permutation are then copied out.
            for (int i = 0; i < count; i++) {
                int selected = randomRange(0, n - i);
                temp = balls[selected];
                balls[selected] = balls[n - 1 - i];
                balls[n - 1 - i] = temp;
            }
            int[] randomIndices = new int[count];
            System.arraycopy(balls, 0, randomIndices, 0, count);
            balls = randomIndices;
        }
        return balls;
    }

    /**
     * Returns {0, ..., n-1}; n=0 gives an empty array, and a negative n makes the allocation
     * throw.
     */
    public static int[] indexArray(int n) {
        int[] a = new int[n];
        for (int i = n - 1; i >= 0; i--) {
            a[i] = i;
        }
        return a;
    }
}
