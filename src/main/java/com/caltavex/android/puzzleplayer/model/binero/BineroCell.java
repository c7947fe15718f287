/*
 * A binero grid cell holding the player's current value, the value from the puzzle file and a
 * giveaway flag.
 */
package com.caltavex.android.puzzleplayer.model.binero;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.JSCell;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class BineroCell extends JSCell implements Serializable
{
	private static final long serialVersionUID = 4869618683721764241L;
	public boolean giveaway;
	public String playerval;
	public String xmlCellContent;

	public BineroCell(int x, int y)
	{
		super(x, y);
		init();
	}

	/**
	 * Keeps playerval in step with the base cell's value, so PlayervalIs sees every change made
	 * through setValue.
	 */
	public void setValue(String val)
	{
		super.setValue(val);
		this.playerval = val;
	}
	
	@Override
	public void init()
	{
		
	}
	
	/**
	 * Runs init again after default deserialization.
	 */
	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException
	{

		ois.defaultReadObject();
		init();
	}
	
	@Override
	public void Draw(Canvas canvas, Paint paint, RectF area, boolean isActiveCell)
	{
		
		super.Draw(canvas, paint, area, isActiveCell);		
		
		
	}

	public String toString()
	{
		return x + "," + y + " " + this.hashCode();
	}

	/**
	 * Calls equals on playerval, so playerval must be non-null.
	 */
	public boolean PlayervalIs(String val)
	{
		return this.playerval.equals(val);
	}
	
	/**
	 * xmlCellContent must be non-null for the same reason.
	 */
	public boolean xmlvalIs(String val)
	{
		return this.xmlCellContent.equals(val);
	}


}
