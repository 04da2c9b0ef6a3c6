/*
 * Wraps three MediaPlayers built once from raw resources: play checks the global mute flag, the
 * music or sound toggle for that player and a null player before restarting from zero, stop and
 * stopAll only pause, and release frees the players and nulls them so the null checks cover any
 * later call.
 */
package net.brironix.app.TempleSeeker.lite.core;

import android.content.Context;
import android.media.MediaPlayer;

import net.brironix.app.TempleSeeker.lite.R;
import net.brironix.app.TempleSeeker.lite.TH;

/**
 * Player 0 is the menu music, 1 the game music, 2 the sound of a find. Music follows
 * TH.toggles[1] and sounds TH.toggles[2].
 */
public final class Audio {
	public static boolean muted;
	public MediaPlayer[] players;

	public Audio(Context context) {
		int[] tracks = { R.raw.menu, R.raw.game, R.raw.find };
		players = new MediaPlayer[tracks.length];
		for (int i = tracks.length - 1; i >= 0; i--) {
			// MediaPlayer.create returns null when a player can't be made, and the null checks in
			// play and stop absorb that.
			players[i] = MediaPlayer.create(context, tracks[i]);
		}
	}

	/** Starts player i from its beginning. */
	public final void play(int i, boolean loop) {
		if (muted || !TH.toggles[i < 2 ? 1 : 2] || players[i] == null) {
			return;
		}
		players[i].setLooping(loop);
		players[i].seekTo(0);
		players[i].start();
	}

	public final void stop(int i) {
		if (players[i] != null && players[i].isPlaying()) {
			players[i].pause();
		}
	}

	public final void stopAll() {
		for (int i = players.length - 1; i >= 0; i--) {
			stop(i);
		}
	}

	/** Released players are dropped, so a second release or a later stopAll does nothing. */
	public final void release() {
		for (int i = players.length - 1; i >= 0; i--) {
			if (players[i] != null) {
				players[i].release();
				players[i] = null;
			}
		}
	}
}
