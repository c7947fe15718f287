/*
 * Grid cell that caches the square screen rect an island is drawn into, centred on cx, cy.
 */
package com.caltavex.android.puzzleplayer.model.hashi;

import android.graphics.Rect;

import com.caltavex.android.puzzleplayer.model.shared.JSCell;

import java.io.Serializable;

public class HashiCell extends JSCell implements Serializable
{
	private static final long serialVersionUID = -3459503310736764941L;
	transient Rect islandrect;		//cached calculated destination rect
	
	public HashiCell(int x, int y) {	super(x, y);	}
	
	public void ResizeIsland( HashiStyle hstyle )
	{
		// Half the style's island size, truncated: a size of 15 gives rad 7, so a 14-pixel square.
		int rad = (int)(hstyle.islandsize.val/2);
		islandrect = new Rect( cx - rad, cy - rad, cx + rad, cy + rad );
	}
}
