/*
 * Collects the clue words that share one word length; WordGroupFactory creates one per length and
 * appends each word it reads.
 */
package com.caltavex.android.puzzleplayer.model.fitword.clue;

import java.io.Serializable;
import java.util.Vector;

public class WordLengthPair implements Serializable
{
	private static final long serialVersionUID = 3985973825906830096L;
	public int length;
	public Vector<ClueWord> words; // DONT PREALLOCATE
	
	public WordLengthPair(int word_length) { length = word_length; words = new Vector<ClueWord>(); }
}
