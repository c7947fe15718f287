/*
 * Pairs a code number with its letter; index stays -1 until CodeBar.addEntry sets it, and
 * CodeBar.CountCellsPerEntry fills cellcount.
 */
package com.caltavex.android.puzzleplayer.model.codebreaker;

import java.io.Serializable;

public class CodeBarEntry implements Serializable {

	public CodeBarEntry(int number, String letter, int giveaway) {
		this.number = number;
		this.letter = letter;
		this.giveaway=giveaway;
	}

	public int giveaway;
	public int number;
	public String letter;
	public int cellcount;
	public int index = -1;
	private static final long serialVersionUID = 1L;
}
