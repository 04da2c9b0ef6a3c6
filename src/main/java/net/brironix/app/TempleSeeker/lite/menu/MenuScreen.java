/*
 * Runs the game's front-end screens as one singleton state machine: splash, main menu, options,
 * help, credits, a back-button panel and the slide from splash to menu. enterState loads the
 * bitmaps and layout rectangles the target state needs and sets state last. render then draws
 * whatever the current state needs, and update polls Input once per frame and moves between
 * states. Before most moves, update recycles the bitmaps of the state it leaves. Help and credits
 * share the scroll fields and textHeight, and every back-button screen shares the pressed flag and
 * backButtonArea.
 */
package net.brironix.app.TempleSeeker.lite.menu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;

import net.brironix.app.TempleSeeker.lite.R;
import net.brironix.app.TempleSeeker.lite.TH;
import net.brironix.app.TempleSeeker.lite.SaveManager;
import net.brironix.app.TempleSeeker.lite.GameThread;
import net.brironix.app.TempleSeeker.lite.sprite.DrawUtil;
import net.brironix.app.TempleSeeker.lite.sprite.GameScene;
import net.brironix.app.TempleSeeker.lite.sprite.ButtonPanel;
import net.brironix.app.TempleSeeker.lite.core.Audio;
import net.brironix.app.TempleSeeker.lite.core.Input;

public final class MenuScreen {

	/**
	 * Created eagerly, and the constructor is private, so getInstance is the only way to reach the
	 * screen.
	 */
	private static MenuScreen instance = new MenuScreen();

	private Bitmap background;
	private Bitmap overlayBackground;
	private Bitmap panelBackground;
	private Bitmap touchHint;

	/**
	 * Index into buttonRects of the highlighted row, or -1 when no row is highlighted.
	 */
	private int selectedButton = -1;
	private boolean pressed = false;
	/**
	 * Values used by render and update: 0 splash, 1 main menu, 4 and 5 back-button panel, 6
	 * options, 7 help, 9 splash-to-menu slide, 10 credits. States 2, 3 and 8 only manage music.
	 * enterState holds it at -1 while loading.
	 */
	private int state;
	private Bitmap logo, stamp;
	/**
	 * Static, so the splash centring and the slide keep their place across calls; the slide moves
	 * both toward 0, where the menu state also puts them.
	 */
	private static float logoX, logoY;
	/**
	 * Frame counter for the splash hint blink.
	 */
	private int blinkTimer;

	/**
	 * One entry per menu row. Each entry selects a column of menuIconIds and a case of
	 * handleMenuButton.
	 */
	private static byte[] menuButtonIds;
	private Bitmap[] buttonBitmaps;
	private Bitmap[][] iconBitmaps;
	private RectF[] buttonRects;

	/**
	 * Row 0 holds the icons for normal buttons and row 1 holds the icons for pressed buttons.
	 * Columns are indexed by menu button id 0 to 5.
	 */
	private static final int[][] menuIconIds = new int[][] {
			{ R.drawable.newgame, R.drawable.continue_light,
					R.drawable.freeplay, R.drawable.fullver_light,
					R.drawable.options, R.drawable.help },
			{ R.drawable.newgame1, R.drawable.continue_dark,
					R.drawable.freeplay_dark, R.drawable.fullver_dark,
					R.drawable.option_dark, R.drawable.help_dark } };

	private RectF buttonColumn;
	private float buttonSpacing;

	/**
	 * When true, leaving options goes to STATE_INGAME instead of the menu, and the third option
	 * opens help instead of the reset panel. enterState(1) clears it.
	 */
	public static boolean fullVersion = false;

	/**
	 * While non-null, the main menu sends presses and releases to this panel instead of the rows.
	 * In render it is drawn in preference to secondDialog.
	 */
	private ButtonPanel dialog;
	private ButtonPanel secondDialog;
	
	/**
	 * Cleared before a new or continued game switches the thread to STATE_INGAME.
	 */
	public static boolean transitioning = false;

	private Bitmap helpText;
	private Bitmap creditText;
	private Bitmap creditLogo;
	private Bitmap onlineBanner;
	private RectF helpArea;
	private RectF creditsArea;
	private Bitmap[] optionBitmaps;
	private int selectedOption = -1;
	private RectF[] optionRects;
	private int textHeight;
	private int textWidth;
	/**
	 * Distance in pixels that the help or credits bitmap is drawn above the top of its clip area.
	 */
	private float scrollOffset;
	/**
	 * Per-frame change in scrollOffset. Positive values reduce the offset and negative values
	 * increase it. Friction decays it to 0.
	 */
	private float scrollVelocity;

	private Bitmap backButton;
	private Bitmap backButtonNormal;
	private Bitmap backButtonPressed;
	private RectF backButtonArea;

	private MenuScreen() {
	}

	public static MenuScreen getInstance() {
		return instance;
	}

	/**
	 * Places the label 10 px left of the rectangle, vertically centred. It then centres the frame
	 * and the state icon on the rectangle, in that order, so the icon is drawn over the frame.
	 */
	private static void drawThreeIcons(Canvas graphics, Bitmap label,
			Bitmap frame, Bitmap state, RectF buttonRect) {

		float labelX = buttonRect.left - label.getWidth() - 10;

		graphics.drawBitmap(label, labelX, buttonRect.centerY()
				- (label.getHeight() / 2), null);

		float frameX = buttonRect.centerX() - (frame.getWidth() / 2);
		float frameY = buttonRect.centerY() - (frame.getHeight() / 2);
		graphics.drawBitmap(frame, frameX, frameY, null);

		float iconX = buttonRect.centerX() - (state.getWidth() / 2);
		float iconY = buttonRect.centerY() - (state.getHeight() / 2);
		graphics.drawBitmap(state, iconX, iconY, null);
	}

	/**
	 * When pressed, draws buttonFrame instead of buttonBase and nudges the text 4 px right and 2
	 * px down. This is the same press offset the back button and the menu icons use.
	 */
	private static void drawTextButton(Canvas graphics, Bitmap buttonFrame,
			Bitmap buttonBase, Bitmap textBitmap, RectF buttonRect,
			boolean pressed) {

		Bitmap base = pressed ? buttonFrame : buttonBase;
		graphics.drawBitmap(base, buttonRect.left, buttonRect.top, null);

		float offsetX = pressed ? 4 : 0;
		float offsetY = pressed ? 2 : 0;
		float textX = buttonRect.centerX() - (textBitmap.getWidth() / 2)
				+ offsetX;
		float textY = buttonRect.centerY() - (textBitmap.getHeight() / 2)
				+ offsetY;
		graphics.drawBitmap(textBitmap, textX, textY, null);
	}

	/**
	 * buttonId comes either from menuButtonIds or is 100, which update sends for Input.isPressed.
	 */
	private void handleMenuButton(int buttonId) {
		switch (buttonId) {

		// Opens the confirmation panel. The main menu's update closes it on result 1 and finishes
		// the activity on result 2.
		case 100:
			dialog = new ButtonPanel();
			dialog.init(R.drawable.sure, R.drawable.back, R.drawable.ok);
			TH.instance.sendHandlerMessage(0);
			break;

		// New game: resets GameScene.unlocked to a fixed eight-entry pattern, switches to in-game,
		// and frees the menu and back-button bitmaps. Re-entering state 1 reloads them because
		// their fields are null.
		case 0:
			GameScene.unlocked = new boolean[] { true, false, false, false, true,
					true, false, false };
			transitioning = false;
			GameThread.setState(GameThread.STATE_INGAME);

			releaseMenuResources();
			releaseBackButton();

			break;

		case 1:
			// Continue: resumes from GameScene.nextScene rather than resetting the unlock flags.
			transitioning = false;
			GameScene.scene = GameScene.nextScene;
			GameThread.setState(GameThread.STATE_INGAME);

			releaseMenuResources();
			releaseBackButton();
			break;

		case 2:
			// update closes this panel when hitButton returns 2.
			secondDialog = new ButtonPanel();
			secondDialog.init(R.drawable.lite, 0, R.drawable.ok);
			TH.instance.sendHandlerMessage(0);
			break;

		case 3:
			// Opens the market details page with ACTION_VIEW. Any exception, for example when no
			// activity handles the URI, is logged and the menu stays as it is.
			try {
				String myMarket = "market://details?id="
						+ "net.brironix.app.TempleSeeker.full";
				Uri uri = Uri.parse(myMarket);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				TH.instance.startActivity(intent);
			}

			catch (Exception ee) {
				Log.d("Hall get Full version", "Error:" + ee.toString());
			}
			break;

		case 4:
			// Frees the menu bitmaps before options loads its own set.
			releaseMenuResources();
			enterState(6);
			break;

		case 5:
			// Help is entered from the menu here. With fullVersion false, leaving help calls
			// enterState(1), which rebuilds the freed menu.
			releaseMenuResources();
			enterState(7);
			break;
		}
	}

	/**
	 * Requires loadBackButton to have run since the last releaseBackButton, because backButtonArea
	 * and the three bitmaps are read here.
	 */
	private void drawBackButton(Canvas graphics) {

		Bitmap buttonBg = pressed ? backButtonPressed : backButtonNormal;
		graphics.drawBitmap(buttonBg, backButtonArea.left, backButtonArea.top,
				null);

		// Draw icon
		float offsetX = pressed ? 4 : 0;
		float offsetY = pressed ? 2 : 0;
		float iconX = backButtonArea.centerX() - backButton.getWidth() / 2
				+ offsetX;
		float iconY = backButtonArea.centerY() - backButton.getHeight() / 2
				+ offsetY;
		graphics.drawBitmap(backButton, iconX, iconY, null);
	}

	private void loadBackButton() {
		// Reloads only when the icon is absent or recycled. releaseBackButton recycles all three
		// bitmaps together, so each state that calls this reuses one loaded set until it is
		// released.
		if (backButton == null || backButton.isRecycled()) {

			// Load icon
			backButton = DrawUtil.loadResource(R.drawable.back);

			// Load button frames
			backButtonNormal = DrawUtil.loadResource(R.drawable.but_0);
			backButtonPressed = DrawUtil
					.loadResource(R.drawable.but_1);

			// Compute button area
			float x = DrawUtil.scaleFloat(30);
			// The top sits scaled 100 px above y 320. If scaleFloat returned its argument
			// unchanged, the area would start at (30, 220).
			float y = 320 - DrawUtil.scaleFloat(100);
			int width = backButtonNormal.getWidth();
			int height = backButtonNormal.getHeight();
			backButtonArea = new RectF(x, y, x + width, y + height);
		}
	}

	/**
	 * Also nulls backButtonArea, so loadBackButton must run again before any state draws or
	 * hit-tests the back button.
	 */
	private void releaseBackButton() {
		DrawUtil.recycleBitmap(backButton);
		DrawUtil.recycleBitmap(backButtonNormal);
		DrawUtil.recycleBitmap(backButtonPressed);
		backButtonArea = null;
	}

	/**
	 * Called every frame. Because each branch checks isPlaying, repeat calls do nothing. It stops
	 * player 1 and starts player 0 looping only when toggles[1] is set and sound is not muted.
	 */
	private static void resumeMusic() {
		if (!Audio.muted && TH.soundManager.players[1].isPlaying()) {
			TH.soundManager.stop(1);
		}
		if (TH.toggles[1] && !Audio.muted
				&& !TH.soundManager.players[0].isPlaying()) {
			TH.soundManager.play(0, true);
		}
	}

	/**
	 * Stops both players, but only when not muted.
	 */
	private static void pauseMusic() {
		if (!Audio.muted && TH.soundManager.players[1].isPlaying()) {
			TH.soundManager.stop(1);
		}
		if (!Audio.muted && TH.soundManager.players[0].isPlaying()) {
			TH.soundManager.stop(0);
		}
	}

	/**
	 * Background and logo are reused while still live, but the stamp is reloaded on every call.
	 */
	private void loadLogo() {
		if (background == null || background.isRecycled()) {
			background = DrawUtil.loadResource(R.drawable.menu_bg);
		}
		if (logo == null || logo.isRecycled()) {
			logo = DrawUtil.loadResource(R.drawable.alogo);
		}
		stamp = DrawUtil.loadResource(R.drawable.litestamp);
	}

	/**
	 * Recycles the background and the button and icon sets, then nulls the arrays so enterState(1)
	 * rebuilds them. The logo and stamp are left loaded.
	 */
	private void releaseMenuResources() {
		DrawUtil.recycleBitmap(background);
		buttonColumn = null;

		if (buttonBitmaps != null) {
			if (!buttonBitmaps[0].isRecycled()) {
				buttonBitmaps[0].recycle();
			}
			if (!buttonBitmaps[1].isRecycled()) {
				buttonBitmaps[1].recycle();
			}
			buttonBitmaps = null;
		}

		if (iconBitmaps != null) {
			DrawUtil.recycleBitmaps(iconBitmaps[0]);
			DrawUtil.recycleBitmaps(iconBitmaps[1]);
			iconBitmaps = null;
		}

		if (buttonRects != null) {
			for (int i = buttonRects.length - 1; i >= 0; i--) {
				buttonRects[i] = null;
			}
			buttonRects = null;
		}

		// Nulled with the icons because enterState(1) rebuilds it from SaveManager.newGame, and
		// the icon set is loaded in its order.
		menuButtonIds = null;
	}

	/**
	 * Needs optionBitmaps and optionRects from enterState(6). A second call before re-entering
	 * options would dereference the nulled arrays.
	 */
	private void releaseOptionResources() {
		for (int i = optionBitmaps.length - 1; i >= 0; i--) {
			optionBitmaps[i].recycle();
		}
		optionBitmaps = null;

		for (int i = optionRects.length - 1; i >= 0; i--) {
			optionRects[i] = null;
		}
		optionRects = null;
	}

	/**
	 * Resets the frame counter and Input, loads what newState needs, then clears the press
	 * highlight and commits the state. Values without a case (2, 3, 8) become the state with
	 * nothing loaded.
	 */
	public final void enterState(int newState) {
		GameThread.frameCount = 0;
		Input.clear();
		// While loading, render matches no case and only clears to black.
		state = -1;

		switch (newState) {
		case 0:
			// Prepare splash screen
			GameThread.showBackground = true;
			loadLogo();
			// Integer centring: with a 720-wide background and a 400-wide logo, logoX = (720 -
			// 400) / 2 = 160.
			logoX = (background.getWidth() - logo.getWidth()) / 2;
			logoY = (background.getHeight() - logo.getHeight()) / 2;
			touchHint = DrawUtil.loadResource(R.drawable.touch);
			break;

		case 1:
			// Initialize menu logo
			logoX = 0;
			logoY = 0;
			GameThread.showBackground = true;

			fullVersion = false;
			loadLogo();

			// Load menu buttons
			menuButtonIds = new byte[] { (byte) (SaveManager.newGame ? 0 : 1),
					2, 3, 4, 5 };
			// Left in place when already loaded, because releaseMenuResources is what nulls it.
			if (buttonBitmaps == null) {
				buttonBitmaps = new Bitmap[2];
				buttonBitmaps[0] = DrawUtil
						.loadResource(R.drawable.button);
				buttonBitmaps[1] = DrawUtil
						.loadResource(R.drawable.button_01);
			}

			// Calculate button column dimensions
			int rows = menuButtonIds.length;
			int buttonHeight = buttonBitmaps[0].getHeight();
			int buttonWidth = buttonBitmaps[0].getWidth();
			int centerX = DrawUtil.scaleInt(535);
			int left = centerX - buttonWidth / 2;
			int right = buttonWidth / 2 + centerX;
			buttonColumn = new RectF(left, DrawUtil.scaleFloat(120), right,
					DrawUtil.scaleFloat(440));
			// Spreads the leftover column height over rows - 1 gaps. With an unscaled 120–440
			// column (320 px) and five 48 px buttons, spacing = (320 - 240) / 4 = 20. rows is
			// always 5 here, so the divisor is never zero.
			buttonSpacing = (buttonColumn.height() - rows * buttonHeight)
					/ (rows - 1);

			// Prepare icons
			if (iconBitmaps == null) {
				// Icons are stored by row index, each row taking its column from menuButtonIds[i].
				// render and update therefore index iconBitmaps by row.
				iconBitmaps = new Bitmap[2][rows];
				for (int i = rows - 1; i >= 0; i--) {
					iconBitmaps[0][i] = DrawUtil
							.loadResource(menuIconIds[0][menuButtonIds[i]]);
					iconBitmaps[1][i] = DrawUtil
							.loadResource(menuIconIds[1][menuButtonIds[i]]);
				}
			}
			if (buttonRects == null) {
				// Compute button positions
				buttonRects = new RectF[rows];
				for (int i = rows - 1; i >= 0; i--) {
					buttonRects[i] = new RectF();
					// Row i starts at top + i * (height + spacing). With the numbers above, row 2
					// spans 120 + 2 * 68 = 256 to 304.
					buttonRects[i].set(buttonColumn.left, buttonColumn.top
							+ (buttonHeight + buttonSpacing) * i,
							buttonColumn.right, buttonColumn.top
									+ (buttonHeight + buttonSpacing) * i
									+ buttonHeight);
				}
			}
			selectedButton = -1;

			TH.instance.sendHandlerMessage(4);
			break;

		// Load background, online banner and back button
		case 4:
		case 5:
			// These three bitmaps stay loaded until the back button in update recycles them along
			// with the back button.
			panelBackground = DrawUtil
					.loadResource(R.drawable.op_bg);
			onlineBanner = DrawUtil
					.loadResource(R.drawable.online);
			overlayBackground = DrawUtil
					.loadResource(R.drawable.op_bg);

			loadBackButton();
			GameThread.showBackground = true;
			break;

		// Prepare options screen
		case 6:
			selectedOption = -1;
			// Slots: 0 background, 1 and 2 toggle labels, 3 toggle frame, 4 on, 5 off, 6 pressed
			// button, 7 normal button, 8 reset text, 9 credits text, 10 help text.
			optionBitmaps = new Bitmap[11];
			optionBitmaps[0] = DrawUtil
					.loadResource(R.drawable.op_bg);
			optionBitmaps[1] = DrawUtil.loadResource(R.drawable.mus);
			optionBitmaps[2] = DrawUtil.loadResource(R.drawable.sfx);
			optionBitmaps[3] = DrawUtil.loadResource(R.drawable.frame);
			optionBitmaps[4] = DrawUtil.loadResource(R.drawable.on);
			optionBitmaps[5] = DrawUtil.loadResource(R.drawable.off);
			optionBitmaps[6] = DrawUtil
					.loadResource(R.drawable.button_01);
			optionBitmaps[7] = DrawUtil
					.loadResource(R.drawable.button);
			optionBitmaps[8] = DrawUtil
					.loadResource(R.drawable.reset);
			optionBitmaps[9] = DrawUtil.loadResource(R.drawable.cre);
			optionBitmaps[10] = DrawUtil.loadResource(R.drawable.help);

			float x0 = DrawUtil.scaleInt(250);
			float y0 = DrawUtil.scaleInt(120);
			float y1 = DrawUtil.scaleInt(240);
			float width = DrawUtil.scaleInt(98);
			float height = DrawUtil.scaleInt(52);

			// Rects 0 and 1 are the two toggles, at scaled y 120 and 240. Rects 2 and 3 are text
			// buttons placed scaled 60 px to the right of the toggles and vertically centred on
			// their rows.
			optionRects = new RectF[4];
			optionRects[0] = new RectF(x0, y0, x0 + width, y0 + height);
			optionRects[1] = new RectF(x0, y1, x0 + width, y1 + height);

			float x1 = optionRects[0].right + DrawUtil.scaleInt(60);
			float cb_width = optionBitmaps[6].getWidth();
			float cb_height = optionBitmaps[6].getHeight();
			float cy0 = optionRects[0].centerY() - cb_height / 2;
			float cy1 = optionRects[1].centerY() - cb_height / 2;
			optionRects[2] = new RectF(x1, cy0, x1 + cb_width, cy0 + cb_height);
			optionRects[3] = new RectF(x1, cy1, x1 + cb_width, cy1 + cb_height);

			loadBackButton();
			TH.instance.sendHandlerMessage(0);
			break;

		// Prepare help screen
		case 7:
			GameThread.showBackground = true;
			overlayBackground = DrawUtil
					.loadResource(R.drawable.op_bg);
			helpText = DrawUtil.loadResource(R.drawable.helptxt);
			textWidth = helpText.getWidth();
			textHeight = helpText.getHeight();
			loadBackButton();
			// Fixed, unscaled bounds ending 10 px above the back button. If the button top is 220,
			// the area height is 220 - 10 - 80 = 130.
			helpArea = new RectF(10, 80, 470, backButtonArea.top - 10);
			scrollOffset = 0;
			scrollVelocity = 0;
			TH.instance.sendHandlerMessage(0);
			break;

		// Leave splash screen
		case 9:
			// The hint is not drawn during the slide, while the background and logo stay for it.
			DrawUtil.recycleBitmap(touchHint);
			break;

		case 10:
			overlayBackground = DrawUtil
					.loadResource(R.drawable.op_bg);
			creditText = DrawUtil.loadResource(R.drawable.cretxt);
			creditLogo = DrawUtil
					.loadResource(R.drawable.creditlite);
			textWidth = creditText.getWidth();
			textHeight = creditText.getHeight();
			loadBackButton();
			// Same layout as help but 10 px narrower. The scroll state restarts at rest.
			creditsArea = new RectF(10, 80, 460, backButtonArea.top - 10);
			scrollOffset = 0;
			scrollVelocity = 0;
			TH.instance.sendHandlerMessage(0);
			break;
		}
		// Done after loading so no press highlight carries over from the previous screen.
		pressed = false;
		state = newState;
	}

	public final void render(Canvas graphics) {
		// States with no case here (2, 3, 8 and -1) show only this black fill.
		graphics.drawColor(Color.BLACK);
		switch (state) {

		// Draw splash screen
		case 0:
			graphics.drawBitmap(background, 0, 0, null);
			graphics.drawBitmap(logo, logoX, logoY, null);

			// blinkTimer runs 0 to 16 and then wraps, a 17-frame cycle. The hint shows while the
			// value is 9 to 16 (8 frames) and is hidden for the other 9.
			if (blinkTimer > 8) {
				// Centred on the scaled 720-wide frame; the shift halves the leftover width.
				graphics.drawBitmap(touchHint, (DrawUtil.scaleInt(720) - touchHint.getWidth()) >> 1,
						DrawUtil.scaleInt(430), null);
			}
			if (blinkTimer++ >= 16) {
				blinkTimer = 0;
			}
			break;

		// Draw main menu
		case 1:
			graphics.drawBitmap(background, 0, 0, null);
			graphics.drawBitmap(logo, logoX, logoY, null);
			// The stamp's x depends only on the logo width, not on logoX. In this state logoX is 0
			// anyway.
			graphics.drawBitmap(stamp, (logo.getWidth() >> 1)
					+ 40, logoY + logo.getHeight(), null);

			// Draw menu buttons
			float x, y;
			for (int i = menuButtonIds.length - 1; i >= 0; i--) {
				// The highlighted row uses the pressed button bitmap and the dark icon, shifted 4
				// px right and 2 px down.
				graphics.drawBitmap(buttonBitmaps[i == selectedButton ? 1 : 0], buttonRects[i].left,
						buttonRects[i].top, null);

				// Draw icons
				if (i == selectedButton) {
					x = buttonRects[i].centerX()
							- iconBitmaps[1][i].getWidth() / 2 + 4;
					y = buttonRects[i].centerY()
							- iconBitmaps[1][i].getHeight() / 2 + 2;
					graphics.drawBitmap(iconBitmaps[1][i], x, y, null);
				} else {
					x = buttonRects[i].centerX()
							- iconBitmaps[0][i].getWidth() / 2;
					y = buttonRects[i].centerY()
							- iconBitmaps[0][i].getHeight() / 2;
					graphics.drawBitmap(iconBitmaps[0][i], x, y, null);
				}
			}

			// Only one panel is drawn, and dialog wins when both exist.
			if (dialog != null) {
				dialog.draw(graphics);
			} else if (secondDialog != null) {
				secondDialog.draw(graphics);
			}
			break;

		case 4:
		case 5:
			// Only the back button is drawn, over the black fill.
			drawBackButton(graphics);
			break;

		// Options screen
		case 6:
			graphics.drawBitmap(optionBitmaps[0], 0, 0, null);
			drawThreeIcons(graphics, optionBitmaps[1], optionBitmaps[3],
					optionBitmaps[TH.toggles[1] ? 4 : 5], optionRects[0]);
			drawThreeIcons(graphics, optionBitmaps[2], optionBitmaps[3],
					optionBitmaps[TH.toggles[2] ? 4 : 5], optionRects[1]);

			// The third button's label follows fullVersion, matching what its release does in
			// update.
			if (fullVersion) {
				drawTextButton(graphics, optionBitmaps[6], optionBitmaps[7],
						optionBitmaps[10], optionRects[2], selectedOption == 2);
			} else {
				drawTextButton(graphics, optionBitmaps[6], optionBitmaps[7],
						optionBitmaps[8], optionRects[2], selectedOption == 2);
			}
			drawTextButton(graphics, optionBitmaps[6], optionBitmaps[7],
					optionBitmaps[9], optionRects[3], selectedOption == 3);

			// While the reset panel is open, the back button is not drawn.
			if (secondDialog != null) {
				secondDialog.draw(graphics);
			} else {
				drawBackButton(graphics);
			}
			break;

		// Draw help screen
		case 7:
			graphics.drawBitmap(overlayBackground, 0, 0, null);

			x = helpArea.centerX() - textWidth / 2;
			y = helpArea.top;

			// The clip keeps the scrolled bitmap inside helpArea. restore removes the clip before
			// the back button is drawn.
			graphics.save(Canvas.CLIP_SAVE_FLAG);
			graphics.clipRect(helpArea);
			graphics.drawBitmap(helpText, x, y - scrollOffset, null);
			graphics.restore();

			drawBackButton(graphics);
			break;

		// Draw transition between title and menu
		case 9:
			graphics.drawBitmap(background, 0, 0, null);
			graphics.drawBitmap(logo, logoX, logoY, null);
			break;

		case 10:
			graphics.drawBitmap(overlayBackground, 0, 0, null);

			x = creditsArea.centerX() - textWidth / 2;
			y = creditsArea.top;

			graphics.save(Canvas.CLIP_SAVE_FLAG);
			graphics.clipRect(creditsArea);
			graphics.drawBitmap(creditText, x, y - scrollOffset, null);
			// Drawn at a fixed offset inside the same clip, so it scrolls with the credits text.
			graphics.drawBitmap(creditLogo, x + 100, y - scrollOffset + 2, null);
			graphics.restore();

			drawBackButton(graphics);
			break;
		}
	}

	/**
	 * Runs once per frame. After a call to enterState, each case breaks so that the fields of the
	 * old state are not read again that frame.
	 */
	public final void update() {
		float x, y;
		switch (state) {

		// Idle on splash screen until a touch is released, then play the transition
		case 0:
			resumeMusic();
			// The slide starts on release, not on the first touch.
			if (Input.isReleased()) {
				enterState(9);
			}
			break;

		// Idle on menu screen
		case 1:
			resumeMusic();
			// Handle presses
			if (Input.isHeld()) {
				x = Input.pointer.x;
				y = Input.pointer.y;

				if (dialog != null) {
					dialog.press(x, y);
				} else if (secondDialog == null) {
					// Get pressed button or icon
					for (int i = buttonRects.length - 1; i >= 0; i--) {
						if (buttonRects[i].contains(x, y)) {
							selectedButton = i;
							break;
						}
					}
				} else {
					secondDialog.press(x, y);
				}
			}

			// Handle releases
			if (Input.isReleased()) {
				x = Input.pointer.x;
				y = Input.pointer.y;
				selectedButton = -1;
				if (dialog != null) {
					byte cmd = dialog.hitButton(x, y);
					// Result 1 closes the panel. Result 2 stops the game thread, releases sound
					// and finishes the activity.
					if (cmd == 1) {
						dialog.recycle();
						dialog = null;
						TH.instance.sendHandlerMessage(4);
					} else if (cmd == 2) {
						TH.gameView.gameThread.setRunning(false);
						TH.soundManager.release();
						TH.instance.finish();
						TH.instance.sendHandlerMessage(4);
					}
				} else if (secondDialog != null) {
					byte cmd = secondDialog.hitButton(x, y);
					if (cmd == 2) {
						secondDialog.recycle();
						secondDialog = null;
						TH.instance.sendHandlerMessage(4);
					}
				} else {
					// Trigger menu action
					for (int i = buttonRects.length - 1; i >= 0; i--) {
						if (buttonRects[i].contains(x, y)) {
							handleMenuButton(menuButtonIds[i]);
							break;
						}
					}
				}
				// Ends the frame after a release, so the isPressed check below does not run in the
				// same update.
				break;
			}

			if (Input.isPressed()) {
				if (dialog == null && secondDialog == null) {
					// Opens the confirmation panel only when neither panel is already open.
					handleMenuButton(100);
				}
			}
			break;

		case 2:
			// States 2 and 3 handle no input and only stop the music every frame.
			pauseMusic();
			break;

		case 3:
			pauseMusic();
			break;

		case 4:
		case 5:
			resumeMusic();
			// Handle presses
			if (Input.isHeld()) {
				x = Input.pointer.x;
				y = Input.pointer.y;

				if (backButtonArea.contains(x, y)) {
					pressed = true;
				}
			}

			// Handle releases
			if (Input.isReleased()) {
				x = Input.pointer.x;
				y = Input.pointer.y;

				// Leaving recycles the panel bitmaps and the back button, then rebuilds the menu.
				if (backButtonArea.contains(x, y)) {
					// Return to menu screen
					DrawUtil.recycleBitmap(panelBackground);
					DrawUtil.recycleBitmap(onlineBanner);
					DrawUtil.recycleBitmap(overlayBackground);
					releaseBackButton();
					enterState(1);
				}
			}
			break;

		// Idle on options screen
		case 6:
			resumeMusic();
			if (Input.isPressed()) {
				if (secondDialog == null) {
					pressed = true;
				}
			}

			// A tap leaves options the same way the back button does, unless the reset panel is
			// open.
			if (Input.isTapped()) {
				if (secondDialog == null) {
					pressed = false;
					releaseOptionResources();

					// Return to game or menu
					if (fullVersion) {
						GameThread.setState(GameThread.STATE_INGAME);
						TH.instance.sendHandlerMessage(0);
					} else {
						enterState(1);
					}
					break;
				}
			}
			// Handle presses
			if (Input.isHeld()) {
				// Checked in order: panel, back button, then the four options. Only the first
				// match is highlighted.
				x = Input.pointer.x;
				y = Input.pointer.y;

				if (secondDialog != null) {
					secondDialog.press(x, y);
				} else if (backButtonArea.contains(x, y)) {
					pressed = true;
				} else if (optionRects[0].contains(x, y)) {
					selectedOption = 0;
				} else if (optionRects[1].contains(x, y)) {
					selectedOption = 1;
				} else if (optionRects[2].contains(x, y)) {
					selectedOption = 2;
				} else if (optionRects[3].contains(x, y)) {
					selectedOption = 3;
				}
			}

			// Handle releases
			if (Input.isReleased()) {
				x = Input.pointer.x;
				y = Input.pointer.y;

				if (secondDialog != null) {
					byte cmd = secondDialog.hitButton(x, y);
					// Result 1 only closes the panel. Result 2 closes it and calls
					// SaveManager.resetAccount.
					if (cmd == 1) {
						secondDialog.recycle();
						secondDialog = null;
						break;
					} else if (cmd == 2) {
						secondDialog.recycle();
						secondDialog = null;
						SaveManager.resetAccount();
						TH.instance.sendHandlerMessage(4);
					}
				} else {
					if (backButtonArea.contains(x, y)) {
						pressed = false;
						releaseOptionResources();

						// Return to game or menu
						if (fullVersion) {
							GameThread.setState(GameThread.STATE_INGAME);
							TH.instance.sendHandlerMessage(0);
						} else {
							enterState(1);
						}
						break;
					}

					if (optionRects[0].contains(x, y)) {
						// Turning music on starts it through resumeMusic. Turning it off stops
						// both players. The new setting is saved either way.
						TH.toggles[1] = !TH.toggles[1];
						if (TH.toggles[1]) {
							resumeMusic();
						} else {
							pauseMusic();
						}
						SaveManager.saveSettings();
					} else if (optionRects[1].contains(x, y)) {
						TH.toggles[2] = !TH.toggles[2];
						SaveManager.saveSettings();
					} else if (optionRects[2].contains(x, y)) {
						// The third option opens help when fullVersion is set, otherwise the panel
						// whose confirm resets the account. Option bitmaps are released before help
						// loads; leaving help re-enters state 6, which reloads them.
						selectedOption = -1;

						if (fullVersion) {
							releaseOptionResources();
							enterState(7);
						} else {
							secondDialog = new ButtonPanel();
							secondDialog.init(R.drawable.lite,
									R.drawable.ok, 0);
							TH.instance.sendHandlerMessage(0);
						}
					} else if (optionRects[3].contains(x, y)) {
						// Option bitmaps are freed here. Leaving credits calls enterState(6),
						// which reloads them.
						selectedOption = -1;
						releaseOptionResources();
						enterState(10);
					}
				}
			}
			break;

		// Help screen
		case 7:
			resumeMusic();
			if (Input.isPressed()) {
				pressed = true;
			}
			// Leaves through the same path as the back button: to options when fullVersion is set,
			// otherwise to the menu.
			if (Input.isTapped()) {
				pressed = false;
				DrawUtil.recycleBitmap(overlayBackground);
				DrawUtil.recycleBitmap(helpText);
				enterState(fullVersion ? 6 : 1);
				break;
			}

			if (Input.isHeld()) {
				x = Input.pointer.x;
				y = Input.pointer.y;

				if (backButtonArea.contains(x, y)) {
					pressed = true;
				}
			}
			// Handle releases
			if (Input.isReleased()) {
				x = Input.pointer.x;
				y = Input.pointer.y;
				if (backButtonArea.contains(x, y)) {
					// Return to options or menu screen
					pressed = false;
					DrawUtil.recycleBitmap(overlayBackground);
					DrawUtil.recycleBitmap(helpText);
					enterState(fullVersion ? 6 : 1);
					break;
				}
			}

			// Handle dragging to scroll the text
			if (Input.isDragging()) {
				// Dragging sets velocity to startPointer.y - previousPointer.y, but only when both
				// the start and current points lie inside the area and the text is taller than it.
				// For example, 300 - 260 = 40.
				if (helpArea.contains(Input.pointer.x, Input.pointer.y)
						&& helpArea.contains(Input.startPointer.x,
								Input.startPointer.y)) {
					if (textHeight > helpArea.height()) {
						scrollVelocity = Input.startPointer.y
								- Input.previousPointer.y;
					}
				}
			}

			// Scroll up the list (velocity > 0)
			if (scrollVelocity > 0) {
				// Set offset
				if (scrollOffset > 0 && scrollOffset - scrollVelocity > 0) {
					scrollOffset -= scrollVelocity;
				} else {
					scrollOffset = 0;
				}

				// Reduce velocity based on friction
				if (scrollVelocity > 40) {
					scrollVelocity = 40;
				} else if (scrollVelocity - 8 > 0) {
					scrollVelocity -= 8;
				} else {
					scrollVelocity = 0;
				}
			}

			// Scroll down the list (velocity < 0)
			else if (scrollVelocity < 0) {
				// Set offset
				if (scrollOffset + helpArea.height() - scrollVelocity - 50 < textHeight) {
					scrollOffset -= scrollVelocity;
				} else {
					scrollOffset = textHeight + 50 - helpArea.height();
				}

				// Reduce velocity based on friction
				if (scrollVelocity < -40) {
					scrollVelocity = -40;
				} else if (scrollVelocity + 8 < 0) {
					scrollVelocity += 8;
				} else {
					scrollVelocity = 0;
				}
			}

			break;

		case 8:
			// Only keeps the menu music going.
			resumeMusic();
			break;

		// Play transition
		case 9:
			resumeMusic();
			// Each coordinate moves 20 px toward 0 and is clamped there. From (160, 100), y
			// reaches 0 after 5 frames and x after 8, and then the menu is entered.
			if (logoX - 20 > 0) {
				logoX -= 20;
			} else {
				logoX = 0;
			}
			if (logoY - 20 > 0) {
				logoY -= 20;
			} else {
				logoY = 0;
			}

			// Go to menu screen
			if (logoX == 0 && logoY == 0) {
				enterState(1);
			}
			break;

		// Scrolls like help, using creditsArea, but always returns to options.
		case 10:
			resumeMusic();
			// Handle presses
			if (Input.isPressed()) {
				pressed = true;
			}
			if (Input.isTapped()) {
				pressed = false;
				overlayBackground.recycle();
				DrawUtil.recycleBitmap(creditText);
				DrawUtil.recycleBitmap(creditLogo);
				scrollOffset = 0;
				enterState(6);
				break;
			}

			if (Input.isHeld()) {
				x = Input.pointer.x;
				y = Input.pointer.y;

				if (backButtonArea.contains(x, y)) {
					pressed = true;
				}
			}
			// Handle releases
			if (Input.isReleased()) {
				x = Input.pointer.x;
				y = Input.pointer.y;
				if (backButtonArea.contains(x, y)) {
					// Return to options screen
					pressed = false;
					overlayBackground.recycle();
					DrawUtil.recycleBitmap(creditText);
					DrawUtil.recycleBitmap(creditLogo);
					scrollOffset = 0;
					enterState(6);
					break;
				}
			}

			// Handle dragging to scroll the text
			if (Input.isDragging()) {
				if (creditsArea.contains(Input.pointer.x, Input.pointer.y)
						&& creditsArea.contains(Input.startPointer.x,
								Input.startPointer.y)) {
					if (textHeight > creditsArea.height()) {
						scrollVelocity = Input.startPointer.y
								- Input.previousPointer.y;
					}
				}
			}

			// Scroll up the list (velocity > 0)
			if (scrollVelocity > 0) {
				// Set offset
				if (scrollOffset > 0 && scrollOffset - scrollVelocity > 0) {
					scrollOffset -= scrollVelocity;
				} else {
					scrollOffset = 0;
				}

				// Reduce velocity based on friction
				if (scrollVelocity > 40) {
					scrollVelocity = 40;
				} else if (scrollVelocity - 8 > 0) {
					scrollVelocity -= 8;
				} else {
					scrollVelocity = 0;
				}
			}

			// Scroll down the list (velocity < 0)
			else if (scrollVelocity < 0) {
				// Set offset
				if (scrollOffset + creditsArea.height() - scrollVelocity - 50 < textHeight) {
					scrollOffset -= scrollVelocity;
				} else {
					scrollOffset = textHeight + 50 - creditsArea.height();
				}

				// Reduce velocity based on friction
				if (scrollVelocity < -40) {
					scrollVelocity = -40;
				} else if (scrollVelocity + 8 < 0) {
					scrollVelocity += 8;
				} else {
					scrollVelocity = 0;
				}
			}
			break;
		}
	}
}
