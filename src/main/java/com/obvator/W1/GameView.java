package com.obvator.W1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.yc.MainDisp;

/**
 * The game's SurfaceView (layout/main, @id/gameview). When its surface first exists it creates
 * the GameThread and MainDisp; when it knows the surface's size it sets it and starts the game.
 * Touches go to GameThread.onTouchEventMorePoint, keys to MainDisp as J2ME key codes, and the
 * soft keyboard types the PVP nickname through FreeInputConnection.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	/** Null until the surface is created; one per view, kept when the surface comes back. */
	GameThread thread = null;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registered in the constructor, before the surface exists, so surfaceCreated is never
		// missed.
		getHolder().addCallback(this);
		setFocusable(true);
		// Key events and the soft keyboard reach only a focused view.
		setFocusableInTouchMode(true);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The surface is created again whenever it comes back; the existing thread is kept, not
		// replaced.
		if (thread == null) {
			thread = new GameThread(holder, getContext(), new Handler(Looper.getMainLooper()));
			thread.doStart();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Always follows surfaceCreated, so thread is set. The size is set before start, so the
		// first frame knows it.
		thread.setSurfaceSize(width, height);
		// A Thread starts only once; a second start throws. Later size changes only update the
		// size.
		if (thread.getState() == Thread.State.NEW) {
			thread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (thread == null) {
			return super.onTouchEvent(event);
		}
		return thread.onTouchEventMorePoint(event);
	}

	/** The J2ME key code (MainDisp's KEY_ constants) of an Android key, or 0 for none. */
	private static int gameKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return MainDisp.KEY_UP_ARROW;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return MainDisp.KEY_DOWN_ARROW;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return MainDisp.KEY_LEFT_ARROW;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return MainDisp.KEY_RIGHT_ARROW;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return MainDisp.KEY_SOFTKEY3;
		case KeyEvent.KEYCODE_STAR:
			return MainDisp.KEY_STAR;
		case KeyEvent.KEYCODE_POUND:
			return MainDisp.KEY_POUND;
		}
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			// Relies on KEYCODE_0..9 and KEY_NUM0..9 each being consecutive: KEYCODE_7 gives
			// KEY_NUM0 + 7.
			return MainDisp.KEY_NUM0 + keyCode - KeyEvent.KEYCODE_0;
		}
		// 0 means unmapped; the callers test for it, so no game key may be 0.
		return 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int key = gameKey(keyCode);
		// Unmapped keys, back among them, get the default answer, which lets the activity handle
		// them.
		if (key == 0 || thread == null) {
			return super.onKeyDown(keyCode, event);
		}
		thread.mc.keyPressed(key);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int key = gameKey(keyCode);
		if (key == 0 || thread == null) {
			return super.onKeyUp(keyCode, event);
		}
		thread.mc.keyReleased(key);
		return true;
	}

	/** MainDisp.doChangeName opens the soft keyboard on this view for the nickname. */
	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
		return new FreeInputConnection(this, false);
	}
}
