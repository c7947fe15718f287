/*
 * Fades a color in over all futoshiki cells showing a given value, holds it, then fades it out.
 * Each frame's owner calls runFrame with elapsed milliseconds. Phase 0 fades in, phase 1 waits fps
 * frames, and phase 2 fades out. Phase 4 follows the fade-out and phase 5 is set by kill; in both,
 * runFrame clears each collected cell's animated flag.
 */
package com.caltavex.android.puzzleplayer.model.futoshiki;

import android.graphics.Color;

import java.util.ArrayList;

public class AllFoundAnimation {

	public FutoshikiPuzzle puzzle;
	
	int r=255,g=255,b=255;
	
	public int val;
	int currentframe = 0;
	int phase = 0;
	int fps = 40;
	float timer;
	/**
	 * With fps 40: frameRate is 25 ms, framesPerColor is 28, and step is about 9.1 alpha per
	 * frame, so a fade reaches 255 at frame 28.
	 */
	float frameRate = (1F/fps)*1000;
	float animationTime = 700;
	float framesPerColor = fps*(animationTime/1000);
	float step = 255f/framesPerColor;
	
	ArrayList<FutoshikiCell> cells = new ArrayList<FutoshikiCell>();
	private void Start(FutoshikiPuzzle puzzle,int rval) {
		val = rval;
		phase = 0;
		currentframe = 0;
		
		FutoshikiGrid grid = (FutoshikiGrid) puzzle.grid;
		cells.clear();
		for (int i = 0; i < grid.castcells.length; i++) {
			FutoshikiCell cell = grid.castcells[i];
			
			// Cells with a value match on playerval, skipping an empty one; cells without a value
			// count only as giveaways, using xmlCellContent. Non-numeric text makes parseInt
			// throw.
			if (cell.getValue() != null) {
				if (!cell.playerval.isEmpty()) {
					if (Integer.parseInt(cell.playerval) == rval) cells.add(cell);
				}
			} else if (cell.giveaway) {
				if (Integer.parseInt(cell.xmlCellContent) == rval ) {
					cells.add(cell);
				}
			}

		}
	}
	
	public void runFrame(float elapsedMillis) {
		timer = timer+elapsedMillis;
		// At most one frame advances per call; a 100 ms call moves one frame and carries 75 ms
		// into the timer.
		if (timer>frameRate) {
			currentframe++;
			timer -= frameRate;
		}
	
		switch (phase) {
		case 0: //alpha opbouwen
			AnimateAlphaPlus();
			break;
		
		case 1: //wacht off?
			if (currentframe>=fps) {
				phase = 2;
				currentframe = 0;
			}
			break;
		case 2: //alpha af breken
			AnimateAlphaMin();
			if (phase == 2) break;
		// Phase 4 (faded out, falling through in the same frame, as the renderer then drops the
		// animation) and phase 5 (kill()) clear the animated flag.
		default: //kill
			for (FutoshikiCell c: cells) {
				c.setAnimated(false);
			}
			break;
		}
	}
	
	
	
	private void AnimateAlphaMin() {
		
		// Alpha falls from 255 to 0 as currentframe runs from 0 to 28.
		int alpha = 255-(int)Math.min(255, step*currentframe);
		
		int ac = Color.argb(alpha, r, g, b);
		// The text grey level tracks alpha, so text and background fade together.
		int tc = Color.rgb(alpha, alpha, alpha);
		

		for (FutoshikiCell c:cells) {
			c.setAnimated(true);
			c.setAnimationColor(ac);
			c.setAnimationTextColor(tc);
		}
		
		if (currentframe>=framesPerColor) {
			phase = 4;
		}
	}
	
	
	

	private void AnimateAlphaPlus() {
		int alpha = (int)Math.min(255, step*currentframe);
		int ac = Color.argb(alpha, r, g, b);
		int tc = Color.rgb(alpha, alpha, alpha);
		
		for (FutoshikiCell c:cells) {
			c.setAnimated(true);
			c.setAnimationColor(ac);
			c.setAnimationTextColor(tc);
		}
		
		if (currentframe>=framesPerColor) {
			//fade late
			phase = 1;
			currentframe = 0;
		}
		
	}
	

	public AllFoundAnimation()
	{
		
	}
	
	public AllFoundAnimation(FutoshikiPuzzle puzzle, int rval, int r,int g,int b) {
		this.puzzle = puzzle;
		
		this.r = r;
		this.g = g;
		this.b = b;
				
		Start(puzzle,rval);
	}

	public void kill() {
		phase = 5;
	}
	
	
}
