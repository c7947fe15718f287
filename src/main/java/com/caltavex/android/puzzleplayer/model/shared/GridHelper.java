/*
 * Finds grid cells around a position and cells crossed by a drag. getSurroundIndicesMap returns a
 * 3x3 row-major map of neighbour cell indices, and cellsOnMouseLine snaps a drag to its dominant
 * axis before cellsOnLine tests each cell rect against that segment.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.graphics.Point;
import android.util.Log;

import com.caltavex.android.puzzleplayer.model.Grid;

import java.util.Vector;

public class GridHelper {
	
	public static int getCellIndex(int x, int y, Grid grid) {
		return 0;
	}
    
    public static int[] getSurroundIndicesMap(int x, int y, Grid grid) {
        int[] sur = getSurroundIndicesMapByRange(x, y, 1, grid);
        return sur;
    }

    /**
     * Slots are filled row by row from the top left. index advances even when no cell is found, so
     * slot (yi-y+r)*(2r+1)+(xi-x+r) always matches its position; for r = 1, slot 4 is the centre
     * and stays -1.
     */
    private static int[] getSurroundIndicesMapByRange(int x, int y, int r, Grid grid) {
    	
    	int[] cells = createSurroundMap(r);
    	int index = 0;
    	
		for(int yi = y - r; yi <= y + r; yi++) {
			for(int xi = x - r; xi <= x + r; xi++) {
				JSCell cell = (JSCell) grid.cellAt(xi, yi);

            	if(cell != null) {
                    if(!(x == xi && y == yi)) { // Skip middle.
                        cells[index] = cell.index;
                    }
                }

				index++;
			}
		}
		
		return cells;
    }
	
	private static int[] createSurroundMap(int range) {
		// For range 1 this gives (1*2+1)^2 = 9 slots.
		int size = (int) Math.pow(range * 2 + 1, 2);
		// Slots without a cell stay -1.
		int[] cells = new int[size];
		for(int i = 0; i < size; i++) {
			cells[i] = -1;
		}
		return cells;
    }
	
	
	
	public static <T extends JSCell> Vector<T> cellsOnMouseLine(Point d, Point up, T[] cells) {
	    int dx = d.x - up.x;
	    int dy = d.y - up.y;

	    // The line keeps the down point's coordinate on the other axis. Example: d = (100,50) and
	    // up = (300,60) give dx = -200 and dy = -10, so it is horizontal, from x 100 to 300 at y
	    // 50.
	    if(Math.abs(dx) > Math.abs(dy)) {
	        return cellsOnLine(up.x, d.y, d.x, d.y, cells, false);
	    }
	    return cellsOnLine(d.x, up.y, d.x, d.y, cells, true);
	}

	public static <T extends JSCell> Vector<T> cellsOnLine(int x0, int y0, int x1, int y1, T[] cells, boolean vertical) {
	    Vector<T> foundcells = new Vector<T>();

	    if(cells == null) {
	        Log.w("cells null?", "Wtf");
	        return foundcells;
	    } 

	    int tx;
	    // Endpoints are ordered so that x0 <= x1 and y0 <= y1 before the overlap tests.
	    if(x1 < x0) {
	       tx = x0;
	       x0 = x1;
	       x1 = tx;
	    }

	    int ty;
	    if(y1 < y0) {
	       ty = y0;
	       y0 = y1;
	       y1 = ty;
	    }

	    if(vertical) {
	        for(int i = 0; i < cells.length; i++) {
	            // The segment's x span must lie inside the cell's columns, and its y range must
	            // overlap the cell: either endpoint falls inside it, or the segment spans it
	            // fully.
	            if(x0 >= cells[i].rect.left && x1 <= cells[i].rect.right) {
	                if((y0 >= cells[i].rect.top && y0 <= cells[i].rect.bottom) || (y1 >= cells[i].rect.top && y1 <= cells[i].rect.bottom) || (y0 <= cells[i].rect.top && y1 >= cells[i].rect.bottom)) {
	                    foundcells.add(cells[i]);
	                }
	            }
	        }
	    } else {
	        for(int i = 0; i < cells.length; i++) {
	            // Mirror of the vertical test, with the axes swapped.
	            if(y0 >= cells[i].rect.top && y1 <= cells[i].rect.bottom) {
	                if((x0 >= cells[i].rect.left && x0 <= cells[i].rect.right) || (x1 >= cells[i].rect.left && x1 <= cells[i].rect.right) || (x0 <= cells[i].rect.left && x1 >= cells[i].rect.right)) {
	                    foundcells.add(cells[i]);
	                }
	            }
	        }
	    }

	    return foundcells;
	}
}
