package com.obvator.W1;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.inputmethod.EditorInfo;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts the game with Robolectric standing in for an 800x480 device, and does only the host's
 * part: it gives the game view a surface of that size, idles the main looper while the game's
 * own threads run, taps where it is told and saves what the screen shows. Not a test: the build
 * leaves it out unless it is named.
 *
 * <pre>
 * mvn test -Dtest=Launcher -Dshots=8000,14000 -Dtaps='400,240;400,300' -Dpause=3000
 * </pre>
 *
 * shots: milliseconds after the start at which GameThread's frame is written to
 * target/shot-&lt;ms&gt;.png (default 10000); taps: x,y points in the 800x480 screen, separated
 * by ';' (default none); pause: milliseconds before each tap (default 3000). A tap written
 * x,y,x2,y2,hold drags: the finger goes down at x,y, moves to x2,y2 and stays there hold
 * milliseconds (the joystick, or holding a button); w&lt;ms&gt; puts the next tap off that long;
 * t&lt;text&gt; types text on the soft keyboard (the nickname).
 * Time spent on a loading screen does not count, for taps and shots alike, so a slow load does
 * not use up the pauses.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	private static final int WIDTH = 800, HEIGHT = 480;
	/** How long a finger stays down for one tap. */
	private static final long PRESS = 100;

	@Test
	public void run() throws Exception {
		// Shots are sorted, so they can be given in any order.
		long[] shots = Arrays.stream(System.getProperty("shots", "10000").split(","))
				.mapToLong(s -> Long.parseLong(s.trim())).sorted().toArray();
		String tapList = System.getProperty("taps", "").trim();
		// "".split(";") gives one empty entry, so an empty list is handled separately.
		String[] taps = tapList.isEmpty() ? new String[0] : tapList.split(";");
		long pause = Long.getLong("pause", 3000);

		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		GameView view = activity.findViewById(R.id.gameview);
		// The device's screen: the frames GameThread posts land here.
		final Bitmap screen = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		// Every lockCanvas returns a canvas on the same bitmap, so each frame draws over the
		// previous one.
		SurfaceHolder surface = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(screen);
			}
		};
		ShadowSurfaceView shadow = Shadow.extract(view);
		// Each callback the view registered gets created, then changed, as on a device, so
		// GameThread learns the 800x480 size.
		for (SurfaceHolder.Callback callback : shadow.getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface);
			callback.surfaceChanged(surface, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		}

		long start = System.currentTimeMillis();
		int tap = 0, shot = 0;
		long downTime = -1, at = pause, loading = 0, last = start;
		while (tap < taps.length || shot < shots.length) {
			// Runs what the game posted to the main looper; without this, posted work never runs.
			shadowOf(Looper.getMainLooper()).idle();
			long clock = System.currentTimeMillis();
			// Loading time is taken out of now. With 4 s of loading, a clock 10 s after the start
			// gives now = 6000.
			if (view.thread.mc != null && view.thread.mc.nLoadPecent > 0) {
				loading += clock - last;
			}
			last = clock;
			long now = clock - start - loading;
			// A wait takes effect at once, whatever now is. With pause 3000, "w2000" moves the
			// next tap from 3000 to 5000.
			if (tap < taps.length && taps[tap].trim().startsWith("w")) {
				at += Long.parseLong(taps[tap].trim().substring(1));
				tap++;
			} else if (tap < taps.length && taps[tap].trim().startsWith("t") && now >= at) {
				// typed on the soft keyboard: committed through the view's input connection
				view.onCreateInputConnection(new EditorInfo()).commitText(taps[tap].trim().substring(1), 1);
				tap++;
				// The next action comes a pause after the later of its due time and now, so late
				// actions do not bunch up.
				at = Math.max(at + pause, now);
			} else if (tap < taps.length && now >= at) {
				String[] xy = taps[tap].split(",");
				float x = Float.parseFloat(xy[0].trim()), y = Float.parseFloat(xy[1].trim());
				long hold = xy.length > 4 ? Long.parseLong(xy[4].trim()) : PRESS;
				// downTime < 0 means no finger is down. A tap spans several passes: down on one
				// pass, up once hold has passed.
				if (downTime < 0) {
					downTime = SystemClock.uptimeMillis();
					touch(view, downTime, MotionEvent.ACTION_DOWN, x, y);
					if (xy.length > 4) {
						x = Float.parseFloat(xy[2].trim());
						y = Float.parseFloat(xy[3].trim());
						touch(view, downTime, MotionEvent.ACTION_MOVE, x, y);
					}
				} else if (now >= at + hold) {
					// A drag is released at its second point.
					if (xy.length > 4) {
						x = Float.parseFloat(xy[2].trim());
						y = Float.parseFloat(xy[3].trim());
					}
					touch(view, downTime, MotionEvent.ACTION_UP, x, y);
					downTime = -1;
					tap++;
					at = Math.max(at + pause, now);
				}
			}
			// At most one shot is written per pass, so shots due together go out on consecutive
			// passes.
			if (shot < shots.length && now >= shots[shot]) {
				String name = "target/shot-" + shots[shot] + ".png";
				Bitmap frame;
				// GameThread draws a whole frame while it holds the surface's lock.
				synchronized (surface) {
					// This is GameThread's own bitmap, not the screen bitmap.
					frame = view.thread.bitmap.copy(Bitmap.Config.ARGB_8888, false);
				}
				try (FileOutputStream out = new FileOutputStream(name)) {
					frame.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("Launcher: wrote " + name);
				shot++;
			}
			Thread.sleep(10);
		}
	}

	private static void touch(GameView view, long downTime, int action, float x, float y) {
		// Every event of a tap carries the same downTime, so down, move and up form one gesture.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
