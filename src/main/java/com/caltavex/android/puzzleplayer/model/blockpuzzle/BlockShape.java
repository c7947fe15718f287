/*
 * Holds one puzzle piece: the grid cell indices that make it up, their offsets from the piece's
 * top-left corner, its bounding box and its pick-board offset. setContent normalizes the
 * coordinates. setOutlines tags the cells with the shape index and works out which cell edges lie
 * on the piece's outline. UpdateCoords places the cells in pixel space for the pick board.
 */
package com.caltavex.android.puzzleplayer.model.blockpuzzle;

import com.caltavex.android.puzzleplayer.model.shared.GridHelper;

import java.io.Serializable;

public class BlockShape implements Serializable {

	private static final long serialVersionUID = -8896795629351836968L;
	public int x,y,width,height;
	public int[] cells;
	public int[][]coords;
	public int myIndex;
	public int showid;
	public int pickOx,pickOy;
	public boolean giveaway;
	/**
	 * coords needs one entry per cell, since the normalizing loop walks cells.length; the ccoords
	 * array is shifted in place and kept. Example: (3,2),(4,2),(4,3) give x 3, y 2, width 2,
	 * height 2 and coords (0,0),(1,0),(1,1).
	 */
	public void setContent(int[] cs,int sid,int[][] ccoords,int myindex,boolean giveaway){
		this.giveaway=giveaway;
		int minx=999990;
		int miny=999990;
		for(int i=0;i<ccoords.length;i++){
			if(ccoords[i][0]<minx)minx=ccoords[i][0];
			if(ccoords[i][1]<miny)miny=ccoords[i][1];
		}
		x=minx;
		y=miny;
		cells=cs;
		myIndex=myindex;
		int maxx=0;
		int maxy=0;
		for(int i=0;i<ccoords.length;i++){
			if(ccoords[i][0]>maxx)maxx=ccoords[i][0];
			if(ccoords[i][1]>maxy)maxy=ccoords[i][1];
		}
		width=maxx+1 -minx;
		height=maxy+1 -miny;
		showid=sid;
		coords=ccoords;
		for(int i=0;i<cells.length;i++){
			coords[i][0]-=x;
			coords[i][1]-=y;
		}
	}
	/**
	 * Positions 1, 5, 7 and 3 of the surround map set borders 0 to 3 (top, right, bottom, left)
	 * when they hold -1, either from the map itself or because that neighbour lies outside this
	 * shape. Borders are only ever set here, never cleared.
	 */
	public void setOutlines(BlockCell[] cells,BlockGrid grid){
		
		for(int i=0;i<this.cells.length;i++){
			grid.castcells[this.cells[i]].shapeIndex=myIndex;
		}
		
		for(int i=0;i<this.cells.length;i++){
			BlockCell cell=cells[this.cells[i]];
			BlockCell gridCell=grid.castcells[this.cells[i]];
			int[] surrIndices=GridHelper.getSurroundIndicesMap(gridCell.x,gridCell.y,grid);
			//for every item, check if not a part of shape
			for(int k=0;k<surrIndices.length;k++){
				if(surrIndices[k]!=-1){
					boolean inShape=false;
					for(int j=0;j<this.cells.length;j++){
						if(surrIndices[k]==this.cells[j]){
							inShape=true;
							break;
						}
					}
					//neighbour outside the shape: outline.
					if(!inShape)surrIndices[k]=-1;
				}
			}
			
			if(surrIndices[1]==-1){
				cell.borders[0]=true;
			}
			if(surrIndices[5]==-1){
				cell.borders[1]=true;
			}
			if(surrIndices[7]==-1){
				cell.borders[2]=true;
			}
			if(surrIndices[3]==-1){
				cell.borders[3]=true;
			}
			
		}
		
		
	}
	
	
	
	/**
	 * Each cell's pick-board pixel position is minX plus column times cellsize plus offsetx, and
	 * likewise for y.
	 */
	public void UpdateCoords(BlockCell[] cells, int minX, int minY, int cellsize, int offsetx, int offsety) {
		for(int i=0;i<this.cells.length;i++){
			BlockCell cell=cells[this.cells[i]];
			int[] gridcoor=coords[i];
			int newx=minX+gridcoor[0]*cellsize + offsetx;
			int newy=minY+gridcoor[1]*cellsize + offsety;
			cell.drawSize=cellsize;
			cell.pickX=newx;
			cell.pickY=newy;
			
		}
		
	}
	
}
