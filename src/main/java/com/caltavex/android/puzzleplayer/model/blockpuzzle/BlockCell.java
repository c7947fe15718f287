/*
 * Holds one square of a block puzzle: the text read from the puzzle XML, the index of the shape it
 * belongs to, a giveaway flag, and the pick-area position and size that touches are tested
 * against. The constructor and Java deserialisation both end by calling init.
 */
package com.caltavex.android.puzzleplayer.model.blockpuzzle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.JSCell;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class BlockCell extends JSCell implements Serializable {

	private static final long serialVersionUID = 4869618683721764241L;

	public String xmlCellContent;
	public int shapeIndex;
	public boolean giveaway;
	public float pickX;
	public float pickY;
	public float drawSize;

	public boolean[] borders = new boolean[4];
	
	public BlockCell(int posX, int posY) {
		super(posX, posY);
		init();
	}
	
	@Override
	public void init() {
			//also called on deserialisation, which skips Cell(x,y),
			//so it's a good place for housekeeping on missing values that are not included in the save.
	}
	
	@Override
	public void setValue(String newValue) {
		super.setValue(newValue);
	}

	/**
	 * Restores the saved fields first, then calls init, so anything init does can see the restored
	 * values.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		
		init();
	}
	
	@Override
	public void Draw(Canvas canvas, Paint paint, RectF drawRegion, boolean isNoted) {
		super.Draw(canvas, paint, drawRegion, isNoted);
	}
	
	@Override
	public String toString() {
		return ""+x + "," + y + " " + hashCode();
	}
	
	/**
	 * Compares with equals on the stored text, so xmlCellContent must be non-null; cells not
	 * listed in the puzzle XML keep it null.
	 */
	public boolean xmlvalIs(String check) {
		return xmlCellContent.equals(check);
	}

	/**
	 * Edges count as hits: with pickX 10 and drawSize 30, px 40 is inside and 40.1 is not.
	 */
	public boolean IsPickHit(float px, float py) {
		if (	px >= pickX && px <= pickX + drawSize &&
				py >= pickY && py <= pickY + drawSize)
			return true;
		else
			return false;
	}
}
