/*
 * Renders one sudoku square onto a canvas and holds its entered value, pencil notes, colours and
 * display flags. The grid calls Draw with the cell's rectangle, and Draw layers fill, border,
 * selection glow and then either the value or the notes, changing the caller's Paint as it goes.
 * Selection, highlight and animation flags are transient, so they come back false after
 * deserialization, while value, notes and colours are kept.
 */
package com.caltavex.android.puzzleplayer.model.sudoku;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class SudokuCell extends Cell implements Serializable {
	private static final long serialVersionUID = 1L;

	private String filledValue = null;
	private boolean isFixed = false;
	private int maxNr = 9;
	private int backColor = Color.WHITE;
	private boolean isKillerCell = false;
	private ArrayList<Integer> notes = new ArrayList<Integer>();
	/**
	 * Transient display state, reset to false whenever the cell is deserialized.
	 */
	private transient boolean isSelected;
	private transient boolean isHighlighted;
	private transient boolean isAnimated;
	private int animationColor;
	private int animationTextColor;
	
	public SudokuCell(int x, int y) {
		super(x, y);
		init();
	}
	/**
	 * Java serialization hook: restores the stored fields, then reruns init as the constructor
	 * does.
	 */
	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		ois.defaultReadObject();
		init();
	}

	@Override
	public void init() {
	}

	public boolean isSelected() {
		return isSelected;
	}
	
	public void setSelected(boolean selected) {
		isSelected = selected;
	}
	
	public boolean isCellHighlighted() {
		return isHighlighted;
	}
	
	public void setCellHighlighted(boolean isHighlighted) {
		this.isHighlighted = isHighlighted;
	}
	
	public void DrawSelectedCell() {
		//nothing by default
	}
	
	@Override
	public void Draw(Canvas canvas, Paint paint, RectF bounds, boolean draw) {
		super.Draw(canvas, paint, bounds, draw);

		paint.setAntiAlias(false);
		
		// fixed cells show their given value
		if (isFixed && this.filledValue == null) {
			// Copies the given value lazily on the first draw, so later draws and getFilledValue
			// see it; a fixed cell that already holds a value keeps it.
			this.filledValue = getValue();
		}
		float fontSize;
		float fontYoffset;
		
		// Given digits get a smaller font and a smaller drop than entered ones: in a 100-px cell,
		// 60 px text with its baseline 20 px below the centre, against 73 px and 22 px.
		if (isFixed) {
			fontSize = bounds.width() * 0.6f;
			fontYoffset = bounds.height() * 0.2f;
		} else {
			fontSize = bounds.width() * 0.73f;
			fontYoffset = bounds.height() * 0.22f;
		}
		
		if (isHighlighted) {
			paint.setStyle(Style.FILL);
			paint.setColor(Color.parseColor("#e1efd3"));
			canvas.drawRect(bounds, paint);
		}
		
		// An animated filled cell draws only its fill and digit in the animation colours and
		// returns early, skipping border, glow and normal text; an animated empty cell falls
		// through to the border and notes.
		if (isAnimated) {
			paint.setStyle(Style.FILL);
			
			if (filledValue != null) {
				paint.setColor(animationColor);
			} else {
				// empty cells blink in the highlight color
				paint.setColor(Color.parseColor("#e1efd3"));
			}
			canvas.drawRect(bounds, paint);
			
			if (filledValue != null ) {

				paint.setColor(animationTextColor);
		 	
				if (isFixed) {
					paint.setTypeface(ResourceManager.getDefaultFont());
				} else {
					paint.setTypeface(ResourceManager.getHandwrittenFont());
				}
				
				paint.setTextSize(fontSize);

				paint.setAntiAlias(true);
				
				canvas.drawText(filledValue, bounds.centerX(), bounds.centerY()
						+ fontYoffset, paint);
				
				paint.setAntiAlias(false);
				return;
			}
		} else if (backColor != Color.WHITE) {
			// White is left unpainted because the grid has already filled its whole area white.
			paint.setStyle(Style.FILL);
			paint.setColor(backColor);
			canvas.drawRect(bounds, paint);
		}

		paint.setColor(Color.rgb(150, 150, 150));
		paint.setStyle(Style.STROKE);
		canvas.drawRect(bounds, paint);
		
		if (isSelected) {
			
			// The whole glow bitmap is scaled onto the cell rectangle.
			Bitmap glow = ResourceManager.getBitmap("sudoku_playercellglow_100", false);
			
			canvas.drawBitmap(glow, new Rect(0,0,glow.getWidth(), glow.getHeight()), bounds, paint);
		}

		// An empty string counts as no value, so the notes are drawn instead.
		if (filledValue != null && filledValue.length() > 0) {

			if (isFixed) {
				paint.setTypeface(ResourceManager.getDefaultFont());
			} else {
				paint.setTypeface(ResourceManager.getHandwrittenFont());
			}

			paint.setAntiAlias(true);
			paint.setStyle(Style.FILL);

			paint.setTextSize(fontSize);

			paint.setColor(Color.rgb(50, 50, 50));

			canvas.drawText(filledValue, bounds.centerX(), bounds.centerY()
					+ fontYoffset, paint);

		} else {

			// Note sizes and offsets scale with the cell width; baseX and baseY are measured from
			// the cell's top-left corner.
			float textSize = bounds.width() * .2f;

			float baseX = bounds.width() * .24f;
			float stepX = bounds.width() * .26f;
			float baseY;
			float stepY;
			
			// Killer cells start notes lower and step tighter, leaving the top-left corner free
			// for the cage sum the grid draws there.
			if (isKillerCell) {
				baseY = bounds.width() * .4f;
				stepY = bounds.width() * .23f;
				
				paint.setColor(Color.rgb(100,100,100));
				
			} else {
				baseY = bounds.width() * .29f;
				stepY = bounds.width() * .26f;
				
				paint.setColor(Color.rgb(0,0,0));
			}

			paint.setTypeface(ResourceManager.getDefaultFont());

			paint.setAntiAlias(true);
			paint.setStyle(Style.FILL);

			paint.setTextSize(textSize);

			float startX = bounds.left, startY = bounds.top;

			float currentX, currentY;

			// notes are laid out in a 3x3 grid inside the cell
			for (int j = 1; j <= maxNr; j++) {
				if (notes.contains(j)) {
					// In a 100-px non-killer cell, note 5 gives row 1 and column 1, so x = 24 + 26
					// = 50 and baseline y = 29 + 26 = 55; the grid's centred text alignment
					// centres the digit on that x.
					int vPos = (j - 1) / 3;
					int hPos = (j - 1) % 3;

					currentY = baseY + vPos * stepY;
					currentX = baseX + hPos * stepX;

					canvas.drawText(j + "", startX + currentX, startY + currentY, paint);

				}
			}

		}
		
	}

	public void toggleNote(String notestring) {

		// Non-numeric input throws NumberFormatException.
		int notevalue = Integer.parseInt(notestring);

		if (notes.contains(notevalue)) {
			// The cast makes remove delete by value, where an int argument would remove by index;
			// together with the contains check, each note is stored at most once.
			notes.remove((Integer) notevalue);
		} else {
			notes.add(notevalue);
		}

	}

	/**
	 * Returns the live list, so a caller's changes alter what Draw shows.
	 */
	public ArrayList<Integer> getNotes() {
		return notes;
	}

	public String getFilledValue() {
		return filledValue;
	}

	public void setFilledValue(String filledValue) {
		this.filledValue = filledValue;
	}

	public boolean isFixed() {
		return isFixed;
	}

	public void setFixed(boolean isFixed) {
		this.isFixed = isFixed;
	}

	public int getBackColor() {
		return backColor;
	}

	public void setBackColor(int backColor) {
		this.backColor = backColor;
	}
	public void setKillerCell(boolean killerCell) {
		this.isKillerCell = killerCell;
	}
	public boolean isAnimated() {
		return isAnimated;
	}
	public void setAnimated(boolean isAnimated) {
		this.isAnimated = isAnimated;
	}
	/**
	 * Read only while the cell is animated and holds a value.
	 */
	public void setAnimationColor(int animationColor) {
		this.animationColor = animationColor;
	}
	public void setAnimationTextColor(int animationTextColor) {
		this.animationTextColor = animationTextColor;
	}
}
