package com.yc;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import org.junit.Test;

public class MathUtilsTest {
	/** A finger up and left of the joystick puts the knob 55 px from its centre towards it. */
	@Test
	public void borderPointLiesOnTheRadiusTowardsThePoint() {
		// The direction is (-300, -400), of length 500; 55 along it is (-33, -44), which gives
		// (67, 256).
		Point knob = MathUtils.getBorderPoint(new Point(100, 300), new Point(-200, -100), 55);
		assertEquals(new Point(67, 256), knob);
	}
}
