package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.obvator.W1.GameThread;
import com.obvator.W1.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The game played from its start as a user plays it: each step through the program's
 * own joins, touches going in through GameThread.onTouchEventMorePoint and each frame being the
 * body of MainDisp.run's loop (updateKeyStates, updateWorld, a repaint).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaythroughTest {
	private GameFixture f;

	/** The fixture with no touch yet, as MainDisp.run clears it after loading. */
	@Before
	public void setUp() {
		f = new GameFixture();
		// A fresh nPointX of 0 reads as a touch at (0, 0), the menu key's corner in play.
		f.disp.clearKey();
		f.disp.clearPointer();
	}

	/** Logo, then loading, then the title with its main menu, as GameView starts the game. */
	@Test
	public void logoAndLoadingLeadToTheMainMenu() throws Exception {
		// 800 x 480, the size surfaceChanged reports below.
		final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		SurfaceHolder surface = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				// Every frame is drawn into the bitmap, so its pixels can be read.
				return new Canvas(screen);
			}
		};
		ShadowSurfaceView view = Shadow.extract(f.activity.findViewById(R.id.gameview));
		// Calls the view's callbacks as the platform does when the surface appears.
		for (SurfaceHolder.Callback callback : view.getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface);
			callback.surfaceChanged(surface, PixelFormat.RGBA_8888, 800, 480);
		}
		List<Integer> seen = waitFor(100, false);
		MainDisp disp = GameThread.getInstance().mc;
		// Two more ticks, so the title is drawn at least once after status 100.
		for (int t = disp.nTimer + 2; disp.nTimer < t; ) {
			Thread.sleep(1);
		}
		int button, background;
		synchronized (surface) {
			short[] b = disp.Fin_getFrame(null, disp.uiStartMenuA, 400, 240, 0, 5);
			button = screen.getPixel(b[0], b[1]);
			// The left edge at mid height is read as background.
			background = screen.getPixel(40, 240);
		}
		f.activity.exit();
		Thread loop = mainLoop();
		// After exit the main loop must end within 10 s.
		loop.join(10000);
		assertFalse(loop.isAlive());

		List<Integer> order = Arrays.asList(0, 99, 107, 108, 100);
		// Each status seen must come later in the order than the one before; skipped statuses are
		// allowed.
		for (int i = 1; i < seen.size(); i++) {
			assertTrue("statuses in order: " + seen, order.indexOf(seen.get(i - 1)) < order.indexOf(seen.get(i)));
		}
		assertEquals(0, (int) seen.get(0));
		assertEquals(100, MainDisp.nStatus);
		assertNotEquals("the first menu button is drawn", background, button);
	}

	/**
	 * Start on the title, an empty slot, the class picked on the character screen (no nickname is
	 * asked on this path): the town with that class's player, its joystick and attack button.
	 */
	@Test
	public void newGameGivesEachClassItsPlayerOnTheFirstMap() throws Exception {
		title();
		for (int cls = 0; cls < 3; cls++) {
			if (cls > 0) {
				// Every class after the first starts again from the title.
				quitToTitle();
			}
			tapFrame(f.disp.uiStartMenuA, 0, 5);
			assertEquals(120, MainDisp.nStatus);
			tapFrame(f.disp.uiStartMenuA, 1, 0);
			assertEquals(1, f.disp.SelectPlayerType);
			for (int i = 0; i < cls; i++) {
				// Each tap at (600, 240) moves the pick on by one class, and (690, 433) confirms
				// it.
				tap(600, 240);
			}
			tap(690, 433);

			Games game = f.disp.game;
			XPlayer player = game.player;
			assertEquals(101, MainDisp.nStatus);
			assertEquals(cls, game.SelectPlayer);
			assertEquals(cls, player.nDrawData);
			// A class's first skill id is 9 x its number.
			assertEquals(9 * cls, player.nShortcut[0]);
			assertEquals(4, game.getSetStatus(2, 0, false));
			assertTrue(game.drawObjs.contains(player));
			step();
			GameThread thread = f.thread;
			int[][] spots = {{thread.摇盘原点位置.x, thread.摇盘原点位置.y}, {thread.攻击原点位置.x, thread.攻击原点位置.y}};
			int[] hud = {f.pixel(spots[0][0], spots[0][1]), f.pixel(spots[1][0], spots[1][1])};
			// The same frame without the HUD is the bare map there.
			player.nDrawUI = true;
			assertNotEquals("joystick", f.pixel(spots[0][0], spots[0][1]), hud[0]);
			assertNotEquals("attack button", f.pixel(spots[1][0], spots[1][1]), hud[1]);
			// Reset so the next class is drawn with its HUD.
			player.nDrawUI = false;
		}
	}

	/** After the surface changes size again, the screen still shows the game. */
	@Test
	public void resizedSurfaceStillShowsTheGame() {
		f.newGame(0);
		step();
		int shown = f.pixel(400, 120);
		// The same 800 x 480 size again must not lose the picture.
		f.thread.setSurfaceSize(800, 480);
		assertEquals(shown, f.pixel(400, 120));
	}

	/** A drag to the right on the joystick walks the player to the right. */
	@Test
	public void joystickMovesThePlayer() {
		f.newGame(0);
		step();
		XPlayer player = f.game.player;
		int x = player.nShortData[0], y = player.nShortData[1];
		int jx = f.thread.摇盘原点位置.x, jy = f.thread.摇盘原点位置.y;
		touch(MotionEvent.ACTION_DOWN, jx, jy);
		step();
		// 50 px right of the joystick's origin, held for ten frames.
		touch(MotionEvent.ACTION_MOVE, jx + 50, jy);
		for (int i = 0; i < 10; i++) {
			step();
		}
		touch(MotionEvent.ACTION_UP, jx + 50, jy);
		step();
		assertTrue(player.nShortData[0] > x + 20);
		assertEquals(y, player.nShortData[1]);
	}

	/** With one finger on a skill key and one on the attack button, each control follows its own finger. */
	@Test
	public void twoFingersMoveTheSkillAndTheAttackEachOnItsOwn() {
		f.newGame(0);
		step();
		short[] skill = f.disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, 400, 240, 0, 3, f.disp.isAuto_Screen);
		int ax = f.thread.攻击原点位置.x, ay = f.thread.攻击原点位置.y;
		touch(MotionEvent.ACTION_DOWN, skill[0], skill[1]);
		// The pointer index goes in bits 8 and up: ACTION_POINTER_DOWN (5) + 256 = 261, finger 1
		// going down.
		touch2(MotionEvent.ACTION_POINTER_DOWN + 256, skill[0], skill[1], ax, ay);
		assertEquals(0, f.thread.other_id);
		assertEquals(1, f.thread.fire_id);
		touch2(MotionEvent.ACTION_MOVE, skill[0] + 2, skill[1] + 3, ax + 5, ay - 10);
		// The attack is dragged to the second finger; the touch point is then the first finger's.
		assertEquals(ax + 5, f.disp.nEndPointX);
		assertEquals(ay - 10, f.disp.nEndPointY);
		assertEquals(skill[0] + 2, f.disp.nPointX);
		assertEquals(skill[1] + 3, f.disp.nPointY);
	}

	/** A key the device's key table remaps reads as its mapped key while held, and not once let go. */
	@Test
	public void remappedKeyIsReleased() {
		// The pairs are (device key, mapped key): 54 reads as right.
		f.disp.keyTable = new byte[] { 54, (byte) MainDisp.KEY_RIGHT_ARROW };
		f.disp.keyPressed(54);
		assertEquals(MainDisp.KEY_RIGHT_ARROW, f.disp.getKey());
		f.disp.keyReleased(54);
		// One read is spent after the release; the check is on the next one.
		f.disp.getKey();
		assertEquals(0, f.disp.getKey());
	}

	/** Holding the attack button kills the monster in front; walking over its loot picks it up. */
	@Test
	public void killedMonsterDropsLootThatIsPickedUp() {
		f.newGame(1);
		step();
		Games game = f.game;
		XPlayer player = game.player;
		// Stage 0 (map 5), facing its first monster at (7, 2) from two cells to the left.
		game.gameshare.Transport(5, 5, 2, 1);
		step();
		XObj monster = null;
		for (int i = 0; i < game.npcs.size(); i++) {
			XObj o = (XObj) game.npcs.elementAt(i);
			if (o.nByteData[0] == 7 && o.nByteData[1] == 2) {
				monster = o;
			}
		}
		assertNotNull(monster);
		// No roll can matter: a player no monster here can kill, whose hit kills, a monster that
		// cannot dodge and whose only drop (slot 1: its stage's material) always falls.
		player.nShortData[10] = 5000;
		player.nIntData[0] = player.nIntData[1] = 100000;
		monster.nShortData[8] = 0;
		for (int i = 14; i < 20; i++) {
			monster.nByteData[i] = 0;
		}
		monster.nByteData[15] = 100;

		int ax = f.thread.攻击原点位置.x, ay = f.thread.攻击原点位置.y;
		touch(MotionEvent.ACTION_DOWN, ax, ay);
		// nByteData[7] drops below 0 when the monster dies; at most 300 frames.
		for (int i = 0; i < 300 && monster.nByteData[7] >= 0; i++) {
			step();
		}
		touch(MotionEvent.ACTION_UP, ax, ay);
		step();
		assertTrue("dead", monster.nByteData[7] < 0);
		short[] cell = game.gridToPos(7, 2, new short[2]);
		short[] loot = null;
		for (Object o : game.gamesData.downGoods) {
			short[] d = (short[]) o;
			if (d[1] == cell[0] && d[2] == cell[1] && d[3] == 5) {
				loot = d;
			}
		}
		assertNotNull("loot on the monster's cell", loot);
		// The loot's item count is in column 2 of its row in the goods table.
		int row = player.nGoodsOffset + loot[0], before = player.nArrayGoods[row][2];

		int jx = f.thread.摇盘原点位置.x, jy = f.thread.摇盘原点位置.y;
		touch(MotionEvent.ACTION_DOWN, jx, jy);
		step();
		touch(MotionEvent.ACTION_MOVE, jx + 50, jy);
		for (int i = 0; i < 60 && game.gamesData.downGoods.contains(loot); i++) {
			step();
		}
		touch(MotionEvent.ACTION_UP, jx + 50, jy);
		step();
		assertFalse(game.gamesData.downGoods.contains(loot));
		// At least as many as before plus the loot's amount; other pickups may add more.
		assertTrue(player.nArrayGoods[row][2] >= before + loot[4]);
	}

	/** The menu button, its goods button (status 7), the goods screen's close box, then the menu's system button (11). */
	@Test
	public void menuOpensGoodsThenSystem() {
		f.newGame(0);
		step();
		openMenu(1);
		assertEquals(7, f.game.getSetStatus(0, 0, false));
		assertTrue(f.game.ui instanceof UI_Goods);
		// The goods screen's close box (-7) ends at the x of its layout's part 1.
		tap(f.disp.Fin_getFrame(null, f.disp.uiSTStatus, 400, 240, 1, 1)[0] - 35, 35);
		assertEquals(4, f.game.getSetStatus(0, 0, false));
		openMenu(5);
		assertEquals(11, f.game.getSetStatus(0, 0, false));
		assertTrue(f.game.ui instanceof UI_System);
	}

	/**
	 * The game saves (MainDisp.AutoSave, as the screens save after a purchase), the system menu's
	 * "back to the main menu" asks and quits, and the title's slot screen loads the save back.
	 */
	@Test
	public void saveQuitToTitleAndLoad() throws Exception {
		f.newGame(1);
		step();
		Games game = f.game;
		XPlayer player = game.player;
		// 150 experience takes a new character to level 2.
		player.addExp(150, false);
		player.addObj(0, 5, 2, false);
		int jx = f.thread.摇盘原点位置.x, jy = f.thread.摇盘原点位置.y;
		// A short walk, so the saved position differs from the start.
		touch(MotionEvent.ACTION_DOWN, jx, jy);
		step();
		touch(MotionEvent.ACTION_MOVE, jx + 50, jy);
		for (int i = 0; i < 5; i++) {
			step();
		}
		touch(MotionEvent.ACTION_UP, jx + 50, jy);
		step();
		int level = player.nShortData[25], x = player.nShortData[0], y = player.nShortData[1];
		int items = player.nArrayGoods[player.nGoodsOffset][2], total = player.nCurrentTotal;
		assertEquals(2, level);
		// AutoSave returns true once the save is written.
		assertTrue(f.disp.AutoSave(false));

		quitToTitle();
		assertEquals(100, MainDisp.nStatus);
		assertNull(game.player);

		tapFrame(f.disp.uiStartMenuA, 0, 5);
		assertEquals(120, MainDisp.nStatus);
		// The slot now holds a save, so it loads straight into play (101) with no character
		// screen.
		tapFrame(f.disp.uiStartMenuA, 1, 0);
		assertEquals(101, MainDisp.nStatus);
		// Loading makes a new player object; the old reference is stale.
		player = game.player;
		assertEquals(1, game.SelectPlayer);
		assertEquals(level, player.nShortData[25]);
		assertEquals(x, player.nShortData[0]);
		assertEquals(y, player.nShortData[1]);
		assertEquals(items, player.nArrayGoods[player.nGoodsOffset][2]);
		assertEquals(total, player.nCurrentTotal);
		assertEquals(4, game.getSetStatus(0, 0, false));
	}

	/** MainDisp.run on its thread, as GameThread.logic starts it, to the title; a tap skips the intro. */
	private void title() throws Exception {
		Thread loop = new Thread(f.disp);
		loop.start();
		waitFor(100, true);
		// Stops the loop at the title, so step() drives every later frame from this thread.
		f.disp.bStopThread = true;
		loop.join(10000);
		assertFalse(loop.isAlive());
	}

	/** The statuses MainDisp passes until it reaches status. */
	private List<Integer> waitFor(int status, boolean skipIntro) throws InterruptedException {
		List<Integer> seen = new ArrayList<Integer>();
		// The whole wait is capped at 60 s.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			int s = MainDisp.nStatus;
			if (seen.isEmpty() || seen.get(seen.size() - 1) != s) {
				seen.add(s);
				if (s == 108 && skipIntro) {
					// The skip corner (bottom right) of the intro.
					touch(MotionEvent.ACTION_DOWN, 780, 470);
					Thread.sleep(100);
					touch(MotionEvent.ACTION_UP, 780, 470);
				}
			}
			if (s == status) {
				return seen;
			}
			Thread.sleep(1);
		}
		throw new AssertionError("no status " + status + ": " + seen);
	}

	/** The thread running MainDisp.run that GameThread.logic started. */
	private static Thread mainLoop() throws ReflectiveOperationException {
		// GameThread keeps its loop thread in a private field.
		Field field = GameThread.class.getDeclaredField("thread");
		field.setAccessible(true);
		return (Thread) field.get(GameThread.getInstance());
	}

	/** One turn of MainDisp.run's loop. */
	private void step() {
		// The same order as one turn of MainDisp.run: keys, world, draw, then the clock.
		f.disp.updateKeyStates();
		f.disp.updateWorld();
		f.disp.update();
		f.disp.nTimer++;
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		GameThread.getInstance().onTouchEventMorePoint(event);
		event.recycle();
	}

	/** A touch with two fingers down, (x, y) at index 0 and (x2, y2) at index 1. */
	private void touch2(int action, int x, int y, int x2, int y2) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = i == 0 ? x : x2;
			at[i].y = i == 0 ? y : y2;
		}
		long now = SystemClock.uptimeMillis();
		// Two pointers, with precision 1 on both axes and no meta state, buttons, device or flags.
		MotionEvent event = MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
		GameThread.getInstance().onTouchEventMorePoint(event);
		event.recycle();
	}

	/** A finger down for one frame and up for the next. */
	private void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		step();
		touch(MotionEvent.ACTION_UP, x, y);
		step();
	}

	/** A tap where MainDisp draws part part of frame frame of ui (centred on the screen). */
	private void tapFrame(Vector ui, int frame, int part) {
		short[] p = f.disp.Fin_getFrame(null, ui, 400, 240, frame, part);
		tap(p[0], p[1]);
	}

	/** The menu button of the HUD, then (once the menu has slid open) its button (uiSTRole frame 38 part, 1 goods). */
	private void openMenu(int part) {
		MainDisp disp = f.disp;
		// Part 12 of uiSTRole frame 0 is the HUD's menu button.
		short[] menu = disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, 400, 240, 0, 12, disp.isAuto_Screen);
		tap(menu[0], menu[1]);
		// At most 20 frames for the menu to slide open.
		for (int i = 0; i < 20 && !f.disp.game.player.showMenu; i++) {
			step();
		}
		short[] button = disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, 400, 240, 38, part, disp.isAuto_Screen);
		tap(button[0], button[1]);
	}

	/** Goods, its system tab, "back to the main menu" (the third row) and OK to its question. */
	private void quitToTitle() throws InterruptedException {
		openMenu(1);
		// Tab 5 of the ring is the system screen.
		tap(GameUI.TAB_X + 5 * GameUI.TAB_STEP, GameUI.TAB_Y);
		UI_System system = (UI_System) f.disp.game.ui;
		short[] list = f.disp.Fin_getFrame(null, f.disp.uiSTStatus, 400, 240, GameUI.nDrawClass, 2);
		short[] list2 = f.disp.Fin_getFrame(null, f.disp.uiSTStatus, 400, 240, GameUI.nDrawClass, 3);
		int rowH = system.nByteDataWH[2];
		// The centre of the list's third row; with rowH 30, y is list[1] + 79.
		int x = (list[0] + list2[0]) / 2, y = list[1] + 4 + 2 * rowH + rowH / 2;
		touch(MotionEvent.ACTION_DOWN, x, y);
		// The question blocks the frame, so that frame runs on its own thread.
		stepAnsweringOk();
		touch(MotionEvent.ACTION_UP, x, y);
		step();
	}

	/**
	 * One frame on a thread of its own, as the message box it opens waits on the game's thread,
	 * while this thread taps OK (key -6) once the box shows.
	 */
	private void stepAnsweringOk() throws InterruptedException {
		Thread frame = new Thread(new Runnable() {
			@Override
			public void run() {
				step();
			}
		});
		frame.start();
		long end = System.currentTimeMillis() + 10000;
		// Waits for the box, or for the frame to end without one, or for 10 s.
		while (Dialog.strInfo == null && frame.isAlive() && System.currentTimeMillis() < end) {
			Thread.sleep(1);
		}
		assertNotNull("a question shows", Dialog.strInfo);
		// The box drops the key pending when it opened; this one comes after.
		Thread.sleep(100);
		f.disp.keyPressed(-6);
		f.disp.keyReleased(-6);
		frame.join(10000);
		assertFalse(frame.isAlive());
	}
}
