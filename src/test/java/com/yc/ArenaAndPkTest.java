package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pet-arena fight, and the PK button's nickname dialog and server wait in MainDisp's frame. */
@RunWith(RobolectricTestRunner.class)
public class ArenaAndPkTest {
	@After
	public void resetPk() {
		// Pk's statics outlive a test; they are reset so the next test starts with no dialog and
		// no wait.
		Pk.isChangeName = Pk.isChangeNameStatus = Pk.isPVPLoading = false;
		Pk.PvpPlayerName = "";
	}

	/** Confirming the first challenge of the arena (shop type 5) fights it out at once. */
	@Test
	public void arenaFightEndsWithAWinner() throws InterruptedException {
		GameFixture f = new GameFixture().newGame(0);
		// A pet 200 HP, attack 50, speed 0; a foe 100 HP, attack 30, speed 8: no dodge, defence or
		// critical on either side.
		UI_Shopping ui = arena(f, 200, 0, 0, "|0|100|30|0|8|0|0|0|4|100");
		fight(f);
		assertEquals(6, ui.nUIStatus);
		// More than twice as fast, the foe strikes twice a turn: 30 each, the pet 50.
		assertEquals(2, ui.BattleOver());
		int[] last = (int[]) f.game.nWord.lastElement();
		// Two turns: the pet's two 50s take the foe's 100; the foe's 2 × 30 per turn take 120 of
		// the pet's 200, leaving 80 and 0.
		assertEquals(80, last[1]);
		assertEquals(0, last[2]);
		assertEquals(16, f.game.nWord.size());
	}

	/**
	 * The pet as the game builds it (its row of the character table) wins the first challenge,
	 * which is paid for and rewarded, and loses a far stronger one.
	 */
	@Test
	public void builtPetWinsTheFirstChallengeAndLosesAStrongerOne() throws InterruptedException {
		GameFixture f = new GameFixture().newGame(1);
		Games game = f.game;
		int potions = game.ItemAmount(1, false, false);
		UI_Shopping ui = arenaList(f, 6000);
		GameUITest.Answers answers = new GameUITest.Answers(f.disp, 53, 53);
		fight(f);
		// Back skips the replay and settles the fight.
		game.run(-7, 0);
		// Only the challenge's cost is taken, and the reward adds potions.
		assertEquals(6000 - ui.StateCost[0], game.player.nMoney);
		assertTrue(game.ItemAmount(1, false, false) > potions);

		// the fourth challenge, far above the pet
		ui.nGoodsSel = 3;
		fight(f);
		game.run(-7, 0);
		answers.finish(2);
		assertTrue(answers.texts.get(0).startsWith("挑战成功，获得"));
		assertEquals("挑战失败，请继续努力", answers.texts.get(1));
		// The lost challenge is paid for as well.
		assertEquals(6000 - ui.StateCost[0] - ui.StateCost[3], game.player.nMoney);
	}

	/** The arena list answers taps where it draws: a row selects, a second tap starts it, 关闭 leaves. */
	@Test
	public void arenaListTakesTapsOnItsRowsAndClose() {
		GameFixture f = new GameFixture().newGame(1);
		Games game = f.game;
		UI_Shopping ui = arenaList(f, 10000);
		short[] np = f.disp.Fin_getFrame(null, f.disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, GameUI.nDrawClass, 2);
		// the fifth row as drawUI's case 5 draws it
		int row = np[0] + 100 << 16 | np[1] + 21 + 4 * 25 + 12;
		f.frame(0, row);
		assertEquals(4, ui.nGoodsSel);
		// The first tap only selects; status 5 is still the list.
		assertEquals(5, ui.nUIStatus);
		f.frame(0, row);
		assertEquals(6, ui.nUIStatus);
		// The second tap starts the fight and takes its cost.
		assertEquals(10000 - ui.StateCost[4], game.player.nMoney);
		np = f.disp.Fin_getFrame(null, f.disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, GameUI.nDrawClass, 1);
		// The close point is 35 px left of part 1's x, at y 35.
		int close = np[0] - 35 << 16 | 35;
		GameUITest.Answers answers = new GameUITest.Answers(f.disp, 53);
		// 关闭 skips the replay to its result, then leaves the list
		f.frame(0, close);
		assertEquals(5, ui.nUIStatus);
		f.frame(0, close);
		answers.finish(1);
		assertEquals("挑战失败，请继续努力", answers.texts.get(0));
		assertFalse(game.inUI);
	}

	/** The first key after the replay has played out settles the fight and starts no other. */
	@Test
	public void keyAfterTheReplaySettlesTheFightOnly() throws InterruptedException {
		GameFixture f = new GameFixture().newGame(1);
		Games game = f.game;
		UI_Shopping ui = arenaList(f, 10000);
		fight(f);
		int paid = game.player.nMoney, lines = game.nWord.size();
		// the replay runs to its last line
		for (int i = 1; i < lines; i += 2) {
			((int[]) game.nWord.elementAt(i))[0] += 100000;
		}
		f.frame(0, 0);
		GameUITest.Answers answers = new GameUITest.Answers(f.disp, 53);
		f.frame(53, 0);
		answers.finish(1);
		assertEquals(5, ui.nUIStatus);
		// The money and the line count are unchanged, so no second fight ran.
		assertEquals(paid, game.player.nMoney);
		assertEquals(lines, game.nWord.size());
	}

	/** Dodge (100 never hit), defence (a percentage stopped) and critical (double) as in play. */
	@Test
	public void arenaBlowsDodgeDefenceAndCritical() throws InterruptedException {
		GameFixture f = new GameFixture().newGame(0);
		// Dodge 100 and critical 100 for the pet, defence 50 for the foe, and a pet of only 10 HP.
		UI_Shopping ui = arena(f, 10, 100, 100, "|0|100|30|50|8|0|0|0|4|100");
		fight(f);
		// Both of the foe's blows miss, then the pet's 50 is halved by defence and doubled.
		assertEquals("宠物闪避了攻击", f.game.nWord.elementAt(0));
		// 50 halved to 25 by the foe's defence of 50, then doubled to 50 by the critical.
		assertEquals(50, ((int[]) f.game.nWord.elementAt(5))[2]);
		assertEquals(2, ui.BattleOver());
		// Every blow misses the pet, so it keeps all of its 10 HP.
		assertEquals(10, ((int[]) f.game.nWord.lastElement())[1]);
	}

	/** The PK button without a nickname opens the nickname dialog; confirming a name sets it for PVP. */
	@Test
	public void pkButtonAsksForANickname() {
		GameFixture f = new GameFixture().newGame(0);
		f.disp.PKOpen = true;
		// A frame as MainDisp's loop runs it (updateWorld places the touch controls).
		f.frame(0, 0);
		f.disp.updateWorld();
		short[] np = f.disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, 0, 15, f.disp.isAuto_Screen);
		touch(f, MotionEvent.ACTION_DOWN, np[0], np[1]);
		// A frame between down and up, so the press is seen before the release.
		f.disp.updateKeyStates();
		touch(f, MotionEvent.ACTION_UP, np[0], np[1]);
		assertTrue(Pk.isChangeNameStatus);
		// The dialog is painted over the play screen.
		int x = (f.disp.rect_TISHI[0] + f.disp.rect_TISHI[2]) / 2, y = f.disp.rect_TISHI[1] + 2;
		int shown = f.pixel(x, y);
		// With the flag off, the same pixel differs, so it was the dialog that showed there.
		Pk.isChangeNameStatus = false;
		assertNotEquals(shown, f.pixel(x, y));
		Pk.isChangeNameStatus = true;
		// Typed through the game view's input connection (an input method may commit styled
		// text), confirmed with the left soft key.
		Pk.PvpPlayerName = "";
		f.activity.findViewById(com.obvator.W1.R.id.gameview).onCreateInputConnection(new EditorInfo())
				.commitText(new SpannableString("Hero"), 1);
		f.disp.keyPressed(MainDisp.KEY_SOFTKEY1);
		f.disp.updateKeyStates();
		assertFalse(Pk.isChangeNameStatus);
		assertTrue(Pk.isChangeName);
		assertEquals("Hero", com.obvator.W1.GameActivity.getInstance().UserName);
	}

	/** While the game server is awaited no game frame runs, and each wait gives up after 500. */
	@Test
	public void pvpWaitHoldsTheGameUntilItTimesOut() {
		GameFixture f = new GameFixture().newGame(0);
		// A wait answered after 300 frames, then the PVP login, answered at once.
		Pk.isPVPLoading = true;
		// 300 frames stay under the 500 limit, so this wait does not time out.
		for (int i = 0; i < 300; i++) {
			f.disp.updateKeyStates();
		}
		Pk.isPVPLoading = false;
		assertTrue(f.game.pk.checkPVPLogin(f.game, false, 0));
		assertFalse(Pk.isPVPLoading);
		int play = f.pixel(400, 240);
		Pk.isPVPLoading = true;
		assertNotEquals(play, f.pixel(400, 240));
		int played = f.game.StageClearTime;
		// StageClearTime is unchanged after 501 frames, so no game frame ran; the wait still
		// holds, and the next frame gives it up.
		for (int i = 0; i < 501; i++) {
			f.disp.updateKeyStates();
		}
		assertEquals(played, f.game.StageClearTime);
		assertTrue(Pk.isPVPLoading);
		f.disp.updateKeyStates();
		assertFalse(Pk.isPVPLoading);
	}

	/** Opens the arena's challenge list (shop type 5) with money gold. */
	private static UI_Shopping arenaList(GameFixture f, int money) {
		f.game.player.nMoney = money;
		f.game.shoppingType = 5;
		f.game.getSetStatus(0, 13, true);
		return (UI_Shopping) f.game.ui;
	}

	/** Opens the arena's challenge list with its first line set to line (after the name), free. */
	private static UI_Shopping arena(GameFixture f, int hp, int dodge, int critical, String line) {
		XObj pet = f.game.pet;
		pet.nIntData[1] = hp;
		// Both 50, for the pet's attack of 50 that the tests rely on.
		pet.nShortData[10] = pet.nShortData[11] = 50;
		pet.nEspecial[1] = (short) dodge;
		pet.nEspecial[0] = (short) critical;
		// none of the pet row's speed (and dodge), defence or critical
		pet.nShortData[8] = pet.nShortData[12] = 0;
		pet.Critical = 0;
		f.game.shoppingType = 5;
		f.game.getSetStatus(0, 13, true);
		UI_Shopping ui = (UI_Shopping) f.game.ui;
		// The challenge line is a name followed by '|' fields.
		ui.JJC[0] = "test" + line;
		// Cost 0, so the fight is free.
		ui.StateCost[0] = 0;
		ui.nGoodsSel = 0;
		return ui;
	}

	/** Confirms the challenge; the whole fight runs then, and it must end. */
	private static void fight(final GameFixture f) throws InterruptedException {
		// On its own daemon thread, so a fight that never ends fails after 60 s and does not keep
		// the JVM alive.
		Thread fight = new Thread(() -> f.game.run(53, 0));
		fight.setDaemon(true);
		fight.start();
		fight.join(60000);
		assertFalse("the fight never ends", fight.isAlive());
	}

	private static void touch(GameFixture f, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		f.thread.onTouchEventMorePoint(event);
		event.recycle();
	}
}
