/*
 * Drives a purchase screen listing paid items, plus a tiered top-up reward tracker. Static tables
 * hold the item texts and six reward tiers, each pairing an amount to reach with diamonds granted;
 * initSmsInfo fills them and must run before drawUI or doKey reads them. drawUI shows the current
 * tier's diamonds and progress, and the claim button once enough is paid. doKey turns taps into
 * key codes, then buys, moves the selection, claims a tier or exits. A claim advances
 * rewardsMileStone and saves state through RMSMg and GameActivity.saveFeeHasPaid.
 */
package com.yc;

import com.obvator.W1.GameActivity;

import java.lang.reflect.Array;

import sevn.android.api.lcdui.Graphics;

public class UI_SMS extends GameUI {
	public static int returnStatus = 0;
	// 各计费项目的说明文字
	static String[][] smsInfo = (String[][]) Array.newInstance(String.class, new int[] { 9, 5 });
	public static int feesHasPaid = 0;
	/**
	 * Index into strEachLevelOfReward; the claim case keeps it within 0..5.
	 */
	public static int rewardsMileStone = 0;
	/**
	 * Set once tier 5 is claimed; rewardsMileStone then stays at 5.
	 */
	public static boolean isRewardFullComplete;
	// 每档充值奖励：[档位][0] 所需金额，[档位][1] 奖励钻石数
	static String[][] strEachLevelOfReward = new String[6][2];
	protected RMSMg Rms;
	static {
		isRewardFullComplete = false;
	}

	public static void initSmsInfo() {
		smsInfo[0][0] = "激活游戏所有关卡，";
		smsInfo[1][0] = "角色死亡后原地复活，短时间无敌，3次原地复活机会，一万金币，";
		smsInfo[2][0] = "立即获得100钻石币，轻松强化合成修炼，神装人物等你来，";
		smsInfo[3][0] = "立即连升5级，首次点播赠送双倍经验功能，人物大于94级点播时立即升级到上限99级，";
		smsInfo[4][0] = "获得兑换3万金币，首次点播赠送双倍金钱功能（怪物掉落），让你获取金钱更轻松，";
		smsInfo[5][0] = "立即获得开锁技能，开启所有高级宝箱锁，";
		smsInfo[6][0] = "立刻获得传奇武器，";
		smsInfo[7][0] = "立刻获得传奇防具，";
		smsInfo[8][0] = "立刻获得传奇饰品，";

		strEachLevelOfReward[0][0] = "2";
		strEachLevelOfReward[1][0] = "8";
		strEachLevelOfReward[2][0] = "32";
		strEachLevelOfReward[3][0] = "64";
		strEachLevelOfReward[4][0] = "128";
		strEachLevelOfReward[5][0] = "200";

		strEachLevelOfReward[0][1] = "50";
		strEachLevelOfReward[1][1] = "100";
		strEachLevelOfReward[2][1] = "200";
		strEachLevelOfReward[3][1] = "400";
		strEachLevelOfReward[4][1] = "800";
		strEachLevelOfReward[5][1] = "3000";
	}

	public UI_SMS(Games g) {
		super(g);
		disp = g.disp;
		int nh = getHeightOrWidth(nDrawClass, 2, nDrawClass, 3, true) - 8;
		nGoodsTotal = 5;
		nByteDataWH[2] = 50;
		// Visible rows are the usable height over a 50-pixel row, capped at 5: an nh of 180 gives
		// 3 rows, 400 gives 8 and is capped to 5.
		nByteDataWH[1] = (byte) (nh / nByteDataWH[2]);
		if (nByteDataWH[1] > nGoodsTotal)
			nByteDataWH[1] = (byte) nGoodsTotal;

		// 载入所有在线充值情况
		GameActivity.loadFeeHasPaid();
	}

	@Override
	void drawUI(Graphics g, int ns) {
		int ih = MainDisp.font.getHeight();
		drawRole(g, nDrawClass, 0);

		g.setColor(0xffffff);
		short p2[];
		if (!isRewardFullComplete) {
			p2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 8);
			disp.drawUI(g, disp.uiSTStatus, p2[0], p2[1], 25, 1, null);

			int heightFix = p2[1] - ih / 2;
			g.drawString(strEachLevelOfReward[rewardsMileStone][1] + "钻石", p2[0] + 70, heightFix, 0);
			g.drawString("进度 " + feesHasPaid + "/" + strEachLevelOfReward[rewardsMileStone][0] + "元", p2[0] + 85
					+ MainDisp.font.stringWidth(strEachLevelOfReward[rewardsMileStone][1] + "钻石"), heightFix, 0);

			p2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 9);
			// The claim button appears only when the paid total reaches the current tier's amount.
			if (isFeePaidEnough()) {
				disp.drawUI(g, disp.uiSTStatus, p2[0], p2[1], 25, 0, null);
			}
		} else {
			p2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 8);
			g.drawString("您已领取所有的充值奖励!", p2[0], p2[1] - ih / 2, 0);

		}

		p2 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
		drawButton(g, MainDisp.decWidth - p2[0], p2[1], 4);

		game.bUpdate = 0;
	}

	void doKey(int nKey, int ns, int nPoint) {
		disp.clearPointer();
		disp.ClearPointerRect();

		if (nPoint != 0) {
			game.disp.playSound(33);
			// The pointer packs x into the high 16 bits and y into the low 16 bits.
			int px = (nPoint >> 16);
			int py = nPoint & 0xffff;
			disp.clearPointer();
			short p[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 0);
			short x = p[0];
			short y = p[1];

			// 返回键
			p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
			disp.setPointerRect(1, p[0] - 70, 0, 70, 70, -7);
			nKey = disp.PointerArea(px, py);

			// 鼠标移到之上获得焦点
			for (int i = 0; i < 5 + 1; i++) {
				p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
						i + 36);
				if (p[0] - 50 < px && px < p[0] + 50) {
					if (p[1] - 20 < py && py < p[1] + 20) {
						nKey = 53;
						nGoodsSelY = (short) i;
					}
				}
			}

			// 领取充值奖励按钮
			p = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 9);
			// Checked last, so a tap on the claim button overrides any key set above.
			if (isFeePaidEnough() && !isRewardFullComplete)
				if (p[0] - 50 < px && px < p[0] + 50) {
					if (p[1] - 20 < py && py < p[1] + 20) {
						nKey = 48;
					}
				}
		}

		switch (nKey) {
		// 确认键：购买当前选中的项目
		case -6:
		case -5:
		case 53: {
			// Maps the selected row to the charging id passed to Fin_SMSSend.
			switch (nGoodsSelY) {
			case 0: {
				game.Fin_SMSSend(6, "", 1, -1, true);
			}
				break;
			case 1: {
				if (game.player.nShortData[25] < 99) {
					game.Fin_SMSSend(3, "", 1, -1, true);
				} else {
					// At exactly 99 a dialog reports the maximum level; above 99 nothing is sent
					// or shown.
					if (game.player.nShortData[25] == 99) {
						Dialog.getInstance(game).alert("等级已经最高", null, 2);
					}
				}
			}
				break;
			case 2: {
				if (game.player.nMoney < 99999999) {
					game.Fin_SMSSend(4, "", 1, -1, true);
				} else {
					Dialog.getInstance(game).alert("您的金币已经过多，无法购买。", null, 2);
				}
			}
				break;
			case 3: {
				game.Fin_SMSSend(2, "", 1, -1, true);
			}
				break;
			case 4: {
				game.Fin_SMSSend(7, "", 1, -1, true);
			}
				break;
			case 5: {
				game.Fin_SMSSend(8, "", 1, -1, true);
			}
				break;
			}
			disp.clearKey();
		}
			break;
		// 方向键及数字键 2/4/6/8：移动选择
		case -4:
		case -3:
		case -2:
		case -1:
		case 50:
		case 52:
		case 54:
		case 56: {
			nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, 5, nKey, 6);
			disp.clearKey();

		}
			break;
		// 领取当前档位的充值奖励
		case 48: {
			// Tier 0 grants 50 diamonds and moves to tier 1, which needs 8. At tier 5, 3000 is
			// granted, the index reaches 6 and is clamped back to 5.
			disp.game.player.nDiamonds += Integer.parseInt(strEachLevelOfReward[rewardsMileStone][1]);
			rewardsMileStone++;
			if (rewardsMileStone > 5) {
				rewardsMileStone = 5;
				isRewardFullComplete = true;
			}

			// 将此状态写入序列化中
			Rms = new RMSMg(game);
			Rms.saveSetting();
			Rms = null;
			GameActivity.saveFeeHasPaid();
			break;
		}
		case -7: {
			ExitGameUI();
		}
			break;
		}
		// Runs after every key, switching the draw class to 9 and flagging a redraw.
		nDrawClass = 9;
		game.bUpdate |= 1;
	}

	private String[] getLinedSmsInfo(int id) {
		smsInfo[id] = disp.splitString(smsInfo[id][0], 220, false, 0, true);
		return smsInfo[id];
	}

	public static String getSmsInfo(int id) {
		return smsInfo[id][0];
	}
	
	private boolean isFeePaidEnough() {
		// The threshold is parsed on each call: with 10 paid at tier 1 (needs 8) this returns
		// true.
		return (feesHasPaid >= Integer.parseInt(strEachLevelOfReward[rewardsMileStone][0]));

	}
}
