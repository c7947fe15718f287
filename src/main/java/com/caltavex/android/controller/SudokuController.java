/*
 * Binds a Sudoku model to the panel and routes touches to it. Down and move events update the
 * selection, and a release below the puzzle top runs checkSolution. That check either opens the
 * end-screen or incorrect-solution popup or, when cells are still empty, hands over to
 * checkCompleteValues. checkCompleteValues counts each digit on the grid and, for any digit that
 * newly reaches the grid size, starts a background thread that fades that digit's cells in and out
 * while isAnimating blocks touches. Because the animation runs off the UI thread,
 * invalidateFullGrid posts its redraw to the panel, flagging a full redraw on the model first.
 */
package com.caltavex.android.controller;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.IncorrectSolutionDialogListener;
import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.sudoku.Sudoku;
import com.caltavex.android.puzzleplayer.model.sudoku.SudokuCell;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.view.EndScreenPopup;
import com.caltavex.android.puzzleplayer.view.SolutionIncorrectPopup;

import java.util.ArrayList;
import java.util.Date;

public class SudokuController extends Controller {

    Sudoku sudoku;
    boolean isSolved = false;

    public SudokuController(PuzzlePanel panel) {
        this.panel = panel;
    }

    /**
     * The puzzle must be a Sudoku or the cast throws. Unlike a fresh check on load, Init only
     * binds the model and runs no solution check.
     */
    @Override
    public void Init(Puzzle puzzle) {
        super.Init(puzzle);
        this.sudoku = (Sudoku)puzzle;
        this.sudoku.AddPuzzleListener(this);
        this.panel.setPuzzle(sudoku);
    }

    /**
     * Init must have run first, since the touch handler calls the sudoku model without a null
     * check.
     */
    public void Start() { // This also setup the ontouch for the controller
        super.Start();

        // Make sure the whole grid is redrawn once next time OnPaint:
        invalidateFullGrid();

        panel.setOnTouchListener(new View.OnTouchListener() {
            // Starts at 0, so the first release never counts as a quick second tap.
            private long lastClickTime = 0;

            public boolean onTouch(View v, MotionEvent evt) {

                /// Dont allow touches if we're doing the complete animation:
                if (isAnimating) return true;

                // Down starts a selection at the touch point and move extends it, each followed by
                // a posted full redraw.
                if (evt.getAction() == MotionEvent.ACTION_DOWN) {
                    sudoku.selectionStart(evt.getX(), evt.getY());
                    invalidateFullGrid();
                } else if (evt.getAction() == MotionEvent.ACTION_MOVE) {
                    sudoku.selectionMove(evt.getX(), evt.getY());
                    invalidateFullGrid();

                } else if (evt.getAction() == MotionEvent.ACTION_UP) {

                    long clickTime = System.currentTimeMillis();
                    // The flag is true when this release comes less than 400 ms after the previous
                    // one; for example, a gap of 250 ms passes true.
                    sudoku.selectionEnd(evt.getX(), evt.getY(), clickTime - lastClickTime < 400L);
                    // Only a release below the puzzle top is checked. checkSolution returns false
                    // only when cells are still empty, and that is the one case in which completed
                    // digits are counted and animated.
                    if (evt.getY() > getPuzzle().getPuzzleTop()) {
                        if (!checkSolution()) checkCompleteValues();
                    }

                    invalidateFullGrid();
                    lastClickTime = clickTime;
                }

                return true;
            }
        });
    }

    private boolean checkSolution() {
        // Every cell must be filled; the solution is correct when each filled value matches its value

        boolean solutionCorrect = true;
        // The width bounds both loops, so the grid is taken as square.
        int size = sudoku.getGrid().getWidth();
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                SudokuCell sudokuCell = (SudokuCell)sudoku.getGrid().cellAt(i, j);
                if (sudokuCell.getFilledValue() == null) return false; // not complete..;
                else if (!sudokuCell.getFilledValue().equals(sudokuCell.getValue())) {
                    solutionCorrect = false;
                }
            }
        }

        isSolved = solutionCorrect;
        // A full, correct grid hides the reset button, reports the "filled" state, and may show
        // the end screen.
        if (isSolved) {
            sudoku.showResetButton(false);
            PuzzleStateChanged("filled");
            // Suppresses a second end screen within one second of the last; for example, 4500 ms
            // then 5000 ms shows only the first.
            if(new Date().getTime() - previousPopupOpenTime > 1000) {
                previousPopupOpenTime = new Date().getTime();
                if(showEndScreen) ShowEndScreenPopup();
            }
        } else {
            showIncorrectSolutionPopup();
        }
        // Any full grid, correct or not, returns true; only an empty cell yields false.
        return true;
    }

    public void ShowEndScreenPopup () {
        super.ShowEndScreenPopup();
        String levelName = "sudoku";
        endScreenPopup = new EndScreenPopup(getHeaderColor(), levelName, this.sudoku.getPuzzleType(), this.sudoku.getLevel(), this.controllerListener, panel.getPuzzle().isFreePuzzle());
        endScreenPopup.show(((Activity)App.context()).getFragmentManager(), "endscreen");
    }

    @Override
    public int getHeaderColor() {
        return Color.rgb(106, 176, 35);
    }

    @Override
    public void ReloadPuzzle(final Puzzle soPuzzle) {
        // Posting runs Init and the redraw on the panel's UI thread.
        panel.post(new Runnable() {
            @Override
            public void run() {
                Init(soPuzzle);
                invalidateFullGrid();
            }
        });
    }

    public void showIncorrectSolutionPopup () {
        SolutionIncorrectPopup sip = new SolutionIncorrectPopup();
        sip.show(((Activity)App.context()).getFragmentManager(), "");
        // Solving fills the model and re-runs the check, while clearing only empties the fields.
        sip.setResultListener(new IncorrectSolutionDialogListener() {
            @Override
            public void SolvePuzzle() {
                sudoku.solvePuzzle();
                checkSolution();
            }

            @Override
            public void ClearFields() {
                sudoku.clearFields();
            }
        });
    }

    // ANIMATION RELATED ---------------------------------------------------------
    private boolean isAnimating = false;
    /**
     * Counts how often each value is filled in; a value that fills the grid size is complete.
     * Values that have just become complete get animated.
     */

    private void checkCompleteValues() {

        int size = sudoku.getGrid().getWidth();
        // Sized size + 1 so each digit indexes its own slot directly, leaving slot 0 unused for
        // digits 1 to size. Every filled value must parse as an integer from 0 to size, or
        // parseInt or the array index throws.
        int valueCount[] = new int[size + 1];

        for (int i = 0; i< size; i++) {
            for (int j = 0 ; j< size; j++) {

                SudokuCell sudokuCell = (SudokuCell)sudoku.getGrid().cellAt(i,j);
                if (sudokuCell.getFilledValue() != null) {
                    valueCount[Integer.parseInt(sudokuCell.getFilledValue())]++;
                }
            }
        }

        ArrayList<Integer> tmp1 = new ArrayList<Integer>();
        // Holds the digits found complete on the previous call; null is treated as none.
        ArrayList<Integer> tmp2 = sudoku.getCompleteValues();
        for (int i = 1; i <= size; i++) {
            // For example, on a 9 by 9 grid a digit filled in nine cells counts 9 and is complete.
            // It animates only if it was not complete last time.
            if (valueCount[i] >= size) {
                tmp1.add(i);
                if (tmp2 == null || !tmp2.contains(i)) AnimateCompleteValue(i);
            }
        }
        // Replacing the stored list means that a digit which drops below the count and is
        // completed again will animate again.
        sudoku.setCompleteValues(tmp1);
    }

    private void AnimateCompleteValue(final int val) {
        // The grid size is read on the calling thread. The cell scan and the whole animation run
        // on the new thread, so the caller returns at once.
        final int mGridSize = sudoku.getGrid().getWidth();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<SudokuCell> cellsToAnim = new ArrayList<SudokuCell>();

                for (int i = 0; i < mGridSize; i++) {
                    for (int j = 0 ; j < mGridSize; j++) {

                        SudokuCell sudokuCell = (SudokuCell)sudoku.getGrid().cellAt(i,j);

                        if (sudokuCell.getFilledValue() != null && Integer.parseInt(sudokuCell.getFilledValue()) == val) {
                            cellsToAnim.add(sudokuCell);
                        }
                    }
                }

                // isAnimating stays true for the whole fade, roughly 2.4 seconds, and the touch
                // handler ignores every event meanwhile.
                isAnimating = true;
                AnimateCompleteCells(cellsToAnim);
                isAnimating = false;
            }
        }).start();
    }

    private void AnimateCompleteCells(ArrayList<SudokuCell> sudokuCells) {
        // Each of the 35 steps sleeps (int)(1000 / 35 × 0.7), about 20 ms, so each fade lasts
        // roughly 0.7 s.
        float frames = 35f;
        // Fade in
        for (int frame = 0; frame < frames; frame++) {
            // Alpha rises by 255 / 35, about 7.29, per frame, so frame 34 gives 247 and the fade
            // in stops just short of full opacity. The text shade rises from black toward light
            // grey in step.
            int alpha = (int)Math.min(255, frame * (255 / frames));
            int color = Color.argb(alpha, 0, 102, 52);
            int textColor = Color.rgb(alpha, alpha, alpha);
            for (SudokuCell sudokuCell : sudokuCells) {
                // The cells are marked animated and given their colors on this background thread,
                // while the redraw itself is posted to the UI thread.
                sudokuCell.setAnimated(true);
                sudokuCell.setAnimationColor(color);
                sudokuCell.setAnimationTextColor(textColor);
            }
            invalidateFullGrid();
            try { Thread.sleep((int)(1000/frames * 0.7f));
            } catch (InterruptedException e) {
                e.printStackTrace();}

        }
        // Wait a second
        try { Thread.sleep((int)(1000)); } catch (InterruptedException e) { e.printStackTrace(); }

        //Fade out
        for (int frame = 0; frame < frames; frame++) {
            // Mirrors the fade in: alpha falls from 255 at frame 0 to 8 at frame 34.
            int alpha = 255 - (int)Math.min(255, frame * (255 / frames));
            int color = Color.argb(alpha, 0, 102, 52);
            int textColor = Color.rgb(alpha, alpha, alpha);
            for (SudokuCell sudokuCell : sudokuCells) {
                sudokuCell.setAnimationColor(color);
                sudokuCell.setAnimationTextColor(textColor);
            }
            invalidateFullGrid();
            try { Thread.sleep((int)(1000/frames * 0.7f));
            } catch (InterruptedException e) { e.printStackTrace(); }

        }

        // Clearing the flag after the last fade frame returns the cells to their normal drawing.
        for (SudokuCell sudokuCell : sudokuCells) {
            sudokuCell.setAnimated(false);
        }
        invalidateFullGrid();
    }
    // ---------------------------------------------------------------------------
    private void invalidateFullGrid() {
        // Posting moves the redraw onto the UI thread, which the animation thread needs. The null
        // check covers a post that runs before Init has set the model.
        panel.post(new Runnable() {
            @Override
            public void run() {
                if (sudoku != null) {
                    sudoku.setFullRedraw(true);
                    panel.invalidate();
                }
            }
        });
    }

    @Override
    public void PuzzleDataChanged () {
        // After the base class handles a model change, the whole grid is redrawn.
        super.PuzzleDataChanged();
        invalidateFullGrid();
    }
}
