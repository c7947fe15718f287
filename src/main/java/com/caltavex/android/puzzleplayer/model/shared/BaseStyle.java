/*
 * Holds layout measurements defined on a 768x1024 reference canvas and maps them to the real
 * canvas. Resize drives the work: SetScale picks one uniform scale and centering offsets, every
 * entry in measures and rects is then rescaled, the grid is fitted and its cells get their rects,
 * and the four menu button rects are laid out in a row. The RectF and Rect helpers add offx and
 * offy, so their results are only meaningful once SetScale has run. Subclasses can use the
 * SetOffsetsIfNeeded hook and the ResizeGrid overloads.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.caltavex.android.puzzleplayer.model.Puzzle;

import java.util.Vector;

public class BaseStyle {
	public Vector<MeasureMent> measures = new Vector<MeasureMent>();
	
	public Vector<MeasureMentRect> rects = new Vector<MeasureMentRect>();
	
	public MeasureMent canvassize = new MeasureMent(640,640,this);

	public MeasureMent canvasborder = new MeasureMent(3,this);

	
	public MeasureMent canvasx = new MeasureMent(60,this);
	public MeasureMent canvasy = new MeasureMent(77,this);

	public MeasureMent cellsize = new MeasureMent(71,this);

	public MeasureMent optionbuttonw = new MeasureMent(48, this);    
	public MeasureMent optionbuttonh = new MeasureMent(38, this);
	public MeasureMent optionbuttonmargin = new MeasureMent(8, this);

	public MeasureMent optionposx = new MeasureMent(544,800, this);
	public MeasureMent optionposy = new MeasureMent(20,20, this);

	public MeasureMent levelx = new MeasureMent(30,this);    
	public MeasureMent levely = new MeasureMent(15,this);
	
	/**
	 * Filled in red by JSRenderer.Draw1024Bg.
	 */
	public MeasureMentRect debug1024 = new MeasureMentRect(0,0,768,1024,this,0,0,1024,768);
	
	public RectF helpRect;
	public RectF refreshRect;
	public RectF homeRect;
	public RectF optionsRect;

	/**
	 * Set by SetScale to the smaller of the two axis ratios, so the whole reference layout fits on
	 * the canvas without distortion.
	 */
	protected float scale;
    protected float offx;
    protected float offy;
	
	public int cellborder = parseColor("#404040");
	public int canvasbordercolor = parseColor("#000000");
	public int popupColor = parseColor("#a2aaad");
	/**
	 * Alpha 50 of 255; JSRenderer.DrawOptionsButtonAt uses it for the key shadow.
	 */
	public int shadowcolor = Color.argb(50,110,110,110);	
	public Paint eraser;
	public BaseStyle() {
		eraser = new Paint();
		eraser.setColor(Color.WHITE);
		// The CLEAR mode makes anything drawn with this paint wipe pixels to transparent, whatever
		// its color.
		eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	public static int parseColor(String s) {
		return Color.parseColor(s);
	}

	public void SetScale(Puzzle puzzle) {
		int scx = puzzle.canvasWidth;
		int scy = puzzle.canvasHeight;

		// In landscape the sides are swapped, so the 1024 reference side lies along the canvas
		// width.
		if (puzzle.isLandscape) {
			scx = puzzle.canvasHeight;
			scy = puzzle.canvasWidth;
		}
		
		float sx = (float) scx / 768;
		float sy = (float) scy / 1024;
		Log.w("short ", scx + " " + scy);
		Log.w("scale", sx + " " + sy);
		// Example for a 1080x1920 portrait canvas: sx = 1.40625 and sy = 1.875, so scale =
		// 1.40625, giving w = 1080 and h = 1440, offx = 0 and offy = (1920 - 1440) / 2 = 240.
		scale = sx;
		if (sy < sx) {
			scale = sy;
		}
		
		float w = 768 * scale;
		float h = 1024 * scale;
		if (puzzle.isLandscape) {
			offy = (scx - w)/2;
			offx = (scy - h)/2;
			eikrect = RectF(0,0, 1024, 768);
		}
		else {
			offx = (scx - w)/2;
			offy = (scy - h)/2;
			eikrect = RectF(0,0, 768 * scale, 1024 * scale);
		}
		// Offsets are pushed to the rects here, before Resize calls Resized on them.
		for (int i=0;i<rects.size();i++) rects.get(i).SetOffset(offx, offy);
		Log.w(" w h", w + " " + h);
		Log.w("scale", scale + " " + offx + " " + offy);
	}
	public RectF eikrect;
	public void Resize(Puzzle puzzle) {
		SetScale(puzzle);
		SetOffsetsIfNeeded();
		// The landscape flag is set on every measurement before any of them is scaled.
		for (int i=0;i<measures.size();i++) measures.get(i).landscape = puzzle.isLandscape;
		for (int i=0;i<measures.size();i++) measures.get(i).scale(scale);
		for (int i=0;i<rects.size();i++) rects.get(i).Resized();

		// Runs after the measurements are scaled, because it reads canvasx, canvasy and
		// canvassize.
		ResizeGrid(puzzle);
		// Buttons sit side by side, each shifted by one button width plus the margin. With a width
		// of 48 and a margin of 8 they start at optionposx + 0, 56, 112 and 168.
		refreshRect = RectF(optionposx.val, optionposy.val, optionbuttonw.val, optionbuttonh.val);
		int add = optionbuttonw.val + optionbuttonmargin.val;
		homeRect = RectF(optionposx.val + add, optionposy.val, optionbuttonw.val, optionbuttonh.val);
		add += optionbuttonw.val + optionbuttonmargin.val;
		helpRect = RectF(optionposx.val + add, optionposy.val, optionbuttonw.val, optionbuttonh.val);
		add += optionbuttonw.val + optionbuttonmargin.val;
		optionsRect = RectF(optionposx.val + add, optionposy.val, optionbuttonw.val, optionbuttonh.val);        
	}
	/**
	 * Empty hook that runs after SetScale and before the measurements are scaled.
	 */
	protected void SetOffsetsIfNeeded() {

	}
	protected void ResizeGrid(Puzzle puzzle) {
		RectF r = RectF(canvasx.val, canvasy.val, canvassize.val, canvassize.val);
        ResizeGrid(puzzle, r);
	}
	protected void ResizeGrid(Puzzle puzzle, RectF r) {
		puzzle.grid.ResizeTo(r);
		SetCellRects(puzzle);
	}
	protected void ResizeGrid(Puzzle puzzle, RectF r, float scale) {
		puzzle.grid.ResizeTo(r, scale);
		SetCellRects(puzzle);
	}
	/**
	 * Each cell is cast to JSCell, so the grid must hold JSCell instances. This must run after
	 * grid.ResizeTo, because JSCell.Resize reads grid.drawRect.
	 */
	private void SetCellRects(Puzzle puzzle) {
        for(int x = 0; x < puzzle.grid.width; x++) {
            for(int y = 0; y < puzzle.grid.height; y++) {
                ((JSCell) puzzle.grid.cellAt(x, y)).Resize(puzzle.grid);
            } 
         } 
	}
	
	
    /**
     * Takes a width and a height rather than right and bottom, and shifts the result by the
     * centering offsets.
     */
    protected RectF RectF(float x, float y, float w, float h) {
        return new RectF(offx + x, offy + y, offx + x + w, offy + y + h);
    }
    protected RectF RectFNoOff(float x, float y, float w, float h) {
        return new RectF(x, y, x + w, y + h);
    }
    /**
     * The offsets are truncated to int before they are added.
     */
    public Rect Rect(int x, int y, int w, int h) {
        return new Rect((int)offx + x, (int)offy + y, (int)offx + x + w, (int)offy + y + h);
    }
    protected RectF RectF(int x, int y, int w, int h) {
        return new RectF(offx + x, offy + y, offx + x + w, offy + y + h);
    }

	

}
