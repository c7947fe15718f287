/*
 * Models one slith, the edge between two grid points p1 and p2, with its orientation, the player's
 * state and the solution. The screen rects are transient and are rebuilt by SlitherlinkStyle from
 * the endpoints. The helpers pick an endpoint by axis and test whether points match the endpoints
 * in either order, which the validator uses to find touching sliths.
 */
package com.caltavex.android.puzzleplayer.model.slitherlink;

import android.graphics.Point;
import android.graphics.RectF;

import java.io.Serializable;

public class SlitherlinkSlith implements Serializable
{
	private static final long serialVersionUID = 4206931156240331954L;
	SlithPoint p1, p2;
	boolean isHori;
	float cx, cy;
	SlitherlinkSlithContent state, solution;
	transient RectF rect, rectCross;
	
	/**
	 * Returns the endpoint with the smaller x; when both x values are equal, as on a vertical
	 * slith, p2 is returned.
	 */
	public SlithPoint getLeftPoint(){
		
		SlithPoint retPoint = new SlithPoint();
		
		if(p1.x < p2.x) return p1;
		else return p2;
	}

	public SlithPoint getRightPoint(){
		
		SlithPoint retPoint = new SlithPoint();
		
		if(p1.x > p2.x) return p1;
		else return p2;
	}

	/**
	 * Returns the endpoint with the smaller y, falling back to p2 when both y values are equal, as
	 * on a horizontal slith.
	 */
	public SlithPoint getTopPoint(){
		
		SlithPoint retPoint = new SlithPoint();
		
		if(p1.y < p2.y) return p1;
		else return p2;
		
	}

	public SlithPoint getBottomPoint(){
		
		SlithPoint retPoint = new SlithPoint();
		
		if(p1.y > p2.y) return p1;
		else return p2;
		
	}
	
	/**
	 * True when the two points are exactly this slith's endpoints, in either order.
	 */
	public boolean isHavingPoints(Point point1, Point point2) {
		if((point1.x == p1.x && point1.y == p1.y && point2.x == p2.x && point2.y == p2.y) ||
		   (point1.x == p2.x && point1.y == p2.y && point2.x == p1.x && point2.y == p1.y))	return true;
		else return false;		
	}

	public boolean isHavingPoints(SlithPoint point1, SlithPoint point2) {
		if((point1.x == p1.x && point1.y == p1.y && point2.x == p2.x && point2.y == p2.y) ||
		   (point1.x == p2.x && point1.y == p2.y && point2.x == p1.x && point2.y == p1.y))	return true;
		else return false;		
	}

	/**
	 * True when the point equals either endpoint, meaning another slith meeting this one at that
	 * grid point shares it.
	 */
	public boolean isHavingPoint(SlithPoint point1) {
		if((point1.x == p1.x && point1.y == p1.y) || (point1.x == p2.x && point1.y == p2.y))	return true;
		else return false;		
	}
	
	
}
