/*
 * Holds the Futoshiki layout sizes as MeasureMent values, along with the colours, and on Resize
 * turns the grid geometry into per-cell and control rectangles. Resize calls BaseStyle.Resize
 * first, because every later step reads grid.drawRect or cell.rect, which that call sets. Next it
 * places the numpad relative to the grid. It then builds the inset, right-arrow and bottom-arrow
 * rectangles for each cell, followed by the counter button and its shadow. Last, it clears the
 * numpad's key rectangles so that none from the previous size remain.
 */
package com.caltavex.android.puzzleplayer.model.futoshiki;

import android.graphics.Color;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;

public class FutoshikiStyle extends BaseStyle {
    public RectF counterButtonRect;
    public RectF counterButtonRectShadow;
    public RectF keyboardRect;
    public MeasureMent rulertextsize = new MeasureMent(16, this);
    public MeasureMent celltextsize = new MeasureMent(58, this);
    public MeasureMent combitextsize = new MeasureMent(28, this);
    public MeasureMent celltextnotesize = new MeasureMent(18, this);
    public MeasureMent celltextsumsize = new MeasureMent(18, this);
    public MeasureMent blackblockspacing = new MeasureMent(19, this);
    public MeasureMent cellcluefontsize = new MeasureMent(18, this);
    public MeasureMent shadowrad = new MeasureMent(5, this);
    private MeasureMent hintshadow = new MeasureMent(3, this);
    public MeasureMent counterButtonsize = new MeasureMent(54, 54, this);
    public MeasureMent counterButtonx = new MeasureMent(692, 910, this);
    public MeasureMent counterButtony = new MeasureMent(900, 538, this);
    public MeasureMent hintfontsize = new MeasureMent(32, this);
    //hint combi. coords
    public MeasureMent combix = new MeasureMent(75, 853, this);
    public MeasureMent combiy = new MeasureMent(706, 68, this);
    public MeasureMent combiw = new MeasureMent(666, 158, this);
    public MeasureMent combih = new MeasureMent(105, 410, this);
    public MeasureMent numpadh = new MeasureMent(158, 390, this);
    public MeasureMent numpadw = new MeasureMent(390, 158, this);
    public MeasureMent numpadmarginx = new MeasureMent(120, 20, this);
    public MeasureMent numpadmarginy = new MeasureMent(20, 120, this);

    public int color_celltext = parseColor("#58585a");;
    public int cluecolor = Color.BLACK;
    public int clueselectedcolor = Color.GRAY;
    public int cellbackgroundcolor = Color.WHITE;
    public int cellAnimColor = parseColor("#006634");
    public int highlightcolor = parseColor("#dee1e2");
    public int combitextcolor = parseColor("#9c9e9f");
    public MeasureMent regionBorder = new MeasureMent(3, this);
    public MeasureMent cellBorderWidth = new MeasureMent(1, this);
    public MeasureMent arrowRightOverlap = new MeasureMent(18, this);
    public MeasureMent arrowRightTopOffSet = new MeasureMent(28, this);

    // Fixed canvas and cell measurements.
    public FutoshikiStyle() {
            // Sets the base canvas size to 636 and the base cell size to 53, with separate eik and
            // eikland offsets for canvasx and canvasy.
            canvassize.SetBothEiks(636);
            canvasx.eik = 58;
            canvasy.eik = 70;
            canvasx.eikland = 57;
            canvasy.eikland = 68;
            cellsize.SetBothEiks(53);
    }

    public void Resize(FutoshikiRenderer renderer, FutoshikiPuzzle p) {
        super.Resize(p);
        SetNumpadRect(p);
        for (int x = 0; x < p.grid.width; x++) {
            for (int y = 0; y < p.grid.height; y++) {
                FutoshikiCell cell = (FutoshikiCell) p.grid.cellAt(x, y);
                // visrect is cell.rect inset by blackblockspacing on every side; with a value of
                // 19, a 100-pixel cell gives a 62-pixel square.
                cell.visrect = new RectF(cell.rect.left + blackblockspacing.val, cell.rect.top + blackblockspacing.val, cell.rect.right - blackblockspacing.val, cell.rect.bottom - blackblockspacing.val);
                // The right-arrow rectangle is centred on the cell's right edge, reaching
                // arrowRightOverlap into each neighbour and inset arrowRightTopOffSet from the top
                // and bottom. With values of 18 and 28 in a 100-pixel cell, it is 36 wide and 44
                // tall.
                cell.arrirect = new RectF(cell.rect.right - arrowRightOverlap.val, cell.rect.top + arrowRightTopOffSet.val, cell.rect.right + arrowRightOverlap.val, cell.rect.bottom - arrowRightTopOffSet.val);
                // The same shape is turned ninety degrees and centred on the bottom edge, between
                // this cell and the one below it.
                cell.arborect = new RectF(cell.rect.left + arrowRightTopOffSet.val, cell.rect.bottom - arrowRightOverlap.val, cell.rect.right - arrowRightTopOffSet.val, cell.rect.bottom + arrowRightOverlap.val);
            }
        }

        this.counterButtonRect = RectF(counterButtonx.val, counterButtony.val, counterButtonsize.val, counterButtonsize.val);

        // The shadow uses the button's arguments shifted by hintshadow in both x and y.
        this.counterButtonRectShadow = RectF(counterButtonx.val + hintshadow.val, counterButtony.val + hintshadow.val, counterButtonsize.val, counterButtonsize.val);

        renderer.ctrl.numpad.keyRectangles.clear();
    }

    private void SetNumpadRect(FutoshikiPuzzle p) {
        // In landscape the numpad sits to the right of the grid, aligned with its top; in portrait
        // it sits below the grid, aligned with its left edge, offset by the margins in both cases.
        if (p.isLandscape) {
            keyboardRect = RectFNoOff(p.grid.drawRect.right + numpadmarginx.val, p.grid.drawRect.top + numpadmarginy.val, numpadw.val, numpadh.val);
        } else {
            keyboardRect = RectFNoOff(p.grid.drawRect.left + numpadmarginx.val, p.grid.drawRect.bottom + numpadmarginy.val, numpadw.val, numpadh.val);
        }
    }
}
