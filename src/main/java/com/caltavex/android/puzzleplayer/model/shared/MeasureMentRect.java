/*
 * Describes a rectangle as four MeasureMents created on a style, which also records the rectangle
 * itself in its rects list. Hit tests and centres read the current scaled vals, so they follow
 * later scaling. The rect field is only a snapshot, rebuilt by Resized.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.graphics.RectF;
import android.view.MotionEvent;

public class MeasureMentRect {
	public MeasureMent x, y;
	public MeasureMent w, h;
	public RectF rect;

	public MeasureMentRect(int eik_x, int eik_y, int eik_w, int eik_h, BaseStyle style, int eikland_x, int eikland_y, int eikland_w, int eikland_h) {
		style.rects.add(this);
		x = new MeasureMent(eik_x, eikland_x, style);
		y = new MeasureMent(eik_y, eikland_y, style);
		w = new MeasureMent(eik_w, eikland_w, style);
		h = new MeasureMent(eik_h, eikland_h, style);
	}

	public MeasureMentRect(int eik_x, int eik_y, int eik_w, int eik_h, BaseStyle style) {
		style.rects.add(this);
		x = new MeasureMent(eik_x, style);
		y = new MeasureMent(eik_y, style);
		w = new MeasureMent(eik_w, style);
		h = new MeasureMent(eik_h, style);
	}

	/**
	 * Copies another rect's base sizes, shifting only x and y by the given offsets in both
	 * orientations. The new MeasureMents start unscaled, with no offset and noscale false,
	 * whatever the other's settings were.
	 */
	public MeasureMentRect(MeasureMentRect other, BaseStyle style, int allignedOffsetX, int allignedOffsetY) {
		style.rects.add(this);

		x = new MeasureMent(other.x.eik + allignedOffsetX, allignedOffsetX + other.x.eikland, style);
		y = new MeasureMent(other.y.eik + allignedOffsetY, allignedOffsetY + other.y.eikland, style);

		w = new MeasureMent(other.w.eik, other.w.eikland, style);
		h = new MeasureMent(other.h.eik, other.h.eikland, style);

	}

	/**
	 * Edges count as inside, since both bounds are inclusive.
	 */
	public boolean Contains(float _x, float _y) {
		return _x >= x.val && _x <= x.val + w.val && _y >= y.val && _y <= y.val + h.val;
	}

	public void Resized() {
		rect = new RectF(x.val, y.val, x.val + w.val, y.val + h.val);
	}

	public boolean Contains(MotionEvent mv) {
		return Contains(mv.getX(), mv.getY());
	}

	public void SetOffset(float left, float top) {
		x.SetOffset(left);
		y.SetOffset(top);
	}

	public float CenterX() {
		return x.val + w.val / 2;
	}

	public float CenterY() {
		return y.val + h.val / 2;
	}
}
