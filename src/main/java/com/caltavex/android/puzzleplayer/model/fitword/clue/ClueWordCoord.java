package com.caltavex.android.puzzleplayer.model.fitword.clue;

import java.io.Serializable;

/**
 * One cell of a ClueWord: grid column x, row y and cell index i. Saved with puzzle state.
 */
public class ClueWordCoord implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public int x;
	public int y;
	public int i;
	
	public ClueWordCoord(int x, int y, int i)
	{
		this.x = x;
		this.y = y;
		this.i = i;
	}
}
