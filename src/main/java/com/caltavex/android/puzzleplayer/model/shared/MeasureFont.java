/*
 * Pairs a typeface with a style-registered MeasureMent; set applies the face and that measure's
 * current scaled value as text size.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.graphics.Paint;
import android.graphics.Typeface;

public class MeasureFont {
	private MeasureMent size;
	private Typeface face;

	public MeasureFont(Typeface face, int eik, int eikland, BaseStyle style) {
		size = new MeasureMent(eik, eikland, style);
		this.face = face;
	}

	public void set(Paint p){
		p.setTypeface(face);
		p.setTextSize(size.val);
	}
}
