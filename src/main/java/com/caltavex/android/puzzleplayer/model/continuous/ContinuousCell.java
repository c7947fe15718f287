/*
 * Holds a crossword cell's word borders in three lists: solution sides read from the puzzle data,
 * sides the player has marked, and giveaway sides. Continuous fills the first and third while
 * loading and toggles the player's list from border keys; it can also overwrite that list with the
 * solution. DrawBorders draws the player's and giveaway sides as lines on the edges of the cell
 * rectangle.
 */
package com.caltavex.android.puzzleplayer.model.continuous;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.crossword.CrosswordCell;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class ContinuousCell extends CrosswordCell implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Solution sides in load order; a side listed twice in the data is stored twice.
	 */
	ArrayList<BorderType> borders = new ArrayList<BorderType>();
	/**
	 * GetFilledBorders returns this very list, so outside code sees it and can change it directly.
	 */
	ArrayList<BorderType> filledBorders = new ArrayList<BorderType>();
	/**
	 * Drawn whatever the player has marked, so a revealed side stays visible even when toggled
	 * off.
	 */
	ArrayList<BorderType> borderGiveaways = new ArrayList<BorderType>();
	
	public ContinuousCell( int x, int y ) 
	{
		super(x, y);
	}
	
	public void AddBorder( BorderType i_type )
	{
		borders.add( i_type );
	}
	
	public void AddBorderGiveaway( BorderType i_type )
	{
		borderGiveaways.add( i_type );
	}
	
	public void ToggleFilledBorder( BorderType i_type )
	{
		if( filledBorders.contains( i_type ))
		{
			filledBorders.remove( i_type );
		}
		else
		{
			filledBorders.add( i_type );
		}
	}
	
	/**
	 * Replaces the player's marks with the solution; giveaways are kept separately and are
	 * unaffected.
	 */
	public void CopyBordersToFilledBorders()
	{
		filledBorders.clear();
		filledBorders.addAll( borders );
	}
	
	public void DrawBorders( Canvas canvas, Paint paint, RectF drawbaleRect )
	{
		// Player sides are drawn before giveaway sides with the same paint, so a side in both
		// lists is drawn twice on one line.
		if( ( filledBorders.size()>0 ) || ( borderGiveaways.size() > 0 ))
		{
			Iterator<BorderType> filledIterator = filledBorders.iterator();
			while( filledIterator.hasNext() )
			{
				BorderType type = filledIterator.next();
				
				if( type == BorderType.Left )
				{
					canvas.drawLine( drawbaleRect.left, drawbaleRect.top, drawbaleRect.left , drawbaleRect.bottom, paint );
				}
				else if( type == BorderType.Top )
				{
					canvas.drawLine( drawbaleRect.left, drawbaleRect.top, drawbaleRect.right, drawbaleRect.top , paint );
				}
				else if( type == BorderType.Right )
				{
					canvas.drawLine( drawbaleRect.right, drawbaleRect.top, drawbaleRect.right, drawbaleRect.bottom, paint );
				}
				else if( type == BorderType.Bottom )
				{
					canvas.drawLine( drawbaleRect.left, drawbaleRect.bottom, drawbaleRect.right, drawbaleRect.bottom , paint );
				}	
			}
			
			filledIterator = borderGiveaways.iterator();
			while( filledIterator.hasNext() )
			{
				BorderType type = filledIterator.next();
				
				if( type == BorderType.Left )
				{
					canvas.drawLine( drawbaleRect.left, drawbaleRect.top, drawbaleRect.left , drawbaleRect.bottom, paint );
				}
				else if( type == BorderType.Top )
				{
					canvas.drawLine( drawbaleRect.left, drawbaleRect.top, drawbaleRect.right, drawbaleRect.top , paint );
				}
				else if( type == BorderType.Right )
				{
					canvas.drawLine( drawbaleRect.right, drawbaleRect.top, drawbaleRect.right, drawbaleRect.bottom, paint );
				}
				else if( type == BorderType.Bottom )
				{
					canvas.drawLine( drawbaleRect.left, drawbaleRect.bottom, drawbaleRect.right, drawbaleRect.bottom , paint );
				}	
			}
		}
	}

	/**
	 * An empty override, so this call draws nothing for a continuous cell.
	 */
	@Override
	public void DrawSelectedCell()
	{
	}
	
	public ArrayList<BorderType> GetFilledBorders()
	{
		return filledBorders;
	}
}
