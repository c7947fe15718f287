/*
 * Connects an ArrowWord puzzle to a PuzzlePanel. Init must run before Start: it casts the puzzle,
 * registers this controller as its listener and hands the puzzle to the panel. Start installs a
 * touch handler that turns taps into selection calls with double-tap detection, then checks the
 * solution and redraws the whole grid. checkSolution decides between the end-screen popup and the
 * incorrect-solution popup, and feeds isSolved back into later touch handling.
 */
package com.caltavex.android.controller;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.IncorrectSolutionDialogListener;
import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.arrowword.ArrowWord;
import com.caltavex.android.puzzleplayer.model.arrowword.ArrowWordCell;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.view.EndScreenPopup;
import com.caltavex.android.puzzleplayer.view.SolutionIncorrectPopup;

import java.util.Date;

public class ArrowWordController extends Controller {
	ArrowWord arrowWord;
	/**
	 * Set only by checkSolution. While it is true, every touch first re-runs the check.
	 */
	boolean isSolved = false;
	
	public ArrowWordController(PuzzlePanel panel) {
		super();
		this.panel = panel;
	}
	@Override
	public void Init(Puzzle puzzle) {
		super.Init(puzzle);
		arrowWord = (ArrowWord)puzzle;
		arrowWord.AddPuzzleListener(this);
		panel.setPuzzle(arrowWord);
	}
	@Override
	public void Start() {
		super.Start();
		invalidateFullGrid();
		panel.setOnTouchListener(new View.OnTouchListener() {
			// The timestamp lives in the listener, so a double tap is measured between successive
			// ACTION_UP events on this panel.
			private long lastClickTime = 0 ;

			public boolean onTouch(View v, MotionEvent event) {
                // While the grid is solved and still fully filled, checkSolution returns true, so
                // the touch is consumed without moving the selection.
                if (isSolved)
                {
                    if (checkSolution())
                    {
                        return true;
                    }
                }
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					arrowWord.selectionStart(event.getX(), event.getY());
					panel.invalidate();
				} else {
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
					} else {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							long timePressed = System.currentTimeMillis();
							// A double tap is an UP within 400 ms of the previous UP. For example,
							// UPs at 10,000 and 10,350 ms give 350 < 400, so isDoubleTap is true.
							boolean isDoubleTap = (timePressed - lastClickTime < 400) ;
							arrowWord.selectionEnd(event.getX(), event.getY(), isDoubleTap);
                            // Only taps lower on screen than the puzzle top trigger a check.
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
		arrowWord.LoadSetting();
	}

	// Returns false while cells are still empty; otherwise updates isSolved and shows the matching popup.
	private boolean checkSolution () {
		// The first empty fillable cell ends the scan with false before isSolved is touched, so
		// state and popups stay unchanged.
		boolean allCorrect = true;
		for (int x = 0; x < arrowWord.getGrid().getWidth(); x++) {
			for (int y = 0; y < arrowWord.getGrid().getHeight(); y++) {
				ArrowWordCell cell = (ArrowWordCell)arrowWord.getGrid().cellAt(x, y);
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
			arrowWord.showResetButton(false);
			PuzzleStateChanged("filled");
			// Popups are throttled to one per second. If the last one opened at 5,000 ms and now
			// is 5,600 ms, 600 is not more than 1000, so nothing opens and the timestamp is kept.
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
	
    public void ShowEndScreenPopup()
    {
        // The base call dismisses any "endscreen" fragment before the new popup is shown under the
        // same tag.
        super.ShowEndScreenPopup();
        endScreenPopup = new EndScreenPopup(getHeaderColor(), "arrowword", arrowWord.getPuzzleType(), arrowWord.getLevel(), controllerListener, panel.getPuzzle().isFreePuzzle());                
    	endScreenPopup.show(((Activity)App.context()).getFragmentManager(), "endscreen");
    }
    @Override
	public int getHeaderColor () {
    	return Color.rgb(255, 205, 0);    	
    }
    
    public void showIncorrectSolutionPopup() {
		final SolutionIncorrectPopup sipop = new SolutionIncorrectPopup();
		sipop.show(((Activity)App.context()).getFragmentManager(), "");
		// SolvePuzzle fills in the answers and re-checks, which now takes the solved path to the
		// end screen.
		sipop.setResultListener( new IncorrectSolutionDialogListener() {			
			@Override
			public void SolvePuzzle() {
				arrowWord.solvePuzzle();
				checkSolution();
			}
			@Override
			public void ClearFields() {				
				arrowWord.clearFields();
			}
		});		
	}
    
	private void invalidateFullGrid() {
		arrowWord.setFullRedraw(true);
		panel.invalidate();
	}
	
	@Override
	public void PuzzleDataChanged() {
		super.PuzzleDataChanged();
		invalidateFullGrid();
	}
	
	@Override
	public void ReloadPuzzle(final Puzzle puzzle) {
		// Posting to the panel runs Init and the redraw on the UI thread after the current event.
		panel.post(new Runnable() {					
			@Override
			public void run() {		
				Init(puzzle);				
				invalidateFullGrid();
			}
		});
	}
}
