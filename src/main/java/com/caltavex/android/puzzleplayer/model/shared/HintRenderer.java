/*
 * Draws hint strings into renderspace with a space inserted between their characters. Vertical
 * mode arranges them in columns of three rows across 90% of the width, and horizontal mode stacks
 * them all in one centred column. renderspace must be set before RenderHints is called.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class HintRenderer {
	public RectF renderspace;
	public int hintfontsize = 30;
	
	
	public void RenderHints(Canvas canvas, String[] hints, Paint paint, boolean horizontal) {
		if (hints == null) return;
		
		String[] caps = new String[hints.length];
		float maxcapswidth = 0;
		// build spaced captions and measure the widest one
		for(int i = 0; i < hints.length; i++) {
			caps[i] = "";
			for(int j = 0; j < hints[i].length(); j++) {  
				
				caps[i] += hints[i].charAt(j);
			
				if(j < hints[i].length()-1) {
					caps[i] += " ";
				}
				
				
				// Measured after each character is added; only the widest finished caption matters
				// for alignment.
				float hintwidth = paint.measureText(caps[i]);
				  
				if(hintwidth > maxcapswidth) {
					maxcapswidth = hintwidth;
				}
			}
			
		}
		
		
		
		
		if (!horizontal) {	
			// Three hints per column, so 7 hints give ceil(7/3) = 3 columns.
			double numhintcolumns = Math.ceil(hints.length/3.0);
			
			double columnwidth = (renderspace.width()*0.9f)/numhintcolumns;
			int curhintrow = 0;
			int curhintcolumn = 0;
		  
			for(int i = 0; i < hints.length; i++) {
				curhintrow++;
				// Baselines step by 1.1 times the font size; with size 30, row 2 sits at 66.
				int hintposy = (int)((float)curhintrow*((float)hintfontsize * 1.1f));
			
				// Each caption starts where the widest caption would be centred in its column, so
				// shorter captions are left-aligned with it.
				int hintwidth = (int)(curhintcolumn * columnwidth + (columnwidth/2 - maxcapswidth/2));
					
				canvas.drawText(caps[i], renderspace.left + hintwidth, renderspace.top + hintposy, paint);
				
				if(curhintrow == 3) {
					curhintrow = 0;
					curhintcolumn++;
				}
			}
		

		} else {
			
			double columnwidth = renderspace.width();
			int curhintrow = 0;
			
			for(int i = 0; i < hints.length; i++) {
				curhintrow++;
				int hintposx = (int)(columnwidth/2 - maxcapswidth/2);
				int hintposy = (int)((float)curhintrow*((float)hintfontsize * 1.1f));
				canvas.drawText(caps[i], renderspace.left + hintposx, renderspace.top + hintposy, paint);
			
			}
		}
		
	

	}
}
