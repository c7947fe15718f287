/*
 * Paints a code-breaker puzzle from its state and CodeStyle geometry. Draw first paints the cells
 * with fill, border, blocked square or text, and selection glow, then hyphens over them. After
 * that come the main border, the keyboard, settings, the ABC/123 toggle buttons, the level text
 * and finally the code bar. The code bar lists entries by number or by letter. Each entry's colour
 * and small text come from the player binding found under the key shown. Landscape lays the bar
 * out as two columns and portrait as two rows of thirteen.
 */
package com.caltavex.android.puzzleplayer.model.codebreaker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Separator;
import com.caltavex.android.puzzleplayer.model.shared.JSRenderer;

import java.util.ArrayList;

public class CodeRenderer extends JSRenderer
{
	private CodePuzzle puzzle;
	private CodeGrid grid;
	/**
	 * Its values are only meaningful after CodePuzzle.postMeasurement has called style.Resize.
	 */
	public CodeStyle style = new CodeStyle();
	public CodeController ctrl;
	
	
	public CodeRenderer(CodePuzzle puzzle, CodeController ctrl)
	{
		super();
		this.puzzle = puzzle;
		this.ctrl = ctrl;		
		// The grid is cast once here, so puzzle.grid must already hold a CodeGrid when the
		// renderer is built.
		grid = (CodeGrid) puzzle.grid;
	}		
	

	public void Draw(Canvas canvas, Paint paint) 
	{
		if( puzzle.fullRedraw )
		{
			canvas.drawARGB(0, 255, 255, 255);
		}		
		
		// Cells go first so that the border, keyboard, buttons and code bar are painted over them.
		DrawCells(canvas, paint, puzzle.grid.drawRect);
		DrawMainBorder(puzzle, style, canvas, paint);
		
		
		paint.setStrokeWidth(style.cellborder.val);
		// The landscape flag is passed on so the keyboard chooses its own key layout.
		puzzle.keyboard.Draw(canvas, paint, puzzle.isLandscape ? style.keyboard.rect : style.keyboard.rect, puzzle.isLandscape);
		DrawSettings(puzzle, style, canvas, paint, puzzle.grid.drawRect, puzzle.solved);
		DrawCodebarToggleButtons(canvas, paint);
		
		// Places the level text left of the grid by leveltextminus plus one unit and 3.1 units
		// above it, at a size of 2.8 units.
		puzzle.drawLevel(paint, canvas, puzzle.grid.drawRect.left - style.leveltextminus.val - puzzle.unit * 1.0f, puzzle.grid.drawRect.top - puzzle.unit * 3.1f, puzzle.unit * 2.8f);
		
		DrawCodebar(canvas, paint);				
		
		// The paint is shared across frames, so alpha and anti-aliasing are reset to a known state
		// for the next user.
		paint.setAlpha(255);
		paint.setAntiAlias(false);
	}
	
	private void DrawCodebarToggleButtons(Canvas canvas, Paint paint)
	{
		// Shadows are painted first and the buttons over them, so only the shadow's offset edge
		// shows.
		paint.setColor(style.codebarshadowcolor);
		canvas.drawRoundRect(style.abcbuttonshadow.rect, style.buttonround.val, style.buttonround.val, paint);
		canvas.drawRoundRect(style.button123shadow.rect, style.buttonround.val, style.buttonround.val, paint);
		
		paint.setAlpha(255);
		paint.setColor(style.codeassociationhighlighted);
		canvas.drawRoundRect(style.abcbutton.rect, style.buttonround.val, style.buttonround.val, paint);
		canvas.drawRoundRect(style.button123.rect, style.buttonround.val, style.buttonround.val, paint);
		
		paint.setColor(style.codeassociationhighlighted);
		// When sorting by letter, "ABC" is drawn in the disabled colour and "123" in white; in
		// number order it is the other way round.
		paint.setColor(puzzle.codebarsortbyletter ? style.togglebuttondisabledtext : Color.WHITE);
		style.celltextfontbold.set(paint);
		paint.setTextAlign(Align.CENTER);
		canvas.drawText("ABC", style.abcbutton.CenterX(), style.abcbutton.y.val + style.togglebuttontexty.val, paint);
		paint.setColor(!puzzle.codebarsortbyletter ? style.togglebuttondisabledtext : Color.WHITE);
		canvas.drawText("123", style.button123.CenterX(), style.button123.y.val + style.togglebuttontexty.val, paint);
		
	}


	private void DrawCodebar(Canvas canvas, Paint paint)
	{
		// h is the text baseline below the bar's top and w is the horizontal offset of the current
		// slot; both are recomputed for each entry.
		int h = style.codebartextsize.val;
		int w = 0;
		int itemsaway;
		
		
		// draw shadow
		paint.setStrokeWidth(style.codebarshadow.val);
		paint.setStyle(Style.STROKE);
		paint.setColor(style.codebarshadowcolor);
		canvas.drawRect(style.codebar.rect, paint);
		
		// draw codebar
		paint.setAlpha(255);
		paint.setStyle(Style.FILL);		
		
		paint.setColor(style.cellhighlightcolor);
		canvas.drawRect(style.codebar.rect, paint);		
		
		
		paint.setColor(style.codebarsplitcolor);
		canvas.drawRect(style.codebarsplitter.rect, paint);
		
		
		PlayerCodeBinding boundvalue;
		paint.setColor(style.codeassociation);
		
		// The entries list gives number order; in letter order the displayed key also becomes the
		// entry's letter.
		ArrayList<CodeBarEntry> itemlist = puzzle.codebar.entries;
		if ( puzzle.codebarsortbyletter )
		{
			itemlist = puzzle.codebar.entriesByLetter;
		}
		
		
		// vertical codebar
		if ( puzzle.isLandscape )
		{			
			// two entries per row, starting at the first text line
			itemsaway = 1;
			// Even positions go in the left column and odd positions in the right one at half the
			// bar width. The row counter rises after each odd entry, so i = 0 and 1 share row 1, i
			// = 2 and 3 share row 2, and i = 5 is the right half of row 3.
			for ( int i = 0; i < itemlist.size(); i++ )
			{
				paint.setColor(style.codeassociation);
				CodeBarEntry entry = itemlist.get(i);
				String key = entry.number + "";
				if ( puzzle.codebarsortbyletter )
				{
					key = entry.letter;
				}
				boundvalue = puzzle.playerCodeBindings.get(key);				
				
				// check if number or letter is bound to the key.
				
				
				w = 0;
				// w was just set to zero, so the baseline is simply the text size times the row
				// count.
				h = w * 1 + style.codebartextsize.val * itemsaway;
				
				if ( i % 2 == 1 ) 
				{
					w = style.codebar.w.val / 2;
					itemsaway++;
				}
				paint.setStyle(Style.STROKE);
				// The selection box is drawn before the text colour is chosen, and it starts 0.8
				// of a text size above the baseline so that it surrounds the glyphs.
				if ( i == puzzle.selectedCodeEntry )
				{
					paint.setColor(style.codeassociationhighlighted);
					paint.setStrokeWidth(style.codebarselectionwidth.val);
					drawRect(style.codebar.x.val + w, style.codebar.y.val + h - style.codebartextsize.val * 0.8f, style.codebarselectionsize.w.val, style.codebarselectionsize.h.val, canvas, paint);
				}				
				
				// The text colour comes from the binding state, replacing the selection colour set
				// for the box.
				SetCodeEntryColor(paint, boundvalue, entry);
				
				paint.setStyle(Style.FILL);
				style.celltextfont.set(paint);
				style.codebartextfont.set(paint);
				canvas.drawText(key, style.codebar.x.val + w + style.codebartextoffset.val, style.codebar.y.val + h, paint);
				style.cellminitextfont.set(paint);
				// The small text is the bound counterpart chosen by GetDisplayChar, drawn half of
				// codebarminitextx to the right of the slot.
				canvas.drawText(GetDisplayChar(boundvalue), style.codebar.x.val + w + style.codebarminitextx.val / 2, style.codebar.y.val + h, paint);			
				
				
			}
			
		}
		else
		{
			h = style.codebartextsize.val;
			w = 0;
			itemsaway = 0;

			for ( int i = 0; i < itemlist.size(); i++ )
			{
				paint.setColor(style.codeassociation);				
				CodeBarEntry entry = itemlist.get(i);
				String key = entry.number + "";
				if ( puzzle.codebarsortbyletter )
				{
					key = entry.letter;
				}
				boundvalue = puzzle.playerCodeBindings.get(key);				

				// second row starts at entry 13
				if ( i == 13 )
				{
					// Entry 13 starts the second row at twice the text size with the slot count
					// reset, so 26 entries fill two rows of 13.
					h = style.codebartextsize.val * 2 ;
					itemsaway = 0;
				}
										
				// The slot offset is the slot count times the selection box width; slot 4 with a
				// width value of 50 comes to 200.
				w = itemsaway * style.codebarselectionsize.w.val;
				
				paint.setStyle(Style.STROKE);
				if ( i == puzzle.selectedCodeEntry )
				{
					paint.setColor(style.codeassociationhighlighted);
					paint.setStrokeWidth(style.codebarselectionwidth.val);
					drawRect(style.codebar.x.val + w, style.codebar.y.val + h - style.codebartextsize.val * 1.0f, style.codebarselectionsize.w.val, style.codebarselectionsize.h.val, canvas, paint);
				}
				SetCodeEntryColor(paint, boundvalue, entry);
				
				paint.setStyle(Style.FILL);
				style.celltextfont.set(paint);
				style.codebartextfont.set(paint);
				canvas.drawText(key, style.codebar.x.val + w + style.codebartextoffset.val, style.codebar.y.val + h + style.codebartextYoffset.val, paint);
				style.cellminitextfont.set(paint);
				canvas.drawText(GetDisplayChar(boundvalue), style.codebar.x.val + w + style.codebartextoffset.val + style.codebarminitextx.val / 2, style.codebar.y.val + h + style.codebartextYoffset.val, paint);
				
				// Moves the next entry one slot to the right in the current row.
				itemsaway += 1;
				

				
				
			}
		}
	}





	/**
	 * A valid binding with exactly one player value shows that value. Failing that, a giveaway
	 * entry shows its letter, or its number when the bar is in letter order. Any other valid
	 * binding shows nothing and an invalid one shows "?". For key "7", a binding to ["E"] shows
	 * "E", while two values on a non-giveaway entry show "".
	 */
	private String GetDisplayChar(PlayerCodeBinding boundvalue) 
	{
		String boundname;
		if ( boundvalue.valid )
		{
			if ( boundvalue.playerBound.size() == 1 )
			{
				boundname = boundvalue.playerBound.get(0);
			}
			else if ( boundvalue.original.giveaway == 1 )
			{
				boundname = boundvalue.original.letter;
				if ( puzzle.codebarsortbyletter )
				{
					boundname = boundvalue.original.number + "";
				}			
			}
			else
			{
				boundname = "";
			}
		}
		else
		{
			boundname = "?";
		}
		return boundname;
	}


	/**
	 * A complete binding takes priority, so it gets the found colour even when it is also not
	 * valid.
	 */
	private void SetCodeEntryColor(Paint paint, PlayerCodeBinding boundvalue, CodeBarEntry entry) 
	{
		if ( boundvalue.complete )
		{
			paint.setColor(style.codeassociationfound);
		}
		else if ( !boundvalue.valid )
		{
			paint.setColor(style.codeelementincorrect);
		}
		else
		{
			paint.setColor(style.codeassociation);
		}
	}

	/**
	 * Each cell is filled (highlight or background), outlined, then given an inset block or its
	 * text, and the selected cell gets the glow bitmap. Hyphens come after the loop because they
	 * reach past a cell's right or bottom edge, and a later cell's fill would cover them.
	 */
	private void DrawCells(Canvas canvas, Paint paint, RectF drawrect) 
	{
		paint.setStrokeWidth(style.cellborder.val);
		for ( int i = 0; i < grid.castcells.length;i++ )
		{
			CodeCell cell = grid.castcells[i];
			
			paint.setStyle(Style.FILL);
			if ( cell.highlighted )
			{
				paint.setColor(style.cellhighlightcolor);
				canvas.drawRect(cell.rect, paint);
			}
			else
			{
				paint.setColor(style.cellbgcolor);
				canvas.drawRect(cell.rect, paint);
			}
			
			paint.setStyle(Style.STROKE);
			paint.setColor(style.cellbordercolor);
			canvas.drawRect(cell.rect, paint);
			
			paint.setStyle(Style.FILL);			
			if ( cell.isCellBlock() )
			{
				paint.setColor(style.cellblockedcolor);
				// The block is inset by blackblockspacing on every side, so its width and height
				// shrink by twice that value.
				drawRect(cell.rect.left + style.blackblockspacing.val, cell.rect.top + style.blackblockspacing.val, cell.rect.width() - style.blackblockspacing.val * 2, cell.rect.height() - style.blackblockspacing.val * 2, canvas, paint);
			}
			else
			{
				// Anti-aliasing is switched on only for text and turned off again so that cell
				// edges stay sharp.
				paint.setAntiAlias(true);
				RenderCellText(canvas, cell, grid, i, paint);	
				paint.setAntiAlias(false);
			}			
			
			
			if ( puzzle.selectedCell == i )
			{
				canvas.drawBitmap(style.glow.bmp, null, cell.rect, bmppaint);
			}
			
			
		}		
		
		RenderHyphens(canvas, paint);
		
	}


	private void RenderHyphens(Canvas canvas, Paint paint) 
	{
		paint.setStyle(Style.FILL);
		paint.setColor(style.hyphencolor);
		for ( int i = 0; i < grid.castcells.length;i ++ )
		{
			CodeCell cell = grid.castcells[i];
			
			// Because of the else-if, a cell gets at most one hyphen. A left-border hyphen is a
			// bar 2·hyphenw2 wide and 2·hyphenh2 tall centred on the cell's right edge; a
			// top-border one swaps those sizes and is centred on the bottom edge.
			if ( cell.getLeftBorderSeparator() == Separator.Hyphen)
			{
				canvas.drawRect(cell.rect.right - style.hyphenw2.val, cell.rect.centerY() - style.hyphenh2.val, cell.rect.right + style.hyphenw2.val, cell.rect.centerY() + style.hyphenh2.val, paint);
			}
			else if ( cell.getTopBorderSeparator() == Separator.Hyphen)
			{
				canvas.drawRect(cell.rect.centerX() - style.hyphenh2.val, cell.rect.bottom - style.hyphenw2.val, cell.rect.centerX() + style.hyphenh2.val, cell.rect.bottom + style.hyphenw2.val, paint);
			}
		}

		
	}


	private void RenderCellText(Canvas canvas, CodeCell cell, CodeGrid codegrid, int i, Paint paint) 
	{
		paint.setColor(style.celltextcolor);		
		paint.setTextAlign(Paint.Align.CENTER);
		style.celltextfont.set(paint);
		
		// Giveaway cells take the giveaway colour and font; otherwise an invalid cell takes
		// cellwrongbgcolor as its text colour.
		if ( cell.giveaway )
		{
			paint.setColor(style.giveawaycolor);
			style.celltextfontgive.set(paint);
		}
		else if ( !cell.isValid )
		{
			paint.setColor(style.cellwrongbgcolor);
		}
					
		if ( cell.giveaway )
		{
			canvas.drawText(cell.xmlCellContent, cell.rect.centerX(), cell.rect.centerY() + style.textspacing.val, paint);
		}
		else
		{
			// A single space marks an empty cell, so nothing is drawn for it.
			if ( !cell.PlayervalIs(" ") )
			{
				canvas.drawText(cell.playerval, cell.rect.centerX(), cell.rect.centerY() + style.textspacing.val, paint);
			}
		}
		
		// The code number is always drawn in the small font at the cell's top-left, whatever the
		// state of the cell.
		paint.setColor(style.celltextcolor);
		style.cellminitextfont.set(paint);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(cell.codenumber, cell.rect.left + style.cellnumberxoff.val, cell.rect.top + style.cellnumberyoff.val, paint);
		
	}

}
