/*
 * Models one Tectonic cell and paints it: Draw fills the highlight and back colour and outlines
 * the cell, DrawText then writes either the filled value or the pencil notes, and DrawSelectedCell
 * overlays a glow bitmap. Fixed clue cells take their filledValue from getValue() the first time
 * they are drawn. The selection, highlight and animation flags are transient, so they come back
 * false after deserialization. The filled value, fixed flag, region, back colour and notes
 * persist.
 */
package com.caltavex.android.puzzleplayer.model.tectonic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.Helper;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class TectonicCell extends Cell implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Null or empty means the cell shows its notes instead of a value; DrawText treats both the
	 * same way.
	 */
	public String filledValue = null;
	public boolean isFixed = false;
	public transient boolean isSelected;
	public transient boolean isHighlighted;
	public transient boolean isAnimated;
	public TectonicRegion cellRegion;
	private int backColor = Color.WHITE;
	private int maxNr = 9;
	/**
	 * toggleNote keeps each value at most once by removing it when it is already present.
	 */
	public ArrayList<Integer> notes = new ArrayList<Integer>();
	private int animationColor;
	private int animationTextColor;

	public TectonicCell(int x, int y)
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
		
	}
	
	@Override
	public void Draw(Canvas c, Paint p, RectF rect, boolean isGhost)
	{
		super.Draw(c, p, rect, isGhost);
		
		p.setAntiAlias(false);
		
		// This happens during drawing, so a fixed cell's filledValue stays null until its first
		// Draw; a value that is already set is left untouched.
		if (isFixed)
		{
			// Always immediately set filled value equal to value for fixed cells
			if (filledValue == null)
				filledValue = getValue();
		}
		
		// Set background for highlighted cells, or for cells that have a back color set.
		if (isHighlighted)
		{
			p.setStyle(Paint.Style.FILL);
			p.setColor(Color.parseColor("#e1efd3"));
			c.drawRect(rect, p);
		}
		
		// Drawn after the highlight fill, so any non-white back colour covers the highlight; white
		// is treated as no colour.
		if (backColor != Color.WHITE)
		{
			p.setStyle(Paint.Style.FILL);
			p.setColor(backColor);
			c.drawRect(rect, p);
		}			

		p.setColor(Color.rgb(150,150,150));
		p.setStyle(Paint.Style.STROKE);

		// The grey outline uses whatever stroke width the caller left on the paint.
		c.drawRect(rect, p);		

	}
	
	public void DrawText(Canvas c, Paint p, RectF rect)
	{
		// Text for the cell
		float txtHeight = rect.width() * 0.6f;
		// Baselines sit below the centre because drawText places the baseline at y; in a 100px
		// fixed cell the text is 60px high with its baseline 20px below the centre, and a player
		// value is 73px high with 22px.
		float offsetY = rect.height() * 0.2f;
		
		if (!isFixed)
		{
			// Player-filled values are drawn larger
			txtHeight = rect.width() * 0.73f;
			offsetY = rect.height() * 0.22f;
		}
		
		if (filledValue != null && filledValue.length() > 0)
		{
			// Draw filled value for cell
			if (isFixed)
			{
				p.setTypeface(ResourceManager.getDefaultFont());
				p.setColor(Tectonic.BLACK_COLOR);
			}
			else
			{
				// If this cell is filled by player, set different font
				p.setTypeface(ResourceManager.getHandwrittenFont());
				p.setColor(Tectonic.BLACK_COLOR);
			}
			p.setAntiAlias(true);
			p.setStyle(Paint.Style.FILL);
			p.setTextSize(txtHeight);
			c.drawText(filledValue, rect.centerX(), rect.centerY() + offsetY, p); 
		}
		else
		{
			// No filler value for this cell; if there are notes, show them
			txtHeight = rect.width() * 0.24f;
			// Note offsets scale with width; in a 100px cell notes are 24px high, the first spot
			// is at (22, 30), and spots are 28px apart across and 29px apart down.
			float offsetNoteY = rect.width() * 0.3f;
			float offsetNoteX = rect.width() * 0.22f;
			float noteStepY = rect.width() * 0.29f;
			float noteStepX = rect.width() * 0.28f;
		
			float notePosX;
			float notePosY;
			
			p.setColor(Tectonic.BLACK_COLOR);
			
			p.setTypeface(ResourceManager.getBoldItalicFont());
			p.setAntiAlias(true);
			p.setStyle(Paint.Style.FILL);
			p.setTextSize(txtHeight);
			
			for (int i = 1; i <= maxNr; i++)
			{
				if (notes.contains(i))
				{					
					// Rows: 1 and 2 go on the top row, 3 on the middle row, and every other value
					// on the bottom row.
					notePosY = offsetNoteY;
					if (i != 1 && i != 2)
					{
						if (i == 3)
							notePosY += noteStepY;
						else
							notePosY += noteStepY * 2;
					}
					
					// Columns: 1 and 4 go on the left, 3 in the middle, and every other value on
					// the right, so 1 to 4 sit at corners and centre and values from 5 up share
					// the bottom-right spot.
					notePosX = offsetNoteX;
					if (i != 1 && i != 4)
					{
						if (i == 3)
							notePosX += noteStepX;
						else
							notePosX += noteStepX * 2;
					}
					
					c.drawText("" + i, rect.left + notePosX, rect.top + notePosY, p);
				}
			}
		}
	}
	
	public void DrawSelectedCell(Canvas c, Paint p, RectF rect)
	{
		// Decodes the glow resource on every call and stretches the whole bitmap to fill rect.
		Bitmap bmp = BitmapFactory.decodeResource(App.context().getResources(), Helper.GetResourceDrawableID(App.context(), "tectonic_playercellglow_100"));
		c.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), rect, p);
	}

	public void toggleNote(String value)
	{
		// Throws NumberFormatException for a non-numeric value before the list is touched.
		int intVal = Integer.parseInt(value);
		// The Integer cast makes remove match by value; remove(int) would instead drop the element
		// at that index.
		if (notes.contains(intVal))
			notes.remove((Integer)intVal);
		else
			notes.add(intVal);
	}

	public int getBackColor() 
	{
		return backColor;
	}

	public String getFilledValue()
	{
		return filledValue;
	}

	public ArrayList<Integer> getNotes()
	{
		return notes;
	}

	public boolean isAnimated()
	{
		return isAnimated;
	}

	public boolean isCellHighlighted()
	{
		return isHighlighted;
	}

	public boolean isFixed() 
	{
		return isFixed;
	}

	public boolean isSelected()
	{
		return isSelected;
	}

	public void setAnimated(boolean isAnimated)
	{
		this.isAnimated = isAnimated;
	}

	public void setAnimationColor(int c)
	{
		this.animationColor = c;
	}

	public void setAnimationTextColor(int c)
	{
		this.animationTextColor = c;
	}

	public void setBackColor(int c)
	{
		backColor = c;
	}

	public void setCellHighlighted(boolean isHighlighted)
	{
		this.isHighlighted = isHighlighted;
	}

	public void setFilledValue(String filledValue)
	{
		this.filledValue = filledValue;
	}
	
	public void setFixed(boolean isFixed)
	{
		this.isFixed = isFixed;
	}
	
	public void setSelected(boolean isSelected)
	{
		this.isSelected = isSelected;
	}
}
