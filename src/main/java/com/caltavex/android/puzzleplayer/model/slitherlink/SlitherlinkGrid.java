/*
 * Slitherlink grid whose cells are SlitherlinkCell instances. Init copies them into the flat
 * castcells array, which is transient and must be rebuilt by calling Init before it is read.
 */
package com.caltavex.android.puzzleplayer.model.slitherlink;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

public class SlitherlinkGrid extends Grid {
    private static final long serialVersionUID = -5684881010650187L;

    public transient SlitherlinkCell[] castcells;

    /**
     * Constructor
     * @param width
     * @param height
     */
    public SlitherlinkGrid(int width, int height) {
    	super(width, height);        
    }
    public void Init() {
		castcells = new SlitherlinkCell[width*height];
    	int cellsaddCnt = 0;
    	for(int x = 0; x < width; x++) {
    		for(int y = 0; y < height; y++) {
    			// Column-major order puts cell (x,y) at index x*height+y, so in a 3-high grid cell
    			// (1,2) lands at 5.
    			castcells[cellsaddCnt] = (SlitherlinkCell)cells.get(x).get(y);
    			cellsaddCnt++;
    		}
    	}	
    }
    @Override
    protected Cell createCell(int x, int y) {
    	return new SlitherlinkCell(x, y);
    }

    
    @Override
    public void Draw(Canvas canvas, Paint paint, RectF boundary) {
        super.Draw(canvas, paint, boundary);
    }
}
