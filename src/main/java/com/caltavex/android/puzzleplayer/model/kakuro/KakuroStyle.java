/*
 * Holds Kakuro layout sizes and colors as MeasureMent values tied to this style, and turns them
 * into drawing geometry in Resize. Resize first calls the BaseStyle resize. It then uses the cell
 * rects and the grid's drawRect to set the hint area, the numpad rectangle, inset rects for
 * blocked cells, the two triangle paths of each clue and the counter button rects. These results
 * are stored on the renderer, the cells and the clues, so Resize must run before anything is
 * drawn. Measurements built with two numbers carry two values, and numpadh and numpadw swap 158
 * and 653 between their slots.
 */
package com.caltavex.android.puzzleplayer.model.kakuro;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;

public class KakuroStyle extends BaseStyle
{
	public MeasureMent rulertextsize = new MeasureMent(16, this);
	public MeasureMent celltextsize = new MeasureMent(50, this);
    public MeasureMent combitextsize = new MeasureMent(28, this);
    public MeasureMent celltextnotesize = new MeasureMent(18, this);
    /**
     * Inset used for blocked cells and clue triangles, and as the clue text margin.
     */
    public MeasureMent blackblockspacing = new MeasureMent(3, this);
    public MeasureMent cellcluefontsize = new MeasureMent(18, this);
    public MeasureMent shadowrad = new MeasureMent(5, this);
    /**
     * Shift of the counter button shadow to the right and down.
     */
    private MeasureMent hintshadow = new MeasureMent(3, this);

	public MeasureMent counterButtonsize = new MeasureMent(64, 64, this);
    public MeasureMent counterButtonx = new MeasureMent(692, 910, this);
    public MeasureMent counterButtony = new MeasureMent(900, 538, this);

	/**
	 * The shadow and button rects are null until Resize sets them.
	 */
	public RectF counterButtonRectShadow;
	public RectF counterButtonRect;

	public MeasureMent hintfontsize = new MeasureMent(28, this);

	public MeasureMent combix = new MeasureMent(75 ,853, this);
	public MeasureMent combiy = new MeasureMent(706, 68, this);
	public MeasureMent combiw = new MeasureMent(666, 158, this);
	public MeasureMent combih = new MeasureMent(105, 410, this);

	public MeasureMent numpadh = new MeasureMent(158, 653, this);
	public MeasureMent numpadw = new MeasureMent(653, 158, this);
	/**
	 * A negative first value, -30, puts the numpad left of its anchor edge whenever that value is
	 * in effect.
	 */
	private MeasureMent numpadmarginx = new MeasureMent(-30, 20, this);
	MeasureMent numpadmarginy = new MeasureMent(120, 0, this);

	/**
	 * Set by SetNumpadRect and used as the renderer's numpad area.
	 */
	public RectF keyboardRect;

	public int color_celltext = parseColor("#58585a");
	public int cluecolor = Color.BLACK;
    public int clueselectedcolor = Color.GRAY;
	public int highlightcolor = parseColor("#dee1e2");
	public int combitextcolor = parseColor("#9c9e9f");


	/**
	 * Sets the inherited canvas size, eik and eikland offsets for canvasx and canvasy, and a cell
	 * size of 53 for both.
	 */
	public KakuroStyle(){
		canvassize.SetBothEiks(636);
		canvasx.eik = 58;
		canvasy.eik = 70;

		canvasx.eikland = 57;
		canvasy.eikland = 68;

        cellsize.SetBothEiks(53);
	}


    public void Resize(KakuroRenderer renderer, KakuroPuzzle pz){
        super.Resize(pz);

		// The hint renderer gets its font size and area again on each resize.
		renderer.combiRender.hintfontsize = this.hintfontsize.val;
		renderer.combiRender.renderspace = RectF(this.combix.val, this.combiy.val,this.combiw.val, this.combih.val );

		SetNumpadRect(pz);

		for (int x = 0; x < pz.grid.width; x++) {
			for (int y = 0; y < pz.grid.height; y++) {
				KakuroCell cell = (KakuroCell)pz.grid.cellAt(x, y);
				// Only blocked cells get a visrect, inset on every side. A rect from 0 to 53 with
				// spacing 3 becomes 3 to 50.
				if ((!cell.visible) && (cell.clue == null)) {
					cell.visrect = new RectF(
                            cell.rect.left + blackblockspacing.val,
                            cell.rect.top + blackblockspacing.val,
                            cell.rect.right - blackblockspacing.val,
                            cell.rect.bottom - blackblockspacing.val);
				}
			}
		}

		// setup the clue items
		for (int i = 0; i < pz.clues.length; i += 1) {
			KakuroClue clue = (KakuroClue)pz.clues[i];
			// The clue's start cell at (x, y) supplies the square its triangles are cut from.
			KakuroCell startcell = (KakuroCell)pz.grid.cellAt(clue.x, clue.y);
			CreatePaths(clue, startcell);
		}

        this.counterButtonRect = RectF(counterButtonx.val, counterButtony.val, counterButtonsize.val, counterButtonsize.val);
        // The shadow is the same size as the button, offset by hintshadow on both axes.
        this.counterButtonRectShadow = RectF(counterButtonx.val + this.hintshadow.val, counterButtony.val + this.hintshadow.val, counterButtonsize.val, counterButtonsize.val);

		// Key rectangles from before this resize are dropped after keyboardRect has been
		// recomputed.
		renderer.ctrl.numpad.keyRectangles.clear();
    }





	private void SetNumpadRect(KakuroPuzzle pz){
		// In landscape the numpad is anchored at the grid's right edge and top. Otherwise it goes
		// under the grid, anchored at the left edge and bottom. Both anchors are shifted by the
		// margins.
		if(pz.isLandscape){
			keyboardRect = RectFNoOff(pz.grid.drawRect.right+ numpadmarginx.val, pz.grid.drawRect.top + numpadmarginy.val, numpadw.val, numpadh.val);
		} else {
			keyboardRect = RectFNoOff(pz.grid.drawRect.left+ numpadmarginx.val, pz.grid.drawRect.bottom + numpadmarginy.val, numpadw.val, numpadh.val);
		}
	}




	// builds the two triangle paths of a clue cell and stores them on the clue.
	private void CreatePaths(KakuroClue clue, KakuroCell startcell)
	{
		clue.paths = new Path[2];
		Path horizontal = new Path();
		Path vertical = new Path();

		// Corners are inset from the start cell by the spacing: a cell at left 100 with width 53
		// and spacing 3 gives leftX 103 and rightX 150.
		clue.rightX = startcell.rect.left + startcell.rect.width() - blackblockspacing.val;
		clue.leftX = startcell.rect.left + blackblockspacing.val;
		clue.topY = startcell.rect.top + blackblockspacing.val;
		clue.bottomY = startcell.rect.top + startcell.rect.height()  - blackblockspacing.val;

        // Half the spacing is left as a gap along the diagonal so the two triangles do not touch.
        float inswindth = blackblockspacing.val / 2;

		// The upper-right triangle is the half where DrawClueText puts the right sum.
		horizontal.moveTo(clue.leftX + inswindth, clue.topY);
		horizontal.lineTo(clue.rightX, clue.topY);
		horizontal.lineTo(clue.rightX, clue.bottomY-inswindth);
		horizontal.lineTo(clue.leftX+inswindth, clue.topY);
		horizontal.close();

		// The lower-left triangle is the half holding the down sum.
		vertical.moveTo(clue.leftX, clue.topY + inswindth);
		vertical.lineTo(clue.rightX-inswindth, clue.bottomY);
		vertical.lineTo(clue.leftX, clue.bottomY);
		vertical.lineTo(clue.leftX, clue.topY + inswindth);
		vertical.close();
		// add the paths to the clue
		clue.paths[0] = horizontal;
		clue.paths[1] = vertical;
	}
}
