/*
 * Paints one word search letter on a bitmap square chosen by its selection state, with an optional
 * blue ring for an end cell, and remembers the rect it was last drawn in. The state is transient,
 * and init sets it to Default both on construction and after deserialization.
 */
package com.caltavex.android.puzzleplayer.model.wordsearch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class WordsearchCell extends Cell implements Serializable
{
	private static final long serialVersionUID = 1L;
	private boolean isEndCell = false;
	private transient RectF drawRect = null;
	private final int endCellColor = Color.rgb(0, 0, 255);
	private transient WordsearchCellState state;
	
	public WordsearchCell(int x, int y)
	{
		super(x, y);
		init();
	}
	
	// When deserializing the object, run init() again.
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		init();
	}

	@Override
	public void init() 
	{
		state = WordsearchCellState.Default;
	}
	
	@Override
	public void Draw(Canvas c, Paint p, RectF rect, boolean isDimmed)
	{		
	    super.Draw(c, p, rect, isDimmed);
	    
	    // Moves the baseline down by 21% of the height so the letter sits near the vertical
	    // centre.
	    float offset = rect.height() * .21f;
		
		Bitmap bmp = null;
		// White text goes over the coloured selected, correct and incorrect squares; only the
		// default square uses black, or gray when dimmed.
		p.setColor(Color.WHITE);
		if (state == WordsearchCellState.Selected)
		{
			bmp = ResourceManager.getBitmap("wordsearch_playerpopupsquareselected", false);
        }
        else if (state == WordsearchCellState.Correct)
        {
            bmp = ResourceManager.getBitmap("wordsearch_playerpopupsquarecorrect", false);
        }
        else if (state == WordsearchCellState.Incorrect)
        {
            bmp = ResourceManager.getBitmap("wordsearch_playerpopupsquarefalse", false);
        }
        else
        {
        	if (!isDimmed)
        		p.setColor(Color.BLACK);
            else
                p.setColor(Color.GRAY);
        	bmp = ResourceManager.getBitmap("wordsearch_playerpopupsquarenormal", false);
        }        
		
		c.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), rect, p);
		
		if (isEndCell)
		{
			// Draw a blue ring around this cell
			Paint p2 = new Paint();
			p2.setColor(endCellColor);
	        p2.setAntiAlias(true);
	        p2.setStyle(Paint.Style.STROKE);
	        p2.setStrokeWidth(rect.width() * 0.05f);
	        // The ring radius is 42% of the width, so 42px on a 100px cell, with a 5px stroke.
	        c.drawCircle(rect.centerX(), rect.centerY(), rect.width() * 0.42f, p2);
		}
		
		c.drawText(getValue(), rect.centerX(), rect.centerY() + offset, p); 
		
		// Transient, so it is null until the first Draw, including after deserialization.
		drawRect = rect;
	}

	public void SetCellState(WordsearchCellState state)
	{
		this.state = state;
	}

	public WordsearchCellState getCellState() 
	{
		return state;
	}

	public RectF getDrawRect() 
	{
		return drawRect;
	}

	public void setEndCell(boolean isEndcell) 
	{
		this.isEndCell = isEndcell;
	}
	
}
