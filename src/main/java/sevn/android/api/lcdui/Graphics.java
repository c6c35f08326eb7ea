/*
 * Implements a MIDP-style drawing interface on top of an Android Canvas and one shared Paint. Each
 * drawing call turns anchor bit flags into a top-left offset, lets setupPaint choose fill or
 * stroke, and then calls the matching Canvas method. Clip and translation are tracked in fields
 * next to the canvas. setClip undoes the last save above the canvas's base level, saves again,
 * reapplies the accumulated translation and then clips, so it and translate must be used as a
 * pair. Colour, font and alpha stay on the shared Paint between calls, and the static clip stack
 * saves and restores clips across draws.
 */
package sevn.android.api.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.Stack;

/**
 * A graphics is the interface used to draw to the native Canvas.
 * 
 */
public class Graphics {
	/**
	 * setupPaint reads these modes: STROKE outlines shapes, FILL and TEXT fill them, and only TEXT
	 * turns antialiasing on.
	 */
	private static final class Mode {
		private Mode(String s, int i)
		{
		}

		public static final int FILL = 0;
		public static final int STROKE = 1;
		public static final int TEXT = 2;
	}

	/**
	 * Anchor values are bits that callers OR together, e.g. TOP|LEFT = 20. HCENTER and DOTTED
	 * share the value 1 but are read from different parameters.
	 */
	public static final int BASELINE = 64;
	public static final int BOTTOM = 32;
	public static final int DOTTED = 1;
	public static final int HCENTER = 1;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int SOLID = 0;
	public static final int TOP = 16;
	/**
	 * These transform codes are the case labels in both drawRegion and drawRegion1.
	 */
	public static final int TRANS_MIRROR = 2;
	public static final int TRANS_MIRROR_ROT180 = 1;
	public static final int TRANS_MIRROR_ROT270 = 4;
	public static final int TRANS_MIRROR_ROT90 = 7;
	public static final int TRANS_NONE = 0;
	public static final int TRANS_ROT180 = 3;
	public static final int TRANS_ROT270 = 6;
	public static final int TRANS_ROT90 = 5;
	public static final int VCENTER = 2;
	public static int h;
	public static int w;

	public Graphics() {
	}

	/**
	 * The clip starts as the whole canvas at (0,0). The temporary char array, rect and path are
	 * reused by drawChar, drawRoundRect and fillTriangle instead of being allocated on each call.
	 */
	public Graphics(Canvas canvas) {
		this.mCanvas = canvas;
		this.mClipWidth = canvas.getWidth();
		this.mClipHeight = canvas.getHeight();
		this.mPaint = new Paint();
		this.mPaint.setAntiAlias(true);
		this.mPaint.setStrokeWidth(1.0F);
		this.mPaint.setStrokeCap(Paint.Cap.SQUARE);

		this.mFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		this.mTempChars = new char[1];
		this.mTempRect = new RectF();
		this.mTempPath = new Path();
	}

	/**
	 * Only the clip size is reset to the new canvas. The clip origin, translation, colour and font
	 * carry over.
	 */
	public void setCanvas(Canvas canvas) {
		this.mCanvas = canvas;
		this.mClipWidth = canvas.getWidth();
		this.mClipHeight = canvas.getHeight();
		this.mPaint.setStrokeWidth(1.0F);
		this.mPaint.setStrokeCap(Paint.Cap.SQUARE);
	}

	public void copyArea(int x_src, int y_src, int width, int height, int x_dest, int y_dest, int anchor) {
	}

	private void doCopyArea(int x_src, int y_src, int width, int height, int x_dest, int y_dest, int anchor) {
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		RectF rect = new RectF(x, y, x + width, y + height);
		// useCenter is false, so only the curve is stroked, without the two radii.
		mCanvas.drawArc(rect, startAngle, arcAngle, false, setupPaint(Mode.STROKE));
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		RectF rectF = new RectF(x, y, x + width, y + height);
		// useCenter is true, so the filled shape is a pie wedge.
		this.mCanvas.drawArc(rectF, startAngle, arcAngle, true, setupPaint(Mode.FILL));
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		drawImage(img.mBitmap, x, y, anchor);
	}

	/**
	 * RIGHT is tested after HCENTER and BOTTOM after VCENTER, so each overrides the centring flag.
	 * For a 40×20 image at (100,50) with HCENTER|VCENTER, it is drawn at (80,40).
	 */
	private void drawImage(Bitmap img, int x, int y, int anchor) {
		int ofsx = 0;
		int ofsy = 0;
		if ((anchor & Graphics.HCENTER) > 0)
			ofsx = img.getWidth() >> 1;
		if ((anchor & Graphics.RIGHT) > 0)
			ofsx = img.getWidth();
		if ((anchor & Graphics.VCENTER) > 0)
			ofsy = img.getHeight() >> 1;
		if ((anchor & Graphics.BOTTOM) > 0)
			ofsy = img.getHeight();
		mCanvas.drawBitmap(img, x - ofsx, y - ofsy, mPaint);
	}

	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height,
			boolean processAlpha) {
		Bitmap b;
		// A new bitmap is built on every call. When processAlpha is false, RGB_565 drops the alpha
		// bytes. scanlength is the row stride inside rgbData, and offset is its first pixel.
		b = Bitmap.createBitmap(width, height, processAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		b.setPixels(rgbData, offset, scanlength, 0, 0, width, height);

		mCanvas.drawBitmap(b, x, y, mPaint);
	}

	public void drawRegion(Image bmp_src, int x_src, int y_src, int width, int height, int transform, int x_dest,
			int y_dest, int anchor, boolean if_Trans_mirror_fixed) {
		// Scale is in tenths, so 10 draws at 1.0×.
		drawRegion(bmp_src, x_src, y_src, width, height, transform, x_dest, y_dest, anchor, 10,
				if_Trans_mirror_fixed);

	}

	public void drawRegion(Image bmp_src, int x_src, int y_src, int width, int height, int transform, int x_dest,
			int y_dest, int anchor) {
		drawRegion(bmp_src, x_src, y_src, width, height, transform, x_dest, y_dest, anchor, 10, false);
	}

	/**
	 * Builds a matrix that puts the chosen source rectangle at the anchored destination. Scale 15
	 * means factor 1.5. The whole source bitmap is drawn, and a temporary clip hides everything
	 * outside the region.
	 */
	public void drawRegion(Image bmp_src, int x_src, int y_src, int width, int height, int transform, int x_dest,
			int y_dest, int anchor, int Scale, boolean if_Trans_mirror_fixed) {
		int TRANS_MIRROR_X_FIX = 0;
		int TRANS_MIRROR_ROT180_Y_FIX = 0;
		// For an odd width or height, a one-pixel correction is set unless if_Trans_mirror_fixed
		// is true. The x fix is subtracted from the matrix and clip x, and the ROT180 fix from the
		// clip y.
		switch (transform) {
		case TRANS_MIRROR:
			if ((width % 2 != 0) && !if_Trans_mirror_fixed) {
				TRANS_MIRROR_X_FIX = 1;
			}
			break;
		case TRANS_MIRROR_ROT270:
		case TRANS_MIRROR_ROT90:
			if ((height % 2 != 0) && !if_Trans_mirror_fixed) {
				TRANS_MIRROR_X_FIX = 1;
			}
			break;
		case TRANS_ROT180:
			if ((width % 2 != 0) && !if_Trans_mirror_fixed) {
				TRANS_MIRROR_ROT180_Y_FIX = 1;
			}
			break;

		}
		// A region running past the source's right or bottom edge draws nothing. For example,
		// x_src 30 with width 20 on a 40-wide image fails because 20 > 10.
		if (width > bmp_src.getWidth() - x_src || height > bmp_src.getHeight() - y_src) {

			return;
		}
		// Scale 0 is treated as 10, which avoids a zero-size result.
		if (Scale == 0)
			Scale = 10;
		float factor = (float) Scale / 10;

		// Anchors use the unscaled width and height. BOTTOM applies only without VCENTER, and
		// RIGHT wins over HCENTER.
		if ((anchor & VCENTER) != 0) {
			y_dest -= height >> 1;
		} else if ((anchor & BOTTOM) != 0) {
			y_dest -= height;
		}

		if ((anchor & RIGHT) != 0) {
			x_dest -= width;
		} else if ((anchor & HCENTER) != 0) {
			x_dest -= width >> 1;
		}

		// mMatrix stays null for TRANS_NONE; that case is handled in the drawing branch below.
		Matrix mMatrix = null;
		switch (transform) {
		// Flipping y and then adding height + y_dest + y_src sends source row y_src to y_dest +
		// height and the region's last row to y_dest, so the rows land reversed in [y_dest, y_dest
		// + height].
		case TRANS_MIRROR_ROT180:
			mMatrix = new Matrix();
			mMatrix.postScale(1, -1);
			mMatrix.postTranslate(0, height);
			mMatrix.postTranslate(x_dest - x_src, y_dest + y_src);
			break;
		case TRANS_MIRROR:

			mMatrix = new Matrix();
			mMatrix.postScale(-1.0f * factor, 1.0f * factor);
			// Scaling about the origin grows the image right and down, so half of the extra size,
			// (width*factor - width)/2, is subtracted to keep it centred on the unscaled spot. For
			// width 20 and Scale 15 that is 5 pixels.
			mMatrix.postTranslate(x_dest + x_src * factor + width * factor - TRANS_MIRROR_X_FIX
					- (width * factor - width) / 2, y_dest - y_src * factor - (height * factor - height) / 2);
			break;
		case TRANS_ROT180:
			mMatrix = new Matrix();
			// Turning about the region's centre maps x to width − x. Adding x_dest + x_src then
			// sends x_src to x_dest + width and x_src + width to x_dest.
			mMatrix.setRotate(180, width >> 1, height >> 1);
			mMatrix.postTranslate(x_dest + x_src, y_dest + y_src);

			break;
		case TRANS_MIRROR_ROT270:
			mMatrix = new Matrix();
			// The turn and mirror are both about the centre. The first postTranslate moves the
			// turned box back to the origin, and the second cancels the source offset, which after
			// a quarter turn runs along the other axis.
			mMatrix.setRotate(90, width >> 1, height >> 1);
			mMatrix.postScale(-1f, 1f, width >> 1, height >> 1);
			mMatrix.postTranslate(-(width - height >> 1), -(height - width >> 1));
			mMatrix.postTranslate(x_dest - y_src - TRANS_MIRROR_X_FIX * 2, y_dest - x_src);
			break;
		case TRANS_ROT90:
			mMatrix = new Matrix();
			// A width×height box turned 90° about its centre has its corner at ((w−h)/2, (h−w)/2),
			// so the first shift moves it back to the origin. For w 40 and h 20 the shift is (−10,
			// 10).
			mMatrix.setRotate(90, width >> 1, height >> 1);
			mMatrix.postTranslate(-(width - height >> 1), -(height - width >> 1));
			mMatrix.postTranslate(x_dest + y_src, y_dest - x_src);
			break;

		case TRANS_ROT270:
			mMatrix = new Matrix();
			// Turning 270° about the origin maps (x,y) to (y,−x). Adding width + y_dest + x_src in
			// y places the source columns in [y_dest, y_dest + width], and subtracting y_src in x
			// places the rows from x_dest.
			mMatrix.setRotate(270);
			mMatrix.postTranslate(0, width);
			mMatrix.postTranslate(x_dest - y_src, y_dest + x_src);
			break;
		case TRANS_MIRROR_ROT90:
			mMatrix = new Matrix();
			mMatrix.setRotate(270, width >> 1, height >> 1);
			mMatrix.postScale(-1f, 1f, width >> 1, height >> 1);
			mMatrix.postTranslate(-(width - height >> 1), -(height - width >> 1));
			mMatrix.postTranslate(x_dest - y_src - TRANS_MIRROR_X_FIX, y_dest + x_src);
			break;
		}

		// Untransformed, unscaled drawing offsets the whole bitmap by -x_src,-y_src, clipped to the
		// region inside whatever clip is already set; it does not call setClip.
		if (transform == TRANS_NONE && Scale == 10) {
			mCanvas.save();
			mCanvas.clipRect(x_dest, y_dest, x_dest + width, y_dest + height);
			mCanvas.drawBitmap(bmp_src.mBitmap, x_dest - x_src, y_dest - y_src, this.mPaint);
			mCanvas.restore();
		} else {
			// The caller's clip is given back once the region is drawn.
			int clipX = mClipX, clipY = mClipY, clipWidth = mClipWidth, clipHeight = mClipHeight;
			// After a quarter turn the drawn region is height wide and width tall, so the clip's
			// sides are swapped. Each side grows by (factor−1)/2 per edge; e.g. width 20 at factor
			// 1.5 moves the clip left 5 and makes it 30 tall.
			if (transform == TRANS_ROT90 || transform == TRANS_ROT270 || transform == TRANS_MIRROR_ROT90
					|| transform == TRANS_MIRROR_ROT270) {
				setClip(x_dest - ((int) (width * (factor - 1)) >> 1) - TRANS_MIRROR_X_FIX, y_dest
						- ((int) (height * (factor - 1)) >> 1), (int) (height * factor), (int) (width * factor));
			} else {
				// setClip replaces the current clip (a scaled region reaches past the unscaled spot
				// that callers clip to) until the caller's clip is set again below.
				setClip(x_dest - ((int) (width * (factor - 1)) >> 1) - TRANS_MIRROR_X_FIX, y_dest
						- ((int) (height * (factor - 1)) >> 1) - TRANS_MIRROR_ROT180_Y_FIX, (int) (width * factor),
						(int) (height * factor));
			}
			// TRANS_MIRROR already folded factor into its matrix above, so it is not scaled a second
			// time here; another turned region already stands at (x_dest, y_dest), so it is scaled
			// about that spot's centre, as the clip above is.
			if (Scale != 10 && transform != Graphics.TRANS_MIRROR) {
				// For TRANS_NONE the scaled matrix is built here. Point x_src lands at x_dest +
				// width·(1−factor)/2, e.g. x_dest − 5 for width 20 at 1.5, matching the clip.
				if (mMatrix == null) {
					mMatrix = new Matrix();
					mMatrix.postScale(factor, factor, width / 2f, height / 2f);
					mMatrix.postTranslate(x_dest - x_src * factor, y_dest - y_src * factor);
				} else {
					// This scaling comes after the placement, so the turned region grows about its
					// own destination centre.
					mMatrix.postScale(factor, factor, x_dest + width / 2f, y_dest + height / 2f);
				}
			}
			mCanvas.drawBitmap(bmp_src.mBitmap, mMatrix, this.mPaint);
			// setClip saves and restores the canvas itself, so the caller's clip comes back as a
			// fresh clip, not as an intersection.
			setClip(clipX, clipY, clipWidth, clipHeight);
		}
	}

	/**
	 * Copies the region into a new bitmap before drawing. The mirror and turn are applied in that
	 * order, then the turned copy is moved so that its top-left corner lands on (x_dest, y_dest).
	 */
	public void drawRegion1(Image image_src, int x_src, int y_src, int width, int height, int transform, int x_dest,
			int y_dest, int anchor) {

		// Anchoring uses the unturned width and height, so a turned region is shifted by its
		// original size.
		if ((anchor & VCENTER) != 0) {
			y_dest -= height / 2;
		} else if ((anchor & BOTTOM) != 0) {
			y_dest -= height;
		}

		if ((anchor & RIGHT) != 0) {
			x_dest -= width;
		} else if ((anchor & HCENTER) != 0) {
			x_dest -= width / 2;
		}

		// The region is copied into its own bitmap, so the matrix below works in region
		// coordinates starting at (0,0).
		Bitmap newMap = Bitmap.createBitmap(image_src.getBitmap(), x_src, y_src, width, height);
		Matrix mMatrix = new Matrix();
		Matrix mirror = new Matrix();
		// This matrix negates x, mirroring about x = 0; the mapRect step below brings the result
		// back into view.
		float[] mirrorY = { -1, 0, 0, 0, 1, 0, 0, 0, 1 };
		mirror.setValues(mirrorY);
		switch (transform) {
		// There is no break here, so the mirror is followed by the 180° turn of TRANS_ROT180.
		case TRANS_MIRROR_ROT180:
			mMatrix.postConcat(mirror);
		case TRANS_ROT180:
			mMatrix.postRotate(180, width / 2, height / 2);
			break;
		case TRANS_MIRROR_ROT270:
			mMatrix.postConcat(mirror);
			mMatrix.postRotate(270, width / 2, height / 2);
			break;
		case TRANS_ROT90:
			mMatrix.postRotate(90, width / 2, height / 2);
			break;
		case TRANS_MIRROR:
			mMatrix.postConcat(mirror);
			break;
		case TRANS_ROT270:
			mMatrix.postRotate(270, width / 2, height / 2);
			break;
		case TRANS_MIRROR_ROT90:
			mMatrix.postConcat(mirror);
			mMatrix.postRotate(90, width / 2, height / 2);
			break;
		case TRANS_NONE:
			break;
		}
		// Mapping the region's bounds finds where the turn moved it. For 40×20 turned 90° about
		// (20,10), the left edge is 10 and the top is −10, so the copy is shifted by (x_dest−10,
		// y_dest+10).
		RectF turned = new RectF(0, 0, width, height);
		mMatrix.mapRect(turned);
		mMatrix.postTranslate(x_dest - turned.left, y_dest - turned.top);
		mCanvas.drawBitmap(newMap, mMatrix, mPaint);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		Paint p = setupPaint(Mode.STROKE);
		// The endpoints are ordered so that y1 ≤ y2. The segment covers the same points either
		// way.
		if (y1 > y2) {
			int tmp = y1;
			y1 = y2;
			y2 = tmp;
			tmp = x1;
			x1 = x2;
			x2 = tmp;
		}

		// The half-pixel shift centres the one-pixel stroke on the pixel row instead of splitting
		// it across two rows.
		mCanvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, p);
	}

	public void drawRect(int x, int y, int width, int height) {
		// (width|height) >= 0 holds only when neither value is negative, so a negative size draws
		// nothing. Zero in both draws one pixel, and zero in one draws a line.
		if ((width | height) >= 0) {
			if ((width | height) == 0) {
				mCanvas.drawRect(x, y, x + 1, y + 1, setupPaint(Mode.STROKE));
			} else if (width == 0) {
				drawLine(x, y, x, y + height);
			} else if (height == 0) {
				drawLine(x, y, x + width, y);
			} else {

				mCanvas.drawRect(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f, setupPaint(Mode.STROKE));
			}
		}
	}

	public void fillRect(int x, int y, int width, int height) {
		mCanvas.drawRect(x, y, x + width, y + height, setupPaint(Mode.FILL));
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		// The shared path is reset first. Filling closes the contour from (x3,y3) back to (x1,y1).
		Path path = mTempPath;
		path.reset();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		mCanvas.drawPath(path, setupPaint(Mode.FILL));
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		RectF r = mTempRect;
		r.set(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f);
		// arcWidth and arcHeight are full diameters, while Canvas takes radii, so 10 becomes 5.
		mCanvas.drawRoundRect(r, arcWidth * 0.5f, arcHeight * 0.5f, setupPaint(Mode.STROKE));
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		RectF r = mTempRect;
		r.set(x, y, x + width, y + height);
		mCanvas.drawRoundRect(r, arcWidth * 0.5f, arcHeight * 0.5f, setupPaint(Mode.FILL));
	}

	private static int adjustTextX(int x, int width, int anchor) {
		// Unlike drawImage, HCENTER wins over RIGHT here. Width 60 at x 100 gives 70 with HCENTER,
		// or 40 with RIGHT.
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= width >> 1;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		}

		return x;
	}

	/**
	 * y is moved to the text baseline because Canvas.drawText draws from the baseline. BASELINE
	 * overrides BOTTOM and VCENTER and keeps y, which is already the baseline; TOP adds the full
	 * baseline offset.
	 */
	private static int adjustTextY(int y, Font font, int anchor) {
		if ((anchor & Graphics.BASELINE) == 0) {
			if ((anchor & Graphics.BOTTOM) != 0) {
				y -= font.getHeight();
			} else if ((anchor & Graphics.VCENTER) != 0) {
				y -= font.getHeight() >> 1;
			}
		}

		// With TOP at y 10 and a baseline position of 14, text is drawn at baseline 24.
		return (anchor & Graphics.BASELINE) != 0 ? y : y + font.getBaselinePosition();
	}

	public void drawChar(char ch, int x, int y, int anchor) {
		// All single characters share a one-slot buffer.
		this.mTempChars[0] = ch;
		drawChars(this.mTempChars, 0, 1, x, y, anchor);
	}

	public void drawChars(char[] ch, int offset, int length, int x, int y, int anchor) {
		int adjustedX;
		// The text width is measured only when a horizontal anchor needs it.
		if ((anchor & (HCENTER | RIGHT)) != 0) {
			adjustedX = adjustTextX(x, this.mFont.charsWidth(ch, offset, length), anchor);
		} else {
			adjustedX = x;
		}
		int adjustedY = adjustTextY(y, this.mFont, anchor);
		this.mCanvas.drawText(ch, offset, length, adjustedX, adjustedY, setupPaint(Mode.TEXT));
	}

	public void drawString(String str, int x, int y, int anchor) {
		drawSubstring(str, 0, str.length(), x, y, anchor);
	}

	public void drawSubstring(String str, int offset, int length, int x, int y, int anchor) {
		// The width is measured on the original string with offset and length, before it is cut.
		if ((anchor & (Graphics.HCENTER | Graphics.RIGHT)) != 0) {
			x = adjustTextX(x, this.mFont.substringWidth(str, offset, length), anchor);
		}

		int adjustedY = adjustTextY(y, this.mFont, anchor);
		if ((offset != 0) || (length != 0)) {
			str = str.substring(offset, offset + length);
			length = str.length();
		}
		this.mCanvas.drawText(str, x, adjustedY, setupPaint(Mode.TEXT));
	}

	public int getColor() {
		return this.mRGB;
	}

	public void setAlpha(int a) {
		this.mPaint.setAlpha(a);
	}

	public void setARGBColor(int argb) {
		// This does not change mRGB, so getColor still reports the last setColor value.
		this.mPaint.setColor(argb);
	}

	public void setColor(int rgb) {
		// Only the low 24 bits are kept, and the paint is made fully opaque. For example,
		// 0x12345678 stores 0x345678 and paints 0xFF345678, replacing any alpha set by setAlpha.
		this.mRGB = (0xFFFFFF & rgb);

		this.mPaint.setColor(0xFF000000 | this.mRGB);
	}

	public void setColor(int r, int g, int b) {
		// A component outside 0–255, negative ones included, leaves nonzero bits after >> 8; for
		// example, 256 gives 1 and throws.
		if (((r | g | b) >> 8) != 0) {
			throw new IllegalArgumentException();
		}
		this.mRGB = (r << 16 | g << 8 | b);
		this.mPaint.setColor(0xFF000000 | this.mRGB);
	}

	public int getRedComponent() {
		return this.mRGB >> 16;
	}

	public int getGreenComponent() {
		return this.mRGB >> 8 & 0xFF;
	}

	public int getBlueComponent() {
		return this.mRGB & 0xFF;
	}

	public int getDisplayColor() {
		return this.mRGB;
	}

	public int getGrayScale() {
		// The weights sum to 65536, so >> 16 keeps gray within 0–255. White gives 255·65536 >> 16
		// = 255.
		return getRedComponent() * 19661 + getGreenComponent() * 38666 + getBlueComponent() * 7209 >> 16;
	}

	public void setGrayScale(int value) {
		setColor(value, value, value);
	}

	public Font getFont() {
		return this.mFont;
	}

	public void setFont(Font font) {
		if (font == null) {
			font = Font.getDefaultFont();
		}

		this.mFont = font;
		// The font writes its own settings into the shared paint, so they apply to the drawing
		// calls that follow.
		font.setupPaint(this.mPaint);
	}

	public int getSrokeStyle() {
		return this.mStrokeStyle;
	}

	public void setStrokeStyle(int style) {
		// Only SOLID (0) and DOTTED (1) are accepted; any other value throws.
		switch (style) {
		case DOTTED:
		case SOLID:
			this.mStrokeStyle = (byte) style;
			return;
		}

		throw new IllegalArgumentException();
	}

	public int getTranslateX() {
		return this.mTranslateX;
	}

	public int getTranslateY() {
		return this.mTranslateY;
	}

	/**
	 * Keeps the canvas translation and the mTranslate counters in step; setClip reapplies the
	 * accumulated translation after it restores the canvas. The canvas's base level is never
	 * translated (a save is made above it first), so that reapplying does not count it twice.
	 */
	public void translate(int dx, int dy) {
		if ((dx | dy) != 0) {
			if (this.mCanvas.getSaveCount() == 1) {
				this.mCanvas.save();
			}
			this.mTranslateX += dx;
			this.mTranslateY += dy;
			this.mCanvas.translate(dx, dy);
		}
	}

	public int getClipHeight() {
		return this.mClipHeight;
	}

	public int getClipWidth() {
		return this.mClipWidth;
	}

	public int getClipX() {
		return this.mClipX;
	}

	public int getClipY() {
		return this.mClipY;
	}

	public void setClip(int x, int y, int width, int height) {
		// If either side is negative, the clip becomes empty.
		if ((width | height) < 0) {
			height = width = 0;
		}

		try {
			// Undoing one saved level drops the previous clip, so clips replace each other instead
			// of intersecting. Because restore also drops the translation, it is applied again
			// before clipping.
			if (this.mCanvas.getSaveCount() > 1) {
				this.mCanvas.restore();
			}

			this.mCanvas.save();

			this.mCanvas.translate(this.mTranslateX, this.mTranslateY);
			this.mCanvas.clipRect(x, y, x + width, y + height);
			// The clip fields are in translated coordinates. If the canvas throws, the exception
			// is printed and the fields keep their old values.
			this.mClipX = x;
			this.mClipY = y;
			this.mClipWidth = width;
			this.mClipHeight = height;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clipRect(int x, int y, int width, int height) {
		if ((width | height) < 0) {
			height = width = 0;
		}

		// This intersects with the current canvas clip but leaves the clip fields unchanged, so
		// the getters and clipPush still report the last setClip.
		this.mCanvas.clipRect(x, y, x + width, y + height);
	}

	private Paint setupPaint(int mode) {
		Paint p = this.mPaint;

		// drawImage, drawRGB and drawRegion use mPaint without this method, so they get whatever
		// antialias and style the previous call left.
		p.setAntiAlias(mode == Mode.TEXT);
		p.setStyle(mode == Mode.STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
		return p;
	}

	public Canvas mCanvas;
	public Paint mPaint;
	private int mClipHeight;
	private int mClipWidth;
	private int mClipX;
	private int mClipY;
	private Font mFont;
	private int mRGB;
	private byte mStrokeStyle;
	private int mTranslateX;
	private int mTranslateY;
	private char[] mTempChars;
	private RectF mTempRect;
	private Path mTempPath;
	float[] mirrorY = { -1, 0, 0, 0, 1, 0, 0, 0, 1 };
	/**
	 * The stack is shared by every Graphics instance and holds int[4] entries of {x, y, width,
	 * height}.
	 */
	public static Stack mClipStack = new Stack();
	static Matrix m = new Matrix();

	public static void clipPush(Graphics g) {
		// It records the setClip-tracked fields, not clips added with clipRect.
		mClipStack.push(new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() });
	}

	public static void clipPop(Graphics g) {
		// Pops must pair with pushes, because pop on an empty java.util.Stack throws
		// EmptyStackException.
		int[] rect = (int[]) mClipStack.pop();
		g.setClip(rect[0], rect[1], rect[2], rect[3]);
	}
	
	public void drawgif(Bitmap img,int x,int y,int anchor){
		// Gives callers the anchored Bitmap drawing of the private drawImage.
		drawImage(img, x, y, anchor);
	}
	
}
