/*
 * Derives Battleships boats from the cells of a grid and converts between boats and an int code
 * for each cell. FindAllBoatsInGrid sweeps every column and then every row, cutting runs of boat
 * cells into Boat objects. Because of the two sweeps, BuildUniqueBoatsFromGrid then drops the
 * one-cell pieces that repeat cells of longer boats. BuildDisplayForCells goes the other way: it
 * gives each boat cell a code from its neighbours (ends -1/1, middle 10, single 5, vertical codes
 * times 100), then overlays giveaway solution cells. BuildBoatsFromDisplay reads those codes back
 * into boats.
 */
package com.caltavex.android.puzzleplayer.model.battleships;

import com.caltavex.android.puzzleplayer.model.Grid;

import java.util.Vector;

public class BoatHelper
{
	private BattleShipsPuzzle puzzle;
	private BattleShipsGrid grid;

	public BoatHelper(Grid grid, BattleShipsPuzzle puzzle)
	{
		// The cast needs a BattleShipsGrid; any other Grid throws ClassCastException here.
		this.grid = (BattleShipsGrid) grid;
		this.puzzle = puzzle;
	}

	/**
	 * A horizontal boat of n cells is found once by the row sweep and as n single cells by the
	 * column sweep (and the same for vertical boats), so single-cell boats inside a longer boat
	 * are dropped. A lone cell found by both sweeps is kept once. Trace for a lone cell C: the
	 * column pass gives A=[C] and the row pass gives B=[C]. At A the inner loop finds B with the
	 * same cell, puts both in ignoreboats and still adds A; B is then skipped.
	 */
	public Boat[] BuildUniqueBoatsFromGrid(boolean IncludeGiveaways)
	{
		Vector<Boat> allboats = FindAllBoatsInGrid(IncludeGiveaways);

		// now lets remove all boats that are smaller than actual boats but that are adjacent to an other boat
		Vector<Boat> purgedboats = new Vector<Boat>(0);
		// first build a collection of tiles that are double -> but only where both are tiles of size 1 (so no damage by adjacent boats)
		Vector<Boat> ignoreboats = new Vector<Boat>(0);

		for (int i = 0; i < allboats.size(); i++)
		{
			Boat indexedboat = allboats.get(i);
			if (!ignoreboats.contains(indexedboat))
			{
				if (indexedboat.cells.size() == 1) // its a small one, need to remove it if it is above or below a larger one
				{
					boolean skip = false;

					for (int s = 0; s < allboats.size(); s++)
					{
						Boat comparisonboat = allboats.get(s);
						if (comparisonboat.cells.size() != 1) // a large one: skip the small one if its cell is part of it
						{
							if (BoatContainsCell(comparisonboat, indexedboat.cells.get(0)))
							{
								skip = true;
								break;
							}
						}
						else if (s != i) // is small
						{
							// The same cell object means the other sweep found the same grid cell.
							if (comparisonboat.cells.get(0) == indexedboat.cells.get(0))
							{
								ignoreboats.add(comparisonboat); // so we can ignore BOTH boats
								ignoreboats.add(indexedboat); // so we can ignore BOTH boats
							}
						}
					}
					if (!skip)// add the inner loop small boat
					{
						purgedboats.add(allboats.get(i));
					}
				}
				else // add the large one
				{
					purgedboats.add(allboats.get(i));
				}
			}
		}
		

		Boat[] result = new Boat[purgedboats.size()];
		purgedboats.toArray(result);
		return result;
	}

	/**
	 * Matches by cell index, not by reference.
	 */
	private boolean BoatContainsCell(Boat b, BattleShipsCell c)
	{
		for (int i = 0; i < b.cells.size(); i++)
		{
			if (b.cells.get(i).index == c.index)
				return true;
		}
		return false;
	}

	/**
	 * Columns are swept first (x outer, y downwards), then rows. A run ends at any non-boat cell
	 * and is also closed at the end of each column or row.
	 */
	private Vector<Boat> FindAllBoatsInGrid(boolean IncludeGiveaways)
	{
		Vector<Boat> allboats = new Vector<Boat>(0);
		Boat currentboat = null;

		// lets find all the blocks of stuff over x axis
		for (int x = 0; x < grid.width; x++)
		{
			for (int y = 0; y < grid.height; y++)
			{
				currentboat = UpdateCurrentBoat(x, y, currentboat, allboats, IncludeGiveaways);
			}
			// Closes a run that reaches the bottom edge, so it does not carry on into the next
			// column.
			currentboat = CreateNextBoat(allboats, currentboat);
		}

		// now along y
		for (int y = 0; y < grid.height; y++)
		{
			for (int x = 0; x < grid.width; x++)
			{
				currentboat = UpdateCurrentBoat(x, y, currentboat, allboats, IncludeGiveaways);
			}
			currentboat = CreateNextBoat(allboats, currentboat);
		}

		return allboats;
	}

	/**
	 * A boat cell extends the open boat, creating one if none is open; a non-boat cell stores the
	 * open boat and returns null. A cell counts as boat if the player marked it "1", or if its
	 * stored value is "1" and it is a giveaway or IncludeGiveaways is set.
	 */
	private Boat UpdateCurrentBoat(int x, int y, Boat lastboat, Vector<Boat> boats, boolean IncludeGiveaways)
	{
		Boat currentboat = lastboat;
		BattleShipsCell currentcell = (BattleShipsCell) grid.cellAt(x, y);
		if (currentcell.PlayervalIs("1") || (currentcell.xmlvalIs("1") && (currentcell.giveaway || IncludeGiveaways)))
		{
			if (currentboat == null)
				currentboat = new Boat();
			currentboat.cells.add(currentcell);
		}
		else
		{
			if (currentboat != null)
			{
				currentboat = CreateNextBoat(boats, currentboat);
			}
		}

		return currentboat;
	}

	/**
	 * Finishes the boat, appends it and returns null so the caller starts a new run; null input
	 * comes back unchanged.
	 */
	private Boat CreateNextBoat(Vector<Boat> allboats, Boat currentboat)
	{
		if (currentboat != null)
		{
			BoatWasChanged(currentboat);
			allboats.add(currentboat);
			currentboat = null;
		}
		return currentboat;
	}

	private void BoatWasChanged(Boat currentboat)
	{
		currentboat.sortCells();
		CheckAndSetBoatOrientation(currentboat);
		currentboat.containsNotSure = false;
		MapSurrounds(currentboat);
	}

	// 0: vertical, 1: horizontal, 2: single cell
	private void CheckAndSetBoatOrientation(Boat boat)
	{
		// Only the first two cells are compared: the same column means vertical.
		if (boat.cells.size() > 1)
		{
			BattleShipsCell c0 = boat.cells.get(0);
			BattleShipsCell c1 = boat.cells.get(1);

			if (c0.x == c1.x)
				boat.orientation = 0;
			else
				boat.orientation = 1;
		}
		else
			boat.orientation = 2;
	}

	/**
	 * Reads the codes in index order. 5 or 55 makes a single boat, -100 (top end) starts a
	 * vertical scan and -1 (left end) starts a horizontal one. A scan that finds no closing end
	 * adds no boat. Middle and closing codes match no branch here and are only read by the scans
	 * that reach them.
	 */
	public Vector<Boat> BuildBoatsFromDisplay(int[] displayvalues, BattleShipsPuzzle puzzle)
	{
		Vector<Boat> boats = new Vector<Boat>(0);
		for (int i = 0; i < displayvalues.length; i++)
		{
			if (displayvalues[i] == 5 || displayvalues[i] == 55)
				BuildSingleFromDisplay(displayvalues, this.puzzle, boats, i);
			else
				if (Math.abs(displayvalues[i]) > 50 && displayvalues[i] == -100) // top end of a vertical boat
				{
					BattleShipsCell cell = grid.castcells[i];
					Vector<int[]> coords = new Vector<int[]>();
					coords.add(new int[] { cell.x, cell.y });
					if (ScanVertical(this.puzzle, displayvalues, cell, coords))
						boats.add(CreateLongBoat(this.puzzle, coords));
				}
				else
					if (Math.abs(displayvalues[i]) > 0 && displayvalues[i] == -1) // left end of a horizontal boat
					{
						BattleShipsCell cell = grid.castcells[i];
						Vector<int[]> coords = new Vector<int[]>();
						coords.add(new int[] { cell.x, cell.y });
						if (ScanHorizontal(this.puzzle, displayvalues, cell, coords))
							boats.add(CreateLongBoat(this.puzzle, coords));
					}

		}
		return boats;
	}

	/**
	 * Cells are added in the order scanned, so cell 0 is the top or left end.
	 */
	private Boat CreateLongBoat(BattleShipsPuzzle puzzle, Vector<int[]> coords)
	{
		Boat boat = new Boat();

		// first collate the cells
		for (int i = 0; i < coords.size(); i++)
		{
			int[] coord = coords.get(i);
			boat.cells.add((BattleShipsCell) grid.cellAt(coord[0], coord[1]));
		}

		CheckAndSetBoatOrientation(boat);

		return boat;
	}

	/**
	 * Looks at up to three cells below the start (y < cell.y + 4), staying inside the grid, and
	 * appends each 1000 (middle) or 100 (end) cell to coords. Returns true at the first 100, false
	 * if none is met; other codes are passed over without stopping. Example: -100, 1000, 100 down
	 * a column gives three coordinates and true.
	 */
	public boolean ScanVertical(BattleShipsPuzzle puzzle, int[] displayvalues, BattleShipsCell cell, Vector<int[]> coords)
	{
		boolean success = false;
		for (int y = cell.y + 1; y < puzzle.grid.height && y < cell.y + 4; y++)
		{
			BattleShipsCell checkcell = (BattleShipsCell) puzzle.grid.cellAt(cell.x, y);

			if ((displayvalues[checkcell.index] == 100)
					|| displayvalues[checkcell.index] == 1000)
			{
				coords.add(new int[] { checkcell.x, y });
				
				// 100 is the bottom end of the boat
				if (displayvalues[checkcell.index] == 100)
				{
					return true;
				}
			}
		}
		return success;
	}

	/**
	 * Works like ScanVertical along the row: 10 is a middle cell and 1 the right end, at most
	 * three cells to the right.
	 */
	public boolean ScanHorizontal(BattleShipsPuzzle puzzle, int[] displayvalues, BattleShipsCell cell, Vector<int[]> coords)
	{
		boolean success = false;
		for (int x = cell.x + 1; x < puzzle.grid.width && x < cell.x + 4; x++)
		{
			BattleShipsCell checkcell = (BattleShipsCell) puzzle.grid.cellAt(x, cell.y);

			if ((displayvalues[checkcell.index] == 1) || displayvalues[checkcell.index] == 10)
			{
				coords.add(new int[] { x, checkcell.y });
				
				// 1 is the right end of the boat
				if (displayvalues[checkcell.index] == 1)
				{
					return true;
				}				
			}
		}
		return success;
	}

	/**
	 * Wraps the cell at index i as a one-cell boat, which gets orientation 2.
	 */
	private void BuildSingleFromDisplay(int[] displayvalues, BattleShipsPuzzle puzzle, Vector<Boat> boats, int i)
	{
		BattleShipsCell cell = (BattleShipsCell) grid.castcells[i];
		Boat b = new Boat();
		b.cells.add(cell);
		CheckAndSetBoatOrientation(b);
		boats.add(b);
	}

	private void MapSurrounds(Boat currentboat)
	{

	}

	/**
	 * Writes one code per cell into display, which needs at least castcells.length entries;
	 * non-boat cells get -9999. CheckType gives the horizontal code from the right and left
	 * neighbours, the vertical one from below and above. Example: the top cell of a vertical
	 * two-cell boat with water at its sides has right=5 and down=-1. Right is zeroed, so display =
	 * -1*100 = -100. A lone cell with water all round gets 5.
	 */
	public void BuildDisplayForCells(BattleShipsPuzzle puzzle, int[] display)
	{		 
		for (int i = 0; i < grid.castcells.length; i++)
		{
			display[i] = -9999;
			if (IsBoat(grid.castcells[i]))
			{
				BattleShipsCell currentcell = grid.castcells[i];

				int right = CheckType(currentcell.x + 1, currentcell.y, currentcell.x - 1, currentcell.y);
				int down = CheckType(currentcell.x, currentcell.y + 1, currentcell.x, currentcell.y - 1);
				
				//prevent single cells of water from downgrading their advanced cells				
				if(down == 5 || right == 5)
				{
					if(down == 5 && right != 5)
					{
						down = 0;
					}
					else
						if(right == 5 && down != 5)
						{
							right = 0;
						}
					
				}

				// If both directions are non-zero, or both are zero, the cell gets 0 unless both
				// are 5.
				if (down == 5 && right == 5)
					display[i] = 5;
				else
					if (right != 0 && down == 0)
						display[i] = right;
					else
						if (down != 0 && right == 0)
							display[i] = down * 100;
						else
							display[i] = 0;
			}

		}
		// Runs last, so giveaway solution codes overwrite the neighbour-derived ones.
		GiveawaySollutionToDisplay(display, puzzle);
	}

	/**
	 * For each giveaway cell of a solution boat, writes a code from its position: 5 for a one-cell
	 * boat, -1 for the first cell, 1 for the last, 10 in between. Vertical boats (orientation 0)
	 * are multiplied by 100, so a vertical first cell becomes -100.
	 */
	private void GiveawaySollutionToDisplay(int[] display, BattleShipsPuzzle puzzle)
	{
		for (int i = 0; i < this.puzzle.sollutionboats.length; i++)
		{
			Boat b = this.puzzle.sollutionboats[i];
			for(int s=0; s < b.cells.size(); s++)
			{
				BattleShipsCell checkcell = b.cells.get(s); 
				if (checkcell.giveaway)
				{					
					if(b.cells.size() == 1)
						display[checkcell.index] = 5;
					else						
						if(s == 0)
							display[checkcell.index] = -1;
						else 
							if(s == b.cells.size()-1)
								display[checkcell.index] = 1;
							else
								display[checkcell.index] = 10;

					if (b.orientation == 0) // up and down charactors are a hundred
						display[checkcell.index] *= 100;
				}
			}
		}
	}

	/**
	 * Classifies a cell from two opposite neighbours: -1 when only the first is boat and the
	 * second is water, 1 for the reverse, 10 when both are boats, 5 when both are water. Anything
	 * else gives 0, such as a neighbour that is neither boat nor water.
	 */
	private int CheckType(int posx1, int posy1, int posx2, int posy2)
	{
		BattleShipsCell firstcell = (BattleShipsCell) grid.cellAt(posx1, posy1);
		BattleShipsCell secondcell = (BattleShipsCell) grid.cellAt(posx2, posy2);

		int cellval = 0;

		if (IsBoat(firstcell) && isWater(secondcell) && !IsBoat(secondcell))
		{
			cellval = -1;
		}
		else if (IsBoat(secondcell) && isWater(firstcell) && !IsBoat(firstcell))
		{
			cellval = 1;
		}
		else if (IsBoat(secondcell) && IsBoat(firstcell))
		{
			cellval = 10;
		}
		else if (isWater(secondcell) && isWater(firstcell))
			cellval = 5;
		else
			cellval = 0;

		return cellval;
	}

	/**
	 * A null cell counts as water.
	 */
	private boolean isWater(BattleShipsCell cell)
	{
		if (cell != null)
		{
			if (cell.PlayervalIs("2"))
				return true;
			if (cell.giveaway && cell.xmlvalIs("2"))
				return true;

			return false;
		}
		else
			return true;
	}

	/**
	 * A null cell is never a boat.
	 */
	private boolean IsBoat(BattleShipsCell cell)
	{
		if (cell != null)
		{
			if (cell.PlayervalIs("1"))
				return true;
			if (cell.giveaway && cell.xmlvalIs("1"))
				return true;
		}
		return false;
	}

}
