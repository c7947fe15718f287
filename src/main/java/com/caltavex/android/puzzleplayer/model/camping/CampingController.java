/*
 * Turns touch input on the puzzle panel into edits of a Camping grid. A down event records where
 * the drag began and picks a mode: starting on a tree begins a tree drag, and starting on any
 * other cell begins grass painting. Move events paint or clear grass along the path, or cancel a
 * tree drag once the finger leaves the tree's orthogonal neighbours. An up event on the start cell
 * is a tap that cycles the cell or, in hint mode, reveals its answer. Edits end in
 * ValidatePuzzleState, which recounts tents, validates and reports a filled grid as solved or
 * incorrect.
 */
package com.caltavex.android.puzzleplayer.model.camping;

import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.GridHelper;
import com.caltavex.android.puzzleplayer.model.shared.JSController;
import com.caltavex.android.puzzleplayer.model.shared.MouseState;

import java.util.Vector;

public class CampingController extends JSController {

	/**
	 * Previous touch point, so the cells crossed between two move events can be filled in.
	 */
	private Point lastmove;
	/**
	 * True when the grass drag began on a Grass cell, in which case the drag clears grass instead
	 * of painting it.
	 */
	private boolean startdragasgrass;
	private boolean grassmode;
	private CampingCounterUI counterui;
	private CampingPuzzle puzzle;
	private boolean mousedown;
	private CampingRenderer renderer;
	CampingValidator validator;
	/**
	 * When set, a tap reveals the solution of a cell and drags are ignored.
	 */
	boolean hintmode;

	public CampingController(PuzzlePanel panel) {
		super("campingclassic.html");
		this.panel = panel;
	} 

	@Override
	public void Init(final Puzzle puzzle)
	{
		super.Init(puzzle);
		this.puzzle = (CampingPuzzle) puzzle;
		this.puzzle.AddPuzzleListener(this);
		panel.setPuzzle(puzzle);
		((CampingGrid)this.puzzle.grid).Init();
		validator = new CampingValidator();
		counterui = new CampingCounterUI(this.puzzle);
		counterui.CountAll((CampingGrid) this.puzzle.grid);
		renderer = new CampingRenderer(this.puzzle, counterui, this);
		// The renderer is attached last because puzzle.Draw and postMeasurement call into it.
		this.puzzle.renderer = renderer;
	}

	public void Start()
	{
		super.Start();


		invalidateFullGrid();
		panel.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					StartDrag(event.getX(), event.getY());
					panel.invalidate();

				}
				else if (event.getAction() == MotionEvent.ACTION_MOVE) {

					onMove(event.getX(), event.getY());			
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					onUp(event.getX(), event.getY());	
					invalidateFullGrid();
				}
				// Returning true consumes the down event, so this listener keeps receiving the
				// move and up events of the same gesture.
				return true;
			}
		});

		// Runs once at start so counters and the solved or partial state reflect a restored grid.
		ValidatePuzzleState();
	}


	public void onUp(float x, float y) {
		if (!MayHandleInput()) {
			// While input is blocked, a release inside the grid of a solved puzzle shows the
			// solved notice again.
			if (puzzle.grid.drawRect.contains(x, y) && puzzle.solved)
				OnPuzzleSolved(renderer.style, "camping", "classic", true);
			return;
		}
		
		if (puzzle.mouse != null) {
			puzzle.mouse.mouseCurrent.x = (int) x;
			puzzle.mouse.mouseCurrent.y = (int) y;
			
			
			CampingCell c1 = ((CampingCell)puzzle.grid.getCellByPoint(puzzle.mouse.oriMouseStart.x, puzzle.mouse.oriMouseStart.y));
			CampingCell c2 = ((CampingCell)puzzle.grid.getCellByPoint(x, y));
			
			// The same cell at press and release means a tap; otherwise a grass drag, or a drag
			// with no tree, only revalidates, and a tree drag is completed.
			if (c1 == c2 && c1 != null)
				HandlePuzzleClick(puzzle.mouse);
			else if (grassmode == true || puzzle.treeDrag == null)
				ValidatePuzzleState();
			else
				FinishTreeDrag(puzzle.mouse);
		}
		
		// Drag state is cleared on each release, so the next gesture starts fresh.
		puzzle.treeDrag = null;
		mousedown = false;
		OtherButtonsClick(renderer.style, x, y);
	}
	
	@Override
	public void OtherButtonsClick(BaseStyle style, float x, float y) {
		super.OtherButtonsClick(style, x, y);
		
		if (renderer.style.solveButtonRect != null && renderer.style.solveButtonRect.contains(x, y))
			hintmode = !hintmode;
		
	}

	private void FinishTreeDrag(MouseState mouse) {		
		CampingCell cell = ((CampingCell)puzzle.grid.getCellByPoint(mouse.mouseCurrent.x, mouse.mouseCurrent.y));		
		// A link is toggled only when the release cell holds a Tent and is directly above, below,
		// left or right of the dragged tree.
		if (cell != null && cell.getValue().equals(CampingContent.Tent))
			if (cellHasDist1Fromtree(cell, puzzle.treeDrag))
				puzzle.toggleTreeConnection(puzzle.treeDrag, cell);
		puzzle.mouse = null;
		ValidatePuzzleState();
	}


	/**
	 * Tents are recounted before validating so the validator and the counters see the same grid.
	 * Solved is only computed for a filled grid; a filled but wrong grid shows the incorrect
	 * window.
	 */
	public void ValidatePuzzleState() {
		counterui.CountAll((CampingGrid) puzzle.grid);
		validator.validate(puzzle);
		
		puzzle.filled = validator.IsGridFilled(puzzle);
		puzzle.solved = false;
		
		if (puzzle.filled)
			puzzle.solved = validator.IsPuzzleSolved(puzzle);
	
		if (!puzzle.solved && puzzle.filled)
			puzzleIncorrectWindowShow(puzzle);
	

		if (puzzle.solved &&  puzzle.filled) {
			// solvePuzzle writes the file contents into every non-given cell, and the greyed-out
			// renderer marks the finished state.
			puzzle.solvePuzzle();		
			renderer.greyedOut = puzzle.solved;

			OnPuzzleSolved(renderer.style, "camping", "classic", true);

			invalidateFullGrid();
		} else
			CheckPuzzleState();
		
	}

	private void CheckPuzzleState() {
		CampingGrid grid = (CampingGrid) puzzle.grid;
		for (int i = 0; i < grid.castcells.length; i++) {
			// The first non-given cell that is not Empty, Grass included, triggers one notice, and
			// the loop then stops.
			if (!grid.castcells[i].giveaway && !grid.castcells[i].PlayervalIs(CampingContent.Empty)) {
				puzzle.NotifyPartiallyFilled();
				break;
			}
		}
	}

	public void onMove(float x, float y) {
		if (!MayHandleInput())
			return;
		if (hintmode)
			return;
		
		if( puzzle.mouse != null) {
			puzzle.mouse.mouseCurrent.x = (int) x;
			puzzle.mouse.mouseCurrent.y = (int) y;
			
			// Leaving the tree's neighbours drops the mouse state, so the following release makes
			// no link.
			if (puzzle.treeDrag != null && mousedown) {
				CampingCell cell = ((CampingCell)puzzle.grid.getCellByPoint(x, y));
				if (cell == null || !cellHasDist1Fromtree(cell, puzzle.treeDrag))
						puzzle.mouse = null;
			}
			
			else if (grassmode && mousedown) {
				
				CampingCell c1 = ((CampingCell)puzzle.grid.getCellByPoint(puzzle.mouse.oriMouseStart.x, puzzle.mouse.oriMouseStart.y));
				CampingCell c2 = ((CampingCell)puzzle.grid.getCellByPoint(x, y));

				// Painting starts only once the finger leaves the start cell, so a plain tap is
				// not also painted as grass.
				if (c1 != c2 && c1 != null) {
					boolean gedaan = false;

					if (lastmove != null) {
						// Cells on the line between the previous and the current point are handled
						// too, so a fast swipe does not skip cells.
						Vector vec = GridHelper.cellsOnMouseLine(lastmove, puzzle.mouse.mouseCurrent, ((CampingGrid)puzzle.grid).castcells);
						for (int i = 0; i < vec.size(); i++) {
							DragGrassCell((CampingCell) vec.get(i));
						}
					}

					// With the short-circuit, the start cell is tried only when the current cell
					// did not change; this is how the start cell gets painted when the drag first
					// leaves it.
					if (DragGrass(puzzle.mouse.mouseCurrent)  || DragGrass(puzzle.mouse.oriMouseStart)) { 							
						gedaan = true;				
					}

					if (gedaan)
						ValidatePuzzleState();
				}

				// Updated on every move, even before the finger leaves the start cell.
				lastmove = new Point(puzzle.mouse.mouseCurrent);
			}
		}
		invalidateFullGrid();
	}

	public boolean DragGrass(Point m) {
		if (mousedown) {
			CampingCell cell = ((CampingCell)puzzle.grid.getCellByPoint(m.x, m.y));
			if (cell != null)	
				return DragGrassCell(cell);
		}
		return false;
	}

	/**
	 * Giveaway cells and tents are never painted over. A drag that started on Grass clears grass,
	 * any other drag turns Empty into Grass. Returns true only when the cell changed.
	 */
	public boolean DragGrassCell(CampingCell cell) {
		if (cell.giveaway || cell.getValue().equals(CampingContent.Tent))
			return false;
		
		if (startdragasgrass) {
			if (cell.getValue().equals(CampingContent.Grass)) {
				cell.setValue(CampingContent.Empty);
				return true;
			}
		} else {
			if (cell.getValue().equals(CampingContent.Empty)) {
				cell.setValue(CampingContent.Grass);
				return true;
			}
		}

		return false;
	}


	/**
	 * Returns true only for the same cell or a cell one step away in a row or column. For example
	 * (3,4) and (3,5) give min 1 and true, while the diagonal pair (3,4) and (4,5) leaves min at
	 * 99 and gives false.
	 */
	public boolean cellHasDist1Fromtree(CampingCell c1, CampingCell c2) {
		int min = 99;
		boolean check2 = false;
		
		if (c1.x == c2.x && c1.y != c2.y)
			min = Math.abs(c1.y - c2.y);
		else if (c1.x != c2.x && c1.y == c2.y)
			min = Math.abs(c1.x - c2.x);
		else if (c1.x == c2.x && c1.y == c2.y)
			check2 = true;

		if (min > 1)
			return check2;
		return true;
	}


	private void HandlePuzzleClick(MouseState mouse) {

		if (!MayHandleInput())
			return;
		// Any exception is logged and dropped, so the grid is still redrawn afterwards.
		try {
			CampingCell cell;
			cell = ((CampingCell)puzzle.grid.getCellByPoint(mouse.mouseCurrent.x, mouse.mouseCurrent.y));
			if (cell != null) {
				if (cell.getValue().equals(CampingContent.Tree))
					return;
				
				if (cell.giveaway)
					return;

				if (!hintmode)
					SwitchTent(cell);
				else
					SolveSelected(cell);
			}
		} catch (Exception e) {
			Log.e("error", e.toString());
		}

		invalidateFullGrid();
	}

	private void SolveSelected(CampingCell cell) {
		// Any tree link is dropped before the cell takes its answer from the file.
		puzzle.removeConnection(cell);
		cell.setValue(cell.xmlCellContent);
		ValidatePuzzleState();
	}

	/**
	 * Cycles Empty to Grass to Tent and back to Empty, and leaving Tent also removes the tent's
	 * tree link.
	 */
	public void SwitchTent(CampingCell cell) {
		if (cell.getValue().equals(CampingContent.Empty))
			cell.setValue(CampingContent.Grass);
		else if (!cell.getValue().equals(CampingContent.Tent))
			cell.setValue(CampingContent.Tent);
		else {
			cell.setValue(CampingContent.Empty);
			puzzle.removeConnection(cell);
		}
		
		ValidatePuzzleState();
	}



	public void StartDrag(float x, float y) {
		if (!MayHandleInput())
			return;

		mousedown = true;
		puzzle.mouse = new MouseState((int) x, (int) y);
		lastmove = new Point((int) x, (int) y);
		// Both modes are reset, so a press outside the grid starts neither mode and its release
		// only revalidates.
		grassmode = false;
		puzzle.treeDrag = null;

		CampingCell cell = ((CampingCell)puzzle.grid.getCellByPoint(x, y));
		if (cell != null) {
			
			if (cell.getValue().equals(CampingContent.Tree)) {
				puzzle.treeDrag = cell;
			} else {
				grassmode = true;
				startdragasgrass = cell.getValue().equals(CampingContent.Grass);
			}
				
		}
		invalidateFullGrid();	
	}
	
	
	/**
	 * Input is blocked while the controller is suspended or once the puzzle is solved.
	 */
	private boolean MayHandleInput() {
		if (isSuspended) 			
			return false;
		
		if (puzzle.solved)
			return false;
		
		return true;
	}


	@Override
	public void ReloadPuzzle(final Puzzle puzzle) {
		// View.post runs Init on the UI thread, which is the thread that handles touch events and
		// drawing.
		panel.post(new Runnable() {
			public void run() {
				Init(puzzle);
				invalidateFullGrid();
			} 
		});
	}
	
	
	@Override
	public void PuzzleDataChanged() {
		super.PuzzleDataChanged();
		invalidateFullGrid();
	}


}
