/*
 * Turns touch input on the panel into moves on a Battleships grid and rechecks the puzzle after
 * each change. A press records a MouseState and fixes whether the drag paints or erases water,
 * moves apply that to the start and current cells, and a release on the start cell cycles its
 * value or, in hint mode, copies in the solution. ValidatePuzzleState then rebuilds the boats, row
 * and column counts and found-boat flags on the puzzle before testing filled and solved. Init must
 * run before Start, which uses the display array, validator and renderer that Init creates.
 */
package com.caltavex.android.puzzleplayer.model.battleships;

import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSController;
import com.caltavex.android.puzzleplayer.model.shared.MouseState;

public class BattleShipsController extends JSController {

	private BattleShipsPuzzle puzzle;
	private BattleShipsRenderer renderer;
	BattleShipsValidator validator;
	int[] display;
	private boolean waterdelete;
	boolean hintmode;

	public BattleShipsController(PuzzlePanel panel) {
		super("battleshipclassic.html");
		super.panel = panel;

	}
	
	@Override
	public void Init(Puzzle pzl) {
		super.Init(pzl);
		puzzle = (BattleShipsPuzzle) pzl;
		pzl.AddPuzzleListener(this);
		panel.setPuzzle(puzzle);

		((BattleShipsGrid) puzzle.grid).Init();
		puzzle.PrepGridDepedancies();
		// display has one slot per cell, so castcells must already be built by the grid Init call
		// above.
		display = new int[((BattleShipsGrid) puzzle.grid).castcells.length];
		validator = new BattleShipsValidator(puzzle);

		renderer = new BattleShipsRenderer(puzzle, this);
		puzzle.renderer = renderer;
	}

	@Override
	public void Start() {
		super.Start();
		invalidateFullGrid();
		UpdateBoats();
		panel.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					StartDrag(event.getX(), event.getY());
					panel.invalidate();

				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					onMove(event.getX(), event.getY());

				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					onUp(event.getX(), event.getY());
					invalidateFullGrid();
				}

				return true;
			}

		});
		ValidatePuzzleState();
	}

	public void onUp(float x, float y) {
		if (MayHandleInput()) {

			// verify click
			if (puzzle.mouse != null && puzzle.mouse.oriMouseStart != null) {
				BattleShipsCell st = (BattleShipsCell) puzzle.grid
						.getCellByPoint(puzzle.mouse.oriMouseStart.x,
								puzzle.mouse.oriMouseStart.y);
				BattleShipsCell end = (BattleShipsCell) puzzle.grid
						.getCellByPoint(x, y);
				// Only a release on the cell where the press began counts as a tap; a drag across
				// cells was already handled by onMove as water painting.
				if (st == end && st != null) {
					ToggelPiece(puzzle.mouse);
				}

			}

			ValidatePuzzleState();
			puzzle.mouse = null;
			invalidateFullGrid();
			OtherButtonsClick(renderer.style, x, y);
		} else if (puzzle.grid.drawRect.contains(x, y) && puzzle.solved) {
			OnPuzzleSolved(renderer.style, "battleships", "classic", true);
		}

	}

	@Override
	public void OtherButtonsClick(BaseStyle style, float x, float y) {
		super.OtherButtonsClick(style, x, y);
		// the solve button toggles hint mode
		if (renderer.style.solveButtonRect!=null && renderer.style.solveButtonRect.contains(x, y)) {
			// Each press of the solve button flips hint mode; while it is on, taps reveal solution
			// cells instead of cycling values.
			hintmode = (hintmode==false); 
		}
	}

	public void ToggelPiece(MouseState mouse) {
		if (!MayHandleInput())
			return;
		BattleShipsCell selected = (BattleShipsCell) puzzle.grid.getCellByPoint(
				mouse.mouseCurrent.x, mouse.mouseCurrent.y);
		if (selected != null) {
			if (hintmode) {
				SolveSelected(selected);
			} else {
				ToggleGridPiece(selected);
			}
		}
	}

	/**
	 * Cycles a non-giveaway cell from Empty to Water to Boat and back to Empty; any value other
	 * than Boat or Water is handled like Empty and becomes Water.
	 */
	private void ToggleGridPiece(BattleShipsCell selected) {
		if(selected.giveaway){
			return;
		}
		if(selected.PlayervalIs(BattleShipsContent.Boat)){
			selected.setValue(BattleShipsContent.Empty);
		}
		else if(selected.PlayervalIs(BattleShipsContent.Water)){
			selected.setValue(BattleShipsContent.Boat);
		}
		else{
			selected.setValue(BattleShipsContent.Water);
		}

	}

	@Override
	public void ValidatePuzzleState() {
		UpdateBoats();
		puzzle.filled = validator.IsGridFilled();
		if (puzzle.filled) {
			puzzle.solved = validator.IsPuzzleSolved(display);

			if (puzzle.solved) {
				OnPuzzleSolved(renderer.style, "battleships", "classic", true);

			} else {
				puzzleIncorrectWindowShow(puzzle);

			}
		} else if (!puzzle.solved) {
			CheckPuzzleState();
		}

	}

	private void CheckPuzzleState() {
		BattleShipsGrid grid = (BattleShipsGrid) puzzle.grid;
		for (int g = 0; g < grid.castcells.length; g++) {
			// Giveaway cells start filled, so only a non-empty cell set by the player marks
			// partial progress; one such cell is enough, hence the break.
			if (!grid.castcells[g].giveaway
					&& !grid.castcells[g].PlayervalIs(BattleShipsContent.Empty)) {
				puzzle.NotifyPartiallyFilled();
				break;
			}
		}

	}

	private void UpdateBoats() {
		puzzle.boathelper.BuildDisplayForCells(puzzle, display);
		puzzle.displayboats = puzzle.boathelper.BuildBoatsFromDisplay(display,
				puzzle);
		UpdateBoatCount();
		UpdateStatusUi();

	}

	private void UpdateStatusUi() {
		// Matches each boat on the grid to the first still-unmatched solution boat of the same
		// length. Example: solution lengths 3,2,2,1 and two grid boats of length 2 mark indices 1
		// and 2; a grid boat with no unmatched equal length marks nothing.
		for (int h = 0; h < puzzle.boatsFound.length; h++) {
			puzzle.boatsFound[h] = false;
		}
		for (int i = 0; i < puzzle.displayboats.size(); i++) {
			Boat dispBoat = puzzle.displayboats.get(i);
			int size = dispBoat.cells.size();
			for (int j = 0; j < puzzle.sollutionboats.length; j++) {
				if (!puzzle.boatsFound[j]
						&& puzzle.sollutionboats[j].cells.size() == size) {
					puzzle.boatsFound[j] = true;
					break;
				}
			}
		}

	}

	private void UpdateBoatCount() {
		// Counts boat cells per column, then per row; a giveaway cell whose solution is a boat
		// counts even when its player value is not Boat.
		for (int x = 0; x < puzzle.grid.width; x++) {
			puzzle.currentcountX[x] = 0;
			for (int y = 0; y < puzzle.grid.height; y++) {
				BattleShipsCell cell = (BattleShipsCell) puzzle.grid.cellAt(x,
						y);
				if (cell.PlayervalIs(BattleShipsContent.Boat)) {
					puzzle.currentcountX[x]++;
				} else if (cell.xmlvalIs(BattleShipsContent.Boat)) {
					if (cell.giveaway) {
						puzzle.currentcountX[x]++;
					}
				}

			}
		}
		for (int y = 0; y < puzzle.grid.height; y++) {
			puzzle.currentcountY[y] = 0;
			for (int x = 0; x < puzzle.grid.width; x++) {
				BattleShipsCell cell = (BattleShipsCell) puzzle.grid.cellAt(x,
						y);
				if (cell.PlayervalIs(BattleShipsContent.Boat)) {
					puzzle.currentcountY[y]++;
				} else if (cell.xmlvalIs(BattleShipsContent.Boat)) {
					if (cell.giveaway) {
						puzzle.currentcountY[y]++;
					}
				}

			}
		}

	}

	public void onMove(float x, float y) {
		if (puzzle.mouse != null) {
			puzzle.mouse.mouseCurrent.x = (int) x;
			puzzle.mouse.mouseCurrent.y = (int) y;

			if (!hintmode) {
				BattleShipsCell st = (BattleShipsCell) puzzle.grid
						.getCellByPoint(puzzle.mouse.oriMouseStart.x,
								puzzle.mouse.oriMouseStart.y);
				BattleShipsCell end = (BattleShipsCell) puzzle.grid
						.getCellByPoint(x, y);

				if (st != end && st != null) {
					// change water
					if (DrawWater(st) | DrawWater(end)) {
						ValidatePuzzleState();

					}

				}
			}
		}
		invalidateFullGrid();

	}

	private boolean DrawWater(BattleShipsCell cell) {
		if (cell == null)
			return false;
		// Water painting never overwrites a player boat or a giveaway.
		if (cell.PlayervalIs(BattleShipsContent.Boat)
				|| cell.giveaway)
			return false;

		// waterdelete is fixed at the press, so one drag either only erases water or only places
		// it on empty cells, never both.
		if (waterdelete) {
			if (cell.PlayervalIs(BattleShipsContent.Water)) {
				cell.setValue(BattleShipsContent.Empty);
				return true;
			}
		} else {
			if (cell.PlayervalIs(BattleShipsContent.Empty)) {
				cell.setValue(BattleShipsContent.Water);
				return true;
			}
		}

		return false;
	}

	private void SolveSelected(BattleShipsCell selected) {
		// Copies the solution value into the cell, with no giveaway check.
		selected.setValue(selected.xmlCellContent);

	}

	public void StartDrag(float x, float y) {
		if (!MayHandleInput())
			return;
		puzzle.mouse = new MouseState((int) x, (int) y);
		waterdelete = false;
		if (puzzle.mouse.mouseCurrent != null && !hintmode) {
			// figure out if we need to place or delete
			BattleShipsCell cell = (BattleShipsCell) puzzle.grid.getCellByPoint(x,
					y);
			if (cell != null) {
				// Starting on water makes the drag erase water; starting anywhere else makes it
				// paint water.
				waterdelete = cell.PlayervalIs(BattleShipsContent.Water);
			}
		}
		invalidateFullGrid();
	}

	private boolean MayHandleInput() {
		if (isSuspended)
			return false;
		return !puzzle.solved;
	}

	@Override
	public void ReloadPuzzle(final Puzzle pzl) {
		// Posted to the panel so Init and the redraw run on the view's UI thread.
		panel.post(new Runnable() {
			public void run() {
				Init(pzl);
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
