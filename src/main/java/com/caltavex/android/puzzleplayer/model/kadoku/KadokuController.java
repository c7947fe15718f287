/*
 * Turns touches on the panel into cell selection, value and note entry, hints and long-press
 * highlights, and after each event validates again and redraws. Init must run before Start,
 * because it builds the six-key numpad, the flat cell array, the validator and the renderer that
 * the touch handlers use. Down and move events gather the selected cells. An up event then either
 * edits them through the numpad or, after a press of over one second on one filled cell, fades
 * every cell holding that number. Each validation compares per-number counts with the stored flags
 * and starts a green animation when a number newly reaches six.
 */
package com.caltavex.android.puzzleplayer.model.kadoku;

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

public class KadokuController extends JSController {
	public ArrayList<KadokuCell> selected;
	public boolean[] collectedNumbers;
	Keyboard numpad;
	public boolean workdirverti = false;
	
	private KadokuPuzzle puzzle;
	private KadokuRenderer renderer;
	private KadokuValidator validator;
	/**
	 * Filled cells touched since the last down event; onUp acts only when this holds exactly one
	 * cell.
	 */
	private transient HashSet<KadokuCell> longPressDownCollection = new HashSet<KadokuCell>();
	private long lpStartTime = 0;
	
	public KadokuController(PuzzlePanel p)
	{
		super("k-dokuclassic.html");
		panel = p;
	}
	
	
	@Override
	public void Init(Puzzle puzzle) {
		super.Init(puzzle);
		String[] normalKeys = {"1","2","3","4","5","6"};
		collectedNumbers = new boolean[] {false,false,false,false,false,false};
		
		numpad = new Keyboard(new ArrayList<String>(Arrays.asList(normalKeys)), new ArrayList<String>(Arrays.asList(normalKeys)),KeyboardType.Kadoku, null);
		numpad.init();

		this.puzzle = (KadokuPuzzle) puzzle;
		this.puzzle.AddPuzzleListener(this);

		panel.setPuzzle(puzzle);

		((KadokuGrid)(this.puzzle.grid)).Init();
		selected = new ArrayList<KadokuCell>();
		
		validator = new KadokuValidator(this.puzzle);
		// Seeds the flags without animating, so numbers already complete at load do not trigger
		// the fade.
		initAllNumberCollected();
		
		this.renderer = new KadokuRenderer(this.puzzle, this);
		this.puzzle.renderer = renderer;		
	}

	@Override
	public void Start() {
		super.Start();
		invalidateFullGrid();
		
		panel.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					KadokuController.this.onUp(event.getX(), event.getY());
					invalidateFullGrid();
				}
				
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					KadokuController.this.onMove(event.getX(), event.getY());
					invalidateFullGrid();
				}
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					KadokuController.this.onDown(event.getX(), event.getY());
					invalidateFullGrid();
				}
				return true;
			}

		});
		
		// Runs once on start, so a restored full or solved grid is reported at once.
		ValidatePuzzleState();
	}

	private void onDown(float eventX, float eventY) {
		if(!MayHandleInput() || !this.puzzle.grid.drawRect.contains(eventX, eventY))
			return;

		KadokuCell pCell = (KadokuCell) puzzle.grid.getCellByPoint(eventX, eventY);

		// Tapping the only selected cell again flips the entry direction between horizontal and
		// vertical.
		if(pCell != null && selected.size() == 1 && selected.get(0) == pCell)
			workdirverti = (workdirverti)?false:true;
		
		this.selected.clear();
		
		
		lpStartTime = System.currentTimeMillis();
		if(pCell != null) {
			// Giveaway cells are never selected, but because they are filled they still count for
			// a long press.
			if(pCell.giveaway == false)
				AddSelectedCell(pCell);
			
			if(!pCell.PlayervalIs("")){
					
				addLongPressedDownCell(pCell);
			}
			
			this.setHighlightedAndValidate();
		}	
	}
	
		
	private void onMove(float eventX, float eventY) {
		if(!MayHandleInput() || !this.puzzle.grid.drawRect.contains(eventX, eventY))
		{
			return;
		}
		
		KadokuCell pCell = (KadokuCell) puzzle.grid.getCellByPoint(eventX, eventY);
				
		if(pCell != null)
		{
			if(pCell.giveaway == false)
				AddSelectedCell(pCell);
			

			if(!pCell.PlayervalIs("")){
				addLongPressedDownCell(pCell);
			}
		}
	}
	
	public void onUp(float eventX, float eventY) {
		long elapsed = System.currentTimeMillis() - lpStartTime;
		// Example: a press held 1200 ms on one cell showing "4" fades every cell holding 4 in
		// grey; a drag over two filled cells does nothing.
		if(elapsed > 1000){
			if(longPressDownCollection.size() == 1){
				KadokuCell c = longPressDownCollection.iterator().next();
				if(!c.playerval.isEmpty()){
					showAllSameNumbers(Integer.parseInt(c.playerval));
				}
			}
		}
		lpStartTime = 0;
		longPressDownCollection.clear();
		
		// Once the puzzle is solved, a tap inside the grid reopens the solved notice instead of
		// editing.
		if(!MayHandleInput()){
			//Puzzle is solved
			if(puzzle.grid.drawRect.contains(eventX, eventY) && puzzle.solved){
				OnPuzzleSolved(renderer.style, "kdoku", "classic", true);
			}
			return;
		}
			
		if(puzzle.grid.drawRect.contains(eventX, eventY)){
			KadokuCell pCell = (KadokuCell) puzzle.grid.getCellByPoint(eventX, eventY);
			
			if(pCell != null)
			{
				if(pCell.giveaway == false){
					SwitchDirIfNeeded(pCell);
					AddSelectedCell(pCell);
				}
			}
		}	
		
		else if(selected.size() > 0){
			String c = numpad.keyAt(eventX, eventY, puzzle.isLandscape);
			if(c != null)
				HandleNormalKeyTyped(eventX, eventY, c);
			else  
				HandleNoteType(eventX,eventY);
		}
					
		SetHighlighted();
		ValidatePuzzleState();
		invalidateFullGrid();	
		
		OtherButtonsClick(renderer.style,eventX, eventY);
	}

	
	private void addLongPressedDownCell(KadokuCell cell){
		longPressDownCollection.add(cell);
	}
	
	private void SwitchDirIfNeeded(KadokuCell currentCell){
		// Only the last selected cell that shares a row or column with the first cell decides; a
		// diagonal cell leaves the direction as it was. Example: (2,1) then (2,3) gives vertical.
		if(selected.size() > 1){
			KadokuCell firstcell = selected.get(0);				
			for( int i=0; i < selected.size(); i++)
			{
				KadokuCell curcel = selected.get(i);
				int xdiff = curcel.x - firstcell.x;
				int ydiff = curcel.y - firstcell.y;		
				
				if(xdiff == 0 && ydiff != 0)
					workdirverti = true;
				else if(xdiff != 0 && ydiff == 0)
					workdirverti = false;
			}
		}
	}
	
	private void SetHighlighted() {
		ResetSelection();
		
		// Marks every cell in the region of the first selected cell.
		if(selected.size() >0){
			KadokuGrid grid = puzzle.CastGrid();
			
			for(int i=0; i < grid.castcells.length; i++){
				if(grid.castcells[i].regionId == selected.get(0).regionId){
					grid.castcells[i].selected = true;
				}
			}
		}
		
	}

	private void ResetSelection() {
		KadokuGrid grid = puzzle.CastGrid();
		
		for(int i=0; i < grid.castcells.length; i++){
			grid.castcells[i].selected = false;
		}
	}

	private void HandleNormalKeyTyped(float eventX, float eventY, String key) {
		String selectedKey = numpad.getSelectedNumpadKey(puzzle.isLandscape);
		for (int i=0; i < selected.size(); i++)
		{
			KadokuCell pc = selected.get(i);	
			// Tapping the key already highlighted clears every selected cell; for example, a cell
			// showing 3 with key 3 lit becomes empty. Any other digit is written only when exactly
			// one cell is selected.
			if(key.equalsIgnoreCase(selectedKey)){
				pc.setValue("");
				numpad.clearSelection();
			}
			else {
				if(selected.size() == 1){
					pc.setValue(key);
					numpad.clearSelection();
					numpad.selectKey(eventX, eventY);
				}
			}
		}
	}
			
	private void HandleNoteType(float eventX, float eventY){
		String charCode = numpad.noteKeyAt(eventX, eventY, puzzle.isLandscape);
		
		for (int i=0; i < selected.size(); i++)
		{
			KadokuCell pc = selected.get(i);	
			if(charCode != null)
			{
				pc.toggleNote(charCode);
				// With several cells selected, the numpad ends up showing the notes of the last
				// one.
				numpad.setSelectedNoteKeys(pc.getNotes());
			}
			else {
				SpecialKey s = numpad.specialKeyAt(eventX, eventY, puzzle.isLandscape);
				if( s == SpecialKey.Hint){
					HintPressed(pc);
					// Highlights the solution digit that was just filled in.
					numpad.selectKeyByCharacter(pc.xmlCellContent, puzzle.isLandscape);
				}
			}	
		}
	}
	
	private void AddSelectedCell(KadokuCell currentCell){
		// Duplicates from dragging back over a cell are ignored, and the numpad is refreshed only
		// for a newly added cell.
		if(selected.contains(currentCell) == false)
		{
			selected.add(currentCell);
			numpad.clearSelection();
			
			if(selected != null)
				numpad.selectKeyByCharacter(currentCell.playerval, puzzle.isLandscape);
			numpad.setSelectedNoteKeys(currentCell.getNotes());
		}
	}
	
	private void HintPressed(KadokuCell c){ 
		c.setValue(c.xmlCellContent);
	}
	
	@Override
	public void ValidatePuzzleState() {
		puzzle.filled = validator.IsGridFilled();
		
		// A full grid is either solved or shows the incorrect notice after a delay.
		// Collected-number tracking runs only on a partly filled grid.
		if(puzzle.filled){
			puzzle.solved = validator.IsPuzzleSolved();
			if(puzzle.solved)
				OnPuzzleSolved(renderer.style, "kdoku", "classic", true);
			else
				FireDelayedIncorrectWindow(puzzle);
		}
		
		else {
			if(!puzzle.solved){
				allNumberCollectedChanged();
				CheckPuzzleState();
			}
		}
	}

	private void showAllSameNumbers(int nr){
		// Stops any running animation for the same number first, so two animations do not write
		// colours to the same cells.
		KillAnimationIfEquals(nr);
		AllFoundAnimation anim = new AllFoundAnimation(puzzle, nr, 0x84,0x84,0x84);
		renderer.animation.add(anim);
	}
	
	public void setHighlightedAndValidate(){
		ResetSelection();
		SetHighlighted();
		ValidatePuzzleState();
		invalidateFullGrid();
	}

	private void initAllNumberCollected(){
		int[] intall = validator.allNumbersCollected();
		int intallnr = 1;
		//for every number [1 - 6]
			for (int i : intall) {
				// An entry of 6 marks number intallnr as collected; any other entry clears its
				// flag.
				if(i == 6){
					if(collectedNumbers[intallnr-1] == false){
						collectedNumbers[intallnr-1] = true;
					}
				}
				else collectedNumbers[intallnr-1] = false;		
				intallnr++;	
		}
	}
	
	private void allNumberCollectedChanged(){
		int[] intall = validator.allNumbersCollected();
		int intallnr = 1;
		//for every number [1 - 6]
			for (int i : intall) {
				if(i == 6){
					// Animates only on the change from not collected to collected. Dropping below
					// six resets the flag, so completing the number again animates again.
					if(collectedNumbers[intallnr-1] == false){
						collectedNumbers[intallnr-1] = true;
						StartAnimation(intallnr);
					}
				}
				else collectedNumbers[intallnr-1] = false;		
				intallnr++;
		}
	}
	
	private void StartAnimation(int intallnr) {
		KillAnimationIfEquals(intallnr);
		AllFoundAnimation anim 	= new AllFoundAnimation(puzzle, intallnr, 0x0,0x66,0x34);
		renderer.animation.add(anim);
	}

	private void KillAnimationIfEquals(int intallnr) {
		for (int i = 0; i < renderer.animation.size(); i++) {
			// kill only sets a flag; the animation releases its cells on its next runFrame.
			if(renderer.animation.get(i).val == intallnr)
				renderer.animation.get(i).kill();
		}
	}

	
	private void CheckPuzzleState() {
		KadokuGrid grid = (KadokuGrid)this.puzzle.grid;
		
		for(int i = 0; i < grid.castcells.length; i++){
			if(grid.castcells[i].PlayervalIs("") == false && !grid.castcells[i].giveaway){
				// Notifies once, on the first non-empty cell found; giveaways start filled.
				this.puzzle.NotifyPartiallyFilled();
				break;
			}
		}
	}

	private boolean MayHandleInput(){
		// Input is refused while suspended or after the puzzle is solved.
		if(isSuspended)
			return false;
		
		return !puzzle.solved;
	}

	@Override
	public void ReloadPuzzle(final Puzzle puzzle) {
		// Posted to the panel, so re-initialising and redrawing run on the panel's thread rather
		// than the caller's.
		panel.post(new Runnable() {	
			@Override
			public void run() {
				Init(puzzle);				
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
