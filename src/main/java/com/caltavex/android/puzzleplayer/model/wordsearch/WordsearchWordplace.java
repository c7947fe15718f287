/*
 * Draws one word search word in two places: its entry in the word list, greyed out once found or
 * given away, and a line over its cells on the board for found or given-away words. Giveaways are
 * blue and found words green. Board coordinates are cell centres worked out from the grid origin
 * and cellSize.
 */
package com.caltavex.android.puzzleplayer.model.wordsearch;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Wordplace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class WordsearchWordplace extends Wordplace implements Serializable
{	
	private static final long serialVersionUID = 1L;
	private final int selectionColor = Color.rgb(0, 135, 61);
	private final int giveawayColor = Color.rgb(0, 0, 255);

	public void DrawWordlistItem(Canvas c, Paint p, float x, float y)
	{			
		if (!isFound && !isGiveaway)
			p.setColor(Color.BLACK);
		else
			p.setColor(Color.GRAY);
		
		// Locale.US keeps the upper-casing the same whatever the device locale is.
		c.drawText(word.toUpperCase(Locale.US), x, y, p);
	}
	
	public void DrawFoundWordplaces(Canvas c, Paint p, float x, float y, float cellSize, boolean showAllWords)
	{			    
	    if (isFound || isGiveaway)
	    {
			// A word that is both found and a giveaway gets the giveaway colour.
			if (isGiveaway)
			    p.setColor(giveawayColor);
			else
			    p.setColor(selectionColor);
			
	    	if (showAllWords)
	    	{
		        // Draw a line between each pair of consecutive cells of this word.
	            for (int x2 = 0; x2 < cells.size() - 1; x2++)
	            {
	                Cell cell1Pos = cells.get(x2);
	                Cell cell2Pos = cells.get(x2 + 1);
	                // Cell (2, 3) with cellSize 40 and origin x 10 gives left 90; adding half a
	                // cell puts the line end at the cell centre, 110.
	                float left1 = x + (cellSize * cell1Pos.getX());
	                float top1 = y + (cellSize * cell1Pos.getY());
	        		float left2 = x + (cellSize * cell2Pos.getX());
	        		float top2 = y + (cellSize * cell2Pos.getY());
	                
	                int margin = 0;
	                
	                c.drawLine(left1 + (cellSize / 2f) - margin, top1 + (cellSize / 2F) - margin, left2 + (cellSize / 2f) - margin, top2 + (cellSize / 2F) - margin, p);
	            }
	    	}
	    	else
	    	{
	    		// Draws one straight line from the first to the last cell, so it needs at least
	    		// one cell.
	    		Cell cell1Pos = cells.get(0);
	            Cell cell2Pos = cells.get(cells.size() - 1);
                float left1 = x + (cellSize * cell1Pos.getX());
                float top1 = y + (cellSize * cell1Pos.getY());
        		float left2 = x + (cellSize * cell2Pos.getX());
        		float top2 = y + (cellSize * cell2Pos.getY());
                
                int margin = 0;
                
                c.drawLine(left1 + (cellSize / 2f) - margin, top1 + (cellSize / 2F) - margin, left2 + (cellSize / 2f) - margin, top2 + (cellSize / 2F) - margin, p);
	    	}
	    }		
	}
}
