/*
 * Draws a sudoku board: a white background, each cell in its square, box or region dividers,
 * optional killer cage outlines with their sums, and a thick outer frame. Each cell's square comes
 * from cellSize and the grid bounds, and the same Paint is handed to every cell and then
 * reconfigured for each later layer. Killer cages are lists of cells mapped to sums; their
 * outlines and label cells are computed on the first draw and cached in transient fields until
 * resetMeasurement clears them. Chaos mode replaces the fixed 3x3 lines with borders between cells
 * whose background colours differ.
 */
package com.caltavex.android.puzzleplayer.model.sudoku;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;
import android.graphics.Region;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Grid;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SudokuGrid extends Grid implements Serializable {
	/**
	 * When true, region borders are derived from cell background colours instead of being drawn at
	 * fixed thirds.
	 */
	private boolean isChaosGrid = false;

	
	//a killer sudoku field, represented as a list of regions and then their sum values. 
	private HashMap<ArrayList<Cell>, Integer> killerRegions = null;
	//only resolved for displaying
	private transient ArrayList<Path> killerPaths = null;
	/**
	 * Maps each cage's top-left cell to the sum printed there; rebuilt together with killerPaths.
	 */
	private transient HashMap<Cell,Integer>  killerSums = null;
	
	public void DrawSelectedCell(SudokuCell cell, Canvas canvas, Paint paint,
			RectF bounds) {
		//not used here
	}
	
	//resets all the cached measurements, that might mismatch with anything new that's added
	public void resetMeasurement() {
		// Only the paths are dropped, but Draw rebuilds the sums too whenever the paths are null.
		// Needed after the bounds or cell size change, because the cached outlines hold absolute
		// coordinates.
		killerPaths = null;
	}
	
	private static final long serialVersionUID = 1L;

	public SudokuGrid(int width, int height) {
		super(width, height);
	}

	@Override
	protected Cell createCell(int x, int y) {
		return new SudokuCell(x, y);
	}

	@Override
	public void Draw(Canvas canvas, Paint paint, RectF bounds) {
		super.Draw(canvas, paint, bounds);

		paint.setAntiAlias(false);
		
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.FILL);
		canvas.drawRect(bounds, paint);
		
		// With bounds 900 wide this gives a 4.5-px frame and cell outlines of round(1.125) = 1 px.
		float cellBorderWidth = bounds.width() * 0.005f;

		paint.setStrokeWidth(Math.round(0.25f * cellBorderWidth));

		paint.setTextSize(bounds.width() * 0.01f);

		// Centred alignment lets SudokuCell position value and note digits by their centre x.
		paint.setTextAlign(Align.CENTER);
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {

				float xPos = bounds.left + i * cellSize;
				float yPos = bounds.top + j * cellSize;
				RectF cellBounds = new RectF(xPos, yPos, xPos + cellSize, yPos
						+ cellSize);

				cellAt(i, j).Draw(canvas, paint, cellBounds, false);
			}
		}

		paint.setStyle(Style.STROKE);
		
		// The fixed lines sit after three and six cells, matching a 9x9 board of 3x3 boxes.
		if (!isChaosGrid) {
			paint.setColor(Color.rgb(150, 150, 150));
			paint.setStrokeWidth(bounds.width() * 0.004f);
			
			canvas.drawLine(bounds.left, bounds.top + cellSize * 3f,
					bounds.right, bounds.top + cellSize * 3f, paint);
	
			canvas.drawLine(bounds.left, bounds.top + cellSize * 6f,
					bounds.right, bounds.top + cellSize * 6f, paint);
	
			canvas.drawLine(bounds.left + cellSize * 3f, bounds.top,
					bounds.left + cellSize * 3f, bounds.bottom, paint);
	
			canvas.drawLine(bounds.left + cellSize * 6f, bounds.top,
					bounds.left + cellSize * 6f, bounds.bottom, paint);
		} else {
			paint.setColor(Color.rgb(0, 0, 0));
			paint.setStrokeWidth(bounds.width() * 0.003f);
			
			// draw borders between cells of different regions
			for (int i = 0; i < width; i++) {
				for (int j = 0; j < height; j++) {

					SudokuCell cell = (SudokuCell) this.cellAt(i, j);
					
					float xPos = bounds.left + i * cellSize;
					float yPos = bounds.top + j * cellSize;
					RectF cellBounds = new RectF(xPos, yPos, xPos + cellSize, yPos
							+ cellSize);

					// A null neighbour is treated as the grid edge, so the last column and row add
					// no line here; each shared edge is checked once, from its left or upper cell.
					SudokuCell rightCell = (SudokuCell) this.cellAt(i+1, j);
					SudokuCell bottomCell = (SudokuCell) this.cellAt(i, j+1);
					
					if ((rightCell != null) && (rightCell.getBackColor() != cell.getBackColor())) {
						canvas.drawLine(cellBounds.right, cellBounds.top,
								cellBounds.right, cellBounds.bottom, paint);
					}
					
					if ((bottomCell != null) && (bottomCell.getBackColor() != cell.getBackColor())) {
						canvas.drawLine(cellBounds.left, cellBounds.bottom,
								cellBounds.right, cellBounds.bottom, paint);
					}
				}
			}		
		}
		
		//draw killer signlines
		if (killerRegions != null) {
			
			float inset = cellSize * .1f;
			
			// Built once and reused, so the nested loops below run only on the first draw after a
			// reset or deserialization.
			if (killerPaths == null) {
				//resolve all the shapes, and assign them to individual cells for display.				
				Region toClip = new Region(Math.round(bounds.left), Math.round(bounds.top), Math.round(bounds.right), Math.round(bounds.bottom));
				
				killerPaths = new ArrayList<Path>();
				killerSums = new HashMap<Cell, Integer>();
				
				for (ArrayList<Cell> area: killerRegions.keySet()) {
					// Each cage cell is shrunk by inset on every side, and a bridge rectangle
					// spans the 2*inset gap to any left or top neighbour in the same cage, so the
					// pieces join into one shape. Example: cellSize 100 and inset 10 give x ranges
					// 10..90 and 110..190 for cells (0,0) and (1,0), bridged by 90..110.
					Path pathForArea = new Path();
					Cell topLeft = null;
				
					for (Cell cell: area) {
						
						RectF cellRect = new RectF(bounds.left + (cell.getX() * cellSize) + inset, bounds.top + (cell.getY() * cellSize) + inset, bounds.left + cellSize + (cell.getX() * cellSize)-inset, bounds.top + cellSize + (cell.getY() * cellSize)-inset);
						
						pathForArea.addRect(cellRect, Direction.CW);
						
						Cell leftTest = cellAt(cell.getX()-1, cell.getY());
						if ((leftTest != null) && (area.contains(leftTest))) {
							RectF leftRect = new RectF(cellRect.left - inset - inset, cellRect.top, cellRect.left, cellRect.bottom);
							pathForArea.addRect(leftRect, Direction.CW);
						}
						
						Cell topTest = cellAt(cell.getX(), cell.getY()-1);
						if ((topTest != null) && (area.contains(topTest))) {
							RectF topRect = new RectF(cellRect.left, cellRect.top - inset - inset, cellRect.right, cellRect.top);
							
							pathForArea.addRect(topRect, Direction.CW);
						}
						
						// Lowest row first, then lowest column, picks the cell that carries the
						// cage's sum label.
						if ((topLeft == null) || (cell.y < topLeft.y) || ((cell.y == topLeft.y) && (cell.x < topLeft.x))) {
							topLeft = cell;
						}
					}
					
					Region r = new Region();
					// The Region unions the overlapping rectangles, clipped to the grid bounds,
					// and its boundary path becomes the single outline of the cage.
					r.setPath(pathForArea, toClip);
					
					Path finalPath = r.getBoundaryPath();
					killerPaths.add(finalPath);								
					
					killerSums.put(topLeft, killerRegions.get(area));
				}
			}
			
			paint.setColor(Color.parseColor("#8886DB"));
			paint.setStrokeWidth(cellSize * .03f);
			// Dash and gap are each 7% of a cell, for example 7 px at cellSize 100.
			paint.setPathEffect(new DashPathEffect(new float[]{cellSize * .07f, cellSize * .07f}, 0));
			for (Path killerPath : killerPaths) {
				canvas.drawPath(killerPath, paint);
			}
			
			// now draw the numbers for each region
			float killerFontSize = cellSize * .25f;

			// Clearing the dash effect keeps the label halo and the outer frame solid.
			paint.setPathEffect(null);
			paint.setStrokeWidth(Math.round(1.5f * cellBorderWidth));
			paint.setTypeface(ResourceManager.getDefaultFont());
			paint.setTextAlign(Align.LEFT);
			paint.setAntiAlias(true);
			paint.setStyle(Style.FILL);
			paint.setTextSize(killerFontSize);
			
			for (Cell cell : killerSums.keySet()) {
				// At cellSize 100 the label is 25 px, starts 5.1 px in from the cell's left edge
				// and has its baseline 25 px below the cell's top.
				float textX = bounds.left + cell.x * cellSize + inset * .51f;
				float textY = bounds.top + cell.y * cellSize + (2.5f * inset);
				
				// The white fill-and-stroke pass, with a stroke 1.5 times the frame width, makes a
				// halo that hides the dashed outline behind the black digits drawn next.
				paint.setStyle(Style.FILL_AND_STROKE);
				paint.setColor(Color.WHITE);
				canvas.drawText(killerSums.get(cell).toString(), textX, textY, paint);
				
				paint.setStyle(Style.FILL);
				paint.setColor(Color.BLACK);
				canvas.drawText(killerSums.get(cell).toString(), textX, textY, paint);
			}
		}

		paint.setStyle(Style.STROKE);
		// The rectangle grows by half the stroke width, so the centred stroke lies wholly outside
		// bounds and does not cover the edge cells.
		float insetBy = cellBorderWidth / 2f;
		paint.setStrokeWidth(cellBorderWidth);
		paint.setColor(Color.BLACK);
		canvas.drawRect(new RectF(bounds.left - insetBy, bounds.top - insetBy,
				bounds.right + insetBy, bounds.bottom + insetBy), paint);
	}

	/**
	 * The cached paths are not cleared here; call resetMeasurement when cages are replaced after a
	 * draw.
	 */
	public void setKillerRegions(HashMap<ArrayList<Cell>, Integer> killerRegions) {
		this.killerRegions = killerRegions;		
	}
	
	public int getKillerRegionSum(ArrayList<Cell> area) {
		// The lookup uses list equality, so area must hold the same cells in the same order as a
		// stored key; a missing key or an unset map makes the unboxing throw NullPointerException.
		return killerRegions.get(area);
	}
	public void setChaosGrid(boolean isChaosGrid) {
		// Takes effect on the next Draw, where region borders follow the colours set through each
		// cell's setBackColor.
		this.isChaosGrid = isChaosGrid;
	}

}
