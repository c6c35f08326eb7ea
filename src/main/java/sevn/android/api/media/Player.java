package sevn.android.api.media;

import android.media.MediaPlayer;

/**
 * A J2ME-style player over the MediaPlayer that Manager.createPlayer made. That MediaPlayer is
 * null when the sound could not be created; such a player goes through the same calls, plays
 * nothing and never reports STARTED.
 */
public class Player {
	/** J2ME's state numbers, as getState returns them (MainDisp reads 400 as STARTED). */
	private static final int CLOSED = 0;
	private static final int UNREALIZED = 100;
	private static final int REALIZED = 200;
	private static final int PREFETCHED = 300;
	private static final int STARTED = 400;

	private MediaPlayer mPlayer;
	/** Written by the game thread and by the completion callback on the main thread. */
	private volatile int mState = UNREALIZED;
	/** Plays per start; -1 loops until stopped. */
	private int mLoopCount = 1;
	private int mLoopsLeft;

	public Player(MediaPlayer mp) {
		mPlayer = mp;
		if (mp != null) {
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					// A count above one plays the sound again from its start until the count is used.
					if (--mLoopsLeft > 0) {
						player.start();
					} else {
						mState = PREFETCHED;
					}
				}
			});
		}
	}

	public int getState() {
		return mState;
	}

	public void realize() {
		if (mState == UNREALIZED) {
			mState = REALIZED;
		}
	}

	public void setLoopCount(int count) {
		mLoopCount = count;
	}

	public void start() {
		if (mPlayer == null) {
			// Nothing to play (or closed): the player is at once where a finished sound leaves it.
			if (mState != CLOSED) {
				mState = PREFETCHED;
			}
			return;
		}
		// A second start while playing neither restarts the sound nor resets its count.
		if (mState == STARTED) {
			return;
		}
		// Every start resets the plays left. A count of 3 that is stopped during its second play
		// plays three more times after the next start.
		mLoopsLeft = mLoopCount;
		mPlayer.setLooping(mLoopCount == -1);
		// This is set before the MediaPlayer starts, so a completion that arrives at once on the
		// main thread is not overwritten with STARTED.
		mState = STARTED;
		mPlayer.start();
	}

	/** Pauses where the sound is; start goes on from there. */
	public void stop() {
		if (mState == STARTED) {
			if (mPlayer != null) {
				mPlayer.pause();
			}
			mState = PREFETCHED;
		}
	}

	public void deallocate() {
		// A closed or unrealized player keeps its state.
		stop();
		if (mState == PREFETCHED) {
			mState = REALIZED;
		}
	}

	public void close() {
		if (mPlayer != null) {
			mPlayer.release();
			// Once mPlayer is null, start returns early and the player stays CLOSED.
			mPlayer = null;
		}
		mState = CLOSED;
	}
}
