/*
 * Holds one Hitori square: the number shown, whether it is prefilled, its solution colour and the
 * player's current marking, which setValue keeps in step with the base cell value.
 */
package com.caltavex.android.puzzleplayer.model.hitori;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.JSCell;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class HitoriCell extends JSCell implements Serializable
{
    private static final long serialVersionUID = 4869618683721764241L;
    /**
     * Number text from the puzzle XML, drawn centred in the cell by the renderer.
     */
    public String xmlCellContent;
    public boolean giveaway;
    public boolean isblack;
    public String playerval;

    public HitoriCell(int x, int y)
    {
        super(x, y);
        init();
    }

	public void setValue(String v)
	{
		super.setValue(v);
		// Mirrors the value into playerval so PlayervalIs sees every change made through setValue.
		this.playerval = v;
	}

    @Override
    public void  init ()  
    {
    };
    private void readObject(ObjectInputStream in) throws IOException,     ClassNotFoundException
    {
         in.defaultReadObject();
         // Rerun after default deserialization so any setup done by init also applies to restored
         // cells.
         init();
     }

    @Override
    public void Draw(Canvas canvas, Paint paint, RectF drawRect, boolean fullRedraw)
    {
    	super.Draw(canvas, paint, drawRect, fullRedraw);
    }

    @Override
    public String toString()
    {
        return this.x + "," + this.y + " " + this.hashCode();
    }
    
	public boolean PlayervalIs(String val) 
	{
		// playerval must be non-null here, or equals cannot be called on it.
		return playerval.equals(val);
	}
	public boolean xmlvalIs(String val) 
	{
		return xmlCellContent.equals(val);
	}


	
}
