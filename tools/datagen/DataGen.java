import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import javax.imageio.ImageIO;

/**
 * Writes the game's graphic assets in the encoding MainDisp's loaders read: the res.png header,
 * resFrame.bin, resUI.bin, resFiles.bin and the placeholder images, and calls Content for the
 * strings, datasets and maps. Every image is one plain shape; frames are built by rule.
 * Run: java -Djava.awt.headless=true -cp target/datagen DataGen assetsDir
 */
public class DataGen {
	static final int W = 800, H = 480;

	// ---------------------------------------------------------------- images
	/** Shapes: plain rectangle (grows to the largest cut), oval, round button, triangle, digit strip, ring. */
	static final int RECT = 0, OVAL = 1, BUTTON = 2, TRI_L = 3, TRI_R = 4, TRI_U = 5, TRI_D = 6, DIGITS = 7, RING = 8;
	/** Image ids the code treats specially: 275 never drawn, 171/172/176 drawn twice as big, 127-129/312/313 pick number fonts. */
	static final int[] RESERVED = { 127, 128, 129, 171, 172, 176, 275, 312, 313 };

	static class Img {
		int id, w, h, rgb, fg, shape;
		String text;
	}

	static ArrayList<Img> imgs = new ArrayList<Img>();
	static HashMap<Integer, Img> solids = new HashMap<Integer, Img>();
	static int nextImg = 0;
	static Font cjk;

	static boolean reserved(int id) {
		for (int r : RESERVED)
			if (r == id)
				return true;
		return false;
	}

	static Img newImg(int id, int w, int h, int rgb, int fg, int shape, String text) {
		Img m = new Img();
		if (id < 0) {
			// Automatic ids skip RESERVED. An id passed in explicitly is used as given, even a
			// reserved one.
			while (reserved(nextImg))
				nextImg++;
			id = nextImg++;
		}
		m.id = id;
		m.w = w;
		m.h = h;
		m.rgb = rgb;
		m.fg = fg;
		m.shape = shape;
		m.text = text;
		imgs.add(m);
		return m;
	}

	/** A plain rectangle of colour argb (alpha 0 means opaque); cuts into it make it as big as they need. */
	static Img solid(int argb) {
		Img m = solids.get(argb);
		if (m == null) {
			// A solid starts at 1 x 1. Every cut into it widens it to cover the cut.
			m = newImg(-1, 1, 1, argb, 0, RECT, null);
			solids.put(argb, m);
		}
		return m;
	}

	/** A rectangle with a word, kept out of the image table. */
	static Img plain(String text, int w, int h, int bg, int fg) {
		// Has no id and is not in imgs, so it appears in no table and is only rendered by name.
		Img m = new Img();
		m.w = w;
		m.h = h;
		m.rgb = bg;
		m.fg = fg;
		m.shape = RECT;
		m.text = text;
		return m;
	}

	static HashMap<String, Img> labels = new HashMap<String, Img>();

	/** One shape with a word (or nothing) on it; the same look is made once. */
	static Img label(String text, int w, int h, int bg, int fg, int shape) {
		String k = text + "|" + w + "|" + h + "|" + bg + "|" + fg + "|" + shape;
		Img m = labels.get(k);
		if (m == null) {
			m = newImg(-1, w, h, bg, fg, shape, text);
			labels.put(k, m);
		}
		return m;
	}

	// ---------------------------------------------------------------- cut rects (nDrawPos)
	static ArrayList<int[]> cuts = new ArrayList<int[]>();
	static HashMap<String, Integer> cutIds = new HashMap<String, Integer>();

	static int cut(Img m, int x, int y, int w, int h) {
		if (m.shape == RECT) {
			// Only rectangles grow. Other shapes keep their size, so cuts into them must fit
			// within it.
			m.w = Math.max(m.w, x + w);
			m.h = Math.max(m.h, y + h);
		}
		// The same rectangle of the same image always gives the same cut id. m.id must be final
		// before the first cut.
		String k = m.id + "," + x + "," + y + "," + w + "," + h;
		Integer id = cutIds.get(k);
		if (id == null) {
			id = cuts.size();
			cuts.add(new int[] { m.id, x, y, w, h });
			cutIds.put(k, id);
		}
		return id;
	}

	/** The whole of image m. */
	static int cut(Img m) {
		return cut(m, 0, 0, m.w, m.h);
	}

	/** A w x h rectangle of colour argb. */
	static int rect(int argb, int w, int h) {
		return cut(solid(argb), 0, 0, w, h);
	}

	// ---------------------------------------------------------------- parts and frames
	/** Part word: cut rect id, centre offset. */
	static int part(int cut, int x, int y) {
		// Bits 20 and up hold the cut id and bits 10-19 and 0-9 hold x + 512 and y + 512, so
		// offsets must lie in -512..511. Readers treat a top byte of 0xFF as no image, so cut ids
		// must stay below 0xFF0. Example: part(3, 0, 0) = 0x00380200.
		return (cut << 20) | ((x + 512) << 10) | (y + 512);
	}

	/** A position with no image (top byte 0xFF). */
	static int anchor(int x, int y) {
		return 0xFF000000 | ((x + 512) << 10) | (y + 512);
	}

	/** Key-frame word (last int of a frame): speed factor, attack area index, defence area index. */
	static int key(int freq, int att, int def) {
		// The top byte is forced to 0xFF, so freq must fit in bits 19-23 (0..31). att uses bits
		// 8-18, whose full value 0x7FF is NO_ATT, and def uses bits 0-7, whose full value 0xFF is
		// NO_DEF.
		return 0xFF000000 | (freq << 19) | (att << 8) | def;
	}

	static final int NO_ATT = 0x7FF, NO_DEF = 0xFF;

	static ArrayList<int[]> frames = new ArrayList<int[]>();
	static HashMap<String, Integer> frameIds = new HashMap<String, Integer>();

	static int frame(int... words) {
		// Frames with equal words share one id. The clone keeps later changes to the caller's
		// array out of the table.
		String k = java.util.Arrays.toString(words);
		Integer id = frameIds.get(k);
		if (id == null) {
			id = frames.size();
			frames.add(words.clone());
			frameIds.put(k, id);
		}
		return id;
	}

	static int frame(ArrayList<Integer> words) {
		int[] a = new int[words.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = words.get(i);
		return frame(a);
	}

	// ---------------------------------------------------------------- hit areas (nArea)
	static ArrayList<Integer> areas = new ArrayList<Integer>();

	/** One attack box: two words, the first also holding the box count. */
	static int attackArea(int x1, int y1, int x2, int y2) {
		int i = areas.size();
		// Bit 27 carries the box count (1) and bits 16-26 carry x1 + 512. The low half carries y1
		// + 512, and the second word holds x2 and y2 the same way.
		areas.add((1 << 27) | ((x1 + 512) << 16) | (y1 + 512));
		areas.add(((x2 + 512) << 16) | (y2 + 512));
		return i;
	}

	/** One defence box: four bytes, each value + 128. */
	static int defenceArea(int x1, int y1, int x2, int y2) {
		int i = areas.size();
		// Each corner must lie in -128..127 to fit its byte.
		areas.add(((x1 + 128) << 24) | ((y1 + 128) << 16) | ((x2 + 128) << 8) | (y2 + 128));
		return i;
	}

	// ---------------------------------------------------------------- objects
	static int[] objSpeed = new int[Ids.OBJECTS];
	static short[][][] objPos = new short[Ids.OBJECTS][][];

	static int speed(int divider, int cls, int halfW, int halfH) {
		// The divider takes bits 0-3, cls takes bits 4-15, halfW takes bits 16-23 and halfH takes
		// the top byte.
		return divider | (cls << 4) | (halfW << 16) | (halfH << 24);
	}

	/**
	 * Frame and image lists keep first-seen order without repeats. Every frame id in sets must
	 * already exist. Set count must fit the single byte writeHeader writes.
	 */
	static void object(int id, int speedWord, int[][] sets) {
		objSpeed[id] = speedWord;
		objPos[id] = new short[sets.length][];
		LinkedHashSet<Integer> fs = new LinkedHashSet<Integer>();
		LinkedHashSet<Integer> is = new LinkedHashSet<Integer>();
		for (int s = 0; s < sets.length; s++) {
			objPos[id][s] = new short[sets[s].length];
			for (int f = 0; f < sets[s].length; f++) {
				// Frame ids are stored as shorts, so they must stay below 32768.
				objPos[id][s][f] = (short) sets[s][f];
				fs.add(sets[s][f]);
				for (int w : frames.get(sets[s][f]))
					if ((w >>> 24) != 0xFF)
						is.add(cuts.get((w >>> 20) & 0xFFF)[0]);
			}
		}
		Ids.frames[id] = toShorts(fs);
		Ids.images[id] = toShorts(is);
	}

	static short[] toShorts(java.util.Collection<Integer> c) {
		short[] a = new short[c.size()];
		int i = 0;
		for (int v : c)
			a[i++] = (short) v;
		return a;
	}

	// ---------------------------------------------------------------- UI blocks
	/** UI block b: the list of frame ids its UI frame numbers map to. */
	static ArrayList<ArrayList<Integer>> ui = new ArrayList<ArrayList<Integer>>();

	/** Sets UI frame n of block b (filling the frames before it with an empty anchor). */
	static void ui(int b, int n, int frameId) {
		// Grows the block list and the frame list as needed. Unset slots hold -1 until writeUI.
		while (ui.size() <= b)
			ui.add(new ArrayList<Integer>());
		ArrayList<Integer> l = ui.get(b);
		while (l.size() <= n)
			l.add(-1);
		l.set(n, frameId);
	}

	static void ui(int b, int n, ArrayList<Integer> words) {
		ui(b, n, frame(words));
	}

	/** An empty list of frame words. */
	static ArrayList<Integer> parts() {
		return new ArrayList<Integer>();
	}

	/** Adds a part showing cut at (x, y). */
	static void p(ArrayList<Integer> f, int cut, int x, int y) {
		f.add(part(cut, x, y));
	}

	/** Puts word at index i of frame list f, filling the gap with anchors at the origin. */
	static void set(ArrayList<Integer> f, int i, int word) {
		// Gaps are filled with anchors at the origin, which show nothing.
		while (f.size() <= i)
			f.add(anchor(0, 0));
		f.set(i, word);
	}

	// ---------------------------------------------------------------- colours
	static final int WHITE = 0xFFFFFF, BLACK = 0x000000, GOLD = 0xE8C050, SILVER = 0xB8C0D0;
	static final int PANEL = 0x262B45, PANEL_DARK = 0x161A2E, PANEL_LIGHT = 0x3A4270, BOX = 0x12162A;
	static final int BTN = 0x3A6EC0, BTN_ON = 0xE89A28, BTN_OFF = 0x5A5E6A, BTN_RED = 0xC03A3A, BTN_GREEN = 0x3A9A4A;
	static final int HP = 0xE03434, MP = 0x3A6AF0, EXP = 0xE8C83A, BAR_BG = 0x202230;
	static final int[] PLAYER_COL = { 0x3C74F0, 0x22B8C8, 0x9A54E6 };
	static final String[] PLAYER_NAME = { "盗贼", "战士", "法师" };

	public static void main(String[] args) throws Exception {
		File dir = new File(args.length > 0 ? args[0] : "target/assets");
		dir.mkdirs();
		// The font is read from this fixed path, and createFont throws if it is missing.
		cjk = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/wqy/wqy-microhei.ttc"));
		// Art must be built before the writers run, since they read the image, cut, frame and area
		// tables. The header goes last because it needs the offsets set by writeFrames and
		// writeUI.
		ObjectArt.build();
		ScreenArt.build();
		String[] strGameData = Content.strGameData();
		int[] dataOffsets = Content.writeDataSets(dir);
		int maps = Content.writeMaps(dir);
		writeFrames(dir);
		writeUI(dir);
		writeFiles(dir);
		writeImages(dir);
		writeHeader(dir, strGameData, dataOffsets, maps);
	}

	// ---------------------------------------------------------------- writers
	static int[] frameOffsets;
	static int[] uiOffsets;

	static void writeFrames(File dir) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bo);
		frameOffsets = new int[frames.size()];
		for (int i = 0; i < frames.size(); i++) {
			// The offset points at the frame's short word count. Each word after it takes 4 bytes.
			frameOffsets[i] = o.size();
			int[] f = frames.get(i);
			o.writeShort(f.length);
			for (int w : f)
				o.writeInt(w);
		}
		write(dir, "resFrame.bin", bo);
	}

	static void writeUI(File dir) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bo);
		// Exactly 17 blocks are written. ui.get throws unless every block 0..16 has been set.
		uiOffsets = new int[17];
		for (int b = 0; b < 17; b++) {
			uiOffsets[b] = o.size();
			ArrayList<Integer> data = ui.get(b);
			LinkedHashSet<Integer> fs = new LinkedHashSet<Integer>();
			LinkedHashSet<Integer> is = new LinkedHashSet<Integer>();
			// Slots left at -1 by ui(b, n, frameId) are filled with this single-anchor frame.
			int empty = frame(anchor(0, 0));
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i) < 0)
					data.set(i, empty);
				fs.add(data.get(i));
				for (int w : frames.get(data.get(i)))
					if ((w >>> 24) != 0xFF)
						is.add(cuts.get((w >>> 20) & 0xFFF)[0]);
			}
			// A block that shows no image still lists one, the black solid.
			if (is.isEmpty())
				is.add(solid(BLACK).id);
			shorts(o, toShorts(is));
			shorts(o, toShorts(fs));
			shorts(o, toShorts(data));
		}
		write(dir, "resUI.bin", bo);
	}

	/** resFiles.bin has no reader: one empty block. */
	static void writeFiles(File dir) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		new DataOutputStream(bo).writeShort(0);
		write(dir, "resFiles.bin", bo);
	}

	static void shorts(DataOutputStream o, short[] a) throws Exception {
		o.writeShort(a.length);
		for (short v : a)
			o.writeShort(v);
	}

	static void ints(DataOutputStream o, int[] a) throws Exception {
		o.writeShort(a.length);
		for (int v : a)
			o.writeInt(v);
	}

	static void write(File dir, String name, ByteArrayOutputStream bo) throws Exception {
		FileOutputStream f = new FileOutputStream(new File(dir, name));
		bo.writeTo(f);
		f.close();
	}

	/** The header MainDisp() reads from res.png, in its order. */
	static void writeHeader(File dir, String[] strGameData, int[] dataOffsets, int maps) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bo);
		o.writeInt(0x07800000); // 7 tables, a device block follows
		int images = 0;
		// The table length is the highest id + 1, so reserved and skipped ids leave zero entries.
		for (Img m : imgs)
			images = Math.max(images, m.id + 1);
		ints(o, new int[] { 0 });
		ints(o, dataOffsets);
		ints(o, new int[] { 0 });
		ints(o, new int[images]);
		ints(o, uiOffsets);
		ints(o, new int[maps]);
		ints(o, frameOffsets);
		o.writeUTF("datagen");
		o.writeShort(strGameData.length);
		for (String s : strGameData)
			o.writeUTF(s);
		ints(o, new int[] { 0 }); // nGameData
		int[] area = new int[areas.size()];
		for (int i = 0; i < area.length; i++)
			area[i] = areas.get(i);
		ints(o, area);
		o.writeShort(1); // nUIRplcmt
		o.writeShort(0);
		o.writeShort(cuts.size());
		for (int[] c : cuts) {
			// Image id from bit 22 and x + 1024 and y + 1024 in 11 bits each, so x and y must stay
			// in -1024..1023. The second word holds w from bit 12 and h below it, so h must stay
			// under 4096.
			o.writeInt((c[0] << 22) | ((c[1] + 1024) << 11) | (c[2] + 1024));
			o.writeInt((c[3] << 12) | c[4]);
		}
		o.writeShort(Ids.OBJECTS);
		for (int i = 0; i < Ids.OBJECTS; i++) {
			o.writeInt(objSpeed[i]);
			o.writeByte(objPos[i].length);
			for (short[] s : objPos[i])
				shorts(o, s);
		}
		o.writeByte(0); // device id
		o.writeShort(W);
		o.writeShort(H);
		o.writeByte(1); // key table: the clear key (-8) acts as back (-7)
		o.writeByte(-8);
		o.writeByte(-7);
		o.writeShort(1); // replacement group 0: the weapon images, 6 per character
		o.writeShort(ObjectArt.weapons.length);
		for (Img m : ObjectArt.weapons)
			o.writeShort(m.id);
		write(dir, "res.png", bo);
	}

	// ---------------------------------------------------------------- image files
	static void writeImages(File dir) throws Exception {
		for (Img m : imgs)
			ImageIO.write(render(m), "png", new File(dir, m.id + ".png"));
		// the title, the two start logos (shown on white) and the unused last logo: not in the image table
		ImageIO.write(render(plain("W1", W, H, 0x1C2448, GOLD)), "png", new File(dir, "cover.png"));
		ImageIO.write(render(plain("出品", 300, 120, 0xE8ECF4, 0x202838)), "png", new File(dir, "logo4.png"));
		ImageIO.write(render(plain("制作", 300, 120, 0xE8ECF4, 0x202838)), "png", new File(dir, "logo2.png"));
		ImageIO.write(render(plain("谢谢游玩", 400, 160, 0x202020, WHITE)), "png", new File(dir, "logolast.png"));
	}

	static Color col(int argb) {
		// An alpha byte of 0 means opaque, so plain 0xRRGGBB constants draw solid. A fully
		// transparent colour cannot be given.
		int a = (argb >>> 24) == 0 ? 255 : argb >>> 24;
		return new Color((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, a);
	}

	static BufferedImage render(Img m) {
		BufferedImage b = new BufferedImage(m.w, m.h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = b.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(col(m.rgb));
		int w = m.w, h = m.h;
		switch (m.shape) {
		case RECT:
			g.fillRect(0, 0, w, h);
			break;
		case OVAL:
			// Sizes are reduced by one so the right and bottom edges stay inside the bitmap.
			g.fillOval(0, 0, w - 1, h - 1);
			break;
		case BUTTON:
			// The corner arc is a third of the shorter side. For a 60 x 30 button it is 10.
			g.fillRoundRect(0, 0, w - 1, h - 1, Math.min(w, h) / 3, Math.min(w, h) / 3);
			break;
		case TRI_L:
			g.fillPolygon(new Polygon(new int[] { w, 0, w }, new int[] { 0, h / 2, h }, 3));
			break;
		case TRI_R:
			g.fillPolygon(new Polygon(new int[] { 0, w, 0 }, new int[] { 0, h / 2, h }, 3));
			break;
		case TRI_U:
			g.fillPolygon(new Polygon(new int[] { 0, w / 2, w }, new int[] { h, 0, h }, 3));
			break;
		case TRI_D:
			g.fillPolygon(new Polygon(new int[] { 0, w / 2, w }, new int[] { 0, h, 0 }, 3));
			break;
		case RING:
			g.setStroke(new BasicStroke(3));
			// The 3-pixel stroke is inset by 1 so it is not clipped at the edges.
			g.drawRoundRect(1, 1, w - 3, h - 3, 8, 8);
			break;
		}
		if (m.text != null) {
			g.setColor(col(m.fg));
			if (m.shape == DIGITS) {
				// one glyph per cell, cells are w / text.length() wide
				int cw = w / m.text.length();
				g.setFont(cjk.deriveFont(Font.BOLD, (float) Math.max(8, h - 2)));
				FontMetrics fm = g.getFontMetrics();
				for (int i = 0; i < m.text.length(); i++) {
					String s = m.text.substring(i, i + 1);
					g.drawString(s, i * cw + (cw - fm.stringWidth(s)) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
				}
			} else if (m.w == W && m.h == H) {
				// the title screen: the name in the upper part, the menu buttons go below it
				g.setFont(cjk.deriveFont(Font.BOLD, 96f));
				FontMetrics fm = g.getFontMetrics();
				g.drawString(m.text, (w - fm.stringWidth(m.text)) / 2, 150);
			} else {
				// Takes 60% of the height, capped by each character's share of the width. For "开始"
				// in 100 x 40: min(24, 96 × 0.92 / 2 = 44.16) = 24.
				float size = Math.min(h * 0.6f, (w - 4) * 0.92f / Math.max(1, m.text.length()));
				g.setFont(cjk.deriveFont(Font.BOLD, Math.max(8f, size)));
				FontMetrics fm = g.getFontMetrics();
				g.drawString(m.text, (w - fm.stringWidth(m.text)) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
			}
		}
		g.dispose();
		return b;
	}
}
