/*
 * Holds the state of a Battleships puzzle: the clue counts per row and column taken from solution
 * values, the player's current counts, the solution boats and their found flags, and the drag
 * state. These fields are transient, so PrepGridDepedancies rebuilds them whenever countY is null,
 * as it is after deserialization. The controller updates the current counts and boats, while
 * solvePuzzle and EraseWrongCells change cell values directly and then notify listeners.
 */
package com.caltavex.android.puzzleplayer.model.battleships;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.JSPuzzle;
import com.caltavex.android.puzzleplayer.model.shared.MouseState;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Vector;

import org.w3c.dom.Document;

public class BattleShipsPuzzle extends Puzzle implements Serializable,
		JSPuzzle {
	private static final long serialVersionUID = 6745768995949144681L;
	// rules
	public transient int[] countX;
	public transient int[] countY;
	// player progress
	public transient int[] currentcountX;
	public transient int[] currentcountY;
	public transient BattleShipsCell treeDrag;
	public transient boolean filled;
	public transient boolean solved;
	public transient MouseState mouse;
	transient Boat[] sollutionboats;
	public transient Vector<Boat> displayboats;
	public transient BoatHelper boathelper;
	transient BattleShipsRenderer renderer;
	transient boolean[] boatsFound;
	transient int[] boatsToFind;

	public BattleShipsPuzzle() {

	}

	@Override
	public void init() {
		super.init();
	}

	public void findAllBoatsInSollution() {
		// Player values are set to Empty while the solution boats are built and are restored
		// afterwards, so the call leaves the player's progress unchanged.
		boathelper = new BoatHelper(grid, this);
		String[][] backup = StorePlayerValuesAndSetPlayerValAsEmpty();
		sollutionboats = boathelper.BuildUniqueBoatsFromGrid(true);
		
		//tricky, you need to know the count for every kind of boat
		boatsToFind = CreateBoatCountMap(sollutionboats);
		boatsFound = new boolean[sollutionboats.length];
		RestorePlayerValues(backup);
	}

	private void RestorePlayerValues(String[][] backup) {
		for (int row = 0; row < backup.length; row++) {
			for (int col = 0; col < backup[row].length; col++) {
				BattleShipsCell cell = (BattleShipsCell) grid.cellAt(col, row);
				cell.setValue(backup[row][col]);
			}
		}
	}

	private String[][] StorePlayerValuesAndSetPlayerValAsEmpty() {
		//create map
		int[] dim = new int[] { grid.height, grid.width };
		String[][] backup = (String[][]) Array
				.newInstance(String.class, dim);
		
		for (int row = 0; row < backup.length; row++) {
			for (int col = 0; col < backup[row].length; col++) {
				// remember current player val
				BattleShipsCell cell = (BattleShipsCell) grid.cellAt(col, row);
				backup[row][col] = cell.playerval;

				// work with xmlvals
				cell.setValue(BattleShipsContent.Empty);
			}
		}
		return backup;
	}

	private int[] CreateBoatCountMap(Boat[] sollutionboats) {
		// Counts solution boats by length at index length-1. Example: lengths 3,2,2,1 give maxsize
		// 3 and the array [1,2,1]; no boats gives an empty array.
		int maxsize = 0;
		for (int i = 0; i < sollutionboats.length; i++) {
			if (sollutionboats[i].cells.size() > maxsize) {
				maxsize = sollutionboats[i].cells.size();
			}
		}
		int[] boats = new int[maxsize];
		for (int j = 0; j < sollutionboats.length; j++) {
			boats[(sollutionboats[j].cells.size() - 1)]++;
		}
		return boats;
	}

	public void LoadFromXml(Document dom) {
		BattleShipsFactory.Load(this, dom);
	}

	void PrepGridDepedancies() {
		// Runs only while countY is null, so a second call does nothing; the clue counts come from
		// solution values, not from what the player has placed.
		if (grid != null && countY == null) {
			countY = new int[grid.height];
			countX = new int[grid.width];
			currentcountY = new int[grid.height];
			currentcountX = new int[grid.width];
			for (int row = 0; row < grid.height; row++) {
				for (int col = 0; col < grid.width; col++) {
					BattleShipsCell cell = (BattleShipsCell) grid.cellAt(col,
							row);
					if (cell.xmlvalIs(BattleShipsContent.Boat)) {
						countX[col]++;
						countY[row]++;
					}

				}
			}
			findAllBoatsInSollution();
		}

	}

	@Override
	protected void resetMeasurement() {
		super.resetMeasurement();

	}

	@Override
	protected void postMeasurement() {
		// renderer must already be set by the controller before measurement reaches this call.
		renderer.style.Resize(this);

	}

	@Override
	public void Draw(Canvas canvas, Paint p) {
		super.Draw(canvas, p);
		renderer.Draw(canvas, p);
	}

	@Override
	public void solvePuzzle() {

		for (int x = 0; x < grid.getWidth(); x++) {
			for (int y = 0; y < grid.getHeight(); y++) {
				BattleShipsCell g = (BattleShipsCell) grid.cellAt(x, y);
				if (g != null) {
					// Giveaway cells are skipped because they already start with the solution
					// value.
					if (!g.giveaway) {
						g.setValue(g.xmlCellContent);
					}
				}
			}
		}
		NotifyListeners();
	}

	@Override
	public void EraseWrongCells() {
		for (int x = 0; x < grid.width; x++) {
			for (int y = 0; y < grid.height; y++) {
				BattleShipsCell g = (BattleShipsCell) grid.cellAt(x, y);
				if (g != null && !g.giveaway) {
					// A wrong cell is reset to Empty rather than corrected; an Empty cell whose
					// solution is water is also set to Empty, which leaves it unchanged.
					if (!g.PlayervalIs(g.xmlCellContent)) {
						g.setValue(BattleShipsContent.Empty);
					}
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
	public boolean IsSolved() {
		return solved;
	}

	public boolean isSolved() {
		return false;
	}
}
