/*
 * Checks that text drawn through the lcdui Graphics wrapper onto an Android canvas lands where
 * Font's measurements and the anchor flags put it. Each test draws white text on a transparent
 * bitmap, then scans every pixel to find the inked rows and columns and compares them with the
 * anchor point.
 */
package sevn.android.api.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontTest {
	/** Text drawn centred under a point lands where the font's measurements say it does. */
	@Test
	public void anchoredTextLinesUpWithMeasurements() {
		Bitmap bitmap = Bitmap.createBitmap(300, 80, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(new Canvas(bitmap));
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		g.setFont(font);
		g.setColor(0xffffff);
		String text = "等级等级";
		g.drawString(text, 150, 20, Graphics.HCENTER | Graphics.TOP);

		// Bounds start inverted so the first inked pixel sets all four; with no ink, right stays
		// -1 and the width check fails.
		int left = bitmap.getWidth(), right = -1, top = bitmap.getHeight(), bottom = -1;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if ((bitmap.getPixel(x, y) >>> 24) > 128) {
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
			}
		}
		int width = font.stringWidth(text);
		// Ink must span more than three quarters of the measured width and no more than all of it:
		// a measured 80 allows 61 to 80 columns.
		assertTrue("ink width " + (right - left + 1) + " of measured " + width,
				right - left + 1 > width * 3 / 4 && right - left + 1 <= width);
		// Centre of the inked columns, within two pixels of x 150.
		assertEquals(150, (left + right + 1) / 2, 2);
		assertTrue("ink rows " + top + ".." + bottom, top >= 20 && bottom < 20 + font.getHeight());
	}

	/** Text anchored at its baseline sits on the given y. */
	@Test
	public void baselineAnchorKeepsY() {
		Bitmap bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(new Canvas(bitmap));
		g.setColor(0xffffff);
		g.drawString("HE", 10, 40, Graphics.LEFT | Graphics.BASELINE);
		int bottom = -1;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if ((bitmap.getPixel(x, y) >>> 24) > 128) {
					bottom = y;
				}
			}
		}
		// With the baseline at y 40, capitals without descenders end on row 39, give or take one.
		assertEquals("last ink row", 39, bottom, 1);
	}
}
