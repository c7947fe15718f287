/*
 * Holds portrait and landscape base sizes, registers itself in the style's measures list when
 * built, and keeps val as the current scaled value.
 */
package com.caltavex.android.puzzleplayer.model.shared;

public class MeasureMent {
	public int eik, eikland, val;
	public boolean landscape;
	private float off;

	private boolean noscale = false;

	public MeasureMent(int eik, BaseStyle style) {
		this.eik = eik;
		this.eikland = eik;
		val = eik;
		style.measures.add(this);
	}

	public MeasureMent(int eik, int eikland, BaseStyle style) {
		this.eik = eik;
		this.eikland = eikland;
		val = eik;
		style.measures.add(this);
	}

	public MeasureMent(int eik, int eikland, BaseStyle style, boolean noscale) {
		this.eik = eik;
		this.eikland = eikland;
		val = eik;
		style.measures.add(this);
		this.noscale = noscale;
	}

	/**
	 * Picks the base for the orientation, multiplies by k unless noscale, adds the offset and
	 * truncates; base 25, k 1.5, off 0 gives 38. A zero result becomes off+1.
	 */
	public void scale(float k) {
		int eik = GetEik();
		if (noscale)
			val = (int) (off + eik);
		else
			val = (int) (off + Math.round(eik * k));
		if (val == 0)
			val = (int) (off + 1);
	}

	public int GetEik() {
		int ei = eik;
		if (landscape)
			ei = eikland;
		return ei;
	}

	/**
	 * Resets val to the unscaled base until scale runs again.
	 */
	public void SetBothEiks(int eik) {
		this.eik = eik;
		this.eikland = eik;
		val = eik;
	}

	public void SetEik(int eik, int eikland) {
		this.eik = eik;
		this.eikland = eikland;
		val = eik;
	}

	public void SetOffset(float off) {
		this.off = off;
	}
}
