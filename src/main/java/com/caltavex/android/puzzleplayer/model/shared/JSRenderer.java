/*
 * Shared drawing helpers for the puzzle screens: the main border, the menu buttons, bitmaps and
 * rectangles taken from BaseStyle measurements. DrawSettings needs the button rects that
 * BaseStyle.Resize lays out. bmppaint sets FILTER_BITMAP_FLAG so that stretched bitmaps are
 * smoothed.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public abstract class JSRenderer {
	public Paint bmppaint;

	public JSRenderer() {
		bmppaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	}
	
	
	public void DrawMainBorder(Puzzle puzzle, BaseStyle style, Canvas canvas, Paint paint) {
            paint.setColor(style.canvasbordercolor);
            paint.setStrokeWidth(style.canvasborder.val);
            paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(puzzle.grid.drawRect, paint);
	}    
    
	public void DrawSettings(Puzzle puzzle, BaseStyle style, Canvas canvas, Paint paint, RectF incorrectRect, boolean lastClose) {
		Bitmap bmp = ResourceManager.getBitmap("generic_playermenubuttonoptions_ad", false);
		// A null source rect draws the whole bitmap, stretched into the destination.
		canvas.drawBitmap(bmp, null, style.optionsRect, bmppaint);

		bmp = ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false);
		canvas.drawBitmap(bmp, null, style.helpRect, bmppaint);

		bmp = ResourceManager.getBitmap("generic_playermenubuttonhome_ad", false);
		canvas.drawBitmap(bmp, null, style.homeRect, bmppaint);

		// Reduces to isFreePuzzle || !lastClose: the refresh button is hidden only for a non-free
		// puzzle when lastClose is true.
		if(puzzle.isFreePuzzle || (!lastClose && !puzzle.isFreePuzzle)) {
			bmp = ResourceManager.getBitmap("generic_playermenubuttonrefresh_ad", false);
			canvas.drawBitmap(bmp, null, style.refreshRect, bmppaint);
		}
	}
	public void Draw1024Bg(BaseStyle style, Canvas canvas, Paint paint) {
		paint.setStyle(Style.FILL);
		paint.setColor(Color.RED);
		canvas.drawRect(style.debug1024.rect, paint);
	}
	
	public void DrawBitmap(Canvas c, DrawBmp bmp, MeasureMentRect rect, Paint paint) {
		c.drawBitmap(bmp.bmp, bmp.bmpR, rect.rect, paint);
	}	
	/**
	 * w and h are a width and a height; right and bottom are computed from them.
	 */
	public void drawRect(float x, float y, float w, float h, Canvas canvas, Paint paint) {
		canvas.drawRect(x, y, x + w, y + h, paint);
	}
	public void drawRect(int x, int y, int w, int h, Canvas canvas, Paint paint) {
		canvas.drawRect(x, y, x + w, y + h, paint);
	}
    
	public void DrawRect(MeasureMentRect rect, Canvas c, Paint paint) {
		c.drawRect(rect.x.val, rect.y.val, rect.x.val + rect.w.val, rect.y.val + rect.h.val, paint);
	}

	
	public void DrawOptionsButtonAt(BaseStyle style, Canvas canvas, Paint paint, RectF dest, RectF destshadow, MeasureMent radius) {
		Bitmap bmp;
		paint.setColor(style.shadowcolor);
		paint.setStyle(Style.FILL);
		// The shadow is drawn first, then the key gradient and then the options icon, layered in
		// that order into the same rect.
		canvas.drawRoundRect(destshadow, radius.val, radius.val, paint);        
		bmp = ResourceManager.getBitmap("generic_keyboardkeygradient_portrait_ad", false);
		canvas.drawBitmap(bmp, null, dest, bmppaint);

		bmp = ResourceManager.getBitmap("generic_keyboardkeyoptions_ad", false);
		canvas.drawBitmap(bmp, null, dest, bmppaint);
	}
	
	 
     
}
