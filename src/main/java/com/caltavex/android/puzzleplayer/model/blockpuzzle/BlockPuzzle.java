/*
 * Holds a block puzzle's state. Slot i of playersetpiece records which index the player placed on
 * grid cell i, or -1 for none; a slot is correct when it holds its own index. Loading goes through
 * BlockFactory. PrepGridDepedancies then either builds fresh state (outlines, display order, empty
 * placements) or, for a restored save, only reassigns grid indices. After measurement the style is
 * resized and each shape is laid out in the pick area in display order.
 */
package com.caltavex.android.puzzleplayer.model.blockpuzzle;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.JSPuzzle;

import java.io.Serializable;

import org.w3c.dom.Document;

public class BlockPuzzle extends Puzzle implements Serializable, JSPuzzle {

	private static final long serialVersionUID = -6174832411922051633L;

	/**
	 * Not saved; the controller recomputes both in ValidatePuzzleState.
	 */
	public transient boolean solved;
	public transient boolean filled;
	
	public int[] playersetpiece;
	/**
	 * Entry k is the index of the shape shown k-th in the pick area; saved along with the
	 * placements.
	 */
	int[] pickdisplayorder;

	/**
	 * Not saved; BlockController.Init sets it before measurement or drawing use it.
	 */
	transient BlockRenderer renderer;
	
	@Override
	public void init() {
		super.init();
	}

	public BlockPuzzle() {
		super();
	}
	
	public void LoadFromXml(Document xmlDoc) {
		BlockFactory.Load(this, xmlDoc);
	}

	void PrepGridDepedancies() {
		BlockGrid grid = (BlockGrid)this.grid;
		// A null array marks a fresh load; a restored save keeps its placements and display order
		// and only needs indices reassigned.
		if (playersetpiece == null) {
			playersetpiece = new int[grid.castcells.length];
			
			for (int k = 0; k < grid.shapes.length; k++) {
				grid.shapes[k].setOutlines(grid.castcells, grid);
			}
			pickdisplayorder = GetShowOrder();
			
			for (int k = 0; k < playersetpiece.length; k++) {
				playersetpiece[k] = -1; //Nothing picked;
			}
		}
		else {
			grid.AssignIndices();
		}
	}

	/**
	 * For each display position k, takes the first shape whose showid equals k, so showids [2,0,1]
	 * give [1,2,0]. A position no shape claims stays 0.
	 */
	private int[] GetShowOrder() {
		BlockGrid grid = (BlockGrid)this.grid;
		int[] pickOrder = new int[grid.shapes.length];
		
		for (int k = 0; k < pickOrder.length; k++) {
			for (int i = 0; i < grid.shapes.length; i++) {
				if (grid.shapes[i].showid == k) {
					pickOrder[k] = i;
					break;
				}
			}
		}
		return pickOrder;
	}
	
	/**
	 * Lays shapes out row-major, picksPerRow per row. Each offset uses the largest shape
	 * size. Example: largest width 2, cellsize 30, margin 10, col 2 gives left+140.
	 */
	private void SetShapeRenderCoords(BlockPuzzle puzzle) {
		int cellsize = this.renderer.style.pickboardstyle.cellsize.val;
		int padleft = this.renderer.style.pickboardcornerpaddingL.val;
		int padtop = this.renderer.style.pickboardcornerpaddingT.val;
		int pickpadm = this.renderer.style.pickboardpickmargin.val;
		
		int picksPerRow = this.renderer.style.pickboardcellsPerRow.val;
		BlockGrid grid = (BlockGrid)puzzle.grid;
		int row = 0;
		int col = 0;
		double maxWidth = 0;
		double maxHeight = 0;
		for (BlockShape s : grid.shapes) {
			maxWidth = Math.max(maxWidth, s.width);
			maxHeight = Math.max(maxHeight, s.height);
		}
		for (int k = 0; k < grid.shapes.length; k++) {
			int index = pickdisplayorder[k];
			BlockShape shape = grid.shapes[index];
			
			// The origin is the measured pick rectangle's corner; padleft and padtop are passed on
			// to UpdateCoords instead.
			int newOx = (int)(renderer.style.pickdrawRectMeasure.rect.left + (maxWidth * cellsize + pickpadm) * col);
			int newOy = (int)(renderer.style.pickdrawRectMeasure.rect.top + (maxHeight * cellsize + pickpadm) * row);
			
			shape.pickOx = newOx;
			shape.pickOy = newOy;

			shape.UpdateCoords(grid.castcells, padleft, padtop, cellsize, newOx, newOy);
		
			col++;
			// With picksPerRow 3, the fifth shape (k 4) lands at row 1, col 1.
			if (col >= picksPerRow) {
				col = 0;
				row++;
			}
		}
	}

	@Override
	protected void resetMeasurement() {
		super.resetMeasurement();
	}
	
	@Override
	protected void postMeasurement() {
		// Resize runs first so the style values read by the layout are current.
		renderer.style.Resize(this);
		SetShapeRenderCoords(this);
	}

	@Override
	public void Draw(Canvas canvas, Paint paint) {
		super.Draw(canvas, paint);
		
		renderer.Draw(canvas, paint);
	}

	public boolean isSolved() {
		return false;
	}

	@Override
	public void solvePuzzle() {
		// Every slot, giveaways included, gets its own index before listeners are told.
		for (int i = 0; i < playersetpiece.length; i++) {
			if (playersetpiece[i] != i) {
				setPiece(i, i);
			}
		}
		NotifyListeners();
	}

	public void setPiece(int i, int j) {
		playersetpiece[i] = j;
	}

	@Override
	public void EraseWrongCells() {
		// Empty slots also differ from their index, so they are set to -1 again along with the
		// wrong ones.
		for (int i = 0; i< playersetpiece.length; i++) {
			if (playersetpiece[i] != i) {
				setPiece(i, -1);
			}
		}
		NotifyListeners();
	}

	@Override
	public boolean IsGridFilled() {
		return filled;
	}

	@Override
	public boolean IsSolved() {
		return solved;
	}

}
