package com.yc;

/**
 * Two roles share this class.
 * <p>
 * The game's shared actions, one instance at {@code game.gameshare}: the AI of monsters
 * (aiMove, attacking, MoveException) and the move of the player to another map (Transport). The
 * trigger runner is here too: {@code game.gameshare.trigger(record)}.
 * <p>
 * A queued map trigger, one instance per record on {@code game.triggerVector}: the script of the
 * trigger, its type, the NPC status it was queued with, the object it belongs to and the position
 * reached in the script (startTriggerId).
 * <p>
 * Trigger t of a map is {@code nItemInfo[t] = {trigType, needStatus, op, args..., op, args...}}
 * with its texts in {@code strItemInfo[t]}. trigType is 2 destroyed, 4 touched by the player, 7
 * talked to. It fires when trigType matches, needStatus is 0 or equals the NPC status of t, and
 * that status is not 0. The steps start at index 2:
 * <pre>
 *  1 SAY s              Dialog alert of strItemInfo[t][s]
 *  2 TRANSPORT m x y d  Transport(m, x, y, d)
 *  3 STATUS id v        NPC status id of the trigger's map = v
 *  4 GIVE colour id n   player.addObj(id, colour, n): 0 equipment row, 4 money (id = amount),
 *                       5 item, 6 potion, 7 pet egg, 8 soul
 *  5 TASK id            accepts task id (state 0 becomes 1) and opens its single view (status 10)
 *  6 OPEN v p           opens screen status v; for the shop (13) p is the shopping type
 *  7 MARK id frame      task marker on the player (id 1) or the NPCs of trigger id; frame 5 clears
 *  8 ASK s              Dialog question strItemInfo[t][s]; "no" ends the script
 *  9 VILLAGE m          player.setVillage(m)
 * 10 FLAG f             f 0 opens "return to town", f 1 opens PVP
 * 11 WAIT n             the script pauses n frames and goes on under status 19
 * </pre>
 * TASK and OPEN change the screen status, so scripts put them last. An unknown op or a step whose
 * arguments run past the end ends the script.
 */
public class GameShare {

    /**
     * Number of arguments of each step op (index = op).
     */
    static final byte[] nStepArgs = {0, 1, 4, 2, 3, 1, 2, 2, 1, 1, 1, 1};

    protected Games game;

    /**
     * Position in the script where the next step starts. It equals the script length when the
     * script has finished.
     */
    protected int startTriggerId;
    /**
     * Trigger type and the NPC status of the trigger when the record was made.
     */
    protected int nTri;
    protected int npcStatus;
    /**
     * The object the trigger belongs to.
     */
    protected XObj obj;
    /**
     * True when the record was queued without the isTrigger test (a destroyed object), so trigger
     * makes that test before the first step.
     */
    protected boolean bCheck;
    /**
     * The script and its texts, kept from the map the trigger belongs to, because a TRANSPORT step
     * replaces the map's tables.
     */
    protected int[] nInfo;
    protected String[] strInfo;
    /**
     * Map index the trigger belongs to; STATUS steps write into this map's NPC status.
     */
    protected int nMap;
    /**
     * Frames left of a WAIT step.
     */
    protected int nWait;

    /**
     * The shared instance held at game.gameshare.
     */
    public GameShare(Games g) {
        game = g;
    }

    /**
     * A trigger record whose trigger the caller already tested (touch and talk) or fires anyway.
     */
    public GameShare(int id, int nTri, int npcStatus, XObj obj) {
        this(id, nTri, npcStatus, obj, false);
    }

    /**
     * A trigger record. With bCheck true (XObj.destory) the trigger conditions are tested when the
     * record runs.
     */
    public GameShare(int id, int nTri, int npcStatus, XObj obj, boolean bCheck) {
        // Taken from XObj.game, not passed in.
        game = XObj.game;
        this.nTri = nTri;
        this.npcStatus = npcStatus;
        this.obj = obj;
        this.bCheck = bCheck;
        // Trigger 0, and ids outside the table, leave nInfo null; trigger then finishes the record
        // at once.
        if (id > 0 && game.nItemInfo != null && id < game.nItemInfo.length) {
            nInfo = game.nItemInfo[id];
            if (game.strItemInfo != null && id < game.strItemInfo.length) {
                strInfo = game.strItemInfo[id];
            }
        }
        // Taken when the record is made, before any TRANSPORT of its own script, so later STATUS
        // steps still write to this map.
        nMap = game.getSetStatus(2, 0, false);
        // Index 0 is trigType and 1 is needStatus; steps start after them.
        startTriggerId = 2;
    }

    /**
     * One planning step of a monster (classes 2..44). ended is the action that just ended: 0 an
     * idle loop, 1 walking (every second frame, when the target is missing or reached, or when an
     * object blocks the step), 3 an attack, 4 a freeze, 7 a wary loop, 8 a hurt. While walking,
     * bit 0 of nsts means the target is missing or reached and bit 1 that an object blocked the
     * step. NPCs (45..49) stand where they are; portals and markers (50) do nothing.
     * <p>
     * The player is hunted while he is within nByteData[74] cells (view), after a hit, or for good
     * once a passive monster (nByteData[39] 1) was hit (39 then is 2). A hunter that has an attack
     * row in reach attacks (see attacking), else walks to the player's cell (nByteData[27]/[28],
     * nByteData[40] 1) and steps round a blocker through npcPath. Others wander around their spawn
     * cell or rest in idle for nByteData[4] ticks. A PVP foe waits while player.PVPStartTime runs.
     */
    void aiMove(XObj o, int ended, int nsts, int nClass) {
        if (nClass == 50) {
            return;
        }
        if (nClass >= 45) {
            if (o.nByteData[10] != XObj.NPC_IDLE) {
                // % 4 folds the facing to one of the four directions.
                o.setAction(o.nByteData[9] % 4, o.nByteData[11], XObj.NPC_IDLE, false);
            }
            return;
        }
        if (o.isDead(false)) {
            return;
        }
        XPlayer p = game.player;
        // Stunned, frozen, or a PVP foe before the fight starts: stay in idle.
        if (o.nEspecial[9] > 0 || o.nEspecial[11] > 0
                || p != null && p.isPVPStatus && p.PVPStartTime > 0) {
            rest(o, 0);
            return;
        }
        if (ended == XObj.NPC_ATTACK) {
            // Rests facing the player for the time the attack row gave.
            o.setAction(o.nByteData[9], o.nByteData[11], XObj.NPC_WARILY, false);
            return;
        }
        // An idle or wary loop that ends with rest time still left changes nothing.
        if ((ended == XObj.NPC_IDLE || ended == XObj.NPC_WARILY) && o.nByteData[4] > 0) {
            return;
        }
        byte[] nDir = new byte[5];
        // Distance counts cells along x plus along y: a monster at (5, 5) and the player at (7, 4)
        // are 3 apart, so he is hunted with a view of 3 or more. A passive monster (39 is 1) never
        // hunts.
        boolean hunt = p != null && !p.isDead(false) && o.nByteData[39] != 1
                && (ended == XObj.NPC_HURT || o.nByteData[39] == 2
                || Math.abs(o.nByteData[0] - p.nByteData[0])
                + Math.abs(o.nByteData[1] - p.nByteData[1]) <= o.nByteData[74]);
        if (hunt) {
            o.getAutoDir(nDir, p.nShortData[0], p.nShortData[1]);
            // 1 when the player is at or right of the monster.
            int turn = p.nShortData[0] >= o.nShortData[0] ? 1 : 0;
            int row = chooseAttack(o, p);
            if (row != -2) {
                // In reach: face the player and attack, or wait a moment when no row's chance
                // came up.
                o.npcPath.removeAllElements();
                o.nByteData[27] = -1;
                o.nByteData[28] = -1;
                o.nByteData[40] = 0;
                o.nByteData[9] = nDir[0];
                o.nRightTurn = turn;
                o.nByteData[11] = (byte) turn;
                if (row >= 0) {
                    attacking(o, (byte) row);
                } else {
                    // 10 ticks before the rows are rolled again.
                    o.nByteData[4] = 10;
                    o.setAction(nDir[0], turn, XObj.NPC_WARILY, false);
                }
                return;
            }
            // Blocked with no detour queued: rest 15 ticks when neither side cell is free.
            if ((nsts & 2) != 0 && o.npcPath.size() == 0 && !addDetour(o, nDir)) {
                rest(o, 15);
                return;
            }
            // The target follows the player's current cell at each planning step.
            o.nByteData[27] = p.nByteData[0];
            o.nByteData[28] = p.nByteData[1];
            o.nByteData[40] = 1;
            // A walk already running is not restarted.
            if (o.nByteData[10] != XObj.NPC_MOVE) {
                o.setAction(nDir[0], turn, XObj.NPC_MOVE, false);
            }
            return;
        }
        if (ended == XObj.NPC_MOVE) {
            // Lost sight of the player, reached the wander cell or blocked: rest.
            if (o.nByteData[40] == 1 || (nsts & 3) != 0) {
                rest(o, 20 + game.getRand(40));
            }
            return;
        }
        // Half the time it wanders, else it rests.
        if (game.getRand(2) == 0) {
            // Within 2 cells of the spawn cell, clamped at 0: spawn x 1 with an offset of -2 gives
            // 0.
            int cx = Math.max(0, o.nByteData[2] + game.getRand(5) - 2);
            int cy = Math.max(0, o.nByteData[3] + game.getRand(5) - 2);
            short[] pos = new short[2];
            game.gridToPos(cx, cy, pos);
            o.npcPath.removeAllElements();
            o.nByteData[27] = (byte) cx;
            o.nByteData[28] = (byte) cy;
            o.nByteData[40] = 0;
            o.getAutoDir(nDir, pos[0], pos[1]);
            o.setAction(nDir[0], o.nByteData[11], XObj.NPC_MOVE, false);
        } else {
            rest(o, 20 + game.getRand(40));
        }
    }

    /**
     * Drops the move target and stays in idle for ticks ticks (nByteData[4]).
     */
    void rest(XObj o, int ticks) {
        o.npcPath.removeAllElements();
        o.nByteData[27] = -1;
        o.nByteData[28] = -1;
        o.nByteData[40] = 0;
        // nByteData holds bytes; the cap keeps longer rests from wrapping negative.
        o.nByteData[4] = (byte) Math.min(ticks, 127);
        if (o.nByteData[10] != XObj.NPC_IDLE) {
            o.setAction(o.nByteData[9] % 4, o.nByteData[11], XObj.NPC_IDLE, false);
        }
    }

    /**
     * Puts the free neighbour cell on the side (nDir[1], else nDir[2]) on npcPath. False when both
     * are blocked.
     */
    boolean addDetour(XObj o, byte[] nDir) {
        short[] pos = new short[2];
        for (int k = 1; k <= 2; k++) {
            // Direction 1 is x + 1, 3 is x - 1, 0 is y + 1, 2 is y - 1.
            int cx = o.nByteData[0] + (nDir[k] == 1 ? 1 : nDir[k] == 3 ? -1 : 0);
            int cy = o.nByteData[1] + (nDir[k] == 0 ? 1 : nDir[k] == 2 ? -1 : 0);
            game.gridToPos(cx, cy, pos);
            // passAble answers null for a free cell. Width and height come from bits 16..23 and
            // 24..31 of nObjSpeed.
            if (game.passAble(pos[0], pos[1], o.nObjSpeed >> 16 & 0xff, o.nObjSpeed >> 24 & 0xff,
                    o, true, null, 3) == null) {
                o.npcPath.addElement(new short[]{(short) cx, (short) cy});
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the attack row to use against p. Rows with a chance (column 3) above 0 whose reach
     * (column 1, in 24-pixel steps, XObj.isOnRange mode 5) covers p are tried by priority (column
     * 4, highest first), each with its chance. Special actions wait for SkillCDTime. Returns the
     * row, -1 when rows are in reach but no chance came up, -2 when none is in reach.
     */
    int chooseAttack(XObj o, XObj p) {
        if (o.nAttack == null) {
            return -2;
        }
        int[] list = new int[o.nAttack.length];
        int count = 0;
        for (int i = 0; i < o.nAttack.length; i++) {
            byte[] row = o.nAttack[i];
            int action = getAttackAction(row[0]);
            // Special actions, neither the plain attack nor the generic one, are skipped while
            // SkillCDTime runs.
            if (row[3] <= 0 || !o.isOnRange(p, 5, row[1])
                    || action != XObj.NPC_ATTACK && action != XObj.NPC_TONGYONG
                    && o.SkillCDTime > 0) {
                continue;
            }
            // Insertion sort, highest priority first; equal priorities keep row order. Priorities
            // 3, 5, 5 give rows 1, 2, 0.
            int j = count++;
            while (j > 0 && o.nAttack[list[j - 1]][4] < row[4]) {
                list[j] = list[j - 1];
                j--;
            }
            list[j] = i;
        }
        if (count == 0) {
            return -2;
        }
        for (int k = 0; k < count; k++) {
            // Each row rolls in turn, so a later row gets its roll only when every higher one
            // missed.
            if (game.getRand(100) < o.nAttack[list[k]][3]) {
                return list[k];
            }
        }
        return -1;
    }

    /**
     * The action of attack kind (column 0): 0 the plain attack, 1 the generic action
     * (NPC_TONGYONG, animation nByteData[61]), any other value that action itself (NPC_HUIXUE,
     * NPC_ZHAOHUAN, NPC_XIXUE, NPC_DIANSHI1/3, NPC_SANQIU, NPC_HEZHIGUANG, NPC_SHUNYI).
     */
    int getAttackAction(byte kind) {
        // Other kinds must equal XObj's action constants, since they are used as the action
        // itself.
        return kind == 0 ? XObj.NPC_ATTACK : kind == 1 ? XObj.NPC_TONGYONG : kind;
    }

    /**
     * Starts attack row idx of o in its current direction: loads the row into the bytes the
     * attack actions read and sets the action. Columns 6..11 go to bytes 61..66 (animation,
     * animation mode, damage x10, sure hit, invulnerable, effect), column 2 (charge step) to 67,
     * columns 12..17 to 68..73 (magic on, magic class, aim, through walls, ends on hit, flight
     * step), columns 18..20 to 76..78 (spawn frames, follow-up row) and column 5 to the rest time
     * nByteData[4]. A missing row returns to idle.
     */
    void attacking(XObj o, byte idx) {
        if (o.nAttack == null || idx < 0 || idx >= o.nAttack.length) {
            o.setAction(o.nByteData[9], o.nByteData[11], XObj.NPC_IDLE, false);
            return;
        }
        byte[] row = o.nAttack[idx];
        // Columns up to 20 are read, so every row needs at least 21.
        System.arraycopy(row, 6, o.nByteData, 61, 6);
        o.nByteData[67] = row[2];
        System.arraycopy(row, 12, o.nByteData, 68, 6);
        System.arraycopy(row, 18, o.nByteData, 76, 3);
        o.nByteData[4] = row[5];
        // nRightTurn, set by aiMove just before, gives the facing.
        o.setAction(o.nByteData[9], o.nRightTurn, getAttackAction(row[0]), false);
    }

    /**
     * Called before each walking step: when a wall is in the way (passAble answers the walker
     * itself), the step turns to the side direction toward the waypoint or target that is free,
     * so walkers slide along walls. Characters in the way are left to the caller.
     */
    void MoveException(XObj o) {
        int w = o.nObjSpeed >> 16 & 0xff, h = o.nObjSpeed >> 24 & 0xff;
        short[] np = game.getNewPos(o.nShortData[0], o.nShortData[1], o.nByteData[22],
                o.nByteData[9]);
        // Only a wall (passAble answering the walker itself) is handled; a free step or a
        // character in the way returns.
        if (game.passAble(np[0], np[1], w, h, o, true, null, 3) != o) {
            return;
        }
        short[] target = new short[2];
        // The next waypoint, else the move target cell.
        if (o.npcPath.size() > 0) {
            short[] cell = (short[]) o.npcPath.firstElement();
            game.gridToPos(cell[0], cell[1], target);
        } else {
            game.gridToPos(o.nByteData[27], o.nByteData[28], target);
        }
        byte[] nDir = new byte[5];
        o.getAutoDir(nDir, target[0], target[1]);
        // When neither side is free the direction stays as it was.
        for (int k = 1; k <= 2; k++) {
            np = game.getNewPos(o.nShortData[0], o.nShortData[1], o.nByteData[22], nDir[k]);
            if (game.passAble(np[0], np[1], w, h, o, true, null, 3) == null) {
                o.nByteData[9] = nDir[k];
                return;
            }
        }
    }

    /**
     * Moves the player to cell (gx, gy) of map, facing dir. An open screen (the Goods screen of
     * the teleport potion, the PVP screen) is closed first, and the map is loaded before this
     * returns, so the caller can add objects to the new map.
     */
    void Transport(int map, int gx, int gy, int dir) {
        if (game.ui != null) {
            // Closed before the load, so no screen stays open over the new map.
            game.ui.ExitGameUI();
        }
        game.loadMap(map, gx, gy, dir, false);
    }

    /**
     * True when the trigger script info fires for trigger type nTri at NPC status status.
     */
    boolean isTrigger(int[] info, int nTri, int status) {
        // NPC status 0 never fires, even with needStatus 0.
        return info != null && info.length >= 2 && info[0] == nTri
                && (info[1] == 0 || info[1] == status) && status != 0;
    }

    /**
     * Runs the steps of record d from d.startTriggerId until the script ends or a WAIT step pauses
     * it. Returns true when the script has finished; d.startTriggerId then equals its length.
     */
    boolean trigger(GameShare d) {
        int[] info = d.nInfo;
        if (info == null) {
            // With no script the record is finished; 0 is the length of its empty script.
            d.startTriggerId = 0;
            return true;
        }
        // One frame per call. After WAIT 3, the next step runs on the fourth call after the one
        // that ran the WAIT.
        if (d.nWait > 0) {
            d.nWait--;
            return false;
        }
        // Only before the first step, so a record resumed after a WAIT is not tested again.
        if (d.startTriggerId == 2 && d.bCheck && !isTrigger(info, d.nTri, d.npcStatus)) {
            d.startTriggerId = info.length;
            return true;
        }
        while (d.startTriggerId < info.length) {
            int pos = d.startTriggerId;
            int op = info[pos];
            // The step's last argument must lie inside the script. With length 6, a TRANSPORT at 2
            // needs index 6, so it ends the script.
            if (op < 1 || op >= nStepArgs.length || pos + nStepArgs[op] >= info.length) {
                break;
            }
            // Advanced before the step runs, so a WAIT resumes after it and ASK can move the
            // position to the end.
            d.startTriggerId = pos + 1 + nStepArgs[op];
            switch (op) {
                case 1:
                    // Blocks until the player answers.
                    Dialog.getInstance(game).alert(d.getText(info[pos + 1]), null, 2);
                    break;
                case 2:
                    Transport(info[pos + 1], info[pos + 2], info[pos + 3], info[pos + 4]);
                    break;
                case 3:
                    // The record's map, not the one now loaded.
                    game.getSetNPCStatus(d.nMap, (byte) info[pos + 1], info[pos + 2], true);
                    break;
                case 4:
                    // The script gives colour before id; addObj takes id first.
                    game.player.addObj(info[pos + 2], info[pos + 1], info[pos + 3], true);
                    break;
                case 5: {
                    int task = info[pos + 1];
                    // Only a task not yet accepted moves to 1; a later state is kept.
                    if (game.nGameTask[task][0] == 0) {
                        game.nGameTask[task][0] = 1;
                    }
                    game.nTaskType = (byte) task;
                    openScreen(10);
                    break;
                }
                case 6:
                    if (info[pos + 1] == 13) {
                        game.shoppingType = (byte) info[pos + 2];
                    }
                    openScreen(info[pos + 1]);
                    break;
                case 7:
                    game.gamesData.EventTask(d.obj, 0, info[pos + 1], info[pos + 2], 0);
                    break;
                case 8:
                    if (!Dialog.getInstance(game).ask(d.getText(info[pos + 1]), 0)) {
                        // "No" moves past the end, which ends the loop.
                        d.startTriggerId = info.length;
                    }
                    break;
                case 9:
                    game.player.setVillage(info[pos + 1]);
                    break;
                case 10:
                    if (info[pos + 1] == 0) {
                        game.disp.ReturnHomeOpen = true;
                    } else if (info[pos + 1] == 1) {
                        game.disp.PKOpen = true;
                    }
                    break;
                case 11:
                    d.nWait = info[pos + 1];
                    // WAIT 0 or less does not pause.
                    if (d.nWait > 0) {
                        return false;
                    }
                    break;
            }
        }
        // Also reached on an unknown op or a step that runs past the end, so such a record counts
        // as finished.
        d.startTriggerId = info.length;
        return true;
    }

    /**
     * Text s of this record's trigger, "" when there is none.
     */
    String getText(int s) {
        return strInfo != null && s >= 0 && s < strInfo.length && strInfo[s] != null
                ? strInfo[s] : "";
    }

    /**
     * Opens screen status ns the way the menu does: the screen returns to plain play when it
     * closes.
     */
    void openScreen(int ns) {
        game.getSetStatus(0, ns, true);
        game.nother.removeAllElements();
        game.disp.nSaveStatus = 4;
        game.player.GetsetGameTimer(true);
        GameUI.nUILayer = 1;
    }
}
