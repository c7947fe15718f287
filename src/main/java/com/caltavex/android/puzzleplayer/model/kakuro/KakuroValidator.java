/*
 * Checks a Kakuro grid by scanning its flat castcells array. IsGridFilled reports whether every
 * visible, non-giveaway, clue-free cell has a value, and IsPuzzleSolved whether values match
 * xmlCellContent. Both return false at the first failing cell.
 */
package com.caltavex.android.puzzleplayer.model.kakuro;

public class KakuroValidator {

    private KakuroPuzzle puzzle;

	public KakuroValidator(KakuroPuzzle g){
        this.puzzle = g;
    }


	/**
	 * An empty cell array counts as filled.
	 */
	public boolean IsGridFilled(){
        KakuroGrid grid = (KakuroGrid) puzzle.grid;
        for(int i=0;i<grid.castcells.length;i++){
            if(grid.castcells[i].visible && !grid.castcells[i].giveaway){
                if(grid.castcells[i].PlayervalIs("") && (grid.castcells[i].clue == null)){
                    return false;
                }
            }
        }
        return true;
	}


	/**
	 * Every non-giveaway cell's player value must equal its xmlCellContent; the first mismatch
	 * returns false.
	 */
	public boolean IsPuzzleSolved(){
        KakuroGrid grid = (KakuroGrid) puzzle.grid;
        for(int i=0; i<grid.castcells.length; i++) {
            KakuroCell cell = (KakuroCell)grid.castcells[i];
            // Invisible and clue cells are compared too, so their player value must also equal
            // their xmlCellContent.
            if(!cell.giveaway && !cell.PlayervalIs(cell.xmlCellContent)){
                return false;
            }
		}
        return true;
	}
}
