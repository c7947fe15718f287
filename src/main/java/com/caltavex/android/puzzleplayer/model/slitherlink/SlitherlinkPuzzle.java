/*
 * Holds a Slitherlink board: grid cells carrying clue text, and an array of sliths (edges between
 * grid points), each with a player state and a solution state. Loading fills both from an XML
 * document through the factory, drawing is passed to a renderer whose style is resized after each
 * measurement, and the solve and erase actions compare each slith's state with its solution before
 * notifying listeners. The solved and filled flags are transient, so they read false after
 * deserialization until something sets them again.
 */
package com.caltavex.android.puzzleplayer.model.slitherlink;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.JSPuzzle;
import com.caltavex.android.puzzleplayer.model.shared.MouseState;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Document;

public class SlitherlinkPuzzle extends Puzzle implements Serializable, JSPuzzle
{
	private static final long serialVersionUID = -8269279054842474322L;
	public final static transient  String TAG = "slitherlink";
	public SlitherlinkCell[]	cells;
	public SlitherlinkSlith[]	sliths;
	public transient int[]			countY;
	public transient int[]			countX;
	public transient int[]			currentcountY;
	public transient int[]			currentcountX;
	public ArrayList<SlitherlinkSlith> slithsSolution = new ArrayList<SlitherlinkSlith>();
	public transient boolean solved;
	public transient boolean filled;
	transient SlitherlinkRenderer renderer;
	public transient MouseState	mouse;

	@Override
	public void init()
	{
		super.init();
	}

	public void LoadFromXml(Document slitherlinkDocument)
	{
		SlitherlinkFactory.Load(this, slitherlinkDocument);
		SlitherlinkFactory.LoadSliths(this);
	}

	/**
	 * Allocates the four count arrays once, sized by the grid's rows and columns; the null check
	 * on countY keeps existing arrays from being replaced, and because the arrays are transient
	 * they are rebuilt here after deserialization.
	 */
	void PrepGridDepedancies()
	{
		if (grid != null && countY == null)
		{
			countY = new int[grid.height];
			countX = new int[grid.width];
			currentcountY = new int[grid.height];
			currentcountX = new int[grid.width];
		}
	}

	protected void resetMeasurement()
	{
		super.resetMeasurement();
	}

	/**
	 * Requires the renderer to be set before measurement completes, since the style that lays out
	 * cells and sliths is reached through it.
	 */
	protected void postMeasurement()
	{
		renderer.style.Resize(this);
	}

	@Override
	public void Draw(Canvas c, Paint p)
	{
		super.Draw(c, p);
		renderer.Draw(c, p);
	}

	/**
	 * Copies the solution into every slith except one the player crossed whose solution is Empty,
	 * so correct crosses stay on screen instead of becoming blank.
	 */
	public void solvePuzzle()
	{
		for (int i = 0; i < sliths.length; i++) 
		{
			if (sliths[i].state != SlitherlinkSlithContent.Cross || sliths[i].solution != SlitherlinkSlithContent.Empty) {
				sliths[i].state = sliths[i].solution;
			}
		}
		 
		NotifyListeners();
	}

	/**
	 * Blanks a drawn slith the solution does not contain and a cross placed where the solution has
	 * a slith; Empty sliths and correct marks are left unchanged.
	 */
	public void EraseWrongCells()
	{
		for (int i = 0; i < sliths.length; i++) 
		{
			if (sliths[i].state == SlitherlinkSlithContent.Slith && sliths[i].solution != SlitherlinkSlithContent.Slith) {
				sliths[i].state = SlitherlinkSlithContent.Empty;
			}
			if (sliths[i].state == SlitherlinkSlithContent.Cross && sliths[i].solution == SlitherlinkSlithContent.Slith) {
				sliths[i].state = SlitherlinkSlithContent.Empty;
			}
		}
		 
		NotifyListeners();
	}
	
	public boolean isSolved() {
		return false;
	}
	
	@Override
	public boolean IsGridFilled()
	{
		return filled;
	}

	@Override
	public boolean IsSolved()
	{
		return solved;
	}

	
}
