/*
 * A grid cell that holds the player's entry (playerval), the solution text from the puzzle file, a
 * region id and colour, the sum label, pencil-mark notes and the colours an animation writes each
 * frame. The selection, highlight and animation flags are transient, so a restored cell starts
 * unselected and unanimated.
 */
package com.caltavex.android.puzzleplayer.model.kadoku;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.JSCell;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class KadokuCell extends JSCell implements Serializable {	
	private static final long serialVersionUID = 2655207738320102471L;

	public String playerval;
	public boolean giveaway = false;
	public String xmlCellContent;
	public boolean visible;
	
	public String sum;

	public int regionColor = 0;
	public int regionId = 0;

	ArrayList<Integer> notes;
	
	private transient boolean isAnimated = false;

	private int animationColor;

	private int animationTextColor;

	
	public KadokuCell(int x, int y) {
		super(x, y);
		init();
	}
	
	@Override
	public void setValue(String value) {
		// Keeps playerval equal to the base value, so PlayervalIs sees every setValue.
		super.setValue(value);
		playerval = value;
	}


	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException { 
	    ois.defaultReadObject();
	    // Recreates the notes list if the stream held none, so toggleNote and getNotes can rely on
	    // it.
	    init();
	}

	@Override
	public void init() {
		if(notes == null)
			notes = new ArrayList<Integer>();
	}
	
	public transient boolean selected;
	
	public transient RectF visrect;

	@Override
	public void Draw(Canvas c, Paint p, RectF size, boolean ckeckFrame) {
		super.Draw(c, p, size, ckeckFrame);
	};
	
	@Override
	public String toString() {
		// hashCode tells apart two cell objects at the same coordinates.
		return x + "," + y + " " + hashCode();
	}

	public boolean PlayervalIs(String val) {
		// Expects playerval to be non-null; the loader sets it through setValue for every listed
		// cell.
		return playerval.equals(val);
	}
	
	public boolean xmlvalIs(String val){
		return xmlCellContent.equals(val);
	}

	public void toggleNote(String charCode) {
		int value = Integer.parseInt(charCode);
		if (notes.contains(value))
			notes.remove((Integer)value);
		else 
			notes.add(value);
			
	}
	
	public int getAnimationColor(){
		return animationColor;
	}
	
	public int getAnimationTextColor(){
		return animationTextColor;
	}

	/**
	 * Returns the live list, so callers see later toggles.
	 */
	public ArrayList<Integer> getNotes() {
		return this.notes;
	}
	
	public boolean isAnimated(){
		return isAnimated;
	}
	
	public void setAnimated(boolean bool){
		isAnimated = bool;
	}
	
	public void setAnimationColor(int color){
		this.animationColor = color;
	}

	public void setAnimationTextColor(int textcol) {
		this.animationTextColor = textcol;
	}
	
	public void setRegionColor(int color){
		this.regionColor = color;
	}

}
