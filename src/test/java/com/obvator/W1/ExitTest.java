package com.obvator.W1;

import static org.junit.Assert.assertFalse;

import com.yc.GameFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GameActivity.exit ends MainDisp's loop. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
	/** Even while paused (the loop then only spins), exit ends the game's thread. */
	@Test
	public void exitStopsThePausedLoop() throws Exception {
		GameFixture f = new GameFixture();
		((GameView) f.activity.findViewById(R.id.gameview)).thread = f.thread;
		f.thread.logic();
		try {
			// The logo counts nTimer down to 0; the main loop counts it up again.
			boolean logoDone = false;
			// Waits up to about 30 s (3000 × 10 ms) until the logo is over and the main loop has
			// counted past 3, so the pause lands on the main loop.
			for (int i = 0; i < 3000 && !(logoDone && f.disp.nTimer > 3); i++) {
				logoDone |= f.disp.nTimer == 0;
				Thread.sleep(10);
			}
			f.thread.pause();
			f.activity.exit();
			f.thread.thread.join(5000);
			assertFalse(f.thread.thread.isAlive());
		} finally {
			// Runs even if the assertion fails, so no loop keeps running and no paused flag is
			// left for later tests.
			f.disp.bStopThread = true;
			GameThread.isPaused = false;
		}
	}
}
