/*
 * Builds a grid of FilippineCell squares and paints it in two passes, each visiting every cell
 * column by column. First each cell draws itself with a shared Paint set to a thin stroke, small
 * text and centered text. Then each active cell draws thick borders on the sides that face the
 * grid edge or an inactive cell. The second pass depends on the first, because each cell keeps the
 * canvas, paint and rect from its own Draw call.
 */
package com.caltavex.android.puzzleplayer.model.filippine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

import java.io.Serializable;

public class FilippineGrid extends Grid implements Serializable {
    private static final long serialVersionUID = 1L;
	
	public FilippineGrid(int _width, int _height) {
		super(_width, _height);
	}

    protected FilippineCell createFilippineCell(int _x, int _y){
        return new FilippineCell(_x,_y);
    }

    protected Cell createCell(int _x, int _y){
        // Every cell is a FilippineCell, which keeps the casts in fCellAt valid.
        return new FilippineCell(_x,_y);
    }

	public void Draw(Canvas _canvas, Paint _paint, RectF _rect){
        super.Draw(_canvas, _paint, _rect);

        _paint.setAntiAlias(false);

        // At width 800 this is round(800*0.005*0.25) = round(1.0) = 1 pixel, and the text size is
        // 8.
        _paint.setStrokeWidth(Math.round(_rect.width()*0.005f*0.25f));
        _paint.setTextSize(_rect.width() * 0.01f);
        _paint.setTextAlign(Paint.Align.CENTER);
        // Loop through cells to draw them
        for(int x=0; x < width; x++) {
            for(int y=0; y < height; y++) {
                float l = _rect.left + (cellSize * x);
                float t = _rect.top + (cellSize * y);
                RectF rect = new RectF(l, t, l + cellSize, t + cellSize);
                FilippineCell c = fCellAt(x,y);
                c.Draw(_canvas, _paint, rect, false);
            }
        }

        // Draw the edge outer borders of the grid
        drawOuterBorders();
	}

    /*
    Draw the sharp outer borders around the playable artwork area
     */
    private void drawOuterBorders() {
        for(int x=0; x < width; x++) {
            for(int y=0; y < height; y++) {
                FilippineCell c = fCellAt(x,y);

                if (c.isActive()) {
                    // Hold booleans to track if each of the 4 possible outer borders should be drawn
                    boolean leftBorder = true;
                    boolean rightBorder = true;
                    boolean topBorder = true;
                    boolean bottomBorder = true;

                    // Indexes of neighbor cells (keeps things readable)
                    int leftX = x - 1;
                    int rightX = x + 1;
                    int topY = y - 1;
                    int bottomY = y + 1;

                    FilippineCell neighbor;

                    // Left border
                    if (leftX >= 0) {
                        neighbor = fCellAt(leftX, y);
                        // For example, an active cell at x=0 whose right neighbor is active gets a
                        // left border from the edge and no right border.
                        leftBorder = (neighbor != null && !neighbor.isActive());
                    }

                    // Right border
                    if (rightX < width) {
                        neighbor = fCellAt(rightX, y);
                        rightBorder = (neighbor != null && !neighbor.isActive());
                    }

                    // Top border
                    if (topY >= 0) {
                        neighbor = fCellAt(x, topY);
                        topBorder = (neighbor != null && !neighbor.isActive());
                    }
                    // Bottom border
                    if (bottomY < height) {
                        neighbor = fCellAt(x, bottomY);
                        bottomBorder = (neighbor != null && !neighbor.isActive());
                    }

                    c.drawOuterCellBorder(leftBorder, rightBorder, topBorder, bottomBorder);
                }
            }
        }
    }

    /*
    Return a cell, cast as a filippinecell
     */
    public FilippineCell fCellAt(int _x, int _y) {
        return (FilippineCell)cellAt(_x, _y);
    }

    public void DrawSelectedCell(FilippineCell _sc,Canvas _canvas, Paint _paint, RectF _rect){

    }

}
