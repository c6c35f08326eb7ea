/*
 * Wraps an Android Bitmap in a MIDP-style image. Static factories decode PNG bytes, streams or
 * asset files, copy regions, or build blank and ARGB bitmaps. getGraphics returns a Graphics that
 * draws into mutable bitmaps. Graphics reads the final mBitmap field directly.
 */
package sevn.android.api.lcdui;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import com.obvator.W1.GameActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * An Image is a view on an underlying Bitmap.
 * 
 */
public class Image {
	private Image(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public static Image createImage(byte[] pngData, int offset, int len) {
		// BitmapFactory returns null for undecodable data, which leaves the Image holding a null
		// bitmap.
		return new Image(BitmapFactory.decodeByteArray(pngData, offset, len));
	}

	public static Image createImage(byte[] pngData, int offset, int len, boolean hint565) {
		if (!hint565) {
			return createImage(pngData, offset, len);
		} else {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// RGB_565 without dithering uses two bytes per pixel with no alpha. The logged config,
			// row bytes and size show what the decoder actually produced.
			opts.inPreferredConfig = Config.RGB_565;
			opts.inDither = false;

			Bitmap bitmap = BitmapFactory.decodeByteArray(pngData, offset, len, opts);
			Config config = bitmap.getConfig();
			int rowBytes = bitmap.getRowBytes();
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			Log.i("!!!", "config: " + config);
			Log.i("!!!", "rowBytes: " + rowBytes);
			Log.i("!!!", "width: " + width);
			Log.i("!!!", "height: " + height);

			return new Image(bitmap);
		}
	}

	public static Image createImage(Image source) {
		// The new Image shares the same Bitmap, so drawing into one shows in the other.
		return new Image(source.mBitmap);
	}

	public static Image createImage(Image image, int x, int y, int width, int height, int transform) {
		return new Image(Bitmap.createBitmap(image.mBitmap, x, y, width, height, null, false));
	}

	public static Image createImage(InputStream stream) {
		return new Image(BitmapFactory.decodeStream(stream));
	}

	public static Image createImage(int width, int height) {
		// The result is a mutable RGB_565 bitmap filled with white, so getGraphics can draw into
		// it.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Config.RGB_565);
		bitmap.eraseColor(0xFFFFFFFF);
		return new Image(bitmap);
	}

	public static Image createImage(String path, boolean argb4444) throws IOException {
		Bitmap bmp;

		if (argb4444) {
			// Every slash is removed, so a path like /img/a.png opens the asset imga.png. Failures
			// from open propagate as IOException.
			String p = path.replace("/", "");
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Config.ARGB_4444;
			bmp = BitmapFactory.decodeStream(GameActivity.getInstance().getResources().getAssets()
					.open(p), null, options);
		} else {
			String p = path.replace("/", "");
			bmp = BitmapFactory.decodeStream(GameActivity.getInstance().getResources().getAssets().open(p));
		}

		return new Image(bmp);
	}

	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		// Bitmaps built from a pixel array are immutable, so getGraphics throws for these images.
		return new Image(Bitmap.createBitmap(rgb, width, height, processAlpha ? Config.ARGB_8888
				: Config.RGB_565));
	}

	public Graphics getGraphics() {
		if (!mBitmap.isMutable()) {
			throw new IllegalStateException();
		}

		// Every call erases the bitmap to white, so anything drawn earlier is lost.
		mBitmap.eraseColor(0xFFFFFFFF);
		return new Graphics(new Canvas(mBitmap));
	}

	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
		mBitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}

	public int getWidth() {
		return mBitmap.getWidth();
	}

	public int getHeight() {
		return mBitmap.getHeight();
	}

	public boolean isMutable() {
		return mBitmap.isMutable();
	}

	public final Bitmap mBitmap;
}
