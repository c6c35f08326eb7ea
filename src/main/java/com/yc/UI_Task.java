/*
 * Shows the player's task journal in one of two modes, chosen by game.nTaskType. With -1 it lists
 * every task whose status cell is 1 or 2 and shows the wrapped detail text of the selected task;
 * any other value shows only the task at that index. The constructor measures the detail area from
 * layout frames 4 and 5, then init builds the list and calls getTasks, which fills ItemStr with
 * wrapped lines taken from strGameData. drawUI paints the titles, the ItemStr lines from nGoodsSel
 * onward and the bouncing arrows. doKey turns taps and swipes into key codes, then moves nLine,
 * nIndex and nGoodsSel or leaves the screen.
 */
package com.yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

// 任务界面
public class UI_Task extends GameUI {

	/**
	 * Title lines of the listed tasks, parallel to HadTaskId; null when no task has status 1 or 2.
	 */
	protected String[] HadTask;

	/**
	 * Index into game.nGameTask for each HadTask entry, passed to getTasks to load that task's
	 * details.
	 */
	protected byte[] HadTaskId;

	int nOffset;

	// 任务列表的起始行
	int nLine = 0;

	/**
	 * Row of the selection inside the visible window, so the selected task is nLine + nIndex.
	 */
	short nIndex = 0;

	// 显示的行数
	byte showLine = 7;

	/**
	 * Pixel height of one task row; drawUI and the tap hit test in doKey both use it, so taps line
	 * up with the drawn rows.
	 */
	int th = 75;

	public UI_Task(Games g) {
		super(g);
		disp = g.disp;

		// Number of detail lines that fit: the height from frame 4 to frame 5, less 8 pixels,
		// divided by the line height.
		nRollTotal = (short) ((getHeightOrWidth(nDrawClass, 4,
				nDrawClass, 5, true) - 8) / disp.nLineH);

		short[] np = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				4);
		short tpx = np[0];
		short tpy = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 5);
		// Wrap width for detail text, which is the horizontal gap from frame 4 to frame 5 less 10
		// pixels.
		nRollSel = (short) (np[0] - tpx - 10);
		// Adds one to nRoll for each task with status 1 or 2, the same test init uses, so the row
		// clamps in doKey match the list.
		for (int i = 0; i < game.nGameTask.length; i++) {
			if (game.nGameTask[i][0] == 1||game.nGameTask[i][0] == 2) {
				nRoll++;
			}
		}
		init();
	}

	void init() {
		// The value -1 lists tasks; any other value is the index of the single task to show.
		nUIStatus = game.nTaskType;
		if (nUIStatus == -1) {
			int tasknum = 0;
			int a = 0;
			// The first pass sizes the arrays, and nGoodsTotal ends holding the index of the last
			// qualifying task.
			for (a = 0; a < game.nGameTask.length; a++) {
				if (game.nGameTask[a][0] == 1||game.nGameTask[a][0] == 2) {
					nGoodsTotal = (short) a;
					tasknum++;
				}
			}
			if (tasknum != 0) {
				HadTask = new String[tasknum];
				HadTaskId = new byte[tasknum];
				int num = 0;
				for (a = 0; a < game.nGameTask.length; a++) {
					if (game.nGameTask[a][0] == 1||game.nGameTask[a][0] == 2) {
						// Task texts start at index 18 of strGameData, and the first line of each
						// is its title.
						HadTask[num] = MainDisp.splitString(
								disp.strGameData[a
										+ 18], '\n')[0];
						HadTaskId[num] = (byte) a;
						num++;
					}
				}
				// Loads details for entry nGoodsType, so nGoodsType must be below tasknum here.
				getTasks(HadTaskId[nGoodsType], nRollSel);
			} else {
				HadTask = null;
				HadTaskId = null;
			}
		} else {
			// Single-task mode recomputes the detail height and wrap width as the constructor
			// does, then loads that one task.
			nRollTotal = (short) ((getHeightOrWidth(nDrawClass, 4,
					nDrawClass, 5, true) - 8) / disp.nLineH);
			short[] np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					4);
			short tpx = np[0];
			short tpy = np[1];
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, nDrawClass, 5);
			nRollSel = (short) (np[0] - tpx - 10);
			getTasks(nUIStatus, nRollSel);
		}
	}

	// 绘制任务界面
	@Override
	void drawUI(Graphics g, int ns) {

		drawRole(g, nDrawClass, 0);

		// 选择框
		int pointerX = -1;
		int pointerY = -1;

		// Frames 2 and 3 bound the task list and frames 4 and 5 bound the detail area, all placed
		// around the screen centre.
		short[] np = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				2);
		short tpx1 = np[0];
		short tpy1 = np[1];

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 3);
		short tpx2 = np[0];
		short tpy2 = np[1];

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 4);
		short tpx3 = np[0];
		short tpy3 = np[1];

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 5);
		short tpx4 = np[0];
		short tpy4 = np[1];

		if (nUIStatus == -1) {
			// 任务描述
			if (HadTask != null) {
				// Draws up to showLine titles from nLine, th pixels apart; pointerX stays -1 when
				// no row is drawn, which hides the cursor.
				for (int i = 0; i < showLine; i++) {
					if (nLine + i < HadTask.length) {
						MainDisp.drawDString(HadTask[nLine + i], tpx1 + 18, tpy1
								+ 2 + th * i, g, 16777215,
								16777215, Graphics.LEFT | Graphics.TOP);

						pointerX = tpx1 + 250;
						pointerY = nIndex * th + tpy1 + 15;
					}
				}
				// The page arrows appear only in layer 1: up when rows are hidden above nLine,
				// down when rows remain past the window.
				if (nUILayer == 1 && HadTask.length > 1) {
					if (nLine > 0)
						disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth >> 1) - 13,
								tpy1 + 2, 4, 2, null);
					if (nLine + showLine < HadTask.length)
						disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth >> 1) - 13,
								tpy2 - 8, 4, 3, null);
				}
			} else {
				MainDisp.drawDString("无任务", (tpx2 - tpx1) / 2 + tpx1
						- MainDisp.font.stringWidth("无任务") / 2, tpy1 + 2, g,
						16777215, 16777215, Graphics.LEFT | Graphics.TOP);
			}

			// This local nLine shadows the field and holds nRollTotal, the count of detail lines
			// shown from nGoodsSel; the right-arrow test below also uses the local.
			int dh = disp.nLineH, nLine = nRollTotal, by = tpy3 + 4;
			if (ItemStr != null) {
				for (int i = 0; i < nLine; i++) {
					int id = i + nGoodsSel;
					if (id >= ItemStr.length)
						break;
					MainDisp.drawDString(ItemStr[id], tpx3 + 5, by, g,
							16777215, 16777215, Graphics.LEFT | Graphics.TOP);
					by += dh;
				}
			}

			if (nUILayer == 1) {
				if (pointerX != -1 && pointerY != -1) {
					// ddx alternates between 0 and 1 every four frames of game.nGameStatus[0],
					// nudging the cursor diagonally.
					int ddx = game.nGameStatus[0] / 4 % 2;
					disp.drawUI(g, MainDisp.uiSTRole, pointerX + ddx, pointerY
							+ ddx, 5, 2, null);
				}

				// dd cycles through 1, 2 and 3 every two frames so the arrows bounce; left shows
				// once the detail is scrolled, right while lines remain past the window.
				int dd = game.nGameStatus[0] / 2 % 3 + 1;
				if (nGoodsSel > 0)
					disp.drawUI(g, disp.uiMenu, tpx4 - 24 - dd, tpy4 - 7, 4, 0,
							null);
				if (ItemStr != null && nGoodsSel + nLine < ItemStr.length)
					disp.drawUI(g, disp.uiMenu, tpx4 - 28 + dd, tpy4 - 7, 4, 1,
							null);
			}

			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					1);
			// The closing button sits at frame 1 mirrored from the right edge; list mode uses
			// style 4 and single-task mode uses style 1.
			drawButton(g, MainDisp.decWidth - np[0], np[1],
					4);
		} else {
			// Single-task mode shows only the title of task nUIStatus, followed by its detail
			// lines.
			MainDisp.drawDString(
					MainDisp.splitString(
							disp.strGameData[nUIStatus
									+ 18], '\n')[0], tpx1 + 18,
					tpy1 + 2, g, 16777215, 16777215, Graphics.LEFT | Graphics.TOP);

			// 任务要求
			int dh = disp.nLineH, nLine = nRollTotal, by = tpy3 + 4;
			if (ItemStr != null) {
				for (int i = 0; i < nLine; i++) {
					int id = i + nGoodsSel;
					if (id >= ItemStr.length)
						break;
					MainDisp.drawDString(ItemStr[id], tpx3 + 5, by, g,
							16777215, 16777215, Graphics.LEFT | Graphics.TOP);
					by += dh;
				}
			}

			int dd = game.nGameStatus[0] / 2 % 3 + 1;
			if (nGoodsSel > 0)
				disp.drawUI(g, disp.uiMenu, tpx4 - 55 - dd, tpy4 - 17, 4, 0,
						null);
			if (ItemStr != null && nGoodsSel + nLine < ItemStr.length)
				disp.drawUI(g, disp.uiMenu, tpx4 - 50 + dd, tpy4 - 17, 4, 1,
						null);

			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					1);
			drawButton(g, MainDisp.decWidth - np[0], np[1],
					1);

		}

		// Clears the redraw flag; doKey sets bit 1 again after each key.
		game.bUpdate = 0;
	}

	// 按键
	void doKey(int nKey, int ns, int nPoint) {

		// While the pet guide runs, touch handling is skipped, but nKey still goes through the
		// switch below.
		if (!game.player.PetGuide) {
			disp.ClearPointerRect();
			if (nPoint != 0) {
				game.disp.playSound(33);

				// The tap position is packed with x in the high 16 bits and y in the low 16; (300
				// << 16) | 200 gives px 300, py 200.
				int px = (nPoint >> 16);
				int py = (nPoint & 0xffff);

				short[] np = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 0);
				short tpx = np[0];
				short tpy = np[1];

				np = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 1);

				// Rect 0 covers the content and maps to -6 (confirm); rect 1 is the 70 by 70 back
				// area at frame 1 and maps to -7 (cancel).
				disp.setPointerRect(0, tpx, np[1] - 480, 720,
						480, -6);
				//返回键
				disp.setPointerRect(1, np[0] - 70, 0, 70, 70, -7);

				nKey = disp.PointerArea(px, py);
				if (nUIStatus == -1)
					PointBar(px, py); // 取得按键

				if (nUILayer != 0) {
					boolean hKey = false;
					int nc = -1;

					// Limits the tested rows to those shown on a partly filled last page; with
					// nRoll 9 and nLine 5, four rows are tested.
					int templine = showLine;
					if (nLine + showLine > nRoll)
						templine = nRoll - nLine;
					for (int i = 0; i < templine; i++) {
						np = disp.Fin_getFrame(null, disp.uiSTStatus,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2,
								nDrawClass, 2);
						short tpx1 = np[0];
						short tpy1 = np[1];

						// A row is hit between frame 2 x plus 5 and frame 3 x minus 5, and from
						// half a line above its text to one and a half lines below; a later
						// matching row replaces an earlier one.
						if (px <= disp
								.Fin_getFrame(null, disp.uiSTStatus,
										MainDisp.decWidth / 2,
										MainDisp.decHeight / 2, nDrawClass,
										3)[0] - 5)
							if (px >= (tpx1 + 5))
								if (py <= (tpy1 + 2 + th * i + disp.nLineH * 3 / 2))
									if (py >= (tpy1 + 2 + th * i - disp.nLineH / 2)) {
										nc = i;
									}
					}
					if (nc != -1) {
						nIndex = (short) nc;
						// Tapping a row selects that task, resets the detail scroll and reloads
						// its text.
						nGoodsType = (short) (nIndex + nLine);
						nGoodsSel = 0;
						if (HadTask != null) {
							getTasks(HadTaskId[nGoodsType], nRollSel);
						}
						hKey = true;
						disp.clearPointer();
					}
					if (!hKey) {
						// With no row hit, the page and arrow areas are registered with the codes
						// the switch handles: 50 up, 56 down, 52 and 54 for the arrows.
						np = disp.Fin_getFrame(null, disp.uiSTStatus,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2,
								nDrawClass, 2);
						short tpx1 = np[0];
						short tpy1 = np[1];
						np = disp.Fin_getFrame(null, disp.uiSTStatus,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2,
								nDrawClass, 3);
						//上翻
						disp.setPointerRect(2,
								(MainDisp.decWidth >> 1) - 13 - 12, tpy1 + 2 - 8,
								50, 40, 50);
						//下翻
						disp.setPointerRect(3,
								(MainDisp.decWidth >> 1) - 13 - 12, np[1] - 8 - 8,
								50, 40, 56);

						np = disp.Fin_getFrame(null, disp.uiSTStatus,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2,
								nDrawClass, 5);
						int dd = game.nGameStatus[0] / 2 % 3 + 1;

						// 左右箭头
						disp.setPointerRect(4, np[0] - 75 + dd, np[1] - 29, 21,
								21, 52);
						disp.setPointerRect(5, np[0] - 50 - dd, np[1] - 29, 21,
								21, 54);
						
						nKey = disp.PointerArea(px, py);
						// 滑动翻页
						if (disp.nEndPointY > disp.nStartPointY + disp.nLineH) {
							nKey = -1;
							disp.nStartPointY = disp.nEndPointY;
							disp.resetPoint = true;
							disp.clearPointer();
						} else if (disp.nEndPointY < disp.nStartPointY - disp.nLineH) {
							nKey = -2;
							disp.nStartPointY = disp.nEndPointY;
							disp.resetPoint = true;
							disp.clearPointer();
						}
					}
				} else {
					// In layer 0, a tap in the central 800 by 390 area confirms, which enters
					// layer 1.
					disp.setPointerRect(2, MainDisp.decWidth / 2 - 400,
							MainDisp.decHeight / 2 - 150, 800, 390, -6);
					nKey = disp.PointerArea(px, py);
				}
			}

		}

		switch (nKey) {
		case -7: // 取消
			// Cancel in list mode leaves the screen and resets nTaskType to -1, so the next open
			// lists tasks again.
			if (nUIStatus == -1) {
				game.inUI = false;
				nGoodsSel = 0;
				game.nTaskType = -1;
				ExitGameUI();
				return;
			}
			if (nUIStatus != -1) {
				// In single-task mode, cancel and confirm both set the task's status cell to 1
				// before leaving.
				game.nGameTask[nUIStatus][0] = 1;

				game.nTaskType = -1;
				nUILayer = 0;
				ExitGameUI();
				return;
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		case -6: // 确定
		case -5:
		case 53:
			// The first confirm moves focus into the content and selects the first task; later
			// confirms in list mode change nothing.
			if (nUILayer == 0) {
				nGoodsType = 0;
				if (HadTask != null) {
					getTasks(HadTaskId[nGoodsType], nRollSel);
				}
				nUILayer = 1;
			} else if (nUIStatus != -1) {
				game.nGameTask[nUIStatus][0] = 1;

				game.nTaskType = -1;
				nUILayer = 0;

				ExitGameUI();
				return;
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		case -4: // 右键
		case -3: // 左键
		case 52:
		case 54:
			// In layer 0, left and right go to InterfaceSwitch; in layer 1 they move nGoodsSel
			// through runLRUD, limited by ItemStr.length - nRollTotal + 1.
			if (nUILayer == 0) {
				if (nKey == -4
						|| nKey == -3
						|| nKey == 52
						|| nKey == 54)
					InterfaceSwitch(nKey, nDrawClass);
			} else {
				if (ItemStr != null)
					nGoodsSel = (byte) MainDisp.runLRUD(nGoodsSel,
							ItemStr.length - nRollTotal + 1, nKey, 1,
							nRollTotal);
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		case -2: // 下
		case -1: // 上
		case 50:
		case 56:
			if (nUILayer == 0) {
				// In layer 0 only down (-2 or 56) enters the content, like confirm does.
				if (nKey == -2 || nKey == 56) {
					nGoodsType = 0;
					if (HadTask != null) {
						getTasks(HadTaskId[nGoodsType], nRollSel);
					}
					nUILayer = 1;
				}
			} else {
				if (nUIStatus == -1) {
					nGoodsSel = 0;
					if (HadTask != null) {
						// Scrolls nLine over nRoll rows with a window of showLine while keeping
						// nIndex; past the last task both are clamped, so 10 tasks with nLine 5
						// and nIndex 6 give nGoodsType 9 and nIndex 4.
						nLine = (short) MainDisp.runLRUD(nLine, nRoll, nKey, 2,
								showLine);
						nGoodsType = (short) (nLine + nIndex);
						if (nGoodsType > (HadTask.length - 1)) {
							nGoodsType = (short) (HadTask.length - 1);
							nIndex = (short) (nGoodsType - nLine);
						}
						getTasks(HadTaskId[nGoodsType], nRollSel);
					}
				}

			}
			disp.clearKey();
			disp.clearPointer();
			break;
		default:
			break;

		}

		// Sets nDrawClass to 4 and requests a redraw after every key, whether or not the key was
		// handled.
		nDrawClass = 4;

		game.bUpdate |= 1;
	}

	void getTasks(int id, int strWidth) {

		Vector v = new Vector();
		ItemStrVaule = MainDisp.splitString(disp.strGameData[id
				+ 18], '\n');

		String[] strInfo;
		for (int i = 1; i < ItemStrVaule.length; i++) {
			if (i == 2) {
				// nGameTask[id][1] picks the progress kind, and 0 adds none. Kind 1 counts held
				// items of type [2] plus nGoodsOffset, capped at target [3], so holding 7 of 5
				// shows 5/5. Kind 3 calls ItemAmount with both flags true and no cap. Any other
				// kind shows counter [4] over [3].
				if ((game.nGameTask[id][1] != 0)) {
					if (game.nGameTask[id][1] == 1) {
						ItemStrVaule[i] = ItemStrVaule[i]
								+ "   "
								+ Math.min(game.ItemAmount(
										game.nGameTask[id][2]
												+ game.player.nGoodsOffset,
										false, false), game.nGameTask[id][3])
								+ "/" + game.nGameTask[id][3];
					} else if (game.nGameTask[id][1] == 3) {
						ItemStrVaule[i] = ItemStrVaule[i]
								+ "   "
								+ game.ItemAmount(game.nGameTask[id][2], true,
										true) + "/" + game.nGameTask[id][3];
					} else {
						ItemStrVaule[i] = ItemStrVaule[i] + "   "
								+ game.nGameTask[id][4] + "/"
								+ game.nGameTask[id][3];
					}
				}
			}

			// Each line is wrapped to strWidth and every piece is kept, so ItemStr can hold more
			// entries than the raw text has lines.
			strInfo = game.disp.splitString(ItemStrVaule[i], strWidth, false,
					0, true);

			for (int j = 0; j < strInfo.length; j++) {
				v.addElement(strInfo[j]);
			}
		}

		// Copies the collected pieces into ItemStr, which drawUI shows from nGoodsSel onward.
		ItemStr = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			ItemStr[i] = (String) v.elementAt(i);
		}
		v.removeAllElements();
	}
}
