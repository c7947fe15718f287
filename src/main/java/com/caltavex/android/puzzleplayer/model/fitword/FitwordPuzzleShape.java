/*
 * Describes one word slot of the grid: its cell indices, coordinates, bounding box, orientation,
 * and which clue word in its length group belongs to it. setContent computes the bounding box and
 * orientation from the coordinates. checkOrder then reverses cells and coords when they were given
 * right to left or bottom to top, and records this in isInverse, so the stored order always runs
 * left to right or top to bottom.
 */
package com.caltavex.android.puzzleplayer.model.fitword;

import com.caltavex.android.puzzleplayer.model.fitword.clue.ClueWord;
import com.caltavex.android.puzzleplayer.model.fitword.clue.WordGroups;

import java.io.Serializable;

public class FitwordPuzzleShape implements Serializable{
	private static final long serialVersionUID = -1212909280326938815L;
	public boolean isHorizontal;
	/**
	 * Indices into grid.castcells, in reading order once checkOrder has run.
	 */
	public int cells[];
	/**
	 * x and y coordinates of each cell of the shape
	 */
	public int[][] coords;
	public int cluewordgroupI;
	public int x;
	public int y;
	
	public boolean giveaway;
	public int width;
	public int height;
	public int myIndex;
	public boolean isInverse;
	
	public void setContent(int[] cells,int[][] coords,int myIndex,boolean giveaway){
		this.giveaway=giveaway;
		this.coords=coords;
		// Runs before cells are assigned because it reads only coords.
		setShapeProps();
		this.cells=cells;
		this.myIndex=myIndex;
		// A height of 1 means horizontal. checkOrder reads coords[1], so a shape needs at least
		// two cells.
		if(height==1) isHorizontal=true;
		else isHorizontal=false;
		checkOrder();
	}
	
	private void checkOrder(){
		int[] newcells;
		int[][] newcoords;
		this.isInverse=false;
		// For example, horizontal coordinates (5,2),(4,2),(3,2) are inverse because 5>4, and they
		// are stored as (3,2),(4,2),(5,2).
		if( (isHorizontal && coords[0][0]>coords[1][0])  || (!isHorizontal && coords[0][1]>coords[1][1])) isInverse=true;
		if(isInverse){
			int i2=0;
			newcoords = new int[coords.length][2];
			newcells= new int[coords.length];
			for(int i=coords.length-1;i>=0;i--){
				newcoords[i2]=coords[i];
				newcells[i2]=cells[i];
				i2++;
			}
			coords=newcoords;
			cells=newcells;
		}
	}

	private void setShapeProps(){
		// Starting minimum; coordinates are assumed to be below 999990.
		int minX=999990;
		int minY=999990;
		for(int i = 0;i<coords.length;i++){
			if(coords[i][0] < minX){
				minX = coords[i][0];
			}
			if(coords[i][1] < minY){
				minY = coords[i][1];
			}
		}
		this.x=minX;
		this.y=minY;
		int maxX=0;
		int maxY=0;
		for(int i =0;i<coords.length;i++){
			if(coords[i][0] > maxX){
				maxX = coords[i][0];
			}
			if(coords[i][1] > maxY){
				maxY = coords[i][1];
			}
		}
		// Inclusive extent: x values from 3 to 5 give a width of 3.
		this.width=maxX+1-minX;
		this.height=maxY+1-minY;
	}
	public boolean ContainsCell(FitwordGrid grid,int cellindex){
		for(int i = 0;i<this.cells.length;i++){
			if(grid.castcells[this.cells[i]].index==cellindex) return true;
		}
		return false;
	}
	/**
	 * The cell count selects the length group, and cluewordgroupI selects the word within it.
	 */
	public ClueWord GetWord(WordGroups wordgroups){
		return wordgroups.byLength.get(cells.length).words.get(cluewordgroupI);
	}
}
