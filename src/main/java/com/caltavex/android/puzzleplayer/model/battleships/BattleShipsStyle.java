/*
 * Holds the battleships layout: measurements for the counters, the status strip and the help
 * button, two counter colours, and the bitmaps for water, ship pieces and status ships, including
 * disabled variants. The constructor loads the bitmaps. Resize recomputes the inherited sizes,
 * then derives one status rect per boat and the help button rect.
 */
package com.caltavex.android.puzzleplayer.model.battleships;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.DrawBmp;
import com.caltavex.android.puzzleplayer.model.shared.MeasureMent;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class BattleShipsStyle extends BaseStyle {

	public MeasureMent hintsize = new MeasureMent(64,64,this); 
	public MeasureMent countx = new MeasureMent(251,741,this);
	public MeasureMent county = new MeasureMent(784,454,this);
	public MeasureMent countpartsize = new MeasureMent(40,40,this);
	public MeasureMent hintx = new MeasureMent(40,883,this);
	public MeasureMent hinty = new MeasureMent(784,98,this);
	public MeasureMent rulertextsize = new MeasureMent(18,this);
	RectF solveButtonRect;
	Rect statusboats[];
	public int boatcount = Color.parseColor("#58585a");
	public int boatcountcheck = Color.rgb(150, 150, 150);

	DrawBmp subW;
	public DrawBmp subMark, subS, subU, subD, subR, subM, subL;
	public DrawBmp sub4;
	Bitmap sub4Dis;
	public DrawBmp sub3; Bitmap sub3Dis;
	public DrawBmp sub2; Bitmap sub2Dis;
	public DrawBmp sub1; Bitmap sub1Dis;
	
	public BattleShipsStyle() {
		// Replaces the inherited canvas size and position values for this puzzle type.
		canvassize.eikland = 648;
		canvasx.eikland = 36;
		canvasy.eikland = 63;
		
		subW = new DrawBmp("NumberLogic_PlayerGridPartWater_Battleships");
		subMark = new DrawBmp("NumberLogic_PlayerGridPartBattleshipMiddleDisabled_Battleships");
		subS = new DrawBmp("NumberLogic_PlayerGridPartGunship_Battleships");
		subU = new DrawBmp("NumberLogic_PlayerGridPartBattleshipVerticalTop");
		subD = new DrawBmp("NumberLogic_PlayerGridPartBattleshipVerticalBottom");
		subR = new DrawBmp("NumberLogic_PlayerGridPartBattleshipRight_Battleships");
		subM = new DrawBmp("NumberLogic_PlayerGridPartBattleshipMiddle_Battleships");
		subL = new DrawBmp("NumberLogic_PlayerGridPartBattleshipLeft_Battleships");
		sub4 = new DrawBmp("NumberLogic_PlayerShipBattleship_Battleships");
		// The disabled status ships are plain Bitmaps, not DrawBmp, so the renderer crops them
		// with the source rect of the matching enabled DrawBmp.
		sub4Dis = ResourceManager.getBitmap("NumberLogic_PlayerShipBattleshipDisabled_Battleships", false);
		sub3 = new DrawBmp("NumberLogic_PlayerShipDestroyer_Battleships");
		sub3Dis = ResourceManager.getBitmap("NumberLogic_PlayerShipDestroyerDisabled_Battleships", false);
		sub2 = new DrawBmp("NumberLogic_PlayerShipSubmarine_Battleships");
		sub2Dis = ResourceManager.getBitmap("NumberLogic_PlayerShipSubmarineDisabled_Battleships", false);
		sub1 = new DrawBmp("NumberLogic_PlayerShipGunship_Battleships");
		sub1Dis = ResourceManager.getBitmap("NumberLogic_PlayerShipGunshipDisabled_Battleships", false);
	}

	public void Resize(BattleShipsPuzzle puzzle) {
		super.Resize(puzzle);
		// statusboats is sized from the puzzle's boats, so Resize must run again whenever the
		// puzzle changes.
		SetStatusUISizes(puzzle);
		
			solveButtonRect = RectF(hintx.val,
					hinty.val, hintsize.val, hintsize.val);
	
	}
	
	
	
	private void SetStatusUISizes(BattleShipsPuzzle puzzle) {
		// There is one rect per boat, indexed the same way as boatsFound and sollutionboats.
		statusboats = new Rect[puzzle.boatsFound.length];
		
		// Each boat length has its own counter, so boats of the same length line up side by side
		// in one row.
		int singelboatcount = 0;
		int twoboatcount  = 0;
		int threeboatcount = 0;
		int fourboatcount = 0;
		int partwidth = countpartsize.val;
		int partheight = countpartsize.val;
		
		for (int i = 0; i < puzzle.boatsFound.length; i++) {
			int x = countx.val;
			int y = county.val;
			
			int lengte = puzzle.sollutionboats[i].cells.size();
			// The width is measured in parts: with 40-unit parts, a length-3 boat is 120 wide.
			int boatwidth = partwidth * lengte;
			// longer boats are placed lower, one row per extra part
			int boaty = y + ((lengte -1) *partheight);
			
			// The x shift is the number of earlier boats of the same length times this boat's
			// width. With 40-unit parts, the third length-2 boat gets x = countx + 2*80 and y =
			// county + 40. Lengths outside 1 to 4 get no shift and stack at countx.
			if (puzzle.sollutionboats[i].cells.size() == 1) {
				x += singelboatcount * boatwidth;
				singelboatcount ++;
			}
			if (puzzle.sollutionboats[i].cells.size() == 2) {
				x += twoboatcount * boatwidth;
				twoboatcount ++;
			}
			if (puzzle.sollutionboats[i].cells.size() == 3) {
				x += threeboatcount * boatwidth;
				threeboatcount ++;
			}
			if (puzzle.sollutionboats[i].cells.size() == 4) {
				x += fourboatcount * boatwidth;
				fourboatcount ++;
			}
			statusboats[i] = Rect(x, boaty, boatwidth, partheight);
		}
	}
}
