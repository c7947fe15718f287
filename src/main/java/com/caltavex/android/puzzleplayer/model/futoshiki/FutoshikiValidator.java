/*
 * Answers questions about the current grid state by scanning grid.castcells: whether every
 * non-given cell has a value, whether every non-given cell matches its stored solution, and how
 * often each digit appears.
 */
package com.caltavex.android.puzzleplayer.model.futoshiki;

public class FutoshikiValidator {
    private FutoshikiPuzzle puzzle;

    public FutoshikiValidator(FutoshikiPuzzle p) {
        puzzle = p;
    }


    /**
     * Returns false at the first non-given empty cell; a grid with no cells counts as filled.
     */
    public boolean IsGridFilled() {
        FutoshikiGrid grid = (FutoshikiGrid) puzzle.grid;
        FutoshikiCell cell;
        for (int i = 0; i < grid.castcells.length; i++) {
            cell = grid.castcells[i];
            if (cell.PlayervalIs("") && !cell.giveaway)
                return false;
        }

        return true;
    }

    /**
     * Each non-given player value is compared with its xmlCellContent, and givens are never
     * checked.
     */
    public boolean IsPuzzleSolved() {
        FutoshikiGrid grid = (FutoshikiGrid) puzzle.grid;
        FutoshikiCell cell;
        for (int i = 0; i < grid.castcells.length; i++) {
            cell = grid.castcells[i];
            if (!cell.PlayervalIs(cell.xmlCellContent) && !cell.giveaway)
                return false;
        }

        return true;
    }

    /**
     * Counts digits 1 to 5 in a five-slot array, where digit d goes to index d-1, so "3"
     * increments numbers[2]. Givens count their giveaway value as well.
     */
    public int[] allNumbersCollected() {
        int[] numbers = new int[]{0, 0, 0, 0, 0};
        FutoshikiGrid grid = (FutoshikiGrid) puzzle.grid;
        FutoshikiCell cell;
        for (int i = 0; i < grid.castcells.length; i++) {
            cell = grid.castcells[i];
            if (cell.playerval != null && !cell.playerval.isEmpty())
                numbers[Integer.parseInt(cell.playerval) - 1]++;
            if (cell.giveaway)
                numbers[Integer.parseInt(cell.giveAwayVal()) - 1]++;
        }
        return numbers;
    }

}
