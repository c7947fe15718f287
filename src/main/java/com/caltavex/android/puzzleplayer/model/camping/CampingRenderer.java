/*
 * Draws one frame of the camping puzzle: a white grid area, each cell's bitmap and border, the
 * player's tree-tent connectors, a live connector while a tree is dragged, the row and column tent
 * targets, the help button and the level label. All game data comes from the shared CampingPuzzle,
 * CampingCounterUI and CampingController. One Paint is reused through every step, so each step
 * sets the colour, style and width it needs, and later text relies on the centre alignment set
 * while the base grid is drawn.
 */
package com.caltavex.android.puzzleplayer.model.camping;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSRenderer;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class CampingRenderer extends JSRenderer {
    public boolean greyedOut;
    private CampingController ctrl;
    private CampingPuzzle puzzle;
    private CampingCounterUI counterui;
    CampingStyle style = new CampingStyle();

    public CampingRenderer(CampingPuzzle puzzle, CampingCounterUI counterui, CampingController ctrl) {
        this.ctrl = ctrl;
        this.puzzle = puzzle;
        this.counterui = counterui;
    }

    /**
     * The order of steps matters: the white fill goes first so cells and border cover it, and
     * connectors come after the cells so they lie over the bitmaps. The drag line starts at the
     * dragged tree's centre and follows the current touch point along one axis.
     */
    public void Draw(Canvas canvas, Paint paint) {

        if (puzzle.fullRedraw) {
            canvas.drawARGB(0, 255, 255, 255);
        }
        paint.setAntiAlias(false);
        DrawBaseGrid(canvas, paint, puzzle.grid.drawRect);
        DrawCells(canvas, paint, puzzle.grid.drawRect);
        this.DrawMainBorder(puzzle, style, canvas, paint);
        RenderConnectors(canvas, paint);
        if (puzzle.treeDrag != null && puzzle.mouse != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(style.connectormousecolor);

            paint.setStrokeWidth(style.connectormousewidth.val);
            CampingCell cc1 = puzzle.treeDrag;
            if (puzzle.mouse.mouseCurrent != null) {
                int cx2 = (int) puzzle.mouse.mouseCurrent.x;
                int cy2 = (int) puzzle.mouse.mouseCurrent.y;
                DrawStraightLine(canvas, paint, cc1.cx, cc1.cy, cx2, cy2);
            }
        }
        DrawCounters(canvas, paint, puzzle.grid.drawRect);
        DrawSettings(puzzle, style, canvas, paint, puzzle.grid.drawRect, puzzle.solved);
        // The level label sits left of the grid by leveltextminus plus one unit and 3.1 units
        // above its top, at a size of 2.8 units.
        puzzle.drawLevel(paint, canvas, puzzle.grid.drawRect.left - style.leveltextminus.val - 1.0f * puzzle.unit, (float) puzzle.grid.drawRect.top - 3.1f * puzzle.unit, (float) (2.8f * puzzle.unit));
    }

    /**
     * solveButtonRect is set only in CampingStyle.Resize, so Resize must run before drawing; the
     * green bitmap shows that hint mode is on.
     */
    @Override
    public void DrawSettings(Puzzle puzzle, BaseStyle stylex, Canvas canvas, Paint paint, RectF padding, boolean solved) {
        super.DrawSettings(puzzle, stylex, canvas, paint, padding, solved);
        if (ctrl.hintmode) {
            canvas.drawBitmap(ResourceManager.getBitmap("NumberLogic_PlayerButtonHelpGreen", false), null, style.solveButtonRect, bmppaint);

        } else {
            canvas.drawBitmap(ResourceManager.getBitmap("NumberLogic_PlayerButtonHelp", false), null, style.solveButtonRect, bmppaint);
        }

    }

    /**
     * Column targets go 0.8 cell heights below the bottom row's centres and row targets go 0.75
     * cell widths right of the last column's centres; for an 80 px cell that is 64 and 60 px. A
     * target turns countcheck grey once the placed count equals it.
     */
    private void DrawCounters(Canvas canvas, Paint paint, RectF padding) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(style.rulertextsize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(Color.rgb(0, 0, 0));
        for (int x = 0; x < puzzle.grid.width; x++) {
            CampingCell cell = (CampingCell) puzzle.grid.cellAt(x, puzzle.grid.height - 1); // bottom
            if (counterui.cols[x] == counterui.colsneeded[x]) {
                paint.setColor(style.countcheck);
            } else {
                paint.setColor(style.count);
            }
            canvas.drawText("" + counterui.colsneeded[x], cell.rect.centerX(), cell.rect.centerY() + (int) (cell.rect.height() * 0.8), paint);
        }

        for (int y = 0; y < puzzle.grid.height; y++) {
            CampingCell cell = (CampingCell) puzzle.grid.cellAt(puzzle.grid.width - 1, y); // right
            if (counterui.rows[y] == counterui.rowsneeded[y]) {
                paint.setColor(style.countcheck);
            } else {
                paint.setColor(style.count);
            }
            canvas.drawText("" + counterui.rowsneeded[y], cell.rect.centerX() + (int) (cell.rect.width() * 0.75), cell.rect.centerY(), paint);
        }
    }

    private void DrawCells(Canvas canvas, Paint paint, RectF padding) {
        for (int x = 0; x < puzzle.grid.width; x++) {
            for (int y = 0; y < puzzle.grid.height; y++) {
                CampingCell cell = ((CampingCell) puzzle.grid.cellAt(x, y));
                String content = GetContent(cell);
                DrawCell(cell, content, canvas, paint);
            }
        }
    }

    /**
     * Each connection joins two cells sharing cx or cy, and the line is cut back by
     * connectorminuslength at both ends to stop short of the icons; centres at cy 180 and 100 with
     * 24 give a line from 156 to 124.
     */
    private void RenderConnectors(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(style.connectorcolor);
        paint.setStrokeWidth(style.connectorwidth.val);
        int minus = style.connectorminuslength.val;
        for (int i = 0; i < puzzle.playerconnections.size(); i++) {
            CampingCell[] entry = puzzle.playerconnections.get(i);
            CampingCell cc1 = entry[0], cc2 = entry[1];

            if (cc1.cx == cc2.cx) {

                if (cc1.cy > cc2.cy) {
                    DrawStraightLine(canvas, paint, cc1.cx, cc1.cy - minus, cc2.cx, cc2.cy + minus);
                } else {
                    DrawStraightLine(canvas, paint, cc1.cx, cc1.cy + minus, cc2.cx, cc2.cy - minus);
                }
            } else {
                if (cc1.cx > cc2.cx) {
                    DrawStraightLine(canvas, paint, cc1.cx - minus, cc1.cy, cc2.cx + minus, cc2.cy);
                } else {
                    DrawStraightLine(canvas, paint, cc1.cx + minus, cc1.cy, cc2.cx - minus, cc2.cy);
                }
            }

        }

    }

    /**
     * When the x distance is larger it draws a horizontal line at cy1 to cx2, otherwise a vertical
     * line at cx1 from cy2 to cy1, so a diagonal drag shows along its dominant axis.
     */
    public void DrawStraightLine(Canvas canvas, Paint paint, int cx1, int cy1, int cx2, int cy2) {

        if (Math.abs(cx1 - cx2) > Math.abs(cy1 - cy2)) {
            canvas.drawLine(cx1, cy1, cx2, cy1, paint);

        } else {
            canvas.drawLine(cx1, cy2, cx1, cy1, paint);

        }
    }

    /**
     * The player's entry wins over puzzle data, which shows only for giveaway cells; anything else
     * becomes "0", drawn as an empty bordered cell.
     */
    private String GetContent(CampingCell cell) {
        String content;
        if (cell.playerval != null) { //spelersinvoer
            content = cell.playerval;
        } else if (cell.giveaway && cell.xmlCellContent != null) { //xml content
            content = cell.xmlCellContent;
        } else {
            content = "0"; //lege cell
        }
        return content;

    }

    private void DrawBaseGrid(Canvas canvas, Paint paint, RectF padding) {
        paint.setAntiAlias(false);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(padding, paint);
        // The stroke width is an eighth of a percent of the grid width, rounded; an 800 px wide
        // grid gives 1 px cell borders.
        paint.setStrokeWidth(Math.round(padding.width() * 0.005f * 0.25f));
        paint.setTextSize(padding.width() * 0.01f);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Codes "1" tree, "2" tent and "3" grass match the values CampingValidator checks; the bitmap
     * is scaled into the cell rect before the border is stroked over it.
     */
    private void DrawCell(CampingCell cell, String content, Canvas canvas, Paint paint) {
        if (content.equals("2")) {
            canvas.drawBitmap(style.tent.bmp, style.tent.bmpR, cell.rect, bmppaint);
        } else if (content.equals("1")) {
            canvas.drawBitmap(style.tree.bmp, style.tree.bmpR, cell.rect, bmppaint);
        } else if (content.equals("3")) {
            canvas.drawBitmap(style.grass.bmp, style.grass.bmpR, cell.rect, bmppaint);
        }
        paint.setColor(style.cellborder);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(cell.rect, paint);

    }
}
