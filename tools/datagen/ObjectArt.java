import java.util.ArrayList;

/**
 * The object table of the data generator (nObjSpeed / nObjPos): players, foes, monsters, NPCs,
 * portal, magic, effects and map tiles, each drawn from plain coloured rectangles, with their
 * action sets built by rule and the hit boxes combat reads from key frames.
 */
public class ObjectArt extends DataGen {
	/** Replacement group 0 (MainDisp.huanImageId[0]): 6 weapon images per character, 0/6/12 the base looks. */
	static Img[] weapons = new Img[18];
	/**
	 * Tier colours by t; weapon image c * 6 + t uses WEAPON_TIER[t].
	 */
	static final int[] WEAPON_TIER = { 0x9A9AA6, 0xE8E8F0, 0x4CC85A, 0x3C8CF0, 0xB45AF0, 0xF09A2A };
	/**
	 * Width and height of the held piece for characters 0, 1 and 2.
	 */
	static final int[][] WEAPON_SIZE = { { 30, 8 }, { 44, 12 }, { 8, 46 } };

	/** Attack-set kinds. */
	static final int IDLE = 0, WALK = 1, HURT = 2, LAUNCH = 3, KNOCK = 4, DEATH = 5, ATTACK = 6, SKILL = 7, CAST = 8,
			COLLECT = 9;

	/**
	 * Every set not listed and outside 10..18 (6..9, 19, 22..58, 61..94) is an attack.
	 */
	static int kindOf(int set) {
		switch (set) {
		case 0:
			return IDLE;
		case 1:
			return WALK;
		case 2:
			return HURT;
		case 3:
			return LAUNCH;
		case 4:
			return KNOCK;
		case 5:
			return DEATH;
		case 20:
		case 21:
		case 59:
		case 60:
			return CAST;
		case 95:
		case 96:
			return COLLECT;
		}
		return set >= 10 && set <= 18 ? SKILL : ATTACK;
	}

	static void build() {
		// Builds 18 images, one per character and tier, stored at weapons[c * 6 + t].
		for (int c = 0; c < 3; c++)
			for (int t = 0; t < 6; t++)
				weapons[c * 6 + t] = label(null, WEAPON_SIZE[c][0], WEAPON_SIZE[c][1], WEAPON_TIER[t], 0, RECT);
		int normalAtt = attackArea(0, -48, 64, 12);
		int skillAtt = attackArea(-24, -64, 110, 28);
		for (int c = 0; c < 3; c++) {
			// Players hold the tier 0 look; the PVP foe of the same character gets the same sets
			// array.
			int[][] sets = character(PLAYER_COL[c], 36, 60, cut(weapons[c * 6]), WEAPON_SIZE[c], null, normalAtt, skillAtt);
			object(Ids.PLAYER0 + c, speed(2, 1, 12, 8), sets);
			// The class is 2 + c, so the foe's class follows from the character it copies.
			object(Ids.PVP_FOE0 + c, speed(2, 2 + c, 12, 8), sets);
		}
		int[] monsterCol = { 0xD23A3A, 0xE0602A, 0xB8305A, 0xC84848, 0xA83838, 0xD87040, 0x8C1C1C, 0x9C2C48 };
		int claw = rect(0xF0E0C0, 24, 8);
		for (int k = 0; k < Ids.MONSTER_CLASSES.length; k++) {
			// Only k 6 and 7 are big, so they get larger bodies, longer reach and wider skill
			// boxes.
			boolean big = k >= 6;
			int w = big ? 64 : 40, h = big ? 80 : 48;
			int att = big ? attackArea(0, -80, 90, 20) : normalAtt;
			object(Ids.MONSTER0 + k, speed(2, Ids.MONSTER_CLASSES[k], big ? 24 : 14, big ? 14 : 10),
					character(monsterCol[k], w, h, claw, new int[] { 24, 8 }, null, att, big ? attackArea(-40, -96, 130, 40) : skillAtt));
		}
		object(Ids.SUMMON, speed(2, 3, 14, 10), character(0x3CC8A0, 40, 48, claw, new int[] { 24, 8 }, null, normalAtt, skillAtt));
		String[] npcMark = { "商", "仓", "任", "关", "铁", "天", "斗" };
		int[] npcCol = { 0x38A850, 0x2E8C44, 0x48B868, 0x5A9A3A, 0x4E7E3A, 0x3AA07A, 0x6A9A2A };
		for (int k = 0; k < Ids.NPC_CLASSES.length; k++) {
			// For k = 6, npc() returns ARENA_KEEPER rather than 21, so the arena sign never lands
			// on the portal.
			int mark = cut(label(npcMark[k], 26, 26, 0xF8F0C0, 0x206020, BUTTON));
			object(Ids.npc(k), speed(2, Ids.NPC_CLASSES[k], 14, 10),
					character(npcCol[k], 36, 60, -1, null, new int[] { mark, 0, -62 }, normalAtt, skillAtt));
		}
		int portal = cut(label("传送", 44, 60, 0xD040D0, WHITE, BUTTON));
		int portal2 = cut(label("传送", 44, 60, 0xE870E8, WHITE, BUTTON));
		// both frames carry the portal's defence box, which the player's touch trigger hits
		int portalDef = defenceArea(-22, -48, 22, 12);
		// Both frames carry the same defence box, so the trigger hits whichever frame is showing.
		int pf1 = frame(part(portal, 0, -18), key(1, NO_ATT, portalDef)), pf2 = frame(part(portal2, 0, -18), key(1, NO_ATT, portalDef));
		object(Ids.PORTAL, speed(4, 50, 16, 16), repeat(new int[] { pf1, pf2 }, 2));
		// magic: a glowing block per class, flying frames with an attack box
		int[] magicCol = { 0xF8E878, 0xF89838, 0x78D8F8, 0xF85878, 0xA8F858, 0xF8F8F8, 0xF8C838, 0xC878F8, 0x58F8C8,
				0xF87838, 0xF8D8A8 };
		int magicAtt = attackArea(-20, -20, 20, 20);
		for (int k = 0; k < Ids.MAGIC_CLASSES.length; k++) {
			int[] fl = new int[4];
			int[] sz = { 20, 26, 32, 26 };
			for (int f = 0; f < 4; f++)
				fl[f] = frame(part(rect(magicCol[k], sz[f], sz[f]), 0, -20), key(1, magicAtt, NO_DEF));
			// All eight sets share the same four frames.
			object(Ids.MAGIC0 + k, speed(2, Ids.MAGIC_CLASSES[k], 16, 16), repeat(fl, Ids.MAGIC_SETS));
		}
		// emotes (class 52): set k shows bubble k
		String[] emote = { "！", "？", "♪", "…", "怒", "汗", "笑", "哭" };
		int[][] em = new int[Ids.EMOTES][];
		for (int k = 0; k < Ids.EMOTES; k++) {
			int b = cut(label(emote[k], 30, 30, 0xF8F8F8, 0x303030, BUTTON));
			// The bubble bobs from -14 to -22 and back, moving 4 px per step.
			em[k] = new int[] { frame(part(b, 0, -14)), frame(part(b, 0, -18)), frame(part(b, 0, -22)), frame(part(b, 0, -18)) };
		}
		object(Ids.EFFECT0, speed(2, 52, 8, 8), em);
		// task marker (class 53): sets 0..4, set 5 clears it in the code
		String[] mark = { "！", "？", "！", "？", "★", "✓" };
		int[] markCol = { 0xF8D838, 0xF8D838, 0xA0A0A0, 0xA0A0A0, 0x58E868, 0x58E868 };
		int[][] mk = new int[Ids.MARKER_SETS][];
		for (int k = 0; k < Ids.MARKER_SETS; k++) {
			int b = cut(label(mark[k], 28, 28, markCol[k], 0x202020, OVAL));
			mk[k] = new int[] { frame(part(b, 0, -30)), frame(part(b, 0, -34)) };
		}
		object(Ids.EFFECT0 + 1, speed(2, 53, 8, 8), mk);
		int stun = cut(label("晕", 26, 26, 0xF8E040, 0x403000, OVAL));
		// The mark sways between x -6 and 6.
		object(Ids.EFFECT0 + 2, speed(2, 54, 8, 8), new int[][] { { frame(part(stun, -6, -8)), frame(part(stun, 6, -8)) } });
		object(Ids.EFFECT0 + 3, speed(2, 60, 8, 8), new int[][] { { frame(part(rect(0x8870C8F8, 48, 68), 0, -18)) } });
		int poison = cut(label("毒", 22, 22, 0x60D040, 0x103000, OVAL));
		object(Ids.EFFECT0 + 4, speed(2, 61, 8, 8),
				new int[][] { { frame(part(poison, 0, -50)), frame(part(poison, 0, -56)), frame(part(poison, 0, -62)) } });
		// hit sparks (nObjItem[0][0], sets 0-3) and crit / level-up / miss (nObjItem[0][1], sets 0-2)
		int[] sparkCol = { 0xF8F8F8, 0xF8F078, 0xF8B048, 0xF87858 };
		int[][] sp = new int[4][];
		for (int k = 0; k < 4; k++)
			sp[k] = new int[] { frame(part(rect(sparkCol[k], 12, 12), 0, -20)), frame(part(rect(sparkCol[k], 22, 22), 0, -20)),
					frame(part(rect(sparkCol[k], 30, 30), 0, -20)) };
		object(Ids.SPARK, speed(1, 0, 8, 8), sp);
		int crit = cut(label("暴击", 64, 28, 0xF87828, WHITE, BUTTON));
		int lvl = cut(label("升级", 72, 30, 0xF0C030, 0x402000, BUTTON));
		int miss = cut(label("闪避", 60, 26, 0x808890, WHITE, BUTTON));
		// Each word rises 4 px per frame: crit from -40 to -52 in 4 frames, level-up from -60 to
		// -88 in 8.
		object(Ids.COMMON_FX, speed(1, 0, 8, 8), new int[][] { rising(crit, 4, -40), rising(lvl, 8, -60), rising(miss, 4, -50) });
		// map tiles, classes 1..8, and a second ground
		int[] tileCol = { 0x2E5E34, 0x5E4E3E, 0x6E6E7A, 0x8A5A3A, 0xB49A6A, 0x3A4A6A, 0x4A5A7A, 0x2A3A5A };
		for (int c = 1; c <= 8; c++)
			object(Ids.SCENERY0 + c - 1, speed(1, c, 20, 20), new int[][] { { frame(part(rect(tileCol[c - 1], Ids.TILE, Ids.TILE), 0, 0)) } });
		object(Ids.GRASS, speed(1, 5, 20, 20), new int[][] { { frame(part(rect(0x5A8A4A, Ids.TILE, Ids.TILE), 0, 0)) } });
	}

	/** count copies of one set. */
	static int[][] repeat(int[] set, int count) {
		// Every entry holds the same array, not a copy.
		int[][] r = new int[count][];
		for (int i = 0; i < count; i++)
			r[i] = set;
		return r;
	}

	/** A word rising over n frames from y0. */
	static int[] rising(int cut, int n, int y0) {
		// n = 0 gives an empty set; frame i is drawn at y0 - 4i, with negative y meaning up.
		int[] r = new int[n];
		for (int i = 0; i < n; i++)
			r[i] = frame(part(cut, 0, y0 - i * 4));
		return r;
	}

	/**
	 * The 97 action sets of a character: a body of colour col, w x h, standing on the point, with a
	 * held piece (weapon or claw; tool < 0 = none) and an optional fixed mark (e.g. an NPC's sign).
	 */
	static int[][] character(int col, int w, int h, int tool, int[] toolSize, int[] mark, int att, int skillAtt) {
		int body = rect(col, w, h);
		// Width and height are swapped, so the DEATH frames show the body lying down.
		int flat = rect(col, h, w);
		int hurtBody = rect(0xF0F0F0, w, h);
		// Body centre y; the body spans -h + 12 .. 12. For h = 60 that is -48 .. 12, with its
		// centre at -18.
		int by = -h / 2 + 12;
		// The defence box covers the standing body exactly.
		int def = defenceArea(-w / 2, -h + 12, w / 2, 12);
		// The tool overlaps the body edge by 4 px. For w = 36 and a 30 px weapon, tx = 18 + 15 - 4
		// = 29.
		int tx = w / 2 + (toolSize == null ? 0 : toolSize[0] / 2) - 4;
		int[][] sets = new int[Ids.CHAR_SETS][];
		// Each kind's frames are built once; every set of that kind shares this array.
		int[][] byKind = new int[10][];
		for (int k = 0; k < 10; k++) {
			ArrayList<int[]> fr = new ArrayList<int[]>();
			switch (k) {
			case IDLE:
				fr.add(new int[] { body, 0, by, tx, by, 0 });
				fr.add(new int[] { body, 0, by - 2, tx, by - 2, 0 });
				break;
			case WALK:
				for (int i = 0; i < 4; i++)
					fr.add(new int[] { body, 0, by - (i % 2) * 4, tx, by - (i % 2) * 4, 0 });
				break;
			case HURT:
				fr.add(new int[] { hurtBody, -6, by, tx - 6, by, 0 });
				fr.add(new int[] { body, -4, by, tx - 4, by, 0 });
				break;
			case LAUNCH:
				for (int i = 0; i < 4; i++)
					fr.add(new int[] { body, -2 * i, by - 12 * (i < 2 ? i + 1 : 4 - i), tx, by - 12, 0 });
				break;
			case KNOCK:
				for (int i = 0; i < 3; i++)
					fr.add(new int[] { body, -8 * (i + 1), by, tx - 8 * (i + 1), by, 0 });
				break;
			case DEATH:
				fr.add(new int[] { hurtBody, 0, by, tx, by, 0 });
				for (int i = 0; i < 3; i++)
					fr.add(new int[] { flat, -4, 12 - w / 2, -1, 0, 0 });
				break;
			case ATTACK:
			case SKILL: {
				int box = k == SKILL ? skillAtt : att;
				fr.add(new int[] { body, -2, by, tx - 14, by - 18, 0 });
				fr.add(new int[] { body, 4, by, tx + 14, by, 1, box });
				fr.add(new int[] { body, 6, by, tx + 20, by + 2, 1, box });
				fr.add(new int[] { body, 0, by, tx, by, 0 });
				break;
			}
			case CAST:
				for (int i = 0; i < 4; i++)
					fr.add(new int[] { body, 0, by - 6 - (i % 2) * 2, tx - 6, by - 20, 0 });
				break;
			case COLLECT:
				for (int i = 0; i < 4; i++)
					fr.add(new int[] { body, 0, by + (i % 2) * 3, tx, by + 8, 0 });
				break;
			}
			byKind[k] = new int[fr.size()];
			for (int i = 0; i < fr.size(); i++) {
				int[] d = fr.get(i);
				ArrayList<Integer> f = new ArrayList<Integer>();
				f.add(part(d[0], d[1], d[2]));
				if (tool >= 0 && !(k == DEATH && i > 0))
					f.add(part(tool, d[3], d[4]));
				if (mark != null)
					f.add(part(mark[0], d[1] + mark[1], mark[2] + (d[2] - by)));
				// frame 0 of the idle set carries the defence box (read at placement); strike frames an attack box
				if (k == IDLE && i == 0)
					f.add(key(1, NO_ATT, def));
				else if (d[5] == 1)
					f.add(key(1, d[6], def));
				byKind[k][i] = frame(f);
			}
		}
		for (int s = 0; s < sets.length; s++)
			sets[s] = byKind[kindOf(s)];
		return sets;
	}
}
