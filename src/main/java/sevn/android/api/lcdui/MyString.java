package sevn.android.api.lcdui;

import android.graphics.Rect;

import com.obvator.W1.GameThread;

public class MyString extends My {

	public MyString(String str, int x, int y, int anchor, Font font, int color,
			Rect clip, boolean isClip) {
		this.str = str;
		this.x = x;
		this.y = y;
		this.anchor = anchor;
		this.font = font;
		this.color = color;
		this.isClip = isClip;
		this.clipRect = clip;
	}

	/**
	 * Applies this string's font and color to the shared Graphics before drawing, so they stay set
	 * for later calls.
	 */
	@Override
	public void draw(Graphics g) {
		g.setFont(font);
		g.setColor(color);
		// clipRect is in unscaled units and is multiplied by GameThread's scaleX and scaleY; the
		// clip stays in force after this draw.
		if(isClip)
		g.setClip((int) (clipRect.left * GameThread.scaleX),
				(int) (clipRect.top * GameThread.scaleY),
				(int) ((clipRect.right - clipRect.left) * GameThread.scaleX),
				(int) ((clipRect.bottom - clipRect.top) * GameThread.scaleY));
		g.drawString(str, x, y, anchor);

	}

	String str;
	int x, y;
	int anchor;
	Font font;
	int color;
	boolean isClip;
	Rect clipRect;
}
