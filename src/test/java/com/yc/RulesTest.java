package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Games' rules on a warrior just started in town: combat values, titles, goods counts, toasts, drops, reach. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private GameFixture fx;
	private Games game;
	private XPlayer player;

	@Before
	public void setUp() {
		fx = new GameFixture().newGame(1);
		game = fx.game;
		player = game.player;
	}

	/** At level 1 attack and defence are the warrior's table row plus its starting weapon's. */
	@Test
	public void attackAndDefenceComeFromTheCharacterAndWeaponRows() {
		// nShortData[15] holds the weapon id counted from 1, while table rows count from 0: id 3
		// is row 2.
		int weapon = player.nShortData[15] - 1;
		assertEquals(chr(14), weapon + 1);
		// The starting weapon's mask (column 2) is strength only, its value in column 3.
		assertEquals(0x04, furn(weapon, 2));
		// Strength is the character's base (column 4) plus the weapon's bonus.
		int str = chr(4) + furn(weapon, 3);
		// Minimum attack (column 8) and the weapon's attack (6), two attack per strength.
		assertEquals(chr(8) + furn(weapon, 6) + 2 * str, game.CalculationFormula(Const.cf_atk, player));
		assertEquals(chr(10) + furn(weapon, 7), game.CalculationFormula(Const.cf_def, player));
		assertEquals(chr(27), game.CalculationFormula(Const.cf_cri, player));
	}

	/** A level's strength and the class's own attack talent raise attack; another class's talent does not. */
	@Test
	public void attackRisesWithLevelAndTheClassAttackTalent() {
		int atk = game.CalculationFormula(Const.cf_atk, player);
		int str = player.nShortData[7];
		levelUp();
		assertTrue(player.nShortData[7] > str);
		// Only the strength gained changes attack, at 2 per point.
		assertEquals(atk + 2 * (player.nShortData[7] - str), game.CalculationFormula(Const.cf_atk, player));

		atk = game.CalculationFormula(Const.cf_atk, player);
		// Talent slots 21 + class * 6: the mage's attack talent is 33, the warrior's 27.
		player.nSkill[33][1] = 4;
		// A talent of another class leaves the warrior's attack unchanged.
		assertEquals(atk, game.CalculationFormula(Const.cf_atk, player));
		player.nSkill[27][1] = 4;
		// A talent adds its value as a percent, with integer division: 155 at 10% gives 170, not
		// 170.5.
		assertEquals(atk * (100 + game.getTalentValue(27, 4, 0)) / 100, game.CalculationFormula(Const.cf_atk, player));
		assertTrue(game.CalculationFormula(Const.cf_atk, player) > atk);
	}

	/** Titles come when their condition holds and not before, once each, with ten points and the banner. */
	@Test
	public void titleIsGrantedWhenItsConditionHoldsAndOnlyOnce() {
		int points = game.TitlePoint;
		// An event title is earned by the call itself; without bShow no banner.
		assertTrue(game.CheckTitleLevel(20, false));
		assertFalse(game.showTitle);

		while (player.nShortData[25] < 9) {
			levelUp();
		}
		// At level 9 the level-10 title is not earned yet, so nothing is granted.
		assertFalse(game.CheckTitleLevel(10, true));
		assertEquals(0, game.nTitle[10]);
		levelUp();
		assertEquals(1, game.nTitle[10]);
		assertTrue(game.showTitle);
		assertEquals(10, game.showTitleName);
		assertFalse(game.CheckTitleLevel(10, true));
		// Two titles are granted, title 20 and title 10, at ten points each.
		assertEquals(points + 20, game.TitlePoint);

		// Title 5: 5000 gold, checked on every gain.
		player.addObj(4999 - player.nMoney, 4, 0, false);
		assertEquals(0, game.nTitle[5]);
		player.addObj(1, 4, 0, false);
		assertEquals(1, game.nTitle[5]);
	}

	/** Stacks count by their row and stop at 999; equipment counts the pieces in the bag, not the worn one. */
	@Test
	public void itemAmountCountsStacksAndBagPieces() {
		// A new game carries ten HP potions (row 1).
		assertEquals(10, game.ItemAmount(1, false, false));
		player.addObj(1, 6, 5, false);
		assertEquals(15, game.ItemAmount(1, false, false));
		// 15 + 990 = 1005, which is capped at 999.
		player.addObj(1, 6, 990, false);
		assertEquals(999, game.ItemAmount(1, false, false));

		// Items sit after the potions, at nGoodsOffset.
		player.addObj(0, 5, 3, false);
		assertEquals(3, game.ItemAmount(player.nGoodsOffset, false, false));

		int weapon = player.nShortData[15] - 1;
		// The worn weapon is not counted: the bag holds none.
		assertEquals(0, game.ItemAmount(weapon, true, true));
		player.addObj(weapon, 0, 1, false);
		player.addObj(weapon, 0, 1, false);
		assertEquals(2, game.ItemAmount(weapon, true, true));
	}

	/** A toast held on a key queues once; toasts rise in play and the first goes after one line. */
	@Test
	public void toastsQueueOnceAndScrollAway() {
		player.nGoodsWord.removeAllElements();
		game.addWord2("A");
		game.addWord2("A");
		game.addWord2("B");
		// Each queued toast takes two entries: "A" once and "B" give four.
		assertEquals(4, player.nGoodsWord.size());
		// The loop is bounded at three line heights plus three frames and stops as soon as the
		// first toast is gone.
		for (int i = 0; i < 3 * fx.disp.nLineH + 3 && player.nGoodsWord.size() > 2; i++) {
			fx.frame(0, 0);
		}
		assertEquals(2, player.nGoodsWord.size());
		assertEquals("B", player.nGoodsWord.elementAt(0));
	}

	/** With the treasure talent at its top level, a foe whose six drop slots all fall leaves six drops. */
	@Test
	public void topTreasureTalentLetsAllSixDropsFall() {
		XObj foe = (XObj) game.npcs.elementAt(0);
		// slot type 6 always falls
		for (int i = 0; i < 6; i++) {
			// The six drop slots are nByteData[49] to [54].
			foe.nByteData[49 + i] = 6;
		}
		player.nSkill[40][1] = 4;
		int drops = game.gamesData.downGoods.size();
		game.gamesData.ObjDownGoods(foe);
		assertEquals(drops + 6, game.gamesData.downGoods.size());
	}

	/** A reach in front counts a target on the side faced only; the strip across counts both sides. */
	@Test
	public void reachInFrontCountsTheFacedSideOnly() {
		XObj foe = (XObj) game.npcs.elementAt(0);
		// the player 30 pixels above the foe, then 30 to its left
		foe.nShortData[0] = player.nShortData[0];
		// Foe below the player: only facing 2 counts it; then the foe to the right: only facing 3
		// does, and reach mode 2 counts it either way.
		foe.nShortData[1] = (short) (player.nShortData[1] + 30);
		foe.nByteData[9] = 2;
		assertTrue(foe.isOnRange(player, 1, 1));
		foe.nByteData[9] = 0;
		assertFalse(foe.isOnRange(player, 1, 1));
		foe.nShortData[0] = (short) (player.nShortData[0] + 30);
		foe.nShortData[1] = player.nShortData[1];
		foe.nByteData[9] = 3;
		assertTrue(foe.isOnRange(player, 1, 1));
		foe.nByteData[9] = 1;
		assertFalse(foe.isOnRange(player, 1, 1));
		assertTrue(foe.isOnRange(player, 2, 1));
	}

	/** Exactly the experience to the next level, without the paid doubling. */
	private void levelUp() {
		// Adds exactly the gap between the two thresholds, so the player rises one level and no
		// more.
		player.addExp(player.nLevelExp[1] - player.nLevelExp[0], true);
	}

	/** Column col of the warrior's character row. */
	private int chr(int col) {
		// Row 1 is the warrior that newGame(1) starts.
		return fx.disp.vecGetSetData(fx.disp.nCharacterData, 1, col, 0, null, false);
	}

	/**
	 * Column col of row row of the equipment table.
	 */
	private int furn(int row, int col) {
		return fx.disp.vecGetSetData(fx.disp.nFurnishmentData, row, col, 0, null, false);
	}
}
