/*
 * Binds a Tectonic model to the panel and routes touches to it, redrawing after each down, move
 * and release, and running checkSolution on releases below the puzzle top. checkSolution reads the
 * model's grid and cell fields directly. It opens either the end screen, which here also receives
 * the model, or a popup offering to solve or clear the grid. A startup animation is driven by a
 * Handler that reposts a runnable about every 17 ms. Each tick advances a frame counter on the
 * model and grows the regions one after another, staggered by region index. Redraws are posted to
 * the panel so they run on the UI thread.
 */
package com.caltavex.android.controller;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.IncorrectSolutionDialogListener;
import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.tectonic.Tectonic;
import com.caltavex.android.puzzleplayer.model.tectonic.TectonicCell;
import com.caltavex.android.puzzleplayer.model.tectonic.TectonicRegion;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.view.EndScreenPopup;
import com.caltavex.android.puzzleplayer.view.SolutionIncorrectPopup;

import java.util.Date;

public class TectonicController extends Controller {

    Tectonic tectonic;
    boolean isSolved = false;
    /**
     * Progress each region gains per animation frame, set to 1 / regionAnimDuration by
     * initiateStartupAnimation.
     */
    private float startupAnimScaleDelta = 0.f;
    private boolean isAnimating = false;

    public TectonicController(PuzzlePanel panel) {
        this.panel = panel;
    }

    /**
     * The puzzle must be a Tectonic or the cast throws. Init binds the model and listener only and
     * runs no check.
     */
    @Override
    public void Init(Puzzle puzzle) {
        super.Init(puzzle);
        this.tectonic = (Tectonic)puzzle;
        this.tectonic.AddPuzzleListener(this);
        this.panel.setPuzzle(tectonic);
    }

    public void Start() { // This also setup the ontouch for the controller
        super.Start();

        invalidateFullGrid();

        panel.setOnTouchListener(new View.OnTouchListener() {
            // Starts at 0, so the first release never counts as a quick second tap.
            private long lastClickTime;
            {
                this.lastClickTime = 0L;
            }

            public boolean onTouch(View v, MotionEvent evt) {

                /// Dont allow touches if we're doing the complete animation:
                if (isAnimating) return true;

                // Down starts and move extends the model's selection, each followed by a posted
                // full redraw.
                if (evt.getAction() == MotionEvent.ACTION_DOWN) {

                    tectonic.selectionStart(evt.getX(), evt.getY());
                    invalidateFullGrid();
                } else if (evt.getAction() == MotionEvent.ACTION_MOVE) {
                    tectonic.selectionMove(evt.getX(), evt.getY());
                    invalidateFullGrid();

                } else if (evt.getAction() == MotionEvent.ACTION_UP) {

                    long clickTime = System.currentTimeMillis();
                    // The flag is true when this release follows the previous one by under 400 ms.
                    tectonic.selectionEnd(evt.getX(), evt.getY(), clickTime - lastClickTime < 400L);

                    invalidateFullGrid();
                    lastClickTime = clickTime;

                    // Releases above the puzzle top are redrawn but not checked.
                    if (evt.getY() > getPuzzle().getPuzzleTop()) {
                        checkSolution();
                    }
                }

                return true;
            }
        });
    }

    /**
     * Returns false only while some cell has a null filledValue, and shows no popup then. Any full
     * grid returns true after the end screen or the incorrect popup is shown. Every cell of the
     * grid is counted, with no fillable test.
     */
    private boolean checkSolution() {
        // Every cell must be filled; the solution is correct when each filled value matches its value
        boolean solutionCorrect = true;
        for (int i = 0; i < this.tectonic.grid.getWidth(); i++) {
            for (int j = 0; j < this.tectonic.grid.getHeight(); j++) {
                TectonicCell tectonicCell = (TectonicCell)this.tectonic.grid.cellAt(i, j);
                if (tectonicCell.filledValue == null) {
                    return false; // not complete..;
                } else if (!tectonicCell.filledValue.equals(tectonicCell.value)) {
                    solutionCorrect = false;
                }
            }
        }

        isSolved = solutionCorrect;
        if (isSolved) {
            tectonic.showResetButton(false);
            PuzzleStateChanged("filled");
            // Suppresses a second end screen within 1000 ms of the previous one.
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
        // The extra final argument passes the model itself to the end screen.
        endScreenPopup = new EndScreenPopup(getHeaderColor(), "tectonic", this.tectonic.getPuzzleType(), this.tectonic.getLevel(), this.controllerListener, panel.getPuzzle().isFreePuzzle(), tectonic);
        endScreenPopup.show(((Activity)App.context()).getFragmentManager(), "endscreen");
    }

    @Override
    public int getHeaderColor() {
        // Color.parseColor throws IllegalArgumentException on an unknown string, so the value must
        // keep the # and six hex digits.
        return Color.parseColor("#f99405");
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
                tectonic.solvePuzzle();
                checkSolution();
            }

            @Override
            public void ClearFields() {
                tectonic.clearFields();
            }
        });
    }

    private void invalidateFullGrid() {
        // The null check covers a post that runs before Init has set the model.
        panel.post(new Runnable() {
            @Override
            public void run() {
                if (tectonic != null) {
                    tectonic.setFullRedraw(true);
                    panel.invalidate();
                }
            }
        });
    }

    @Override
    public void PuzzleDataChanged () {
        super.PuzzleDataChanged();
        invalidateFullGrid();
    }

    private int totalAnimationFrames; // How many frames shall the entire animation run?
    private int regionAnimDuration; // How many frames shall the growth of a single region take?

    /**
     * Built without a looper argument, so it posts to the looper of the thread that constructs the
     * controller.
     */
    private Handler handler = new Handler();
    /**
     * 17 ms between ticks gives about 59 ticks a second, so 42 frames take roughly 0.7 s.
     */
    private long callDelay = 17;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself before stepping. After the step that clears
            // startUpAnimRunning, the next run sees false and stops without reposting.
            if (tectonic.startUpAnimRunning) {
                handler.postDelayed(this, callDelay);
                startUpAnimLoop();
            }
        }
    };

    private void initiateStartupAnimation() {
        tectonic.startUpAnimRunning = true;
        // The counter starts at 0, but startUpAnimLoop increments it before use, so the first
        // processed frame is 1.
        tectonic.currentStartUpAnimFrame = 0;
        totalAnimationFrames = 42; // how many frames total?

        // The duration of each region's animation is totalanimationframes divided by the number of regions:
        regionAnimDuration = Math.round((float)totalAnimationFrames / (float)tectonic.regions.size());
        // To get each region's anim progress loop to work: how much should we increase for each iteration?
        // Just divide 1.f with the number of iterations (startupAnimDuration) and you get the delta
        startupAnimScaleDelta = 1.f / (float)regionAnimDuration;


        // Region i starts growing at frame i × regionAnimDuration. For example, with 6 regions the
        // duration is round(42 / 6) = 7 and the delta is 1/7, so the regions start at frames 0, 7,
        // 14, 21, 28 and 35.
        for (int i = 0; i < tectonic.regions.size(); i++) {
            TectonicRegion region = tectonic.regions.get(i);
            region.startupAnimationStartDelay = i * regionAnimDuration;
        }

        // The first tick runs 17 ms later on the handler's looper.
        handler.postDelayed(runnable, callDelay);
    }

    private void startUpAnimLoop () {

        tectonic.currentStartUpAnimFrame++;

        Boolean animComplete = false;
        for (int i = 0; i< tectonic.regions.size(); i++) {
            TectonicRegion targetRegion = tectonic.regions.get(i);
            // Mode 0 grows each started region by the delta every frame and caps it at 1, so a
            // 7-frame region reaches full size about seven frames after its start.
            if (tectonic.tmpAnimationMode == 0) {
                if (tectonic.currentStartUpAnimFrame < targetRegion.startupAnimationStartDelay) continue; // Hasn't started yet
                if (targetRegion.startupAnimationScaleProgress >= 1.f) continue; // Has already completed
                targetRegion.startupAnimationScaleProgress += startupAnimScaleDelta;
                if (targetRegion.startupAnimationScaleProgress > 1.f) targetRegion.startupAnimationScaleProgress = 1.f;
            } else if (tectonic.tmpAnimationMode == 1) {
                // Mode 1 skips the growth: a region jumps to full size exactly on frame startDelay
                // + regionAnimDuration, for example frame 14 for the second of six 7-frame
                // regions.
                if (tectonic.currentStartUpAnimFrame != targetRegion.startupAnimationStartDelay + regionAnimDuration) continue;
                if (targetRegion.startupAnimationScaleProgress >= 1.f) continue; // has already completet
                targetRegion.startupAnimationScaleProgress = 1.f;
            } else if (tectonic.tmpAnimationMode == 2) {
                // Mode 2 steps exactly as mode 0 does.
                if (tectonic.currentStartUpAnimFrame < targetRegion.startupAnimationStartDelay) continue; // Hasn't started yet
                if (targetRegion.startupAnimationScaleProgress >= 1.f) continue; // Has already completed
                targetRegion.startupAnimationScaleProgress += startupAnimScaleDelta;
                if (targetRegion.startupAnimationScaleProgress > 1.f) targetRegion.startupAnimationScaleProgress = 1.f;
            }
        }
        // The loop ends at frame 42 whatever the regions' progress, and the next tick then stops
        // reposting.
        if (tectonic.currentStartUpAnimFrame >= totalAnimationFrames) {
            tectonic.startUpAnimRunning = false;
        }

        // One posted full redraw per frame shows the new region scales.
        invalidateFullGrid();
    }
}
