package com.yc;
import java.util.Vector;

import sevn.android.api.lcdui.Font;
import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;

/**
 * Owns the screen state (nStatus) and the UI frame data, and draws whichever screen is active.
 * Several animation counters advance inside paint, so the drawing rate sets the animation speed.
 */
public class MainDisp implements Runnable {
  public static short decHeight;
  public static short decWidth;
  /**
   * Selects the screen that paint draws. 0 is the logo, 1 is settings, 2 is help, 5 is about,
   * 99/100 is the cover, 101 is in-game, 102 is the resume prompt, 103 is save data, 107 is a
   * black screen, 108 is the animation and 120 is player selection.
   */
  public static byte nStatus;
  public static float px;
  public static float py;
  protected static Font font = Font.getFont(Font.FACE_SYSTEM,
      Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  public static Vector uiSTRole = new Vector();
  static boolean link_show = false;

  public String[] PlayerInfo;
  protected RMSMg Rms;
  public Games game;
  public byte nLoadPecent;
  public int nOffset;
  public int nOffsetX1;
  public int nOffsetX5;
  public int nOffsetY;
  private String[] strAbout;
  private String[] strHelp;
  private boolean bLoadShow = true;
  public int nTimer = 0;
  public Vector uiMenu = new Vector();
  protected Vector uiImg = new Vector();
  private byte startCover;
  private String[] strMenu;
  protected Vector uiSTStatus;
  protected Vector uiStartMenuA;
  protected Vector uiLoading;
  protected Vector uiTitle;
  protected Vector uiAnimation1;
  protected Vector uiAnimation2;
  protected Vector uiAnimation3;
  protected Vector uiAnimation4;
  protected Vector uiSelectPlayer1;
  protected Vector uiSelectPlayer2;
  protected Vector uiSelectPlayer3;
  public int nLoadingTime;
  public int nAnimationIndex;
  public int nAnimationTime1;
  public int nAnimationTime2;
  public int nAnimationTime3;
  public int nAnimationTime4;
  protected byte TipsNum;
  private short nBasicOperateTime;
  public String[] SelectPlayerInfo;
  public int SelectPlayerType;
  public int deltaY;
  int num;
  Image exitImg;
  Image lastImg;
  boolean GrayScreen;
  protected String[] strGameData;
  public Image cover;
  public Image logo1;
  public Image logo2;

  // Draws the current screen state (menus, dialogs, guides, animations and loading progress).
  public void paint(Graphics g) {
    try {
      g.setFont(font);
      // When link_show is set, it replaces every other screen, including the loading overlay and
      // dialogs. A num other than 0 or 1 draws nothing.
      if (link_show) {
        switch (num) {
          case 0:
            if (exitImg != null)
              g.drawImage(exitImg, 0, 0, 0);
            break;
          case 1:
            if (lastImg != null) {
              g.drawImage(lastImg, 0, 0, 0);
            }
            break;
        }
      } else {
        switch (nStatus) {
          case 0:
            // Anchor 3 centres the logo on the given point, since HCENTER and VCENTER are 1 and 2.
            // Both branches at or below 100 draw logo2, so logo1 appears only once nTimer passes
            // 100.
            if (nTimer > 100) {
              // A colour of -1 sets all RGB bits, which gives white, the same as 16777215.
              g.setColor(-1);
              g.fillRect(0, 0, decWidth, decHeight);
              g.drawImage(logo1, decWidth >> 1, decHeight >> 1, 3);
            } else if (nTimer > 50) {
              g.setColor(-1);
              g.fillRect(0, 0, decWidth, decHeight);
              g.drawImage(logo2, decWidth >> 1, decHeight >> 1, 3);
            } else {
              g.setColor(-1);
              g.fillRect(0, 0, decWidth, decHeight);
              g.drawImage(logo2, decWidth >> 1, decHeight >> 1, 3);
            }
            break;
          case 1:
            drawFrame(g, 0, 0, decWidth, decHeight, 1248525, 60, 60, 1, 5, 0);

            // These locals hide the static px and py fields inside this case. The row positions
            // below come from the literals 63, 163, 263 and 363, not from py.
            int px = 60;
            int py = 40;

            // This gives a bob offset that cycles 1, 2, 3 every two ticks. For example, nTimer 4
            // gives 4/2=2, 2%3=2, +1=3. Only the arrows of the row equal to nOffsetY move outward
            // by it.
            int dd = nTimer / 2 % 3 + 1;
            drawDString("音乐", decWidth / 2 - px - font.stringWidth("音乐") / 2, 63,
                g, 16777215, 16777215, 20);
            String tempS4 = nOffsetX1 == 0 ? "关" : "开";
            drawDString(tempS4, decWidth / 2 + px - font.stringWidth(tempS4) / 2,
                63, g, 16777215, 16777215, 20);
            drawUI(g, uiMenu, decWidth / 2 + px - 22 - (nOffsetY == 0 ? dd : 0),
                75, 4, 0, null);
            drawUI(g, uiMenu, decWidth / 2 + px + 22 + (nOffsetY == 0 ? dd : 0),
                75, 4, 1, null);

            py += 100;
            drawDString("音效", decWidth / 2 - px - font.stringWidth("音效") / 2, 163,
                g, 16777215, 16777215, 20);
            String tempS5 = nOffsetX5 == 0 ? "关" : "开";
            drawDString(tempS5, decWidth / 2 + px - font.stringWidth(tempS5) / 2,
                163, g, 16777215, 16777215, 20);
            drawUI(g, uiMenu, decWidth / 2 + px - 22 - (nOffsetY == 1 ? dd : 0),
                175, 4, 0, null);
            drawUI(g, uiMenu, decWidth / 2 + px + 22 + (nOffsetY == 1 ? dd : 0),
                175, 4, 1, null);

            py += 100;
            drawDString(
                "自动补血",
                decWidth / 2 - px - font.stringWidth("自动补血") / 2,
                263,
                g,
                16777215,
                16777215,
                20);
            String tempS1 = this.game.AutoDrink[0] + "%";
            // A level of 0 is shown as a word instead of "0%".
            if (this.game.AutoDrink[0] == 0) {
              tempS1 = "无";
            }
            drawDString(tempS1, decWidth / 2 + px - font.stringWidth(tempS1) / 2,
                263, g, 16777215, 16777215, 20);
            drawUI(g, uiMenu, decWidth / 2 + px - 22 - (nOffsetY == 2 ? dd : 0),
                275, 4, 0, null);
            drawUI(g, uiMenu, decWidth / 2 + px + 22 + (nOffsetY == 2 ? dd : 0),
                275, 4, 1, null);

            py += 100;
            drawDString("自动补蓝",
                decWidth / 2 - px - font.stringWidth("自动补蓝") / 2, 363, g,
                16777215, 16777215, 20);
            String tempS2 = this.game.AutoDrink[1] + "%";
            if (this.game.AutoDrink[1] == 0) {
              tempS2 = "无";
            }

            drawDString(tempS2, decWidth / 2 + px - font.stringWidth(tempS2) / 2,
                363, g, 16777215, 16777215, 20);
            drawUI(g, uiMenu, decWidth / 2 + px - 22 - (nOffsetY == 3 ? dd : 0),
                375, 4, 0, null);
            drawUI(g, uiMenu, decWidth / 2 + px + 22 + (nOffsetY == 3 ? dd : 0),
                375, 4, 1, null);

            GameUI.drawCommand(g, "确定", "返回", 25, decHeight - 20, 16777215);
            break;
          case 2:
            drawFrame(g, 0, 0, decWidth, decHeight, 1248525, 60, 60, 1, 5, 0);

            Dialog.getInstance(this.game).drawMessage(g, 20, 25, decWidth - 20,
                decHeight - 50, strHelp, this.nOffset, null, 16777215,
                16777215, true);

            GameUI.drawCommand(g, "确定", "返回", 25, decHeight - 20, 16777215);
            break;
          case 5:
            drawFrame(g, 0, 0, decWidth, decHeight, 1248525, 60, 60, 1, 5, 0);

            Dialog.getInstance(this.game).drawMessage(g, 20, 25, decWidth - 20,
                decHeight - 50, strAbout, this.nOffset, null, 16777215,
                16777215, true);

            GameUI.drawCommand(g, "确定", "返回", 25, decHeight - 20, 16777215);
            break;
          // 99 and 100 share a branch. The cover image and the status layer appear only at 100. A
          // startCover of 1 gives a plain black fill in both states. Nothing is filled while uiImg
          // is empty.
          case 99:
          case 100:
            if (uiImg.size() > 0) {
              switch (startCover) {
                case 0:
                  if (nStatus == 100) {
                    g.setColor(0);
                    g.fillRect(0, 0, decWidth, decHeight);
                    g.drawImage(cover, decWidth >> 1, decHeight >> 1, 3);
                  }
                  break;
                case 1:
                  g.setColor(0);
                  g.fillRect(0, 0, decWidth, decHeight);
                  break;
              }
            }
            if (nStatus == 100) {
              drawStatus(g);
            }
            break;
          case 101:
            if (!GrayScreen) {
              this.game.draw(g);

              if (this.game.player.SkillGuide) {
                // Guide pointers are drawn only when the guide timer sits exactly on a multiple of
                // nBasicOperateTime, or is past the last one. Timer values in between show the
                // game with no pointer.
                if (this.game.player.SkillGuideTime == 3 * nBasicOperateTime) {
                  short[] np = Fin_getFrame(null, uiSTStatus,
                      decWidth / 2, decHeight / 2,
                      GameUI.nDrawClass, 17);
                  // This gives a 1..3 pixel bob driven by the game's own tick, nGameStatus[0], not
                  // by nTimer.
                  int ddx = this.game.nGameStatus[0] / 2 % 3 + 1;
                  this.drawUI(g, uiSTRole, np[0], np[1] - 20 + ddx, 5, 6, null);
                } else if (this.game.player.SkillGuideTime >= 4 * nBasicOperateTime) {
                  short[] np = Fin_getFrame(null, uiSTStatus,
                      decWidth / 2, decHeight / 2,
                      GameUI.nDrawClass, 18);
                  int ddx = this.game.nGameStatus[0] / 2 % 3 + 1;
                  this.drawUI(g, uiSTRole, np[0], np[1] - 20 + ddx, 5, 6, null);
                }
              }
              if (this.game.player.JingLianGuide) {
                if (this.game.player.JingLianGuideTime == 3 * nBasicOperateTime) {
                  short[] np = Fin_getFrame(null, uiSTStatus,
                      decWidth / 2, decHeight / 2,
                      GameUI.nDrawClass, 18);
                  int ddx = this.game.nGameStatus[0] / 2 % 3 + 1;
                  this.drawUI(g, uiSTRole, np[0], np[1] - 20 + ddx, 5, 6, null);
                } else if (this.game.player.JingLianGuideTime >= 4 * nBasicOperateTime) {
                  short[] np = Fin_getFrame(null, uiSTStatus,
                      decWidth / 2, decHeight / 2,
                      GameUI.nDrawClass, 19);
                  int ddx = this.game.nGameStatus[0] / 2 % 3 + 1;
                  this.drawUI(g, uiSTRole, np[0], np[1] - 20 + ddx, 5, 6, null);
                }
              }
              if (this.game.player.StatusGuide) {
                if (this.game.player.StatusGuideTime == 2 * nBasicOperateTime) {
                  int ddx = this.game.nGameStatus[0] / 2 % 3 + 1;
                  short[] np = Fin_getFrame(null, uiSTStatus,
                      decWidth / 2, decHeight / 2,
                      GameUI.nDrawClass, 35);
                  this.drawUI(g, uiSTRole, np[0], np[1] - 20 + ddx, 5, 6, null);
                  np = Fin_getFrame(null, uiSTStatus,
                      decWidth / 2, decHeight / 2,
                      GameUI.nDrawClass, 36);
                  this.drawUI(g, uiSTRole, np[0], np[1] - 20 + ddx, 5, 6, null);
                } else if (this.game.player.StatusGuideTime >= 3 * nBasicOperateTime) {
                  short[] np = Fin_getFrame(null, uiSTStatus,
                      decWidth / 2, decHeight / 2,
                      GameUI.nDrawClass, 35);
                  int ddx = this.game.nGameStatus[0] / 2 % 3 + 1;
                  this.drawUI(g, uiSTRole, np[0], np[1] - 20 + ddx, 5, 6, null);
                }

              }

              if (this.game.player.FMGuide) {
                if (this.game.player.FMGuideTime == 2 * nBasicOperateTime) {
                  short[] np = Fin_getFrame(null, uiSTStatus,
                      decWidth / 2, decHeight / 2,
                      GameUI.nDrawClass, 17);
                  int ddx = this.game.nGameStatus[0] / 2 % 3 + 1;
                  this.drawUI(g, uiSTRole, np[0], np[1] - 20 + ddx, 5, 6, null);
                }
              }

              if (this.game.player.CombineGuide) {
                if (this.game.player.CombineGuideTime == 2 * nBasicOperateTime) {
                  int ddx = this.game.nGameStatus[0] / 2 % 3 + 1;
                  short[] np = Fin_getFrame(null, uiSTStatus,
                      decWidth / 2, decHeight / 2,
                      GameUI.nDrawClass, 11);
                  // This pointer is offset by +55 and +20 from the frame point, unlike the others,
                  // which sit 20 pixels above it.
                  this.drawUI(g, uiSTRole, np[0] + 55, np[1] + 40 - 20 + ddx, 5,
                      6, null);
                } else if (this.game.player.CombineGuideTime == 3 * nBasicOperateTime) {
                  int ddx = this.game.nGameStatus[0] / 2 % 3 + 1;
                  short[] np = Fin_getFrame(null, uiSTStatus,
                      decWidth / 2, decHeight / 2,
                      GameUI.nDrawClass, 26);
                  this.drawUI(g, uiSTRole, np[0], np[1] - 20 + ddx, 5, 6, null);
                  np = Fin_getFrame(null, uiSTStatus, decWidth / 2,
                      decHeight / 2, GameUI.nDrawClass, 27);
                  this.drawUI(g, uiSTRole, np[0], np[1] - 20 + ddx, 5, 6, null);
                }

              }

              // The title banner plays once. showTitleIndex advances by one for each paint and is
              // divided by 3, so each frame stays for three paints.
              if (this.game.showTitle) {// 称号变更
                this.drawUI(g, uiTitle, decWidth / 2, decHeight / 2, this.game.showTitleIndex / 3, -1, null);
                this.drawUI(g, uiSTRole, decWidth / 2, 200, 1, 3, null);
                this.draw5DString(Const.nTitleName[this.game.showTitleName],
                    decWidth / 2, (30 - font.getHeight()) / 2 + 200, g,
                    16777215, 0, 17, true, font);

                this.game.showTitleIndex++;
                // Element 1 of uiTitle supplies the frame count. For example, a length of 4 ends
                // the banner after 12 paints. At that point the index is reset to 0 and showTitle
                // is cleared.
                if (this.game.showTitleIndex == ((short[]) uiTitle.elementAt(1)).length * 3) {
                  this.game.showTitleIndex = 0;
                  this.game.showTitle = false;
                }
              }
            } else {
              Fin_GrayArray(g);
            }

            // When the game menu is hidden and no strMenu is set, the status layer is skipped for
            // this frame.
            if (this.game.isMenuHide()) {
              if (strMenu == null) {
                break;
              }
            }
            this.drawStatus(g);

            break;
          case 102:
            drawFrame(g, decWidth / 2
                    - font.stringWidth("点击屏幕继续游戏") / 2 - 10,
                decHeight / 2 - font.getHeight() / 2 - 5,
                font.stringWidth("点击屏幕继续游戏") + 20, font.getHeight() + 10,
                1248525, 16, 16, 1, 8, -1);
            g.setColor(16777215);
            g.drawString("点击屏幕继续游戏", decWidth / 2
                - font.stringWidth("点击屏幕继续游戏") / 2, decHeight / 2
                - font.getHeight() / 2, 0);
            // Returns instead of breaking, so the loading overlay and any Dialog are never drawn
            // over this prompt.
            return;
          case 103:
            if (Rms != null)
              this.Rms.draw(g);
            break;
          case 107:
            g.setColor(0);
            g.fillRect(0, 0, decWidth, decHeight);
            break;
          case 108:
            drawMusic(g, 0);
            if (nAnimationIndex == 0) {
              // The counter grows by one each paint. The frame is time/3, so each animation frame
              // stays for three paints. These counters are not reset here.
              nAnimationTime1++;
              int i = nAnimationTime1 / 3;
              drawUI(g, uiAnimation1, decWidth / 2, decHeight / 2, i, -1, null);
            } else if (nAnimationIndex == 1) {
              nAnimationTime2++;
              int i = nAnimationTime2 / 3;
              drawUI(g, uiAnimation2, decWidth / 2, decHeight / 2, i, -1, null);
            } else if (nAnimationIndex == 2) {
              nAnimationTime3++;
              int i = nAnimationTime3 / 3;
              drawUI(g, uiAnimation3, decWidth / 2, decHeight / 2, i, -1, null);
            } else if (nAnimationIndex == 3) {
              nAnimationTime4++;
              int i = nAnimationTime4 / 3;
              drawUI(g, uiAnimation4, decWidth / 2, decHeight / 2, i, -1, null);
            }
            // The frame is anchored at the bottom-right corner point (decWidth, decHeight).
            drawUI(g, uiMenu, decWidth, decHeight, 4, 10, null);
            break;
          case 120:
            // SelectPlayerType 1 shows the character preview selected by nOffsetX1 (0..2). Type 0
            // shows the three save slots.
            if (this.SelectPlayerType == 1) {
              if (Rms != null) {
                if (this.nOffsetX1 == 0) {
                  drawUI(g, uiSelectPlayer1, decWidth / 2, decHeight / 2,
                      this.nTimer / 3, -1, null);
                }
                if (this.nOffsetX1 == 1) {
                  drawUI(g, uiSelectPlayer2, decWidth / 2, decHeight / 2,
                      this.nTimer / 3, -1, null);
                }
                if (this.nOffsetX1 == 2) {
                  drawUI(g, uiSelectPlayer3, decWidth / 2, decHeight / 2,
                      this.nTimer / 3, -1, null);
                }
              }
              short[] np = Fin_getFrame(null, uiSelectPlayer1,
                  decWidth / 2, decHeight / 2, 0, 0);
              // The name is drawn only when a rename is active and frame 0 of uiSelectPlayer1
              // resolved to a point.
              if (Pk.isChangeName) {
                if (np != null) {
                  this.draw5DString(Pk.PvpPlayerName, np[0], np[1] - font.getHeight()
                      / 2, g, 16777215, 0, 17, true, font);
                }
              }
              // PlayerInfo is indexed by nOffsetX1, so the array needs an entry for every
              // selectable value. The text is re-split on every paint to fit a width of
              // decWidth-440.
              this.SelectPlayerInfo = this.splitString(
                  this.PlayerInfo[this.nOffsetX1], decWidth - 440, false, 0,
                  true);
              Dialog.getInstance(game).drawMessage(g, 220, this.deltaY,
                  decWidth - 220, decHeight - deltaY - 25,
                  this.SelectPlayerInfo, this.nOffset, null, 16777215,
                  16777215, false);
            } else if (this.SelectPlayerType == 0) {
              if (Rms != null) {
                g.drawImage(cover, decWidth >> 1, decHeight >> 1, 3);
                drawFrame(g, 0, 0, decWidth + 0, decHeight + 0, 0, 60, 60, 1, 7, -1);

                for (int i = 0; i < 4; i++) {
                  drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1, i,
                      null);
                }
                for (int j = 0; j < 3; j++) {
                  // A slot counts as empty when its save string equals StrWords[81]. Only occupied
                  // slots draw their parts.
                  if (!RMSMg.nStrSave[j].equals(this.game.StrWords[81])) {
                    // Each slot uses a block of 10 frame ids starting at j*10. For example, slot 1
                    // uses 14, 15 and 16, then RmsHead+17, RmsHead+20 and 23.
                    drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1,
                        j * 10 + 4, null);
                    drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1,
                        j * 10 + 5, null);
                    drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1,
                        j * 10 + 6, null);
                    drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1,
                        this.game.RmsHead[j] + 7 + j * 10, null);
                    drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1,
                        this.game.RmsHead[j] + 10 + j * 10, null);
                    drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 1,
                        j * 10 + 13, null);
                    short[] np = Fin_getFrame(null, uiStartMenuA,
                        decWidth / 2, decHeight / 2, 1,
                        j * 10 + 13);
                    // One-digit levels are drawn 37 pixels right of the badge point. Two-digit
                    // levels are moved 6 pixels left to stay centred.
                    if (this.game.RmsLevel[j] < 10) {
                      drawString2(g, np[0] + 37, np[1], this.game.RmsLevel[j]
                          + "", false, null, 2, 12);
                    } else {
                      drawString2(g, np[0] + 37 - 6, np[1],
                          this.game.RmsLevel[j] + "", false, null, 2, 12);
                    }
                  }
                }
              }
            }
            break;
        }

        // This overlay is drawn after the screen switch, so it lies on top of whatever screen is
        // active. It appears only while the percentage is positive and bLoadShow is on.
        if ((this.nLoadPecent > 0) && (this.bLoadShow)) {
          drawMusic(g, 0);
          int py = decHeight / 4;
          g.setColor(16777215);
          g.drawString(this.nLoadPecent + "%", decWidth / 2
                  - font.stringWidth(this.nLoadPecent + "%") / 2,
              decHeight - 60 - font.getHeight() / 2, 20);
          if ((this.game != null) && (this.game.TollGate >= 0)) {
            nLoadingTime++;
            // The counter wraps after 1000, which keeps it bounded. i cycles through 8 loader
            // frames, advancing one frame per paint.
            if (nLoadingTime > 1000) {
              nLoadingTime = 0;
            }
            int i = nLoadingTime / 1 % 8;
            drawUI(g, uiLoading, decWidth / 2, decHeight - 60, i, -1, null);
            String strLoad = getSubString(strGameData[7], game.TollGate);
            int wx = font.stringWidth(strLoad);
            // Shift binds looser than minus, so this is (decWidth - wx) / 2. For example, 480 -
            // 100 gives 190.
            int px = decWidth - wx >> 1;
            g.setColor(0xFFFFFF);
            g.drawString(strLoad, px + 2, py - font.getHeight() / 2, 20);
            String strLevel = getSubString(strGameData[16], game.TollGate);
            // A recommended level of "0" means none, and the line is omitted.
            if (!strLevel.equals("0")) {
              strLevel = "建议等级 " + strLevel + " 级";
              wx = font.stringWidth(strLevel);
              px = decWidth - wx >> 1;
              g.setColor(0xFFFFFF);
              g.drawString(strLevel, px + 2, py - font.getHeight() / 2
                  + 30, 20);

            }
            // The tip is chosen by TipsNum from strGameData[9] and wrapped to decWidth-40.
            String[] str = splitString(
                getSubString(strGameData[9],
                MainDisp.this.TipsNum), decWidth - 40, false, 0, true);
            g.setColor(16777215);
            drawDString("小贴士:",
                decWidth / 2 - font.stringWidth("小贴士:") / 2, decHeight / 2 - 15, g,
                16777215, 0);

            // A tip that wraps onto more than one line goes through the dialog box. A single-line
            // tip is centred directly.
            if (str.length > 1) {
              Dialog.getInstance(this.game).drawMessage(g, 20, decHeight / 2 + 10,
                  decWidth - 40, 150, str, 0, null, 16777215, 0, false);
            } else {
              drawDString(getSubString(strGameData[9],
                  MainDisp.this.TipsNum),
                  decWidth / 2 - font.stringWidth(getSubString(strGameData[9],
                  MainDisp.this.TipsNum)) / 2, decHeight / 2 + 10, g,
                  16777215, 0);
            }
          }
        } else if (Dialog.strInfo != null) {
            Dialog.getInstance(this.game).draw(g);
        }
      }

      boolean isChangeNameStatus = Pk.isChangeNameStatus;

      if ((this.game != null) && (this.game.pk != null)) {
        Pk pk = this.game.pk;
        boolean isPVPLoading = Pk.isPVPLoading;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
