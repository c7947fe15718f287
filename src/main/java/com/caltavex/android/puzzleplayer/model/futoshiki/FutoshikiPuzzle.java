/*
 * Futoshiki puzzle model. Loading goes to FutoshikiFactory, and the controller sets the solved and
 * filled flags and the renderer. Both flags are transient and read false after deserialization
 * until validation runs again. Measurement and drawing need the renderer to be set first.
 * solvePuzzle and EraseWrongCells edit only non-giveaway cells and then notify listeners.
 */
package com.caltavex.android.puzzleplayer.model.futoshiki;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.JSPuzzle;

import java.io.Serializable;

import org.w3c.dom.Document;

public class FutoshikiPuzzle extends Puzzle implements Serializable, JSPuzzle {
	private static final long serialVersionUID = -2046567776441507001L;

	public transient boolean solved;
	public transient boolean filled;
    transient FutoshikiRenderer renderer;

    public void init() {
        super.init();
    }

    public FutoshikiGrid CastGrid() {
        return (FutoshikiGrid) grid;
    }

    public void LoadFromXml(Document document) {
        FutoshikiFactory.Load(this, document);
    }

    void PrepGridDepedancies() {
    }

    @Override
    protected void resetMeasurement() {
        super.resetMeasurement();
    }

    @Override
    protected void postMeasurement() {
        renderer.style.Resize(renderer, this);
    }

    public void Draw(Canvas canvas, Paint paint) {
        super.Draw(canvas, paint);

        renderer.Draw(canvas, paint);
    }

    @Override
    public void solvePuzzle() {
        // Writes the solution from the XML into each non-giveaway cell.
        for (int x = 0; x < grid.getWidth(); x++) {
            for (int y = 0; y < grid.getHeight(); y++) {
                FutoshikiCell cell = (FutoshikiCell) grid.cellAt(x,y);

                if (cell != null)
                    if (cell.giveaway == false)
                        cell.setValue(cell.xmlCellContent);
            }
        }
        NotifyListeners();
    }

    @Override
    public void EraseWrongCells() {

        for (int x = 0; x < this.grid.width; x++) {
            for (int z = 0; z < this.grid.height; z++) {
                FutoshikiCell cell = (FutoshikiCell) this.grid.cellAt(x,z);

                if (cell != null && cell.giveaway == false) {
                    // Only cells whose value differs from the solution are erased, and the numpad
                    // selection is cleared each time so it does not show the erased digit.
                    if(!cell.PlayervalIs(cell.xmlCellContent)) {
                        cell.setValue("");
                        renderer.ctrl.numpad.clearSelection();
                    }
                }
            }
        }
        NotifyListeners();
    }

    public boolean isSolved() {
        return false;
    }

    @Override
    public boolean IsGridFilled() {
        return this.filled;
    }

    @Override
    public boolean IsSolved() {
        return this.solved;
    }
}
