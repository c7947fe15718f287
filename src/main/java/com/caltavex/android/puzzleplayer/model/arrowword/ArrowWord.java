/*
 * Models an arrow-word puzzle: it reads a grid of clue cells and fillable cells from an XML
 * document, ties each clue to the word place it describes and each fillable cell to up to two
 * clues, and turns taps, drags and keyboard presses into cursor moves and letter entry. Selection
 * state is kept in transient fields: the active clue, its clue cell, the cursor cell and the word
 * cells listed in selectedCells. After any change to the active clue, setSelectedArrowWordClueCell
 * and proceedSelectedClue must run so that the cells' highlight and selected flags match these
 * fields. Drawing caches the grid in a background bitmap and redraws a top layer with the zoomed
 * selection on every frame. After deserialization, readObject resets transient state and rebuilds
 * the cell-to-clue links from the clues held by clue cells.
 */
package com.caltavex.android.puzzleplayer.model.arrowword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.KeyboardType;
import com.caltavex.android.puzzleplayer.model.Region;
import com.caltavex.android.puzzleplayer.model.Separator;
import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.model.WordCluePuzzle;
import com.caltavex.android.puzzleplayer.model.Wordplace;
import com.caltavex.android.puzzleplayer.model.shared.JSController;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.Config;
import com.caltavex.android.puzzleplayer.util.ResourceManager;
import com.caltavex.android.puzzleplayer.util.Settings;
import com.caltavex.android.puzzleplayer.util.XmlHelper;
import com.caltavex.android.puzzleplayer.view.WebViewPopup;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ArrowWord extends WordCluePuzzle implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Clue cell of the active clue. setSelectedArrowWordClueCell keeps exactly this cell
	 * highlighted.
	 */
	private transient ArrowWordCell selectedArrowWordClueCell = null;
	/**
	 * Cursor cell: the fillable cell that receives the next typed letter or hint.
	 */
	private transient ArrowWordCell selectedArrowWordCell = null;
	/**
	 * Cell under the finger at touch-down. selectionEnd compares it with the release cell to tell
	 * a tap from a drag; it is null when the touch began outside the grid.
	 */
	private transient ArrowWordCell selectionStartCell = null;
	/**
	 * Hit rectangles for the menu icons, rebuilt by DrawSettings on each draw and tested in
	 * selectionEnd. They stay null until an icon is drawn, and plugin mode draws only the help
	 * icon.
	 */
	private transient RectF optionsRect;
	private transient RectF helpRect;
	private transient RectF homeRect;
	private transient RectF refreshRect;

	/**
	 * Clue whose word is highlighted. Its direction decides how the cursor moves and which
	 * keyboard tabs are shown.
	 */
	private transient ArrowWordClue selectedClue;

	/**
	 * Overlay bitmap the size of the canvas. It is cleared and redrawn on every DrawPuzzle call,
	 * unlike bgLayer.
	 */
	private transient Bitmap topLayer = null;

	/**
	 * Gates keyboard drawing in Draw. Inside this class it is only ever set to true.
	 */
	private transient boolean keyboardRedraw = true;

	/**
	 * Whether the zoomed selected cell and clue are drawn. The settings dialog toggles it and
	 * stores it as "1" or "0" under arrowword_showZoomedClue, and LoadSetting reads it back.
	 */
	private transient boolean showZoomedClue = true;

	public ArrowWord(Region region) {
		super(KeyboardType.ArrowWord, region);
	}

	/**
	 * Runs default deserialization, then init() to reset transient selection state, then relinks
	 * every clue to the cells of its word.
	 */
	private void readObject(ObjectInputStream aInputStream) throws ClassNotFoundException, IOException {
		aInputStream.defaultReadObject();
		init();

		// Restore clues link to cell, each cell have 2 clue so use an arraylist to get unique instance
		ArrayList<ArrowWordClue> clues = new ArrayList<ArrowWordClue>();
		// Scans column by column and collects only clue cells that carry a first clue. A second
		// clue is taken only when a first one exists, so each clue held by a clue cell is gathered
		// from its owning cell.
		for (int x = 0; x < grid.getWidth(); x++) {
			for (int y = 0; y < grid.getHeight(); y++) {
				ArrowWordCell c = (ArrowWordCell) grid.cellAt(x, y);
				if (c.isClueCell() && c.getArrowWordClue1() != null) {
					clues.add(c.getArrowWordClue1());
					if (c.getArrowWordClue2() != null)
						clues.add(c.getArrowWordClue2());
				}
			}
		}

		// Fills each word cell's first clue slot if it is empty, otherwise the second slot. A cell
		// crossed by a horizontal and a vertical word ends up with one clue in each slot, and the
		// order of this scan decides which clue lands in slot 1.
		for (ArrowWordClue c : clues) {

			for (Cell c2 : c.getWord().getCells()) {
				ArrowWordCell wc = (ArrowWordCell) c2;
				if (wc.getWordClue1() == null)
					wc.setWordClue1(c);
				else
					wc.setWordClue2(c);
			}
		}

	}

	// Get first clue, either horizontal or Vertical
	private ArrowWordClue GetFirstClue(boolean horizontal) {
		// Looks through clue cells in column-major order and returns clue 1 if its direction
		// matches. Otherwise it returns clue 2 if present, and otherwise keeps scanning. Example:
		// searching for horizontal, a cell whose only clue is vertical is skipped. Returns null
		// when no clue in that direction exists.
		for (int x = 0; x < grid.getWidth(); x++) {
			for (int y = 0; y < grid.getHeight(); y++) {
				ArrowWordCell c = (ArrowWordCell) grid.cellAt(x, y);
				if (c.isClueCell() && c.getArrowWordClue1() != null) {

					if (c.getArrowWordClue1().isHorizontal() == horizontal)
						return c.getArrowWordClue1();
					else {
						if (c.getArrowWordClue2() != null)
							return c.getArrowWordClue2();
					}

				}
			}
		}
		return null;
	}

	/**
	 * Resets the transient view and selection fields. readObject also calls it after
	 * deserialization, before clues are relinked.
	 */
	@Override
	public void init() {
		super.init();
		keyboardRedraw = true;
		showZoomedClue = true;
		selectedArrowWordClueCell = null;
		selectedArrowWordCell = null;
		selectionStartCell = null;

		// For the SE region, straight arrows are switched off on every cell, keyed on
		// Config.Region() rather than on a region argument. The grid null check lets init run
		// before any grid has been set.
		if (Config.Region().equalsIgnoreCase("SE") && grid != null) {
			for (int x = 0; x < grid.getWidth(); x++) {
				for (int y = 0; y < grid.getHeight(); y++) {
					ArrowWordCell c = (ArrowWordCell) grid.cellAt(x, y);
					c.setDrawStraightArrows(false);
				}
			}
		}

	}

	/**
	 * Parses the puzzle in three passes. First the cells and their clues, then the word groups
	 * that build the word places and link clues to cells, then the pictorial clue data. Required
	 * attributes are read with getNamedItem(...).getNodeValue(), so a missing one throws a
	 * NullPointerException and a non-numeric one throws a NumberFormatException.
	 */
	public void LoadFromXml(Document xmlPuzzle, Region region) {
		Node n1 = xmlPuzzle.getFirstChild(); // puzzle
		// Skip the puzzlexml wrapper element if present
		if (n1.getNodeName().equalsIgnoreCase("puzzlexml")) {
			n1 = n1.getFirstChild();
		}
		// Get width,height,puzzletype(variation),difficulty
		int width = Integer.parseInt(n1.getAttributes().getNamedItem("width").getNodeValue());
		int height = Integer.parseInt(n1.getAttributes().getNamedItem("height").getNodeValue());
		puzzleType = n1.getAttributes().getNamedItem("variation").getNodeValue();
		level = n1.getAttributes().getNamedItem("difficulty").getNodeValue();

		// The grid must exist before the cell pass, because every cell node is resolved through
		// grid.cellAt.
		setGrid(new ArrowWordGrid(width, height));

		// Title
		ArrayList<Node> titles = XmlHelper.getSubNodes("title", n1);
		// The title is set only when a title element exists and has a child node. The first such
		// element is used.
		if (titles != null && titles.size() > 0) {
			Node title = titles.get(0);
			if (title.hasChildNodes()) {
				setTitle(title.getFirstChild().getNodeValue());
			}
		}

		// The variationcode attribute is required; a document without it throws here.
		setVariation(n1.getAttributes().getNamedItem("variationcode").getNodeValue());

		// Read in clues into a sparse array so they are
		// readily available when reading cells.
		SparseArray<SparseArray<ArrowWordClue>> allClues = new SparseArray<SparseArray<ArrowWordClue>>();
		// Maps pictorialclueindex to its clue so that the pictorialclue elements read at the end
		// can attach their data to the right clue.
		HashMap<Integer, ArrowWordClue> pictorialCluesMap = new HashMap<Integer, ArrowWordClue>();
		ArrayList<Node> cellNodes = XmlHelper.getSubNodes("grid|cells|cell", n1);

		for (Node currentCell : cellNodes) {
			int x = Integer.parseInt(currentCell.getAttributes().getNamedItem("x").getNodeValue());
			int y = Integer.parseInt(currentCell.getAttributes().getNamedItem("y").getNodeValue());
			int fillable = Integer.parseInt(currentCell.getAttributes().getNamedItem("fillable").getNodeValue());
			String content = currentCell.getAttributes().getNamedItem("content").getNodeValue();
			// Cells come from the grid built above. XML cells only configure them, so x and y must
			// lie inside the declared width and height.
			ArrowWordCell asCell = (ArrowWordCell) grid.cellAt(x, y);
			// Straight arrows are drawn in every region except DK and SE.
			asCell.setDrawStraightArrows(region != Region.DK && region != Region.SE);
			asCell.setValue(content);
			asCell.setFillable(fillable == 1);

			// Cells with clues
			int clueIndex = 0;
			// The first clue element fills slot 1 and every later one overwrites slot 2. Any clue
			// element marks the cell as a clue cell.
			ArrayList<Node> clueNodes = XmlHelper.getSubNodes("clue", currentCell);
			for (Node currentClue : clueNodes) {
				asCell.setClueCell(true);
				ArrowWordClue clue = new ArrowWordClue();
				clue.setClueType(currentClue.getAttributes().getNamedItem("arrow").getNodeValue());
				// Clue text is the first child of the clue element, so an empty clue element
				// throws here.
				clue.setClue(currentClue.getFirstChild().getNodeValue());
				clue.setClueCell(asCell);
				if (clueIndex == 0)
					asCell.setArrowWordClue1(clue);
				else
					asCell.setArrowWordClue2(clue);
				clueIndex++;

				int wordIndex = Integer.parseInt(currentClue.getAttributes().getNamedItem("wordindex").getNodeValue());
				int groupIndex = Integer
						.parseInt(currentClue.getAttributes().getNamedItem("groupindex").getNodeValue());

				// Clues are indexed by groupindex, then by wordindex. Example: groupindex 1 and
				// wordindex 4 are stored at allClues[1][4], and the wordgroup with index 1 picks
				// it up for its word with index 4.
				if (allClues.get(groupIndex) == null) {
					allClues.put(groupIndex, new SparseArray<ArrowWordClue>());
				}
				allClues.get(groupIndex).put(wordIndex, clue);

				Node pictorialIndexNode = currentClue.getAttributes().getNamedItem("pictorialclueindex");
				if (pictorialIndexNode != null) {
					int index = Integer.parseInt(pictorialIndexNode.getNodeValue());
					pictorialCluesMap.put(index, clue);
				}
			}

		}

		// The following code handles linking clues to word places (i.e.
		// also the grid cells linked to each word)
		int horizontalGroupIndex = -1;
		// Groups are handled in document order, so horizontalGroupIndex is -1 until a horizontal
		// group appears. Only words in the horizontal group compare equal to it and count as
		// horizontal.
		ArrayList<Node> wordgroups = XmlHelper.getSubNodes("wordgroups|wordgroup", n1);
		ArrayList<Wordplace> groupWords = new ArrayList<Wordplace>();
		for (Node currentGroup : wordgroups) {
			int groupIndex = Integer.parseInt(currentGroup.getAttributes().getNamedItem("index").getNodeValue());
			String kind = currentGroup.getAttributes().getNamedItem("kind").getNodeValue();
			if (kind.equalsIgnoreCase("horizontal"))
				horizontalGroupIndex = groupIndex;

			ArrayList<Node> ws = XmlHelper.getSubNodes("words|word", currentGroup);

			// Go through words in the current group
			int previousCellIndex = 0;
			for (Node currentWord : ws) {
				// The raw puzzleword text goes through processPuzzleWord for the region. The
				// result is used only to place separators between cells.
				Node pwn = XmlHelper.getSubNodes("puzzleword", currentWord).get(0);
				String pw = pwn.getFirstChild().getNodeValue();

				pw = processPuzzleWord(pw, region);

				// Set cells on words
				ArrayList<Node> subCells = XmlHelper.getSubNodes("cells|cell", currentWord);
				ArrayList<Cell> cells = new ArrayList<Cell>();
				// previousCellIndex walks the processed word in step with the cell list, skipping
				// spaces and hyphens that have no cell. Trace for "AB CD" with cells A,B,C,D: the
				// index goes 1, 2; at cell C, pw[2] is ' ', so C gets a separator and the index
				// skips to 3; then it reaches 4 for D.
				previousCellIndex = 0;
				// Loop through cells that belongs to current word
				for (int cellIndex = 0; cellIndex < subCells.size(); cellIndex++) {
					Node subCellRef = subCells.get(cellIndex);

					int x = Integer.parseInt(subCellRef.getAttributes().getNamedItem("x").getNodeValue());
					int y = Integer.parseInt(subCellRef.getAttributes().getNamedItem("y").getNodeValue());
					Cell currentCell = grid.cellAt(x, y);

					// Despite the name, this is the character at the slot of the current cell,
					// which is a space or hyphen only when a separator precedes the cell.
					char previous; // Last read cell
					if (cellIndex > 0)
						previous = pw.charAt(previousCellIndex);
					else
						previous = 0; // No previous
					// Add separators
					if (previous == ' ' || previous == '-') {
						// A space gives a thick border. A hyphen gives a hyphen mark, except in FR
						// where it is also a thick border. Horizontal words mark the cell's left
						// border and vertical words its top border.
						if (previous == ' ') {
							if (horizontalGroupIndex == groupIndex)
								currentCell.setLeftBorderSeparator(Separator.ThickBorder);
							else
								currentCell.setTopBorderSeparator(Separator.ThickBorder);

						} else if (previous == '-') {
							if (horizontalGroupIndex == groupIndex)
								currentCell
										.setLeftBorderSeparator(region == Region.FR ? Separator.ThickBorder : Separator.Hyphen);
							else
								currentCell
										.setTopBorderSeparator(region == Region.FR ? Separator.ThickBorder : Separator.Hyphen);

						}

						// Skips a run of several separators so the index lands on the current
						// cell's letter.
						while (pw.charAt(previousCellIndex) == ' '
								|| pw.charAt(previousCellIndex) == '-') {
							previousCellIndex++;
						}

					}
					cells.add(currentCell);
					previousCellIndex++;
				}

				// The Wordplace keeps the unprocessed puzzleword text. If there are several
				// puzzleword elements, the last one wins.
				Wordplace word = new Wordplace();
				word.setCells(cells);

				// Get puzzleword
				ArrayList<Node> onPuzzles = XmlHelper.getSubNodes("puzzleword", currentWord);
				for (Node currentOnPuzzle : onPuzzles) {
					word.setWord(currentOnPuzzle.getFirstChild().getNodeValue());
				}
				groupWords.add(word);

				int wordIndex = Integer.parseInt(currentWord.getAttributes().getNamedItem("index").getNodeValue());

				// Set clue on word (do it here when we know
				// both the group and word index)
				ArrowWordClue clue = allClues.get(groupIndex).get(wordIndex);

				// Every word needs a clue with the same group and word index from the cell pass;
				// otherwise the lookup above yields null and this line throws.
				clue.setWord(word);
				boolean isHorizontal = horizontalGroupIndex == groupIndex;
				clue.setHorizontal(isHorizontal);

				// Link clue with cell
				for (Cell c : clue.getWord().getCells()) {
					ArrowWordCell wc = (ArrowWordCell) c;
					if (wc.getWordClue1() == null)
						wc.setWordClue1(clue);
					else
						wc.setWordClue2(clue);
				}

			}

		}
		// Word places from all groups are stored in document order. isSolved iterates over them.
		setWords(groupWords);
		// Pictorial clues
		ArrayList<Node> pictorialClueNodes = XmlHelper.getSubNodes("pictorialclues|pictorialclue", n1);
		// The last text or CDATA child wins and is trimmed. The index must match a clue that
		// carried pictorialclueindex, or the lookup returns null.
		for (Node currentNode : pictorialClueNodes) {
			Integer nodeIndex = Integer.parseInt(currentNode.getAttributes().getNamedItem("index").getNodeValue());

			Node n = currentNode.getFirstChild();
			String n1value = null;
			while (n != null) {
				if (n.getNodeType() == Node.CDATA_SECTION_NODE || n.getNodeType() == Node.TEXT_NODE) {
					n1value = n.getNodeValue().trim();
				}
				n = n.getNextSibling();
			}
			if (n1value != null) {
				ArrowWordClue clue = pictorialCluesMap.get(nodeIndex);
				clue.setPictorialClue(n1value);
			}

		}
	}

	/**
	 * True only when every word place reports found. An empty word list counts as solved.
	 */
	public boolean isSolved() {
		for (Wordplace w : words)
			if (!w.isFound())
				return false;
		return true;
	}

	/**
	 * Places the menu icons right to left and records their hit rectangles for selectionEnd. Each
	 * icon is 46/58 as tall as it is wide. Example: with unit 10 and size 66, the height is about
	 * 52.3.
	 */
	private void DrawSettings(Canvas canvas, Paint textPainter, RectF puzzleRect) {
		Paint iconPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

		if (isLandscape) {
			float iconSize;
			float yPos;
			float xPos;
			// In landscape plugin mode only the help icon is drawn, at a fixed offset from startX.
			if (isPlugin) {
				iconSize = unit * 8f;
				yPos = unit * 1f;
				xPos = startX + unit * 129f;

				helpRect = new RectF(xPos, yPos, xPos + iconSize, yPos + (iconSize / 58f) * 46f);

				canvas.drawBitmap(
						ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null,
						helpRect, iconPaint);

			} else {
				yPos = unit * 1f;
				iconSize = unit * 6.6f;
				xPos = puzzleRect.right + unit * 27f;

				optionsRect = new RectF(xPos, yPos, xPos + iconSize, yPos + (iconSize / 58f) * 46f);
				canvas.drawBitmap(
						ResourceManager.getBitmap("generic_playermenubuttonoptions_ad", false),
						null, optionsRect, iconPaint);

				// Each further icon sits one icon width left of the previous one, in the order
				// options, help, home, then refresh.
				xPos -= iconSize;
				helpRect = new RectF(xPos, yPos, xPos + iconSize, yPos + (iconSize / 58f) * 46f);
				canvas.drawBitmap(
						ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null,
						helpRect, iconPaint);

				xPos -= iconSize;
				homeRect = new RectF(xPos, yPos, xPos + iconSize, yPos + (iconSize / 58f) * 46f);

				canvas.drawBitmap(
						ResourceManager.getBitmap("generic_playermenubuttonhome_ad", false),
						null, homeRect, iconPaint);

				// The refresh icon appears only for free puzzles or when the reset button is
				// enabled.
				if (isFreePuzzle || showResetButton) {
					xPos -= iconSize;
					refreshRect = new RectF(xPos, yPos, xPos + iconSize, yPos + (iconSize / 58f) * 46f);
					canvas.drawBitmap(ResourceManager.getBitmap(
							"generic_playermenubuttonrefresh_ad", false), null, refreshRect,
							iconPaint);
				}

			}
		} else {

			if (isPlugin) {
				float iconSize = unit * 7f;
				float xPos = startX + (97f - 6f) * unit;
				float yPos = startY + (10f - 6.5f) * unit;

				// This rectangle grows upward from yPos. Its early return leaves the options, home
				// and refresh rectangles unset.
				helpRect = new RectF(xPos, yPos - (iconSize / 58f) * 46f, xPos + iconSize, yPos);

				canvas.drawBitmap(
						ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null,
						helpRect, iconPaint);
				return;
			}
			float xPos;

			float iconSize = unit * 7f;
			xPos = puzzleRect.right - unit * 4f;
			float yPos = puzzleRect.top - unit * 6.5f;
			optionsRect = new RectF(xPos, yPos, xPos + iconSize, yPos + (iconSize / 58f) * 46f);
			canvas.drawBitmap(
					ResourceManager.getBitmap("generic_playermenubuttonoptions_ad", false), null,
					optionsRect, iconPaint);

			xPos -= iconSize;
			helpRect = new RectF(xPos, yPos, xPos + iconSize, yPos + (iconSize / 58f) * 46f);
			canvas.drawBitmap(
					ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null,
					helpRect, iconPaint);

			xPos -= iconSize;
			homeRect = new RectF(xPos, yPos, xPos + iconSize, yPos + (iconSize / 58f) * 46f);

			canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhome_ad", false),
					null, homeRect, iconPaint);

			if (isFreePuzzle || showResetButton) {
				xPos -= iconSize;
				refreshRect = new RectF(xPos, yPos, xPos + iconSize, yPos + (iconSize / 58f) * 46f);
				canvas.drawBitmap(
						ResourceManager.getBitmap("generic_playermenubuttonrefresh_ad", false),
						null, refreshRect, iconPaint);
			}
		}
	}

	/**
	 * Fits the grid into the view, then draws the grid, level label, keyboard and icons. In
	 * landscape, the grid fills the height and its width scales by columns over rows. Example:
	 * height 1000 and unit 10 give neededHeight 910, and a 10×13 grid is 700 wide. In portrait the
	 * width is fixed instead. Example: width 1000 leaves 900, so a 9×12 grid is 1200 tall.
	 * fullRedraw is cleared at the end so the next frame reuses the cached grid.
	 */
	@Override
	public void Draw(Canvas displayBuffer, Paint textPainter) {
		super.Draw(displayBuffer, textPainter);

		textPainter.setTypeface(ResourceManager.getBoldFont());
		textPainter.setAntiAlias(false);

		if (isLandscape) {

			float xPadding = unit * 1f;
			float yPadding = unit * 7f;
			float yspace = isPlugin ? unit * 20f : unit * 2f;

			float neededHeight = (height - (yspace + yPadding));
			float neededWidth = (neededHeight / grid.getHeight()) * grid.getWidth();

			RectF rect = new RectF(startX + xPadding, yPadding, startX + xPadding + neededWidth, yPadding + neededHeight);

			DrawPuzzle(rect, textPainter, displayBuffer);
			textPainter.setAntiAlias(true);
			textPainter.setSubpixelText(true);

			drawLevel(textPainter, displayBuffer, rect.left - unit * 1f, rect.top - unit * 2.6f, unit * 2.5f);
			if (keyboardRedraw) {
				float keysXPadding = unit * 7f;
				float keysYPadding = unit * 3f;
				keysXPadding = startX + neededWidth + keysXPadding;
				keysYPadding = yPadding + keysYPadding;
				float keysWidth = unit * 21f;
				RectF keysRect = new RectF(keysXPadding, keysYPadding, keysXPadding + keysWidth, keysYPadding + neededHeight
						- unit * 3f);
				// Keyboard tabs follow the active clue's direction and default to horizontal when
				// nothing is selected.
				keyboard.setDrawHorizontalTabs(selectedClue != null ? selectedClue.isHorizontal() : true);
				keyboard.Draw(displayBuffer, textPainter, keysRect, true);
			}

			DrawSettings(displayBuffer, textPainter, rect);
		} else {
			float yPadding = unit * 5f;
			float xPadding = unit * 5f;
			float xLPadding = unit * 5f;
			float neededWidth = width - (xPadding + xLPadding);
			float neededHeight = (neededWidth / grid.getWidth()) * grid.getHeight();
			RectF rect = new RectF(xLPadding, startY + yPadding, xLPadding + neededWidth, startY + yPadding
					+ neededHeight);

			DrawPuzzle(rect, textPainter, displayBuffer);

			textPainter.setAntiAlias(true);
			textPainter.setSubpixelText(true);

			drawLevel(textPainter, displayBuffer, rect.left - unit * 1f, rect.top - unit * 2.5f, unit * 2.7f);

			if (keyboardRedraw) {
				float keysXPadding = -1f * unit;
				float keysYPadding = isPlugin ? unit * 18f : unit * 8f;
				keysXPadding = xLPadding + keysXPadding;
				keysYPadding = startY + neededHeight + keysYPadding;
				float keysHeight = unit * 22f;

				// The keyboard starts one unit left of the grid and is two units wider, so it
				// overhangs the grid by one unit on each side.
				float keysWidth = neededWidth - 2f * (-1f * unit);
				RectF keysRect = new RectF(keysXPadding, keysYPadding, keysXPadding + keysWidth, keysYPadding + keysHeight);
				keyboard.setDrawHorizontalTabs(selectedClue != null ? selectedClue.isHorizontal() : true);
				keyboard.Draw(displayBuffer, textPainter, keysRect, false);
			}

			DrawSettings(displayBuffer, textPainter, rect);
		}
		fullRedraw = false;
	}

	/**
	 * Drops bgLayer before remeasuring so DrawPuzzle recreates both bitmaps at the new canvas
	 * size. When the layout is not centred, it shifts right by four units.
	 */
	@Override
	protected void postMeasurement() {
		bgLayer = null;
		super.postMeasurement();

		if (!drawinCenter) {
			startX += 4f * unit;
		}

	}

	/**
	 * The grid is painted into bgLayer only on a full redraw, and the cached bitmap is blitted on
	 * other frames. topLayer is cleared on every call and shows the zoomed cursor cell, the arrows
	 * of any clue cells directly above, left, right or below it, and the active clue cell.
	 */
	private void DrawPuzzle(RectF bounds, Paint textPainter, Canvas displayBuffer) {

		if (bgLayer == null) {
			bgLayer = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
			topLayer = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
		}

		Canvas c = new Canvas(bgLayer);
		Canvas c1 = new Canvas(topLayer);

		if (fullRedraw) {
			bgLayer.eraseColor(0x00000000);
			grid.Draw(c, textPainter, bounds);
		} else {
			textPainter.setAntiAlias(false);
		}

		displayBuffer.drawBitmap(bgLayer, 0, 0, textPainter);

		// Draw top layer
		topLayer.eraseColor(0x00000000);

		if (selectedArrowWordCell != null && showZoomedClue) {
			ArrowWordGrid grd = (ArrowWordGrid) grid;

			grd.DrawSelectedCell(selectedArrowWordCell, c1, textPainter, bounds);
			// Neighbours off the grid edge are passed through, and drawClueCellArrows skips a null
			// cell.
			drawClueCellArrows(grd, grd.cellAt(selectedArrowWordCell.getX(), selectedArrowWordCell.getY() - 1), c1,
					textPainter, bounds);
			drawClueCellArrows(grd, grd.cellAt(selectedArrowWordCell.getX() - 1, selectedArrowWordCell.getY()), c1,
					textPainter, bounds);
			drawClueCellArrows(grd, grd.cellAt(selectedArrowWordCell.getX() + 1, selectedArrowWordCell.getY()), c1,
					textPainter, bounds);
			drawClueCellArrows(grd, grd.cellAt(selectedArrowWordCell.getX(), selectedArrowWordCell.getY() + 1), c1,
					textPainter, bounds);

			((ArrowWordGrid) grid).DrawSelectedClueCell(selectedArrowWordClueCell, selectedClue, c1, textPainter, bounds);
		}
		displayBuffer.drawBitmap(topLayer, 0, 0, textPainter);

	}

	private void drawClueCellArrows(ArrowWordGrid grd, Cell cell, Canvas c1, Paint textPainter, RectF bounds) {
		if (cell != null) {
			ArrowWordCell arCell = (ArrowWordCell) cell;
			if (arCell.isClueCell())
				grd.DrawCellArrows(arCell, c1, textPainter, bounds);
		}
	}

	/**
	 * Records the touched cell. When the touch is outside the grid, the keyboard marks the key
	 * under the point so selectionEnd can read it on release.
	 */
	public void selectionStart(float x, float y) {
		selectionStartCell = (ArrowWordCell) grid.getCellByPoint(x, y);
		if (selectionStartCell == null)
			keyboard.selectKey(x, y);
	}

	public void selectionMove(float x, float y) {

	}

	/**
	 * A tap is a release on the same cell as the press; a release elsewhere is treated as a drag
	 * or a button or key press.
	 */
	public void selectionEnd(float x, float y, boolean shift) {
		ArrowWordCell selectedCell = (ArrowWordCell) grid.getCellByPoint(x, y);
		if (selectedCell != null && selectedCell == selectionStartCell) {
			
			if (selectedCell.isClueCell()) {
				
				// Tapping the active clue cell again switches between its two clues. A cell with
				// one clue keeps clue 1.
				if (selectedArrowWordClueCell == selectedCell) {
					if (selectedClue == selectedArrowWordClueCell.getArrowWordClue1()
							&& selectedArrowWordClueCell.getArrowWordClue2() != null) {
						selectedClue = selectedArrowWordClueCell.getArrowWordClue2();
					} else {
						selectedClue = selectedArrowWordClueCell.getArrowWordClue1();
					}
				} else {

					// On a newly tapped clue cell, the current direction is kept when the cell's
					// second clue has it; otherwise clue 1 is taken. The cursor jumps to the first
					// cell of that clue's word.
					if (selectedClue != null && selectedCell.getArrowWordClue2() != null
							&& selectedClue.isHorizontal() == selectedCell.getArrowWordClue2().isHorizontal()) {
						selectedClue = selectedCell.getArrowWordClue2();
					} else {
						selectedClue = selectedCell.getArrowWordClue1();
					}
				}

				setSelectedArrowWordClueCell(selectedCell);

				selectedArrowWordCell = (ArrowWordCell) selectedClue.getWord().getCells().get(0);

				proceedSelectedClue();
			} else if (selectedCell.isFillable()) {
				// Shift-tapping the cursor cell swaps between the two words crossing it without
				// moving the cursor.
				if (shift && selectedCell == selectedArrowWordCell) {
					if (selectedClue == selectedArrowWordCell.getWordClue1()
							&& selectedArrowWordCell.getWordClue2() != null) {
						selectedClue = selectedArrowWordCell.getWordClue2();
						setSelectedArrowWordClueCell((ArrowWordCell) selectedClue.getClueCell());
						proceedSelectedClue();
					} else if (selectedClue == selectedArrowWordCell.getWordClue2()) {
						selectedClue = selectedArrowWordCell.getWordClue1();
						setSelectedArrowWordClueCell((ArrowWordCell) selectedClue.getClueCell());
						proceedSelectedClue();
					}
				} else {
					if (selectedArrowWordCell != null)
						selectedArrowWordCell.setSelected(false);

					selectedArrowWordCell = selectedCell;

					selectedCell.setSelected(true);

					// Tapping another fillable cell moves the cursor there. The current direction
					// is kept when the cell's second clue matches it; otherwise its first clue is
					// used.
					if (selectedClue != null && selectedArrowWordCell.getWordClue2() != null
							&& selectedArrowWordCell.getWordClue2().isHorizontal() == selectedClue.isHorizontal()) {
						selectedClue = selectedArrowWordCell.getWordClue2();
					} else {
						selectedClue = selectedArrowWordCell.getWordClue1();
					}
					setSelectedArrowWordClueCell((ArrowWordCell) selectedClue.getClueCell());
					proceedSelectedClue();
				}
			}
		} else {
			// A drag that starts on a fillable cell picks that cell's clue in the dominant
			// direction, and ties go horizontal. Example: from (2,3) to (5,4), |dx| 3 ≥ |dy| 1, so
			// the horizontal clue is chosen. If the cell has no clue in that direction, nothing
			// changes, and the method returns without checking buttons or keys.
			if (selectedCell != null && selectionStartCell != null && selectedCell != selectionStartCell
					&& selectionStartCell.isFillable()) {
				ArrowWordClue clueToUse = null;
				if (Math.abs(selectedCell.getX() - selectionStartCell.getX()) >= Math.abs(selectedCell.getY()
						- selectionStartCell.getY())) {
					if (selectionStartCell.getWordClue1() != null && selectionStartCell.getWordClue1().isHorizontal())
						clueToUse = selectionStartCell.getWordClue1();
					else if (selectionStartCell.getWordClue2() != null
							&& selectionStartCell.getWordClue2().isHorizontal())
						clueToUse = selectionStartCell.getWordClue2();
				} else {
					if (selectionStartCell.getWordClue1() != null && !selectionStartCell.getWordClue1().isHorizontal())
						clueToUse = selectionStartCell.getWordClue1();
					else if (selectionStartCell.getWordClue2() != null
							&& !selectionStartCell.getWordClue2().isHorizontal())
						clueToUse = selectionStartCell.getWordClue2();
				}

				if (clueToUse != null) {
					if (selectedArrowWordCell != null)
						selectedArrowWordCell.setSelected(false);

					selectedArrowWordCell = selectionStartCell;

					selectionStartCell.setSelected(true);

					selectedClue = clueToUse;
					setSelectedArrowWordClueCell((ArrowWordCell) clueToUse.getClueCell());
					proceedSelectedClue();
				}
				return;
			}

			if (helpRect != null && helpRect.contains(x, y)) {
				// Titles matching this fixed name get the pictorial help page; all others get the
				// classic page.
				if (title != null && title.equalsIgnoreCase("krydsord hygge")) {
					WebViewPopup popup = new WebViewPopup("arrowwordpictorial.html");
					popup.show(((Activity) App.context()).getFragmentManager(), "");
				} else {
					WebViewPopup popup = new WebViewPopup("arrowwordclassic.html");
					popup.show(((Activity) App.context()).getFragmentManager(), "");
				}
			} else if (optionsRect != null && optionsRect.contains(x, y)) {
				OpenOptions();
			} else if (refreshRect != null && refreshRect.contains(x, y)) {
				ResetPuzzle();
			} else if (homeRect != null && homeRect.contains(x, y)) {
				NavigateHome();
			} else {
				// A letter key is written into the cursor cell, which then advances. Without a
				// letter, a special key is handled instead. A letter is ignored when there is no
				// cursor.
				String n = keyboard.getSelectedKey(isLandscape);
				if (n != null && selectedArrowWordCell != null) {
					selectedArrowWordCell.setFilledValue(n);
					selectNextCell();
					NotifyPartiallyFilled();
					NotifyKeyStroke();
				} else {
					SpecialKey key = keyboard.getSelectedSpecialKey();
					if (key != null) {
						proceedSpecialKeyPress(key);
						NotifyKeyStroke();
					}
				}
			}
		}
	}

	/**
	 * Copies each fillable cell's solution into its entry and then notifies listeners once.
	 */
	public void solvePuzzle() {
		for (int x = 0; x < grid.getWidth(); x++) {
			for (int y = 0; y < grid.getHeight(); y++) {

				ArrowWordCell c = (ArrowWordCell) grid.cellAt(x, y);
				if (c == null)
					continue;

				if (c.isFillable()) {
					c.setFilledValue(c.getValue());
				}
			}
		}
		NotifyListeners();
	}

	/**
	 * Wipes only entries that differ from the solution. Those cells are highlighted and kept in
	 * selectedCells until the next selection change. An empty cell also differs (value "A" against
	 * null), so empty cells get highlighted too.
	 */
	public void clearFields() {
		clearSelection();
		for (int x = 0; x < grid.getWidth(); x++) {
			for (int y = 0; y < grid.getHeight(); y++) {

				ArrowWordCell c = (ArrowWordCell) grid.cellAt(x, y);
				if (c == null)
					continue;

				if (c.isFillable()) {
					if (!c.getValue().equals(c.getFilledValue())) {
						selectedCells.add(c);
						c.setHighlighted(true);
						c.setFilledValue(null);
					}
				}
			}
		}
		NotifyListeners();
	}

	private void proceedSpecialKeyPress(SpecialKey key) {

		// The navigation, backspace and hint keys need a cursor cell. The settings key works
		// without one.
		if (selectedArrowWordCell != null) {
			if (key == SpecialKey.Next) {
				selectNextField(true);
			} else if (key == SpecialKey.Previous) {
				selectPreviousField(true);
			} else if (key == SpecialKey.Backspace) {
				// Backspace clears the current cell first, then steps back without skipping filled
				// cells.
				selectedArrowWordCell.setFilledValue(null);
				selectPreviousField(false);
			} else if (key == SpecialKey.Tab) {
				selectNextWordPlace();
			} else if (key == SpecialKey.Hint) {
				// Hint writes the correct letter and then advances the same way a typed letter
				// does.
				selectedArrowWordCell.setFilledValue(selectedArrowWordCell.getValue());
				selectNextCell();
				NotifyPartiallyFilled();
				NotifyKeyStroke();
			}
		}

		if (key == SpecialKey.Setting) {
			showSettingsDialog();
		}
	}

	/**
	 * Yes toggles the zoomed clue, saves it and triggers a redraw; No does nothing. The prompt key
	 * reflects the current state.
	 */
	private void showSettingsDialog() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					showZoomedClue = !showZoomedClue;
					JSController.saveSetting("arrowword_showZoomedClue", showZoomedClue ? "1" : "0");
					NotifyListeners();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};
		String key = showZoomedClue ? "arrowword_disable_zoom" : "arrowword_enable_zoom";
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(App.context());
		AlertDialog dlg = builder.setMessage(ResourceManager.translate(key))
				.setPositiveButton(ResourceManager.translate("yes"), dialogClickListener)
				.setNegativeButton(ResourceManager.translate("no"), dialogClickListener).show();

		TextView messageText = (TextView) dlg.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);

		// The dialog is a square 40% of the view's larger side. Example: 1080×1920 gives 768.
		int size = Math.round(Math.max(width, height) * 0.4f);
		dlg.getWindow().setLayout(size, size);
	}

	/**
	 * Scans onward from the last cell of the active word in reading order for its direction.
	 * Horizontal clues scan row by row, left to right; vertical clues scan column by column, top
	 * to bottom. The scan stops at the first non-clue fillable cell that has a clue in the same
	 * direction, which becomes the cursor. The grid end is wrapped at most once; if nothing is
	 * found, the selection is cleared and the method returns false.
	 */
	private boolean selectNextWordPlace() {

		// Get last cell
		boolean horizon = selectedClue.isHorizontal();
		int col = 0;
		int row = 0;
		ArrayList<Cell> wCells = selectedClue.getWord().getCells();
		Cell p = wCells.get(wCells.size() - 1);
		col = p.getX();
		row = p.getY();

		int xi = horizon ? 1 : 0;
		int yi = horizon ? 0 : 1;

		int x = col;
		int y = row;
		ArrowWordCell newCell = null;
		boolean recursion = false;

		while (newCell == null) {
			x += xi;
			y += yi;

			// LineBreak
			if (x == grid.getWidth()) {
				// Setting x to -1 makes the next step land on column 0 of the following row.
				if (selectedClue.isHorizontal()) {
					y++;
					x = -1;
				} else {
					if (recursion) {
						break;
					}

					y = -1;
					x = 0;
					recursion = true;
				}
				continue;
			}

			// For a horizontal clue, running past the last row wraps once to the top-left. For a
			// vertical clue, it moves to the top of the next column.
			if (y == grid.getHeight()) {
				if (selectedClue.isHorizontal()) {
					if (recursion) {
						break;
					}

					y = 0;
					x = -1;
					recursion = true;
				} else {
					y = -1;
					x++;
				}
				continue;
			}

			ArrowWordCell currentCell = (ArrowWordCell) grid.cellAt(x, y);

			if (!currentCell.isClueCell() && currentCell.isFillable()) {
				if ((currentCell.getWordClue1() != null && currentCell.getWordClue1().isHorizontal() == selectedClue
						.isHorizontal())
						|| (currentCell.getWordClue2() != null && currentCell.getWordClue2().isHorizontal() == selectedClue
								.isHorizontal()))
					newCell = currentCell;
			}

		}

		if (newCell != null) {
			ArrowWordClue selectedClue2;
			// The new cell's second clue is preferred when it runs in the same direction, which
			// keeps the direction unchanged.
			if (newCell.getWordClue2() != null
					&& newCell.getWordClue2().isHorizontal() == selectedClue.isHorizontal()) {
				selectedClue2 = newCell.getWordClue2();
			} else {
				selectedClue2 = newCell.getWordClue1();
			}
			if (selectedArrowWordCell != null)
				selectedArrowWordCell.setSelected(false);

			selectedArrowWordCell = newCell;

			selectedArrowWordCell.setSelected(true);
			selectedClue = selectedClue2;
			setSelectedArrowWordClueCell((ArrowWordCell) selectedClue.getClueCell());
			proceedSelectedClue();

			return true;
		} else {
			clearSelection();
		}

		return false;

	}

	/**
	 * Mirror of selectNextWordPlace. It scans backward from the first cell of the active word, so
	 * the cursor lands on the nearest earlier matching cell, usually the last cell of the previous
	 * word. Its candidate test checks only isFillable, not isClueCell.
	 */
	private boolean selectPreviousWordPlace() {

		// Get first cell
		boolean horizon = selectedClue.isHorizontal();
		int col = 0;
		int row = 0;
		ArrayList<Cell> wCells = selectedClue.getWord().getCells();
		Cell p = wCells.get(0);
		col = p.getX();
		row = p.getY();

		int xi = horizon ? -1 : 0;
		int yi = horizon ? 0 : -1;

		int x = col;
		int y = row;
		ArrowWordCell newCell = null;
		boolean recursion = false;

		while (newCell == null) {
			x += xi;
			y += yi;

			// LineBreak
			if (x == -1) {
				// For a horizontal clue, x set to the width makes the next step land on the last
				// column of the row above. For a vertical clue, it wraps once to below the bottom
				// of the last column.
				if (selectedClue.isHorizontal()) {
					x = grid.getWidth();
					y--;
				} else {
					if (recursion)
						break;

					x = grid.getWidth() - 1;
					y = grid.getHeight();
					recursion = true;
				}
				continue;
			}

			if (y == -1) {
				if (selectedClue.isHorizontal()) {
					if (recursion)
						break;
					x = grid.getWidth();
					y = grid.getHeight() - 1;
					recursion = true;
				} else {
					y = grid.getHeight();
					x -= 1;
				}
				continue;
			}

			ArrowWordCell currentCell = (ArrowWordCell) grid.cellAt(x, y);

			if (currentCell.isFillable()) {
				if ((currentCell.getWordClue1() != null && currentCell.getWordClue1().isHorizontal() == selectedClue
						.isHorizontal())
						|| (currentCell.getWordClue2() != null && currentCell.getWordClue2().isHorizontal() == selectedClue
								.isHorizontal()))
					newCell = currentCell;
			}

		}

		if (newCell != null) {
			ArrowWordClue selectedClue2;
			if (newCell.getWordClue2() != null
					&& newCell.getWordClue2().isHorizontal() == selectedClue.isHorizontal()) {
				selectedClue2 = newCell.getWordClue2();
			} else {
				selectedClue2 = newCell.getWordClue1();
			}
			if (selectedArrowWordCell != null)
				selectedArrowWordCell.setSelected(false);

			selectedArrowWordCell = newCell;

			selectedArrowWordCell.setSelected(true);
			selectedClue = selectedClue2;
			setSelectedArrowWordClueCell((ArrowWordCell) selectedClue.getClueCell());
			proceedSelectedClue();

			return true;
		} else {
			clearSelection();
		}

		return false;

	}

	/**
	 * Drops all selected and highlighted flags and nulls every selection field. After this,
	 * selectedClue is null.
	 */
	private void clearSelection() {
		if (selectedArrowWordCell != null)
			selectedArrowWordCell.setSelected(false);
		for (Cell wc : selectedCells) {
			ArrowWordCell c = (ArrowWordCell) wc;
			c.setSelected(false);
			c.setHighlighted(false);
		}

		if (selectedArrowWordClueCell != null)
			selectedArrowWordClueCell.setHighlighted(false);
		selectedCells.clear();
		selectedClue = null;
		selectedArrowWordClueCell = null;
		selectedArrowWordCell = null;
	}

	/**
	 * Advances after a letter is entered. With skip-fields enabled, it keeps advancing until it
	 * reaches an empty cell. stopCellList notices when the walk revisits a cell because everything
	 * in that direction is filled; it then restarts once from the first clue of the other
	 * direction. If that direction is full too, it stops where it is.
	 */
	private void selectNextCell() {
		boolean horizon = selectedClue.isHorizontal();
		ArrayList<ArrowWordCell> stopCellList = new ArrayList<ArrowWordCell>();
		boolean reacheEmptyCell = false;
		boolean flipped = false;
		selectNextField(Settings.isSkipFieldsEnabled());

		if (selectedArrowWordCell != null && selectedArrowWordCell.getFilledValue() == null)
			reacheEmptyCell = true;

		while (Settings.isSkipFieldsEnabled() && !reacheEmptyCell) {
			if (selectedArrowWordCell != null && !stopCellList.contains(selectedArrowWordCell)) {
				stopCellList.add(selectedArrowWordCell);
				selectNextField(true);
			} else {
				if (flipped)
					return;

				selectedClue = GetFirstClue(!horizon);
				selectedArrowWordCell = (ArrowWordCell) selectedClue.getWord().getCells().get(0);
				setSelectedArrowWordClueCell((ArrowWordCell) selectedClue.getClueCell());
				proceedSelectedClue();
				stopCellList.clear();

				flipped = true;
			}
			if (selectedArrowWordCell != null && selectedArrowWordCell.getFilledValue() == null)
				reacheEmptyCell = true;
		}
	}

	/**
	 * Moves the cursor to the next cell of the active word: with stopIfEmpty, the next empty one,
	 * otherwise the immediately following one. Example: in [A filled, B cursor, C filled, D
	 * empty], stopIfEmpty picks D. If no cell qualifies, it moves to the next word place.
	 */
	private void selectNextField(boolean stopIfEmpty) {

		boolean currentFound = false;
		for (Cell cell : selectedClue.getWord().getCells()) {
			if (currentFound) {
				ArrowWordCell c = (ArrowWordCell) cell;
				if (c.getFilledValue() == null || !stopIfEmpty) {
					selectedArrowWordCell.setSelected(false);
					selectedArrowWordCell = c;
					// The clue is unchanged, so only the highlight refresh runs and the clue cell
					// stays as it is.
					proceedSelectedClue();
					return;
				}
			}
			if (cell == selectedArrowWordCell) {
				currentFound = true;
			}
		}

		selectNextWordPlace();
	}

	/**
	 * Backward counterpart of selectNextField. If no earlier cell qualifies, it falls back to
	 * selectPreviousWordPlace.
	 */
	private void selectPreviousField(boolean stopIfEmpty) {

		boolean currentFound = false;

		ArrayList<Cell> wCells = selectedClue.getWord().getCells();
		for (int i = wCells.size() - 1; i >= 0; i--) {
			Cell cell = wCells.get(i);

			if (currentFound) {
				ArrowWordCell c = (ArrowWordCell) cell;
				if (c.getFilledValue() == null || !stopIfEmpty) {
					selectedArrowWordCell.setSelected(false);
					selectedArrowWordCell = c;
					proceedSelectedClue();
					return;
				}
			}
			if (cell == selectedArrowWordCell) {
				currentFound = true;
			}
		}
		selectPreviousWordPlace();
	}

	/**
	 * Clears the flags on the previously highlighted cells, then replaces selectedCells with the
	 * active clue's word and highlights it. With no clue, selectedCells keeps its members but they
	 * are unflagged. The cursor is re-selected last because the first loop may have cleared its
	 * flag.
	 */
	public void proceedSelectedClue() {

		for (Cell wc : selectedCells) {
			ArrowWordCell c = (ArrowWordCell) wc;
			c.setSelected(false);
			c.setHighlighted(false);
		}

		if (selectedClue != null) {
			selectedCells.clear();
			for (Cell wc : selectedClue.getWord().getCells()) {
				ArrowWordCell c = (ArrowWordCell) wc;
				selectedCells.add(wc);
				c.setHighlighted(true);
			}
		}

		if (selectedArrowWordCell != null)
			selectedArrowWordCell.setSelected(true);
	}

	/**
	 * Moves the highlight from the old clue cell to the given one. The argument is dereferenced,
	 * so it must not be null.
	 */
	public void setSelectedArrowWordClueCell(ArrowWordCell selectedArrowWordClueCell) {
		if (this.selectedArrowWordClueCell != null)
			this.selectedArrowWordClueCell.setHighlighted(false);
		this.selectedArrowWordClueCell = selectedArrowWordClueCell;
		selectedArrowWordClueCell.setHighlighted(true);

	}

	public void LoadSetting() {
		// Any stored value other than "1" turns the zoomed view off.
		showZoomedClue = JSController.loadSetting("arrowword_showZoomedClue").equals("1");
	}

	public ArrowWordCell getSelectedArrowWordCell() {
		return selectedArrowWordCell;
	}

	public ArrowWordCell getSelectedArrowWordClueCell() {
		return selectedArrowWordClueCell;
	}

	/**
	 * Assigns the field only. The cell's selected flag and the highlights are not updated here.
	 */
	public void setSelectedArrowWordCell(ArrowWordCell selectedArrowWordCell) {
		this.selectedArrowWordCell = selectedArrowWordCell;
	}

	public ArrowWordClue getSelectedClue() {
		return selectedClue;
	}

	/**
	 * Assigns the field only. Callers must run setSelectedArrowWordClueCell and
	 * proceedSelectedClue to refresh the highlights.
	 */
	public void setSelectedClue(ArrowWordClue selectedClue) {
		this.selectedClue = selectedClue;
	}
}
