/*
 * Camping puzzle state: the grid loaded from XML, touch and result flags set by the controller,
 * and the player's tree–tent links stored as two-cell pairs. No cell is ever in more than one
 * pair, because toggleTreeConnection adds a pair only when neither cell already belongs to one.
 * Drawing and resizing go through the attached renderer.
 */
package com.caltavex.android.puzzleplayer.model.camping;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.JSPuzzle;
import com.caltavex.android.puzzleplayer.model.shared.MouseState;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;

public class CampingPuzzle extends Puzzle implements Serializable, JSPuzzle 
{
	private static final long serialVersionUID = 6745768995949144681L;
	
	public transient CampingCell treeDrag;
	public transient boolean filled;
	public transient boolean solved;
		
	public transient MouseState mouse;
	
	public Vector<CampingCell[]> playerconnections;
	
	transient CampingRenderer renderer;

	@Override
	public void init() {
		super.init();

		playerconnections = new Vector<CampingCell[]>();
	}
	
	@Override
	public void	Draw(Canvas canvas, Paint p) {
		super.Draw(canvas, p);
		renderer.Draw(canvas, p); 
	}

	public void LoadFromXml(Document xml) {
		CampingFactory.Load(this, xml);
	}
	
	@Override
	protected void resetMeasurement() {
		Log.w("resetMeasurement", "resetMeasurement");
		super.resetMeasurement();
    }
	
	@Override
	protected void postMeasurement() {
		renderer.style.Resize(this);
	}
	
	@Override
	public void solvePuzzle() {
		
		// In this loop y is the column index and x the row index.
		for (int y = 0; y < grid.getWidth(); y++)
			for (int x = 0; x < grid.getHeight(); x++) {
				CampingCell c = (CampingCell) grid.cellAt(y, x);
				if (c != null) if (!c.giveaway)
					c.setValue(c.xmlCellContent);
			}
		
		NotifyListeners();
	}
	
	
	@Override
	public void EraseWrongCells() {
		Log.w("EraseWrongCells", grid.width + " " + grid.height);
		for (int y = 0; y < grid.width; y++)
			for (int x = 0; x < grid.height; x++) {
				CampingCell c = (CampingCell) grid.cellAt(y, x);
				if (c != null) {
					// A non-given cell whose player value differs from its answer loses any link
					// and returns to Empty; an Empty cell whose answer is Grass is rewritten with
					// the same value.
					if ( ! (c.giveaway || c.PlayervalIs(c.xmlCellContent))) {
						removeConnection(c);
						c.setValue(CampingContent.Empty);
					}
				} else
					Log.w("cell null", y + " " + x);
			}
			
		NotifyListeners();
	}
	
	
	public boolean isSolved() {
		return false;
	}
	
	/**
	 * Dragging tree T onto its linked tent A finds ia = 0, removes the pair and adds nothing, so
	 * the same drag unlinks. Dragging T onto a free tent B removes T's old link without linking,
	 * and a second drag then links them.
	 */
	public void toggleTreeConnection(CampingCell a, CampingCell b) {
		int ia = findConnection(a);
		int ib = findConnection(b);
		
		removeConnection(a);
		removeConnection(b);
		
		
		Log.w("toggleTreeConnection", a + " to " + b + " " + ia + " " + ib);
		
		// only connect when neither cell was connected before
		if (ia == -1 && ib == -1) {
			CampingCell[] cells = new CampingCell[2];
			cells[0] = a;
			cells[1] = b;
			playerconnections.add(cells);
		}
	}
	
	public int findConnection(CampingCell a) {
		for (int i = 0; i < playerconnections.size(); i++) {
			CampingCell[] cells = playerconnections.get(i);
			if (cells[0] == a || cells[1] == a)
					return i;
		}
		return -1;
	}
	
	/**
	 * Returns the removed index or -1, and removes only the first pair found for the cell.
	 */
	public int removeConnection(CampingCell a) {
		int index = findConnection(a);
		if (index != -1)
			playerconnections.remove(index);
		return index;
	}

	public boolean IsGridFilled() {
		return filled;
	}
	
	public boolean IsSolved() {
		return solved;
	}
}
