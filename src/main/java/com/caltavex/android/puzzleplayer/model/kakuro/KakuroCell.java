/*
 * Holds one Kakuro grid square: the solution read from the puzzle file, the player's entry, an
 * optional clue, visibility and giveaway flags, and a list of pencil-mark notes. setValue keeps
 * the player's entry in playerval alongside the base value, and init guarantees the notes list
 * exists both after construction and after deserialization.
 */
package com.caltavex.android.puzzleplayer.model.kakuro;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.JSCell;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class KakuroCell extends JSCell implements Serializable{
	private static final long serialVersionUID = 4869618683721764241L;
	public KakuroClue clue;
	public boolean giveaway;
	public String xmlCellContent;
	public String playerval;
	public boolean visible;
	/**
	 * Transient, so the highlight state is not saved; it is rebuilt by the controller's
	 * highlighting.
	 */
	public transient boolean selected;
	public transient RectF visrect;
	ArrayList<Integer> notes;

	public KakuroCell(int x, int y){
		super(x,y);
		init();
	}
	
	public void setValue(String val){
		super.setValue(val);
		this.playerval = val;
	}
	
	/**
	 * defaultReadObject restores the saved fields, and init then creates an empty notes list if
	 * the stream held none.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		init();
	}
	
	public void init(){
		if (notes == null)
			notes = new ArrayList<Integer>();
	}
	
	public void Draw(Canvas c, Paint p, RectF d, boolean printmode){
		super.Draw(c, p, d, printmode);
	}
	
	public String toString(){
		return x + "," + y + " " + this.hashCode();
	}

	public boolean PlayervalIs(String val) {
		return playerval.equals(val);
	}

	public boolean xmlvalIs(String val) {
		return xmlCellContent.equals(val);
	}
	
	/**
	 * Throws NumberFormatException for non-numeric text. The note is boxed, so remove deletes the
	 * value, for example 3, rather than the element at index 3.
	 */
	public void toggleNote(String val){
		Integer note = Integer.parseInt(val);
		if(notes.contains(note))
			notes.remove(note);
		else
			notes.add(note);
	}
	
	public ArrayList<Integer> getNotes(){
		return notes;
	}
}
