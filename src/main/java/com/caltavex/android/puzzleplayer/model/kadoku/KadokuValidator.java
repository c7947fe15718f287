/*
 * Checks the player's entries in the grid's castcells: whether every cell has a value, whether
 * every value matches the cell's stored content, and how often each number from 1 to 6 appears.
 */
package com.caltavex.android.puzzleplayer.model.kadoku;

public class KadokuValidator {
    private KadokuPuzzle puzzle;

    public KadokuValidator(KadokuPuzzle puzzle) {
        this.puzzle = puzzle;
    }

    /**
     * Stops at the first cell with an empty player value; a grid with no cells counts as filled.
     */
    public boolean IsGridFilled() {
        KadokuGrid grid = (KadokuGrid) puzzle.grid;
        for (int i = 0; i < grid.castcells.length; i++) {
            if (grid.castcells[i].PlayervalIs("")) {
                return false;
            }
        }
        return true;
    }

    public boolean IsPuzzleSolved() {
        KadokuGrid grid = (KadokuGrid) puzzle.grid;
        for (int i = 0; i < grid.castcells.length; i++) {
            KadokuCell cell = grid.castcells[i];
            if (!cell.PlayervalIs(cell.xmlCellContent)) {
                return false;
            }
        }

        return true;
    }
    //Returns for each number 1..6 how often the player has filled it in
    public int[] allNumbersCollected() {
        int[] returnResult = new int[] {0, 0, 0, 0, 0, 0};
        KadokuGrid grid = (KadokuGrid) puzzle.grid;

        for (int i = 0; i < grid.castcells.length; i++) {
            KadokuCell cell = grid.castcells[i];
            if((cell.playerval != null) && ( ! cell.playerval.isEmpty())) {
                // A value of 3 increments index 2. A value outside 1 to 6 falls outside the array,
                // and a non-numeric one makes parseInt throw.
                int cellamount = Integer.parseInt(cell.getValue());
                returnResult[cellamount-1] ++;
            }
        }
        return returnResult;
    }
}
