package com.yc;

import sevn.android.api.lcdui.Graphics;

/**
 * A weather effect of falling streaks. BufferMap keeps ten in game.BlackScreenEffect and draws
 * them every frame over the black screen of the mage's first skill (kind 6, white lines). There is
 * no separate update: each draw moves the streaks down, and a streak that leaves the work area
 * starts again above its top at a new column.
 */
public class Weather {

    protected Games game;
    /**
     * Effect kind; draw(g, kind) draws only effects of that kind. 6 is the white line.
     */
    protected int nKind;
    /**
     * Speed factor: a streak falls nSpeed x 4..11 pixels a frame.
     */
    protected int nSpeed;
    /**
     * Per streak: column, top, length and fall step, in screen pixels.
     */
    protected int[] nX;
    protected int[] nY;
    protected int[] nLen;
    protected int[] nStep;

    /**
     * nCount streaks spread over the work area (display width x game.nWorkClip[3]).
     */
    public Weather(int nCount, int nSpeed, Games game, int nKind) {
        this.game = game;
        this.nSpeed = nSpeed;
        this.nKind = nKind;
        nX = new int[nCount];
        nY = new int[nCount];
        nLen = new int[nCount];
        nStep = new int[nCount];
        for (int i = 0; i < nCount; i++) {
            restart(i);
            // Replaces restart's start above the top so the first frame already shows streaks
            // spread down the area. The max keeps the bound at least 1 when the work height is 0.
            nY[i] = game.getRand(Math.max(1, game.nWorkClip[3]));
        }
    }

    /**
     * Puts streak i just above the top at a random column, with a new length and step.
     */
    void restart(int i) {
        nX[i] = game.getRand(MainDisp.decWidth);
        nLen[i] = 8 + game.getRand(24);
        nStep[i] = nSpeed * (4 + game.getRand(8));
        // The line spans nY to nY + nLen, so it starts fully above the top.
        nY[i] = -nLen[i];
    }

    /**
     * Moves and draws the streaks when kind is this effect's kind.
     */
    void draw(Graphics g, int kind) {
        // Streaks move only inside draw, so they stay frozen while another kind is drawn.
        if (kind != nKind) {
            return;
        }
        g.setColor(0xFFFFFF);
        for (int i = 0; i < nX.length; i++) {
            nY[i] += nStep[i];
            // A restarted streak is still drawn this frame, but entirely above the top.
            if (nY[i] > game.nWorkClip[3]) {
                restart(i);
            }
            g.drawLine(nX[i], nY[i], nX[i], nY[i] + nLen[i]);
        }
    }
}
