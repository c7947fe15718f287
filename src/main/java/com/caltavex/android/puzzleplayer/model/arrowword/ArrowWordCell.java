/*
 * Models one arrow-word grid cell and paints it on an Android Canvas in separate passes. Draw
 * paints the highlight, border, the divider between two stacked clues, the selection glow and the
 * filled letter. DrawCluesAndArrows paints the clue text or pictures and then the arrows,
 * DrawSeparators marks the left and top edges, and DrawSelectedClueCell paints an enlarged copy of
 * one clue. Every pass shares the caller's Paint and changes its colour, style, antialiasing, size
 * or stroke, resetting only some of these. readObject calls init to rebuild the transient state
 * after deserialization.
 */
package com.caltavex.android.puzzleplayer.model.arrowword;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Separator;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A cell is drawn only when it is a clue cell or fillable; any other cell draws nothing here
 * beyond what the base class draws.
 */
public class ArrowWordCell extends Cell implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The drawing code reads arrowWordClue1 whenever the cell is a clue cell, so it must be set
	 * for clue cells. A non-null arrowWordClue2 means the cell holds two clues stacked one above
	 * the other.
	 */
	private ArrowWordClue arrowWordClue1 = null;
	private ArrowWordClue arrowWordClue2 = null;
	
	/**
	 * These are transient and init does not set them, so they are null after deserialization until
	 * setWordClue1 or setWordClue2 runs again.
	 */
	private transient ArrowWordClue wordCellClue1 = null;
	private transient ArrowWordClue wordCellClue2 = null;
	
	/**
	 * Draw appends this number to the glow bitmap name, so the default of 100 loads
	 * "arrowword_playercellglow_100".
	 */
	private int cellSelectionState = 100;
	
	/**
	 * Static, so every cell shares one fill colour for highlighted backgrounds and for the
	 * enlarged clue view.
	 */
	private static int selectionColor = Color.rgb(255, 245, 204);

	/**
	 * Null or empty means no letter is drawn.
	 */
	private String filledValue = null;
	
	/**
	 * Fraction of the cell width that one clue line may take before it wraps. It is transient with
	 * no initializer, so the constructor and init both set it through setMaxClueLength.
	 */
	private transient float maxClueLengthPerc;
	/**
	 * When false, the straight arrows are skipped: arrowright, arrowrighttop and the straight down
	 * arrow. Bent arrows are drawn either way.
	 */
	private boolean drawStraightArrows = true;
	
	private boolean isClueCell;
	private boolean isFillable;
	/**
	 * Selection and highlight are transient, and init clears them, so a restored cell always
	 * starts unselected.
	 */
	private transient boolean isHighlighted;
	private transient boolean isSelected;
	
	public ArrowWordCell(int cellX, int cellY)
	{
		super (cellX, cellY);
		
		// Without this call the width fraction would stay 0, and every clue would be wrapped to a
		// zero-pixel width.
		setMaxClueLength();
	}	
	
	/**
	 * defaultReadObject restores only the non-transient fields and leaves the transient ones at 0
	 * or false. init then fills them in.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject(); 
		
		// Make sure deserialized object is properly initialized...
		this.init();
	}
	
	@Override
	public void init()
	{
		super.init();
		
		setMaxClueLength();
		
		this.isSelected = false;
		this.isHighlighted = false;
	}

	/**
	 * Steps run in order: highlight fill, border, divider, glow, then letter, so each later layer
	 * paints over the earlier ones.
	 */
	@Override
	public void Draw(Canvas onCanvas, Paint withPaint, RectF inFrame, boolean isCurrentCell) 
	{
		super.Draw(onCanvas, withPaint, inFrame, isCurrentCell);
		
		// Borders and the divider are drawn without antialiasing. The letter step turns it back on
		// and never turns it off again.
		withPaint.setAntiAlias(false);
		
		if (isClueCell() || isFillable())
		{
			// Highlighted?
			if (isHighlighted)
			{
				withPaint.setColor(ArrowWordCell.selectionColor);
				withPaint.setStyle(Paint.Style.FILL);
				onCanvas.drawRect(inFrame, withPaint);
			}

			withPaint.setColor(Color.BLACK);
			withPaint.setStyle(Paint.Style.STROKE);
			
			onCanvas.drawRect(inFrame, withPaint);			// Outer border
			
			// Chooses where the divider goes between two clues. With a 90 px cell, the line sits
			// at 60 px when clue 1 wraps to three lines, or when clue 1 is a picture and clue 2
			// fits on one line. It sits at 30 px in the mirrored case, and at 45 px otherwise.
			// These cut-offs match the areas used in DrawCluesAndArrows.
			if ((arrowWordClue2 != null) && isClueCell)			
			{
				// For example, a 100 px wide cell allows clue lines up to 95 px.
				float maxLength = inFrame.width() * maxClueLengthPerc;
				ArrayList<String> lines1 = arrowWordClue1.getSplitClue(withPaint, maxLength);
				ArrayList<String> lines2 = arrowWordClue2.getSplitClue(withPaint, maxLength);
				
				if ((lines1.size() > 2) || ((arrowWordClue1.getPictorialClue() != null) && (lines2.size() == 1)))
				{
					float yCutOff = inFrame.top + (inFrame.height() * 0.6666667f);
					onCanvas.drawLine(inFrame.left, yCutOff, inFrame.right, yCutOff, withPaint);
				}
				else if ((lines2.size() > 2) || ((arrowWordClue2.getPictorialClue() != null) && (lines1.size() == 1)))
				{
					float yCutOff = inFrame.top + (inFrame.height() * 0.33333334f);
					onCanvas.drawLine(inFrame.left, yCutOff, inFrame.right, yCutOff, withPaint);				
				}
				else
				{
					onCanvas.drawLine(inFrame.left, inFrame.centerY(), inFrame.right, inFrame.centerY(), withPaint);
				}			
			}
			
			if (isSelected)
			{
				// The glow image is stretched to fill the whole cell frame.
				Bitmap imgGlow = ResourceManager.getBitmap("arrowword_playercellglow_" + cellSelectionState, false);
				onCanvas.drawBitmap(imgGlow, new Rect(0, 0, imgGlow.getWidth(), imgGlow.getHeight()), inFrame, withPaint);
			}		
			
			// Any filled value? Draw those
			if (filledValue != null && filledValue.length() > 0)
			{
				// Saves the typeface, size and colour so they can be restored after the letter is
				// drawn. Style and antialiasing are not saved.
				Typeface currFont = withPaint.getTypeface();
				float currSize = withPaint.getTextSize();
				int currColor = withPaint.getColor();
				
				// For a 100 px cell, the text size is 40 and the baseline sits 15 px below the
				// centre. Because x is the cell centre, the letter is centred only if the caller's
				// Paint uses centre alignment.
				float textSize = inFrame.width() * 0.4f;
				float yMod = inFrame.height() * 0.15f;
				
				withPaint.setTypeface(ResourceManager.getDefaultFont());
				withPaint.setAntiAlias(true);
				withPaint.setStyle(Paint.Style.FILL);
				withPaint.setTextSize(textSize);
				withPaint.setColor(Color.rgb(88, 88, 90));
				
				onCanvas.drawText(filledValue, inFrame.centerX(), inFrame.centerY() + yMod, withPaint);
				
				withPaint.setTypeface(currFont);
				withPaint.setTextSize(currSize);
				withPaint.setColor(currColor);
			}
		}
	}
	
	public void DrawSelectedCell()
	{
		
	}


	/**
	 * Only clue cells draw anything here. Fillable cells just switch antialiasing on and off
	 * again. The text size comes from whatever the caller set on the Paint.
	 */
	public void DrawCluesAndArrows(Canvas onCanvas, Paint withPaint, RectF inFrame)
	{
		if (isClueCell() || isFillable())
		{
			float maxLength;
			
			withPaint.setAntiAlias(true);
			withPaint.setStyle(Paint.Style.FILL);
			
			if (isClueCell())
			{
				// For a 100 px tall cell, consecutive clue lines are 16 px apart.
				float lineSpacing = inFrame.height() * 0.160f;
				float y = 0;
	
				maxLength = inFrame.width() * maxClueLengthPerc;
	
				// A single clue can use the whole cell, either as a picture or as up to three text
				// lines. Any wrapped lines beyond the third are not drawn.
				if (arrowWordClue2 == null)
				{
					if (arrowWordClue1.getPictorialClue() != null)
					{
						Bitmap bitmapToDraw = arrowWordClue1.getPictorialClue();
						
						// Draw pictorial clues filling the entire cell. 
						
						int trim_px = (int)Math.ceil(bitmapToDraw.getWidth() * 0.015f);
						
						Rect srcRect = new Rect(trim_px, trim_px, bitmapToDraw.getWidth() - trim_px, bitmapToDraw.getHeight() - trim_px);
						
						// Insets the picture by half the stroke width, which is the inner half of
						// the border Draw strokes on the frame edge, so the picture does not cover
						// the border.
						float linePx = withPaint.getStrokeWidth() / 2f;
						RectF destRect = new RectF(inFrame.left + linePx, inFrame.top + linePx, inFrame.right - linePx, inFrame.bottom - linePx);
						
						// A separate filtering Paint smooths the scaled bitmap without changing
						// the caller's Paint.
						onCanvas.drawBitmap(bitmapToDraw, srcRect, destRect, new Paint(new Paint(Paint.FILTER_BITMAP_FLAG)));
					}
					else
					{
						ArrayList<String> split1 = arrowWordClue1.getSplitClue(withPaint, maxLength);

						// With 16% spacing, baselines fall at 53% for one line, 48% and 64% for
						// two, and 41%, 57% and 73% for three.
						if (split1.size() == 1)
						{
							y = inFrame.top + (inFrame.height() * 0.53f);
							onCanvas.drawText(split1.get(0).toUpperCase(Locale.US), inFrame.centerX(), y, withPaint);
						}
						else if (split1.size() == 2)
						{
							y = inFrame.top + (inFrame.height() * 0.48f);
							onCanvas.drawText(split1.get(0).toUpperCase(Locale.US), inFrame.centerX(), y, withPaint);
							y += lineSpacing;
							onCanvas.drawText(split1.get(1).toUpperCase(Locale.US), inFrame.centerX(), y, withPaint);
						}
						else
						{
							y = inFrame.top + (inFrame.height() * 0.41f);	
							onCanvas.drawText(split1.get(0).toUpperCase(Locale.US), inFrame.centerX(), y, withPaint);
							y += lineSpacing;
							onCanvas.drawText(split1.get(1).toUpperCase(Locale.US), inFrame.centerX(), y, withPaint);
							y += lineSpacing;
							onCanvas.drawText(split1.get(2).toUpperCase(Locale.US), inFrame.centerX(), y, withPaint);
						}
					}	
				}
				else	// 2 clues in one cell
				{
					// Both clues are wrapped first, because where each one sits depends on how
					// many lines the other needs.
					ArrayList<String> split1 = arrowWordClue1.getSplitClue(withPaint, maxLength);
					ArrayList<String> split2 = arrowWordClue2.getSplitClue(withPaint, maxLength);
	
					// A picture for clue 1 takes the top two thirds when clue 2 fits on one line,
					// and the top half otherwise. This matches the divider that Draw places.
					if (arrowWordClue1.getPictorialClue() != null)
					{
						Bitmap bitmapToDraw = arrowWordClue1.getPictorialClue();
						
						// Draw pictorial clue in upper part of cell

						int trim_px = (int)Math.ceil(bitmapToDraw.getWidth() * 0.015f);
						
						Rect srcRect = new Rect(trim_px, trim_px, bitmapToDraw.getWidth() - trim_px, bitmapToDraw.getHeight() - trim_px);
						
						float linePx = withPaint.getStrokeWidth() / 2f;
						RectF destRect;
						
						if (split2.size() == 1)
						{
							destRect = new RectF(inFrame.left + linePx, inFrame.top + linePx, inFrame.right - linePx, inFrame.top + (inFrame.height() * 0.6666667f) - linePx);
						}
						else
						{
							destRect = new RectF(inFrame.left + linePx, inFrame.top + linePx, inFrame.right - linePx, inFrame.centerY() - linePx);
						}
						
						onCanvas.drawBitmap(bitmapToDraw, srcRect, destRect, new Paint(new Paint(Paint.FILTER_BITMAP_FLAG)));
					}
					else
					{	
						if (split1.size() == 1)
						{
							// A one-line clue 1 sits at 30%, unless clue 2 needs three lines or is
							// a picture. In that case it moves up to 22%, the centre of the
							// smaller top third.
							if ((split2.size() <= 2) && (arrowWordClue2.getPictorialClue() == null))
							{
								y = inFrame.top + (inFrame.height() * 0.30f);
							}
							else
							{
								y = inFrame.top + (inFrame.height() * 0.22f);
							}
							
							onCanvas.drawText(split1.get(0).toUpperCase(Locale.US), inFrame.centerX(), y, withPaint);
						}
						else if (split1.size() > 2)
						{
							// Three lines for clue 1 at 22%, 38% and 54%, filling the top two
							// thirds.
							y = inFrame.top + (inFrame.height() * 0.22f);						
							onCanvas.drawText(split1.get(0).toUpperCase(Locale.US), inFrame.centerX(), y, withPaint);
							y += lineSpacing;
							
							onCanvas.drawText(split1.get(1).toUpperCase(Locale.US), inFrame.centerX(), y, withPaint);
							y += lineSpacing;
							
							onCanvas.drawText(split1.get(2).toUpperCase(Locale.US), inFrame.centerX(), y, withPaint);
						}
						else if (split2.size() > 2)
						{
							// Clue 1 has two lines here and clue 2 needs three, so clue 1 moves up
							// to 14% and 30% to stay above the one-third divider.
							y = inFrame.top + (inFrame.height() * 0.14f);
							
							onCanvas.drawText(split1.get(0).toUpperCase(Locale.US), inFrame.centerX(), y, withPaint);
							y += lineSpacing;
							
							onCanvas.drawText(split1.get(1).toUpperCase(Locale.US), inFrame.centerX(), y, withPaint);
						}
						else
						{
							// Both clues have two lines: clue 1 at 22% and 38%, above the middle
							// divider.
							y = inFrame.top + (inFrame.height() * 0.22f);
							
							onCanvas.drawText(split1.get(0).toUpperCase(Locale.US), inFrame.centerX(), y, withPaint);
							y += lineSpacing;
							
							onCanvas.drawText(split1.get(1).toUpperCase(Locale.US), inFrame.centerX(), y, withPaint);
						}
					}
					
					// Draw the 2'nd clue
					
					if (arrowWordClue2.getPictorialClue() != null)
					{						
						// Draw pictorial clue in lower part of cell
						
						Bitmap bitmapToDraw = arrowWordClue2.getPictorialClue();
						
						int trim_px = (int)Math.ceil(bitmapToDraw.getWidth() * 0.015f);						
						Rect srcRect = new Rect(trim_px, trim_px, bitmapToDraw.getWidth() - trim_px, bitmapToDraw.getHeight() - trim_px);
						
						float linePx = withPaint.getStrokeWidth() / 2f;
						
						RectF destRect;						
						
						// A picture for clue 2 takes the lower two thirds when clue 1 fits on one
						// line, and the lower half otherwise, inset by half the stroke width.
						if (split1.size() == 1)
						{
							destRect = new RectF(inFrame.left + linePx, inFrame.top + (inFrame.height() * 0.33333334f) + linePx, inFrame.right - linePx, inFrame.bottom - linePx);
						}
						else
						{
							destRect = new RectF(inFrame.left + linePx, inFrame.centerY() + linePx, inFrame.right - linePx, inFrame.bottom - linePx);
						}
						
						onCanvas.drawBitmap(bitmapToDraw, srcRect, destRect, new Paint(new Paint(Paint.FILTER_BITMAP_FLAG)));
					}
					else
					{					
						if (split2.size() == 1)
						{
							// A one-line clue 2 sits at 86%, inside the bottom third, when clue 1
							// fills the top two thirds. Otherwise it sits at 78%.
							if ((split1.size() > 2) || (arrowWordClue1.getPictorialClue() != null))
							{
								y = inFrame.top + (inFrame.height() * 0.86f);
							}
							else
							{
								y = inFrame.top + (inFrame.height() * 0.78f);
							}
							
							onCanvas.drawText(split2.get(0).toUpperCase(Locale.US), inFrame.centerX(), y, withPaint);
						}
						else if (split1.size() > 2)
						{
							// Clue 1 takes three lines, so clue 2 starts low. In a 100 px cell its
							// first two lines fall at 80 and 96.
							y = inFrame.top + (inFrame.height() * 0.80f);
							
							onCanvas.drawText(split2.get(0).toUpperCase(Locale.US), inFrame.centerX(), y, withPaint);
							y += lineSpacing;
							
							onCanvas.drawText(split2.get(1).toUpperCase(Locale.US), inFrame.centerX(), y, withPaint);
							
							if (split2.size() > 2)
							{
								y += lineSpacing;
								
								onCanvas.drawText(split2.get(2).toUpperCase(Locale.US), inFrame.centerX(), y, withPaint);
							}
						}
						else if (split2.size() > 2)
						{
							// Three lines for clue 2 at 55%, 71% and 87%, below the one-third
							// divider.
							y = inFrame.top + (inFrame.height() * 0.55f);
							
							onCanvas.drawText(split2.get(0).toUpperCase(Locale.US), inFrame.centerX(), y, withPaint);
							y += lineSpacing;
							
							onCanvas.drawText(split2.get(1).toUpperCase(Locale.US), inFrame.centerX(), y, withPaint);
							y += lineSpacing;
							
							onCanvas.drawText(split2.get(2).toUpperCase(Locale.US), inFrame.centerX(), y, withPaint);
						}
						else
						{
							// Two lines for clue 2 at 72% and 88%, below the middle divider.
							y = inFrame.top + (inFrame.height() * 0.72f);
							
							onCanvas.drawText(split2.get(0).toUpperCase(Locale.US), inFrame.centerX(), y, withPaint);
							y += lineSpacing;
							
							onCanvas.drawText(split2.get(1).toUpperCase(Locale.US), inFrame.centerX(), y, withPaint);
						}
					}		
				}
				
				// Arrows are drawn only for clue cells, after the text, with the Paint still in
				// fill style.
				DrawArrows(onCanvas, inFrame, withPaint);
			}
			
			// Antialiasing is turned off again, but the style stays FILL.
			withPaint.setAntiAlias(false);
		}
	}

	/**
	 * Draws nothing unless the left or top edge has a separator. The stroke is tripled while
	 * drawing and restored afterwards; other Paint settings are left as the caller set them.
	 */
	public void DrawSeparators(Canvas onCanvas, Paint withPaint, RectF inFrame)
	{
		if ((getLeftBorderSeparator() != Separator.None) || (getTopBorderSeparator() != Separator.None))
		{
			float borderWidth = withPaint.getStrokeWidth();
			// A hyphen reaches 15% of the width on both sides of the edge. In a 100 px cell it is
			// a 30 px stroke centred on the border, half of it lying in the neighbouring cell.
			float lineWidth = inFrame.width() * 0.15f;
			
			withPaint.setStrokeWidth(borderWidth * 3f);
			
			if (getLeftBorderSeparator() == Separator.ThickBorder)
			{
				onCanvas.drawLine(inFrame.left, inFrame.top, inFrame.left, inFrame.bottom, withPaint);
			}
			
			if (getTopBorderSeparator() == Separator.ThickBorder)
			{
				onCanvas.drawLine(inFrame.left, inFrame.top, inFrame.right, inFrame.top, withPaint);
			}
			
			// Draw lines at left and/or top
			
			if (getLeftBorderSeparator() == Separator.Hyphen)
			{
				onCanvas.drawLine(inFrame.left - lineWidth, inFrame.centerY(), inFrame.left + lineWidth, inFrame.centerY(), withPaint);
			}
			
			if (getTopBorderSeparator() == Separator.Hyphen)
			{
				onCanvas.drawLine(inFrame.centerX(), inFrame.top - lineWidth, inFrame.centerX(), inFrame.top + lineWidth, withPaint);
			}
			
			withPaint.setStrokeWidth(borderWidth);
		}
	}
	
	/**
	 * Every stem starts on the frame edge and runs arrowBorder pixels outward, so arrows are
	 * painted in the neighbouring cell's area. Anything drawn there later can cover them. Type
	 * names are compared ignoring case, and a type that matches none of the names draws nothing.
	 */
	public void DrawArrows (Canvas onCanvas, RectF inFrame, Paint withPaint)
	{
		// For a 100 px cell, the arrowhead is 12 px long and each stem segment is 17 px.
		float arrowHead = inFrame.width() * 0.12f;
		float arrowBorder = inFrame.width() * 0.17f;
				 
		float x, y;
		
		// Draw arrows
		
		if (arrowWordClue1.getClueType().equalsIgnoreCase("arrowright"))
		{
			// The first group depends only on clue 1's type and picks at most one arrow on the
			// right, on the left, or above the cell.
			if (drawStraightArrows)
			{
				x = inFrame.right + arrowBorder;
				y = inFrame.centerY();
				onCanvas.drawLine(inFrame.right, y, x, y, withPaint);
				
				drawArrowRight(x, y, arrowHead, onCanvas, withPaint);	
			}
		}
		else if (arrowWordClue1.getClueType().equalsIgnoreCase("arrowrighttop"))
		{
			if (drawStraightArrows)
			{
				// Variants ending in "top" start at a quarter of the height, for example y = 25 in
				// a 100 px cell from top 0, beside the upper clue.
				x = inFrame.right + arrowBorder;
				y = inFrame.top + (inFrame.height() / 4f);
				
				onCanvas.drawLine(inFrame.right, y, x, y, withPaint);
				drawArrowRight(x, y, arrowHead, onCanvas, withPaint);			
			}
		}
		else if (arrowWordClue1.getClueType().equalsIgnoreCase("arrowrightdowntop"))
		{
				// A bent arrow: a horizontal stub out from the right edge, then a vertical stub
				// down, with the head pointing down from the end of that stub.
				x = inFrame.right;
				y = inFrame.top + (inFrame.height() / 4f);
				
				onCanvas.drawLine(x, y, x + arrowBorder, y, withPaint);
				onCanvas.drawLine(x + arrowBorder, y, x + arrowBorder, y + arrowBorder, withPaint);
				
				drawArrowDown(x + arrowBorder, y + arrowBorder, arrowHead, onCanvas, withPaint);
		}
		else if (arrowWordClue1.getClueType().equalsIgnoreCase("arrowrightdown"))
		{			
			x = inFrame.right;
			y = inFrame.centerY();
			
			onCanvas.drawLine(x,y, x + arrowBorder, y, withPaint);
			onCanvas.drawLine(x + arrowBorder, y, x + arrowBorder, y + arrowBorder, withPaint);
			
			drawArrowDown(x + arrowBorder, y + arrowBorder, arrowHead, onCanvas, withPaint);
		}
		else if (arrowWordClue1.getClueType().equalsIgnoreCase("arrowleftdowntop"))
		{
			// The left-side variants mirror the right-side ones, with the stubs running out from
			// the left edge.
			x = inFrame.left;
			y = inFrame.top + (inFrame.height() / 4f);
			
			onCanvas.drawLine(x,y, x - arrowBorder, y, withPaint);
			onCanvas.drawLine(x - arrowBorder, y, x - arrowBorder, y + arrowBorder, withPaint);
			
			drawArrowDown(x - arrowBorder, y + arrowBorder, arrowHead, onCanvas, withPaint);
		}
		else if (arrowWordClue1.getClueType().equalsIgnoreCase("arrowleftdown"))
		{
			x = inFrame.left;
			y = inFrame.centerY();
			
			onCanvas.drawLine(x,y, x - arrowBorder, y, withPaint);
			onCanvas.drawLine(x - arrowBorder, y, x - arrowBorder, y + arrowBorder, withPaint);
			
			drawArrowDown(x - arrowBorder, y + arrowBorder, arrowHead, onCanvas, withPaint);
		}
		else if (arrowWordClue1.getClueType().equalsIgnoreCase("arrowupright") || arrowWordClue1.getClueType().equalsIgnoreCase("arrowuprighttop"))
		{
			
			// Rises from the top centre by one stem length, turns right, and ends in a
			// right-pointing head above the cell.
			x = inFrame.centerX();
			y = inFrame.top;
			
			onCanvas.drawLine(x,y, x, y - arrowBorder, withPaint);
			onCanvas.drawLine(x, y - arrowBorder, x + arrowBorder, y - arrowBorder, withPaint);
			
			drawArrowRight(x + arrowBorder, y - arrowBorder, arrowHead, onCanvas, withPaint);
		}
	
		// This is a separate if, not an else, so one cell can show one arrow from each group, for
		// example a right arrow for clue 1 and a down arrow for clue 2.
		if (arrowWordClue1.getClueType().equalsIgnoreCase("arrowdown") || ((arrowWordClue2 != null) && (arrowWordClue2.getClueType().equalsIgnoreCase("arrowdownbottom"))))
		{
			if (drawStraightArrows)
			{				 
				x = inFrame.centerX();
				y = inFrame.bottom;
				
				onCanvas.drawLine(x,y, x, y + arrowBorder, withPaint);
				
				drawArrowDown(x, y + arrowBorder, arrowHead, onCanvas, withPaint);
			}
		}
		else if ((arrowWordClue2 != null) && arrowWordClue2.getClueType().equalsIgnoreCase("arrowdownrightbottom") || arrowWordClue1.getClueType().equalsIgnoreCase("arrowdownright"))
		{			
			// Because && binds tighter than ||, the null check guards only the clue 2 test; a clue
			// 1 type of arrowdownright is matched on its own.
			x = inFrame.centerX();
			y = inFrame.bottom;
			
			onCanvas.drawLine(x,y, x, y + arrowBorder, withPaint);
			onCanvas.drawLine(x, y + arrowBorder, x + arrowBorder, y + arrowBorder, withPaint);
			
			drawArrowRight(x + arrowBorder, y + arrowBorder, arrowHead, onCanvas, withPaint);			
		}		
	}
	
	/**
	 * Fills a triangle whose vertical base lies on x and whose tip is arrowHeadLength to the
	 * right. With x = 117, y = 50 and length 12, the points are (117,44), (129,50) and (117,56).
	 * The fill closes the open path. The Paint is left in FILL style.
	 */
	private void drawArrowRight(float x, float y, float arrowHeadLength, Canvas onCanvas, Paint withPaint)
	{
		withPaint.setStyle(Paint.Style.FILL);
		
		Path p = new Path();
		p.moveTo(x, y - (arrowHeadLength / 2f));
		p.lineTo(x + arrowHeadLength, y);
		p.lineTo(x, y + (arrowHeadLength / 2f));
		
		onCanvas.drawPath(p, withPaint);
	}
	
	/**
	 * Same as drawArrowRight but turned downward: the base lies along y and the tip is
	 * arrowHeadLength below it.
	 */
	private void drawArrowDown(float x, float y, float arrowHeadLength, Canvas onCanvas, Paint withPaint)
	{
		withPaint.setStyle(Paint.Style.FILL);
		
		Path p = new Path();
		p.moveTo(x + (arrowHeadLength / 2f),y);
		p.lineTo(x , y + arrowHeadLength);
		p.lineTo(x - (arrowHeadLength / 2f), y);
		
		onCanvas.drawPath(p, withPaint);
	}
	
	/**
	 * The glow covers inFrame, while the background, border and clue use paddedFrame. The glow
	 * bitmap name has no selection-state suffix, unlike the one Draw uses.
	 */
	public void DrawSelectedClueCell(ArrowWordClue clue, Canvas onCanvas, Paint withPaint, RectF inFrame, RectF paddedFrame)	
	{
		/* For clue cell:
		 * - Draw glow bitmap
		 * - Fill background with selection color
		 * - Draw Border
		 * - Draw pictorial or text clue
		 */
	
		withPaint.setAntiAlias(false);
		
		Bitmap imgGlow = ResourceManager.getBitmap("arrowword_playercellglow", false);
		onCanvas.drawBitmap(imgGlow, new Rect(0, 0, imgGlow.getWidth(), imgGlow.getHeight()), inFrame, withPaint);
		
		withPaint.setColor(ArrowWordCell.selectionColor);
		withPaint.setStyle(Paint.Style.FILL);
		onCanvas.drawRect(paddedFrame, withPaint);			// Background
		
		withPaint.setColor(Color.BLACK);
		withPaint.setStyle(Paint.Style.STROKE);
		onCanvas.drawRect(paddedFrame, withPaint);			// Outer border
	
		// Draw pictorial clue if present. Draw text if not.		
		if (clue.getPictorialClue() != null)
		{
			Bitmap bitmapToDraw = clue.getPictorialClue();
			
			int trim_px = (int)Math.ceil(bitmapToDraw.getWidth() * 0.015f);
			
			Rect srcRect = new Rect(trim_px, trim_px, bitmapToDraw.getWidth() - trim_px, bitmapToDraw.getHeight() - trim_px);						
			float linePx = withPaint.getStrokeWidth() / 2f;
			RectF destRect = new RectF(paddedFrame.left + linePx, paddedFrame.top + linePx, paddedFrame.right - linePx, paddedFrame.bottom - linePx);
			
			onCanvas.drawBitmap(bitmapToDraw, srcRect, destRect, new Paint(new Paint(Paint.FILTER_BITMAP_FLAG)));
		}
		else
		{
			withPaint.setAntiAlias(true);
			withPaint.setStyle(Paint.Style.FILL);	
			// For a 300 px padded frame, the text size is 42 and lines wrap at 285 px. The size is
			// left set on the shared Paint.
			withPaint.setTextSize((float)Math.round(paddedFrame.width() * 0.14f));	
	
			float lineSpacing = paddedFrame.height() * 0.17f;
			float y;
			
			ArrayList<String> clueLines = clue.getZoomClue(withPaint, (float)paddedFrame.width() * 0.95f);
	
			// With 17% spacing in a 300 px frame, four or more lines start at 93, 144, 195 and
			// 246. Fewer lines start lower: at 46% for two lines, 39% for three and 53% for one.
			// Lines past the fourth are not drawn.
			if (clueLines.size() == 1)
			{
				y = paddedFrame.top + (paddedFrame.height() * 0.53f);
				onCanvas.drawText(clueLines.get(0).toUpperCase(Locale.US), paddedFrame.centerX(), y, withPaint);
			}
			else if (clueLines.size() == 2)
			{
				y = paddedFrame.top + (paddedFrame.height() * 0.46f);	
				onCanvas.drawText(clueLines.get(0).toUpperCase(Locale.US), paddedFrame.centerX(), y, withPaint);
				y += lineSpacing;
				onCanvas.drawText(clueLines.get(1).toUpperCase(Locale.US), paddedFrame.centerX(), y, withPaint);
			}
			else if (clueLines.size() == 3)
			{
				y = paddedFrame.top + (paddedFrame.height() * 0.39f);
				onCanvas.drawText(clueLines.get(0).toUpperCase(Locale.US), paddedFrame.centerX(), y, withPaint);
				y += lineSpacing;
				onCanvas.drawText(clueLines.get(1).toUpperCase(Locale.US), paddedFrame.centerX(), y, withPaint);
				y += lineSpacing;
				onCanvas.drawText(clueLines.get(2).toUpperCase(Locale.US), paddedFrame.centerX(), y, withPaint);
			}
			else
			{
				y = paddedFrame.top + (paddedFrame.height() * 0.31f);	
				onCanvas.drawText(clueLines.get(0).toUpperCase(Locale.US), paddedFrame.centerX(), y, withPaint);
				y += lineSpacing;
				onCanvas.drawText(clueLines.get(1).toUpperCase(Locale.US), paddedFrame.centerX(), y, withPaint);
				y += lineSpacing;
				onCanvas.drawText(clueLines.get(2).toUpperCase(Locale.US), paddedFrame.centerX(), y, withPaint);
				y += lineSpacing;
				onCanvas.drawText(clueLines.get(3).toUpperCase(Locale.US), paddedFrame.centerX(), y, withPaint);
			}
	
			withPaint.setAntiAlias(false);
		}
	}	
	
	/**
	 * The fraction is a fixed 0.95, set again by every call.
	 */
	private void setMaxClueLength ()
	{				
		maxClueLengthPerc = 0.95f;
	}
	
	
	/*
	 *  -------------------------------------------------------------------------------------
	 * | ACCESSORS
	 *  -------------------------------------------------------------------------------------
	 */
	
	public ArrowWordClue getArrowWordClue1() {
		return arrowWordClue1;
	}
	public ArrowWordClue getArrowWordClue2() {
		return arrowWordClue2;
	}
	public int getCellSelectionState() {
		return cellSelectionState;
	}

	public String getFilledValue() {
		return filledValue;
	}	
	/**
	 * Returns the transient word clue, which is null after deserialization until set again.
	 */
	public ArrowWordClue getWordClue1() {
		return wordCellClue1;
	}
	public ArrowWordClue getWordClue2() {
		return wordCellClue2;
	}
	public boolean isClueCell() {
		return isClueCell;
	}
	public boolean isDrawStraightArrows() {
		return drawStraightArrows;
	}
	public boolean isFillable() {
		return isFillable;
	}

	public boolean isHighlighted() {
		return isHighlighted;
	}
	public boolean isSelected() {
		return isSelected;
	}
	
	/**
	 * Any cell marked as a clue cell needs this set before it is drawn, since the drawing code
	 * reads it without a null check.
	 */
	public void setArrowWordClue1(ArrowWordClue arrowWordClue1) {
		this.arrowWordClue1 = arrowWordClue1;
	}

	public void setArrowWordClue2(ArrowWordClue arrowWordClue2) {
		this.arrowWordClue2 = arrowWordClue2;
	}
	/**
	 * The value becomes the suffix of the glow bitmap name that Draw loads.
	 */
	public void setCellSelectionState(int cellSelectionState) {
		this.cellSelectionState = cellSelectionState;
	}
	public void setClueCell(boolean isClueCell) {
		this.isClueCell = isClueCell;
	}
	public void setDrawStraightArrows(boolean drawStraightArrows) {
		this.drawStraightArrows = drawStraightArrows;
	}
	public void setFillable(boolean isFillable) {
		this.isFillable = isFillable;
	}

	public void setFilledValue(String filledValue) {
		this.filledValue = filledValue;
	}
	/**
	 * Not serialized, and init resets it to false.
	 */
	public void setHighlighted(boolean isHighlighted) {
		this.isHighlighted = isHighlighted;
	}
	public void setSelected(boolean isSelected) {		
		this.isSelected = isSelected;
	}
	public void setWordClue1(ArrowWordClue wordCellClue1) {
		this.wordCellClue1 = wordCellClue1;
	}
	public void setWordClue2(ArrowWordClue wordCellClue2) {
		this.wordCellClue2 = wordCellClue2;
	}
}
