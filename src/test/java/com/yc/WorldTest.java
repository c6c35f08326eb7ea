package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;

/** The world of Games: a frame of play, what blocks a move, loading a map, screens by status, frame parts. */
@RunWith(RobolectricTestRunner.class)
public class WorldTest {
	private GameFixture fixture;
	private Games game;

	@Before
	public void warriorInTown() {
		fixture = new GameFixture().newGame(1);
		game = fixture.game;
	}

	/** Holding right for ten frames walks the player right across the town. */
	@Test
	public void frameWithKeyHeldMovesPlayer() {
		int x = game.player.nShortData[0], y = game.player.nShortData[1];
		for (int i = 0; i < 10; i++) {
			fixture.frame(MainDisp.KEY_RIGHT_ARROW, 0);
		}
		// Moved more than one grid cell while y stayed the same.
		assertTrue(game.player.nShortData[0] > x + game.gridSize[0]);
		assertEquals(y, game.player.nShortData[1]);
	}

	/**
	 * A wall cell and a cell holding an NPC block the player's box; a free floor cell does not. A
	 * flying skill (mode 1) passes over a wall, but not off the map.
	 */
	@Test
	public void passAbleRefusesWallsAndObjectsOnly() {
		XPlayer p = game.player;
		// nObjSpeed packs the box: width in bits 16-23, height in bits 24-31, so 0x18100000 gives
		// w 16, h 24.
		int w = p.nObjSpeed >> 16 & 0xff, h = p.nObjSpeed >> 24 & 0xff;
		short[] pos = new short[2];
		game.gridToPos(0, 5, pos);
		// passAble returns what blocks: the mover itself for a wall, the object for an NPC, and
		// null when the cell is free.
		assertSame(p, game.passAble(pos[0], pos[1], w, h, p, true, null, 3));
		assertNull(game.passAble(pos[0], pos[1], w, h, p, true, null, 1));
		XObj npc = (XObj) game.npcs.elementAt(0);
		game.gridToPos(npc.nByteData[0], npc.nByteData[1], pos);
		assertSame(npc, game.passAble(pos[0], pos[1], w, h, p, true, null, 3));
		// Cell (19, 14) is free floor.
		game.gridToPos(19, 14, pos);
		assertNull(game.passAble(pos[0], pos[1], w, h, p, true, null, 3));
		// Column -1 is off the map, which blocks even flying mode 1.
		game.gridToPos(-1, 5, pos);
		assertSame(p, game.passAble(pos[0], pos[1], w, h, p, true, null, 1));
	}

	/** Loading a stage map replaces the town's NPCs by its monsters, and the screen shows it. */
	@Test
	public void stageMapBuildsItsMonstersAndIsDrawn() {
		// Sampled before the load, for comparison afterwards.
		int townPixel = fixture.pixel(400, 120);
		assertTrue(game.loadMap(5, 2, 7, 1, false));
		int monsters = 0;
		for (int i = 0; i < game.npcs.size(); i++) {
			XObj o = (XObj) game.npcs.elementAt(i);
			// Every NPC is a monster (draw 6 to 13) or draw 21; only monsters are counted and
			// drawn.
			assertTrue(o.nDrawData >= 6 && o.nDrawData <= 13 || o.nDrawData == 21);
			if (o.nDrawData != 21) {
				monsters++;
				assertTrue(game.drawObjs.contains(o));
			}
		}
		assertEquals(9, monsters);
		fixture.frame(0, 0);
		int stagePixel = fixture.pixel(400, 120);
		// Not opaque black, so the stage was actually painted.
		assertNotEquals(0xFF000000, stagePixel);
		assertNotEquals(townPixel, stagePixel);
	}

	/** A screen status opens its screen, which takes the keys while the world waits; 4 closes it. */
	@Test
	public void screenStatusOpensScreenAndPlayClosesIt() {
		game.getSetStatus(0, 6, true);
		assertTrue(game.ui instanceof UI_Status);
		assertTrue(game.inUI);
		assertTrue(game.isMenuHide());
		int y = game.player.nShortData[1];
		fixture.frame(MainDisp.KEY_DOWN_ARROW, 0);
		// The down key does not move the player while the screen is open.
		assertEquals(y, game.player.nShortData[1]);
		game.getSetStatus(0, 4, true);
		assertNull(game.ui);
		assertFalse(game.inUI);
		assertFalse(game.isMenuHide());
	}

	/** A frame part turned half round is drawn facing left as its mirror, turned half round and mirrored. */
	@Test
	public void halfTurnedPartIsMirroredFacingLeft() {
		MainDisp disp = fixture.disp;
		int id = 0;
		// Two ints per part; bits 22-31 of the first pick the image. Parts whose image is not
		// loaded are skipped.
		while (disp.drawImg[disp.nDrawPos[id << 1] >> 22 & 0x3FF] == null) {
			id++;
		}
		// Keeps the low 24 bits of the second int and puts 2 in its top byte.
		disp.nDrawPos[(id << 1) + 1] = disp.nDrawPos[(id << 1) + 1] & 0xFFFFFF | 2 << 24;
		final int[] transform = { -1 };
		// Both overloads only record the transform and draw nothing.
		Graphics g = new Graphics(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888))) {
			@Override
			public void drawRegion(Image img, int x, int y, int w, int h, int t, int dx, int dy, int a) {
				transform[0] = t;
			}

			@Override
			public void drawRegion(Image img, int x, int y, int w, int h, int t, int dx, int dy, int a, int s, boolean f) {
				transform[0] = t;
			}
		};
		disp.drawImg(g, id, 400, 240, null, 0, 800, 480, false, 10, false, false);
		assertEquals(Graphics.TRANS_ROT180, transform[0]);
		// Only the last flag changes, and the half turn becomes its mirror.
		disp.drawImg(g, id, 400, 240, null, 0, 800, 480, false, 10, false, true);
		assertEquals(Graphics.TRANS_MIRROR_ROT180, transform[0]);
	}
}
