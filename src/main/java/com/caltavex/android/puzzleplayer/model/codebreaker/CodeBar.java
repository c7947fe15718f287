/*
 * Keeps the codebreaker's number-letter entries in insertion order, each tagged with its position,
 * plus an alphabetical view built on request. Lookups scan only the first letters entries, by
 * letter or by number, and return null or -1 when nothing matches.
 */
package com.caltavex.android.puzzleplayer.model.codebreaker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class CodeBar implements Serializable {

	public CodeBar(int letters) {
		this.letters = letters;
	}

	public int letters;
	public ArrayList<CodeBarEntry> entries = new ArrayList<CodeBarEntry>();
	public ArrayList<CodeBarEntry> entriesByLetter = new ArrayList<CodeBarEntry>();
	public boolean isIJvariant;
	private static final long serialVersionUID = 1L;						
	
	public void addEntry(CodeBarEntry newEntry)
	{
		newEntry.index = entries.size();
		entries.add(newEntry);
	}
	
	/**
	 * This needs at least letters entries. It sorts their letters in String order and fetches each
	 * entry by letter, so when letters repeat, the first matching entry is added once for each
	 * copy.
	 */
	public void initEntriesByLetter()
	{
		ArrayList<String> letters = new ArrayList<String>();
		for(int i=0;i<this.letters;i++) letters.add(entries.get(i).letter);
		Collections.sort(letters);
		for(int i=0;i<this.letters;i++)
		{			
			CodeBarEntry cbe=getEntryByLetter(letters.get(i));
			entriesByLetter.add(cbe);
		}
	}

	public CodeBarEntry getEntryByLetter(String letter)
	{		
		for (int i=0; i<this.letters; i++)
		{
			if (entries.get(i).letter.equals(letter)) return entries.get(i);
		}
		return null;
	}
	
	public int getEntryIndexByNumber(int number)
	{		
		for (int i=0; i<this.letters; i++)
		{
			if (entries.get(i).number == number) return i;
		}
		return -1;
	}
	
	public CodeBarEntry getEntryByNumber(int number)
	{		
		for (int i=0; i<this.letters; i++)
		{
			if (entries.get(i).number == number) return entries.get(i);
		}
		return null;
	}

	/**
	 * Each non-empty codenumber must parse as an integer that matches some entry's number. The
	 * counts add to the existing cellcount values.
	 */
	public void CountCellsPerEntry(CodeGrid grid)
	{
		for (int i=0; i<grid.castcells.length; i++)
		{
			if (!grid.castcells[i].codenumber.equals("")) getEntryByNumber(Integer.parseInt(grid.castcells[i].codenumber)).cellcount++;
		}		
	}

}
