package sevn.android.api.lcdui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
	/**
	 * Opaque ARGB values, as Bitmap.getPixel returns them. The tests set colours as 0xRRGGBB and
	 * expect the drawn pixels to have full alpha.
	 */
	private static final int RED = 0xffff0000, BLUE = 0xff0000ff;

	/** Two rows of red, red, blue, blue. */
	private static Image redBlue() {
		// Four wide and two high, with alpha kept: columns 0 and 1 are red and columns 2 and 3
		// blue, in both rows.
		return Image.createRGBImage(new int[] { RED, RED, BLUE, BLUE, RED, RED, BLUE, BLUE }, 4, 2, true);
	}

	/** A translation is applied once after setClip, and a turned region leaves the clip as it was. */
	@Test
	public void translateAndClipSurviveSetClipAndTurnedRegion() {
		Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(new Canvas(bitmap));
		g.setColor(0xff0000);
		g.translate(5, 5);
		g.setClip(0, 0, 15, 15);
		g.fillRect(0, 0, 2, 2);
		// translate(5, 5) puts (0, 0) at pixel (5, 5), so setClip must not move that origin a
		// second time.
		assertEquals("rect at the translated origin", RED, bitmap.getPixel(5, 5));
		// With the translation, the turned region lands at (5, 9).
		g.drawRegion(redBlue(), 0, 0, 2, 2, Graphics.TRANS_ROT180, 0, 4, Graphics.TOP | Graphics.LEFT);
		g.fillRect(8, 8, 2, 2);
		// (8, 8) + (5, 5) = (13, 13). This pixel is red only if the region left the translation
		// and the clip (pixels 5..19) as they were.
		assertEquals("rect drawn after the region", RED, bitmap.getPixel(13, 13));
	}

	/** drawArc draws an outline and fillArc a filled pie, whatever was drawn just before. */
	@Test
	public void arcsOutlineOrFill() {
		Bitmap bitmap = Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(new Canvas(bitmap));
		g.setColor(0xff0000);
		g.fillRect(0, 0, 1, 1);
		g.drawArc(2, 2, 20, 20, 0, 360);
		// The circle has radius 10 round (12, 12), so its top edge is at (12, 2).
		assertEquals("drawArc's edge", RED, bitmap.getPixel(12, 2));
		// 0 is an untouched transparent pixel: the inside of an outline stays empty.
		assertEquals("drawArc's centre", 0, bitmap.getPixel(12, 12));
		// A line comes between the two arcs, so fillArc must fill even right after a stroke.
		g.drawLine(0, 29, 1, 29);
		g.fillArc(26, 2, 20, 20, 0, 360);
		assertEquals("fillArc's centre", RED, bitmap.getPixel(36, 12));
	}

	/** drawRegion draws only the region, and a scaled turned region grows about its own spot. */
	@Test
	public void drawRegionDrawsTheRegionInPlace() {
		Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(new Canvas(bitmap));
		g.drawRegion(redBlue(), 2, 0, 2, 2, Graphics.TRANS_NONE, 10, 2, Graphics.TOP | Graphics.LEFT);
		// Source columns 2 and 3 are the blue ones. (9, 2) stays empty because only the region is
		// copied.
		assertEquals("region", BLUE, bitmap.getPixel(10, 2));
		assertEquals("left of the region", 0, bitmap.getPixel(9, 2));
		g.drawRegion(redBlue(), 2, 0, 2, 2, Graphics.TRANS_ROT180, 10, 10, Graphics.TOP | Graphics.LEFT, 30,
				false);
		// Unscaled, the 2 x 2 region would cover (10, 10)..(11, 11). Scaled, it reaches one pixel
		// further on every side.
		assertEquals("scaled region's top-left", BLUE, bitmap.getPixel(9, 9));
		assertEquals("scaled region's bottom-right", BLUE, bitmap.getPixel(12, 12));
	}

	/** drawRegion1 mirrors and turns the region, with its top-left corner at the given point. */
	@Test
	public void drawRegion1MirrorsAndTurns() {
		Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(new Canvas(bitmap));
		// The region is source pixel (1, 0), red, and (2, 0), blue. Mirrored, they read blue then
		// red.
		g.drawRegion1(redBlue(), 1, 0, 2, 1, Graphics.TRANS_MIRROR, 2, 2, Graphics.TOP | Graphics.LEFT);
		assertEquals("mirrored left", BLUE, bitmap.getPixel(2, 2));
		assertEquals("mirrored right", RED, bitmap.getPixel(3, 2));
		// Turned, the 2 x 1 region stands 1 wide and 2 high at (8, 2), so (9, 2) stays empty.
		g.drawRegion1(redBlue(), 1, 0, 2, 1, Graphics.TRANS_MIRROR_ROT90, 8, 2, Graphics.TOP | Graphics.LEFT);
		assertEquals("mirrored and turned top", BLUE, bitmap.getPixel(8, 2));
		assertEquals("mirrored and turned bottom", RED, bitmap.getPixel(8, 3));
		assertEquals("right of the turned region", 0, bitmap.getPixel(9, 2));
	}
}
