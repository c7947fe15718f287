/*
 * Tracks the play state of a fitword puzzle, where clue words are placed into word slots (shapes)
 * of a grid, and provides the operations that change that state. After FitwordFactory loads the
 * grid, PrepGridDepedancies records in every non-block cell which shape and orientation originally
 * occupy it. Placing, removing, solving and erasing all read or write the FitwordPlacement entries
 * of the cast cells, and placedWords tracks which clue words are in use. Selection methods set
 * selectedShape and wheelselected and recompute each cell's highlightmode, which the renderer
 * reads when drawing.
 */
package com.caltavex.android.puzzleplayer.model.fitword;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.fitword.clue.ClueWord;
import com.caltavex.android.puzzleplayer.model.shared.JSPuzzle;

import java.io.Serializable;

import org.w3c.dom.Document;

public class FitwordPuzzle extends Puzzle implements Serializable,JSPuzzle {
	private static final long serialVersionUID = 6085005153345366106L;
	//gets instantiated rather than deserialized
	transient FitwordRenderer renderer;
	
	//state info
	public boolean solved;
	public boolean filled;
	public boolean wasInverseDrag;
	public boolean allowInverse;
	/**
	 * Index into grid.shapes, or -1 when no shape is selected.
	 */
	public int selectedShape=-1;
	/**
	 * Word length currently chosen on the wheel; it is used as a key of wordgroups.byLength and
	 * compared with shape cell counts.
	 */
	public int wheelselected=3;
	public int selectedWord=-1;
	/**
	 * Indexed by ClueWord.allIndex and true while that word sits in the grid; it is not transient,
	 * so it survives serialization.
	 */
	boolean[] placedWords;
	
	
	@Override
	public void init() {
		super.init(); 
	}
	
	public void LoadFromXml(Document doc) {
		FitwordFactory.Load(this, doc);
	}
	
	/**
	 * Does nothing until a grid has been loaded.
	 */
	void PrepGridDepedancies(){
		if(grid!=null){
			initInput();
		}
	}
	
	private void initInput(){
		FitwordGrid grid = (FitwordGrid) this.grid;
		// Allocated only when missing, so a deserialized puzzle keeps its placed-word state.
		if(placedWords==null){
			placedWords = new boolean[grid.wordgroups.all.size()];
			for(int i=0;i<grid.wordgroups.all.size();i++)
				placedWords[i]=false;
		}
		SetGroupSelection(grid);
		if(grid.castcells==null) grid.Init(new FitwordCell[grid.width*grid.height]);
	
		// For each shape, every non-block cell gets the shape's index and direction as its
		// original placement in the shape's orientation. Giveaway shapes also get them as the
		// current placement, so they start filled. For example, horizontal shape 4 over cells 10
		// to 12 writes oriPlacedShapeI=4 into the horizontal placement of those three cells.
		for(int si = 0;si<grid.shapes.length;si++){
			for(int ci = 0;ci<grid.shapes[si].cells.length;ci++){
				FitwordCell cell = grid.castcells[grid.shapes[si].cells[ci]];
				if(!cell.isblock){
					FitwordPlacement placement=cell.GetPlacement(grid.shapes[si].isHorizontal);
					if(grid.shapes[si].giveaway){
						placement.isInverse=grid.shapes[si].isInverse;
						placement.placedShapeI=grid.shapes[si].myIndex;
					} 
					placement.oriIsInverse=grid.shapes[si].isInverse;
					placement.oriPlacedShapeI=grid.shapes[si].myIndex;
				}
			}
		}
	}
	
	/**
	 * Selects the smallest word length as the initial wheel value. With no groups, smallest stays
	 * Integer.MAX_VALUE, get returns null and the length read throws.
	 */
	private void SetGroupSelection(FitwordGrid grid){
		int smallest=Integer.MAX_VALUE;
		for(Integer i : grid.wordgroups.byLength.keySet()){
			if(i < smallest) smallest=i;
		}
		this.wheelselected=grid.wordgroups.byLength.get(smallest).length;
	}
	
	protected void resetMeasurement() {
		super.resetMeasurement();
		
	}
	
	protected void postMeasurement(){
		renderer.style.Resize(this);
	}
	
	public void Draw(Canvas canvas,Paint paint){
		super.Draw(canvas,paint);
		renderer.Draw(canvas,paint);

	}
	
	
	/**
	 * A value of -1 is ignored; otherwise the shape's own clue word is placed in the shape's
	 * stored direction.
	 */
	public void SolveWord(int shapei){
		if(shapei!=-1){
			FitwordGrid grid = (FitwordGrid) this.grid;
			FitwordPuzzleShape shape = grid.shapes[shapei];
			ClueWord word = shape.GetWord(grid.wordgroups);
			placeWord(word, shape, shape.isInverse);
		}
	}
	
	
	/**
	 * Listeners are notified once after all shapes are filled, not once per word.
	 */
	public void solvePuzzle(){
		FitwordGrid grid = (FitwordGrid) this.grid;
		for (int i=0;i<grid.shapes.length;i++)
			SolveWord(i);
		NotifyListeners();
	}
	
	
	/**
	 * Checks both orientations of every cell and removes each misplaced word from the whole grid.
	 */
	public void EraseWrongCells(){
		FitwordGrid grid = (FitwordGrid) this.grid;
		FitwordCell cell;
		for(int i = 0;i < grid.castcells.length;i++){
			cell = grid.castcells[i];
			RemovePlacementIfInvalid(grid,cell,0);
			RemovePlacementIfInvalid(grid,cell,1);

		}
		NotifyListeners();
	}
	private void RemovePlacementIfInvalid(FitwordGrid grid,FitwordCell cell,int dir){
		if(cell.placements[dir].placedShapeI!=-1){
			// A placement is wrong when a different word sits where the original one belongs, or
			// the right word sits reversed. For example, original shape 3 not inverse, placed
			// shape 3 inverse: removed.
			if(cell.placements[dir].placedShapeI!=cell.placements[dir].oriPlacedShapeI || (cell.placements[dir].placedShapeI==cell.placements[dir].oriPlacedShapeI && cell.placements[dir].isInverse!=cell.placements[dir].oriIsInverse)){
				FitwordPuzzleShape shape = grid.shapes[cell.placements[dir].placedShapeI];
				// placedShapeI holds the index of the word's home shape, so that shape's length
				// and cluewordgroupI find the placed word.
				removeWord(grid.wordgroups.byLength.get(shape.cells.length).words.get(shape.cluewordgroupI));
			}
		}
	}
	
	public void removeWord(ClueWord word){
		FitwordGrid grid = (FitwordGrid) this.grid;
		for(int i = 0;i<grid.castcells.length;i++){
			grid.castcells[i].removeShape(word.shapeIndex);
		}
		placedWords[word.allIndex]=false;
	}
	
	/**
	 * The word already in the target slot (found through its first cell) is evicted first. Then
	 * this word is removed from wherever it was, so it never appears twice, and only then are its
	 * letters written.
	 */
	public void placeWord(ClueWord word,FitwordPuzzleShape shape,boolean isInverse){
		Log.w(" place  ",shape.myIndex+" "+ shape.isHorizontal+" "+word.content);
		FitwordGrid grid = (FitwordGrid) this.grid;
		FitwordPlacement placementA = grid.castcells[shape.cells[0]].GetPlacement(shape.isHorizontal);
		if(placementA.placedShapeI!=-1){
			int i =grid.shapes[placementA.placedShapeI].cluewordgroupI;
			removeWord(grid.wordgroups.byLength.get(grid.shapes[placementA.placedShapeI].cells.length).words.get(i));
		}
		removeWord(word);
		if(!isInverse){
			PlaceNormal(word, shape, isInverse, grid);
		}else{
			PlaceInverse(word, shape, isInverse, grid);
		}
		
		placedWords[word.allIndex]=true;
			
	}

	/**
	 * Letter i goes into shape cell i, in reading order.
	 */
	private void PlaceNormal(ClueWord word, FitwordPuzzleShape shape, boolean isInverse, FitwordGrid grid) {
		for(int i = 0;i<shape.cells.length;i++){
			PutLetter(word, shape, isInverse, grid, i, i);
		}
	}

	/**
	 * Letters are written from the last cell back: for cells [a,b,c] and the word CAT, c gets C, b
	 * gets A and a gets T.
	 */
	private void PlaceInverse(ClueWord word, FitwordPuzzleShape shape, boolean isInverse, FitwordGrid grid) {
		int x=0;
		for(int i = shape.cells.length-1;i>=0;i--){
			PutLetter(word, shape, isInverse, grid, x, i);
			x++;
		}
	}

	/**
	 * i is the letter index and i2 the cell's position in the shape. The recorded shape index is
	 * the word's own shape, not the target shape, so removeWord can find it later.
	 */
	private void PutLetter(ClueWord word, FitwordPuzzleShape shape,
			boolean isInverse, FitwordGrid grid, int i, int i2) {

		
		FitwordCell cell = grid.castcells[shape.cells[i2]];
		FitwordPlacement placement = cell.GetPlacement(shape.isHorizontal);
		placement.isInverse = isInverse;
		placement.placedShapeI = word.shapeIndex;
		placement.chara = word.letters[i];
		cell.validate();
	}
	

	/**
	 * Only cells of the selected shape are reset; cells highlighted for the wheel length keep mode
	 * 1.
	 */
	public void clearSelection(){
		FitwordGrid grid = (FitwordGrid) this.grid;
		if(selectedShape!=-1)
		for(int i = 0;i < grid.castcells.length;i++){
			if(grid.castcells[i].ContainsOriginalShape(selectedShape))
				grid.castcells[i].highlightmode=0;
		}
		selectedShape=-1;

	}
	
	/**
	 * Block and giveaway cells are ignored. The requested direction is tried first, and then the
	 * other one if no original shape runs that way.
	 */
	public void Select(FitwordCell argcell,boolean direction,boolean inverseDrag){
		if(argcell.isblock || argcell.giveaway){}
		else{
			FitwordGrid grid = (FitwordGrid) this.grid;
			FitwordPlacement placementC = argcell.GetPlacement(direction);
			Log.w("Select",""+placementC.oriPlacedShapeI);
			
			if(placementC.oriPlacedShapeI==-1){
				placementC = argcell.GetPlacement(!direction);
				Log.w("select",""+placementC.oriPlacedShapeI);
			}
			// Tapping a cell of the already selected shape switches to the crossing direction. If
			// no shape crosses there, oriPlacedShapeI is -1 and the selection stays.
			if(selectedShape!=-1 && !inverseDrag){
				
				FitwordPuzzleShape orishape = grid.shapes[selectedShape];
				if(orishape.ContainsCell(grid, argcell.index)){
					placementC = argcell.GetPlacement(!orishape.isHorizontal);
				}

			}
			
			if(placementC.oriPlacedShapeI != -1){
				clearSelection();
				selectedShape= placementC.oriPlacedShapeI;
				// The wheel follows the length of the newly selected shape.
				wheelselected=grid.shapes[selectedShape].cells.length;
				SetHighlights(grid);
			}
		}
	}

	/**
	 * Mode 2 marks the selected shape's cells and takes priority, mode 1 marks cells of any shape
	 * with the wheel length, and 0 means plain.
	 */
	public void SetHighlights(FitwordGrid grid) {
		for(int i = 0;i < grid.castcells.length;i++){
			if(selectedShape!=-1 && grid.castcells[i].ContainsOriginalShape(selectedShape)) grid.castcells[i].highlightmode=2;
			else if(grid.castcells[i].HasShapeOfLength(grid, wheelselected)) grid.castcells[i].highlightmode=1;
			else grid.castcells[i].highlightmode=0;
		}
	}

	/**
	 * Returns the stored flag; no method in this class assigns filled or solved.
	 */
	@Override
	public boolean IsGridFilled() {
		return filled;
	}
	@Override
	public boolean IsSolved() {
		return solved;
	}

	/**
	 * Always false, independent of the solved field read by IsSolved.
	 */
	public boolean isSolved() {
		return false;
	}
	
}
