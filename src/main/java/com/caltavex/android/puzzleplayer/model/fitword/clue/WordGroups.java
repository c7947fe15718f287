package com.caltavex.android.puzzleplayer.model.fitword.clue;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

public class WordGroups implements Serializable
{
	private static final long serialVersionUID = -7655023204474194093L;
	public HashMap<Integer,WordLengthPair> 	byLength; 	// iteration over hashmap pairs is unreliable
	public Vector<ClueWord> 				all; 		// use this to iterate over words, to access a word group, use byLength map
	
	public int width;
	public int height;
	
	/**
	 * Both collections start empty. width and height come from the wordgroups node attributes.
	 */
	public WordGroups(int gridwidth, int gridheight)
	{
		byLength = new HashMap<Integer,WordLengthPair>();
		all	= new Vector<ClueWord>();
		width = gridwidth;
		height = gridheight;
	}
}
