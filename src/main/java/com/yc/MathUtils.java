package com.yc;

import android.graphics.Point;

/**
 * Plane geometry for the on-screen joystick, in screen coordinates (y grows downwards).
 */
public class MathUtils {
	/** The distance between (x1, y1) and (x2, y2), rounded down. */
	public static int getLength(int x1, int y1, int x2, int y2) {
		// Rounded down by the cast: (0,0) to (3,4) gives 5, but (0,0) to (1,1) gives 1.
		return (int) Math.hypot(x2 - x1, y2 - y1);
	}

	/**
	 * The direction from p1 to p2 in radians, from -π to π: 0 points right and π/2 down, as the
	 * screen's y axis grows downwards (XPlayer.getAngleCouvert turns it into degrees upwards).
	 */
	public static float getRadian(Point p1, Point p2) {
		return (float) Math.atan2(p2.y - p1.y, p2.x - p1.x);
	}

	/**
	 * The point at the given distance from origin, on the line from origin towards point: where
	 * GameThread.yaoganMove keeps the knob when the finger leaves the joystick's circle.
	 */
	public static Point getBorderPoint(Point origin, Point point, int length) {
		// When point equals origin, atan2(0, 0) gives 0, so the result lies straight to the right.
		double radian = getRadian(origin, point);
		// Rounding keeps both sides symmetric: length 50 at 45 degrees adds 35 to x and y.
		return new Point(origin.x + (int) Math.round(length * Math.cos(radian)),
				origin.y + (int) Math.round(length * Math.sin(radian)));
	}
}
