/*
 * Touch callbacks that receive the raw MotionEvent; onSwipe also gets a delta array.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.view.MotionEvent;

public interface IMouseHandlerTarget {
	void onDown(MotionEvent event);
	void onUp(MotionEvent event);
	void onMove(MotionEvent event);
	void onClick(MotionEvent event);
	void onSwipe(MotionEvent event, float delta[]);
}
