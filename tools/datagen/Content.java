import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * Content half of the data generator: the strings of the res.png header (strGameData), the eleven
 * data tables of resDataSets.bin and the maps resmap0.bin .. resmap112.bin, written with the
 * encoding of MainDisp.loadData / resLoadData / resLoadMap. DataGen (graphics half) calls
 * strGameData(), writeDataSets(dir) and writeMaps(dir) after it has filled Ids.framesOf/imagesOf.
 *
 * Rows and maps that no job reaches are made by the same rules as their neighbours.
 */
public class Content {
	/** Map indices: town 4 (Village[0]), stage s on map FIRST_STAGE_MAP + s, PVP arena 112. */
	public static final int MAPS = 113, TOWN = 4, ARENA = 112, STAGES = 18, FIRST_STAGE_MAP = 5;
	/** Arrival cell in town (XPlayer.Village[0]). */
	static final int TOWN_X = 19, TOWN_Y = 16;

	/** Character order of the furnishment and stage blocks: warrior, mage, thief (rows 48, 49, 50). */
	static final int[] OCC = { 1, 2, 0 };
	/**
	 * Indexed by character value c (0 thief, 1 warrior, 2 mage), not by the OCC order.
	 */
	static final String[] CLASS_NAME = { "盗贼", "战士", "法师" };

	/** Goods types (MainDisp.TypeWeapon .. TypeHun). */
	static final int T_WEAPON = 1, T_RING = 6, T_NECKLACE = 7, T_STONE = 8, T_HP = 9, T_MP = 10, T_JEWEL = 11,
			T_FM = 12, T_JINGLIAN = 13, T_FUDAI = 14, T_HUICHENG = 15, T_PET = 16, T_SUCAI = 17;

	// ------------------------------------------------------------------ strGameData

	static final String[] AREA = { "呼啸之山", "七星之塔", "翡翠森林", "黑色之城", "云雾之巅" };
	static final String[] STAGE_PLACE = { "山脚", "山腰", "山顶", "一层", "四层", "七层", "外围", "深处", "古树", "城门",
			"回廊", "王座", "石阶", "风口", "雷池", "云海", "天门", "神殿" };
	static final String[] BOSS = { "强盗首领莫格", "黑暗精灵", "菲利普", "守护者达娜", "守护者蒙克", "守护者海尔嘉", "燃烧甲兽", "超鸭三兄弟",
			"奈亚斯", "女武神", "布洛琪", "雷帝斯", "石像守卫", "风暴之鹰", "雷鸣巨人", "云海巨龙", "天门守将", "迷雾之主" };
	/** Two common monsters per area. */
	static final String[] MONSTER = { "山贼", "野狼", "石像鬼", "幽灵", "树精", "毒蜂", "骷髅兵", "黑骑士", "风精灵", "雷兽" };
	/** The material each stage's monsters drop (item table row = stage). */
	static final String[] MATERIAL = { "山贼徽章", "狼牙", "狼皮", "石像碎片", "幽灵之尘", "星辰砂", "树精枝条", "毒蜂刺", "翡翠叶",
			"骷髅骨", "黑铁片", "王座金屑", "风之羽", "雷兽角", "雷晶石", "云絮", "天门石", "迷雾精华" };

	static int area(int stage) {
		// Three stages per area. Stages 15-17 would give area 5, so they are held at the last
		// area, 4.
		return Math.min(stage / 3, AREA.length - 1);
	}

	/** Recommended level of stage s; its monsters use it. */
	static int stageLevel(int stage) {
		// Stage 0 gives 1 and stage 17 gives 86.
		return 1 + 5 * stage;
	}

	static String mapName(int map) {
		if (map == TOWN)
			return "风暴城";
		if (map == ARENA)
			return "竞技场";
		// Maps that are neither town, arena nor stages 5..22 share one fallback name.
		int s = map - FIRST_STAGE_MAP;
		if (s >= 0 && s < STAGES)
			return AREA[area(s)] + "·" + STAGE_PLACE[s];
		return "荒野";
	}

	static String lines(String... s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length; i++)
			b.append(i > 0 ? "\n" : "").append(s[i]);
		return b.toString();
	}

	/**
	 * Games.StrWords (strGameData[8], one word a line). The code reads 39-41, 55-57, 81-84, 86, 88,
	 * 91, 94, 96, 99, 100 and 102; the other lines are read by nothing and hold their index.
	 * splitString stops at an empty piece, so no line is empty.
	 */
	static String strWords() {
		// 103 lines, since 102 is the last index read. The index-numbered filler keeps every line
		// non-empty.
		String[] w = new String[103];
		for (int i = 0; i < w.length; i++)
			w[i] = "词条" + i;
		w[39] = "背包已满";
		w[40] = "数量已达上限";
		w[41] = "金钱";
		w[55] = "快捷键1";
		w[56] = "快捷键2";
		w[57] = "快捷键3";
		w[81] = "空存档";
		w[82] = "存档一";
		w[83] = "存档二";
		w[84] = "存档三";
		w[86] = "出售成功，获得金币";
		w[88] = "合成成功，";
		w[91] = "是否丢弃该物品？";
		w[94] = "技能等级已经最高";
		w[96] = "该技能尚未学习，不能设为快捷技能";
		w[99] = "等级提升到";
		w[100] = "级";
		w[102] = "装备成功：";
		return lines(w);
	}

	/** Task n: title, what to do, the target (line 2 gets " have/need" on screen), reward. */
	static String task(int n) {
		String what = MATERIAL[taskItem(n)];
		return lines("收集" + what, (taskType(n) == 2 ? "从怪物身上收集" : "身上带有") + taskNeed(n) + "个" + what + "。", what,
				"完成后可以回风暴城看看。");
	}

	public static String[] strGameData() {
		// 18 fixed slots, then slot 18 + n for task n (34 in all). Slots never set stay empty
		// strings.
		String[] s = new String[18 + TASKS];
		Arrays.fill(s, "");
		s[0] = lines("开始游戏", "游戏设置", "游戏帮助", "退出游戏", "更多游戏");
		s[11] = lines("开始游戏", "游戏设置", "游戏帮助", "退出游戏");
		s[3] = lines("操作说明：", "左侧摇杆移动角色，右侧按钮攻击和释放技能。",
				"在风暴城中走到人物面前按攻击键与其对话：商人买卖物品，仓库管理员保管物品，铁匠合成装备，天赋导师修炼天赋，任务使者发布任务，副本向导带你进入副本。",
				"击败副本首领即可通关，走进出口传送门回到风暴城。",
				"菜单中可以查看属性、背包、技能、合成、任务和系统设置。");
		s[4] = lines("游戏载入中", "读取存档成功", "读取存档失败", "正在保存", "保存成功", "保存失败", "是否覆盖原有存档？", "是否删除存档？",
				"是否读取该存档？", "存档已删除", "该存档为空");
		StringBuilder names = new StringBuilder(), levels = new StringBuilder();
		// One line per map, in map order. Maps that are not stages get level 0.
		for (int m = 0; m < MAPS; m++) {
			int st = m - FIRST_STAGE_MAP;
			names.append(m > 0 ? "\n" : "").append(mapName(m));
			levels.append(m > 0 ? "\n" : "").append(st >= 0 && st < STAGES ? stageLevel(st) : 0);
		}
		s[7] = names.toString();
		s[16] = levels.toString();
		s[8] = strWords();
		s[9] = lines("药剂可以在菜单的背包中使用，也可以在系统设置中开启自动补血补蓝。", "铁匠可以用低级装备、材料和魂合成更强的装备。",
				"宝石可以镶嵌在装备的孔中，提升各项属性。", "附魔卷轴可以为武器附加额外伤害和特殊效果。", "精炼石可以提升装备的精炼等级。",
				"副本的首领会掉落大量金钱和材料。", "更快地通关副本可以获得更高的评价和更多奖励。", "等级提升后记得去修炼属性和学习技能。",
				"任务使者会给你收集材料的任务。");
		s[12] = lines("关于本游戏", "一款动作角色扮演游戏。", "选择盗贼、战士或法师，在风暴城整装出发，挑战各地副本的首领。");
		// UI_Shopping draws eight challenge rows.
		s[13] = lines("山贼喽啰|500|300|30|10|8|5|5|0|3|1", "森林野狼|1000|600|50|20|12|8|8|0|4|800",
				"石像守卫|2000|1200|80|40|10|5|10|1|2|10", "黑暗骑士|5000|2500|120|60|15|10|15|2|1|12",
				"烈焰魔像|8000|4000|160|70|12|10|15|2|4|12000", "冰霜巨龙|12000|6000|200|75|18|15|20|3|3|2",
				"暗影领主|20000|9000|260|80|20|20|25|3|4|30000", "远古魔神|30000|15000|320|85|25|25|30|3|5|0");
		s[14] = lines("盗贼：身手敏捷，攻击迅速，擅长用毒。", "战士：力大无穷，血厚防高，擅长近身搏斗。", "法师：精通元素魔法，魔法值充沛。");
		s[17] = lines("力量：每点增加2点攻击力", "敏捷：提升闪避几率", "体力：每点增加10点生命上限", "精神：每点增加10点魔法上限");
		for (int n = 0; n < TASKS; n++)
			s[18 + n] = task(n);
		return s;
	}

	// ------------------------------------------------------------------ tables

	/**
	 * One data table as resLoadData reads it. Columns are "S" (a string, fmt = slot << 8) or "I"
	 * (a whole int, fmt = 0x20000001 | slot << 8); rows hold String or Integer values by column.
	 */
	static class Table {
		final String[] labels;
		final boolean[] isStr;
		final List<Object[]> rows = new ArrayList<Object[]>();

		Table(String... cols) {
			labels = new String[cols.length];
			isStr = new boolean[cols.length];
			for (int i = 0; i < cols.length; i++) {
				isStr[i] = cols[i].charAt(0) == 'S';
				labels[i] = cols[i].substring(1);
			}
		}

		void add(Object... v) {
			// Each row must match the columns in count and in String/Integer kind. An error names
			// the table's first label and the row index.
			if (v.length != labels.length)
				throw new IllegalArgumentException(labels[0] + " row " + rows.size() + ": " + v.length + " values");
			for (int i = 0; i < v.length; i++)
				if (isStr[i] != (v[i] instanceof String))
					throw new IllegalArgumentException(labels[0] + " row " + rows.size() + " col " + i);
			rows.add(v);
		}

		/**
		 * Layout: column count, row count, labels, formats, string and int counts, then each row
		 * with all its strings first and all its ints after, whatever the column order. For
		 * columns S, I, S the formats are 0, 0x20000001 and 0x100.
		 */
		void write(DataOutputStream out) throws Exception {
			int nStr = 0, nInt = 0;
			int[] fmt = new int[labels.length];
			for (int i = 0; i < labels.length; i++)
				fmt[i] = isStr[i] ? (nStr++) << 8 : 0x20000001 | (nInt++) << 8;
			// Counts are written as shorts and strings with writeUTF, so a table holds at most
			// 65535 rows and columns, and each string at most 65535 bytes of modified UTF-8.
			out.writeShort(labels.length);
			out.writeShort(rows.size());
			for (String l : labels)
				out.writeUTF(l);
			for (int f : fmt)
				out.writeInt(f);
			out.writeShort(nStr);
			out.writeShort(nInt);
			for (Object[] r : rows) {
				for (int i = 0; i < r.length; i++)
					if (isStr[i])
						out.writeUTF((String) r[i]);
				for (int i = 0; i < r.length; i++)
					if (!isStr[i])
						out.writeInt((Integer) r[i]);
			}
		}
	}

	/** Dataset 0: 9 skills per character, row 9c + 3r + k = branch r, stage k (k 1, 2 are its combo). */
	static final String[][] SKILL = { { "疾风刺", "连环刺", "绝影刺", "暗影步", "影袭", "影杀", "毒刃", "剧毒之刃", "万毒归宗" },
			{ "旋风斩", "破军斩", "霸王斩", "冲锋", "战吼", "狂暴", "裂地击", "震地击", "天崩地裂" },
			{ "火球术", "烈焰风暴", "炎爆", "冰箭术", "冰霜新星", "暴风雪", "雷击", "连锁闪电", "雷霆万钧" } };

	static int skillNeedLevel(int k, int r) {
		// For example, branch 1 stage 0 needs level 11, and branch 2 stage 2 needs 31.
		return k == 0 && r == 0 ? 1 : 1 + 10 * r + 5 * k;
	}

	static Table skills() {
		Table t = new Table("S技能名称", "I技能类型", "I需求玩家等级", "Imp消耗", "Icd", "I分支编号", "S绑定按键", "S技能详细", "I技能是否开启",
				"I技能等级", "S技能从属");
		for (int c = 0; c < 3; c++)
			for (int i = 0; i < 9; i++) {
				// Worked example: c = 1, i = 5 gives r = 1, k = 2, id = 14 and first = 12. Column
				// 1 is then 21, the action 21 / 3 + 11 = 18, and the combo stages 13 and 14.
				int r = i / 3, k = i % 3, id = 9 * c + i, first = id - k;
				// Column 1 of a branch is 9 + its first skill id: GamesData.Fin_UsedSkill plays action
				// col1 / 3 + 11 and looks for the combo stages at col1 - 9 + 1 and + 2.
				String nav = (r < 2 ? i + 3 : i) + "/" + (k < 2 ? i + 1 : i) + "/" + (r > 0 ? i - 3 : i) + "/"
						+ (k > 0 ? i - 1 : i);
				String desc = k == 0 ? CLASS_NAME[c] + "的第" + (r + 1) + "系技能，按技能键释放。"
						: "在" + SKILL[c][i - k] + "之后再次按下技能键，接续第" + (k + 1) + "段攻击。";
				// MP cost is 5 + 5r + 3k and cooldown 30 + 15r. The last column is "-1/0" for a
				// branch's first stage, else the previous skill's id with "/1".
				t.add(SKILL[c][i], 9 + first, skillNeedLevel(k, r), 5 + 5 * r + 3 * k, 30 + 15 * r, r, nav, desc, 1,
						k == 0 ? 10 : 5, k == 0 ? "-1/0" : (id - 1) + "/1");
			}
		return t;
	}

	/** Dataset 1 rows: 0-2 players, 3 + 3s + j monsters of stage s (j = 2 boss), 57 summoned, 58 NPCs, 126 PVP foe, 127 pet. */
	static final int ROW_SUMMON = 57, ROW_NPC = 58, ROW_PVP = 126, ROW_PET = 127, CHAR_ROWS = 128;

	static int monsterRow(int stage, int j) {
		return 3 + 3 * stage + j;
	}

	static Table characters() {
		Table t = new Table("S角色名称", "I职业", "Ihp", "Imp", "I力量", "I敏捷", "I体力", "I精神", "I攻击力最小", "I攻击力最大", "I防御力",
				"I视野", "I攻击频率", "I移动速度", "I掉落物品1", "I掉落物品2", "I掉落物品3", "I掉落物品1-2", "I掉落物品2-2", "I掉落物品3-2",
				"I掉落物品1", "I掉落物品2", "I掉落物品3", "I掉落物品1-2", "I掉落物品2-2", "I掉落物品3-2", "I经验", "I暴击", "S攻击模式",
				"S技能", "I金钱");
		int[][] base = { { 180, 80, 8, 12, 8, 6, 10, 4 }, { 240, 60, 12, 6, 10, 4, 12, 6 }, { 150, 120, 5, 7, 6, 14, 9, 3 } };
		for (int c = 0; c < 3; c++) {
			int[] b = base[c];
			// Columns 14-21: worn furnishment row + 1 per slot; each starts with its tier-0 weapon.
			t.add(CLASS_NAME[c], 0, b[0], b[1], b[2], b[3], b[4], b[5], b[6], 0, b[7], 0, 2, 8, weaponRow(0, c) + 1, 0, 0, 0,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 5, "", (9 * c) + "%1", 0);
		}
		for (int row = 3; row < CHAR_ROWS; row++) {
			if (row == ROW_SUMMON)
				t.add("召唤兽", 1020, 400, 10, 15, 5, 5, 10, 30, 40, 15, 6, 2, 5, 9, 0, 0, 9, 0, 0, 9, 0, 0, 9, 0, 0, 0, 5,
						"0%3%0%80%1", "", 0);
			else if (row == ROW_NPC)
				// Byte 25 = 4: no hit sparks or numbers; no attacks.
				t.add("居民", 40, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 9, 0, 0, 9, 0, 0, 9, 0, 0, 9, 0, 0, 0, 0, "", "", 0);
			else if (row == ROW_PVP)
				t.add("挑战者", 1020, 1, 0, 0, 0, 0, 0, 0, 0, 0, 60, 2, 8, 9, 0, 0, 9, 0, 0, 9, 0, 0, 9, 0, 0, 0, 0, "", "", 0);
			else if (row == ROW_PET)
				// Games.PetRow, at the player's level: the pet arena reads HP, attack, defence, agility (speed and dodge), crit.
				t.add("宠物", 1020, 500, 0, 10, 10, 10, 0, 35, 45, 15, 6, 2, 8, 9, 0, 0, 9, 0, 0, 9, 0, 0, 9, 0, 0, 0, 5, "", "", 0);
			else
				monster(t, row);
		}
		return t;
	}

	/**
	 * Monster row by rule: stage s = (row - 3) / 3 (rows past the summoned and NPC rows repeat the
	 * last stage), j = 2 is the boss. Monsters hold final values (Games.CalculationFormula): col 5
	 * dodge %, col 10 % of damage stopped, col 27 crit %, cols 8/9 the attack roll. Col 1 = 1020
	 * (HP bar; hundreds digit 0: hunts on sight), 1032 for bosses (boss bar, no knock-back).
	 * Drops: (type, id, chance) with types 0 money, 1 furnishment, 2 item, 3 potion, 9 none.
	 * Attacks (col 28, GameShare.chooseAttack): rows / reach in 24-px steps / charge / chance /
	 * priority.
	 */
	static void monster(Table t, int row) {
		// Rows after 58 drop the two special rows: row 59 gives n = 54, which is held at stage 17
		// with j = 0, and row 61 is again a boss.
		int n = row < ROW_SUMMON ? row - 3 : row - 5, s = Math.min(n / 3, STAGES - 1), j = n % 3;
		boolean boss = j == 2;
		int lv = stageLevel(s), m = boss ? 4 : 1, a = area(s);
		String name = boss ? BOSS[s] : MONSTER[2 * a + j];
		// A boss drops the weapon of tier s (at most 15) for character OCC[s % 3]. Others drop
		// armour of tier s, piece s % 4, for character s % 3.
		int furn = boss ? weaponRow(Math.min(s, 15), OCC[s % 3]) : armorRow(s, s % 3, s % 4);
		String attack = boss ? "0/1/2%3/3/4%0/0/0%80/30/20%1/2/3" : "0%3%0%80%1";
		// Stage 0 has lv 1, so a monster has 100 HP and a boss 400. At stage 17, lv 86 gives 3500
		// and 14000.
		t.add(name, boss ? 1032 : 1020, (60 + 40 * lv) * m, 5 + lv, 5 + lv / 2, 3 + lv / 10, lv / 5, Math.min(50, lv / 2),
				5 + 3 * lv, 8 + 4 * lv, Math.min(60, 5 + lv / 2), 6, 2, boss ? 5 : 4, 2, s, boss ? 100 : 30, 3,
				lv < 30 ? 0 : 1, 20, 1, furn, boss ? 50 : 3, boss ? 0 : 9, boss ? 100 * lv : 0, boss ? 100 : 0,
				(10 + 5 * lv) * m, boss ? 10 : 5, attack, "", 10 + 5 * lv);
	}

	/**
	 * Dataset 2: attack rows, one string of 14 '%' numbers (XObj.setLevel, GameShare.attacking):
	 * kind (0 plain attack, 1 generic action playing the animation), rest after, animation
	 * (frame set), animation mode, damage x10, sure hit, invulnerable, effect, magic, magic class,
	 * aim, through walls, ends on hit, flight step.
	 */
	static Table attacks() {
		Table t = new Table("S攻击数据", "S名称");
		t.add("0%3%6%1%10%0%0%0%0%0%0%0%0%0", "普通攻击");
		t.add("1%5%7%1%15%0%0%0%0%0%0%0%0%0", "重击");
		t.add("1%5%8%1%20%1%0%0%0%0%0%0%0%0", "猛击");
		return t;
	}

	// furnishment: rows 0-50 weapons, 51-278 armour, 279-405 accessories

	static final String[] PREFIX = { "木制", "青铜", "黑铁", "精钢", "白银", "秘银", "玄铁", "寒冰", "烈焰", "雷霆", "星辰", "龙鳞",
			"圣光", "暗影", "天空", "神圣", "王者", "不朽", "永恒", "远古" };
	static final String[][] KIND = { { "匕首", "长剑", "法杖" }, { "头巾", "头盔", "法冠" }, { "皮甲", "铠甲", "法袍" },
			{ "皮靴", "战靴", "法靴" }, { "护腕", "盾牌", "法器" } };
	static final String[] ACCESSORY = { "戒指", "项链", "守护石" };
	/**
	 * LEGEND is a tier marker outside the 0..41 numbered tiers.
	 */
	static final int FURN_ROWS = 406, LEGEND = 99;

	/** Weapon of tier t (0..15, 16 = legendary) for character c. */
	static int weaponRow(int t, int c) {
		// For example, the tier 2 mage weapon is row 3 * 2 + 1 = 7, and tier 16 covers rows 48-50.
		return 3 * t + index(OCC, c);
	}

	/** Armour piece p (0..3 = types 2..5) of tier t (0..17) for character c. */
	static int armorRow(int t, int c, int p) {
		// Blocks of 12 rows per tier and 4 per character in OCC order. For example, tier 1 warrior
		// piece 0 is row 51 + 12 = 63.
		return 51 + 12 * t + 4 * index(OCC, c) + p;
	}

	/**
	 * Gives -1 when v is absent. Callers pass character values 0..2.
	 */
	static int index(int[] a, int v) {
		for (int i = 0; i < a.length; i++)
			if (a[i] == v)
				return i;
		return -1;
	}

	/** {type, character (-1 any), tier (LEGEND = legendary)} of furnishment row r. */
	static int[] furn(int r) {
		// Rows 0-47 are weapon tiers 0-15, 48-50 legendary weapons, 51-266 armour tiers 0-17, and
		// 267-278 legendary armour. Rows 279-404 are accessories of tier (r - 279) / 3 (up to 41),
		// except the three rows named below.
		if (r < 51)
			return new int[] { T_WEAPON, OCC[r % 3], r < 48 ? r / 3 : LEGEND };
		if (r < 267)
			return new int[] { 2 + (r - 51) % 4, OCC[(r - 51) % 12 / 4], (r - 51) / 12 };
		if (r < 279)
			return new int[] { 2 + (r - 267) % 4, OCC[(r - 267) / 4], LEGEND };
		// The three legendary accessories that MainDisp.payForRing gives: ring, necklace, stone.
		if (r == 405)
			return new int[] { T_RING, -1, LEGEND };
		if (r == 383)
			return new int[] { T_NECKLACE, -1, LEGEND };
		if (r == 384)
			return new int[] { T_STONE, -1, LEGEND };
		return new int[] { T_RING + (r - 279) % 3, -1, (r - 279) / 3 };
	}

	static String furnName(int r) {
		int[] f = furn(r);
		String kind = f[0] >= T_RING ? ACCESSORY[f[0] - T_RING] : KIND[f[0] - 1][f[1]];
		// Tiers past 19 reuse the 20 prefixes with a suffix. For example, tier 25 is PREFIX[5]
		// with the second suffix.
		String pre = f[2] == LEGEND ? "传奇" : PREFIX[f[2] % 20] + (f[2] < 20 ? "" : f[2] < 40 ? "·贰" : "·叁");
		return pre + kind;
	}

	static int furnLevel(int[] f) {
		// Weapons need 1 + 6t, armour 1 + 5t and accessories 1 + 2t; tier 15 weapons need 91.
		// Legendary pieces need 1.
		return f[2] == LEGEND ? 1 : 1 + (f[0] == T_WEAPON ? 6 : f[0] < T_RING ? 5 : 2) * f[2];
	}

	static Table furnishments() {
		Table t = new Table("S名称", "I类型", "I属性", "I属性1", "I属性2", "I属性3", "I攻击", "I防御", "I特技编号", "I特技1", "I特技2",
				"I价格", "I商店", "I等级", "I显示编号", "I合成装备", "I套装数量", "I套装编号", "I属性", "I属性1", "I属性2", "I孔数",
				"I职业限制", "I等级限制");
		for (int r = 0; r < FURN_ROWS; r++) {
			int[] f = furn(r);
			int type = f[0], c = f[1], tier = f[2];
			boolean legend = tier == LEGEND;
			// Legendary pieces take their stats at tier 20.
			int tt = legend ? 20 : tier, level = furnLevel(f);
			String kind = type >= T_RING ? ACCESSORY[type - T_RING] : KIND[type - 1][c];
			String who = c < 0 ? "" : CLASS_NAME[c] + "专用";
			String name = furnName(r) + "/" + who + kind + "，需要等级" + level + "。" + "/" + "卓越的" + kind + "，攻击和防御更加出众。";
			// Stats in mask-bit order (0 max HP, 1 max MP, 2 str, 3 agi, 4 vit, 5 spi), at most three.
			int mask, v1 = 0, v2 = 0, v3 = 0, atk = 0, def = 0, esp = 0, e1 = 0, e2 = 0;
			switch (type) {
			case T_WEAPON:
				// 0x1C is str, agi and vit (30 each) for legendary weapons. 0x04 is str only,
				// worth 1 + tier.
				mask = legend ? 0x1C : 0x04;
				v1 = v2 = v3 = legend ? 30 : 0;
				if (!legend)
					v1 = 1 + tt;
				atk = legend ? 260 : 8 + 10 * tt;
				if (tt >= 4) {
					// Thief poison (nEspecial[5]), warrior stun ([2]), mage freeze ([3]);
					// legendary weapons add life steal ([6]).
					esp = 1 << (c == 0 ? 5 : c == 1 ? 2 : 3);
					e1 = 2 + tt / 2;
					if (legend) {
						esp |= 1 << 6;
						e2 = 5;
					}
				}
				break;
			case 2:
			case 5:
				// Types 2 and 5 add vit. Defence per tier step is 2 for type 2 and 3 for type 5.
				mask = 0x10;
				v1 = 1 + tt / 2;
				def = (type == 2 ? 2 : 3) * (tt + 1);
				break;
			case 3:
				mask = 0x01;
				v1 = 20 + 15 * tt;
				def = 4 * (tt + 1);
				break;
			case 4:
				mask = 0x08;
				v1 = 1 + tt / 2;
				def = 1 + 2 * tt;
				break;
			case T_RING:
				mask = 0x04;
				v1 = 1 + tt / 2;
				esp = 1;
				e1 = 1 + tt / 6;
				break;
			case T_NECKLACE:
				mask = 0x20;
				v1 = 1 + tt / 2;
				break;
			default:
				// Type 8 adds max HP and MP (bits 0 and 1).
				mask = 0x03;
				v1 = 10 + 5 * tt;
				v2 = 5 + 3 * tt;
				break;
			}
			// Legendary armour: a set of four per character (set id c + 1) adding crit and life steal.
			boolean set = legend && type >= 2 && type <= 5;
			// Price 50 (tt + 1)^2 gives 50 at tier 0 and 16200 at tier 17. Only tiers 0-1 are sold
			// in the shop. The class limit c + 1 is 0 for accessories (c = -1).
			t.add(name, type, mask, v1, v2, v3, atk, def, esp, e1, e2, legend ? 20000 : 50 * (tt + 1) * (tt + 1),
					tt <= 1 ? 1 : 0, legend ? 6 : Math.min(5, 1 + tt / 4), 67 + type,
					type == T_WEAPON ? 6 * c + 1 + Math.min(4, tt / 4) : 0, set ? 4 : 0, set ? c + 1 : 0, set ? 0x41 : 0,
					set ? 10 : 0, set ? 5 : 0, legend ? 3 : Math.min(3, tt / 4), c + 1, level);
		}
		return t;
	}

	/**
	 * Dataset 4: recipes (GameUI.GetCombineInfo / NeedItemAmount). Every furnishment row above
	 * tier 0 (legendary aside) is made from the same kind one tier below, the material of that
	 * tier's stage and soul; gems of level 2 and up from three of the level below and soul.
	 * Columns: the result (furnishment row, or potion row for category 8) in all three result
	 * columns, one per character; three needs of (kind 1 equipment / 2 item / 3 potion / 4 soul,
	 * id, count); exp; gold cost and success %; diamond cost and success %; then the Combining
	 * category (0-7 = furnishment type - 1, 8 = 道具) and the smith level it needs
	 * (player.nGoodsOff[r] = {category, result, level}).
	 */
	static Table compounds() {
		Table t = new Table("I宝石1", "I宝石2", "I宝石3", "I材料1", "I材料1编号", "I材料1数量", "I材料2", "I材料2编号", "I材料2数量",
				"I材料3", "I材料3编号", "I材料3数量", "I奖励经验", "I金币消耗", "I金币概率", "I钻石消耗", "I钻石概率", "I类别", "I铁匠等级");
		for (int r = 0; r < FURN_ROWS; r++) {
			int[] f = furn(r);
			int tier = f[2];
			// Tier 0 pieces and legendary pieces get no recipe, and that includes the three
			// special accessory rows.
			if (tier == 0 || tier == LEGEND)
				continue;
			// Weapons and accessories step 3 rows a tier, armour 12.
			int below = f[0] >= 2 && f[0] <= 5 ? r - 12 : r - 3;
			// The needs are row below x1, this tier's stage material x(3 + tier % 10) and soul
			// x(100 tier). Gold success is 90 - 4 tier down to 30: 86 at tier 1 and 30 from tier
			// 15. Diamonds always succeed.
			t.add(r, r, r, 1, below, 1, 2, (tier - 1) % STAGES, 3 + tier % 10, 4, 0, 100 * tier, 10 * tier, 500 * tier,
					Math.max(30, 90 - 4 * tier), 5 + tier, 100, f[0] - 1, Math.min(14, 1 + tier / 2));
		}
		// Gem rows from level 2 (row 14) up; row - 6 is the same gem one level lower, since each
		// level has six kinds. Level 5 holds only rows 32-34, because 27 = 4 * 6 + 3.
		for (int row = GEM_ROW + 6; row < GEM_ROW + GEMS; row++) {
			int lv = (row - GEM_ROW) / 6 + 1;
			t.add(row, row, row, 3, row - 6, 3, 4, 0, 200 * lv, 0, 0, 0, 20 * lv, 1000 * lv, 70, 5 * lv, 100, 8, 2 * lv);
		}
		return t;
	}

	/** Dataset 5: one material (type 17) per stage; category = 10 (area + 1) + place in area. */
	static Table items() {
		Table t = new Table("S名称", "I编号", "I类型", "I价格", "I范围", "I商店", "I显示编号");
		for (int i = 0; i < STAGES; i++)
			t.add(MATERIAL[i] + "/" + AREA[area(i)] + "的怪物掉落的合成材料。", i, T_SUCAI, 20 * (i + 1),
					10 * (area(i) + 1) + i - 3 * area(i) + 1, 0, 67 + T_SUCAI);
		return t;
	}

	static final String[] GEM = { "力量", "敏捷", "体力", "暴击", "精神", "破甲" };
	static final String[] FM = { "锋利", "寒冰", "剧毒", "狂暴", "霜冻", "腐蚀", "毁灭", "极寒", "猛毒", "神威" };
	/** Gems are potion rows GEM_ROW .. GEM_ROW + GEMS - 1 (XPlayer.nBaoshiOffset - 1 + gem value). */
	static final int GEM_ROW = 8, GEMS = 27;

	/**
	 * Dataset 6: 0-3 HP and 4-7 MP potions (col 3 x10), 8-34 gems (col 2 = row - 7, effect columns
	 * 3-8: str, agi, vit, nEspecial[0], spi, nEspecial[4]), 35-44 enchant scrolls (col 2 = row -
	 * 34; col 4 extra damage %, col 5 freeze, col 8 poison), 45-46 refine stones, 47 lucky bag
	 * (three (type, id, chance) entries from col 2), 48 return scroll (map, x, y, dir).
	 */
	static Table potions() {
		Table t = new Table("S名称", "I类型", "I属性1", "I属性2", "I属性3", "I属性4", "I属性5", "I属性6", "I属性7", "I属性8", "I属性9",
				"I价格", "I商店", "I购买等级", "I图标");
		String[] hp = { "小红药水", "红药水", "大红药水", "特效红药水" }, mp = { "小蓝药水", "蓝药水", "大蓝药水", "特效蓝药水" };
		int[] hpv = { 5, 10, 25, 50 }, mpv = { 3, 5, 10, 20 };
		for (int i = 0; i < 4; i++)
			t.add(hp[i] + "/恢复" + hpv[i] * 10 + "点生命。", T_HP, 0, hpv[i], 0, 0, 0, 0, 0, 0, 0, 20 * hpv[i], 1, 1 + i,
					67 + T_HP);
		for (int i = 0; i < 4; i++)
			t.add(mp[i] + "/恢复" + mpv[i] * 10 + "点魔法。", T_MP, 0, mpv[i], 0, 0, 0, 0, 0, 0, 0, 30 * mpv[i], 1, 1 + i,
					67 + T_MP);
		for (int v = 1; v <= GEMS; v++) {
			// Gem value v sits on row GEM_ROW + v - 1. Kinds 3 and 5 add lv and the others 2 lv: v
			// = 10 is kind 3, level 2, amount 2.
			int k = (v - 1) % 6, lv = (v - 1) / 6 + 1, amount = k == 3 || k == 5 ? lv : 2 * lv;
			int[] e = new int[6];
			e[k] = amount;
			t.add(lv + "级" + GEM[k] + "宝石/镶嵌后" + GEM[k] + "+" + amount, T_JEWEL, v, e[0], e[1], e[2], e[3], e[4], e[5], 0,
					0, 500 * lv, 0, Math.min(6, lv), 67 + T_JEWEL);
		}
		for (int v = 1; v <= 10; v++) {
			int dmg = 5 * v;
			// Scrolls 2, 5 and 8 freeze, 3, 6 and 9 poison, and the rest only add damage.
			boolean freeze = v % 3 == 2, poison = v % 3 == 0;
			t.add(FM[v - 1] + "附魔卷轴/武器伤害+" + dmg + "%" + (freeze ? "，攻击可冰冻敌人" : poison ? "，攻击可使敌人中毒" : ""), T_FM, v,
					0, dmg, freeze ? 1 : 0, 0, 0, poison ? 1 : 0, 0, 0, 1000 * v, 0, Math.min(6, 1 + v / 2), 67 + T_FM);
		}
		t.add("精炼石/用于精炼装备。", T_JINGLIAN, 1, 0, 0, 0, 0, 0, 0, 0, 0, 200, 1, 1, 67 + T_JINGLIAN);
		t.add("高级精炼石/用于精炼高级装备。", T_JINGLIAN, 2, 0, 0, 0, 0, 0, 0, 0, 0, 1000, 0, 3, 67 + T_JINGLIAN);
		// Lucky bag: potion 1 (always), 500 gold +-20% (50 %), an item of area 1 (30 %).
		t.add("福袋/打开后随机获得药水、金钱或材料。", T_FUDAI, 3, 1, 100, 4, 500, 50, 2, 10, 30, 500, 1, 2, 67 + T_FUDAI);
		// The arrival cell must match TOWN_X and TOWN_Y and the town's layout.
		t.add("回城卷轴/使用后传送回风暴城。", T_HUICHENG, TOWN, TOWN_X, TOWN_Y, 1, 0, 0, 0, 0, 0, 100, 1, 1, 67 + T_HUICHENG);
		return t;
	}

	/** Dataset 7: tasks, read into Games.nGameTask[n][1..3]: type 1 hold items, 2 collect items (taskGood). */
	static final int TASKS = 16;

	static int taskType(int n) {
		// Tasks 0-10 are "hold" tasks for materials 0-10. Tasks 11-15 are "collect" tasks for
		// materials 0-4.
		return n >= 11 ? 2 : 1;
	}

	static int taskItem(int n) {
		return n >= 11 ? n - 11 : n % STAGES;
	}

	static int taskNeed(int n) {
		// Need counts cycle 5, 10, 15. Task 11, which the town's task giver hands out, wants 15 of
		// material 0.
		return 5 + 5 * (n % 3);
	}

	static Table tasks() {
		Table t = new Table("I编号", "I类型", "I需求id", "I数量");
		for (int n = 0; n < TASKS; n++)
			t.add(n, taskType(n), taskItem(n), taskNeed(n));
		return t;
	}

	/** Dataset 8: pet eggs. */
	static Table pets() {
		Table t = new Table("S角色名称", "I职业", "I市场价格", "I商店数", "I购买等级", "I加点数数", "I力量", "I敏捷", "I体力", "I精神",
				"I图标");
		t.add("小火龙蛋/孵化后成为小火龙，擅长攻击。", T_PET, 5000, 1, 2, 3, 8, 5, 5, 3, 67 + T_PET);
		t.add("小雪狐蛋/孵化后成为小雪狐，身手敏捷。", T_PET, 5000, 1, 2, 3, 5, 8, 5, 3, 67 + T_PET);
		t.add("小石龟蛋/孵化后成为小石龟，皮糙肉厚。", T_PET, 5000, 1, 2, 3, 5, 5, 8, 3, 67 + T_PET);
		return t;
	}

	/**
	 * Dataset 9: talents: rows 6c + i of character c (Games.getTalentValue: +attack %, +defence %,
	 * crit, dodge, pierce (the warrior's fifth: crit damage), skill cooldown), then six for
	 * everyone (nSkill[39..44]).
	 */
	static Table talents() {
		Table t = new Table("S技能名称", "I职业", "I需求玩家等级", "S天赋详细");
		String[] name = { "攻击强化", "防御强化", "暴击强化", "闪避强化", "破甲强化", "技能精通" };
		String[] info = { "攻击力按等级提升。", "防御力按等级提升。", "暴击几率按等级提升。", "闪避几率按等级提升。", "攻击无视部分防御。", "技能冷却时间缩短。" };
		for (int c = 0; c < 3; c++)
			for (int i = 0; i < 6; i++) {
				boolean critDamage = c == 1 && i == 4;
				// Class talents open at levels 5-55 in steps of 10. The six shared ones (class 3)
				// open at 10-60.
				t.add(critDamage ? "暴击伤害" : name[i], c, 5 + 10 * i,
						CLASS_NAME[c] + "天赋：" + (critDamage ? "暴击造成的伤害提升。" : info[i]));
			}
		name = new String[] { "药剂精通", "寻宝", "坚韧", "致命一击", "强壮", "洞察" };
		info = new String[] { "药剂恢复效果提升，满级后药剂没有冷却时间。", "怪物掉落物品的几率提升，满级后可掉落更多物品。", "降低受到异常状态的几率，满级后持续时间减半。",
				"攻击普通怪物时有几率一击必杀。", "提升生命上限和魔法上限。", "技能暴击几率提升。" };
		for (int i = 0; i < 6; i++)
			t.add(name[i], 3, 10 + 10 * i, info[i]);
		return t;
	}

	/** Dataset 10: stage s on map FIRST_STAGE_MAP + s, entered at (2, 7). */
	static final int STAGE_X = 2, STAGE_Y = 7;

	static Table stages() {
		Table t = new Table("S名称", "I地图编号", "IX方向可走最大值", "IY方向可走最大值", "S说明", "I可制造武器1", "I可制造武器2",
				"I可制造武器3", "I武器价格", "I奖励经验", "I奖励金钱", "I奖励灵魂", "I红药");
		for (int s = 0; s < STAGES; s++) {
			// A stage offers weapons one tier above its own, capped at 15 since 16 is the
			// legendary tier. The order is warrior, mage, thief, as in OCC.
			int w = Math.min(s + 1, 15);
			t.add(mapName(FIRST_STAGE_MAP + s), FIRST_STAGE_MAP + s, STAGE_X, STAGE_Y,
					AREA[area(s)] + "：击败" + BOSS[s] + "即可通关。建议等级" + stageLevel(s) + "级。", weaponRow(w, 1),
					weaponRow(w, 2), weaponRow(w, 0), 10 + 5 * s, 100 * (s + 1), 200 * (s + 1), 50 * (s + 1), 5);
		}
		return t;
	}

	public static int[] writeDataSets(File dir) throws Exception {
		Table[] tables = { skills(), characters(), attacks(), furnishments(), compounds(), items(), potions(), tasks(),
				pets(), talents(), stages() };
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		int[] offsets = new int[tables.length];
		for (int i = 0; i < tables.length; i++) {
			// Everything is buffered, so the stream size before each table is that table's byte
			// offset in resDataSets.bin.
			offsets[i] = out.size();
			tables[i].write(out);
		}
		out.flush();
		FileOutputStream f = new FileOutputStream(new File(dir, "resDataSets.bin"));
		f.write(bytes.toByteArray());
		f.close();
		return offsets;
	}

	// ------------------------------------------------------------------ maps

	/** Trigger types and script steps (GameShare). */
	static final int DESTROYED = 2, TOUCHED = 4, TALKED = 7;
	static final int SAY = 1, TRANSPORT = 2, TASK = 5, OPEN = 6, ASK = 8, FLAG = 10;

	/** One map: a walled floor, its placed objects and trigger scripts. */
	static class MapData {
		final String name;
		final int w, h;
		final int[][] cells;
		final List<int[]> objects = new ArrayList<int[]>();
		final List<String> objectNames = new ArrayList<String>();
		final List<int[]> scripts = new ArrayList<int[]>();
		final List<String[]> texts = new ArrayList<String[]>();
		final TreeSet<Integer> looks = new TreeSet<Integer>();

		/** nObjItem[0]: sparks, then the cell objects (a ground cell is 3 << 8, a wall (4 << 8) | 1). */
		final short[] cellObjects;

		MapData(String name, int w, int h, int ground) {
			this.name = name;
			this.w = w;
			this.h = h;
			cellObjects = new short[] { (short) Ids.SPARK, (short) Ids.COMMON_FX, (short) ground, (short) Ids.WALL };
			cells = new int[h][w];
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					cells[y][x] = x == 0 || y == 0 || x == w - 1 || y == h - 1 ? 4 << 8 | 1 : 3 << 8;
		}

		/** Adds trigger script {type, need status (0 any), steps...} with its texts; returns its id. */
		int trigger(int[] script, String... text) {
			scripts.add(script);
			texts.add(text);
			// Ids are 1-based in adding order, so 0 can mean "no trigger" in place.
			return scripts.size();
		}

		/** Places a character, NPC or portal (kind 0). */
		void place(int look, String name, int x, int y, int trigger, int row, int level) {
			// Seven ints per object: kind, look, x, y, trigger id, character row, level.
			objects.add(new int[] { 0, look, x, y, trigger, row, level });
			objectNames.add(name);
			looks.add(look);
		}

		void write(File file) throws Exception {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// nObjItem[1]: the players, what the map places, every magic and effect class once,
			// and the class-3 summon (the arena's class 3 is the warrior-like foe instead).
			TreeSet<Integer> dyn = new TreeSet<Integer>(looks);
			for (int i = 0; i < Ids.MAGIC_CLASSES.length; i++)
				dyn.add(Ids.MAGIC0 + i);
			for (int i = 0; i < Ids.EFFECT_CLASSES.length; i++)
				dyn.add(Ids.EFFECT0 + i);
			dyn.add(Ids.SUMMON);
			// The players are removed here and written first in fixed order, so they always hold
			// dynamic slots 0-2. The rest follow sorted and without repeats.
			dyn.removeAll(Arrays.asList(Ids.PLAYER0, Ids.PLAYER1, Ids.PLAYER2));
			if (dyn.contains(Ids.PVP_FOE0 + 1))
				dyn.remove(Ids.SUMMON);
			// Three more slots for the players.
			short[] dynamic = new short[dyn.size() + 3];
			int n = 0;
			for (int id : new int[] { Ids.PLAYER0, Ids.PLAYER1, Ids.PLAYER2 })
				dynamic[n++] = (short) id;
			for (int id : dyn)
				dynamic[n++] = (short) id;
			TreeSet<Integer> dib = new TreeSet<Integer>(), frames = new TreeSet<Integer>();
			// Image and frame ids of both lists are gathered once each, in ascending order.
			for (short[] list : new short[][] { cellObjects, dynamic })
				for (short id : list) {
					for (short v : Ids.imagesOf(id))
						dib.add((int) v);
					for (short v : Ids.framesOf(id))
						frames.add((int) v);
				}
			out.writeUTF(name);
			writeShorts(out, dib);
			writeShorts(out, frames);
			out.writeShort(objectNames.size());
			for (String s : objectNames)
				out.writeUTF(s);
			// This is the number of ints, not of objects.
			out.writeShort(objects.size() * 7);
			for (int[] o : objects)
				for (int v : o)
					out.writeInt(v);
			out.write(new byte[] { 0, 0, 8, 0, 0, 0, (byte) Ids.TILE, 0, (byte) Ids.TILE, 0, (byte) Ids.TILE,
					(byte) Ids.TILE });
			for (int v : new int[] { 1, 0xFF, 0, 0, 0 })
				out.writeInt(v);
			out.writeShort(0);
			for (short[] list : new short[][] { cellObjects, dynamic }) {
				out.writeShort(list.length);
				for (short v : list)
					out.writeShort(v);
			}
			out.writeShort(scripts.size());
			for (int t = 0; t < scripts.size(); t++) {
				out.writeShort(texts.get(t).length);
				for (String s : texts.get(t))
					out.writeUTF(s);
				out.writeShort(scripts.get(t).length);
				for (int v : scripts.get(t))
					out.writeInt(v);
			}
			// Width and height are single bytes, so a map must stay under 256 cells a side. The
			// largest here is 40.
			out.writeByte(w);
			out.writeByte(h);
			for (int[] row : cells)
				for (int v : row)
					out.writeInt(v);
			out.flush();
			FileOutputStream f = new FileOutputStream(file);
			f.write(bytes.toByteArray());
			f.close();
		}

		static void writeShorts(DataOutputStream out, TreeSet<Integer> set) throws Exception {
			out.writeShort(set.size());
			for (int v : set)
				out.writeShort(v);
		}
	}

	/** NPC looks Ids.npc(k), by the mark on their heads. */
	static final int SHOP = 0, WAREHOUSE = 1, TASK_GIVER = 2, STAGE_GUIDE = 3, SMITH = 4, TALENT = 5, PET_ARENA = 6;

	/** An NPC that runs its script when the player talks to it (action key while facing it). */
	static void npc(MapData m, int look, String name, int x, int y, int[] steps, String... text) {
		// Script layout: [0] trigger type, [1] needed status (0 = any), steps from [2].
		int[] script = new int[steps.length + 2];
		script[0] = TALKED;
		System.arraycopy(steps, 0, script, 2, steps.length);
		m.place(Ids.npc(look), name, x, y, m.trigger(script, text), ROW_NPC, 1);
	}

	/**
	 * Town: shop, warehouse, blacksmith (Combining), talent master, task giver (task 11), the
	 * stage guide (stage select) and the pet arena (shop type 5); the player arrives at (TOWN_X, TOWN_Y).
	 */
	static MapData town() {
		MapData m = new MapData(mapName(TOWN), 30, 24, Ids.FLOOR);
		npc(m, TALENT, "天赋导师", 10, 12, new int[] { SAY, 0, OPEN, 12, 0 }, "修炼天赋可以让你变得更强。");
		npc(m, SHOP, "杂货商人", 14, 12, new int[] { SAY, 0, OPEN, 13, 0 }, "欢迎光临，看看需要些什么吧。");
		npc(m, WAREHOUSE, "仓库管理员", 18, 12, new int[] { SAY, 0, OPEN, 16, 0 }, "东西太多带不动？放在我这里吧。");
		npc(m, SMITH, "铁匠", 22, 12, new int[] { SAY, 0, OPEN, 9, 0 }, "给我装备、材料和魂，我就能打造出更好的装备。");
		npc(m, TASK_GIVER, "任务使者", 14, 19, new int[] { SAY, 0, ASK, 1, TASK, 11 },
				"城外的山贼越来越猖狂了，需要有人去" + AREA[0] + "收集" + MATERIAL[0] + "。", "是否接受任务？");
		npc(m, STAGE_GUIDE, "副本向导", 26, TOWN_Y, new int[] { SAY, 0, OPEN, 17, 0 }, "选择要挑战的副本吧。");
		npc(m, PET_ARENA, "斗宠师", 25, TOWN_Y + 3, new int[] { SAY, 0, OPEN, 13, 5 }, "让你的宠物接受挑战，赢了有奖励。");
		return m;
	}

	/**
	 * Stage s: eight monsters of its two kinds, the boss (trigger 1 on its death opens stage clear
	 * and the return-home and PVP buttons) and the exit portal back to town (trigger 2) near the
	 * entrance, clear of the joystick: 28 cells from where the boss stands, past the 13 cells the
	 * longest knock-back (XObj.HITAWAY2) carries the player in its fight.
	 */
	static MapData stage(int s) {
		MapData m = new MapData(mapName(FIRST_STAGE_MAP + s), 40, 14, Ids.GRASS);
		int a = area(s), lv = stageLevel(s);
		// The boss trigger must be added first and the exit second, so that they get ids 1 and 2.
		int boss = m.trigger(new int[] { DESTROYED, 0, FLAG, 0, FLAG, 1, OPEN, 18, 0 }, BOSS[s]);
		int exit = m.trigger(new int[] { TOUCHED, 0, TRANSPORT, TOWN, TOWN_X, TOWN_Y, 1 }, "返回风暴城");
		for (int k = 0; k < 8; k++) {
			int j = k % 2;
			// Monsters stand at x 7..28, three apart. y = 2 + (4k mod 10) runs 2, 6, 10, 4, 8, 2,
			// 6, 10, inside the walls (1..12). Looks wrap after six, so area 3 starts again at
			// MONSTER0.
			m.place(Ids.MONSTER0 + (2 * a + j) % 6, "", 7 + 3 * k, 2 + k * 4 % 10, 0, monsterRow(s, j), lv);
		}
		// The boss stands at (33, STAGE_Y), two levels above the stage, with its look alternating
		// by stage parity.
		m.place(Ids.MONSTER0 + 6 + s % 2, "", 33, STAGE_Y, boss, monsterRow(s, 2), lv + 2);
		m.place(Ids.PORTAL, "出口", 5, 12, exit, 0, 1);
		return m;
	}

	/**
	 * PVP arena (Pk: player at (7,14), the foe at (17,14) with trigger id 2, so ids 1 and 2 exist;
	 * neither has a step). Its one placed object is an inert grid item in the corner wall.
	 */
	static MapData arena() {
		MapData m = new MapData(mapName(ARENA), 25, 20, Ids.FLOOR);
		// Two script ids with no steps, so that the ids 1 and 2 Pk uses exist.
		m.trigger(new int[] { 0, 0 }, "");
		m.trigger(new int[] { DESTROYED, 0 }, "");
		m.objects.add(new int[] { 1, 0, 0, 0, 0, 0, 0 });
		m.objectNames.add("");
		for (int k = 0; k < 3; k++)
			m.looks.add(Ids.PVP_FOE0 + k);
		return m;
	}

	/** Maps no job reaches: a walled room with a portal back to town. */
	static MapData room(int map) {
		MapData m = new MapData(mapName(map), 20, 12, Ids.FLOOR);
		m.place(Ids.PORTAL, "返回风暴城", 10, 6,
				m.trigger(new int[] { TOUCHED, 0, TRANSPORT, TOWN, TOWN_X, TOWN_Y, 1 }, "返回风暴城"), 0, 1);
		return m;
	}

	public static int writeMaps(File dir) throws Exception {
		for (int i = 0; i < MAPS; i++) {
			int s = i - FIRST_STAGE_MAP;
			// Maps 0-3 and 23-111 become plain rooms.
			MapData m = i == TOWN ? town() : i == ARENA ? arena() : s >= 0 && s < STAGES ? stage(s) : room(i);
			m.write(new File(dir, "resmap" + i + ".bin"));
		}
		return MAPS;
	}
}
