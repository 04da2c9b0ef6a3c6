/*
 * Hands touches and the Back and Menu keys from the UI thread to the game thread. The touch
 * methods record pending state under a lock, update copies it into per-frame flags and clears the
 * one-shot ones, and the getters read those flags for the rest of the frame. Key bits travel
 * through volatile fields that update reads and then zeroes.
 */
package net.brironix.app.TempleSeeker.lite.core;

import android.graphics.PointF;
import android.view.KeyEvent;

import net.brironix.app.TempleSeeker.lite.TH;

/**
 * Touches and keys arrive on the UI thread and are taken once a frame by update on the game
 * thread, so a release or a key shows for exactly one frame. Points are in play-area
 * coordinates: x less TH.offsetX.
 */
public final class Input {
	public static final int KEY_BACK = 1;
	public static final int KEY_MENU = 2;

	public static final PointF pointer = new PointF();
	public static final PointF startPointer = new PointF();
	public static final PointF previousPointer = new PointF();

	/** Written by TH on the UI thread, taken by update. */
	public static volatile int keyPressed, keyReleased, keysDown;

	private static final Object lock = new Object();
	// What arrived since the last update.
	private static float lastX, lastY, downX, downY;
	private static boolean down, wentDown, wentUp, moved;
	// What this frame shows.
	private static boolean held, released, dragging, pressed, tapped;

	public static void touchDown(float x, float y) {
		synchronized (lock) {
			downX = lastX = x - TH.offsetX;
			downY = lastY = y;
			down = wentDown = true;
			moved = false;
		}
	}

	public static void touchMove(float x, float y) {
		synchronized (lock) {
			lastX = x - TH.offsetX;
			lastY = y;
			// A move counts toward a drag only while a press is down, so moves after touchUp leave
			// moved false.
			moved = down;
		}
	}

	public static void touchUp(float x, float y) {
		synchronized (lock) {
			lastX = x - TH.offsetX;
			lastY = y;
			down = false;
			wentUp = true;
		}
	}

	public static void update() {
		synchronized (lock) {
			previousPointer.set(pointer);
			pointer.set(lastX, lastY);
			if (wentDown) {
				// Only a new press moves the start point, so during a drag startPointer keeps
				// where the touch began, as RulesTest checks with x 33.
				startPointer.set(downX, downY);
			}
			held = down;
			released = wentUp;
			dragging = down && moved;
			// Clearing the one-shot flags here is what limits a press or a release to the single
			// frame that first sees it.
			wentDown = wentUp = false;
		}
		pressed = keyPressed != 0;
		tapped = keyReleased != 0;
		keyPressed = 0;
		keyReleased = 0;
	}

	public static boolean isHeld() {
		return held;
	}

	public static boolean isReleased() {
		return released;
	}

	public static boolean isDragging() {
		return dragging;
	}

	public static boolean isPressed() {
		return pressed;
	}

	public static boolean isTapped() {
		return tapped;
	}

	public static int toKeyBit(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return KEY_BACK;
		case KeyEvent.KEYCODE_MENU:
			return KEY_MENU;
		}
		return 0;
	}

	public static void clear() {
		synchronized (lock) {
			down = wentDown = wentUp = moved = false;
			held = released = dragging = pressed = tapped = false;
			keyPressed = keyReleased = keysDown = 0;
		}
	}
}
