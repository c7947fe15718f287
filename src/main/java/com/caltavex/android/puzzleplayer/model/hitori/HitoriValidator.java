/*
 * Checks a Hitori board by scanning the grid's flat castcells array, which HitoriGrid.Init must
 * have built first.
 */
package com.caltavex.android.puzzleplayer.model.hitori;

public class HitoriValidator
{
    private HitoriPuzzle puzzle;

    public HitoriValidator(HitoriPuzzle puzzle)
    {
        this.puzzle = puzzle;
    }

    public boolean IsGridFilled()
    {
         HitoriGrid grid = (HitoriGrid) puzzle.grid;
         for(int i = 0; i < grid.castcells.length; i++)
         {
             // Prefilled cells are skipped; any other Empty cell means not filled, and a grid with
             // no cells counts as filled.
             if (grid.castcells[i].giveaway==false && grid.castcells[i].PlayervalIs(HitoriContent.Empty))
                 return false;
         }
         return true;    
    }

    public boolean IsPuzzleSolved()
    {
    	HitoriGrid grid = (HitoriGrid) puzzle.grid;
    	boolean allOk = false;
        for(int i = 0; i < grid.castcells.length; i++)
        {
            HitoriCell cell = grid.castcells[i];
        	// Empty cells are not flagged, so a true result only means solved once IsGridFilled is
        	// true, as the controller ensures.
        	if (
        		//contains a circle when it needs to be black
        		(cell.isblack && cell.PlayervalIs(HitoriContent.Circle)) ||
        		//contains a black when it needs to be circle
        		(!cell.isblack && cell.PlayervalIs(HitoriContent.Black))
        		)
        	{
        		return allOk;
        		
        	}
                
        }
        return true;
    }
}
