/*
 * Stores a current point and a start point, both created from the same coordinates.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.graphics.Point;

public class MouseState {
	public Point mouseCurrent;
	public Point oriMouseStart;

	public MouseState(int x, int y) {
		mouseCurrent = new Point(x, y);
		oriMouseStart = new Point(x, y);
	}
}
