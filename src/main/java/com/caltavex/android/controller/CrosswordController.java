/*
 * Connects a Crossword puzzle to a PuzzlePanel and serves as the base for the continuous and
 * cryptogram controllers. Init registers this controller as listener, gives the puzzle to the
 * panel and checks it at once. Start installs the touch handler for selection and double taps.
 * checkSolution, which is protected for subclasses, sets isSolved and picks the end-screen or
 * incorrect-solution popup.
 */
package com.caltavex.android.controller;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.IncorrectSolutionDialogListener;
import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.crossword.Crossword;
import com.caltavex.android.puzzleplayer.model.crossword.CrosswordCell;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.view.EndScreenPopup;
import com.caltavex.android.puzzleplayer.view.SolutionIncorrectPopup;

import java.util.Date;

public class CrosswordController extends Controller {
	Crossword crossword;
	boolean isSolved = false;
	/**
	 * The base constructor runs implicitly before panel is assigned.
	 */
	public CrosswordController(PuzzlePanel panel) {		
		this.panel = panel;
	}	
	@Override
	public void Init(Puzzle puzzle) {
		super.Init(puzzle);
		crossword = (Crossword) puzzle;
		crossword.AddPuzzleListener(this);
		panel.setPuzzle(crossword);
		// Checking during Init means a restored, fully filled grid opens a popup immediately,
		// while a partly filled one returns false silently.
		checkSolution();
	}

	@Override
	public void Start() {
		super.Start();
		invalidateFullGrid();   
		panel.setOnTouchListener(new View.OnTouchListener() {
			private long lastClickTime = 0 ;
			public boolean onTouch(View v, MotionEvent event) {
				// After solving, touches are swallowed while every fillable cell stays filled.
				if (isSolved)
				{
					if (checkSolution())
					{
						return true;
					}
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					crossword.selectionStart(event.getX(), event.getY());
					panel.invalidate();
				} else {
					// Moves are ignored, so only press and release affect selection.
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
					} else {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							long timePressed = System.currentTimeMillis();
							// An UP counts as a double tap when under 400 ms follows the previous
							// UP. For example, 300 ms later gives true and 450 ms gives false.
							boolean isDoubleTap = (timePressed - lastClickTime < 400) ;
							crossword.selectionEnd(event.getX(), event.getY(), isDoubleTap);
							// Taps above the puzzle top, such as in a header area, skip the check.
							if (event.getY() > getPuzzle().getPuzzleTop())
							{
								checkSolution();
							}							
							invalidateFullGrid();
							lastClickTime = timePressed;
						}
					}
				}
				return true;
			}
		});
	}

	// Returns false while cells are still empty; otherwise updates isSolved and shows the matching popup.
	protected boolean checkSolution () {
		// A single empty fillable cell returns false before isSolved changes. Filled cells are
		// compared with equals against the stored value.
		boolean allCorrect = true;
		for (int x = 0; x < crossword.getGrid().getWidth(); x++) {
			for (int y = 0; y < crossword.getGrid().getHeight(); y++) {
				CrosswordCell cell = (CrosswordCell)crossword.getGrid().cellAt(x, y);
				if (cell.isFillable()) {
					if (cell.getFilledValue() == null) {
						return false;
					}
					if (!cell.getFilledValue().equals(cell.getValue())) {
						allCorrect = false;
					}						
				}
			}
		}
		isSolved = allCorrect;
		if (isSolved) {
			PuzzleStateChanged("filled");
			crossword.showResetButton(false);
			// Limits the end screen to one per second. Because previousPopupOpenTime is inherited,
			// the limit holds across calls on this controller.
			if (new Date().getTime() - previousPopupOpenTime > 1000) {
				previousPopupOpenTime = new Date().getTime(); 
				if (showEndScreen) {
					ShowEndScreenPopup();
				}
			}
		} else {			
			showIncorrectSolutionPopup();
		}
		return true;
	}	
	
    @Override
	public void ShowEndScreenPopup()
    {
        // Dismisses any existing "endscreen" popup first, so the tag refers to one dialog at a
        // time.
        super.ShowEndScreenPopup();
        endScreenPopup = new EndScreenPopup(getHeaderColor(), "crossword", crossword.getPuzzleType(), crossword.getLevel(), controllerListener, panel.getPuzzle().isFreePuzzle());                
    	endScreenPopup.show(((Activity) App.context()).getFragmentManager(), "endscreen");
    }
    @Override
	public int getHeaderColor () {
    	return Color.rgb(0, 114, 206);    	
    }
    
    public void showIncorrectSolutionPopup() {
		final SolutionIncorrectPopup sipop = new SolutionIncorrectPopup();
		sipop.show(((Activity) App.context()).getFragmentManager(), "");
		// The listener is attached after show. SolvePuzzle re-checks, which now reaches the solved
		// branch.
		sipop.setResultListener( new IncorrectSolutionDialogListener() {			
			@Override
			public void SolvePuzzle() {
				crossword.solvePuzzle();
				checkSolution();
			}
			@Override
			public void ClearFields() {				
				crossword.clearFields();
			}
		});		
	}
    
	@Override
	public void ReloadPuzzle(final Puzzle puzzle) {
		// Running on the panel's queue defers the re-Init and full redraw until the UI thread is
		// free.
		panel.post(new Runnable() {
			@Override
			public void run() {		
				Init(puzzle);				
				invalidateFullGrid();
			}
		});
	}    
	private void invalidateFullGrid() {
		crossword.setFullRedraw(true);
		panel.invalidate();
	}
	
	@Override
	public void PuzzleDataChanged() {
		super.PuzzleDataChanged();
		invalidateFullGrid();
	}
}
