/*
 * Connects a block puzzle to its panel and turns touches into moves. Init wires the puzzle, grid,
 * renderer and a GridDropper together. Start then installs a touch listener that maps down, move
 * and up events to pickup, dragging and dropping. Touches inside the grid's draw rectangle go to
 * the dropper by cell index. Touches outside it are tested against pick-area cells to choose a
 * floating piece or highlight one already placed. After each release ValidatePuzzleState
 * recomputes solved and filled from playersetpiece. Init must precede Start, because the listener
 * uses the renderer and dropper that Init creates.
 */
package com.caltavex.android.puzzleplayer.model.blockpuzzle;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSController;

public class BlockController extends JSController {

	private BlockPuzzle puzzle;
	private BlockRenderer renderer;
	
	GridDropper gridDropper;


	public BlockController(PuzzlePanel panel) {
		super("blockpuzzleclassic.html");
		this.panel = panel;
	}

	@Override
	public void Init(Puzzle puzzle) {
		super.Init(puzzle);
		
		// Order matters here: the grid is initialised before PrepGridDepedancies walks its cells
		// and shapes, and the renderer is stored on the puzzle before measurement and drawing need
		// it.
		this.puzzle = (BlockPuzzle)puzzle;
		this.puzzle.AddPuzzleListener(this);
		panel.setPuzzle(this.puzzle);
		
		((BlockGrid)this.puzzle.grid).Init();
		
		renderer = new BlockRenderer(this.puzzle, this);
		this.puzzle.renderer = renderer;
		this.puzzle.PrepGridDepedancies();
		
		// A new dropper is made on every Init, reloads included, so any piece floating before a
		// reload is gone.
		gridDropper = new GridDropper(this.puzzle, (BlockGrid)this.puzzle.grid);
		gridDropper.snap = 3;
		
		// Runs at the end so solved and filled match the placements a restored puzzle brings with
		// it.
		ValidatePuzzleState();
	}
	
	@Override
	public void Start() {
		super.Start();
		
		invalidateFullGrid();
		
		panel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getAction is compared directly, so other actions such as ACTION_CANCEL are
				// consumed by the return below but otherwise ignored.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					DispatchMouseDown(event);
				}
				else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					MovePiece(event);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {					
					DispatchMouseUp(event);
					ValidatePuzzleState();
					invalidateFullGrid();
				}
				
				return true;
			}
		});
		
		
		ValidatePuzzleState();
	}
	
	private void MovePiece(MotionEvent event) {
		// A floatingpiece of -1 means nothing is being dragged, so moves without a piece cause no
		// redraw.
		if (gridDropper.floatingpiece != -1) {
			SetFloatMouse(event);			
			invalidateFullGrid();
		}
	}

	private void DispatchMouseUp(MotionEvent event) {
		// Releases also stop while the controller is suspended; presses check only solved.
		if (MayHandleInput() == false)
			return;
		
		if (puzzle.solved) return;
		
		// Releasing over the board hands the cell to the dropper; releasing anywhere else drops
		// the floating piece. Either way the highlight is cleared afterwards.
		if (CheckDispatchTarget(event)) {
			BoardMouseUp(this, null, event);
		}
		else {
			gridDropper.ClearFloat();
		}
		renderer.highlight = -1;
		
		invalidateFullGrid();
		OtherButtonsClick(renderer.style, event.getX(), event.getY());
	}

	private void DispatchMouseDown(MotionEvent event) {
		if (puzzle.solved) return;
		
		if (CheckDispatchTarget(event)) {
			BoardMouseDown(this, null, event);
		}
		else {
			PickUpPiece(this, event, event);
		}
		invalidateFullGrid();
	}

	private void PickUpPiece(BlockController puzzleView, MotionEvent event, MotionEvent event2) {
		SetFloatMouse(event);
		
		// The old floater is remembered before clearing. Example: shape 2 is floating and a cell
		// of shape 2 is tapped, so exFloater is 2 and the loop breaks with nothing floating.
		// Tapping an unplaced shape 5 instead makes 5 float.
		int exFloater =  gridDropper.floatingpiece;
		gridDropper.ClearFloat();
		
		BlockGrid grid = (BlockGrid)puzzle.grid;
		
		search: for (int i = 0; i < grid.castcells.length; i++) {
			BlockCell cell = grid.castcells[i];
			if (cell.IsPickHit(event.getX(), event.getY())) {
				int shapeide = cell.shapeIndex;
				// Giveaway cells can't be picked; the search moves on to later cells.
				if (grid.shapes[shapeide].giveaway)
					continue search;
				if (exFloater != -1 && shapeide == exFloater) //Ensure the same piece clicked twice, remains undropped
					break search;
				if (gridDropper.IsOnBoard(shapeide) == false) {
					gridDropper.SetFloat(shapeide);
					break search;
				}
				else {
					renderer.highlight = shapeide;
					break search;
				}
			}
		}
		invalidateFullGrid();
		
	}

	private void BoardMouseDown(BlockController blockPuzzleView2, Object object, MotionEvent event) {				
		SetFloatMouse(event);
			
		// A point that hits no cell yields null, and the press is ignored.
		BlockCell cell = (BlockCell)puzzle.grid.getCellByPoint(event.getX(), event.getY());
		
		if (cell != null) {
			gridDropper.MouseDown(cell.index);
		}
	}
	
	private void SetFloatMouse(MotionEvent event) {
		renderer.floatpos[0] = event.getX();
		renderer.floatpos[1] = event.getY();
	}
	
	private void BoardMouseUp(BlockController blockPuzzleView2, Object object, MotionEvent event) {
		BlockCell cell = (BlockCell)puzzle.grid.getCellByPoint(event.getX(), event.getY());
		
		if (cell != null) {
			gridDropper.MouseUp(cell.index);
		}		
	}

	private boolean CheckDispatchTarget(MotionEvent event) {
		// With no draw rectangle yet, every touch is handled as off-board.
		RectF drawRect = puzzle.grid.drawRect;
		if (drawRect != null) {
			if (drawRect.contains(event.getX(), event.getY()))
				return true;
		}
		return false;
	}

	@Override
	public void OtherButtonsClick(BaseStyle style, float x, float y) {
		super.OtherButtonsClick(style, x, y);
	}
	
	@Override
	public void ValidatePuzzleState() {
		// Both flags start true and any slot can clear them; slot i is correct only when it holds
		// i. Example: playersetpiece [0,-1,2] with no giveaways leaves filled false and solved
		// false because of slot 1.
		puzzle.solved = true;
		puzzle.filled = true;
		
		BlockGrid grid = (BlockGrid)puzzle.grid;
		
		for (int i = 0; i < puzzle.playersetpiece.length; i++) {
			BlockCell cell = grid.castcells[i];
			if (grid.shapes[cell.shapeIndex].giveaway)
				continue; 				//Givaways are already correctly positioned.
			if (puzzle.playersetpiece[i] == -1)
				puzzle.filled = false;
			if (puzzle.playersetpiece[i] != i)
				puzzle.solved = false;
		}
		// The incorrect message appears only when every non-giveaway slot is set and at least one
		// is wrong.
		if (!puzzle.solved && puzzle.filled)
			puzzleIncorrectWindowShow(puzzle);
		
		// A solved state already implies filled here, since a slot holding its own index is never
		// -1.
		renderer.greyedOut = puzzle.solved && puzzle.filled; //grey out all pieces when solved			
		
		if (puzzle.solved) {
			OnPuzzleSolved(renderer.style, "blockpuzzle", puzzle.puzzleType, false);
			invalidateFullGrid();
		}
		else {
			CheckPuzzleState();
		}
	}

	private void CheckPuzzleState() {
		boolean started = false;
		// Unlike the validation loop, this scan does not skip giveaway slots, and any placed slot
		// counts as started.
		for (int i = 0; i < puzzle.playersetpiece.length; i++) {
			if (puzzle.playersetpiece[i] != -1) {
				started = true;
				break;
			}
		}
		if (started)
			puzzle.NotifyPartiallyFilled();
	}
	
	private boolean MayHandleInput() {
    	if (isSuspended)
    		return false;
    	if (puzzle.solved == true)
    		return false;
    	return true;
	}

	@Override
	public void ReloadPuzzle(final Puzzle puzzleP) {
		// Posted to the panel so Init and the redraw run on the view's UI thread rather than the
		// caller's.
		panel.post(new Runnable() {
			@Override
			public void run() {
				Init(puzzleP);
				invalidateFullGrid();
			}
		});
	}
	
	@Override
	public void PuzzleDataChanged() {
		super.PuzzleDataChanged();
		invalidateFullGrid();
	}
	
}
