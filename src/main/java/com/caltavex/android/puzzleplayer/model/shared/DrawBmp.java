/*
 * Loads a named bitmap through ResourceManager and keeps its full-size source rect, which
 * JSRenderer.DrawBitmap uses to stretch it into a target rect.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class DrawBmp {
	public DrawBmp(String resource) {
		bmp = ResourceManager.getBitmap(resource, false);
		bmpR = BmpRect(bmp);
	}
	public Bitmap bmp;
	public Rect bmpR;
	
	private Rect BmpRect(Bitmap b) {
	    return new Rect(0, 0, b.getWidth(), b.getHeight());
	    
	}	
}
