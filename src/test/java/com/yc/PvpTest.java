package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obvator.W1.GameActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The online PVP service as the game reaches it: the sign-in at start, the PK button's
 * Pk.checkPVPLogin and the answers that come back through GTWGame.listen to Pk.listen.
 */
@RunWith(RobolectricTestRunner.class)
public class PvpTest {
	/** The PK button signs in, uploads the player and opens the PVP screen on the list that comes back. */
	@Test
	public void pkButtonUploadsThePlayerAndListsThem() {
		GameFixture f = new GameFixture().newGame(1);
		GameActivity activity = GameActivity.getInstance();
		assertTrue(activity.isLogin);
		assertFalse(activity.UserId.equals(""));
		assertEquals(Pk.PvpPlayerName, activity.UserName);

		// checkPVPLogin returns true once the sign-in and upload have gone through.
		assertTrue(f.game.pk.checkPVPLogin(f.game, true, 0));

		assertFalse(Pk.isPVPLoading);
		assertEquals(14, f.game.getSetStatus(0, 0, false));
		assertTrue(f.game.ui instanceof UI_Pk);
		// Columns of a list row: 0 the list id, 1 the name, 2 the level from nShortData[25], 3 the
		// user id, 4 the value asserted below.
		String[] own = Pk.PVP_TOP_LIST[ownRow()];
		assertEquals("" + Pk.PVP_TOP_LIST_ID, own[0]);
		assertEquals(activity.UserName, own[1]);
		assertEquals("" + f.game.player.nShortData[25], own[2]);
		assertEquals(activity.UserId, own[3]);
		assertEquals("1", own[4]);
		assertTrue(f.game.pk.TIAOZHAN_NUM > 0);
		// the service's other players are listed above the newcomer
		assertTrue(Pk.PVP_TOP_LIST.length > 1);
		// A row above the player's own must exist, because the next test challenges ownRow() - 1.
		assertTrue(ownRow() > 0);
	}

	/**
	 * Tapping the player ranked right above on the PVP screen fetches their property and starts
	 * the fight in the arena; the won fight's result is uploaded, answered as a win and saved, and
	 * the player takes the beaten player's place.
	 */
	@Test
	public void challengeFromTheListFightsThatPlayerAndAWinMovesUp() {
		final GameFixture f = new GameFixture().newGame(1);
		Games game = f.game;
		game.pk.checkPVPLogin(game, true, 0);
		int challenges = game.pk.TIAOZHAN_NUM;
		int row = ownRow() - 1;
		String[] listed = Pk.PVP_TOP_LIST[row];
		// the row's challenge mark, in the PVP screen's layout (8)
		final short[] p = f.disp.Fin_getFrame(null, f.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				8, row + 4);

		// The tap runs under answerDialogs because the service's answers show Dialogs that block
		// until a key comes.
		answerDialogs(f, new Runnable() {
			public void run() {
				f.frame(0, p[0] << 16 | p[1]);
			}
		});

		assertFalse(Pk.isPVPLoading);
		assertEquals(listed[1], Pk.PvpMonsterName);
		assertEquals(Integer.parseInt(listed[2]), game.pk.PVPdata[Pk.PlayerLevel]);
		assertEquals(Integer.parseInt(listed[4]), game.pk.PVPdata[Pk.Occupation]);
		assertTrue(game.player.isPVPStatus);
		assertEquals(112, game.disp.nMap);
		XObj foe = null;
		for (int i = 0; i < game.npcs.size(); i++) {
			XObj o = (XObj) game.npcs.elementAt(i);
			// The foe is the NPC whose nByteData[8] is 2; if several match, the last one wins.
			if (o.nByteData[8] == 2) foe = o;
		}
		assertNotNull(foe);

		// the foe's death has played out
		foe.nByteData[10] = XObj.NPC_DEATH;
		foe.nByteData[7] = -1;
		int money = game.player.nMoney;
		answerDialogs(f, new Runnable() {
			public void run() {
				f.frame(0, 0);
			}
		});

		assertTrue(game.isWin);
		assertEquals("挑战成功", ShadowToast.getTextOfLatestToast());
		// The reward is 20 money per level of the foe, so a level 5 foe pays 100.
		assertEquals(money + game.pk.PVPdata[Pk.PlayerLevel] * 20, game.player.nMoney);
		assertEquals(4, game.disp.nMap);
		// Signing in again reloads the list, which shows the saved win: one challenge used and the
		// beaten player's id now the player's own.
		game.pk.checkPVPLogin(game, true, 0);
		assertEquals(challenges - 1, game.pk.TIAOZHAN_NUM);
		assertEquals(listed[0], "" + Pk.PVP_TOP_LIST_ID);
	}

	/** The row of Pk.PVP_TOP_LIST that holds the signed-in player (the only account here). */
	private static int ownRow() {
		for (int i = 0; i < Pk.PVP_TOP_LIST.length; i++) {
			if (Pk.PVP_TOP_LIST[i][3].equals(GameActivity.getInstance().UserId)) return i;
		}
		throw new AssertionError("the player is not in the PVP list");
	}

	/** Runs action, answering OK to every Dialog it shows (Dialog waits for a key). */
	private static void answerDialogs(GameFixture f, Runnable action) {
		final MainDisp disp = f.disp;
		final AtomicBoolean done = new AtomicBoolean();
		// Polls every 5 ms and sends key -6 whenever a Dialog has text on screen.
		Thread keys = new Thread() {
			public void run() {
				while (!done.get()) {
					if (Dialog.strInfo != null) disp.keyPressed(-6);
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		// As a daemon it can never keep the JVM alive if it is still running.
		keys.setDaemon(true);
		keys.start();
		try {
			action.run();
		} finally {
			// The stop flag is set in finally, so the key thread ends even when the action throws.
			done.set(true);
		}
		// Drops any key still held so it does not reach the next frame.
		disp.clearKey();
	}
}
