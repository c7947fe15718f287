/*
 * Draws a crossword-style grid built from ContinuousCell cells, then runs a second pass in which
 * each cell draws its own borders. That pass uses a stroke three times the current width and sets
 * the width back afterwards.
 */
package com.caltavex.android.puzzleplayer.model.continuous;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.crossword.CrosswordGrid;

import java.io.Serializable;

public class ContinuousGrid extends CrosswordGrid implements Serializable {
    private static final long serialVersionUID = 1L;

	public ContinuousGrid(int _width, int _height) {
		super(_width, _height);
	}

    protected Cell createCell(int _x, int _y){
        return new ContinuousCell(_x,_y);
    }

    public void Draw(Canvas _canvas, Paint _paint, RectF _rect){
        super.Draw(_canvas, _paint, _rect);

        // Draw the cell borders
        _paint.setAntiAlias(false);
        _paint.setStyle(Paint.Style.STROKE);
        // With a 1000-wide rect, CrosswordGrid leaves a stroke of round(5*0.25) = 1. The borders
        // are therefore drawn at 3, and the width goes back to 1 after the loop.
        _paint.setStrokeWidth(_paint.getStrokeWidth() * 3);


        for(int x=0; x < width; x++) {
            for(int y=0; y < height; y++) {
                float l = _rect.left + (cellSize * x);
                float t = _rect.top + (cellSize * y);
                RectF rect = new RectF(l, t, l + cellSize, t + cellSize);
                // The cast holds because createCell above makes every cell a ContinuousCell.
                ContinuousCell c = (ContinuousCell)cellAt(x,y);
                c.DrawBorders(_canvas, _paint, rect);
            }
        }
        _paint.setStrokeWidth(_paint.getStrokeWidth() / 3);
    }
}
