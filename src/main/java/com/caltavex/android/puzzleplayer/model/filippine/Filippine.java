/*
 * Models a Filippine word puzzle: it loads the grid, cell code numbers, clues and result-word
 * cells from XML, draws the grid, clue bar, keyboard and menu buttons, and turns touches and key
 * presses into cell entries. Input comes as selectionStart followed by selectionEnd. Tapping a
 * fillable cell selects it and one of its clues, dragging picks a clue by direction, and a key
 * writes into the selected cell and then advances with selectNextCell. Cells that share a code
 * number are checked for agreement, and when autocomplete is on an entry is copied to all of them.
 * The selected clue, the selected cell and the highlighted selectedCells are shared by every
 * navigation method and refreshed through proceedSelectedClue; init resets them, and readObject
 * calls init before relinking cells to clues.
 */
package com.caltavex.android.puzzleplayer.model.filippine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Clue;
import com.caltavex.android.puzzleplayer.model.KeyboardType;
import com.caltavex.android.puzzleplayer.model.Region;
import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.model.WordCluePuzzle;
import com.caltavex.android.puzzleplayer.model.Wordplace;
import com.caltavex.android.puzzleplayer.model.shared.JSController;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.ResourceManager;
import com.caltavex.android.puzzleplayer.util.Settings;
import com.caltavex.android.puzzleplayer.util.XmlHelper;
import com.caltavex.android.puzzleplayer.view.WebViewPopup;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Filippine extends WordCluePuzzle implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Distinct code numbers found while loading, replaced by the list 1..n. Only its size is used
	 * afterwards, by getUserCodeValue. It is not transient, so it survives serialization.
	 */
	private ArrayList<Integer> codes;

	/** Current selected Clue */
	private transient Clue selectedClue;

	/** Selection state */
	PointF solutionCenter = null;
	/**
	 * The cell that receives keyboard input. It is null when nothing is selected, and most key
	 * handling does nothing in that case.
	 */
	protected transient FilippineCell selectedFilippineCell = null;
	/**
	 * Cell under the finger when a touch starts. selectionEnd compares it with the cell where the
	 * touch ends to tell a tap from a drag.
	 */
	protected transient FilippineCell selectionStartCell = null;

	/** Help button */
    private transient RectF helpRect;
	
	/** Options button */
	private transient RectF optionsRect;
	
	/** Refresh and home buttons */
	private transient RectF refreshRect;
	private transient RectF homeRect;
	
	/**
	 * These colours are static, so every instance shares them.
	 */
	protected static int clueBarColor = Color.rgb(225, 226, 236);
	protected static int clueBarBorderColor = Color.rgb(200, 200, 200);
	protected static int clueBarTextColor = Color.rgb(104, 110, 159);
	
	/* Top layer shadow */
	private transient Bitmap topLayer = null;
	/** Should redraw keyboard */
	private transient boolean keyboardRedraw = true;
	
	/** Should auto complete 'twins' */
	private transient boolean autocompleteEnabled = false;
	
	public Filippine(Region region) {
		super(KeyboardType.Filippine, region);
	}

	/**
	 * Lets a subclass supply its own keyboard type while reusing this loading and input logic.
	 */
	protected Filippine(KeyboardType keyboardType, Region region) {
		super(keyboardType, region);
	}

	/**
	 * Read object (Used by deserializer)
	 * 
	 * @param stream
	 *            Input stream
	 * @throws IOException
	 *             IO exception
	 * @throws ClassNotFoundException class not found
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// The default fields must be read first, because init and the relinking below work on the
		// deserialized clues and cells.
		stream.defaultReadObject();
		init();

		// Rebuild clue numbers
		int cnumber = 0;
		for (Clue clue : clues) {
			clue.setClueNr(cnumber++);

			// Set cells to clues
			for (Cell c : clue.getWord().getCells()) {
				FilippineCell fc = (FilippineCell) c;
				// A cell covered by two words gets the first clue in clue1 and the second in
				// clue2.
				if (fc.getClue1() == null) {
					fc.setClue1(clue);
				} else {
					fc.setClue2(clue);
				}
			}
		}
	}

	@Override
	public void init() {
		super.init();
		// Clears transient selection state so a restored or reset puzzle starts with nothing
		// selected.
		keyboardRedraw = true;
		selectionStartCell = null;
		selectedClue = null;
		selectedFilippineCell = null;
	}

	public void LoadFromXml(Document xmlDoc) {
		// If the root is a puzzlexml wrapper, the puzzle element is taken to be its first child.
		// Width, height, variation and difficulty are all read from that node.
		Node n = xmlDoc.getFirstChild();
		if (n.getNodeName().equalsIgnoreCase("puzzlexml"))
			n = n.getFirstChild();

		int w = Integer.parseInt(n.getAttributes().getNamedItem("width").getNodeValue());
		int h = Integer.parseInt(n.getAttributes().getNamedItem("height").getNodeValue());
		this.puzzleType = n.getAttributes().getNamedItem("variation").getNodeValue();
		this.level = n.getAttributes().getNamedItem("difficulty").getNodeValue();
		setVariation(n.getAttributes().getNamedItem("variationcode").getNodeValue());

		// Create Grid
		setGrid(NewGrid(w, h));

		// Set title
		ArrayList<Node> nc = XmlHelper.getSubNodes("title", n);
		if (nc != null) {
			if (nc.size() > 0 && nc.get(0).hasChildNodes()) {
				setTitle(nc.get(0).getFirstChild().getNodeValue());
			}
		}

		// Process cells nodes
		nc = XmlHelper.getSubNodes("grid|cells|cell", n);
		// This list first collects code numbers with duplicates removed, so numberOfCodes counts
		// distinct codes. For example, cells coded 4, 7, 4 and 9 give numberOfCodes = 3.
		codes = new ArrayList<Integer>();
		int numberOfCodes = 0;
		for (Node cn : nc) {
			int x = Integer.parseInt(cn.getAttributes().getNamedItem("x").getNodeValue());
			int y = Integer.parseInt(cn.getAttributes().getNamedItem("y").getNodeValue());

			boolean isFillable = Integer.parseInt(cn.getAttributes().getNamedItem("fillable").getNodeValue()) == 1;
			
			//parse code number			
			String codeNumberAttr = cn.getAttributes().getNamedItem("codenumber").getNodeValue();			
			// An empty codenumber attribute leaves -1, which every later loop treats as "no code".
			int codeNumber = -1;
			if(codeNumberAttr.length()>0){
				codeNumber = Integer.parseInt(codeNumberAttr);				
			}
			if(codeNumber!=-1){
				if(codes.indexOf(codeNumber) == -1 ){
					codes.add(codeNumber);
					numberOfCodes++;
				}
			}
			
			String content = cn.getAttributes().getNamedItem("content").getNodeValue();

			// The cast assumes NewGrid builds FilippineCell instances, as FilippineGrid is
			// expected to.
			FilippineCell cell = (FilippineCell) grid.cellAt(x, y);

			cell.setValue(content);
			cell.setFillable(isFillable);
			cell.setCodeNumber(codeNumber);
			// Subclass hook that reads extra attributes from the same cell node after the common
			// ones are set.
			ProcessCellProperties(cell, cn);
		}
		
		// create new codes array with values 1..numberOfCodes
		codes = new ArrayList<Integer>();
		for(int i = 1; i <= numberOfCodes; i++){
			codes.add(i);
		}

		// Process word group nodes
		nc = XmlHelper.getSubNodes("wordgroups|wordgroup", n);
		clues = new ArrayList<Clue>();
		// Index of the word group whose kind is horizontal. A clue counts as horizontal only when
		// its group's index equals this value, so groups read before the horizontal group compare
		// against -1 and count as vertical.
		int horizontalIndex = -1;
		for (Node cn : nc) {
			// Read Horizontal/Vertical
			int index = Integer.parseInt(cn.getAttributes().getNamedItem("index").getNodeValue());
			String kind = cn.getAttributes().getNamedItem("kind").getNodeValue();
			if (kind.equalsIgnoreCase("horizontal"))
				horizontalIndex = index;

			// Get word nodes
			ArrayList<Node> cn2 = XmlHelper.getSubNodes("words|word", cn);
			ArrayList<Wordplace> lw = new ArrayList<Wordplace>();
			for (Node wn : cn2) {
				// Read word cells
				ArrayList<Node> cn3 = XmlHelper.getSubNodes("cells|cell", wn);
				ArrayList<Cell> lc = new ArrayList<Cell>();
				for (Node cn4 : cn3) {
					int x = Integer.parseInt(cn4.getAttributes().getNamedItem("x").getNodeValue());
					int y = Integer.parseInt(cn4.getAttributes().getNamedItem("y").getNodeValue());
					lc.add(grid.cellAt(x, y));
				}
				// Add word place
				Wordplace place = new Wordplace();
				place.setCells(lc);

				// Read word
				ArrayList<Node> cn5 = XmlHelper.getSubNodes("puzzleword", wn);
				// Each puzzleword child overwrites the word, so the last one is kept, together
				// with its zero-based position as the word index.
				int counter = 0;
				for (Node cn6 : cn5) {
					place.setWord(cn6.getFirstChild().getNodeValue());
					place.setWordIndex(counter++);
				}
				lw.add(place);

				// Read first clue and create clue object
				cn5 = XmlHelper.getSubNodes("clue", wn);
				// Only the first clue node is used. A word with no clue node is still added as a
				// word place, but its cells get no clue link and cannot be reached by clue
				// navigation.
				if (cn5.size() > 0) {
					Node cn6 = cn5.get(0);
					Clue cl = new Clue();
					cl.setClue(cn6.getFirstChild().getNodeValue());
					cl.setWord(place);
					cl.setHorizontal(horizontalIndex == index);
					// Clues are numbered 0..n-1 in list order, as readObject does.
					cl.setClueNr(clues.size());
					clues.add(cl);

					// set clue to cells
					for (Cell c : lc) {
						// A third word through the same cell would overwrite clue2, since only two
						// clue slots exist.
						FilippineCell fc = (FilippineCell) c;
						if (fc.getClue1() == null) {
							fc.setClue1(cl);
						} else {
							fc.setClue2(cl);
						}
					}
				}
			}

			setWords(lw);

			// Cells listed under resultwords are flagged for drawing. Those in the bottom row (y =
			// height-1) are also flagged as bottom result cells.
			ArrayList<Node> wn = XmlHelper.getSubNodes("resultwords|word", n);
			if (wn.size() > 0) {
				for (Node nwords : wn) {
					ArrayList<Node> pc = XmlHelper.getSubNodes("cells|cell", nwords);
					for (Node cn3 : pc) {
						int x = Integer.parseInt(cn3.getAttributes().getNamedItem("x").getNodeValue());
						int y = Integer.parseInt(cn3.getAttributes().getNamedItem("y").getNodeValue());
						FilippineCell fc = (FilippineCell) grid.cellAt(x, y);
						fc.setIsResultWordCell(true);
						if(y==grid.getHeight()-1) {
							fc.setIsBottomResultWordCell(true);
						}
					}
				}
			}
		}

		// Post processing
		PostLoadXml();
	}

	/**
	 * Create new grid
	 * @param w Width
	 * @param h Height
	 * @return New grid
	 */
	protected FilippineGrid NewGrid(int w, int h) {
		// Factory for the grid, so subclasses can return their own FilippineGrid subtype.
		return new FilippineGrid(w, h);
	}

	/**
	 * Solved means every word place reports itself found. With no word places it returns true.
	 */
	public boolean isSolved() {

		for (Wordplace place : words) {
			if (!place.isFound())
				return false;
		}
		return true;
	}

	protected void setKeyboardDrawProperties() {
		// With no clue selected the keyboard shows its horizontal tabs.
		keyboard.setDrawHorizontalTabs(selectedClue != null ? selectedClue.isHorizontal() : true);
	}

	@Override
	public void Draw(Canvas canvas, Paint paint) {
		super.Draw(canvas, paint);

		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setAntiAlias(false);

		RectF drawRect;
		// Landscape puts the grid on the left and the keyboard to its right. Portrait stacks the
		// grid, the clue bar and the keyboard.
		if (isLandscape) {

			float xspace = 2 * unit;

			// Draw puzzle
			float gh = height - unit * 25;
			float gw = gh / grid.getHeight() * grid.getWidth();
			drawRect = new RectF(startX + xspace, unit * 10, startX + xspace + gw, unit * 10 + gh);

			DrawPuzzle(drawRect, paint, canvas);

			// Draw keyboard
			if (keyboardRedraw) {
				RectF rect;
				float xsp = 3*unit;
				float ysp = 0*unit;
				float kw = 20*unit;
				// The keyboard is 20 units wide, starts 3 units right of the grid, and is gw tall
				// measured from the grid's top.
				rect = new RectF(drawRect.right + xsp, drawRect.top + ysp, drawRect.right + xsp + kw, drawRect.top + gw - ysp);
				setKeyboardDrawProperties();
				keyboard.Draw(canvas, paint, rect, true);
			}
			
			drawClueBar(true, canvas, paint, drawRect);
			drawLevel(paint, canvas, drawRect.left - unit*1, drawRect.top - unit*5.6f, unit * 2.8f);
			DrawSettings(canvas, paint, drawRect);
		} else {
			float xspace = 6 * unit;
			float yspace = 7 * unit;

			// Draw puzzle
			float gw = width - xspace * 2;
			float gh = gw / grid.getWidth() * grid.getHeight();

			drawRect = new RectF(xspace, startY + yspace, xspace + gw, startY + yspace + gh);

			DrawPuzzle(drawRect, paint, canvas);
			
			drawLevel(paint, canvas, drawRect.left - unit * 1, drawRect.top - unit*4f, unit * 2.4f);
			drawClueBar(false, canvas, paint, drawRect);
		
			// Draw keyboard
			if (keyboardRedraw) {
				RectF rect;
				// In plugin mode the keyboard sits 18 units below the grid instead of 13.
				float ysp = isPlugin?18*unit:13*unit;
				float kh = 22*unit;
				float xsp = -1f*unit;
				// A negative xsp widens the keyboard by one unit on each side of the grid.
				rect = new RectF(drawRect.left + xsp, drawRect.bottom + ysp, drawRect.left + xsp + gw - xsp*2f, drawRect.bottom + kh + ysp);
				setKeyboardDrawProperties();
				keyboard.Draw(canvas, paint, rect, false);
			}

			DrawSettings(canvas, paint, drawRect);
		}

		// Resetting this makes later frames reuse the cached grid bitmap in DrawPuzzle until
		// something asks for a full redraw again.
		fullRedraw = false;
	}

	private void DrawSettings(Canvas canvas, Paint paint, RectF drawRect) {

		// The button rectangles are rebuilt on every draw and are the hit areas that selectionEnd
		// tests. A dsize / 58 * 46 height keeps a 58:46 width-to-height ratio, so 66 px wide gives
		// about 52.3 px high.
		Paint bmppaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		if (isLandscape) {
			// In plugin mode only the help button is laid out.
			if (isPlugin) {
				// Draw help button
				float dsize = 8 * unit;
				helpRect = new RectF(startX + 129 * unit, 1 * unit, startX + 129 * unit + dsize, 1 * unit + dsize / 58 * 46);
                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, helpRect, bmppaint);
			} else {
				// Draw options button
				float dsize = 6.6f * unit;
				optionsRect = new RectF(drawRect.right + 29 * unit, 2 * unit, drawRect.right + 29 * unit + dsize, 2 * unit + dsize / 58 * 46);
                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonoptions_ad", false), null, optionsRect, bmppaint);

				// Draw help button
				dsize = 6.6f * unit;
				// Non-plugin buttons are placed right to left, each one dsize wide and ending at
				// the left edge of the previous one: options, help, home, then refresh.
				helpRect = new RectF(optionsRect.left - dsize, 2 * unit, optionsRect.left - dsize + dsize, 2 * unit + dsize / 58 * 46);
                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, helpRect, bmppaint);

				// Draw home button
				dsize = 6.6f * unit;
				homeRect = new RectF(helpRect.left - dsize, 2 * unit, helpRect.left - dsize + dsize, 2 * unit + dsize / 58 * 46);
                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhome_ad", false), null, homeRect, bmppaint);

				// The refresh button appears only for free puzzles or when the reset button is
				// enabled.
				if(isFreePuzzle||showResetButton){
					dsize = 6.6f * unit;
					refreshRect = new RectF(homeRect.left - dsize, 2 * unit, homeRect.left - dsize + dsize, 2 * unit + dsize / 58 * 46);				
                    canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonrefresh_ad", false), null, refreshRect, bmppaint);
				
				}
			}
		} else {
			if (isPlugin) {
				// Draw help button
				float dsize = 7 * unit;
				// In portrait plugin mode the help button's bottom edge is fixed 3.5 units below
				// startY, and its top edge is derived from the 58:46 ratio.
				helpRect = new RectF(startX + 91 * unit, startY + 3.5f * unit - dsize / 58 * 46, startX + 91 * unit + dsize, startY + 3.5f * unit);
                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, helpRect, bmppaint);
            } else {
				// Draw options button
				float dsize = 6.6f * unit;
				optionsRect = new RectF(drawRect.right - 4 * unit, drawRect.top - 8 * unit, drawRect.right - 4 * unit + dsize, drawRect.top - 8 * unit + dsize / 58 * 46);
                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonoptions_ad", false), null, optionsRect, bmppaint);

				// Draw help button
				dsize = 6.6f * unit;
				helpRect = new RectF(optionsRect.left - dsize, drawRect.top - 8 * unit, optionsRect.left - dsize + dsize, drawRect.top - 8 * unit + dsize / 58 * 46);
                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, helpRect, bmppaint);

				// Draw home button
				dsize = 6.6f * unit;
				homeRect = new RectF(helpRect.left - dsize, drawRect.top - 8 * unit, helpRect.left - dsize + dsize, drawRect.top - 8 * unit + dsize / 58 * 46);
                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhome_ad", false), null, homeRect, bmppaint);
			
				if(isFreePuzzle||showResetButton){
					dsize = 6.6f * unit;
					refreshRect = new RectF(homeRect.left - dsize, drawRect.top - 8 * unit, homeRect.left - dsize + dsize, drawRect.top - 8 * unit + dsize / 58 * 46);				
                    canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonrefresh_ad", false), null, refreshRect, bmppaint);

				}
			}
		}
	}
	
	protected void drawClueBar(boolean landscape, Canvas canvas, Paint paint, RectF drawRect){
		paint.setColor(clueBarColor);
		
		// Bar sizes scale with the grid height. For a 500 px grid, h = 50: the landscape bar runs
		// from bottom+10 to bottom+75, and the portrait bar from bottom+15 to bottom+65.
		float h = drawRect.height()*0.1f;
		RectF rectLevel;
		if (landscape) {			
			rectLevel = new RectF(drawRect.left, drawRect.bottom + h*0.2f, drawRect.right, drawRect.bottom + h*1.5f);
		} else {
			rectLevel = new RectF(drawRect.left, drawRect.bottom + h*0.3f, drawRect.right, drawRect.bottom + h*1.3f);				
		}
		
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rectLevel, paint);
		
		// The border is stroked over the same rectangle after the fill, with a width of 0.5% of
		// the grid height.
		paint.setColor(clueBarBorderColor);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(drawRect.height()*0.005f);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(rectLevel, paint);
		
		// With no clue selected, only the empty bar is drawn.
		if(selectedClue != null){
		
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(ResourceManager.getBoldFont());
		paint.setColor(getClueBarTextColor());
		
		paint.setTextSize(rectLevel.height()*0.71f);
		paint.setTextAlign(Paint.Align.LEFT);
		String clue = selectedClue.getClue();
		
		TextPaint paintTextPaint = new TextPaint();
		paintTextPaint.setStyle(Paint.Style.FILL);
		paintTextPaint.setAntiAlias(true);
		paintTextPaint.setSubpixelText(true);
		paintTextPaint.setTypeface(ResourceManager.getBoldFont());
		paintTextPaint.setColor(clueBarTextColor);
		// The clue text is 39% of the bar height and is drawn through a StaticLayout. That paint,
		// not the one set up above, decides the text's look.
		paintTextPaint.setTextSize(rectLevel.height()*0.39f);
		paintTextPaint.setTextAlign(Paint.Align.LEFT);
		
		RectF rect  = new RectF(rectLevel.left+rectLevel.height()*0.2f, rectLevel.top+rectLevel.height()*0.1f, rectLevel.right-rectLevel.height()*0.2f, rectLevel.bottom);
		// StaticLayout wraps the clue to the bar width less a padding of 0.2 bar heights on each
		// side. A long clue can therefore run to several lines below the bar's top.
		StaticLayout layout = new StaticLayout(clue,paintTextPaint,Math.round(rect.width()),Layout.Alignment.ALIGN_NORMAL,1.0f,0.0f,false);        
		// The layout draws at the origin, so the canvas is translated to the text rectangle and
		// restored afterwards to leave later drawing unaffected.
		canvas.save();
        canvas.translate(rect.left, rect.top);
        layout.draw(canvas);        
        canvas.restore();

		}
		
	}
	
	@Override
	protected void postMeasurement() {
		// Dropping the cached bitmap makes DrawPuzzle allocate new layers at the new canvas size.
		bgLayer = null;
		super.postMeasurement();
		
		// When the puzzle is not centred, everything shifts 5 units right.
		if(!drawinCenter)
			startX +=5*unit;
	}


	/**
	 * Draw bgLayer
	 * 
	 * @param drawRect
	 *            Rectangle to draw puzzle on
	 * @param paint
	 *            Paint object
	 * @param c
	 *            Canvas
	 */
	private void DrawPuzzle(RectF drawRect, Paint paint, Canvas c) {
		// Both layers are allocated together and match the canvas size at that moment.
		if (bgLayer == null) {
			bgLayer = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
			topLayer = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
		}

		Canvas bgc = new Canvas(bgLayer);
		Canvas sc = new Canvas(topLayer);

		// Render bgLayer
		if (fullRedraw) {
			bgLayer.eraseColor(android.graphics.Color.TRANSPARENT);
			grid.Draw(bgc, paint, drawRect);
		} else {
			paint.setAntiAlias(false);
		}
		c.drawBitmap(bgLayer, 0, 0, paint);

		// Prepare selection shadow layer
		topLayer.eraseColor(android.graphics.Color.TRANSPARENT);
		if (selectedFilippineCell != null) {
			((FilippineGrid) grid).DrawSelectedCell(selectedFilippineCell, sc, paint, drawRect);
		}

		// Render selection shadow
		c.drawBitmap(topLayer, 0, 0, paint);
	}

	/**
	 * Dragging gives no live feedback; the drag is resolved only in selectionEnd.
	 */
	public void selectionMove(float x, float y) {}

	public void selectionStart(float x, float y) {
		// Records the start cell. A touch outside the grid gives null and is passed to the
		// keyboard so it can mark the pressed key.
		selectionStartCell = (FilippineCell) grid.getCellByPoint(x, y);

		if (selectionStartCell == null)
			keyboard.selectKey(x, y);
	}

	/**
	 * User clicked on a cell
	 * 
	 * @param cell
	 *            Cell
	 * @param useRight
	 *            True to toggle the clue direction when the selected cell is clicked again
	 */
	protected void CellClick(FilippineCell cell, boolean useRight) {

		// Tapping the selected cell again toggles between its two clues. When clue2 is null the
		// cell keeps clue1.
		if (useRight && cell == selectedFilippineCell) { // filippine toggle

			if (selectedClue == selectedFilippineCell.getClue1() && selectedFilippineCell.getClue2() != null) {
				selectedClue = selectedFilippineCell.getClue2();
				proceedSelectedClue();
			} else if (selectedClue == selectedFilippineCell.getClue2()) {
				selectedClue = selectedFilippineCell.getClue1();
				proceedSelectedClue();
			}
		} else {

			if (selectedFilippineCell != null)
				selectedFilippineCell.setSelected(false);

			selectedFilippineCell = cell;
			cell.setSelected(true);

			// A new cell keeps the current direction where it can. If its clue2 has the same
			// direction as the current clue, clue2 is chosen; otherwise clue1 is used, whatever
			// its direction.
			if (selectedClue != null && selectedFilippineCell.getClue2() != null && selectedFilippineCell.getClue2().isHorizontal() == selectedClue.isHorizontal()) {
				selectedClue = selectedFilippineCell.getClue2();
			} else {
				selectedClue = selectedFilippineCell.getClue1();
			}

			proceedSelectedClue();
		}
	}

	/**
	 * Cell drag handler
	 * 
	 * @param cell Current cell
	 * @param useRight Unused
	 */
	protected void CellDrag(FilippineCell cell, boolean useRight) {
		Clue clue = null;
		// Determine vertical or horizontal drag
		if (Math.abs(cell.getX() - selectionStartCell.getX()) >= Math.abs(cell.getY() - selectionStartCell.getY())) {
			if (selectionStartCell.getClue1() != null && selectionStartCell.getClue1().isHorizontal()) {
				clue = selectionStartCell.getClue1();
			} else {
				if (selectionStartCell.getClue2() != null && selectionStartCell.getClue2().isHorizontal()) {
					clue = selectionStartCell.getClue2();
				}
			}
		} else {
			if (selectionStartCell.getClue1() != null && !selectionStartCell.getClue1().isHorizontal()) {
				clue = selectionStartCell.getClue1();
			} else if (selectionStartCell.getClue2() != null && !selectionStartCell.getClue2().isHorizontal()) {
				clue = selectionStartCell.getClue2();
			}
		}

		// If the start cell has no clue in the dragged direction, the selection is left unchanged.
		// The start cell, not the end cell, becomes selected.
		if (clue != null) {
			if (selectedFilippineCell != null)
				selectedFilippineCell.setSelected(false);

			selectedFilippineCell = selectionStartCell;
			selectedFilippineCell.setSelected(true);

			selectedClue = clue;

			proceedSelectedClue();
		}
	}

	public void selectionEnd(float x, float y, boolean useRight) {

		// Branches are tried in a fixed order: a tap on the start cell, a drag between two cells,
		// the help, options, refresh and home hit areas, and finally the keyboard.
		FilippineCell ec = (FilippineCell) grid.getCellByPoint(x, y);
		if (ec != null && ec == selectionStartCell) {
			if (ec.isFillable()) {
				CellClick(ec, useRight);
			}
		} else {
			// A drag only counts when it starts on a fillable cell. A drag that starts on a blank
			// cell falls through to the button and keyboard checks.
			if (ec != null && selectionStartCell != null && ec != selectionStartCell && selectionStartCell.isFillable() ) 
			{				
				CellDrag(ec, useRight);
			} else if (helpRect != null && helpRect.contains(x, y)) {
				OpenHelp();
			} else if (optionsRect != null && optionsRect.contains(x, y)) {
				OpenOptions();
			} else if(refreshRect != null && refreshRect.contains(x, y)) { 
				ResetPuzzle();
			}else if (homeRect != null && homeRect.contains(x, y)) {
				NavigateHome();
			} else {
				// A letter is only written when a cell is selected. Without a letter, the same
				// touch is checked for a special key instead.
				String s = keyboard.getSelectedKey(isLandscape);
				if (s != null && selectedFilippineCell != null) {		
											
					selectedFilippineCell.setIsCodeConsistent(true);
					selectedFilippineCell.setFilledValue(s, false);
					
					
					// With autocomplete, every fillable cell with the same code gets the letter
					// unless it already holds a different one. Such a cell keeps its value and is
					// marked inconsistent. Example: typing T into code-3 cell A, with B holding E
					// and C empty, marks B inconsistent and fills C with T. A itself is in the
					// loop and stays consistent.
					if(autocompleteEnabled && selectedFilippineCell.getCodeNumber()!=-1){
						for(int w = 0; w<grid.getWidth(); w++){
							for(int h = 0; h<grid.getHeight(); h++){
								FilippineCell cell = (FilippineCell) grid.cellAt(w, h);
								if(cell!= null && cell.isFillable()  && cell.getCodeNumber() == selectedFilippineCell.getCodeNumber()){
									Log.w( "filippine", "filippine Found cell with matching code number "+w+" "+h+ " filled value: "+cell.getFilledValue());
									if(cell.getFilledValue() != null && !cell.getFilledValue().equals(s)){										
										cell.setIsCodeConsistent(false);
										cell.setFilledValue(cell.getFilledValue(), false);																				
									}else{
										cell.setIsCodeConsistent(true);										
										cell.setFilledValue(s, false);
									}
									
								}
							}
						}
					}else if(!autocompleteEnabled && selectedFilippineCell.getCodeNumber()!=-1){
						// Without autocomplete, only already filled cells of the same code are
						// compared with the new letter. A match marks that cell consistent again;
						// a mismatch marks both that cell and the selected cell inconsistent.
						for(int w = 0; w<grid.getWidth(); w++){
							for(int h = 0; h<grid.getHeight(); h++){
								FilippineCell cell = (FilippineCell) grid.cellAt(w, h);
								// The selected cell itself is skipped, so it stays red once another cell of its
								// code differs.
								if(cell!= null && cell != selectedFilippineCell && cell.isFillable()  && cell.getCodeNumber() == selectedFilippineCell.getCodeNumber() && cell.getCodeNumber() != -1 && cell.getFilledValue()!= null){
										if(!cell.getFilledValue().equals(s)){
											cell.setIsCodeConsistent(false);										
											cell.setFilledValue(cell.getFilledValue(), false);	
											
											selectedFilippineCell.setIsCodeConsistent(false);										
											selectedFilippineCell.setFilledValue(s, false);
										}else{
											cell.setIsCodeConsistent(true);										
											cell.setFilledValue(cell.getFilledValue(), false);	
										}
																					
								}
							}
						}
					}
					
					// Advancing runs after all code cells are updated, because selectNextCell may
					// skip cells that now hold a value.
					selectNextCell();
					
					NotifyPartiallyFilled();
					
					
					NotifyKeyStroke();
				} else {
					SpecialKey k = keyboard.getSelectedSpecialKey();
					if (k != null) {
						proceedSpecialKeyPress(k);
						NotifyKeyStroke();
					}
				}
			}
		}
	}

	/**
	 * Open help method
	 */
	protected void OpenHelp() {
		// The cast requires App.context() to be an Activity, since the popup is shown through its
		// fragment manager.
		new WebViewPopup("filippineclassic.html").show(((Activity) App.context()).getFragmentManager(), "");
	}

	public void solvePuzzle() {
		// Copies each fillable cell's solution value into its filled value and clears every
		// inconsistency mark.
		for (int w = 0; w < grid.getWidth(); w++) {
			for (int h = 0; h < grid.getHeight(); h++) {
				FilippineCell cell = (FilippineCell) grid.cellAt(w, h);
				if (cell != null && cell.isFillable()) {
					cell.setIsCodeConsistent(true);
					cell.setFilledValue(cell.getValue(), false);
				}
			}
		}
		NotifyListeners();
	}

	public void clearFields() {
		// The selection is cleared first so that selectedCells can be reused to collect the cells
		// cleared below.
		clearSelection();

		for (int x = 0; x < grid.getWidth(); x++) {
			for (int y = 0; y < grid.getHeight(); y++) {
				FilippineCell cell = (FilippineCell) grid.cellAt(x, y);
				// Only wrong entries are removed; correct ones stay. Every fillable cell is
				// expected to have a non-null solution value from the XML content attribute.
				// Cleared cells stay highlighted until the next selection change.
				if (cell != null && cell.isFillable() && !cell.getValue().equals(cell.getFilledValue())) {
					selectedCells.add(cell);
					cell.setHighlighted(true);
					cell.setFilledValue(null, true);
				}
			}
		}
		NotifyListeners();
	}

	/**
	 * Proceed special key press
	 * @param k Set key
	 */
	protected void proceedSpecialKeyPress(SpecialKey k) {
		// Navigation, backspace, tab and hint need a selected cell. The settings key works without
		// one.
		if (selectedFilippineCell != null) {
			if (k == SpecialKey.Next) {
				selectNextField(true);
			} else if (k == SpecialKey.Previous) {
				selectPreviousField(true);
			} else if (k == SpecialKey.Backspace) {
				selectedFilippineCell.setIsCodeConsistent(true);
				// Backspace empties the cell. With autocomplete, every cell of the same code is
				// emptied too, and the cursor then steps back without skipping filled cells.
				selectedFilippineCell.setFilledValue(null, true);
				
				if(autocompleteEnabled && selectedFilippineCell.getCodeNumber()!=-1){
					for(int w = 0; w<grid.getWidth(); w++){
						for(int h = 0; h<grid.getHeight(); h++){
							FilippineCell cell = (FilippineCell) grid.cellAt(w, h);
							if(cell!= null && cell.isFillable() && cell.getCodeNumber() == selectedFilippineCell.getCodeNumber()){
									cell.setIsCodeConsistent(true);										
									cell.setFilledValue(null, true);
								
							}
						}
					}
				}
					
				
				selectPreviousField(false);
			} else if (k == SpecialKey.Tab) {
				// On the last clue, Tab searches onward without the extra direction step; on any
				// other clue it passes true. The test relies on clue numbers being 0..n-1.
				if (selectedClue.getClueNr() == clues.size() - 1) {
					selectNextWordPlace(false);
				} else {
					selectNextWordPlace(true);
				}
			} else if (k == SpecialKey.Hint) {
				// A hint reveals the selected cell's solution. With autocomplete the same solution
				// is written to every cell that shares the code.
				String filledValue = selectedFilippineCell.getValue();
				selectedFilippineCell.setIsCodeConsistent(true);
				selectedFilippineCell.setFilledValue(filledValue, false);
				
				if(autocompleteEnabled && selectedFilippineCell.getCodeNumber()!=-1){
					for(int w = 0; w<grid.getWidth(); w++){
						for(int h = 0; h<grid.getHeight(); h++){
							FilippineCell cell = (FilippineCell) grid.cellAt(w, h);
							if(cell!= null && cell.isFillable() && cell.getCodeNumber() == selectedFilippineCell.getCodeNumber()){
									cell.setIsCodeConsistent(true);										
									cell.setFilledValue(filledValue, false);
								
							}
						}
					}
				}
					
				
				selectNextCell();
				
				NotifyPartiallyFilled();				
				NotifyKeyStroke();
			}
		}
		
		if (k == SpecialKey.Setting) {
			showSettingsDialog();
		}
	}
	
	private void showSettingsDialog(){
		
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		            
		        	// Yes flips the setting and saves it as 1 or 0. Turning it on immediately
		        	// propagates the existing entries through applyAutoComplete.
		        	autocompleteEnabled = !autocompleteEnabled;
		        	JSController.saveSetting("fillipine_autocompleteEnabled", (autocompleteEnabled?"1":"0"));
		        	
		        	NotifyListeners();
		        	if(autocompleteEnabled) applyAutoComplete();
		            break;

		        case DialogInterface.BUTTON_NEGATIVE:
		            //No button clicked
		            break;
		        }
		    }
		};

		// The message offers whichever action is the opposite of the current state.
		AlertDialog dialog = new AlertDialog.Builder(App.context())
		    .setMessage(ResourceManager.translate(autocompleteEnabled?"filippine_disable_autocomplete":"filippine_enable_autocomplete"))
		    .setPositiveButton(ResourceManager.translate("yes"), dialogClickListener)
		    .setNegativeButton(ResourceManager.translate("no"), dialogClickListener)
		    .show();
		
		TextView textView = (TextView) dialog.findViewById(android.R.id.message);
		textView.setGravity(Gravity.CENTER);
		
		// The dialog is a square 40% of the larger view dimension. A 1920 x 1080 view gives 768 x
		// 768.
		int s = Math.round(Math.max(width, height)*0.4f);
		dialog.getWindow().setLayout(s, s);
		
	}
	
	protected void applyAutoComplete() {
		// Works in two passes: first each code's value is collected from all cells, then every
		// coded cell is updated from that result. This way the update order cannot change what a
		// cell is compared against.
		ArrayList<String> codeValues = getUserCodeValue();
		for(int i = 0; i<grid.getWidth(); i++){
			for(int j = 0; j<grid.getHeight(); j++){
				FilippineCell cell = (FilippineCell) grid.cellAt(i, j);
				if(cell!= null && cell.isFillable() && cell.getCodeNumber()!=-1){
										
					String currentCodeUserValue = codeValues.get(cell.getCodeNumber()-1);
					if(cell.getFilledValue()!=currentCodeUserValue) {
							// The "!" slot means the code's filled cells disagree, so each of its
							// cells keeps its own value and is marked inconsistent. Otherwise the
							// cell is marked consistent and gets the collected value.
							if(currentCodeUserValue=="!") { // if a code is not consistent enough it = "!"
								cell.setIsCodeConsistent(false);						
								cell.setFilledValue(cell.getFilledValue(), false);
							}else{
								cell.setIsCodeConsistent(true);
								cell.setFilledValue(currentCodeUserValue, false);
							}
						}
				}
			}		
		}
		
	}

	//returns a list containing the user strings for all existing code numbers
	private ArrayList<String> getUserCodeValue() {	
		// One slot per code. Slot codeNumber-1 holds " " while no filled cell has been seen, then
		// the first value found, and "!" once a different value appears. For example, code 2 with
		// cells A, A, B ends as "!".
		ArrayList<String> codeValues = new ArrayList<String>();
		int codesSize = codes.size();
		//init codeValues
		for(int l=0; l<codesSize;l++){
			codeValues.add(" ");
		}
		
		for(int i = 0; i<grid.getWidth(); i++){
			for(int j = 0; j<grid.getHeight(); j++){
				FilippineCell cell = (FilippineCell) grid.cellAt(i, j);
				if(cell!= null && cell.isFillable() && 	cell.getCodeNumber()!=-1	&& cell.getFilledValue()!= null){
						 int codeNumber = cell.getCodeNumber()-1;
						if(codeValues.get(codeNumber) !=" "){						
							if ((codeValues.get(codeNumber) != "!") 
									&& (!codeValues.get(codeNumber).equals(cell.getFilledValue()))) {
								codeValues.set(codeNumber, "!");
							}
						}else{		
							codeValues.set(codeNumber, cell.getFilledValue());
						}			
				}
			}		
		}
		return codeValues;
	}
	
	/**
	 * Scanning starts after the last cell of the current word and runs in the word's direction,
	 * row by row for horizontal and column by column for vertical. It stops at the first fillable
	 * cell that has a clue in that direction. Reaching the grid's end wraps to the start once, and
	 * run2 ends the search on a second wrap. Needs a selected clue.
	 */
	protected boolean selectNextWordPlace(boolean changeDirection) {

		ArrayList<Cell> cells = selectedClue.getWord().getCells();
		Cell lc = cells.get(cells.size() - 1);

		int x = lc.getX();
		int y = lc.getY();

		boolean run2 = false;
		FilippineCell nfc = null;
		while (nfc == null) {
			// Steps along the row for a horizontal clue and down the column for a vertical one,
			// as the wrap rules below expect.
			if (selectedClue.isHorizontal())
				x++;
			else
				y++;
			if (x == grid.getWidth()) {
				if (selectedClue.isHorizontal()) { // next row aswell
					y++;
					// x = -1 makes the next increment land on column 0 of the new row.
					x = -1;
				} else {
					if (run2)
						break;
					// After the last column, a vertical scan wraps to the top of column 0, since
					// the next increment turns y = -1 into 0.
					y = -1;
					x = 0;
					run2 = true;
				}
			} else if (y == grid.getHeight()) {
				if (!selectedClue.isHorizontal()) {
					y = -1;
					x += 1;
				} else {
					if (run2)
						break;
					x = -1;
					y = 0;
					run2 = true;
				}
			} else {
				FilippineCell fc = (FilippineCell) grid.cellAt(x, y);
				if (fc.isFillable() && ((fc.getClue1() != null && fc.getClue1().isHorizontal() == selectedClue.isHorizontal()) || (fc.getClue2() != null && fc.getClue2().isHorizontal() == selectedClue.isHorizontal()))) {
					nfc = fc;
				}
			}
		}

		Clue c = null;
		if (nfc != null) {
			// The clue in the current direction is preferred, so the direction stays the same
			// across words.
			if (nfc.getClue2() != null && nfc.getClue2().isHorizontal() == selectedClue.isHorizontal())
				c = nfc.getClue2();
			else
				c = nfc.getClue1();

			if (selectedFilippineCell != null)
				selectedFilippineCell.setSelected(false);
			selectedFilippineCell = nfc;
			selectedFilippineCell.setSelected(true);
			selectedClue = c;

			proceedSelectedClue();

			c = nfc.getClue1();
			// When changeDirection is set and there are more word places than grid rows, it steps
			// once more. It passes false when the new cell's first clue is the last clue, and true
			// otherwise.
			if (changeDirection && words.size() > grid.getHeight()) {
				if (c.getClueNr() == clues.size() - 1)
					selectNextWordPlace(true);
				else
					selectNextWordPlace(false);
			}
			return true;
		} else {
			// No candidate after wrapping once leaves nothing selected, and the method returns
			// false.
			clearSelection();
		}

		return false;
	}

	/**
	 * Mirror of selectNextWordPlace: it starts before the word's first cell and moves left or up.
	 * x or y is set to width or height so that the next decrement lands on the last column or row.
	 * It wraps once and has no direction step.
	 */
	protected boolean selectPreviousWordPlace() {
		Cell lc = selectedClue.getWord().getCells().get(0);

		int x = lc.getX();
		int y = lc.getY();

		int dx, dy;

		if (selectedClue.isHorizontal()) {
			dx = -1;
			dy = 0;
		} else {
			dx = 0;
			dy = -1;
		}

		boolean run2 = false;
		FilippineCell nfc = null;
		while (nfc == null) {
			x += dx;
			y += dy;

			if (x == -1) {
				if (selectedClue.isHorizontal()) {
					y -= 1;
					x = grid.getWidth();
				} else {
					if (run2)
						break;
					y = grid.getHeight();
					x = grid.getWidth() - 1;
					run2 = true;
				}
			} else if (y == -1) {
				if (!selectedClue.isHorizontal()) {
					y = grid.getHeight();
					x -= 1;
				} else {
					if (run2)
						break;
					y = grid.getHeight() - 1;
					x = grid.getWidth();
					run2 = true;
				}
			} else {
				FilippineCell fc = (FilippineCell) grid.cellAt(x, y);
				if (fc.isFillable() && ((fc.getClue1() != null && fc.getClue1().isHorizontal() == selectedClue.isHorizontal()) || (fc.getClue2() != null && fc.getClue2().isHorizontal() == selectedClue.isHorizontal()))) {
					nfc = fc;
				}
			}
		}

		Clue c = null;
		if (nfc != null) {
			if (nfc.getClue2() != null && nfc.getClue2().isHorizontal() == selectedClue.isHorizontal())
				c = nfc.getClue2();
			else
				c = nfc.getClue1();

			if (selectedFilippineCell != null)
				selectedFilippineCell.setSelected(false);
			selectedFilippineCell = nfc;
			selectedFilippineCell.setSelected(true);
			selectedClue = c;

			proceedSelectedClue();
			return true;
		} else {
			clearSelection();
		}
		return false;
	}

	private void clearSelection() {
		if (selectedFilippineCell != null)
			selectedFilippineCell.setSelected(false);

		// Unmarks every highlighted cell before the list is emptied, so no cell keeps its
		// highlight.
		for (Cell c : selectedCells) {
			FilippineCell fc = (FilippineCell) c;
			fc.setSelected(false);
			fc.setHighlighted(false);
		}

		selectedCells.clear();
		selectedClue = null;
		selectedFilippineCell = null;
	}

	/**
	 * Select next cell
	 */
	protected void selectNextCell() {

		ArrayList<FilippineCell> accepted = new ArrayList<FilippineCell>();
		// One step is always taken. The loop below runs only when skipping filled fields is
		// enabled.
		selectNextField(Settings.isSkipFieldsEnabled());
		boolean slct = selectedFilippineCell != null && selectedFilippineCell.getFilledValue()==null;

		if (!Settings.isSkipFieldsEnabled())
			return;
		// Keeps advancing until it reaches an empty cell. The accepted list stops the loop when
		// the search comes back to a cell already visited, which is what happens when every
		// reachable cell is filled.
		while (!slct && selectedFilippineCell != null && !accepted.contains(selectedFilippineCell)) {
			accepted.add(selectedFilippineCell);
			selectNextField(true);
			slct = selectedFilippineCell != null && selectedFilippineCell.getFilledValue() == null;
		}
	}

	/**
	 * Select next field in word
	 */
	protected void selectNextField(boolean skipProtected) {
		boolean next = false;
		// Walks the current word after the selected cell and takes the first empty cell, or simply
		// the next cell when skipProtected is false. If there is none, it moves on to the next
		// word place with the direction step.
		for (Cell c : selectedClue.getWord().getCells()) {
			if (next) {
				FilippineCell fc = (FilippineCell) c;
				if (fc.getFilledValue() == null || !skipProtected) {
					selectedFilippineCell.setSelected(false);
					selectedFilippineCell = fc;
					// The new cell gets its selected flag through proceedSelectedClue, which also
					// re-highlights the word.
					proceedSelectedClue();
					return;
				}
			}
			if (c == selectedFilippineCell)
				next = true;
		}

		selectNextWordPlace(true);
	}

	/**
	 * Select previous field in word
	 */
	protected void selectPreviousField(boolean skipprotected) {

		ArrayList<Cell> wcells = selectedClue.getWord().getCells();
		boolean next = false;
		// Walks the word backwards from the cell before the selected one. If no cell qualifies,
		// selectPreviousWordPlace moves to the previous word.
		for (int i = wcells.size() - 1; i >= 0; i--) {
			Cell c = wcells.get(i);
			if (next) {
				FilippineCell fc = (FilippineCell) c;
				if (fc.getFilledValue() == null || !skipprotected) {
					selectedFilippineCell.setSelected(false);
					selectedFilippineCell = fc;
					proceedSelectedClue();
					return;
				}
			}
			if (c == selectedFilippineCell)
				next = true;
		}

		selectPreviousWordPlace();
	}

	/**
	 * Set selection markers
	 */
	public void proceedSelectedClue() {

		// Clear current markers
		for (Cell c : selectedCells) {
			FilippineCell fc = (FilippineCell) c;
			fc.setSelected(false);
			fc.setHighlighted(false);
		}

		// Set new active markers
		if (selectedClue != null) {
			selectedCells.clear();
			for (Cell c : selectedClue.getWord().getCells()) {
				FilippineCell fc = (FilippineCell) c;
				selectedCells.add(fc);
				fc.setHighlighted(true);
			}
		}

		// Re-marks the cell after the loop above, because that loop unselected every cell of the
		// old word, which can include this one.
		if (selectedFilippineCell != null)
			selectedFilippineCell.setSelected(true);
	}

	/**
	 * Load settings for this puzzle
	 */
	public void LoadSettings() {
		// Reads the value saved by the settings dialog; only "1" turns autocomplete on.
		autocompleteEnabled = JSController.loadSetting("fillipine_autocompleteEnabled").equals("1");
	}

	/**
	 * Post load xml callback method
	 */
	protected void PostLoadXml() {
		// Override to implement puzzle specific xml code
	}

	/**
	 * Override XML cell properties parsing
	 * 
	 * @param c
	 *            Cell
	 * @param n
	 *            XML Node
	 */
	protected void ProcessCellProperties(Cell c, Node n) {}

	
	protected int getClueBarColor(){
		return clueBarColor;
	}
	
	protected int getClueBarTextColor(){
		 return clueBarTextColor;
	}
	
	public Clue getSelectedClue() {
		return selectedClue;
	}

	public void setSelectedClue(Clue selectedClue) {
		this.selectedClue = selectedClue;
	}

	public FilippineCell getSelectedFilippineCell() {
		return selectedFilippineCell;
	}

	public void setSelectedFilippineCell(FilippineCell selectedFilippineCell) {
		this.selectedFilippineCell = selectedFilippineCell;
	}
}
