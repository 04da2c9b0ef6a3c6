/*
 * Runs the game loop on its own thread. Each pass polls input, locks the surface canvas, and
 * updates and draws either the menu or the game scene according to the shared static state. It
 * then masks the sides outside the centred play area, posts the frame and waits out the rest of a
 * 50 ms slot. The state is static and changed through setState, which the view's constructor and
 * this loop's error handler both call. The loop runs until setRunning(false), after which it stops
 * all sounds.
 */
package net.brironix.app.TempleSeeker.lite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;

import net.brironix.app.TempleSeeker.lite.core.Input;
import net.brironix.app.TempleSeeker.lite.menu.MenuScreen;
import net.brironix.app.TempleSeeker.lite.sprite.DrawUtil;
import net.brironix.app.TempleSeeker.lite.sprite.GameScene;

public final class GameThread extends Thread {
	public static final int STATE_MENU = 1;
	public static final int STATE_INGAME = 2;
	public static int frameCount = 0;
	public static boolean showBackground = true;

	private static int state, lastState;

	/**
	 * Entering the in-game state starts the scene only while MenuScreen.fullVersion is false, then
	 * sets it, so later entries do not call start again. lastState, which the loop reads, always
	 * ends equal to the new state.
	 */
	public static void setState(int state) {
		GameThread.state = state;
		switch (state) {
		case STATE_MENU:

			MenuScreen.getInstance().enterState(TH.MENU_TOUCH);
			break;

		case STATE_INGAME:
			Log.d("onStateChange", "inGame=" + MenuScreen.fullVersion);
			if (!MenuScreen.fullVersion) {
				MenuScreen.fullVersion = true;
				GameScene.getInstance().start();
			}
			break;
		}
		lastState = GameThread.state;
	}

	private SurfaceHolder holder;

	public GameThread(SurfaceHolder holder) {
		this.holder = holder;
	}

	/**
	 * Volatile so that a change made from the UI thread is seen at the loop's next check.
	 */
	private volatile boolean running;

	public final void setRunning(boolean doRun) {
		running = doRun;
	}

	/**
	 * The frame period: 50 ms allows at most 20 frames per second.
	 */
	public static final short FRAME_PERIOD = 50;// in milliseconds

	private static long frameInterval;
	private static boolean recycleBitmaps;
	private static Bitmap bgLeft, bgRight;
	private static Paint paint;

	public final void run() {
		try {
			bgLeft = DrawUtil.loadResource(R.drawable.bg_left);
			bgRight = DrawUtil.loadResource(R.drawable.bg_right);
			paint = new Paint();

			while (running) {
				long timer = System.currentTimeMillis();

				recycleBitmaps = false;
				frameInterval = FRAME_PERIOD;

				Input.update();
				Canvas c = null;
				try {
					c = holder.lockCanvas(null);

					synchronized (holder) {
						try {
							c.drawColor(Color.BLACK);

							switch (lastState) {
							case STATE_MENU:
								MenuScreen.getInstance().update();
								break;
							case STATE_INGAME:
								GameScene.getInstance().update();
								break;
							}

							// Shifts the origin so the scaled play area is centred; with offsetX
							// 40, a point drawn at x 0 lands at pixel 40. Updating happens before
							// this shift, so only drawing is affected.
							c.translate(TH.offsetX, 0);

							switch (lastState) {
							case STATE_MENU:
								MenuScreen.getInstance().render(c);
								break;
							case STATE_INGAME:
								GameScene.getInstance().draw(c);
								break;
							}

							paint.setColor(0xFF000000);
							// Black bars reach 10 pixels past each margin. The background bitmaps
							// are drawn over them, the left one ending at x 0 and the right one
							// starting at scaledWidth.
							c.drawRect(-TH.offsetX - 10, 0, 0,
									ScreenMetrics.scaledHeight, paint);
							c.drawRect(ScreenMetrics.scaledWidth, 0,
									ScreenMetrics.scaledWidth + TH.offsetX
											+ 10,
									ScreenMetrics.scaledHeight, paint);

							if (showBackground) {
								c.drawBitmap(bgLeft, -bgLeft.getWidth(), 0, null);
								c.drawBitmap(bgRight, ScreenMetrics.scaledWidth, 0, null);
							}

							c.translate(-TH.offsetX, 0);
						} catch (Exception e) {
							e.printStackTrace();
							// A failure while updating or drawing sends the game back to the menu
							// instead of ending the thread.
							setState(STATE_MENU);
						}
					}
				} finally {
					// do this in a finally so that if an exception is thrown
					// during the above, we don't leave the Surface in an
					// inconsistent state
					if (c != null)
						holder.unlockCanvasAndPost(c);
				}

				frameCount++;

				if (recycleBitmaps) {
					GameScene.getInstance().release();
					if (bgLeft != null && bgRight != null) {
						bgLeft.recycle();
						bgRight.recycle();
					}
				}

				// Yields until 50 ms have passed since the frame began: a 30 ms frame waits about
				// 20 ms, while a 70 ms frame leaves after one yield. The second test ends the wait
				// if the clock goes backwards.
				do {
					Thread.yield();
				} while (System.currentTimeMillis() < timer + frameInterval
						&& System.currentTimeMillis() >= timer);
			}

			TH.soundManager.stopAll();
		} catch (Throwable e) {
			throw e;
		}
	}
}
