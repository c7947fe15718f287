/*
 * Drives a binero puzzle on screen. Init wires the puzzle, its flat cell array, validator and
 * renderer; Start attaches the touch handler; each finger-up tap changes a cell and revalidates.
 * Taps cycle a non-giveaway cell through empty, 0 and 1, or in hint mode copy the stored answer
 * into it. ValidatePuzzleState recounts zeros and ones per row and column into the puzzle's count
 * arrays, then chooses between solved, incorrect and partly filled. A yes/no dialog toggles the
 * counter display and saves it as a setting.
 */
package com.caltavex.android.puzzleplayer.model.binero;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSController;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class BineroController extends JSController
{
	private BineroPuzzle puzzle;
	private BineroRenderer renderer;
	private BineroValidator validator;
	/**
	 * Toggled by the solve button; while set, taps reveal the answer instead of cycling.
	 */
	boolean hintmode;
	/**
	 * Whether counters are shown; saved under "binero_countervis".
	 */
	boolean countervis;

	public BineroController(PuzzlePanel panel)
	{
		super("bineroclassic.html");
		this.panel = panel;
	}

	@Override
	public void Init(Puzzle pd)
	{
		super.Init(pd);

		// Read settings here before re-init
		countervis = StringToBool(LoadSetting("binero_countervis", "0"));

		this.puzzle = (BineroPuzzle) pd;
		pd.AddPuzzleListener(this);
		this.panel.setPuzzle(pd);
		BineroGrid grid = (BineroGrid) this.puzzle.grid;
		// Builds castcells, which CheckPuzzleState reads.
		grid.Init();
		this.puzzle.PrepGridDepedancies();

		UpdateCount();

		// The validator must exist before ValidatePuzzleState, which runs last.
		this.validator = new BineroValidator(this.puzzle);
		this.renderer = new BineroRenderer(this.puzzle, this);
		this.puzzle.renderer = this.renderer;
		ValidatePuzzleState();
	}
	
	/**
	 * Recounts from scratch: countY[y][0] and [1] hold the zeros and ones in row y, and countX[x]
	 * the same for column x. Empty cells count in neither, so a row 0, 1, empty, 1 gives {1, 2}.
	 */
	private void UpdateCount()
	{
		for (int y = 0; y < this.puzzle.grid.height; y++)
		{
			this.puzzle.countY[y][0] = 0;
			this.puzzle.countY[y][1] = 0;
			for (int x = 0; x < this.puzzle.grid.width; x++)
			{
				if (((BineroCell)this.puzzle.grid.cellAt(x, y)).PlayervalIs(BineroContent.One))
					this.puzzle.countY[y][1]++;
				else if (((BineroCell)this.puzzle.grid.cellAt(x, y)).PlayervalIs(BineroContent.Zero))
					this.puzzle.countY[y][0]++;
			}
		}
		for (int x = 0; x < this.puzzle.grid.width; x++)
		{
			this.puzzle.countX[x][0] = 0;
			this.puzzle.countX[x][1] = 0;
			for (int y = 0; y < this.puzzle.grid.height; y++)
			{
				if (((BineroCell)this.puzzle.grid.cellAt(x, y)).PlayervalIs(BineroContent.One))
					this.puzzle.countX[x][1]++;
				else if (((BineroCell)this.puzzle.grid.cellAt(x, y)).PlayervalIs(BineroContent.Zero))
					this.puzzle.countX[x][0]++;
			}
		}
	}
	
	@Override
	public void Start()
	{

		super.Start();

		invalidateFullGrid();

		// Only ACTION_UP is acted on; returning true consumes every touch event.
		panel.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					onUp(event.getX(), event.getY());
					invalidateFullGrid();
				}
				return true;
			}
		});

		// Read again through the static setting store, which the dialog also writes.
		countervis = JSController.loadSetting("binero_countervis").equals("1");
		ValidatePuzzleState();
		
	}
	
	private void showSettingsDialog()
	{
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
					case DialogInterface.BUTTON_POSITIVE:
						countervis = !countervis;
						JSController.saveSetting("binero_countervis", countervis ? "1" : "0");
						SaveSetting("binero_countervis", countervis);
						invalidateFullGrid();
						break;
				}
			}
		};

		String msg = countervis ? ResourceManager.translate("binero_disable_counters") : ResourceManager.translate("binero_enable_counters");
		
		AlertDialog dialog = new AlertDialog.Builder(App.context())
				.setMessage(msg)
				.setPositiveButton(ResourceManager.translate("yes"), dialogClickListener)
				.setNegativeButton(ResourceManager.translate("no"), dialogClickListener).show();
		
		TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
		
		// The square dialog side is 40% of the larger puzzle dimension, so 1000 gives 400.
		int w = Math.round(Math.max(puzzle.width, puzzle.height) * 0.4f);
		
		dialog.getWindow().setLayout(w, w);
	}


	public void onUp(float x, float y)
	{
		if (MayHandleInput())
		{
			BineroCell clickedCell = (BineroCell) puzzle.grid.getCellByPoint(x, y);
			if (clickedCell != null && !clickedCell.giveaway)
			{
				if (hintmode)
				{
					HintPressed(clickedCell);
				}
				else
				{
					IterateCellContent(clickedCell);
				}
			}

			// Revalidates on every allowed tap, even outside the grid.
			ValidatePuzzleState();
			invalidateFullGrid();

			OtherButtonsClick(renderer.style, x, y);
		}
		else if (puzzle.grid.drawRect.contains(x, y) && puzzle.solved)
		{
			OnPuzzleSolved(renderer.style, "binero", "classic", true);
		}
	}

	/**
	 * Cycles empty to 0 to 1 to empty; any other value also becomes empty.
	 */
	private void IterateCellContent(BineroCell clickedCell)
	{
		Log.w("iter", clickedCell.playerval);
		
		if (clickedCell.PlayervalIs(BineroContent.Empty))
		{
			clickedCell.setValue(BineroContent.Zero);
		}
		else
			if (clickedCell.PlayervalIs(BineroContent.Zero))
			{
				clickedCell.setValue(BineroContent.One);
			}
			else
				clickedCell.setValue(BineroContent.Empty);
	}

	private void HintPressed(BineroCell clickedCell)
	{
		clickedCell.setValue(clickedCell.xmlCellContent);
	}

	@Override
	public void OtherButtonsClick(BaseStyle style, float x, float y)
	{
		super.OtherButtonsClick(style, x, y);
		if (renderer.style.solveButtonRect != null && renderer.style.solveButtonRect.contains(x, y))
		{
			this.hintmode = !this.hintmode;
		}
		if (renderer.style.counterButtonRect != null && renderer.style.counterButtonRect.contains(x, y))
		{
			showSettingsDialog();
		}

	}

	@Override
	public void ValidatePuzzleState()
	{
		
		UpdateCount();
		
		// The solved check runs only on a full grid. A full but wrong grid fires the delayed
		// incorrect window on each validation.
		this.puzzle.filled = validator.IsGridFilled();
		
		Log.w("filled", ""+this.puzzle.filled);

		if (this.puzzle.filled)
		{
			this.puzzle.solved = validator.IsPuzzleSolved();
			
			Log.w("solved", ""+this.puzzle.solved);

			if (this.puzzle.solved)
			{
				OnPuzzleSolved(renderer.style, "binero", "classic", true);
			}
			else
			{
				FireDelayedIncorrectWindow(this.puzzle);
			}
		}
		else
		{
			if (!this.puzzle.solved)
				CheckPuzzleState();
		}

		

	}

	/**
	 * Notifies the puzzle once if any non-giveaway cell holds a value, so a grid with only
	 * giveaways filled is not reported.
	 */
	private void CheckPuzzleState()
	{
		BineroGrid grid = (BineroGrid) this.puzzle.grid;
		for (int i = 0; i < grid.castcells.length; i++)
		{
			if (grid.castcells[i].giveaway == false && !grid.castcells[i].PlayervalIs(BineroContent.Empty))
			{
				puzzle.NotifyPartiallyFilled();
				break;
			}
		}
	}
	
	/**
	 * Input is refused while suspended or after solving.
	 */
	private boolean MayHandleInput()
	{
		if (isSuspended)
			return false;
		
		if (puzzle.solved)
			return false;
		
		return true;
	}
	
	@Override
	public void ReloadPuzzle(final Puzzle pd)
	{
		// Posted to the panel so Init runs on the UI thread.
		panel.post(new Runnable()
		{
			public void run()
			{
				Init(pd);
				BineroController.this.invalidateFullGrid();
			}
		});
	}
	
	@Override
	public void PuzzleDataChanged()
	{
		super.PuzzleDataChanged();
		invalidateFullGrid();
	}
}
