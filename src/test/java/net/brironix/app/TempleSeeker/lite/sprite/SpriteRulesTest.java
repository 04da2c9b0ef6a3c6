/*
 * Checks the sprite helpers one by one on the app's resources, with an activity built first and
 * the screen scale pinned to 1 so sizes read as pixels: random index picks, digit drawing from a
 * strip, a missing image, the key sprite's rise and one hit per show, effect and hint-icon timing,
 * and the button panel's last answer.
 */
package net.brironix.app.TempleSeeker.lite.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.brironix.app.TempleSeeker.lite.R;
import net.brironix.app.TempleSeeker.lite.ScreenMetrics;
import net.brironix.app.TempleSeeker.lite.TH;

/** The sprite package's rules, on the app's own resources. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land")
public class SpriteRulesTest {

    @Before
    public void start() {
        Robolectric.buildActivity(TH.class).setup();
        // Pinned to 1 because drawNumber scales by it; one test changes it to 0.5, and start
        // resets it before the next test.
        ScreenMetrics.scale = 1;
    }

    @Test
    public void randomIndicesRefusesBadCountsAndPicksDistinctValues() {
        assertNull(DrawUtil.randomIndices(0, 1));
        assertNull(DrawUtil.randomIndices(3, 0));
        // Null when there is nothing to pick from, nothing wanted, or more wanted than there are.
        assertNull(DrawUtil.randomIndices(2, 3));
        // All, at most half, more than half: each of its three ways.
        for (int[] nk : new int[][] { { 5, 5 }, { 10, 3 }, { 10, 8 } }) {
            int[] picked = DrawUtil.randomIndices(nk[0], nk[1]);
            HashSet<Integer> seen = new HashSet<Integer>();
            for (int i : picked) {
                // seen.add fails on a repeat, so any duplicate or out-of-range pick fails here.
                assertTrue(i >= 0 && i < nk[0] && seen.add(i));
            }
            assertEquals(nk[1], seen.size());
        }
    }

    @Test
    public void drawNumberStopsAtANonDigitAndDrawsCellsAtTheScale() {
        Bitmap strip = Bitmap.createBitmap(110, 4, Bitmap.Config.ARGB_8888);
        strip.eraseColor(0xFF00FF00);
        // Row 0 holds each cell's left x and row 1 its width: eleven cells 10 wide across the
        // 110-pixel strip, all green so any drawn pixel shows.
        int[][] rects = new int[2][11];
        for (int i = 0; i < 11; i++) {
            rects[0][i] = i * 10;
            rects[1][i] = 10;
        }
        // "1" covers x 0 to 10; a "2" after the 'x' would cover 10 to 20.
        Bitmap out = Bitmap.createBitmap(40, 4, Bitmap.Config.ARGB_8888);
        DrawUtil.drawNumber(new Canvas(out), strip, rects, 0, "1x2", 0, 0, false);
        assertEquals(0xFF00FF00, out.getPixel(5, 1));
        // Still clear: drawing stops at the 'x' instead of skipping it.
        assertEquals(0, out.getPixel(15, 1));

        // At half scale each cell is drawn 5 wide and 2 high, as the advance steps: "11" ends at 10.
        ScreenMetrics.scale = 0.5f;
        out.eraseColor(0);
        DrawUtil.drawNumber(new Canvas(out), strip, rects, 0, "11", 0, 0, false);
        assertEquals(0xFF00FF00, out.getPixel(7, 1));
        assertEquals(0, out.getPixel(12, 1));
        // (7, 1) lies in the second 1, (12, 1) past its end and (2, 3) below the 2-pixel height.
        assertEquals(0, out.getPixel(2, 3));
    }

    @Test
    public void aHitSpriteWhoseImageIsMissingLoadsAndIsNeverHit() {
        HitSprite sprite = new HitSprite();
        // No drawable has this name; load must not throw, and hitTest must then refuse the point.
        sprite.setWithPixelTest("nosuch", 10, 10, true);
        sprite.load();
        assertFalse(sprite.hitTest(10, 10));
    }

    @Test
    public void aType2SpriteRisesHoldsHidesAndIsHitOnceAShow() throws Exception {
        AnimatedSprite key = new AnimatedSprite();
        key.init((byte) 2, new String[] { "ys2" }, new int[] { 50, 50, 50 }, new int[] { 66, 58, 50 },
                new int[][] { { 0 } }, true);
        assertFalse(key.hitTest(65, 80));
        key.reset();
        List<Float> ys = new ArrayList<Float>();
        // Samples posY about every 10 ms until the sprite turns inactive, for at most 3 s.
        for (long end = System.currentTimeMillis() + 3000; key.active && System.currentTimeMillis() < end;) {
            ys.add(key.posY);
            key.update();
            Thread.sleep(10);
        }
        assertFalse(key.active);
        assertEquals(66f, ys.get(0), 0);
        // 58 is passed on the way up and 50 is seen at more than one sample, so the sprite held
        // there before hiding.
        assertTrue(ys.indexOf(58f) > 0 && ys.lastIndexOf(50f) > ys.indexOf(50f));
        assertEquals(50f, ys.get(ys.size() - 1), 0);

        key.reset();
        assertTrue(key.hitTest(65, 80));
        // A second hit during the same show is refused.
        assertFalse(key.hitTest(65, 80));
    }

    @Test
    public void frameEffectEndsOnItsTwelfthUpdate() {
        FrameEffect.loadFrames();
        FrameEffect effect = new FrameEffect(10, 10);
        for (int i = 0; i < 11; i++) {
            effect.update();
        }
        assertFalse(effect.isFinished());
        effect.update();
        assertTrue(effect.isFinished());
    }

    @Test
    public void hintIconArrivesAndReportsItOnTheCallAfter() {
        GameScene.getInstance().hintArea = new RectF(300, 272, 330, 302);
        HintIcon.loadResources();
        // From the right of its target: x steps back by 40, y down by 34.
        HintIcon icon = new HintIcon(500, 102, true);
        for (int i = 0; i < 5; i++) {
            icon.move();
        }
        assertFalse(icon.hasArrived());
        icon.move();
        assertTrue(icon.hasArrived());
    }

    @Test
    public void hitButtonKeepsItsLastAnswerOnAMiss() {
        ButtonPanel panel = new ButtonPanel();
        panel.init(R.drawable.sure, R.drawable.back, R.drawable.ok);
        // 0 before any hit; (150, 230) gives 1 and (330, 230) gives 2, and each miss after them
        // returns the last answer.
        assertEquals(0, panel.hitButton(5, 5));
        assertEquals(1, panel.hitButton(150, 230));
        assertEquals(1, panel.hitButton(5, 5));
        assertEquals(2, panel.hitButton(330, 230));
        assertEquals(2, panel.hitButton(5, 5));
    }
}
