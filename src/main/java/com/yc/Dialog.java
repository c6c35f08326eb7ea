package com.yc;

import com.obvator.W1.GameThread;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;

/**
 * The message box. alert and ask block the thread that calls them, the MainDisp thread, until
 * the player answers: meanwhile they repaint through disp.update(), where MainDisp.paint draws
 * the box over the screen (draw) while strInfo is set, and read the keys and taps themselves, so
 * the screen below gets none. The key or tap that was pending when the box opened is dropped, and
 * so is the one that closes it.
 * <p>
 * Types: 2 a message with an OK button, 0 a question with OK and cancel buttons, 3 the same
 * without buttons, on the save screen whose soft keys (-6 OK, -7 back) serve.
 */
public class Dialog {

	/** The text of the box showing, null when none shows. */
	public static String strInfo;

	/**
	 * One box for the session; freeDialog clears it.
	 */
	private static Dialog instance;

	Games game;
	MainDisp disp;

	private String[] lines;
	private Image icon;
	private boolean bAsk;
	/** Box, and the OK and cancel buttons ({x, y, w, h}, null when not drawn). */
	private int[] box, ok, cancel;

	static final int BOX_W = 480;

	private Dialog(Games g) {
		game = g;
		disp = g.disp;
	}

	public static Dialog getInstance(Games g) {
		if (instance == null) {
			instance = new Dialog(g);
		}
		return instance;
	}

	/** Shows strText (and img above it, if given) until any key or tap. */
	public void alert(String strText, Image img, int nType) {
		show(strText, img, nType, false);
	}

	/** Asks strText: true for OK (-6, -5, 5 or the OK button), false for back (-7 or cancel). */
	public boolean ask(String strText, int nType) {
		return show(strText, null, nType, true);
	}

	private boolean show(String strText, Image img, int nType, boolean bQuestion) {
		int w = MainDisp.decWidth, h = MainDisp.decHeight;
		// Wrapped 40 narrower than the box, a 20 px margin each side.
		lines = disp.splitString(strText, BOX_W - 40, false, 0, true);
		icon = img;
		bAsk = bQuestion;
		int nText = lines.length * disp.nLineH + (icon != null ? icon.getHeight() + 10 : 0);
		int nButtons = nType == 3 ? 0 : GameUI.BUTTON_SIZE + 20;
		// For example, 3 lines at nLineH 24, no icon, type 2 and a BUTTON_SIZE of 40 give 40 + 72
		// + 60 = 172. The cap keeps 10 px above and below the box; lines that no longer fit are
		// left out by draw.
		int bh = Math.min(h - 20, 40 + nText + nButtons);
		// Centred: with decWidth 800 the box spans x 160 to 640.
		box = new int[] { (w - BOX_W) / 2, (h - bh) / 2, BOX_W, bh };
		int yButton = box[1] + bh - GameUI.BUTTON_SIZE - 20;
		ok = null;
		cancel = null;
		if (nType != 3) {
			if (bQuestion) {
				// Two 100 px buttons 20 px apart, centred: OK spans w/2 - 110 to w/2 - 10, cancel
				// w/2 + 10 to w/2 + 110.
				ok = new int[] { w / 2 - 110, yButton, 100, GameUI.BUTTON_SIZE };
				cancel = new int[] { w / 2 + 10, yButton, 100, GameUI.BUTTON_SIZE };
			} else {
				ok = new int[] { w / 2 - 50, yButton, 100, GameUI.BUTTON_SIZE };
			}
		}
		// Set only after lines, box and buttons, so whenever draw sees strInfo the rest is ready.
		strInfo = strText;
		// The key or tap that opened the box is dropped so it cannot answer it.
		disp.clearKey();
		disp.clearPointer();
		int nAnswer = -1;
		while (nAnswer < 0) {
			// While paused or sleeping the box is not repainted, but keys and taps still answer
			// it.
			if (!GameThread.isPaused && !MainDisp.bSleepThread) {
				disp.update();
			}
			disp.sleep(33);
			nAnswer = answer(disp.getKey(), disp.getPointer());
		}
		strInfo = null;
		lines = null;
		icon = null;
		// The closing key or tap is dropped so the screen below does not act on it too.
		disp.clearKey();
		disp.clearPointer();
		game.bUpdate = 127;
		// A message always ends with 1, so alert's result would always be true.
		return nAnswer == 1;
	}

	/** 1 OK, 0 cancel, -1 no answer yet. A message takes any key or tap. */
	private int answer(int nKey, int nPoint) {
		if (!bAsk) {
			return nKey != 0 || nPoint != 0 ? 1 : -1;
		}
		if (nKey == MainDisp.KEY_SOFTKEY1 || nKey == MainDisp.KEY_SOFTKEY3 || nKey == MainDisp.KEY_NUM5) {
			return 1;
		}
		if (nKey == MainDisp.KEY_SOFTKEY2) {
			return 0;
		}
		if (nPoint != 0) {
			// A tap is packed as x << 16 | y: (300, 200) is 0x012C00C8. A tap at (0, 0) packs to 0
			// and counts as none.
			int px = nPoint >> 16, py = nPoint & 0xFFFF;
			if (inside(ok, px, py)) {
				return 1;
			}
			if (inside(cancel, px, py)) {
				return 0;
			}
		}
		return -1;
	}

	private static boolean inside(int[] r, int px, int py) {
		// Right and bottom edges are outside. A null button is never hit, so a type 3 question
		// answers only by key.
		return r != null && px >= r[0] && px < r[0] + r[2] && py >= r[1] && py < r[1] + r[3];
	}

	/** Draws the box showing, over whatever is on screen (MainDisp.paint calls it last). */
	void draw(Graphics g) {
		// Read once, so the loop keeps one array even if the field is cleared meanwhile.
		String[] text = lines;
		if (strInfo == null || text == null) {
			return;
		}
		// Full-screen clip, so a clip left by the screen below does not cut the box.
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		disp.drawFrame(g, box[0], box[1], box[2], box[3], 0xE7DFB5, 32, 32, 1, 5, 3);
		int y = box[1] + 20;
		if (icon != null) {
			g.drawImage(icon, MainDisp.decWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
			y += icon.getHeight() + 10;
		}
		// Text stops 10 px above the buttons, or 20 px above the box bottom without them.
		int yEnd = ok != null ? ok[1] - 10 : box[1] + box[3] - 20;
		for (int i = 0; i < text.length && y + disp.nLineH <= yEnd; i++) {
			MainDisp.drawDString(text[i], MainDisp.decWidth / 2, y, g, 0xFFFFFF, 0, Graphics.TOP | Graphics.HCENTER);
			y += disp.nLineH;
		}
		if (ok != null) {
			GameUI.drawBox(g, ok[0], ok[1], ok[2], ok[3], "确定", 0x2C7A2C);
		}
		if (cancel != null) {
			GameUI.drawBox(g, cancel[0], cancel[1], cancel[2], cancel[3], "取消", 0x8C2020);
		}
	}

	/**
	 * Draws lines from nFirst on, one per nLineH, inside the box (x, y, w, h) or, if given, the
	 * clip {left, top, right, bottom}: nColor over a shadow in nColor2. bScroll adds the up and
	 * down arrows at the bottom of the screen, where MainDisp.runLoop takes taps on them, while
	 * lines are hidden above or below.
	 */
	void drawMessage(Graphics g, int x, int y, int w, int h, String[] text, int nFirst, short[] nClip, int nColor,
			int nColor2, boolean bScroll) {
		// Whole lines only: h 100 with nLineH 24 shows 4.
		int nShown = h / disp.nLineH;
		// The caller's clip is restored by clipPop.
		Graphics.clipPush(g);
		if (nClip != null) {
			// nClip holds edges; width and height are their differences.
			g.setClip(nClip[0], nClip[1], nClip[2] - nClip[0], nClip[3] - nClip[1]);
		} else {
			g.setClip(x, y, w, h);
		}
		for (int i = nFirst; i < text.length && i < nFirst + nShown; i++) {
			MainDisp.drawDString(text[i], x, y + (i - nFirst) * disp.nLineH, g, nColor, nColor2);
		}
		Graphics.clipPop(g);
		if (bScroll) {
			if (nFirst > 0) {
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35, MainDisp.decHeight - 15, 4, 2, null);
			}
			if (nFirst + nShown < text.length) {
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 40, MainDisp.decHeight - 15, 4, 3, null);
			}
		}
	}

	/** Drops the box and the instance when the session ends. */
	void freeDialog() {
		strInfo = null;
		// The next getInstance builds a new box with the Games it is given.
		instance = null;
	}
}
