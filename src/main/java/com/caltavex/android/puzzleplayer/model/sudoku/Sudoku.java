/*
 * Loads a sudoku from XML into a SudokuGrid, including its chaos and killer variations, and draws
 * it. Alongside the grid it draws a numpad and menu buttons, and for killer grids an options key
 * plus the digit combinations for the selected cage. Touch input arrives as selectionStart,
 * selectionMove and selectionEnd. The first two build the list of selected cells, and the last
 * applies a numpad digit, note or hint to them or triggers a menu button. Drawing stores each
 * button's hit rectangle in a field that the touch handlers test, so a button only responds after
 * it has been drawn once. The grid image is cached in a bitmap layer that is repainted only when
 * the inherited fullRedraw flag is set, while selection highlights are repainted on every draw.
 */
package com.caltavex.android.puzzleplayer.model.sudoku;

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
import android.view.Gravity;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Clue;
import com.caltavex.android.puzzleplayer.model.Keyboard;
import com.caltavex.android.puzzleplayer.model.KeyboardType;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.ResourceManager;
import com.caltavex.android.puzzleplayer.util.Settings;
import com.caltavex.android.puzzleplayer.util.XmlHelper;
import com.caltavex.android.puzzleplayer.view.WebViewPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.w3c.dom.Document;

public class Sudoku extends Puzzle implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	PointF solutionCenter = null;

    /**
     * Cells of the killer cage around the current selection that have been highlighted;
     * clearSelection un-highlights them and empties the list.
     */
    private transient ArrayList<SudokuCell> highlightedCells;
    private transient Clue selectedClue;
    private transient ArrayList<SudokuCell> selectedSudokuCells = null;
    /**
     * Cache of digit combinations per killer cage, keyed by the same cage list objects that
     * killerRegionsByCell holds, so each cage's combinations are computed at most once after
     * init().
     */
    private transient HashMap<ArrayList<Cell>, ArrayList<int[]>> cellNumberCombinations;
    /**
     * Hit rectangles written by the drawing code and tested in the touch handlers; each stays null
     * until its button has been drawn.
     */
    private transient RectF gameOptionsRect;
    private transient RectF optionsRect;
    private transient RectF helpRect;
    private transient RectF homeRect;
    private transient RectF refreshRect;

    /**
     * True while the killer options dialog is open, which makes the options key draw with its
     * pushed image.
     */
    private boolean isGameOptionPressed;

    /**
     * Canvas-sized layer for selection highlights, erased and redrawn on every DrawPuzzle call.
     */
    private transient Bitmap topLayer = null;
    /**
     * Maps every cell of a killer grid to the list of cells in its cage. It stays null for other
     * variations, so a non-null value marks a killer puzzle in Draw and selectionStart.
     */
    private HashMap<Cell, ArrayList<Cell>> killerRegionsByCell = null;

	private boolean isSolved = false;

	/**
	 * Digits handed to the numpad as disabled keys whenever a new cell is selected.
	 */
	private ArrayList<Integer> completeValues;
    private Keyboard numpad;
    /**
     * Gates the numpad drawing in both orientations of Draw.
     */
    private boolean keyboardRedraw = true;

	public Sudoku() {
        super();

        // The same nine digits are passed as both key lists of the numpad.
        String[] numbers = new String[]{ "1", "2", "3", "4", "5", "6", "7", "8", "9" };

        numpad = new Keyboard(new ArrayList<String>(Arrays.asList(numbers)),
                new ArrayList<String>(Arrays.asList(numbers)),
                KeyboardType.Sudoku, null);

		setCompleteValues(new ArrayList<Integer>());
        // This list is transient, so it is null after deserialization until DrawPuzzle recreates
        // it.
        selectedSudokuCells = new ArrayList<>();
	}

    @Override
    public void init() {
        super.init();

        if (numpad != null) {
            numpad.init();
        }

        // These transient collections are null after deserialization, so they are recreated here;
        // the combination cache starts empty and fills again on demand.
        highlightedCells = new ArrayList<>();
        cellNumberCombinations = new HashMap<>();
    }

    /**
	 * Imports the SudokuDocument from an xml document.
	 * 
	 * @param doc
	 *            The xml document.
	 */
	public void LoadFromXml(Document doc) {
		org.w3c.dom.Node webEleNode = doc.getFirstChild();

		// The grid node may be wrapped in a PuzzleXml root tag
		if (webEleNode.getNodeName().equalsIgnoreCase("puzzlexml"))
			webEleNode = webEleNode.getFirstChild();

		// Each attribute read here must exist, and the numeric ones must parse as int; otherwise
		// getNamedItem yields null or parseInt throws NumberFormatException.
		int width = Integer.parseInt(webEleNode.getAttributes()
				.getNamedItem("width").getNodeValue());
		int height = Integer.parseInt(webEleNode.getAttributes()
				.getNamedItem("height").getNodeValue());
		this.puzzleType = webEleNode.getAttributes().getNamedItem("variation")
				.getNodeValue();

		this.variationCode = webEleNode.getAttributes()
				.getNamedItem("variationcode").getNodeValue();
		
		// Only this variation code turns on the killer cell flag, cage sum reading and the
		// cell-to-cage map below.
		boolean isKiller = variationCode.equals("su9ki"); 
		
		setVariation(variationCode);		
		this.level = webEleNode.getAttributes().getNamedItem("difficulty")
				.getNodeValue();
		
		setGrid(new SudokuGrid(width, height));
		ArrayList<org.w3c.dom.Node> nodeList = XmlHelper.getSubNodes("title",
				webEleNode);
		// A title element must be present for get(0); its text is taken only when it has a child
		// node, so an empty title leaves the title unchanged.
		if (nodeList.get(0).hasChildNodes())
			setTitle(XmlHelper.getSubNodes("title", webEleNode).get(0)
					.getFirstChild().getNodeValue());

		// Parse cell colors
		nodeList = XmlHelper.getSubNodes("grid|colors|color", webEleNode);
		// Maps each color id to an ARGB int produced by parseColor, for lookup by cells and
		// regions below.
		HashMap<Integer, Integer> colors = new HashMap<Integer, Integer>();
		for (org.w3c.dom.Node node : nodeList) {
			colors.put(Integer.parseInt(node.getAttributes()
					.getNamedItem("id").getNodeValue()), parseColor(node
					.getAttributes().getNamedItem("ARGB").getNodeValue()));
		}
		
		// Parse grid cells
		nodeList = XmlHelper.getSubNodes("grid|cells|cell", webEleNode);
		for (org.w3c.dom.Node node : nodeList) {
			int x = Integer.parseInt(node.getAttributes().getNamedItem("x")
					.getNodeValue());
			int y = Integer.parseInt(node.getAttributes().getNamedItem("y")
					.getNodeValue());
			int fixed = Integer.parseInt(node.getAttributes()
					.getNamedItem("giveaway").getNodeValue());
			String content = node.getAttributes().getNamedItem("content")
					.getNodeValue();
			org.w3c.dom.Node backColor = node.getAttributes().getNamedItem(
					"backcolorid");
			// The content attribute is the cell's solution value; giveaway 1 marks a fixed cell
			// that also starts with that value filled in, any other number leaves it open.
			SudokuCell cell = (SudokuCell) grid.cellAt(x, y);
			cell.setValue(content);
			cell.setKillerCell(isKiller);

			if (backColor != null) {
				int id = Integer.parseInt(backColor.getNodeValue());
				cell.setBackColor(colors.get(id));
			}

			if (fixed == 1)
				cell.setFilledValue(content);

			cell.setFixed(fixed == 1);
		}
		
		// Parse sudoku regions
		nodeList = XmlHelper.getSubNodes("grid|regions|region", webEleNode);
		// Counts only regions that carry a colorid; regions without one are skipped entirely,
		// including their cells and killer sums.
		int regionCount = 0;
		
		// Used for storing killer sudoku regions
		HashMap<ArrayList<Cell>, Integer> killerSumDictionary = new HashMap<>();
		
		for (org.w3c.dom.Node node : nodeList) {
			ArrayList<Cell> region = new ArrayList<Cell>();
			org.w3c.dom.Node backNode = node.getAttributes().getNamedItem(
					"colorid");
			if (backNode == null)
				continue;
			regionCount++;
			
			// The colorid must exist in the color table, because the Integer from the map is
			// unboxed into an int here.
			int backColor = colors.get(Integer.parseInt(backNode.getNodeValue()));
			ArrayList<org.w3c.dom.Node> cellNodes = XmlHelper.getSubNodes(
					"cells|cell", node);
			for (org.w3c.dom.Node cellNode : cellNodes) {
				int x = Integer.parseInt(cellNode.getAttributes()
						.getNamedItem("x").getNodeValue());
				int y = Integer.parseInt(cellNode.getAttributes()
						.getNamedItem("y").getNodeValue());
				SudokuCell cell = (SudokuCell) grid.cellAt(x, y);
				
				// For non-killer grids the region color overwrites any backcolorid set on the cell
				// earlier, since regions are parsed after cells.
				if(!isKiller)
					cell.setBackColor(backColor);
				
				region.add(cell);
			}
			
			// The region list is complete before it becomes a key; ArrayList hashes by its
			// contents, so changing it afterwards would break lookups in this map and in the
			// combination cache.
			if (isKiller) {
				killerSumDictionary.put(region, Integer.parseInt(node.getAttributes().getNamedItem("sum").getNodeValue()));
			}
		}
		
		// Exactly nine colored regions mark the grid as a chaos grid; any other count, including
		// zero, leaves the flag untouched.
		if (regionCount == 9)
			((SudokuGrid) grid).setChaosGrid(true);
		
		if (isKiller) {
			((SudokuGrid) grid).setKillerRegions(killerSumDictionary);
			killerRegionsByCell = new HashMap<>();
			
			// Every cell points to the shared cage list, so drawKillerNumbers and selectionStart
			// can find a cage from any of its cells and use that list as a key.
			for (ArrayList<Cell> cells : killerSumDictionary.keySet()) {
				for (Cell cell : cells) {
					killerRegionsByCell.put(cell, cells);
				}
			}
		}
	}

	/**
	 * Drops the first four characters of the given color and prefixes the
	 * rest with an opacity of 7F.
	 */
	@Override
	public int parseColor(String hexa) {
		// Color.parseColor needs six or eight hex digits after the '#', so the input must be ten
		// characters to parse; for "AABBCCDDEE" this builds "#7FCCDDEE", whose alpha 0x7F is 127
		// of 255. Inputs shorter than four characters make substring throw.
		hexa = "#7F" + hexa.substring(4);
		return Color.parseColor(hexa);
	}
	
	@Override
	protected void resetMeasurement() {
		// Clears the numpad key positions and the grid measurements along with the base ones, so
		// the next draw lays everything out again.
		super.resetMeasurement();
        numpad.resetKeyPositions();
				
		((SudokuGrid)grid).resetMeasurement();
	}

    /**
     * Draws the game options key, which toggles the killer number combinations,
     * next to the numpad area.
     * @param canvas The canvas
     * @param gridBounds The bounds of the grid
     * @param isLandscape Whether the device is in landscape mode
     */
    private void drawAdditionalKillerKeys(Canvas canvas, RectF gridBounds, boolean isLandscape) {
        // Key geometry scales with the cell width: with a 100-pixel cell the key is 80 pixels
        // square, its shadow is offset 4.8 pixels and its corners round by 4.
        float cellWidth = gridBounds.width() / grid.getWidth();
        RectF shadowBounds;
        float keySize;
        float shadowOffset;
        float roundness;

        if (isLandscape) {
            keySize = cellWidth * 0.80f;

            // In landscape the key sits 2.85 cells right of the grid and level with its top, in
            // the column where drawKillerNumbers writes its list below the key.
            float left = gridBounds.right + cellWidth * 2.85f;
            float top = gridBounds.top;

            shadowOffset = keySize * 0.06f;
            roundness = keySize * 0.05f;

            gameOptionsRect = new RectF(left, top, left + keySize, top + keySize);
            shadowBounds = new RectF(left + shadowOffset,
                    top + shadowOffset,
                    left + keySize + shadowOffset,
                    top + keySize + shadowOffset);
        } else {
            keySize = cellWidth * 0.80f;

            float left = gridBounds.left;
            // In portrait the key sits at the grid's left edge, 2.6 cells below it, left of the
            // combination columns that start 1.3 cells in.
            float top = gridBounds.bottom + cellWidth * 2.60f;

            shadowOffset = keySize * 0.06f;
            roundness = keySize * 0.05f;

            gameOptionsRect = new RectF(left, top, left + keySize, top + keySize);
            shadowBounds = new RectF(left + shadowOffset,
                    top + shadowOffset,
                    left + keySize + shadowOffset,
                    top + keySize + shadowOffset);
        }

        Paint shadowPaint = new Paint(new Paint(Paint.FILTER_BITMAP_FLAG));
        shadowPaint.setColor(Color.argb(50, 110, 110, 110));
        // The shadow is drawn first so the key bitmap covers all of it but the offset strip. The
        // paint is then set to opaque black so the bitmaps draw at full alpha.
        canvas.drawRoundRect(shadowBounds, roundness, roundness, shadowPaint);
        shadowPaint.setColor(Color.BLACK);

        // The pushed background shows while the options dialog is open; the options icon is then
        // drawn over either background.
        if (isGameOptionPressed) {
            canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeygradientpushed_portrait_ad", false), null, gameOptionsRect, shadowPaint);
        } else {
            canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeygradient_portrait_ad", false), null, gameOptionsRect, shadowPaint);
        }

        canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeyoptions_ad", false), null, gameOptionsRect, shadowPaint);
    }
	
	@Override
	public void Draw(Canvas canvas, Paint paint) {		
		super.Draw(canvas, paint);

		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setAntiAlias(false);

		// In landscape the grid height is fixed by the view height and the width follows the
		// grid's aspect ratio. For example, unit 10 and height 800 give startY 120, endY 750 and
		// height 630, so a 9x9 grid is 630 wide.
		if (isLandscape) {
			float startY = unit * 12;
			float endY = height - unit * 5;
			float newHeight = endY - startY;
			float newWidth = newHeight
					/ ((float) grid.getHeight()) * grid.getWidth();
			float startX = this.startX;
			float endX = startX + newWidth;

			RectF bounds = new RectF(startX, startY, endX, startY + newHeight);

            DrawPuzzle(bounds, paint, canvas);

            // The numpad sits three units right of the grid and is 20 units wide. It is as tall as
            // the grid is wide, which equals the grid height for a square grid.
            if (keyboardRedraw) {
                float keyboardPad = unit * 3;
                float keyboardTop = unit * 0;
                float keyboardWidth = unit * 20;
                RectF keyboardBounds = new RectF(endX + keyboardPad,
                        startY + keyboardTop,
                        endX + keyboardPad + keyboardWidth,
                        startY + newWidth - keyboardTop);

                numpad.Draw(canvas, paint, keyboardBounds, true);
            }

            // The level label goes above the grid's top-left corner, with offsets and text size
            // differing per orientation.
            drawLevel(paint, canvas, bounds.left - unit * 1f, bounds.top - unit * 5.6f, unit * 2.8f);
            DrawSettings(canvas, paint, bounds);

            // The options key and combinations are drawn only for killer puzzles, the only case
            // where the cage map is set.
            if (killerRegionsByCell != null) {
                drawAdditionalKillerKeys(canvas, bounds, true);
                drawKillerNumbers(canvas, paint, bounds, true);
            }
		} else {
			// In portrait the grid spans the width between 10-unit margins and its height follows
			// the aspect ratio; for example, unit 10 and width 1000 give an 800-pixel-wide grid
			// starting at x 100.
			float startY = unit * 4.5f;
			float startX = unit * 10;
			float endX = width - unit * 10;
			float newWidth = endX - startX;
			float newHeight = (newWidth / grid.getWidth()) * grid.getHeight();

            // Moves the grid down by the measured start offset, which postMeasurement may have
            // enlarged.
            startY += this.startY;

			RectF bounds = new RectF(startX, startY, startX + newWidth,
					startY + newHeight);

			DrawPuzzle(bounds, paint, canvas);
			
			drawLevel(paint, canvas, bounds.left - unit * 1, bounds.top - unit * 3.5f, unit * 2.4f);
			
            if (keyboardRedraw) {
                // The negative horizontal pad widens the numpad one unit past the grid on each
                // side. The numpad starts 1.5 units below startY plus the grid width, which is the
                // grid's bottom for a square grid, and is 20 units tall.
                float keyboardPadX = unit * -1;
                float keyboardPadY = unit * 1.5f;
                float keyboardHeight = unit * 20;

                RectF keyboardBounds = new RectF(startX + keyboardPadX,
                        startY + newWidth + keyboardPadY,
                        endX - keyboardPadX,
                        startY + newWidth + keyboardPadY + keyboardHeight);

                numpad.Draw(canvas, paint, keyboardBounds, false);
            }

            DrawSettings(canvas, paint, bounds);

            if (killerRegionsByCell != null) {
                drawAdditionalKillerKeys(canvas, bounds, false);
                drawKillerNumbers(canvas, paint, bounds, false);
            }
		}
		
		// Clearing the flag makes later frames reuse the cached grid layer until something sets
		// fullRedraw again.
		fullRedraw = false;
	}

    private void drawKillerNumbers(Canvas canvas, Paint paint, RectF gridBounds, boolean isLandscape) {
        // If the user has set never to show the number combinations for killer
        if (Settings.showKillerNumbers() == false)
            return;

        // If the user has not selected anything, don't do anything
        if (selectedSudokuCells == null || selectedSudokuCells.size() <= 0)
            return;

        // The cage is looked up from the first selected cell only, so other selected cells do not
        // affect which combinations are shown.
        SudokuCell selected = selectedSudokuCells.get(0);
        ArrayList<Cell> cells = killerRegionsByCell.get(selected);
        int sum = ((SudokuGrid)grid).getKillerRegionSum(cells);

        // Combinations depend only on the cage sum, its size and the grid width as the largest
        // digit, so they are computed once per cage and then reused.
        if (cellNumberCombinations.containsKey(cells) == false) {
            ArrayList<int[]> number = this.getNumberCombinations(sum, grid.getWidth(), cells.size());

            // Cache the combinations per region
            cellNumberCombinations.put(cells, number);
        }

        ArrayList<int[]> numbers = cellNumberCombinations.get(cells);
        float cellWidth = gridBounds.width() / grid.getWidth();

        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.FILL);

        // Landscape lists one combination per row below the options key, with rows 0.4 cells apart
        // and digits 0.3 cells apart. With a 100-pixel cell the first baseline is 130 pixels below
        // the grid top.
        if (isLandscape) {
            float numberWidth = cellWidth * 0.3f;
            paint.setTextSize(numberWidth);

            float x = gridBounds.right + cellWidth * 2.85f;
            float y = gridBounds.top + cellWidth * 1.3f;
            float rowPad = cellWidth * 0.4f;

            for (int[] number : numbers) {
                float startX = x;
                for (int num : number) {
                    canvas.drawText("" + num, startX, y, paint);
                    startX += numberWidth;
                }

                y += rowPad;
            }
        } else {
            // Portrait fills columns of three combinations, starting 1.3 cells right of the grid's
            // left edge. Each column is half a cell plus one digit width per digit of the first
            // combination wide.
            float numberWidth = cellWidth * 0.3f;
            paint.setTextSize(numberWidth);

            float x = gridBounds.left + cellWidth * 1.3f;
            float y = gridBounds.bottom + cellWidth * 2.85f;
            float columnPad = cellWidth * 0.4f;

            int colCount = 1;
            float xPad = x;
            float xWidth = cellWidth * 0.5f + (numberWidth * numbers.get(0).length);

            for (int[] number : numbers) {
                float startX = x;

                for (int num : number) {
                    canvas.drawText("" + num, startX, y, paint);
                    startX += numberWidth;
                }

                // With a 100-pixel cell and two-digit combinations the column width is 50 + 2*30 =
                // 110. After the third entry the counter passes 3, so the fourth starts 110 pixels
                // to the right, back on the first row's baseline.
                colCount++;

                if (colCount > 3) {
                    xPad += xWidth;
                    colCount = 1;
                    x = xPad;
                    y = gridBounds.bottom + cellWidth * 2.85f;
                } else {
                    y += columnPad;
                }
            }
        }
    }

    // Returns all sets of cellCount distinct, ascending numbers between 1 and maxNumber
    // that add up to the given sum, as used for the cages of a killer sudoku.
    private ArrayList<int[]> getNumberCombinations(int sum, int maxNumber, int cellCount) {
        // For example, sum 4 over two cells yields only {1,3}, because 2+2 repeats a digit and
        // starting at 2 already needs at least 2+3.
        ArrayList<int[]> numbers = new ArrayList<>();
        this.AddNumberCombinations(numbers, cellCount, sum, 1, maxNumber, null);
        return numbers;
    }

    /**
     * Picks each candidate i for the next position, appends it to a fresh copy of usedValues and
     * recurses with one cell fewer. The recursive call passes the sum reduced by i and min raised
     * to i+1, which keeps the digits distinct and ascending. Each branch gets its own array, so
     * arrays added to numbers are never shared.
     */
    private void AddNumberCombinations(ArrayList<int[]> numbers, int length, int sum, int min, int max, int[] usedValues) {
        // Base case: the last cell takes exactly the remaining sum when it lies between min and
        // max, completing one combination.
        if (length == 1 && sum <= max && sum >= min) {
            if (usedValues == null) {
                numbers.add(new int[] { sum });
            } else {
                int[] newValues = new int[usedValues.length + 1];
                System.arraycopy(usedValues, 0, newValues, 0, usedValues.length);
                newValues[newValues.length - 1] = sum;
                numbers.add(newValues);
            }

            return;
        }

        for (int i = min; i <= max; i++) {
            // Skips i when i plus the smallest larger digit already exceeds the remaining sum. For
            // example, sum 6 over three cells takes 1 (3<=6), then 2 (5<=5), and the last cell
            // takes 3, yielding {1,2,3}; starting with 2 finds no completion, and 3 is pruned.
            if (i + i + 1 <= sum) {
                int[] newValues;

                if (usedValues != null) {
                    newValues = new int[usedValues.length + 1];
                    System.arraycopy(usedValues, 0, newValues, 0, usedValues.length);
                    newValues[newValues.length - 1] = i;
                } else {
                    newValues = new int[] { i };
                }

                AddNumberCombinations(numbers, length - 1, sum - i, i + 1, max, newValues);
            }
        }
    }

	/**
	 * Each button keeps a 58:46 width-to-height ratio, so a 6.6-unit width gives about 5.23 units
	 * of height; every drawn button also records its hit rectangle.
	 */
	private void DrawSettings(Canvas canvas, Paint paint, RectF bounds) {
		Paint shadowPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        RectF buttonBounds;

		if (isLandscape) {
            // In plugin mode only the help button is drawn, positioned from startX rather than
            // from the grid.
            if (isPlugin) {
                float buttonWidth = unit * 8;
                float buttonHeight = (buttonWidth / 58f) * 46f;
                float buttonX = startX + unit * 129;
                float buttonY = unit * 1f;

                buttonBounds = new RectF(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight);
                helpRect = buttonBounds;

                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, buttonBounds, shadowPaint);
            } else {
                float buttonWidth = unit * 6.6f;
                float buttonHeight = (buttonWidth / 58f) * 46f;
                // The row starts 36 units right of the grid with options and extends leftward one
                // button width at a time: options, help, home and, when enabled, refresh.
                float buttonX = bounds.right + unit * 36;
                float buttonY = unit * 2f;

                buttonBounds = new RectF(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight);
                optionsRect = buttonBounds;

                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonoptions_ad", false), null, buttonBounds, shadowPaint);

                buttonX -= buttonWidth;
                buttonBounds = new RectF(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight);
                helpRect = buttonBounds;

                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, buttonBounds, shadowPaint);

                buttonX -= buttonWidth;
                buttonBounds = new RectF(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight);
                homeRect = buttonBounds;

                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhome_ad", false), null, buttonBounds, shadowPaint);

                // Refresh appears only for free puzzles or when the reset button is enabled;
                // otherwise refreshRect is not set here.
                if (isFreePuzzle || showResetButton) {
                    buttonX -= buttonWidth;
                    buttonBounds = new RectF(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight);
                    refreshRect = buttonBounds;

                    canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonrefresh_ad", false), null, buttonBounds, shadowPaint);
                }
            }
		} else {
            if (isPlugin) {
                float buttonWidth = unit * 7;
                float buttonHeight = (buttonWidth / 58f) * 46f;
                float buttonX = startX + unit * 91;
                float buttonY = startY + unit * 3.5f;

                // Here buttonY is the bottom edge, so the rectangle extends upward by the button
                // height.
                buttonBounds = new RectF(buttonX, buttonY - buttonHeight, buttonX + buttonWidth, buttonY);
                helpRect = buttonBounds;

                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, buttonBounds, shadowPaint);
            } else {
                float buttonWidth = unit * 6.6f;
                float buttonHeight = (buttonWidth / 58f) * 46f;
                // In portrait the row sits eight units above the grid, starting one unit left of
                // its right edge, and grows leftward as in landscape.
                float buttonX = bounds.right - unit * 1;
                float buttonY = bounds.top - unit * 8;

                buttonBounds = new RectF(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight);
                optionsRect = buttonBounds;

                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonoptions_ad", false), null, buttonBounds, shadowPaint);

                buttonX -= buttonWidth;
                buttonBounds = new RectF(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight);
                helpRect = buttonBounds;

                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, buttonBounds, shadowPaint);

                buttonX -= buttonWidth;
                buttonBounds = new RectF(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight);
                homeRect = buttonBounds;

                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhome_ad", false), null, buttonBounds, shadowPaint);

                if (isFreePuzzle || showResetButton) {
                    buttonX -= buttonWidth;
                    buttonBounds = new RectF(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight);
                    refreshRect = buttonBounds;


                    canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonrefresh_ad", false), null, buttonBounds, shadowPaint);
                }
            }
		}
	}

    @Override
    protected void postMeasurement() {
        // Dropping the layer makes DrawPuzzle allocate new layers at the new canvas size.
        bgLayer = null;
        super.postMeasurement();

        // Shifts the layout right by five units when not centered, otherwise down by 2.5 units;
        // Draw derives its positions from these start values.
        if (drawinCenter == false) {
            startX += unit * 5;
        }
        else {
            startY += unit * 2.5;
        }
    }

    /**
	 * Makes the sudoku grid show on the canvas.
	 * 
	 * @param bounds
	 *            The location the grid is drawn on.
	 * @param paint
	 *            Paint used for drawing.
	 * @param mainCanvas
	 *            The canvas to draw on.
	 */
	private void DrawPuzzle(RectF bounds, Paint paint, Canvas mainCanvas) {
		if (selectedSudokuCells == null) {
			selectedSudokuCells = new ArrayList<SudokuCell>();
		}
		
		// Both layers are canvas-sized and allocated together, so a null bgLayer also means
		// topLayer is replaced.
		if (bgLayer == null) {
			bgLayer = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
			topLayer = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bgLayer);
		Canvas topLayerCanvas = new Canvas(topLayer);
		
		// The grid is repainted onto the cached layer only when fullRedraw is set; otherwise the
		// previous image is reused unchanged.
		if (fullRedraw) {
			bgLayer.eraseColor(Color.TRANSPARENT);
			grid.Draw(canvas, paint, bounds);		
		} else {
			paint.setAntiAlias(false);
		}		
		
		// The cached grid is composited first so the selection layer lands on top of it.
		mainCanvas.drawBitmap(bgLayer, 0, 0, paint);		
		
		//Draw dynamic elements on top
		topLayer.eraseColor(Color.TRANSPARENT);
		SudokuGrid sGrid = (SudokuGrid) grid;
		
		// Selection highlights are repainted on a freshly erased layer each call, so deselected
		// cells disappear without a full redraw.
		if (selectedSudokuCells.size() > 0) {	
			for (SudokuCell selectedSudokuCell : selectedSudokuCells) {
				sGrid.DrawSelectedCell(selectedSudokuCell, topLayerCanvas, paint, bounds);
			}
		}
		
		mainCanvas.drawBitmap(topLayer, 0, 0, paint);
	}

	/**
	 * Handles the beginning of a selection in the numpad or in the grid.
	 * 
	 * @param x
	 *            X coordinate of the selection point.
	 * @param y
	 *            Y coordinate of the selection point.
	 */
	public void selectionStart(float x, float y) {
		// Check if a sudoku cell has been selected
		SudokuCell selectedCell = (SudokuCell) grid.getCellByPoint(x, y);

		// Touches outside the grid or on fixed cells leave the current selection as it is; a valid
		// cell replaces the selection with just that cell.
		if (selectedCell != null && !selectedCell.isFixed()) {
			clearSelection();
			selectedSudokuCells.clear();

			selectedSudokuCells.add(selectedCell);
			selectedCell.setSelected(true);

			// Syncs the numpad with the new cell: its filled digit, its notes, and the digits in
			// completeValues as disabled keys.
			if (selectedCell.getFilledValue() != null)
				numpad.selectKeyByCharacter(selectedCell.getFilledValue(), isLandscape);

			// Select appropriate notes
			numpad.setSelectedNoteKeys(selectedCell.getNotes());

            numpad.setDisabledNumpadKeys(completeValues);
		}

        // Runs whenever exactly one cell is selected, even if this touch missed the grid, and
        // highlights every cell of that cell's cage.
        if (killerRegionsByCell != null && selectedSudokuCells.size() == 1) {
            // Highlight the cage of the selected cell
            ArrayList<Cell> cage = killerRegionsByCell.get(selectedSudokuCells.get(0));

            for (Cell cell : cage) {
                SudokuCell sudokuCell = (SudokuCell) cell;
                sudokuCell.setCellHighlighted(true);
                highlightedCells.add(sudokuCell);
            }
        }

        // This rectangle exists only once a killer grid has been drawn; pressing it shows the
        // pushed key and opens the dialog.
        if (gameOptionsRect != null && gameOptionsRect.contains(x, y)) {
            isGameOptionPressed = true;

            showSettingsDialog();
        }
    }
	
	/**
	 * Handles the selection of multiple cells with one's finger.
	 * 
	 * @param x
	 *            X coordinate of the selection point.
	 * @param y
	 *            Y coordinate of the selection point.
	 */
	public void selectionMove(float x, float y) {
		// Check if a sudoku cell has been selected
		SudokuCell selectedCell = (SudokuCell) grid.getCellByPoint(x, y);

		// Dragging only adds cells. Fixed cells and cells already in the list are skipped, and
		// nothing is removed until the next selectionStart.
		if (selectedCell != null && !selectedCell.isFixed() && !selectedSudokuCells.contains(selectedCell)) {
			selectedSudokuCells.add(selectedCell);
			selectedCell.setSelected(true);
		}		
	}

	/**
	 * Handles the ending of a selection in the numpad or in the grid.
	 * 
	 * @param x
	 *            X coordinate of the selection point.
	 * @param y
	 *            Y coordinate of the selection point.
	 */
	public void selectionEnd(float x, float y, boolean isRight) {
		SudokuCell selectedCell = (SudokuCell) grid.getCellByPoint(x, y);

		// The numpad is consulted only when the touch ended outside the grid and at least one cell
		// is selected.
		if (selectedCell == null && selectedSudokuCells.size() > 0) {
			//Check numpad
			String keySelected = numpad.getSelectedNumpadKey(isLandscape);
			String selectionResult = numpad.keyAt(x, y, isLandscape);
			
			if (selectionResult != null) {
				// Tapping the key that is already selected acts as a toggle and clears the value,
				// but only when a single cell is selected.
				if (selectionResult.equalsIgnoreCase(keySelected)) {
					// Clear value if this is the only selected cell
					if (selectedSudokuCells.size() == 1) {
						selectedSudokuCells.get(0).setFilledValue(null);
						NotifyKeyStroke();
						
						//Keep the cell selected
						ArrayList<SudokuCell> cellList = new ArrayList<SudokuCell>(selectedSudokuCells);						
						clearSelection();
						selectedSudokuCells = cellList;
						
						for (SudokuCell cell : cellList) {
							cell.setSelected(true);
						}						
					}
				} else if (selectedSudokuCells.size() == 1) {
					numpad.clearSelection();
					numpad.selectKey(x, y);
					selectedSudokuCells.get(0).setFilledValue(selectionResult);
					NotifyPartiallyFilled();
					NotifyKeyStroke();					
				}
			} else {				
				// Check if notes can be toggled
				selectionResult = numpad.noteKeyAt(x, y, isLandscape);

				if (selectionResult != null) {
					for (SudokuCell item : selectedSudokuCells) {
						item.toggleNote(selectionResult);
					}

					numpad.setSelectedNoteKeys(selectedSudokuCells.get(0).getNotes());
					NotifyPartiallyFilled();
					NotifyKeyStroke();
				} else {
					// Check if hint function can be executed
					if (numpad.specialKeyAt(x, y, isLandscape) == SpecialKey.Hint) {
						for (SudokuCell item : selectedSudokuCells) {
							item.setFilledValue(item.getValue());
							numpad.selectKeyByCharacter(item.getFilledValue(), isLandscape);
							NotifyPartiallyFilled();
							NotifyKeyStroke();
						}
					}
				}
			}
		}

        // Menu buttons are checked after the numpad whatever the grid result, and the else-if
        // chain means one touch triggers at most one button. For help, each known variation code
        // selects its own page; any other code, or null, falls back to the classic page.
        if (helpRect != null && helpRect.contains(x, y)) {
            // Show help dialog!
            WebViewPopup popup = null;

            // Look up which help file we want to show!
            if (variationCode != null && variationCode.equalsIgnoreCase("su9ch"))
                popup = new WebViewPopup("sudokuchaos.html");
            else if (variationCode != null && variationCode.equalsIgnoreCase("su9hy"))
                popup = new WebViewPopup("sudokuhyper.html");
            else if (variationCode != null && variationCode.equalsIgnoreCase("su9dx"))
                popup = new WebViewPopup("sudokux.html");
            else if (variationCode != null && variationCode.equalsIgnoreCase("su9zi"))
                popup = new WebViewPopup("sudokuz.html");
            else if (variationCode != null && (variationCode.equalsIgnoreCase("su9od") || variationCode.equalsIgnoreCase("su9ev")))
                popup = new WebViewPopup("sudokuoddoreven.html");
            else if (variationCode != null && variationCode.equalsIgnoreCase("su9ki"))
                popup = new WebViewPopup("sudokukiller.html");
            else
                popup = new WebViewPopup("sudokuclassic.html");

            // The application context must be an Activity for this cast to succeed.
            popup.show(((Activity)App.context()).getFragmentManager(), "");
        }
        else if (optionsRect != null && optionsRect.contains(x, y)) {
            OpenOptions();
        }
        else if (refreshRect != null && refreshRect.contains(x, y)) {
            ResetPuzzle();
        }
        else if (homeRect != null && homeRect.contains(x, y)) {
            NavigateHome();
        }
	}

    private void showSettingsDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button flips and persists the setting. Either button releases
                // the pushed key and notifies listeners so the view redraws it.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Settings.setShowKillerNumbers(!Settings.showKillerNumbers());
                    Settings.saveSettings();

                }

                isGameOptionPressed = false;
                NotifyListeners();
            }
        };

        // The message offers to disable or enable the combinations depending on the current
        // setting.
        AlertDialog.Builder builder = new AlertDialog.Builder(App.context())
                .setMessage(ResourceManager.translate(Settings.showKillerNumbers() ?
                        "sudoku_killer_disable_combinations" : "sudoku_killer_enable_combinations"))
                .setPositiveButton(ResourceManager.translate("yes"), dialogClickListener)
                .setNegativeButton(ResourceManager.translate("no"), dialogClickListener);

        AlertDialog dialog = builder.show();

        // The message view is looked up after show(), when the dialog's content exists, and is
        // then centered.
        TextView teksten = (TextView)dialog.findViewById(android.R.id.message);
        teksten.setGravity(Gravity.CENTER);

        // The dialog is a square 40 percent of the larger of width and height; for example, 1920
        // and 1080 give 768 by 768.
        int popupSize = Math.round(Math.max(width, height) * .40f);
        dialog.getWindow().setLayout(popupSize, popupSize);
    }
	
	/**
	 * Fills all empty fields with the solution.
	 */
	public void solvePuzzle() {
        // Fills every non-fixed cell with its solution value, overwriting correct and wrong
        // entries alike, then notifies listeners once.
        for (int x = 0; x < grid.getWidth(); x++) {
            for (int y = 0; y < grid.getHeight(); y++) {
				SudokuCell cell = (SudokuCell) grid.cellAt(x, y);

				if (cell != null && !cell.isFixed()) {
					cell.setFilledValue(cell.getValue());
				}
			}
		}
		
		NotifyListeners();
	}

	/**
	 * Clears and highlights all cells whose filled value differs from the solution.
	 */
	public void clearFields() {
		clearSelection();
		
		for (int x = 0; x < grid.getWidth(); x++) {
			for (int y = 0; y < grid.getHeight(); y++) {
				SudokuCell cell = (SudokuCell) grid.cellAt(x, y);

				// An empty cell also counts as differing, since comparing the value with a null
				// filled value is false, so empty and wrong cells are both cleared and
				// highlighted. The cell's value must not be null, and cells added to selectedCells
				// are deselected by the next clearSelection.
				if (cell != null
						&& !cell.isFixed()
						&& !cell.getValue().equals(cell.getFilledValue())) {
					selectedCells.add(cell);
					cell.setCellHighlighted(true);
					cell.setFilledValue(null);
				}
			}
		}
		
		NotifyListeners();
	}

	/**
	 * Clears the selection status for all selected cells.
	 */
	private void clearSelection() {
		// Flags are reset before the lists are emptied, since the lists are the only record of
		// which cells carry them.
		for (SudokuCell cell : selectedSudokuCells) {
			cell.setSelected(false);
		}
		
		for (Cell cell : selectedCells) {
			((SudokuCell)cell).setSelected(false);
		}

        for (SudokuCell cell : highlightedCells) {
            cell.setCellHighlighted(false);
        }

        highlightedCells.clear();
		selectedCells.clear();
		selectedClue = null;

		selectedSudokuCells.clear();
		numpad.clearSelection();
	}

	public ArrayList<Integer> getCompleteValues() {
		return completeValues;
	}

    public Clue getSelectedClue() {
        return selectedClue;
    }
	
	public boolean isSolved() {
		return false;
	}

	public void setCompleteValues(ArrayList<Integer> completeValues) {
		this.completeValues = completeValues;
	}

    public void setSelectedClue(Clue selectedClue) {
        this.selectedClue = selectedClue;
    }
}
