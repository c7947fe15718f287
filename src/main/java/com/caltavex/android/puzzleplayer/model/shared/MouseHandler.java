/*
 * Turns touch events into calls on an IMouseHandlerTarget. Down records the start point and time.
 * Move forwards the event and then updates the previous point. Up decides between swipe and click,
 * then always calls onUp. A swipe needs 150 to 500 ms and at least swipeMinDistance of travel;
 * otherwise a release within clickMaxDistance of the start counts as a click.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.view.MotionEvent;

import java.util.Date;

public class MouseHandler {
	public float mousePrevx, mousePrevy, mouseStartx, mouseStarty;
	private long swipeStartTime;
	private long swipeMinTime = 150;
	private long swipeMaxTime = 500;
	public MeasureMent swipeMinDistance;
	public MeasureMent clickMaxDistance;

	public MouseHandler(BaseStyle style) {
		swipeMinDistance = new MeasureMent(150, style);
		clickMaxDistance = new MeasureMent(25, style);
	}

	public boolean onTouch(MotionEvent mv, IMouseHandlerTarget target) {
		if (mv.getAction() == MotionEvent.ACTION_DOWN) {
			swipeStartTime = new Date().getTime();
			mouseStartx = mv.getX();
			mouseStarty = mv.getY();

			mousePrevx = mv.getX();
			mousePrevy = mv.getY();
			target.onDown(mv);

		} else if (mv.getAction() == MotionEvent.ACTION_MOVE) {
			target.onMove(mv);
			mousePrevx = mv.getX();
			mousePrevy = mv.getY();

		} else if (mv.getAction() == MotionEvent.ACTION_UP) {
			HandleUp(mv, target);
		}
		// Returning true for every action keeps later events of the gesture coming to this view.
		return true;
	}

	public boolean HasSwiped(MotionEvent mv) {
		long nowTime = new Date().getTime();
		long timeDiff = nowTime - swipeStartTime;
		boolean inTime = timeDiff >= swipeMinTime && timeDiff <= swipeMaxTime;
		if (!inTime) {
			return false;
		}

		return GetPositionDiffVectorLength(mv.getX(), mv.getY()) >= swipeMinDistance.val;

	}

	public void HandleUp(MotionEvent mv, IMouseHandlerTarget target) {
		if (HasSwiped(mv)) {
			target.onSwipe(mv, GetPositionDiff(mv.getX(), mv.getY()));
		} else {
			// Check if this up signifies a click ....:
			float p = GetPositionDiffVectorLength(mv.getX(), mv.getY());

			if (p <= clickMaxDistance.val) { // CLICKED
				target.onClick(mv);
			}
		}
		target.onUp(mv);
	}

	private float GetPositionDiffVectorLength(float x, float y) {
		float[] d = GetPositionDiff(x, y);
		return (float) Math.sqrt(d[0] * d[0] + d[1] * d[1]);
	}

	/**
	 * The difference is start minus current, so moving right or down gives negative values.
	 */
	private float[] GetPositionDiff(float X, float Y) {
		float xdiff = mouseStartx - X;
		float ydiff = 0;
		// A negative start y leaves the vertical difference at zero, so only horizontal travel
		// counts.
		if (mouseStarty >= 0) {
			ydiff = mouseStarty - Y;
		}

		return new float[] { xdiff, ydiff };
	}
}
