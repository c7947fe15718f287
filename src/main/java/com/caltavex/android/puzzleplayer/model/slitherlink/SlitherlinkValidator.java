/*
 * Checks a Slitherlink puzzle two ways: IsPuzzleSolved compares each slith with its solution,
 * while IsGridFilled tells the puzzle once that something is marked and then tests whether the
 * drawn sliths form one closed loop. The loop test requires every drawn slith to touch exactly two
 * others, copies them into the shared allSlithers list and walks the chain from the first one,
 * removing each visited slith. allSlithers and numberOfValidSliths are instance state rebuilt by
 * each loop test, so one validator should not run overlapping checks.
 */
package com.caltavex.android.puzzleplayer.model.slitherlink;

import android.util.Log;

import java.util.ArrayList;

public class SlitherlinkValidator
{
	private SlitherlinkPuzzle puzzle;
	private int numberOfValidSliths = 0;
	
	private static final String TAG = "slitherlink";
	ArrayList<SlitherlinkSlith> allSlithers = new ArrayList<SlitherlinkSlith>();

	public SlitherlinkValidator(SlitherlinkPuzzle puzzle)
	{
		this.puzzle = puzzle;
	}
	
	/**
	 * Stops at the first slith whose state differs from its solution; a Cross where the solution
	 * is Empty counts as a match.
	 */
	public boolean IsPuzzleSolved(int[] total)
	{
		for (int i = 0; i < puzzle.sliths.length; i++) 
		{
			if (puzzle.sliths[i].state != puzzle.sliths[i].solution &&
					!(puzzle.sliths[i].solution == SlitherlinkSlithContent.Empty && puzzle.sliths[i].state == SlitherlinkSlithContent.Cross))
				return false; 
		}
		return true;
	}

	public boolean IsGridFilled()
	{
		boolean result = false;
		// Notifies partial fill at most once, on the first drawn or crossed slith found, then
		// stops scanning.
		for (int i = 0; i < puzzle.sliths.length; i++) 
		{
			if (puzzle.sliths[i].state == SlitherlinkSlithContent.Slith || puzzle.sliths[i].state == SlitherlinkSlithContent.Cross) {
				puzzle.NotifyPartiallyFilled(); 
				break;
			}
			
		}

		if (puzzleHasConnectingSliths()) {
			result = true;
		}
		
		return result;
	}

	/**
	 * Returns false when nothing is drawn or some drawn slith has a branch or loose end; otherwise
	 * the walk decides whether all drawn sliths lie on one cycle.
	 */
	public boolean puzzleHasConnectingSliths() {
		SlitherlinkSlith slith = null;
		for (int i = 0; i < puzzle.sliths.length; i++) 
		{
			if (puzzle.sliths[i].state == SlitherlinkSlithContent.Slith) {
				slith = puzzle.sliths[i];
				break;
			}
		}
		if (slith != null) {
			if (numberOfConnectingSliths(slith) != 2) return false;
		
			allSlithers.clear();
			for (int i = 0; i < puzzle.sliths.length; i++) 
			{
				if (puzzle.sliths[i].state == SlitherlinkSlithContent.Slith) {
					if (numberOfConnectingSliths(puzzle.sliths[i]) != 2) return false;
					allSlithers.add(puzzle.sliths[i]);
				}
			}
			
			numberOfValidSliths = allSlithers.size();
			// More than one drawn slith is needed, and the count caps how deep the walk may
			// recurse.
			if (numberOfValidSliths > 1 && slitherHasConnection(slith, slith, 0)) {
				return true;
			}
		
		}
		return false;
	}



	/**
	 * Each step removes the current slith and moves to a remaining one touching it; because every
	 * slith has two neighbours and the previous one is gone, the path cannot turn back. For a
	 * square A,B,C,D: remove A, go to B, remove B, go to C, remove C, leaving D, which touches A,
	 * so true. A second, separate loop leaves sliths that touch nothing reached, findNextSlith
	 * returns null, and the result is false.
	 */
	public boolean slitherHasConnection(SlitherlinkSlith slith, SlitherlinkSlith startSlith, int counter) {
		if (counter >= numberOfValidSliths) {
			Log.w(TAG, "counter  " + counter + " >= numberOfValidSliths " +numberOfValidSliths);
			return false;
		}
		removeSlithFromAllSlithCollection(slith);
		
		if (allSlithers.size() == 1) {
			// last remaining slith must close the loop at the start slith
			return (startSlith.isHavingPoint(allSlithers.get(0).p1) || startSlith.isHavingPoint(allSlithers.get(0).p2));
		} else {
			
			// find next
			SlitherlinkSlith nextSlith = findNextSlith(slith);
			
			if(nextSlith == null) return false;
			else			
				return slitherHasConnection(nextSlith, startSlith, counter + 1);
		}
		
	}

	/**
	 * Takes the first remaining slith sharing an endpoint, so the order of the sliths array
	 * decides which way round the loop the walk goes.
	 */
	private SlitherlinkSlith findNextSlith(SlitherlinkSlith slith) {
		for (int i = 0; i < allSlithers.size(); i++) 
		{
			SlitherlinkSlith nextSlith = allSlithers.get(i);
			if (nextSlith.isHavingPoint(slith.p1) || nextSlith.isHavingPoint(slith.p2)) {
				return nextSlith;
			}
		}
		return null;
	}

	private void removeSlithFromAllSlithCollection(SlitherlinkSlith slith) {
		allSlithers.remove(slith);
	}

	/**
	 * Counts drawn sliths sharing exactly one endpoint with this one; the slith itself shares both
	 * and is excluded, so a slith on a simple loop gets 2 and one at a branch gets 3.
	 */
	public int numberOfConnectingSliths(SlitherlinkSlith slith) {
		
		SlithPoint slithPoint1 = slith.p1;
		SlithPoint slithPoint2 = slith.p2;
		int numberOfSliths = 0;
		
		for(int i = 0; i < puzzle.sliths.length; i++){
			SlitherlinkSlith slith2 = puzzle.sliths[i];
			if(slith2.state == SlitherlinkSlithContent.Slith && 
				!(slith2.isHavingPoint(slithPoint1) && slith2.isHavingPoint(slithPoint2)) &&
				(slith2.isHavingPoint(slithPoint1) || slith2.isHavingPoint(slithPoint2))) {
					numberOfSliths++;
			}
		}
		return numberOfSliths;
	}
	

}
