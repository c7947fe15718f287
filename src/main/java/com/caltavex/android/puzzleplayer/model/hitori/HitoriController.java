/*
 * Ties a loaded Hitori puzzle to the panel: Init builds the grid's flat cell array, the validator
 * and the renderer in that order, Start installs a touch listener, and each finger lift edits one
 * cell and then rechecks the board. Tapping a non-prefilled cell cycles empty, circle and black,
 * or in hint mode reveals its solution; the help button toggles hint mode. ValidatePuzzleState
 * then reports a solve, fires the delayed incorrect window once the board is full, or signals a
 * partial fill.
 */
package com.caltavex.android.puzzleplayer.model.hitori;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSController;

public class HitoriController extends JSController
{
	private HitoriPuzzle  puzzle;
    private HitoriValidator validator;
    private HitoriRenderer renderer;

    public HitoriController(PuzzlePanel panel)
    {
        super("hitoriclassic.html");
        this.panel        = panel;
    }

    public void Init(Puzzle puzzle)
    {
    	super.Init(puzzle);
    	this.puzzle = (HitoriPuzzle) puzzle;
        puzzle.AddPuzzleListener(this);
        panel.setPuzzle(puzzle);
		((HitoriGrid) this.puzzle.grid).Init();
        this.puzzle.PrepGridDepedancies();
        validator = new HitoriValidator(this.puzzle);

        renderer = new HitoriRenderer(this.puzzle, this);
        // The puzzle's postMeasurement reads renderer.style, so the renderer is handed back here.
        this.puzzle.renderer = renderer;
    }

    public void Start()
    {
    	super.Start();
		invalidateFullGrid();

		panel.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // Down and move are consumed without action, so only the lift changes a cell.
                if(event.getAction() == MotionEvent.ACTION_DOWN)      
                    return true;
                if(event.getAction() == MotionEvent.ACTION_MOVE)   
                    return true;
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    onUp(event.getX(), event.getY());
                    invalidateFullGrid();
                }
                return true;
            }
        });
        ValidatePuzzleState();
    }

    public void PuzzleDataChanged() {
        super.PuzzleDataChanged();
        invalidateFullGrid();
    }

    public void onUp(float x, float y)
    {
    	if (MayHandleInput())
    	{
    		HitoriCell cell = (HitoriCell) puzzle.grid.getCellByPoint(x, y);
	        if (cell != null && !cell.giveaway)
	        {
	            if (hintmode)
	            {
					HintPressed(cell);
	            }
	            else
	            {
					IterateCellContent(cell);
	            }
	        }
			ValidatePuzzleState();
    		invalidateFullGrid();
			OtherButtonsClick(renderer.style, x, y);
    	}
    	else
    	{
    		// Once input is blocked, a tap inside the grid of a solved puzzle shows the solved
    		// screen again.
    		if (puzzle.grid.drawRect.contains(x, y))
    		{
	    		if (puzzle.solved)
	    			OnPuzzleSolved(renderer.style, "hitori", "classic", true);
    		}
    	}
    	
    }

	private void IterateCellContent(HitoriCell  cell)
	{
        Log.w("iter",cell.playerval);
		// Cycles Empty to Circle to Black and back; any value other than Empty or Circle, Black
		// included, becomes Empty.
		if(cell.PlayervalIs(HitoriContent.Empty))
		{
			cell.setValue(HitoriContent.Circle);
		}
		else if(cell.PlayervalIs(HitoriContent.Circle))
		{
			cell.setValue(HitoriContent.Black);
		}
		else  
		{
			cell.setValue(HitoriContent.Empty);
		}
	}
	boolean hintmode;
	private void HintPressed(HitoriCell cell)
	{
		// Sets the cell to its solution colour from isblack, ignoring the player's marking.
		if (cell.isblack)
		{
			cell.setValue(HitoriContent.Black);
		}
		else 
		{
			cell.setValue(HitoriContent.Circle);
		}
	}
    public void OtherButtonsClick(BaseStyle s, float x, float y)
    {
    	super.OtherButtonsClick(s, x, y);
    	
    	// Null until HitoriStyle.Resize builds it, so taps before the first measurement skip the
    	// hint toggle.
    	if(renderer.style.solveButtonRect != null)
    	{
	    	if (renderer.style.solveButtonRect.contains(x, y))
	    	{
	    		hintmode = !hintmode;
	    	}
    	}
    }

    public void ValidatePuzzleState()
    {
        puzzle.filled = validator.IsGridFilled();
        Log.w("filled", "" + puzzle.filled);
        // A full board is checked for a solve; otherwise, unless already solved, any marked cell
        // counts as partial progress.
        if (puzzle.filled)
        {
        	puzzle.solved = validator.IsPuzzleSolved();
        	Log.w("solved", ""+puzzle.solved);
    		if (puzzle.solved)
    		{
    			OnPuzzleSolved(renderer.style, "hitori", "classic", true);
    		}
    		else
    		{
    			FireDelayedIncorrectWindow(puzzle);
    		}
        }
        else if (!puzzle.solved)
        {
        	CheckPuzzleState();
        }
    }

    private void CheckPuzzleState()
    {
        HitoriGrid grid = (HitoriGrid) puzzle.grid;
        for (int i = 0; i < grid.castcells.length; i++)
        {
            if (!grid.castcells[i].PlayervalIs(HitoriContent.Empty))
            {
                puzzle.NotifyPartiallyFilled();
                break;
            }
        }
    }

	private boolean MayHandleInput()
    {
    	if(isSuspended)
    		return false;
    	return !puzzle.solved;
    }

    @Override
	public void ReloadPuzzle(final Puzzle puzzle) 
	{
		// Init runs later on the panel's UI thread via View.post, followed by a redraw.
		panel.post(new Runnable()
		{
			public void run()
			{
				Init(puzzle);
				invalidateFullGrid();
			}
		});
	}
}
