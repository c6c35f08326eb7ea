package com.yc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.obvator.W1.GameActivity;
import com.obvator.W1.GameThread;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The game as GameThread.doStart and MainDisp.run put it together, built on the test's own
 * thread so a test can step it frame by frame: GameActivity under Robolectric, a GameThread on an
 * 800x480 surface (not started), MainDisp with the UI blocks run() loads, the Games world and
 * the settings. newGame is the character-select path of MainDisp (slot 0).
 */
public class GameFixture {
	public final GameActivity activity;
	public final GameThread thread;
	public final MainDisp disp;
	public final Games game;

	public GameFixture() {
		// The statics as a fresh process has them, whatever an earlier test left: the logo status,
		// and the HUD block that the new MainDisp's frame table must load again.
		MainDisp.nStatus = 0;
		MainDisp.uiSTRole.removeAllElements();
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		SurfaceHolder surface = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(screen);
			}
		};
		// Not started, so frames run only when the test calls for them. Posts go to the main
		// looper.
		thread = new GameThread(surface, activity, new Handler(Looper.getMainLooper()));
		thread.doStart();
		thread.setSurfaceSize(800, 480);
		disp = thread.mc;
		MainDisp.px = MainDisp.py = 1;
		disp.resLoadUI(1, disp.uiMenu, false);
		disp.resLoadUI(13, disp.uiAnimation1, false);
		disp.resLoadUI(14, disp.uiAnimation2, false);
		disp.resLoadUI(15, disp.uiAnimation3, false);
		disp.resLoadUI(16, disp.uiAnimation4, false);
		disp.resLoadUI(0, disp.uiImg, false);
		disp.resLoadUI(8, disp.uiLoading, false);
		disp.resLoadUI(10, disp.uiSelectPlayer1, false);
		disp.resLoadUI(11, disp.uiSelectPlayer2, false);
		disp.resLoadUI(12, disp.uiSelectPlayer3, false);
		disp.resLoadUI(3, disp.uiStartMenuA, true);
		disp.game = game = new Games(disp, mapCount(disp));
		Dialog.getInstance(game).freeDialog(); // one per process, as a finished session leaves it
		// Rms has to exist before loadSetting reads the settings.
		disp.Rms = new RMSMg(game);
		disp.Rms.Fin_init();
		disp.Rms.loadSetting();
	}

	/** A new game of class cls (0 rogue, 1 warrior, 2 mage) in slot 0, as character select starts it. */
	public GameFixture newGame(int cls) {
		game.SelectPlayer = cls;
		game.decSel = 0;
		if (!game.newGame()) {
			throw new IllegalStateException("newGame failed");
		}
		// A fresh RMSMg for the new game loads its warehouse and settings; Rms is left null
		// afterwards.
		disp.Rms = new RMSMg(game);
		disp.Rms.loadWarehouse();
		disp.Rms.loadSetting();
		disp.Rms = null;
		MainDisp.nStatus = 101;
		return this;
	}

	/** One frame of play as MainDisp's loop gives it: keys and a touch to game.run, then a paint. */
	public boolean frame(int key, int point) {
		boolean end = game.run(key, point);
		// Draws on this thread into the fixture's 800x480 screen.
		thread.repaint();
		return end;
	}

	/** The pixel the screen showed at (x, y) in the last frame. */
	public int pixel(int x, int y) {
		// Repaints first, so flags changed since the last frame show in the pixel.
		thread.repaint();
		try {
			// bitmap is not visible from this package, so it is read by reflection.
			Field f = GameThread.class.getDeclaredField("bitmap");
			f.setAccessible(true);
			return ((Bitmap) f.get(thread)).getPixel(x, y);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The number of maps in the header (nResPos[5]), as MainDisp.run passes it to Games. */
	private static int mapCount(MainDisp disp) {
		try {
			Field f = MainDisp.class.getDeclaredField("nResPos");
			f.setAccessible(true);
			// One entry per map in nResPos[5].
			return ((int[][]) f.get(disp))[5].length;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
