package com.yc;

import android.content.Intent;
import android.net.Uri;
import com.obvator.W1.GameActivity;
import java.io.IOException;
import java.util.Vector;
import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;

public class MainDisp implements Runnable {
	public static byte nStatus;
	protected RMSMg Rms;
	public Games game;
	private byte nMenuLine;

	private int nMenuX;
	private int nMenuY;
	public int nOffset;

	public int nOffsetX1;
	public int nOffsetX2;
	public int nOffsetX3;
	public int nOffsetX4;

	public int nOffsetX5;
	public int nOffsetX6;

	public int nOffsetY;
	public byte nOldStatus;
	public int nTimer = 0;

	protected Vector uiImg = new Vector();
	protected byte soundLevel;
	protected boolean RmsSave;
	protected byte soundEffectsLevel;
	protected byte imageQualityLevel;
	protected byte randomPointLevel;
	private String[] strMenu;
	protected Vector uiStartMenuA;
	protected Vector uiSelectPlayer1;
	protected Vector uiSelectPlayer2;
	protected Vector uiSelectPlayer3;
	public int SelectPlayerType;
	protected String[] strGameData;
	public Image cover;


	/**
	 * Handles a main-menu choice. menuOffset picks the entry and menuType picks the context, 0 for
	 * the start menu and 1 for the in-game menu. It returns true only when the in-game quit is
	 * confirmed and the start menu has been reloaded.
	 */
	public boolean doSelect(int menuOffset, int menuType) {
		switch (menuOffset) {
			case 0:
				if (menuType == 0) {
					this.clearKey();
					this.clearPointer();
					// The current status is kept in nOldStatus so the new screen can return to the
					// menu it came from.
					this.nOldStatus = nStatus;
					nStatus = 120;
					this.Rms = new RMSMg(this.game);
					this.SelectPlayerType = 0;
					this.nOffset = 0;
					nOffsetX1 = 0;
					nOffsetX2 = 0;
					this.nOffsetY = 0;
				} else if (menuType == 1) {
					if (cannotSave()) {
						Dialog.getInstance(this.game).alert("该地图不能保存", null, 2);
						//获得当前游戏地图判断是否可以保存
						return false;
					}
					this.Rms = new RMSMg(this.game);
					boolean saveG = false;
					// A slot whose label still equals StrWords[81] is treated as empty, so only a
					// filled slot asks before it is overwritten.
					if (!RMSMg.nStrSave[this.game.decSel].equals(this.game.StrWords[81])) {
						if (Dialog.getInstance(this.game).ask(getString(4, 6),
								0)) { //游戏覆盖提示
							saveG = true;
						}
					} else {
						saveG = true;
					}

					if (saveG) {
						if (this.Rms.saveGame(this.game.decSel + 1)) {
							// The slot label comes from StrWords[decSel + 82], so slot 0 uses
							// entry 82 and slot 1 uses entry 83.
							RMSMg.nStrSave[this.game.decSel] = this.game.StrWords[this.game.decSel + 82];
							// The settings are saved right after the game so the new slot label is
							// stored along with it.
							this.Rms.saveSetting();
							this.Rms = null;
							Dialog.getInstance(this.game).alert(
									getSubString(strGameData[4], 4),
									null, 2);
						} else {
							Dialog.getInstance(this.game).alert(getString(4, 5), null, 2); //游戏保存提示
						}
					}
				}
				break;
			case 1: //声音 画面
				this.nOldStatus = nStatus;
				nStatus = 1;
				this.nOffsetY = 0;
				nOffsetX1 = this.soundLevel;
				nOffsetX5 = this.soundEffectsLevel;
				// AutoDrink is kept in steps of 10 and shown as a level, so 30 appears as 3.
				nOffsetX2 = this.game.AutoDrink[0] / 10;
				nOffsetX3 = this.game.AutoDrink[1] / 10;
				nOffsetX4 = this.randomPointLevel;
				nOffsetX6 = this.imageQualityLevel;
				break;
			case 2: //帮助
				if (menuType == 0 || menuType == 1) {
					this.nOldStatus = nStatus;
					nStatus = 2;
					this.nOffset = 0;
				}
				break;
			case 3: //退出游戏
				if (menuType == 0) {
					this.Rms = new RMSMg(this.game);
					this.Rms.saveSetting();
					this.Rms = null;
					// exit() runs on the Android UI thread because this method is called from the
					// game thread.
					GameActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GameActivity.getInstance().exit();
						}
					});

				} else if (menuType == 1) {
					if (this.game.quitGame()) {
						GameUI.nDrawClass = -1;
						this.game.TollGate = -1;

						// Quitting to the title reloads the start-menu and player-select images
						// before nStatus becomes 100, which is the screen that draws them.
						resLoadUI(3, uiStartMenuA, false);
						resLoadUI(10, uiSelectPlayer1, false);
						resLoadUI(11, uiSelectPlayer2, false);
						resLoadUI(12, uiSelectPlayer3, false);

						resLoadUI(0, uiImg, true);
						try {
							cover = Image.createImage("/cover.png", true);
						} catch (IOException e) {
							e.printStackTrace();
						}
						nStatus = 100;
						this.nOffset = 0;
						this.playSound(1, -1);
						GamesData.FlyCrossMap = false;
						return true;
					}
				}
				break;
			case 4: //更多游戏
				if (MainMIDlet.MoreGame) {
					String url = "http://wapgame.189.cn/hd/yx?CAF=YOUR_CAF_ID";
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					GameActivity.getInstance().startActivity(intent);
				}
				break;
			case 6: //读取进度
				if (menuType == 0) {
					this.Rms = new RMSMg(this.game);
					this.nOldStatus = nStatus;
					nStatus = 103;
					this.RmsSave = false;
				} else if (menuType == 1) {
					this.Rms = new RMSMg(this.game);
					this.nOldStatus = nStatus;
					nStatus = 103;
					this.RmsSave = false;
				}
				break;
		}
		return false;
	}

	private void drawStatus(Graphics g) {
		if (strMenu != null) {
			drawMenu(g, this.strMenu, this.nMenuX, this.nMenuY, this.nMenuLine, this.nTimer);
		}
	}
}
