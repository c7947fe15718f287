/*
 * Turns touch gestures on a Slitherlink board into changes of each slith's state (Empty, Slith or
 * Cross), then re-checks the puzzle. Init must run before Start, because it sets up the puzzle,
 * the grid's cell cache, the validator, the display buffer and the renderer that the touch
 * handlers use. A touch down creates a MouseState. Moves change the edges along the drag using the
 * state picked by the first change in that drag. Touch up handles a tap, resets the drag state and
 * checks the mode buttons. Hint mode and cross mode exclude each other and redirect taps to
 * revealing a cell's solution edges or to placing crosses.
 */
package com.caltavex.android.puzzleplayer.model.slitherlink;

import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSController;
import com.caltavex.android.puzzleplayer.model.shared.MouseState;

import java.util.ArrayList;

public class SlitherlinkController extends JSController {
	private SlitherlinkPuzzle puzzle;
	private SlitherlinkRenderer renderer;

	SlitherlinkStyle style = new SlitherlinkStyle();
	/**
	 * One entry per grid cell, sized in Init from castcells and handed to the validator once the
	 * grid is filled.
	 */
	int []display;

	SlitherlinkValidator validator;


	/**
	 * While set, taps reveal the solution edges around the tapped cell; the buttons keep it from
	 * being set together with crossmode.
	 */
	boolean hintmode;
	boolean crossmode;


	/**
	 * Indexes of sliths changed in the current drag; onMove clears it before adding, so it holds
	 * one entry at most. Empty at touch up means the gesture was a tap.
	 */
	ArrayList<Number> slithsByMove = new ArrayList<Number>(); 

	private static final String TAG = "slitherlink";
	/**
	 * Constructor
	 * @param panel
	 */
	public SlitherlinkController(PuzzlePanel panel) {
		super ("slitherlinkclassic.html");
		this.panel = panel;
	}

	@Override
	public void Init(Puzzle puzzle) {
		super.Init(puzzle);
		this.puzzle = (SlitherlinkPuzzle)puzzle;

		puzzle.AddPuzzleListener(this);	
		panel.setPuzzle(puzzle);

		((SlitherlinkGrid)this.puzzle.grid).Init();
		this.puzzle.PrepGridDepedancies();
		validator = new SlitherlinkValidator(this.puzzle);
		display = new int[((SlitherlinkGrid)this.puzzle.grid).castcells.length];
		renderer = new SlitherlinkRenderer(this.puzzle, this);
		// The puzzle and this controller share the same renderer instance.
		this.puzzle.renderer = renderer;

	}

	@Override
	public void Start() {
		super.Start();

		// redraw the whole grid
		invalidateFullGrid();

		//Register touch handling
		panel.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				// Down starts the drag, move extends it and up finishes a tap or drag, then
				// redraws.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					StartDrag(event.getX(), event.getY());
					panel.invalidate();
				}
				else if (event.getAction() == MotionEvent.ACTION_MOVE){
					onMove(event.getX(), event.getY());
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {    	
					onUp(event.getX(), event.getY());
					invalidateFullGrid();
				}
				// Returning true keeps the gesture's later move and up events coming to this
				// listener.
				return true;
			}
		});

		// Checking once at start means a loaded puzzle that is already filled reports its result
		// at once.
		ValidatePuzzleState();
	}

	@Override
	public void OtherButtonsClick(BaseStyle style, float x, float y) {
		super.OtherButtonsClick(style, x, y);
		// Turning one mode on turns the other off; turning a mode off leaves both off.
		if(renderer.style.solveButtonRect != null && renderer.style.solveButtonRect.contains(x, y)){
			hintmode = !hintmode;
			if(hintmode)
				crossmode=false;
		}
		if(renderer.style.crossButtonRect != null && renderer.style.crossButtonRect.contains(x, y)){
			crossmode = !crossmode;
			if(crossmode)
				hintmode=false;
		}


		//do not invalidate, done in caller
	}

	// 1 = horizontal, 0 = vertical, -1 = no direction yet
	int moveHorizontal = -1; 
	public void onMove(float x, float y) {
		if(!MayHandleInput())
			return;

		// Without the MouseState that StartDrag creates, a move only triggers a redraw.
		if(puzzle.mouse!=null){
			// get mouse point
			puzzle.mouse.mouseCurrent.x = (int)x;
			puzzle.mouse.mouseCurrent.y = (int)y;

			if(lastMovePoint==null){
				//don't get direction without two points from different slots
				lastMovePoint = new Point();
				lastMovePoint.x = puzzle.mouse.mouseCurrent.x;
				lastMovePoint.y = puzzle.mouse.mouseCurrent.y;
				return;
			}
			// The anchor is only reset when a slith changes, so the direction covers the whole
			// stretch since then: from (100,100) to (130,110), |30| > |10| gives horizontal.
			int deltaX = lastMovePoint.x - puzzle.mouse.mouseCurrent.x;
			int deltaY = lastMovePoint.y - puzzle.mouse.mouseCurrent.y;

			if(puzzle.grid.drawRect.contains(x, y)) {
				if(Math.abs(deltaX)>Math.abs(deltaY))
					moveHorizontal = 1;
				else
					moveHorizontal = 0;
				
				if(hintmode) {
				}
				else {
					// new touch position is over grid
					int slithIndex = getSlithIndexByXY(x, y);
					if(slithIndex>-1){
						// Skips the slith just changed, so moving inside its hit circle doesn't
						// flip it back and forth.
						if(lastSlithChanged==slithIndex)
							return;
						if(isInSlithsByMove(slithIndex))
							return;
						SlitherlinkSlith slith = puzzle.sliths[slithIndex];
						// A segment changes only when the drag runs along it, so a horizontal
						// swipe passing over a vertical edge leaves that edge alone.
						if(slith.isHori && moveHorizontal != 1)
							return;
						if(!slith.isHori && moveHorizontal != 0)
							return;
						if(slithsByMove.size()>0)
							slithsByMove.clear();
						slithsByMove.add(slithIndex);
						lastSlithChanged = slithIndex;

						if(slith.state==SlitherlinkSlithContent.Empty) {
							HandleEmptySlithMouseMove(slith);
						}
						else  {
							if(crossmode){
								HandleCrossMouseMove(slith);
							}
							else {
								// Outside cross mode a drag leaves crosses as they are.
								if(slith.state==SlitherlinkSlithContent.Cross)
									return;

								HandleSlithMouseMove(slith);
							}
							lastMovePoint = null;
							moveHorizontal = -1;
						}
					}				
				}
			}
		}
		invalidateFullGrid();
	}

	/**
	 * The first change in a drag fixes firstSlithState, and later empty sliths in the same drag
	 * get that state. In normal mode a drag that starts on an empty edge therefore draws a run of
	 * lines, and in cross mode a run of crosses.
	 */
	private void HandleEmptySlithMouseMove(SlitherlinkSlith slith) {
		if(crossmode){
			if(firstSlithState!=null)
				changeSlithState(slith, firstSlithState);
			else{
				changeSlithState(slith, SlitherlinkSlithContent.Cross);
				firstSlithState=SlitherlinkSlithContent.Cross;
			}	
		}
		else {
			if(firstSlithState!=null) {
				slith.state=firstSlithState;
				changeSlithState(slith, firstSlithState);
			}
			else{
				changeSlithState(slith, SlitherlinkSlithContent.Slith);
				firstSlithState=SlitherlinkSlithContent.Slith;
			}				
		}
		ValidatePuzzleState();
	}

	/**
	 * Reached for a line outside cross mode: if it is the drag's first change the line is erased
	 * and Empty becomes the drag's state, otherwise it follows the state already chosen.
	 */
	private void HandleSlithMouseMove(SlitherlinkSlith slith) {
		if(firstSlithState!=null) {
			slith.state=firstSlithState;
			changeSlithState(slith, firstSlithState);
		}
		else{
			changeSlithState(slith, SlitherlinkSlithContent.Empty);
			firstSlithState=SlitherlinkSlithContent.Empty;
		}

		ValidatePuzzleState();
	}
	/**
	 * A cross follows the drag's state, or is cleared to Empty when it is the first change.
	 */
	private void HandleCrossMouseMove(SlitherlinkSlith slith) {
		if(slith.state==SlitherlinkSlithContent.Cross) {
			if(firstSlithState!=null) {
				slith.state=firstSlithState;
				changeSlithState(slith, firstSlithState);
			}
			else{
				changeSlithState(slith, SlitherlinkSlithContent.Empty);
				firstSlithState=SlitherlinkSlithContent.Empty;
			}
		}
		else if(slith.state==SlitherlinkSlithContent.Slith){
			changeSlithState(slith, SlitherlinkSlithContent.Cross);
			firstSlithState=SlitherlinkSlithContent.Cross;
		}
		ValidatePuzzleState();
	}

	/**
	 * Index of the slith changed most recently in this drag, -1 when none; reset on touch up.
	 */
	int lastSlithChanged = -1;
	/**
	 * State picked by the drag's first change, null until then and after touch up.
	 */
	SlitherlinkSlithContent firstSlithState;
	/**
	 * Anchor for measuring drag direction; null until the first move after a change.
	 */
	Point lastMovePoint;
	/**
	 * Handle the end of a touch: a tap changes a slith or reveals a cell,
	 * then the drag state is reset.
	 * 
	 * @param x
	 * @param y
	 */
	public void onUp(float x, float y) {
		if(!MayHandleInput())	{
			// touching the grid of a solved puzzle repeats the solved handling
			if(puzzle.grid.drawRect.contains(x, y))
				if(puzzle.solved)
					OnPuzzleSolved(renderer.style, "slitherlink", "classic", true);
			return;
		}

		// Clears direction tracking so the next gesture starts fresh.
		lastMovePoint = null;
		moveHorizontal = -1;

		//if the mouse didn't move check if the touch position is located over a slith
		if(slithsByMove.size()==0 &&  puzzle.mouse!=null && puzzle.mouse.oriMouseStart!=null && puzzle.grid.drawRect.contains(x,y)){
			
			if(hintmode) {
				// In hint mode the tap addresses a cell rather than an edge.
				SlitherlinkCell cell = (SlitherlinkCell) puzzle.grid.getCellByPoint(x, y);
				if(cell!=null)
					SolveSelected(cell);
			}
			else if(crossmode){
				HandleCrossTap(x,y);
			}
			else {
				HandleSlithTap(x,y);
			}
			ValidatePuzzleState();
		}

		// Reset after every handled up, so the next touch begins with no state picked.
		slithsByMove.clear();
		lastSlithChanged=-1;
		firstSlithState=null;
		// Dropping the MouseState makes moves without a new down do nothing but redraw.
		puzzle.mouse=null;
		// Button hits are checked only while unsolved, and also after a tap on the grid.
		if(!puzzle.solved)
			OtherButtonsClick(renderer.style, x, y);

		invalidateFullGrid();
	}

	/**
	 * A tap toggles between Empty and Slith; a crossed slith is left unchanged.
	 */
	private void HandleSlithTap(float x, float y){
		int slithIndex = getSlithIndexByXY(x, y);
		if(slithIndex>-1){
			if(puzzle.sliths[slithIndex].state==SlitherlinkSlithContent.Empty){
				changeSlithState(puzzle.sliths[slithIndex], SlitherlinkSlithContent.Slith);
			}
			else if(puzzle.sliths[slithIndex].state==SlitherlinkSlithContent.Slith){
				changeSlithState(puzzle.sliths[slithIndex], SlitherlinkSlithContent.Empty);
			}	
		}
	}
	/**
	 * Empty and line both become a cross, and a cross goes back to Empty.
	 */
	private void HandleCrossTap(float x, float y){
		int slithIndex = getSlithIndexByXY(x, y);
		if(slithIndex>-1){
			if(puzzle.sliths[slithIndex].state==SlitherlinkSlithContent.Empty){
				changeSlithState(puzzle.sliths[slithIndex], SlitherlinkSlithContent.Cross);
			}
			else if(puzzle.sliths[slithIndex].state==SlitherlinkSlithContent.Slith){
				changeSlithState(puzzle.sliths[slithIndex], SlitherlinkSlithContent.Cross);
			}		
			else {
				changeSlithState(puzzle.sliths[slithIndex], SlitherlinkSlithContent.Empty);
			}			
		}
	}
	/**
	 * Acts only in hint mode, revealing the edges of the cell under the pointer; the state is
	 * re-checked either way.
	 */
	public void ToggelPiece(MouseState p) {
		if(!MayHandleInput())
			return;

		SlitherlinkCell c = (SlitherlinkCell) puzzle.grid.getCellByPoint(p.mouseCurrent.x,p.mouseCurrent.y);
		if(c != null) { 
			if(hintmode) {
				Log.w(TAG, "hit " + c + " hitx " + c.x );
				SolveSelected(c);
			}
		}

		ValidatePuzzleState();
		invalidateFullGrid();
	}

	/**
	 * While the validator reports the grid unfilled, puzzle.solved is left unchanged. A filled but
	 * wrong grid shows the incorrect-solution window.
	 */
	@Override
	public void ValidatePuzzleState() {

		//validate grid
		puzzle.filled = validator.IsGridFilled();
		if(puzzle.filled) {
			puzzle.solved = validator.IsPuzzleSolved(display);
			Log.w("solved", ""+puzzle.solved);
			if(puzzle.solved) {
				OnPuzzleSolved(renderer.style, "slitherlink", "classic", true);
			}
			else {
				//Show incorrect solution window
				puzzleIncorrectWindowShow(puzzle);
			}
		}
	}

	/**
	 * Copies the solution onto the sliths that match the cell's four sides: top (x,y)-(x+1,y),
	 * bottom one row lower, left at x and right at x+1. For cell (2,3) the top edge joins (2,3)
	 * and (3,3). Every slith is scanned.
	 */
	private void SolveSelected(SlitherlinkCell cell) {
		for(int i= 0; i< puzzle.sliths.length; i++){
			SlitherlinkSlith slith = puzzle.sliths[i];

			if(slith.isHavingPoints(new Point(cell.x,cell.y), new Point(cell.x+1,cell.y)))
				slith.state = slith.solution;
			if(slith.isHavingPoints(new Point(cell.x,cell.y+1), new Point(cell.x+1,cell.y+1)))
				slith.state = slith.solution;
			if(slith.isHavingPoints(new Point(cell.x,cell.y), new Point(cell.x,cell.y+1)))
				slith.state = slith.solution;
			if(slith.isHavingPoints(new Point(cell.x+1,cell.y), new Point(cell.x+1,cell.y+1)))
				slith.state = slith.solution;
		}

	}
	// starts dragging
	public void StartDrag(float x, float y) {
		if(!MayHandleInput())
			return;

		// The starting point is kept in the MouseState that onMove and onUp read.
		puzzle.mouse = new MouseState((int)x, (int)y);
		invalidateFullGrid();
	}

	/**
	 * Returns the first slith whose centre lies inside a circle around the point with squared
	 * radius 0.6*(cellsize/2)^2. For cellsize 100 that is 1500, a radius of about 38.7 pixels.
	 * Returns -1 when none match; array order decides overlaps.
	 */
	private int getSlithIndexByXY(float x, float y) {

		int i=0;
		for(i=0;i<puzzle.sliths.length;i++){
			SlitherlinkSlith slith =puzzle.sliths[i];
			float slithCenterx = slith.rect.centerX();
			float slithCentery = slith.rect.centerY();
			float distanceX = slithCenterx - x;
			float distanceY = slithCentery - y;
			float radius = renderer.style.cellsize.val/2.0f;

			if( (radius*radius*0.6f) > ((distanceX*distanceX)+(distanceY*distanceY)))
				return i;
		}
		return -1;
	}

	/**
	 * == compares the returned point objects as references, matching a slith that shares the same
	 * left, right and bottom point instances with one already changed in this drag.
	 */
	private boolean isInSlithsByMove(int slithIndex) {
		SlitherlinkSlith slith0 = puzzle.sliths[slithIndex];

		int i;
		for(i=0;i<slithsByMove.size();i++){
			SlitherlinkSlith slith1 =puzzle.sliths[slithsByMove.get(i).intValue()];
			if(slith1.getLeftPoint()==slith0.getLeftPoint() && slith1.getRightPoint()==slith0.getRightPoint() && slith1.getBottomPoint()==slith0.getBottomPoint()){
				return true;
			}
		}
		return false;
	}


	/**
	 * Input is blocked while suspended and once the puzzle is solved.
	 */
	private boolean MayHandleInput() {
		if(isSuspended)
			return false;

		return !puzzle.solved;        
	}

	/**
	 * PuzzleListener methods
	 */
	@Override
	public void ReloadPuzzle(final Puzzle puzzle) {
		// View.post runs Init and the redraw on the panel's UI thread.
		panel.post(new Runnable() { public void run() {
			Init(puzzle);			
			invalidateFullGrid();
		}});
	}
	@Override
	public void PuzzleDataChanged() {
		super.PuzzleDataChanged();
		invalidateFullGrid();
	}

	/**
	 * Every change resets direction tracking and plays the tock sound; callers do the validation
	 * themselves.
	 */
	private void changeSlithState(SlitherlinkSlith slith, SlitherlinkSlithContent state) {
		slith.state = state;
		lastMovePoint=null;
		moveHorizontal=-1;
		playSoundTock();
	}


}
