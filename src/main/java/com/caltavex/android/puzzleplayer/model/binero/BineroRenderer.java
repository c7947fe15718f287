/*
 * Draws a Binero board in a fixed layer order: white base, cell borders and text, main border,
 * optional counters, edge triangles, settings buttons, then the level label. Every position comes
 * from rects that BineroStyle.Resize computes, so Resize has to run before Draw. Counter text
 * reads the puzzle's countX and countY arrays. Paint settings made in one step, such as text
 * alignment, carry over into the later steps.
 */
package com.caltavex.android.puzzleplayer.model.binero;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSRenderer;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class BineroRenderer extends JSRenderer{
	BineroStyle style = new BineroStyle();
	private BineroPuzzle puzzle;
	private BineroGrid grid;
	private BineroController ctrl;
	public boolean greyedOut;

	public BineroRenderer(BineroPuzzle puzzle, BineroController ctrl) {
		this.ctrl = ctrl;
		this.puzzle = puzzle;
		// The grid is captured once here. DrawCells iterates this reference, while the other
		// methods read puzzle.grid directly.
		this.grid = (BineroGrid) puzzle.grid;
	}

	public void Draw(Canvas canvas, Paint paint){
		if(this.puzzle.fullRedraw)
			canvas.drawARGB(0, 255, 255, 255);

		paint.setAntiAlias(false);
		DrawBaseGrid(canvas, paint, this.puzzle.grid.drawRect);
		DrawCells(canvas, paint, this.puzzle.grid.drawRect);
		DrawMainBorder(puzzle, style, canvas, paint);
		if(ctrl.countervis)
			DrawCounters(canvas, paint, this.puzzle.grid.drawRect);
		DrawTriangles(canvas, paint);
		DrawSettings(puzzle, style, canvas, paint, this.puzzle.grid.drawRect, this.puzzle.solved);
		// The level label sits left of the grid by leveltextminus plus one unit and 3.1 units
		// above its top, at 2.8 units in size. With unit 10: x = left - leveltextminus - 10, y =
		// top - 31, size 28.
		puzzle.drawLevel(paint, canvas,puzzle.grid.drawRect.left - style.leveltextminus.val - this.puzzle.unit *1.0f, this.puzzle.grid.drawRect.top - (this.puzzle.unit * 3.1f), this.puzzle.unit * 2.8f);


	}

	private void DrawTriangles(Canvas canvas, Paint paint) {
		for (int i = 0; i < this.style.triplacements.length; i++) {
			// Each bitmap is drawn into the matching placement that Resize computed, so tri and
			// triplacements must stay the same length.
			canvas.drawBitmap(this.style.tri[i].bmp, this.style.tri[i].bmpR, this.style.triplacements[i], bmppaint);
		}
	}

	@Override
	public void DrawSettings(Puzzle puzzle, BaseStyle style, Canvas canvas, Paint paint, RectF docrect, boolean solved)
	{
		super.DrawSettings(puzzle, style, canvas, paint, docrect, solved);
		// The green help bitmap marks that hint mode is on, and the plain one that it is off.
		if (ctrl.hintmode)
		{
			canvas.drawBitmap(ResourceManager.getBitmap("NumberLogic_PlayerButtonHelpGreen", false), null, this.style.solveButtonRect, bmppaint);
		}
			else
			{
				canvas.drawBitmap(ResourceManager.getBitmap("NumberLogic_PlayerButtonHelp", false), null, this.style.solveButtonRect, bmppaint);

			}
		DrawOptionsButtonAt(style, canvas, paint, this.style.counterButtonRect, this.style.counterButtonRectShadow, this.style.shadowrad);
	}

	private void DrawCounters(Canvas canvas, Paint paint, RectF docrect) {


		// Text alignment is not set here; the CENTER alignment from DrawBaseGrid, which runs
		// earlier in Draw, still applies.
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(this.style.rulertextsize.val);
		paint.setColor(Color.rgb(0, 0, 0));
		BineroCell cel;
		BineroCell celR;
		for (int x = 0; x < this.puzzle.grid.width; x++) {
			cel = (BineroCell)this.puzzle.grid.cellAt(x, this.puzzle.grid.height -1);
			paint.setColor(this.style.countercolor);
			// Each column's pair is written 0.9 cell heights below the centre of that column's
			// bottom cell. For a 53 px cell centred at y=500, (int)47.7 truncates to 47, so the
			// text baseline is 547.
			canvas.drawText(""+this.puzzle.countX[x][0]+ ":"+this.puzzle.countX[x][1], cel.rect.centerX() , cel.rect.centerY() + (int)(cel.rect.height() * 0.9) , paint);

		}
		for (int y = 0; y < this.puzzle.grid.height; y++) {
			celR = (BineroCell)this.puzzle.grid.cellAt(this.puzzle.grid.width -1, y);
			paint.setColor(this.style.countercolor);
			// Each row's pair is written 0.85 cell widths right of the centre of that row's last
			// cell.
			canvas.drawText(""+this.puzzle.countY[y][0]+ ":"+this.puzzle.countY[y][1], celR.rect.centerX() + (int)(celR.rect.width() * 0.85), celR.rect.centerY() , paint);
		}

		paint.setColor(Color.rgb(0, 0, 0));
		// The "0-1" legend sits at zerozerorect, where the column and row counter lines meet, and
		// the two gray triangles point along those lines.
		canvas.drawText("0-1", this.style.zerozerorect.left , this.style.zerozerorect.top , paint);	
		canvas.drawBitmap(this.style.countertriup.bmp, this.style.countertriup.bmpR, this.style.counttriplacements[0], bmppaint);
		canvas.drawBitmap(this.style.countertrileft.bmp, this.style.countertrileft.bmpR, this.style.counttriplacements[1], bmppaint);
	}

	private void DrawCells(Canvas canvas, Paint paint, RectF docrect){
		for (int x = 0; x < this.grid.width; x++) {
			for (int y = 0; y <this. grid.height; y++) {
				DrawCell((BineroCell) this.grid.cellAt(x, y), canvas, paint);
			}
		}
		// Restores the default typeface, because player entries switch the paint to the
		// handwritten font.
		paint.setTypeface(ResourceManager.getDefaultFont());
	}

	private void DrawBaseGrid(Canvas canvas, Paint paint, RectF docrect){
		paint.setAntiAlias(false);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);


		canvas.drawRect(docrect, paint);

		// The stroke is 0.125% of the grid width, rounded. A 636 px grid gives 0.795, which rounds
		// to 1.
		paint.setStrokeWidth(Math.round(docrect.width()* 0.005f*0.25f));

		paint.setTextSize(docrect.width() * 0.01f);
		// CENTER alignment lets the drawText calls in DrawCell and DrawCounters pass a cell's
		// centerX as the text position.
		paint.setTextAlign(Paint.Align.CENTER);

	}

	private void DrawCell(BineroCell cel, Canvas canvas, Paint paint){
		paint.setAntiAlias(false);
		paint.setColor(((BineroStyle)this.style).cellborder);
		paint.setStyle(Paint.Style.STROKE);	
		// The border is drawn as a non-antialiased stroke, and the text is antialiased after it.
		canvas.drawRect(cel.rect, paint);

		paint.setAntiAlias(true);		
		paint.setStyle(Paint.Style.FILL);








		paint.setColor(this.style.color_celltext);

		//DRAW GIVEAWAY_____________________________________________________
		if(cel.giveaway)
		{
			paint.setTextSize(this.style.celltextsizegiveaway.val);

			// The baseline drops a third of the text size below the cell centre to centre the
			// glyphs vertically. A size of 30 shifts it down by 9.9.
			float y = cel.rect.centerY() + this.style.cellgivetextsize.val * 0.33f;

			paint.setColor(this.style.color_givecelltext);
			paint.setTypeface(ResourceManager.getDefaultFont());
			paint.setTextSize(this.style.cellgivetextsize.val);			
			canvas.drawText(cel.xmlCellContent, cel.rect.centerX(), y, paint);

		}
		//DRAW PLAYERINPUT_____________________________________________________
		else
		{	
			// An empty player value draws nothing. Any other value is drawn in the handwritten
			// font at celltextsize.
			if(!cel.PlayervalIs(""))
			{
				paint.setTextSize(this.style.celltextsize.val);
				float y = cel.rect.centerY() + this.style.celltextsize.val * 0.33f;
				paint.setTypeface(ResourceManager.getHandwrittenFont());
				canvas.drawText(cel.playerval, cel.rect.centerX(), y, paint);
			}
		}
	}
}
