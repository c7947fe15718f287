/*
 * Grid of FitwordCells for the fit-word puzzle, created by the factory with a flat cell array of
 * width times height. It holds the shapes, word groups and sorted list of available word lengths
 * that the controller and cells index into.
 */
package com.caltavex.android.puzzleplayer.model.fitword;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.fitword.clue.WordGroups;
import com.caltavex.android.puzzleplayer.model.shared.JSGrid;

public class FitwordGrid extends JSGrid<FitwordCell> {

    private static final long serialVersionUID = -8833188385481263196L;


    public FitwordGrid(int w,int h)
    {
        super(w,h);
        FitwordCell[] castcells = new FitwordCell[w*h];
        Init(castcells);
    }

    @Override
    protected Cell createCell(int x, int y)
    {
        return new FitwordCell(x,y);
    }

    public void Init() {

    }

    public WordGroups wordgroups;
    /**
     * Indexed by shape number; placements refer to shapes by their position here.
     */
    public FitwordPuzzleShape[] shapes;//all the shapes in the intire puzzle
    /**
     * Word lengths in ascending order, one per wheel position.
     */
    public int[] availGroups;

    public void SetContent()
    {
    }

    @Override
    public void Draw(Canvas canvas, Paint textFillPaint, RectF bounds) {

    }
}
