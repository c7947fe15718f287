/*
 * Builds a grid of CrosswordCell squares and paints it. It draws a white background, then a thick
 * frame around the rect, then every cell in turn. All cells share one Paint set to a thin stroke,
 * a small text size and centered text. Cell positions are cellSize offsets from the rect's
 * top-left corner.
 */
package com.caltavex.android.puzzleplayer.model.crossword;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

import java.io.Serializable;

public class CrosswordGrid extends Grid implements Serializable {
    private static final long serialVersionUID = 1L;
	
	public CrosswordGrid(int _width, int _height) {
		super(_width, _height);
	}

    /**
     * Subclasses override this to put their own cell type in the grid.
     */
    protected Cell createCell(int _x, int _y){
        return new CrosswordCell(_x,_y);
    }

	public void Draw(Canvas _canvas, Paint _paint, RectF _rect){

        super.Draw(_canvas, _paint, _rect);

        _paint.setAntiAlias(false);

        // Draw the background
		_paint.setColor(Color.WHITE);
        _paint.setStyle(Paint.Style.FILL);
        _canvas.drawRect(_rect, _paint);

        // Draw the grid border
        float borderW = _rect.width()*0.005f;
        // The frame rect is pushed out by half the stroke so the stroke lies just outside _rect.
        // At width 800, borderW is 4 and the line sits 2 outside, covering the 4 pixels beyond
        // each edge.
        float inlineW = borderW/2;
        _paint.setStrokeWidth(borderW);
        _paint.setStyle(Paint.Style.STROKE);
        _paint.setColor(Color.BLACK);
        _canvas.drawRect(new RectF(_rect.left-inlineW, _rect.top-inlineW, _rect.right+inlineW, _rect.bottom+inlineW), _paint);

        // Cell stroke width
        _paint.setStrokeWidth(Math.round(borderW*0.25f));
        // Number text size
        _paint.setTextSize(_rect.width() * 0.01f);
        // Set text to be center aligned for centering the answer letters
        _paint.setTextAlign(Paint.Align.CENTER);
        // Loop through cells to draw them
        for(int x=0; x < width; x++) {
            // Cells get a stroke of round(borderW*0.25), which is 1 at width 800, and text size 8.
            // The false argument means no cell is drawn as the selected one in this pass.
            for(int y=0; y < height; y++) {
                float l = _rect.left + (cellSize * x);
                float t = _rect.top + (cellSize * y);
                RectF rect = new RectF(l, t, l + cellSize, t + cellSize);
                Cell c = cellAt(x,y);
                c.Draw(_canvas, _paint, rect, false);
            }
        }
	}

    public void DrawSelectedCell(CrosswordCell _sc,Canvas _canvas, Paint _paint, RectF _rect){

    }

}
