package com.yc;

import com.obvator.W1.GameThread;
import java.util.Vector;
import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;

public class MainDisp implements Runnable {
    private byte nMenuLine;

    private int nMenuX;

    private int nMenuY;

    public static int screenWidth;

    public static int screenHeight;

    public static boolean bSleepThread = false;

    public static short decWidth;

    public static short decHeight;

    public static byte nStatus;

    private boolean bStopThread = false;

    private boolean bLoadShow = true;

    public int nTimer = 0;

    protected RMSMg Rms;

    public Games game;

    public Vector uiMenu = new Vector();

    protected Vector uiImg = new Vector();

    private byte startCover;

    public static float px, py;

    private String[] strMenu;

    protected byte soundLevel;

    protected Vector uiStartMenuA;

    protected Vector uiLoading;

    protected Vector uiAnimation1;

    protected Vector uiAnimation2;

    protected Vector uiAnimation3;

    protected Vector uiAnimation4;

    protected Vector uiSelectPlayer1;

    protected Vector uiSelectPlayer2;

    protected Vector uiSelectPlayer3;

    protected void drawFrame(Graphics g, int px, int py, int wx, int wy,
            int nColor, int nPicW, int nPicH, int Bpic, int nFrame,
            int nCaseID)
    {

        int[] nImg = null, nImg1 = null;

        short[] data = null;

        int x, y, i, row, j, wd, wh, nEndX, nEndY, id;

        wd = 0;
        wh = 0;

        switch (Bpic) {
        case 0:
            g.setColor(nColor);
            g.fillRect(px + 2, py + 2, wx - 4, wy - 4);
            break;

        case 1:

            data = (short[]) uiMenu.elementAt(1);

            i = nFrame % (data).length;
            nImg = new int[1];
            nImg[0] = data[i];

            nImg1 = nFramePos[nImg[0]];
            if (nImg1.length > 0) {
                id = nImg1[0];
                // The first packed entry of the frame keeps its draw-table index in bits 20 to 31.
                // The index is doubled because each entry takes two ints in nDrawPos, and the size
                // is read from the second of those ints.
                id >>= 20;
                id &= 0xFFF;

                id <<= 1;

                wd = nDrawPos[id + 1];

                // The second int holds the tile width in bits 12 to 23 and the height in its low
                // 12 bits.
                wd >>= 12;
                wd &= 0xFFF;

                // Frames after index 8 overlap their tiles by 2 pixels, so they step 2 pixels
                // narrower than the stored width.
                if (i > 8) {
                    wd -= 2;
                }
                wh = nDrawPos[id + 1];
                wh &= 0xFFF;

                // Tile counts round up, so a partial last tile still gets drawn. With wx = 100 and
                // wd = 24 that is 100/24 = 4 plus (4 + 23)/24 = 1, which gives 5 columns. A tile
                // width or height of zero would throw here.
                nEndX = wx / wd + (wx % wd + (wd - 1)) / wd;
                nEndY = wy / wh + (wy % wh + (wh - 1)) / wh;

                for (row = 0; row < nEndY; row++) {
                    for (j = 0; j < nEndX; j++) {
                        if ((row + 1) * wh > wy || (j + 1) * wd > wx) {
                            // tiles crossing the frame's edge are clipped to it
                            if (i > 8) {
                                // For frames after index 8, a clipped tile is pinned 24 pixels
                                // left of the right edge, not placed at its column position.
                                drawUI(g, uiMenu, px + wx - 24, py + row * wh,
                                        i, 0, new short[] {
                                                (short) (j * wd + px),
                                                (short) (row * wh + py),
                                                (short) (px + wx),
                                                (short) (py + wy) });
                            } else {
                                drawUI(g, uiMenu, px + j * wd, py + row * wh,
                                        i, 0, new short[] {
                                                (short) (j * wd + px),
                                                (short) (row * wh + py),
                                                (short) (px + wx),
                                                (short) (py + wy) });
                            }
                        } else {
                            // For frames after index 8, every tile after the first in a row uses
                            // the variant-1 image, and the first column uses variant 0.
                            if (i > 8 && j != 0) {
                                drawUI(g, uiMenu, px + j * wd, py + row * wh,
                                        i, 1, null);
                            } else {
                                drawUI(g, uiMenu, px + j * wd, py + row * wh,
                                        i, 0, null);
                                // For a frame after index 8 that is no wider than 24, one tile per
                                // row is enough, so the rest of the row is skipped.
                                if (wx <= 24 && i > 8) {
                                    break;
                                }
                            }

                        }
                    }
                }

            } else {
                return;
            }

            break;
        }

        // A negative nCaseID skips the border. The edge pieces are laid first and the four corners
        // last, so the corners cover the ends of the edges.
        if (nCaseID >= 0) {
            for (x = nPicW; x < wx - nPicW; x += nPicW) {
                drawUI(g, uiMenu, x + px, py, nCaseID, 4, null);

                drawUI(g, uiMenu, x + px, py + wy, nCaseID, 6, null);
            }

            for (y = nPicH; y < wy - nPicH; y += nPicH) {
                drawUI(g, uiMenu, px, py + y, nCaseID, 5, null);

                drawUI(g, uiMenu, wx + px, py + y, nCaseID, 7, null);
            }

            drawUI(g, uiMenu, px, py, nCaseID, 0, null);

            drawUI(g, uiMenu, px + wx, py, nCaseID, 1, null);

            drawUI(g, uiMenu, px + wx, py + wy, nCaseID, 2, null);

            drawUI(g, uiMenu, px, py + wy, nCaseID, 3, null);
        }
    }

    /**
     * nType is a bit set. Bit 1 means left/right keys act, bit 2 means up/down keys act, and bit 4
     * means moving past either end wraps around. Without bit 4 the value stays clamped to the
     * range 0 to nMax-1.
     */
    static int runLRUD(int ns, int nMax, int nKey, int nType) {
        if (((nKey == -2 || nKey == 56) && ((nType & 2) != 0))
                || ((nKey == -4 || nKey == 54) && ((nType & 1) != 0))) {
            if (ns + 1 < nMax)
                ns++;
            else if ((nType & 0x04) != 0)
                ns = 0;
        }

        if (((nKey == -1 || nKey == 50) && ((nType & 2) != 0))
                || ((nKey == -3 || nKey == 52) && ((nType & 1) != 0))) {
            if (ns > 0)
                ns--;
            else if ((nType & 0x04) != 0)
                ns = nMax - 1;
        }

        return ns;
    }

    /**
     * Same as above, but it moves by step. Wrapping forward always lands on 0 and wrapping back
     * always lands on nMax-1, not on a step boundary.
     */
    static int runLRUD(int ns, int nMax, int nKey, int nType, int step) {
        if (((nKey == -2 || nKey == 56) && ((nType & 2) != 0))
                || ((nKey == -4 || nKey == 54) && ((nType & 1) != 0))) {
            if (ns + step < nMax)
                ns = ns + step;
            else if ((nType & 0x04) != 0)
                ns = 0;
        }

        if (((nKey == -1 || nKey == 50) && ((nType & 2) != 0))
                || ((nKey == -3 || nKey == 52) && ((nType & 1) != 0))) {
            if (ns > step - 1)
                ns = ns - step;
            else if ((nType & 0x04) != 0)
                ns = nMax - 1;
        }

        return ns;
    }

    int getMenu(String[] str, int nLine, int px, int py, boolean updown,
            int nKey, int np)
    {
        int i, temp;

        // The shown line count is capped at the number of entries.
        i = nLine > str.length ? str.length : nLine;

        strMenu = str;

        nMenuLine = (byte) (i);
        nMenuX = px;
        nMenuY = py;

        if (nStatus == 100) {
            ClearPointerRect();

        }

        if (np != 0) {
            int nPosX, nPosY;
            int nc = -1;
            // pointer position packed as x in the high 16 bits, y in the low 16 bits
            nPosX = (np >> 16);
            nPosY = (np & 0xffff);

            temp = 4;
            if (MainMIDlet.MoreGame) {
                temp = 5;
            }
            for (i = 0; i < temp; i++) {
                // Hit boxes are 140 by 60 around each button's frame anchor, frames 5 and up, with
                // a fifth button when MoreGame is set. If boxes overlap, the last match wins.
                short[] na = Fin_getFrame(null, uiStartMenuA, decWidth / 2,
                        decHeight / 2, 0, 5 + i);
                if (nPosX <= na[0] + 70 && nPosX >= na[0] - 70
                        && nPosY <= na[1] + 30 && nPosY >= na[1] - 30)
                    nc = i;

            }

            if (nc != -1) {
                nOffset = (short) (nc);
                PressKey = true;

            }
            // Pointer input is also turned into a key code, so the runLRUD and confirm handling
            // below also applies to touches.
            nKey = PointerArea(nPosX, nPosY);
        }

        if (nKey != 0) {
            if (updown)
                nOffset = runLRUD(nOffset, strMenu.length, nKey, 2 | 4);
            else
                nOffset = runLRUD(nOffset, strMenu.length, nKey, 1 | 4);

            // Keys -6, -5 and 53 all confirm the current entry. -6 falls through to the shared
            // case.
            switch (nKey) {
            case -6:

            case -5:
            case 53:

                PressKey = true;
                break;

            }

            // Pending key and pointer state is cleared after handling, so one press never acts on
            // two frames.
            clearKey();
            clearPointer();
            ClearPointerRect();

        }
        return nOffset;
    }

    protected void drawMenu(Graphics g, String[] strMenu, int px, int py,
            int nLine, int nt)
    {
        int mx, my, nMax, i, dh;

        int[] nWidth = new int[strMenu.length];

        nMax = getMaxWidth(strMenu, nWidth);

        mx = nMax + 16;

        // A non-positive nLine means every entry is counted.
        i = nLine > 0 ? nLine : strMenu.length;

        dh = 27;
        my = dh * i;

        if (px < 0)
            px = (decWidth - mx) >> 1;

        if (py < 0)
            py = (decHeight - my) >> 1;

        int temp;
        if (nStatus != 101) {
            temp = 4;
            if (MainMIDlet.MoreGame) {
                temp = 5;
            }
            // The first 5 frames are background pieces and the button frames follow them, so temp
            // + 5 frames are drawn.
            for (i = 0; i < temp + 5; i++) {
                drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 0, i, null);
            }

        }

    }

    private int[][] nResPos;

    protected int[] nDrawPos;

    protected int[][] nFramePos;

    public Image logo1, logo2, logo3;

    int nLogoTime;

    boolean PressKey, initGame;

    public int nOffset;

    @Override
    public void run() {
        bLoadShow = false;

        nTimer = 150;
         // This is the logo phase, about 150 ticks. On the last tick the menu art is loaded and
         // the status moves to 99 before the bulk loading starts.
         while (nTimer > 0) {
             nTimer--;
             nLogoTime++;
             if (nTimer <= 0) {
                 resLoadUI(1, uiMenu, false);

                 nStatus = 99;
                 startCover = 1;
                 break;
             }
             update();

         }
        // These are the scale factors from the design resolution to the real screen. They must be
        // set after decWidth and decHeight are known.
        px = ((float) screenWidth) / MainDisp.decWidth;
        py = ((float) screenHeight) / MainDisp.decHeight;
        System.gc();

        bLoadShow = true;

        resLoadUI(13, uiAnimation1, false);

        resLoadUI(14, uiAnimation2, false);

        resLoadUI(15, uiAnimation3, false);

        resLoadUI(16, uiAnimation4, false);

        resLoadUI(0, uiImg, false);

        resLoadUI(8, uiLoading, false);

        resLoadUI(10, uiSelectPlayer1, false);

        resLoadUI(11, uiSelectPlayer2, false);

        resLoadUI(12, uiSelectPlayer3, false);

        resLoadUI(3, uiStartMenuA, true);

         clearKey();
         clearPointer();

        nStatus = 107;

        // The logo images are released before the game objects are built, so their memory can be
        // reused.
        logo1 = null;
        logo2 = null;
        logo3 = null;
        // If no resource group 5 is loaded, the game gets a count of 0.
        game = new Games(this, nResPos[5] != null ? nResPos[5].length : 0);

        Rms = new RMSMg(game);
        Rms.Fin_init();
        Rms.loadSetting();
        Rms.loadOpenID();
        // The menu cursor starts on the stored sound level, so loadSetting must run first.
        nOffset = soundLevel;
        initGame = true;
        try {
            long nTheTime = System.currentTimeMillis();
            while (!bStopThread) {
                // While paused, the loop does not sleep and nTimer does not advance.
                if (!GameThread.isPaused) {
                    updateKeyStates();

                    if (bSleepThread)
                        sleep(33);
                    else {
                        updateWorld();
                        update();
                    }

                    long nTheTime2 = System.currentTimeMillis();
                    // Each frame is padded to at least 33 ms, which is about 30 frames per second.
                    // Frames that take longer are not caught up.
                    if (nTheTime2 - nTheTime < 33) {
                        Thread.sleep(33 - (nTheTime2 - nTheTime));
                    }
                    nTheTime = System.currentTimeMillis();
                    nTimer++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
