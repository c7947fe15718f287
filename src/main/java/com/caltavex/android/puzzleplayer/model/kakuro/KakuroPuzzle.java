/*
 * Kakuro puzzle model. It loads from XML through KakuroFactory, builds each clue's runs as lists
 * of cell indexes, draws through the renderer, and offers solve and erase-wrong actions that
 * notify listeners. The filled and solved flags are transient and are set by the controller's
 * validation.
 */
package com.caltavex.android.puzzleplayer.model.kakuro;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.caltavex.android.puzzleplayer.model.Grid;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.JSPuzzle;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;

public class KakuroPuzzle extends Puzzle implements Serializable, JSPuzzle {

	private static final long serialVersionUID = -6174832411922051633L;
	public transient boolean filled, solved;
	public KakuroClue[] clues;
	transient KakuroRenderer renderer;
	
	public void init(){
		super.init();
	}
	
	public void LoadFromXml(Document doc) {
		KakuroFactory.Load(this, doc);
	}

	void PrepGridDepedancies() {
		LoadRegions();		
	}

	/**
	 * Builds a right run only for a positive right sum and a down run only for a positive down
	 * sum; the other run stays null.
	 */
	private void LoadRegions() {
		for(int i = 0; i < clues.length; i++){
			KakuroClue clue = clues[i];
			if(clue.right > 0){
				Log.w("R region", clue.x + " " + clue.y);
				clue.rightregion = FindRegion(clue, grid, 1, 0);
			}
			if(clue.down > 0){
				Log.w("D region", clue.x + " " + clue.y);
				clue.downregion = FindRegion(clue, grid, 0, 1);
			}
		}
	}

	/**
	 * Starts at the neighbour of the clue cell and steps by (xo, yo), collecting indexes until
	 * cellAt returns null or the cell is invisible or a clue. Example: a down clue at (1,0)
	 * collects (1,1), (1,2) and onward. This relies on the indexes set by KakuroGrid.Init.
	 */
	private int[] FindRegion(KakuroClue clue, Grid grid, int xo, int yo) {
		KakuroCell c;
		int x = clue.x + xo, y = clue.y + yo;
		Vector<Integer> v = new Vector<Integer>(6);
		while((c = (KakuroCell)grid.cellAt(x, y)) != null &&
				c.visible && 
				c.clue == null){
			Log.w("region", c.index + "");
			v.add(c.index);
			x = x + xo;
			y = y + yo;
		}
		int[] a = new int[v.size()];
		for(int j = 0; j < a.length; j++)
			a[j] = v.get(j).intValue();
		return a;
	}

	protected void resetMeasurement(){
		super.resetMeasurement();
	}

	protected void postMeasurement(){
		// Requires the renderer that the controller's Init assigns.
		renderer.style.Resize(renderer, this);
	}

	public void Draw(Canvas canvas, Paint paint){
		super.Draw(canvas, paint);
		renderer.Draw(canvas, paint);
	}

	@Override
	public void solvePuzzle() {
		for(int x = 0; x < grid.getWidth(); x++){
			for(int y = 0; y < grid.getHeight(); y++){
				KakuroCell cell = (KakuroCell)grid.cellAt(x, y);
				if(cell != null && !cell.giveaway)
					cell.setValue(cell.xmlCellContent);
			}
		}
		NotifyListeners();
	}

	public boolean isSolved() {
		// Always false; the solved flag is read through IsSolved.
		return false;
	}

	@Override
	public void EraseWrongCells() {
		for(int x = 0; x < grid.width; x++){
			for(int y = 0; y < grid.height; y++){
				KakuroCell cell = (KakuroCell)grid.cellAt(x, y);
				if(cell != null && !cell.giveaway && !cell.PlayervalIs(cell.xmlCellContent)){
					cell.setValue("");
					renderer.ctrl.numpad.clearSelection();
				}
			}
		}
		NotifyListeners();
	}

	public boolean IsGridFilled() {
		return this.filled;
	}

	public boolean IsSolved() {
		return this.solved;
	}
}
