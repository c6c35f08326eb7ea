package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The in-game screens (GameUI) as the menu opens them, the goods and skill screens' operations, and the message box. */
@RunWith(RobolectricTestRunner.class)
public class GameUITest {
	/** Furnishment rows the warrior can wear at level 1: the tier-0 helmet, the legendary set (helmet, armour, boots, shield). */
	static final int HELMET = 51, LEGEND_SET = 267;

	private GameFixture fx;
	private Games game;
	private XPlayer player;

	@Before
	public void setUp() {
		// The screen statics outlive a session; the menu starts on the outer layer.
		GameUI.nUILayer = 0;
		fx = new GameFixture().newGame(1);
		game = fx.game;
		player = game.player;
	}

	/** The HUD menu opens the status screen; the tab bar switches screens; back returns to play. */
	@Test
	public void menuOpensScreensTabsSwitchThemAndBackReturnsToPlay() {
		openMenu();
		// Status 6 is the status screen.
		assertEquals(6, game.getSetStatus(0, 0, false));
		assertTrue(game.ui instanceof UI_Status);
		// Left of the ring's first screen is its last.
		game.ui.InterfaceSwitch(-3, GameUI.nDrawClass);
		assertEquals(11, game.getSetStatus(0, 0, false));
		assertTrue(game.ui instanceof UI_System);

		tap(tab(1));
		assertEquals(7, game.getSetStatus(0, 0, false));
		assertTrue(game.ui instanceof UI_Goods);
		fx.frame(0, 0);
		assertEquals(1, GameUI.nDrawClass);

		// Key -7 is back.
		fx.frame(-7, 0);
		assertEquals(4, game.getSetStatus(0, 0, false));
		assertNull(game.ui);
		assertFalse(game.inUI);
		assertEquals(0, GameUI.nUILayer);
	}

	/** Equipping a helmet from the bag on the goods screen wears it and adds its defence, vitality and HP. */
	@Test
	public void equippingFromTheBagChangesGearAndAttributes() {
		player.addObj(HELMET, 0, 1, false);
		int def = game.CalculationFormula(Const.cf_def, player);
		int vit = player.nShortData[9];
		int hp = player.nIntData[1];
		openGoods();

		// One box is expected, answered with key 53.
		Answers answers = new Answers(fx.disp, 53);
		equipFirstInBag(1);
		answers.finish(1);

		// Worn pieces are stored as row + 1.
		assertEquals(HELMET + 1, player.nShortData[16]);
		assertEquals(HELMET + 1, player.nFurnishment[1][0]);
		assertEquals(0, game.ItemAmount(HELMET, true, true));
		// The helmet's row: defence in column 7, vitality (mask 0x10) in column 3, ten HP a point.
		assertEquals(def + furn(HELMET, 7), game.CalculationFormula(Const.cf_def, player));
		assertEquals(vit + furn(HELMET, 3), player.nShortData[9]);
		assertEquals(hp + 10 * furn(HELMET, 3), player.nIntData[1]);
	}

	/**
	 * A set's bonus counts once all its pieces are worn. Taking one off takes it away for every
	 * piece, and wearing the first helmet again gives back exactly its attributes.
	 */
	@Test
	public void setBonusComesWithTheLastPieceAndSwappingBackRestoresAll() {
		player.addObj(HELMET, 0, 1, false);
		// The set's four pieces are rows 267 to 270.
		for (int i = 0; i < 4; i++) {
			player.addObj(LEGEND_SET + i, 0, 1, false);
		}
		int cri = game.CalculationFormula(Const.cf_cri, player);
		int xixue = game.CalculationFormula(Const.cf_xixue, player);
		openGoods();
		// Six boxes are expected in all; finish(6) checks the count.
		Answers answers = new Answers(fx.disp, 53, 53, 53, 53, 53, 53);
		for (int s = 1; s <= 4; s++) {
			equipFirstInBag(s);
		}
		assertEquals(HELMET + 1, player.nShortData[16]);
		// Three pieces out of four give no crit bonus.
		assertEquals(cri, game.CalculationFormula(Const.cf_cri, player));
		int def = game.CalculationFormula(Const.cf_def, player);
		int vit = player.nShortData[9];
		int hp = player.nIntData[1];

		// Now the first helmet in the bag is the set's, which completes the set.
		equipFirstInBag(1);
		assertEquals(LEGEND_SET + 1, player.nShortData[16]);
		// Column 18 masks crit (bit 0) and life steal (bit 6), their values in columns 19 and 20, per piece.
		assertEquals(cri + 4 * furn(LEGEND_SET, 19), game.CalculationFormula(Const.cf_cri, player));
		assertEquals(xixue + 4 * furn(LEGEND_SET, 20), game.CalculationFormula(Const.cf_xixue, player));
		assertTrue(game.CalculationFormula(Const.cf_def, player) > def);

		equipFirstInBag(1);
		answers.finish(6);
		assertEquals(HELMET + 1, player.nShortData[16]);
		assertEquals(cri, game.CalculationFormula(Const.cf_cri, player));
		assertEquals(xixue, game.CalculationFormula(Const.cf_xixue, player));
		assertEquals(def, game.CalculationFormula(Const.cf_def, player));
		assertEquals(vit, player.nShortData[9]);
		assertEquals(hp, player.nIntData[1]);
		// The set helmet is back in the bag.
		assertEquals(1, game.ItemAmount(LEGEND_SET, true, true));
	}

	/**
	 * Refining the worn weapon costs by its level and adds column 13 x 3 x the new level each time; wearing an unrefined
	 * copy instead takes the whole refine bonus (Games.CountAdd) away with the refined one.
	 */
	@Test
	public void refineBonusLeavesWithTheRefinedWeapon() {
		// The rogue: the row after its weapon is the next tier's, of another level and price.
		fx = new GameFixture().newGame(0);
		game = fx.game;
		player = game.player;
		// The worn weapon's row is its stored id minus 1.
		int weapon = player.nShortData[15] - 1;
		player.addObj(weapon, 0, 1, false);
		player.nMoney = 1000;
		player.nDiamonds = 100;
		int atk = game.CalculationFormula(Const.cf_atk, player);
		openGoods();
		Answers answers = new Answers(fx.disp, 53, 53, 53);
		// A gold refine of the worn piece is sure at level 0, a diamond one up to level 3; each is
		// priced by the piece's own level (column 23).
		tap(button(18));
		// Two refines take the piece from level 0 to level 2.
		tap(button(19));
		assertEquals(2, player.nFurnishment[0][8]);
		assertEquals(1000 - (100 + 10 * furn(weapon, 23)), player.nMoney);
		assertEquals(100 - (furn(weapon, 23) / 10 + 2) * 2, player.nDiamonds);
		// Each level adds column 13 x 3 x that level: level 1 adds x3 and level 2 adds x6, for x9
		// in all.
		assertEquals(atk + furn(weapon, 13) * 3 * (1 + 2), game.CalculationFormula(Const.cf_atk, player));

		// Focus to the bag (its first cell), then equip.
		fx.frame(48, 0);
		tap(button(16));
		answers.finish(3);
		assertEquals(0, player.nFurnishment[0][8]);
		assertEquals(atk, game.CalculationFormula(Const.cf_atk, player));
		// The refined weapon goes to the end of the bag and keeps refine level 2 in column 8.
		assertEquals(2, ((short[]) player.nGoods.lastElement())[8]);
	}

	/** Selling asks first: back keeps the goods, OK sells the selected piece and not its refined twin. */
	@Test
	public void sellingAsksAndRemovesTheSelectedPieceOnly() {
		player.addObj(HELMET, 0, 1, false);
		player.addObj(HELMET, 0, 1, false);
		((short[]) player.nGoods.elementAt(0))[8] = 1;
		int money = player.nMoney;
		openGoods();
		// The first box gets back (-7) and keeps the goods; the second gets OK (53) and sells.
		Answers answers = new Answers(fx.disp, -7, 53);
		tap(slot(1));
		// Bag cell 1 is the second, unrefined helmet.
		tap(bagCell(1));
		tap(button(21));
		assertEquals(2, game.ItemAmount(HELMET, true, true));
		assertEquals(money, player.nMoney);

		tap(button(21));
		answers.finish(2);
		assertEquals(1, game.ItemAmount(HELMET, true, true));
		// The refined copy stays in the bag.
		assertEquals(1, ((short[]) player.nGoods.elementAt(0))[8]);
		// Goods sell at a tenth of their price (column 11).
		assertEquals(money + furn(HELMET, 11) / 10, player.nMoney);
	}

	/**
	 * The skill screen: at level 11 the warrior learns the first skill of his second row (it needs
	 * level 11) for gold, and it takes its shortcut; the third row's first skill (level 21) is
	 * refused with the level it needs, and nothing is paid.
	 */
	@Test
	public void skillScreenLearnsAnOpenSkillForGoldAndRefusesOneAboveTheLevel() {
		while (player.nShortData[25] < 11) {
			// Adds one level's experience gap at a time until level 11.
			player.addExp(player.nLevelExp[1] - player.nLevelExp[0], false);
		}
		// 3000 minus the 2700 cost leaves 300, which the refusal must leave untouched.
		player.nMoney = 3000;
		openMenu();
		tap(tab(2));
		fx.frame(0, 0);
		assertTrue(game.ui instanceof UI_Skill);
		Answers answers = new Answers(fx.disp, 53, 53);

		// Skill 3 of the class (id 12) costs 11 x 200 + 500 at level 0.
		tap(point(2, 3 + 4));
		// Points 4 and on are the class's skills; the warrior's ids start at 9, so skill 3 is id
		// 12 and skill 6 is id 15. Point 17 is the learn button.
		tap(point(2, 17));
		assertEquals(1, player.nSkill[12][1]);
		assertEquals(3000 - 2700, player.nMoney);
		assertEquals(12, player.nShortcut[1]);

		tap(point(2, 6 + 4));
		tap(point(2, 17));
		answers.finish(2);
		assertEquals("需要人物等级达到21", answers.texts.get(1));
		assertEquals(0, player.nSkill[15][1]);
		assertEquals(300, player.nMoney);
	}

	/** Back does not leave the talent grid while a roll plays, so the roll stays with the talent it was made for. */
	@Test
	public void backWaitsForTheTalentRollOnItsSlot() {
		while (player.nShortData[25] < 15) {
			player.addExp(player.nLevelExp[1] - player.nLevelExp[0], false);
		}
		player.nMoney = 10000;
		// Status 12 opens the talent screen.
		game.getSetStatus(0, 12, true);
		UI_Talent ui = (UI_Talent) game.ui;
		fx.frame(53, 0);
		// the class's second talent (level 15), then the gold roll
		tap(point(3, 1 + 4));
		// Key 55 starts the gold roll; nSelDetailed is 2 while it plays.
		fx.frame(55, 0);
		assertEquals(2, ui.nSelDetailed);
		fx.frame(-7, 0);
		assertEquals(1, GameUI.nUILayer);
		assertEquals(1, ui.nGoodsSel);
	}

	/** The smith's combine keys do nothing on an empty cell of the recipe grid. */
	@Test
	public void combineOnAnEmptyRecipeCellDoesNothing() {
		game.getSetStatus(0, 9, true);
		UI_Combining ui = (UI_Combining) game.ui;
		fx.frame(56, 0);
		fx.frame(48, 0);
		// a category whose last page is partly filled
		while (ui.nTempGoods.length % 8 == 0) {
			fx.frame(49, 0);
		}
		for (int i = 0; i < 40; i++) {
			// Alternating keys 56 and 54 push the selection past the last filled cell.
			fx.frame(i % 2 == 0 ? 56 : 54, 0);
		}
		assertTrue(ui.nGoodsSel >= ui.nTempGoods.length);
		// a smith who may make any recipe
		game.CombineLevel = 14;
		int money = player.nMoney;
		// A paid combine would change the money or open the detail view; neither may happen.
		fx.frame(55, 0);
		fx.frame(57, 0);
		assertEquals(0, ui.nSelDetailed);
		assertEquals(money, player.nMoney);
	}

	/** Storing the only piece on the bag's last page takes that page away and moves the selection onto the bag. */
	@Test
	public void storingTheLastPagesOnlyPieceTakesThatPageAway() {
		game.WareHouseLineNumber = 3;
		// A page holds 12 pieces; helmets are added until the last page holds exactly one.
		while (new UI_WareHouse(game).nTempEquipGoods.length % 12 != 1) {
			player.addObj(HELMET, 0, 1, true);
		}
		game.getSetStatus(0, 16, true);
		UI_WareHouse ui = (UI_WareHouse) game.ui;
		int last = ui.nTempEquipGoods.length - 1;
		// Key 51 turns one page, so last / 12 presses reach the last page.
		for (int i = 0; i < last / 12; i++) {
			fx.frame(51, 0);
		}
		assertEquals(last, ui.nGoodsSel);
		// Point 10 of layout 11 stores the selected piece.
		tap(point(11, 10));
		assertEquals(1, player.nWareHouse.size());
		assertEquals(last, ui.nGoodsTotal);
		// The selection falls back to the last piece of the page before.
		assertEquals(last - 1, ui.nGoodsSel);
	}

	/** Buying a stackable good offers what the stack of 999 still holds, counted past 127. */
	@Test
	public void purchaseOfAStackOffersWhatItsCapLeaves() {
		game.shoppingType = 2;
		game.getSetStatus(0, 13, true);
		UI_Shopping ui = (UI_Shopping) game.ui;
		// the first potion
		while (ui.nTempGoods[ui.nGoodsSel][1] != 1) {
			ui.nGoodsSel++;
		}
		short[] potion = ui.nTempGoods[ui.nGoodsSel];
		// 200 more puts the count above 127, the largest byte value.
		player.addObj(potion[0], 6, 200, false);
		int held = game.ItemAmount(potion[0], false, false);
		assertTrue(held > 127);
		assertEquals(held, ui.checkItemNumInPack(potion[0], potion[1]));
		fx.frame(53, 0);
		assertEquals(1, ui.nSelDetailed);
		// For example, with 230 held the offer is 769.
		assertEquals(999 - held, ui.itemNum);
	}

	/** A message holds the game until a key dismisses it, and that key does not reach play. */
	@Test
	public void alertHoldsTheGameUntilAKeyDismissesIt() throws Exception {
		final XPlayer p = player;
		final int[] seen = new int[2];
		final Dialog box = Dialog.getInstance(game);
		Thread user = new Thread() {
			@Override
			public void run() {
				try {
					while (Dialog.strInfo == null) {
						Thread.sleep(2);
					}
					// 300 ms with no key, to show the box does not close by itself.
					Thread.sleep(300);
					// Still showing with no input, and play did not go on.
					seen[0] = Dialog.strInfo != null ? 1 : 0;
					// One more than before the frame: the frame that opened the box counted
					// itself, and no other frame ran.
					seen[1] = game.nGameStatus[0];
					// Key -4 dismisses the box.
					fx.disp.keyPressed(-4);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		};
		user.setDaemon(true);
		user.start();
		int frames = game.nGameStatus[0];
		short x = p.nShortData[0];
		// The fly key before flying is unlocked.
		fx.frame(48, 0);
		// The join is bounded, so a box that never shows ends the test instead of hanging it.
		user.join(5000);

		assertEquals(1, seen[0]);
		assertEquals(frames + 1, seen[1]);
		assertNull(Dialog.strInfo);
		assertSame(box, Dialog.getInstance(game));
		assertEquals("the dismissing key is dropped", 0, fx.disp.getKey());
		assertEquals(4, game.getSetStatus(0, 0, false));
		assertEquals(x, p.nShortData[0]);
	}

	/** Back to the main menu frees the world; a repaint of the screen MainDisp is still on, as it reloads the title, logs no exception. */
	@Test
	public void repaintAfterQuittingToTheTitleLogsNoException() {
		Answers answers = new Answers(fx.disp, 53);
		assertTrue(game.quitGame());
		// quitGame asks once; OK (53) confirms.
		answers.finish(1);
		assertNull(game.player);

		PrintStream err = System.err;
		// The repaint's failures are read from System.err; the old stream is restored in finally
		// for the other tests.
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			fx.thread.repaint();
		} finally {
			System.setErr(err);
		}
		assertFalse(log.toString(), log.toString().contains("Exception"));
	}

	// ------------------------------------------------------------------ helpers

	/** Opens the goods screen as the player does: the menu, then its tab. */
	private void openGoods() {
		openMenu();
		tap(tab(1));
		// The screen that was tapped ends its frame by setting its own layout; the goods
		// screen's first frame sets the goods layout back.
		fx.frame(0, 0);
		assertTrue(game.ui instanceof UI_Goods);
		assertEquals(1, GameUI.nDrawClass);
		assertEquals(1, GameUI.nUILayer);
	}

	/** Centre of tab k of the ring screens' tab bar (GameUI.drawRole, PointBar). */
	private static int[] tab(int k) {
		return new int[] { GameUI.TAB_X + k * GameUI.TAB_STEP, GameUI.TAB_Y };
	}

	/** The menu key unfolds the HUD menu (a short animation); the menu key again opens its first entry, the status screen, on its inner layer. */
	private void openMenu() {
		fx.frame(-6, 0);
		for (int i = 0; i < 30 && !player.showMenu; i++) {
			fx.frame(0, 0);
		}
		assertTrue(player.showMenu);
		fx.frame(-6, 0);
	}

	/** Taps worn slot s, the first bag cell of that slot's type and the equip button. */
	private void equipFirstInBag(int s) {
		tap(slot(s));
		tap(bagCell(0));
		tap(button(16));
	}

	private void tap(int[] p) {
		// x goes in the high 16 bits and y in the low ones; (100, 200) packs to 6553800.
		fx.frame(0, p[0] << 16 | p[1]);
	}

	/** Centre of worn slot s (layout 27). */
	private int[] slot(int s) {
		return point(27, s);
	}

	/** Point n of the goods screen's layout. */
	private int[] button(int n) {
		return point(1, n);
	}

	/** Centre of bag cell i, where UI_Goods.doKey tests taps. */
	private int[] bagCell(int i) {
		int[] p = point(1, 3);
		// Cells are 85 px apart and 84 wide; for example, cell 1's centre x is p[0] + 142.
		return new int[] { p[0] + 15 + 85 * i + 42, p[1] - 5 + 42 };
	}

	private int[] point(int layout, int n) {
		// The layout is placed at the screen's centre.
		short[] p = fx.disp.Fin_getFrame(null, fx.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				layout, n);
		return new int[] { p[0], p[1] };
	}

	private int furn(int row, int col) {
		return fx.disp.vecGetSetData(fx.disp.nFurnishmentData, row, col, 0, null, false);
	}

	/**
	 * The player answering the message boxes from the input thread: one key per box, in order, a
	 * moment after it shows. Boxes beyond those are counted and closed with back.
	 */
	static final class Answers extends Thread {
		private final MainDisp disp;
		private final int[] keys;
		private final Dialog box;
		private volatile boolean stop;
		final List<String> texts = Collections.synchronizedList(new ArrayList<String>());

		Answers(MainDisp disp, int... keys) {
			this.disp = disp;
			this.keys = keys;
			box = Dialog.getInstance(disp.game);
			setDaemon(true);
			start();
		}

		@Override
		public void run() {
			try {
				// The private lines object tells one box from the next even when two boxes show
				// the same text.
				Field lines = Dialog.class.getDeclaredField("lines");
				lines.setAccessible(true);
				Object last = null;
				for (int n = 0; !stop; n++) {
					Object shown;
					while ((shown = lines.get(box)) == null || shown == last) {
						if (stop) {
							return;
						}
						Thread.sleep(2);
					}
					texts.add(Dialog.strInfo);
					// Waits 60 ms so the key comes after the box drops the key pending when it
					// opened.
					Thread.sleep(60);
					// Boxes past the given keys are closed with back and still counted.
					int key = n < keys.length ? keys[n] : -7;
					disp.keyPressed(key);
					disp.keyReleased(key);
					last = shown;
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		/** Stops answering; exactly n boxes must have shown. */
		void finish(int n) {
			// stop is volatile, so the answering thread sees it.
			stop = true;
			try {
				join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// Shows the texts seen when the count is off.
			assertEquals(texts.toString(), n, texts.size());
		}
	}
}
