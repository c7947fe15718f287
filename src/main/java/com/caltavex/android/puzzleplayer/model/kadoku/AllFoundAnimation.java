/*
 * Runs a highlight on every filled cell whose value matches the given value. Each runFrame call
 * moves it on by the elapsed time it is given, and it writes colours into each cell's animation
 * fields. The cells are collected once, at construction, so cells filled in later are not
 * included. Phase 1 waits fps frames, which is one second at 25 ms per frame.
 */
package com.caltavex.android.puzzleplayer.model.kadoku;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * Fades the cells holding one value in to the given colour, holds, then fades out. phase 0 climbs,
 * 1 pauses, 2 declimbs and 4 (faded out, in the same frame) or 5 (killed) releases the cells.
 */
public class AllFoundAnimation {
	public int val = 0;
	int r = 0xFF,
		g = 0xFF, 
		b = 0xFF;
	
	
	int currentframe = 0;
	int phase = 0;
	
	ArrayList<KadokuCell> cells;
	public KadokuPuzzle puzzle;
	
	int fps = 40;
	/**
	 * Milliseconds per frame: 1/40 * 1000 = 25.
	 */
	float frameRate = 1F/fps * 1000;
	float animationTime = 700F;
	/**
	 * 40 * 0.7 = 28 frames for each fade.
	 */
	float framesPerColor = fps*(animationTime/1000F);
	
	/**
	 * Alpha added per frame is 255/28, about 9.1, so frame 28 reaches 255.
	 */
	float step = (255F/framesPerColor);
	
	float timer;
	
	public AllFoundAnimation(){
		cells = new ArrayList<KadokuCell>();
	}
	
	public AllFoundAnimation(KadokuPuzzle p, int value, int rr, int gr, int br){
		cells = new ArrayList<KadokuCell>();
		puzzle = p;
		r = rr;
		g = gr;
		b = br;
		Start(p, value);	
	}
	
	
	private void Start(KadokuPuzzle p, int value){
		val = value;
		
		phase = 0;
		currentframe = 0;
		
		KadokuGrid grid = (KadokuGrid)p.grid;
		for(int i = 0; i < grid.castcells.length; i++){
			KadokuCell c = grid.castcells[i];
			// The isEmpty test runs before parseInt, so a cell with no entry never reaches
			// parseInt("").
			if(c.getValue() != null && !c.playerval.isEmpty() && Integer.parseInt(c.getValue()) == value)
				cells.add(c);
		}	
	}

	public void runFrame(float timePassed){
		timer += timePassed;
		// At most one frame advances per call, however much time has passed; the leftover time
		// carries into the next call.
		if(timer > frameRate) {
			currentframe++;
			timer -= frameRate;
		}
	
		//CLIMB
		if(phase == 0){	
			AnimateAlphaPlus();
		}
		//PAUSE
		else if(phase == 1){
			if(currentframe >= fps){
				phase = 2;
				currentframe = 0;
			}		
		}
		//DECLIMB
		else if(phase == 2){ 
			AnimateAlphaMin();
		}
		//KILL
		if(phase >= 4){
			for (KadokuCell cell : cells) {
				cell.setAnimated(false);
			}
		}
	}	

	private void AnimateAlphaMin(){
		// Mirrors the climb. For example, frame 14 gives 255 - 127 = 128.
		int alpha1 = 255 - (int)Math.min(255F, (step*currentframe));
		int col = Color.argb(alpha1, r, g, b);
		// The text colour is a grey at the same level as the fill alpha, so it goes from black to
		// white and back.
		int textcol = Color.rgb(alpha1,alpha1, alpha1);
		
		for (KadokuCell cell : cells) {
			cell.setAnimated(true);
			cell.setAnimationColor(col);
			cell.setAnimationTextColor(textcol);
		}
		if(currentframe >= framesPerColor)
			phase = 4;
	}
	
	private void AnimateAlphaPlus(){
		// Math.min caps alpha at 255 in case currentframe runs past the fade length before the
		// phase changes.
		int alpha1 = (int)Math.min(255F, (step*currentframe));	
		int col = Color.argb(alpha1, r, g, b);
		int textcol = Color.rgb(alpha1,alpha1, alpha1);
		
		for (KadokuCell cell : cells) {
			cell.setAnimated(true);
			cell.setAnimationColor(col);
			cell.setAnimationTextColor(textcol);
		}	
		if(currentframe >= framesPerColor){
			phase = 1;
			currentframe = 0;
		}
	}
	
	public void kill(){
		// Only phases 0 to 2 write colours, so from here on nothing is coloured and the next
		// runFrame releases the cells.
		phase = 5;
	}
	
}
