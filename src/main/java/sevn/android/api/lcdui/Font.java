package sevn.android.api.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A J2ME-style font over an Android Typeface and text size. Graphics.setFont writes it into the
 * shared paint with setupPaint; every width and height here is measured with a paint set up the
 * same way, so the anchors Graphics computes from them match the text it draws.
 */
public class Font {
	public static final int FACE_SYSTEM = 0;
	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_BOLD = 1;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_LARGE = 16;

	/** Text sizes in pixels of the 800x480 design space the game draws in. */
	private static final int MEDIUM_PIXELS = 20;
	private static final int LARGE_PIXELS = 24;

	private static final Font DEFAULT_FONT = new Font(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);

	private final Typeface mTypeface;
	private final float mTextSize;
	/** Set up by setupPaint and used only to measure. */
	private final Paint mPaint = new Paint();
	private final int mHeight;
	private final int mBaseline;

	/**
	 * Only style and size are read: the BOLD bit picks a bold default typeface, and any size other
	 * than SIZE_LARGE gets MEDIUM_PIXELS.
	 */
	private Font(int face, int style, int size) {
		mTypeface = Typeface.create(Typeface.DEFAULT, (style & STYLE_BOLD) != 0 ? Typeface.BOLD : Typeface.NORMAL);
		mTextSize = size == SIZE_LARGE ? LARGE_PIXELS : MEDIUM_PIXELS;
		// Graphics draws text with anti-aliasing on, so the measuring paint does too.
		mPaint.setAntiAlias(true);
		setupPaint(mPaint);
		// The ascent is negative: the distance from the top of the text down to its baseline.
		Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
		// For example, an ascent of -19 and a descent of 5 give a height of 24 and a baseline of
		// 19.
		mHeight = fm.descent - fm.ascent;
		mBaseline = -fm.ascent;
	}

	/**
	 * Each call builds a new Font with its own measuring paint; only getDefaultFont hands back a
	 * shared instance.
	 */
	public static Font getFont(int face, int style, int size) {
		return new Font(face, style, size);
	}

	public static Font getDefaultFont() {
		return DEFAULT_FONT;
	}

	/**
	 * Writes this font's typeface and size into the paint; its colour and other settings stay.
	 */
	public void setupPaint(Paint paint) {
		paint.setTypeface(mTypeface);
		paint.setTextSize(mTextSize);
	}

	/** The height of a line of text, from the top of the highest glyph to the lowest. */
	public int getHeight() {
		return mHeight;
	}

	/** The distance from the top of the text to its baseline. */
	public int getBaselinePosition() {
		return mBaseline;
	}

	public int stringWidth(String str) {
		// Widths are rounded to whole pixels, so adding up charWidth over a string can differ from
		// stringWidth by a pixel or more.
		return Math.round(mPaint.measureText(str));
	}

	public int substringWidth(String str, int offset, int len) {
		// measureText takes an end index here, not a length, so offset 2 and len 3 measure
		// characters 2 to 4.
		return Math.round(mPaint.measureText(str, offset, offset + len));
	}

	public int charWidth(char ch) {
		return Math.round(mPaint.measureText(String.valueOf(ch)));
	}

	public int charsWidth(char[] ch, int offset, int length) {
		// The char[] form of measureText takes an index and a count, so length is passed as it is.
		return Math.round(mPaint.measureText(ch, offset, length));
	}
}
