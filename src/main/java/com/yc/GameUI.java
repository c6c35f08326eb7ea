package com.yc;

import java.util.Arrays;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

/**
 * Base of the in-game screens (UI_*). Games creates the screen of a status 6..18 and hands it the
 * keys (doKey) and the paints (drawUI). This class keeps the state the screens share, draws the
 * parts they have in common and runs the item operations on the player's bag, worn gear and
 * warehouse.
 * <p>
 * Item records (nTempGoods, nTempEquipGoods, nTempWareHouse rows, player.nGoods elements,
 * player.nFurnishment rows) have 13 columns: 0 id (furnishment row, potion row,
 * nGoodsOffset+item row or pet row; worn rows keep id+1), 1 category (0 equipment, 1 potion,
 * 2 item, 3 pet), 2 count, 3 type (1..8 slot type+1, 9.. goods types), 4 enchant, 5..7 gems,
 * 8 refine level, 9 excellent, 10 icon, 11/12 furnishment columns 22/23.
 */
public abstract class GameUI {

	/** Layout (uiSTStatus frame) of the open screen. */
	static int nDrawClass;
	/** 0 = outer view of a screen, 1 = its content. */
	static int nUILayer;
	static int nUIOldStatus;
	/** Sub-state of the open screen (popups, detail views, animations). */
	static int nSelDetailed;

	Games game;
	MainDisp disp;

	int nUIStatus;
	short nGoodsSel, nGoodsSel2, nGoodsSelX, nGoodsSelY, nGoodsType, nGoodsTotal, nWareHouseTotal;
	/** Grid columns, visible rows and cell pitch. */
	byte[] nByteDataWH = new byte[3];

	short[][] nTempGoods, nTempEquipGoods, nTempNoEquipGoods, nTempWareHouse;
	/** nTempGoods row to its index in player.nGoods (-1 for stackables). */
	int[] nTempEquipGoodsID;
	/** nTempGoods row to its recipe (row of player.nGoodsOff and of the compound table). */
	int[] nTempCombineGoodsID;

	/** Flags of the popup buttons (labels uiSTRole frame 22, Const.ButtonName). */
	byte[] ButtonType = new byte[12];
	/** Indices of the set flags, in order. */
	byte[] Button = new byte[0];

	short nRoll, nRollSel, nRollTotal;
	String[] ItemStr, ItemStrVaule;
	int selectIndex;
	/** Attribute changes rolled by ChangeStatus: strength, agility, vitality, spirit. */
	short[] TempStatus = new short[4];

	/** Offset of the "+" (buy more) icon from a currency counter. */
	int dtx = 70, dty = 0;

	/** What the selected equipment adds against the worn one, filled by drawCompare. */
	int AddAtk, AddDef, AddHp, AddMp, AddCri, AddMiss, AddPojia, AddXixue, AddDot, AddFreeze, AddStun;

	int CombineLv, CombineMoneyCost, CombineDiamondsCost, CombineMoneyPro, CombineDiamondsPro, CombineExp;

	int AnimationIndex, AnimationTime, AnimationNum;

	/** The six screens of the menu ring: layout k is status 6+k. */
	static final int RING = 6;
	/** Tab bar of the ring screens: centre of the first tab, pitch, size. */
	static final int TAB_X = 45, TAB_Y = 40, TAB_STEP = 80, TAB_SIZE = 70;
	/** Side of the drawn OK / cancel / close buttons. */
	static final int BUTTON_SIZE = 40;
	/** Status of the ring screen Games.run opens after this doKey (PointBar); 0 for none. */
	int nNextStatus;

	GameUI(Games g) {
		game = g;
		disp = g.disp;
		nSelDetailed = 0;
	}

	abstract void drawUI(Graphics g, int ns);

	abstract void doKey(int nKey, int ns, int nPoint);

	// ------------------------------------------------------------------ navigation

	/**
	 * Closes the screen and goes back to the status saved when it opened (play, 4, if none). Also
	 * runs after UI_System has quit to the title, so it needs no player or map.
	 */
	void ExitGameUI() {
		game.inUI = false;
		nUILayer = 0;
		nSelDetailed = 0;
		// A saved status of 0 means none was saved, so play (4) resumes.
		game.getSetStatus(0, disp.nSaveStatus != 0 ? disp.nSaveStatus : 4, true);
		// The player can be null here after a quit to the title.
		if (game.player != null) {
			game.player.GetsetGameTimer(false);
		}
		disp.clearKey();
		disp.clearPointer();
	}

	/**
	 * Left (-3, 4) and right (-4, 6) on the outer view step to the neighbouring screen of the menu
	 * ring, wrapping around.
	 */
	void InterfaceSwitch(int nKey, int nClass) {
		int k = nClass;
		if (nKey == MainDisp.KEY_LEFT_ARROW || nKey == MainDisp.KEY_NUM4) {
			// Adding RING-1 instead of subtracting 1 keeps the remainder non-negative, so left
			// from screen 0 wraps to 5.
			k = (nClass + RING - 1) % RING;
		} else if (nKey == MainDisp.KEY_RIGHT_ARROW || nKey == MainDisp.KEY_NUM6) {
			k = (nClass + 1) % RING;
		}
		switchScreen(k, false);
	}

	/**
	 * A tap on a tab of the tab bar (see drawRole) opens that screen of the ring once the caller's
	 * doKey has returned (Games.run), as doKey goes on with this screen's layout after the call.
	 */
	void PointBar(int px, int py) {
		if (nDrawClass < 0 || nDrawClass >= RING) {
			return;
		}
		for (int k = 0; k < RING; k++) {
			int cx = TAB_X + k * TAB_STEP;
			if (px >= cx - TAB_SIZE / 2 && px <= cx + TAB_SIZE / 2 && py >= TAB_Y - TAB_SIZE / 2
					&& py <= TAB_Y + TAB_SIZE / 2) {
				switchScreen(k, true);
				return;
			}
		}
	}

	/** Opens ring screen k (status 6+k) unless it is the one showing, or later (nNextStatus). */
	private void switchScreen(int k, boolean later) {
		// RING is both the size of the ring and the status of its first screen, so changing it
		// moves both.
		if (game.getSetStatus(0, 0, false) == RING + k) {
			return;
		}
		nSelDetailed = 0;
		disp.clearPointer();
		if (later) {
			// The switch is deferred because the caller's doKey goes on using this screen's layout
			// after the call.
			nNextStatus = RING + k;
		} else {
			game.getSetStatus(0, RING + k, true);
		}
	}

	// ------------------------------------------------------------------ drawing

	/**
	 * Soft-key labels: left at x from the left edge, right at x from the right edge, both with
	 * their bottom at y.
	 */
	static void drawCommand(Graphics g, String strLeft, String strRight, int x, int y, int nColor) {
		MainDisp.drawDString(strLeft, x, y, g, nColor, 0, Graphics.BOTTOM | Graphics.LEFT);
		MainDisp.drawDString(strRight, MainDisp.decWidth - x, y, g, nColor, 0, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * Draws the background of a screen and its layout frame (every part of uiSTStatus frame
	 * nLayout). nType picks the background tiles of uiMenu: 0 framed panel (frame 5, border 3),
	 * 1 frame 7, 2 frame 8. The ring screens (layouts 0-5) also get the tab bar that PointBar
	 * reads: one tab per screen, the icon of its menu button (uiSTRole frame 38), the current one
	 * lit.
	 */
	void drawRole(Graphics g, int nLayout, int nType) {
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		disp.drawFrame(g, 0, 0, MainDisp.decWidth, MainDisp.decHeight, 0x130D0D, 60, 60, 1,
				nType == 1 ? 7 : nType == 2 ? 8 : 5, nType == 0 ? 3 : -1);
		disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nLayout, -1, null);
		if (nLayout >= 0 && nLayout < RING) {
			for (int k = 0; k < RING; k++) {
				int cx = TAB_X + k * TAB_STEP;
				drawBox(g, cx - TAB_SIZE / 2, TAB_Y - TAB_SIZE / 2, TAB_SIZE, TAB_SIZE, null,
						k == nLayout ? 0xB08A2E : 0x3A2A1E);
				// Subtracting the icon part's own offset puts that part on the tab centre.
				short[] off = disp.Fin_getFrame(null, MainDisp.uiSTRole, 0, 0, 38, k);
				if (off != null) {
					disp.drawUI(g, MainDisp.uiSTRole, cx - off[0], TAB_Y - off[1], 38, k, null);
				}
			}
		}
	}

	/**
	 * Buttons of popups and screens. 4: close, 1: accept (single task): a box whose right and
	 * bottom edges are decWidth-x and y, where the screens take a tap as -7 (or -6).
	 * 3: OK in the corner at the left edge x and bottom y of a centred box, cancel in the
	 * mirrored corner (-6 / -7). 2: cancel only.
	 */
	void drawButton(Graphics g, int x, int y, int nType) {
		int right = MainDisp.decWidth - x;
		switch (nType) {
		case 4:
			drawBox(g, right - BUTTON_SIZE - 15, y - BUTTON_SIZE - 15, BUTTON_SIZE, BUTTON_SIZE, "关闭", 0x8C2020);
			break;
		case 1:
			drawBox(g, right - BUTTON_SIZE - 15, y - BUTTON_SIZE - 15, BUTTON_SIZE, BUTTON_SIZE, "确定", 0x2C7A2C);
			break;
		case 3:
			drawBox(g, x, y - BUTTON_SIZE, BUTTON_SIZE, BUTTON_SIZE, "确定", 0x2C7A2C);
			drawBox(g, right - BUTTON_SIZE, y - BUTTON_SIZE, BUTTON_SIZE, BUTTON_SIZE, "取消", 0x8C2020);
			break;
		case 2:
			drawBox(g, right - BUTTON_SIZE, y - BUTTON_SIZE, BUTTON_SIZE, BUTTON_SIZE, "返回", 0x8C2020);
			break;
		}
	}

	/** A filled box with a light border and, if given, a centred label. Dialog draws with it too. */
	static void drawBox(Graphics g, int x, int y, int w, int h, String strLabel, int nColor) {
		g.setColor(nColor);
		g.fillRect(x, y, w, h);
		g.setColor(0xE7DFB5);
		g.drawRect(x, y, w - 1, h - 1);
		if (strLabel != null) {
			// The label is centred vertically by the font height.
			MainDisp.drawDString(strLabel, x + w / 2, y + (h - MainDisp.font.getHeight()) / 2, g, 0xFFFFFF, 0,
					Graphics.TOP | Graphics.HCENTER);
		}
	}

	void drawAttribute(Graphics g, int x, int y, String strValue, int nPic, int nFontW) {
		disp.drawString(g, x, y, strValue, false, null, nPic, nFontW);
	}

	/** Number of characters of v as drawn (digits, and the sign). */
	int CalNum(int v) {
		// The minus sign counts as a character, so -12 gives 3.
		return String.valueOf(v).length();
	}

	/** Vertical (bHeight) or horizontal distance from point f1 of layout l1 to point f2 of l2. */
	int getHeightOrWidth(int l1, int f1, int l2, int f2, boolean bHeight) {
		short[] p1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, l1, f1);
		short[] p2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, l2, f2);
		// The result is positive when point f2 lies below (bHeight) or to the right of f1.
		return bHeight ? p2[1] - p1[1] : p2[0] - p1[0];
	}

	/**
	 * Computes what the selected bag equipment would change against the piece worn in its slot
	 * (the Add* fields, in the order atk, def, hp, mp, cri, miss, pojia, xixue, dot, freeze, stun)
	 * and draws them at points nFirst..nFirst+10 of the layout, a gain in font 19, a loss in font
	 * 20. bAll draws the unchanged values too, in font 10.
	 */
	void drawCompare(Graphics g, int nFirst, boolean bAll) {
		int[] v = new int[11];
		// Only a piece of equipment (slot type 1..8) selected in the bag content is compared.
		// Otherwise every Add* field is left at 0.
		if (nUILayer == 1 && nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length
				&& nTempGoods[nGoodsSel][1] == 0 && nTempGoods[nGoodsSel][3] >= 1 && nTempGoods[nGoodsSel][3] <= 8) {
			short[] rec = nTempGoods[nGoodsSel];
			compareValues(rec[0], rec, 1, v);
			int slot = rec[3] - 1;
			// The worn piece is subtracted, so each value is the new piece minus the worn one. An
			// empty slot compares against nothing.
			if (game.player.nShortData[15 + slot] > 0) {
				compareValues(game.player.nShortData[15 + slot] - 1, game.player.nFurnishment[slot], -1, v);
			}
			for (int i = 0; i < v.length; i++) {
				if (!bAll && v[i] == 0) {
					continue;
				}
				short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, nFirst + i);
				if (np == null) {
					continue;
				}
				// '%' is the arrow of the gain and loss fonts, as on the status screen.
				if (v[i] > 0) {
					drawAttribute(g, np[0], np[1], "%" + v[i], 19, 12);
				} else if (v[i] < 0) {
					drawAttribute(g, np[0], np[1], "%" + (-v[i]), 20, 12);
				} else {
					drawAttribute(g, np[0], np[1], "0", 10, 12);
				}
			}
		}
		AddAtk = v[0];
		AddDef = v[1];
		AddHp = v[2];
		AddMp = v[3];
		AddCri = v[4];
		AddMiss = v[5];
		AddPojia = v[6];
		AddXixue = v[7];
		AddDot = v[8];
		AddFreeze = v[9];
		AddStun = v[10];
	}

	/** Adds sign times what equipment id with record rec gives into the 11 compare values. */
	private void compareValues(int id, short[] rec, int sign, int[] v) {
		short[] sd = new short[26];
		int[] nd = new int[3];
		short[] es = new short[14];
		// The bonuses are built with sign 1 in scratch arrays; sign is applied only when they are
		// folded into v.
		furnBonus(id, rec, 1, sd, nd, es);
		v[0] += sign * sd[23];
		v[1] += sign * sd[12];
		v[2] += sign * nd[1];
		v[3] += sign * sd[6];
		// nEspecial slots: 0 cri, 1 miss, 2 stun, 3 freeze, 4 pojia, 5 dot (poison), 6 xixue.
		v[4] += sign * es[0];
		v[5] += sign * es[1];
		v[6] += sign * es[4];
		v[7] += sign * es[6];
		v[8] += sign * es[5];
		v[9] += sign * es[3];
		v[10] += sign * es[2];
	}

	/**
	 * The hammer animation of combining and talent rolls, started by AnimationIndex = 0,
	 * AnimationTime = 0, AnimationNum = strikes: each strike plays the hit spark (first object of
	 * the map's nObjItem[0]) two paints a frame. Returns true once the last strike has played.
	 */
	boolean drawChuizi(Graphics g, int x, int y) {
		short[] frames = disp.nObjPos[game.nObjItem[0][0]][0];
		// Each animation frame shows for two paints, so a strike of 5 frames lasts 10 paints
		// before the next one starts.
		disp.drawFrame(g, frames, x, y, AnimationTime / 2, -1, null, false, -1, 10);
		AnimationTime++;
		if (AnimationTime >= frames.length * 2) {
			AnimationTime = 0;
			AnimationIndex++;
		}
		return AnimationIndex >= AnimationNum;
	}

	// ------------------------------------------------------------------ touch and cursor

	/** Grid cursor move by a direction key, within 0..nLast on rows of nCols. */
	int NextSel(int nSel, int nRows, int nCols, int nLast, int nKey) {
		switch (nKey) {
		case MainDisp.KEY_UP_ARROW:
		case MainDisp.KEY_NUM2:
			if (nSel - nCols >= 0) {
				nSel -= nCols;
			}
			break;
		case MainDisp.KEY_DOWN_ARROW:
		case MainDisp.KEY_NUM8:
			// When the row below is short, the cursor jumps to the last cell unless it is already
			// on the last visible row. With 4 columns, nLast 9 and 3 rows, selection 7 goes to 9.
			if (nSel + nCols <= nLast) {
				nSel += nCols;
			} else if (nSel / nCols < nRows - 1) {
				nSel = nLast;
			}
			break;
		case MainDisp.KEY_LEFT_ARROW:
		case MainDisp.KEY_NUM4:
			if (nSel > 0) {
				nSel--;
			}
			break;
		case MainDisp.KEY_RIGHT_ARROW:
		case MainDisp.KEY_NUM6:
			if (nSel < nLast) {
				nSel++;
			}
			break;
		}
		return nSel;
	}

	/**
	 * Tap on the button popup (Button.length rows of 50 px in a 200 px wide box, centred, OK and
	 * cancel in its bottom corners). A row selects that button (nGoodsSelY) and confirms (53).
	 */
	int getButtomPointer(int px, int py) {
		// The box height is one 50 px row per button plus one row for OK and cancel. With 3
		// buttons the box is 200 px high and starts 95 px above the centre.
		int wy = (Button.length + 1) * 50;
		int left = MainDisp.decWidth / 2 - 100;
		int top = MainDisp.decHeight / 2 - wy / 2 + 5;
		int bottom = MainDisp.decHeight / 2 + wy / 2;
		if (px >= left && px <= left + 200) {
			for (int i = 0; i < Button.length; i++) {
				if (py >= top + i * 50 && py < top + (i + 1) * 50) {
					nGoodsSelY = (short) i;
					return MainDisp.KEY_NUM5;
				}
			}
		}
		// The corner areas overlap the last button row, but rows are tested first, so a tap there
		// picks the row.
		if (py >= bottom - 75 && py <= bottom) {
			if (px >= left && px <= left + 75) {
				return MainDisp.KEY_SOFTKEY1;
			}
			if (px >= left + 200 - 75 && px <= left + 200) {
				return MainDisp.KEY_SOFTKEY2;
			}
		}
		return 0;
	}

	/**
	 * Tap on the bag grid (nArea 0, layout points 2..3) or the warehouse grid (1, points 4..5) of
	 * the warehouse screen, nRows visible rows, laid out as UI_WareHouse draws them. A miss gives
	 * -50. A hit selects the cell and gives the grid the focus (0), or confirms (53) a second tap
	 * on the selected cell. nMove (the text scroll) does not change the grid.
	 */
	int getLatticePointer(int px, int py, short nMove, int nRows, int nArea) {
		short[] p1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				nArea == 0 ? 2 : 4);
		short[] p2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				nArea == 0 ? 3 : 5);
		int dh = nByteDataWH[2];
		int nCol = nByteDataWH[0];
		int total = nArea == 0 ? nGoodsTotal : nWareHouseTotal;
		int sel = nArea == 0 ? nGoodsSel : nGoodsSel2;
		// The row count is rounded up to whole rows and capped at the visible rows. For example, 9
		// goods in 4 columns make 3 rows.
		int nLine = (total + nCol - 1) / nCol;
		if (nLine > nRows) {
			nLine = nRows;
		}
		if (nLine <= 0) {
			return -50;
		}
		// This centres the grid inside the area between the two layout points.
		int offx = (p2[0] - p1[0] - (nCol - 1) * dh - 16) / 2;
		int offy = (p2[1] - p1[1] - (nRows - 1) * dh - 16) / 2;
		// iBase is the first cell of the page holding the selection. With 4 columns and 3 rows
		// shown, a page is 12 cells, so a selection of 17 gives iBase 12.
		int iBase = sel / (nLine * nCol) * (nLine * nCol);
		// Cells are drawn centred at (pex+8, by+8).
		int nc = disp.getPointerNum(px, py, nLine, nCol, p1[0] + offx + 8 - dh / 2, p1[1] + offy + 8 - dh / 2, dh, dh, 0, 0);
		if (nc == -1 || nc + iBase >= total) {
			return -50;
		}
		// A second tap confirms only if it hits the selected cell of the area that already has the
		// focus.
		if (nUIStatus == nArea && nc + iBase == sel) {
			return MainDisp.KEY_NUM5;
		}
		if (nArea == 0) {
			nGoodsSel = (short) (nc + iBase);
		} else {
			nGoodsSel2 = (short) (nc + iBase);
		}
		nUIStatus = nArea;
		return 0;
	}

	/** Clears the popup buttons; each checkButtonType only sets flags. */
	void resetButton() {
		// checkButtonType only sets flags, so this must run before a new popup is built, or the
		// old buttons stay.
		Arrays.fill(ButtonType, (byte) 0);
		Button = new byte[0];
	}

	// ------------------------------------------------------------------ goods lists

	/**
	 * Cells of a grid: which 0 the current list (nTempGoods), 1 the whole bag (nTempEquipGoods),
	 * both as whole pages of nByteDataWH[0]*[1] cells, at least one; 2 the warehouse slots, four
	 * per bought line. nType is 0 in every caller and does not change the count.
	 */
	short getTotalGoods(int nType, int nWhich) {
		int nCol = nByteDataWH[0];
		if (nWhich == 2) {
			return (short) (game.WareHouseLineNumber * nCol);
		}
		short[][] list = nWhich == 1 ? nTempEquipGoods : nTempGoods;
		int n = list == null ? 0 : list.length;
		int page = nCol * nByteDataWH[1];
		// The count is rounded up to whole pages with at least one page, so an empty list still
		// draws a grid. A 4x3 page with 13 goods gives 24 cells.
		int pages = (n + page - 1) / page;
		return (short) (page * Math.max(1, pages));
	}

	/**
	 * Rebuilds the lists the screens show. nMode 1: the shop (every row of the goods tables whose
	 * shop column is set). nMode 2: the bag; nFilter 0-7 equipment of slot type nFilter+1, 8
	 * potions and items, 10 everything; also fills nTempEquipGoods (whole bag), nTempNoEquipGoods
	 * (potions and items), nTempWareHouse and nTempEquipGoodsID. nMode 3: the recipes of category
	 * nFilter (results in nTempGoods, recipes in nTempCombineGoodsID).
	 */
	void getSetTempGoods(int nMode, int nFilter) {
		Vector list = new Vector();
		XPlayer p = game.player;
		switch (nMode) {
		case 1:
			for (int i = 0; i < rows(disp.nFurnishmentData); i++) {
				if (data(disp.nFurnishmentData, i, 12) > 0) {
					list.addElement(furnRecord(i));
				}
			}
			for (int i = 0; i < rows(disp.nPotionsData); i++) {
				if (data(disp.nPotionsData, i, 12) > 0) {
					list.addElement(stackRecord(i, 1, 1, data(disp.nPotionsData, i, 1), data(disp.nPotionsData, i, 14)));
				}
			}
			for (int i = 0; i < rows(disp.nItemData); i++) {
				if (data(disp.nItemData, i, 5) > 0) {
					list.addElement(stackRecord(p.nGoodsOffset + i, 2, 1, data(disp.nItemData, i, 2), data(disp.nItemData, i, 6)));
				}
			}
			for (int i = 0; i < rows(disp.nPetData); i++) {
				if (data(disp.nPetData, i, 3) > 0) {
					list.addElement(stackRecord(i, 3, 1, data(disp.nPetData, i, 1), data(disp.nPetData, i, 10)));
				}
			}
			nTempGoods = toArray(list);
			// Shop rows are not in the bag, so none of them has a bag index.
			nTempEquipGoodsID = new int[nTempGoods.length];
			Arrays.fill(nTempEquipGoodsID, -1);
			break;
		case 2: {
			Vector ids = new Vector();
			Vector all = new Vector();
			Vector stack = new Vector();
			for (int i = 0; i < p.nGoods.size(); i++) {
				// The lists hold copies, so edits on screen do not reach p.nGoods until an
				// operation writes them back.
				short[] rec = (short[]) ((short[]) p.nGoods.elementAt(i)).clone();
				all.addElement(rec);
				if (nFilter == 10 || nFilter == rec[3] - 1) {
					list.addElement(rec);
					ids.addElement(Integer.valueOf(i));
				}
			}
			for (int i = 0; i < p.nArrayGoods.length; i++) {
				short[] row = p.nArrayGoods[i];
				// Table rows with a count of 0 are skipped.
				if (row[2] > 0) {
					short[] rec = stackRecord(i, row[1], row[2], row[3], row[4]);
					all.addElement(rec);
					stack.addElement(rec);
					if (nFilter == 8 || nFilter == 10) {
						list.addElement(rec);
						// -1 marks a stackable in nTempEquipGoodsID. list and ids always grow
						// together, so row i of nTempGoods matches ids[i].
						ids.addElement(Integer.valueOf(-1));
					}
				}
			}
			for (int i = 0; i < p.nPetGoods.length; i++) {
				short[] row = p.nPetGoods[i];
				if (row[2] > 0) {
					short[] rec = stackRecord(i, 3, row[2], row[3], row[4]);
					all.addElement(rec);
					if (nFilter == 10) {
						list.addElement(rec);
						ids.addElement(Integer.valueOf(-1));
					}
				}
			}
			nTempGoods = toArray(list);
			nTempEquipGoodsID = new int[ids.size()];
			for (int i = 0; i < ids.size(); i++) {
				nTempEquipGoodsID[i] = ((Integer) ids.elementAt(i)).intValue();
			}
			nTempEquipGoods = toArray(all);
			nTempNoEquipGoods = toArray(stack);
			Vector house = new Vector();
			for (int i = 0; i < p.nWareHouse.size(); i++) {
				house.addElement(((short[]) p.nWareHouse.elementAt(i)).clone());
			}
			nTempWareHouse = toArray(house);
			break;
		}
		case 3: {
			Vector ids = new Vector();
			for (int r = 0; r < p.nGoodsOff.length; r++) {
				// The columns of nGoodsOff are 0 category, 1 result id and 2 level. Row r is also
				// row r of the compound table.
				if (p.nGoodsOff[r][0] != nFilter) {
					continue;
				}
				int id = p.nGoodsOff[r][1];
				if (nFilter < 8) {
					list.addElement(furnRecord(id));
				} else {
					list.addElement(stackRecord(id, 1, 1, data(disp.nPotionsData, id, 1), data(disp.nPotionsData, id, 14)));
				}
				ids.addElement(Integer.valueOf(r));
			}
			nTempGoods = toArray(list);
			nTempCombineGoodsID = new int[ids.size()];
			for (int i = 0; i < ids.size(); i++) {
				nTempCombineGoodsID[i] = ((Integer) ids.elementAt(i)).intValue();
			}
			break;
		}
		}
	}

	private short[] furnRecord(int id) {
		Vector f = disp.nFurnishmentData;
		return new short[] { (short) id, 0, 1, (short) data(f, id, 1), 0, 0, 0, 0, 0, 0, (short) data(f, id, 14),
				(short) data(f, id, 22), (short) data(f, id, 23) };
	}

	private static short[] stackRecord(int id, int nCategory, int nCount, int nType, int nIcon) {
		return new short[] { (short) id, (short) nCategory, (short) nCount, (short) nType, 0, 0, 0, 0, 0, 0,
				(short) nIcon, 0, 0 };
	}

	private static short[][] toArray(Vector v) {
		short[][] a = new short[v.size()][];
		v.copyInto(a);
		return a;
	}

	/** Rows of a data set (resLoadData keeps a label and a format element before the rows). */
	private static int rows(Vector v) {
		// Each row takes two elements after the two leading ones, so a size of 12 gives 5 rows.
		return (v.size() - 2) / 2;
	}

	private int data(Vector v, int row, int col) {
		return disp.vecGetSetData(v, row, col, 0, null, false);
	}

	// ------------------------------------------------------------------ item operations

	/** Holes of equipment id (furnishment column 21), none for an empty slot (id < 0). */
	byte checkHole(int id) {
		if (id < 0) {
			return 0;
		}
		return (byte) data(disp.nFurnishmentData, id, 21);
	}

	/** Furnishment column 22: 0 any class, otherwise only class (SelectPlayer) value-1. */
	boolean OccupationLimit(int id) {
		int n = data(disp.nFurnishmentData, id, 22);
		// For example, a column value of 3 allows only class 2.
		return n == 0 || n - 1 == game.SelectPlayer;
	}

	/** Furnishment column 23 is the level needed. */
	boolean LevelLimit(int id) {
		return data(disp.nFurnishmentData, id, 23) <= game.player.nShortData[25];
	}

	/** Skill column 2 is the player level the skill needs. */
	int SkillNeedLevel(int nSkill) {
		return data(disp.nSkillData, nSkill, 2);
	}

	int NCiFang(int nBase, int nExp) {
		int n = 1;
		// An exponent of 0 or less gives 1, and a result too large for an int wraps silently.
		for (int i = 0; i < nExp; i++) {
			n *= nBase;
		}
		return n;
	}

	/**
	 * Moves equipment between a slot and the bag. nMode 1: the worn record rec (nFurnishment[slot])
	 * goes back to the bag, or is used up when bUse is set, and the slot is emptied. nMode 0: the
	 * bag record rec goes onto the slot and leaves the bag. An empty slot is skipped. The stat
	 * bonuses are offloadItem's.
	 */
	void changeItem(short[] rec, int nMode, int nSlot, boolean bUse) {
		XPlayer p = game.player;
		if (nMode == 1) {
			if (rec[0] <= 0) {
				return;
			}
			if (!bUse) {
				short[] bag = (short[]) rec.clone();
				// The bag record gets the plain id back, undoing the +1 that worn rows keep.
				bag[0] = (short) (rec[0] - 1);
				p.nGoods.addElement(bag);
				game.gamesData.GoodsCounter(bag[0], bag[3], 1, true);
			}
			// The record and its nShortData mirror are cleared together so a later read of either
			// sees the slot as empty.
			Arrays.fill(p.nFurnishment[nSlot], (short) 0);
			p.nShortData[15 + nSlot] = 0;
		} else {
			for (int i = 0; i < p.nGoods.size(); i++) {
				// This compares contents, not identity, because the screens hand in clones from
				// getSetTempGoods. Only the first equal record goes; equal records are
				// interchangeable.
				if (Arrays.equals((short[]) p.nGoods.elementAt(i), rec)) {
					p.nGoods.removeElementAt(i);
					break;
				}
			}
			game.gamesData.GoodsCounter(rec[0], rec[3], -1, true);
			System.arraycopy(rec, 0, p.nFurnishment[nSlot], 0, p.nFurnishment[nSlot].length);
			// The worn copy keeps id+1 so that 0 can mark an empty slot. nShortData[15+slot]
			// mirrors it, and offloadItem and drawCompare read that mirror.
			p.nFurnishment[nSlot][0] = (short) (rec[0] + 1);
			p.nShortData[15 + nSlot] = p.nFurnishment[nSlot][0];
		}
	}

	/**
	 * Adds (nSign 1) or removes (-1) what worn equipment id gives: its table bonuses (as XObj
	 * totals them when the player is built), the refine level and gems of the worn record
	 * (nFurnishment[nType-1], which holds the piece at both calls), and its set bonus. The calls
	 * come in pairs: -1 while the old piece is still worn, 1 once the new one is. Other categories
	 * and empty slots (id < 0) give nothing.
	 */
	void offloadItem(int id, int nType, int nSign, int nCategory) {
		if (id < 0 || nCategory != 0 || nType < 1 || nType > 8) {
			return;
		}
		XPlayer p = game.player;
		furnBonus(id, p.nFurnishment[nType - 1], nSign, p.nShortData, p.nIntData, p.nEspecial);
		Vector f = disp.nFurnishmentData;
		int nSet = data(f, id, 17);
		if (nSet <= 0) {
			return;
		}
		int nNeed = data(f, id, 16);
		int nCount = 0;
		for (int s = 0; s < 8; s++) {
			// Worn ids are kept as id+1 in nShortData[15..22], where 0 marks an empty slot, so the
			// table row is value-1.
			if (p.nShortData[15 + s] > 0 && data(f, p.nShortData[15 + s] - 1, 17) == nSet) {
				nCount++;
			}
		}
		if (nCount < nNeed) {
			return;
		}
		// nCount includes this piece, because both calls of a pair come while it is worn. With a
		// need of 4 and five set pieces worn, the set stays complete without this piece, so only
		// its share changes. With exactly four worn, it completes or breaks the set, so all four
		// shares change.
		if (nCount - 1 >= nNeed) {
			// The set stays complete: only this piece's share changes.
			setBonus(id, nSign, p.nEspecial);
		} else {
			// This piece completes or breaks the set: every worn piece's share changes.
			for (int s = 0; s < 8; s++) {
				if (p.nShortData[15 + s] > 0 && data(f, p.nShortData[15 + s] - 1, 17) == nSet) {
					setBonus(p.nShortData[15 + s] - 1, nSign, p.nEspecial);
				}
			}
		}
	}

	/**
	 * nSign times the bonuses of equipment id into shorts sd, ints nd and effects es of a
	 * character: the furnishment columns as XObj.setLevel adds them, then the refine level and
	 * gems of rec (if given).
	 */
	private void furnBonus(int id, short[] rec, int nSign, short[] sd, int[] nd, short[] es) {
		Vector f = disp.nFurnishmentData;
		sd[23] += nSign * data(f, id, 6);
		sd[12] += nSign * data(f, id, 7);
		int nMask = data(f, id, 2);
		// n counts only the set mask bits, so values are packed from column 3 on. Mask bits 0, 2
		// and 5 read columns 3, 4 and 5.
		for (int j = 0, n = 0; j < 6; j++) {
			if (((nMask >> j) & 1) == 1) {
				int v = nSign * data(f, id, 3 + n++);
				// Bit 5 feeds sd[24] and ten times that into sd[6]. Bits 0 and 4 also feed nd[1],
				// once and ten times respectively.
				if (j == 5) {
					sd[24] += v;
					sd[6] += v * 10;
				} else {
					sd[j + 5] += v;
					if (j == 0) {
						nd[1] += v;
					}
					if (j == 4) {
						nd[1] += v * 10;
					}
				}
			}
		}
		nMask = data(f, id, 8);
		for (int j = 0, n = 0; j < 8; j++) {
			if (((nMask >> j) & 1) == 1) {
				es[j] += nSign * data(f, id, 9 + n++);
			}
		}
		if (rec == null) {
			return;
		}
		if (rec[8] > 0) {
			// Refining adds column 13 x3 x CountAdd(level) attack to a weapon, x5 x level defence
			// to other pieces (UI_Goods.JingLian).
			if (data(f, id, 1) == 1) {
				// Weapons are type 1. Their refine bonus grows through CountAdd(level), while
				// other pieces grow linearly with the level.
				sd[23] += nSign * data(f, id, 13) * 3 * game.CountAdd(rec[8]);
			} else {
				sd[12] += nSign * data(f, id, 13) * 5 * rec[8];
			}
		}
		for (int k = 0; k < 3; k++) {
			if (rec[5 + k] <= 0) {
				continue;
			}
			// Gem columns 3..8, as UI_Goods.setBaoShi applies them.
			int row = rec[5 + k] + game.player.nBaoshiOffset - 1;
			for (int i = 0; i < 6; i++) {
				int v = nSign * data(disp.nPotionsData, row, i + 3);
				if (i < 3) {
					sd[i + 7] += v;
					if (i == 2) {
						nd[1] += v * 10;
					}
				} else if (i == 3) {
					es[0] += v;
				} else if (i == 5) {
					es[4] += v;
				} else {
					sd[24] += v;
					sd[6] += v * 10;
				}
			}
		}
	}

	/** Set share of worn piece id: column 18 masks the effects, values from column 19 on. */
	private void setBonus(int id, int nSign, short[] es) {
		int nMask = data(disp.nFurnishmentData, id, 18);
		// n counts set bits only, so set values are packed from column 19 on, as in furnBonus.
		for (int j = 0, n = 0; j < 8; j++) {
			if (((nMask >> j) & 1) == 1) {
				es[j] += nSign * data(disp.nFurnishmentData, id, 19 + n++);
			}
		}
	}

	/**
	 * Takes goods out of the bag (nDelta < 0). Pets (category 3) and stackables (type 9 and up)
	 * lose nDelta from their stack; equipment loses -nDelta pieces whose enchant, gems, refine and
	 * excellent columns match. The bag counter follows through GoodsCounter.
	 */
	void deleteItem(int id, int nType, int nDelta, int nCategory, int nFM, int nGem1, int nGem2, int nGem3, int nRefine,
			int nExcellent) {
		XPlayer p = game.player;
		if (nCategory == 3) {
			// Pets change their stack directly and do not go through GoodsCounter.
			p.nPetGoods[id][2] += nDelta;
		} else if (nType < 9) {
			// i only advances on a miss, because removeElementAt shifts the later records down
			// onto i. The loop stops once -nDelta pieces are gone; for example, nDelta -2 removes
			// the first two matches.
			for (int i = 0; i < p.nGoods.size() && nDelta < 0;) {
				short[] rec = (short[]) p.nGoods.elementAt(i);
				if (rec[0] == id && rec[4] == nFM && rec[5] == nGem1 && rec[6] == nGem2 && rec[7] == nGem3
						&& rec[8] == nRefine && rec[9] == nExcellent) {
					p.nGoods.removeElementAt(i);
					game.gamesData.GoodsCounter(id, nType, -1, false);
					nDelta++;
				} else {
					i++;
				}
			}
		} else {
			game.gamesData.GoodsCounter(id, nType, nDelta, false);
			p.nArrayGoods[id][2] += nDelta;
		}
	}

	/**
	 * Puts n of the goods of record rec in the bag through XPlayer.addObj; equipment keeps the
	 * record's enchant, gems, refine and excellent columns. False when the bag is full.
	 */
	boolean addGoods(short[] rec, int n) {
		XPlayer p = game.player;
		switch (rec[1]) {
		case 0:
			for (int i = 0; i < n; i++) {
				if (!p.addObj(rec[0], 0, 1, false)) {
					return false;
				}
				// addObj appends the new piece last, so its columns 4..9 (enchant, gems, refine,
				// excellent) are copied onto that element. Pieces added before a full bag is hit
				// stay in the bag.
				System.arraycopy(rec, 4, (short[]) p.nGoods.lastElement(), 4, 6);
			}
			return true;
		case 1:
			return p.addObj(rec[0], 6, n, false);
		case 2:
			// Item records carry nGoodsOffset+row as their id, so the row is recovered here, and
			// in loadMoney the same way.
			return p.addObj(rec[0] - p.nGoodsOffset, 5, n, false);
		default:
			return p.addObj(rec[0], 7, n, false);
		}
	}

	/**
	 * Price of one of the goods of record rec, from its table's price column (furnishment and
	 * potion 11, item 3, pet 2). nType is 0 in every caller and does not change it.
	 */
	int loadMoney(short[] rec, int nType) {
		switch (rec[1]) {
		case 0:
			return data(disp.nFurnishmentData, rec[0], 11);
		case 1:
			return data(disp.nPotionsData, rec[0], 11);
		case 2:
			return data(disp.nItemData, rec[0] - game.player.nGoodsOffset, 3);
		default:
			return data(disp.nPetData, rec[0], 2);
		}
	}

	/** Moves the whole of bag record rec (row nIndex of nTempEquipGoods) into the warehouse. */
	void WareHouseSave(short[] rec, int nIndex) {
		// The copy goes in before deleteItem removes the whole count (-rec[2]) from the bag.
		game.player.nWareHouse.addElement(rec.clone());
		deleteItem(rec[0], rec[3], -rec[2], rec[1], rec[4], rec[5], rec[6], rec[7], rec[8], rec[9]);
	}

	/** Moves warehouse row nIndex (record rec) back into the bag, if the bag takes it. */
	void WareHouseLoad(short[] rec, int nIndex) {
		// The warehouse row is removed only when addGoods reports success.
		if (addGoods(rec, rec[2])) {
			game.player.nWareHouse.removeElementAt(nIndex);
		}
	}

	/**
	 * Cost, odds and experience of recipe r: its level from player.nGoodsOff[r][2], the rest from
	 * the compound table (columns 12 exp, 13/14 gold cost and %, 15/16 diamond cost and %).
	 */
	void GetCombineInfo(int r) {
		Vector c = disp.nCompountData;
		// The level comes from the player's recipe row, while the rest comes from the same row of
		// the compound table.
		CombineLv = game.player.nGoodsOff[r][2];
		CombineExp = data(c, r, 12);
		CombineMoneyCost = data(c, r, 13);
		CombineMoneyPro = data(c, r, 14);
		CombineDiamondsCost = data(c, r, 15);
		CombineDiamondsPro = data(c, r, 16);
	}

	/**
	 * The three materials of recipe r, compound columns 3+3i (kind: 0 none, 1 equipment, 2 item,
	 * 3 potion, 4 soul), 4+3i (id) and 5+3i (count); each row is {kind, id, count, type, icon}
	 * with the type UI_Combining reads (1-8 equipment, 9-16 potion, 17 item, 18 soul).
	 */
	short[][] NeedItemAmount(int r) {
		// Unused materials (kind 0) stay as all-zero rows.
		short[][] need = new short[3][5];
		for (int i = 0; i < 3; i++) {
			int kind = data(disp.nCompountData, r, 3 + 3 * i);
			int id = data(disp.nCompountData, r, 4 + 3 * i);
			int type = 0, icon = 0;
			switch (kind) {
			case 0:
				continue;
			case 1:
				type = data(disp.nFurnishmentData, id, 1);
				icon = data(disp.nFurnishmentData, id, 14);
				break;
			case 2:
				type = 17;
				icon = data(disp.nItemData, id, 6);
				break;
			case 3:
				type = data(disp.nPotionsData, id, 1);
				icon = data(disp.nPotionsData, id, 14);
				break;
			default:
				type = 18;
				icon = 65;
				break;
			}
			need[i] = new short[] { (short) kind, (short) id, (short) data(disp.nCompountData, r, 5 + 3 * i), (short) type,
					(short) icon };
		}
		return need;
	}

	/**
	 * Highest a trained attribute (allotted plus trained points) may reach: ten times the level
	 * plus ten.
	 */
	int checkMaxStatus() {
		// A level of 5 gives a cap of 150.
		return (game.player.nShortData[25] + 10) * 10;
	}

	/**
	 * Rolls the training of the four attributes into TempStatus: gold (0) -2..+2 each, diamonds
	 * (1) -1..+3, never below the untrained value nor above checkMaxStatus.
	 */
	void ChangeStatus(int nType) {
		XPlayer p = game.player;
		int nMax = checkMaxStatus();
		for (int i = 0; i < 4; i++) {
			int d = game.getRand(5) - (nType == 0 ? 2 : 1);
			// hi keeps allotted plus trained plus the roll at or under nMax. For example, a cap of
			// 150, 100 allotted and 48 trained allow at most +2. The floor of 0 means an attribute
			// already over the cap gains nothing.
			int hi = Math.max(0, nMax - p.nAddXiuLianStatusPoint[i] - p.nAddStatusPoint[i]);
			d = Math.min(d, hi);
			// The trained points never drop below 0.
			d = Math.max(d, -p.nAddXiuLianStatusPoint[i]);
			TempStatus[i] = (short) d;
		}
	}

	/** One line of the pet-arena log with the health of both sides after it; its tick starts at 0. */
	void addWord(String strText, int nPetHp, int nEnemyHp) {
		game.nWord.addElement(strText);
		// Each log line takes two elements, the text and then {tick, pet hp, enemy hp}, so readers
		// step by two.
		game.nWord.addElement(new int[] { 0, nPetHp, nEnemyHp });
	}
}
