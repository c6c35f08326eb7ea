package com.yc;
import android.graphics.Point;
import android.util.Log;
import android.widget.Toast;
import com.obvator.W1.GameActivity;
import com.obvator.W1.GameThread;
import java.util.Vector;
import sevn.android.api.lcdui.Image;

public class MainDisp implements Runnable {

	public static byte nStatus;
	public byte nOldStatus;
	public static Vector uiSTRole = new Vector();
	public static float px;
	public static float py;
	public static int screen_device = 854; // 屏幕设备分辨率宽度
	public static boolean bFirstReadInfo = false;
	public boolean isAuto_Screen = true;
	public String[] PlayerInfo;
	public String[] strSending;
	protected byte nLineH = (byte) (MainDisp.font.getHeight() + 2);
	protected Vector uiImg = new Vector();
	protected Vector uiStartMenuA;
	protected Vector uiAnimation1;
	protected Vector uiAnimation2;
	protected Vector uiAnimation3;
	protected Vector uiAnimation4;
	protected Vector uiSelectPlayer1;
	protected Vector uiSelectPlayer2;
	protected Vector uiSelectPlayer3;
	public int nAnimationLength1;
	public int nAnimationLength2;
	public int nAnimationLength3;
	public int nAnimationLength4;
	public byte nSaveStatus;
	boolean BIsLoading;
	private byte startCover;
	protected boolean bSound;
	protected boolean bSoundEffect;
	protected byte soundLevel;
	protected boolean RmsSave;
	protected int savedSoundLevel;
	protected byte soundEffectsLevel;
	boolean PressKey;
	boolean initGame;
	public int SelectPlayerType;
	public short nEndPointY;
	public short nStartPointY;
	public int nMaxH;
	public static short decWidth, decHeight;
	protected String[] strGameData;
	public byte[] sound;
	public int deltaY;
	public int nOffset;
	public int nOffsetX1;
	public int nOffsetX2;
	public int nOffsetX3;
	public int nOffsetX5;
	public int nOffsetY;

	public Games game;

	private String[] strMenu;
	private String[] strAbout;
	private String[] strHelp;
	public String[] strSendFail;
	public String[] SelectPlayerInfo;
	protected RMSMg Rms;
	public Image cover;

	public void updateWorld() {
		switch (nStatus) {
			case 1: // 关于游戏
				if (PressKey) {
					nStatus = nOldStatus;
					nOffset = 1;// 主菜单光标落在"关于游戏"上
					PressKey = false;
				}
				break;
			case 2: // 帮助
				if (PressKey) {
					nStatus = nOldStatus;
					nOffset = 2;// 主菜单光标落在"帮助"上
					PressKey = false;
				}
				break;
			case 5: // 游戏设置
				if (PressKey) {
					nStatus = nOldStatus;
					nOffset = 5;// 主菜单光标落在"游戏设置"上
					PressKey = false;
				}
				break;
			case 100: // 开始页面
				if (PressKey) {
					doSelect(nOffset, 0);
					PressKey = false;
				}
				break;
			case 103: // 存档存储加载、返回
				if (PressKey) {
					PressKey = false;
					nStatus = nOldStatus;
					if (nOldStatus == 100) {
						nOffset = 6;
					}

					// The result is read only when returning from a load, not after a save. A
					// result of 1 means a save loaded, so the start-screen images are freed and
					// play continues in status 101.
					if (!RmsSave) {
						byte nt = Rms.getResult();
						if (nt == 1) {
							freeUI(uiImg, 0);
							freeUI(uiSelectPlayer1, 0);
							freeUI(uiSelectPlayer2, 0);
							freeUI(uiSelectPlayer3, 0);
							freeUI(uiStartMenuA, 2);
							// The cover bitmap is recycled here before the reference is dropped,
							// so its native memory is released right away.
							if (!cover.getBitmap().isRecycled())
								cover.getBitmap().recycle();
							cover = null;
							strMenu = null;
							System.gc();
							nStatus = 101;
							// nSaveStatus 0 means the save holds no pending game status. Any other
							// value restores that status and resets the UI layer, the pending list
							// and input, so no stale key or touch leaks into play.
							if (nSaveStatus != 0) {
								game.getSetStatus(0, nSaveStatus, true);
								GameUI.nDrawClass = -1;
								GameUI.nUIOldStatus = 0;
								GameUI.nUILayer = 0;
								game.nother.removeAllElements();
								game.inUI = false;
								clearKey();
								clearPointer();
								if (game.player != null)
									game.player.GetsetGameTimer(false);
							}
						}
					}
					Rms = null;
				}
				break;
			case 107: // 设置音效
				if (PressKey) {
					// initGame is true only on the first pass through this screen. First-run
					// defaults and the wrapped help, about and SMS texts are built once here, and
					// initGame is then cleared below.
					if (initGame) {
						// The first-run defaults are written to storage here, so later launches
						// take the loaded values.
						if (!bFirstReadInfo) {

							game.AutoDrink[0] = (byte) 50;
							game.AutoDrink[1] = (byte) 50;
							game.miniMapSize = 1;
							game.initMiniMap();
							game.WareHouseLineNumber = 3;
							game.WareHouseBuyNum = 0;
							bFirstReadInfo = true;

							Rms.saveSetting();
						}
						{
							Rms = null;
						}
						startCover = 0;

						strHelp = splitString(strGameData[3], decWidth - 40, false, 0, true);
						strAbout = splitString(strGameData[12], decWidth - 40, false, 0, true);
						PlayerInfo = splitString(strGameData[14], '\n');

						strSending = splitString(
								"正在发送短信，请勿退出和切出游戏，请勿手动回复短信，否则将无法购买该功能，请耐心等待在游戏中完成所有付费操作。", decWidth - 20,
								false, 0, true);
						strSendFail = splitString(
								"用户您好！此手机帐号暂时无法完成通信账户支付，请稍后再试或使用其他支付方式购买，感谢您的支持！详情请咨询"
										+ "4000000000" + "，按任意键继续",
								decWidth - 20, false, 0, true);
					}

					if (nOffset == 0) {
						bSound = false;
						soundLevel = 0;
						savedSoundLevel = 0;
					} else {
						bSound = true;
						soundLevel = (byte) nOffset;
						savedSoundLevel = nOffset;
						playSound(1, -1);
					}

					short[] frames1 = (short[]) uiAnimation1.elementAt(1);
					nAnimationLength1 = frames1.length;
					short[] frames2 = (short[]) uiAnimation2.elementAt(1);
					// Unlike the first animation, lengths 2 to 4 are added to with +=, so each
					// pass through this branch makes them larger.
					nAnimationLength2 += frames2.length;
					short[] frames3 = (short[]) uiAnimation3.elementAt(1);
					nAnimationLength3 += frames3.length;
					short[] frames4 = (short[]) uiAnimation4.elementAt(1);
					nAnimationLength4 += frames4.length;

					// 没有开场动画时直接回到开始页面
					if (nAnimationLength1 <= 1) {
						nStatus = 100;
						freeUI(uiAnimation1, 0);
						freeUI(uiAnimation2, 0);
						freeUI(uiAnimation3, 0);
						freeUI(uiAnimation4, 0);
					} else {
						nStatus = 108;
					}
					if (!initGame) {
						nOffset = 107;
					} else {
						nOffset = 0;
					}
					PressKey = false;
					initGame = false;
				}
				break;

			case 108: // 进入游戏/返回
				if (PressKey) {
					PressKey = false;
					nStatus = 100;

					freeUI(uiAnimation1, 0);
					freeUI(uiAnimation2, 0);
					freeUI(uiAnimation3, 0);
					freeUI(uiAnimation4, 0);
				}

				break;
			case 120: // 存档选择
				// 游戏数据加载页面
				if (PressKey) {
					// nOffsetX2 is set by runSelectPlayer: 3 means an existing save was loaded, 1
					// means start a new game with the chosen character, and 2 means back.
					if (nOffsetX2 == 3) {
						PressKey = false;
						nStatus = nOldStatus;
						Log.e("nStatus", nStatus + "");
						if (nOldStatus == 100) {
							nOffset = 0;
						}

						// Rms must be non-null here. It is the instance runSelectPlayer used to
						// call loadGame.
						byte nt = Rms.getResult();
						if (nt == 1) {

							freeUI(uiImg, 0);
							freeUI(uiSelectPlayer1, 0);
							freeUI(uiSelectPlayer2, 0);
							freeUI(uiSelectPlayer3, 0);
							freeUI(uiStartMenuA, 2);

							cover = null;
							strMenu = null;
							System.gc();
							nStatus = 101;
							if (nSaveStatus != 0) {
								game.getSetStatus(0, nSaveStatus, true);
								GameUI.nDrawClass = -1;
								GameUI.nUIOldStatus = 0;
								GameUI.nUILayer = 0;
								game.nother.removeAllElements();
								game.inUI = false;
								clearKey();
								clearPointer();
								if (game.player != null)
									game.player.GetsetGameTimer(false);
							}

						}

						Rms = null;

					} else if (nOffsetX2 == 1) {

						Rms = null;
						freeUI(uiImg, 0);
						freeUI(uiStartMenuA, 0);
						freeUI(uiSelectPlayer1, 2);
						freeUI(uiSelectPlayer2, 2);
						freeUI(uiSelectPlayer3, 2);

						cover = null;
						strMenu = null;
						System.gc();

						game.SelectPlayer = nOffsetX1;
						game.decSel = nOffsetY;

						// Warehouse and settings load only after newGame succeeds. If it fails,
						// the status stays as it was.
						if (game.newGame()) {
							Rms = new RMSMg(game);
							Rms.loadWarehouse();
							Rms.loadSetting();
							Rms = null;
							nStatus = 101; // 游戏进行中
						}
					} else if (nOffsetX2 == 2) {
						Rms = null;
						nStatus = nOldStatus;
						nOffset = 0;
					}
					PressKey = false;
				}
				break;
		}
		// 首次初始化摇杆与攻击键的位置
		if (GameThread.instance.摇盘原点位置 == null&&game!=null&&uiSTRole.size()>0) {
			short[] np;
			// With RandomPoint set, the joystick origin is left null here and only the attack
			// origin is placed.
			if (!GameThread.instance.RandomPoint) {
				np = Fin_getFrame_Auto(null, uiSTRole, decWidth / 2, decHeight / 2, 0, 7, isAuto_Screen);
				GameThread.instance.摇盘原点位置 = new Point(np[0], np[1]);
				GameThread.instance.摇杆点位置 = new Point(GameThread.instance.摇盘原点位置.x, GameThread.instance.摇盘原点位置.y);
				Games.DrawYPPoint = new Point(GameThread.instance.摇杆点位置.x, GameThread.instance.摇杆点位置.y);
			}

			np = Fin_getFrame_Auto(null, uiSTRole, decWidth / 2, decHeight / 2, 0, 6, isAuto_Screen);
			GameThread.instance.攻击原点位置 = new Point(np[0], np[1]);
			// Screens narrower than 600 pixels use smaller touch radii and edge margins.
			if (screen_device < 600) {
				GameThread.instance.摇杆活动范围半径 = 60;
				GameThread.instance.攻击活动范围半径 = 35;
				GameThread.instance.leftW = GameThread.instance.摇杆活动范围半径;
				GameThread.instance.topH = 150;
				GameThread.instance.bottomH = GameThread.instance.摇杆活动范围半径;
			}
		}
	}

	public void runSelectPlayer(int nKey, int npp) {// 角色选择

		// Counts the lines that don't fit on screen, with 3 lines of margin, so they can be
		// scrolled. It is clamped at 0 when everything fits. For example, 20 info lines, a visible
		// height of 400 and nLineH 20 give 20 + 3 - 20 = 3.
		int nll = SelectPlayerInfo.length + 3 - (decHeight - deltaY)
				/ nLineH;
		if (nll < 0)
			nll = 0;
		nMaxH = (short) nll;

		if (npp != 0) {
			// Touch input arrives packed into one int: x in the high 16 bits, y in the low 16
			// bits. For example, npp = (300 << 16) | 120 gives px 300 and py 120. A zero value
			// means no touch, so a tap exactly at (0,0) is ignored.
			int px = npp >> 16;
			int py = npp & 0xFFFF;

			nKey = PointerArea(px, py);
			if (SelectPlayerType == 1) {
				setPointerRect(0, decWidth / 2 + 290 - 65, decHeight / 2 + 193
						- 40, 130, 80, -6);
				setPointerRect(1, decWidth - 100, 0, 100, 100, -7);
				setPointerRect(2, 0, 100, decWidth / 2, decHeight - 200,
						52);
				setPointerRect(3, decWidth / 2, 100, decWidth / 2, decHeight
						- 200, 54);
			} else if (SelectPlayerType == 0) {

				setPointerRect(0, decWidth - 75, 0, 75, 75, -7);

				for (int i = 0; i < 3; i++) {

					short[] np = Fin_getFrame(null, uiStartMenuA,
							decWidth / 2, decHeight / 2, 1, i);
					// The hit box is 200 by 360 around each save slot's frame point, and a tap
					// there counts as confirm (-6).
					if (px <= np[0] + 100 && px >= np[0] - 100
							&& py <= np[1] + 180 && py >= np[1] - 180) {
						nOffsetY = i;
						nKey = -6;
						clearPointer();
					}
				}

				for (int i = 0; i < 3; i++) {
					// A slot whose text equals StrWords[81] is empty. Only slots with data have a
					// delete button, and they are cleared by resetting them to that text.
					if (!RMSMg.nStrSave[i].equals(game.StrWords[81])) {

						short[] np = Fin_getFrame(null, uiStartMenuA,
								decWidth / 2, decHeight / 2, 1, i * 10 + 5);
						if (px <= np[0] + 70 && px >= np[0] - 70
								&& py <= np[1] + 30 && py >= np[1] - 30) {
							clearPointer();

							if (Dialog.getInstance(game).ask("是否删除存档？", 0)) {
								clearPointer();
								RMSMg.nStrSave[i] = game.StrWords[81];

								Rms.saveSetting();
							}

						}
					}

				}

			}
		}

		if (nKey != 0) {
			if (SelectPlayerType == 1) {
				int tempX1 = nOffsetX1;
				nOffsetX1 = runLRUD(nOffsetX1, 3, nKey, 5);
				// Switching characters resets the info scroll to the top.
				if (nOffsetX1 != tempX1) {
					nOffset = 0;
				}
				clearKey();
				clearPointer();
				nOffset = runLRUD(nOffset, nll, nKey, 2);

				switch (nKey) {
					case -8:// 关闭
					case -7:
						PressKey = true;
						SelectPlayerType = 0;

						clearKey();
						clearPointer();
						game.bUpdate = 127;
						break;
					case -6:
					case -5:
					case 53:
						PressKey = true;
						nOffsetX2 = 1;
						clearKey();
						clearPointer();
						game.bUpdate = 127;
						break;

				}
			} else if (SelectPlayerType == 0) {
				nOffsetY = runLRUD(nOffsetY, 3, nKey, 5);
				clearKey();
				clearPointer();
				switch (nKey) {
					case -8:// 关闭
					case -7:
						PressKey = true;
						nOffsetX2 = 2;

						clearKey();
						clearPointer();
						game.bUpdate = 127;
						break;
					case -6:
					case -5:
					case 53:
						PressKey = true;
						if (!RMSMg.nStrSave[nOffsetY].equals(game.StrWords[81])) {
							nOffsetX2 = 3;
							BIsLoading = true;

							// pass records the load result: 2 for failure and 1 for success. The
							// confirm path in updateWorld reads the result and acts on it.
							if (!Rms.loadGame(nOffsetY + 1)) {
								Rms.pass = 2;
								Dialog.getInstance(game).alert(
										getSubString("读取存档失败", 2),
										null, 2);
							} else {
								Rms.pass = 1;
								Rms.loadWarehouse();
								Rms.loadSetting();
							}
							BIsLoading = false;
						} else {
							// An empty slot switches to character selection for a new game instead
							// of loading.
							SelectPlayerType = 1;
						}
						clearKey();
						clearPointer();
						game.bUpdate = 127;
						break;
				}
			}
		}

	}

	public void runOption(int nKey, int np) {// 游戏设置

		setPointerRect(0, 0, decHeight - 75, 75, 75, -6);
		setPointerRect(1, decWidth - 75, decHeight - 75, 75, 75, -7);
		if (np != 0) {
			int px = np >> 16;
			int py = np & 0xFFFF;

			PointerArea(px, py);
			// A tap in the column 360 pixels wide picks one of the 4 rows, each 100 pixels tall.
			// The left and right arrow rects then follow the selected row.
			int nc = getPointerNum(px, py, 4, 1, decWidth / 2 - 180, 40, 360, 100, 0, 0);
			if (nc != -1)
				nOffsetY = (short) nc;

			setPointerRect(2, decWidth / 2 + 4 - 20 - 10, nOffsetY * 100 + 67 - 10, 60, 60, -3);
			setPointerRect(3, decWidth / 2 + 81 - 10, nOffsetY * 100 + 67 - 10, 60, 60, -4);
			nKey = PointerArea(px, py);
		}

		if (nKey != 0) {
			nOffsetY = runLRUD(nOffsetY, 4, nKey, 6);
			switch (nOffsetY) {
				case 0:// 音量
					nOffsetX1 = runLRUD(nOffsetX1, 2, nKey, 5);
					soundLevel = (byte) nOffsetX1;

					if (soundLevel > 0) {
						savedSoundLevel = soundLevel;
						bSound = true;
						if (nOldStatus == 100)
							playSound(1, -1);
						else
							playSound(sound[game.TollGate], -1);
					} else {
						savedSoundLevel = soundLevel;
						bSound = true;
						// Stopping the music needs bSound set to true while the call is made, and
						// it is cleared again right after.
						playSound(-1, -1);
						bSound = false;
					}

					break;
				case 1:// 音效
					nOffsetX5 = runLRUD(nOffsetX5, 2, nKey, 5);
					soundEffectsLevel = (byte) nOffsetX5;
					if (soundEffectsLevel > 0) {
						bSoundEffect = true;
					} else {
						bSoundEffect = false;
					}
					break;
				case 2:

					nOffsetX2 = runLRUD(nOffsetX2, 10, nKey, 5);
					// Steps 0 to 10 map to 0 to 100 in tens. For example, step 5 stores 50, the
					// first-run default.
					game.AutoDrink[0] = (byte) (nOffsetX2 * 10);

					break;
				case 3:
					nOffsetX3 = runLRUD(nOffsetX3, 10, nKey, 5);
					game.AutoDrink[1] = (byte) (nOffsetX3 * 10);
					break;

			}
			// Settings are saved on every key press that is handled, including moves that change
			// nothing.
			Rms = new RMSMg(game);
			Rms.saveSetting();
			Rms = null;
			clearKey();
			clearPointer();
			switch (nKey) {
				case -8:// 关闭
				case -7:
					PressKey = true;
					clearKey();
					clearPointer();
					game.bUpdate = 127;
					break;
				case -6:
				case -5:
				case 53:
					PressKey = true;
					clearKey();
					clearPointer();
					game.bUpdate = 127;
					break;
			}
		}
	}

	public boolean cannotSave() {


		return false;
	}

	public boolean cannotFly() {

		return false;
	}

	public void runLoop(int nMax, int nKey, int np) {
		nMaxH = (short) nMax;
		setPointerRect(0, 0, decHeight - 75, 75, 75, -6);
		setPointerRect(1, decWidth - 75, decHeight - 75, 75, 75, -7);

		setPointerRect(2, decWidth / 2 - 60, decHeight - 30, 50, 30, -1);
		setPointerRect(3, decWidth / 2 + 15, decHeight - 30, 50, 30, -2);

		if (np != 0) {
			int px = np >> 16;
			int py = np & 0xFFFF;
			nKey = PointerArea(px, py);
		}
		// A drag longer than one line height scrolls by one line. The start point is reset each
		// time, so a long drag steps line by line.
		if (nEndPointY > nStartPointY + nLineH) {
			nKey = -1;
			nStartPointY = nEndPointY;
		} else if (nEndPointY < nStartPointY - nLineH) {
			nKey = -2;
			nStartPointY = nEndPointY;
		}

		if (nKey != 0) {
			nOffset = runLRUD(nOffset, nMax, nKey, 2);
			switch (nKey) {
				case -8:// 关闭
				case -7:
					PressKey = true;
					clearKey();
					clearPointer();
					game.bUpdate = 127;
					break;
				case -6:
				case -5:
				case 53:
					PressKey = true;

					clearKey();
					clearPointer();
					game.bUpdate = 127;
					break;
			}
		}
	}

	public static void showMsg(final String s) {
		// Toast has to be shown on the UI thread, and this method may be called from the game
		// thread.
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GameActivity.getInstance(), s, Toast.LENGTH_SHORT).show();
			}

		});
	}
}
