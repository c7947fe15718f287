/*
 * Paints one frame of the block puzzle: the main board, the side pick board that holds the pieces,
 * the shared settings and level text, and, while a piece is dragged, that piece with a glow behind
 * it. The board and the pick board both go through DrawShape, which paints each cell using the
 * BoardStyle given for that area. The renderer reads the puzzle's playersetpiece map, which maps
 * each board cell to the piece cell placed on it, and the dropper's floatingpiece. floatpos and
 * highlight are public and are only read here.
 */
package com.caltavex.android.puzzleplayer.model.blockpuzzle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.JSRenderer;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class BlockRenderer extends JSRenderer {
	BlockStyle style =new BlockStyle();
	private BlockPuzzle puzzle;
	private BlockGrid grid;
	/**
	 * Pointer position, x then y; renderFloat adds the style's mouseoffset to it to place the
	 * dragged piece.
	 */
	public float[] floatpos =new float[2];
	/**
	 * Shape index of a placed piece to fill in the highlight colour on the board; -1 turns
	 * highlighting off.
	 */
	public int highlight=-1;
	public boolean greyedOut;
	private BlockController ctrl;
	
	public BlockRenderer(BlockPuzzle bp,BlockController ctrl){
		this.ctrl=ctrl;
		this.puzzle=bp;
		this.grid=(BlockGrid)bp.grid;
	}
	
	public void Draw(Canvas c,Paint p){
		//clear canvas first
		if (puzzle.fullRedraw) c.drawARGB(0, 255, 255, 255);
		
		p.setAntiAlias(false);
		//now draw all cells
		renderBoard(c,p,puzzle.grid.drawRect);
		
		
		renderPickBoard(c,p,style.pickdrawRectMeasure.rect);
		
		DrawSettings(puzzle,style,c,p,puzzle.grid.drawRect,puzzle.solved);
		
		p.setStyle(Paint.Style.STROKE);
		
	
		p.setStyle(Paint.Style.FILL);
		//Print Level
		
		puzzle.drawLevel(p,c,puzzle.grid.drawRect.left-style.leveltextminus.val-1.0f*puzzle.unit, puzzle.grid.drawRect.top-3.10f*puzzle.unit,2.8f*puzzle.unit);
		
		// -1 means no piece is being dragged; it is drawn last so it lies over both boards.
		if(ctrl.gridDropper.floatingpiece!=-1){
			renderFloat(c,p);
		}

	}//End Draw
	private void renderFloat(Canvas c,Paint p){
		
		int cellsize=style.cellsize.val;
		float posx=floatpos[0]+style.mouseoffset;
		float posy=floatpos[1]+style.mouseoffset;
		BlockShape s=((BlockGrid)puzzle.grid).shapes[ctrl.gridDropper.floatingpiece];
		// Margin that centres the glow on a three-by-three-cell area: with glowsize 149 and
		// cellsize 38 it is (149-114)/2 = 17.5, truncated to 17, so the glow starts 17 px up and
		// left of the piece.
		int glowsize=(int)(((float)(style.glowsize.val-cellsize*3))/2f);
		int topx=s.coords[0][0];
		int topy=s.coords[0][1];
		style.mouseglowrect.offsetTo((int)posx-glowsize, (int)posy-glowsize);
		c.drawBitmap(style.glowImg.bmp, style.glowImg.bmpR, style.mouseglowrect, bmppaint);
		// Uses the board style so the dragged piece has board-sized cells; drawText is false, so
		// every cell shows its content.
		DrawShape(style.boardstyle,c,p,posx, posy, cellsize*s.width, cellsize*s.height, s,false,false, false);
		
		
	}
	/**
	 * Two passes: all fills and contents first, then all outlines, so a later cell's fill cannot
	 * paint over an earlier cell's border. Cell i is placed at coords[i] times the style's
	 * cellsize from posx, posy.
	 */
	private void DrawShape(BoardStyle style,Canvas c,Paint p,float posx,float posy,int maxX,int maxY,BlockShape s,boolean inPickerboard,boolean greyed,boolean isHighlight){
		for(int i=0;i<s.cells.length;i++){
			int cellindex=s.cells[i];
			renderPiece(grid.castcells[cellindex],(int)(posx+style.cellsize.val*s.coords[i][0]),(int)(posy+style.cellsize.val*s.coords[i][1]),c,p,inPickerboard,greyed,isHighlight,style);
		}
		for(int i=0;i<s.cells.length;i++){
			int cellindex=s.cells[i];
			renderPieceBorder(style,grid.castcells[cellindex],(int)(posx+style.cellsize.val*s.coords[i][0]),(int)(posy+style.cellsize.val*s.coords[i][1]),c,p);
		}
	}
	/**
	 * The fill colour is picked-up grey, then highlight, then plain background, in that order of
	 * priority; an inner border follows, then the content. With drawText false every cell shows
	 * its content; with drawText true only giveaway cells do, in giveawaycolor.
	 */
	private void renderPiece(BlockCell cell,int x,int y,Canvas c,Paint p,boolean drawText,boolean greyed,boolean isHighlight,BoardStyle style){
		if(drawText) p.setTypeface(style.celltextfontgive);
		else p.setTypeface(ResourceManager.getDefaultFont());
		p.setAntiAlias(true);
		p.setTextAlign(Paint.Align.CENTER);
		
		p.setTextSize(style.celltextsize.val);
		p.setStrokeWidth(style.linewidth.val);
		int textspacing=style.textspacing.val;
		int cellsize=style.cellsize.val;
		if(greyed) p.setColor(style.cellpickedupcolor);
		else if(isHighlight) p.setColor(style.cellhighlightcolor);
		else p.setColor(style.cellbgcolor);
		p.setStyle(Paint.Style.FILL);
		drawRect(x, y, cellsize, cellsize,c,p);
		p.setColor(style.cellinnerbordercolor);
		p.setStyle(Paint.Style.STROKE);
		drawRect(x, y, cellsize, cellsize,c,p);
		p.setColor(style.cellinnerbordercolor);
		p.setStyle(Paint.Style.FILL);
		if(!drawText || cell.giveaway){
			p.setColor(style.cellblockedcolor);
			
			// A cell with an empty value is drawn as a filled square inset by blackblockspacing on
			// every side.
			if(cell.xmlvalIs("")){//black block
				int blackspace=style.blackblockspacing.val;
				drawRect(x+blackspace, y+blackspace, cellsize-2*blackspace, cellsize-2*blackspace,c,p);				
			}
			else{
				
				if(cell.giveaway && drawText) p.setColor(style.giveawaycolor); 
				p.setAntiAlias(true);
				// Centred horizontally, with the baseline textspacing above the cell's bottom
				// edge.
				c.drawText(cell.xmlCellContent, x+cellsize/2,y+cellsize-textspacing, p);
				p.setAntiAlias(false);
			}
			
		}
		
		
	}
	/**
	 * borders 0 to 3 are top, right, bottom and left, each painted as a stroked strip borderwidth
	 * thick; the right and bottom strips start at cellsize-1 so they sit on the cell's last pixel.
	 */
	private void renderPieceBorder(BoardStyle style,BlockCell cell,int x,int y,Canvas c,Paint p){
		int cellsize=style.cellsize.val;
		//draw Border
		
		
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(style.borderwidth.val);
		p.setColor(style.cellbordercolor);
		
		
		if(cell.borders[0]){
			drawRect(x   ,y,    cellsize, style.borderwidth.val,c,p);
		}
		if(cell.borders[1]){
			drawRect(x+cellsize-1,  y,   style.borderwidth.val, cellsize,c,p);
		}
		if(cell.borders[2]){
			drawRect(x,  y+cellsize-1,   cellsize, style.borderwidth.val,c,p);
		}
		if(cell.borders[3]){
			drawRect(x,  y,          style.borderwidth.val, cellsize,c,p);
		}
	}
	/**
	 * Each board shape is a slot, and only its first cell is looked up in playersetpiece. -1 means
	 * empty, and the slot is drawn with drawText on, so only giveaway cells show content.
	 * Otherwise the shape that owns the placed piece cell is drawn at the slot's position with all
	 * content shown. The flag named greyed goes to DrawShape's inPickerboard argument, not its
	 * greyed one.
	 */
	private void renderBoard(Canvas c,Paint p,RectF drawRectmaybe){
		
		int cellsize=style.cellsize.val;
		for(int i=0;i<grid.shapes.length;i++){
			BlockShape s=grid.shapes[i];
			int posx=(int)(s.x*cellsize + drawRectmaybe.left);
			int posy=(int)(s.y*cellsize + drawRectmaybe.top);
			int cellindex=s.cells[0];
			boolean greyed=puzzle.playersetpiece[cellindex]==-1;
			boolean isHighlight=false;
			if(!greyed){
				BlockCell pickedcell=grid.castcells[puzzle.playersetpiece[cellindex]];
				s=grid.shapes[pickedcell.shapeIndex];
				// Highlight matches the placed shape's index, not the slot's.
				isHighlight=highlight==-1?false:highlight==pickedcell.shapeIndex;
			}
			
			DrawShape(style.boardstyle,c,p,posx, posy, cellsize*s.width, cellsize*s.height, s,greyed,false, isHighlight);
		}
		
	}
	
	/**
	 * Fills and outlines a strip from the area's left and top to the pieces' right extent plus the
	 * left padding again, down to the area's bottom, then draws the shapes in
	 * puzzle.pickdisplayorder order at their pick offsets.
	 */
	private void renderPickBoard(Canvas c,Paint p,RectF drawRect){
		
		int cellsize=style.cellsize.val;
		int pickboardcornerpaddingL=style.pickboardcornerpaddingL.val;
		int pickboardcornerpaddingT=style.pickboardcornerpaddingT.val;
		int pickmargin=GetPickBoardSize(pickboardcornerpaddingL,style.pickboardstyle);
		p.setStyle(Paint.Style.FILL);
		p.setColor(style.pickboardstyle.cellhighlightcolor);
		c.drawRect(drawRect.left, drawRect.top, pickmargin+pickboardcornerpaddingL, drawRect.bottom, p);
		p.setStyle(Paint.Style.STROKE);
		p.setColor(style.pickboardstyle.cellinnerbordercolor);
		c.drawRect(drawRect.left, drawRect.top, pickmargin+pickboardcornerpaddingL, drawRect.bottom, p);
		
		for(int i=0;i<grid.shapes.length;i++){
			int displinex=i;
			int dispindex=puzzle.pickdisplayorder[displinex];
			BlockShape s=grid.shapes[dispindex];
			int posx=s.pickOx + pickboardcornerpaddingL;
			int posy=s.pickOy+ pickboardcornerpaddingT;
			int cellindex=s.cells[0];
			boolean greyed=IsPickGreyed(s,dispindex,cellindex);
			DrawShape(style.pickboardstyle,c,p,posx, posy, cellsize*s.width, cellsize*s.height, s,false,greyed, false);
		}
	}
	/**
	 * Right edge in pixels of the rightmost pick-board cell: pickOx plus padding plus (column+1)
	 * times the pick cellsize. Example: pickOx 40, padding 15, column 2, cellsize 29 gives
	 * 40+15+87 = 142. Returns 0 when there are no shapes.
	 */
	private int GetPickBoardSize(int pickboardcornerpaddingL,BoardStyle pickboardstyle){
		int width=0;
		for(int i=0;i<grid.shapes.length;i++){
			BlockShape s=grid.shapes[i];
			int posx=s.pickOx + pickboardcornerpaddingL;
			for(int j=0;j<s.cells.length;j++){
				int maybeMax=pickboardstyle.cellsize.val*s.coords[j][0]+pickboardstyle.cellsize.val+posx;
				if(width<maybeMax)width=maybeMax;
			}
		}
		return width;
	}
	/**
	 * Greyed when the shape is being dragged or its first cell sits in any board slot, and always
	 * when the shape is a giveaway.
	 */
	private boolean IsPickGreyed(BlockShape s,int shapeindex,int cellIndex){
		boolean greyed=shapeindex==ctrl.gridDropper.floatingpiece;
		for(int i=0;i<puzzle.playersetpiece.length;i++){
			if(puzzle.playersetpiece[i]==cellIndex){
				greyed=true;
			}
		}
		return !s.giveaway?greyed:true;
	}
	
}
