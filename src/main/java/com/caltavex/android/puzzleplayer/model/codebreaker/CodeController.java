/*
 * Drives the codebreaker game: Init connects the puzzle to a validator, a renderer and a mouse
 * handler, and Start passes panel touches to the mouse handler, which calls back into this target.
 * A touch-down goes to the on-screen keyboard, whose letters and special keys edit the selected
 * cell or move the selection. Taps and swipes on the grid pick a cell and the typing direction.
 * Each edit runs ValidatePuzzleState, which sets the solved and filled flags and shows the solved
 * or incorrect screen. The selected cell, highlighted word and selected code-bar entry live on the
 * puzzle and are recomputed together after each move, then the grid is repainted.
 */
package com.caltavex.android.puzzleplayer.model.codebreaker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.IMouseHandlerTarget;
import com.caltavex.android.puzzleplayer.model.shared.JSController;
import com.caltavex.android.puzzleplayer.model.shared.MouseHandler;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

@SuppressWarnings("serial")
public class CodeController extends JSController implements IMouseHandlerTarget
{
	/**
	 * Starts as Vertical only because Init calls SwitchTypeDirection once, which makes it
	 * Horizontal and syncs the keyboard's tab drawing; later a swipe or a one-cell word flips it.
	 */
	private TypeDirection typeDirection = TypeDirection.Vertical;
	public CodePuzzle puzzle;
	private CodeRenderer renderer;
	private CodeValidator validator;
	private MouseHandler mouseHandler;

	public CodeController(PuzzlePanel panel)
	{
		super("codebreakerclassic.html");
		// panel is an inherited field, used later by Init and Start.
		this.panel = panel;
	}

	@Override
	public void Init(Puzzle puzzle)
	{
		super.Init(puzzle);
		this.puzzle = (CodePuzzle) puzzle;

		puzzle.AddPuzzleListener(this);
		panel.setPuzzle(puzzle);

		((CodeGrid) this.puzzle.grid).Init();
		this.puzzle.PrepGridDepedancies();
		// The grid and its dependencies are prepared before the validator and renderer are built
		// over them, and the renderer must exist before its style is handed to the mouse handler.
		validator = new CodeValidator(this.puzzle);

		renderer = new CodeRenderer(this.puzzle, this);

		mouseHandler = new MouseHandler(renderer.style);
		mouseHandler.swipeMinDistance.SetBothEiks(75);

		this.puzzle.renderer = renderer;
		this.puzzle.InitCodebreakerKeyboard();

		ValidatePuzzleState();
		SwitchTypeDirection();
		
		// Moves only if a cell is already selected; while selectedCell is -1, GotoNext returns at
		// once.
		GotoNext(1, true);
		SetHighlighted();
	}

	/**
	 * Runs after each validation. A solved grid is repainted and the solved screen shown. A full
	 * but unsolved grid opens the incorrect-answer window. Any unsolved grid then reports partial
	 * progress if some cell holds a letter.
	 */
	private void CheckForSolvedLetters()
	{

		puzzle.solved = validator.IsPuzzleSolved();

		if (puzzle.solved)
		{
			invalidateFullGrid();
			OnPuzzleSolved(renderer.style, "codebreaker", "codebreaker_classic", false);
			
		}

		puzzle.filled = validator.IsGridFilled();

		if (!puzzle.solved && puzzle.filled)
		{
			//incorrect dialog
			puzzleIncorrectWindowShow(puzzle);
		}

		if (!puzzle.solved)
		{
			CheckPuzzleState();
		}
	}

	/**
	 * Notifies at most once per call: the loop stops at the first cell whose player value is not
	 * the single space used for empty.
	 */
	private void CheckPuzzleState()
	{
		CodeGrid codegrid = puzzle.CastGrid();

		for (int i = 0; i < codegrid.castcells.length; i++)
		{
			CodeCell codecell = codegrid.castcells[i];
			if (!codecell.PlayervalIs(" ")) {
				puzzle.NotifyPartiallyFilled();
				break;
			}
		}

	}

	@Override
	public void Start()
	{
		super.Start();
		invalidateFullGrid();
		// me is needed because inside the anonymous listener, this refers to the listener, not the
		// controller.
		final CodeController me = this;

		panel.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return mouseHandler.onTouch(event, me);
			}
		});

		// Autocomplete is on only when the stored setting is exactly "1", the value
		// SwitchAutoComplete saves.
		puzzle.autocomplete = loadSetting("codebreaker_autocomplete").equals("1");
		
		ValidatePuzzleState();
	}

	@Override
	public void ValidatePuzzleState()
	{
		validator.ValidatePuzzleState();
		CheckForSolvedLetters();
	}

	/**
	 * Input is refused while the controller is suspended or once the puzzle is solved.
	 */
	private boolean MayHandleInput()
	{
		if (isSuspended)
			return false;

		return puzzle.solved == false;
	}

	@Override
	public void onClick(MotionEvent event)
	{
		if (MayHandleInput() == false)
			return;

		CodeCell cell = (CodeCell) puzzle.grid.getCellByPoint(event);
		// Blocks and giveaway cells can never be selected by tapping.
		if (cell == null || cell.isCellBlock() || cell.giveaway)
			return;

		SelectGridSpace(cell.index, true);
	}

	/**
	 * testSwitch lets a tap flip the typing direction when the tapped cell has no word of two or
	 * more cells in the current direction.
	 */
	private void SelectGridSpace(int index, boolean testSwitch)
	{
		puzzle.selectedCell = index;
		SetCodeBarSelected();
		SetHighlighted();

		if (testSwitch)
			SwitchIfHighlightedIs1();

		invalidateFullGrid();
	}

	private void SetHighlighted()
	{
		if (puzzle.selectedCell == -1)
		{
			int[] empty = new int[] {};
			puzzle.SetHighlighted(empty);
			return;
		}

		int[] word = GetWord(puzzle.selectedCell);

		// A one-cell run is not treated as a word, so nothing is highlighted;
		// SwitchIfHighlightedIs1 relies on this empty result to flip direction.
		if (word.length == 1)
		{
			word = new int[] {};
		}

		puzzle.SetHighlighted(word);
	}

	/**
	 * Walks from the selected cell backwards, then forwards, along the typing direction until a
	 * missing or block cell stops it. Each walk is capped at dash steps: the width for rows, the
	 * height for columns. It returns the indices from the left end to the right end. Example: in a
	 * row of width 5 with a block at x=1 and the selection at x=3, the walks stop at x=2 and x=4,
	 * giving wordlen (4-2)+0+1=3.
	 */
	private int[] GetWord(int selectedCell)
	{
		CodeGrid grid = puzzle.CastGrid();

		int[] delta = new int[] { 0, 0 };

		int dash = grid.getWidth();

		if (typeDirection == TypeDirection.Horizontal)
		{
			delta[0] = 1;
		} else
		{
			dash = grid.getHeight();
			delta[1] = 1;
		}

		CodeCell selected = grid.castcells[selectedCell];

		CodeCell left = selected;
		CodeCell last = selected;
		int steps = 0;
		for (; steps < dash; steps++)
		{
			CodeCell cell = (CodeCell) grid.cellAt(left.x - delta[0], left.y - delta[1]);

			if (cell == null || cell.isCellBlock())
			{
				break;
			}

			last = left;
			left = cell;
		}

		// walked the full length without reaching an edge: step back to the previous cell
		if (steps >= dash)
		{
			left = last;
		}

		CodeCell right = selected;
		last = selected;
		for (steps = 0; steps < dash; steps++)
		{
			CodeCell cell = (CodeCell) grid.cellAt(right.x + delta[0], right.y + delta[1]);

			if (cell == null || cell.isCellBlock())
			{
				break;
			}

			last = right;
			right = cell;
		}

		if (steps >= dash)
		{
			right = last;
		}

		// Only one of the x and y differences is non-zero, so their sum plus one is the run
		// length.
		int wordlen = (right.x - left.x) + (right.y - left.y) + 1;
		int[] result = new int[wordlen];

		for (int i = 0; i < wordlen; i++)
		{
			CodeCell cell = (CodeCell) grid.cellAt(left.x + delta[0] * i, left.y + delta[1] * i);

			result[i] = cell.index;
		}

		return result;
	}

	private void SetCodeBarSelected()
	{
		// Reset first, so having no selection, or having an unmatched letter, leaves no entry
		// selected.
		puzzle.selectedCodeEntry = -1;

		if (puzzle.selectedCell == -1)
			return;

		// Sorted by number, the entry follows the cell's code number; Integer.parseInt throws if
		// codenumber is not numeric.
		if (puzzle.codebarsortbyletter == false)
		{
			CodeCell basecell = puzzle.CastGrid().castcells[puzzle.selectedCell];
			String selectedNumber = basecell.codenumber;

			puzzle.selectedCodeEntry = puzzle.codebar.getEntryIndexByNumber(Integer.parseInt(selectedNumber));
		}

		else
		{
			CodeCell selected = puzzle.CastGrid().castcells[puzzle.selectedCell];
			String selectedLetter = selected.playerval;

			// An empty cell has no letter to look up; only a giveaway cell falls back to the
			// letter stored from the puzzle file.
			if (selectedLetter.equals(" "))
			{
				if (selected.giveaway)
				{
					puzzle.selectedCodeEntry = puzzle.codebar.getEntryByLetter(selected.xmlCellContent).index;
				}
			}

			else
				for (int i = 0; i < puzzle.codebar.letters; i++)
				{
					// The scan does not stop at a match, so if two entries share a letter, the
					// later index wins.
					if (puzzle.codebar.entriesByLetter.get(i).letter.equals(selectedLetter))
					{
						puzzle.selectedCodeEntry = i;
					}
				}
		}

		invalidateFullGrid();
	}

	private void SwitchIfHighlightedIs1()
	{
		// Flips when the word came back empty, that is, when the cell has no word of two or more
		// cells in the current direction.
		if (puzzle.highlighted.length <= 1)
		{
			SwitchTypeDirection();
			SetHighlighted();
		}
	}

	private void SwitchTypeDirection()
	{
		if (typeDirection == TypeDirection.Horizontal)
			typeDirection = TypeDirection.Vertical;
		else
			typeDirection = TypeDirection.Horizontal;

		puzzle.keyboard.setDrawHorizontalTabs(typeDirection == TypeDirection.Horizontal);
	}

	private void CheckKeyboardClick(MotionEvent e)
	{
		// A letter key takes priority; special keys are checked only when no letter was hit.
		puzzle.keyboard.selectKey(e.getX(), e.getY());

		String letter = puzzle.keyboard.getSelectedKey(puzzle.isLandscape);
		if (letter != null) 
			PlayerWritesLetterAtSelected(letter);
		else
		{
			SpecialKey action = puzzle.keyboard.getSelectedSpecialKey();

			if (action != null)
			{
				if (SpecialKey.Backspace == action)
				{
					BackSpace();
				}
				if (SpecialKey.Tab == action)
				{
					TabPressed();
				}
				if (SpecialKey.Hint == action)
				{
					HintPressed();
				}
				if (SpecialKey.Next == action)
				{
					GotoNextIgnoreSkip(1);
				}
				if (SpecialKey.Previous == action)
				{
					GotoNextIgnoreSkip(-1);
				}
				if (action == SpecialKey.Setting){
					showSettingsDialog();
				}
			}
		}

		// Runs on every touch-down, key hit or not, so the base buttons and the code-bar sort
		// buttons are tested at the same point.
		OtherButtonsClick(renderer.style, e.getX(), e.getY());
	}

	@Override
	public void OtherButtonsClick(BaseStyle s, float x, float y)
	{
		super.OtherButtonsClick(s, x,y);
		
		// Each button sets the sort order read by SetCodeBarSelected; a point inside both ends on
		// sort-by-number, because that check runs last.
		if (renderer.style.abcbutton.Contains(x, y))
		{
			puzzle.codebarsortbyletter = true;
			invalidateFullGrid();
		}

		if (renderer.style.button123.Contains(x, y))
		{
			puzzle.codebarsortbyletter = false;
			invalidateFullGrid();
		}

	}
	
	/**
	 * Toggles autocomplete and stores it as "1" or "0". Turning it on also takes every code number
	 * the player has bound to exactly one letter with a valid binding, and fills that letter into
	 * all cells carrying the number.
	 */
	public void SwitchAutoComplete(){
		puzzle.autocomplete = !puzzle.autocomplete;
		saveSetting("codebreaker_autocomplete",puzzle.autocomplete?"1":"0");
		
		if (puzzle.autocomplete)
		{
			ValidatePuzzleState();

			for (int i = 0; i < puzzle.codebar.letters; i++)
			{
				CodeBarEntry entry = puzzle.codebar.entries.get(i);
				// Bindings are keyed by the code number as a string.
				PlayerCodeBinding sibblings = puzzle.playerCodeBindings.get("" + entry.number);

				if (sibblings.playerBound.size() == 1 && sibblings.valid)
				{
					// fill siblings of me
					FillSyblingsFfromMap("" + entry.number, sibblings);
				}
			}
		}

		// Validates after the fills so the solved and filled flags cover the letters just copied.
		ValidatePuzzleState();
		invalidateFullGrid();
	}
	
	/**
	 * Overwrites every cell whose code number matches, including cells the player already filled,
	 * with the first bound letter.
	 */
	public void FillSyblingsFfromMap(String codenumber, PlayerCodeBinding map)
	{
		CodeGrid g = puzzle.CastGrid();
		for (int i = 0; i < g.castcells.length; i++)
		{
			if (g.castcells[i].codenumber.equals(codenumber))
			{
				puzzle.CastGrid().castcells[i].playerval = map.playerBound.get(0);
				Log.w("set " + i+ " "+  g.castcells[i].codenumber, codenumber + " = " + map.playerBound.get(0));
			}
		}
	}
	
	private void showSettingsDialog(){
	    // One listener serves both buttons; only the positive one acts, toggling autocomplete and
	    // notifying puzzle listeners.
	    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            switch (which){
	            	case DialogInterface.BUTTON_POSITIVE:
	            		SwitchAutoComplete();
	            		puzzle.NotifyListeners();
	                break;
	            }
	        }
	    };

	    AlertDialog.Builder builder = new AlertDialog.Builder(App.context());

	    String key;
	    // The prompt offers the opposite of the current state.
	    if(puzzle.autocomplete){
	    	key = "codebreaker_disable_autocomplete";
	    }else{
	    	key = "codebreaker_enable_autocomplete";
	    }
	    
	    AlertDialog dlg= builder.setMessage(ResourceManager.translate(key)).setPositiveButton(ResourceManager.translate("yes"), dialogClickListener).setNegativeButton(ResourceManager.translate("no"), dialogClickListener).show();
      
	  //Center text   
	    TextView messageText = (TextView)dlg.findViewById(android.R.id.message);
	    messageText.setGravity(Gravity.CENTER);
	    
	  //calculate new dialog width.
	    int size = Math.round(0.4f * Math.max(puzzle.width, puzzle.height));
	    dlg.getWindow().setLayout(size, size);

	}

	/**
	 * Types the correct letter for the selected cell's code number through the normal input path,
	 * so autocomplete, validation and the move to the next cell all apply.
	 */
	private void HintPressed()
	{
		if (puzzle.selectedCell == -1)
			return;

		CodeGrid grid = puzzle.CastGrid();
		CodeCell selected = grid.castcells[puzzle.selectedCell];

		String codenumber = selected.codenumber;

		CodeBarEntry entry = puzzle.codebar.getEntryByNumber(Integer.parseInt(codenumber));

		PlayerWritesLetterAtSelected(entry.letter);
	}

	private void TabPressed()
	{
		GotoNextWord();
		SelectionChanged();
	}

	/**
	 * Clears the selected cell, and with autocomplete every cell sharing its code number, then
	 * steps back one cell ignoring the skip rule.
	 */
	private void BackSpace()
	{
		if (puzzle.selectedCell != -1)
		{
			CodeGrid grid = puzzle.CastGrid();

			grid.castcells[puzzle.selectedCell].playerval = " ";

			if (puzzle.autocomplete)
			{
				FillSyblingsFor(puzzle.selectedCell);
			}

			int gotonext = -1;
			GotoNextIgnoreSkip(gotonext);

			ValidatePuzzleState();
			SelectionChanged();
			invalidateFullGrid();

		}
	}

	private void SelectionChanged()
	{
		SetCodeBarSelected();
		SetHighlighted();
	}

	private void PlayerWritesLetterAtSelected(String letter)
	{
		// Letters absent from the code bar are ignored.
		if (puzzle.selectedCell == -1 || !LetterExists(letter))
			return;

		CodeGrid grid = puzzle.CastGrid();
		grid.castcells[puzzle.selectedCell].playerval = letter;

		if (puzzle.autocomplete)
		{
			FillSyblingsFor(puzzle.selectedCell);
		}

		
		ValidatePuzzleState();
		
		// A solved grid drops the selection; otherwise the cursor advances under the skip rule and
		// the code bar follows the new cell.
		if(puzzle.solved){
			puzzle.clearSelection();
		}else{
			GotoNext(1, false);
			//select corrosponding codebar entry
			SetCodeBarSelected();
		}
		
		SetHighlighted();
		
		
		
		invalidateFullGrid();
	}
	
	public void UpdateAll(){
		SetCodeBarSelected();
		SetHighlighted();
		invalidateFullGrid();
	}

	private void GotoNextIgnoreSkip(int direction)
	{
		GotoNext(direction, true);
		SetCodeBarSelected();
		SetHighlighted();
		invalidateFullGrid();
	}

	/**
	 * Scans from the cell after the selection, in reading order for the current direction,
	 * wrapping at the grid's end. Each block it meets is tried as a word start: GotoNext moves to
	 * the next usable cell after it, and the scan ends there if that cell's word has more than one
	 * cell. Reaching the starting cell again also ends the scan.
	 */
	private void GotoNextWord()
	{
		if (puzzle.selectedCell == -1)
			return;

		CodeGrid grid = puzzle.CastGrid();
		CodeCell selected = grid.castcells[puzzle.selectedCell];

		if (typeDirection == TypeDirection.Horizontal)
		{
			// skip current word

			int currentSelectedWord = selected.index;

			int x = selected.x + 1;
			int y = selected.y;

			CodeCell c = (CodeCell) puzzle.grid.cellAt(x, y,selected);

			// The first pass fetches the neighbour again before x advances, so the neighbour
			// itself is examined.
			while (c == null || c.index != currentSelectedWord)
			{
				c = (CodeCell) puzzle.grid.cellAt(x, y,selected);

				x++;

				// Off the row end, the scan continues at the start of the next row, wrapping to
				// the top-left after the last row.
				if (c == null)
				{
					y++;
					x = 0;

					if (y >= puzzle.grid.height)
					{
						y = 0;
						x = 0;
					}

					continue;
				} else
				{
					if (c.isCellBlock())
					{
						puzzle.selectedCell = c.index;
						GotoNext(1, true);
						SetHighlighted();

						if (puzzle.highlighted.length > 1)
						{
							return;
						}
					}
				}
			}
		} else
		{
			// skip current word
			int currentSelectedWord = selected.index;

			int x = selected.x;
			int y = selected.y + 1;

			CodeCell c = (CodeCell) puzzle.grid.cellAt(x, y,selected);

			while (c == null || c.index != currentSelectedWord)
			{
				c = (CodeCell) puzzle.grid.cellAt(x, y,selected);

				y++;

				// Off the column end, the scan continues at the top of the next column, wrapping
				// to the first column.
				if (c == null)
				{
					x++;
					if (x >= puzzle.grid.width)
					{
						x = 0;
					}
					y = 0;
					continue;
				} else
				{
					if (c.isCellBlock())
					{
						puzzle.selectedCell = c.index;
						GotoNext(1, true);
						SetHighlighted();

						if (puzzle.highlighted.length > 1)
						{
							return;
						}
					}
				}
			}

		}

	}

	/**
	 * ingoreSkip makes any non-block, non-giveaway cell acceptable even when skipoverletters is
	 * set.
	 */
	private void GotoNext(int direction, boolean ingoreSkip)
	{
		if (puzzle.selectedCell == -1)
			return;

		CodeGrid grid = puzzle.CastGrid();

		CodeCell selected = grid.castcells[puzzle.selectedCell];

		if (typeDirection == TypeDirection.Horizontal)
		{
			GotNextHorizontal(direction, ingoreSkip, selected);
		} else
			GoNextVertical(direction, ingoreSkip, selected);
	}

	/**
	 * Walks along the column. Running off the grid wraps to the other end of the neighbouring
	 * column. The walk stops at the first non-block, non-giveaway cell that is acceptable under
	 * the skip rule. If it gets back to the starting cell, the selection stays where it was.
	 */
	private void GoNextVertical(int direction, boolean ingoreSkip, CodeCell selected)
	{
		int workingSelectedWord = selected.index;

		int x = selected.x;
		int y = selected.y + direction;

		CodeCell c = (CodeCell) puzzle.grid.cellAt(x, y,selected);

		while (c == null || c.index != workingSelectedWord)
		{
			c = (CodeCell) puzzle.grid.cellAt(x, y,selected);
			y += direction;
			// Off the column end, y has already stepped one past, so Revolve maps it to the far
			// end and x moves to the neighbouring column. Going down a 5-high grid from y=4: y=5
			// gives null, y becomes 6, Revolve gives 0, and x grows by one.
			if (c == null)
			{
				y = Revolve(y, 0, puzzle.grid.height - 1);
				x = Revolve(x + direction, 0, puzzle.grid.width - 1);

				Log.w("next", x + " " + y);

				continue;
			}

			// A cell is acceptable when skipping is ignored or off, or when the cell still holds
			// the empty single space.
			if (!c.isCellBlock() && !c.giveaway && (ingoreSkip || puzzle.skipoverletters == false || (puzzle.skipoverletters == true && c.PlayervalIs(" "))))
			{
				break;
			}
		}

		puzzle.selectedCell = c.index;
	}

	/**
	 * Makes the same walk along rows: off a row end, x wraps and y moves to the neighbouring row,
	 * so the cursor runs on in reading order.
	 */
	private void GotNextHorizontal(int direction, boolean ingoreSkip, CodeCell selected)
	{
		// skip current word
		int currentSelectedWord = selected.index;

		int x = selected.x + direction;
		int y = selected.y;
		CodeCell c = (CodeCell) puzzle.grid.cellAt(x, y,selected);

		while (c == null || c.index != currentSelectedWord)
		{
			c = (CodeCell) puzzle.grid.cellAt(x, y,selected);
			x += direction;
			if (c == null)
			{
				// Going left from x=0 in a 5-wide grid: x=-1 gives null, x becomes -2, Revolve
				// gives 4, and y drops by one.
				x = Revolve(x, 0, puzzle.grid.width - 1);
				y = Revolve(y + direction, 0, puzzle.grid.height - 1);
				Log.w("next", x + " " + y);
				continue;
			}

			if (!c.isCellBlock() && !c.giveaway && (ingoreSkip || puzzle.skipoverletters == false || (puzzle.skipoverletters == true && c.PlayervalIs(" "))))
			{
				break;
			}
		}
		puzzle.selectedCell = c.index;
	}

	/**
	 * Copies the cell's value to every cell with the same code number; copying a space this way
	 * clears them all.
	 */
	private void FillSyblingsFor(int index)
	{
		CodeGrid g = puzzle.CastGrid();

		String codenumber = g.castcells[index].codenumber;

		for (int i = 0; i < g.castcells.length; i++)
		{
			if (g.castcells[i].codenumber.equals(codenumber))
			{
				puzzle.CastGrid().castcells[i].playerval = g.castcells[index].playerval;
			}
		}
	}

	private boolean LetterExists(String letter)
	{
		for (int i = 0; i < puzzle.codebar.entriesByLetter.size(); i++)
		{
			if (puzzle.codebar.entriesByLetter.get(i).letter.equals(letter))
				return true;
		}

		return false;
	}

	/**
	 * Drags between down and up are ignored.
	 */
	@Override
	public void onMove(MotionEvent e)
	{
	};

	@Override
	public void onSwipe(MotionEvent e, float[] delta)
	{
		if (MayHandleInput() == false)
			return;

		// The caller's delta array is overwritten with absolute values.
		delta[1] = Math.abs(delta[1]);
		delta[0] = Math.abs(delta[0]);

		// The dominant axis sets the direction, and equal movement picks Vertical; for a delta of
		// {-120, 30}, 30 < 120 gives Horizontal.
		if (delta[1] < delta[0])
			typeDirection = TypeDirection.Horizontal;
		else
			typeDirection = TypeDirection.Vertical;

		puzzle.keyboard.setDrawHorizontalTabs(typeDirection == TypeDirection.Horizontal);
		// The swipe then acts as a tap at its position, and that tap may flip the direction again
		// if the cell has no word this way.
		onClick(e);
	};

	@Override
	public void onDown(MotionEvent e)
	{
		if (MayHandleInput() == false)
			return;

		CheckKeyboardClick(e);
	}

	@Override
	public void onUp(MotionEvent event)
	{

		// Unlike the other handlers, this returns when input is allowed, so it acts only while
		// suspended or solved.
		if (MayHandleInput())
			return;

		if (puzzle.grid.drawRect.contains(event.getX(), event.getY()) && puzzle.solved)
		{
			//if user clicks grid/cells
			OnPuzzleSolved(renderer.style, "codebreaker", "codebreaker_classic", false);
		}

	}

	/**
	 * Wraps a value that has stepped just past a bound to the opposite bound: Revolve(-2, 0, 4) is
	 * 4 and Revolve(5, 0, 4) is 0. Values further out are not reduced modulo the range.
	 */
	private int Revolve(int input, int min, int max)
	{
		if (input < min)
		{
			return max;
		}
		if (input > max)
		{
			return min;
		}

		return input;
	}

}
