package com.yc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The generated data as MainDisp's own loaders read it: header, UI block, dataset, map. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
	/** res.png: the resource tables, strings, device block, objects and replacement ids. */
	@Test
	public void headerHoldsWhatTheConstructorReads() throws Exception {
		MainDisp disp = new GameFixture().disp;
		// nResPos is private, so it is read by reflection.
		Field f = MainDisp.class.getDeclaredField("nResPos");
		f.setAccessible(true);
		int[][] nResPos = (int[][]) f.get(disp);

		assertTrue(nResPos.length >= 7);
		assertEquals(11, nResPos[1].length);
		assertEquals(17, nResPos[4].length);
		assertTrue(nResPos[5].length >= 113);
		assertEquals(800, MainDisp.decWidth);
		assertEquals(480, MainDisp.decHeight);
		assertTrue(disp.strGameData.length >= 34);
		assertEquals(5, disp.strGameData[0].split("\n").length);
		assertEquals(4, disp.strGameData[11].split("\n").length);
		// Index 33, the last one the length check above guarantees.
		assertTrue(disp.strGameData[18 + 15].length() > 0);
		for (int i = 0; i < 3; i++) {
			// Bits 4 to 9 of the speed word. For example, 0x13 gives (0x13 >> 4) & 0x3f = 1.
			assertEquals(1, (disp.nObjSpeed[i] >> 4) & 0x3f);
			assertTrue(disp.nObjPos[i][0].length > 0);
		}
		assertTrue(disp.huanImageId[0].length >= 13);
	}

	/** The status screens' block: every frame its list names is loaded, with its images. */
	@Test
	public void uiBlockLoadsItsFramesAndImages() {
		MainDisp disp = new GameFixture().disp;
		Vector ui = new Vector();

		disp.resLoadUI(4, ui, true);

		short[] dib = (short[]) ui.elementAt(0);
		short[] data = (short[]) ui.elementAt(1);
		assertTrue(data.length >= 33);
		for (int frame = 0; frame < data.length; frame++) {
			int[] parts = disp.nFramePos[data[frame]];
			assertNotNull(parts);
			for (int part = 0; part < parts.length; part++) {
				int image = disp.getUIImageId(ui, frame, part);
				// -1 is a part with no image; any other image must be loaded and named in the
				// block's dib list.
				assertTrue(image == -1 || disp.drawImg[image] != null && contains(dib, image));
			}
		}
		// the PVP screen's last part and the purchase screen's last row
		assertNotNull(disp.Fin_getFrame(null, ui, 400, 240, 8, 34));
		assertNotNull(disp.Fin_getFrame(null, ui, 400, 240, 9, 41));
	}

	/** The furnishment table has the rows the code names, with slot types and three-part names. */
	@Test
	public void datasetHasTheRowsAndColumnsTheCodeReads() {
		MainDisp disp = new GameFixture().disp;
		Vector table = new Vector();

		disp.resLoadData(3, table);

		// Two leading elements, then two per row: 814 elements make 406 rows.
		assertEquals(406, (table.size() - 2) / 2);
		for (int row : new int[] { 48, 49, 50 }) {
			assertEquals(disp.TypeWeapon, disp.vecGetSetData(table, row, 1, 0, null, false));
		}
		String[] name = { null };
		disp.vecGetSetData(table, 405, 0, 0, name, false);
		// A limit of -1 keeps trailing empty fields, so "a/b/" still counts three parts.
		assertEquals(3, name[0].split("/", -1).length);
	}

	/** Town 4: 30x24 orthogonal 40-px cells, and the cell the player starts on is free. */
	@Test
	public void townMapLoadsWithAFreeStartCell() {
		GameFixture f = new GameFixture().newGame(1);
		Games game = f.game;

		assertTrue(f.disp.resLoadMap(4, game, true));

		assertEquals(30, game.nWorkData[10]);
		assertEquals(24, game.nWorkData[11]);
		assertArrayEquals(new byte[] { 0, 0, 8, 0, 0, 0, 40, 0, 40, 0, 40, 40 }, game.mapInfo);
		// One entry per map row, 24 rows.
		assertEquals(24, game.nMapData.length);
		short[] start = game.gridToPos(19, 16, new short[2]);
		assertNull(game.passAble(start[0], start[1], 4, 4, game.player, false, null, 2));
		// Item info comes in groups of 7 values.
		assertTrue(game.nItemInfo[0].length % 7 == 0 && game.nItemInfo[0].length > 0);
	}

	private static boolean contains(short[] ids, int id) {
		for (short v : ids) {
			if (v == id) return true;
		}
		return false;
	}
}
