/*
 * Holds the Kadoku layout sizes and colors and derives the on-screen rectangles from them. The
 * constructor sets the canvas and cell base sizes. Resize must then run after each size or
 * orientation change: the base style resizes the puzzle, the numpad is placed beside or below the
 * grid, invisible cells are inset and the counter button rectangles are built. Many sizes take two
 * values, and the renderer reads the resulting val fields when it draws.
 */
package com.caltavex.android.puzzleplayer.model.kadoku;

import android.graphics.Color;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;

public class KadokuStyle extends BaseStyle {

    // all dimensions
    // ruler text and numbers
    public MeasureMent rulertextsize = new MeasureMent(16, this);
    // text size of a cell value
    public MeasureMent celltextsize = new MeasureMent(58, this);
    public MeasureMent combitextsize = new MeasureMent(28, this);

    public MeasureMent celltextnotesize = new MeasureMent(18, this);

    public MeasureMent celltextsumsize = new MeasureMent(18, this);
    // inset of the visible rect of invisible cells
    public MeasureMent blackblockspacing = new MeasureMent(3, this);
    public MeasureMent cellcluefontsize = new MeasureMent(18, this);
    // shadow-stuff around puzzleborder shadow radius
    public MeasureMent shadowrad = new MeasureMent(5, this);
    // offset of the counter button shadow
    private MeasureMent hintshadow = new MeasureMent(3, this);
    // size of the counter button
    public MeasureMent counterButtonsize = new MeasureMent(64, 64, this);
    public MeasureMent counterButtonx = new MeasureMent(692, 910, this);
    public MeasureMent counterButtony = new MeasureMent(900, 538, this);

    public MeasureMent hintfontsize = new MeasureMent(32, this);
    public MeasureMent combix = new MeasureMent(75, 853, this);
    public MeasureMent combiy = new MeasureMent(706, 68, this);
    public MeasureMent combiw = new MeasureMent(666, 158, this);
    public MeasureMent combih = new MeasureMent(105, 410, this);

    /**
     * The two values of numpadh and numpadw are swapped against each other, since the numpad
     * rectangle is set to the right of the grid in landscape and below it otherwise.
     */
    public MeasureMent numpadh = new MeasureMent(158, 466, this);
    public MeasureMent numpadw = new MeasureMent(466, 158, this);
    public MeasureMent numpadmarginx = new MeasureMent(90, 20, this);
    public MeasureMent numpadmarginy = new MeasureMent(20, 90, this);
    // text color of cell values
    public int color_celltext = parseColor("#58585a");
    // color of all puzzle clues
    public int cluecolor = Color.BLACK;
    public int clueselectedcolor = Color.GRAY;

    public int cellbackgroundcolor = Color.WHITE;
    public int cellAnimColor = parseColor("#006634");
    public int highlightcolor = parseColor("#dee1e2");
    public int combitextcolor = parseColor("#9c9e9f");
    // width of the region borders
    public MeasureMent regionBorder = new MeasureMent(3, this);
    public MeasureMent cellBorderWidth = new MeasureMent(1, this);

    // computed rectangles
    public RectF counterButtonRect;
    public RectF counterButtonRectShadow;
    public RectF keyboardRect;

    public KadokuStyle() {
        canvassize.SetBothEiks(636);

        canvasx.eik = 58;
        canvasy.eik = 70;

        canvasx.eikland = 57;
        canvasy.eikland = 68;

        cellsize.SetBothEiks(53);
    }


    public void Resize(KadokuRenderer renderer, KadokuPuzzle puzzle) {
        super.Resize(puzzle);
        // SetNumpadRect reads puzzle.grid.drawRect, so it follows the base resize that runs first.
        SetNumpadRect(puzzle);

        for (int x = 0; x < puzzle.grid.width; x++) {
            for (int y = 0; y < puzzle.grid.height; y++) {
                KadokuCell cell = (KadokuCell) puzzle.grid.cellAt(x, y);
                // Invisible cells get a visrect inset on all four sides by blackblockspacing; with
                // an inset of 3, a cell 53 wide yields a visrect 47 wide.
                if (!cell.visible) {
                    cell.visrect = new RectF(cell.rect.left + blackblockspacing.val, cell.rect.top + blackblockspacing.val, cell.rect.right - blackblockspacing.val, cell.rect.bottom - blackblockspacing.val);
                }
            }
        }
        counterButtonRect = RectF(counterButtonx.val, counterButtony.val, counterButtonsize.val, counterButtonsize.val);
        // The shadow rectangle is the counter button shifted by hintshadow both right and down, at
        // the same size.
        counterButtonRectShadow = RectF(counterButtonx.val + hintshadow.val, counterButtony.val + hintshadow.val, counterButtonsize.val, counterButtonsize.val);
        // Cleared so no key rectangles from the previous size remain.
        renderer.ctrl.numpad.keyRectangles.clear();
    }

    private void SetNumpadRect(KadokuPuzzle puzzle) {
        // In landscape the numpad starts right of the grid, offset by the margins from its right
        // and top edges; otherwise it starts below the grid, offset from its left and bottom
        // edges.
        if (puzzle.isLandscape)
            keyboardRect = RectFNoOff(puzzle.grid.drawRect.right + numpadmarginx.val, puzzle.grid.drawRect.top + numpadmarginy.val, numpadw.val, numpadh.val);

        else
            keyboardRect = RectFNoOff(puzzle.grid.drawRect.left + numpadmarginx.val, puzzle.grid.drawRect.bottom + numpadmarginy.val, numpadw.val, numpadh.val);
    }


}
