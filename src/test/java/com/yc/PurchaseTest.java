package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import billing.Billing;

import com.obvator.W1.GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Purchases as the screens make them: the billing stand-in answers unpaid, so nothing is granted,
 * until the test itself sets it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * Billing's paid flag and Pk.GoldType are static, so they are reset after every test; left
	 * set, they would carry into the next test run in the same JVM.
	 */
	@After
	public void unpaid() {
		Billing.setPaidForTest(false);
		Pk.GoldType = 0;
	}

	/** UI_SMS's gold row: unpaid it grants nothing; paid it gives the gold and its flag. */
	@Test
	public void smsGoldIsGrantedOnlyWhenPaid() {
		GameFixture f = new GameFixture().newGame(1);
		Games game = f.game;
		game.getSetStatus(0, 15, true);
		short[] row = f.disp.Fin_getFrame(null, f.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 9, 38);
		// A tap packs x into the high 16 bits and y into the low 16, so a point at (400, 240)
		// becomes 400 << 16 | 240.
		int tap = row[0] << 16 | row[1];
		int money = game.player.nMoney;
		int sent = game.sendSmsNumber;

		f.frame(0, tap);

		assertEquals(money, game.player.nMoney);
		assertFalse(GameActivity.isPayForGold);
		assertEquals(sent, game.sendSmsNumber);

		// The unpaid tap left the row on screen, so the same tap is simply sent again once billing
		// answers paid.
		Billing.setPaidForTest(true);
		f.frame(0, tap);

		// One paid tap gives exactly 30000 gold and counts one more sent purchase.
		assertEquals(money + 30000, game.player.nMoney);
		assertTrue(GameActivity.isPayForGold);
		assertEquals(sent + 1, game.sendSmsNumber);
	}

	/** Stage 1 asks to buy the full game; it stays locked until the purchase is paid. */
	@Test
	public void stageOneOpensOnlyAfterAPaidPurchase() {
		GameFixture f = new GameFixture().newGame(1);
		Games game = f.game;
		game.getSetStatus(0, 17, true);
		game.ui.nGoodsSel = 1;
		int diamonds = game.player.nDiamonds;

		f.frame(53, 0);
		assertEquals(2, GameUI.nSelDetailed);
		f.frame(55, 0);
		f.frame(-7, 0);
		f.frame(53, 0);

		assertEquals(2, GameUI.nSelDetailed);
		assertFalse(GameActivity.isPayForGame);
		assertEquals(diamonds, game.player.nDiamonds);

		Billing.setPaidForTest(true);
		f.frame(55, 0);
		f.frame(-7, 0);
		f.frame(53, 0);

		assertEquals(1, GameUI.nSelDetailed);
		assertTrue(GameActivity.isPayForGame);
		assertEquals(diamonds + 100, game.player.nDiamonds);
	}

	/** With no revive left, the unpaid revive purchase lets the death go on (its money loss). */
	@Test
	public void unpaidReviveLetsTheDeathGoOn() {
		GameFixture f = new GameFixture().newGame(1);
		Games game = f.game;
		game.TollGate = 10;
		f.disp.revive = 0;
		game.player.nMoney = 1000;

		// With revive at 0 the unpaid revive ends the game; the money falls from 1000 to 900.
		game.player.destory();

		assertTrue(game.gameOver);
		assertEquals(900, game.player.nMoney);
		assertEquals(0, f.disp.revive);
	}

	/** The service's gold is paid money too: spending it is answered unpaid and buys no buff. */
	@Test
	public void pvpGoldSpendIsAnsweredUnpaid() {
		GameFixture f = new GameFixture().newGame(1);
		Games game = f.game;
		game.pk.checkPVPLogin(game, true, 0);
		game.pk.BuffStatus = new byte[game.pk.BuffMax];
		game.pk.SelectBuffID = 0;
		// GoldType stays 1 only for this test; unpaid() sets it back to 0.
		Pk.GoldType = 1;

		game.pk.checkPVPLogin(game, false, 2);

		assertFalse(Pk.isPVPLoading);
		// The toast text is compared exactly as the game shows it.
		assertEquals("加载失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, game.pk.BuffStatus[0]);
	}
}
