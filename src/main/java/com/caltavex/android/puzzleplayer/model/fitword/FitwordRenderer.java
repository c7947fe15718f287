/*
 * Draws the fitword screen: the scrolling wheel of word lengths, the grid cells with highlights,
 * selection arrow and letters, the border, the word list for the chosen length, buttons, settings
 * and the level label. It reads puzzle state (selectedShape, wheelselected, placedWords,
 * wasInverseDrag), each cell's highlightmode, validity and giveaway flag, and the controller's
 * wheeloffset. All sizes and colours come from FitwordStyle, which the puzzle resizes after
 * measurement.
 */
package com.caltavex.android.puzzleplayer.model.fitword;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.fitword.clue.ClueWord;
import com.caltavex.android.puzzleplayer.model.fitword.clue.WordLengthPair;
import com.caltavex.android.puzzleplayer.model.shared.JSRenderer;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class FitwordRenderer extends JSRenderer {
	private FitwordPuzzle puzzle;
	/**
	 * Captured once at construction; DrawCells draws from this reference while the other methods
	 * read puzzle.grid.
	 */
	private FitwordGrid grid;
	FitwordStyle style = new FitwordStyle();
	public boolean greyedOut;
	/**
	 * Recomputed on every Draw by CheckWordListSplit.
	 */
	boolean splitwordlist;
	private FitwordController ctrl;
	
	public FitwordRenderer(FitwordPuzzle puzzle,FitwordController ctrl){
		this.ctrl=ctrl;
		this.puzzle=puzzle;
		this.grid = (FitwordGrid) puzzle.grid;		
	}

	
	
	/**
	 * Later calls paint over earlier ones. The split check runs before DrawWordList so the list
	 * layout matches the current size.
	 */
	public void Draw(Canvas canvas, Paint paint) {
		if(puzzle.fullRedraw) canvas.drawARGB(0, 255, 255, 255);
		paint.setAntiAlias(false);
		DrawWheel(canvas,paint);
		CheckWordListSplit();
		DrawCells(canvas,paint,puzzle.grid.drawRect);
		DrawMainBorder(puzzle, style, canvas, paint);
		DrawWordList(puzzle,canvas,paint);
		DrawBitmap(canvas, style.deletebutton, style.deletebuttonrect, bmppaint);
		DrawBitmap(canvas, style.helpbutton, style.helpbuttonrect, bmppaint);
		DrawSettings(puzzle, style, canvas, paint, puzzle.grid.drawRect, puzzle.solved);
		// The level label sits to the left of and above the grid, offset in puzzle units.
		puzzle.drawLevel(paint,canvas,puzzle.grid.drawRect.left-style.leveltextminus.val-puzzle.unit*1.0f,puzzle.grid.drawRect.top-puzzle.unit*3.1f,puzzle.unit*2.8f);
	}
	
	
	/**
	 * The length labels go onto style.wheelcanvas, which is cleared with CLEAR mode first so
	 * labels from the previous scroll offset do not remain. The prerendered wheel is then drawn,
	 * followed by the shader and glass overlays.
	 */
	private void DrawWheel(Canvas canvas,Paint paint) {
		Canvas c = style.wheelcanvas;
		c.drawARGB(0, 255, 255, 255);
	    c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	    DrawBitmap(canvas,style.wheelbg ,style.wheel,bmppaint);
		style.wheelfont.set(paint);
		
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		FitwordGrid grid =  (FitwordGrid) puzzle.grid;
		
		float headw=((style.wheelOrigin.w.val/2));
		// Item i is centred at wheeloffset + half the wheel width + i item widths. For example,
		// offset -40, half width 100 and item size 60 place item 2 at x=180.
		for(int i = 0;i<grid.availGroups.length;i++){
			c.drawText(""+grid.availGroups[i],ctrl.wheeloffset+headw+(style.wheelitemsize.val*i) , (style.wheelOrigin.h.val/2), paint);
		}
		
		canvas.drawBitmap(style.wheelprerender,null, style.wheelOrigin.rect, bmppaint);
		DrawBitmap(canvas, style.wheelshader, style.wheel, bmppaint);
		DrawBitmap(canvas, style.wheelglass, style.wheel, bmppaint);

	}

	private void DrawWordList(FitwordPuzzle puzzle, Canvas canvas, Paint paint) {
		// wheelselected has to be a key of byLength, or pair is null.
		WordLengthPair pair = ((FitwordGrid) puzzle.grid).wordgroups.byLength.get(puzzle.wheelselected);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(style.wordlistbgcolor);
		paint.setStyle(Paint.Style.FILL);
		DrawRect(style.wordlistCanvas,canvas, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(style.wordlistbordercolor);
		paint.setStrokeWidth(style.wordlistborderwidth.val);
		DrawRect(style.wordlistCanvas,canvas, paint);
		paint.setStyle(Paint.Style.FILL);
		
		style.wordListFont.set(paint);
		for(int i = 0;i<pair.words.size();i++){
			ClueWord word = pair.words.get(i);
			// The selected index wins; placed or giveaway words are grey, and all others use the
			// normal text colour.
			if(puzzle.selectedWord==i) paint.setColor(style.cellhighlightcolor);
			else if(puzzle.placedWords[word.allIndex] || word.giveaway==1) paint.setColor(style.lightgrey);
			else paint.setColor(style.celltextcolor);
		
			// In split mode items from index 6 move to the right half with rows restarting, so
			// index 6 lands on row 1 like index 0, and the left column holds six rows.
			if(splitwordlist && i >= 6 ){
				float xshift = style.wordlistTextXMargin.val;
				canvas.drawText(word.content,xshift+style.wordlistCanvas.x.val+(style.wordlistCanvas.w.val/2), style.wordlistCanvas.y.val+(style.worditemheight.val*(i-5)), paint);
			}else{
				float xshift = style.wordlistTextXMargin.val;
				canvas.drawText(word.content,xshift+style.wordlistCanvas.x.val, style.wordlistCanvas.y.val+(style.worditemheight.val*(i+1)), paint);
			}
		}
		if(splitwordlist){
			paint.setColor(style.giveawaycolor);
			DrawRect(style.pickborder,canvas, paint);
		}
	}
	private void CheckWordListSplit() {
		// The list is split into two columns when its area is wider than it is tall.
		if(style.wordlistCanvas.w.val>style.wordlistCanvas.h.val){
			splitwordlist=true;
		}else{
			splitwordlist=false;
		}
	}
	/**
	 * The arrow cell is found once and passed to every cell; cells are drawn column by column.
	 */
	private void DrawCells(Canvas canvas,Paint paint,RectF gridBounds) {
		int arrowindex=RenderArrowIfHasHighlight(canvas,paint,gridBounds);
		for(int x=0;x<grid.width;x++)
			for(int y=0;y<grid.height;y++){
				DrawCell((FitwordCell) grid.cellAt(x, y),canvas,paint,arrowindex);
			}
		paint.setTypeface(ResourceManager.getDefaultFont());
	}


	/**
	 * The arrow goes on the first cell of the selected shape, or on its last cell after an inverse
	 * drag; -1 means no arrow.
	 */
	public int RenderArrowIfHasHighlight(Canvas canvas,Paint paint,RectF gridBounds) {
		int index =-1;
		if(puzzle.selectedShape!=-1){
			FitwordGrid grid =  (FitwordGrid) puzzle.grid;
			FitwordPuzzleShape shape = grid.shapes[puzzle.selectedShape];
			FitwordCell cell= grid.castcells[shape.cells[0]];
			if(puzzle.wasInverseDrag){
				cell = grid.castcells[shape.cells[shape.cells.length-1]];
			}
			index = cell.index;
		}
		return index;
	}
	
	/**
	 * Draws a small triangle inset about 10% from one cell edge. With direction true it points
	 * right or down from the left or top edge; with false it points left or up from the right or
	 * bottom edge.
	 */
	private void RenderArrow(Canvas canvas,boolean isHorizontal,boolean direction, FitwordCell cell,Paint paint) {
		Path arrow = new Path();
		Float arwh = cell.rect.width()*0.2f;
		Float arts = arwh/2;
		Float arshl = cell.rect.width()*0.1f;

		if(isHorizontal){
			if(!direction){
				arrow.moveTo(cell.rect.left+arshl*-1+cell.rect.width(), cell.rect.top + arts);
				arrow.lineTo(cell.rect.left+arshl*-1+cell.rect.width(), cell.rect.top + cell.rect.height() - arts);
				arrow.lineTo(cell.rect.left+arshl*-1+cell.rect.width()*0.8f, cell.rect.top + cell.rect.height()/2);
				arrow.lineTo(cell.rect.left+arshl*-1+cell.rect.width(), cell.rect.top + arts);
			}else{
				arrow.moveTo(cell.rect.left+arshl, cell.rect.top + arts);
				arrow.lineTo(cell.rect.left+arshl, cell.rect.top + cell.rect.height() - arts);
				arrow.lineTo(cell.rect.left+arshl + (cell.rect.width()*0.2f), cell.rect.top + cell.rect.height()/2);
				arrow.lineTo(cell.rect.left+arshl, cell.rect.top + arts);
			}
		}else{
			if(!direction){
				arrow.moveTo(cell.rect.left + arts, cell.rect.top+cell.rect.height()+arshl*-1 );
				arrow.lineTo(cell.rect.left+cell.rect.width() - arts, cell.rect.top+cell.rect.height()+arshl*-1 );
				arrow.lineTo(cell.rect.left+cell.rect.width()/2, cell.rect.top+cell.rect.height()*0.8f+arshl*-1);
				arrow.lineTo(cell.rect.left + arts, cell.rect.top+cell.rect.height() + arshl*-1 );
				
			}else{
				arrow.moveTo(cell.rect.left + arts, cell.rect.top+arshl);
				arrow.lineTo(cell.rect.left+cell.rect.width() - arts, cell.rect.top+arshl);
				arrow.lineTo(cell.rect.left+cell.rect.width()/2, (cell.rect.top+arshl)+(cell.rect.height()*0.2f));
				arrow.lineTo(cell.rect.left + arts, cell.rect.top+arshl );

			}
		}
		arrow.close();
		paint.setColor(style.arrowcolor);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(arrow,paint);
	}
	
	private void RenderArrow(Canvas canvas,Paint paint,FitwordPuzzleShape shape,FitwordCell cell) {
		// A normal drag gives a right or down arrow on the first cell, and an inverse drag a left
		// or up arrow on the last cell.
		RenderArrow( canvas,shape.isHorizontal,!puzzle.wasInverseDrag,cell,paint);
	}
	
	/**
	 * Layers per cell: the fill (selected colour, group colour or white), the border, then either
	 * the block square or the arrow and text.
	 */
	private void DrawCell(FitwordCell cell,Canvas canvas,Paint paint,int arrowIndex){
		FitwordCell c=cell;
		paint.setAntiAlias(false);
        paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		FitwordStyle s = style;
		
		s.celltextfont.set(paint);
		paint.setColor(s.celltextcolor);

		
		/* draw highlights */
		if(c.highlightmode!=0 ){
			if(c.highlightmode==2)
				paint.setColor(s.cellhighlightcolor);
			else 
				paint.setColor(s.wordgrouphighlightcolor);
			canvas.drawRect(c.rect, paint);
		}else{
			paint.setColor(Color.WHITE);
			canvas.drawRect(c.rect, paint);
		}

		/* draw border */
		paint.setStrokeWidth(s.borderwidth.val);
		paint.setColor(((FitwordStyle) style).cellborder);
	    paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(c.rect, paint);
		paint.setStyle(Paint.Style.FILL);
		
		if(c.isblock){
			paint.setColor(s.cellblockedcolor);
			canvas.drawRect(c.rect.left+s.blackblockspacing.val, c.rect.top+s.blackblockspacing.val, c.rect.right-s.blackblockspacing.val, c.rect.bottom-s.blackblockspacing.val, paint);
		}else{
			
			// The arrow is drawn before the text, so the letter appears on top of it.
			if(arrowIndex!=-1 && c.index==arrowIndex) RenderArrow(canvas,paint,((FitwordGrid) puzzle.grid).shapes[puzzle.selectedShape], c);
			
			if(c.giveaway){
				paint.setColor(s.giveawaycolor);
				s.celltextfontgive.set(paint);
			}else{
				if(!c.isValid){
					paint.setColor(s.cellwrongbgcolor);
					s.celltextfont.set(paint);
				}else{
					paint.setColor(s.celltextcolor);	
					s.celltextfont.set(paint);
				}
			}
			String text;
			// Giveaway cells show their XML content in the giveaway colour, invalid cells show
			// "!", and other cells show GetContent. The baseline is textspacing above the cell
			// bottom.
			if(c.giveaway) canvas.drawText(c.xmlCellContent,(int)c.rect.centerX(), (int)(c.rect.bottom-s.textspacing.val), paint);
			else{
				if(!c.isValid)	text="!";
				else text = c.GetContent();
				canvas.drawText(text,(int)c.rect.centerX(),(int) (c.rect.bottom-s.textspacing.val), paint);
			}
			
		}	
	}
}
