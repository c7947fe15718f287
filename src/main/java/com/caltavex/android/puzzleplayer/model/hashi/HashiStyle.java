/*
 * Holds the Hashi-specific sizes, positions and colors on top of BaseStyle, with each size kept as
 * a MeasureMent whose val the renderer reads. Resize must run before drawing. After the base
 * resize, it builds the help button rectangle, which stays null until then, and recomputes the
 * island geometry of every grid cell.
 */
package com.caltavex.android.puzzleplayer.model.hashi;

import android.graphics.Color;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;

public class HashiStyle extends BaseStyle{

	/*
	 * 
	 * HintButton position & size
	 */
	public MeasureMent hintsize = new MeasureMent(64,64,this);
	public MeasureMent hintx = new MeasureMent(40,883,this);
	public MeasureMent hinty = new MeasureMent(784,98,this);

	public RectF solveButtonRect;
	public MeasureMent pickrad = new MeasureMent(50,this);
	public MeasureMent linethickness = new MeasureMent(3,this);

	public MeasureMent islandsize = new MeasureMent(52,this);
	public MeasureMent islandsizerad = new MeasureMent(26,this);
	public MeasureMent bridgeoffset = new MeasureMent(5,this);
	public MeasureMent islandlinethickness = new MeasureMent(3,this);

	public MeasureMent islandnumbertext = new MeasureMent(30,this);

	// for x or y
	public MeasureMent leveltextminus = new MeasureMent(0, 120,this);

	public int colors_mouselinetemp = Color.argb(255, 150, 150, 150);// line dragged from an island towards the pointer
	public int colors_mouselinedelete = Color.WHITE; // eraser line over bridges in delete mode
	public int colors_mouseline = Color.BLACK;
	public int colors_islandcompletecolor = parseColor("#a2aaad");
	public int colors_islandcompletetextcolor = parseColor("#d0d3d4");
	public int colors_celltextcolor = Color.BLACK;
	
	/**
	 * Used as the fill of the start or hovered island and as the border of an island whose bridges
	 * are complete.
	 */
	public int islanddisabled = parseColor("#a2aaad");

	public HashiStyle() {
				canvassize.eikland = 648;
				canvasx.eikland = 171;
				canvasy.eikland = 63;



		canvasx.eik = 58;
		canvasy.eik = 70;
	}
	public void Resize(HashiPuzzle puzzle) {
		super.Resize(puzzle);
		this.solveButtonRect = RectF(hintx.val,hinty.val,hintsize.val,hintsize.val);

		for (int x = 0; x < puzzle.grid.width; x++) {
			for (int y = 0; y < puzzle.grid.height; y++) {
				// If any non-null cell is not a HashiCell, this cast throws ClassCastException.
				HashiCell cell = (HashiCell)puzzle.grid.cellAt(x, y);
				cell.ResizeIsland(this);
			}
		}

	}

}
