/*
 * Turns touch events on a Futoshiki board into cell selection, value and note entry, hints and
 * validation. Init must run before Start, because the touch listener that Start installs uses the
 * numpad, the selected list and the renderer that Init builds. A press selects a cell, a drag adds
 * more cells to selected, and a release either types the numpad key under the finger into the
 * selection or adjusts the selection and workdirverti. Cells that hold a value and are pressed for
 * more than a second trigger an animation over that digit. After each change ValidatePuzzleState
 * updates the puzzle's filled and solved flags and the per-digit collectedNumbers flags.
 */
package com.caltavex.android.puzzleplayer.model.futoshiki;

import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Keyboard;
import com.caltavex.android.puzzleplayer.model.KeyboardType;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.model.shared.JSController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class FutoshikiController extends JSController {
	/**
	 * Cells that receive typed input, in the order they were added; giveaway cells are never
	 * added.
	 */
	public ArrayList<FutoshikiCell> selected;
    Keyboard numpad;
	/**
	 * One flag per digit 1 to 5, at index digit minus one; a flag turns true once that digit's
	 * count reaches the target.
	 */
	public boolean[] collectedNumbers;
	private FutoshikiPuzzle puzzle;
	private FutoshikiRenderer renderer;
	private FutoshikiValidator validator;
	public boolean workdirverti = false;
    /**
     * Cells that held a value while touched during the current gesture; onUp reads it and then
     * empties it.
     */
    private transient HashSet<FutoshikiCell> longPressDownCollection = new HashSet<FutoshikiCell>();
    /**
     * Start of the current long press in milliseconds, or 0 when none is running.
     */
    private long lpStartTime = 0;

	public FutoshikiController(PuzzlePanel panel) {
		super("futoshikiclassic.html");
		this.panel = panel;
	}	
	

	public void Init(Puzzle puzzle) {
		super.Init(puzzle);

        // generate keyboard
        String[] alnumL = { "1","2","3","4","5" };
        String[] alnumP = { "1","2","3","4","5" };
        collectedNumbers = new boolean[] { false,false,false,false,false };
        numpad = new Keyboard(new ArrayList<String>(Arrays.asList(alnumL)), new ArrayList<String>(Arrays.asList(alnumP)), KeyboardType.Futoshiki, null);
        numpad.init();

        this.puzzle = (FutoshikiPuzzle) puzzle;

		puzzle.AddPuzzleListener(this);
		panel.setPuzzle(puzzle);
		((FutoshikiGrid) this.puzzle.grid).Init();
		selected = new ArrayList<FutoshikiCell>();

		this.validator = new FutoshikiValidator(this.puzzle);
		initAllNumberCollected();
		
		renderer = new FutoshikiRenderer(this.puzzle, this);
		this.puzzle.renderer = renderer;
	}

	public void Start() {
		super.Start();
		invalidateFullGrid();

		panel.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					onUp(event.getX(), event.getY());
					invalidateFullGrid();
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    onMove(event.getX(), event.getY());
                    invalidateFullGrid();
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onDown(event.getX(), event.getY());
                    invalidateFullGrid();
                }
				return true;
			}
		});

		ValidatePuzzleState();
	}

    private void onDown(float x, float y) {
        if (!MayHandleInput())
            return;

        // Touches outside the board are ignored here, so pressing the numpad does not clear the
        // selection.
        if (!puzzle.grid.drawRect.contains(x, y))
            return;

        FutoshikiCell cell = (FutoshikiCell) puzzle.grid.getCellByPoint(x, y);

        // This check must run before selected is cleared: tapping the only selected cell again
        // toggles workdirverti.
        if (cell != null && selected.size() == 1
                && selected.get(0) == cell) {
            workdirverti = !workdirverti;
        }
        selected.clear();

        if (cell != null) {
            if (!cell.giveaway) {
                AddSelectedCell(cell);
            }
            if(!cell.playerval.isEmpty()){
                addLongPressedDownCell(cell);
                lpStartTime = System.currentTimeMillis();
            }
            setHighlightedAndValidate();
        }
    }

    private void onMove(float x, float y) {
        if (!MayHandleInput())
            return;

        if (!puzzle.grid.drawRect.contains(x, y))
            return;

        // A drag only adds cells and never clears selected, so it grows a multi-cell selection.
        FutoshikiCell entered = (FutoshikiCell) puzzle.grid
                .getCellByPoint(x, y);

        if (entered != null) {
            if (!entered.giveaway)
                AddSelectedCell(entered);
            if(!entered.playerval.isEmpty()){
                // Keeps the time of the first valued cell in the gesture, whether it was set here
                // or in onDown.
                if (lpStartTime == 0) {
                    lpStartTime = System.currentTimeMillis();
                }
                addLongPressedDownCell(entered);
            }
        }
    }

    public void onUp(float x, float y) {
        // This check runs before MayHandleInput. Example: press at 0 ms and release at 1500 ms on
        // one valued cell gives 1500 > 1000 and size 1, so that digit is shown; a drag over two
        // valued cells gives size 2 and shows nothing.
        if((System.currentTimeMillis() - lpStartTime) > 1000 && longPressDownCollection.size() == 1){
            FutoshikiCell cell = longPressDownCollection.iterator().next();
            if(!cell.playerval.isEmpty()){
                showAllSameNumbers(Integer.parseInt(cell.playerval));
            }
        }
        // The long-press state is reset on every release, so each gesture starts fresh.
        lpStartTime = 0;
        longPressDownCollection.clear();

        if (MayHandleInput()) {

            if (puzzle.grid.drawRect.contains(x, y)) {

                FutoshikiCell cell = (FutoshikiCell) puzzle.grid
                        .getCellByPoint(x, y);

                if (cell != null && !cell.giveaway) {
                    SwitchDirIfNeeded(cell);

                    AddSelectedCell(cell);
                }

            } else if (selected.size() > 0) {

                // Outside the board a release goes to the numpad, but only when something is
                // selected; a digit or the erase key goes to HandleNormalKeyTyped, and anything
                // else goes to HandleNoteType.
                String key = numpad.keyAt(x, y, puzzle.isLandscape);
                if (key != null) {
                    HandleNormalKeyTyped(x, y, key);
                } else {
                    HandleNoteType(x, y);
                }
            }
            ValidatePuzzleState();
            invalidateFullGrid();
            OtherButtonsClick(renderer.style, x, y);

        } else {
            // Once input is blocked, tapping the board of a solved puzzle runs the solved callback
            // again.
            if (puzzle.grid.drawRect.contains(x, y) && puzzle.solved) {
                OnPuzzleSolved(renderer.style, "futoshiki", "classic", true);
            }
        }
    }

    private void addLongPressedDownCell(FutoshikiCell cell) {
        longPressDownCollection.add(cell);
    }

    /**
     * Re-tapping the single selected cell is handled in onDown. For a drag, the last cell sharing
     * a column with the first makes it vertical, and sharing a row makes it horizontal. Example:
     * root (2,1) and current (2,3) give diffx 0 and diffy 2, so vertical. Diagonal cells change
     * nothing.
     */
    private void SwitchDirIfNeeded(FutoshikiCell cell) {
        if (selected.size() > 1) {
            FutoshikiCell root = selected.get(0);

            for (int i = 0; i < selected.size(); i++) {
                FutoshikiCell current = selected.get(i);

                int diffx = current.x - root.x;
                int diffy = current.y - root.y;

                if (diffx == 0 && diffy != 0) {
                    workdirverti = true;
                } else if (diffx != 0 && diffy == 0) {
                    workdirverti = false;
                }
            }
        }
    }

    private void ResetSelection() {
        FutoshikiGrid grid = this.puzzle.CastGrid();

        for (int i = 0; i < grid.castcells.length; i++)
            grid.castcells[i].selected = false;
    }

    private void HandleNormalKeyTyped(float x, float y, String c) {
        // The typed key is compared with the string this call returns; when they match, every
        // selected cell is erased.
        String eraseKey = numpad.getSelectedNumpadKey(puzzle.isLandscape);

        for (int i = 0; i < selected.size(); i++) {
            FutoshikiCell cell = selected.get(i);

            if (c.equalsIgnoreCase(eraseKey)) {
                cell.setValue("");

                numpad.clearSelection();

            } else {
                // only set a value when a single cell is selected
                if (selected.size() == 1) {
                    cell.setValue(c);

                    // toggle
                    numpad.clearSelection();
                    numpad.selectKey(x, y);
                }
            }
        }
    }

    private void HandleNoteType(float x, float y) {
        String alternative = numpad.noteKeyAt(x, y, puzzle.isLandscape);

        for (int i = 0; i < selected.size(); i++) {
            FutoshikiCell cell = selected.get(i);

            // handle alternative input
            if (alternative != null) {
                cell.toggleNote(alternative);

                ArrayList<Integer> altkeys = cell.getNotes();

                numpad.setSelectedNoteKeys(altkeys);

                // handle special input
            } else if (numpad.specialKeyAt(x, y, puzzle.isLandscape) == SpecialKey.Hint) {
                HintPressed(cell);
                numpad.selectKeyByCharacter(cell.xmlCellContent, puzzle.isLandscape);
            }
        }
    }

    private void AddSelectedCell(FutoshikiCell cell) {
        // Duplicates are ignored. For a new cell, the numpad highlights are reset to that cell's
        // value and notes.
        if (!selected.contains(cell)) {
            // handle normal selection
            selected.add(cell);
            numpad.clearSelection();

            if (selected != null) {
                numpad.selectKeyByCharacter(cell.playerval, puzzle.isLandscape);
            }
            numpad.setSelectedNoteKeys(cell.getNotes());
        }
    }

    private void HintPressed(FutoshikiCell cell) {
        cell.setValue(cell.xmlCellContent);
    }

    @Override
    public void ValidatePuzzleState() {
        // A full grid is checked for a solution; a wrong one brings up the delayed incorrect
        // window. A grid that is not full updates the digit flags and reports partial progress.
        puzzle.filled = validator.IsGridFilled();

        if (puzzle.filled) {
            puzzle.solved = validator.IsPuzzleSolved();

            if (puzzle.solved) {
                OnPuzzleSolved(renderer.style, "futoshiki", "classic", true);

            } else
                FireDelayedIncorrectWindow(puzzle);

        } else if (!puzzle.solved) {
            allNumberCollectedChanged();
            CheckPuzzleState();
        }
    }

    private void showAllSameNumbers(int number){
        KillAnimationIfEquals(number);

        // Uses different constructor arguments from the animation in StartAnimation, so the two
        // can be told apart on screen.
        AllFoundAnimation a = new AllFoundAnimation(this.puzzle, number, 132, 132, 132);
        renderer.animation.add(a);
    }

    public void setHighlightedAndValidate() {
		ResetSelection();
		
		ValidatePuzzleState();
		
		invalidateFullGrid();
	}

	/**
	 * Runs once from Init and starts no animation. Digit i uses index i-1; example: on a 5-wide
	 * grid a count of 5 at index 2 marks digit 3 as collected. The validator's array must have no
	 * more than five entries.
	 */
	private void initAllNumberCollected() {
		int[] numberCollect = this.validator.allNumbersCollected();

		int i = 1;
		for (int a: numberCollect) {
			if(a == puzzle.grid.width) {
                if(!this.collectedNumbers[i - 1]) {
                    this.collectedNumbers[i - 1] = true;
                }
            } else {
				this.collectedNumbers[i - 1] = false;
			}
			i++;
		}
	}

	/**
	 * Compares against 5 and starts an animation only when a flag goes from false to true, so each
	 * completed digit animates once until it becomes incomplete again.
	 */
	private void allNumberCollectedChanged() {
		int[] numberCollect = this.validator.allNumbersCollected();

		int i = 1;

		for(int a : numberCollect) {
			if(a == 5) {
				if(!this.collectedNumbers[i-1]) {
					this.collectedNumbers[i-1] = true;

					StartAnimation(i);
				}
			} else {
				this.collectedNumbers[i - 1] = false;
			}
			i++;
		}
	}

	private void StartAnimation(int number) {
		KillAnimationIfEquals(number);
		
		AllFoundAnimation a = new AllFoundAnimation(this.puzzle, number, 0, 102, 52);
        renderer.animation.add(a);
	}
	
	private void KillAnimationIfEquals(int number) {
		// Calls kill on every running animation for the same digit before a new one is added.
		for (int i = 0; i < renderer.animation.size(); i++) {
			if (renderer.animation.get(i).val == number) {
				renderer.animation.get(i).kill();
			}
		}
	}

    private void CheckPuzzleState() {
        FutoshikiGrid grid = (FutoshikiGrid) this.puzzle.grid;

        for (int i = 0; i < grid.castcells.length; i++) {
            FutoshikiCell cell = grid.castcells[i];

            // Notifies at most once per call, at the first cell that is not empty.
            if(!cell.PlayervalIs("")) {
                this.puzzle.NotifyPartiallyFilled();
                break;
            }
        }
    }

	private boolean MayHandleInput() {
		if (this.isSuspended) {
            return false;
        }

        return !this.puzzle.solved;
	}

	public void ReloadPuzzle(final Puzzle puzzle) {
		// View.post runs Init later on the panel's UI thread.
		this.panel.post(new Runnable() {
			@Override
			public void run() {
				Init(puzzle);
				invalidateFullGrid();
			}
		});
	}

	public void PuzzleDataChanged() {
		super.PuzzleDataChanged();
		
		invalidateFullGrid();
	}
}
