/*
 * Serializable integer coordinate pair whose toString gives "x,y"; the no-argument constructor
 * leaves both zero.
 */
package com.caltavex.android.puzzleplayer.model.slitherlink;

import java.io.Serializable;

public class SlithPoint implements Serializable{
	private static final long serialVersionUID = 6240876514992275538L;
	public SlithPoint(int x2, int y2) {
		this.x = x2;
		this.y = y2;
	}
	public SlithPoint() {}
	public int x, y;
	public String toString(){
		return x+","+y;
	}
}
