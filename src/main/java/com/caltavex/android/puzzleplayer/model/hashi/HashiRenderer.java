/*
 * Paints a Hashi puzzle onto a canvas from the controller's drag state and the puzzle's two island
 * lists: solution islands supply cells, and player islands supply bridges and completion. Draw
 * paints fixed layers so that later ones cover earlier ones. All helpers share one Paint, and each
 * sets the color, stroke and style it needs before drawing. A drag line appears only while a drag
 * that began on an island is in progress; it is clipped at the hovered island's edge and becomes a
 * white eraser band in delete mode.
 */
package com.caltavex.android.puzzleplayer.model.hashi;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSRenderer;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.util.Vector;

public class HashiRenderer extends JSRenderer {


	/**
	 * HashiPuzzle.postMeasurement resizes this object, which also sets the help button rectangle
	 * that DrawSettings needs.
	 */
	HashiStyle style = new HashiStyle();

	private HashiPuzzle puzzle;
	private HashiController ctrl;



	public HashiRenderer(HashiPuzzle puzzle, HashiController ctrl) {
		super();
		this.ctrl = ctrl;
		this.puzzle = puzzle;
	}

	public void Draw(Canvas canvas, Paint paint) {
		if (puzzle.fullRedraw) canvas.drawARGB(0, 255, 255, 255);
		paint.setAntiAlias(false);
		DrawBaseGrid(canvas,paint,puzzle.grid.drawRect); 
		// Bridges run between island centers, so islands are drawn after them and their filled
		// circles hide the line ends.
		RenderConnections(canvas,paint, puzzle.islands,style); // Render bridges
		RenderMouseLine(canvas,paint); // Renders line/eraser for bridging
		RenderIslands(canvas,paint); // Renders islands

		DrawMainBorder(puzzle,style,canvas,paint); // Border of grid
		DrawSettings(puzzle,style,canvas,paint,puzzle.grid.drawRect,puzzle.solved); // Bottom middle buttons
		puzzle.drawLevel(paint, canvas, 
				puzzle.grid.drawRect.left - style.leveltextminus.val - puzzle.unit * 1.0F, 
				puzzle.grid.drawRect.top - puzzle.unit * 3.1F, puzzle.unit * 2.8F);

	}

	private void RenderIslands(Canvas canvas,Paint paint) {
		paint.setColor(style.colors_mouseline);
		for (int i = 0; i < puzzle.islands.size();i++) {
			RenderIsland(puzzle.islands.get(i),i,canvas,paint,style);
		}
	}

	private void RenderIsland(HashiIsland island, int i, Canvas canvas,
			Paint paint, HashiStyle style2) {
		HashiCell cell = island.cell;
		// The circle comes from the solution island's cell, but completion is judged on the player
		// island at the same index.
		HashiIsland player = puzzle.playerislands.get(i);

		paint.setAntiAlias(true);
		paint.setStrokeWidth(style.islandlinethickness.val);
		// The start or hovered island gets a gray fill and black border. Otherwise, an island
		// whose bridge count equals its required count gets a gray border, and the rest get a
		// black one.
		if (ctrl.islandsStart == i || ctrl.islandsHover == i) {
			DrawIslandCircle(canvas,paint,cell,style.islanddisabled,Color.BLACK);
		} else {
			if (player.bridgesSize() == player.neededBridges) {
				DrawIslandCircle(canvas,paint,cell,Color.WHITE,style.islanddisabled);
			} else {
				DrawIslandCircle(canvas,paint,cell,Color.WHITE,Color.BLACK);
			}
		}
		paint.setStrokeWidth(1);
		paint.setAntiAlias(false);
		DrawNeededCount(canvas,paint,style,cell,player,i);


	}



	private void DrawIslandCircle(Canvas canvas,Paint paint, HashiCell cell, int color, int border) {
		paint.setStyle(Style.FILL);
		paint.setColor(color);
		canvas.drawCircle(cell.islandrect.centerX(), cell.islandrect.centerY(), cell.islandrect.width()/2, paint);
		paint.setStyle(Style.STROKE);
		paint.setColor(border);
		canvas.drawCircle(cell.islandrect.centerX(), cell.islandrect.centerY(), cell.islandrect.width()/2, paint);
	}


	private void DrawNeededCount(Canvas canvas, Paint paint, HashiStyle style,
			HashiCell cell, HashiIsland player,int i) {


		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(style.islandnumbertext.val);

		if (player.bridgesSize() == player.neededBridges) {
			paint.setColor(style.colors_islandcompletetextcolor);

		} else {
			paint.setColor(style.colors_celltextcolor);

		}


		// The baseline sits 0.3 of the text size below the cell center so the digits look
		// vertically centered; at size 30 it is 9 pixels down.
		canvas.drawText(player.neededBridges+"", cell.cx, cell.cy + style.islandnumbertext.val* 0.3F, paint);
	}

	private void RenderConnections(Canvas canvas,Paint paint, Vector<HashiIsland> islands, HashiStyle style) {
		paint.setColor(style.colors_mouseline);
		paint.setStrokeWidth(style.linethickness.val);
		for (int i = 0; i < islands.size();i++) {
			DrawConnections(canvas,paint,i,puzzle.playerislands.get(i),style);
		}
		paint.setStrokeWidth(1);
	}



	private void DrawConnections(Canvas canvas,Paint paint,int islandindex,HashiIsland island,HashiStyle style) {
		// Each list entry is one bridge to the island with that index; a target listed twice is a
		// double bridge, drawn as two parallel lines.
		for (int i = 0 ; i < island.bridgesSize();i++) {
			int amount = 1;
			for (int o = 0; o < island.bridgesSize(); o++) {
				if (i == o) continue;
				if (island.bridgesGet(o) == island.bridgesGet(i)) {
					amount = 2;
				}
			}
			HashiIsland target = puzzle.playerislands.get(island.bridgesGet(i));
			if (amount  == 2) {
				int offsetx = 0;
				int offsety = 0;
				// Islands on the same row mean a horizontal bridge, so the pair is shifted up and
				// down; otherwise it is shifted left and right. With bridgeoffset 5, the lines lie
				// 5 pixels on either side of the center line.
				if (island.cell.y == target.cell.y) {
					offsety = style.bridgeoffset.val;
				} else {
					offsetx = style.bridgeoffset.val;
				}
				RenderConnection(canvas,paint,island,target,-offsetx,-offsety);
				RenderConnection(canvas,paint,island,target,offsetx,offsety);
			} else{
				RenderConnection(canvas,paint,island,target,0,0);

			}

		}
	}
	private void RenderConnection(Canvas canvas, Paint paint, HashiIsland isl1,HashiIsland isl2, int offsetx, int offsety) {
		canvas.drawLine(isl1.cell.cx + offsetx, isl1.cell.cy + offsety, isl2.cell.cx + offsetx, isl2.cell.cy+ offsety, paint);
	}

	// Line for bridging
	private void RenderMouseLine(Canvas canvas, Paint paint) {
		// Needs a pointer position and a drag that began on an island; an islandsStart of -1 means
		// none.
		if (puzzle.mouse != null && puzzle.mouse.mouseCurrent != null) {
			if (ctrl.islandsStart != -1) {
				paint.setAntiAlias(false);
				paint.setColor(style.cellborder);
				paint.setStyle(Style.STROKE);
				HashiIsland island = puzzle.islands.get(ctrl.islandsStart);
				if (ctrl.deletemode) {
					paint.setStrokeWidth(style.linethickness.val);
					DrawDeleteLine(canvas,paint,style,island);
					paint.setStrokeWidth(1);
				} else {
					paint.setStrokeWidth(style.canvasborder.val);
					paint.setColor(style.colors_mouselinetemp);
					DrawStraightLineTillProjected(canvas,paint,style,island);
				}

			}

		}
	}



	// Eraser line, drawn over bridges while in delete mode
	private void DrawDeleteLine(Canvas canvas, Paint paint, HashiStyle style,
			HashiIsland island) {
		paint.setColor(style.colors_mouselinedelete);
		// The stroke is as wide as an island, so the white line paints over any bridge under the
		// drag path.
		paint.setStrokeWidth(style.islandsize.val);
		DrawStraightLineTillProjected(canvas,paint,style,island);
		paint.setStrokeWidth(1);
	}

	private void DrawStraightLineTillProjected(Canvas canvas, Paint paint,
			HashiStyle style, HashiIsland island) {
		if (ctrl.islandsHover != -1) {
			HashiIsland isl2 = puzzle.islands.get(ctrl.islandsHover);
			// The clip point is the hovered island's edge facing the start island: a start at cx
			// 100, a hovered island at cx 300 and radius 26 give xl -200, sign -1 and a clip at
			// 274.
			int xl = island.cell.cx - isl2.cell.cx;
			int xy = island.cell.cy - isl2.cell.cy;
			if (xl != 0) {
				int sign = (xl >= 0 ? 1 : -1);
				DrawStraightLine(canvas,paint,island.cell.cx,island.cell.cy,puzzle.mouse.mouseCurrent.x,puzzle.mouse.mouseCurrent.y,style.islandsizerad.val,
						isl2.cell.cx + sign * style.islandsizerad.val);
			} else if (xy != 0){
				int sign = (xy >= 0 ? 1 : -1);
				DrawStraightLine(canvas,paint,island.cell.cx,island.cell.cy,puzzle.mouse.mouseCurrent.x,puzzle.mouse.mouseCurrent.y,style.islandsizerad.val,
						isl2.cell.cy + sign * style.islandsizerad.val);
			}
		} else {
			// With no hovered island, the clip point 99999 lies beyond any on-screen pointer
			// distance, so the line follows the pointer.
			DrawStraightLine(canvas,paint,island.cell.cx,island.cell.cy,puzzle.mouse.mouseCurrent.x,puzzle.mouse.mouseCurrent.y,style.islandsizerad.val,
					99999);
		}
	}

	// Axis-aligned line from the island edge towards the pointer, clipped at projectpos
	private void DrawStraightLine(Canvas canvas, Paint paint, int startx,
			int starty, int endx, int endy, int raddist,int projectpos) {
		int xl = (startx - endx);
		int xy = (starty - endy);
		// Nothing is drawn while the pointer is still within the island radius along the dominant
		// axis.
		if (!AllowLine(xl,xy,raddist)) return;
		// The axis is whichever pointer offset is larger, and the line starts at the island edge
		// on the pointer's side: start 100, pointer 180 and radius 26 give a line from 126 to 180.
		if (Math.abs(xl) > Math.abs(xy)) {
			// horizontal
			int sign = (xl >= 0 ? -1 : 1);
			int startpos = startx + sign * raddist;
			int newendx = endx;
			// The line is clipped only when the pointer is farther from the start than the clip
			// point is.
			if (Math.abs(xl) > Math.abs(startx - projectpos)) {
				newendx = projectpos;
			}
			canvas.drawLine(startpos, starty, newendx, starty, paint);
		} else {
			// Vertical
			int sign = (xy >= 0 ? -1 : 1);
			int startpos = starty + sign * raddist;
			int newendy = endy;
			if (Math.abs(xy) > Math.abs(starty - projectpos)) {
				newendy = projectpos;
			}
			canvas.drawLine(startx, startpos, startx, newendy, paint);
		}

	}

	/**
	 * Returns false when the offset on the dominant axis is under raddist, for example 20 pixels
	 * with radius 26; equal offsets count as vertical.
	 */
	private boolean AllowLine(int xl, int xy, int raddist) {
		if (Math.abs(xl) > Math.abs(xy)) {
			// horizontal
			if (Math.abs(xl) < raddist) {
				return false;
			}
		} else {
			// Vertical
			if (Math.abs(xy) < raddist) {
				return false;
			}
		}
		return true;


	}


	private void DrawBaseGrid(Canvas canvas, Paint paint, RectF rect) {
		paint.setAntiAlias(false);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rect, paint);
		// Leaves a stroke width and text size on the shared paint, scaled to the grid: an 800-wide
		// grid gives stroke round(1.0) = 1 and text size 8.
		paint.setStrokeWidth(Math.round(rect.width() * 0.005F * 0.25F));
		
		paint.setTextSize(rect.width() * 0.01F);
		paint.setTextAlign(Align.CENTER);

	}

	@Override
	public void DrawSettings(Puzzle puzzle, BaseStyle style,
			Canvas canvas, Paint paint, RectF gridrect, boolean solved) {
		super.DrawSettings(puzzle,style,canvas,paint,gridrect,solved);
		// Draws the help button into the rectangle from this renderer's own HashiStyle rather than
		// the style argument; the green image shows that hint mode is on.
		if (ctrl.hintmode) {
			canvas.drawBitmap(ResourceManager.getBitmap("NumberLogic_PlayerButtonHelpGreen", false), null,  ((HashiStyle)this.style).solveButtonRect, this.bmppaint);
		} else {
			canvas.drawBitmap(ResourceManager.getBitmap("NumberLogic_PlayerButtonHelp", false), null,  ((HashiStyle)this.style).solveButtonRect, this.bmppaint);
		}
	}

}
