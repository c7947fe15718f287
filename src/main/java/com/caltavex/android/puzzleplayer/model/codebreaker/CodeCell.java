/*
 * A codebreaker grid cell holding its puzzle content, code number and player value. The checks
 * compare strings exactly: "#" in the puzzle content marks a block, and a single space as player
 * value means empty. Each check needs its field to be non-null.
 */
package com.caltavex.android.puzzleplayer.model.codebreaker;

import com.caltavex.android.puzzleplayer.model.shared.JSCell;

import java.io.Serializable;

public class CodeCell extends JSCell implements Serializable{
	public boolean giveaway;
	public String xmlCellContent;
	public String codenumber;	
	public String playerval;
	public boolean isValid = false;
	public boolean visiblity;
	public boolean highlighted;
	private static final long serialVersionUID = 5264851611953492987L;
	

	public CodeCell(int x, int y) {
		super(x,y);
			
	}
		
	
	public boolean isCellBlock(){
		return xmlCellContent.equals("#");
	}
	
	public boolean isPlayerCellEmpty(){
		return playerval.equals(" ");
	}

	public boolean PlayervalIs(String valtype) {
		
		return playerval.equals(valtype);
	}
	public boolean xmlvalIs(String valtype) {
		
		return xmlCellContent.equals(valtype);
	}

}
