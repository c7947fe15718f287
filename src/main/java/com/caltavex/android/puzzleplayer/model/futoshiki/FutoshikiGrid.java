/*
 * Grid of FutoshikiCell objects that also keeps them in a flat castcells array. castcells is
 * transient, so it is not serialized and stays null until Init runs.
 */
package com.caltavex.android.puzzleplayer.model.futoshiki;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;

public class FutoshikiGrid extends Grid {
    private static final long serialVersionUID = -2238422721653241561L;
    public transient FutoshikiCell[] castcells;

    public FutoshikiGrid(int width, int height) {
        super(width, height);
    }

    public void Init() {
        this.castcells = new FutoshikiCell[this.width * this.height];

        int index = 0;
        // Column-major order: index = x * height + y. Example: on a 5 by 5 grid, cell (1, 2) gets
        // index 7.
        for (int x = 0; x < this.width; x++) {
            for (int y = 0; y < this.height; y++) {

                this.castcells[index] = (FutoshikiCell) this.cells.get(x).get(y);
                this.castcells[index].index = index;

                index++;
            }
        }
    }

    @Override
    protected Cell createCell(int x, int y) {
        return new FutoshikiCell(x, y);
    }

    public void Draw(Canvas canvas, Paint paint, RectF truerect) {
        super.Draw(canvas, paint, truerect);
    }
}
