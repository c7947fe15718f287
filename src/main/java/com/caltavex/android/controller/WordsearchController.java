/*
 * Drives a wordsearch puzzle drawn on a PuzzlePanel. Touches become selection start, move and end
 * calls on the Wordsearch model, and each finished drag is matched against a wordplace. Matches
 * and misses are shown by background threads that step the selected cells through cell states and
 * request redraws with postInvalidate. Init must run before Start, since Start reads the
 * wordsearch field that Init sets. Once the puzzle is solved, input is ignored, and either the
 * solution word is animated out of the grid and back, or the end screen popup is posted to the UI
 * thread.
 */
package com.caltavex.android.controller;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.Wordplace;
import com.caltavex.android.puzzleplayer.model.wordsearch.Wordsearch;
import com.caltavex.android.puzzleplayer.model.wordsearch.WordsearchCell;
import com.caltavex.android.puzzleplayer.model.wordsearch.WordsearchCellState;
import com.caltavex.android.puzzleplayer.model.wordsearch.WordsearchGrid;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.view.EndScreenPopup;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class WordsearchController extends Controller {

	private Wordsearch wordsearch;

	/**
	 * Delay between successive cells in AnimateToState, so a five-cell word finishes after about
	 * 350 ms.
	 */
	private final int cellAnimationMS = 70;
	/**
	 * Duration of each of the two movement phases in AnimateSolution.
	 */
	private final int solutionAnimationMS = 1500;
	/**
	 * Set by checkSolved once the puzzle is solved and cleared only by Init; while set, touches no
	 * longer change the selection.
	 */
	private boolean ignoreInput = false;

	public WordsearchController(PuzzlePanel panel) {
		super();
		this.panel = panel;
	}

	public void Init(Puzzle puzzle) {
		super.Init(puzzle);
		wordsearch = (Wordsearch) puzzle;
		ignoreInput = false;
		// Registers this controller so the puzzle can notify it of changes.
		wordsearch.AddPuzzleListener(this);
		panel.setPuzzle(wordsearch);
	}

	public void Start() {
		super.Start();
		isSuspended = false;
		panel.invalidate();
		// A puzzle that is already solved when started goes straight to the popup state, without
		// animation.
		checkSolved(false);
		panel.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN while input is blocked re-runs checkSolved, so tapping a solved
				// puzzle posts the popup state again.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!ignoreInput && !isSuspended) {
						wordsearch.selectionStart(event.getX(), event.getY());
						panel.invalidate();
					}
					else {
						checkSolved(false);
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (!ignoreInput && !isSuspended) {
						wordsearch.selectionMove(event.getX(), event.getY());
						// Redraws only when the move changed the selection, clearing the flag
						// first so later unchanged moves skip the redraw.
						if (wordsearch.isChanged()) {
							wordsearch.setChanged(false);
							panel.invalidate();
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// On release the selection is matched even while input is ignored. The
					// selected cells are copied into a new list, so the animation thread keeps its
					// own list after selectionEnd runs.
					final Wordplace word = wordsearch.getMatchingWordplaceForSelection();
					if (word != null) {
						PuzzleStateChanged("partiallyfilled");
						AnimateValidWordplace(word);
					} else {
						AnimateInvalidWordplace(new ArrayList<Cell>(wordsearch.GetSelectedCells()));
					}
					wordsearch.selectionEnd();
				}
				// Returning true consumes every event, so the same gesture keeps delivering MOVE
				// and UP.
				return true;
			}
		});
	}

	/**
	 * Sets the model's full-redraw flag and then requests a redraw.
	 */
	private void invalidateFullGrid() {
		wordsearch.setFullRedraw(true);
		panel.invalidate();
	}

	/**
	 * Refresh the scene
	 */
	@Override
	public void PuzzleDataChanged() {
		super.PuzzleDataChanged();
		invalidateFullGrid();
	}

	/**
	 * Once solved, ignoreInput stays set until Init hands the controller a new puzzle.
	 */
	private void checkSolved(boolean animateSolution) {
		if (wordsearch.isSolved()) {
			wordsearch.showResetButton(false);
			ignoreInput = true;
			PuzzleStateChanged("filledonly");
			// Only the valid-word thread passes true; Start and the touch handler pass false and
			// just set the popup state.
			if (animateSolution) {
				AnimateSolution();
			} else {
				PuzzleStateChanged("popup");
			}
		}
	}

	/**
	 * Runs on a new thread: cells go from Selected to Correct one by one, the wordplace is marked
	 * found, and the cells then return to Default. Only after that does the solved check run, so
	 * the last word's animation finishes before the solution animation starts.
	 */
	private void AnimateValidWordplace(final Wordplace wordplace) {
		final ArrayList<Cell> cells = wordplace.getCells();
		new Thread(new Runnable() {

			public void run() {
				playSoundCorrect();
				AnimateToState(cells, WordsearchCellState.Selected, WordsearchCellState.Correct);
				wordplace.setFound(true);
				AnimateToState(cells, WordsearchCellState.Correct, WordsearchCellState.Default);
				checkSolved(true);
			}
		}).start();

	}

	private void AnimateInvalidWordplace(final ArrayList<Cell> cells) {
		new Thread(new Runnable() {

			public void run() {
				// An empty selection, such as a tap without a drag, plays no sound, and each
				// AnimateToState call then ends after its first 20 ms pass.
				if (cells.size() > 0)
					playSoundWrong();
				AnimateToState(cells, WordsearchCellState.Selected, WordsearchCellState.Incorrect);
				AnimateToState(cells, WordsearchCellState.Incorrect, WordsearchCellState.Default);
			}
		}).start();
	}

	/**
	 * Blocks the calling thread. Every 20 ms it switches the first ms/70 cells that are still in
	 * fromState to toState and leaves cells in other states untouched. For example, at 150 ms
	 * cellIndex is 2, so cells 0 and 1 have switched. The loop ends once cellIndex reaches the
	 * cell count, after roughly size × 70 ms.
	 */
	private void AnimateToState(ArrayList<Cell> cells, WordsearchCellState fromState, WordsearchCellState toState) {
		long startTime = System.currentTimeMillis();
		boolean finished = false;
		while (finished == false) {
			int ms = (int) (System.currentTimeMillis() - startTime);
			int cellIndex = ms / cellAnimationMS;

			boolean changed = false;
			for (int i = 0; i < cellIndex && i < cells.size(); i++) {
				WordsearchCell cell = (WordsearchCell) cells.get(i);
				if (cell.getCellState() == fromState) {
					cell.SetCellState(toState);
					changed = true;
				}
			}
			if (changed) {
				// postInvalidate is used because this runs off the UI thread.
				panel.postInvalidate();
			}

			if (cellIndex >= cells.size()) {
				finished = true;
			}

			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the valid-word thread and blocks it. It copies the result word's cells at their draw
	 * positions and hands the copies to the grid as solution cells. The copies move over 1500 ms
	 * to a row around the solution centre, pause 900 ms, move back, and then the popup is posted.
	 */
	private void AnimateSolution() {
		// if there is no solution word to display, just show the endscreen popup
		final Wordplace resultword = wordsearch.getResultword();
		// Without a solution word the end screen opens at once, on the UI thread.
		if (resultword == null) {
			panel.post(new Runnable() {
				public void run() {
					PuzzleStateChanged("popup");
					if (showEndScreen) {
						ShowEndScreenPopup();
					}
				}
			});
			return;
		}

		int wordlength = resultword.getCells().size();
		float cellsize = ((WordsearchGrid)wordsearch.getGrid()).getCellDrawSize();
		// Integer division, so a five-letter word gives 2, not 2.5.
		float centerOffset = wordlength / 2;

		//from: put it back in it's original place in the grid.
		//to: horizontally centered, vertically based on the title
		PointF toCenter = wordsearch.getSolutionCenter();
		float startX, startY, animationValue;
		Point to, from;

		final ArrayList<Cell> solutionWordplaceCells = new ArrayList<Cell>();
		WordsearchCell solutionCell;
		float evenOffset = 0;
		HashMap<WordsearchCell, Point> to_map = new HashMap<WordsearchCell, Point>();
		HashMap<WordsearchCell, Point> from_map = new HashMap<WordsearchCell, Point>();

		ArrayList<Cell> cells = resultword.getCells();

		// The half-cell shift applies when word length and grid width share parity. Example: 5
		// letters, cell size 40, centre x 200 and an odd grid width give evenOffset 20. Cell 0
		// then targets 200 − 80 − 20 = 100, and cell 4 targets 200 + 80 − 20 = 260.
		boolean evenOffsetNeedsApply = cells.size() % 2 == wordsearch.getGrid().getWidth() % 2;
		if (evenOffsetNeedsApply) {
			evenOffset = cellsize/2.0f;
		}
		for (int i = 0; i < cells.size(); i++) {
			Cell cell = cells.get(i);
			RectF rect = ((WordsearchCell) cell).getDrawRect();
			// New cells are built, so only these copies move and the grid's own cells keep their
			// positions.
			solutionCell = new WordsearchCell((int) rect.left, (int) rect.top);
			solutionCell.setValue(cell.getValue());
			solutionCell.SetCellState(WordsearchCellState.Correct);
			solutionWordplaceCells.add(solutionCell);

			from = new Point((int)rect.left, (int)rect.top);
			from_map.put(solutionCell, from);
			to = new Point(
					Math.round(toCenter.x + (i-centerOffset)*cellsize - evenOffset),
					Math.round(toCenter.y));
			to_map.put(solutionCell, to);
		}

		((WordsearchGrid)wordsearch.getGrid()).setSolutionCells(solutionWordplaceCells);
		panel.postInvalidate();

		try {
			// Shows the copies in place for 500 ms before they start moving.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		long start = System.currentTimeMillis();
		//move from original position to horizontally centered
		boolean finished = false;
		while (finished == false) {
			int ms = (int) (System.currentTimeMillis() - start);
			if (ms >= solutionAnimationMS) {
				finished = true;
				ms = solutionAnimationMS;
			}
			// animationValue runs from 0 to 1, and ms is clamped so the last frame lands exactly
			// on the target.
			animationValue = (float) ms / (float) solutionAnimationMS;

			for (Cell cell : solutionWordplaceCells) {
				WordsearchCell wscell = (WordsearchCell) cell;
				from = from_map.get(wscell);
				to = to_map.get(wscell);

				startX = from.x + ((to.x - from.x) * animationValue);
				startY = from.y + ((to.y - from.y) * animationValue);
				wscell.setX((int)startX);
				wscell.setY((int)startY);
			}

			panel.postInvalidate();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		panel.postInvalidate();

		try {
			Thread.sleep(900);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		start = System.currentTimeMillis();

		//move from the centered position back to the original position in the grid
		finished = false;
		while (finished == false) {
			int ms = (int) (System.currentTimeMillis() - start);
			if (ms >= solutionAnimationMS) {
				ms = solutionAnimationMS;
				finished = true;
			}
			animationValue = (float) ms / (float) solutionAnimationMS;

			for (Cell cell : solutionWordplaceCells) {
				WordsearchCell wscell = (WordsearchCell) cell;
				from = from_map.get(wscell);
				to = to_map.get(wscell);

				// Uses 1 − animationValue to run the same path backwards to the grid positions.
				startX = from.x + ((to.x - from.x) * (1f - animationValue));
				startY = from.y + ((to.y - from.y) * (1f - animationValue));

				wscell.setX((int)startX);
				wscell.setY((int)startY);
			}

			panel.postInvalidate();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		//open the popup, on the UI thread
		panel.post(new Runnable() {
			public void run() {
				// A popup requested within 1000 ms of the previous one is skipped;
				// previousPopupOpenTime is an inherited field.
				if (new Date().getTime() - previousPopupOpenTime > 1000){
					PuzzleStateChanged("popup");
					previousPopupOpenTime = new Date().getTime();
					if (showEndScreen) {
						ShowEndScreenPopup();
					}
				}
			}
		});
	}

	@Override
	public void ShowEndScreenPopup() {
		super.ShowEndScreenPopup();
		// App.context() must be an Activity here, or the cast fails before the popup is shown
		// through its fragment manager.
		endScreenPopup = new EndScreenPopup(getHeaderColor(), "wordsearch", wordsearch.getPuzzleType(), wordsearch.getLevel(), controllerListener, panel.getPuzzle().isFreePuzzle());
		endScreenPopup.show(((Activity)App.context()).getFragmentManager(), "endscreen");
	}

	@Override
	public int getHeaderColor() {
		return Color.rgb(237, 139, 0);
	}

	@Override
	public void ReloadPuzzle(final Puzzle puzzle) {
		// Posted to the UI thread, where Init rebinds the new puzzle and resets ignoreInput before
		// the whole grid is redrawn.
		panel.post(new Runnable() {
			public void run() {
				Init(puzzle);
				invalidateFullGrid();
			}
		});
	}

	public Wordsearch getWordsearch() {
		return wordsearch;
	}

	/**
	 * Unlike Init, this neither registers a listener nor gives the puzzle to the panel.
	 */
	public void setWordsearch(Wordsearch wordsearch) {
		this.wordsearch = wordsearch;
	}

}
