/*
 * Holds the sizes, colours and bitmaps that CampingRenderer draws the camping puzzle with. The
 * constructor sets the canvasx and canvasy eik values and creates the grass, tree and tent DrawBmp
 * objects by resource name. Resize derives the counter text size and the help button rectangle.
 */
package com.caltavex.android.puzzleplayer.model.camping;

import android.graphics.Color;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.DrawBmp;
import com.caltavex.android.puzzleplayer.model.shared.JSCell;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;

public class CampingStyle extends BaseStyle {
	public MeasureMent hintsize = new MeasureMent(64, 64, this);	
	public MeasureMent hintx = new MeasureMent(40, 883, this);
	public MeasureMent hinty = new MeasureMent(784, 98, this);
	public MeasureMent connectormousewidth = new MeasureMent(5, this);
	public MeasureMent connectorwidth = new MeasureMent(5, this);
	public MeasureMent connectorminuslength = new MeasureMent(24, this);
	public MeasureMent leveltextminus = new MeasureMent(0, 120, this);
	
	public float rulertextsize = 30;
	
	public int connectormousecolor = Color.parseColor("#58585a");
	public int connectorcolor = Color.parseColor("#58585a");
	public int countcheck =Color.rgb(150, 150, 150);
	public int count =Color.parseColor("#58585a");	
	public DrawBmp grass,tree,tent;
	RectF solveButtonRect;	
	
	public CampingStyle(){
        canvasx.eik=62;
        canvasy.eik=70;
        canvasx.eikland=176;
        canvasy.eikland=68;

        grass=new DrawBmp("NumberLogic_PlayerGridGrass_Camping");
        tree=new DrawBmp("NumberLogic_PlayerGridTree_Camping");
        tent=new DrawBmp("NumberLogic_PlayerGridTent_Camping");
	}


	/**
	 * This must run once the grid has cells, since it reads cell (0,0). The counter text becomes a
	 * quarter of that cell's width, truncated, so a 70 px cell gives 17. solveButtonRect is set
	 * only here, from hintx, hinty and hintsize.
	 */
	public void Resize(CampingPuzzle puzzle) {
		super.Resize(puzzle);
        
		
		rulertextsize = (int) (((JSCell) puzzle.grid.cellAt(0, 0)).rect.width() * 0.25f);
		solveButtonRect = RectF(hintx.val, hinty.val, hintsize.val, hintsize.val);		
		
	}

}
