/**
 * Ids shared by the two halves of the data generator: the global object ids (indices into
 * MainDisp.nObjSpeed / nObjPos), the classes they carry, the tile size and the icon numbers.
 * DataGen fills the frame and image lists of every object (framesOf / imagesOf) before it calls
 * Content, so a map can list exactly what its objects need in its dibInfo and frameInfo.
 */
public class Ids {
	/** Map cell size in pixels (mapInfo[6], [8], [10], [11]); scenery tiles are this size. */
	public static final int TILE = 40;

	/** The three playable characters, class 1 (nObjItem[1][0..2] of every map). */
	public static final int PLAYER0 = 0, PLAYER1 = 1, PLAYER2 = 2;
	/** PVP foes drawn like player 0, 1, 2: classes 2, 3, 4 (Pk.StartPVP: occupation + 2). */
	public static final int PVP_FOE0 = 3;
	/** Monster looks, class MONSTER_CLASSES[k] for object MONSTER0 + k; the last two are big (bosses). */
	public static final int MONSTER0 = 6;
	/**
	 * Eight looks fill objects 6..13, so the summon at 14 follows directly; k 6 and 7 (classes 13
	 * and 14) are the big ones.
	 */
	public static final int[] MONSTER_CLASSES = { 5, 6, 7, 8, 9, 10, 13, 14 };
	/** The monster a skill summons (XObj: createEnemy(3, ...)), class 3. */
	public static final int SUMMON = 14;
	/** NPCs that stand and cannot be hit: look k is object npc(k), of class NPC_CLASSES[k]; their head
	 *  marks read 商 (shop), 仓 (warehouse), 任 (tasks), 关 (stages), 铁 (smith), 天 (talents) and
	 *  斗 (pet arena, object ARENA_KEEPER, added after the others). */
	public static final int NPC0 = 15, ARENA_KEEPER = 49;
	/**
	 * Seven looks: the first six map to objects 15..20 and the seventh to ARENA_KEEPER, through
	 * npc().
	 */
	public static final int[] NPC_CLASSES = { 45, 47, 48, 49, 45, 47, 48 };

	/**
	 * PORTAL - NPC0 is 6, so looks 0..5 give objects 15..20 and any look from 6 up gives 49.
	 */
	public static int npc(int look) {
		return look < PORTAL - NPC0 ? NPC0 + look : ARENA_KEEPER;
	}
	/** Portal / map exit marker, class 50. */
	public static final int PORTAL = 21;
	/** Flying magic and skill effects: object MAGIC0 + k has class MAGIC_CLASSES[k]. */
	public static final int MAGIC0 = 22;
	/**
	 * Eleven classes fill objects 22..32, ending just before EFFECT0 at 33.
	 */
	public static final int[] MAGIC_CLASSES = { 11, 12, 15, 16, 17, 18, 19, 20, 34, 35, 46 };
	/** Overlays looked up by class: 52 emotes, 53 task marker, 54 stun, 60 freeze, 61 poison. */
	public static final int EFFECT0 = 33;
	/**
	 * Five overlays fill objects 33..37, just before SPARK at 38.
	 */
	public static final int[] EFFECT_CLASSES = { 52, 53, 54, 60, 61 };
	/** nObjItem[0][0]: hit sparks (actions 0-3); nObjItem[0][1]: crit, level-up, miss overlays. */
	public static final int SPARK = 38, COMMON_FX = 39;
	/** Map cell objects: SCENERY0 + c - 1 has scenery class c (1..8); FLOOR is class 5, WALL class 3. */
	public static final int SCENERY0 = 40;
	/**
	 * Scenery class c is object 39 + c, so FLOOR (class 5) is 44 and WALL (class 3) is 42.
	 */
	public static final int FLOOR = SCENERY0 + 4, WALL = SCENERY0 + 2;
	/** A second ground tile (class 5, green) for fields and the town. */
	public static final int GRASS = 48;
	/** Number of objects in the table. */
	public static final int OBJECTS = 50;

	/** Action sets: characters have CHAR_SETS (0..96), magic objects MAGIC_SETS, emotes EMOTES. */
	public static final int CHAR_SETS = 97, MAGIC_SETS = 8, EMOTES = 8, MARKER_SETS = 6;

	/** uiSTRole frame 9 (item icons): ICONS parts; a good of type t (1..18) may use icon 67 + t, as
	 *  the smith draws its category k (goods type k + 1) as icon 68 + k. */
	public static final int ICONS = 86, ICON_EMPTY = 55, ICON_MONEY = 64, ICON_SOUL = 65,
			ICON_DIAMOND = 66, ICON_TYPE0 = 67;
	/** uiSTRole frame 8: skill icons 0..26; frame 4: talent icons 0..23. */
	public static final int SKILL_ICONS = 27, TALENT_ICONS = 24;

	/**
	 * One entry per object id, filled by DataGen; an entry stays null until then.
	 */
	static short[][] frames = new short[OBJECTS][];
	static short[][] images = new short[OBJECTS][];

	/** Every frame id (resFrame.bin index) that object objId draws, each once. */
	public static short[] framesOf(int objId) {
		// Returns the stored array itself, so a caller that writes into it changes the table.
		return frames[objId];
	}

	/** Every image id that object objId draws, each once. */
	public static short[] imagesOf(int objId) {
		return images[objId];
	}
}
