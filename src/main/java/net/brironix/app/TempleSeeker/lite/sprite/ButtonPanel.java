/*
 * Lays out and draws a dialog panel around a fixed center, with an optional title image and up to
 * two icon buttons, and maps touches to those buttons. init loads the bitmaps and builds the
 * rectangles, so it must run before draw, press or hitButton can find anything. press marks a
 * button as pressed for drawing, and hitButton returns a code for the button under a point.
 * recycle frees all six bitmaps.
 */
package net.brironix.app.TempleSeeker.lite.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import net.brironix.app.TempleSeeker.lite.R;

public final class ButtonPanel {

    private Bitmap panelImage;
    private Bitmap titleImage;
    private Bitmap leftIcon;
    private Bitmap rightIcon;
    private Bitmap buttonNormal;
    private Bitmap buttonPressed;
    private RectF panelRect;
    private RectF titleRect;
    private RectF leftRect;
    private RectF rightRect;
    private float centerX;
    private float centerY;
    private boolean leftPressed;
    private boolean rightPressed;
    /**
     * 0 means none, 1 left, 2 right; a point outside both buttons leaves the previous value, which
     * is then returned.
     */
    private byte pressedButton = 0;

    public final byte hitButton(float x, float y) {
        if (leftRect != null && leftRect.contains(x, y)) {
            pressedButton = 1;
        } else if (rightRect != null && rightRect.contains(x, y)) {
            pressedButton = 2;
        }
        return pressedButton;
    }

    public final void recycle() {
        DrawUtil.recycleBitmap(panelImage);
        DrawUtil.recycleBitmap(titleImage);
        DrawUtil.recycleBitmap(leftIcon);
        DrawUtil.recycleBitmap(rightIcon);
        DrawUtil.recycleBitmap(buttonNormal);
        DrawUtil.recycleBitmap(buttonPressed);
    }

    public final void init(int titleResID, int leftResID, int rightResID) {
        // The center is fixed and unscaled, while the padding below is scaled by
        // DrawUtil.scaleInt.
        centerX = 240.0f;
        centerY = 160.0f;
        int buttonSpace = 0;

        // A resource ID of 0 or less means the part is absent; the button background bitmaps load
        // only when at least one button exists.
        if (titleResID > 0) {
            titleImage = DrawUtil.loadResource(titleResID);
        }
        panelImage = DrawUtil.loadResource(R.drawable.bg);
        if (leftResID > 0) {
            leftIcon = DrawUtil.loadResource(leftResID);
        }
        if (rightResID > 0) {
            rightIcon = DrawUtil.loadResource(rightResID);
        }
        if (leftResID > 0 || rightResID > 0) {
            buttonNormal = DrawUtil.loadResource(R.drawable.but_0);
            buttonPressed = DrawUtil.loadResource(R.drawable.but_1);
        }
        panelRect = new RectF();
        if (panelImage != null) {
            // Half sizes come from a right shift; a 300x200 panel gives the rectangle (90, 60,
            // 390, 260) around (240, 160).
            int panelW = panelImage.getWidth() >> 1;
            int panelH = panelImage.getHeight() >> 1;
            panelRect.set(centerX - panelW, centerY - panelH, centerX + panelW, centerY
                    + panelH);
        }
        int panelPadding = DrawUtil.scaleInt(20);
        // A lone button is centered horizontally. With two buttons, each sits against its panel
        // edge, inset by the padding. Button bottoms sit padding above the panel bottom: with
        // bottom 260 and padding 20, buttonY is 240.
        if (leftIcon != null || rightIcon != null) {
            int buttonW = buttonNormal.getWidth();
            int buttonH = buttonNormal.getHeight();
            if (leftIcon != null) {
                float buttonLeft;
                if (rightIcon == null) {
                    buttonLeft = centerX - (buttonW / 2);
                } else {
                    buttonLeft = panelRect.left + panelPadding;
                }
                float buttonY = panelRect.bottom - panelPadding;
                leftRect = new RectF(buttonLeft, buttonY - buttonH, buttonLeft + buttonW,
                        buttonY);
            }
            if (rightIcon != null) {
                float buttonRight;
                if (leftIcon == null) {
                    buttonRight = centerX + (buttonW / 2);
                } else {
                    buttonRight = panelRect.right - panelPadding;
                }
                float buttonY = panelRect.bottom - panelPadding;
                rightRect = new RectF(buttonRight - buttonW, buttonY - buttonH,
                        buttonRight, buttonY);
            }
            // Height reserved for the button row, used to lift the title so it does not overlap
            // the buttons.
            buttonSpace = buttonH + panelPadding + 5;
        }

        if (titleImage != null) {
            titleRect = new RectF();
            int titleW = titleImage.getWidth() >> 1;
            int titleH = titleImage.getHeight() >> 1;
            titleRect.set(centerX - titleW, centerY - titleH, centerX + titleW, centerY
                    + titleH);
            // The title moves up by half the reserved space, then scaled: a 60-high button with
            // padding 20 gives 85, which integer-halves to 42, then -42 times scale.
            if (buttonSpace > 0) {
                titleRect.offset(0, DrawUtil.scaleFloat(-(buttonSpace / 2)));
            }
        }
        leftPressed = rightPressed = false;
    }

    public final void draw(Canvas canvas) {
        // The green stroke set here is replaced by the mask color before any drawing, and
        // drawPaint covers the whole clip area with it.
        Paint rPaint = new Paint();
        rPaint.setColor(Color.GREEN);
        rPaint.setStyle(Paint.Style.STROKE);
        rPaint.setStrokeWidth(1);

        // full-screen mask
        rPaint.setColor(0x7C7C7C7C);
        canvas.drawPaint(rPaint);

        if (panelImage != null) {
            canvas.drawBitmap(panelImage, panelRect.left, panelRect.top, null);
        }
        if (titleImage != null) {
            canvas.drawBitmap(titleImage, titleRect.left, titleRect.top, null);
        }

        if (leftIcon != null) {
            float offsetX = 0, offsetY = 0;
            // A pressed button draws the pressed background and shifts its icon by (4, 2); the
            // icon is otherwise centered in its button rectangle.
            if (leftPressed) {
                offsetX = 4;
                offsetY = 2;
            }
            canvas.drawBitmap(leftPressed ? buttonPressed : buttonNormal,
                    leftRect.left, leftRect.top, null);
            canvas.drawBitmap(leftIcon, offsetX + (leftRect.centerX() - leftIcon.getWidth() / 2),
                    offsetY + (leftRect.centerY() - leftIcon.getHeight() / 2), null);
        }

        if (rightIcon != null) {
            float offsetX = 0, offsetY = 0;
            if (rightPressed) {
                offsetX = 4;
                offsetY = 2;
            }
            canvas.drawBitmap(rightPressed ? buttonPressed : buttonNormal,
                    rightRect.left, rightRect.top, null);
            canvas.drawBitmap(rightIcon,
                    offsetX + (rightRect.centerX() - rightIcon.getWidth() / 2),
                    offsetY + (rightRect.centerY() - rightIcon.getHeight() / 2), null);
        }
    }

    /**
     * Only sets the pressed flags; in this class only init clears them.
     */
    public final void press(float x, float y) {
        if (leftRect != null && leftRect.contains(x, y)) {
            leftPressed = true;

        } else if (rightRect != null && rightRect.contains(x, y)) {
            rightPressed = true;
        }
    }
}
