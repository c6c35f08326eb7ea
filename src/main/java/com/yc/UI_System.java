/*
 * A two-layer settings screen: in layer 0 a large central touch area or confirm key opens layer 1,
 * and the left and right keys switch to other screens. In layer 1 a three-entry list on the left
 * picks between a panel of four settings (music, sound effects, auto-heal and auto-mana
 * thresholds), a scrolling help text, and a third entry that goes through the confirm path. drawUI
 * paints everything from shared fields (nUILayer, nGoodsSelY, nOff and disp.nOffsetY/X1/X5/X2/X3),
 * and doKey changes those fields. doKey first turns a touch into a key code through pointer
 * rectangles, then runs one key switch. The constructor and every entry into layer 1 copy the live
 * sound levels, and AutoDrink divided by 10, into the disp.nOffsetX fields, so edits always start
 * from the current values.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

//系统设置
public class UI_System extends GameUI {


    //保存数据类
    protected RMSMg Rms;

    /**
     * Replaced on every draw of the help page by splitting disp.strGameData[3] to the content
     * width; doKey bounds nOff with its length, so help scrolling uses whatever the last draw
     * produced.
     */
    String[] HelpInfo = {""};        //游戏帮助信息
    /**
     * Number of whole text lines that fit in the content frame, computed in drawUI and reused by
     * doKey for the scroll limit.
     */
    int showLine;                    //显示的行数
    /**
     * Index of the first help line shown; reset to 0 whenever layer 1 is entered or an entry other
     * than help is chosen.
     */
    int nOff = 0;

    public UI_System(Games g) {
        super(g);

        disp = g.disp;//调用Games类里的disp
        //设置人物信息显示的位置设置
        int nh = getHeightOrWidth(nDrawClass, 2, nDrawClass, 3, true) - 8;

        nGoodsTotal = 3;
        // Splits nh among the three entries but never below 26 pixels; for example nh 60 gives 20,
        // raised to 26.
        nByteDataWH[2] = (byte) (nh / nGoodsTotal);
        if (nByteDataWH[2] < 26) nByteDataWH[2] = 26;
        // Rows per page follow from the row height and are capped at the entry count; nh 60 with
        // row height 26 gives 2 rows, nh 300 gives 100-pixel rows and all 3.
        nByteDataWH[1] = (byte) (nh / nByteDataWH[2]);//每页放多少个选项
        if (nByteDataWH[1] > nGoodsTotal) nByteDataWH[1] = (byte) nGoodsTotal;
        nOff = 0;
        disp.nOffsetY = 0;
        // Editing copies: X1 is music, X5 is sound effects, X2/X3 are the auto-drink percentages
        // in tens (AutoDrink 30 becomes 3).
        disp.nOffsetX1 = disp.soundLevel;
        disp.nOffsetX5 = disp.soundEffectsLevel;
        disp.nOffsetX2 = game.AutoDrink[0] / 10;
        disp.nOffsetX3 = game.AutoDrink[1] / 10;
        // nGoodsSelY is 1-based: 1 settings, 2 help, 3 the confirm-only entry.
        nGoodsSelY = 1;
    }

    @Override
    void drawUI(Graphics g, int ns) {
        drawRole(g, nDrawClass, 0);


        // Frame 2 gives the list's top-left corner; frame 3 gives the other corner, and the list
        // column is centred at (frame[0]+left)/2.
        short[] frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);//选项列表区域
        short left = frame[0], top = frame[1];

        frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);

        //绘制功能选项
        int nRow = nByteDataWH[1], pointerX = -1, pointerY = -1;
        int nLine = nRow;
        if (nLine > nRow) nLine = nRow;
        // Scrolls so the selection is the last visible row; with selection 3 and 2 rows per page,
        // firstRow is 1.
        int firstRow = (nGoodsSelY - 1) - nLine + 1;
        if (firstRow < 0) firstRow = 0;
        int baseY = top + 8;
        int rowH = nByteDataWH[2];

        int i;
        for (i = 0; i < nLine; i++) {
            // The modulo keeps row within 0..nGoodsTotal-1.
            int row = (i + firstRow) % nGoodsTotal;

            disp.drawUI(g, MainDisp.uiSTRole, (frame[0] + left) / 2, baseY, 16, 12, null);

            MainDisp.drawDString(Const.SystemOpiton[i], (frame[0] + left) / 2 - MainDisp.font.stringWidth(Const.SystemOpiton[i]) / 2, baseY + 12, g, 0xffffff, 0xffffff, Graphics.LEFT | Graphics.TOP);

            // The cursor position is recorded only for the selected row, 25 pixels right of the
            // column centre.
            if (row == nGoodsSelY - 1) {
                pointerX = (frame[0] + left) / 2 + 25;
                pointerY = baseY + 10 + 2;
            }
            baseY += rowH;
        }

        if (pointerX != -1 && pointerY != -1) {
            if (nUILayer == 1) {
                // Cycles through 1, 2, 3 on the game timer, so the cursor bobs diagonally; it is
                // drawn only in layer 1.
                int offset = (game.nGameStatus[0] / 2) % 3 + 1;
                disp.drawUI(g, MainDisp.uiSTRole, pointerX + offset, pointerY + offset, 5, 2, null);
            }
        }//绘制光标

        frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
        left = frame[0];
        top = frame[1];
        frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
        // Clips to frames 4 and 5, inset by 2 and 3 pixels, so help lines beyond the frame are cut
        // off.
        g.setClip(left + 2, top + 3, frame[0] - left - 4, frame[1] - top - 6);
        int nOffset;
        if (nUILayer == 1) {

            //游戏设置选项
            if (nGoodsSelY == 1) {
                // px is the horizontal distance of label and value from the centre. Rows use the
                // fixed y values 113, 193, 273 and 353, 80 apart, matching the 80-pixel touch rows
                // starting at 90 and the +/- rectangles at nOffsetY*80+117 in doKey.
                int px = 60;
                int py = 90;

                // Only the focused row (disp.nOffsetY) gets its two arrows pushed outward by this
                // 1..3 pixel offset.
                nOffset = (disp.nTimer / 2) % 3 + 1;
                MainDisp.drawDString("音乐", (frame[0] + left) / 2 - px - MainDisp.font.stringWidth("音乐") / 2, 113, g, 0xffffff, 0xffffff, Graphics.LEFT | Graphics.TOP);

                // A level of 0 shows 关 (off); any other level shows 开 (on).
                MainDisp.drawDString(disp.nOffsetX1 == 0 ? "关" : "开", (frame[0] + left) / 2 + px - MainDisp.font.stringWidth(disp.nOffsetX1 == 0 ? "关" : "开") / 2, 113, g, 0xffffff, 0xffffff, Graphics.LEFT | Graphics.TOP);
                disp.drawUI(g, disp.uiMenu, (frame[0] + left) / 2 + px - 22 - (disp.nOffsetY == 0 ? nOffset : 0), 125, 4, 0, null);
                disp.drawUI(g, disp.uiMenu, (frame[0] + left) / 2 + px + 22 + (disp.nOffsetY == 0 ? nOffset : 0), 125, 4, 1, null);

                py += 80;
                MainDisp.drawDString("音效", (frame[0] + left) / 2 - px - MainDisp.font.stringWidth("音效") / 2, 193, g, 0xffffff, 0xffffff, Graphics.LEFT | Graphics.TOP);

                MainDisp.drawDString(disp.nOffsetX5 == 0 ? "关" : "开", (frame[0] + left) / 2 + px - MainDisp.font.stringWidth(disp.nOffsetX5 == 0 ? "关" : "开") / 2, 193, g, 0xffffff, 0xffffff, Graphics.LEFT | Graphics.TOP);
                disp.drawUI(g, disp.uiMenu, (frame[0] + left) / 2 + px - 22 - (disp.nOffsetY == 1 ? nOffset : 0), 205, 4, 0, null);
                disp.drawUI(g, disp.uiMenu, (frame[0] + left) / 2 + px + 22 + (disp.nOffsetY == 1 ? nOffset : 0), 205, 4, 1, null);

                py += 80;
                MainDisp.drawDString("自动补血", (frame[0] + left) / 2 - px - MainDisp.font.stringWidth("自动补血") / 2, 273, g, 0xffffff, 0xffffff, Graphics.LEFT | Graphics.TOP);
                // A threshold of 0 shows 无 instead of "0%"; otherwise it shows, for example,
                // "30%".
                String autoHpText = game.AutoDrink[0] + "%";
                if (game.AutoDrink[0] == 0) autoHpText = "无";
                MainDisp.drawDString(autoHpText, (frame[0] + left) / 2 + px - MainDisp.font.stringWidth(autoHpText) / 2, 273, g, 0xffffff, 0xffffff, Graphics.LEFT | Graphics.TOP);
                disp.drawUI(g, disp.uiMenu, (frame[0] + left) / 2 + px - 22 - (disp.nOffsetY == 2 ? nOffset : 0), 285, 4, 0, null);
                disp.drawUI(g, disp.uiMenu, (frame[0] + left) / 2 + px + 22 + (disp.nOffsetY == 2 ? nOffset : 0), 285, 4, 1, null);

                py += 80;
                MainDisp.drawDString("自动补蓝", (frame[0] + left) / 2 - px - MainDisp.font.stringWidth("自动补蓝") / 2, 353, g, 0xffffff, 0xffffff, Graphics.LEFT | Graphics.TOP);
                String autoMpText = game.AutoDrink[1] + "%";
                if (game.AutoDrink[1] == 0) autoMpText = "无";
                MainDisp.drawDString(autoMpText, (frame[0] + left) / 2 + px - MainDisp.font.stringWidth(autoMpText) / 2, 353, g, 0xffffff, 0xffffff, Graphics.LEFT | Graphics.TOP);
                disp.drawUI(g, disp.uiMenu, (frame[0] + left) / 2 + px - 22 - (disp.nOffsetY == 3 ? nOffset : 0), 365, 4, 0, null);
                disp.drawUI(g, disp.uiMenu, (frame[0] + left) / 2 + px + 22 + (disp.nOffsetY == 3 ? nOffset : 0), 365, 4, 1, null);

            }


            //游戏帮助界面
            if (nGoodsSelY == 2) {
                HelpInfo = disp.splitString(disp.strGameData[3], frame[0] - left - 10, false, 0, true);
                // With a 300-pixel frame and a line height of 30, showLine is 10 and by2 is 0;
                // leftover pixels are split above and below to centre the text.
                showLine = (frame[1] - top) / disp.nLineH;
                int nLines = frame[1] - top;
                int by2 = ((frame[1] - top)
                        - (disp.nLineH * showLine))
                        / 2;
                // The bound is the frame height in pixels, but the break at the end of HelpInfo
                // ends the loop; lines below the frame are hidden by the clip.
                for (i = 0; i < nLines; i++) {
                    int id2 = i + nOff;
                    if (id2 >= HelpInfo.length) break;
                    MainDisp.drawDString(HelpInfo[id2], left + 5, top + by2 + 0, g, 0xffffff, 0xffffff, Graphics.LEFT | Graphics.TOP);
                    by2 += disp.nLineH;
                }


                // The up arrow appears once scrolled; the down arrow appears while lines remain
                // below the last visible one.
                if (nOff > 0) {
                    disp.drawUI(g, disp.uiMenu, (frame[0] + left) / 2 - 25, frame[1] + 10, 4, 2, null);
                }
                if (nOff < HelpInfo.length - showLine + 0) {
                    disp.drawUI(g, disp.uiMenu, (frame[0] + left) / 2 + 20, frame[1] + 10, 4, 3, null);
                }
            }
        }

        frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
        // Draws the back button at frame 1's x position mirrored from the right edge.
        drawButton(g, MainDisp.decWidth - frame[0], frame[1], 4);

        // Cleared after painting; doKey sets bit 1 again to ask for the next redraw.
        game.bUpdate = 0;
    }

    //按键事件   nPoint触屏
    void doKey(int nKey, int ns, int nPoint) {
        disp.ClearPointerRect();
        // nPoint packs x in the high 16 bits and y in the low 16; (100<<16)|200 gives x 100, y
        // 200.
        if (nPoint != 0) {//触屏事件

            game.disp.playSound(33);

            int px = nPoint >> 16;
            int py = nPoint & 0xFFFF;

            short[] frame;

            frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
            short frameLeft = frame[0], frameTop = frame[1];


            frame = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);//返回按钮
            // A 70x70 rectangle at the top, ending at frame 1's x, is registered for the back code
            // -7; nKey is reassigned by each later PointerArea call.
            disp.setPointerRect(1, frame[0] - 70, 0, 70, 70, -7);//返回
            nKey = disp.PointerArea(px, py);
            PointBar(px, py);

            if (nUILayer == 0) {
                // In layer 0 a central 800x390 area maps to -6, which the switch treats as confirm
                // and opens layer 1.
                disp.setPointerRect(2, MainDisp.decWidth / 2 - 400, MainDisp.decHeight / 2 - 150, 800, 390, -6);
                nKey = disp.PointerArea(px, py);
            } else {
                boolean hKey = false;
                short[] frame1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);//选项列表区域
                short left = frame1[0], top = frame1[1];

                frame1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
                // Hit-tests the list column (146 pixels wide, one rectangle per row of height
                // nByteDataWH[2]); -1 means a miss, and a hit is converted to the 1-based entry.
                int nc = disp.getPointerNum(px, py, nByteDataWH[1], 1, (frame1[0] + left) / 2 - 73, top + 4, 146, nByteDataWH[2], 0, 0);//菜单列表
                if (nc != -1) nc += 1;
                if (nc != -1) {
                    nGoodsSelY = (short) nc;
                    // Entry 3 forces key 53, so the switch calls disp.doSelect(3, 1) and leaves
                    // the UI if that returns true.
                    if (nGoodsSelY == 3) nKey = 53;
                    if (nGoodsSelY != 2) nOff = 0;
                    // Leaving the settings entry discards unsaved focus by resetting the editing
                    // copies to the live values.
                    if (nGoodsSelY != 1) {
                        disp.nOffsetY = 0;
                        disp.nOffsetX1 = disp.soundLevel;
                        disp.nOffsetX5 = disp.soundEffectsLevel;
                        disp.nOffsetX2 = game.AutoDrink[0] / 10;
                        disp.nOffsetX3 = game.AutoDrink[1] / 10;
                    }
                    // Marks the touch as handled so the content-area logic below is skipped.
                    hKey = true;
                    disp.clearPointer();
                }

                //点击不在内容框内时不再处理
                frame1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
                left = frame1[0];
                top = frame1[1];

                frame1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
                int[] rect = new int[4];
                rect[0] = left;
                rect[1] = top;
                rect[2] = frame1[0];
                rect[3] = frame1[1];


                // Touches outside the content frame formed by frames 4 and 5 are also treated as
                // handled.
                if (!MainDisp.isInRect(rect, px, py)) {

                    hKey = true;
                }
                if (!hKey) {
                    nKey = disp.PointerArea(px, py);

                    //【游戏设置选项】===============
                    if (nGoodsSelY == 1) {

                        // Four settings rows, 360 pixels wide and 80 tall, starting at y 90; a hit
                        // moves focus to that row.
                        int na = disp.getPointerNum(px, py, 4, 1,
                                (frame1[0] + left) / 2 - 180, 90, 360, 80,
                                0, 0);
                        if (na != -1) {
                            disp.nOffsetY = (short) na;//点击选中设置项
                        }
                        // The - and + rectangles follow the focused row and yield -3 and -4, which
                        // the switch handles like directional keys.
                        disp.setPointerRect(3, (frame1[0] + left) / 2 + 4 - 20 - 10, disp.nOffsetY * 80 + 117 - 10, 60, 60, -3);//-
                        disp.setPointerRect(4, (frame1[0] + left) / 2 + 81 - 10, disp.nOffsetY * 80 + 117 - 10, 60, 60, -4);//+
                        nKey = disp.PointerArea(px, py);
                    }

                    //【游戏帮助】==============
                    if (nGoodsSelY == 2) {
                        // A drag longer than one line height becomes -1 or -2. Moving nStartPointY
                        // to the end point means a continued drag must cover another full line
                        // before the next step.
                        if (disp.nEndPointY > disp.nStartPointY + disp.nLineH) {//页面下滑
                            nKey = -1;//上一页
                            disp.nStartPointY = disp.nEndPointY;
                        } else if (disp.nEndPointY < disp.nStartPointY - disp.nLineH) {//页面上滑
                            nKey = -2;//下一页
                            disp.nStartPointY = disp.nEndPointY;
                        }
                    }

                }

            }


        }
        switch (nKey) {
            case -7://返回
                // Back leaves the screen only when nSelDetailed is 0; otherwise it just drops
                // pending input.
                if (nSelDetailed == 0) {
                    game.inUI = false;
                    ExitGameUI();
                    return;
                } else {
                    disp.clearKey();
                    disp.clearPointer();
                    break;
                }
            case -6:
            case -5:
            case 53:
                // Confirm in layer 0 opens layer 1 with fresh editing copies and the settings
                // entry selected.
                if (nUILayer == 0) {
                    nOff = 0; //重置信息滚动
                    disp.nOffsetY = 0;//重置 游戏设置的坐标
                    disp.nOffsetX1 = disp.soundLevel;
                    disp.nOffsetX5 = disp.soundEffectsLevel;
                    disp.nOffsetX2 = game.AutoDrink[0] / 10;
                    disp.nOffsetX3 = game.AutoDrink[1] / 10;
                    nGoodsSelY = 1; //默认选中   游戏设置
                    nUILayer = 1;
                } else {

                    disp.clearKey();
                    if (disp.doSelect(nGoodsSelY, 1)) {
                        ExitGameUI();
                        return;
                    }

                }

                disp.clearKey();
                disp.clearPointer();
                break;
            case -4:
            case -3:
            case -2:
            case -1:
            case 50:
            case 52:
            case 54:
            case 56:
                if (nUILayer == 0) {
                    // In layer 0, -1 and 50 fall through without effect.
                    if (nKey == -4 || nKey == -3 || nKey == 52 || nKey == 54) {
                        //左键，右键，直接跳转界面
                        InterfaceSwitch(nKey, nDrawClass);

                    }
                    if (nKey == -2 || nKey == 56) { //进入选项列表
                        nOff = 0; //重置信息滚动
                        disp.nOffsetY = 0;//重置 游戏设置的坐标
                        disp.nOffsetX1 = disp.soundLevel;
                        disp.nOffsetX5 = disp.soundEffectsLevel;
                        disp.nOffsetX2 = game.AutoDrink[0] / 10;
                        disp.nOffsetX3 = game.AutoDrink[1] / 10;
                        nGoodsSelY = 1; //默认选中   游戏设置
                        nUILayer = 1;
                    }
                } else {

                    //【游戏设置】调整按键
                    if (nGoodsSelY == 1) {
                        // The key first moves focus among the four rows, then adjusts the focused
                        // value. Music and effects take 2 levels, and auto-drink takes 10 steps
                        // scaled by 10, so step 7 stores 70.
                        disp.nOffsetY = MainDisp.runLRUD(disp.nOffsetY, 4, nKey, 6);
                        switch (disp.nOffsetY) {
                            case 0:
                                disp.nOffsetX1 = MainDisp.runLRUD(disp.nOffsetX1, 2, nKey, 5);
                                disp.soundLevel = (byte) disp.nOffsetX1;
                                // A positive level restarts the stage track
                                // disp.sound[game.TollGate]. At 0, bSound is set true just around
                                // playSound(-1, -1), then set false, leaving music off.
                                if (disp.soundLevel > 0) {
                                    disp.savedSoundLevel = disp.soundLevel;
                                    disp.bSound = true;
                                    disp.playSound(disp.sound[game.TollGate], -1);
                                } else {
                                    disp.savedSoundLevel = disp.soundLevel;
                                    disp.bSound = true;
                                    disp.playSound(-1, -1);
                                    disp.bSound = false;
                                }

                                break;
                            case 1:
                                disp.nOffsetX5 = MainDisp.runLRUD(disp.nOffsetX5, 2, nKey, 5);
                                disp.soundEffectsLevel = (byte) disp.nOffsetX5;
                                if (disp.soundEffectsLevel > 0) disp.bSoundEffect = true;
                                else disp.bSoundEffect = false;
                                break;
                            case 2:
                                disp.nOffsetX2 = MainDisp.runLRUD(disp.nOffsetX2, 10, nKey, 5);
                                game.AutoDrink[0] = (byte) (disp.nOffsetX2 * 10);
                                break;
                            case 3:
                                disp.nOffsetX3 = MainDisp.runLRUD(disp.nOffsetX3, 10, nKey, 5);
                                game.AutoDrink[1] = (byte) (disp.nOffsetX3 * 10);
                                break;

                        }

                        // Every adjustment writes the settings at once through a short-lived
                        // RMSMg.
                        Rms = new RMSMg(game);
                        Rms.saveSetting();//及时保存
                        Rms = null;

                        disp.clearPointer();

                    }
                    //【游戏帮助】滚动信息
                    if (nGoodsSelY == 2) {
                        // The bound passed is HelpInfo.length - showLine + 1, so 25 lines with 10
                        // visible give 16.
                        nOff = MainDisp.runLRUD(nOff, HelpInfo.length - showLine + 1, nKey, 2);
                    }


                }
                disp.clearKey();
                break;
        }
        // Every key leaves nDrawClass at 5, the layout class passed to every Fin_getFrame call,
        // and flags a redraw.
        nDrawClass = 5;
        game.bUpdate |= 1;
    }


}
