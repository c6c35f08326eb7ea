package com.yc;

import com.obvator.W1.GameActivity;
import java.io.IOException;
import java.util.Vector;
import sevn.android.api.lcdui.Image;

public class MainDisp implements Runnable {

	public Games game;
	protected String[] strGameData;
	protected Vector uiImg = new Vector();

	public static short decHeight;

	static boolean link_show = false;

	private int nKey = 0;

	public int nOffset;
	public static boolean isDragged = false;

	public int DirectButtonX;

	public int DirectButtonY;

	protected byte nLineH = (byte) (font.getHeight() + 2);

	public boolean ShopOpen;

	protected boolean bSound;

	protected byte soundLevel;

	protected boolean RmsSave;

	public byte nSaveStatus;

	protected int savedSoundLevel;

	public static byte nStatus = 0x00;

	private String[] strAbout;

	private String[] strHelp;

	/** 画面缓存 the cache of background images for the ui **/
	protected Vector uiStartMenuA, uiSelectPlayer1, uiSelectPlayer2,
			uiSelectPlayer3;

	/** 画面动画时长 animation timers and lengths **/
	public int nAnimationIndex;

	public int nAnimationTime1, nAnimationTime2, nAnimationTime3,
			nAnimationTime4;

	public int nAnimationLength1, nAnimationLength2, nAnimationLength3,
			nAnimationLength4;

	boolean PressKey;
	private short nBasicOperateTime;

	protected RMSMg Rms;
	int num;
	Image exitImg, lastImg;
	boolean GrayScreen;

	public int currentPoint;
	public int oldPoint;
	public Image cover;


	public void updateKeyStates() {
		int nk = getKey();
		// 判断鼠标状态
		int np = getPointer();
		currentPoint = np;
		if (np != 0 && oldPoint != np) {
			oldPoint = currentPoint;
		} else if (oldPoint != 0 && oldPoint == np) {
			isDragged = false;
		}

		if (np == 0) {
			DirectButtonX = 0;
			DirectButtonY = 0;
		}
		final boolean isChangeNameStatus = Pk.isChangeNameStatus;
		final boolean isPVPLoading = game != null && game.pk != null
				&& Pk.isPVPLoading;
		switch (nStatus) {

		case 5: {
			// Scroll limit for the about screen: lines of text plus five spare rows, minus the
			// rows that fit on screen. Example: 30 lines, decHeight 320 and nLineH 16 give 30 + 5
			// - 20 = 15 scroll steps; a negative result is clamped to 0, so short texts do not
			// scroll.
			int nl = strAbout.length + 5 - decHeight / nLineH;
			if (nl < 0) {
				nl = 0;
			}
			runLoop(nl, nk, np);
			break;
		}

		case 2: {
			// Same scroll limit as the about screen, computed from the help text.
			int nl = strHelp.length + 5 - decHeight / nLineH;
			if (nl < 0) {
				nl = 0;
			}
			runLoop(nl, nk, np);
			break;
		}

		case 120:
			runSelectPlayer(nk, np);
			break;

		case 1:
			runOption(nk, np);
			break;

		case 100:
			nOffset = getMenu(splitString(strGameData[MainMIDlet.MoreGame ? 0:11],
					'\n'), 3, -1, decHeight
					- 3 * nLineH - 10, false, nk, np);

			clearKey();
			clearPointer();
			break;

		case 103:
			Rms.runkey(RmsSave, nk, np);
			break;

		case 101:
			// 新手引导：按计时依次弹出提示并模拟按键
			if (game.player.SkillGuide) {
				// Each tutorial step fires when its counter reaches a multiple of
				// nBasicOperateTime; frames in between get nk = 0, so the player's own key presses
				// are dropped while a guide is running.
				if (game.player.SkillGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("\u8fdb\u5165\u6280\u80fd\u83dc\u5355", null, 2);
				} else if (game.player.SkillGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert("\u9009\u62e9\u6280\u80fd", null, 2);
					// Injects a key code as if the player had pressed it, so the tutorial drives
					// the menu by itself on this frame.
					nk = 56;
				} else if (game.player.SkillGuideTime == nBasicOperateTime * 3) {
					Dialog.getInstance(game).alert("\u70b9\u51fb\u4f7f\u7528\u91d1\u5e01\u5b66\u4e60\u6280\u80fd", null, 2);
					nk = 49;
				} else if (game.player.SkillGuideTime == nBasicOperateTime * 4) {
					Dialog.getInstance(game).alert("\u60a8\u4e5f\u53ef\u4ee5\u4f7f\u7528\u94bb\u77f3\u6765\u5b66\u4e60\u6ee1\u4e00\u7cfb\u6280\u80fd",
							null, 2);

					// The last step sends -7 and clears the flag, so the guide stops before its
					// counter is checked again.
					nk = -7;
					game.player.SkillGuide = false;

				} else {
					nk = 0;
				}

				// The counter goes up on every frame while the guide is active, including frames
				// that matched no step.
				game.player.SkillGuideTime++;
			}

			// The guides are checked in a fixed order, and each one may overwrite nk. If two flags
			// were set together, the later guide's key would win.
			if (game.player.CombineGuide) {
				if (game.player.CombineGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("\u8fdb\u5165\u94c1\u5320\u83dc\u5355", null, 2);
				} else if (game.player.CombineGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert("\u70b9\u51fb\u9009\u4e2d\u60f3\u5408\u6210\u7684\u88c5\u5907", null, 2);
				} else if (game.player.CombineGuideTime == nBasicOperateTime * 3) {
					Dialog.getInstance(game).alert("\u53ef\u4ee5\u9009\u62e9\u6253\u9020\u6216\u8005\u5723\u5149\u6253\u9020", null, 2);
				} else if (game.player.CombineGuideTime == nBasicOperateTime * 4) {
					nk = -7;
					game.player.CombineGuide = false;
				} else {
					nk = 0;
				}

				game.player.CombineGuideTime++;
			}

			if (game.player.EquipGuide) {
				if (game.player.EquipGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("\u8fdb\u5165\u80cc\u5305\u83dc\u5355", null, 2);
					nk = -6;
				} else if (game.player.EquipGuideTime == nBasicOperateTime * 2) {
					nk = 48;
				} else if (game.player.EquipGuideTime == nBasicOperateTime * 3) {
					Dialog.getInstance(game).alert("\u9009\u4e2d\u88c5\u5907", null, 2);
					nk = -6;
				} else if (game.player.EquipGuideTime == nBasicOperateTime * 4) {
					Dialog.getInstance(game).alert(
							"\u70b9\u51fb\u88c5\u5907\u6253\u5f00\u8be6\u7ec6\u83dc\u5355\uff0c\u9009\u62e9\u88c5\u5907\u6309\u94ae", null, 2);

					nk = -6;
				} else if (game.player.EquipGuideTime == nBasicOperateTime * 5) {
					nk = -7;
				} else if (game.player.EquipGuideTime == nBasicOperateTime * 6) {
					nk = -7;
					game.player.EquipGuide = false;
				} else {
					nk = 0;
				}

				game.player.EquipGuideTime++;
			}

			if (game.player.FMGuide) {
				if (game.player.FMGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("\u8fdb\u5165\u80cc\u5305\u83dc\u5355\uff0c\u9009\u62e9\u6b66\u5668", null, 2);
				} else if (game.player.FMGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert("\u70b9\u51fb\u9644\u9b54\u6309\u94ae", null, 2);
					nk = 42;
				} else if (game.player.FMGuideTime == nBasicOperateTime * 3) {
					nk = -6;
				} else if (game.player.FMGuideTime == nBasicOperateTime * 4) {
					Dialog.getInstance(game).alert("\u9009\u62e9\u9644\u9b54\u68d2\uff0c\u786e\u8ba4", null, 2);
					nk = -6;
				} else if (game.player.FMGuideTime == nBasicOperateTime * 5) {
					nk = -7;
					game.player.FMGuide = false;
				} else {
					nk = 0;
				}

				game.player.FMGuideTime++;
			}

			if (game.player.JingLianGuide) {
				if (game.player.JingLianGuideTime == nBasicOperateTime) {

				} else if (game.player.JingLianGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert("\u8fdb\u5165\u80cc\u5305\u83dc\u5355\uff0c\u9009\u62e9\u67d0\u4ef6\u88c5\u5907",
							null, 2);
				} else if (game.player.JingLianGuideTime == nBasicOperateTime * 3) {
					Dialog.getInstance(game).alert("\u70b9\u51fb\u5f3a\u5316\u6309\u94ae\u6765\u5f3a\u5316\u88c5\u5907", null, 2);
					nk = 55;
				} else if (game.player.JingLianGuideTime == nBasicOperateTime * 4) {
					Dialog.getInstance(game).alert(
							"\u60a8\u4e5f\u53ef\u4ee5\u4f7f\u7528\u9ad8\u7ea7\u5f3a\u5316\u529f\u80fd\uff0c\u5b83\u6709\u8f83\u9ad8\u7684\u5f3a\u5316\u6210\u529f\u7387", null, 2);
				} else if (game.player.JingLianGuideTime == nBasicOperateTime * 5) {
					nk = -7;
					game.player.JingLianGuide = false;
				} else {
					nk = 0;
				}

				game.player.JingLianGuideTime++;
			}

			if (game.player.StatusGuide) {
				if (game.player.StatusGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("\u8fdb\u5165\u5c5e\u6027\u83dc\u5355", null, 2);
				} else if (game.player.StatusGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert(
							"\u70b9\u51fb\u7948\u7977\u6216\u5723\u5149\u7948\u7977\u6309\u94ae\u53ef\u4ee5\u6d17\u5c5e\u6027\u70b9\uff0c\u5723\u5149\u7948\u7977\u66f4\u5bb9\u6613\u589e\u52a0\u5c5e\u6027\u70b9", null, 2);
					nk = 51;
				} else if (game.player.StatusGuideTime == nBasicOperateTime * 3) {
					Dialog.getInstance(game).alert("\u70b9\u51fb\u4fdd\u5b58\u6309\u94ae\u4fdd\u5b58\u672c\u6b21\u6d17\u70b9\u7ed3\u679c\uff0c\u70b9\u51fb\u53d6\u6d88\u5219\u5c5e\u6027\u4e0d\u53d8",
							null, 2);
					nk = 49;
				} else if (game.player.StatusGuideTime == nBasicOperateTime * 4) {
					nk = -7;
					game.player.StatusGuide = false;
				} else {
					nk = 0;
				}
				game.player.StatusGuideTime++;
			}

			if (game.player.PetJJCGuide) {
				if (game.player.PetJJCGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("\u8fd9\u91cc\u662f\u53ef\u4ee5\u6311\u6218\u7684\u602a\u7269\u540d\u5b57", null, 2);
				} else if (game.player.PetJJCGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert("\u8fd9\u91cc\u662f\u6311\u6218\u9700\u8981\u7684\u91d1\u94b1", null, 2);
				} else if (game.player.PetJJCGuideTime == nBasicOperateTime * 3) {
					Dialog.getInstance(game).alert("\u6bcf\u6b21\u6253\u8d62\u90fd\u53ef\u4ee5\u83b7\u5f97\u4e00\u5b9a\u5956\u52b1", null, 2);
				} else if (game.player.PetJJCGuideTime == nBasicOperateTime * 4) {
					Dialog.getInstance(game).alert("\u4e0b\u9762\u8fdb\u5165\u6218\u6597\u754c\u9762\uff0c\u4f60\u53ef\u4ee5\u7b49\u5f85\u6218\u6597\u4fe1\u606f\u663e\u793a\u5b8c\u6bd5\u6216\u8005\u6309\u53f3\u8f6f\u952e\u76f4\u63a5\u8df3\u8fc7\u770b\u7ed3\u679c", null, 2);
					nk = -6;
					game.player.PetJJCGuide = false;
				} else {
					nk = 0;
				}
				game.player.PetJJCGuideTime++;
			}

			if (game.player.PetGuide) {
				if (game.player.PetGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("\u8fdb\u5165\u7cbe\u7075\u83dc\u5355", null, 2);
					nk = -6;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert("\u8fd9\u91cc\u53ef\u4ee5\u53ec\u5524\u6216\u8005\u89e3\u6563\u7cbe\u7075", null, 2);
					nk = -6;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 3) {
					nk = 56;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 4) {
					Dialog.getInstance(game).alert("\u8fd9\u91cc\u53ef\u9009\u4e2d\u7cbe\u70754\u5c5e\u6027\uff0c\u786e\u8ba4\u52a0\u70b9", null, 2);
					nk = 56;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 5) {
					nk = 56;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 6) {
					nk = 56;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 7) {
					nk = 56;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 8) {
					Dialog.getInstance(game).alert("\u8fd9\u91cc\u53ef\u4ee5\u4f7f\u7528\u7cbe\u7075\u679c\u5b9e\uff0c\u589e\u52a0\u7cbe\u7075\u5c5e\u6027", null, 2);
					nk = -7;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 9) {
					nk = -7;
					game.player.PetGuide = false;
				} else {
					nk = 0;
				}
				game.player.PetGuideTime++;
			}

			// A true result from game.run ends the session: the status returns to the main menu
			// (100) and the map buffers, dialog and player are freed before the menu images are
			// loaded again.
			if (game.run(nk, np)) {
				nStatus = 100;
				GrayScreen = false;
				freeImg();
				freeMap(game);
				
				if (game.bufferMap != null) {
					game.bufferMap = null;
				}
				
				if(game.miniMapBuffer1 != null)
				{
					game.miniMapBuffer1 = null;
				}
				if(game.miniMapBuffer2 != null)
				{
					game.miniMapBuffer2 = null;
				}
				
				Dialog.getInstance(game).freeDialog();
				// Code below this point in this branch must not touch game.player, because it is
				// null from here on.
				game.player = null;

				// Resets nPos[3] to -1 on every magic entry, so no state from the finished session
				// carries into the next one.
				for (int i = 0; i < game.gamesData.magics.size(); i++) {
					((Magic) game.gamesData.magics.elementAt(i)).nPos[3] = -1;
				}
				Fin_freeData();
				GameUI.nDrawClass = -1;
				game.TollGate = -1;

				playSound(1, -1);

				resLoadUI(3, uiStartMenuA, false);
				resLoadUI(10, uiSelectPlayer1, false);
				resLoadUI(11, uiSelectPlayer2, false);
				resLoadUI(12, uiSelectPlayer3, false);
				// The final true argument differs from the four calls above; it is the only one
				// used for uiImg.
				resLoadUI(0, uiImg, true);
				try {
					cover = Image.createImage("/cover.png", true);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				break;
			}

			// Menu keys are only handled while the in-game menu is showing. Since nk may have been
			// injected by a guide, a tutorial step can open menus here.
			if (nk != 0 && !game.isMenuHide()) {
				switch (nk) {
				// -9 falls through to -6, so both keys open the same menu.
				case -9:

				case -6:
					// The menu opens only when nKey is non-zero, but the key and pointer are
					// cleared either way.
					if (nKey != 0) {
						game.getSetStatus(0, 6, true);
						game.nother.removeAllElements();
						game.nother.trimToSize();
						game.inUI = true;
						nSaveStatus = 4;
						game.player.GetsetGameTimer(true);
					}
					clearKey();
					clearPointer();
					break;

				case -7:
					// If the shop is closed, a pressed -7 only shows the notice. When nKey is 0,
					// neither the notice nor the shop opens.
					if (nKey != 0 && !ShopOpen) {
						Dialog.getInstance(game).alert("\u6e38\u620f\u5546\u57ce\u5c1a\u672a\u5f00\u653e\u3002", null, 2);
					} else {
						if (nKey != 0) {
							UI_SMS.returnStatus = 1;
							game.getSetStatus(0, 15, true);
							game.nother.removeAllElements();
							game.nother.trimToSize();
							game.inUI = true;
							nSaveStatus = 4;
							game.player.GetsetGameTimer(true);
						}
					}
					clearKey();
					clearPointer();
					break;
				}
			}
			break;

		case 107:
			PressKey = true;
			clearKey();
			clearPointer();
			break;

		case 108:
			// Each animation index moves forward on the last frame of its stage, which is three
			// times its length minus one. Example: a length of 10 switches on time 29. The fourth
			// stage ends the sequence the same way pressing -7 does.
			if (nAnimationTime1 == nAnimationLength1 * 3 - 1) {
				nAnimationIndex = 1;
			}

			if (nAnimationTime2 == nAnimationLength2 * 3 - 1) {
				nAnimationIndex = 2;
			}

			if (nAnimationTime3 == nAnimationLength3 * 3 - 1) {
				nAnimationIndex = 3;
			}

			if (nAnimationTime4 == nAnimationLength4 * 3 - 1) {
				PressKey = true;
				clearKey();
				clearPointer();
			}

			switch (nk) {
			case -7:
				PressKey = true;
				clearKey();
				clearPointer();
				break;
			}
			break;

		case 106:
			// num tracks the two steps of the exit prompt: 0 is the first choice, 1 is the screen
			// shown after picking the link.
			switch (num) {
			case 0:
				// 播放声音
				bSound = true;
				playSound(-1, -1);
				// 播声完以后静音
				bSound = false;

				if (nk == -6) {
					// 进入链接
					try {

						lastImg = Image.createImage("/logo/last.png", true);
					} catch (IOException e) {
					}

					// The exit image is dropped and gc is requested before the next screen, to
					// free image memory.
					exitImg = null;
					System.gc();
					num = 1;
					clearKey();
					clearPointer();
				}

				if (nk == -7) {
					// 不链接
					link_show = false;
					exitImg = null;
					System.gc();
					clearKey();
					clearPointer();
					// When the link is declined, the earlier sound setting is restored. A level of
					// 0 or less leaves sound off.
					if (savedSoundLevel > 0) {
						bSound = true;
						soundLevel = (byte) savedSoundLevel;
						playSound(1, -1);
					} else {
						bSound = false;
					}

					nStatus = 100;
				}

				break;

			case 1:

				if (nk == -6) {

					// 打开链接后退出
					try {
						// A failed platform request is ignored so the exit on the next line still
						// runs.
						GameActivity.getInstance().platformRequest("http://wapgame.189.cn");
					} catch (Exception e) {}
					GameActivity.getInstance().exit();
					clearKey();
					clearPointer();
				}

				if (nk == -7) {

					// 不进入
					GameActivity.getInstance().exit();
					clearKey();
					clearPointer();
				}
				break;
			}
			break;

		} // switch end
	}
}
