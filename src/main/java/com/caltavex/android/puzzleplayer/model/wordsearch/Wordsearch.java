package com.caltavex.android.puzzleplayer.model.wordsearch;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.WordPuzzle;
import com.caltavex.android.puzzleplayer.model.Wordplace;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.Config;
import com.caltavex.android.puzzleplayer.util.ResourceManager;
import com.caltavex.android.puzzleplayer.util.XmlHelper;
import com.caltavex.android.puzzleplayer.view.WebViewPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Wordsearch puzzle that loads its grid and words from XML, draws the grid, word list and menu
 * buttons, and turns drag gestures into cell selections. Selections are straight lines, lines with
 * one bend, or free maze paths, depending on the variation code.
 */
public class Wordsearch extends WordPuzzle implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Not serialized. It stays null until the first Draw after a measurement reset, and then holds
	 * the grid centre.
	 */
	transient PointF solutionCenter = null;

	private boolean isBent = false;
	private boolean isMaze = false;
	private transient WordsearchCell splitCell = null;
	/**
	 * Serialized with the puzzle. It is only read and filled in maze mode, where it holds the
	 * chain of words found so far, in order.
	 */
	private ArrayList<Wordplace> foundWordplaces = new ArrayList<>();;

	private transient RectF helpRect, homeRect, optionsRect, refreshRect;

	@Override
	public void LoadFromXml(Document xml)
	{
		Node puzzlexmlNode = xml.getFirstChild();
		// The document may wrap the puzzle node in a "puzzlexml" element, so descend one level
		// when that wrapper is present.
		if (puzzlexmlNode.getNodeName().equalsIgnoreCase("puzzlexml"))
		{
			puzzlexmlNode = puzzlexmlNode.getFirstChild();
		}

		// First, create the WordSearchGrid object and initialize its size
		int w = Integer.parseInt(puzzlexmlNode.getAttributes().getNamedItem("width").getNodeValue());
		int h = Integer.parseInt(puzzlexmlNode.getAttributes().getNamedItem("height").getNodeValue());
		this.puzzleType = puzzlexmlNode.getAttributes().getNamedItem("variation").getNodeValue();
		this.level =  puzzlexmlNode.getAttributes().getNamedItem("difficulty").getNodeValue();
		this.variationCode =  puzzlexmlNode.getAttributes().getNamedItem("variationcode").getNodeValue();
		this.setVariation(this.variationCode);

		// These two flags decide which path selectionMove takes, and whether found words are drawn
		// as bent paths.
		isBent = variationCode.equalsIgnoreCase("wzoeh");
		isMaze = variationCode.equalsIgnoreCase("wzdhf");

		this.setGrid(new WordsearchGrid(w, h));

		// Title, if available
		ArrayList<Node> titleNodes = XmlHelper.getSubNodes("title", puzzlexmlNode);
		if (titleNodes != null && titleNodes.size() > 0) {
			if (titleNodes.get(0).hasChildNodes())
			{
				this.setTitle(titleNodes.get(0).getFirstChild().getNodeValue());
			}
		}

		// Add data to the grid
		for (Node cell : XmlHelper.getSubNodes("grid|cells|cell", puzzlexmlNode)) {
			int x = Integer.parseInt(cell.getAttributes().getNamedItem("x").getNodeValue());
			int y = Integer.parseInt(cell.getAttributes().getNamedItem("y").getNodeValue());
			// The giveaway attribute is optional on grid cells. A cell becomes an end cell only
			// when the attribute is present and parses to 1.
			boolean endCell = cell.getAttributes().getNamedItem("giveaway") != null;
			if (endCell)
			{
				endCell = Integer.parseInt(cell.getAttributes().getNamedItem("giveaway").getNodeValue()) == 1;
			}
			String content = cell.getAttributes().getNamedItem("content").getNodeValue();

			Cell c = grid.cellAt(x, y);
			c.setValue(content);
			if (endCell)
			{
				((WordsearchCell) grid.cellAt(x, y)).setEndCell(true);
			}
		}

		// Add all words and their wordplaces to a list
		ArrayList<Node> wordNodes = XmlHelper
				.getSubNodes("wordgroups|wordgroup|words|word", puzzlexmlNode);
		ArrayList<Wordplace> wordplaces = new ArrayList<>();
		for (Node word : wordNodes) {
			ArrayList<Node> wordplaceNodes = XmlHelper.getSubNodes("cells|cell", word);
			ArrayList<Cell> wlcells = new ArrayList<>();
			for (Node cell : wordplaceNodes) {
				int x = Integer.parseInt(cell.getAttributes().getNamedItem("x").getNodeValue());
				int y = Integer.parseInt(cell.getAttributes().getNamedItem("y").getNodeValue());
				wlcells.add(grid.cellAt(x, y));
			}
			
			WordsearchWordplace wp = new WordsearchWordplace();
			wp.setCells(wlcells);

			// Is this wordplace a giveaway?
			boolean isGiveaway = word.getAttributes().getNamedItem("giveaway").getNodeValue()
					.equals("1");
			wp.setGiveaway(isGiveaway);

			// If the wordplace has a word, it can be a clue.
			ArrayList<Node> wordNodesInWordplace = XmlHelper.getSubNodes("clue", word);
			// A clue node takes precedence over a puzzleword node. If several nodes match, each
			// setWord call overwrites the last, so the final node wins.
			if (wordNodesInWordplace.size() == 0)
			{
				wordNodesInWordplace = XmlHelper.getSubNodes("puzzleword", word);
			}
			for (Node wordInWordplace : wordNodesInWordplace) {
				wp.setWord(wordInWordplace.getFirstChild().getNodeValue());
			}
			wordplaces.add(wp);
		}
		this.setWords(wordplaces);
		
		ArrayList<Node> resultwordNodes = XmlHelper.getSubNodes("resultwords|word", puzzlexmlNode);
		if (resultwordNodes.size() > 0) {
			// A single wordplace receives every result word. Each iteration replaces its cells and
			// word, so only the last result word's data remains.
			WordsearchWordplace rwwp = new WordsearchWordplace();
			for (Node word : resultwordNodes) {
				ArrayList<Node> wordplaceNodes = XmlHelper.getSubNodes("cells|cell", word);
				ArrayList<Cell> wlcells = new ArrayList<>();
				for (Node cell : wordplaceNodes) {
					int x = Integer.parseInt(cell.getAttributes().getNamedItem("x").getNodeValue());
					int y = Integer.parseInt(cell.getAttributes().getNamedItem("y").getNodeValue());
					wlcells.add(grid.cellAt(x, y));
				}
				rwwp.setCells(wlcells);
				
				rwwp.setWord(word.getAttributes().getNamedItem("content").getNodeValue());
			}
			this.setResultword(rwwp);
		} else {
			this.setResultword(null);
		}

	}

	@Override
	public boolean isSolved()
	{
		// Giveaway words count as found. A puzzle with no words is therefore reported as solved.
		boolean solved = true;

		for (Wordplace wordplace : words)
		{
			if (!wordplace.isFound() && !wordplace.isGiveaway())
			{
				solved = false;
				break;
			}
		}

		return solved;
	}

	protected void resetMeasurement()
	{
		super.resetMeasurement();

		// Cached solution cells and the centre are dropped only when reset is false, so the next
		// Draw recomputes solutionCenter.
		if( !reset )
		{
			((WordsearchGrid)this.grid).setSolutionCells(null);
			solutionCenter = null;
		}
	}

	protected void postMeasurement()
	{
		// Shifts the measured origin right by 5 units in normal layout, or down by 1 unit when
		// drawing centred.
		if( !drawinCenter )
			this.startX += this.unit * 5f;
		else
			this.startY += this.unit * 1f;
	}

	@Override
	public void Draw(Canvas canvas, Paint paint) {
		super.Draw(canvas, paint);

		paint.setTypeface(ResourceManager.getDefaultFont());

		RectF gridRect;
		if (!isLandscape) {
			float gridY = this.startY + this.unit * 4;
			float gridX = this.unit * 8;
			// The portrait grid is square, with 8 units of margin on each side. For a width of 100
			// units, gridSize is 84 units.
			float gridSize = this.width - this.unit * 8 - this.unit * 8;
			float listTop = gridSize + gridY + this.unit * 6;

			gridRect = new RectF(gridX, gridY, gridX + gridSize, gridY + gridSize);
			this.grid.Draw(canvas, paint, gridRect);
			drawLevel(paint, canvas, gridRect.left - this.unit * 1, gridRect.top - this.unit * 2.5f, this.unit * 2.4f);

			// Setup the textbox with correct font, size and alignment
			paint.setTextSize(this.unit * 3f);
			paint.setTextAlign(Paint.Align.LEFT);

			// Calculate the number of words per column and the width of a
			// column
			int wordsPerColumn = (int) Math.ceil(this.words.size() / 3f);
			float columnWidth = Config.IsWhiteLabel() ? (this.unit * 26.7f) : (Config.IsPlugin() ? (this.unit * 27.5f) : (this.unit * 30f));

			int row = 0;
			float tempY = listTop;
			float tempX = gridX;

			// Draw all words
			for (Wordplace wl : this.words) {
				((WordsearchWordplace) wl).DrawWordlistItem(canvas, paint, tempX, tempY);

				row++;
				if (row >= wordsPerColumn) {
					row = 0;
					tempX += columnWidth;
					tempY = listTop;
				} else {
					tempY += this.unit * 3.5f;
				}
			}

			// Draw all found wordplaces
			paint.setStrokeWidth(this.unit*0.3f);
			// Cells are assumed square, so the size comes from the width alone. For example, 84
			// units over 12 columns gives 7 units per cell.
			float gridCellSize = gridSize / grid.getWidth();
			for (Wordplace wp : this.words) {
				((WordsearchWordplace) wp).DrawFoundWordplaces(canvas, paint, gridX, gridY, gridCellSize, isBent || isMaze);
			}

			// Set only once after each measurement reset. getSolutionCenter returns null until
			// this point.
			if( this.solutionCenter == null )
			{
				this.solutionCenter = new PointF(gridRect.centerX(), gridRect.centerY());
			}

			((WordsearchGrid)this.grid).DrawSolution(canvas, paint, gridRect);

			DrawSettings(canvas, paint, gridRect);
		} else {
			// in land- mode
			float gridY = this.unit * 7;
			float gridX = this.startX;
			// The landscape grid is square and sized from the height: 7 units above and 3 units
			// below. The word list starts 6 units to its right.
			float gridSize = this.height - this.unit * 3 - gridY;
			float listX = gridSize + gridX + this.unit * 6;
			float listY = this.unit * 11;

			gridRect = new RectF(gridX, gridY, gridX + gridSize, gridY + gridSize);
			this.grid.Draw(canvas, paint, gridRect);
			drawLevel(paint, canvas, gridRect.left - this.unit * 1, gridRect.top - this.unit * 2.6f, this.unit * 2.5f);

			// Setup the textbox with correct font, size and alignment
			paint.setTextSize(this.unit * 3f);
			paint.setTextAlign(Paint.Align.LEFT);

			// Draw worditems list
			float height = listY;
			for (Wordplace wl : this.words) {
				((WordsearchWordplace) wl).DrawWordlistItem(canvas, paint, listX, height);
				height += this.unit * 3.5f;
			}

			// Draw solution
			paint.setStrokeWidth(this.unit*0.3f);
			float gridCellSize = gridSize / grid.getWidth();
			for (Wordplace wp : this.words) {
				((WordsearchWordplace) wp).DrawFoundWordplaces(canvas, paint, gridX, gridY, gridCellSize, isBent || isMaze);
			}

			if( this.solutionCenter == null )
			{
				this.solutionCenter = new PointF(gridRect.centerX(), gridRect.centerY());
			}

			((WordsearchGrid)this.grid).DrawSolution(canvas, paint, gridRect);

			DrawSettings(canvas, paint, gridRect);
		}
	}

	private void DrawSettings(Canvas canvas, Paint paint, RectF gridRect)
	{
		// FILTER_BITMAP_FLAG smooths the button bitmaps as they are scaled into their rectangles.
		Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);

		if (isLandscape)
		{
			if (this.isPlugin) //draw only Help
			{

				//help
				float w = this.unit * 8;
				// Button height keeps a 58:46 aspect ratio. For w = 8 units, h is about 6.34
				// units.
				float h = w/58f * 46f;
				float helpX = this.startX + this.unit * 129;
				float helpY = this.unit * 1;
				helpRect = new RectF(helpX, helpY, helpX + w, helpY + h);
				canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false),
						null, helpRect, p);
			}
			else {
				//option
				float w = this.unit * 6.6f;
				float h = w / 58f * 46f;
				float optionX = gridRect.right + this.unit * 30;
				float optionY = this.unit * 1;
				optionsRect = new RectF(optionX, optionY, optionX + w, optionY + h);
				canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonoptions_ad", false),
						null, optionsRect, p);
				//help
				float helpX = optionX - w;
				helpRect = new RectF(helpX, optionY, helpX + w, optionY + h);
				canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false),
						null, helpRect, p);
				//home
				float homeX = helpX - w;
				homeRect = new RectF(homeX, optionY, homeX + w, optionY + h);
				canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhome_ad", false),
						null, homeRect, p);
				//reset
				if (this.isFreePuzzle || this.showResetButton) {
					float resetX = homeX - w;
					refreshRect = new RectF(resetX, optionY, resetX + w, optionY + h);
					canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonrefresh_ad", false),
							null, refreshRect, p);
				}
			}
		}
		else {  //portrait;
			if (this.isPlugin) //draw only Help
			{
				//help
				float w = this.unit * 7;
				float h = w/58f * 46f;
				float helpX = this.startX + this.unit * 91;
				float helpY = this.startY + this.unit * 3.5f;
				// Here the help rectangle is bottom-aligned at helpY rather than top-aligned.
				helpRect = new RectF(helpX, helpY - h, helpX + w, helpY);
				canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false),
						null, helpRect, p);
			}
			else {
				//option
				float w = this.unit * 6.6f;
				float h = w / 58f * 46f;
				float optionX = gridRect.right - this.unit * 4;
				float optionY = gridRect.top - this.unit * 6;
				optionsRect = new RectF(optionX, optionY, optionX + w, optionY + h);
				canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonoptions_ad", false),
						null, optionsRect, p);
				//help
				float helpX = optionX - w;
				helpRect = new RectF(helpX, optionY, helpX + w, optionY + h);
				canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false),
						null, helpRect, p);
				//home
				float homeX = helpX - w;
				homeRect = new RectF(homeX, optionY, homeX + w, optionY + h);
				canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhome_ad", false),
						null, homeRect, p);
				//reset
				if (this.isFreePuzzle || this.showResetButton) {
					float resetX = homeX - w;
					refreshRect = new RectF(resetX, optionY, resetX + w, optionY + h);
					canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonrefresh_ad", false),
							null, refreshRect, p);
				}
			}
		}
	}

	@Override
	public void selectionStart(float x, float y) {
		this.selectionChange(x, y, false);
	}

	private void selectionChange(float x, float y, boolean fromMove) {
		
		try {
			// Get the selected cell.
			WordsearchCell rollOverCell = (WordsearchCell) grid.getCellByPoint(x, y);

			// A touch off the grid, or on an already selected cell, is treated as a button tap.
			// Buttons only react on selectionStart, never on moves.
			if (rollOverCell == null || rollOverCell.getCellState() == WordsearchCellState.Selected) {
				if (helpRect != null && !fromMove && helpRect.contains(x, y)) {

					WebViewPopup wp;
					if( this.variationCode != null && this.variationCode.equalsIgnoreCase("wzoeh") )
					{
						wp = new WebViewPopup("wordsearchbend.html");
					}
					else if( this.variationCode != null && this.variationCode.equalsIgnoreCase("wzdhf") )
					{
						wp = new WebViewPopup("wordsearchmaze.html");
					}
					else if( this.variationCode != null && this.variationCode.equalsIgnoreCase("wzmil"))
					{
						wp = new WebViewPopup("wordsearchnumber.html");
					}
					else 
					{
						wp = new WebViewPopup("wordsearchclassic.html");
					}
					// This cast requires App.context() to be an Activity.
					wp.show(((Activity) App.context()).getFragmentManager(), "");
				} else if (optionsRect != null && !fromMove && optionsRect.contains(x, y)) {
					this.OpenOptions();
				} else if (refreshRect != null && !fromMove && refreshRect.contains(x, y)) {
					this.ResetPuzzle();
				} else if (homeRect != null && !fromMove && homeRect.contains(x, y)) {
					this.NavigateHome();
				}
				return;
			}

			// Clear previous selected cells
			clearSelectedCells(0);
			
			// Set selected cell state to active.
			rollOverCell.SetCellState(WordsearchCellState.Selected);

			// Add the cell to the selection that consists of cells
			this.selectedCells.add(rollOverCell);

			this.setChanged(true);
		} catch (Exception ex) {
			// For now, do nothing
		}
	}

	/**
	 * The whole process for gathering cells for this one is a bit iffy...if
	 * anyone feels like it, they should look really closely at it and refactor
	 * it, or just redo a new proper algorithm.
	 */
	@Override
	public void selectionMove(float x, float y) {
		// If the drag began off the grid, the first move that lands on a cell acts as the
		// selection start.
		if (this.selectedCells.size() == 0) {
			this.selectionChange(x, y, true);
			return;
		}

		// Get the selected cell
		WordsearchCell rollOverCell;
		if( isBent )
		{
			rollOverCell = (WordsearchCell) grid.getCellByPointWithMargin( x, y );
		}
		else
		{
			rollOverCell = (WordsearchCell) grid.getCellByPoint( x, y );
		}
		
		if( rollOverCell != null && this.selectedCells.size() > 0) {
			WordsearchCell startCell = (WordsearchCell) selectedCells.get(0);

			// In bent mode the first segment is handled by the straight-line branch below until a
			// second cell exists.
			if( isBent && selectedCells.size() > 1 )
			{
				MoveBent(startCell, rollOverCell);
			}
			else if( isMaze )
			{
				MoveMaze(startCell, rollOverCell);
			}
			else
			{
				// Now the direction parameters
				// Norm ratio is between 0 and positive infinity
				int deltaX = Math.abs(rollOverCell.getX() - startCell.getX());
				int deltaY = Math.abs(rollOverCell.getY() - startCell.getY());

				if( startCell == rollOverCell )
				{
					// Don't do anything if start and roll over cell are the same
				}
				else if (deltaX == 0) // <% 50 vertical
				{
					selectVertical(startCell, rollOverCell, 0);
				} 
				else if (deltaY == 0) // >%200 horizontal
				{
					selectHorizontal(startCell, rollOverCell, 0);
				} 
				else // 50% <x< 200%, dedicate 1/3 of the angles for diagonal
				{
					// deltaY is non-zero here, because both zero cases were handled above.
					float normalizedRatio = (float) deltaX / deltaY;

					if (normalizedRatio < 0.5) // <% 50 vertical
					{
						selectVertical(startCell, rollOverCell, 0);
					} else if (normalizedRatio < 2) // 50% < x < 200 diagonal
					{
						selectDiagonal(startCell, rollOverCell, 0);
					} 
					else // >%200 horizontal
					{
						selectHorizontal(startCell, rollOverCell, 0);
					}
				}
			}
		}
		this.setChanged(true);
	}

	private void MoveBent(WordsearchCell startCell, WordsearchCell rollOverCell) {
		
		if( splitCell == null ) // Continue selection
		{
			// Get last cell of previous selection
			WordsearchCell lastCell = (WordsearchCell) selectedCells.get(selectedCells.size()-1);

			if( lastCell == rollOverCell ) // Do nothing, continue as normal
			{
				// Don't do anything if start and roll over cell are the same
			}
			else // Calculate selection
			{

				// Are old and previous selection in the same straight line?
				int deltaXold = Math.abs(lastCell.getX() - startCell.getX());
				int deltaYold = Math.abs(lastCell.getY() - startCell.getY());
				// Float division by zero yields Infinity or NaN rather than throwing. A horizontal
				// segment therefore never compares equal to 1.
				float normRatioOld = (float)deltaXold / deltaYold;

				// Are old and previous selection in the same straight line?
				int deltaXnew = Math.abs(rollOverCell.getX() - lastCell.getX());
				int deltaYnew = Math.abs(rollOverCell.getY() - lastCell.getY());
				float normRatioNew = (float)deltaXnew / deltaYnew;
				
				// If they are, just continue selection in the same direction
				// Vertical
				if( deltaXnew == 0 && deltaXold == 0 ) // Exiting if because deltaY could be 0
				{
					selectVertical(startCell, rollOverCell, 0);
				}
				else if( deltaYold == 0 && deltaYnew == 0 )
				{
					selectHorizontal(startCell, rollOverCell, 0);
				}
				// Diagonal
				else if( normRatioOld == 1 && normRatioNew == 1 &&
						( lastCell.getX() - startCell.getX() ) / 
						( lastCell.getY() - startCell.getY() ) == 
						( rollOverCell.getX() - lastCell.getX() ) / 
						( rollOverCell.getY() - lastCell.getY() ) )
				{
					selectDiagonal(startCell, rollOverCell, 0);
				}
				// They aren't in a straight line anymore so turn
				else
				{
					// The last cell becomes the bend point. Cells before it are kept, and the new
					// segment is rebuilt starting from its index.
					splitCell = lastCell;
					
					if( normRatioNew < 0.5) // <% 50 vertical
					{
						selectVertical(lastCell, rollOverCell, selectedCells.size()-1);
					}
					else if( normRatioNew < 2) // 50% < x < 200 diagonal
					{
						selectDiagonal(lastCell, rollOverCell, selectedCells.size()-1);
					}
					else // >%200 horizontal
					{
						selectHorizontal(lastCell, rollOverCell, selectedCells.size()-1);
					}
				}
			}
		}
		else // Change existing selection
		{
			// Moving back onto the first segment, before the bend, drops the bend and everything
			// after it.
			if( selectedCells.indexOf(rollOverCell) >=0 && selectedCells.indexOf(rollOverCell) < selectedCells.indexOf(splitCell) )
			{
				// User has reverted to straight line before split, so remove split and treat as straight line 
				clearSelectedCells(selectedCells.indexOf(splitCell));
				splitCell = null;
			}
			else
			{

				// Select cell at moved finger
				// where to come out depends on which quadrant of 3 as normal; and:
				// if the new quadrant is different from the old one, or if the new selection leaves the perp line of one selection and gets 
				// into the straight line of the other, we come out of the old one and go into the new one (= split is reset)
				// if we end up in the same selection, we reset its offsets because it might have been affected by splits
				float norm1 = (float) Math.abs(splitCell.getX() - startCell.getX() ) / Math.abs(splitCell.getY() - startCell.getY());
				float norm2 = (float) Math.abs(rollOverCell.getX() - splitCell.getX() ) / Math.abs(rollOverCell.getY() - splitCell.getY());

				if( norm2 < 0.5) // <% 50 vertical
				{
					// If the new segment points the same way as the first, the two merge into one
					// straight selection from the start cell.
					if( norm1 < 0.5)
					{
						selectVertical(startCell, rollOverCell, 0);
					}
					else
					{
						selectVertical(splitCell, rollOverCell, selectedCells.indexOf(splitCell));
					}
				}
				else if( norm2 < 2) // 50% < x < 200 diagonal
				{
					if( norm1 >= 0.5 && norm1 < 2 &&
							(  splitCell.getX() - startCell.getX() ) / 
							(  splitCell.getY() - startCell.getY() ) == 
							(  rollOverCell.getX() - splitCell.getX() ) / 
							(  rollOverCell.getY() - splitCell.getY() ) )
					{
						selectDiagonal(startCell, rollOverCell, 0);
					}
					else
					{
						selectDiagonal(splitCell, rollOverCell, selectedCells.indexOf(splitCell));
					}
				}
				else // >%200 horizontal
				{
					if( norm1 >= 2)
					{
						selectHorizontal(startCell, rollOverCell, 0);
					}
					else
					{
						selectHorizontal(splitCell, rollOverCell, selectedCells.indexOf(splitCell));
					}
				}
			}
		}
	}

	private void MoveMaze(WordsearchCell startCell, WordsearchCell rollOverCell) {
		
		int idx = selectedCells.indexOf(rollOverCell);
		// Stepping back onto the second-to-last cell undoes the last cell. Any other cell already
		// in the selection is ignored.
		if( idx >= 0 && idx == selectedCells.size()-2 ) //rollOver is second to last, undo selection last
		{
			clearSelectedCells(idx + 1);
		}
		else if( idx == -1 ) //rollOver is not in list yet, append at end
		{
			rollOverCell.SetCellState(WordsearchCellState.Selected);
			selectedCells.add(rollOverCell);
		}
	}

	@Override
	public void selectionEnd() {
		
		this.selectedCells.clear();
	}

	@Override
	public Wordplace getMatchingWordplaceForSelection() {
		
		// if we are a maze; in case the user has started from a bit further into the maze and the foundWordplaces list is therefore empty, fill it with the giveaway cells 
		if( isMaze && foundWordplaces.size() == 0 )
		{
			for( Wordplace wp : getWords() )
			{
				if( wp.isGiveaway() )
				{
					foundWordplaces.add(wp);
				}
			}
		}
		
		for (Wordplace wp : this.getWords()) {
			ArrayList<Cell> cellList = wp.getCells();

			// Check cell lengths
			boolean foundOriginal = MatchWordplace(cellList);
			boolean foundReverse = MatchReverseWordplace(cellList);

			if (foundOriginal || foundReverse) {
				// return found word here, and not at the end of method,
				// otherwise the selection cells are cleared without the event
				// being sent.
				// If we're a maze, also check if they connect and that we're not already found  
				if( isMaze )
				{
					// Needs at least one entry in foundWordplaces. A matched word that does not
					// connect, or is already found, returns null without trying other wordplaces.
					if( doWordPlacesConnect(foundWordplaces.get(foundWordplaces.size()-1), wp) && !foundWordplaces.contains(wp))
					{
						foundWordplaces.add(wp);
						return wp;
					}
					return null;
				}
				else
				{
					return wp;
				}
			}
		}

		return null;
	}

	/**
	 * checks whether the last cell of the first word place and the first cell of the second word place are at distance 1
	 * @param wordplace1 before
	 * @param wordplace2 after
	 * @return true if they can be connected
	 */
	private boolean doWordPlacesConnect(Wordplace wordplace1, Wordplace wordplace2) {
		boolean doWordPlacesConnect = false;

		Cell last1 = wordplace1.getCells().get(wordplace1.getCells().size() - 1);
		Cell first2 = wordplace2.getCells().get( 0 );
		
		// Manhattan distance of 1 means an orthogonal neighbour. Diagonal neighbours give 2 and do
		// not connect.
		int dist = Math.abs(last1.getX() - first2.getX() ) + Math.abs(last1.getY() - first2.getY() );
		doWordPlacesConnect = dist==1;
		
		return doWordPlacesConnect;
	}

	/**
	 * Compares by cell identity, in order.
	 */
	private boolean MatchWordplace(ArrayList<Cell> cellList) {
		if (cellList.size() != selectedCells.size()) {
			return false;
		}

		for (int i = 0; i < cellList.size(); i++) {
			if (cellList.get(i) != selectedCells.get(i)) {
				return false;
			}
		}

		return true;
	}

	private boolean MatchReverseWordplace(ArrayList<Cell> cellList) {
		if (cellList.size() != selectedCells.size()) {
			return false;
		}

		int counter = 0;
		int end = cellList.size() - 1;
		while (counter < cellList.size()) {
			// Pairs index i with size-1-i. For 4 cells it checks 0↔3, 1↔2, 2↔1, 3↔0.
			if (cellList.get(counter) != selectedCells.get(end - counter++)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Selects horizontal cells between start and end cell
	 * 
	 * @param startCell
	 * @param endCell
	 * @param fromIndex first index to clear
	 */
	private void selectHorizontal(WordsearchCell startCell, WordsearchCell endCell, int fromIndex) {
		
		clearSelectedCells(fromIndex);

		int startX = startCell.getX();
		int startY = startCell.getY();

		// When the end column equals the start column, the loop below never runs, so dX = 1 is
		// harmless.
		int dX = endCell.getX() < startX ? -1 : 1;

		this.selectedCells.add(startCell);
		startCell.SetCellState(WordsearchCellState.Selected);

		int currX = startX;
		// Only the end cell's column is used. The row stays at the start cell's row, whatever row
		// the pointer is on.
		while (currX != endCell.getX()) {
			currX += dX;

			// Set the selectionState of the cell to active
			WordsearchCell currentCell = (WordsearchCell) this.grid.cellAt(currX, startY);
			currentCell.SetCellState(WordsearchCellState.Selected);

			this.selectedCells.add(currentCell);
		}
	}

	/**
	 * Selects vertical cells between start and end cell
	 * 
	 * @param startCell
	 * @param endCell
	 * @param fromIndex first index to clear
	 */
	private void selectVertical(WordsearchCell startCell, WordsearchCell endCell, int fromIndex) {
		
		clearSelectedCells(fromIndex);

		int startX = startCell.getX();
		int startY = startCell.getY();

		int dY = endCell.getY() < startY ? -1 : 1;

		this.selectedCells.add(startCell);
		startCell.SetCellState(WordsearchCellState.Selected);

		int currY = startY;
		// Only the end cell's row is used. The column stays at the start cell's column.
		while (currY != endCell.getY()) {
			currY += dY;

			// Set the selectionState of the cell to active
			WordsearchCell currentCell = (WordsearchCell) this.grid.cellAt(startX, currY);
			currentCell.SetCellState(WordsearchCellState.Selected);

			this.selectedCells.add(currentCell);
		}
	}

	/**
	 * Selects diagonal cells between start and end cell
	 * 
	 * @param startCell
	 * @param endCell
	 * @param fromIndex first index to clear
	 */
	private void selectDiagonal(WordsearchCell startCell, WordsearchCell endCell, int fromIndex) {
		
		clearSelectedCells(fromIndex);

		int startX = startCell.getX();
		int startY = startCell.getY();

		int dY = endCell.getY() < startY ? -1 : 1;
		int dX = endCell.getX() < startX ? -1 : 1;

		// Calculate end point for x-direction, then the y-direction will
		// automatically end at the end cell.
		int deltaX = Math.abs(startCell.getX() - endCell.getX());
		int deltaY = Math.abs(startCell.getY() - endCell.getY());
		int delta = Math.max(deltaX, deltaY);
		int endX = startX + (dX * delta);

		// Add the first cell to the selected cells for the grid logic.
		this.selectedCells.add(startCell);
		startCell.SetCellState(WordsearchCellState.Selected);

		int currX = startX;
		int currY = startY;
		while (currX != endX) {
			currY += dY;
			currX += dX;

			Cell c = grid.cellAt(currX, currY);
			// Overshooting past the grid edge yields null, and the selection stops at the last
			// valid cell.
			if( c == null )
			{
				//That happens occasionally if you get too overzealous with
				// the deltas. We break early.
				break;
			}
			// Set the selectionState of the cell to active
			WordsearchCell currentCell = (WordsearchCell) c;
			currentCell.SetCellState(WordsearchCellState.Selected);

			this.selectedCells.add(currentCell);
		}
	}

	/**
	 * Clears selected Cells
	 * @param fromIndex first index to clear
	 */
	private void clearSelectedCells(int fromIndex) {
		// On an empty list nothing changes, and splitCell is left as it is.
		if (this.selectedCells.size() > 0) {
			
			if( fromIndex == 0 )
			{
				splitCell = null; // reset split if we don't want to keep anything
			}
			
			// Clear all the cells between the current end cell and the new
			// end cell
			ArrayList<Cell> cellsToRemove = new ArrayList<>();
			for (int i = fromIndex; i < this.selectedCells.size(); i++) {
				Cell cell = this.selectedCells.get(i);
				((WordsearchCell) cell).SetCellState(WordsearchCellState.Default);
				cellsToRemove.add(cell);
			}

			for (Cell cell : cellsToRemove) {
				this.selectedCells.remove(cell);
			}
		}
	}

	public PointF getSolutionCenter()
	{
		return solutionCenter;
	}
}
