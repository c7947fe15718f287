/*
 * Kadoku puzzle model: it loads through KadokuFactory, draws the grid and then the renderer's
 * overlay, and can fill in or erase player entries against the stored solution. The filled and
 * solved flags are transient caches written by the controller's validation, and IsGridFilled and
 * IsSolved report them. renderer is set by the controller's Init and must be present before
 * measuring or drawing.
 */
package com.caltavex.android.puzzleplayer.model.kadoku;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.JSPuzzle;

import java.io.Serializable;

import org.w3c.dom.Document;

public class KadokuPuzzle extends Puzzle implements Serializable, JSPuzzle {
	private static final long serialVersionUID = 2965152124762991566L;

	public transient boolean filled;
	public transient boolean solved;
	
	transient KadokuRenderer renderer;
		
	public KadokuPuzzle() {
		super();
	}

	@Override
	public void init(){
		super.init();
	}
	
	void PrepGridDepedancies(){
	}

	public boolean isSolved() {
		return false;
	}
	
	public KadokuGrid CastGrid(){
		return (KadokuGrid) grid;
	}

	public void LoadFromXml(Document doc) {
		KadokuFactory.Load(this, doc);
	}
	
	@Override
	protected void resetMeasurement() {
		super.resetMeasurement();
	}
	
	@Override 
	protected void postMeasurement(){
		renderer.style.Resize(renderer, this);
	}


	@Override
	public void Draw(Canvas c, Paint p) {	
		super.Draw(c, p);
		renderer.Draw(c, p);
	}

	@Override
	public void solvePuzzle() {
		for (int i = 0; i < grid.getWidth(); i++) {
			for (int j = 0; j < grid.getHeight(); j++) {
				KadokuCell c = (KadokuCell) grid.cellAt(i, j);
				if (c == null)
					continue;
				// Giveaways already hold their solution, so only player cells are overwritten.
				if(c.giveaway)
					continue;
				
				c.setValue(c.xmlCellContent);
			}
		}
		// Listeners are told once, after the whole grid is filled.
		NotifyListeners();
		
	}

	@Override
	public void EraseWrongCells() {
		for (int i = 0; i < grid.width; i++) {
			for (int j = 0; j < grid.height; j++) {
				KadokuCell c = (KadokuCell) grid.cellAt(i, j);
				
				if (c == null)
					continue;
				if(c.giveaway)
					continue;
				// Any entry that differs from the solution is blanked; empty player cells also
				// differ and are simply set empty again.
				if(!c.PlayervalIs(c.xmlCellContent)){
					c.setValue("");
					// Clears the numpad highlight so it no longer shows an erased digit.
					renderer.ctrl.numpad.clearSelection();
				}
			}
		}
		NotifyListeners();
	}

	@Override
	public boolean IsGridFilled() {
		return filled;
	}
	
	@Override
	public boolean IsSolved(){
		return solved;
	}
}
