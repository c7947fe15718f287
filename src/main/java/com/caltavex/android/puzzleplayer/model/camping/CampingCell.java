/*
 * A grid cell that holds two strings, the value the player set and the content read from the
 * puzzle file, plus a flag for cells fixed at load time. Counting, solving and validation compare
 * against one string or the other.
 */
package com.caltavex.android.puzzleplayer.model.camping;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.JSCell;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class CampingCell extends JSCell implements Serializable {

	private static final long serialVersionUID = -8314695930019783924L;

	public String playerval;
	
	public String xmlCellContent;
	/** * set to true if part of initial puzzle construction **/
	public boolean giveaway;
	
	public CampingCell(int x, int y)  { 
		super(x, y);
		init();
	}
	
	@Override
	public void init() {	
	}
	
	@Override
	public void setValue(String val) {
		// Each setValue also copies the value into playerval, so PlayervalIs sees the same value
		// the base cell stores.
		super.setValue(val);
		this.playerval = val;
	}
	
	@SuppressWarnings("unused")
	private void readObject(ObjectInputStream inp) throws IOException, ClassNotFoundException {
		inp.defaultReadObject();
		init();
	}

	@Override
	public void Draw(Canvas canvas, Paint p, RectF dimensions, boolean supportsOffline) {
		super.Draw(canvas, p, dimensions, supportsOffline);
	}
	
	@Override
	public String toString() {
		return x + "," + y + " " + hashCode();
	}

	/** given value applies to playerval **/
	public boolean PlayervalIs(String val) {
		// Requires setValue to have run first, since playerval is only assigned there.
		return playerval.equals(val);
	}
	
	public boolean xmlvalIs(String val) {
		return xmlCellContent.equals(val);
	}
	
}
