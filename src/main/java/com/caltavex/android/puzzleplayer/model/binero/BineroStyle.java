/*
 * Holds the Binero layout as MeasureMent values registered with this style, along with colours and
 * the triangle bitmaps, and the constructor sets the base canvas and cell sizes. Resize, called
 * from BineroPuzzle.postMeasurement, turns these values into RectFs for the buttons, the four edge
 * triangles, the counter legend and the counter triangles. All of them are placed relative to the
 * grid's drawRect and its bottom-right cell.
 */
package com.caltavex.android.puzzleplayer.model.binero;

import android.graphics.Color;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.DrawBmp;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;

public class BineroStyle extends BaseStyle
{

	private MeasureMent hintshadow=new MeasureMent(3,this);

	public MeasureMent hintsize=new MeasureMent(64,64,this);
	public MeasureMent hintx=new MeasureMent(40,900,this);
	public MeasureMent hinty=new MeasureMent(784,98,this);

	public MeasureMent shadowrad=new MeasureMent(5,this);

	public MeasureMent counterButtonsize=new MeasureMent(64,64,this);
	public MeasureMent counterButtonx=new MeasureMent(692,900,this);
	public MeasureMent counterButtony=new MeasureMent(947,538,this);

	public MeasureMent rulertextsize=new MeasureMent(16,this);

	public MeasureMent celltextsizegiveaway=new MeasureMent(28,this);
	public MeasureMent celltextsize=new MeasureMent(36,this);
	public MeasureMent cellgivetextsize=new MeasureMent(30,this);

	public MeasureMent triw=new MeasureMent(22,this);
	public MeasureMent trih=new MeasureMent(11,this);

	public MeasureMent leveltextminus=new MeasureMent(0,120,this);


	public int countercolor=this.parseColor("#5B6770");
	public int color_celltext=this.parseColor("#58585a");
	public int color_givecelltext=Color.BLACK;


	RectF solveButtonRect;
	public RectF counterButtonRect;
	public RectF counterButtonRectShadow;
	/**
	 * Placements are filled in Resize in this order: top edge, bottom edge, left edge, right edge.
	 * Each one is paired with the bitmap at the same index in tri.
	 */
	RectF[] triplacements=new RectF[4];

	RectF[] counttriplacements=new RectF[2];
	public RectF zerozerorect;

	DrawBmp[] tri=new DrawBmp[4];

	public DrawBmp countertrileft;

	public DrawBmp countertriup;

	public BineroStyle()
	{
		super();

		canvassize.SetBothEiks(636);
		canvasx.eik=58;
		canvasy.eik=70;
		canvasx.eikland=170;
		canvasy.eikland=68;

		cellsize.SetBothEiks(53);

		this.tri[0]= new DrawBmp("NumberLogic_PlayerGridTriangle_BineroD");
		this.tri[1]= new DrawBmp("NumberLogic_PlayerGridTriangle_Binero");
		this.tri[2]= new DrawBmp("NumberLogic_PlayerGridTriangle_BineroL");
		this.tri[3]= new DrawBmp("NumberLogic_PlayerGridTriangle_BineroR");

		this.countertrileft=new DrawBmp("NumberLogic_PlayerGridTriangle_BineroGrayR");
		this.countertriup=new DrawBmp("NumberLogic_PlayerGridTriangle_BineroGray");
	}

	public void Resize(BineroPuzzle thePuzzle)
	{
		// The base resize runs first, and the rects below then read the measurement values and the
		// grid's drawRect.
		super.Resize(thePuzzle);

		this.solveButtonRect=RectF(this.hintx.val,this.hinty.val,this.hintsize.val,this.hintsize.val);
		this.counterButtonRect=RectF(this.counterButtonx.val, this.counterButtony.val, this.counterButtonsize.val, this.counterButtonsize.val);
		// The shadow rect is the counter button rect shifted right and down by hintshadow, at the
		// same size.
		this.counterButtonRectShadow=RectF(this.counterButtonx.val+this.hintshadow.val,this.counterButtony.val+this.hintshadow.val,this.counterButtonsize.val,this.counterButtonsize.val);

		RectF rec=((BineroGrid)thePuzzle.grid).drawRect;
		// h is half the triangle width and centres each triangle on its edge. With triw 22, h is
		// 11, so the top triangle spans centerX-11 to centerX+11. The left and right triangles
		// swap width and height and use the same h vertically.
		float h=this.triw.val/2.0f;
		this.triplacements[0]=RectFNoOff(rec.centerX()-h,rec.top,this.triw.val,this.trih.val);
		this.triplacements[1]=RectFNoOff(rec.centerX()-h,rec.bottom-this.trih.val,this.triw.val,this.trih.val);
		this.triplacements[2]=RectFNoOff(rec.left,rec.centerY()-h,this.trih.val,this.triw.val);
		this.triplacements[3]=RectFNoOff(rec.right-this.trih.val,rec.centerY()-h,this.trih.val,this.triw.val);

		// The bottom-right cell anchors the legend. It uses the same 0.85-width and 0.9-height
		// offsets that DrawCounters uses, so the legend lines up with the last row counter and the
		// last column counter.
		BineroCell cel=(BineroCell)thePuzzle.grid.cellAt(thePuzzle.grid.width-1, thePuzzle.grid.height-1);

		this.zerozerorect=RectFNoOff(cel.rect.centerX()+(int)(cel.rect.width() * 0.85),cel.rect.centerY()+(int)(cel.rect.height() * 0.9),1.0f,1.0f);
		// The first counter triangle is centred on the legend's x at the grid's bottom edge. The
		// second sits at the right edge, 0.35 triangle heights below the grid's bottom.
		this.counttriplacements[0]=RectFNoOff(this.zerozerorect.left-(this.triw.val/2.0f),rec.bottom-this.trih.val,this.triw.val,this.trih.val);
		this.counttriplacements[1]=RectFNoOff(rec.right-this.trih.val,rec.bottom+(this.trih.val*0.35f),this.trih.val,this.triw.val);

	}

}
