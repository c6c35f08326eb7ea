package com.yc;
import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.gametowin.gtwgamesdk.GTWGame;
import com.obvator.W1.GameActivity;
import java.util.Vector;

import sevn.android.api.lcdui.Font;
import sevn.android.api.lcdui.Graphics;

public class MainDisp implements Runnable {
	private int fps;
	private int additiveFrameCount;
	private long lastSystemTime;
	private long now;
	private int imgb;
	private int imga;
	
	protected static Font font = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	private int nKey = 0;

	public static float px = 0, py = 0;

	protected Vector uiSTStatus;
	protected RMSMg Rms;
	protected byte[] nSMSEver;
	public short nPoint; // 0: no 1: yes
	public short nPointX;
	public short nPointY;
	
	public short nStartPointX;
	public short nStartPointY;
	public short nEndPointX;
	public short nEndPointY;
	public int currentPoint;
	public boolean resetPoint;
	public static boolean isDragged =false;
	public static short decWidth; 
	public static short decHeight; 
	public Games game;
	public static byte nStatus;
	public int[][] pointerRect;
	int offsetCN;
	protected int[] nDrawPos;
	protected int[][] nFramePos;
	protected int[] nObjSpeed;
	protected short[][][] nObjPos;
	
	public void pointerPressed(float x, float y) {
			nPointX = (short) x;
			nPointY = (short) y;

		if (MainDisp.nStatus == 102) {
			// On status 102, any tap inside the screen becomes key 100. If the tap is outside,
			// nKey keeps its last value and is passed on again.
			if (isInRect(new int[] { 0, 0, decWidth, decHeight }, (short) nPointX, (short) nPointY)) {
				nKey = 100;
			}
			Fin_turnStatus(nKey);
		} else {
			// While resetPoint is set, the start and end of the drag are left alone, so a new
			// press does not restart the stroke.
			if (!resetPoint) {
				nStartPointX = nEndPointX = (short) x;
				nStartPointY = nEndPointY = (short) y;
			}
			nPoint = 1;
		}
	}

	/**
	 * On release, all drag coordinates are reset to zero and the pressed and dragged flags are
	 * cleared, so the next press starts fresh.
	 */
	public void pointerReleased(float int0, float int1) {
		nPoint = 0; 
		isDragged = false;
		resetPoint = false;
		nEndPointX = 0;
		nStartPointX = 0;
		nEndPointY =0;
		nStartPointY =0;
	}

	public void pointerDragged(float x, float y) {
		if (!resetPoint) {
			nEndPointX = (short) x;
			
			nEndPointY = (short) y;
		}
		// The touch point is tracked only while a press is active. This stops stray drag events
		// from moving it.
		if (nPoint > 0) {
			nPointX = (short) x;
			nPointY = (short) y;
		}
	}

	protected int getPointer() { // 用于修正pointer，pointer要么按得准，要么就没接触
		int nPointer = 0;
		// A negative nPointX means there is no touch to handle, and 0 is returned. When 0 is
		// returned, callers cannot tell a touch at (0, 0) from no touch.
		if (nPointX >= 0) {
			int x1, y1, x2, y2;
			/*
			 //左下角确定
			 */
			x1 = 0;
			y1 = 0;
			x2 = 0;
			y2 = 0;
			// In statuses 101, 100 and 120 both corner rectangles stay at 0,0,0,0, so only a touch
			// at (0, 0) can count as a soft key. Every other touch falls through to the packed
			// point.
			if (MainDisp.nStatus != 101 && MainDisp.nStatus != 100 && MainDisp.nStatus !=120) {
				if (MainDisp.nStatus == 106) {
					x1 = 0;
					y1 = decHeight - 35;
					x2 = 60;
					y2 = decHeight;
				} else {
					x1 = 0;
					y1 = decHeight - 60;
					x2 = 120;
					y2 = decHeight;
				}
			}
			// A bottom-left touch is turned into key -6 and a bottom-right touch into key -7. The
			// touch is then cleared, so it is not handled again as a plain point.
			if (isInRect(new int[] { x1, y1, x2, y2 }, (short) nPointX,
					(short) nPointY)) {
				keyPressed(-6);
				clearPointer();
			} else {
				/*
				 //右下角确定
				 */
				x1 = 0;
				y1 = 0;
				x2 = 0;
				y2 = 0;
				if (MainDisp.nStatus != 101 && MainDisp.nStatus != 100 && MainDisp.nStatus !=120) {
					if (MainDisp.nStatus == 106) {
						x1 = decWidth - 60;
						y1 = decHeight - 35;
						x2 = decWidth;
						y2 = decHeight;
					} else {
						x1 = decWidth - 120;
						y1 = decHeight - 60;
						x2 = decWidth;
						y2 = decHeight;
					}
				}
				if (isInRect(new int[] { x1, y1, x2, y2 }, (short) nPointX,
						(short) nPointY)) {
					keyPressed(-7);
					clearPointer();
				} else {
					// Packs the touch point as x in the high 16 bits and y in the low 16, e.g.
					// (100, 200) gives 0x006400C8. A negative y would sign-extend and overwrite
					// the x half, so the code that unpacks this expects non-negative coordinates.
					nPointer = nPointX << 16 | nPointY;
					// The packed point is still returned once the finger is up, but the pointer is
					// cleared so the same tap is reported only once.
					if (nPoint <= 0) {
						clearPointer();
					}
				}
			}
		}
		return nPointer;
	}

	public int PointerArea(int nPosX, int nPosY) {

		int i;
		int nInt = 0;
		int[] pointerArea = new int[4];
		// The first slot whose key is non-zero and whose rectangle holds the point wins. If no
		// slot matches, 0 is returned.
		for (i = 0; i < pointerRect.length; i++) {
			if (pointerRect[i][4] != 0) {
				pointerArea[0] = pointerRect[i][0]; // x1
				pointerArea[1] = pointerRect[i][1]; // y1
				pointerArea[2] = pointerRect[i][2]; // x2
				pointerArea[3] = pointerRect[i][3]; // y2
				if (isInRect(pointerArea, nPosX, nPosY)) {
					nInt = pointerRect[i][4];
					break;
				}
			}
		}
		return nInt;
	}

	public void setPointer(short x, short y) {
		nPointX = x;
		nPointY = y;
		currentPoint = nPointX << 16 | nPointY;
	}

	void ClearPointerRect() {
		for (int i = 0; i < pointerRect.length; i++) {
			pointerRect[i][4] = 0;
		}
	}

	void setPointerRect(int i, int rectX, int rectY, int rectW, int rectH,
			int key) {
		pointerRect[i][0] = rectX;
		pointerRect[i][1] = rectY;
		// Slots hold corner coordinates, not a size: x2 is rectX + rectW and y2 is rectY + rectH.
		pointerRect[i][2] = rectX + rectW;
		pointerRect[i][3] = rectY + rectH;
		pointerRect[i][4] = key;
	}

	int getPointerNum(int nPosX, int nPosY, int n, int m, int dpx, int dpy,
			int nW, int nH, int offx, int offy) {

		int i, j;
		int[] pointerArea = new int[4];
		for (i = 0; i < n; i++) {
			for (j = 0; j < m; j++) {
				pointerArea[0] = dpx + offx + j * nW; // x1
				pointerArea[1] = dpy + offy + i * nH; // y1
				pointerArea[2] = pointerArea[0] + nW; // x2
				pointerArea[3] = pointerArea[1] + nH; // y2
				if (isInRect(pointerArea, nPosX, nPosY)) {
					// Cells are numbered row by row, so in a grid 3 wide, row 1 column 2 is cell
					// 5. If no cell is hit, -1 is returned.
					return i * m + j;
				}
			}
		}
		return -1;
	}

	boolean checkFrameRect(short[] data, int nFrame) {
		boolean point = false;
		int nIndex;
		// The frame index wraps with the modulo, so any nFrame picks a valid entry in data. For
		// example, nFrame 7 with 3 entries gives entry 1.
		int[] nImg = {data[nFrame % data.length]};
		nIndex = nImg[0];
		nImg = nFramePos[nIndex];
		if (nImg.length > 0) {
				for (int i = 0; i < nImg.length; i++) {
					// A top byte of 255 marks an entry with no drawable part, and such entries are
					// skipped.
					if (((nImg[i] >> 24) & 0x000000ff) != 255) {
						// The part number is taken from bits 20 and up. It is doubled because each
						// part uses two ints in nDrawPos.
						int nNum = (nImg[i] >> 20) & 0x00000fff;
						nNum *= 2;
						int type = 0;
						type = (nDrawPos[nNum] >> 22) & 0x000003ff;
						if (type == 275) {
							return true;
						}
					}
				}
			}
		return point;
	}

	void getFrameRectSkill(int ox, int oy, short[] data, int nFrame,
			short[] clip) {
		int i;
		int nIndex;

		int px, py;

		int[] nImg = {data[nFrame % data.length]};
		nIndex = nImg[0];
		nImg = nFramePos[nIndex];

		if (nImg.length > 0) {
			byte index = 0;
			// index advances for every entry, skipped ones included
			for (i = nImg.length - 2; i < nImg.length; ++i, ++index) {
				if (((nImg[i] >> 24) & 0x000000ff) == 255) {
					continue;
				}

				px = ((nImg[i] >> 10) & 0x000003ff); // bit:12 - 21
				py = (nImg[i] & 0x000003ff); // bit:22 - 31

				// Offsets are stored as 10-bit values with a bias of 512, so they cover -512 to
				// 511. For example, a stored 500 means -12.
				px -= 512;
				py -= 512;

				clip[index * 2] = (short)(px + ox);
				clip[index * 2 + 1] = (short)(py + oy);
			}
		}
	}

	public boolean FastSaveGame() {
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms.saveOpenID();
		Rms = null;
		return true;
	}

	public short[] rect_TISHI;
	
	public void getRect_TISHI() {
		rect_TISHI = new short[4 * 2];
		for (int i = 0; i < 4; i++) {
			short[] np = Fin_getFrame(null, uiSTStatus,
					decWidth / 2, decHeight / 2, 27, i);
			rect_TISHI[i * 2] = np[0];
			rect_TISHI[i * 2 + 1] = np[1];
		}
	}

	String cursor;

	boolean isCursor;

	public void doChangeName(int nPoint,int nKey) {
		ClearPointerRect();
		if (isCursor) {
			game.nGameStatus[0]++;
			// The counter moves one step per call, so ddx runs from 0 to 9 every 20 calls. The
			// caret shows for 14 of those calls and is blank for the other 6, which makes it
			// blink.
			int ddx = (game.nGameStatus[0] / 2) % 10;
			if (ddx >= 0 && ddx <= 6) {
				cursor = "｜";
			} else {
				cursor = "　";
			}
		}
		if (nPoint != 0) {
			// Unpacks the value built by getPointer: x comes from the high half and y from the low
			// 16 bits.
			int px = nPoint >> 16;
			int py = nPoint & 65535;
			clearPointer();
			// Slots 0 and 1 come from rect_TISHI, which getRect_TISHI must have filled first. Each
			// pair there is a corner, and the width and height are the differences between
			// corners.
			setPointerRect(
					0,
					rect_TISHI[0],
					rect_TISHI[1] + offsetCN,
					rect_TISHI[2] - rect_TISHI[0],
					rect_TISHI[3] - rect_TISHI[1],
					53);
			setPointerRect(
					1,
					rect_TISHI[4],
					rect_TISHI[5] + offsetCN,
					rect_TISHI[6] - rect_TISHI[4],
					rect_TISHI[7] - rect_TISHI[5],
					-6);
			setPointerRect(2, decWidth - 60, decHeight - 60, 60, 60, -7);
			nKey = PointerArea(px, py);
		}

		switch (nKey) {
		case -6:
			// An empty name is refused with a dialog, and no request is sent.
			if (Pk.PvpPlayerName.length() <= 0) {
				Dialog.getInstance(game).alert("未输入昵称,无法修改!", null, 2);
				break;
			}
			try {
					Pk.isChangeNameStatus = false;
					Pk.isPVPLoading = true;

					if (GTWGame.listen != game.gamelisten) {
						GTWGame.listen = game.gamelisten;
					}
					
					if (GameActivity.getInstance().isLogin) {
						int ret = GTWGame.UpdateNickname(Pk.PvpPlayerName);
						// If the update call returns 0 or less, the loading flag is cleared at
						// once, since no reply is expected.
						if (ret <= 0) {
							Pk.isPVPLoading = false;
						}
						break;
					}
			} catch (Exception e) {

			}
			break;
		case -7:
		case -8:
			cursor = "";
			isCursor = false;
			Pk.isChangeNameStatus = false;
			break;
		case 53:
			cursor = "｜";
			isCursor = true;
			
			InputMethodManager inputMgr = (InputMethodManager) GameActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
	}

	public void drawChangeName(Graphics g) {
		drawUI(g, uiSTStatus, decWidth / 2, decHeight / 2, 27, -1, null);
		if (Pk.PvpPlayerName.equals("") && cursor.equals("")) {
			draw5DString("点击此处输入您的昵称!", (rect_TISHI[0] + rect_TISHI[2]) / 2,
					offsetCN + (rect_TISHI[1]) + 2, g, 0xffffff, 0x0, 0x11, true,
					font);
		} else {
			draw5DString(Pk.PvpPlayerName + cursor, (rect_TISHI[0] + rect_TISHI[2]) / 2,
					offsetCN + (rect_TISHI[1]) + 2, g, 0xffffff, 0x0, 0x11, true,
					font);
		}
	}

	private Runtime runtime;

	private final void drawBenchMark(Graphics g) {
		if (runtime == null) {
			runtime = Runtime.getRuntime();
		}
		now = System.currentTimeMillis();
		if (now - lastSystemTime >= 1000) {
			fps = additiveFrameCount;
			lastSystemTime = now;
			additiveFrameCount = 0;
			imga = imgb;
			imgb = 0;
		}
		additiveFrameCount++;
		g.setColor(0xffff00);
		g.drawString("fps:" + fps, 0, 1 * 60, 20);
		g.drawString("total:" + runtime.totalMemory(), 0, 1 * 90, 20);
		g.drawString("free:" + runtime.freeMemory(), 0, 1 * 120, 20);
		g.drawString("img:" + imga, 0, 1 * 150, 20);
	}

	public static void Log(String str, float num, boolean isShortLog) {
		if (GameActivity.DEBUG) {
			if (isShortLog == false) {
				Log.e("Thor5_tencent", str + " = " + num);
			} else {
				Log.e("Thor5_tencent", str);
			}
		}
	}

	public void payForGame(){
		GameActivity.isPayForGame = true;
		game.player.nDiamonds += 100;
		game.player.nMoney += 100000;
		game.CheckTitleLevel(5,true);
		game.CheckTitleLevel(6,true);
		game.CheckTitleLevel(7,true);
		game.CheckTitleLevel(8,true);
		game.CheckTitleLevel(9,true);
		// Money is capped at 99999999 after the bonus is added.
		if(game.player.nMoney>99999999){
			game.player.nMoney=99999999;
		}
		
		game.player.addObj(34, 6, 15, false);
		game.player.addObj(40, 6, 3, false);
		game.player.addObj(41, 6, 3, false);
		game.player.addObj(42, 6, 3, false);
		game.player.addObj(43, 6, 3, false);
		game.player.addObj(44, 6, 3, false);
		GameActivity.savePay();
		GameActivity.loadPay();
		
		nSMSEver[6] = 1;
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
		AutoSave(false);
		GameUI.nSelDetailed = 1;
	}

	public void payForMapWeapon(){
		GameActivity.isPayForWeapon=true;
		GameActivity.savePay();
		GameActivity.loadPay();
		nSMSEver[3] = 1;
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
		AutoSave(false);
	}
	

	public void payForBox(){
		GameActivity.isPayForBox=true;
		Games.temptriggerCodeChange = true;
		Games.temptriggerCode = 9;
		
		GameActivity.savePay();
		GameActivity.loadPay();
		
		nSMSEver[4] = 1;
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
		AutoSave(false);
	}
	
	public void payForDiamond(){
		game.player.nDiamonds += 100;
		
		GameActivity.savePay();
		GameActivity.loadPay();
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
		AutoSave(false);
	}
	public void payForLevel(){
		GameActivity.isPayForLevel=true;
		GameActivity.savePay();
		GameActivity.loadPay();
		// The gap between the first two entries of nLevelExp is added five times.
		for(int j=0;j<5;j++)
			game.player.addExp(game.player.nLevelExp[1]-game.player.nLevelExp[0], true);
		AutoSave(false);
	}

	public void payForGold(){
		GameActivity.isPayForGold=true;
		GameActivity.savePay();
		GameActivity.loadPay();
		game.player.nMoney += 30000;
		game.CheckTitleLevel(5,true);
		game.CheckTitleLevel(6,true);
		game.CheckTitleLevel(7,true);
		game.CheckTitleLevel(8,true);
		game.CheckTitleLevel(9,true);
		if(game.player.nMoney>99999999){
			game.player.nMoney=99999999;
		}
		
		AutoSave(false);
	}
	
	public void payForHalfPrice(){
		GameActivity.isPayForHalfPrice=true;
		GameActivity.savePay();
		GameActivity.loadPay();
		nSMSEver[0] = 1;
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
		AutoSave(false);
	}
	
	
	public void payForWeapon(){
		int tempgoods =0;
		switch(game.SelectPlayer){
		case 0:
			tempgoods = 50;
			break;
		case 1:
			tempgoods = 48;
			break;
		case 2:
			tempgoods = 49;
			break;
		}
	
		// If the item can't go into the bag, it is dropped on the ground next to the player
		// instead.
		if (!game.player.addObj(tempgoods, 0, 1, true)) {
			short[] C_Goods = new short[5];
			short[] C_nTempShort = new short[2];
			byte total = 0;
			int px = (short) game.player.nByteData[0] + game.gamesData.nGoodsXY[total][0];
			int py = (short) game.player.nByteData[1] + game.gamesData.nGoodsXY[total][1];
			C_Goods[0] = (short) tempgoods;
			C_Goods[3] = 0;
			C_Goods[4] = 1;
			game.gridToPos(px, py, C_nTempShort);
			C_Goods[1] = C_nTempShort[0];
			C_Goods[2] = C_nTempShort[1];
			game.gamesData.downGoods.addElement(C_Goods);
		}
		AutoSave(false);
	}
	public void payForArmor(){
		int tempgoods =0;
		switch(game.SelectPlayer){
		case 0:
			tempgoods = 275;
			break;
		case 1:
			tempgoods = 267;
			break;
		case 2:
			tempgoods = 271;
			break;
		}
			
		for(int i=0;i<4;i++){
			
		if (!game.player.addObj(tempgoods+i, 0, 1, true)) {
			short[] C_Goods = new short[5];
			short[] C_nTempShort = new short[2];
			byte total = 0;
			int px = (short) game.player.nByteData[0] + game.gamesData.nGoodsXY[total][0];
			int py = (short) game.player.nByteData[1] + game.gamesData.nGoodsXY[total][1];
			C_Goods[0] = (short) (tempgoods+i);
			C_Goods[3] = 0;
			C_Goods[4] = 1;
			game.gridToPos(px, py, C_nTempShort);
			C_Goods[1] = C_nTempShort[0];
			C_Goods[2] = C_nTempShort[1];
			game.gamesData.downGoods.addElement(C_Goods);
			}
	}
		AutoSave(false);
}
	
	public void payForRing(){
		int []tempgoods ={405,383,384};
		for(int i=0;i<3;i++){
		if (!game.player.addObj(tempgoods[i], 0, 1, true)) {
			short[] C_Goods = new short[5];
			short[] C_nTempShort = new short[2];
			byte total = 0;
			int px = (short) game.player.nByteData[0] + game.gamesData.nGoodsXY[total][0];
			int py = (short) game.player.nByteData[1] + game.gamesData.nGoodsXY[total][1];
			C_Goods[0] = (short) tempgoods[i];
			C_Goods[3] = 0;
			C_Goods[4] = 1;
			game.gridToPos(px, py, C_nTempShort);
			C_Goods[1] = C_nTempShort[0];
			C_Goods[2] = C_nTempShort[1];
			game.gamesData.downGoods.addElement(C_Goods);
		}
	}
	AutoSave(false);
}
	
	public void releaseNoUseClass() {
		try{
			boolean isRemainSpecifyLoadobj = false;
			int temp = -1;
			if (game.dibInfo != null) {
				short[] tempDibInfo = new short[game.dibInfo.length];
				if (isRemainSpecifyLoadobj) {
					for (int i = 0; i < tempDibInfo.length; i++) {
						tempDibInfo[i] = -1;
					}
				} else
					tempDibInfo = game.dibInfo.clone();
				// dibInfo is rebuilt from a copy. Images used by a type-1 object are set to -1 so
				// they can be freed, while images used by the selected player and by all other
				// objects are kept.
				for (int n = 0; n < game.nObjItem[1].length; n++) {
					int id = game.nObjItem[1][n];
					if (((nObjSpeed[id] >> 4) & 0x3f) == 1) {
						int k, j, h;
						for (k = 0; k < nObjPos[id].length; k++) {
							for (j = 0; j < nObjPos[id][k].length; j++) {
								for (h = 0; h < nFramePos[nObjPos[id][k][j]].length; h++) {
									temp = getUIImageId(nObjPos[id][k], j, h);
									MainDisp.Log("temp0",temp,false);
									for (int dib = 0; dib < game.dibInfo.length; dib++) {
										if (temp == game.dibInfo[dib]) {
											if (isRemainSpecifyLoadobj) {
												tempDibInfo[dib] = game.dibInfo[dib];
											} else
												tempDibInfo[dib] = -1;
										}
									}
								}
							}
						}
						int id3 = game.nObjItem[1][game.SelectPlayer];
						for (k = 0; k < nObjPos[id3].length; k++) {
							for (j = 0; j < nObjPos[id3][k].length; j++) {
								for (h = 0; h < nFramePos[nObjPos[id3][k][j]].length; h++) {
									temp = getUIImageId(nObjPos[id3][k], j, h);
									MainDisp.Log("temp select player",temp,false);
									for (int dib = 0; dib < game.dibInfo.length; dib++) {
										if (temp == game.dibInfo[dib]) {
											tempDibInfo[dib] = game.dibInfo[dib];
										}
									}
								}
							}
						}
					} else if (((nObjSpeed[id] >> 4) & 0x3f) != 1) {
						for (int k = 0; k < nObjPos[id].length; k++) {
							for (int j = 0; j < nObjPos[id][k].length; j++) {
								for (int h = 0; h < nFramePos[nObjPos[id][k][j]].length; h++) {
									temp = getUIImageId(nObjPos[id][k], j, h);
									MainDisp.Log("temp",temp,false);
									for (int dib = 0; dib < game.dibInfo.length; dib++) {
										if (temp == game.dibInfo[dib]) {
											tempDibInfo[dib] = game.dibInfo[dib];
										}
									}
								}
							}
						}
					}
				}
				// The copy replaces dibInfo only after every object has been scanned. If an
				// exception is thrown partway, the old table stays in place.
				game.dibInfo = tempDibInfo;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
