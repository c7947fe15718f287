/*
 * Paints one frame of the battleships board onto a Canvas from three sources: the puzzle model,
 * the controller's display array, and a BattleShipsStyle that holds bitmaps and measurements. Draw
 * sets the layer order: white background, water, ship pieces, cell outlines, border, row and
 * column counters, the boat status strip, the settings buttons and the level label. The same Paint
 * is passed through every step, so state set in one step carries into the next. For example, the
 * centre text alignment set in DrawBaseGrid is still in force when DrawCounters writes the
 * numbers.
 */
package com.caltavex.android.puzzleplayer.model.battleships;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSRenderer;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class BattleShipsRenderer extends JSRenderer {

	/**
	 * statusboats and solveButtonRect in this style stay null until its Resize(BattleShipsPuzzle)
	 * runs, so that must happen before the first Draw.
	 */
	BattleShipsStyle style = new BattleShipsStyle();
	private BattleShipsPuzzle puzzle;
	private BattleShipsController ctrl;
	private BattleShipsGrid grid;
	public boolean greyedOut;

	public BattleShipsRenderer(BattleShipsPuzzle pc, BattleShipsController ctrl) {
		this.ctrl = ctrl;
		puzzle = pc;
		grid = (BattleShipsGrid) pc.grid;
	}

	public void Draw(Canvas canvas, Paint paint) {
		
		if(puzzle.fullRedraw) canvas.drawARGB(0, 255, 255, 255);
		paint.setAntiAlias(false);
		DrawBaseGrid(canvas, paint, puzzle.grid.drawRect);
		renderWater(canvas, paint);
		renderUsingDisplay(canvas, paint);
		DrawCells(canvas, paint, puzzle.grid.drawRect);
		DrawMainBorder(puzzle, style, canvas, paint);
		DrawCounters(canvas, paint, puzzle.grid.drawRect);
		DrawStatus(canvas, paint, puzzle.grid.drawRect);
		DrawSettings(puzzle,style, canvas, paint, puzzle.grid.drawRect, puzzle.solved);
		// The level label sits above and to the left of the grid: one unit left of it, 3.1 units
		// above it, and 2.8 units in size.
		puzzle.drawLevel(paint, canvas, (puzzle.grid.drawRect.left - (puzzle.unit*1)),
				(puzzle.grid.drawRect.top - (puzzle.unit*3.1f)), puzzle.unit*2.8f);

	}

	@Override
	public void DrawSettings(Puzzle p, BaseStyle bs,Canvas c, Paint pa, RectF drawRect,  boolean solved) {
	
		// The base buttons are drawn first, then the help button is painted over them in
		// solveButtonRect, using the green variant while the controller is in hint mode.
		super.DrawSettings(p, bs, c, pa, drawRect, solved);
		if(ctrl.hintmode){
			c.drawBitmap(ResourceManager.getBitmap("NumberLogic_PlayerButtonHelpGreen", false), null, style.solveButtonRect,bmppaint);	
		}else{
			c.drawBitmap(ResourceManager.getBitmap("NumberLogic_PlayerButtonHelp", false), null, style.solveButtonRect, bmppaint);
		}
	}
	
	private void DrawStatus(Canvas canvas, Paint paint, RectF canvasSize) {
		// The loop bound comes from sollutionboats, but the rects come from style.statusboats,
		// which the style sizes from boatsFound.length, so both arrays must be the same length.
		for (int i = 0; i < puzzle.sollutionboats.length; i++) {
			canvas.drawBitmap(GetStatusBmp(i), GetStatusRect(i),style.statusboats[i], bmppaint);		
		}
	}

	private Rect GetStatusRect(int i){
		// The source rect is chosen by boat length and always taken from the enabled ship, even
		// when GetStatusBmp returns the disabled bitmap; lengths outside 1 to 4 give null.
		if (puzzle.sollutionboats[i].cells.size() == 4) {
			return style.sub4.bmpR;
		}
		if (puzzle.sollutionboats[i].cells.size() == 3) {
			return style.sub3.bmpR;
		}
		if (puzzle.sollutionboats[i].cells.size() == 2) {
			return style.sub2.bmpR;
		}
		if (puzzle.sollutionboats[i].cells.size() == 1) {
			return style.sub1.bmpR;
		}
		return null;		
	}
	
	private Bitmap GetStatusBmp(int i) {
		if (puzzle.sollutionboats[i].cells.size() == 4) {
			// A boat marked in boatsFound is shown with the disabled bitmap, while one still to
			// find uses the normal one.
			if(puzzle.boatsFound[i]) return style.sub4Dis;
			return style.sub4.bmp;
		}
		if (puzzle.sollutionboats[i].cells.size() == 3) {
			if(puzzle.boatsFound[i]) return style.sub3Dis;
			return style.sub3.bmp;
		}
		if (puzzle.sollutionboats[i].cells.size() == 2) {
			if(puzzle.boatsFound[i]) return style.sub2Dis;
			return style.sub2.bmp;
		}
		if (puzzle.sollutionboats[i].cells.size() == 1) {
			if(puzzle.boatsFound[i]) return style.sub1Dis;
			return style.sub1.bmp;
		}
		return null;
	}

	private void DrawCounters(Canvas canvas, Paint paint, RectF canvasSize) {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(style.rulertextsize.val);
		paint.setTypeface(Typeface.DEFAULT_BOLD);

		paint.setColor(Color.rgb(0, 0, 0));
		for (int i = 0; i < puzzle.grid.width; i++) {
			BattleShipsCell tc = (BattleShipsCell) puzzle.grid.cellAt(i,puzzle.grid.height - 1);
			// Column totals are drawn under the column's bottom cell, 0.8 cell heights below its
			// centre, and turn the check colour when the current count equals the target. For a 40
			// px cell centred at y 300, the baseline is 332.
			if (puzzle.currentcountX[i] == puzzle.countX[i]) {
			paint.setColor(style.boatcountcheck);
			} else {
				paint.setColor(style.boatcount);
			}
			canvas.drawText("" + puzzle.countX[i], tc.rect.centerX(), (tc.rect
					.centerY() + (int) (tc.rect.height() * 0.80)), paint);
		}
		// Row totals are drawn to the right of the row's last cell, 0.75 cell widths past its
		// centre.
		for (int i = 0; i < puzzle.grid.height; i++) {
			BattleShipsCell tc = (BattleShipsCell) puzzle.grid.cellAt(puzzle.grid.width - 1, i);
						if (puzzle.currentcountY[i] == puzzle.countY[i]) {
				paint.setColor(style.boatcountcheck);
			} else {
				paint.setColor(style.boatcount);
			}
			canvas.drawText("" + puzzle.countY[i], (tc.rect.centerX() + (int) (tc.rect
					.width() * 0.75)), tc.rect.centerY(), paint);
		}
	}

	private void renderUsingDisplay(Canvas captn, Paint paint) {
		// display holds one code per cell, in castcells order, and -9999 means nothing is drawn
		// there.
		int[] display = ctrl.display;
		for (int i = 0; i < display.length; i++) {
			if (display[i] != -9999) {
				BattleShipsCell c = grid.castcells[i];
				int val = display[i];
				// The codes are: 0 for a mark, 5 for a single ship, -100 and 100 for vertical top
				// and bottom, -1 and 1 for horizontal left and right, and 10 or 1000 for a middle
				// piece. Any other code draws nothing.
				if (val == 0) {
					captn.drawBitmap(style.subMark.bmp, style.subM.bmpR, c.rect, bmppaint);
				} else if (val == 5) {
					captn.drawBitmap(style.subS.bmp, style.subS.bmpR, c.rect, bmppaint);
				} else if (Math.abs(val) > 50) {
					if (val == -100) {
						captn.drawBitmap(style.subU.bmp, style.subU.bmpR, c.rect, bmppaint);
					} else if (val == 100) {
						captn.drawBitmap(style.subD.bmp, style.subD.bmpR, c.rect, bmppaint);
					} else if (val == 1000) {
						captn.drawBitmap(style.subM.bmp, style.subM.bmpR, c.rect, bmppaint);
					}
				} else {
					if (val == -1) {
						captn.drawBitmap(style.subL.bmp, style.subL.bmpR, c.rect, bmppaint);
					} else if (val == 1) {
						captn.drawBitmap(style.subR.bmp, style.subR.bmpR, c.rect, bmppaint);
					} else if (val == 10) {
						captn.drawBitmap(style.subM.bmp, style.subM.bmpR, c.rect, bmppaint);
					}
				}
			}

		}
	}

	private void renderWater(Canvas captn, Paint paint) {
		paint.setAntiAlias(false);
		for (int y = 0; y < puzzle.grid.height; y++) {
			for (int x = 0; x < puzzle.grid.width; x++) {
				BattleShipsCell c = (BattleShipsCell)puzzle.grid.cellAt(x, y);
				// Water is shown where the solution value "2" is revealed as a giveaway, or where
				// the player has set "2".
				if((c.xmlvalIs("2") && c.giveaway) || c.PlayervalIs("2")) captn.drawBitmap(style.subW.bmp, style.subW.bmpR, c.rect, bmppaint);
			}
		}
	}

	private void DrawCells(Canvas canvas, Paint paint, RectF canvasSize) {
		for (int x = 0; x < puzzle.grid.width; x++) {
			for (int y = 0; y < puzzle.grid.height; y++) {
				BattleShipsCell tc = (BattleShipsCell)puzzle.grid.cellAt(x, y);
				DrawCell(tc, canvas, paint);
			}
		}
	}

	public void DrawStraightLine(Canvas captn, Paint paint, int x1, int y1,
			int x2, int y2) {
		// The line snaps to whichever axis spans more. For example, (0,0) to (10,3) becomes a
		// horizontal line at y 0 from x 0 to 10; a tie goes vertical along x1.
		if (Math.abs(x1 - x2) > Math.abs(y1 - y2)) {
			captn.drawLine(x1, y1, x2, y1, paint);
		} else {
			captn.drawLine(x1, y2, x1, y1, paint);
		}
	}

	private void DrawBaseGrid(Canvas canvas, Paint paint, RectF canvasSize) {
		paint.setAntiAlias(false);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(canvasSize, paint);
		// The stroke width is 1/800 of the grid width, rounded, so an 800 px grid gives 1 px.
		paint.setStrokeWidth(Math.round((canvasSize.width())  * 0.005f * 0.25f));
		paint.setTextSize(canvasSize.width() * 0.01f);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Draws only the cell's outline. Draw calls this after water and pieces, so the grid lines
	 * stay on top.
	 */
	private void DrawCell(BattleShipsCell tc, Canvas canvas, Paint paint) {
		paint.setAntiAlias(false);
		paint.setColor(((BattleShipsStyle)style).cellborder);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(tc.rect, paint);
	}

	public void DrawDebugInfo(BattleShipsCell tc, Canvas canvas, Paint paint) {

		// Debug overlay: marks cells whose xml value is "1", prints x,y at the cell centre, and
		// prints the display code 10 px lower.
		if (tc.xmlvalIs("1")) {
			canvas.drawBitmap(style.subMark.bmp, style.subM.bmpR, tc.rect, paint);
		}

		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(20);
		paint.setColor(Color.rgb(0, 0, 0));
		canvas.drawText(tc.x + "," + tc.y, tc.rect.centerX(), tc.rect
				.centerY(), paint);
		canvas.drawText("" + ctrl.display[tc.index], tc.rect.centerX(),
				(tc.rect.centerY() + 10), paint);

	}

}
