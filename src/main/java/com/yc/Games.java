package com.yc;

import android.graphics.Point;

import billing.Billing;

import com.gametowin.gtwgamesdk.GTWGame;
import com.gametowin.part.PacketListen;

import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;

/**
 * One game world. MainDisp builds it once and it serves every session: newGame or RMSMg.loadGame
 * starts a session, and run returning true (or quitGame) ends it. It holds the player, the map
 * that MainDisp.resLoadMap fills, the objects placed on it, the camera and the in-game screen of
 * the current status. Status kind 0 picks what a frame does: 4 plain play, 6..18 an open screen
 * (GameUI subclass), 19 the queued map triggers.
 */
public class Games {

    protected MainDisp disp;

    // ------------------------------------------------------------------ objects

    public XPlayer player;
    /** The player's pet; drawn and run only while player.petDraw is set. */
    protected XObj pet;
    /** Scratch target of the skill being worked out (XObj). */
    protected XObj target;
    protected Pk pk;
    protected GamesData gamesData;
    protected GameShare gameshare;
    /** Made per session (MainDisp drops it when a session ends). */
    protected BufferMap bufferMap;
    /** Lines of the black-screen effect; BufferMap.initBlackScreen fills it. */
    protected Weather[] BlackScreenEffect;
    /** Player and characters in drawing order: row ascending, then column descending. */
    protected Vector drawObjs = new Vector();
    /** Characters of the map: monsters, NPCs, portals. */
    protected Vector npcs = new Vector();
    /** Invisible grid items of the map (blockers with triggers); never drawn. */
    protected Vector buildings = new Vector();
    /** Trigger records (GameShare) waiting to run under status 19. */
    protected Vector triggerVector = new Vector();
    /** Cleared whenever a screen opens; nothing else uses it. */
    protected Vector nother = new Vector();

    // ------------------------------------------------------------------ map

    protected String strName;
    protected short[] dibInfo;
    protected short[] frameInfo;
    /**
     * Map geometry: [2] shift of a cell's object number, [6] x step per column, [7] y step per
     * column to the left, [8] y step per row, [9] x step per row, [10]/[11] cell width/height.
     */
    protected byte[] mapInfo;
    /** Cell masks: [0] blocked bits, [1] object number (after the shift mapInfo[2]). */
    protected int[] nMask;
    protected short[] mapItem;
    /** [0] scenery objects of the cells, [1] characters, magic and effects; filled per map. */
    protected short[][] nObjItem = new short[2][];
    /** [0] names of the placed objects, [t] texts of trigger t. */
    protected String[][] strItemInfo;
    /**
     * [0] placed objects, 7 ints each (kind, object, cell x, cell y, trigger, character row,
     * level); [t] the script of trigger t.
     */
    protected int[][] nItemInfo;
    /** Cells, [row][column]. */
    protected int[][] nMapData;
    /**
     * [0..1] scratch position, [2..5] first and last visible column and row, [6..7] map to screen
     * offset, [8..9] map size in pixels, [10..11] map size in cells.
     */
    protected short[] nWorkData = new short[12];
    /** Play area on screen: left, top, right, bottom. */
    protected short[] nWorkClip = {0, 0, MainDisp.decWidth, MainDisp.decHeight};
    /** Cell width and height of the current map. */
    protected short[] gridSize = new short[2];
    /** Per map and trigger id: 0 = the trigger's object is gone (a killed boss, a done NPC). */
    protected byte[][] nNPCStatus;
    /** Per map: 1 once the player has entered it. */
    protected byte[] OpenMap;
    /** Saved with the slot; nothing fills them. */
    protected byte[] LeiGuang = new byte[0];
    protected byte[] WeiDu = new byte[0];
    /** Current map, -1 when no session runs (the loading screen names it). */
    protected short TollGate = -1;

    /**
     * Grid step of each direction: 0 down, 1 right, 2 up, 3 left, 4 down-right, 5 up-right,
     * 6 up-left, 7 down-left.
     */
    static byte[][] nDirXY = {{0, 1}, {1, 0}, {0, -1}, {-1, 0}, {1, 1}, {1, -1}, {-1, -1}, {-1, 1}};

    // ------------------------------------------------------------------ camera and minimap

    /** Camera target in map pixels. */
    protected short nTurn, nTurnY;
    /** false: the camera follows the player. The player's death sets it (the camera stays). */
    protected boolean ScreenCenter;
    /** Minimap scale: 3 pixels per cell for each step; 0 hides the minimap. */
    protected int miniMapSize = 1;
    /** Map pixels per minimap pixel, across and down. */
    protected int MapBili, MapBili2;
    /** The current map's cells (buffer 1) and that picture with the player on it (buffer 2). */
    protected Image miniMapBuffer1, miniMapBuffer2;

    // ------------------------------------------------------------------ status and screens

    /** [0] frame tick, [1 + k] the value of status kind k (0 screen status, 2 map). */
    protected int[] nGameStatus = new int[4];
    /** Screen of the current status 6..18, null in play. */
    protected GameUI ui;
    protected boolean inUI;
    /** Redraw mask: 1 a frame changed, 2 positions or visibility changed. */
    protected int bUpdate;

    // ------------------------------------------------------------------ session flags

    /** A failed load sets it: the next run ends the session. */
    protected boolean bOver;
    /** Set by the player's normal death. */
    protected boolean gameOver;
    protected boolean isWin;
    /** Set while a save is being read. */
    protected boolean bHide;
    /** A script has the stage: no player input, kills give nothing. */
    protected boolean bActivity;
    /** In a dungeon: animations hold their last frame. */
    protected boolean inActivity;
    protected short killEnemy;
    /** Frames since the stage started (UI_SelectStage clears it; UI_StageClear grades it). */
    protected int StageClearTime;
    /** Frames shown as mm:ss on the HUD while drawClock is set. */
    protected int ClockTime;
    protected boolean drawClock;
    /** Touches in the attack zone do not attack. */
    public boolean OnlyMove;
    /** Raised only while a flight's landing spot is tested (GamesData.FlyCrossMap). */
    protected boolean isKey;
    protected byte QTEButton;
    protected byte lastButton;
    /** Set by MainDisp.payForBox: the objects' triggers of type temptriggerCode fire. */
    static int temptriggerCode;
    static boolean temptriggerCodeChange;

    /** Joystick knob and base on screen (GameThread sets them); (-1, -1) hides them. */
    public static Point DrawYGPoint = new Point(-1, -1);
    public static Point DrawYPPoint = new Point(-1, -1);

    private final Random random = new Random();

    /**
     * Builds what every part reads as always there. disp comes first (XPlayer, GamesData read
     * it); gamesData and gameshare before any XObj, which copies both.
     */
    public Games(MainDisp disp, int mapCount) {
        this.disp = disp;
        StrWords = MainDisp.splitString(disp.strGameData[MainDisp.IDS_STRING], '\n');
        nNPCStatus = new byte[mapCount][];
        OpenMap = new byte[mapCount];
        gamesData = new GamesData(this);
        gamesData.magics = new Vector();
        gameshare = new GameShare(this);
        pk = new Pk(this);
        // gamelisten can only be set once pk exists.
        gamelisten = pk.listen;
        pet = new XObj(this);
        // The pet is built once per world and kept across sessions. loadMap only re-levels it.
        pet.init(true);
    }

    // ------------------------------------------------------------------ session

    /**
     * Starts a new character of class SelectPlayer in the first village: fresh session state, NPC
     * statuses of every map back to 1, an empty bag sized to the tables. False when the map does
     * not load.
     */
    boolean newGame() {
        // The reset comes first: it loads the task table and clears the counters before the player
        // exists.
        Fin_AllRest();
        bOver = false;
        ScreenCenter = false;
        nGameStatus = new int[4];
        // A fresh array of the same size: no map is marked entered.
        OpenMap = new byte[OpenMap.length];
        disp.resLoadTri(true);
        if (disp.huanImageIndex != null) {
            // The weapon picture of the chosen class, as RMSMg.loadGame sets it.
            disp.huanImageIndex[0] = (short) (SelectPlayer * 6);
        }
        player = new XPlayer(this);
        // The chosen class's skills are open (UI_Skill learns and describes only those, column 5).
        for (int i = 0; i < PlayerSkillNum; i++) {
            // Worked: class 2 opens skill rows 18..26, the class's nine ids.
            player.nSkill[PlayerSkillNum * SelectPlayer + i][5] = 1;
        }
        // The tables the bag is sized to (resLoadMap loads them too, later).
        disp.Fin_LoadData();
        // Potions sit at their own row, items after them.
        player.nGoodsOffset = (short) rows(disp.nPotionsData);
        // Worked: 5 potion rows and 20 item rows make 25 bag rows. Item 3 sits at row 8.
        player.nArrayGoods = new short[player.nGoodsOffset + rows(disp.nItemData)][5];
        player.nPetGoods = new short[rows(disp.nPetData)][5];
        // Every recipe of the compound table as the Combining screen reads it: {category (column
        // 17: 0-7 furnishment type - 1, 8 items), the result for this class, the smith level it
        // needs (column 18)}.
        player.nGoodsOff = new short[rows(disp.nCompountData)][7];
        for (int r = 0; r < player.nGoodsOff.length; r++) {
            short[] recipe = player.nGoodsOff[r];
            recipe[0] = (short) disp.vecGetSetData(disp.nCompountData, r, 17, 0, null, false);
            recipe[1] = (short) disp.vecGetSetData(disp.nCompountData, r,
                    Const.vg_compountData_target1 + SelectPlayer, 0, null, false);
            recipe[2] = (short) disp.vecGetSetData(disp.nCompountData, r, 18, 0, null, false);
        }
        // Stage progress (saved with the slot). Only the first stage starts open; clearing one
        // opens the next stage and its own next difficulty (UI_StageClear).
        int stages = rows(disp.nStageData);
        disp.StageOpen = new byte[stages];
        disp.StageOpen[0] = 1;
        disp.StageDifficulty = new byte[stages];
        disp.StagePingjia = new byte[stages];
        disp.SelectStage = 0;
        disp.SelectStageDifficulty = 0;
        // The buttons a boss opens, and flight, start shut.
        disp.ReturnHomeOpen = false;
        disp.PKOpen = false;
        GamesData.FlyCrossMap = false;
        byte[] v = player.Village[0];
        // Village[0] holds map, cell x, cell y and direction.
        if (!loadMap(v[0], v[1], v[2], v[3], false)) {
            return false;
        }
        // Plain play is set only after the map loaded. A failed load leaves the status as it was.
        getSetStatus(0, 4, true);
        return true;
    }

    /** Rows of a table that MainDisp.resLoadData read (two vector entries per row after two). */
    private static int rows(Vector table) {
        // Worked: 10 entries give (10 - 2) / 2 = 4 rows. An empty table gives 0, not -1.
        return Math.max(0, (table.size() - 2) / 2);
    }

    /**
     * "Back to the main menu" of UI_System. After the player confirms, the session is freed as
     * MainDisp frees it when run ends one; false keeps playing.
     */
    boolean quitGame() {
        if (!Dialog.getInstance(this).ask(Const.str_exitMessage, 0)) {
            return false;
        }
        // Off the game screen before its world is freed, as MainDisp goes to 100 first when run
        // ends a session: MainDisp repaints while it then reloads the title. 99, the title's
        // loading, draws nothing of the world and no cover (freed while playing).
        MainDisp.nStatus = 99;
        disp.GrayScreen = false;
        disp.freeImg();
        disp.freeMap(this);
        bufferMap = null;
        miniMapBuffer1 = null;
        miniMapBuffer2 = null;
        Dialog.getInstance(this).freeDialog();
        player = null;
        // Magics are ended by their nPos[3] mark rather than removed from the list.
        for (int i = 0; i < gamesData.magics.size(); i++) {
            ((Magic) gamesData.magics.elementAt(i)).nPos[3] = -1;
        }
        disp.Fin_freeData();
        return true;
    }

    /**
     * Status of kind (0 screen status, 2 current map). Setting kind 0 to 6..18 opens that status's
     * screen (its layout class set before it is built, as UI_Task, UI_System and UI_SMS read it
     * in their constructors); any other value closes the screen.
     */
    public int getSetStatus(int kind, int value, boolean set) {
        if (set) {
            // Kinds 0..2 map to nGameStatus[1..3]; [0] stays the tick.
            nGameStatus[1 + kind] = value;
            if (kind == 0) {
                // Every set of kind 0 builds a new screen, even for the status already shown.
                // Values 4 and 19 close it.
                ui = openScreen(value);
                inUI = ui != null;
            }
        }
        return nGameStatus[1 + kind];
    }

    private GameUI openScreen(int status) {
        switch (status) {
            case 6:
                GameUI.nDrawClass = 0;
                return new UI_Status(this);
            case 7:
                GameUI.nDrawClass = 1;
                return new UI_Goods(this);
            case 8:
                GameUI.nDrawClass = 2;
                return new UI_Skill(this);
            case 9:
                GameUI.nDrawClass = 3;
                return new UI_Combining(this);
            case 10:
                GameUI.nDrawClass = 4;
                return new UI_Task(this);
            case 11:
                GameUI.nDrawClass = 5;
                return new UI_System(this);
            case 12:
                // UI_Talent shares layout 3 with UI_Combining.
                GameUI.nDrawClass = 3;
                return new UI_Talent(this);
            case 13:
                GameUI.nDrawClass = 10;
                return new UI_Shopping(this);
            case 14:
                GameUI.nDrawClass = 8;
                return new UI_Pk(this);
            case 15:
                GameUI.nDrawClass = 9;
                return new UI_SMS(this);
            case 16:
                GameUI.nDrawClass = 11;
                return new UI_WareHouse(this);
            case 17:
                GameUI.nDrawClass = 6;
                return new UI_SelectStage(this);
            case 18:
                // UI_StageClear shares layout 8 with UI_Pk.
                GameUI.nDrawClass = 8;
                return new UI_StageClear(this);
            default:
                return null;
        }
    }

    /** nNPCStatus of trigger id on map (-1 = the current map); set stores value first. */
    int getSetNPCStatus(int map, int id, int value, boolean set) {
        // -1 reads the current map from status kind 2.
        byte[] status = nNPCStatus[map < 0 ? getSetStatus(2, 0, false) : map];
        if (set) {
            status[id] = (byte) value;
        }
        return status[id];
    }

    /** MainDisp's menu keys (-6/-9 menu, -7 shop) count only in plain play. */
    boolean isMenuHide() {
        return getSetStatus(0, 0, false) != 4;
    }

    /** Uniform in 0..n-1. */
    int getRand(int n) {
        return random.nextInt(n);
    }

    // ------------------------------------------------------------------ map

    /**
     * Loads map into this world through MainDisp.resLoadMap and puts the player on cell (gx, gy)
     * facing dir; gx or gy below 0 keeps the position the player has (a save just read). Unless
     * fromSave, the map's objects are placed from nItemInfo[0]; a save brings its own (RMSMg adds
     * them to the empty lists). False when the map does not exist.
     */
    boolean loadMap(int map, int gx, int gy, int dir, boolean fromSave) {
        // The loading screen names the map while it loads.
        TollGate = (short) map;
        if (!disp.resLoadMap(map, this, true)) {
            return false;
        }
        getSetStatus(2, map, true);
        OpenMap[map] = 1;
        gridSize[0] = mapInfo[10];
        gridSize[1] = mapInfo[11];
        // BufferMap is built once per session, and the black-screen lines with it. Later maps only
        // re-init it.
        if (bufferMap == null) {
            bufferMap = new BufferMap(this);
            bufferMap.initBlackScreen();
        }
        bufferMap.init();
        // Drops and magics of the previous map do not follow the player.
        gamesData.downGoods.removeAllElements();
        for (int i = 0; i < gamesData.magics.size(); i++) {
            ((Magic) gamesData.magics.elementAt(i)).nPos[3] = -1;
        }
        if (gx >= 0 && gy >= 0) {
            // The player's object is the SelectPlayer-th entry of the map's character list.
            int id = nObjItem[1][SelectPlayer];
            player.setData(gx, gy, disp.nObjPos[id], disp.nObjSpeed[id], 0, id);
            player.setAction(dir, dir, 0, false);
        } else if (player.nDrawData >= 0) {
            // A save keeps the object id but not its frames.
            player.nDrawPos = disp.nObjPos[player.nDrawData];
        }
        if (player.nShortData[25] == 0) {
            // A character without a level is new: level 1, first skill, starting potions.
            player.reset();
        }
        // The pet takes its row at the player's level (the pet arena fights with it). It is not
        // drawn (petDraw), so it takes the player's frames, without which setLevel does nothing.
        pet.nDrawPos = player.nDrawPos;
        pet.setLevel(player.nShortData[25], PetRow, 0, false);
        player.setVillage(map);
        // The player is inserted only after its position is set, since insert sorts by it.
        insert(player);
        // A save brings its own objects and starts no music.
        if (!fromSave) {
            placeObjects(map);
            // A map without a sound entry stays silent.
            if (map < disp.sound.length) {
                disp.playSound(disp.sound[map], -1);
            }
        }
        ScreenCenter = false;
        // The camera snaps to the player, with a full redraw, rather than scrolling from the old
        // map.
        nTurn = player.nShortData[0];
        nTurnY = player.nShortData[1];
        setCenter(nTurn, nTurnY, false, true);
        initMiniMap();
        return true;
    }

    /**
     * Places the objects of nItemInfo[0]: kind 0 characters (monsters, NPCs, portals) into npcs and
     * drawObjs, kind 1 invisible grid items into buildings. An object whose trigger's NPC status
     * is 0 is gone and not placed.
     */
    private void placeObjects(int map) {
        int[] info = nItemInfo[0];
        // The i + 6 test leaves out a trailing record shorter than 7. Worked: 20 ints hold two
        // objects.
        for (int i = 0; i + 6 < info.length; i += 7) {
            int id = info[i + 1], trigger = info[i + 4];
            // Trigger 0 means no trigger, so such an object is always placed.
            if (trigger > 0 && getSetNPCStatus(map, trigger, 0, false) == 0) {
                continue;
            }
            XObj o = new XObj(this);
            if (info[i] == 0) {
                o.init(true);
                o.setData(info[i + 2], info[i + 3], disp.nObjPos[id], disp.nObjSpeed[id], trigger,
                        id);
                // Not the player's team.
                o.nByteData[13] = 2;
                o.setLevel(info[i + 6], info[i + 5], 0, false);
                o.setAction(o.nByteData[9], o.nByteData[11], 0, false);
                // Names are optional. An object past the end of the name list has none.
                if (i / 7 < strItemInfo[0].length) {
                    o.drawName = strItemInfo[0][i / 7];
                }
                npcs.addElement(o);
                insert(o);
            } else {
                o.init(false);
                // Grid items have neither frames nor an object id.
                o.setData(info[i + 2], info[i + 3], null, 0, trigger, -1);
                buildings.addElement(o);
            }
        }
    }

    /** Map pixel centre of cell (gx, gy), written to out[0..1]; cells outside the map are fine. */
    short[] gridToPos(int gx, int gy, short[] out) {
        // Worked: square 32-pixel cells (m6 = 32, m9 = 0, m10 = 32) put cell x 2 at 2 x 32 + 16 =
        // 80.
        out[0] = (short) (gx * mapInfo[6] + gy * mapInfo[9] + mapInfo[10] / 2);
        // Columns further left sit lower by m7 each, so the rightmost column (nWorkData[10] - 1)
        // adds nothing. With 10 columns and m7 = 8, column 0 is 72 pixels lower than column 9.
        out[1] = (short) (gy * mapInfo[8] + (nWorkData[10] - 1 - gx) * mapInfo[7]
                + mapInfo[11] / 2);
        return out;
    }

    /**
     * The cell holding map pixel (px, py), the inverse of gridToPos (it may lie outside the map),
     * or with toGrid false that cell's centre pixel.
     */
    short[] posToGrid(int px, int py, short[] out, boolean toGrid) {
        if (out == null) {
            out = new short[2];
        }
        int m6 = mapInfo[6], m7 = mapInfo[7], m8 = mapInfo[8], m9 = mapInfo[9];
        int dx = px - mapInfo[10] / 2;
        // This takes off the (columns - 1) x m7 term that gridToPos adds for column 0. What is
        // left is gy x m8 - gx x m7, the form the solution below expects.
        int dy = py - mapInfo[11] / 2 - (nWorkData[10] - 1) * m7;
        // d is the determinant of the cell steps, which inverts gridToPos. For x the column counts
        // m6 and the row m9; for y the row counts m8 and the column -m7. A map whose steps give d
        // 0 has no inverse here and would divide by zero.
        int d = m6 * m8 + m7 * m9;
        // Rounded to the nearest centre: with square 32-pixel cells, pixels 0..31 give cell 0.
        int gx = Math.floorDiv(2 * (dx * m8 - dy * m9) + d, 2 * d);
        int gy = Math.floorDiv(2 * (dy * m6 + dx * m7) + d, 2 * d);
        if (toGrid) {
            out[0] = (short) gx;
            out[1] = (short) gy;
            return out;
        }
        return gridToPos(gx, gy, out);
    }

    /** Position after one step of speed pixels from (x, y) in direction dir (see nDirXY). */
    short[] getNewPos(int x, int y, int speed, int dir) {
        return new short[] {(short) (x + nDirXY[dir][0] * speed),
                (short) (y + nDirXY[dir][1] * speed)};
    }

    /**
     * What stops a box of half size (halfW, halfH) centred on map pixel (x, y): null when it is
     * free, else a character or grid item in it (so the mover can touch or talk to it), or self
     * for the map: a cell outside the map, or with mode bit 2 a blocked cell (mode 1 lets flying
     * skills pass over walls; a flying player passes over them too, except when isKey tests the
     * landing). With bObj, characters other than self and grid items count; a magic's box
     * (mag, self its owner) counts only characters of the other side.
     */
    XObj passAble(int x, int y, int halfW, int halfH, XObj self, boolean bObj, Magic mag,
                  int mode) {
        short[] rect = {(short) (x - halfW), (short) (y - halfH), (short) (x + halfW),
                (short) (y + halfH)};
        if (bObj) {
            for (int i = 0; i < drawObjs.size(); i++) {
                XObj o = (XObj) drawObjs.elementAt(i);
                // A magic skips every character on its own side (getState of the team against
                // nPos[12]), including its owner.
                if (o == self || mag != null && mag.getState(o.nByteData[13]) == mag.nPos[12]) {
                    continue;
                }
                if (o.hitObj(rect)) {
                    return o;
                }
            }
            // Grid items stop movers but never magic.
            if (mag == null) {
                for (int i = 0; i < buildings.size(); i++) {
                    XObj o = (XObj) buildings.elementAt(i);
                    if (o.hitObj(rect)) {
                        return o;
                    }
                }
            }
        }
        // Walls count only with mode bit 2. A flying player ignores them while moving, but isKey
        // makes the landing test see them again.
        boolean walls = (mode & 2) != 0
                && !(mag == null && self == player && GamesData.FlyCrossMap && !isKey);
        short[] a = posToGrid(rect[0], rect[1], null, true);
        short[] b = posToGrid(rect[2], rect[3], null, true);
        for (int gy = a[1]; gy <= b[1]; gy++) {
            for (int gx = a[0]; gx <= b[0]; gx++) {
                // A cell outside the map always stops the box, whatever the mode.
                if (gx < 0 || gy < 0 || gx >= nWorkData[10] || gy >= nWorkData[11]
                        || walls && (nMapData[gy][gx] & nMask[0]) != 0) {
                    return self;
                }
            }
        }
        return null;
    }

    /**
     * Puts map pixel (x, y) at the centre of the play area, held inside the map unless bFree (a
     * map smaller than the screen is centred), and works out the visible cells. bAll asks for a
     * full redraw.
     */
    void setCenter(int x, int y, boolean bFree, boolean bAll) {
        int w = nWorkClip[2] - nWorkClip[0], h = nWorkClip[3] - nWorkClip[1];
        int ox = w / 2 - x, oy = h / 2 - y;
        if (!bFree) {
            // Worked: a 480-wide area over an 800-pixel map holds ox in -320..0. A 300-pixel map
            // gets ox = (480 - 300) / 2 = 90 and is centred.
            ox = nWorkData[8] < w ? (w - nWorkData[8]) / 2
                    : Math.max(w - nWorkData[8], Math.min(0, ox));
            oy = nWorkData[9] < h ? (h - nWorkData[9]) / 2
                    : Math.max(h - nWorkData[9], Math.min(0, oy));
        }
        // The offsets include the play area's origin, so they map straight to screen pixels.
        nWorkData[6] = (short) (ox + nWorkClip[0]);
        nWorkData[7] = (short) (oy + nWorkClip[1]);
        // The visible cells come from the area's top-left and bottom-right corners in map pixels.
        // They are clamped to the map, so the ranges are never empty indexes outside it.
        short[] a = posToGrid(-ox, -oy, null, true);
        short[] b = posToGrid(w - 1 - ox, h - 1 - oy, null, true);
        nWorkData[2] = (short) Math.max(0, Math.min(nWorkData[10] - 1, a[0]));
        nWorkData[3] = (short) Math.max(0, Math.min(nWorkData[11] - 1, a[1]));
        nWorkData[4] = (short) Math.max(0, Math.min(nWorkData[10] - 1, b[0]));
        nWorkData[5] = (short) Math.max(0, Math.min(nWorkData[11] - 1, b[1]));
        if (bAll) {
            // 127 sets every redraw bit.
            bUpdate = 127;
        }
    }

    /** Puts o into drawObjs after every object that BufferMap draws before it. */
    void insert(XObj o) {
        int key = o.getInsertY(2);
        int i = drawObjs.size();
        // The same strict test puts a new object after every object with an equal key. This
        // matches sortDrawObjs.
        while (i > 0 && ((XObj) drawObjs.elementAt(i - 1)).getInsertY(2) > key) {
            i--;
        }
        drawObjs.insertElementAt(o, i);
    }

    /**
     * Builds the minimap of the current map, miniMapSize x 3 pixels per cell: blocked cells dark,
     * free ones light. Without a map (or with size 0) there is none.
     */
    void initMiniMap() {
        miniMapBuffer1 = null;
        miniMapBuffer2 = null;
        if (nMapData == null || miniMapSize <= 0) {
            return;
        }
        int c = miniMapSize * 3;
        // Worked: 32-pixel cells at size 1 (3 pixels per cell) give 32 / 3 = 10 map pixels per
        // minimap pixel. At least 1 keeps the division in drawMiniMap defined.
        MapBili = Math.max(1, gridSize[0] / c);
        MapBili2 = Math.max(1, gridSize[1] / c);
        miniMapBuffer1 = Image.createImage(nWorkData[10] * c, nWorkData[11] * c);
        Graphics g = miniMapBuffer1.getGraphics();
        for (int y = 0; y < nWorkData[11]; y++) {
            for (int x = 0; x < nWorkData[10]; x++) {
                g.setColor((nMapData[y][x] & nMask[0]) != 0 ? 0x303030 : 0x9C8C64);
                g.fillRect(x * c, y * c, c, c);
            }
        }
        // Buffer 2 has buffer 1's size. drawMiniMap copies the cells into it every frame before
        // placing the dot.
        miniMapBuffer2 = Image.createImage(miniMapBuffer1.getWidth(), miniMapBuffer1.getHeight());
    }

    // ------------------------------------------------------------------ loop

    /**
     * One frame of the session. An open screen gets the keys and the world waits; under status 19
     * the queued triggers run; otherwise the player (with the keys only in plain play), pet,
     * characters and magic run, and the timers, pickups and camera follow. True ends the session
     * (a load that failed).
     */
    boolean run(int nKey, int nPoint) {
        // A failed load ends the session before anything reads the half-loaded map.
        if (bOver) {
            return true;
        }
        // The tick counts even while a screen is open. runTimers' every-third-tick step and the
        // toast timing read it.
        nGameStatus[0]++;
        // The flag is consumed once, on the next frame. The objects' triggers then fire outside of
        // any touch.
        if (temptriggerCodeChange) {
            temptriggerCodeChange = false;
            fireTriggers(temptriggerCode);
        }
        int ns = getSetStatus(0, 0, false);
        if (ui != null) {
            GameUI shown = ui;
            ui.doKey(nKey, ns, nPoint);
            // doKey may itself close this screen or open another one. nNextStatus only applies
            // while the same screen is still up, so it never overrides a status the screen set
            // itself.
            if (ui == shown && shown.nNextStatus != 0) {
                getSetStatus(0, shown.nNextStatus, true);
            }
        } else {
            if (ns == 19) {
                runTriggers();
            }
            // A script run under status 19 may have opened a screen. Then the world does not run
            // this frame.
            if (ui == null) {
                // The status is read again because the triggers may have put it back to 4 or moved
                // it elsewhere.
                boolean play = getSetStatus(0, 0, false) == 4;
                runWorld(play ? nKey : 0, play ? nPoint : 0);
            }
        }
        // The pet-arena log plays one line every 10 ticks (UI_Shopping).
        for (int i = 1; i < nWord.size(); i += 2) {
            ((int[]) nWord.elementAt(i))[0]++;
        }
        return false;
    }

    /**
     * Queues the trigger of every character and grid item whose trigger fires on type (as a touch
     * fires type 4), and lets status 19 run them.
     */
    private void fireTriggers(int type) {
        boolean queued = false;
        for (int n = 0; n < 2; n++) {
            Vector objs = n == 0 ? npcs : buildings;
            for (int i = 0; i < objs.size(); i++) {
                XObj o = (XObj) objs.elementAt(i);
                if (o.runTrigger(type, 0)) {
                    triggerVector.addElement(new GameShare(o.nByteData[8], type,
                            getSetNPCStatus(-1, o.nByteData[8], 0, false), o));
                    queued = true;
                }
            }
        }
        if (queued) {
            // This is the status runTriggers returns to once the queue is empty.
            disp.nSaveStatus = 4;
            getSetStatus(0, 19, true);
        }
    }

    /**
     * Status 19: runs the queued scripts in order. One that waits (a WAIT step) keeps its place
     * and goes on next frame; one that opens a screen or another status stops the queue there.
     * With the queue empty the saved status (play) comes back.
     */
    private void runTriggers() {
        // The status is tested on every pass because a script can change it. Once it is no longer
        // 19, the remaining records stay queued.
        while (!triggerVector.isEmpty() && getSetStatus(0, 0, false) == 19) {
            GameShare t = (GameShare) triggerVector.firstElement();
            // False: the script waits and goes on next frame.
            if (!gameshare.trigger(t)) {
                return;
            }
            triggerVector.removeElement(t);
        }
        if (triggerVector.isEmpty() && getSetStatus(0, 0, false) == 19) {
            // fireTriggers stores 4 here, so the queue normally hands back to plain play. 0 also
            // falls back to 4.
            getSetStatus(0, disp.nSaveStatus != 0 ? disp.nSaveStatus : 4, true);
        }
    }

    /** The world's frame: objects, magic, timers, auto-drink, pickups, camera, drawing order. */
    private void runWorld(int nKey, int nPoint) {
        player.run(nKey, nPoint);
        if (player.petDraw) {
            pet.run(0, 0);
        }
        for (int i = 0; i < npcs.size(); i++) {
            XObj o = (XObj) npcs.elementAt(i);
            o.run(0, 0);
            // GamesData.createEnemy adds to npcs only.
            if (!drawObjs.contains(o)) {
                insert(o);
            }
            // The PVP foe (createEnemy with trigger 2) is gone once its death has played.
            if (player.isPVPStatus && o.nByteData[8] == 2 && o.nDrawPos != null
                    && o.nByteData[7] < 0) {
                winPvp();
                // A won PVP ends this frame at once: magic, timers, pickups and camera wait for
                // the next frame, after the transport home.
                return;
            }
        }
        runMagics();
        runTimers();
        autoDrink(0, 9);
        autoDrink(1, 10);
        pickUpGoods();
        // The player's death animation is shown grey; XPlayer.destory clears it.
        if (player.nByteData[10] == XObj.NPC_DEATH) {
            disp.GrayScreen = true;
        }
        if (!ScreenCenter) {
            bufferMap.PlayerCenter(player);
        }
        sortDrawObjs();
        for (int i = 0; i < drawObjs.size(); i++) {
            ((XObj) drawObjs.elementAt(i)).isOnScreen(nWorkClip);
        }
    }

    /**
     * The PVP challenge is won: the counterpart of XPlayer.destory's loss (the same reward of 20
     * per level of the foe, in money and experience), reported to the server as a win, then back
     * to the village.
     */
    private void winPvp() {
        // Worked: a level-12 foe gives 12 x 20 = 240 money and 240 experience. A level of 0 or
        // less counts as 1, so the reward is 20.
        int get = (pk.PVPdata[0] > 0 ? pk.PVPdata[0] : 1) * 20;
        Dialog.getInstance(this).alert(Const.str_pvpWin + get + Const.str_pvpWin2, null, 2);
        player.restartWithoutMoney(true);
        player.addObj(get, 4, 0, false);
        player.addExp(get, false);
        isWin = true;
        player.isPVPStatus = false;
        try {
            // A failed upload is only printed. The reward and the trip home have already happened.
            GTWGame.UploadPvpResult(pk.PvpUserID, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] v = player.Village[0];
        gameshare.Transport(v[0], v[1], v[2], v[3]);
    }

    /**
     * Runs every magic (k is its slot in the targets' MagicHit flags), then puts the moving ones
     * back in their place of the list, which is kept sorted by y.
     */
    private void runMagics() {
        Vector magics = gamesData.magics;
        for (int k = 0; k < magics.size(); k++) {
            ((Magic) magics.elementAt(k)).run(k);
        }
        Vector moved = new Vector();
        // This walks from the end so removeElementAt does not shift entries not yet visited. Only
        // live magics (nPos[3] >= 0) that move (nPos[11] != 0) are taken out and re-inserted.
        for (int k = magics.size() - 1; k >= 0; k--) {
            Magic m = (Magic) magics.elementAt(k);
            if (m.nPos[3] >= 0 && m.nPos[11] != 0) {
                magics.removeElementAt(k);
                moved.addElement(m);
            }
        }
        for (int k = 0; k < moved.size(); k++) {
            // Fin_MagicInsert puts each moved magic back at its sorted place. A magic's slot k can
            // therefore change between frames.
            gamesData.Fin_MagicInsert((Magic) moved.elementAt(k), false);
        }
    }

    /** Counters that only count down (or up) with the frames. */
    private void runTimers() {
        for (int i = 0; i < player.SkillTimer.length; i++) {
            // SkillTimer holds ticks x 1000 / 33.
            player.SkillTimer[i] = Math.max(0, player.SkillTimer[i] - 1000 / 33);
        }
        // The counter is decremented before the test, so the reset runs exactly once, on the tick
        // it reaches 0. 0 means nothing is armed.
        if (SkillButtonTime > 0 && --SkillButtonTime == 0) {
            // The QTE follow-up was not pressed in time.
            SkillShowIndex[0] = SkillShowIndex[1] = SkillShowIndex[2] = 0;
            lastButton = 0;
            QTEButton = 0;
            SkillNum = null;
            disp.QTEButton1 = disp.QTEButton2 = disp.QTEButton3 = false;
        }
        if (player.useRedTime > 0) {
            player.useRedTime--;
        }
        if (player.useBlueTime > 0) {
            player.useBlueTime--;
        }
        if (player.unHitTime > 0) {
            player.unHitTime--;
        }
        if (player.ComboTime > 0 && --player.ComboTime == 0) {
            player.Combo = 0;
        }
        if (player.PVPStartTime > 0) {
            player.PVPStartTime--;
        }
        if (nTaskCount > 0) {
            nTaskCount--;
        }
        if (drawClock) {
            ClockTime++;
        }
        StageClearTime++;
        // The first toast shows while it rises one line (1 pixel every 3 ticks), then the next.
        Vector words = player.nGoodsWord;
        // nGoodsWord holds pairs (text, int[]{y}), so index 1 is the first toast's y. Every y
        // moves up one pixel every third tick.
        if (words.size() > 1 && nGameStatus[0] % 3 == 0) {
            for (int i = 1; i < words.size(); i += 2) {
                ((int[]) words.elementAt(i))[0]--;
            }
            // Once the first toast has risen past its line, both entries of its pair go. The next
            // pair's y then becomes index 1.
            if (((int[]) words.elementAt(1))[0] <= MainDisp.decHeight - 30 - disp.nLineH) {
                words.removeElementAt(0);
                words.removeElementAt(0);
            }
        }
    }

    /**
     * Drinks the first potion of type (9 HP, 10 MP) in the bag when HP or MP is under AutoDrink[k]
     * percent of its maximum.
     */
    private void autoDrink(int k, int type) {
        int now = k == 0 ? player.nIntData[0] : player.nShortData[4];
        int max = k == 0 ? player.nIntData[1] : player.nShortData[6];
        if (AutoDrink[k] <= 0 || player.nByteData[10] == XObj.NPC_DEATH
                || now * 100 >= max * AutoDrink[k]) {
            return;
        }
        for (int r = 0; r < player.nGoodsOffset; r++) {
            short[] goods = player.nArrayGoods[r];
            // Only potion rows (below nGoodsOffset) with a stack above 0 and the matching type
            // column are tried.
            if (goods[1] == 1 && goods[2] > 0 && goods[3] == type) {
                if (player.usedItem(r, true)) {
                    // Kind 6 is the potion table, as in drawdownGoods. The stack is changed only
                    // when usedItem accepted the drink.
                    player.addObj(r, 6, -1, false);
                }
                // Only the first matching stack is tried per frame, even when usedItem refuses it.
                return;
            }
        }
    }

    /** Walking over a drop picks it up (the 14 x 14 box GamesData uses when landing). */
    private void pickUpGoods() {
        // A flying player picks nothing up. The drops wait for the landing.
        if (GamesData.FlyCrossMap) {
            return;
        }
        Vector goods = gamesData.downGoods;
        // This walks backwards so removing a picked drop does not skip the next one.
        for (int i = goods.size() - 1; i >= 0; i--) {
            short[] g = (short[]) goods.elementAt(i);
            short[] rect = {(short) (g[1] - 7), (short) (g[2] - 7), (short) (g[1] + 7),
                    (short) (g[2] + 7)};
            // addObj runs only for a touched drop. When it refuses (for example a full bag), the
            // drop stays on the ground.
            if (player.hitObj(rect) && player.addObj(g[0], g[3], g[4], true)) {
                goods.removeElementAt(i);
            }
        }
    }

    /** Keeps drawObjs in BufferMap's order as objects move (an insertion sort: nearly sorted). */
    private void sortDrawObjs() {
        for (int i = 1; i < drawObjs.size(); i++) {
            XObj o = (XObj) drawObjs.elementAt(i);
            int key = o.getInsertY(2);
            int j = i;
            // The strict > keeps objects with equal keys in their order. Two objects on one row
            // therefore never swap from frame to frame.
            while (j > 0 && ((XObj) drawObjs.elementAt(j - 1)).getInsertY(2) > key) {
                j--;
            }
            if (j != i) {
                drawObjs.removeElementAt(i);
                drawObjs.insertElementAt(o, j);
            }
        }
    }

    // ------------------------------------------------------------------ drawing

    /**
     * The world through BufferMap (shake, black screen, scenery, characters and magic, flash,
     * letterbox), then the HUD in play or the open screen. Always the whole picture.
     */
    void draw(Graphics g) {
        g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
        g.setColor(0);
        // The whole screen is cleared each frame, so nothing of the last frame or the shake shows
        // at the edges.
        g.fillRect(0, 0, MainDisp.decWidth, MainDisp.decHeight);
        // The translation is recorded before the shake moves it.
        int tx = g.getTranslateX(), ty = g.getTranslateY();
        bufferMap.runVibrate(g);
        bufferMap.runBlackScreen(g);
        bufferMap.drawItem(g);
        // Undoes the shake's translation.
        g.translate(tx - g.getTranslateX(), ty - g.getTranslateY());
        bufferMap.runWhiteScreen(g);
        bufferMap.runPullBlackScreen(g);
        // The clip goes back to the full screen because the effects may have narrowed it.
        g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
        if (ui != null) {
            ui.drawUI(g, getSetStatus(0, 0, false));
        } else {
            // The minimap goes under the HUD, whose menu row opens over it.
            drawMiniMap(g);
            player.drawUI(g);
        }
        // Every redraw mark is cleared since the whole picture was drawn.
        bUpdate = 0;
    }

    /** The minimap at the top centre: the map's cells and the player's spot. */
    private void drawMiniMap(Graphics g) {
        if (miniMapBuffer2 == null) {
            return;
        }
        Graphics mg = miniMapBuffer2.getGraphics();
        mg.drawImage(miniMapBuffer1, 0, 0, Graphics.TOP | Graphics.LEFT);
        mg.setColor(0x00FF00);
        // The dot is 3 x 3 pixels, centred on the player's minimap pixel.
        mg.fillRect(player.nShortData[0] / MapBili - 1, player.nShortData[1] / MapBili2 - 1, 3, 3);
        g.drawImage(miniMapBuffer2, (MainDisp.decWidth - miniMapBuffer2.getWidth()) / 2, 4,
                Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Goods lying on the map (GamesData.downGoods: id or amount, x, y, addObj colour, count), each
     * by its icon: money, or the icon column of its table.
     */
    void drawdownGoods(Graphics g) {
        Vector goods = gamesData.downGoods;
        for (int i = 0; i < goods.size(); i++) {
            short[] d = (short[]) goods.elementAt(i);
            int icon;
            switch (d[3]) {
                case 4:
                    icon = 64;
                    break;
                case 5:
                    icon = disp.vecGetSetData(disp.nItemData, d[0],
                            Const.vg_itemData_icon, 0, null, false);
                    break;
                case 6:
                    icon = disp.vecGetSetData(disp.nPotionsData, d[0],
                            Const.vg_potionsData_icon, 0, null, false);
                    break;
                case 7:
                    icon = disp.vecGetSetData(disp.nPetData, d[0],
                            Const.vg_petData_icon, 0, null, false);
                    break;
                default:
                    icon = disp.vecGetSetData(disp.nFurnishmentData, d[0],
                            Const.vg_furnishmentData_icon, 0, null, false);
                    break;
            }
            disp.drawUI(g, MainDisp.uiSTRole, d[1] + nWorkData[6], d[2] + nWorkData[7], 9, icon,
                    nWorkClip);
        }
    }

    /**
     * Floating joystick (RandomPoint): base (uiSTRole frame 2 part 0) at DrawYPPoint, knob (part 1)
     * at DrawYGPoint, while touched.
     */
    void drawyaogan(Graphics g) {
        // Only x is tested: (-1, -1) hides each part.
        if (DrawYPPoint.x >= 0) {
            disp.drawUI(g, MainDisp.uiSTRole, DrawYPPoint.x, DrawYPPoint.y, 2, 0, null);
        }
        if (DrawYGPoint.x >= 0) {
            disp.drawUI(g, MainDisp.uiSTRole, DrawYGPoint.x, DrawYGPoint.y, 2, 1, null);
        }
    }

    /** Fixed joystick: base at (x, y), knob at DrawYGPoint (at the base while untouched). */
    void drawyaogan(Graphics g, int x, int y) {
        disp.drawUI(g, MainDisp.uiSTRole, x, y, 2, 0, null);
        if (DrawYGPoint.x >= 0) {
            disp.drawUI(g, MainDisp.uiSTRole, DrawYGPoint.x, DrawYGPoint.y, 2, 1, null);
        } else {
            // With no touch, the knob rests on the base.
            disp.drawUI(g, MainDisp.uiSTRole, x, y, 2, 1, null);
        }
    }

    // ------------------------------------------------------------------ rules
    // Combat values, talents, items and money, titles, tasks, words, save summaries, PVP state
    // and purchases.

    /** Selected class: 0 盗贼, 1 战士, 2 法师 (Const.PlayerName); MainDisp sets it before newGame. */
    int SelectPlayer;
    /** Save slot 0..2 of this session; autosave writes slot decSel + 1. */
    int decSel;
    /** Skills per class: class c owns skill ids c*9 .. c*9+8, the first being its basic attack. */
    final byte PlayerSkillNum = 9;
    /** The pet's row of the character table. */
    final int PetRow = 127;
    /**
     * Level-up gains per class: str, agi, vit, spi, max HP, max MP (XObj.setLevel). The character
     * table has no column for them, so these are the game's own: the rogue leans on agility, the
     * warrior on strength and vitality, the mage on spirit and MP.
     */
    short[][] PlayerUpdatePoint = {{2, 3, 1, 1, 20, 10}, {3, 1, 2, 1, 30, 8}, {1, 1, 1, 3, 15, 20}};
    /**
     * Durations a hit gives to the target's effect slots: [0] freeze (nEspecial[11]), [1] slow
     * (nEspecial[10]), [2] stun (nEspecial[9]), the same ticks Magic gives those effects.
     */
    short[] addEspe = {40, 50, 20};
    /** Set when a hit was critical; cleared when the hit spark has shaken the screen. */
    boolean nCritical;
    /** QTE stage 0..2 of the skill being used (GamesData.Fin_UsedSkill). */
    byte SkillIndex;
    /** The nSkill row of the skill whose QTE follow-up is armed; null when none. */
    byte[] SkillNum;
    /** Icon offset of each of the three skill buttons while a QTE stage is armed (0 = none). */
    byte[] SkillShowIndex = new byte[3];
    /** Ticks left for the armed QTE follow-up (100 when armed). */
    int SkillButtonTime;
    /** Auto-drink thresholds in % of max HP [0] and MP [1], steps of 10; 0 = off. */
    byte[] AutoDrink = new byte[2];
    /** Red (HP) and blue (MP) potions drunk, for titles 16 and 17. */
    short useRedItemTime, useBlueItemTime;
    /** The hurt enemy's bar is up; XPlayer clears it when player.nHurtUi runs out. */
    boolean nDrawHurtUI;
    /** Toasts (player.nGoodsWord) are drawn while false; XPlayer.addWord clears it. */
    boolean nDrawGetGoods;

    /** Blacksmith (combine) level, raised by XPlayer.addCombineExp up to 10; starts at 1. */
    byte CombineLevel = 1;
    /** Set when a paid combine (UI_Combining.payForCombine) has been granted. */
    boolean combineOk;
    /** Warehouse purchases made (at most 3; the next costs 2^n * 10000). */
    byte WareHouseBuyNum = 0;
    /** Warehouse rows: 3, plus 3 per purchase. */
    short WareHouseLineNumber = 3;
    /**
     * Opening view of UI_Shopping: 0 shop menu, 1 pet-shop menu, 2 buy, 3 sell, 4 pet goods,
     * 5 pet arena.
     */
    int shoppingType;
    /** PVP points money; only saved with the settings. */
    int nPTMoney;
    /** Skill button size and half size on the HUD (touch boxes iconW+10 = 68, as isInUI). */
    int iconW = 58, iconW2 = 29;

    /** Title flags, one per Const.nTitleName entry (1 = earned). */
    byte[] nTitle = new byte[Const.nTitleName.length];
    /** Achievement points (Const.str_titlePoint), 10 per title earned. */
    short TitlePoint;
    /** A title banner is showing (MainDisp draws it and clears this at its end). */
    boolean showTitle;
    /** Paint count of the title banner; MainDisp advances and resets it. */
    int showTitleIndex;
    /** Index into Const.nTitleName of the title the banner shows. */
    int showTitleName;
    /**
     * Tasks, one row of 5 per task id: [0] state (0 none, 1 accepted, 2 complete), [1] type,
     * [2] target id, [3] amount needed (columns Const.vg_taskData_type/needID/num of the task
     * table), [4] progress. Fin_AllRest builds the rows.
     */
    byte[][] nGameTask = new byte[16][5];
    /** Notice counter, set to 9 when a task completes while it is 0. */
    byte nTaskCount;
    /** What UI_Task opens: -1 the task list, else the id of one task. */
    int nTaskType = -1;
    /** The game's words, the lines of strGameData[MainDisp.IDS_STRING]; set by the constructor. */
    String[] StrWords;
    /** Pet-arena log: pairs of a line and an int[]{tick, pet HP, enemy HP} (GameUI.addWord). */
    Vector nWord = new Vector();

    /** Class of the character in each save slot (slot summary). */
    byte[] RmsHead = new byte[3];
    /** Level of the character in each save slot (slot summary). */
    short[] RmsLevel = new short[3];
    /** Map (TollGate) of each save slot, named from strGameData[7] (slot summary). */
    short[] RmsMap = new short[3];
    /** Set by MainDisp.AutoSave: a save succeeded / failed / was asked to show its result. */
    boolean autoSaveOk, autoSaveFail, autoSaveShow;

    /** Daily PVP flags: [0] login bonus taken, [1] rank reward taken, [2] challenges bought. */
    byte[] getPVP = new byte[3];
    /** Server time of the last PVP day check; -1 = not yet. */
    long PVPLastTime = -1;
    /**
     * Listener MainDisp hands to GTWGame while renaming; the reply (cmd 13) is Pk's, so the
     * constructor sets it to pk.listen.
     */
    PacketListen gamelisten;
    /** Short messages sent for purchases (settings record). */
    short sendSmsNumber;

    /**
     * Combat value of one kind (Const.cf_*) for an object. The player's values are worked out from
     * its points: level, str (nShortData[7]), agi ([8]), base attack ([10]), weapon attack ([23]),
     * defence ([12]), crit rate (Critical), the equipment effects in nEspecial[0..7] (0 crit,
     * 1 dodge, 2 stun, 3 freeze, 4 pierce, 5 poison, 6 lifesteal; XObj tests 2, 3, 5 and 6 before
     * those effects, gems fill 0 and 4), the weapon's enchant (nFurnishment[0][4], potion columns 5
     * freeze and 8 poison) and its class talents. Any other object (monster, pet, PVP opponent)
     * holds its final values in those fields, as XObj.setPVPdata stores an opponent's uploaded
     * realAtk, realDef, miss and cri. The tables have no columns for the conversions, so the
     * factors are the game's own. cf_realDef is the 0..100 part of damage that defence stops.
     */
    int CalculationFormula(int kind, XObj o) {
        int v;
        if (o != player) {
            switch (kind) {
                case Const.cf_atk:
                    // The displayed attack is the mean of minimum and maximum.
                    return (o.nShortData[10] + o.nShortData[11]) / 2;
                case Const.cf_def:
                    return o.nShortData[12];
                case Const.cf_cri:
                    return Math.min(100, o.Critical + o.nEspecial[0]);
                case Const.cf_miss:
                    return o.nShortData[8] + o.nEspecial[1];
                case Const.cf_dot:
                    return o.nEspecial[5];
                case Const.cf_pojia:
                    return o.nEspecial[4];
                case Const.cf_stun:
                    return o.nEspecial[2];
                case Const.cf_freeze:
                    return o.nEspecial[3];
                case Const.cf_xixue:
                    return o.nEspecial[6];
                case Const.cf_realAtk:
                    // A roll between the minimum and maximum attack.
                    v = o.nShortData[11] - o.nShortData[10];
                    // With v + 1, both ends are possible. Worked: 10..14 rolls one of 5 values; a
                    // maximum not above the minimum gives the minimum.
                    return o.nShortData[10] + (v > 0 ? getRand(v + 1) : 0);
                case Const.cf_realDef:
                    return Math.max(0, Math.min(100, o.nShortData[12]));
            }
            return 0;
        }
        // The class's six talents: +attack %, +defence %, +crit, +dodge, +pierce (the warrior's
        // fifth is crit damage, slot 31, read by the hit code), skill cooldown.
        int t = 21 + SelectPlayer * 6;
        int enchant = player.nFurnishment[0][4] > 0
                ? player.nFurnishment[0][4] + player.nFMOffset - 1 : -1;
        switch (kind) {
            case Const.cf_atk:
                // Two attack per point of strength.
                return (o.nShortData[10] + o.nShortData[23] + o.nShortData[7] * 2)
                        * (100 + getTalentValue(t, o.nSkill[t][1], 0)) / 100;
            case Const.cf_def:
                return o.nShortData[12]
                        * (100 + getTalentValue(t + 1, o.nSkill[t + 1][1], 0)) / 100;
            case Const.cf_cri:
                return Math.min(100, o.Critical + o.nEspecial[0]
                        + getTalentValue(t + 2, o.nSkill[t + 2][1], 0));
            case Const.cf_miss:
                // One percent per ten agility, at most 75 so that the player can still be hit.
                return Math.min(75, o.nShortData[8] / 10 + o.nEspecial[1]
                        + getTalentValue(t + 3, o.nSkill[t + 3][1], 0));
            case Const.cf_dot:
                return o.nEspecial[5] + (enchant < 0 ? 0
                        : disp.vecGetSetData(disp.nPotionsData, enchant, 8, 0, null, false));
            case Const.cf_pojia:
                return o.nEspecial[4]
                        + (SelectPlayer == 1 ? 0 : getTalentValue(t + 4, o.nSkill[t + 4][1], 0));
            case Const.cf_stun:
                return o.nEspecial[2];
            case Const.cf_freeze:
                return o.nEspecial[3] + (enchant < 0 ? 0
                        : disp.vecGetSetData(disp.nPotionsData, enchant, 5, 0, null, false));
            case Const.cf_xixue:
                return o.nEspecial[6];
            case Const.cf_realAtk:
                // 90..110 % of the attack, the spread an uploaded PVP attack gets in setPVPdata.
                return CalculationFormula(Const.cf_atk, o) * (90 + getRand(21)) / 100;
            case Const.cf_realDef:
                // Defence against level: 100 defence at level 1 stops 100*100/(100+110) = 47 %,
                // and never more than 75 %.
                v = Math.max(0, CalculationFormula(Const.cf_def, o));
                return Math.min(75, v * 100 / (v + 100 + o.nShortData[25] * 10));
        }
        return 0;
    }

    /**
     * Value of a talent at a level (0..4; the callers add the level-4 extras themselves). Talents
     * live in player.nSkill: 21 + class * 6 + i for the class talents i = 0..5, 39..44 for the
     * common ones. The talent table has only names, levels and texts, so the values per level are
     * the game's own: class talents +5 % attack, +5 % defence, +2 crit, +2 dodge, +5 pierce, 5
     * ticks off the cooldown of the class's skills (see getSkillCDIndex), slot 31 instead +20 %
     * crit damage; 39 +10 % potion healing, 40 3 off each drop roll, 41 10 % effect resistance,
     * 42 +1 % kill blow, 43 +100 max HP (which 0) or +50 max MP (which 1), 44 5 off the skill crit
     * roll.
     */
    int getTalentValue(int slot, int level, int which) {
        int step;
        switch (slot) {
            case 31:
                step = 20;
                break;
            case 39:
            case 41:
                step = 10;
                break;
            case 40:
                step = 3;
                break;
            case 42:
                step = 1;
                break;
            case 43:
                step = which == 0 ? 100 : 50;
                break;
            case 44:
                step = 5;
                break;
            default:
                // Class talents by position: crit and dodge 2 a level, the others 5.
                step = (slot - 21) % 6 == 2 || (slot - 21) % 6 == 3 ? 2 : 5;
                break;
        }
        return step * level;
    }

    /** Player level that talent table row needs (column Const.vg_talentData_needLevel). */
    int TalentNeedLevel(int row) {
        return disp.vecGetSetData(disp.nTalentData, row, Const.vg_talentData_needLevel, 0, null,
                false);
    }

    /**
     * Talent slot that shortens the cooldown of skill id: the last of its class's six talents
     * (26, 32 or 38). XPlayer.checkSkill tells which skills have one.
     */
    int getSkillCDIndex(int id) {
        // Worked: skill 13 belongs to class 1, whose cooldown talent is slot 32.
        return 21 + id / PlayerSkillNum * 6 + 5;
    }

    /**
     * How many of a thing the player holds. With bFurnishment, id is a furnishment row and the
     * pieces in the bag (player.nGoods) are counted; otherwise id is a row of player.nArrayGoods
     * (potions at their id, items at nGoodsOffset + id) and its stack is returned. Every caller
     * passes the same value twice; the second flag changes nothing.
     */
    int ItemAmount(int id, boolean bFurnishment, boolean bSame) {
        if (!bFurnishment) {
            return player.nArrayGoods[id][2];
        }
        int n = 0;
        for (int i = 0; i < player.nGoods.size(); i++) {
            short[] goods = (short[]) player.nGoods.elementAt(i);
            if (goods[0] == id && goods[1] == 0) {
                n += goods[2];
            }
        }
        return n;
    }

    /**
     * Multiplier of a weapon's refine bonus (column 13 x CountAdd x 3 attack): UI_Goods.JingLian
     * adds column 13 x 3 x level at each level reached, so refine level n holds 1 + 2 + ... + n.
     */
    int CountAdd(int level) {
        // Worked: level 3 gives 1 + 2 + 3 = 6.
        return level * (level + 1) / 2;
    }

    /**
     * Spends the game's own gold (currency Const.costMoney) or diamonds (Const.costDiamonds) on
     * kind: Const.costXiuLian attribute training (level x 50 gold, (level/10 + 2) x 2 diamonds),
     * costTalent talent roll (level x 100 gold, 5 diamonds), costEnhance refine of an item of
     * level cost (100 + 10 x cost gold, (cost/10 + 2) x 2 diamonds), costCombine (cost itself).
     * These are the prices the screens show. Returns whether the player has enough; only with
     * bCharge is the price taken. No real money is involved.
     */
    boolean DoBilling(int currency, int kind, boolean bCharge, int cost) {
        int level = player.nShortData[25];
        boolean gold = currency == Const.costMoney;
        int price;
        switch (kind) {
            case Const.costXiuLian:
                // Worked: at level 25, training costs 1250 gold or (2 + 2) x 2 = 8 diamonds.
                price = gold ? level * 50 : (level / 10 + 2) * 2;
                break;
            case Const.costTalent:
                price = gold ? level * 100 : 5;
                break;
            case Const.costEnhance:
                price = gold ? 100 + 10 * cost : (cost / 10 + 2) * 2;
                break;
            default:
                price = cost;
                break;
        }
        // Enough is tested before anything is taken, so a check without bCharge never changes the
        // purse.
        if ((gold ? player.nMoney : player.nDiamonds) < price) {
            return false;
        }
        if (bCharge) {
            if (gold) {
                player.nMoney -= price;
            } else {
                player.nDiamonds -= price;
            }
        }
        return true;
    }

    /**
     * A real-money purchase of type (UI_SMS.smsInfo order: 0 all stages, 1 revive, 2 100
     * diamonds, 3 five levels, 4 gold, 5 chests, 6 weapon, 7 armour, 8 accessories, 9 combine,
     * 10 神之怒). The billing service decides; only when it answers paid does the grant run, and
     * nCount, the messages it took, is added to sendSmsNumber. Unpaid, nothing is granted, and a
     * death that waited for the revive goes on. strText, nIndex and bSet are the callers' message
     * details ("", -1 or 0, true); billing needs only the type. Returns whether it was paid.
     */
    boolean Fin_SMSSend(int type, String strText, int nCount, int nIndex, boolean bSet) {
        // The billing dialog must not pause the game (MainDisp.hideNotify).
        disp.sms_canvas = true;
        // Billing.pay may block on its dialog. sms_canvas stays set for exactly that time.
        boolean paid = Billing.pay(type);
        disp.sms_canvas = false;
        if (!paid) {
            if (type == 1) {
                // An unpaid revive lets the death that waited for it go through.
                player.dead();
            }
            return false;
        }
        // The messages are counted only for a paid purchase.
        sendSmsNumber += nCount;
        switch (type) {
            case 0:
                disp.payForGame();
                break;
            case 1:
                player.restart();
                break;
            case 2:
                disp.payForDiamond();
                break;
            case 3:
                disp.payForLevel();
                break;
            case 4:
                disp.payForGold();
                break;
            case 5:
                disp.payForBox();
                break;
            case 6:
                disp.payForWeapon();
                break;
            case 7:
                disp.payForArmor();
                break;
            case 8:
                disp.payForRing();
                break;
            case 9:
                // The combine grant applies only while the combining screen is open.
                if (ui instanceof UI_Combining) {
                    ((UI_Combining) ui).payForCombine();
                }
                break;
            case 10:
                player.payForGodAngry();
                break;
        }
        return true;
    }

    /**
     * Gives title kind (Const.nTitleName / nTitleInfo) if it is not held and its condition holds:
     * 0-4 kills (killEnemy), 5-9 money, 10-15 level, 16-17 red / blue potions drunk, 18-19 soul,
     * at the amounts nTitleInfo names; 20-37 are events, earned by the call itself. A new title
     * adds 10 TitlePoint and, with bShow, starts MainDisp's banner. Returns whether it was new.
     */
    boolean CheckTitleLevel(int kind, boolean bShow) {
        // need has 20 entries, one per checked kind: 0-4 kills, 5-9 money, 10-15 level, 16-17
        // potions, 18-19 soul.
        final int[] need = {20, 100, 500, 1000, 10000, 5000, 30000, 200000, 1000000, 5000000,
                10, 30, 50, 70, 85, 99, 999, 999, 10000, 99999};
        // A held title is never given again, so its 10 points count once.
        if (nTitle[kind] != 0) {
            return false;
        }
        if (kind < need.length) {
            int have;
            if (kind < 5) {
                have = killEnemy;
            } else if (kind < 10) {
                have = player.nMoney;
            } else if (kind < 16) {
                have = player.nShortData[25];
            } else if (kind == 16) {
                have = useRedItemTime;
            } else if (kind == 17) {
                have = useBlueItemTime;
            } else {
                have = player.nSoul;
            }
            if (have < need[kind]) {
                return false;
            }
        }
        nTitle[kind] = 1;
        TitlePoint += 10;
        if (bShow) {
            showTitle = true;
            showTitleName = kind;
            showTitleIndex = 0;
        }
        return true;
    }

    /**
     * Shows a short message in the toast line (XPlayer.addWord), unless the same message is
     * already the last one waiting, so that a key held down does not queue it again and again.
     */
    void addWord2(String text) {
        Vector words = player.nGoodsWord;
        // nGoodsWord holds (text, int[]) pairs, so size - 2 is the last text waiting.
        if (words.size() > 1 && text.equals(words.elementAt(words.size() - 2).toString())) {
            return;
        }
        player.addWord(text);
    }

    /**
     * Whole days from from to to (epoch ms), dayMs being one day (Pk passes 86400000). bCalendar
     * counts the day boundaries crossed instead of whole elapsed days; bLocal puts the boundaries
     * at local midnight instead of UTC midnight. Negative when to is earlier.
     */
    static int getDaysBetween(long from, long to, boolean bCalendar, long dayMs, boolean bLocal) {
        if (!bCalendar) {
            // Worked: 36 hours apart give 1.
            return (int) ((to - from) / dayMs);
        }
        // The offset is taken at each instant, so a daylight-saving change between the two shifts
        // only its own side.
        long zoneFrom = bLocal ? TimeZone.getDefault().getOffset(from) : 0;
        long zoneTo = bLocal ? TimeZone.getDefault().getOffset(to) : 0;
        // Worked: 23:00 to 01:00 the next day counts 1 here, against 0 whole days elapsed.
        return (int) ((to + zoneTo) / dayMs - (from + zoneFrom) / dayMs);
    }

    /**
     * Puts a session back to a new game's start: tasks (rows and their table columns), titles,
     * counters, QTE and effect state, queued triggers, messages and things lying on the ground.
     * RMSMg.loadGame calls it before reading a save, which then overwrites what it stores; the
     * settings (slot summaries, auto-drink, warehouse rows, PVP days) stay.
     */
    void Fin_AllRest() {
        // The table is loaded once. RMSMg.loadGame may call this before newGame ever did.
        if (disp.nTaskData.size() == 0) {
            disp.resLoadData(7, disp.nTaskData);
        }
        // taskGood counts on tasks 11..15, so there are at least 16 rows.
        nGameTask = new byte[Math.max(16, (disp.nTaskData.size() - 2) / 2)][5];
        for (int i = 0; i < nGameTask.length; i++) {
            nGameTask[i][1] = (byte) disp.vecGetSetData(disp.nTaskData, i, Const.vg_taskData_type,
                    0, null, false);
            nGameTask[i][2] = (byte) disp.vecGetSetData(disp.nTaskData, i, Const.vg_taskData_needID,
                    0, null, false);
            nGameTask[i][3] = (byte) disp.vecGetSetData(disp.nTaskData, i, Const.vg_taskData_num,
                    0, null, false);
        }
        nTaskCount = 0;
        nTaskType = -1;
        nTitle = new byte[Const.nTitleName.length];
        TitlePoint = 0;
        showTitle = false;
        showTitleIndex = 0;
        killEnemy = 0;
        useRedItemTime = 0;
        useBlueItemTime = 0;
        CombineLevel = 1;
        combineOk = false;
        ClockTime = 0;
        drawClock = false;
        StageClearTime = 0;
        SkillIndex = 0;
        SkillNum = null;
        SkillShowIndex = new byte[3];
        SkillButtonTime = 0;
        lastButton = 0;
        QTEButton = 0;
        disp.QTEButton1 = false;
        disp.QTEButton2 = false;
        disp.QTEButton3 = false;
        nCritical = false;
        nDrawHurtUI = false;
        nDrawGetGoods = false;
        autoSaveOk = false;
        autoSaveFail = false;
        autoSaveShow = false;
        bActivity = false;
        inActivity = false;
        gameOver = false;
        isWin = false;
        target = null;
        triggerVector.removeAllElements();
        nother.removeAllElements();
        nWord.removeAllElements();
        // Drops of the last session do not appear in the next one.
        gamesData.downGoods.removeAllElements();
    }
}
