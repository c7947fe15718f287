/*
 * Models a Binero puzzle. It loads its content from an XML document through BineroFactory and
 * keeps per-row and per-column counter pairs. Drawing and layout are handed to a BineroRenderer
 * and its style. Revealing the solution and erasing wrong entries both compare each non-giveaway
 * cell's player value with its xmlCellContent, then notify listeners once.
 */
package com.caltavex.android.puzzleplayer.model.binero;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.JSPuzzle;

import java.io.Serializable;

import org.w3c.dom.Document;

public class BineroPuzzle extends Puzzle implements Serializable, JSPuzzle
{
	private static final long serialVersionUID = -6174832411922051633L;

	/**
	 * One entry per grid row, each holding two counters, indexed [y][0] and [y][1]; the renderer
	 * prints them as "a:b". countX is the same per column. Being transient, they are not
	 * serialized.
	 */
	public transient int[][] countY;
	public transient int[][] countX;
	public transient boolean filled;
	public transient boolean solved;
	transient BineroRenderer renderer;

	@Override
	public void init()
	{
		super.init();
	}

	public void LoadFromXml(Document xml)
	{
		BineroFactory.Load(this, xml);
	}

	void PrepGridDepedancies()
	{
		// Returns early when there is no grid yet or the arrays already exist, so repeated calls
		// keep the current counts. For example, a 6x6 grid gets two int[6][2] arrays.
		if (grid == null || countY != null) return;
		countY=new int[grid.height][2];
		countX=new int[grid.width][2];

	}

	@Override
	protected void resetMeasurement()
	{
		super.resetMeasurement();
	}

	@Override
	protected void postMeasurement()
	{
		// The renderer must be assigned before measurement ends, since Resize reads the grid's
		// drawRect and cells.
		renderer.style.Resize(this);
	}

	@Override
	public void Draw(Canvas canvas, Paint paint)
	{
		super.Draw(canvas, paint);
		// The base puzzle draws first, and the Binero board is drawn over it.
		renderer.Draw(canvas, paint);
	}

	public boolean isSolved(){
		return false;
	}
	@Override
	public void solvePuzzle() {
		for (int x = 0; x < grid.getWidth(); x++) {
			for (int y = 0; y < grid.getHeight(); y++) {
				BineroCell c = ((BineroCell)grid.cellAt(x, y));
				// Null cells and giveaways are skipped, so only player cells receive their stored
				// solution value.
				if (c != null && !c.giveaway) c.setValue(c.xmlCellContent);
			}
		}
		NotifyListeners();
	}

	@Override
	public void EraseWrongCells() {
		for (int x = 0; x < grid.width; x++) {
			for (int y = 0; y < grid.height; y++) {
				BineroCell c = ((BineroCell)grid.cellAt(x, y));
				// Only cells whose player value differs from the solution are cleared to "", and
				// giveaways are never touched.
				if (c != null && !c.giveaway && !c.PlayervalIs(c.xmlCellContent)) c.setValue("");
			}
		}
		NotifyListeners();
	}

	@Override
	public boolean IsGridFilled(){
		return filled;
	}

	@Override
	public boolean IsSolved(){
		return solved;
	}

}
