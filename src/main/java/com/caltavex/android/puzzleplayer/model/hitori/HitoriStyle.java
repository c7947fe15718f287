/*
 * Layout values for Hitori: measurements for the help button, cell text and level label, canvas
 * and cell sizes set on the base style, the text colour and the circle bitmap.
 */
package com.caltavex.android.puzzleplayer.model.hitori;

import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.DrawBmp;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;

public class HitoriStyle extends BaseStyle
{
	RectF solveButtonRect;
    /**
     * hintx, hinty and hintsize position and size the help button that toggles hint mode.
     */
    public MeasureMent hintsize;
    public MeasureMent hintx;
    public MeasureMent hinty;
    public MeasureMent celltextsize;  
    public MeasureMent leveltextminus;
    public int color_celltext;
    DrawBmp circle;

    public HitoriStyle()
        {
            hintsize   = new MeasureMent(64, 64, this);
            hintx      = new MeasureMent(   40, 893, this);
            hinty      = new MeasureMent(  784, 98 , this);
            celltextsize 	= new MeasureMent( 30,     this);
            leveltextminus 		= new MeasureMent(   0, 120, this);
            
            color_celltext		=parseColor("#000000");

            canvassize.SetBothEiks(636);//same for all sizes
            canvasx.eikland = 170;
            canvasy.eikland = 63;
            canvasx.eik = 58;
            canvasy.eik = 70;

            cellsize.SetBothEiks(53);

	    circle = new DrawBmp("NumberLogic_PlayerGridCircleSelection_Hitori");

        }

        public void Resize(HitoriPuzzle puzzle)
        {
            super.Resize(puzzle);
            // Built only here, after super.Resize has computed the measurement values, so
            // solveButtonRect stays null until the first resize.
            solveButtonRect = RectF(hintx.val   , hinty.val, hintsize.val, hintsize.val);
        }    
    
}
