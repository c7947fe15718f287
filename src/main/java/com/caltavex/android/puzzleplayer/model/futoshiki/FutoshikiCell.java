/*
 * A futoshiki cell that stores the player's value, the giveaway content, integer notes, arrow
 * strings and animation colors. AllFoundAnimation sets the animation fields. The rects, the
 * selection flag and isAnimated are transient and are not kept across serialization. init creates
 * the notes list when it is null, both after construction and after readObject.
 */
package com.caltavex.android.puzzleplayer.model.futoshiki;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.JSCell;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class FutoshikiCell extends JSCell implements Serializable{
	
	private static final long serialVersionUID = -8689048001310325883L;
	
	public boolean 			giveaway			= false;
	public boolean 			visible;
	public String 			playerval;
	public String 			xmlCellContent;
	ArrayList<Integer> 		notes;
	public transient RectF 	visrect;
	public transient RectF 	arrirect;
	public transient RectF 	arborect;	
	public transient boolean		selected;
	
	/**
	 * Being transient, this comes back false after deserialization.
	 */
	private transient boolean	isAnimated 			= false;
	private int 					animationColor;
	private int 					animationTextColor;
	
	//save arrows ab & ri
	public String arrowBottom 	="";
	public String arrowRight	="";
	
	public FutoshikiCell(int newx, int newy) {
		super(newx, newy);
		init();
	}
	

	@Override
	public void setValue(String to) {
		super.setValue(to);
		// Keeps playerval in step with the base value on every set.
		playerval = to;
	}
	
	
	
	private void readObject(ObjectInputStream in)
		     throws IOException, ClassNotFoundException{
		in.defaultReadObject();
		// The stream holds notes as it was saved, so init only fills it in when it was null.
		init();
	}
	
	@Override
	public void init() {
		if (notes==null) notes = new ArrayList<Integer>();
	}
	
	
	@Override
	public void Draw(Canvas ccross, Paint p, RectF ags, boolean noteasnumber) {
				
		super.Draw(ccross, p, ags, noteasnumber);
		
	}
	
	@Override
	public String toString() {
		return x + "," + y + " " + hashCode();
	}
	
	/**
	 * playerval must be non-null here or equals throws.
	 */
	public boolean PlayervalIs(String teststr){
	    return playerval.equals(teststr);
	}

	public boolean xmlvalIs(String teststr){
	    return xmlCellContent.equals(teststr);
	}
	
	public void toggleNote(String string) {
			
		// Non-numeric text throws NumberFormatException. Toggling "3" adds 3, and toggling it
		// again removes it.
		int gotintegerfornote = Integer.parseInt(string);
		
		if (notes.contains(gotintegerfornote)) {
			// The cast selects remove(Object) so the value is removed, not the element at that
			// index.
			notes.remove((Integer)gotintegerfornote);
		} else {
			notes.add(gotintegerfornote);
		}
	}

	public int getAnimationColor() {
		return animationColor;
	}
	
	public int getAnimationTextColor() {
		return animationTextColor;
	}	
	
	/**
	 * Returns the cell's own list, so a caller's changes alter the cell's notes.
	 */
	public ArrayList<Integer> getNotes() {
		return notes;
	}
	
	public String giveAwayVal() {
		return xmlCellContent;
	}	
	
	public boolean isAnimated() {
		return this.isAnimated;
	}

	public void setAnimated(boolean currentRunAnimation) {
		this.isAnimated = currentRunAnimation;
	}
	
	public void setAnimationColor(int ac) {
		animationColor = ac;
	}

	public void setAnimationTextColor(int tc) {
		animationTextColor = tc;
	}
}
