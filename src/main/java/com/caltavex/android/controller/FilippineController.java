/*
 * Drives a Filippine puzzle screen. Init binds the puzzle model to the panel and registers this
 * controller as its listener. Start installs a touch handler that turns down and up events into
 * model selections, and each release below the puzzle top runs checkSolution. That check shows
 * either the end-screen popup for a correct grid or a popup offering to solve or clear an
 * incorrect one, both through the activity from App.context(). Redraws flag a full redraw on the
 * model before invalidating the panel, and ReloadPuzzle repeats Init on the panel's thread.
 */
package com.caltavex.android.controller;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.IncorrectSolutionDialogListener;
import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.PuzzleType;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.filippine.Filippine;
import com.caltavex.android.puzzleplayer.model.filippine.FilippineCell;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.view.EndScreenPopup;
import com.caltavex.android.puzzleplayer.view.SolutionIncorrectPopup;

import java.util.Date;

public class FilippineController extends Controller {

    Filippine filippine;
    /**
     * Set by checkSolution. Once it is true, the touch handler swallows touches as long as no
     * fillable cell is empty.
     */
    boolean isSolved = false;

    public FilippineController (PuzzlePanel panel) {
        this.panel = panel;
    }

    /**
     * The puzzle must be a Filippine or the cast throws ClassCastException. The base Init runs
     * first, then the model gets this controller as listener and the panel is pointed at it.
     */
    @Override
    public void Init (Puzzle puzzle) {
        super.Init(puzzle);
        this.filippine = (Filippine) puzzle;
        this.filippine.AddPuzzleListener(this);
        this.panel.setPuzzle(filippine);
        // Checking at once lets a puzzle that loads already filled show its end screen or
        // incorrect popup. An unfinished one returns false without any popup.
        checkSolution();
    }

    /**
     * Init must have run first, because both the touch handler and LoadSettings use the filippine
     * field without a null check.
     */
    public void Start () {

        super.Start();

        invalidateFullGrid();

        panel.setOnTouchListener(new View.OnTouchListener() {
            // Time of the previous release. Starting at 0 makes the first release's gap huge, so
            // it never counts as a quick second tap.
            private long lastClickTime;
            {
                this.lastClickTime = 0L;
            }

            public boolean onTouch(View view, MotionEvent motionEvent) {
                // After a correct solve, each touch re-runs the check. The check returns true
                // whenever no fillable cell is empty, so the touch is consumed, and the end screen
                // may reopen if more than 1000 ms have passed since it last did.
                if (isSolved && checkSolution()) {
                    return true;
                }

                // Move events fall into an empty branch, so only the down and up positions reach
                // the model.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    filippine.selectionStart(motionEvent.getX(), motionEvent.getY());
                    panel.invalidate();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                    long clickTime = System.currentTimeMillis();
                    // The flag is true when this release comes less than 400 ms after the previous
                    // one; for example, releases at 10000 and 10250 ms pass true.
                    filippine.selectionEnd(motionEvent.getX(), motionEvent.getY(), clickTime - lastClickTime < 400L);
                    // Releases above the puzzle top leave the grid unchecked but still redraw it.
                    if (motionEvent.getY() > getPuzzle().getPuzzleTop()) checkSolution();
                    invalidateFullGrid();
                    lastClickTime = clickTime;
                }

                return true;
            }
        });

        filippine.LoadSettings();
    }

    /**
     * Returns false only while some fillable cell is still empty, and shows no popup in that case.
     * Otherwise it returns true whether the values match or not, after showing the end screen or
     * the incorrect popup. Cells that are not fillable are skipped.
     */
    protected boolean checkSolution () {
        // Every fillable cell must be filled; the solution is correct when each filled value matches its value
        boolean solutionCorrect = true;

        for (int i = 0; i < this.filippine.getGrid().getWidth(); i++) {
            for (int j = 0; j < this.filippine.getGrid().getHeight(); j++) {
                FilippineCell filippineCell = ((FilippineCell)this.filippine.getGrid().cellAt(i, j));
                if (filippineCell.isFillable()) {
                    if (filippineCell.getFilledValue() == null) {
                        return false;
                    } else if (!filippineCell.getFilledValue().equals(filippineCell.getValue())) {
                        solutionCorrect = false;
                    }
                }
            }
        }

        this.isSolved = solutionCorrect;
        if (isSolved) {
            PuzzleStateChanged("filled");
            filippine.showResetButton(false);
            // Suppresses a second end screen within one second of the last one; for example, a
            // solve at 5000 ms after an end screen at 4500 ms shows nothing.
            if(new Date().getTime() - previousPopupOpenTime > 1000) {
                previousPopupOpenTime = new Date().getTime();
                if(showEndScreen) ShowEndScreenPopup();
            }
        } else {
            showIncorrectSolutionPopup();
        }
        return true;
    }

    public void ShowEndScreenPopup () {
        super.ShowEndScreenPopup();
        // Concatenating with the empty string turns the enum constant into its name.
        String levelName = "" + PuzzleType.Filippine;
        endScreenPopup = new EndScreenPopup(getHeaderColor(), levelName, this.filippine.getPuzzleType(), this.filippine.getLevel(), this.controllerListener, panel.getPuzzle().isFreePuzzle());
        endScreenPopup.show(((Activity)App.context()).getFragmentManager(), "endscreen");
    }

    @Override
    public int getHeaderColor() {
        return Color.rgb(76, 65, 132);
    }

    public void showIncorrectSolutionPopup () {
        SolutionIncorrectPopup sip = new SolutionIncorrectPopup();
        sip.show(((Activity) App.context()).getFragmentManager(), "");
        // Solving fills the model and then re-runs the check; clearing only empties the fields and
        // checks nothing.
        sip.setResultListener(new IncorrectSolutionDialogListener() {
            @Override
            public void SolvePuzzle() {
                filippine.solvePuzzle();
                checkSolution();
            }

            @Override
            public void ClearFields() {
                filippine.clearFields();
            }
        });
    }

    @Override
    public void ReloadPuzzle(final Puzzle soPuzzle) {
        // Posting runs Init and the redraw on the panel's UI thread, so ReloadPuzzle may be called
        // from another thread.
        panel.post(new Runnable() {
            @Override
            public void run() {
                Init(soPuzzle);
                invalidateFullGrid();
            }
        });
    }

    /**
     * Calls invalidate directly rather than posting, so callers must already be on the UI thread.
     */
    private void invalidateFullGrid() {
        filippine.setFullRedraw(true);
        panel.invalidate();
    }

    @Override
    public void PuzzleDataChanged () {
        super.PuzzleDataChanged();
        invalidateFullGrid();
    }
}
