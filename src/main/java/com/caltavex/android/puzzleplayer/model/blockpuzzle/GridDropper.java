/*
 * Moves pieces between the pick area and the board: MouseDown lifts a placed piece off the board
 * into the floating state, and MouseUp drops the floating piece onto the touched cell. Board state
 * lives in puzzle.playersetpiece, which maps each board cell index to the piece cell placed on it,
 * or -1, and is changed here only through puzzle.setPiece. The working flag makes a call that
 * arrives while another is running return without acting.
 */
package com.caltavex.android.puzzleplayer.model.blockpuzzle;

public class GridDropper{
	public BlockGrid grid;
	private BlockPuzzle puzzle;
	/**
	 * Shape index of the piece being dragged, or -1.
	 */
	public int floatingpiece=-1;
	public boolean working;
	/**
	 * Drop step in cells: 1 places at the touched cell, and larger values round the target down to
	 * a multiple of snap.
	 */
	public int snap=1;
	
	public GridDropper(BlockPuzzle puzzle,BlockGrid grid){
		this.grid=grid;
		this.puzzle=puzzle;
	}
	/**
	 * Returns true whenever a piece was floating, whether or not the drop succeeded.
	 */
	public boolean MouseUp(int cellindex) {
		if(working)return false;
		working=true;
		boolean handled=false;
		if(floatingpiece!=-1){
			//with piece in hand
			handled=true;
			DropOnlyPieceOnGrid(cellindex);
		}
		working=false;
		return handled;
		
		
	}
	private void DropOnlyPieceOnGrid(int cellindex) {
		//drop cursor on top left
		
		if(snap!=1){
			BlockCell target=grid.castcells[cellindex];
			// target.x/snap is integer division, so floor changes nothing: x 7 with snap 3 gives
			// 6.
			int x=(int)(Math.floor(target.x/snap)*snap);
			int y=(int)(Math.floor(target.y/snap)*snap);
			HandleDrop(((BlockCell)grid.cellAt(x,y)).index);
		}
		else{
			HandleDrop(cellindex);
		}
		
	}
	
	private void HandleDrop(int cindex) {
		int floater=floatingpiece;
		
		// The float is cleared before placing, so a failed drop leaves the piece off the board.
		ClearFloat();
		
		if(cindex!=-1){
			
			BlockShape shape=grid.shapes[floater];
			DropTry droptry=TryPlaceShape(shape,cindex);
			
			if(!droptry.tryFailed){
				// A piece already under the drop is taken off the board entirely before the new
				// one is written.
				if(droptry.hitShape!=-1){
					//clear shape that was dropped non first drop
					clearShapeInState(droptry.hitShape);
					
				}
				setShapeInState(shape, floater,cindex);
				
			}
		}
		

	}
	
	private void setShapeInState(BlockShape shape,int floater,int cindex) {
		BlockCell startcell=((BlockGrid)grid).castcells[cindex];
		
		
		for(int i=0;i<shape.cells.length;i++){
			int[] coord = shape.coords[i];
			int x=coord[0]+startcell.x;
			int y=coord[1]+startcell.y;
			BlockCell cell=(BlockCell) grid.cellAt(x, y);
			BlockCell shapecell=grid.castcells[shape.cells[i]];
			
			puzzle.setPiece(cell.index, shapecell.index);
		}
		
		
	}
	public class DropTry{
		public DropTry(boolean tryFailed, int hitShape){
			this.tryFailed=tryFailed;
			this.hitShape=hitShape;
		}
		public boolean tryFailed;
		public int hitShape;
		
	}
	/**
	 * Checks each cell the shape would cover, with the target cell as its top-left. It fails if a
	 * cell falls off the grid, or if a giveaway cell's value differs from the piece cell's
	 * content. If cells of several shapes are covered, hitShape holds the one met last.
	 */
	private DropTry TryPlaceShape(BlockShape shape,int cindex) {
		BlockCell startcell=grid.castcells[cindex];
		int x=startcell.x;
		int y=startcell.y;
		boolean tryfailed=false;
		int hitShape=-1;
		for(int i=0;i<shape.cells.length;i++){
			int[] coord = shape.coords[i];
			int cellx=coord[0]+x;
			int celly=coord[1]+y;
			BlockCell cell=(BlockCell) grid.cellAt(cellx, celly);
			if(cell==null){
				tryfailed=true;
				break;
			}
			BlockCell shapecell=((BlockGrid)grid).castcells[shape.cells[i]];
			if(cell.giveaway && !cell.xmlvalIs(shapecell.xmlCellContent)){
				tryfailed=true;
				break;
			}
			int occupant=puzzle.playersetpiece[cell.index];
			if(occupant!=-1){
				hitShape=grid.castcells[occupant].shapeIndex;
			}
				
		}
		return new DropTry(tryfailed,hitShape);
	}
	
	/**
	 * Frees every board slot whose placed piece cell belongs to the given shape index.
	 */
	private void clearShapeInState(int droptry) {
		for(int i=0;i<puzzle.playersetpiece.length;i++){
			int playerpiece=puzzle.playersetpiece[i];
			if(playerpiece !=-1){
				BlockCell c=grid.castcells[playerpiece];
				if(c.shapeIndex==droptry){
					int index=i;
					puzzle.setPiece(index,-1);
				}
			}
		}
		
	}
	public void MouseDown(int cellIndex) {
		if(working)return;
		working=true;
		PickUpPieceFromBoard(cellIndex);
		
		
		working=false;
	}
	
	
	/**
	 * The piece is removed from the board at pickup and stays off unless the later drop succeeds.
	 */
	private void PickUpPieceFromBoard(int cellIndex) {
		int piece=puzzle.playersetpiece[cellIndex];
		if(piece!=-1){
			int shapeindex=((BlockGrid)grid).castcells[piece].shapeIndex;
			clearShapeInState(shapeindex);
			SetFloat(shapeindex);
		}
		
	}
	/**
	 * True when any cell of the shape is held in any board slot.
	 */
	public boolean IsOnBoard(int shapeindex){
		BlockShape shape=((BlockGrid)puzzle.grid).shapes[shapeindex];
		boolean isOnBoard=false;
		for(int j=0;j<shape.cells.length;j++){
			for(int i=0;i<puzzle.playersetpiece.length;i++){
				if(shape.cells[j]==puzzle.playersetpiece[i]){
					isOnBoard=true;
					break;
				}
			}
		}
		return isOnBoard;
	}
	public void ClearFloat() {
		floatingpiece=-1;
		
	}
	void SetFloat(int shape) {
		floatingpiece=shape;
		
	}
}
