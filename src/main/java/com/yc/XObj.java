/*
 * Game object used for the player, enemies, pets and map props. It keeps stats in packed arrays,
 * steps animation frames, walks along paths, resolves hits and damage, draws the object with its
 * overlays, and saves and loads its state. The usual order is: the constructor, then init to size
 * the arrays, then setData to place the object and load its animation, then setLevel or setPVPdata
 * to fill its stats from the character tables. Each tick run advances the frame of the animation
 * in nByteData[7] and then branches on the action code in nByteData[10]; most branches drop back
 * to NPC_IDLE through setAction once the animation ends. Hits go through RunAttack, which scans
 * game.drawObjs, tests rectangles, writes the damage into the target's nIntData[2] and subtracts
 * it from the target's nIntData[0]. The static game reference and the static death flag are shared
 * by every instance.
 */
package com.yc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

/**
 * Objects built with init(true) get the long layout (79 bytes in nByteData, plus skills, hurt
 * numbers and nEspecial). Objects built with init(false) get a 14-byte layout. Many methods test
 * nByteData.length > 14 to tell the two apart, and the long-only fields are null for short
 * objects.
 */
public class XObj {

    /**
     * Static, so every instance sees the same game; each constructor call overwrites it with its
     * own argument.
     */
    protected static Games game;
    /**
     * One flag for all objects. Any object whose hit points reach zero sets it to true, and run
     * clears it when a death animation finishes, so it only says that some object is dying.
     */
    public static boolean death = false;
    /**
     * Each row is 21 bytes. setLevel builds rows from table text, setPVPdata builds them from
     * fixed strings, and saveGame writes each row preceded by its length byte.
     */
    protected byte[][] nAttack;//与技能无关的攻击
    /**
     * 45 rows of 6 bytes indexed by skill id. Column 1 is the level that talent lookups and skill
     * damage formulas read, and column 3 is the magic id that NPC_MAGIC passes to Fin_CreatMagic.
     */
    protected byte[][] nSkill;//与技能相关的攻击
    protected byte[] nAutoMove;
    /**
     * Attack boxes stored as groups of four offsets (left, top, right, bottom) relative to the
     * position in nShortData[0..1]. fillKeyFrameData zeroes this array and may replace it with a
     * new one sized to the box count.
     */
    protected short[] nAttRect;
    protected GameShare gameshare;
    protected GamesData gamedata;
    /**
     * Frame list of an attached effect. While it is set, run lets the frame counter run up to the
     * longer of this list and the body animation, and drawMagic draws it at head height.
     */
    protected short[] nMagicPos;
    /**
     * -1 when the object has no animation; otherwise the idObj passed to setData.
     */
    protected int nDrawData;
    /**
     * True when setData ran on the long layout. saveGame writes it first so that loadGame can call
     * init with the same layout before reading the byte block.
     */
    protected boolean nObjData;
    protected boolean stop;
    /**
     * Packed value. The low 4 bits are the base frame delay, bits 4 to 9 are the class that
     * isDead, getObjClass, run and RunAttack test, and bits 16 to 23 and 24 to 31 are passed to
     * passAble when moving.
     */
    protected int nObjSpeed;
    /**
     * Visibility result of the last isOnScreen call. A change requests redraw bit 2 in
     * game.bUpdate.
     */
    protected boolean bScreen;
    protected int nRightTurn = 0;// 右转标志
    protected int nTempRightTurn = 0;// 临时右转标志
    /**
     * Name shown above the small health bar. RunAttack sets it from character table column 0 when
     * an object with nByteData[25] == 2 is hit.
     */
    protected String drawName = "";
    /**
     * Entries are int[3] holding {damage, remaining frames, style}. run counts the frames down and
     * drops entries at zero, and drawHit chooses the digit set from the style.
     */
    protected Vector nHurtNum;
    /**
     * Only created for the long layout; reset empties it.
     */
    protected Vector nAttackMode;
    /**
     * Base animation index for the fly actions. The facing value is added to it, so the default 20
     * gives 20 or 21.
     */
    byte FlyIndex = 20;
    /**
     * Tick counter that run wraps at 126. A frame advances on ticks where change is a multiple of
     * the frame delay.
     */
    protected byte change;
    /**
     * Random 0 to 3, chosen on a non-critical hit. drawHit uses it to pick which frame list of the
     * hit effect to draw.
     */
    byte hitNd = 0;
    protected boolean center;
    /**
     * Cells written by getPos; types 1 and 2 fill rows 0 to 2. NPC_ZHAOHUAN spawns at row 0.
     */
    byte[][] pos = new byte[5][2];
    short[][] pos2 = new short[3][2];
    protected short TempX;
    protected short TempY;
    /**
     * One frame list per animation index, where nByteData[7] selects the list and nByteData[6] the
     * frame. null marks an object with no animation: such objects cannot be drawn, setAction keeps
     * them hidden, and hitObj gives them a box the size of a map tile.
     */
    protected short[][] nDrawPos;
    /**
     * Width and height of frame 0 of animation 0, measured in setData. They place health bars,
     * names, numbers and overlays above the object.
     */
    protected short nObjW;
    protected short nObjH;

    /**
     * Index 0 and 1 are the pixel position, 2 is a countdown to reset, 4 is a pool refilled from
     * 6, 14 is the experience given on death, and 25 is the level. Indices 15 to 22 hold equipment
     * ids for objects with nByteData[13] == 1.
     */
    protected short[] nShortData;
    /**
     * Index 0 is current hit points, index 1 the maximum, and index 2 the damage of the latest
     * hit, which RunAttack computes before subtracting it.
     */
    protected int[] nIntData;
    /**
     * Main state block. 0 and 1 are the grid cell, 6 the frame, 7 the animation index (-1 means
     * hidden), 8 the trigger id, 9 the direction, 10 the action code, 11 the state, 12 the combo
     * step and 13 the side. 22 and 75 are the move step and frame delay, and 32 and 31 keep their
     * base values.
     */
    protected byte[] nByteData;
    /**
     * Fourteen bonus values and timers. Entries 0 to 7 receive equipment and set bonuses. Entries
     * 8 to 13 count down every second tick in run; entry 9 or 11 being positive blocks input, and
     * entry 13 drains 2% of maximum hit points every 60 ticks.
     */
    protected short[] nEspecial;

    /**
     * While isJueXing is set, run counts this down every second tick. When it reaches zero it
     * charges the cost again from the pool in nShortData[4] and restarts at 50, or ends the state
     * when the pool is too low.
     */
    protected int nJueXingInterval = 50;
    /**
     * Total remaining duration in second ticks; the state ends when it reaches zero.
     */
    protected int nJueXingTime = 0;
    protected int nJueXingMulti = 1;
    /**
     * While true, RunAttack adds 20% to outgoing damage and drawJueXing draws its aura around the
     * player.
     */
    protected boolean isJueXing = false;

    /**
     * Row of the character table this object was built from. RunAttack reads that row's column 0
     * as the display name.
     */
    protected short enemyID;
    protected String enemyName;
    protected byte luanWuNumber = 0;
    protected byte attackType = 0;
    /**
     * Holds one of the HITBACK, HITAWAY or FUKONG codes for this object. run's NPC_HURT branch
     * turns it into a pushback distance, and setAction picks the hurt animation from it.
     */
    protected byte hitBack = 0;
    /**
     * Pushback direction: 1 moves right and 3 moves left. RunAttack sets it from which side of the
     * attacker the target stands on.
     */
    protected byte hitBackDir = 0;
    /**
     * Set while a HITAWAY hurt is playing. RunAttack then skips starting a new stagger, and the
     * hurt branch clears it when the animation ends.
     */
    protected boolean hitwudi = false;
    /**
     * Set while a FUKONG hurt is playing; it has the same stagger-skipping effect as hitwudi.
     */
    protected boolean hitFukong = false;

    /**
     * Set when an action reaches its last frame and is handled. Inside an activity, run also sets
     * it to hold the last frame instead of wrapping.
     */
    protected boolean nKeepAction;
    /**
     * Queue of short[2] grid waypoints. NPC_MOVE walks to the first one, removes it once it is
     * within one step, and goes idle when the queue is empty.
     */
    protected Vector npcPath;
    /**
     * Body box offsets, each a signed byte, filled by fillKeyFrameData mode 2 and used by hitObj.
     */
    protected byte[] nDefRect;
    /**
     * Multiplier on the frame delay, read from key frame data in fillKeyFrameData mode 0.
     * setAction resets it to 1.
     */
    protected byte nFreq;
    /**
     * Critical value read from table column 27, or from PVPdata[6]. Difficulty scaling caps it at
     * 100.
     */
    protected byte Critical;
    protected boolean LongYaHit = false;
    /**
     * Set by setAction for SelectPlayer 2 from the combo step. Value 3 makes run cast magic 11 on
     * frame 2 of that attack.
     */
    protected byte AttackNum = 0;
    protected byte savebiaoQingId = 0;
    /**
     * 1-based index into the emote frame lists; 0 means no emote. drawBiaoQing clears it once the
     * list has played.
     */
    protected byte biaoQingId = 0;
    /**
     * Frame of the emote, advanced once per drawBiaoQing call rather than per tick.
     */
    protected byte biaoQingTime = 0;
    /**
     * Only the player's copy is read here: RunAttack lets class values other than 1 hit only while
     * game.player.unHitTime is 0 or less.
     */
    protected short unHitTime = 0;
    /**
     * Cooldowns decremented every second tick and floored at 0. Skill ends set them to 200, 300 or
     * 400.
     */
    protected short SkillCDTime = 0;
    protected short SkillCDTime2 = 0;
    protected short SkillCDTime3 = 0;
    /**
     * Counts casts during the NPC_DIANSHI2 and NPC_DIANSHI4 loops; the loop stops after six.
     */
    protected short DianshiNum = 0;
    /**
     * Countdown, set on hit, that keeps the small health bar and name visible. When it ends, an
     * object with nByteData[25] == 3 turns off the player's drawBossLife.
     */
    protected short beHurtTime = 0;
    protected boolean drawBossLife = false;
    /**
     * While true, run does not advance the frame. HitDelayTime counts down first, so HitDelayTime
     * = 1 skips exactly one frame step before the flag clears.
     */
    protected boolean HitDelay = false;
    protected int HitDelayTime = 0;
    /**
     * Timers that saveGame and loadGame persist for the long layout.
     */
    protected short addAttackTime = 0;
    protected short addCriTime = 0;
    protected short addPoJiaTime1 = 0;
    protected short addPoJiaTime2 = 0;
    protected short useRedTime = 0;
    protected short useBlueTime = 0;
    protected boolean[] MagicHit;

    /**
     * Chooses the fly animation (FlyIndex plus facing) while walking a path. When the path ends,
     * run clears it and switches to NPC_FLYIDLE.
     */
    protected boolean isfly = false;

    /**
     * Takes gameshare and gamesData from the game. nByteData stays null, so init must run before
     * setData, setAction or any stat method.
     */
    public XObj(Games cvs) {
        game = cvs;
        gameshare = cvs.gameshare;
        gamedata = cvs.gamesData;
        npcPath = new Vector();
        nAttRect = new short[4];
        nDefRect = new byte[4];
        nFreq = 1;
        MagicHit = new boolean[100];
    }

    /**
     * Sizes the arrays for the chosen layout. The long layout gets 3 ints, 26 shorts, 79 bytes, 45
     * skill rows, the vectors and 14 nEspecial entries; the short layout gets 3 shorts and 14
     * bytes, and nIntData is not created for it.
     */
    void init(boolean bStrong) {
        if (bStrong) {
            nIntData = new int[3];
            nSkill = new byte[45][6];
            nShortData = new short[26];
            nByteData = new byte[79];
            nAttackMode = new Vector();
            nHurtNum = new Vector();
            nEspecial = new short[14];
        } else {
            nShortData = new short[3];
            nByteData = new byte[14];
        }
        // -1 hides the object: run, draw and drawHit skip it until setAction or setData sets a
        // real animation index.
        nByteData[7] = -1;
    }

    /**
     * True when the object is hidden (negative animation index) or in the death action. When
     * bClass is set it is also true for class values 45 and above; for example nObjSpeed 720 gives
     * (720 >> 4) & 63 = 45, which counts as dead.
     */
    boolean isDead(boolean bClass) {
        return nByteData[7] < 0
                || nByteData[10] == XObj.NPC_DEATH
                || bClass
                && ((nObjSpeed >> 4) & 63) >= 45;
    }

    /**
     * Tests rect against this object's body box placed at its converted position. Objects without
     * animation use a box of half a map tile plus 2 each way: mapInfo[10] = 32 gives -18 to 18.
     * Animated objects that isDead reports as dead never register a hit.
     */
    boolean hitObj(short[] rect) {
        boolean ret = false;
        int dx = nDefRect[0];
        int dy = nDefRect[1];
        int dxx = nDefRect[2];
        int dyy = nDefRect[3];
        if (nDrawPos == null) {
            dx = -((game.mapInfo[10] >> 1) + 2);
            dy = -((game.mapInfo[11] >> 1) + 2);
            dxx = (game.mapInfo[10] >> 1) + 2;
            dyy = (game.mapInfo[11] >> 1) + 2;
        } else if (isDead(false)) {
            return ret;
        }
        short[] np = game.posToGrid(nShortData[0], nShortData[1], null, false);
        short[] clip = {(short) (np[0] + dx), (short) (np[1] + dy),
                (short) (np[0] + dxx), (short) (np[1] + dyy)};
        ret = MainDisp.isUnionRect(rect, clip);
        return ret;
    }

    /**
     * Sets direction, state and action, then derives facing and the animation index for that
     * action. Direction 1, 4 or 5 faces right; direction 3, 6 or 7 faces left; 0 and 2 keep the
     * current facing unless bSet is given with 0. Most actions also restart the animation at frame
     * 0.
     */
    void setAction(int dr, int st, int na, boolean bSet) {
        nByteData[9] = (byte) dr;
        nByteData[11] = (byte) st;
        nByteData[10] = (byte) na;
        if (dr < 4) {
            if (dr == 1) // 右
            {
                nRightTurn = 1;
            } else if (dr == 3) nRightTurn = 0;
        } else {
            if (dr == 4 || dr == 5)// 右
            {
                nRightTurn = 1;
            }
            if (dr == 6 || dr == 7) {
                nRightTurn = 0;
            }
        }
        if (bSet && dr == 0) {
            nRightTurn = 0;
        }
        // Facing after the direction step, added to the base index in the default case and in
        // skill mode 4.
        int nSavenRightTurn = nRightTurn;// 临时右转标志
        // Long layout only: clears the attacker side that RunAttack records in index 41, and
        // clears LongYaHit.
        if (nByteData.length > 14) {
            nByteData[41] = -1;
            LongYaHit = false;
        }
        // Every new action restarts at the base frame delay; mode 0 of fillKeyFrameData may change
        // it again on later frames.
        nFreq = 1;
        // An object without animation stays hidden, whatever the action.
        if (nDrawPos == null) {
            nByteData[7] = -1;
        } else {
            switch (nByteData[10]) {
                case XObj.NPC_IDLE:
                case XObj.NPC_WARILY:
                    // Idle and wary actions reset the combo step. bSet lets the caller pass the
                    // animation index through st instead of using 0.
                    nByteData[12] = 0;
                    nByteData[6] = 0;
                    if (!bSet) {
                        nByteData[7] = 0;
                    } else {
                        nByteData[7] = (byte) st;
                    }
                    break;
                case XObj.NPC_MOVE:
                    nByteData[6] = 0;
                    nByteData[7] = 1;
                    break;
                case XObj.NPC_COLLECTION:
                    nByteData[6] = 0;
                    // Collection uses index 95 plus facing, so facing right gives 96.
                    nByteData[7] = (byte) (nRightTurn + 95);
                    break;
                case XObj.NPC_ATTACK:
                    nByteData[6] = 0;
                    // Attacks with nByteData[13] == 1 use animation 6 plus the combo step, so step
                    // 2 gives 8. They mark nActSwit on the player and play the class sound for
                    // steps 0 to 2, with the fourth sound for step 3 and above. Other sides always
                    // use animation 6.
                    if (nByteData[13] == 1) {
                        game.player.nActSwit = true;
                        nByteData[7] = (byte) (nByteData[12] + 6);
                        if (game.SelectPlayer == 0) {
                            if (nByteData[12] == 0) {
                                game.disp.playSound(Const.音效_盗贼普攻1);
                            } else if (nByteData[12] == 1) {
                                game.disp.playSound(Const.音效_盗贼普攻2);
                            } else if (nByteData[12] == 2) {
                                game.disp.playSound(Const.音效_盗贼普攻3);
                            } else
                                game.disp.playSound(Const.音效_盗贼普攻4);
                        } else if (game.SelectPlayer == 1) {
                            if (nByteData[12] == 0) {
                                game.disp.playSound(Const.音效_战士普攻1);
                            } else if (nByteData[12] == 1) {
                                game.disp.playSound(Const.音效_战士普攻2);
                            } else if (nByteData[12] == 2) {
                                game.disp.playSound(Const.音效_战士普攻3);
                            } else
                                game.disp.playSound(Const.音效_战士普攻4);
                        } else if (game.SelectPlayer == 2) {
                            if (nByteData[12] == 0) {
                                // For SelectPlayer 2 the combo step is also kept in AttackNum so
                                // that run knows when the step-3 cast is due.
                                AttackNum = 0;
                                game.disp.playSound(Const.音效_法师普攻1);
                            } else if (nByteData[12] == 1) {
                                AttackNum = 1;
                                game.disp.playSound(Const.音效_法师普攻2);
                            } else if (nByteData[12] == 2) {
                                AttackNum = 2;
                                game.disp.playSound(Const.音效_法师普攻3);
                            } else {
                                AttackNum = 3;
                                game.disp.playSound(Const.音效_法师普攻4);
                            }
                        }
                    } else {
                        nByteData[7] = 6;
                    }
                    break;
                case XObj.NPC_DEATH:
                    nByteData[6] = 0;
                    if (nByteData[13] == 1) {
                        nByteData[7] = 5;
                    } else {
                        nByteData[7] = 5;
                    }
                    break;
                case XObj.NPC_MAGIC:
                    nByteData[6] = 0;

                    // Magic uses index 59 plus facing when nByteData[13] == 1, and 20 plus facing
                    // otherwise.
                    if (nByteData[13] == 1)
                        nByteData[7] = (byte) (nRightTurn + 59);
                    else
                        nByteData[7] = (byte) (nRightTurn + 20);

                    break;
                case XObj.NPC_HURT:
                    // 由于现在是受到攻击时需要硬化，必须将帧数改变到0帧，也就是起帧
                    nByteData[6] = 0;
                    // HITAWAY1 and HITAWAY2 are 5 and 6, so this range covers both. They pick
                    // animation 4 and set hitwudi; FUKONG picks 3 and sets hitFukong; every other
                    // code picks 2.
                    if (hitBack >= XObj.HITAWAY1 && hitBack <= XObj.HITAWAY2) {

                        nByteData[7] = 4;
                        hitwudi = true;
                    } else if (hitBack == XObj.FUKONG) {
                        if (nByteData[13] == 1 || game.player.isPVPStatus) {
                            nByteData[7] = 3;
                        } else
                            nByteData[7] = 3;
                        hitFukong = true;
                    } else {
                        nByteData[7] = 2;
                    }
                    break;

                case XObj.NPC_PRAYER:
                    nByteData[6] = 0;
                    nByteData[7] = (byte) (nRightTurn + 12);
                    break;

                case XObj.NPC_FLY:
                    // Fly actions keep the current frame and only switch to the fly list for the
                    // current facing.
                    nByteData[7] = (byte) (FlyIndex + nRightTurn);
                    break;
                case XObj.NPC_FLYIDLE:
                    nByteData[7] = (byte) (FlyIndex + nRightTurn);
                    break;

                case XObj.NPC_TONGYONG:
                    nByteData[6] = 0;
                    // Generic skill: when index 62 is 1 or 4, the animation index is copied from
                    // index 61. Any other mode leaves the previous index in place.
                    if (nByteData[62] == 1)
                        nByteData[7] = nByteData[61];
                    else if (nByteData[62] == 4) nByteData[7] = nByteData[61];
                    break;
                case XObj.PLAYER_DAOZEI_SKILL1:
                    // Player skill actions use bases 10, 13 and 16 plus game.SkillIndex, so the
                    // second skill with SkillIndex 1 shows animation 14. The first thief skill
                    // restarts the frame only when SkillIndex is not 0.
                    if (game.SkillIndex != 0) {
                        nByteData[6] = 0;
                    }
                    nByteData[7] = (byte) (game.SkillIndex + 10);
                    break;
                case XObj.PLAYER_DAOZEI_SKILL2:
                    nByteData[6] = 0;
                    nByteData[7] = (byte) (game.SkillIndex + 13);
                    break;
                case XObj.PLAYER_DAOZEI_SKILL3:
                    nByteData[6] = 0;
                    nByteData[7] = (byte) (game.SkillIndex + 16);
                    break;
                case XObj.PLAYER_ZHANSHI_SKILL1:
                    nByteData[6] = 0;
                    nByteData[7] = (byte) (game.SkillIndex + 10);
                    break;
                case XObj.PLAYER_ZHANSHI_SKILL2:
                    nByteData[6] = 0;
                    nByteData[7] = (byte) (game.SkillIndex + 13);
                    break;
                case XObj.PLAYER_ZHANSHI_SKILL3:
                    nByteData[6] = 0;
                    nByteData[7] = (byte) (game.SkillIndex + 16);
                    break;
                case XObj.PLAYER_FASHI_SKILL1:
                    nByteData[6] = 0;
                    nByteData[7] = (byte) (game.SkillIndex + 10);
                    break;
                case XObj.PLAYER_FASHI_SKILL2:
                    nByteData[6] = 0;
                    nByteData[7] = (byte) (game.SkillIndex + 13);
                    break;
                case XObj.PLAYER_FASHI_SKILL3:
                    nByteData[6] = 0;
                    nByteData[7] = (byte) (game.SkillIndex + 16);
                    break;
                case XObj.NPC_HUIXUE:
                case XObj.NPC_ZHAOHUAN:
                case XObj.NPC_XIXUE:
                case XObj.NPC_DIANSHI1:
                case XObj.NPC_DIANSHI3:
                case XObj.NPC_SANQIU:
                case XObj.NPC_HEZHIGUANG:
                case XObj.NPC_SHUNYI:
                    // 主动放技能
                    nByteData[6] = 0;
                    // Monster skills take their index from nByteData[61]; mode 4 adds the facing,
                    // so 61 = 30 facing right gives 31.
                    if (nByteData[62] == 1)
                        nByteData[7] = nByteData[61];
                    else if (nByteData[62] == 4)
                        nByteData[7] = (byte) (nByteData[61] + nSavenRightTurn);
                    break;
                case XObj.PET_FENGNU:
                case XObj.PET_LEIBAO:
                case XObj.PET_NEIHEBAO:
                case XObj.PET_FENGLINGFEIDAO:
                    // All four pet skills share animation 8.
                    nByteData[6] = 0;
                    nByteData[7] = (byte) (8);
                    break;
                case XObj.NPC_DIANSHI2:
                    nByteData[6] = 0;
                    nByteData[7] = (byte) 38;
                    break;
                case XObj.NPC_DIANSHI4:
                    nByteData[6] = 0;
                    nByteData[7] = (byte) 26;
                    break;
                case XObj.NPC_SHUNYI2:
                    nByteData[6] = 0;
                    nByteData[7] = (byte) 22;
                    break;
                default:
                    // Any other action code resets the combo and frame and uses the facing (0 or
                    // 1) as the animation index.
                    nByteData[12] = 0;
                    nByteData[6] = 0;
                    nByteData[7] = (byte) nSavenRightTurn;
                    break;
            }
        }
    }

    /**
     * With Upgrade false, loads this object's stats from row na of the character table and, for
     * nByteData[13] == 1, rebuilds equipment and set bonuses. With Upgrade true, adds per-level
     * gains from PlayerUpdatePoint to game.player. Objects without animation or with class 50 are
     * skipped.
     */
    void setLevel(int nv, int na, int np, boolean Upgrade) {
        if (nDrawPos == null || ((nObjSpeed >> 4) & 63) == 50) {
            return;
        }
        // Stored before branching. In upgrade mode, a value above 99 is only clamped and no stats
        // are added.
        nShortData[25] = (short) nv;
        // flag: true 升级进行叠加 false 更换等级
        if (!Upgrade) {
            // A level of 0 or less is derived from the player's level plus getRand(5) - 1: level
            // 20 with a roll of 3 gives 22. The result is clamped to 1..99.
            if (nShortData[25] <= 0) {
                nShortData[25] = game.player.nShortData[25];
                nShortData[25] += game.getRand(5) - 1;
                if (nShortData[25] < 1) {
                    nShortData[25] = 1;
                } else if (nShortData[25] > 99) {
                    nShortData[25] = 99;
                }
            }
            enemyID = (short) na;
            // Columns 11 and 12 fill indices 74 and 75, the frame delay, and column 13 fills 22,
            // the move step. Indices 31 and 32 keep the base values so that run can halve them for
            // a time and restore them.
            nByteData[74] = (byte) game.disp.vecGetSetData(
                    game.disp.nCharacterData, na, 11, 0, null, false);
            nByteData[75] = (byte) game.disp.vecGetSetData(
                    game.disp.nCharacterData, na, 12, 0, null, false);
            nByteData[31] = nByteData[75];
            nByteData[22] = (byte) game.disp.vecGetSetData(
                    game.disp.nCharacterData, na, 13, 0, null, false);
            nByteData[32] = nByteData[22];
            nByteData[30] = (0);
            int nValue;
            // nByteData[13] == 1: eight equipment ids come from columns 14 to 21. Negative byte
            // reads are raised by 256, so ids 128 to 255 survive.
            if (nByteData[13] == 1) {
                for (int idx = 0; idx < 8; idx++) {
                    nShortData[idx + 15] = (short) game.disp.vecGetSetData(
                            game.disp.nCharacterData, na, idx + 14, 0, null,
                            false);
                    if (nShortData[idx + 15] < 0)
                        nShortData[idx + 15] += 256;
                }
            } else {
                // Other sides get fixed values at 49, 14, 54 and 19, and shorts from columns 3 and
                // 30. They also get four drop slots built from column triples starting at 14 + 3k.
                nByteData[49] = 5;
                nByteData[14] = 50;
                nShortData[15] = (short) game.disp.vecGetSetData(
                        game.disp.nCharacterData, na, 3, 0, null, false);
                nByteData[54] = 0;
                nByteData[19] = 20;
                nShortData[20] = (short) game.disp.vecGetSetData(
                        game.disp.nCharacterData, na, 30, 0, null, false);
                for (int idx = 0; idx < 4; idx++) {
                    byte biaoID = (byte) game.disp.vecGetSetData(
                            game.disp.nCharacterData, na, idx * 3 + 14, 0,
                            null, false);
                    short itemID = (short) game.disp.vecGetSetData(
                            game.disp.nCharacterData, na, idx * 3 + 15, 0,
                            null, false);
                    if (itemID < 0)
                        itemID += 256;
                    byte pro = (byte) game.disp.vecGetSetData(
                            game.disp.nCharacterData, na, idx * 3 + 16, 0,
                            null, false);
                    // Difficulty raises each slot's value: +2 on difficulty 1 and +5 on difficulty
                    // 2.
                    if (game.disp.SelectStageDifficulty == 1)
                        pro += 2;
                    else if (game.disp.SelectStageDifficulty == 2)
                        pro += 5;
                    nByteData[idx + 50] = biaoID;
                    nByteData[idx + 15] = pro;
                    nShortData[idx + 16] = itemID;
                }
            }
            // Column 1 is split into four decimal digits at indices 23 to 26: 1234 gives 1, 2, 3,
            // 4. The second digit is copied to index 39, which RunAttack changes from 1 to 2 when
            // the object is hit.
            nValue = (short) game.disp.vecGetSetData(game.disp.nCharacterData,
                    na, 1, 0, null, false);
            for (int idx = 0, nValueTemp = 1000; idx < 4; idx++) {
                nByteData[idx + 23] = (byte) (nValue / nValueTemp);
                nValue -= nByteData[idx + 23] * nValueTemp;
                nValueTemp /= 10;
            }
            nByteData[39] = nByteData[24];

            String[] strTxtAttack = {""};
            game.disp.vecGetSetData(game.disp.nCharacterData, na, 28, 0,
                    strTxtAttack, false);

            // Column 28 holds five '%' groups, each a '/' list. Group 0 lists attack ids whose own
            // row in nAttackData splits on '%' into 14 fields. Row i takes field 0 and fields 1 to
            // 13 from that row, takes bytes 1 to 4 from groups 1 to 4 at position i, and sets
            // bytes 18 and 19 to 0 and byte 20 to -1.
            if (!strTxtAttack[0].equals("")) {
                String[] strTemp0, strTemp1, strTemp2, strTemp3, strTemp4, strAttackRow;
                strTxtAttack = MainDisp.splitString(strTxtAttack[0], '%');
                strTemp0 = MainDisp.splitString(strTxtAttack[0], '/');
                strTemp1 = MainDisp.splitString(strTxtAttack[1], '/');
                strTemp2 = MainDisp.splitString(strTxtAttack[2], '/');
                strTemp3 = MainDisp.splitString(strTxtAttack[3], '/');
                strTemp4 = MainDisp.splitString(strTxtAttack[4], '/');
                strAttackRow = new String[1];
                strAttackRow[0] = "";
                nAttack = new byte[strTemp0.length][21];
                for (int i = 0; i < strTemp0.length; i++) {
                    game.disp.vecGetSetData(game.disp.nAttackData, Integer
                            .parseInt(strTemp0[i]), 0, 0, strAttackRow, false);
                    strAttackRow = MainDisp.splitString(strAttackRow[0], '%');

                    nAttack[i][0] = (byte) Integer.parseInt(strAttackRow[0]);
                    nAttack[i][1] = (byte) Integer.parseInt(strTemp1[i]);
                    nAttack[i][2] = (byte) Integer.parseInt(strTemp2[i]);
                    nAttack[i][3] = (byte) Integer.parseInt(strTemp3[i]);
                    nAttack[i][4] = (byte) Integer.parseInt(strTemp4[i]);
                    nAttack[i][5] = (byte) Integer.parseInt(strAttackRow[1]);
                    nAttack[i][6] = (byte) Integer.parseInt(strAttackRow[2]);
                    nAttack[i][7] = (byte) Integer.parseInt(strAttackRow[3]);
                    nAttack[i][8] = (byte) Integer.parseInt(strAttackRow[4]);
                    nAttack[i][9] = (byte) Integer.parseInt(strAttackRow[5]);
                    nAttack[i][10] = (byte) Integer.parseInt(strAttackRow[6]);
                    nAttack[i][11] = (byte) Integer.parseInt(strAttackRow[7]);
                    nAttack[i][12] = (byte) Integer.parseInt(strAttackRow[8]);
                    nAttack[i][13] = (byte) Integer.parseInt(strAttackRow[9]);
                    nAttack[i][14] = (byte) Integer.parseInt(strAttackRow[10]);
                    nAttack[i][15] = (byte) Integer.parseInt(strAttackRow[11]);
                    nAttack[i][16] = (byte) Integer.parseInt(strAttackRow[12]);
                    nAttack[i][17] = (byte) Integer.parseInt(strAttackRow[13]);
                    nAttack[i][18] = (0);
                    nAttack[i][19] = (0);
                    nAttack[i][20] = (byte) (-1);
                }
            }
            // Column 29 holds two '%' groups, skill ids and levels. Each id fills its own nSkill
            // row: column 0 from SkillType, column 1 the level, and columns 3, 2 and 4 from the
            // skill table.
            strTxtAttack[0] = "";
            game.disp.vecGetSetData(game.disp.nCharacterData, na, 29, 0,
                    strTxtAttack, false);
            String[] strTemp0, strTemp1;
            if (!strTxtAttack[0].equals("")) {
                strTxtAttack = MainDisp.splitString(strTxtAttack[0], '%');

                strTemp0 = MainDisp.splitString(strTxtAttack[0], '/');
                strTemp1 = MainDisp.splitString(strTxtAttack[1], '/');
                for (int i = 0; i < strTemp0.length; i++) {
                    byte id = (byte) Integer.parseInt(strTemp0[i]);
                    nSkill[id][0] = gamedata.SkillType(id);
                    nSkill[id][1] = (byte) Integer.parseInt(strTemp1[i]);
                    nSkill[id][3] = (byte) game.disp.vecGetSetData(
                            game.disp.nSkillData, id, 1, 0, null, false);
                    nSkill[id][2] = nSkill[id][4] = (byte) game.disp.vecGetSetData(
                            game.disp.nSkillData, id, 4, 0, null, false);
                }
            }

            // Column 2 becomes the maximum hit points; columns 3 to 6 become nShortData[6..9]. For
            // nByteData[13] == 1, columns 4 to 6 are also copied into the player's
            // nAddStatusPoint[0..2].
            for (int idx = 0; idx < 5; idx++) {
                if (idx == 0) {
                    nIntData[1] = game.disp.vecGetSetData(
                            game.disp.nCharacterData, na, idx + 2, 0, null,
                            false);
                } else {
                    nShortData[idx + 5] = (short) game.disp.vecGetSetData(
                            game.disp.nCharacterData, na, idx + 2, 0, null,
                            false);
                    if (nByteData[13] == 1 && idx > 1)
                        game.player.nAddStatusPoint[idx - 2] = (short) game.disp
                                .vecGetSetData(game.disp.nCharacterData, na,
                                        idx + 2, 0, null, false);
                }
            }
            nShortData[24] = (short) game.disp.vecGetSetData(
                    game.disp.nCharacterData, na, 7, 0, null, false);
            if (nByteData[13] == 1)
                game.player.nAddStatusPoint[3] = nShortData[24];
            // Columns 8 and 10 fill indices 10 and 12. For nByteData[13] == 1, index 12 then grows
            // by each equipped item's column 7 below.
            nShortData[10] = (short) game.disp.vecGetSetData(
                    game.disp.nCharacterData, na, 8, 0, null, false);
            nShortData[12] = (short) game.disp.vecGetSetData(
                    game.disp.nCharacterData, na, 10, 0, null, false);
            // Refills every nFurnishment row from the player's own equipment ids. Id minus 1 is
            // the row in nFurnishmentData, so an id of 0 looks up row -1.
            if (nByteData[13] == 1) {
                for (int i = 0; i < game.player.nFurnishment.length; i++) {
                    game.player.nFurnishment[i][0] = game.player.nShortData[i + 15];
                    game.player.nFurnishment[i][1] = 0;
                    game.player.nFurnishment[i][2] = 1;
                    game.player.nFurnishment[i][3] = (short) game.disp.vecGetSetData(
                            game.disp.nFurnishmentData,
                            game.player.nShortData[i + 15] - 1, 1, 0, null,
                            false);
                    game.player.nFurnishment[i][4] = 0;
                    game.player.nFurnishment[i][5] = 0;
                    game.player.nFurnishment[i][6] = 0;
                    game.player.nFurnishment[i][7] = 0;
                    game.player.nFurnishment[i][8] = 0;
                    game.player.nFurnishment[i][9] = 0;
                    game.player.nFurnishment[i][10] = (short) game.disp
                            .vecGetSetData(game.disp.nFurnishmentData,
                                    game.player.nShortData[i + 15] - 1, 14, 0,
                                    null, false);
                    game.player.nFurnishment[i][11] = (short) game.disp
                            .vecGetSetData(game.disp.nFurnishmentData,
                                    game.player.nShortData[i + 15] - 1, 22, 0,
                                    null, false);
                    game.player.nFurnishment[i][12] = (short) game.disp
                            .vecGetSetData(game.disp.nFurnishmentData,
                                    game.player.nShortData[i + 15] - 1, 23, 0,
                                    null, false);
                }

                // For each non-zero equipment slot, column 7 adds to index 12 and column 6 adds to
                // index 23. Column 2 is a bit mask over six base stats, and each set bit takes the
                // next value from column 3 onwards. With mask 0b100001, column 3 goes to bit 0 and
                // column 4 to bit 5.
                for (int i = 0, nSave, ne, nb, nu, nOne = -1; i < 8; i++) {
                    if (nShortData[i + 15] != 0) {
                        nSave = (short) game.disp.vecGetSetData(
                                game.disp.nFurnishmentData,
                                nShortData[i + 15] - 1, 2, 0, null, false);
                        ne = (short) game.disp.vecGetSetData(
                                game.disp.nFurnishmentData,
                                nShortData[i + 15] - 1, 7, 0, null, false);
                        nShortData[12] += ne;
                        nb = (short) game.disp.vecGetSetData(
                                game.disp.nFurnishmentData,
                                nShortData[i + 15] - 1, 6, 0, null, false);
                        nShortData[23] += nb;
                        // The value counter restarts for every item so that each item's values are
                        // read from column 3.
                        nOne = 0;
                        if (nSave > 0) {
                            for (int j = 0; j < 6; j++) {
                                if (((nSave >> j) & 1) == 1) {
                                    nu = (short) game.disp.vecGetSetData(
                                            game.disp.nFurnishmentData,
                                            nShortData[i + 15] - 1, nOne + 3, 0,
                                            null, false);
                                    // Bit 5 adds to the player's nShortData[24] and ten times the
                                    // value to the player's nShortData[6]. Bits 0 to 4 add to
                                    // nShortData[5..9]; bit 0 also adds to maximum hit points, and
                                    // bit 4 adds ten times the value to them.
                                    if (j == 5) {
                                        game.player.nShortData[24] += nu;
                                        game.player.nShortData[6] += nu * 10;
                                    } else {
                                        nShortData[j + 5] += nu;
                                        if (j == 0) {
                                            nIntData[1] += nu;
                                        }
                                        if (j == 4) {
                                            nIntData[1] += nu * 10;
                                        }
                                    }

                                    nOne++;
                                }
                            }
                        }
                        // Column 8 is a second mask over eight special bonuses. Their values start
                        // at column 9 in bit order and add to nEspecial[0..7].
                        nSave = (short) game.disp.vecGetSetData(
                                game.disp.nFurnishmentData,
                                nShortData[i + 15] - 1, 8, 0, null, false);
                        if (nSave > 0) {
                            nOne = 0;
                            for (int j = 0; j < 8; j++) {
                                if (((nSave >> j) & 1) == 1) {
                                    nu = (short) game.disp.vecGetSetData(
                                            game.disp.nFurnishmentData,
                                            nShortData[i + 15] - 1, nOne + 9, 0,
                                            null, false);
                                    nEspecial[j] += nu;
                                    nOne++;
                                }
                            }
                        }

                    }
                }
                // Set bonuses. Up to four distinct positive set ids from column 17 are tracked.
                // When the pieces carrying an id reach the current piece's column 16 threshold,
                // each of those pieces adds the column 18 masked values from column 19 onwards.
                // For example, three pieces of set 3 with a threshold of 2 apply all three pieces'
                // bonuses once.
                byte tz1 = 0;
                byte tz2 = 0;
                byte tz3 = 0;
                byte tz4 = 0;

                for (int i = 0; i < 8; i++) {
                    byte tzID = (byte) game.disp
                            .vecGetSetData(game.disp.nFurnishmentData,
                                    nShortData[i + 15] - 1, 17, 0, null, false);
                    byte value = (byte) game.disp.vecGetSetData(
                            game.disp.nFurnishmentData,
                            nShortData[i + 15] - 1, 16, 0, null, false);
                    if (tzID > 0 && tz1 != tzID && tz2 != tzID && tz3 != tzID
                            && tz4 != tzID) {
                        if (tz1 == 0) {
                            tz1 = tzID;
                        } else if (tz2 == 0) {
                            tz2 = tzID;
                        } else if (tz3 == 0) {
                            tz3 = tzID;
                        } else if (tz4 == 0) {
                            tz4 = tzID;
                        }
                        byte tzNum = 0;
                        for (int x = 0; x < 8; x++) {
                            if (game.disp
                                    .vecGetSetData(game.disp.nFurnishmentData,
                                    nShortData[x + 15] - 1, 17, 0, null, false) == tzID) {
                                tzNum++;
                            }
                        }
                        if (tzNum >= value) {
                            for (int y = 0, nSave; y < 8; y++) {
                                if (game.disp
                                        .vecGetSetData(game.disp.nFurnishmentData,
                                        nShortData[y + 15] - 1, 17, 0, null, false) == tzID) {
                                    nSave = (short) game.disp
                                            .vecGetSetData(
                                                    game.disp.nFurnishmentData,
                                                    nShortData[y + 15] - 1, 18,
                                                    0, null, false);
                                    if (nSave > 0) {
                                        int nOne = 0;
                                        for (int j = 0; j < 8; ++j) {
                                            if (((nSave >> j) & 1) == 1) {
                                                int nu = (short) game.disp
                                                        .vecGetSetData(
                                                                game.disp.nFurnishmentData,
                                                                nShortData[y + 15] - 1,
                                                                nOne + 19, 0,
                                                                null, false);
                                                nEspecial[j] += nu;
                                                nOne++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Only sides other than nByteData[13] == 1 read column 9 into index 11.
                nShortData[11] = (short) game.disp.vecGetSetData(
                        game.disp.nCharacterData, na, 9, 0, null, false);
            }
            // Column 26 is the experience that run grants on death; column 27 is Critical.
            nShortData[14] = (short) game.disp.vecGetSetData(
                    game.disp.nCharacterData, na, 26, 0, null, false);

            Critical = (byte) game.disp.vecGetSetData(game.disp.nCharacterData,
                    na, 27, 0, null, false);
            // Start full: current hit points take the maximum, and pool 4 takes the cap in index
            // 6.
            nIntData[0] = nIntData[1];
            nShortData[4] = nShortData[6];
            // On difficulty d above 0, enemies scale indices 10 and 11, Critical and maximum hit
            // points by (d + 2) / 2. d = 1 turns 100 into 150 and d = 2 doubles it; Critical is
            // capped at 100.
            if (nByteData[13] != 1
                    && game.disp.SelectStageDifficulty > 0) {
                nShortData[10] = (short) (nShortData[10]
                        * (game.disp.SelectStageDifficulty + 2) / 2);
                nShortData[11] = (short) (nShortData[11]
                        * (game.disp.SelectStageDifficulty + 2) / 2);

                int tc = Critical
                        * (game.disp.SelectStageDifficulty + 2)
                        / 2;
                if (tc > 100)
                    tc = 100;
                Critical = (byte) tc;
                nIntData[1] = nIntData[1] * (game.disp.SelectStageDifficulty + 2)
                        / 2;
                nIntData[0] = nIntData[1];
            }
        } else if (nShortData[25] > 99) {
            nShortData[25] = 99;
        } else {
            // Level-up path: title checks 10 to 15 run first. The class gains are then added to
            // maximum hit points and the pool cap, both are refilled, and the four stat gains go
            // to the player's stats and to nAddStatusPoint.
            game.CheckTitleLevel(10, true);
            game.CheckTitleLevel(11, true);
            game.CheckTitleLevel(12, true);
            game.CheckTitleLevel(13, true);
            game.CheckTitleLevel(14, true);
            game.CheckTitleLevel(15, true);

            nIntData[1] += game.PlayerUpdatePoint[game.SelectPlayer][4];
            nShortData[6] += game.PlayerUpdatePoint[game.SelectPlayer][5];

            nIntData[0] = nIntData[1];
            nShortData[4] = nShortData[6];

            game.player.nShortData[7] += game.PlayerUpdatePoint[game.SelectPlayer][0];
            game.player.nShortData[8] += game.PlayerUpdatePoint[game.SelectPlayer][1];
            game.player.nShortData[9] += game.PlayerUpdatePoint[game.SelectPlayer][2];
            game.player.nShortData[24] += game.PlayerUpdatePoint[game.SelectPlayer][3];
            game.player.nAddStatusPoint[0] += game.PlayerUpdatePoint[game.SelectPlayer][0];
            game.player.nAddStatusPoint[1] += game.PlayerUpdatePoint[game.SelectPlayer][1];
            game.player.nAddStatusPoint[2] += game.PlayerUpdatePoint[game.SelectPlayer][2];
            game.player.nAddStatusPoint[3] += game.PlayerUpdatePoint[game.SelectPlayer][3];
        }
    }

    /**
     * Fills a versus opponent from PVPdata instead of the tables. Index 0 gates extra attack rows,
     * 1 picks the class table, 2 is maximum hit points, 3 the attack base, 4, 5 and 6 fill index
     * 12, defense and Critical, and 7 goes to PVPreplaceUI. The level is clamped to 1..99.
     */
    void setPVPdata(int level, int DataID, int[] PVPdata,
                    String AttackModeData, int Petlevel) {
        if (nDrawPos == null || ((nObjSpeed >> 4) & 63) == 50) {
            return;
        }

        nShortData[25] = (short) level;

        if (nShortData[25] <= 0) {
            nShortData[25] = 1;
        } else if (nShortData[25] > 99) {
            nShortData[25] = 99;
        }

        enemyID = (short) DataID;

        nByteData[74] = (byte) game.disp.vecGetSetData(
                game.disp.nCharacterData, DataID, 11, 0, null, false);
        nByteData[75] = (byte) game.disp.vecGetSetData(
                game.disp.nCharacterData, DataID, 12, 0, null, false);
        nByteData[31] = nByteData[75];
        nByteData[22] = (byte) game.disp.vecGetSetData(
                game.disp.nCharacterData, DataID, 13, 0, null, false);
        nByteData[32] = nByteData[22];
        nByteData[30] = (byte) 0;

        game.disp.PVPreplaceUI(0, PVPdata[7]);
        nByteData[49] = 0;// 武器ID
        nByteData[14] = 0;// 武器强度
        nShortData[15] = 0;
        nByteData[54] = 0;// 盾牌ID
        nByteData[19] = 0;// 盾牌强化
        nShortData[20] = 0;
        // Clears the four drop slots, so a versus opponent carries no drops.
        for (int idx = 0; idx < 4; idx++) {
            nByteData[idx + 50] = 0;
            nByteData[idx + 15] = 0;
            nShortData[idx + (15 + 1)] = 0;
        }

        int nValue;
        nValue = (short) game.disp.vecGetSetData(game.disp.nCharacterData,
                DataID, 1, 0, null, false);
        // Splits column 1 into four digits in the same way as setLevel, with the second digit
        // copied to index 39.
        for (int idx = 0, nValueTemp = 1000; idx < 4; idx++) {
            nByteData[idx + 23] = (byte) (nValue / nValueTemp);
            nValue -= nByteData[idx + 23] * nValueTemp;
            nValueTemp /= 10;
        }
        nByteData[39] = nByteData[24];

        String attackData;
        // Each class has a fixed attack table: rows are separated by '%' and each row holds 21 '/'
        // fields that are copied into nAttack in order. Extra rows are appended when PVPdata[0]
        // reaches 10 and 15 for classes 0 and 1, and 5 and 15 otherwise.
        if (PVPdata[1] == 0) {
            attackData = "1/4/0/80/1/3/10/4/10/0/0/9/0/0/0/0/0/0/0/0/1%1/4/0/0/1/3/12/4/10/0/0/9/0/0/0/0/0/0/0/0/2%1/4/0/0/1/3/14/4/10/0/0/9/0/0/0/0/0/0/0/0/3%1/4/0/0/1/3/16/4/10/0/0/1/0/0/0/0/0/0/0/0/-1";
            attackData += "%1/4/0/30/2/5/20/4/4/0/1/4/0/0/0/0/0/0/0/0/-1";
            if (PVPdata[0] >= 10) {
                attackData += "%1/6/0/20/3/5/24/4/40/0/1/3/0/0/0/0/0/0/0/0/-1";
            }
            if (PVPdata[0] >= 15) {
                attackData += "%1/6/0/15/4/5/26/4/10/0/1/5/0/0/0/0/0/0/0/0/7%1/6/0/0/4/5/28/4/8/0/1/3/0/0/0/0/0/0/0/0/8%1/6/0/0/4/5/30/4/8/0/1/3/0/0/0/0/0/0/0/0/-1";
            }
        } else if (PVPdata[1] == 1) {
            attackData = "1/4/0/80/1/3/10/4/10/0/0/8/0/0/0/0/0/0/0/0/1%1/4/0/0/1/3/12/4/10/0/0/8/0/0/0/0/0/0/0/0/2%1/4/0/0/1/3/14/4/10/0/0/6/0/0/0/0/0/0/0/0/3%1/4/0/0/1/3/16/4/10/0/0/7/0/0/0/0/0/0/0/0/-1";
            attackData += "%1/4/0/30/2/5/18/4/20/0/1/1/0/0/0/0/0/0/0/0/-1";
            if (PVPdata[0] >= 10) {
                attackData += "%1/6/0/20/3/5/24/4/20/0/1/0/0/0/0/0/0/0/0/0/-1";
            }
            if (PVPdata[0] >= 15) {
                attackData += "%1/6/32/15/4/5/26/4/6/0/1/1/0/0/0/0/0/0/0/0/7%1/6/32/0/4/10/28/4/3/0/1/1/0/0/0/0/0/0/0/0/8%1/6/32/0/4/10/30/4/6/0/1/6/0/0/0/0/0/0/0/0/-1";
            }
        } else {
            attackData = "1/10/0/50/1/3/10/4/10/0/0/8/1/19/7/1/1/40/5/0/1%1/10/0/0/1/3/12/4/10/0/0/8/1/19/7/1/1/40/3/6/2%1/10/0/0/1/3/14/4/10/0/0/10/1/20/7/1/0/40/7/0/3%1/10/0/0/1/3/16/4/10/0/0/11/1/14/7/1/0/40/8/0/-1";
            attackData += "%1/10/0/30/2/5/20/4/25/0/1/1/1/11/7/1/0/40/9/0/-1";
            if (PVPdata[0] >= 5) {
                attackData += "%1/10/0/30/3/5/22/4/15/0/1/4/1/17/3/1/0/0/16/0/-1";
            }
            if (PVPdata[0] >= 15) {
                attackData += "%1/3/0/20/4/10/26/4/5/0/1/2/0/0/0/0/0/0/0/0/7%1/4/0/0/4/10/28/4/10/0/1/6/0/0/0/0/0/0/0/0/8%1/4/0/0/4/10/30/4/10/0/1/7/0/0/0/0/0/0/0/0/-1";
            }
        }

        if (!attackData.equals("")) {
            String[] strFields;
            String[] strRows = MainDisp.splitString(attackData, '%');

            nAttack = new byte[strRows.length][21];
            for (int i = 0; i < strRows.length; i++) {
                strFields = MainDisp.splitString(strRows[i], '/');

                nAttack[i][0] = (byte) Integer.parseInt(strFields[0]);
                nAttack[i][1] = (byte) Integer.parseInt(strFields[1]);
                nAttack[i][2] = (byte) Integer.parseInt(strFields[2]);
                nAttack[i][3] = (byte) Integer.parseInt(strFields[3]);
                nAttack[i][4] = (byte) Integer.parseInt(strFields[4]);
                nAttack[i][5] = (byte) Integer.parseInt(strFields[5]);
                nAttack[i][6] = (byte) Integer.parseInt(strFields[6]);
                nAttack[i][7] = (byte) Integer.parseInt(strFields[7]);
                nAttack[i][8] = (byte) Integer.parseInt(strFields[8]);
                nAttack[i][9] = (byte) Integer.parseInt(strFields[9]);
                nAttack[i][10] = (byte) Integer.parseInt(strFields[10]);
                nAttack[i][11] = (byte) Integer.parseInt(strFields[11]);
                nAttack[i][12] = (byte) Integer.parseInt(strFields[12]);
                nAttack[i][13] = (byte) Integer.parseInt(strFields[13]);
                nAttack[i][14] = (byte) Integer.parseInt(strFields[14]);
                nAttack[i][15] = (byte) Integer.parseInt(strFields[15]);
                nAttack[i][16] = (byte) Integer.parseInt(strFields[16]);
                nAttack[i][17] = (byte) Integer.parseInt(strFields[17]);
                nAttack[i][18] = (byte) Integer.parseInt(strFields[18]);
                nAttack[i][19] = (byte) Integer.parseInt(strFields[19]);
                nAttack[i][20] = (byte) Integer.parseInt(strFields[20]);
            }
        }
        // The attack base is split into a 90% and a 110% bound: 200 gives 180 and 220.
        nShortData[10] = (short) ((int) (PVPdata[3] * 0.9));
        nShortData[11] = (short) ((int) (PVPdata[3] * 1.1));
        nShortData[12] = (short) PVPdata[4];
        nIntData[1] = PVPdata[2]; // 气血
        nIntData[0] = nIntData[1];
        nShortData[14] = (short) (0); // 经验
        Critical = (byte) PVPdata[6];
        nShortData[8] = (byte) (PVPdata[5]); // 防御
        // Strength, agility and index 24 get fixed values instead of table data.
        nShortData[7] = (50); // 力量
        nShortData[9] = (byte) (10); // 敏捷
        nShortData[24] = (50); // 体力
    }

    /**
     * Places the object on grid cell (px, py), keeping a second copy in indices 2 and 3, and
     * converts the cell to pixels in nShortData. The object stays hidden until an action is set.
     * With a frame table, it stores the speed and frames, loads the body box from frame 0 of
     * animation 0, and measures the size from that frame's rectangle.
     */
    void setData(int px, int py, short[][] nDraw, int nSpeed, int t, int idObj) {
        nByteData[0] = nByteData[2] = (byte) px;
        nByteData[1] = nByteData[3] = (byte) py;
        // Long layout: -1 in indices 27 and 28 means no movement target, which makes NPC_MOVE fall
        // back to idle for AI classes.
        if (nByteData.length > 14) {
            nByteData[27] = -1;
            nByteData[28] = -1;
            nObjData = true;
        } else {
            nObjData = false;
        }
        bScreen = false;
        game.gridToPos(nByteData[2], nByteData[3], nShortData);
        nByteData[8] = (byte) t;
        nByteData[7] = -1;
        nDrawData = -1;
        if (nDraw != null) {
            nObjSpeed = nSpeed;
            nDrawPos = nDraw;
            nDrawData = idObj;
            fillKeyFrameData(0, 0, 2);

            short[] rect = new short[4];
            short[] nd = nDrawPos[0];
            game.disp.getFrameRect(px, py, nd[0], rect, -1);
            nObjW = (short) (rect[2] - rect[0]);
            nObjH = (short) (rect[3] - rect[1]);
        }
        // A zero countdown means reset is not pending.
        nShortData[2] = 0;
        nKeepAction = false;
        center = false;
        stop = false;
    }

    /**
     * Draw-order key. Type 0 or 1 uses the pixel y; other types use the cell: 100 + row * 100 -
     * column, so cell column 3, row 5 gives 597.
     */
    int getInsertY(int nType) {
        return nType < 2 ? nShortData[1]
                : 100 + (nByteData[1] * 100 - nByteData[0]);
    }

    /**
     * Hidden animated objects are never on screen. Objects without animation are tested by grid
     * cell against the work area in nWorkData[2..5], widened by one cell. Animated objects test
     * their current frame rectangle at the screen position (world plus nWorkData[6..7]) against
     * clip. Any change in the result requests redraw bit 2.
     */
    boolean isOnScreen(short[] clip) {
        boolean bRet = (nByteData[7] >= 0 || nDrawPos == null);
        if (bRet) {
            if (nDrawPos == null) {
                bRet = nByteData[0] >= game.nWorkData[2] - 1 && nByteData[0] < game.nWorkData[4] + 1
                        && nByteData[1] >= game.nWorkData[3] - 1 && nByteData[1] < game.nWorkData[5] + 1;
            } else {
                short[] rect = new short[4];
                int px = nShortData[0] + game.nWorkData[6];
                int py = nShortData[1] + game.nWorkData[7];
                short[] nd = nDrawPos[nByteData[7]];
                // The frame is clamped to the last entry because nByteData[6] can run past a
                // shorter body list while nMagicPos is longer.
                int id = Math.min(nByteData[6], nd.length - 1);
                game.disp.getFrameRect(px, py, nd[id], rect, -1);
                bRet = MainDisp.isUnionRect(clip, rect);
            }
        }
        if (bScreen != bRet) {
            game.bUpdate |= 2;
            bScreen = bRet;
        }
        return bRet;
    }

    short[] getHeader() {
        // The last entry of the frame table; null when there is no animation.
        return nDrawPos == null ? null : nDrawPos[nDrawPos.length - 1];
    }

    /**
     * Draws the body with side flag and facing, then, for the long layout, any overlays. The pet
     * object draws only while the player has petDraw set and nDraw cleared.
     */
    void draw(Graphics g, short[] clip) {
        if ((this != game.pet || game.player.petDraw
                && !game.player.nDraw)
                && nByteData[7] >= 0) {
            int px = nShortData[0] + game.nWorkData[6];
            int py = nShortData[1] + game.nWorkData[7];

            game.disp.drawFrame(g, nDrawPos[nByteData[7]], px, py,
                    Math.min(nByteData[6], nDrawPos[nByteData[7]].length - 1),
                    -1, clip, (nByteData[13] == 1), nRightTurn, 10);

            if (nByteData.length > 14) {

                // draw spirite blood
                int nBarW;

                // Small bar for nByteData[25] == 2 while beHurtTime runs. Its width is 117 *
                // current / maximum (500 of 1000 gives 58), and it is drawn by clipping the full
                // bar image to that width. The name is centred above it.
                if (nByteData[25] == 2
                        && beHurtTime > 0) {
                    nBarW = nIntData[0] * 117
                            / nIntData[1];

                    short[] clipHp = new short[4];

                    clipHp[0] = (short) (px - 58);
                    clipHp[1] = (short) (py - nObjH);
                    clipHp[2] = (short) (nBarW + px - 58);
                    clipHp[3] = (short) (py - nObjH
                            + 9);
                    game.disp.drawUI(g, MainDisp.uiSTRole,
                            px - 58, py - nObjH,
                            1, 33, null);

                    game.disp.drawUI(g, MainDisp.uiSTRole,
                            px - 58, py - nObjH,
                            1, 34, clipHp);

                    g.setFont(MainDisp.font);

                    MainDisp.drawDString(drawName, px
                                    - MainDisp.font
                                    .stringWidth(drawName) / 2,
                            py - nObjH - game.disp.nLineH, g, 16777215, 0, Graphics.LEFT | Graphics.TOP);

                }

                // Index 47 counts down an effect from entry 1 of the first effect item. The drawn
                // frame is the list length minus the count, so a 6-frame list starting at 6 plays
                // frames 0 to 5.
                if (nByteData[47] > 0) {
                    game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[0][1]][1],
                            px, py,
                            game.disp.nObjPos[game.nObjItem[0][1]][1].length
                                    - nByteData[47], -1,
                            clip, false, -1, 10);
                }

                // While nEspecial[9] is positive, the overlay comes from the first nObjItem[1]
                // entry whose class is 54 (entry 0 if none matches). It is drawn above the head
                // and its frame follows the global tick.
                if (nEspecial != null && nEspecial[9] > 0) {
                    int nXuanYunID = 0;
                    for (int i = 0; i < game.nObjItem[1].length; i++) {
                        int idObj = game.nObjItem[1][i];
                        int nSpeed = game.disp.nObjSpeed[idObj];
                        if (((nSpeed >> 4) & 63) == 54) {
                            nXuanYunID = i;
                            break;
                        }
                    }

                    game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[1][nXuanYunID]][0],
                            px, py - nObjH, game.nGameStatus[0],
                            -1, clip, false, -1, 10);
                }

                // The nEspecial[11] overlay uses class 60 and is drawn at the feet.
                if (nEspecial != null && nEspecial[11] > 0) {
                    int nBingDongID = 0;
                    for (int i = 0; i < game.nObjItem[1].length; i++) {
                        int idObj = game.nObjItem[1][i];
                        int nSpeed = game.disp.nObjSpeed[idObj];
                        if (((nSpeed >> 4) & 63) == 60) {
                            nBingDongID = i;
                            break;
                        }
                    }

                    game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[1][nBingDongID]][0], px, py,
                            game.nGameStatus[0], -1, clip, false, -1, 10);
                }
                // The nEspecial[13] overlay uses class 61 and is raised 50 pixels while the object
                // flies.
                if (nEspecial != null && nEspecial[13] > 0) {
                    int nZhongDuID = 0;
                    for (int i = 0; i < game.nObjItem[1].length; i++) {
                        int idObj = game.nObjItem[1][i];
                        int nSpeed = game.disp.nObjSpeed[idObj];
                        if (((nSpeed >> 4) & 63) == 61) {
                            nZhongDuID = i;
                            break;
                        }
                    }

                    if (nByteData[10] == XObj.NPC_FLY
                            || nByteData[10] == XObj.NPC_FLYIDLE) {
                        game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[1][nZhongDuID]][0],
                                px, py - 50,
                                game.nGameStatus[0], -1, clip, false, -1, 10);
                    } else {
                        game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[1][nZhongDuID]][0],
                                px, py,
                                game.nGameStatus[0], -1, clip, false, -1, 10);
                    }

                }

                // Index 48, set by RunAttack on a miss, plays entry 2 of the first effect item,
                // counted down in the same way as index 47.
                if (nByteData[48] > 0) {
                    game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[0][1]][2],
                            px, py,
                            game.disp.nObjPos[game.nObjItem[0][1]][2].length
                                    - nByteData[48],
                            -1, clip, false, -1, 10);
                }
            }
        }
    }

    /**
     * Draws the hit flash and floating damage numbers above the body. Index 45 chooses the flash:
     * 0 uses the hitNd list of effect item 0, 4 uses item 1 list 0, and 5 uses item 1 list 1.
     * Objects with nByteData[25] == 4 get no flash.
     */
    void drawHit(Graphics g, short[] clip) {
        if (nByteData[7] >= 0) {
            int px = nShortData[0] + game.nWorkData[6];
            int py = nShortData[1] + game.nWorkData[7];

            if (nByteData.length > 14) {
                if ((nByteData[43] > 0 && nByteData[25] != 4)) {
                    byte nSel = 0;
                    byte nd = 0;
                    if (nByteData[45] == 0) {
                        nd = hitNd;
                    } else if (nByteData[45] == 4) {
                        nSel = 1;
                        nd = 0;
                    } else if (nByteData[45] == 5) {
                        nSel = 1;
                        nd = 1;
                    }
                    game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[0][nSel]][nd],
                            px, py - 5, game.disp.nObjPos[game.nObjItem[0][nSel]][nd].length
                                    - nByteData[43],
                            -1, clip, false, -1, 10);

                    // On the first frame of a type-4 flash on an object other than the player, the
                    // player's drawJZXtime is set to 10.
                    if (nSel == 1 && this != game.player
                            && nByteData[43] == game.disp.nObjPos[game.nObjItem[0][1]][0].length) {
                        game.player.drawJZXtime = 10;
                    }
                }
                if (nHurtNum != null) {
                    for (int i = 0; i < nHurtNum.size(); i++) {
                        int[] nHurt = (int[]) nHurtNum.elementAt(i);
                        // Style values above 100 are crit multipliers and use the big digits;
                        // normal hits store a random 0 to 99, so values above 50 use one normal
                        // set and the rest the other.
                        if (nHurt[2] > 100) {
                            game.disp.Fin_GetXY(g, game.disp.uiBigNumValue, px, py - nObjH / 1,
                                    ((short[]) game.disp.uiBigNumValue.elementAt(1)).length - nHurt[1],
                                    nHurt[0] + "", clip);

                        } else if (nHurt[2] > 50) {
                            game.disp.Fin_GetXY(g, game.disp.uiNumValue, px, py - nObjH / 1,
                                    ((short[]) game.disp.uiNumValue.elementAt(1)).length - nHurt[1],
                                    nHurt[0] + "", clip);
                        } else {
                            game.disp.Fin_GetXY(g, game.disp.uiNumValue2, px, py - nObjH / 1,
                                    ((short[]) game.disp.uiNumValue2.elementAt(1)).length - nHurt[1],
                                    nHurt[0] + "", clip);
                        }
                    }
                }
            }

        }
    }

    void drawMagic(Graphics g, short[] clip) {
        // Drawn above the body: the top of the body plus half a grid cell, with the frame clamped
        // to the effect's length.
        if (nMagicPos != null) {
            game.disp.drawFrame(g, nMagicPos,
                    nShortData[0]
                            + game.nWorkData[6],
                    game.nWorkData[7]
                            + nShortData[1] - nObjH + game.gridSize[1] / 2,
                    Math.min(nByteData[6], nMagicPos.length - 1), -1, clip,
                    false, -1, 10);
        }
    }

    /**
     * Plays the emote from the first nObjItem[1] entry with class 52, using frame list biaoQingId
     * - 1. The frame advances on each call, and both ids are cleared after the last frame.
     */
    void drawBiaoQing(Graphics g, short[] clip) {
        if (biaoQingId > 0) {
            int nBiaoQingID = 0;
            for (int i = 0; i < game.nObjItem[1].length; i++) {
                int idObj = game.nObjItem[1][i];
                int nSpeed = game.disp.nObjSpeed[idObj];
                if (((nSpeed >> 4) & 63) == 52) {
                    nBiaoQingID = i;
                    break;
                }
            }

            game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[1][nBiaoQingID]][biaoQingId - 1],
                    nShortData[0] + game.nWorkData[6], nShortData[1]
                            + game.nWorkData[7] - nObjH, biaoQingTime, -1, null,
                    false, -1, 10);
            biaoQingTime++;

            if (biaoQingTime > game.disp.nObjPos[game.nObjItem[1][nBiaoQingID]][biaoQingId - 1].length - 1) {
                biaoQingTime = 0;
                biaoQingId = 0;
                savebiaoQingId = 0;
            }
        }
    }

    /**
     * Has no body here.
     */
    void drawFuMo(Graphics g, short[] clip) {
    }

    /**
     * run calls this for objects with nByteData[13] == 1 outside an activity while neither
     * nEspecial[9] nor nEspecial[11] is positive. It has no body here.
     */
    void doKey(int nKey, boolean bSet, int nPoint) {
    }

    /**
     * Returns false here, so NPC_FLY in run falls through instead of returning true.
     */
    boolean WhirlwindMove(int nClass, byte ns) {
        return false;
    }

    /**
     * If the object has a trigger id, queues a type-2 trigger with the current NPC status, sets
     * nSaveStatus to 4 and status flag 19. It then hides the object; the hide must come after
     * setAction, because setAction puts the idle animation index back.
     */
    void destory() {
        if (nByteData[8] > 0) {
            GameShare triggerData = new GameShare(nByteData[8], 2,
                    game.getSetNPCStatus(-1, nByteData[8], 0, false), this, true);
            game.triggerVector.addElement(triggerData);
            game.disp.nSaveStatus = 4;
            game.getSetStatus(0, 19, true);
        }
        setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
        nByteData[7] = -1;
    }

    /**
     * Must read fields in exactly the order saveGame writes them. init runs first so that
     * nByteData and nDefRect already have the saved lengths, since raw reads fill the existing
     * arrays. The long-layout tail holds enemyID, nEspecial, skill rows of 6, attack rows each
     * prefixed with its length, Critical and nine timers.
     */
    void loadGame(DataInputStream in) throws Exception {
        nObjData = in.readBoolean();
        init(nObjData);
        nIntData = (int[]) game.disp.loadData(in, (byte) 0, (byte) 1);
        nShortData = (short[]) game.disp.loadData(in, (byte) 0, (byte) 2);
        nMagicPos = (short[]) game.disp.loadData(in, (byte) 0, (byte) 2);
        in.read(nByteData);
        nAttRect = (short[]) game.disp.loadData(in, (byte) 0, (byte) 2);
        in.read(nDefRect);
        nObjH = in.readShort();
        nObjW = in.readShort();
        nDrawData = in.readInt();
        nObjSpeed = in.readInt();
        if (nByteData.length > 14) {
            enemyID = in.readShort();
            nEspecial = (short[]) game.disp.loadData(in, (byte) 0, (byte) 2);
            int n = in.readInt();
            nSkill = new byte[n][6];
            for (int i = 0; i < n; ++i)
                in.read(nSkill[i]);

            n = in.readByte();
            // A row count of 0 means nAttack was null when saved; nAttack is then left as it is.
            if (n != 0) {
                nAttack = new byte[n][];
                for (int i = 0; i < n; ++i) {
                    int m = in.readByte();
                    nAttack[i] = new byte[m];
                    in.read(nAttack[i]);
                }
            }
            Critical = in.readByte();
            SkillCDTime = in.readShort();
            SkillCDTime2 = in.readShort();
            SkillCDTime3 = in.readShort();
            addAttackTime = in.readShort();
            addCriTime = in.readShort();
            addPoJiaTime1 = in.readShort();
            addPoJiaTime2 = in.readShort();
            useRedTime = in.readShort();
            useBlueTime = in.readShort();
        }

    }

    /**
     * Writes the layout flag first, then the arrays and sizes, then the long-only tail. Attack row
     * counts and row lengths are single bytes, which loadGame reads back the same way.
     */
    void saveGame(DataOutputStream out) throws Exception {
        out.writeBoolean(nObjData);
        game.disp.writeData(out, nIntData, (byte) 1);
        game.disp.writeData(out, nShortData, (byte) 2);
        game.disp.writeData(out, nMagicPos, (byte) 2);
        out.write(nByteData);
        game.disp.writeData(out, nAttRect, (byte) 2);
        out.write(nDefRect);
        out.writeShort(nObjH);
        out.writeShort(nObjW);
        out.writeInt(nDrawData);
        out.writeInt(nObjSpeed);

        if (nByteData.length > 14) {
            out.writeShort(enemyID);
            game.disp.writeData(out, nEspecial, (byte) 2);
            out.writeInt(nSkill.length);
            int n = nSkill.length;
            for (int i = 0; i < n; ++i)
                out.write(nSkill[i]);

            if (nAttack == null)
                out.writeByte(0);
            else {
                out.writeByte(nAttack.length);
                for (int i = 0; i < nAttack.length; ++i) {
                    out.writeByte(nAttack[i].length);
                    out.write(nAttack[i]);
                }
            }
            out.writeByte(Critical);
            out.writeShort(SkillCDTime);
            out.writeShort(SkillCDTime2);
            out.writeShort(SkillCDTime3);
            out.writeShort(addAttackTime);
            out.writeShort(addCriTime);
            out.writeShort(addPoJiaTime1);
            out.writeShort(addPoJiaTime2);
            out.writeShort(useRedTime);
            out.writeShort(useBlueTime);
        }
    }

    /**
     * Fills nDir with directions toward a point: 0 for +y, 1 for +x, 2 for -y and 3 for -x. Slot 0
     * is the main axis, 1 the secondary, 2 and 3 their opposites, and 4 the facing used for hurt.
     * The target is first pushed ten times further along the same line: from (100, 100) toward
     * (103, 101) aims at (130, 110). This makes small offsets give a clear grid direction.
     */
    void getAutoDir(byte[] nDir, int dx, int dy) {
        dx = (((dx - nShortData[0]) * 10)) + nShortData[0];
        dy = (((dy - nShortData[1]) * 10)) + nShortData[1];
        short[] np = game.posToGrid(dx, dy, null, true);
        dx = np[0] - nByteData[0];
        dy = np[1] - nByteData[1];
        // When both grid deltas are equal, the horizontal branch wins.
        if (Math.abs(dy) > Math.abs(dx)) {
            if (dy > 0) {
                nDir[0] = 0;
                nDir[4] = 0;
                nDir[3] = 2;
            } else {
                nDir[0] = 2;
                nDir[4] = 2;
                nDir[3] = 0;
            }

            if (dx > 0) {
                nDir[1] = 1;
                nDir[2] = 3;
                if (nByteData[23] == 2) {
                    if (nDir[0] == 2)
                        nDir[4] = 2;
                } else if (nByteData[23] == 3) {
                    if (nDir[0] == 2)
                        nDir[4] = 2;
                }
            } else {
                nDir[1] = 3;
                nDir[2] = 1;

                if (nByteData[23] == 2) {
                    if (nDir[0] == 0 && dx < 0)
                        nDir[4] = 0;
                } else if (nByteData[23] == 3) {
                    if (nDir[0] == 0)
                        nDir[4] = 0;
                }
            }
        } else {
            if (dx > 0) {
                nDir[0] = 1;
                nDir[4] = 1;
                nDir[3] = 3;
            } else {
                nDir[0] = 3;
                nDir[4] = 3;
                nDir[3] = 1;
            }

            if (dy > 0) {
                nDir[1] = 0;
                nDir[2] = 2;
            } else {
                nDir[1] = 2;
                nDir[2] = 0;
            }
        }
    }

    /**
     * Range test from this object to obj in pixels, with a half width of 12 and a reach of nr *
     * 24. dr 1 is a lane ahead of the facing: nr = 2 facing 1 accepts dx 0 to 60 and dy within 12.
     * dr 2 extends the lane both ways, 4 is a 24-pixel diamond with extra limits, and 5 is a
     * diamond of reach plus 12. Any other dr gives false.
     */
    boolean isOnRange(XObj obj, int dr, int nr) {
        boolean ret = false;
        int dx = obj.nShortData[0] - nShortData[0];
        int dy = obj.nShortData[1] - nShortData[1];
        int nDir = nByteData[9];
        int hr = 12;
        int nReach = nr * 24;
        switch (dr) {
            case 1:
                switch (nDir) {
                    case 0:
                        ret = dx >= -hr && dx <= hr && dy >= 0 && dy <= nReach + hr;
                        break;
                    case 1:
                        ret = dy >= -hr && dy <= hr && dx >= 0 && dx <= nReach + hr;
                        break;
                    case 2:
                        ret = dx >= -hr && dx <= hr && dy <= 0 && dy >= -nReach
                                - hr;
                        break;
                    case 3:
                        ret = dy >= -hr && dy <= hr && dx <= 0 && dx >= -nReach
                                - hr;
                        break;
                    // A direction outside 0 to 3 counts as in range.
                    default:
                        ret = true;
                        break;
                }
                break;
            case 2:
                switch (nDir) {
                    case 0:
                    case 2:
                        ret = dx >= -hr && dx <= hr && dy >= -nReach - hr
                                && dy <= nReach + hr;
                        break;
                    case 1:
                    case 3:
                        ret = dy >= -hr && dy <= hr && dx >= -nReach - hr
                                && dx <= nReach + hr;
                        break;
                    default:
                        ret = true;
                        break;
                }
                break;
            case 4:
                ret = Math.abs(dx) + Math.abs(dy) <= 24 && Math.abs(dx) <= nReach + hr && Math.abs(dy) <= 24;
                break;
            case 5:
                ret = Math.abs(dx) + Math.abs(dy) <= nReach + hr;
                break;
        }
        return ret;
    }

    /**
     * Side used by RunAttack. Class values 2 to 44 count as one side (1) and everything else as
     * the other (0), and only objects on different sides can hit each other.
     */
    int getObjClass() {
        int nClass = (nObjSpeed >> 4) & 63;
        return nClass > 1 && nClass < 45 ? 1 : 0;
    }

    /**
     * Picks three distinct non-zero offsets by retrying rolls. Type 1 uses getRand(6) - 3 on both
     * axes; type 2 uses getRand(24) - 12 across and getRand(10) + 8 down. Each offset is added to
     * the position divided by 16: (160, 96) plus (-2, 1) gives (8, 7).
     */
    void getPos(int type) {
        byte[][] offsets = new byte[3][2];
        int i = 0;
        // draw three distinct non-zero offsets
        while (i < 3) {
            if (type == 1) {
                offsets[i][0] = (byte) (game.getRand(6) - 3);
                offsets[i][1] = (byte) (game.getRand(6) - 3);
            } else if (type == 2) {
                offsets[i][0] = (byte) ((game.getRand(24)) - 12);
                offsets[i][1] = (byte) ((game.getRand(10)) + 8);
            }

            if (i == 0) {
                if (offsets[i][0] == 0 && offsets[i][1] == 0) continue;
                ++i;
            } else if (i == 1) {
                if ((offsets[i][0] == 0 && offsets[i][1] == 0)
                        || (offsets[i][0] == offsets[0][0] && offsets[i][1] == offsets[0][1])) continue;
                ++i;
            } else if (i == 2) {
                if ((offsets[i][0] != 0 || offsets[i][1] != 0)
                        && (offsets[i][0] != offsets[0][0] || offsets[i][1] != offsets[0][1])
                        && (offsets[i][0] != offsets[1][0] || offsets[i][1] != offsets[1][1])) {
                    ++i;
                }
            }
        }

        if (type == 1) {
            for (i = 0; i < 3; i++) {
                pos[i][0] = (byte) (nShortData[0] / 16 + offsets[i][0]);
                pos[i][1] = (byte) (nShortData[1] / 16 + offsets[i][1]);
            }
        } else if (type == 2) {
            for (i = 0; i < 3; i++) {
                pos[i][0] = (byte) (nShortData[0] / 16 + offsets[i][0]);
                pos[i][1] = (byte) (nShortData[1] / 16 + offsets[i][1]);
            }
        } else {
            for (i = 3; i < 5; i++) {
                pos[i][0] = (byte) (nShortData[0] / 16 + offsets[i - 3][0]);
                pos[i][1] = (byte) (nShortData[1] / 16 + offsets[i - 3][1]);
            }
        }
    }

    /**
     * Only asks gameshare whether trigger nTri would fire for this object's trigger id, without
     * queueing it. Needs a class above 0, or no animation, and a positive trigger id.
     */
    boolean runTrigger(int nTri, int classId) {
        int nClass = (nObjSpeed >> 4) & 63;
        if (nClass > 0 || nDrawPos == null) {
            if (nByteData[8] > 0) {
                return game.gameshare.isTrigger(game.nItemInfo[nByteData[8]], nTri,
                        game.getSetNPCStatus(-1, nByteData[8], 0, false));
            }
        }
        return false;
    }

    /**
     * Runs trigger nTri, or does nothing when nTri is negative. If startTriggerId has not reached
     * the end of the item's trigger list, the remaining steps are queued and the save status and
     * flag 19 are set, as in destory.
     */
    boolean runTrigger(int nTri) {
        boolean bRet = false;
        int nClass = (nObjSpeed >> 4) & 63;
        if (nTri >= 0) {
            if (nClass > 0 || nDrawPos == null) {
                if (nByteData[8] > 0) {
                    GameShare data = new GameShare(nByteData[8], nTri, game
                            .getSetNPCStatus(-1, nByteData[8], 0, false), this);
                    bRet = game.gameshare.trigger(data);
                    if (data != null
                            && game.nItemInfo[nByteData[8]] != null
                            && data.startTriggerId != game.nItemInfo[nByteData[8]].length) {
                        game.triggerVector.addElement(data);
                        game.disp.nSaveStatus = 4;
                        game.getSetStatus(0, 19, true);
                    }
                }
            }
        }
        return bRet;
    }

    /**
     * Per-tick update. It advances the frame of visible animated objects, counts down effect and
     * cooldown timers, runs the branch for the current action, handles player input and a pending
     * reset. It returns true only when the player walks into a blocker without animation or a
     * passing trigger-4 object, or when WhirlwindMove reports true.
     */
    boolean run(int nKey, int nPoint) {
        int nClass = (nObjSpeed >> 4) & 63;
        boolean bSet = false, bOver = false;
        if (nByteData[7] >= 0 && nDrawPos != null) {
            change++;
            change %= 126;
            // Base delay from the low 4 bits. Classes other than 50 replace it with index 75 times
            // nFreq: 75 = 2 and nFreq = 1 advance every second tick, and a delay below 2 advances
            // every tick.
            int nSpeed = nObjSpeed & 0xF;

            if (nClass != 50) {
                // Counts down the hit flash. On the first countdown tick of a crit flash it starts
                // a 3-tick screen shake and clears game.nCritical.
                if (nByteData[43] > 0) {
                    nByteData[43]--;
                    if (nByteData[45] == 4 && nByteData[43] == game.disp.nObjPos[game.nObjItem[0][1]][0].length - 1) {
                        game.bufferMap.cntVibrate = 3;
                        game.bufferMap.cntModel = 0;
                        game.nCritical = false;
                    }
                }
                if (nByteData[47] > 0) {
                    nByteData[47]--;
                }
                if (nByteData[48] > 0) {
                    nByteData[48]--;
                }

                if (beHurtTime > 0) {
                    beHurtTime--;
                    if (beHurtTime == 0 && nByteData[25] == 3) {
                        game.player.drawBossLife = false;
                    }
                }

                // Trailing enemy bar: each call closes 1/40 of the gap and snaps once within 50,
                // so 5000 against 1000 drops to 4900. Every object's run call moves the player's
                // shared bar.
                if (game.player.enemyUI[5] > game.player.enemyUI[1]) {
                    game.player.enemyUI[5] -= (game.player.enemyUI[5] - game.player.enemyUI[1]) / 40;
                    if (game.player.enemyUI[5] <= game.player.enemyUI[1] + 50) {
                        game.player.enemyUI[5] = game.player.enemyUI[1];
                    }
                }

                // Every 60 ticks while nEspecial[13] is positive, loses 2% of maximum: 1000 loses
                // 20. Reaching zero starts the death action at once.
                if (game.nGameStatus[0] % 60 == 0 && nEspecial[13] > 0) {
                    nIntData[0] -= (nIntData[1] * 2 / 100);

                    if (nIntData[0] <= 0) {
                        nIntData[0] = 0;
                        nByteData[46] = 7;
                        death = true;
                        setAction(nByteData[9], nByteData[11], XObj.NPC_DEATH, false);
                    }
                    if (nByteData[25] == 3) {
                        game.player.enemyUI[1] = nIntData[0];
                    }
                }

                // Every second tick, timers nEspecial[8..13] count down. Timer 8 halves the frame
                // delay and timer 10 halves the move step while they run, and both restore the
                // base values from indices 31 and 32 on expiry.
                if (game.nGameStatus[0] % 2 == 0) {
                    for (int i = 0; i < 6; i++) {
                        if (nEspecial[i + 8] > 0) {
                            if (i == 0) {
                                nByteData[75] = (byte) (nByteData[31] / 2);
                                nByteData[22] = nByteData[32];
                            } else if (i == 2) {
                                nByteData[22] = (byte) (nByteData[32] / 2);
                            }
                            nEspecial[i + 8]--;
                            if (nEspecial[i + 8] <= 0) {
                                if (i == 0 || i == 2) {
                                    nByteData[75] = nByteData[31];
                                    nByteData[22] = nByteData[32];
                                }
                            }
                        }
                    }
                    if (SkillCDTime > 0) {
                        SkillCDTime--;
                        if (SkillCDTime <= 0) {
                            SkillCDTime = 0;
                        }
                    }
                    if (SkillCDTime2 > 0) {
                        SkillCDTime2--;
                        if (SkillCDTime2 <= 0) {
                            SkillCDTime2 = 0;
                        }
                    }
                    if (SkillCDTime3 > 0) {
                        SkillCDTime3--;
                        if (SkillCDTime3 <= 0) {
                            SkillCDTime3 = 0;
                        }
                    }
                    // Each interval lasts 50 second ticks. At its end the state continues only if
                    // the pool in nShortData[4] covers the cost in skill table row 0, column 3,
                    // which is then paid.
                    if (isJueXing && nJueXingInterval > 0 && nJueXingTime > 0) {
                        nJueXingInterval--;
                        nJueXingTime--;
                        if (nJueXingTime <= 0) {
                            nJueXingInterval = 0;
                            nJueXingTime = 0;
                            isJueXing = false;
                        }
                        if (nJueXingInterval <= 0 && nJueXingTime > 0) {
                            if (nShortData[4] >= game.disp.vecGetSetData(
                                    game.disp.nSkillData, 0, 3, 0, null, false)) {
                                nJueXingInterval = 50;
                                nShortData[4] -= game.disp.vecGetSetData(
                                        game.disp.nSkillData, 0, 3, 0, null, false);
                            } else {
                                nJueXingInterval = 0;
                                nJueXingTime = 0;
                                isJueXing = false;
                            }
                        }
                    }
                }

                // Hurt numbers lose one frame each tick and are removed at zero.
                if (nHurtNum != null) {
                    if (nHurtNum.size() != 0) {
                        for (int i = 0; i < nHurtNum.size(); i++) {
                            int[] nHurt = (int[]) nHurtNum.elementAt(i);
                            if (nHurt[1] > 0) {
                                nHurt[1]--;

                                if (nHurt[1] <= 0)
                                    nHurtNum.removeElementAt(i);
                            }
                        }
                    }
                }
                nSpeed = nByteData[75] * nFreq;
            }
            if (nSpeed < 2 || (change % nSpeed) == 0) {
                change = 0;
                // The frame limit is the longer of the body list and the effect list.
                int nMax = nDrawPos[nByteData[7]].length;
                if (nMagicPos != null && nMax < nMagicPos.length) {
                    nMax = nMagicPos.length;
                }
                if (nByteData[6] + 1 < nMax) {
                    if (HitDelayTime >= 0) {
                        HitDelayTime--;
                        if (HitDelayTime < 0) {
                            HitDelayTime = 0;
                            HitDelay = false;
                        }
                    }
                    if (!HitDelay) {
                        nByteData[6]++;
                        if (nMagicPos != null && nByteData[6] == nMagicPos.length * 2 / 3) {
                        }
                    }
                } else {
                    // At the last frame, outside an activity the animation wraps to frame 0 and
                    // bOver reports the end to the action branch. Inside an activity the last
                    // frame is held instead, so branches waiting on bOver do not finish there.
                    if (!game.inActivity) {
                        // 如果不在副本中，直接设定为0贞
                        nByteData[6] = 0;
                        bOver = true;
                    } else {
                        // 如果在副本中则需要保持最后动作
                        nKeepAction = true;
                    }
                }
                // Loads the new frame's key data in mode 0, which sets nFreq for the next delay.
                if (nByteData[6] < nDrawPos[nByteData[7]].length) {
                    fillKeyFrameData(nByteData[7], nByteData[6], 0);
                }
                game.bUpdate |= 1;
                bSet = true;
            }
        }

        switch (nByteData[10]) {
            case XObj.NPC_IDLE:
                // Index 4 is a countdown that only the idle and wary branches decrement.
                if (nByteData[4] > 0) {
                    nByteData[4]--;
                }
                if (bOver) {
                    if (nClass > 1) {
                        gameshare.aiMove(this, XObj.NPC_IDLE, 0, nClass);
                    }
                    nKeepAction = true;
                }
                break;
            case XObj.NPC_MOVE:
                if (nDrawPos != null) {
                    byte nsts = 0;
                    byte[] nDir = new byte[5];
                    short[] targetPos = new short[2];
                    boolean Exai = false;
                    // Path walking: a waypoint counts as reached when both axes are within one
                    // move step (index 22) and it is then dropped. Otherwise the object turns
                    // toward it and switches to the walk or fly animation.
                    if (npcPath != null && npcPath.size() > 0) {
                        short[] nWaypoint = (short[]) npcPath.firstElement();
                        game.gridToPos(nWaypoint[0], nWaypoint[1], targetPos);
                        if (Math.abs(nShortData[0] - targetPos[0]) <= nByteData[22]
                                && Math.abs(nShortData[1] - targetPos[1]) <= nByteData[22]) {
                            npcPath.removeElement(nWaypoint);
                        } else {
                            getAutoDir(nDir, targetPos[0], targetPos[1]);
                            nByteData[9] = nDir[0];

                            if (isfly) {
                                if (nDir[0] == 1)
                                    nRightTurn = 1;
                                if (nDir[0] == 3)
                                    nRightTurn = 0;
                                nByteData[7] = (byte) (nRightTurn + FlyIndex);
                            } else {
                                if (nDir[0] == 1)
                                    nRightTurn = 1;
                                if (nDir[0] == 3)
                                    nRightTurn = 0;
                                nByteData[7] = 1;
                            }

                            nByteData[11] = (byte) nRightTurn;

                            game.gameshare.MoveException(this);
                        }

                        // Class 1 goes idle when the path is empty, or to NPC_FLYIDLE when it was
                        // flying; direction modulo 4 keeps the idle direction among 0 to 3. Status
                        // 1 tells aiMove the move has ended.
                        if (npcPath.size() == 0) {
                            if (nClass == 1) {
                                if (isfly) {
                                    isfly = false;
                                    setAction(nByteData[9], nByteData[11], XObj.NPC_FLYIDLE, false);
                                } else
                                    setAction(nByteData[9] % 4, nByteData[11], XObj.NPC_IDLE, false);
                            }
                            nsts = 1;
                            nByteData[40] = 0;
                        }
                    } else {
                        // AI classes walk toward the target cell in indices 27 and 28. With no
                        // target they go idle, ask aiMove with status 1 and end this tick early.
                        if (nClass > 1) {
                            if (nByteData[27] == -1 || nByteData[28] == -1) {
                                nsts = 1;
                                setAction(nByteData[9] % 4, nByteData[11], XObj.NPC_IDLE, false);

                                gameshare.aiMove(this, XObj.NPC_MOVE, nsts, nClass);
                                game.bUpdate |= 2;
                                return false;
                            }

                            game.gridToPos(nByteData[27], nByteData[28], targetPos);
                            if (Math.abs(nShortData[0] - targetPos[0]) <= nByteData[22]
                                    && Math.abs(nShortData[1] - targetPos[1]) <= nByteData[22]) {
                                if (nClass > 1) {
                                    nByteData[27] = -1;
                                    nByteData[28] = -1;
                                    nsts = 1;
                                    nByteData[40] = 0;
                                }
                            } else {
                                getAutoDir(nDir, targetPos[0], targetPos[1]);
                                nByteData[9] = nDir[0];
                                if (nDir[0] == 1) {
                                    nRightTurn = 1;
                                } else if (nDir[0] == 3)
                                    nRightTurn = 0;

                                nByteData[7] = 1;
                                nByteData[11] = (byte) nRightTurn;

                                game.gameshare.MoveException(this);
                            }
                        }
                    }

                    // Tries one step in the current direction. passAble returns the blocking
                    // object, which can be this object itself, or null when the cell is free.
                    short newX = 0, newY = 0;
                    short[] newPos = game.getNewPos(nShortData[0], nShortData[1],
                            nByteData[22], nByteData[9]);
                    newX = newPos[0];
                    newY = newPos[1];
                    XObj obj = game.passAble(
                            newX,
                            newY,
                            nObjSpeed >> 16 & 0xff,
                            nObjSpeed >> 24 & 0xff, this, true, null,
                            3);
                    if (obj != null && obj != this) {
                        // Class 1 stops at a blocker without animation, or at one whose trigger 4
                        // passes, which is queued; either case returns true.
                        if (nClass == 1) {
                            if (obj.nDrawPos == null) {
                                return true;
                            }
                            if (obj.runTrigger(4, 0)) {
                                GameShare triggerData = new GameShare(
                                        obj.nByteData[8], 4, game
                                        .getSetNPCStatus(-1,
                                                obj.nByteData[8], 0,
                                                false), obj);
                                game.triggerVector.addElement(triggerData);
                                game.disp.nSaveStatus = 4;
                                game.getSetStatus(0, 19, true);
                                return true;
                            }
                        } else {
                            // For AI classes, an animated blocker adds bit 2 to the status and
                            // aiMove is told now, so the even-frame call below is skipped.
                            if (obj.nDrawPos != null) {
                                nsts |= 2;
                                Exai = true;
                                gameshare.aiMove(this, XObj.NPC_MOVE, nsts, nClass);
                            }
                        }
                        // Blockers without animation do not stop AI movement.
                        if (obj.nDrawPos == null)
                            obj = null;
                    } else {
                        if (obj != null)// 人员或是NPC
                        {
                            if (nClass > 1) {
                                nsts |= 2;
                                Exai = true;
                                gameshare.aiMove(this, XObj.NPC_MOVE, nsts, nClass);
                            } else {
                                // When passAble returns this object for class 1, the player's
                                // pending nAutoDir nudges it half a step and is then cleared.
                                if (game.player.nAutoDir >= 0) {
                                    offsetMove(nByteData[22] / 2,
                                            game.player.nAutoDir);
                                    game.player.nAutoDir = -1;
                                }
                            }
                        }
                    }
                    if (obj == null) {
                        nShortData[0] = newX;
                        nShortData[1] = newY;
                        short[] ps = game.posToGrid(nShortData[0], nShortData[1],
                                null, true);
                        nByteData[0] = (byte) ps[0];
                        nByteData[1] = (byte) ps[1];
                        game.bUpdate |= 2;
                    }
                    // AI objects marked center pull the view to themselves while game.ScreenCenter
                    // is set.
                    if (nClass > 1) {
                        if (center && game.ScreenCenter) {
                            game.bufferMap.PlayerCenter(this);
                        }
                    }

                    if (nClass > 1) {
                        if ((nByteData[6] % 2) == 0 && !Exai)
                            gameshare.aiMove(this, XObj.NPC_MOVE, nsts, nClass);
                    }
                }
                break;
            // When the animation ends, runs the player's Collection, hides the player's obj and
            // returns to idle.
            case XObj.NPC_COLLECTION:
                bSet = false;
                if (bOver) {
                    game.player.Collection();
                    game.player.obj.nByteData[7] = -1;
                    setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                }
                break;
            case XObj.NPC_ATTACK:
                bSet = false;
                // Hits happen only on frames other than 0 and only on frame-advance ticks. If mode
                // 1 of the key frame yields attack boxes, each box is placed at the position and
                // mirrored for facing. Otherwise a frame that has a rectangle uses its skill
                // rectangle.
                if (nByteData[6] != 0) {
                    if (((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1) & 1) == 1) {

                        for (int i = 0; i < nAttRect.length / 4; i++) {
                            short[] rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1])};
                            rect = mirrorAttRect(rect, i, false);
                            int nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || (change % nSpeed) == 0) {
                                if (!HitDelay) {
                                    if (nClass == 1) {
                                        if (game.SelectPlayer == 1
                                                || game.SelectPlayer == 0) {
                                            // Class 1 as SelectPlayer 0 or 1 lunges 8 pixels
                                            // forward on animations 6 and 7 while landing hits.
                                            if (nByteData[7] >= 6
                                                    && nByteData[7] <= 7) {
                                                offsetMove(8,
                                                        nRightTurn == 1 ? 1 : 3);
                                            }
                                        }
                                    }
                                    RunAttack(rect, XObj.NPC_ATTACK, attackType);
                                }
                            }
                        }
                    } else {
                        if (game.disp.checkFrameRect(nDrawPos[nByteData[7]],
                                nByteData[6])) {
                            short[] rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0],
                                    nShortData[1], nDrawPos[nByteData[7]],
                                    nByteData[6], rect);
                            rect = mirrorAttRect(rect, 0, true);

                            int nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || (change % nSpeed) == 0) {
                                if (nClass == 1) {
                                    if (game.SelectPlayer == 1
                                            || (game.SelectPlayer == 0
                                            && nByteData[7] >= 16 && nByteData[7] <= 17)) {
                                        offsetMove(8, nRightTurn == 1 ? 1 : 3);
                                    }
                                }

                                RunAttack(rect, XObj.NPC_ATTACK, attackType);
                            }
                        }
                    }
                }
                // SelectPlayer 2 casts magic 11 on frame 2 of the step-3 attack. The second cast
                // frame is -1 and never matches a frame.
                if (game.SelectPlayer == 2) {
                    int nMagic = 0;
                    int nCastFrame = 0;
                    int nCastFrame2 = -1;
                    switch (AttackNum) {
                        case 3:
                            nMagic = 11;
                            nCastFrame = 2;
                            break;

                    }
                    if (nByteData[6] == nCastFrame || nByteData[6] == nCastFrame2) {
                        if (AttackNum == 3) {
                            int nSpeedA = nByteData[75] * nFreq;
                            if (nSpeedA < 2 || (change % nSpeedA) == 0) {
                                gamedata.Fin_CreatMagic(nShortData[0], nShortData[1],
                                        nRightTurn == 1 ? 1 : 0, nMagic, 15, this);
                            }
                        }
                    }
                }

                // At the end, AI classes ask aiMove. Class 1 starts the next attack step if the
                // combo step is not 0 and nActSwit is clear, and goes idle otherwise.
                if (bOver) {
                    if (nClass > 1) {
                        gameshare.aiMove(this, XObj.NPC_ATTACK, 0, nClass);
                    } else {
                        if (nByteData[12] != 0 && !game.player.nActSwit) {
                            setAction(nByteData[9], nByteData[11], XObj.NPC_ATTACK, false);
                        } else
                            setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                    }
                    nKeepAction = true;
                }
                break;

            case XObj.NPC_FREEZ:
                if (bOver) {
                    if (nClass > 1) {
                        gameshare.aiMove(this, XObj.NPC_FREEZ, 0, nClass);
                    }
                }
                break;

            case XObj.NPC_MAGIC:
                bSet = false;
                // Casts on frame 2 using this object's direction, the magic id from the nSkill row
                // named by index 44, and that skill id.
                if (nByteData[6] == 2) {
                    int nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || (change % nSpeed) == 0) {
                        gamedata.Fin_CreatMagic(nShortData[0], nShortData[1],
                                nByteData[9], nSkill[nByteData[44]][3], nByteData[44], this);
                    }
                }
                if (bOver) {
                    if (nByteData[42] > 0) {
                        setAction(nByteData[9], nByteData[11], XObj.NPC_PRAYER, false);
                    } else {
                        setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                    }
                }
                break;

            case XObj.NPC_DEATH:
                bSet = false;
                // Sets the frame to 4 for nByteData[13] == 1, clears overlay timers and the boss
                // bar, and calls destory. Other sides, outside game.bActivity, also drop goods,
                // give their experience to the player, raise killEnemy and re-check titles 0 to 4.
                if (bOver) {
                    if (nByteData[13] == 1) {
                        nByteData[6] = 4;
                    }
                    death = false;
                    nEspecial[9] = 0;
                    nEspecial[11] = 0;
                    nEspecial[13] = 0;
                    beHurtTime = 0;
                    if (nByteData[25] == 3) {
                        game.player.drawBossLife = false;
                    }
                    destory();
                    if (nByteData[13] != 1 && !game.bActivity) {
                        gamedata.ObjDownGoods(this);
                        int exp = nShortData[14];

                        game.player.addExp(exp, false);

                        game.killEnemy++;

                        game.CheckTitleLevel(0, true);
                        game.CheckTitleLevel(1, true);
                        game.CheckTitleLevel(2, true);
                        game.CheckTitleLevel(3, true);
                        game.CheckTitleLevel(4, true);
                    }
                    nKeepAction = true;
                }
                break;
            case XObj.NPC_HURT:
                bSet = false;
                if (nByteData[6] != 0) {
                    int nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || (change % nSpeed) == 0) {
                        // Pushback on frame-advance ticks. HITBACK0 moves 16 pixels once, HITBACK1
                        // twice, HITBACK2 four times and HITBACK3 8 pixels once. HITAWAY1 and
                        // HITAWAY2 move 32 or 64 pixels on every advance until frame 8. offsetMove
                        // skips any step into a blocked cell.
                        if (hitBack > 0) {
                            switch (hitBack) {
                                case XObj.HITBACK0:
                                    for (int i = 0; i < 1; i++) {
                                        offsetMove(16, hitBackDir);
                                    }
                                    hitBack = 0;
                                    break;
                                case XObj.HITBACK1:
                                    for (int i = 0; i < 2; i++) {
                                        offsetMove(16, hitBackDir);
                                    }
                                    hitBack = 0;
                                    break;
                                case XObj.HITBACK2:
                                    for (int i = 0; i < 4; i++) {
                                        offsetMove(16, hitBackDir);
                                    }
                                    hitBack = 0;
                                    break;
                                case XObj.HITAWAY1:
                                    offsetMove(32, hitBackDir);
                                    if (nByteData[6] == 8) {
                                        hitBack = 0;
                                    }
                                    break;
                                case XObj.HITAWAY2:
                                    offsetMove(64, hitBackDir);
                                    if (nByteData[6] == 8) {
                                        hitBack = 0;
                                    }
                                    break;
                                case XObj.HITBACK3:
                                    for (int i = 0; i < 1; i++) {
                                        offsetMove(8, hitBackDir);
                                    }
                                    hitBack = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }

                // Checked every tick, so zero hit points switch to death even in the middle of a
                // hurt animation.
                if (nIntData[0] <= 0) {
                    nIntData[0] = 0;
                    nByteData[46] = 7;
                    death = true;
                    setAction(nByteData[9], nByteData[11], XObj.NPC_DEATH, false);
                }
                if (bOver) {
                    hitBack = 0;
                    hitwudi = false;
                    hitFukong = false;
                    if (nIntData[0] <= 0) {
                        nIntData[0] = 0;
                        nByteData[46] = 7;
                        death = true;
                        setAction(nByteData[9], nByteData[11], XObj.NPC_DEATH, false);
                    } else if (nEspecial[9] <= 0) {
                        if (npcPath != null && npcPath.size() > 0) {
                            setAction(nByteData[9], nByteData[11], XObj.NPC_MOVE, false);
                        } else {
                            setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                        }
                        if (nClass > 1) {
                            gameshare.aiMove(this, XObj.NPC_HURT, 0, nClass);
                        }
                    } else {
                        setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                    }
                    nKeepAction = true;
                }
                break;

            case XObj.NPC_PRAYER:
                bSet = false;
                // Stays in this action until index 42 is 0 or less at an animation end.
                if (bOver && nByteData[42] <= 0) {
                    setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                }
                break;

            case XObj.NPC_WARILY:
                if (nByteData[4] > 0) {
                    nByteData[4]--;
                }
                if (bOver) {
                    if (nClass > 1) {
                        gameshare.aiMove(this, XObj.NPC_WARILY, 0, nClass);
                    }
                }
                break;

            case XObj.NPC_FLY:
                bSet = false;
                if (WhirlwindMove(nClass, nByteData[10])) {
                    return true;
                }
                break;
            case XObj.NPC_FLYIDLE:
                bSet = false;
                break;

            case XObj.NPC_TONGYONG:
                bSet = false;
                // Generic AI attack. Index 67 is a forward dash per hit frame. Index 68 enables
                // casts of magic 69 at frames 76 or 77, aimed at the player when index 70 is 3.
                // Index 78 is the follow-up passed to gameshare.attacking, and -1 means idle.
                if (nByteData[6] != 0) {
                    if (((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1) & 1) == 1) {
                        if (nByteData[67] > 0) {
                            offsetMove(nByteData[67],
                                    nRightTurn == 1 ? 1 : 3);
                        }
                        for (int i = 0; i < nAttRect.length / 4; i++) {
                            short[] rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1])};
                            rect = mirrorAttRect(rect, i, false);
                            int nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2
                                    || (change % nSpeed) == 0) {
                                RunAttack(rect, XObj.NPC_TONGYONG, attackType);
                            }
                        }
                    } else {
                        if (game.disp.checkFrameRect(
                                nDrawPos[nByteData[7]], nByteData[6])) {
                            short[] rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0],
                                    nShortData[1], nDrawPos[nByteData[7]],
                                    nByteData[6], rect);
                            rect = mirrorAttRect(rect, 0, true);

                            int nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2
                                    || (change % nSpeed) == 0) {
                                RunAttack(rect, XObj.NPC_TONGYONG, attackType);
                            }
                        }
                    }
                }
                if (nByteData[68] > 0) {
                    if ((nByteData[76] > 0 && nByteData[6] == nByteData[76])
                            || (nByteData[77] > 0 && nByteData[6] == nByteData[77])) {
                        int nSpeed = nByteData[75] * nFreq;
                        if (nSpeed < 2
                                || (change % nSpeed) == 0) {
                            gamedata.Fin_CreatMagic(nByteData[70] == 3 ? game.player.nShortData[0]
                                            : nShortData[0],
                                    nByteData[70] == 3 ? game.player.nShortData[1]
                                            : nShortData[1], nByteData[9],
                                    nByteData[69], 39, this);
                        }
                    }
                }
                if (bOver) {
                    // With no cast frame in index 76, the magic is cast once at the end instead.
                    if (nByteData[68] > 0 && nByteData[76] == 0) {
                        gamedata.Fin_CreatMagic(nByteData[70] == 3 ? game.player.nShortData[0]
                                        : nShortData[0],
                                nByteData[70] == 3 ? game.player.nShortData[1]
                                        : nShortData[1], nByteData[9], nByteData[69],
                                39, this);
                    }

                    if (nByteData[78] == -1) {
                        setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                    } else {
                        gameshare.attacking(this, nByteData[78]);
                    }
                }
                break;

            case XObj.PLAYER_DAOZEI_SKILL1:
                bSet = false;
                // Index 42 counts repeats of this animation. Only when it reaches 0 does the
                // object go idle and take back the base frame delay and move step.
                if (bOver) {
                    if (nByteData[42] <= 0) {
                        setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                        nByteData[75] = nByteData[31];
                        nByteData[22] = nByteData[32];
                    } else {
                        nByteData[42]--;
                    }
                }

                WhirlwindMove(nClass, nByteData[10]);
                break;
            case XObj.PLAYER_DAOZEI_SKILL2:
                bSet = false;
                if (nByteData[6] != 0) {
                    if (((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1) & 1) == 1) {
                        // Dashes 16 pixels toward the facing on each hit frame, before the boxes
                        // are tested.
                        offsetMove(16, nRightTurn == 1 ? 1 : 3);
                        for (int i = 0; i < nAttRect.length / 4; i++) {
                            short[] rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1])};
                            rect = mirrorAttRect(rect, i, false);
                            int nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || (change % nSpeed) == 0) {
                                RunAttack(rect, XObj.PLAYER_DAOZEI_SKILL2, attackType);
                            }
                        }
                    } else {
                        if (game.disp.checkFrameRect(nDrawPos[nByteData[7]],
                                nByteData[6])) {
                            short[] rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0],
                                    nShortData[1], nDrawPos[nByteData[7]],
                                    nByteData[6], rect);
                            rect = mirrorAttRect(rect, 0, true);

                            int nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || (change % nSpeed) == 0) {
                                RunAttack(rect, XObj.PLAYER_DAOZEI_SKILL2, attackType);
                            }
                        }
                    }
                }
                if (bOver) {
                    setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                }
                break;
            case XObj.PLAYER_DAOZEI_SKILL3:
                bSet = false;
                if (nByteData[6] != 0) {
                    if (((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1) & 1) == 1) {
                        for (int i = 0; i < nAttRect.length / 4; i++) {
                            short[] rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1])};
                            rect = mirrorAttRect(rect, i, false);
                            int nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || (change % nSpeed) == 0) {
                                RunAttack(rect, XObj.PLAYER_DAOZEI_SKILL3, attackType);
                            }
                        }
                    } else {
                        if (game.disp.checkFrameRect(
                                nDrawPos[nByteData[7]], nByteData[6])) {
                            short[] rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0],
                                    nShortData[1], nDrawPos[nByteData[7]],
                                    nByteData[6], rect);
                            rect = mirrorAttRect(rect, 0, true);

                            int nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2
                                    || (change % nSpeed) == 0) {
                                RunAttack(rect, XObj.PLAYER_DAOZEI_SKILL3, attackType);
                            }
                        }
                    }
                }
                if (bOver) {
                    setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                }
                break;
            case XObj.PLAYER_ZHANSHI_SKILL1:
                bSet = false;
                if (nByteData[6] != 0) {
                    if (((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1) & 1) == 1) {
                        for (int i = 0; i < nAttRect.length / 4; i++) {
                            short[] rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1])};
                            rect = mirrorAttRect(rect, i, false);
                            int nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || (change % nSpeed) == 0) {
                                RunAttack(rect, XObj.PLAYER_ZHANSHI_SKILL1, attackType);
                            }
                        }
                    } else {
                        if (game.disp.checkFrameRect(
                                nDrawPos[nByteData[7]], nByteData[6])) {
                            short[] rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0],
                                    nShortData[1], nDrawPos[nByteData[7]],
                                    nByteData[6], rect);
                            rect = mirrorAttRect(rect, 0, true);

                            int nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2
                                    || (change % nSpeed) == 0) {
                                RunAttack(rect, XObj.PLAYER_ZHANSHI_SKILL1, attackType);
                            }
                        }
                    }
                }
                if (bOver) {
                    setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                }
                break;
            case XObj.PLAYER_ZHANSHI_SKILL2:
                bSet = false;
                if (nByteData[6] != 0) {
                    if (((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1) & 1) == 1) {
                        if (game.SkillIndex == 0) {
                            offsetMove(16, nRightTurn == 1 ? 1 : 3);
                        }
                        for (int i = 0; i < nAttRect.length / 4; i++) {
                            short[] rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1])};
                            rect = mirrorAttRect(rect, i, false);
                            int nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || (change % nSpeed) == 0) {
                                RunAttack(rect, XObj.PLAYER_ZHANSHI_SKILL2, attackType);
                            }
                        }
                    } else {
                        if (game.disp.checkFrameRect(
                                nDrawPos[nByteData[7]], nByteData[6])) {
                            short[] rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0],
                                    nShortData[1], nDrawPos[nByteData[7]],
                                    nByteData[6], rect);
                            rect = mirrorAttRect(rect, 0, true);

                            int nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2
                                    || (change % nSpeed) == 0) {
                                RunAttack(rect, XObj.PLAYER_ZHANSHI_SKILL2, attackType);
                            }
                        }
                    }
                }
                if (bOver) {
                    setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                }
                break;
            case XObj.PLAYER_ZHANSHI_SKILL3:
                bSet = false;
                if (nByteData[6] != 0) {
                    if (((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1) & 1) == 1) {
                        for (int i = 0; i < nAttRect.length / 4; i++) {
                            short[] rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1])};
                            rect = mirrorAttRect(rect, i, false);
                            int nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || (change % nSpeed) == 0) {
                                RunAttack(rect, XObj.PLAYER_ZHANSHI_SKILL3, attackType);
                            }
                        }
                    } else {
                        if (game.disp.checkFrameRect(
                                nDrawPos[nByteData[7]], nByteData[6])) {
                            short[] rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0],
                                    nShortData[1], nDrawPos[nByteData[7]],
                                    nByteData[6], rect);
                            rect = mirrorAttRect(rect, 0, true);

                            int nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2
                                    || (change % nSpeed) == 0) {
                                RunAttack(rect, XObj.PLAYER_ZHANSHI_SKILL3, attackType);
                            }
                        }
                    }
                }
                if (bOver) {
                    setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                }
                break;
            case XObj.PLAYER_FASHI_SKILL1:
                bSet = false;
                // Variant 0 keeps cntBlackScreen2 set throughout, and it is cleared when the
                // animation ends.
                if (game.SkillIndex == 0) {
                    game.bufferMap.cntBlackScreen2 = true;
                }
                if (nByteData[6] != 0) {
                    if (((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1) & 1) == 1) {
                        for (int i = 0; i < nAttRect.length / 4; i++) {
                            short[] rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1])};
                            rect = mirrorAttRect(rect, i, false);
                            int nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || (change % nSpeed) == 0) {
                                RunAttack(rect, XObj.PLAYER_FASHI_SKILL1, attackType);
                            }
                        }
                    } else {
                        if (game.disp.checkFrameRect(
                                nDrawPos[nByteData[7]], nByteData[6])) {
                            short[] rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0],
                                    nShortData[1], nDrawPos[nByteData[7]],
                                    nByteData[6], rect);
                            rect = mirrorAttRect(rect, 0, true);

                            int nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2
                                    || (change % nSpeed) == 0) {
                                RunAttack(rect, XObj.PLAYER_FASHI_SKILL1, attackType);
                            }
                        }
                    }
                }
                if (bOver) {
                    game.bufferMap.cntBlackScreen2 = false;
                    if (game.SkillIndex == 0) {
                        gamedata.Fin_CreatMagic(nShortData[0], nShortData[1],
                                nRightTurn == 1 ? 1 : 0, 16, 28, this);
                    }
                    // Variant 1 casts magic 12 at every living npc within 15 cells (summed grid
                    // distance). If none is near, it casts 256 pixels ahead in the facing
                    // direction.
                    if (game.SkillIndex == 1) {
                        boolean cast = false;
                        for (int npcIdx = 0; npcIdx < game.npcs.size(); npcIdx++) {
                            XObj npc = (XObj) game.npcs
                                    .elementAt(npcIdx);
                            int dis = Math.abs((Math.abs(nByteData[0]
                                    - npc.nByteData[0]) + Math.abs(nByteData[1]
                                    - npc.nByteData[1])));
                            if (dis < 15 && !npc.isDead(true)) {
                                game.target = npc;
                            }
                            if (game.target != null) {
                                gamedata.Fin_CreatMagic(game.target.nShortData[0],
                                        game.target.nShortData[1],
                                        nRightTurn == 1 ? 1 : 0, 12, 18, this);
                                game.target = null;
                                cast = true;
                            }
                        }
                        if (cast) {
                            game.target = null;
                        } else {
                            gamedata.Fin_CreatMagic(nShortData[0] + (nRightTurn == 1 ? 256 : -256),
                                    nShortData[1], nRightTurn == 1 ? 1 : 0, 12, 18, this);
                        }
                    }
                    setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                }
                break;
            case XObj.PLAYER_FASHI_SKILL2:
                bSet = false;
                if (nByteData[6] != 0) {
                    if (((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1) & 1) == 1) {
                        for (int i = 0; i < nAttRect.length / 4; i++) {
                            short[] rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1])};
                            rect = mirrorAttRect(rect, i, false);
                            int nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || (change % nSpeed) == 0) {
                                RunAttack(rect, XObj.PLAYER_FASHI_SKILL2, attackType);
                            }
                        }
                    } else {
                        if (game.disp.checkFrameRect(
                                nDrawPos[nByteData[7]], nByteData[6])) {
                            short[] rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0],
                                    nShortData[1], nDrawPos[nByteData[7]],
                                    nByteData[6], rect);
                            rect = mirrorAttRect(rect, 0, true);

                            int nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2
                                    || (change % nSpeed) == 0) {
                                RunAttack(rect, XObj.PLAYER_FASHI_SKILL2, attackType);
                            }
                        }
                    }
                }
                if (bOver) {
                    if (game.SkillIndex == 0) {
                        gamedata.Fin_CreatMagic(nShortData[0], nShortData[1],
                                nRightTurn == 1 ? 1 : 0, 15, 19, this);
                    }
                    if (game.SkillIndex == 1) {
                        gamedata.Fin_CreatMagic(nShortData[0], nShortData[1],
                                nRightTurn == 1 ? 1 : 0, 17, 27, this);
                    }
                    setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                }
                break;
            case XObj.PLAYER_FASHI_SKILL3:
                bSet = false;
                if (nByteData[6] != 0) {
                    if (((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1) & 1) == 1) {
                        if (game.SkillIndex == 0) {
                            offsetMove(16, nRightTurn == 1 ? 1 : 3);
                        }
                        for (int i = 0; i < nAttRect.length / 4; i++) {
                            short[] rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1])};
                            rect = mirrorAttRect(rect, i, false);
                            int nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || (change % nSpeed) == 0) {
                                RunAttack(rect, XObj.PLAYER_FASHI_SKILL3, attackType);
                            }
                        }
                    } else {
                        if (game.disp.checkFrameRect(
                                nDrawPos[nByteData[7]], nByteData[6])) {
                            short[] rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0],
                                    nShortData[1], nDrawPos[nByteData[7]],
                                    nByteData[6], rect);
                            rect = mirrorAttRect(rect, 0, true);

                            int nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2
                                    || (change % nSpeed) == 0) {
                                RunAttack(rect, XObj.PLAYER_FASHI_SKILL3, attackType);
                            }
                        }
                    }
                }
                if (bOver) {
                    setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                }
                break;

            case XObj.NPC_HUIXUE:
                bSet = false;
                if (bOver) {
                    // Heals 25% of maximum, capped: 700 of 1000 becomes 950. It then refreshes the
                    // player's enemy bar and starts a 300 cooldown.
                    nIntData[0] += (nIntData[1] * 25 / 100);
                    if (nIntData[0] > nIntData[1]) {
                        nIntData[0] = nIntData[1];
                    }
                    game.player.enemyUI[1] = nIntData[0];
                    if (game.player.enemyUI[5] < game.player.enemyUI[1]) {
                        game.player.enemyUI[5] = game.player.enemyUI[1];
                    }
                    SkillCDTime = 300;
                    setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                }
                break;

            case XObj.NPC_SHUNYI:
                bSet = false;
                if (bOver) {
                    // Teleports 20 pixels to a random side of the player, then starts NPC_SHUNYI2
                    // there.
                    switch (game.getRand(4)) {
                        case 0:
                            nShortData[0] = (short) (game.player.nShortData[0] - 20);
                            nShortData[1] = game.player.nShortData[1];
                            break;
                        case 1:
                            nShortData[0] = (short) (game.player.nShortData[0] + 20);
                            nShortData[1] = game.player.nShortData[1];
                            break;
                        case 2:
                            nShortData[0] = game.player.nShortData[0];
                            nShortData[1] = (short) (game.player.nShortData[1] - 20);
                            break;
                        case 3:
                            nShortData[0] = game.player.nShortData[0];
                            nShortData[1] = (short) (game.player.nShortData[1] + 20);
                            break;
                    }
                    setAction(nByteData[9], nByteData[11], XObj.NPC_SHUNYI2, false);
                }
                break;
            case XObj.NPC_SHUNYI2:
                bSet = false;
                if (nByteData[6] != 0) {
                    if (((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1) & 1) == 1) {

                        // Boxes are placed without mirroring, and RunAttack gets the current
                        // action code.
                        for (int i = 0; i < nAttRect.length / 4; i++) {
                            short[] rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1])};
                            int nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || (change % nSpeed) == 0) {
                                RunAttack(rect, nByteData[10], attackType);
                            }
                        }

                    }


                }
                if (bOver) {
                    setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                }
                break;

            case XObj.NPC_SANQIU:
                bSet = false;
                if (bOver) {
                    // Creates three magics with id 18 and types 21, 22 and 23.
                    for (int i = 0; i < 3; i++)
                        gamedata.Fin_CreatMagic(nShortData[0],
                                nShortData[1], 0, 18, i + 21, this);
                    setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                }
                break;
            case XObj.NPC_ZHAOHUAN:
                bSet = false;
                // Spawn cells are chosen on frame 1; the enemy is created at the first of them
                // when the animation ends.
                if (nByteData[6] == 1) {
                    int nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || (change % nSpeed) == 0) {
                        getPos(1);
                    }
                }
                if (bOver) {
                    SkillCDTime = 300;
                    game.gamesData.createEnemy(3, 6, 6, pos[0][0],
                            pos[0][1], 57, false);

                    setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                }
                break;
            case XObj.NPC_XIXUE:
                bSet = false;
                if (nByteData[6] != 0) {
                    if (((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1) & 1) == 1) {
                        for (int i = 0; i < nAttRect.length / 4; i++) {
                            short[] rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1])};
                            int nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || (change % nSpeed) == 0) {
                                RunAttack(rect, XObj.NPC_XIXUE, attackType);
                            }
                        }
                    }
                }
                if (bOver) {
                    SkillCDTime = 200;
                    setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                }
                break;

            case XObj.NPC_DIANSHI1:
                bSet = false;
                // Both start actions hand off to their looping partner when their animation ends.
                if (bOver) {
                    setAction(nByteData[9], nByteData[11], XObj.NPC_DIANSHI2, false);
                }
                break;
            case XObj.NPC_DIANSHI3:
                bSet = false;
                if (bOver) {
                    setAction(nByteData[9], nByteData[11], XObj.NPC_DIANSHI4, false);
                }
                break;
            case XObj.NPC_DIANSHI2:
                bSet = false;
                // Frame 2 of each loop casts magic 19 near the player, offset by getRand(120) - 60
                // on both axes. After six casts the loop ends with a 400 cooldown here and 200 for
                // NPC_DIANSHI4.
                if (nByteData[6] > 1) {
                    int nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || (change % nSpeed) == 0) {
                        if (nByteData[6] == 2) {
                            gamedata
                                    .Fin_CreatMagic(game.player.nShortData[0]
                                            + game.getRand(120) - 60,
                                            game.player.nShortData[1]
                                                    + game.getRand(120) - 60, 0,
                                            19, 33, this);
                            DianshiNum += 1;
                        }
                    }
                }
                if (bOver) {
                    if (DianshiNum >= 6) {
                        DianshiNum = 0;
                        SkillCDTime = 400;
                        setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                    } else {
                        setAction(nByteData[9], nByteData[11], XObj.NPC_DIANSHI2, false);
                    }
                }
                break;
            case XObj.NPC_DIANSHI4:
                bSet = false;
                if (nByteData[6] > 1) {
                    int nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || (change % nSpeed) == 0) {
                        if (nByteData[6] == 2) {
                            gamedata
                                    .Fin_CreatMagic(game.player.nShortData[0]
                                            + game.getRand(120) - 60,
                                            game.player.nShortData[1]
                                                    + game.getRand(120) - 60, 0,
                                            19, 33, this);
                            DianshiNum += 1;
                        }
                    }
                }
                if (bOver) {
                    if (DianshiNum >= 6) {
                        DianshiNum = 0;
                        SkillCDTime = 200;
                        setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                    } else {
                        setAction(nByteData[9], nByteData[11], XObj.NPC_DIANSHI4, false);
                    }
                }
                break;
            case XObj.NPC_HEZHIGUANG:
                bSet = false;
                if (nByteData[6] != 0) {
                    if (((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1) & 1) == 1) {
                        for (int i = 0; i < nAttRect.length / 4; i++) {
                            short[] rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1])};
                            int nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || (change % nSpeed) == 0) {
                                RunAttack(rect, XObj.NPC_HEZHIGUANG, attackType);
                            }
                        }
                    }
                }

                if (bOver) {
                    SkillCDTime = 400;
                    setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                }
                break;

            case XObj.PET_FENGNU:
                bSet = false;
                if (bOver) {
                    // Pet skills cast at their end. PET_LEIBAO and PET_NEIHEBAO hit every living
                    // npc within 12 cells, but not while the pet itself is in a fly action.
                    gamedata.Fin_CreatMagic(nShortData[0], nShortData[1],
                            nByteData[9], 12, 14, this);
                    setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                }
                break;
            case XObj.PET_LEIBAO:
                bSet = false;
                if (bOver) {
                    for (int npcIdx = 0; npcIdx < game.npcs.size(); npcIdx++) {
                        XObj npc = (XObj) game.npcs
                                .elementAt(npcIdx);
                        int dis = Math.abs((Math.abs(nByteData[0]
                                - npc.nByteData[0]) + Math.abs(nByteData[1]
                                - npc.nByteData[1])));

                        if (nByteData[10] != XObj.NPC_FLY
                                && nByteData[10] != XObj.NPC_FLYIDLE) {
                            if (dis < 12 && !npc.isDead(true)) {
                                gamedata.Fin_CreatMagic(npc.nShortData[0],
                                        npc.nShortData[1], 0, 19, 33, this);
                            }
                        }
                    }
                    setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                }
                break;
            case XObj.PET_NEIHEBAO:
                bSet = false;
                if (bOver) {
                    for (int npcIdx = 0; npcIdx < game.npcs.size(); npcIdx++) {
                        XObj npc = (XObj) game.npcs
                                .elementAt(npcIdx);
                        int dis = Math.abs((Math.abs(nByteData[0]
                                - npc.nByteData[0]) + Math.abs(nByteData[1]
                                - npc.nByteData[1])));

                        if (nByteData[10] != XObj.NPC_FLY
                                && nByteData[10] != XObj.NPC_FLYIDLE) {
                            if (dis < 12 && !npc.isDead(true)) {
                                gamedata.Fin_CreatMagic(npc.nShortData[0],
                                        npc.nShortData[1], 0, 20, 33, this);
                            }
                        }
                    }
                    setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                }
                break;

            case XObj.PET_FENGLINGFEIDAO:
                bSet = false;
                if (bOver) {
                    gamedata.Fin_CreatMagic(nShortData[0], nShortData[1],
                            nByteData[9], 16, 14, this);
                    setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
                }
                break;
        }
        // Input reaches doKey only for objects with nByteData[13] == 1, outside game.bActivity,
        // and while neither timer 9 nor timer 11 runs.
        if (nByteData[13] == 1) {
            if (!game.bActivity) {
                if (nEspecial[9] <= 0 && nEspecial[11] <= 0) {
                    doKey(nKey, bSet, nPoint);
                }
            }
        }

        // When the countdown in nShortData[2] reaches zero, reset refills and idles the object.
        if (nShortData[2] > 0) {
            nShortData[2]--;
            if (nShortData[2] <= 0) {
                reset();
            }
        }

        return false;
    }

    /**
     * Applies a hit from this object to every object in game.drawObjs that is alive, on the other
     * side, not in a protected action and whose body box meets rect. Class values other than 1
     * also need the player's unHitTime to have run out. A miss shows the miss effect. A hit rolls
     * for crit, computes damage into obj.nIntData[2], applies per-action effects, subtracts the
     * damage and updates the UI state.
     */
    void RunAttack(short[] rect, int ns, byte AttackType) {
        byte[] nDir = new byte[5];
        for (int i = 0; i < game.drawObjs.size(); i++) {
            int nClass = (nObjSpeed >> 4) & 63;
            XObj obj = (XObj) game.drawObjs.elementAt(i);
            // 在条件不符合的情况下就不允许攻击坏人
            if (!obj.isDead(true) && getObjClass() != obj.getObjClass()
                    && (nClass == 1 || game.player.unHitTime <= 0)
                    && obj.nByteData[10] != XObj.NPC_FLY
                    && obj.nByteData[10] != XObj.NPC_FLYIDLE
                    && obj.nByteData[10] != XObj.NPC_DIANSHI1
                    && obj.nByteData[10] != XObj.NPC_DIANSHI2
                    && obj.nByteData[10] != XObj.NPC_DIANSHI3
                    && obj.nByteData[10] != XObj.NPC_DIANSHI4
                    && obj.nByteData[10] != XObj.NPC_HEZHIGUANG
                    && obj.nByteData[10] != XObj.NPC_SHUNYI
                    && obj.nByteData[10] != XObj.NPC_HUIXUE
                    && (obj.nByteData[10] != XObj.NPC_TONGYONG || obj.nByteData[65] != XObj.HITBACK1)
                    && obj.hitObj(rect)) {
                boolean bHit = false;
                // Index 64 set to a non-zero value skips the miss roll.
                if (nByteData[64] == 0) {
                    if (AttackHitObj(obj)) {
                        bHit = true;
                    }
                } else {
                    bHit = true;
                }
                if (!bHit) {
                    obj.nByteData[48] = (byte) game.disp.nObjPos[game.nObjItem[0][1]][2].length;
                } else {
                    short prob = AttackProbability(obj, ns);
                    if (nClass == 1) {
                        // Damage = (100 - def * (100 - min(100, pierce)) / 100) * atk / 100, with
                        // a minimum of 1. Def 40, pierce 25 and atk 200 give 40 * 75 / 100 = 30,
                        // so 70 * 200 / 100 = 140.
                        short nAtk = (short) game.CalculationFormula(Const.cf_realAtk,
                                game.player);
                        obj.nIntData[2] = ((100 - game.CalculationFormula(Const.cf_realDef,
                                obj)
                                * (100 - Math.min(100, game
                                .CalculationFormula(Const.cf_pojia,
                                        game.player))) / 100))
                                * nAtk / 100;

                        if (obj.nIntData[2] < 1) {
                            obj.nIntData[2] = 1;
                        }

                        // An active potion with column 4 above 0 adds that percent, so 140 with 10
                        // becomes 154.
                        if (game.player.nFurnishment[0][4] > 0
                                && game.disp.vecGetSetData(
                                game.disp.nPotionsData,
                                game.player.nFurnishment[0][4]
                                        + game.player.nFMOffset - 1, 4, 0,
                                null, false) > 0) {
                            int nPotionAdd = game.disp.vecGetSetData(
                                    game.disp.nPotionsData,
                                    game.player.nFurnishment[0][4]
                                            + game.player.nFMOffset - 1, 4, 0,
                                    null, false);
                            obj.nIntData[2] += obj.nIntData[2] * nPotionAdd / 100;
                        }
                    } else {
                        // Other attackers use their own attack and pierce against the player's
                        // defense.
                        short nAtk = (short) (game.CalculationFormula(Const.cf_realAtk, this));

                        obj.nIntData[2] = ((100 - game.CalculationFormula(Const.cf_realDef,
                                game.player)
                                * (100 - Math.min(100, game
                                .CalculationFormula(Const.cf_pojia, this))) / 100))
                                * nAtk / 100;

                        if (obj.nIntData[2] < 1) {
                            obj.nIntData[2] = 1;
                        }
                    }
                    // 技能所产生的效果
                    if (ns == XObj.NPC_ATTACK) {
                        // 产生硬直
                        if (nClass == 1) {
                            // Class 1 normal attacks knock back targets whose index 26 is not 2.
                            // Animations 6 and 7 (6 to 8 for SelectPlayer 2) push slightly and
                            // animation 8 uses FUKONG. Other animations pick HITAWAY1 or HITAWAY2
                            // by a 30% or 70% roll, and SelectPlayer 2 picks HITBACK1 or HITBACK2
                            // by a 50% roll.
                            if (game.SelectPlayer == 1) {
                                if (checkType2(obj)) {
                                    if (nByteData[7] >= 6
                                            && nByteData[7] <= 7) {
                                        obj.hitBack = XObj.HITBACK0;
                                        obj.hitFukong = false;
                                    } else {
                                        if (nByteData[7] == 8) {
                                            obj.hitBack = XObj.FUKONG;
                                        } else {
                                            if (game.getRand(100) < 30) {
                                                obj.hitBack = XObj.HITAWAY1;
                                            } else {
                                                obj.hitBack = XObj.HITAWAY2;
                                            }
                                            obj.hitFukong = false;
                                        }
                                    }
                                }
                            } else if (game.SelectPlayer == 0) {
                                if (checkType2(obj)) {
                                    if (nByteData[7] >= 6
                                            && nByteData[7] <= 7) {
                                        obj.hitBack = XObj.HITBACK0;
                                        obj.hitFukong = false;
                                    } else {
                                        if (nByteData[7] == 8) {
                                            obj.hitBack = XObj.FUKONG;
                                        } else {
                                            if (game.getRand(100) < 70) {
                                                obj.hitBack = XObj.HITAWAY1;
                                            } else {
                                                obj.hitBack = XObj.HITAWAY2;
                                            }
                                            obj.hitFukong = false;
                                        }
                                    }
                                }
                            } else if (game.SelectPlayer == 2) {
                                if (checkType2(obj)) {
                                    if (nByteData[7] >= 6
                                            && nByteData[7] <= 8) {
                                        obj.hitBack = XObj.HITBACK0;
                                        obj.hitFukong = false;
                                    } else {

                                        if (game.getRand(100) < 50) {
                                            obj.hitBack = XObj.HITBACK1;
                                        } else {
                                            obj.hitBack = XObj.HITBACK2;
                                        }
                                        obj.hitFukong = false;
                                    }

                                }
                            }

                            // SelectPlayer 1 pauses its own animation for one frame step, and
                            // pauses the target too unless the target is in NPC_TONGYONG with
                            // index 65 at HITBACK0 or above.
                            if (game.SelectPlayer == 1) {
                                HitDelayTime = 1;
                                HitDelay = true;
                                if (!(obj.nByteData[10] == XObj.NPC_TONGYONG && obj.nByteData[65] >= XObj.HITBACK0)) {
                                    obj.HitDelayTime = 1;
                                    obj.HitDelay = true;
                                }
                            }
                            // If the player has talent 42, a target whose index 25 is not 3 may
                            // take its whole maximum as damage, with the chance given by that
                            // talent. A target with index 25 == 3 instead has a 10% chance of 10%
                            // extra when the talent is at level 4.
                            if (game.player.nSkill[42][1] > 0) {
                                if (checkType(obj)
                                        && game.getRand(100) < game
                                        .getTalentValue(42,
                                                game.player.nSkill[42][1],
                                                0)) {
                                    obj.nIntData[2] = obj.nIntData[1];
                                }
                                // 如果不是怪物并且等于最高级
                                if (!checkType(obj)
                                        && game.player.nSkill[42][1] == 4
                                        && game.getRand(100) < 10) {
                                    obj.nIntData[2] += (obj.nIntData[1] / 10);
                                }
                            }
                        }
                    } else if (ns == XObj.NPC_TONGYONG) {
                        // Index 63 scales damage in tenths, so 15 gives x1.5. Index 66 picks an
                        // effect. The timed effects roll (100 - talent 41 value) * 30 / 100, and
                        // their durations halve at talent level 4.
                        obj.nIntData[2] = obj.nIntData[2] * nByteData[63] / 10;
                        switch (nByteData[66]) {
                            case 1:
                                obj.hitBack = XObj.HITAWAY1;
                                obj.hitFukong = false;
                                break;
                            case 2:
                                if (game.getRand(100) < (100 - game
                                        .getTalentValue(
                                                41,
                                                game.player.nSkill[41][1], 0)) * 30 / 100) {
                                    obj.nEspecial[9] = (short) (20
                                            / (game.player.nSkill[41][1] == 4 ? 2
                                            : 1));
                                }
                                break;
                            case 3:
                                if (game.getRand(100) < (100 - game
                                        .getTalentValue(
                                                41,
                                                game.player.nSkill[41][1], 0)) * 30 / 100) {
                                    obj.nEspecial[11] = (short) (40
                                            / (game.player.nSkill[41][1] == 4 ? 2
                                            : 1));
                                }
                                break;
                            case 4:
                                if (game.getRand(100) < (100 - game
                                        .getTalentValue(
                                                41,
                                                game.player.nSkill[41][1], 0)) * 30 / 100) {
                                    obj.nEspecial[13] = (short) (150
                                            / (game.player.nSkill[41][1] == 4 ? 2
                                            : 1));
                                }
                                break;
                            case 5:
                                if (game.getRand(100) < (100 - game
                                        .getTalentValue(
                                                41,
                                                game.player.nSkill[41][1], 0)) * 30 / 100) {
                                    obj.nEspecial[10] = (short) (50
                                            / (game.player.nSkill[41][1] == 4 ? 2
                                            : 1));
                                }
                                break;
                            case 6:
                                obj.hitBack = XObj.FUKONG;
                                break;
                            case 7:
                                obj.hitBack = XObj.HITAWAY2;
                                obj.hitFukong = false;
                                break;
                            case 8:
                                obj.hitBack = XObj.HITBACK0;
                                obj.hitFukong = false;
                                break;
                            case 9:
                                obj.hitBack = XObj.HITBACK3;
                                obj.hitFukong = false;
                                break;
                            case 10:
                                obj.hitBack = XObj.HITBACK1;
                                obj.hitFukong = false;
                                break;
                            case 11:
                                obj.hitBack = XObj.HITBACK2;
                                obj.hitFukong = false;
                                break;
                        }
                    } else if (ns == XObj.PLAYER_DAOZEI_SKILL1) {
                        // Skill damage: base times a multiplier plus a share of the skill level in
                        // column 1. SkillIndex 1 of this skill gives base * 1.2 + level * 0.1.
                        if (game.SkillIndex == 0) {
                            obj.nIntData[2] += nSkill[0][1] * 0.1;
                            if (game.getRand(100) < (10 - obj.nShortData[9])) {
                                obj.nEspecial[13] = 150;
                            }
                        } else if (game.SkillIndex == 1) {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 1.2 + nSkill[1][1] * 0.1);
                            if (checkType2(obj)) {
                                obj.hitBack = XObj.FUKONG;
                            }
                        } else {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 2.2 + nSkill[2][1] * 0.1);
                            if (game.getRand(100) < ((100 - obj.nShortData[24]) * 30 / 100)) {
                                obj.nEspecial[9] = 20;
                            }
                        }
                    } else if (ns == XObj.PLAYER_DAOZEI_SKILL2) {
                        if (game.SkillIndex == 0) {
                            obj.nIntData[2] += nSkill[3][1] * 0.2;
                            // Some skills replace any crit multiplier with a fixed one: a crit
                            // here counts as x2.3 instead of x2.
                            if (prob > 100) {
                                prob = 230;
                            }
                        } else if (game.SkillIndex == 1) {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 1.1 + nSkill[4][1] * 0.2);
                            if (prob > 100) {
                                prob = 240;
                            }
                        } else {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 1.2 + nSkill[5][1] * 0.2);
                            if (prob > 100) {
                                prob = 250;
                            }
                        }
                    } else if (ns == XObj.PLAYER_DAOZEI_SKILL3) {
                        if (game.SkillIndex == 0) {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 1.1 + nSkill[6][1] * 0.3);
                            // Heals the player by damage * prob / 100 * (lifesteal + 3) / 100, at
                            // least 1: 200 damage, prob 100 and lifesteal 7 give 20.
                            int addhp = (obj.nIntData[2]
                                    * prob
                                    / 100
                                    * (game.CalculationFormula(
                                    Const.cf_xixue,
                                    game.player) + 3) / 100);
                            if (addhp < 1) {
                                addhp = 1;
                            }
                            game.player.nIntData[0] += addhp;
                            if (game.player.nIntData[0] > game.player.nIntData[1]) {
                                game.player.nIntData[0] = game.player.nIntData[1];
                            }
                        } else if (game.SkillIndex == 1) {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 1.2 + nSkill[7][1] * 0.3);
                            if (game.getRand(100) < (100 - obj.nShortData[9])) {
                                obj.nEspecial[13] = 150;
                            }
                        } else {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 2 + nSkill[8][1] * 0.3);
                            if (prob > 100) {
                                prob = 250;
                            }
                        }
                    } else if (ns == XObj.PLAYER_ZHANSHI_SKILL1) {
                        if (game.SkillIndex == 0) {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 1 + nSkill[9][1] * 0.05);
                            if (checkType2(obj)) {
                                obj.hitBack = XObj.FUKONG;
                            }
                        } else if (game.SkillIndex == 1) {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 1.1 + nSkill[10][1] * 0.05);
                        } else {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 3 + nSkill[11][1] * 0.05);
                            if (checkType2(obj)) {
                                obj.hitBack = XObj.HITAWAY1;
                                obj.hitFukong = false;
                            }
                        }
                    } else if (ns == XObj.PLAYER_ZHANSHI_SKILL2) {
                        if (game.SkillIndex == 0) {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 0.8 + nSkill[12][1] * 0.1);
                            if (checkType2(obj)) {
                                obj.hitBack = XObj.HITBACK1;
                                obj.hitFukong = false;
                            }
                        } else if (game.SkillIndex == 1) {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 1.2 + nSkill[13][1] * 0.1);
                            if (checkType2(obj)) {
                                obj.hitBack = XObj.FUKONG;
                            }
                        } else {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 2 + nSkill[14][1] * 0.1);
                            if (checkType2(obj)) {
                                obj.hitBack = XObj.HITAWAY2;
                                obj.hitFukong = false;
                            }
                        }
                    } else if (ns == XObj.PLAYER_ZHANSHI_SKILL3) {
                        if (game.SkillIndex == 0) {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 0.8 + nSkill[15][1] * 0.15);
                            if (game.getRand(100) < (50 - obj.nShortData[9])) {
                                obj.nEspecial[13] = 150;
                            }
                        } else if (game.SkillIndex == 1) {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 2 + nSkill[16][1] * 0.15);
                        } else {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 2.2 + nSkill[17][1] * 0.15);
                            if (checkType2(obj)) {
                                obj.hitBack = XObj.FUKONG;
                            }
                        }
                    } else if (ns == XObj.PLAYER_FASHI_SKILL1) {
                        if (game.SkillIndex == 0) {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 2.5 + nSkill[18][1] * 0.3);
                            if (checkType2(obj)) {
                                obj.hitBack = XObj.FUKONG;
                            }
                        } else if (game.SkillIndex == 1) {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 4 + nSkill[19][1] * 0.3);
                            if (game.getRand(100) < ((100 - obj.nShortData[24]) * 100 / 100)) {
                                obj.nEspecial[9] = 20;
                            }
                        } else {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 4 + nSkill[20][1] * 0.3);
                            if (checkType2(obj)) {
                                obj.hitBack = XObj.HITAWAY2;
                                obj.hitFukong = false;
                            }
                        }
                    } else if (ns == XObj.PLAYER_FASHI_SKILL2) {
                        if (game.SkillIndex == 0) {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 3 + nSkill[21][1] * 0.3);
                        } else if (game.SkillIndex == 1) {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 4 + nSkill[22][1] * 0.3);
                        } else {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 4 + nSkill[23][1] * 0.3);
                        }
                    } else if (ns == XObj.PLAYER_FASHI_SKILL3) {
                        if (game.SkillIndex == 0) {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 1.5 + nSkill[24][1] * 0.3);
                            if (game.getRand(100) < ((100 - obj.nShortData[24]) * 100 / 100)) {
                                obj.nEspecial[11] = 5;
                            }
                            if (prob > 100) {
                                prob = 210;
                            }
                        } else if (game.SkillIndex == 1) {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 3.5 + nSkill[25][1] * 0.3);
                            if (game.getRand(100) < ((100 - obj.nShortData[24]) * 100 / 100)) {
                                obj.nEspecial[11] = 5;
                            }
                            if (prob > 100) {
                                prob = 220;
                            }
                        } else {
                            obj.nIntData[2] = (int) (obj.nIntData[2] * 5 + nSkill[26][1] * 0.3);
                            if (game.getRand(100) < ((100 - obj.nShortData[24]) * 100 / 100)) {
                                obj.nEspecial[11] = 20;
                            }
                            if (prob > 100) {
                                prob = 230;
                            }
                        }
                    } else if (ns == XObj.NPC_XIXUE) {
                        // Heals the attacker by 2% of its own maximum and updates the enemy bar.
                        nIntData[0] += nIntData[1] * 2 / 100;
                        if (nIntData[0] > nIntData[1]) {
                            nIntData[0] = nIntData[1];
                        }
                        game.player.enemyUI[1] = nIntData[0];
                        if (game.player.enemyUI[5] < game.player.enemyUI[1]) {
                            game.player.enemyUI[5] = game.player.enemyUI[1];
                        }
                    }
                    if (isJueXing) {
                        obj.nIntData[2] += obj.nIntData[2] * 0.2;
                    }
                    // Applies the crit multiplier: 140 at 230 becomes 322.
                    obj.nIntData[2] = (obj.nIntData[2] * prob / 100);
                    // Class 1 hits on targets whose index 25 is not 4 raise the player's combo and
                    // refresh its 50-tick timer.
                    if (nClass == 1 && obj.nByteData[25] != 4) {
                        game.player.Combo += 1;
                        game.player.ComboTime = 50;
                    }
                    // With the player's nEspecial[6] active, class 1 normal attacks heal the
                    // player by the lifesteal percent of the damage, at least 1.
                    if (nClass == 1 && game.player.nEspecial[6] > 0
                            && ns == XObj.NPC_ATTACK) {
                        int addhp = (obj.nIntData[2] * game
                                .CalculationFormula(Const.cf_xixue, game.player) / 100);
                        if (addhp < 1) {
                            addhp = 1;
                        }
                        game.player.nIntData[0] += addhp;
                        if (game.player.nIntData[0] > game.player.nIntData[1]) {
                            game.player.nIntData[0] = game.player.nIntData[1];
                        }
                    }
                    // Damage is capped at 99999999. Versus status cuts it to 10%, and it is
                    // floored at 1 again afterwards.
                    if (obj.nIntData[2] > 99999999) {
                        obj.nIntData[2] = 99999999;
                    }
                    if (game.disp.isPVPMode && game.player.isPVPStatus) {
                        obj.nIntData[2] = obj.nIntData[2] * 10 / 100;
                    }
                    if (obj.nIntData[2] < 1) {
                        obj.nIntData[2] = 1;
                    }
                    if (obj.nByteData[39] == 1) {
                        obj.nByteData[39] = 2;
                    }
                    // Targets in these actions, or already in a HITAWAY or FUKONG hurt, take
                    // damage without a new stagger, and their timers 9 and 11 are cleared.
                    boolean hurt = false;
                    // 在特定技能的情况下就不硬直
                    if (obj.nByteData[10] == XObj.PLAYER_ZHANSHI_SKILL1
                            || obj.nByteData[10] == XObj.PLAYER_ZHANSHI_SKILL2
                            || obj.nByteData[10] == XObj.PLAYER_ZHANSHI_SKILL3
                            || obj.nByteData[10] == XObj.PLAYER_DAOZEI_SKILL1
                            || obj.nByteData[10] == XObj.PLAYER_DAOZEI_SKILL2
                            || obj.nByteData[10] == XObj.PLAYER_DAOZEI_SKILL3
                            || obj.nByteData[10] == XObj.PLAYER_FASHI_SKILL1
                            || obj.nByteData[10] == XObj.PLAYER_FASHI_SKILL2
                            || obj.nByteData[10] == XObj.PLAYER_FASHI_SKILL3
                            || obj.nByteData[10] == XObj.NPC_ZHAOHUAN
                            || obj.nByteData[10] == XObj.NPC_XIXUE
                            || obj.nByteData[10] == XObj.NPC_SANQIU
                            || obj.nByteData[10] == XObj.NPC_SHUNYI2
                            || (obj.nByteData[10] == XObj.NPC_TONGYONG && obj.nByteData[65] == XObj.HITBACK0)
                            || (obj.hitBack >= XObj.HITAWAY1 && obj.hitwudi)
                            || obj.hitFukong) {
                        hurt = true;
                        obj.nEspecial[9] = 0;
                        obj.nEspecial[11] = 0;
                    }
                    if (!hurt) {
                        // Turns the target toward the attacker and sets its pushback away from the
                        // attacker's x, then starts NPC_HURT. Normal attacks may then add effects:
                        // timer 9 (cf_stun), timer 11 (cf_freeze) and timer 13 (cf_dot). The first
                        // two rolls are scaled by the target's index 24, and the last is reduced
                        // by its index 9.
                        obj.getAutoDir(nDir, nShortData[0], nShortData[1]);
                        obj.hitBackDir = (byte) (obj.nShortData[0] >= nShortData[0] ? 1
                                : 3);
                        obj.setAction(nDir[4], nDir[4], XObj.NPC_HURT, false);

                        if (nEspecial[2] > 0 && ns == XObj.NPC_ATTACK) {
                            if (game.getRand(100) < game
                                    .CalculationFormula(Const.cf_stun, this)
                                    * (100 - obj.nShortData[24]) / 100) {
                                obj.nEspecial[9] = game.addEspe[2];
                            }
                        }
                        if ((nEspecial[3] > 0
                                || (game.player.nFurnishment[0][4] > 0
                                && game.disp.vecGetSetData(
                                game.disp.nPotionsData,
                                game.player.nFurnishment[0][4]
                                        + game.player.nFMOffset - 1, 5, 0,
                                null, false) > 0 && nClass == 1))
                                && ns == XObj.NPC_ATTACK) {
                            if (game.getRand(100) < game
                                    .CalculationFormula(Const.cf_freeze,
                                            this)
                                    * (100 - obj.nShortData[24]) / 100) {
                                obj.nEspecial[11] = game.addEspe[0];
                            }
                        }
                        if ((nEspecial[5] > 0
                                || (game.player.nFurnishment[0][4] > 0
                                && game.disp.vecGetSetData(
                                game.disp.nPotionsData,
                                game.player.nFurnishment[0][4]
                                        + game.player.nFMOffset - 1, 8, 0,
                                null, false) > 0 && nClass == 1))
                                && ns == XObj.NPC_ATTACK) {
                            if (game.getRand(100) < game.CalculationFormula(
                                    Const.cf_dot, this) - obj.nShortData[9]) {
                                obj.nEspecial[13] = 150;
                            }
                        }

                        obj.nByteData[42] = (0);
                    }
                    if (obj.nByteData[13] > 1) {
                        if (obj.nByteData[25] == 3) {
                            // Before the first drawBossLife hit, the trailing bar starts from the
                            // pre-hit value so that it can slide down.
                            if (!game.player.drawBossLife) {
                                game.player.enemyUI[5] = obj.nIntData[0];
                            }
                        }
                    }

                    // Damage is subtracted here. A kill forces NPC_HURT even on super-armored
                    // targets, so run's hurt branch can move them into death.
                    obj.nIntData[0] -= obj.nIntData[2];

                    if (obj.nIntData[0] <= 0) {
                        obj.nIntData[0] = 0;
                        obj.nByteData[42] = (0);
                        obj.setAction(nDir[4], nDir[4], XObj.NPC_HURT, false);
                    }
                    // For objects with nByteData[13] above 1, fills the player's enemy UI. Index
                    // 25 == 2 shows the small bar and name, and index 25 == 3 shows the
                    // drawBossLife bar with name, maximum and current values.
                    if (obj.nByteData[13] > 1) {
                        String[] name = {""};
                        game.disp.vecGetSetData(game.disp.nCharacterData,
                                obj.enemyID, 0, 0, name, false);
                        if (obj.nByteData[25] == 2) {
                            game.player.nHurtUi = game.player.hurtEnemyTime;
                            obj.beHurtTime = game.player.hurtEnemyTime;
                            obj.drawName = name[0];
                        }
                        if (obj.nByteData[25] == 3) {
                            obj.beHurtTime = game.player.hurtBossTime;
                            game.player.drawBossLife = true;
                            game.player.enemyUI[0] = obj.nIntData[1];
                            game.player.enemyUI[1] = obj.nIntData[0];
                            game.player.drawBossName = name[0];
                        }
                        game.player.enemyUI[2] = obj.nShortData[25];
                        game.player.enemyUI[3] = obj.nByteData[13];
                        game.player.enemyUI[4] = obj.nByteData[24];
                    }

                    // Records the attacker's side on the target.
                    obj.nByteData[41] = nByteData[13];
                    if (obj.nByteData[25] != 4) {
                        int[] nHurt = new int[3];
                        nHurt[0] = obj.nIntData[2];
                        // Critical numbers last the length of the big digit animation. nHurt[2]
                        // stores the multiplier, or a random 0..99 for normal hits, to choose the
                        // style.
                        nHurt[1] = prob > 100 ? (((short[]) game.disp.uiBigNumValue
                                .elementAt(1)).length)
                                : ((short[]) game.disp.uiNumValue
                                .elementAt(1)).length;

                        nHurt[2] = prob > 100 ? prob : (game.getRand(100));
                        obj.nHurtNum.addElement(nHurt);
                    }
                    // Crits play effect item 1 and set game.nCritical; normal hits play effect
                    // item 0 with a random variant.
                    if (prob > 100) {
                        game.nCritical = true;
                        obj.nByteData[43] = (byte) game.disp.nObjPos[game.nObjItem[0][1]][0].length;
                        obj.nByteData[45] = 4;
                    } else {
                        obj.nByteData[43] = (byte) game.disp.nObjPos[game.nObjItem[0][0]][0].length;
                        obj.nByteData[45] = 0;
                        obj.hitNd = (byte) (game.getRand(4));
                    }
                }
            }
        }
    }

    /**
     * The hit lands when a roll of getRand(100) is at least the target's miss value, so with a
     * miss value of 15, rolls below 15 miss.
     */
    boolean AttackHitObj(XObj o) {
        int nRoll = game.getRand(100);
        int nMiss = game.CalculationFormula(
                Const.cf_miss, o);
        return nRoll >= nMiss;
    }

    /**
     * Returns 100, or a crit multiplier of 200 plus the talent 31 value, with another 20 only when
     * talent 44 is at level 4. Against non-player targets, non-normal attacks lower the roll by
     * the talent 44 value, and PLAYER_FASHI_SKILL1 lowers it by 20 more. A roll of 25 against
     * cf_cri 30 crits; with talent 31 at 30 that gives 230.
     */
    short AttackProbability(XObj o, int ns) {
        int nBonus = 20;
        short at = 100;
        int nRoll = game.getRand(100);
        if (o != game.player && ns != XObj.NPC_ATTACK) {
            nRoll -= game.getTalentValue(44, nSkill[44][1], 0);
        }
        if (o != game.player && ns == XObj.PLAYER_FASHI_SKILL1) {
            nRoll -= 20;
        }

        if (nRoll < game
                .CalculationFormula(Const.cf_cri, this)) {

            int nCrit = 200 + game.getTalentValue(31, nSkill[31][1], 0);
            if (nSkill[44][1] != 4)
                nBonus = 0;
            at = (short) (nCrit + nBonus);
        }
        // Every call clears the target's nEspecial[11], whatever the outcome.
        o.nEspecial[11] = (0);
        return at;
    }

    /**
     * Clears nAttRect, then reads the packed key-frame int of the given frame; -1 means no data
     * and returns 0. Mode 0 takes nFreq from bits 19 to 22. Mode 1 loads attack boxes and returns
     * 2. Mode 2 loads the body box and returns 4.
     */
    int fillKeyFrameData(int nStatus, int nFrame, int ns) {
        int i;
        for (i = 0; i < nAttRect.length; i++) {
            nAttRect[i] = 0;
        }
        int nv = game.disp.getKeyFrameData(nDrawPos[nStatus][nFrame]);
        byte ret = 0;
        byte loaded = 0;
        int lenght, j, nAttIdx;
        if (nv != -1) {

            switch (ns) {
                case 0:
                    nFreq = (byte) ((nv >> 19) & 0xf);
                    loaded = 1;
                    break;
                case 1:
                    // Bits 8 to 18 index the area list, and all ones (2047) means -1. The area
                    // header holds the box count in bits 27 to 31 and the first corner in its low
                    // bits. Each corner is x in bits 16 to 25 and y in bits 0 to 9, minus 512, so
                    // a field of 530 gives 18.
                    nAttIdx = (nv >> 8) & ((1 << (30 - 19)) - 1);

                    if (nAttIdx == ((1 << (30 - 19)) - 1))// 攻
                    {
                        nAttIdx = -1;
                    }
                    nv = game.disp.getArea(nAttIdx);
                    if (nv != 0) {
                        lenght = (nv >> 27) & ((1 << (32 - 27)) - 1);
                        nAttRect = new short[lenght * 4];
                        j = nAttIdx + 1;
                        for (i = 0; i < lenght; i++) {
                            nAttRect[i * 4 + 0] = (short) (((nv >> 16) & 0x3ff) - 512);
                            nAttRect[i * 4 + 1] = (short) ((nv & 0x3ff) - 512);
                            nv = game.disp.getArea(j++);
                            nAttRect[i * 4 + 2] = (short) (((nv >> 16) & 0x3ff) - 512);
                            nAttRect[i * 4 + 3] = (short) ((nv & 0x3ff) - 512);
                            nv = game.disp.getArea(j++);
                        }
                        loaded = (byte) (ret | (1 << 1));
                    }
                    break;
                case 2:
                    // Bits 0 to 7 index the area list, and 255 means -1. The area word holds four
                    // bytes that each give one box edge minus 128, so a byte of 144 gives 16.
                    nAttIdx = nv & ((1 << (19 - 11)) - 1);
                    if (nAttIdx == ((1 << (19 - 11)) - 1)) {
                        nAttIdx = -1;
                    }
                    nv = game.disp.getArea(nAttIdx);
                    if (nv != 0) {
                        nDefRect[0] = (byte) ((byte) ((nv >> 24) & 0xff) - 128);
                        nDefRect[1] = (byte) ((byte) ((nv >> 16) & 0xff) - 128);
                        nDefRect[2] = (byte) ((byte) ((nv >> 8) & 0xff) - 128);
                        nDefRect[3] = (byte) ((byte) (nv & 0xff) - 128);
                        loaded = (byte) (ret | (1 << 2));
                    }
                    break;
                default:
                    loaded = ret;
                    break;
            }
        } else {
            loaded = ret;
        }
        return loaded;
    }

    /**
     * Moves step pixels in direction ndir only if the target cell is free; otherwise the object
     * does not move at all. Objects whose first digit in index 23 is 4 never move this way.
     */
    void offsetMove(int step, int ndir) {
        if (nByteData[23] == 4) {
            return;
        }

        short[] np = game.getNewPos(nShortData[0], nShortData[1], step, ndir);
        short nx = np[0];
        short ny = np[1];
        XObj blocker = game.passAble(nx, ny,
                nObjSpeed >> 16 & 0xff,
                nObjSpeed >> 24 & 0xff, this, true, null, 3);
        if (blocker == null) {
            nShortData[0] = nx;
            nShortData[1] = ny;
            short[] ps = game.posToGrid(nShortData[0], nShortData[1], null, true);
            nByteData[0] = (byte) ps[0];
            nByteData[1] = (byte) ps[1];
        }
    }

    /**
     * Full refill and cleanup: hit points and pool back to their maximums, paths, attack modes and
     * numbers emptied, timers 8 to 13 and the hit flash cleared, base speeds restored and idle
     * set. It uses the long-layout vectors.
     */
    void reset() {
        nIntData[0] = nIntData[1];
        nShortData[4] = nShortData[6];
        center = false;
        npcPath.removeAllElements();
        nAttackMode.removeAllElements();
        nHurtNum.removeAllElements();
        for (int i = 0; i < 6; i++) {
            nEspecial[i + 8] = 0;
        }
        nByteData[43] = 0;
        nByteData[75] = nByteData[31];
        nByteData[22] = nByteData[32];
        setAction(nByteData[9], nByteData[11], XObj.NPC_IDLE, false);
        game.bUpdate |= 2;
    }

    /**
     * Steps along the line from start (sX, sY) to end (eX, eY). The longer axis moves step from
     * the current point and the other axis is interpolated, with values scaled by 100 for
     * precision. From (0, 0) to (100, 50) at (10, 5) with step 10: x becomes 20 and y = (20 - 100)
     * * 100 * (-50) / (-100) / 100 + 50 = 10.
     */
    public static short[] CalculateXYBySh(int sX, int sY, int eX, int eY, int
            nrMoveX, int nrMoveY, int step) {
        int nrX, nrY;
        if (java.lang.Math.abs(eY - sY) < java.lang.Math.abs(eX - sX)) {
            nrX = nrMoveX + (eX < sX ? -step : step);
            if (sY != eY) {
                nrY = (nrX - eX) * 100 * (sY - eY) / (sX - eX) + eY * 100;
                nrY /= 100;

            } else {
                nrY = sY;
            }
        } else {
            nrY = nrMoveY + (eY < sY ? -step : step);
            if (sX != eX) {
                nrX = (nrY - eY) * 100 * (sX - eX) / (sY - eY);
                nrX /= 100;
                nrX += eX;
            } else {
                nrX = sX;
            }
        }
        return new short[]{(short) nrX, (short) nrY};
    }

    /**
     * Same step, but a point that passes the end is clamped to it: at (90, 45) with step 20, x
     * would reach 110, so the result is (100, 50).
     */
    public static short[] CalculateXYBySh(int sX, int sY, int eX, int eY, int
            nrMoveX, int nrMoveY, int step, boolean type) {
        int nrX, nrY;
        if (java.lang.Math.abs(eY - sY) < java.lang.Math.abs(eX - sX)) {
            nrX = nrMoveX + (eX < sX ? -step : step);
            if (sY != eY) {
                nrY = (nrX - eX) * 100 * (sY - eY) / (sX - eX) + eY * 100;
                nrY /= 100;

            } else {
                nrY = sY;
            }

            if (eX < sX) {
                if (nrX < eX) {
                    nrX = eX;
                    nrY = eY;
                }
            } else {
                if (nrX > eX) {
                    nrX = eX;
                    nrY = eY;
                }
            }
        } else {
            nrY = nrMoveY + (eY < sY ? -step : step);
            if (sX != eX) {
                nrX = (nrY - eY) * 100 * (sX - eX) / (sY - eY);
                nrX /= 100;
                nrX += eX;
            } else {
                nrX = sX;
            }

            if (eY < sY) {
                if (nrY < eY) {
                    nrX = eX;
                    nrY = eY;
                }
            } else {

                if (nrY > eY) {
                    nrX = eX;
                    nrY = eY;
                }
            }
        }
        return new short[]{(short) nrX, (short) nrY};
    }

    public boolean checkType(XObj obj) {
        // False only for objects with nByteData[25] == 3, which talent 42 treats differently.
        return obj.nByteData[25] != 3;
    }

    public boolean checkType2(XObj obj) {
        // False for objects with nByteData[26] == 2; RunAttack then sets no knockback on them.
        return obj.nByteData[26] != 2;
    }

    /**
     * Draws the aura from the nObjItem[1] entry with class 11 at the player's screen position. It
     * uses list 0 for idle or move and list 1 for the fly actions, and the frame is the global
     * tick halved.
     */
    public void drawJueXing(Graphics g, short[] workClip) {
        if (isJueXing && nByteData[13] == 1) {
            int nLingYuID = 0;
            for (int i = 0; i < game.nObjItem[1].length; i++) {
                int idObj = game.nObjItem[1][i];
                int nSpeed = game.disp.nObjSpeed[idObj];
                if (((nSpeed >> 4) & 63) == 11) {
                    nLingYuID = i;
                    break;
                }
            }

            int index = 0;
            if (nByteData[10] == XObj.NPC_IDLE || nByteData[10] == XObj.NPC_MOVE) {
                index = 0;
            } else if (nByteData[10] == XObj.NPC_FLYIDLE || nByteData[10] == XObj.NPC_FLY) {
                index = 1;
            }

            game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[1][nLingYuID]][index], game.player.nShortData[0] + game.nWorkData[6],
                    game.player.nShortData[1] + game.nWorkData[7], game.nGameStatus[0] / 2, -1, null,
                    false, -1, 10);
        }
    }


    /**
     * When facing left, mirrors the box around the object's x and swaps left and right. For attack
     * box i with offsets -10 and 30 at x 100, that gives 70 to 110. Skill rectangles are absolute,
     * so they are mirrored with twice the x: 120 to 140 becomes 60 to 80. Facing right returns
     * rect unchanged.
     */
    public short[] mirrorAttRect(short[] rect, int i, boolean isRedRect) {
        if (nRightTurn == 0) {
            if (isRedRect == false) {
                rect[2] = (short) (-nAttRect[i * 4 + 0] + nShortData[0]);
                rect[1] = (short) (nAttRect[i * 4 + 1] + nShortData[1]);
                rect[0] = (short) (-nAttRect[i * 4 + 2] + nShortData[0]);
                rect[3] = (short) (nAttRect[i * 4 + 3] + nShortData[1]);
            } else {
                short[] orig = rect.clone();
                rect[2] = (short) (-orig[i * 4 + 0] + nShortData[0] * 2);
                rect[1] = orig[i * 4 + 1];
                rect[0] = (short) (-orig[i * 4 + 2] + nShortData[0] * 2);
                rect[3] = orig[i * 4 + 3];
            }
        }


        return rect;
    }

    static int[] nAllTriggers = {273678753, 689963808, -1991245422};

    public static final int Am优先级 = 4;
    public static final int Am伤害倍数 = 8;
    public static final int Am动作方向 = 7;
    public static final int Am后续动作 = 20;
    public static final int Am小于多少距离释放 = 1;
    public static final int Am攻击方式分类 = 0;
    public static final int Am放完以后发呆时间 = 5;
    public static final int Am施法动作序号 = 6;
    public static final int Am是否冲锋技能 = 2;
    public static final int Am是否必中 = 9;
    public static final int Am是否无敌 = 10;
    public static final int Am是否魔法技能 = 12;
    public static final int Am特殊效果 = 11;
    public static final int Am释放概率 = 3;
    public static final int Am魔法技能分类 = 13;
    public static final int Am魔法技能打中是否消失 = 16;
    public static final int Am魔法技能是否穿墙 = 15;
    public static final int Am魔法技能移动速度 = 17;
    public static final int Am魔法技能第几帧放出去1 = 18;
    public static final int Am魔法技能第几帧放出去2 = 19;
    public static final int Am魔法技能类型 = 14;

    /**
     * Hurt codes stored in hitBack. setAction and RunAttack test HITAWAY1 and HITAWAY2 as a range,
     * so those two must stay adjacent and above the others they compare with.
     */
    public static final byte FUKONG = 4;
    public static final byte HITAWAY1 = 5;
    public static final byte HITAWAY2 = 6;
    public static final byte HITBACK0 = 1;
    public static final byte HITBACK1 = 2;
    public static final byte HITBACK2 = 3;
    public static final byte HITBACK3 = 7;

    /**
     * Action codes stored in nByteData[10]; setAction chooses the animation for each and run
     * branches on them.
     */
    static final byte NPC_IDLE = 0x00; // 静止
    static final byte NPC_MOVE = 0x01; // 运动
    static final byte NPC_COLLECTION = 0x02; // 生活技能
    static final byte NPC_ATTACK = 0x03; // 攻击
    static final byte NPC_FREEZ = 0x04; // 凝固（门的关闭，磨盘）
    static final byte NPC_DEATH = 0x05; // 死亡
    static final byte NPC_MAGIC = 0x06; // 施法动作
    static final byte NPC_WARILY = 0x07; // 戒备
    static final byte NPC_HURT = 0x08; // 硬直
    static final byte NPC_PRAYER = 0x09; // 必杀/附魔
    static final byte NPC_FLY = 0x0b; // 行空中转
    static final byte NPC_FLYIDLE = 0x0c; // 行空中转
    static final byte NPC_TONGYONG = 0x0d; // 最主通用的动作
    static final byte PLAYER_DAOZEI_SKILL1 = 0x0e; // 顶忱
    static final byte PLAYER_DAOZEI_SKILL2 = 0x0f; // 灯Α
    static final byte PLAYER_DAOZEI_SKILL3 = 0x10; // 锋矛
    static final byte PLAYER_ZHANSHI_SKILL1 = 0x11; // 航捕
    static final byte PLAYER_ZHANSHI_SKILL2 = 0x12; // 旋峰
    static final byte PLAYER_ZHANSHI_SKILL3 = 0x13; // 突刺
    static final byte PLAYER_FASHI_SKILL1 = 0x14; // 落扬石
    static final byte PLAYER_FASHI_SKILL2 = 0x15; // 幻蝶舞
    static final byte PLAYER_FASHI_SKILL3 = 0x16; // 云路倾
    static final byte PET_FENGNU = 0x47; // 风怒
    static final byte PET_LEIBAO = 0x48; // 雷爆
    static final byte PET_NEIHEBAO = 0x49; // 内核爆
    static final byte PET_FENGLINGFEIDAO = 0x4a; // 风灵飞刀
    static final byte NPC_ZHAOHUAN = 0x4b; // 召唤
    static final byte NPC_XIXUE = 0x4c; // 吸血
    static final byte NPC_SANQIU = 0x51; // 散球
    static final byte NPC_DIANSHI1 = 0x4d; // 点石
    static final byte NPC_DIANSHI2 = 0x4e;
    static final byte NPC_DIANSHI3 = 0x4f; // 点石
    static final byte NPC_DIANSHI4 = 0x50;
    static final byte NPC_HEZHIGUANG = 0x52; // 合掌光
    static final byte NPC_HUIXUE = 0x23; // 回血
    static final byte NPC_SHUNYI = 0x5b; // 瞬移
    static final byte NPC_SHUNYI2 = 0x5c; // 瞬移
}
