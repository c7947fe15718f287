/*
 * Draws a Kakuro board onto an Android Canvas, using cell and clue geometry prepared by
 * KakuroStyle.Resize and selection state read from the controller. Draw paints in a fixed order:
 * the white board with clue triangles and sums, then each cell, then the border and settings
 * buttons, optional combination hints, the level label and finally the numpad. One shared Paint
 * goes through every helper, so each step sets its own antialias, style, color, typeface and size
 * before drawing. Clue paths, visrect and keyboardRect are built in Resize, so Resize must run
 * before Draw.
 */
package com.caltavex.android.puzzleplayer.model.kakuro;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.HintRenderer;
import com.caltavex.android.puzzleplayer.model.shared.JSRenderer;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class KakuroRenderer extends JSRenderer
{
	/**
	 * Draws the combination hints; KakuroStyle.Resize sets its font size and render space.
	 */
	public HintRenderer combiRender;
	KakuroController ctrl;
	private KakuroPuzzle puzzle;
	private KakuroGrid grid;
	/**
	 * Holds the layout and colors read by every draw step; its RectF fields stay null until Resize
	 * runs on this object.
	 */
	KakuroStyle style = new KakuroStyle();
	public boolean greyedOut;


	public KakuroRenderer(KakuroPuzzle p, KakuroController controller)
	{
		ctrl = controller;
		puzzle = p;
		// Cast once so the cell loop can use KakuroGrid; a puzzle holding another grid type throws
		// ClassCastException here.
		grid = (KakuroGrid) p.grid;
		combiRender = new HintRenderer();
	}




	public void Draw(Canvas c, Paint p)
	{
        if (puzzle.fullRedraw) {
	        c.drawARGB(0, 255, 255, 255);
        }

		p.setAntiAlias(false);
		p.setStrokeWidth(1);
		
		// Order matters: the base grid lays down the white fill and clue triangles, and the cells
		// then stroke borders and text on top of them.
		DrawBaseGrid(c, p, puzzle.grid.drawRect);
		DrawCells(c, p, puzzle.grid.drawRect);
		DrawMainBorder(puzzle, style, c, p);
		DrawSettings(puzzle, style, c, p, puzzle.grid.drawRect, puzzle.solved);

		// Hints appear only while the controller's combivis flag is set; align, color and size are
		// set here because RenderHints gets the shared paint.
		if (ctrl.combivis) {
			p.setTextAlign(Paint.Align.LEFT);
			p.setColor(style.combitextcolor);
			p.setTextSize(style.combitextsize.val);		
			combiRender.RenderHints(c, ctrl.selectedCombinations, p, puzzle.isLandscape);
		}
		// The level label is placed from the grid's top-left corner: one unit left and 3.1 units
		// up. With unit 10 and drawRect at (58, 70), that is (48, 39), with 28 as the last
		// argument.
		puzzle.drawLevel(p, c, (puzzle.grid.drawRect.left - (1*puzzle.unit)), (puzzle.grid.drawRect.top - (3.1f*puzzle.unit)),  (2.8f*puzzle.unit));

		// Drawn last, inside the keyboardRect that SetNumpadRect computes during Resize.
		ctrl.numpad.Draw(c, p, style.keyboardRect, puzzle.isLandscape);
	}


	@Override
	public void DrawSettings(Puzzle puzzle, BaseStyle style, Canvas c, Paint p, RectF grid, boolean solved)
	{
		// The style parameter shadows the field, so the counter button below uses this.style
		// explicitly for its KakuroStyle rectangles.
		super.DrawSettings(puzzle, (BaseStyle) style, c, p, grid, solved);

		DrawOptionsButtonAt(style, c, p, this.style.counterButtonRect, this.style.counterButtonRectShadow, this.style.shadowrad);
	}
	
	
	/**
	 * Visits cells column by column, then restores the default font because DrawCell may leave the
	 * handwritten one on the paint.
	 */
	private void DrawCells(Canvas c, Paint p, RectF grid){
		for (int x = 0; x < this.grid.width; x++) {
			for (int y = 0; y < this.grid.height; y++) {
				KakuroCell cell = (KakuroCell) this.grid.cellAt(x, y);
				DrawCell(cell, c, p);
			}
		}
		p.setTypeface(ResourceManager.getDefaultFont());
	}
	
	private void DrawBaseGrid(Canvas c, Paint p, RectF alignedgrid)
	{
		p.setAntiAlias(false);
		p.setColor(Color.WHITE);
		p.setStyle(Paint.Style.FILL);

		c.drawRect(alignedgrid, p);

		p.setStyle(Paint.Style.FILL);
		p.setTypeface(ResourceManager.getDefaultFont());
		p.setTextSize(style.cellcluefontsize.val);

		// Each clue has two triangles. paths[0] is highlighted when it is the selected clue and
		// workdirverti is false; paths[1] is highlighted when workdirverti is true. For example,
		// selectedclue 2 with workdirverti false turns only clue 2's upper triangle gray.
		for (int i = 0; i < puzzle.clues.length; i ++) {
			KakuroClue clue = (KakuroClue)puzzle.clues[i];
			
			p.setColor(style.cluecolor);
            if ((ctrl.selectedclue == i) && (!ctrl.workdirverti))
                p.setColor(style.clueselectedcolor);
			c.drawPath(clue.paths[0], p);

			p.setColor(style.cluecolor);
            if ((ctrl.selectedclue == i) && (ctrl.workdirverti))
                p.setColor(style.clueselectedcolor);
			c.drawPath(clue.paths[1], p);

			DrawClueText(c, p, clue);
		}
	}


    /**
     * A sum of zero means the clue has no run in that direction, so nothing is drawn for it.
     * Antialias is switched off again at the end for the cell strokes that follow.
     */
    private void DrawClueText(Canvas c, Paint p, KakuroClue clue){
		p.setColor(Color.WHITE);
        p.setAntiAlias(true);

		if (clue.down != 0) {
			p.setTextAlign(Paint.Align.LEFT);
			float x = clue.leftX + (style.blackblockspacing.val);
			float y = clue.bottomY - (style.blackblockspacing.val);
			c.drawText("" + clue.down, x, y, p);
		}

		if (clue.right != 0) {
			p.setTextAlign(Paint.Align.RIGHT);
			float x = clue.rightX - style.blackblockspacing.val;
			// drawText takes a baseline y, so one font size is added to keep the right sum inside
			// the triangle below its top edge.
			float y = clue.topY + style.blackblockspacing.val + style.cellcluefontsize.val;
			c.drawText("" + clue.right, x, y, p);
		}
        p.setAntiAlias(false);
	}
	
	

	private void DrawCell(KakuroCell cell, Canvas c, Paint p)
	{
		p.setAntiAlias(false);

		// Blocked cells (invisible and without a clue) get only a black square inset by
		// blackblockspacing; Resize builds visrect only for these cells.
		if ((!cell.visible) && (cell.clue == null)) {
			p.setColor(Color.BLACK);
			c.drawRect(cell.visrect, p);
			return;
		}
		
		if (cell.selected) {
			p.setColor(style.highlightcolor);
			// The paint style is FILL at this point, both after DrawBaseGrid and after any earlier
			// cell, so the highlight is solid.
			c.drawRect(cell.rect, p);
		}

        p.setAntiAlias(false);
		p.setColor(((KakuroStyle)style).cellborder);
		p.setStyle(Paint.Style.STROKE);
		c.drawRect(cell.rect, p);

        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.CENTER);
		p.setStyle(Paint.Style.FILL);
		p.setColor(style.color_celltext);
        p.setTextSize(style.celltextsize.val);

		// Lowers the baseline by a third of the text size so digits sit near the vertical center:
		// with center 100 and size 50, the baseline is 116.5.
		float y = cell.rect.centerY()+(0.33f*style.celltextsize.val);
		// Giveaway cells show their stored solution text. An empty player value shows the notes
		// instead, and any other value is drawn in the handwritten font.
		if (cell.giveaway) {
			p.setTypeface(ResourceManager.getDefaultFont());
			c.drawText(cell.xmlCellContent, cell.rect.centerX(), y, p);
		} else if (cell.playerval.equals("")) {
			p.setTypeface(ResourceManager.getDefaultFont());
			DrawNotes(cell, p, c);
		} else {
            p.setTypeface(ResourceManager.getHandwrittenFont());
			c.drawText(cell.playerval, cell.rect.centerX(), y, p);
		}

		// A glow bitmap is drawn over the rect of every cell in the controller's selected
		// collection.
		if (ctrl.selected.contains(cell)) {
			c.drawBitmap(ResourceManager.getBitmap("Camping_PlayerCellglow_100", false), null, cell.rect, bmppaint);
		}
    }

	// notes 1-9 are laid out in a 3x3 grid inside the cell
	private void DrawNotes(KakuroCell cell, Paint p, Canvas c){
		p.setTextSize(style.celltextnotesize.val);

		// i runs over note digits 1 to 9 row by row, and x and y step from -1 to 1 in thirds of
		// the cell size: note 1 is up-left of center, 5 is at the center and 9 is down-right.
		int i=1;
		for(int y=-1;y<2;y++){
			for(int x=-1;x<2;x++){
				if(cell.notes.contains(i)){
					float _x = cell.rect.centerX()+cell.rect.width()*(x*0.33f);
					float _y = cell.rect.centerY()+(0.33f*style.celltextnotesize.val) + cell.rect.height()*(y*0.33f);
					c.drawText(""+i, _x, _y, p);
				}
				// i advances even when a note is absent, so each digit keeps a fixed slot.
				i++;
			}
		}
	}
}
