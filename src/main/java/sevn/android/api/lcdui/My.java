package sevn.android.api.lcdui;

/**
 * Something that draws itself with a Graphics: the base of MyString, and what
 * GameThread.vector holds.
 */
public abstract class My {
	/**
	 * Draws this object through g, which the caller supplies for each draw.
	 */
	public abstract void draw(Graphics g);
}
