/*
 * Grid of HitoriCell objects that also keeps a flat castcells array for whole-board scans by the
 * validator and controller.
 */
package com.caltavex.android.puzzleplayer.model.hitori;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

public class HitoriGrid extends Grid
{
    private static final long serialVersionUID = 5976475964864473486L;
    public transient HitoriCell[] castcells;

    public HitoriGrid(int width, int height)
    {
        super(width, height);
    }

    public void Init()
    {
    	// Column-major order: cell (i, j) lands at i * height + j, so in a 3-wide, 2-high grid
    	// cell (1,0) gets index 2. castcells is transient, so Init must run again after
    	// deserialization.
    	castcells = new HitoriCell[width * height];
    	int idx = 0;
        for(int i = 0; i < width; i++)
            for(int j = 0; j < height; j++)
            {
            	castcells[idx] = (HitoriCell) cells.get(i).get(j);
                castcells[idx].index = idx;
                idx++;
            }
    }

    @Override
    protected Cell createCell(int x, int y)
    {
        return new HitoriCell(x, y);
    }

    @Override
    public void Draw(Canvas canvas, Paint paint, RectF drawRect)
    {
        super.Draw(canvas, paint, drawRect);
    }
}
