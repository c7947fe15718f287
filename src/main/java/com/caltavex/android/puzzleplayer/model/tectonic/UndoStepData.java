/*
 * Snapshots cells for one undo step, copying each notes list so later toggles leave the snapshot
 * unchanged.
 */
package com.caltavex.android.puzzleplayer.model.tectonic;

import java.util.ArrayList;

public class UndoStepData {

    public UndoStepData(ArrayList<TectonicCell> cells) {
        for (TectonicCell c : cells) {
            UndoCellData cellData = new UndoCellData();
            cellData.filledValue = c.filledValue;
            cellData.notes = new ArrayList<Integer>(c.notes);
            cellData.cellX = c.x;
            cellData.cellY = c.y;
            this.stepCells.add(cellData);
        }

    }

    /**
     * Initialised before the constructor body runs, even though it is declared after it.
     */
    public ArrayList<UndoCellData> stepCells = new ArrayList<UndoCellData>();
}
