/*
 * Draws a scrolling map's objects in layers and runs the full-screen effects: white flash, black
 * cover, screen shake and top/bottom black bars. Every method reads and writes state on the shared
 * Games instance: camera position, map grid, work rectangle and draw lists. PlayerCenter moves the
 * camera toward the player and re-centres the view. drawItem then walks the whole grid several
 * times, once per building class from 8 down to 1. The class-3 pass also interleaves characters
 * and magic in grid order, and the class-1 pass adds hit effects. The run* methods paint overlays
 * from the counters, which init resets.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class BufferMap {
    short width = 0;
    short height = 0;

    /**
     * Class ids are matched against bits 4 to 9 of an object's nObjSpeed entry; drawItem gives
     * each id its own pass, highest first.
     */
    int BUILD_CLASS_ID_1 = 1;
    int BUILD_CLASS_ID_2 = 2;
    int BUILD_CLASS_ID_3 = 3;
    int BUILD_CLASS_ID_4 = 4;
    int BUILD_CLASS_ID_5 = 5;
    int BUILD_CLASS_ID_6 = 6;
    int BUILD_CLASS_ID_7 = 7;
    int BUILD_CLASS_ID_8 = 8;

    /**
     * Only positive even values cause a white fill; runWhiteScreen reads this counter but never
     * changes it.
     */
    protected byte cntWScreen;
    protected boolean cntBlackScreen;
    protected boolean cntBlackScreen2;
    protected boolean cntBlackScreenFT = false;
    /**
     * Frames of shake left; runVibrate decrements it once per call and stops translating at zero.
     */
    protected short cntVibrate;
    //位1置位时X不抖动,位2置位时Y不抖动
    protected byte cntModel;
    protected byte cntX;
    protected byte cntY;
    protected boolean cntShow = false;
    protected boolean cntBswitch;
    /**
     * Current bar height in pixels; it moves in steps of 4 between 0 and 40.
     */
    protected short cntBlackVaule;
    private Games game;
    /**
     * Subtracted from every base screen position in drawItem; this class never assigns offX or
     * offY.
     */
    int offX;
    int offY;

    /**
     * Size is captured once: the screen width and the height of the game's work clip at
     * construction time.
     */
    public BufferMap(Games games) {
        game = games;
        width = MainDisp.decWidth;
        height = game.nWorkClip[3];
    }

    /**
     * Clears every effect counter and flag; cntShow, offX and offY keep their values.
     */
    public void init() {
        cntWScreen = 0;
        cntBlackScreen = false;
        cntBlackScreen2 = false;
        cntBlackScreenFT = false;
        cntVibrate = 0;
        cntModel = 0;
        cntY = 0;
        cntX = 0;
        cntBswitch = false;
        cntBlackVaule = 0;
    }

    /**
     * Eases the camera (nTurn, nTurnY) toward the player's position (nShortData[0], [1]) by at
     * most one step per call on each axis.
     */
    public void PlayerCenter(XObj player) {
        short savex = game.nTurn;
        short savey = game.nTurnY;
        {
            // Far step is twice the player's speed byte and near step is the byte itself; a byte
            // of 3 gives 6 and 3.
            int speed = player.nByteData[22] << 1;
            int nT_speed = speed / 2;
            int nT_speedY = nT_speed;
            {
                int nRound = player.nShortData[0];
                //镜头X坐标向目标靠近
                if (nRound > game.nTurn) {
                    // Farther than 16 units the camera takes the full step, so nTurn 100 chasing
                    // 130 with speed 6 moves to 106.
                    if (nRound - game.nTurn > 16) {
                        game.nTurn += speed;
                    } else {
                        // Within 16 units it steps by nT_speed but never past the target: from 128
                        // toward 130 with nT_speed 3 it lands on 130.
                        if (nT_speed > nRound - game.nTurn) {
                            game.nTurn += nRound - game.nTurn;
                        } else {
                            game.nTurn += nT_speed;
                        }
                    }
                } else if (nRound < game.nTurn) {
                    // Mirror of the case above for a target to the left; a gap of -16 or less
                    // takes the full step.
                    if (nRound - game.nTurn < -16) {
                        game.nTurn -= speed;
                    } else {
                        if (nT_speed > game.nTurn - nRound) {
                            game.nTurn -= game.nTurn - nRound;
                        } else {
                            game.nTurn -= nT_speed;
                        }
                    }
                }
            }
            {
                int nRound = player.nShortData[1];
                //镜头Y坐标向目标靠近

                if (nRound > game.nTurnY) {
                    // Same rule on Y with the same speed, so both axes converge at equal rates.
                    if (nRound - game.nTurnY > 16) {
                        game.nTurnY += speed;
                    } else {
                        if (nT_speedY > nRound - game.nTurnY) {
                            game.nTurnY += nRound - game.nTurnY;
                        } else {
                            game.nTurnY += nT_speedY;
                        }
                    }
                } else if (nRound < game.nTurnY) {
                    if (nRound - game.nTurnY < -16) {
                        game.nTurnY -= speed;
                    } else {
                        if (nT_speedY > game.nTurnY - nRound) {
                            game.nTurnY -= game.nTurnY - nRound;
                        } else {
                            game.nTurnY -= nT_speedY;
                        }
                    }
                }
            }

            // Compares the player with the camera values saved before moving; only when they
            // differ is the view re-centred and bit 2 of bUpdate set to request a redraw.
            if (player.nShortData[1] != savey || player.nShortData[0] != savex) {
                game.setCenter(game.nTurn, game.nTurnY, false, false);
                game.bUpdate |= 2;
            }
        }

    }

    //按建筑类别分层绘制地图物件,并穿插绘制角色与魔法
    public void drawItem(Graphics g) {

        // Without map data nothing is drawn, not even the player.
        if (game.nMapData == null) {
            return;
        }

        int nLeft = 10;
        int nRight = 10;
        int nTop = 0;
        int nBottom = 12;

        XObj obj;

        int xStart = 0;
        // The clamped window with margins (10 columns either side, 12 rows below) is replaced a
        // few lines down.
        int xEnd = (game.nWorkData[4] + nRight);
        if (xEnd > game.nMapData[0].length)
            xEnd = game.nMapData[0].length;
        xStart = (game.nWorkData[2] - nLeft);
        int yStart = 0;
        int yEnd = (game.nWorkData[5] + nBottom);
        if (yEnd > game.nMapData.length) {
            yEnd = game.nMapData.length;
        }
        yStart = (game.nWorkData[3] - nTop);
        // From here the range is the full map: every row, and every column from the last to the
        // first.
        xStart = 0;
        xEnd = game.nMapData[0].length;
        yStart = 0;
        yEnd = game.nMapData.length;
        // gridToPos receives the top-right cell (last column, first row) and nWorkData; entries 0
        // and 1 of nWorkData are then read as that cell's position.
        game.gridToPos(xEnd - 1, yStart, game.nWorkData);
        int bx;
        int by;
        // Base position of the current row's first drawn cell, including the scroll amount
        // nWorkData[6] and minus offX/offY; every pass restarts from this.
        int bx0 = game.nWorkData[0] + game.nWorkData[6] - offX;
        int by0 = game.nWorkData[1] + game.nWorkData[7] - offY;

        int objIndex = 0;
        int magicIndex = 0;
        int hitObjIndex = 0;
        int x;
        int y;
        int nm;
        int idObj;
        int nSpeed;

        int nOffx = game.mapInfo[10] >> 1;
        int nOffy = game.mapInfo[11] >> 1;

        // Class-8 pass. Like the next two passes it always walks the whole map rather than the
        // clipped range.
        for (y = 0; y < game.nMapData.length; y++) {
            bx = bx0;
            by = by0;
            for (x = game.nMapData[0].length - 1; x >= 0; x--) {
                // Cell decode: shift right by mapInfo[2], then mask with nMask[1]; zero means
                // empty, and n > 0 selects entry n-1 of nObjItem[0]. No map object is drawn while
                // cntBlackScreen2 is set.
                if (((nm = (game.nMapData[y][x] >> game.mapInfo[2] & game.nMask[1])) > 0)
                    && (!cntBlackScreen2)) {
                    idObj = game.nObjItem[0][(nm - 1)];

                    {
                        nSpeed = game.disp.nObjSpeed[idObj];

                        // Class is nObjSpeed shifted right 4 and masked to 6 bits; an entry of
                        // 0x85 gives 8.
                        if ((nSpeed >> 4 & 0x3F) == BUILD_CLASS_ID_8) {
                            // Subtracting nWorkData[6] - offX removes the scroll term from bx, so
                            // this layer does not shift with horizontal scroll.
                            game.disp.drawFrame(g,
                                game.disp.nObjPos[game.nObjItem[0][(nm - 1)]][0], bx
                                    - (game.nWorkData[6] - offX), by,
                                game.nGameStatus[0] >> 2, -1,
                                game.nWorkClip, false, -1,
                                10);
                        }
                    }
                }
                // Columns run right to left; each step moves left by mapInfo[6] and down by
                // mapInfo[7].
                bx -= (game.mapInfo[6]);
                by += (game.mapInfo[7]);
            }
            // Each new row starts mapInfo[9] right and mapInfo[8] down from the previous row's
            // start.
            bx0 += (game.mapInfo[9]);
            by0 += (game.mapInfo[8]);
        }

        bx0 = game.nWorkData[0] + game.nWorkData[6] - offX;
        by0 = game.nWorkData[1] + game.nWorkData[7] - offY;
        for (y = 0; y < game.nMapData.length; y++) {
            bx = bx0;
            by = by0;

            for (x = game.nMapData[0].length - 1; x >= 0; x--) {
                if (((nm = (game.nMapData[y][x] >> game.mapInfo[2] & game.nMask[1])) > 0)
                    && (!cntBlackScreen2)) {
                    idObj = game.nObjItem[0][(nm - 1)];
                    {
                        nSpeed = game.disp.nObjSpeed[idObj];

                        if ((nSpeed >> 4 & 0x3F) == BUILD_CLASS_ID_7) {
                            // Parallax: the scroll term is removed, then a fifth of it is added
                            // back modulo screen width. With nWorkData[6] = 100 the layer shifts
                            // 20 pixels.
                            game.disp.drawFrame(g,
                                game.disp.nObjPos[game.nObjItem[0][(nm - 1)]][0],
                                bx
                                    - (game.nWorkData[6] - offX)
                                    + ((game.nWorkData[6] / 5) % MainDisp.decWidth),
                                by,
                                game.nGameStatus[0] >> 2, -1,
                                game.nWorkClip, false, -1,
                                10);
                        }
                    }
                }
                bx -= (game.mapInfo[6]);
                by += (game.mapInfo[7]);
            }
            bx0 += (game.mapInfo[9]);
            by0 += (game.mapInfo[8]);

        }

        bx0 = game.nWorkData[0] + game.nWorkData[6] - offX;
        by0 = game.nWorkData[1] + game.nWorkData[7] - offY;
        for (y = 0; y < game.nMapData.length; y++) {
            bx = bx0;
            by = by0;

            for (x = game.nMapData[0].length - 1; x >= 0; x--) {
                if (((nm = (game.nMapData[y][x] >> game.mapInfo[2] & game.nMask[1])) > 0)
                    && (!cntBlackScreen2)) {
                    idObj = game.nObjItem[0][(nm - 1)];
                    {
                        nSpeed = game.disp.nObjSpeed[idObj];

                        if ((nSpeed >> 4 & 0x3F) == BUILD_CLASS_ID_6) {
                            // Half-speed parallax: with nWorkData[6] = 100 this layer shifts 50
                            // pixels, between the class-7 layer and the full-scroll layers.
                            game.disp.drawFrame(g,
                                game.disp.nObjPos[game.nObjItem[0][(nm - 1)]][0], bx
                                    - (game.nWorkData[6] - offX)
                                    + ((game.nWorkData[6] / 2) % MainDisp.decWidth), by,
                                game.nGameStatus[0] >> 2, -1,
                                game.nWorkClip, false, -1,
                                10);
                        }
                    }
                }
                bx -= (game.mapInfo[6]);
                by += (game.mapInfo[7]);
            }
            bx0 += (game.mapInfo[9]);
            by0 += (game.mapInfo[8]);

        }

        bx0 = game.nWorkData[0] + game.nWorkData[6] - offX;
        by0 = game.nWorkData[1] + game.nWorkData[7] - offY;
        // Class-5 objects use bx unchanged, so they scroll with the map.
        for (y = yStart; y < yEnd; y++) {
            bx = bx0;
            by = by0;

            for (x = xEnd - 1; x >= xStart; x--) {
                if (((nm = (game.nMapData[y][x] >> game.mapInfo[2] & game.nMask[1])) > 0)
                    && (!cntBlackScreen2)) {
                    idObj = game.nObjItem[0][(nm - 1)];
                    {
                        nSpeed = game.disp.nObjSpeed[idObj];

                        if ((nSpeed >> 4 & 0x3F) == BUILD_CLASS_ID_5) {
                            game.disp.drawFrame(g,
                                game.disp.nObjPos[game.nObjItem[0][(nm - 1)]][0], bx,
                                by,
                                game.nGameStatus[0] >> 2, -1,
                                game.nWorkClip, false, -1,
                                10);
                        }
                    }
                }
                bx -= (game.mapInfo[6]);
                by += (game.mapInfo[7]);
            }
            bx0 += (game.mapInfo[9]);
            by0 += (game.mapInfo[8]);
        }

        bx0 = game.nWorkData[0] + game.nWorkData[6] - offX;
        by0 = game.nWorkData[1] + game.nWorkData[7] - offY;

        // Called after classes 8 to 5 and before class 4, so its output is covered by classes 4
        // and lower.
        game.drawdownGoods(g);

        for (y = yStart; y < yEnd; y++) {
            bx = bx0;
            by = by0;

            for (x = xEnd - 1; x >= xStart; x--) {
                // Classes 4 to 1 are drawn only when imageQualityLevel is 0.
                if (((nm = (game.nMapData[y][x] >> game.mapInfo[2] & game.nMask[1])) > 0)
                    && (!cntBlackScreen2) && (game.disp.imageQualityLevel == 0)) {
                    idObj = game.nObjItem[0][(nm - 1)];
                    {
                        nSpeed = game.disp.nObjSpeed[idObj];

                        if ((nSpeed >> 4 & 0x3F) == BUILD_CLASS_ID_4) {
                            game.disp.
                                drawFrame(
                                    g,
                                    game.disp.
                                        nObjPos[game.nObjItem[0][(nm - 1)]][0],
                                    bx ,
                                    by ,
                                    game.nGameStatus[0] >> 2,
                                    -1,
                                    game.nWorkClip,
                                    false,
                                    -1,
                                    10 );
                        }
                    }
                }
                bx -= (game.mapInfo[6]);
                by += (game.mapInfo[7]);
            }
            bx0 += (game.mapInfo[9]);
            by0 += (game.mapInfo[8]);
        }

        bx0 = game.nWorkData[0] + game.nWorkData[6] - offX;
        by0 = game.nWorkData[1] + game.nWorkData[7] - offY;
        for (y = yStart; y < yEnd; y++) {
            bx = bx0;
            by = by0;

            for (x = xEnd - 1; x >= xStart; x--) {
                if (((nm = (game.nMapData[y][x] >> game.mapInfo[2] & game.nMask[1])) > 0)
                    && (!cntBlackScreen2) && (game.disp.imageQualityLevel == 0)) {
                    idObj = game.nObjItem[0][(nm - 1)];
                    {
                        nSpeed = game.disp.nObjSpeed[idObj];

                        if ((nSpeed >> 4 & 0x3F) == BUILD_CLASS_ID_3) {
                            game.disp
                                .drawFrame(
                                    g,
                                    game.disp.nObjPos[game.nObjItem[0][(nm - 1)]][0],
                                    bx ,
                                    by ,
                                    game.nGameStatus[0] >> 2,
                                    -1,
                                    game.nWorkClip,
                                    false,
                                    -1,
                                    10 );
                        }
                    }
                }
                //绘制排在当前格子之前的角色
                while (objIndex < game.drawObjs.size()) {
                    // drawObjs is consumed in order: an object is due once the walk reaches its
                    // row (nByteData[1]) and column (nByteData[0]). It is drawn after this cell
                    // when its row is above, or on this row at this column or to its right. The
                    // first object not yet due stops the loop, so the list must be sorted in this
                    // walk order. This loop runs even when the cell is empty or quality is
                    // reduced.
                    obj = (XObj) game.drawObjs.elementAt(objIndex);
                    if ((obj.nByteData[1] > y)
                        || ((obj.nByteData[1] == y) && (obj.nByteData[0] < x))) {
                        break;

                    } else {
                        objIndex++;
                        // The player gets two extra layers, drawFuMo and drawJueXing, and is
                        // skipped entirely while nDraw is set.
                        if (obj == game.player) {
                            if (!game.player.nDraw) {
                                obj.drawFuMo(g, game.nWorkClip);
                                obj.draw(g, game.nWorkClip);
                                obj.drawMagic(g, game.nWorkClip);
                                obj.drawBiaoQing(g, game.nWorkClip);
                                obj.drawJueXing(g, game.nWorkClip);
                            }
                        } else {
                            obj.draw(g, game.nWorkClip);
                            obj.drawMagic(g, game.nWorkClip);
                            obj.drawBiaoQing(g, game.nWorkClip);
                        }
                    }
                }
                // Magics follow the same grid order using nPos[1] as row and nPos[0] as column;
                // magicIndex carries over between cells and rows.
                for (; magicIndex < game.gamesData.magics.size(); magicIndex++) {
                    Magic mag = (Magic) game.gamesData.magics.elementAt(magicIndex);
                    // A magic with nPos[3] == -1 is not drawn; the index moves past it and the
                    // cell's magic loop ends, resuming at the next entry on the next cell.
                    if (mag.nPos[3] == -1) {
                          magicIndex++;
                        break;
                    } else {
                        if (mag.nPos[1] > y
                            || (mag.nPos[1] == y) && (mag.nPos[0] < x)) {
                            break;
                        } else {
                            mag.draw(g, game.nWorkClip);
                        }
                    }
                }
                bx -= game.mapInfo[6];
                by += game.mapInfo[7];
            }
            bx0 += game.mapInfo[9];
            by0 += game.mapInfo[8];
        }

        bx0 = game.nWorkData[0] + game.nWorkData[6] - offX;
        by0 = game.nWorkData[1] + game.nWorkData[7] - offY;
        for (y = yStart; y < yEnd; y++) {
            bx = bx0;
            by = by0;

            for (x = xEnd - 1; x >= xStart; x--) {
                if (((nm = (game.nMapData[y][x] >> game.mapInfo[2] & game.nMask[1])) > 0)
                    && (!cntBlackScreen2) && (game.disp.imageQualityLevel == 0)) {
                    idObj = game.nObjItem[0][(nm - 1)];
                    {
                        nSpeed = game.disp.nObjSpeed[idObj];

                        if ((nSpeed >> 4 & 0x3F) == BUILD_CLASS_ID_2) {
                            game.disp.
                                drawFrame(
                                    g,
                                    game.disp.nObjPos[game.nObjItem[0][(nm - 1)]][0],
                                    bx ,
                                    by ,
                                    game.nGameStatus[0] >> 2,
                                    -1,
                                    game.nWorkClip,
                                    false,
                                    -1,
                                    10 );
                        }
                    }
                }
                bx -= (game.mapInfo[6]);
                by += (game.mapInfo[7]);
            }
            bx0 += (game.mapInfo[9]);
            by0 += (game.mapInfo[8]);
        }

        bx0 = game.nWorkData[0] + game.nWorkData[6] - offX;
        by0 = game.nWorkData[1] + game.nWorkData[7] - offY;
        for (y = yStart; y < yEnd; y++) {
            bx = bx0;
            by = by0;

            for (x = xEnd - 1; x >= xStart; x--) {
                if (((nm = (game.nMapData[y][x] >> game.mapInfo[2] & game.nMask[1])) > 0)
                    && (!cntBlackScreen2) && (game.disp.imageQualityLevel == 0)) {
                    idObj = game.nObjItem[0][(nm - 1)];
                    {
                        nSpeed = game.disp.nObjSpeed[idObj];

                        if ((nSpeed >> 4 & 0x3F) == BUILD_CLASS_ID_1) {
                            game.disp.
                                drawFrame(
                                    g,
                                    game.disp.nObjPos[game.nObjItem[0][(nm - 1)]][0],
                                    bx ,
                                    by ,
                                    game.nGameStatus[0] >> 2,
                                    -1,
                                    game.nWorkClip,
                                    false,
                                    -1,
                                    10 );
                        }
                    }
                }
                // Separate cursor over the same drawObjs list, so hit effects are drawn above the
                // class-1 objects that precede them, using the same ordering rule.
                while (hitObjIndex < game.drawObjs.size()) {
                    obj = (XObj) game.drawObjs.elementAt(hitObjIndex);
                    if ((obj.nByteData[1] > y)
                        || ((obj.nByteData[1] == y) && (obj.nByteData[0] < x))) {
                        break;
                    } else {
                        hitObjIndex++;
                        if (obj == game.player) {
                            if (!game.player.nDraw) {
                                obj.drawHit(g, game.nWorkClip);
                            }
                        } else {
                            obj.drawHit(g, game.nWorkClip);
                        }
                    }
                }

                bx -= game.mapInfo[6];
                by += game.mapInfo[7];
            }
            bx0 += game.mapInfo[9];
            by0 += game.mapInfo[8];
        }

        // In state 11 the player is drawn again on top of everything, even when nDraw is set. In
        // state 12 this happens only when nDraw is clear.
        if ((game.player.nByteData[10] == 11)
            || ((game.player.nByteData[10] == 12) && !game.player.nDraw)) {
            {
                game.player.drawFuMo(g, game.nWorkClip);
                game.player.draw(g, game.nWorkClip);
                game.player.drawJueXing(g, game.nWorkClip);
            }
        }
    }

    /**
     * 震屏效果
     */
    protected void runVibrate(Graphics g) {
        // With no shake left the axis locks in cntModel are cleared, and nothing is translated.
        if (cntVibrate <= 0) {
            cntModel = 0;
            return;
        } else if (cntVibrate > 0) {
            cntVibrate--;
        }

        // An unlocked axis gets a fresh offset, a multiple of 3 built from getRand(3); a locked
        // axis keeps its previous offset.
        if ((cntModel & 1) == 0) {
            cntX = (byte) ((game.getRand(3) - 1) * 3);
        }
        if ((cntModel & 2) == 0) {
            cntY = (byte) ((game.getRand(3) - 1) * 3);
        }

        // The frame that brings the counter to zero uses a zero offset on both axes.
        if (cntVibrate <= 0) {
            cntY = 0;
            cntX = 0;
        }
        // The offset is applied to g, so everything drawn afterwards on this Graphics is shifted.
        g.translate(cntX, cntY);

    }

    /**
     * Fills the saved width and height with white on even positive counter values and returns true
     * when it did, so a counter stepping by one flashes on alternate frames.
     */
    boolean runWhiteScreen(Graphics g) {
        boolean bRet = false;
        if (cntWScreen > 0 && ((cntWScreen % 2) == 0)) {
            bRet = true;
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, width, height);
        }
        return bRet;
    }

    /**
     * Returns true when either flag covered the area with black; with cntBlackScreen2 the Weather
     * particles are drawn over the black.
     */
    boolean runBlackScreen(Graphics g) {
        boolean bRet = false;
        if (cntBlackScreen || cntBlackScreen2) {
            g.setColor(0x000000);
            g.fillRect(0, 0, width, height);
            if (cntBlackScreen2) {
                drawWhiteLine(g);
            }
            bRet = true;
        }
        return bRet;
    }

    /**
     * Allocates the ten Weather objects that drawWhiteLine draws; until this runs, drawWhiteLine
     * draws nothing.
     */
    void initBlackScreen() {
        game.BlackScreenEffect = new Weather[10];
        for (int i = 0; i < game.BlackScreenEffect.length; i++) {
            game.BlackScreenEffect[i] = new Weather(16, 2, game, 6);
        }
    }

    void drawWhiteLine(Graphics g) {
        if (null != game.BlackScreenEffect) {
            for (int i = 0; i < game.BlackScreenEffect.length; i++) {
                game.BlackScreenEffect[i].draw(g, 6);
            }
        }
    }

    /**
     * 屏幕上下黑边的拉入与收回
     */
    void runPullBlackScreen(Graphics g) {
        // While switched on, the bars grow by 4 per call up to 40, reaching full height after ten
        // calls from zero. The top bar starts at y 0 and the bottom bar at decHeight minus the bar
        // height.
        if (cntBswitch) {
            if (cntBlackVaule < 40) {
                cntBlackVaule += 4;
            }
            g.setColor(0);
            g.fillRect(0, 0, width, cntBlackVaule);
            g.fillRect(0, MainDisp.decHeight - cntBlackVaule, width,
                MainDisp.decHeight);
        } else if (cntBlackVaule > 0) {
            // Once switched off, the bars shrink by 4 per call and are drawn until the value
            // reaches 0; the call that reaches 0 fills zero-height bars.
            cntBlackVaule -= 4;
            g.setColor(0);
            g.fillRect(0, 0, width, cntBlackVaule);
            g.fillRect(0, MainDisp.decHeight - cntBlackVaule, width,
                MainDisp.decHeight);
        }
    }
}
