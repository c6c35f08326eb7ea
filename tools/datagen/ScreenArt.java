import java.util.ArrayList;

/**
 * The UI blocks 0-16 of the data generator (resUI.bin): menus, HUD, screens, number pop-ups,
 * loading, titles, character select and intro, laid out on 800x480. Screen frames hold invisible
 * anchors at the points the code reads, followed by their plain panels, boxes and captions.
 */
public class ScreenArt extends DataGen {
	/**
	 * Block ids in resUI.bin for these frames.
	 */
	static final int MENU = 1, ROLE = 2, START = 3, STATUS = 4;

	/** A screen frame drawn at the screen centre: anchors by index, then decorations. */
	static class S {
		ArrayList<Integer> f = new ArrayList<Integer>();
		ArrayList<Integer> deco = new ArrayList<Integer>();
		/**
		 * The screen centre; all S coordinates are screen points converted to offsets from it.
		 */
		int ox, oy;

		S(int ox, int oy) {
			this.ox = ox;
			this.oy = oy;
		}

		/** Anchor i at screen point (x, y). */
		S at(int i, int x, int y) {
			set(f, i, anchor(x - ox, y - oy));
			return this;
		}

		/** Anchors i, i+1, ... along a row or column from (x, y) by (dx, dy). */
		S run(int i, int n, int x, int y, int dx, int dy) {
			for (int k = 0; k < n; k++)
				at(i + k, x + k * dx, y + k * dy);
			return this;
		}

		/** Part i showing cut c centred at screen point (x, y). */
		S part(int i, int c, int x, int y) {
			set(f, i, DataGen.part(c, x - ox, y - oy));
			return this;
		}

		/** A decoration after the indexed parts. */
		S d(int c, int x, int y) {
			// Decorations go after the indexed parts, so part indices stay fixed however many are
			// added.
			deco.add(DataGen.part(c, x - ox, y - oy));
			return this;
		}

		/** A plain box from (x1, y1) to (x2, y2). */
		S box(int argb, int x1, int y1, int x2, int y2) {
			// For example, box(c, 10, 80, 790, 436) is a 780 x 356 rect centred at (400, 258).
			return d(rect(argb, x2 - x1, y2 - y1), (x1 + x2) / 2, (y1 + y2) / 2);
		}

		int build() {
			ArrayList<Integer> a = new ArrayList<Integer>(f);
			a.addAll(deco);
			// An empty frame gets one anchor, so a frame always has at least one part.
			if (a.isEmpty())
				a.add(anchor(0, 0));
			return frame(a);
		}
	}

	static S screen() {
		return new S(W / 2, H / 2);
	}

	static int btn(String word, int w, int h, int bg) {
		return cut(label(word, w, h, bg, WHITE, BUTTON));
	}

	static int caption(String word, int w, int h) {
		return cut(label(word, w, h, PANEL_LIGHT, WHITE, RECT));
	}

	/** A digit font: a strip of glyphs, one part per glyph (0-9, then % / + ×). */
	static int font(String glyphs, int cw, int ch, int fg) {
		// The strip is cw wide per glyph. GLYPHS at cw 10 gives a 140 px strip, cut into 14 parts.
		Img m = newImg(-1, cw * glyphs.length(), ch, 0x00000000, fg, DataGen.DIGITS, glyphs);
		m.rgb = 0x01000000; // transparent background, fully see-through
		ArrayList<Integer> f = parts();
		for (int i = 0; i < glyphs.length(); i++)
			p(f, cut(m, i * cw, 0, cw, ch), 0, 0);
		return frame(f);
	}

	/**
	 * Fourteen glyphs; glyph i becomes part i of each font frame.
	 */
	static final String GLYPHS = "0123456789%/+×";

	static void build() {
		uiImg();
		uiMenu();
		uiRole();
		uiStart();
		uiStatus();
		numbers();
		loading();
		title();
		select();
		intro();
	}

	// ------------------------------------------------------------ block 0: uiImg (only its size is tested)
	static void uiImg() {
		ui(0, 0, frame(part(rect(BLACK, 8, 8), 0, 0)));
	}

	// ------------------------------------------------------------ block 1: uiMenu
	static void uiMenu() {
		// panel borders: corners TL, TR, BR, BL, edges top, left, bottom, right (drawFrame's nCaseID)
		int[] borderCol = { GOLD, 0, 0, SILVER };
		// Only borders 0 and 3 are built; each 16 px corner is offset 8 px so it sits inside its
		// point.
		for (int b : new int[] { 0, 3 }) {
			int c = borderCol[b];
			int corner = rect(c, 16, 16), hor = rect(c, 120, 6), ver = rect(c, 6, 120);
			ui(MENU, b, frame(part(corner, 8, 8), part(corner, -8, 8), part(corner, -8, -8), part(corner, 8, -8),
					part(hor, 0, 3), part(ver, 3, 0), part(hor, 0, -3), part(ver, -3, 0)));
		}
		// panel tiles (part 0, offset half a tile so tiles fill from the corner)
		ui(MENU, 5, frame(part(rect(0x1E2440, 64, 64), 32, 32)));
		// Alpha 0xB0 keeps this tile partly see-through.
		ui(MENU, 7, frame(part(rect(0xB0000000, 64, 64), 32, 32)));
		ui(MENU, 8, frame(part(rect(0x3A2C20, 64, 64), 32, 32)));
		// frame 4: arrows, cells, cursor, marks, skip, sockets; the left and right arrows lie just
		// outside their points (1 to 9 px), clear of the value the options draw between points 44
		// apart and of the count the shop's sell box draws 12 px right of its right arrow's point
		// when that arrow bobs out 3 px
		ArrayList<Integer> f = parts();
		set(f, 0, part(cut(label(null, 8, 16, GOLD, 0, TRI_L)), -5, 0));
		set(f, 1, part(cut(label(null, 8, 16, GOLD, 0, TRI_R)), 5, 0));
		set(f, 2, part(cut(label(null, 26, 22, GOLD, 0, TRI_U)), 0, 0));
		set(f, 3, part(cut(label(null, 26, 22, GOLD, 0, TRI_D)), 0, 0));
		set(f, 4, part(rect(0x2C3358, 72, 72), 0, 0)); // bag cell
		set(f, 5, part(cut(label(null, 80, 80, 0xF8D030, 0, RING)), 0, 0)); // cursor
		set(f, 6, part(rect(0x2C3358, 72, 72), 0, 0));
		set(f, 7, part(rect(0x2C3358, 72, 72), 0, 0));
		set(f, 8, part(rect(0x40386A, 72, 72), 0, 0)); // worn slot
		set(f, 9, part(rect(0x90C02020, 72, 72), 0, 0)); // cannot use
		set(f, 10, part(btn("跳过", 100, 44, BTN), -60, -30));
		set(f, 11, part(rect(0x90505050, 72, 72), 0, 0)); // smith level too low
		// Three sockets at x -16, 0, 16: parts 12..14 empty, 15..17 filled.
		for (int j = 0; j < 3; j++) {
			set(f, 12 + j, part(rect(0x707070, 12, 12), -16 + 16 * j, 26)); // empty socket
			set(f, 15 + j, part(rect(new int[] { 0xF04040, 0x40D060, 0x4080F0 }[j], 12, 12), -16 + 16 * j, 26));
		}
		set(f, 18, part(rect(0x2C3358, 72, 72), 0, 0));
		set(f, 19, part(cut(label(null, 64, 64, 0x60C8F8, 0, RING)), 0, 0)); // socket box
		ui(MENU, 4, f);
		ui(MENU, 16, frame(part(rect(GOLD, 260, 2), 0, 0)));
		// save-screen heads by character
		f = parts();
		for (int c = 0; c < 3; c++)
			p(f, cut(label(PLAYER_NAME[c].substring(0, 1), 30, 30, PLAYER_COL[c], WHITE, BUTTON)), 0, 14);
		ui(MENU, 18, f);
	}

	// ------------------------------------------------------------ block 2: uiSTRole
	static void uiRole() {
		// frame 0: HUD anchors, each from its own corner (x, y > 0 from the top-left, < 0 from the right/bottom)
		ArrayList<Integer> f = parts();
		set(f, 0, anchor(84, 12)); // HP bar
		set(f, 1, anchor(84, 32)); // MP bar
		set(f, 2, anchor(84, 52)); // EXP bar
		set(f, 3, anchor(-172, -50)); // skill buttons around the attack button
		set(f, 4, anchor(-188, -150));
		set(f, 5, anchor(-92, -202));
		set(f, 6, anchor(-84, -80)); // attack
		set(f, 7, anchor(110, -110)); // joystick
		set(f, 8, anchor(40, 40)); // portrait
		set(f, 9, anchor(28, 90)); // level, buffs below it
		set(f, 10, anchor(-330, -40)); // potions
		set(f, 11, anchor(-400, -40));
		set(f, 12, part(btn("菜单", 64, 52, BTN), -40, 34)); // menu button (top right)
		set(f, 13, part(btn("商城", 64, 52, BTN_ON), -116, 120)); // mall (-7), below the open menu row (frame 38)
		set(f, 14, anchor(-200, 120)); // no art: key 99 has no handler
		set(f, 15, anchor(-270, 120)); // PK (key 100), art in frame 1 part 48
		set(f, 16, anchor(45, 200)); // return home
		set(f, 17, anchor(-340, 34));
		// bar backgrounds, visible from the top-left corner only
		int bg = rect(BAR_BG, 150, 16);
		// The 150 x 16 background sits behind frame 1's 146 x 14 fill, which is drawn 73, 7 from
		// the same anchor, leaving a border of 1 to 2 px.
		f.add(part(bg, 84 + 73, 12 + 6));
		f.add(part(bg, 84 + 73, 32 + 6));
		f.add(part(bg, 84 + 73, 52 + 6));
		ui(ROLE, 0, f);
		// frame 1: HUD art
		f = parts();
		set(f, 0, part(rect(HP, 146, 14), 73, 7));
		set(f, 1, part(rect(MP, 146, 14), 73, 7));
		set(f, 2, part(rect(EXP, 146, 14), 73, 7));
		set(f, 3, part(rect(0xC0202840, 420, 30), 0, 15)); // toast / title banner
		set(f, 4, part(rect(HP, 146, 14), 73, 7));
		set(f, 5, part(rect(MP, 146, 14), 73, 7));
		set(f, 6, part(rect(EXP, 314, 14), 157, 7));
		set(f, 7, part(rect(EXP, 146, 14), 73, 7));
		set(f, 8, part(cut(label("攻击", 104, 104, BTN_RED, WHITE, OVAL)), 0, 0));
		set(f, 9, part(cut(label("攻击", 104, 104, BTN_ON, WHITE, OVAL)), 0, 0));
		// Parts 15..17 are small heads and 19..21 are big ones; part 18 lies between them.
		for (int c = 0; c < 3; c++) {
			int small = cut(label(PLAYER_NAME[c], 64, 64, PLAYER_COL[c], WHITE, BUTTON));
			int big = cut(label(PLAYER_NAME[c], 100, 130, PLAYER_COL[c], WHITE, BUTTON));
			set(f, 15 + c, part(small, 0, 0));
			set(f, 19 + c, part(big, 0, 0));
		}
		set(f, 18, part(rect(0x404040, 64, 64), 0, 0));
		set(f, 22, part(cut(label(null, 64, 64, 0x303850, 0, OVAL)), 0, 0)); // button, off
		set(f, 23, part(cut(label(null, 64, 64, BTN_ON, 0, OVAL)), 0, 0)); // button, pressed
		set(f, 27, part(rect(0xC0802020, 44, 22), 0, 0)); // level-needed tag
		set(f, 33, part(rect(BAR_BG, 117, 9), 58, 4)); // monster HP bar
		set(f, 34, part(rect(HP, 117, 9), 58, 4));
		set(f, 42, part(btn("回城", 84, 80, BTN_GREEN), 0, 0));
		set(f, 43, part(cut(label("血", 34, 34, HP, WHITE, OVAL)), 0, 0)); // potion / buff icons
		set(f, 44, part(cut(label("蓝", 34, 34, MP, WHITE, OVAL)), 0, 0));
		set(f, 45, part(cut(label("破", 34, 34, 0x8A5AD0, WHITE, OVAL)), 0, 0));
		set(f, 46, part(cut(label(null, 40, 40, 0xF8F0A0, 0, RING)), 0, 0)); // buff blink
		set(f, 47, part(cut(label(null, 44, 44, 0xF8D040, 0, RING)), 0, 0));
		set(f, 48, part(btn("PK", 84, 80, BTN_RED), 0, 0));
		ui(ROLE, 1, f);
		// frame 2: joystick base (part 0) and knob (part 1), centred on their points
		ui(ROLE, 2, frame(part(cut(label(null, 130, 130, 0x60D0D8F0, 0, OVAL)), 0, 0),
				part(cut(label(null, 56, 56, 0xC0F0F0F8, 0, OVAL)), 0, 0)));
		// frame 4: talent icons 0..23, marks 24..31, 32
		f = parts();
		// Icons 0..17 are six per character in that character's colour; 18..23 are shared.
		for (int i = 0; i < Ids.TALENT_ICONS; i++)
			p(f, cut(label("天" + (i % 6 + 1), 56, 56, i < 18 ? PLAYER_COL[i / 6] : 0xC07838, WHITE, BUTTON)), 0, 0);
		for (int j = 0; j < 8; j++) // level marks: 24..27 off, 28..31 on
			p(f, rect(j < 4 ? 0x505050 : 0xF8D040, 10, 10), -21 + 14 * (j % 4), 34);
		p(f, cut(label(null, 66, 66, GOLD, 0, RING)), 0, 0); // level 4 frame
		ui(ROLE, 4, f);
		// frame 5: pointers (2 = hand, 6 = guide arrow)
		int hand = cut(label(null, 26, 22, 0xF8E060, 0, TRI_L));
		int down = cut(label(null, 30, 26, 0xF8E060, 0, TRI_D));
		// Parts 0..5 are the same hand; part 6 is the down arrow.
		ui(ROLE, 5, frame(part(hand, 14, 0), part(hand, 14, 0), part(hand, 14, 0), part(hand, 14, 0), part(hand, 14, 0),
				part(hand, 14, 0), part(down, 0, -4)));
		// number fonts (glyph 10 '.', 11 '/', 12 '+', 13 '×')
		ui(ROLE, 6, font(GLYPHS, 10, 14, WHITE));
		ui(ROLE, 7, font(GLYPHS, 14, 20, 0xF8F8F8));
		ui(ROLE, 10, font(GLYPHS, 12, 16, WHITE));
		ui(ROLE, 11, font(GLYPHS, 22, 30, 0xF8A020));
		ui(ROLE, 12, font(GLYPHS, 16, 22, 0xF8E040));
		ui(ROLE, 13, font(GLYPHS, 14, 20, 0x60F060));
		ui(ROLE, 14, font(GLYPHS, 10, 14, 0xF8E060));
		ui(ROLE, 15, font(GLYPHS, 15, 18, WHITE));
		// Same as GLYPHS except glyph 10: '+' here and '-' in frame 20.
		ui(ROLE, 19, font("0123456789+/+×", 12, 16, 0x60F060));
		ui(ROLE, 20, font("0123456789-/+×", 12, 16, 0xF06060));
		ui(ROLE, 21, font(GLYPHS, 8, 12, WHITE));
		ui(ROLE, 23, font("0123456789连:+×", 25, 32, 0xF8C030));
		ui(ROLE, 24, font(GLYPHS, 18, 24, 0xF06060));
		// frame 8: skill icons 0..26, 27 cannot use, 28 empty shortcut
		f = parts();
		// Nine skill icons per character (i / 9), so SKILL_ICONS must stay 27.
		for (int i = 0; i < Ids.SKILL_ICONS; i++)
			p(f, cut(label("技" + (i % 9 + 1), 56, 56, PLAYER_COL[i / 9], WHITE, BUTTON)), 0, 0);
		p(f, rect(0xA0101010, 56, 56), 0, 0);
		p(f, rect(0x303850, 56, 56), 0, 0);
		ui(ROLE, 8, f);
		// frame 9: item icons; Ids.ICON_TYPE0 + type by goods type
		int[] typeCol = { 0x9A9AA6, 0xE87A3A, 0xC8A060, 0x8AA0C8, 0x7A6A5A, 0x6A8A9A, 0xE8D040, 0xD060C0, 0x60C0C0, HP, MP,
				0x40D0F0, 0xB070F0, 0xC0C0C0, 0xF07070, 0x70F0A0, 0xF0A0D0, 0xA0A070, 0x50E0B0 };
		String[] typeWord = { "物", "武", "头", "衣", "鞋", "盾", "戒", "链", "石", "血", "蓝", "宝", "卷", "精", "袋", "传",
				"宠", "材", "魂" };
		f = parts();
		for (int i = 0; i < Ids.ICONS; i++) {
			// Below ICON_TYPE0, icons cycle through types by i % 19. From 67 on, icon i shows type
			// i - 67, so 86 icons end at type 18.
			int t = i >= Ids.ICON_TYPE0 ? i - Ids.ICON_TYPE0 : i % 19;
			String w = typeWord[t];
			int c = typeCol[t];
			if (i == Ids.ICON_EMPTY) {
				w = "无";
				c = 0x404858;
			} else if (i == Ids.ICON_MONEY) {
				w = "金";
				c = 0xE8C030;
			} else if (i == Ids.ICON_SOUL) {
				w = "魂";
				c = 0x50E0B0;
			} else if (i == Ids.ICON_DIAMOND) {
				w = "钻";
				c = 0x40D0F0;
			}
			p(f, cut(label(w, 56, 56, c, WHITE, BUTTON)), 7, 7);
		}
		ui(ROLE, 9, f);
		// frame 16: attribute captions (drawn at a point, the value follows 55-68 px to the right)
		String[] cap = { "等级", "职业", "生命", "内力", "力量", "敏捷", "体质", "精神", "攻击", "防御", "暴击", "闪避", "", "经验",
				"金钱", "破甲", "钻石", "眩晕", "冰冻", "魂", "名称", "价格", "数量", "单价", "中毒", "属性", "品质", "等级", "需求",
				"吸血" };
		f = parts();
		for (int i = 0; i < cap.length; i++)
			p(f, i == 12 ? rect(0x3A4270, 146, 32) : caption(cap[i], 50, 22), i == 12 ? 0 : 25, i == 12 ? 22 : 2);
		ui(ROLE, 16, f);
		// frame 22: pop-up button labels (GameUI.Button flags 0..12, Shopping's menu rows 12..14: buy,
		// sell, leave; 15/16 captions)
		String[] bw = { "装备", "快捷", "使用", "技能", "精炼", "镶嵌", "附魔", "合成", "存入", "取出", "信息", "丢弃", "购买", "出售",
				"离开", "价格", "金钱" };
		f = parts();
		for (int i = 0; i < bw.length; i++)
			p(f, i >= 15 ? caption(bw[i], 44, 22) : btn(bw[i], 150, 40, BTN), i >= 15 ? 22 : 0, i >= 15 ? 0 : 10);
		ui(ROLE, 22, f);
		// frames 34..38: the in-game menu opening (34 shut, 38 open); frame 38 parts 0..6 are its buttons
		String[] mw = { "状态", "物品", "技能", "合成", "任务", "系统", "关闭" };
		for (int a = 0; a < 5; a++) {
			f = parts();
			for (int k = 0; k < 7; k++) {
				// Opening step a slides button k left by (6 - k) * 76 * a / 4. At a = 4 the
				// buttons sit 76 px apart, from -496 (k 0) to -116 (k 5); close stays at -40.
				int x = -40 - (k < 6 ? (6 - k) * 76 * a / 4 : 0);
				// The shut frame (34) holds anchors only, so nothing is drawn.
				if (a == 0)
					f.add(anchor(x, 34));
				else
					p(f, btn(mw[k], 64, 52, k == 6 ? BTN_RED : BTN), x, 34);
			}
			ui(ROLE, 34 + a, f);
		}
	}

	// ------------------------------------------------------------ block 3: uiStartMenuA
	static void uiStart() {
		String[] menu = { "开始游戏", "游戏设置", "游戏帮助", "退出游戏", "更多游戏" };
		S s = screen();
		// The panel spans x 270..530 and y 185..475; parts 1..4 are its edges.
		s.part(0, rect(0x90101828, 260, 290), 400, 330);
		s.part(1, rect(GOLD, 260, 4), 400, 186);
		s.part(2, rect(GOLD, 260, 4), 400, 474);
		s.part(3, rect(GOLD, 4, 290), 272, 330);
		s.part(4, rect(GOLD, 4, 290), 528, 330);
		for (int i = 0; i < 5; i++)
			s.part(5 + i, btn(menu[i], 200, 48, BTN), 400, 215 + 56 * i);
		ui(START, 0, s.build());
		// save slots: 0..2 slot centres (empty cards), 3 header; slot j uses 10j+4 .. 10j+13
		s = screen();
		int[] sx = { 150, 400, 650 };
		for (int j = 0; j < 3; j++)
			s.part(j, btn("空存档", 200, 330, 0x2A3050), sx[j], 250);
		s.part(3, btn("返回", 64, 50, BTN), 762, 36); // the back tap (decWidth-75, 0, 75, 75)
		for (int j = 0; j < 3; j++) {
			// b is 4, 14 or 24; parts b .. b + 9 belong to slot j.
			int b = 10 * j + 4;
			s.part(b, rect(0x38406E, 200, 330), sx[j], 250);
			s.part(b + 1, btn("删除", 120, 44, BTN_RED), sx[j], 380);
			s.part(b + 2, caption("存档" + (j + 1), 120, 30), sx[j], 110);
			for (int c = 0; c < 3; c++) {
				s.part(b + 3 + c, cut(label(null, 70, 100, PLAYER_COL[c], 0, RECT)), sx[j], 200);
				s.part(b + 6 + c, caption(PLAYER_NAME[c], 90, 28), sx[j], 272);
			}
			s.part(b + 9, caption("等级", 56, 26), sx[j] - 30, 318);
		}
		ui(START, 1, s.build());
		ui(START, 2, font(GLYPHS, 12, 18, WHITE));
	}

	// ------------------------------------------------------------ block 4: uiSTStatus (screens)
	/** The common panel of a screen: background, content area, bottom strip. */
	static S panel() {
		S s = screen();
		s.box(0xE0101426, 0, 0, W, H);
		s.box(PANEL, 10, 80, 790, 436);
		s.box(BOX, 10, 440, 790, 476);
		// Anchors 0 and 1 are shared by every panel screen; the Task screen moves anchor 0.
		s.at(0, 30, 90).at(1, 780, 70);
		return s;
	}

	/** Money counter and level caption in the bottom strip. */
	static S money(S s, int moneyIdx, int diamondIdx) {
		// A negative index skips that counter.
		if (moneyIdx >= 0)
			s.at(moneyIdx, 330, 458);
		if (diamondIdx >= 0)
			s.at(diamondIdx, 520, 458);
		return s;
	}

	static void uiStatus() {
		// 0 Status
		S s = money(panel(), 26, 38);
		s.at(7, 130, 160).at(2, 40, 250).at(3, 40, 280).at(4, 40, 330).at(5, 40, 375).at(6, 40, 420);
		// Parts 8..18 run down x 270 from y 95 to 395, 30 px apart.
		s.run(8, 11, 270, 95, 0, 30);
		s.run(31, 4, 720, 110, 0, 36);
		s.at(20, 540, 255).at(21, 780, 345).at(35, 605, 395).at(36, 735, 395);
		s.box(BOX, 255, 85, 520, 430).box(BOX, 530, 85, 785, 235).box(0x283050, 540, 255, 780, 345);
		String[] attr = { "力量", "敏捷", "体质", "精神" };
		for (int i = 0; i < 4; i++)
			s.d(caption(attr[i], 60, 26), 580, 110 + 36 * i);
		for (int i = 0; i < 3; i++)
			s.d(rect(BAR_BG, i == 2 ? 318 : 150, 18), 40 + (i == 2 ? 157 : 73), 330 + 45 * i + 6);
		ui(STATUS, 0, s.build());
		// 1 Goods (worn slots are frame 27)
		s = money(panel(), 35, 33);
		s.at(2, 210, 250).at(3, 420, 85).at(4, 780, 255).at(22, 470, 266).at(23, 730, 266);
		s.at(16, 520, 300).at(17, 690, 300).at(18, 520, 355).at(19, 690, 355).at(20, 520, 410).at(21, 690, 410);
		// Parts 5..15 form the grid: rows of 3, 3, 3 and 2 cells.
		s.run(5, 3, 150, 100, 60, 0).run(8, 3, 150, 125, 60, 0).run(11, 3, 150, 150, 60, 0).run(14, 2, 150, 175, 60, 0);
		s.box(BOX, 20, 85, 400, 430).box(BOX, 420, 85, 780, 255);
		ui(STATUS, 1, s.build());
		// 2 Skill
		s = money(panel(), 24, 25);
		s.at(2, 30, 90).at(3, 30, 90);
		for (int i = 0; i < 9; i++)
			s.at(4 + i, 90 + 110 * (i % 3), 150 + 100 * (i / 3));
		s.at(13, 440, 110).at(37, 450, 110).at(15, 420, 150).at(16, 780, 330).at(17, 510, 390).at(18, 690, 390);
		s.box(BOX, 20, 85, 370, 430).box(0x283050, 420, 150, 780, 330);
		s.d(btn("升级", 130, 40, BTN), 510, 390).d(btn("钻石学满", 130, 40, BTN), 690, 390);
		ui(STATUS, 2, s.build());
		// 3 Combining and Talent share this layout
		s = panel();
		s.at(47, 270, 458).at(45, 420, 458).at(51, 700, 458);
		s.at(2, 200, 120).at(43, 120, 120).at(44, 280, 120).at(28, 40, 172).at(31, 200, 192);
		s.d(cut(label(null, 20, 26, GOLD, 0, TRI_L)), 150, 120).d(cut(label(null, 20, 26, GOLD, 0, TRI_R)), 250, 120);
		s.at(11, 490, 90).at(12, 770, 255).at(29, 520, 270).at(30, 740, 270);
		// 26/27 in the left box: the tip drawn 45 below 26 stays above the bottom bar
		s.at(13, 430, 290).at(14, 770, 375).at(26, 110, 350).at(27, 290, 350);
		for (int i = 0; i < 6; i++) // talent icons: class talents left, shared ones around the right
			s.at(4 + i, 90 + 110 * (i % 3), 250 + 85 * (i / 3));
		s.at(10, 630, 170).at(15, 600, 332);
		s.at(16, 430, 290).at(17, 770, 375).at(18, 520, 405).at(19, 690, 405);
		s.run(20, 6, 40, 292, 60, 0);
		s.box(BOX, 20, 85, 400, 430).box(BOX, 420, 85, 780, 260).box(0xD8C8A0, 420, 290, 780, 375);
		ui(STATUS, 3, s.build());
		// 4 Task: 2..3 list box, 4..5 detail box; 0 starts the confirm strip (720 wide), left of the close
		// corner
		s = panel();
		s.at(0, -20, 90).at(2, 30, 95).at(3, 380, 420).at(4, 410, 95).at(5, 780, 420);
		s.box(BOX, 30, 95, 380, 420).box(0x283050, 410, 95, 780, 420);
		ui(STATUS, 4, s.build());
		// 5 System: 2..3 option list, 4..5 settings / help
		s = panel();
		s.at(2, 30, 100).at(3, 250, 330).at(4, 280, 90).at(5, 780, 410);
		s.box(BOX, 30, 100, 250, 330).box(0x283050, 280, 90, 780, 410);
		ui(STATUS, 5, s.build());
		// 6 Stage grid: 18 stage buttons from part 7
		s = panel();
		for (int i = 0; i < 18; i++) {
			int x = 90 + 124 * (i % 6), y = 130 + 110 * (i / 6);
			s.at(7 + i, x, y);
			s.d(rect(0x38406E, 96, 90), x, y);
		}
		ui(STATUS, 6, s.build());
		// 7 Stage detail
		s = panel();
		s.at(2, 150, 170).at(3, 30, 290).at(4, 380, 430).at(5, 410, 200).at(6, 780, 330);
		s.at(12, 700, 390).at(13, 520, 390).at(14, 520, 160).at(15, 700, 160).at(17, 450, 95);
		s.at(23, 330, 458).at(24, 560, 95).at(25, 720, 95);
		s.box(BOX, 30, 290, 380, 430).box(0x283050, 410, 200, 780, 330);
		s.d(btn("困难", 130, 40, BTN_ON), 520, 160)
				.d(btn("噩梦", 130, 40, BTN_RED), 700, 160).d(btn("进入", 130, 40, BTN_GREEN), 520, 390)
				.d(btn("购买", 130, 40, BTN), 700, 390).d(caption("价格", 50, 22), 535, 95).d(caption("血瓶", 50, 22), 695, 95);
		ui(STATUS, 7, s.build());
		// 8 StageClear and Pk: rows of the PVP list at y 120..300 (parts 4.. by column)
		s = panel();
		for (int i = 0; i < 4; i++) {
			int y = 120 + 60 * i;
			s.at(4 + i, 500, y).at(8 + i, 60, y).at(12 + i, 150, y).at(16 + i, 200, y).at(20 + i, 250, y).at(24 + i, 330, y);
		}
		s.at(2, 400, 410).at(28, 150, 370).at(29, 400, 370).at(30, 520, 410).at(31, 600, 410).at(32, 700, 410);
		s.at(33, 420, 330).at(34, 780, 430);
		s.d(btn("确定", 130, 40, BTN_GREEN), 400, 410);
		ui(STATUS, 8, s.build());
		// 9 SMS
		s = panel();
		s.at(8, 200, 150).at(9, 620, 150);
		for (int i = 0; i < 6; i++)
			s.at(36 + i, 200 + 200 * (i % 3), 260 + 80 * (i / 3));
		// each row by what its purchase kind grants (UI_SMS, Games.Fin_SMSSend)
		String[] buy = { "传奇武器", "升5级", "3万金币", "100钻石", "传奇防具", "传奇饰品" };
		for (int i = 0; i < 6; i++)
			s.d(btn(buy[i], 100, 40, BTN_ON), 200 + 200 * (i % 3), 260 + 80 * (i / 3));
		ui(STATUS, 9, s.build());
		// 10 Shopping: 2..3 grid, 4..5 item name, 6..7 detail, 8/9 arrows or qty, 16 buy, 20 money
		s = money(panel(), 20, -1);
		s.at(2, 30, 70).at(3, 390, 410).at(4, 420, 80).at(5, 780, 110).at(6, 420, 120).at(7, 780, 340);
		s.at(8, 120, 425).at(9, 300, 425).at(16, 600, 390);
		s.box(BOX, 20, 70, 400, 430).box(0x283050, 420, 120, 780, 340);
		ui(STATUS, 10, s.build());
		// 11 WareHouse: 2..3 bag grid, 4..5 store grid, 6..9 page arrows, 10/11 buttons, 20 expand
		s = money(panel(), 18, -1);
		s.at(2, 20, 70).at(3, 390, 340).at(4, 410, 70).at(5, 780, 340);
		s.at(6, 100, 360).at(7, 300, 360).at(8, 490, 360).at(9, 700, 360).at(10, 205, 410).at(11, 520, 410).at(20, 700, 410);
		s.box(BOX, 20, 70, 390, 340).box(BOX, 410, 70, 780, 340);
		s.d(btn("扩充", 130, 40, BTN), 700, 410);
		ui(STATUS, 11, s.build());
		// 12 class names by character
		ArrayList<Integer> f = parts();
		for (int c = 0; c < 3; c++)
			p(f, caption(PLAYER_NAME[c], 70, 24), 35, 2);
		ui(STATUS, 12, f);
		// 13 time grade S A B C (0..3), difficulty (4..6)
		String[] grade = { "S", "A", "B", "C", "普通", "困难", "噩梦" };
		f = parts();
		for (int i = 0; i < grade.length; i++)
			p(f, btn(grade[i], 80, 44, i < 4 ? 0xC89030 : 0x5060A0), 0, 0);
		ui(STATUS, 13, f);
		// 18 talent screen headers by character (2c, 2c+1)
		f = parts();
		for (int c = 0; c < 3; c++) {
			// p() takes centre offsets, so screen points are shifted by half the screen. Character
			// c gets parts 2c and 2c + 1.
			p(f, caption(PLAYER_NAME[c] + "天赋", 120, 30), 200 - W / 2, 195 - H / 2);
			p(f, caption("通用天赋", 120, 30), 600 - W / 2, 100 - H / 2);
		}
		ui(STATUS, 18, f);
		// 20 action buttons (0/1 backs; words; 15/16 coin and diamond marks)
		String[] word = { null, null, "金币修炼", "钻石修炼", "合成", "钻石合成", "精炼", "钻石精炼", "保留", "放弃", "荐", "装备", "镶嵌",
				"附魔", "出售" };
		f = parts();
		p(f, btn(null, 126, 56, BTN_ON), 0, 0);
		p(f, btn(null, 126, 56, 0x2A90B8), 0, 0);
		for (int i = 2; i < word.length; i++) {
			if (i == 8 || i == 9)
				p(f, btn(word[i], 126, 56, i == 8 ? BTN_GREEN : BTN_OFF), 0, 0);
			else if (i == 10)
				p(f, cut(label(word[i], 24, 24, BTN_RED, WHITE, OVAL)), 54, -20);
			else
				p(f, caption(word[i], 110, 24), 0, i >= 11 ? 0 : -12);
		}
		p(f, cut(label("金", 16, 16, 0xE8C030, 0x402000, OVAL)), -52, 12);
		p(f, cut(label("钻", 16, 16, 0x40D0F0, 0x003040, OVAL)), -52, 12);
		ui(STATUS, 20, f);
		// 25 icons: 0 challenge mark, 1..5 grades (stage ratings, PVP tiers), 6 "+" (buy more), 7 level, 8 refresh, 9 claimed
		String[] ic = { "战", "C", "B", "A", "S", "S", "+", "级", "刷", "领" };
		f = parts();
		for (int i = 0; i < ic.length; i++)
			p(f, cut(label(ic[i], 30, 30, i == 6 ? BTN_GREEN : 0x5060A0, WHITE, OVAL)), 0, 0);
		ui(STATUS, 25, f);
		// 26, 28 digit fonts; 26 part 10 refine mark, 28 part 10 lock
		f = parts();
		f.addAll(framesOf(font("0123456789+", 12, 16, 0xF8E040)));
		// The font has 11 glyphs, so part 10 exists and is replaced here.
		f.set(10, part(cut(label("+", 14, 16, 0xF8E040, 0x402000, RECT)), 0, 0));
		ui(STATUS, 26, f);
		f = parts();
		f.addAll(framesOf(font("0123456789", 27, 36, WHITE)));
		set(f, 10, part(cut(label("锁", 110, 44, 0xC0101010, 0xD0D0D0, RECT)), 0, 0));
		ui(STATUS, 28, f);
		// 27 worn slots 0..8 (Goods) and the rename box: 0..1 input corners, 2..3 confirm corners
		s = screen();
		for (int i = 0; i < 8; i++)
			s.at(i, i % 2 == 0 ? 75 : 345, 120 + 40 * i);
		s.at(8, 210, 400);
		s.box(0xE0101426, 40, 70, 380, 280).box(WHITE, 75, 120, 345, 160);
		s.box(0x404858, 77, 122, 343, 158).d(btn("确定", 270, 40, BTN_GREEN), 210, 220);
		ui(STATUS, 27, s.build());
		// 29 stage pictures
		f = parts();
		for (int i = 0; i < 18; i++)
			p(f, btn("第" + (i + 1) + "关", 200, 140, 0x3A5A8A + (i % 6) * 0x081008), 0, 0);
		ui(STATUS, 29, f);
		ui(STATUS, 30, frame(part(btn("交易", 130, 40, BTN_GREEN), 0, 0))); // the buy and the sell list's action
		ui(STATUS, 31, frame(part(btn(null, 130, 40, BTN), 0, 0), part(caption("存入", 80, 24), 0, 0),
				part(caption("取出", 80, 24), 0, 0)));
		// 32 pay prompt: 0..1 cancel box, 2..3 pay box
		s = screen();
		s.at(0, 430, 300).at(1, 580, 350).at(2, 220, 300).at(3, 370, 350);
		s.box(0xE0101426, 180, 130, 620, 380).d(caption("开启全部关卡", 300, 40), 400, 200);
		s.d(btn("取消", 150, 50, BTN_OFF), 505, 325).d(btn("开启", 150, 50, BTN_GREEN), 295, 325);
		ui(STATUS, 32, s.build());
		// Any STATUS frame from 14 to 32 that is missing or negative gets a single anchor, so
		// every index up to 32 resolves.
		for (int k = 14; k < 33; k++)
			if (ui.get(STATUS).size() <= k || ui.get(STATUS).get(k) < 0)
				ui(STATUS, k, frame(anchor(0, 0)));
	}

	static ArrayList<Integer> framesOf(int frameId) {
		ArrayList<Integer> l = new ArrayList<Integer>();
		// Copies the part ids into a new list; edits to it leave the stored frame unchanged.
		for (int w : frames.get(frameId))
			l.add(w);
		return l;
	}

	// ------------------------------------------------------------ blocks 5..7: damage numbers
	static void numbers() {
		int[][] spec = { { 5, 0, 14 }, { 6, 128, 16 }, { 7, 127, 22 } };
		for (int[] s : spec) {
			Img m = s[1] == 0 ? solid(0x01000000) : newImg(s[1], s[2], s[2], 0x01000000, 0, RECT, null);
			// Twelve frames, each rising 3 px: y from -10 to -43, eight cells s[2] apart.
			for (int t = 0; t < 12; t++) {
				ArrayList<Integer> f = parts();
				for (int i = 0; i < 8; i++)
					p(f, cut(m, 0, 0, s[2], s[2]), i * s[2], -10 - 3 * t);
				ui(s[0], t, f);
			}
		}
	}

	// ------------------------------------------------------------ block 8: loading
	static void loading() {
		int dot = rect(0x606880, 12, 12), lit = rect(0xF8D040, 14, 14);
		// Frame t lights dot t; the eight dots span x -70..70.
		for (int t = 0; t < 8; t++) {
			ArrayList<Integer> f = parts();
			for (int i = 0; i < 8; i++)
				p(f, i == t ? lit : dot, -70 + 20 * i, 30); // a row under the percentage
			ui(8, t, f);
		}
	}

	// ------------------------------------------------------------ block 9: title banner glow
	static void title() {
		for (int t = 0; t < 6; t++)
			ui(9, t, frame(part(rect(0x80F8D040, 120 + 60 * t, 6), 0, -30), part(rect(0x80F8D040, 120 + 60 * t, 6), 0, 30)));
	}

	// ------------------------------------------------------------ blocks 10..12: character select
	static void select() {
		for (int c = 0; c < 3; c++) {
			int body = rect(PLAYER_COL[c], 90, 150);
			// Reads ObjectArt.weapons, so ObjectArt.build must run before this.
			int weapon = cut(ObjectArt.weapons[c * 6 + 1]);
			int name = caption(PLAYER_NAME[c], 120, 34);
			for (int t = 0; t < 4; t++) {
				S s = screen();
				// Only the first frame of character 0 carries anchor 0.
				if (c == 0 && t == 0)
					s.at(0, 400, 320);
				s.box(0x182038, 0, 0, W, H);
				// The body and weapon bob 4 px on odd frames.
				s.d(body, 400, 190 - (t % 2) * 4).d(weapon, 470, 190 - (t % 2) * 4).d(name, 400, 290);
				s.d(cut(label(null, 40, 60, GOLD, 0, TRI_L)), 60, 240).d(cut(label(null, 40, 60, GOLD, 0, TRI_R)), 740, 240);
				s.d(btn("确定", 130, 70, BTN_GREEN), 690, 433).d(btn("返回", 90, 80, BTN), 750, 50);
				ui(10 + c, t, s.build());
			}
		}
	}

	// ------------------------------------------------------------ blocks 13..16: intro cards
	static void intro() {
		String[] card = { "江湖动荡，妖魔四起", "三位少侠，各怀绝技", "斩妖除魔，守护城镇", "W1" };
		for (int k = 0; k < 4; k++) {
			int c = cut(label(card[k], 560, 90, 0x1C2448, GOLD, BUTTON));
			// The card slides down 1 px per frame, from -10 to -1.
			for (int t = 0; t < 10; t++)
				ui(13 + k, t, frame(part(c, 0, -10 + t)));
		}
	}
}
