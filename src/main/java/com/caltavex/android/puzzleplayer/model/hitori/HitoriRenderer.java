/*
 * Paints the Hitori board: a white background, then per cell a border, a black fill or circle
 * bitmap for the player's marking and the cell's number, then the frame border, settings buttons
 * and level label. The help button picture switches to its green version while the controller is
 * in hint mode. Sizes and colours come from a HitoriStyle that the puzzle resizes on measurement.
 */
package com.caltavex.android.puzzleplayer.model.hitori;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSRenderer;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class HitoriRenderer extends JSRenderer
{
    HitoriStyle style = new HitoriStyle();
	private HitoriPuzzle  puzzle;
    private HitoriController ctrl;
    private HitoriGrid grid;
    public boolean greyedOut;

    public HitoriRenderer(HitoriPuzzle puzzle, HitoriController ctrl)
    {
        this.ctrl = ctrl;
        this.puzzle = puzzle;
        grid = (HitoriGrid) puzzle.grid;
    }

    public void Draw(Canvas canvas, Paint paint)
    {
        if (puzzle.fullRedraw)
            canvas.drawARGB(0, 255, 255, 255);
        paint.setAntiAlias(false);
        DrawBaseGrid (canvas, paint, puzzle.grid.drawRect);
        DrawCells(canvas, paint, puzzle.grid.drawRect);
        DrawMainBorder(puzzle, style, canvas, paint);
        DrawSettings(puzzle, style, canvas, paint, puzzle.grid.drawRect, puzzle.solved);
        // The level label sits left of and above the grid, offset by leveltextminus and multiples
        // of the puzzle unit.
        puzzle.drawLevel(paint, canvas, puzzle.grid.drawRect.left - style.leveltextminus.val - 1*puzzle.unit, puzzle.grid.drawRect.top - 3.1f*puzzle.unit, 2.8f*puzzle.unit);
    }

	@Override
	public void DrawSettings(Puzzle puzzle, BaseStyle style, Canvas canvas, Paint paint, RectF drawRect, boolean showsolved) 
	{
		super.DrawSettings(puzzle, style, canvas, paint, drawRect, showsolved);
    	if(ctrl.hintmode)
    		canvas.drawBitmap(ResourceManager.getBitmap("NumberLogic_PlayerButtonHelpGreen", false), null, this.style.solveButtonRect, bmppaint);
    	else
    		canvas.drawBitmap(ResourceManager.getBitmap("NumberLogic_PlayerButtonHelp", false), null, this.style.solveButtonRect, bmppaint);
	}

    private void DrawCells(Canvas canvas, Paint paint, RectF drawRect)
    {
        for(int i = 0; i < grid.width; i++)
            for(int j = 0; j < grid.height; j++)
            {
                HitoriCell cell = (HitoriCell) grid.cellAt(i, j);
                DrawCell(cell, canvas, paint);
            }
        // Resets the typeface after the cells so later text drawing starts from the default font.
        paint.setTypeface(ResourceManager.getDefaultFont());
    }

    private void DrawBaseGrid (Canvas canvas, Paint paint, RectF drawRect)
    {
        paint.setAntiAlias(false);
        paint.setColor(Color.WHITE);
        paint.setStyle(Style.FILL);
        canvas.drawRect(drawRect, paint);
        
        // Stroke width is 0.125% of the grid width, rounded: an 800-pixel grid gives 1.
        paint.setStrokeWidth(Math.round(drawRect.width() * 0.005f * 0.25f));
    	paint.setTextSize(drawRect.width() * 0.01f);
        paint.setTextAlign(Paint.Align.CENTER);    
    }

	private void DrawCell(HitoriCell cell, Canvas canvas, Paint paint)
    {
        paint.setAntiAlias(false);
        paint.setColor(style.cellborder);
        paint.setStyle(Style.STROKE);
        canvas.drawRect(cell.rect, paint);

        paint.setAntiAlias(true);
    	paint.setStyle(Style.FILL);
    	
    	paint.setTextSize(style.celltextsize.val);
    	// Only Black and Circle draw anything here; an Empty cell shows just its border and
    	// number.
    	if(cell.PlayervalIs(HitoriContent.Black))
    	{
            paint.setColor(Color.BLACK);
            canvas.drawRect(cell.rect, paint);
    	}
    	else if(cell.PlayervalIs(HitoriContent.Circle))
    	{
			canvas.drawBitmap(style.circle.bmp, style.circle.bmpR, cell.rect, bmppaint);
    	}
        
        paint.setColor(style.color_celltext);
        // Text turns white on shaded cells so the number stays readable against the black fill.
        if (cell.PlayervalIs(HitoriContent.Black))
        {
            paint.setColor(Color.WHITE);

        }
        paint.setTextSize(style.celltextsize.val);
        // Pushes the baseline down a third of the text size so the digits look vertically centred;
        // size 30 gives 9.9.
        float textoffset = style.celltextsize.val * 0.33f;
        canvas.drawText(cell.xmlCellContent, cell.rect.centerX(), cell.rect.centerY() + textoffset, paint);
	}

 }
