/*
 * Runs one room of the hidden-object game. load builds the room's targets, hint tool and key from
 * LevelLoader's tables. update turns each frame's Input into finds through tap, advances the
 * effects, flying icons and the key's peeking, and calls clear to move on once everything settles.
 * draw paints the room and its bar. Progress lives in static fields that SaveManager stores, while
 * the bitmaps and sprites belong to the single instance and are freed by release, which must run
 * before load is called again or the menu takes over.
 */
package net.brironix.app.TempleSeeker.lite.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;

import net.brironix.app.TempleSeeker.lite.GameThread;
import net.brironix.app.TempleSeeker.lite.R;
import net.brironix.app.TempleSeeker.lite.SaveManager;
import net.brironix.app.TempleSeeker.lite.TH;
import net.brironix.app.TempleSeeker.lite.core.Audio;
import net.brironix.app.TempleSeeker.lite.core.Input;
import net.brironix.app.TempleSeeker.lite.menu.MenuScreen;

/**
 * The game screen: the room's picture, 480x270, with a 50-pixel bar below it. The mode of a room
 * is level % 4: 0 words, 1 figures, 2 the same item, 3 differences. Created eagerly, like
 * MenuScreen.
 */
public final class GameScene {

    /**
     * Made when the class loads, so getInstance never returns null.
     */
    private static GameScene instance = new GameScene();

    /** Rooms that can be played; the lite table that MenuScreen's New game sets. */
    public static boolean[] unlocked = { true, false, false, false, true, true, false, false };
    /**
     * scene indexes LevelLoader's per-room tables; nextScene records the room that Back or a
     * cleared room leaves to be played next.
     */
    public static int scene, nextScene;
    /**
     * level sets the mode through level % 4 and grows by one for each cleared room; levelActived
     * is kept at least level + 1.
     */
    public static byte level;
    public static byte levelActived;
    public static int keyCount;
    public static boolean firstFindHint = true, firstFindKey = true;
    /**
     * Hints in stock: the hint button spends them, and a found hint tool's icon adds one when it
     * arrives. RulesTest expects 3 after a reset.
     */
    public static int toolHintSaved = 3;

    private static final int BAR_TOP = 270;
    /** How long the key stays hidden before it peeks out again, in ms. */
    private static final long KEY_DELAY = 3000;

    public RectF hintArea;
    private RectF optionsArea;
    SceneData data;
    private Bitmap background, digits, hintButton, keyImage, optionsButton;
    private Paint paint = new Paint();
    private int found;
    SceneItem hintTool;
    AnimatedSprite keySprite;
    /**
     * Index into LevelLoader.keyFound[scene] of the key now hidden, or -1 once every key of the
     * room is found.
     */
    private int key;
    private long keyTime;
    ArrayList<FrameEffect> effects = new ArrayList<FrameEffect>();
    ArrayList<HintIcon> icons = new ArrayList<HintIcon>();
    ButtonPanel panel;
    /**
     * Tells update which first-find flag to clear when the panel closes: true for the hint tool's,
     * false for the key's.
     */
    private boolean hintPanel;

    private GameScene() {
    }

    public static GameScene getInstance() {
        return instance;
    }

    public static void reset() {
        scene = nextScene = 0;
    }

    /**
     * Entering from the menu: from now on the menu offers Continue.
     */
    public final void start() {
        // Cleared and saved before load, so the stored account marks a game as under way from the
        // moment the room is entered.
        SaveManager.newGame = false;
        SaveManager.saveAccount();
        load();
    }

    private static SceneItem newItem(String name, String word, String overlay) {
        SceneItem item = new SceneItem();
        item.word = word;
        // Only figures get an overlay, named by the word, which draw shows in the bar; the other
        // modes take setWithPixelTest.
        if (overlay != null) {
            item.setWithOverlay(name, overlay, 0, 0, true);
        } else {
            item.setWithPixelTest(name, 0, 0, true);
        }
        item.load();
        return item;
    }

    private static void place(HitSprite sprite, float x, float y) {
        sprite.posX = x;
        sprite.posY = y;
        sprite.setBounds(x, y, x + sprite.image.getWidth(), y + sprite.image.getHeight());
    }

    private int nextKey() {
        // Returns the first unfound key in index order, so a room's keys are found one by one:
        // with keyFound[scene] of {true, false, true}, this returns 1.
        for (int k = 0; k < LevelLoader.keyFound[scene].length; k++) {
            if (!LevelLoader.keyFound[scene][k]) {
                return k;
            }
        }
        return -1;
    }

    /**
     * Loads room scene: five targets of the mode, the hint tool and the key still hidden there.
     */
    private void load() {
        data = new SceneData();
        data.level = level;
        // For example, level 5 gives mode 1 (figures), and level 8 gives mode 0 again.
        data.sceneType = (byte) (level % 4);
        data.count = 5;
        data.width = 480;
        data.height = BAR_TOP;
        data.title = LevelLoader.imgAndNames[scene][1];
        background = DrawUtil.loadImage(LevelLoader.imgAndNames[scene][0]);
        digits = DrawUtil.loadResource(R.drawable.num);
        hintButton = DrawUtil.loadResource(R.drawable.hint);
        keyImage = DrawUtil.loadResource(R.drawable.ys2);
        optionsButton = DrawUtil.loadResource(R.drawable.options);
        Log.d("GameScene", "scene=" + scene + " " + data.title + ", mode=" + data.sceneType);

        // The strip holds the digits 0-9 and '/' in cells of equal width.
        int cell = digits.getWidth() / 11;
        // Row 0 holds each cell's left edge and row 1 its width. With a 110-pixel strip, cell is
        // 10, digit 7 starts at 70 and '/' at 100.
        data.digitRects = new int[2][11];
        for (int i = 10; i >= 0; i--) {
            data.digitRects[0][i] = i * cell;
            data.digitRects[1][i] = cell;
        }
        hintArea = new RectF(300, BAR_TOP + 2, 300 + hintButton.getWidth(),
                BAR_TOP + 2 + hintButton.getHeight());
        optionsArea = new RectF(475 - optionsButton.getWidth(), BAR_TOP + 12, 475,
                BAR_TOP + 12 + optionsButton.getHeight());
        FrameEffect.loadFrames();
        HintIcon.loadResources();

        // Words and figures come in pairs; the same and difference lists hold names alone.
        String[][] pairs = null;
        String[] names = null;
        switch (data.sceneType) {
        case 0:
            pairs = LevelLoader.findWords;
            break;
        case 1:
            pairs = LevelLoader.findFigures;
            break;
        case 2:
            names = LevelLoader.findSame;
            break;
        case 3:
            names = LevelLoader.findDiffs;
            break;
        }
        int[] picked = DrawUtil.randomIndices(pairs != null ? pairs.length : names.length,
                data.count);
        // Differences are placed in the left half and drawn in the right half.
        int areaWidth = data.sceneType == 3 ? data.width / 2 : data.width;
        data.spritesA = new SceneItem[data.count];
        data.spritesB = new SceneItem[data.count];
        for (int i = 0; i < data.count; i++) {
            // The same-item mode reuses picked[0] for all five targets, so the room hides five
            // copies of one item.
            int k = picked[data.sceneType == 2 ? 0 : i];
            String name = pairs != null ? pairs[k][0] : names[k];
            String word = pairs != null ? pairs[k][1] : name;
            SceneItem item = newItem(name, word, data.sceneType == 1 ? word : null);
            // x reaches at most areaWidth less the item's width, which keeps the picture inside
            // its area: for a 60-wide item in the differences mode that is 240 - 60 = 180.
            int x = DrawUtil.randomRange(0, areaWidth - item.image.getWidth());
            int y = DrawUtil.randomRange(0, data.height - item.image.getHeight());
            place(item, x, y);
            data.spritesA[i] = item;
            if (data.sceneType == 3) {
                // The right-half twin is a separate item at the same y, shifted by 240, and it is
                // the copy that draw shows.
                data.spritesB[i] = newItem(name, word, null);
                place(data.spritesB[i], x + areaWidth, y);
            }
            Log.d("GameScene", "target " + word + " at " + x + "," + y + " size "
                    + item.image.getWidth() + "x" + item.image.getHeight());
        }
        found = 0;

        hintTool = newItem("hint", null, null);
        place(hintTool, DrawUtil.randomRange(0, data.width - hintButton.getWidth()),
                DrawUtil.randomRange(0, data.height - hintButton.getHeight()));
        Log.d("GameScene", "hint at " + hintTool.posX + "," + hintTool.posY);

        // The key rises in three steps to a random place.
        key = nextKey();
        keySprite = null;
        if (key >= 0) {
            int x = DrawUtil.randomRange(0, data.width - keyImage.getWidth());
            // Holding back 16 pixels keeps the first frame, which sits 16 lower, inside the
            // picture: y + 16 is at most the height less the key's height.
            int y = DrawUtil.randomRange(0, data.height - keyImage.getHeight() - 16);
            // Row 0 gives x for each of the three frames and row 1 gives y, so the key climbs from
            // y + 16 through y + 8 to y.
            data.animFrames = new int[][] { { x, x, x }, { y + 16, y + 8, y } };
            keySprite = new AnimatedSprite();
            keySprite.init((byte) 2, new String[] { "ys2" }, data.animFrames[0],
                    data.animFrames[1], new int[][] { { 0 } }, true);
            keyTime = System.currentTimeMillis() + KEY_DELAY;
            Log.d("GameScene", "key " + key + " at " + x + "," + y);
        }
    }

    /**
     * Frees what load took.
     */
    public final void release() {
        // The shared frames, the icon resources and both lists are dropped before the null check.
        // A release with no room loaded still clears them, and a second release does nothing more.
        FrameEffect.releaseFrames();
        HintIcon.releaseResources();
        effects.clear();
        icons.clear();
        if (data == null) {
            return;
        }
        for (int i = data.count - 1; i >= 0; i--) {
            data.spritesA[i].recycle();
            if (data.spritesB[i] != null) {
                data.spritesB[i].recycle();
            }
        }
        hintTool.recycle();
        if (keySprite != null) {
            keySprite.recycle();
            keySprite = null;
        }
        if (panel != null) {
            panel.recycle();
            panel = null;
        }
        DrawUtil.recycleBitmap(background);
        DrawUtil.recycleBitmap(digits);
        DrawUtil.recycleBitmap(hintButton);
        DrawUtil.recycleBitmap(keyImage);
        DrawUtil.recycleBitmap(optionsButton);
        // update and draw read data without a check, so load must run before either is called
        // again.
        data = null;
    }

    /**
     * While panel is set, update routes every touch to it and holds back clear.
     */
    private void showPanel(int titleResID, boolean forHint) {
        panel = new ButtonPanel();
        panel.init(titleResID, 0, R.drawable.ok);
        hintPanel = forHint;
    }

    /**
     * A released touch finds at most one thing: the bar's buttons first, then a target, the hint
     * tool and the key. Returns true when it leaves the game for the options.
     */
    private boolean tap(float x, float y) {
        // Returning true makes update return at once, skipping this frame's animations now that
        // the menu owns the screen.
        if (optionsArea.contains(x, y)) {
            GameThread.setState(GameThread.STATE_MENU);
            MenuScreen.getInstance().enterState(6);
            return true;
        }
        SceneItem[] shown = data.sceneType == 3 ? data.spritesB : data.spritesA;
        // Each press spends one hint on the first unfound target in list order and marks that
        // target's centre with an effect. With no hints left, or with every target found, nothing
        // happens, and the press never falls through to the checks below.
        if (hintArea.contains(x, y)) {
            for (int i = 0; i < data.count && toolHintSaved > 0; i++) {
                if (!shown[i].finished) {
                    toolHintSaved--;
                    effects.add(new FrameEffect(shown[i].bounds.centerX(),
                            shown[i].bounds.centerY()));
                    break;
                }
            }
            return false;
        }
        for (int i = 0; i < data.count; i++) {
            SceneItem a = data.spritesA[i], b = data.spritesB[i];
            // In the differences mode, a touch on either copy counts and finishes both, so found
            // rises once per pair.
            if (!a.finished && (a.hitTest(x, y) || (b != null && b.hitTest(x, y)))) {
                a.finish();
                if (b != null) {
                    b.finish();
                }
                found++;
                effects.add(new FrameEffect(x, y));
                // Player 2 is the find sound, which Audio plays only when the sound toggle is on.
                TH.soundManager.play(2, false);
                Log.d("GameScene", "found " + a.word + ", " + found + "/" + data.count);
                return false;
            }
        }
        if (!hintTool.finished && hintTool.hitTest(x, y)) {
            icons.add(new HintIcon(hintTool.posX, hintTool.posY, true));
            hintTool.finish();
            if (firstFindHint) {
                showPanel(R.drawable.hint, true);
            }
            return false;
        }
        if (keySprite != null && keySprite.hitTest(x, y)) {
            icons.add(new HintIcon(keySprite.posX, keySprite.posY, false));
            // The find is saved at once, so it stays recorded even if the player leaves before the
            // room is cleared.
            LevelLoader.keyFound[scene][key] = true;
            LevelLoader.keyGet[scene]++;
            keyCount++;
            SaveManager.saveAccount();
            Log.d("GameScene", "key " + key + " found, keyCount=" + keyCount);
            if (firstFindKey) {
                showPanel(R.drawable.ys2, false);
            }
            // The next unfound key takes over the same sprite after another KEY_DELAY; once none
            // are left, the sprite is freed.
            key = nextKey();
            keyTime = System.currentTimeMillis() + KEY_DELAY;
            if (key < 0) {
                keySprite.recycle();
                keySprite = null;
            }
        }
        return false;
    }

    /**
     * Level up and on to the next unlocked room after this one.
     */
    private void clear() {
        // For example, level 3 becomes 4, and levelActived becomes 5 if it was below 5;
        // levelActived never drops.
        level++;
        if (levelActived < level + 1) {
            levelActived = (byte) (level + 1);
        }
        int next = scene;
        // Walks forward around the table to the next unlocked room. From scene 0 it passes 1 to 3
        // and stops at 4; from scene 5 it skips 6 and 7 and wraps to 0.
        do {
            next = (next + 1) % unlocked.length;
        } while (!unlocked[next]);
        scene = nextScene = next;
        SaveManager.saveAccount();
        Log.d("GameScene", "cleared, level=" + level + ", next scene=" + scene);
        release();
        load();
    }

    public final void update() {
        // The game track plays in place of the menu's while music is on.
        if (!Audio.muted && TH.soundManager.players[0].isPlaying()) {
            TH.soundManager.stop(0);
        }
        // Checked every frame, so the game track starts again, looping, whenever it isn't playing
        // while music is on and not muted.
        if (TH.toggles[1] && !Audio.muted && !TH.soundManager.players[1].isPlaying()) {
            TH.soundManager.play(1, true);
        }

        // Back returns to the menu, whose Continue plays this room again.
        if (Input.isTapped()) {
            // isTapped reports any nonzero keyReleased, so every released key bit leads here.
            nextScene = scene;
            release();
            GameThread.setState(GameThread.STATE_MENU);
            return;
        }

        float x = Input.pointer.x;
        float y = Input.pointer.y;
        // An open panel takes every touch: it is pressed while a touch is held, and a release on
        // button 2 closes it and clears that kind's first-find flag, so each panel shows only
        // once.
        if (panel != null) {
            if (Input.isHeld()) {
                panel.press(x, y);
            }
            if (Input.isReleased() && panel.hitButton(x, y) == 2) {
                panel.recycle();
                panel = null;
                if (hintPanel) {
                    firstFindHint = false;
                } else {
                    firstFindKey = false;
                }
            }
        } else if (Input.isReleased()) {
            if (tap(x, y)) {
                return;
            }
        }

        // Walking backward lets finished entries be removed without skipping the next one.
        for (int i = effects.size() - 1; i >= 0; i--) {
            effects.get(i).update();
            if (effects.get(i).isFinished()) {
                effects.remove(i);
            }
        }
        for (int i = icons.size() - 1; i >= 0; i--) {
            HintIcon icon = icons.get(i);
            icon.move();
            if (icon.hasArrived()) {
                if (icon.showHint) {
                    toolHintSaved++;
                }
                icons.remove(i);
            }
        }

        // The key peeks out a while after it hides, until it is found.
        if (keySprite != null) {
            long now = System.currentTimeMillis();
            // While active, the key plays its climb. The moment it turns inactive the delay
            // restarts, and reset brings the key back once keyTime passes.
            if (keySprite.active) {
                keySprite.update();
                if (!keySprite.active) {
                    keyTime = now + KEY_DELAY;
                }
            } else if (now >= keyTime) {
                keySprite.reset();
            }
        }

        // Waiting for both lists to empty and the panel to close lets the last find's effect
        // finish and a flying hint be counted before the room changes.
        if (found == data.count && effects.isEmpty() && icons.isEmpty() && panel == null) {
            clear();
        }
    }

    public final void draw(Canvas canvas) {
        SceneItem[] shown = data.sceneType == 3 ? data.spritesB : data.spritesA;
        // In the differences mode the picture is squeezed into both halves and only the right half
        // gets the items, so the differences sit on the right.
        if (data.sceneType == 3) {
            int half = data.width / 2;
            canvas.drawBitmap(background, null, new RectF(0, 0, half, data.height), null);
            canvas.drawBitmap(background, null, new RectF(half, 0, data.width, data.height),
                    null);
        } else {
            canvas.drawBitmap(background, 0, 0, null);
        }
        for (int i = 0; i < data.count; i++) {
            if (!shown[i].finished) {
                canvas.drawBitmap(shown[i].image, shown[i].posX, shown[i].posY, null);
            }
        }
        if (!hintTool.finished) {
            canvas.drawBitmap(hintTool.image, hintTool.posX, hintTool.posY, null);
        }
        if (keySprite != null) {
            keySprite.draw(canvas);
        }
        for (int i = effects.size() - 1; i >= 0; i--) {
            effects.get(i).draw(canvas);
        }

        // The bar: what is still to find, the title, found/total, hints, keys and options.
        paint.setColor(0xFF202020);
        canvas.drawRect(0, data.height, data.width, data.height + 50, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(14);
        // j counts the unfound targets drawn so far and sets each one's slot in the bar.
        int j = 0;
        for (int i = 0; i < data.count; i++) {
            if (shown[i].finished) {
                continue;
            }
            switch (data.sceneType) {
            case 0:
                // Words run three to a row, 78 pixels apart, moving down 20 per row: the fourth
                // unfound word, with j 3, goes to x 5 at height + 40.
                canvas.drawText(shown[i].word, 5 + (j % 3) * 78, data.height + 20 + (j / 3) * 20,
                        paint);
                break;
            case 1:
                canvas.drawBitmap(shown[i].overlay, 5 + j * 46, data.height + 10, null);
                break;
            case 2:
                // All five targets of this mode are one item, so a single picture stands for them.
                if (j == 0) {
                    canvas.drawBitmap(shown[i].image, 5, data.height + 7, null);
                }
                break;
            }
            j++;
        }
        canvas.drawText(data.title, 240, data.height + 16, paint);
        DrawUtil.drawNumberPair(canvas, digits, data.digitRects, 4, "" + found, "" + data.count,
                262, data.height + 26);
        canvas.drawBitmap(hintButton, hintArea.left, hintArea.top, null);
        DrawUtil.drawNumber(canvas, digits, data.digitRects, 4, "" + toolHintSaved,
                hintArea.left + 8, data.height + 33, false);
        float keyX = hintArea.left + DrawUtil.scaleFloat(50);
        canvas.drawBitmap(keyImage, keyX, hintArea.top, null);
        DrawUtil.drawNumber(canvas, digits, data.digitRects, 4, "" + keyCount, keyX + 8,
                data.height + 33, false);
        canvas.drawBitmap(optionsButton, optionsArea.left, optionsArea.top, null);

        // Icons and the panel are drawn last, so they cover both the bar and the picture.
        for (int i = icons.size() - 1; i >= 0; i--) {
            icons.get(i).draw(canvas);
        }
        if (panel != null) {
            panel.draw(canvas);
        }
    }
}
