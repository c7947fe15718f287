/*
 * Runs one crossword on a canvas: it loads the grid, words and clues from an XML document, draws
 * the grid, clue bar, on-screen keyboard and menu buttons, and turns touch releases into cell
 * selection, letter entry and button actions. LoadFromXml builds a Wordplace and at most one Clue
 * per word and links each cell to up to two clues through clue1 and clue2; readObject repeats that
 * linking after deserialization. The selected cell, the selected clue and the highlighted
 * selectedCells are shared by the touch handlers, the keyboard handlers and the navigation
 * helpers, and proceedSelectedClue is called after each change so the highlights match the clue. A
 * touch is handled in two steps: selectionStart records the cell or key under the finger, and
 * selectionEnd compares the release point with that start cell.
 */
package com.caltavex.android.puzzleplayer.model.crossword;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Clue;
import com.caltavex.android.puzzleplayer.model.KeyboardType;
import com.caltavex.android.puzzleplayer.model.Region;
import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.model.WordCluePuzzle;
import com.caltavex.android.puzzleplayer.model.Wordplace;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.ResourceManager;
import com.caltavex.android.puzzleplayer.util.Settings;
import com.caltavex.android.puzzleplayer.util.XmlHelper;
import com.caltavex.android.puzzleplayer.view.WebViewPopup;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Crossword extends WordCluePuzzle implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Clue bar colours are static, so every instance shares them; the fill and text colours are
     * read through getClueBarColor and getClueBarTextColor so subclasses can override them, while
     * the border colour is used directly.
     */
    protected static int clueBarColor = Color.rgb(230, 238, 248);
    protected static int clueBarBorderColor = Color.rgb(200, 200, 200);
    protected static int clueBarTextColor = Color.rgb(0, 114, 206);

    /**
     * Hit areas of the menu buttons, assigned by DrawSettings as they are drawn and read by
     * selectionEnd; each stays null until its button has been drawn, which is why selectionEnd
     * checks for null before testing a point.
     */
    private transient RectF homeRect;
    private transient RectF refreshRect;
    private transient RectF optionsRect;
    private transient RectF helpRect;

    PointF solutionCenter = null;

    /**
     * selectedCrosswordCell receives typed letters; selectionStartCell is the cell under the
     * finger at touch-down, or null when the touch began outside the grid.
     */
    protected transient CrosswordCell selectedCrosswordCell = null;
    protected transient CrosswordCell selectionStartCell = null;
    private transient Clue selectedClue;
    /**
     * Overlay bitmap holding only the selected-cell highlight; DrawPuzzle creates it together with
     * bgLayer at canvas size.
     */
    private transient Bitmap topLayer=null;
    
    /**
     * Draw paints the keyboard only while this is true; init sets it back to true.
     */
    private transient boolean keyboardRedraw = true;

    public Crossword(Region region) {
    	super(KeyboardType.Crossword, region);
    }
    
    protected Crossword(KeyboardType kbdType, Region region) {
    	super(kbdType, region);
    }
    
    /**
     * defaultReadObject restores the serialized fields, then init resets the transient selection
     * state. Each cell in a clue's word is then linked to that clue: into clue1 if that slot is
     * empty, otherwise into clue2, so the order of the clues list decides which slot a crossing
     * clue takes.
     */
    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
        inputStream.defaultReadObject();
        init();
        for (Clue currentClue : clues) {
            for (Cell currentCell: currentClue.getWord().getCells()) {
                CrosswordCell xCell = (CrosswordCell)currentCell;
                if (xCell.getClue1() == null) {
                    xCell.setClue1(currentClue);
                } else {
                    xCell.setClue2(currentClue);
                }
            }
        }
    }
    
    @Override
	public void init() {
        // Besides the base reset, this drops any selection and re-enables keyboard drawing, so a
        // fresh or restored puzzle starts with nothing selected.
        super.init();
        keyboardRedraw = true;
        selectionStartCell = null;
        selectedClue = null;
        selectedCrosswordCell = null;
    }

    /**
     * Loads the puzzle from its XML document.
     * @param doc
     */
	public void LoadFromXml(Document doc) {
        int gridWidth;
        int gridHeight;
		// The puzzle element may be wrapped in a puzzlexml element, in which case the puzzle
		// element is taken as its first child.
		Node rootNode = doc.getFirstChild();
		  
        if (rootNode.getNodeName().equalsIgnoreCase("puzzlexml")) {
            rootNode = rootNode.getFirstChild();
        }

        Node current;

        // The width, height, variation, difficulty and variationcode attributes are required: a
        // missing one makes getNamedItem return null and the chained call throws, and a
        // non-numeric width or height throws NumberFormatException.
        gridWidth = Integer.parseInt(rootNode.getAttributes().getNamedItem("width").getNodeValue());
        gridHeight = Integer.parseInt(rootNode.getAttributes().getNamedItem("height").getNodeValue());
        puzzleType = rootNode.getAttributes().getNamedItem("variation").getNodeValue();
        level = rootNode.getAttributes().getNamedItem("difficulty").getNodeValue();
        setVariation(rootNode.getAttributes().getNamedItem("variationcode").getNodeValue());

        // create grid
        setGrid(NewGrid(gridWidth, gridHeight));

        // set puzzle title
        ArrayList<Node> nodes = XmlHelper.getSubNodes("title", rootNode);
        // The title is optional; only the text of the first title node is used, and an empty title
        // element leaves the title unchanged.
        if (nodes != null && nodes.size() > 0) {
            current = nodes.get(0);
            if (current.hasChildNodes()) {
                String text = current.getFirstChild().getNodeValue();
                setTitle(text);
            }
        }

        // Each cell node sets the solution letter and whether the cell takes input (fillable 1
        // means yes, any other number means no), then hands the node to ProcessCellProperties for
        // subclass attributes. The cast requires NewGrid to produce CrosswordCells.
        nodes = XmlHelper.getSubNodes("grid|cells|cell", rootNode);
        for (Node node : nodes) {
            int x = Integer.parseInt(node.getAttributes().getNamedItem("x").getNodeValue());
            int y = Integer.parseInt(node.getAttributes().getNamedItem("y").getNodeValue());
            int fillable = Integer.parseInt(node.getAttributes().getNamedItem("fillable").getNodeValue());
            String content = node.getAttributes().getNamedItem("content").getNodeValue();
            CrosswordCell cell = (CrosswordCell)grid.cellAt(x, y);
            cell.setValue(content);
            cell.setFillable(fillable == 1 ? true : false);
            ProcessCellProperties(cell, node);
        }

        // Process words
        ArrayList<Wordplace> gridWords = new ArrayList<>();
        Wordplace wordplace;
        nodes = XmlHelper.getSubNodes("wordgroups|wordgroup", rootNode);
        clues = new ArrayList<>();
        // Holds the index of the group whose kind is horizontal, or -1 before one is seen; because
        // it is set before that group's words are read, clues in that group are marked horizontal
        // and clues in groups with other indexes are not. Example: group 0 horizontal and group 1
        // vertical give across clues for group 0 and down clues for group 1.
        int horzWords = -1;
        for (Node currentWordGroup : nodes) {
            int groupIndex = Integer.parseInt(currentWordGroup.getAttributes().getNamedItem("index").getNodeValue());
            if (currentWordGroup.getAttributes().getNamedItem("kind").getNodeValue().equalsIgnoreCase("horizontal")) {
                horzWords = groupIndex;
            }
            ArrayList<Node> wordNodes = XmlHelper.getSubNodes("words|word", currentWordGroup);
            int xPos, yPos;
            for (Node currentWord : wordNodes) {
                // Cells are kept in XML order, and that order is treated as the reading order of
                // the word: navigation uses its first and last cells as the word's ends.
                ArrayList<Node> cellNodes = XmlHelper.getSubNodes("cells|cell", currentWord);
                ArrayList<Cell> word = new ArrayList<Cell>();
                for (Node cn : cellNodes) {
                    xPos = Integer.parseInt(cn.getAttributes().getNamedItem("x").getNodeValue());
                    yPos = Integer.parseInt(cn.getAttributes().getNamedItem("y").getNodeValue());
                    word.add(grid.cellAt(xPos, yPos));
                }
                wordplace = new Wordplace();
                wordplace.setCells(word);

                // If a word has several puzzleword nodes, the last one processed wins.
                for (Node puzzleWordNode : XmlHelper.getSubNodes("puzzleword", currentWord)) {
                    String puzzleWord = puzzleWordNode.getFirstChild().getNodeValue();
                    wordplace.setWord(puzzleWord);
                }
                gridWords.add(wordplace);

                // only the first clue of a word is used
                Iterator<Node> clueNodes = XmlHelper.getSubNodes("clue", currentWord).iterator();
                // A word with no clue node still joins the words list used by isSolved, but it
                // gets no Clue and its cells are not linked to it, so selection and navigation
                // cannot reach it as a clue.
                if (clueNodes.hasNext()) {
                    Node clueNode = clueNodes.next();
                    String clue = clueNode.getFirstChild().getNodeValue();
                    Clue cl = new Clue();
                    cl.setClue(clue);
                    cl.setWord(wordplace);
                    cl.setHorizontal(horzWords == groupIndex);
                    clues.add(cl);

                    // A cell crossed by an across and a down word ends with one clue in each slot;
                    // a third clue on the same cell overwrites clue2.
                    for (Cell c : word) {
                        CrosswordCell cc = (CrosswordCell)c;
                        if (cc.getClue1() == null) {
                            cc.setClue1(cl);
                        } else {
                            cc.setClue2(cl);
                        }
                    }
                }
            }
        }
        setWords(gridWords);
        
        // Subclass hook, run only after the grid, words and clues are all in place.
        PostLoadXml();  // do additional stuff from puzzle type
    }

	/**
	 * Factory for the grid so subclasses can supply their own; LoadFromXml and the navigation code
	 * cast its cells to CrosswordCell, so an override must still produce those.
	 */
	protected CrosswordGrid NewGrid(int width, int height) {
		return new CrosswordGrid(width, height);
	}
	
    /**
     * Checks if all words in the grid were found by user
     */
    public boolean isSolved() {
        // True only when every word reports found; with an empty word list it returns true.
        for(Wordplace wpl : words) {
            if(!wpl.isFound()) return false;
        }
        return true;
    }

    protected void setKeyboardDrawProperties() {
		// The keyboard shows horizontal tabs when the selected clue is horizontal or when nothing
		// is selected.
		keyboard.setDrawHorizontalTabs(selectedClue != null ? selectedClue.isHorizontal() : true);
    }

	@Override
    public void Draw(Canvas canvas, Paint paint) {
        super.Draw(canvas, paint);

        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setAntiAlias(false);

        RectF puzzleRect;
        if (isLandscape) {
            // In landscape the grid is fitted to the height: puzzleWidth here is the vertical
            // extent and puzzleHeight the horizontal one. Example: height 1000 and unit 10 give
            // puzzleWidth 1000 - (220 + 120) = 660, and a 15 by 15 grid gives puzzleHeight 660.
            float startPuzzleY = 12 * unit;
            float puzzleWidth = height - (22 * unit + startPuzzleY);
            float puzzleHeight = puzzleWidth / grid.getHeight() * grid.getWidth();
            float puzzleX = startX + 2 * unit;
            puzzleRect = new RectF(puzzleX, startPuzzleY, puzzleX + puzzleHeight, startPuzzleY + puzzleWidth);
            DrawPuzzle(puzzleRect, paint, canvas);

            if (keyboardRedraw) {
                // The keyboard sits 9 units right of the grid, 20 units wide, with the same top
                // and height as the grid.
                float startKeyboardX = puzzleX + puzzleHeight + 9 * unit;
                float startKeyboardY = startPuzzleY + 0 * unit;
                float keyboardWidth = 20 * unit;
                float keyboardHeight = puzzleWidth - (0 * unit);                
                RectF keyboardRect = new RectF(startKeyboardX, startKeyboardY, startKeyboardX + keyboardWidth,
                        startKeyboardY + keyboardHeight);
                setKeyboardDrawProperties();
                keyboard.Draw(canvas, paint, keyboardRect, true);
            }
            drawClueBar(true, canvas, paint, puzzleRect);
            drawLevel(paint, canvas, puzzleRect.left - 1 * unit, puzzleRect.top - 5.6f * unit, 2.8f * unit);
            DrawSettings(canvas, paint, puzzleRect);
        } else {
            // In portrait the grid fills the width minus 10 units, and its height follows the
            // grid's aspect ratio. Example: width 800 and unit 8 give puzzleWidth 720, and a 15
            // wide, 10 high grid gives puzzleHeight 480.
            float startPuzzleX = 5 * unit;
            float startPuzzleY = 7 * unit;
            float puzzleWidth = width - (5 * unit + startPuzzleX);
            float puzzleHeight = puzzleWidth / grid.getWidth() * grid.getHeight();
            float bottomPuzzle = startPuzzleY + puzzleHeight;
            puzzleRect = new RectF(startPuzzleX, startPuzzleY + startY, startPuzzleX + puzzleWidth, bottomPuzzle + startY);
            DrawPuzzle(puzzleRect, paint, canvas);
            drawLevel(paint, canvas, puzzleRect.left - 1 * unit, puzzleRect.top - 4f * unit, 2.4f * unit);

            drawClueBar(false, canvas, paint, puzzleRect);

            if (keyboardRedraw) {
                // A negative margin makes the keyboard one unit wider than the grid on each side.
                // It sits below the clue bar, 13 units under the grid, or 18 units in plugin mode.
                float kbMargin = -1 * unit;
                float keyboardTopOffset;
                if (isPlugin) {
                    keyboardTopOffset = 18 * unit;
                } else {
                    keyboardTopOffset = 13 * unit;
                }
                float startKeyboardX = puzzleRect.left + kbMargin;
                float startKeyboardY = puzzleRect.bottom + keyboardTopOffset;
                float keyboardWidth = puzzleWidth - kbMargin * 2;
                float keyboardHeight = 22 * unit;
                RectF keyboardRect = new RectF(startKeyboardX, startKeyboardY, startKeyboardX + keyboardWidth,
                        startKeyboardY + keyboardHeight);
                setKeyboardDrawProperties();
                keyboard.Draw(canvas, paint, keyboardRect, false);
            }
            DrawSettings(canvas, paint, puzzleRect);
        }
        // will help to prevent redrawing unnecessary images
        fullRedraw = false;
    }

    /**
     * Button images are drawn 58 wide to 46 high. Example: unit 10 gives a width of 66 and a
     * height of 66 / 58 * 46, about 52.3. Outside plugin mode the options button is placed first
     * and help, home and, only for free puzzles or when showResetButton is set, refresh follow one
     * button width further left each. In plugin mode only the help rectangle is assigned, and the
     * other hit areas keep whatever value they already had.
     */
    private void DrawSettings(Canvas canvas, Paint paint, RectF puzzleRect) {
        Paint buffPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (isLandscape) {
            if (isPlugin) {
                float imgWidth = 8 * unit;
                float imgTop = 1 * unit;
                float imgY1 = imgTop;
                float imgY2 = imgY1 + imgWidth / 58f*46f;
                float imgX2 = startX + 129 * unit;
                helpRect = new RectF(imgX2, imgY1, imgX2 + imgWidth, imgY2);
                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, helpRect, buffPaint);
            }
            else{
                float imgWidth = 6.6f * unit;
                float imgTop = 2 * unit;
                float imgY1 = imgTop;
                float imgY2 = imgY1 + imgWidth / 58f*46f;
                // In landscape the row starts 29 units right of the grid's right edge and 2 units
                // below the top of the view.
                float imgX1 = puzzleRect.right + 29 * unit;
                float imgX2 = imgX1 + imgWidth;
                optionsRect = new RectF(imgX1, imgY1, imgX2, imgY2);
                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonoptions_ad", false), null, optionsRect, buffPaint);
                imgX2 -= imgWidth;
                imgX1 -= imgWidth;
                helpRect = new RectF(imgX1, imgY1, imgX2, imgY2);
                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, helpRect, buffPaint);
                imgX2 -= imgWidth;
                imgX1 -= imgWidth;
                homeRect = new RectF(imgX1, imgY1, imgX2, imgY2);
                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhome_ad", false), null, homeRect, buffPaint);
                
                if (isFreePuzzle || showResetButton) {
                    imgX2 -= imgWidth;
                    imgX1 -= imgWidth;
                    refreshRect  = new RectF(imgX1, imgY1, imgX2, imgY2);
                    canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonrefresh_ad", false), null, refreshRect, buffPaint);
                }
            }
        } else {
            if (isPlugin) {
                // imgY2 is computed above imgY1, so the help rectangle ends 3.5 units below startY
                // and extends upward by the image height; imgX1 here is the right edge.
                float imgX2 = startX + 91 * unit;
                float imgWidth = 7 * unit;
                float imgX1 = imgX2 + imgWidth;
                float imgHeight = 3.5f * unit;
                float imgY1 = startY + imgHeight;
                float imgY2 = imgY1 - (imgWidth/58f*46f);
                helpRect = new RectF(imgX2, imgY2, imgX1, imgY1);
                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, helpRect, buffPaint);
            }
            else{
                float imgWidth = 6.6f * unit;
                // In portrait the options button starts 4 units left of the grid's right edge and
                // 8 units above the grid's top; the other buttons then step leftward.
                float imgX2 = puzzleRect.right - 4 * unit;
                float imgX1 = imgX2 + imgWidth;
                float imgY1 = -8 * unit + puzzleRect.top;
                float imgY2 = imgY1 + imgWidth/58f*46f;
                optionsRect = new RectF(imgX2, imgY1, imgX1, imgY2);
                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonoptions_ad", false), null, optionsRect, buffPaint);
                imgX2 -= imgWidth;
                imgX1 -= imgWidth;
                helpRect = new RectF(imgX2, imgY1, imgX1, imgY2);
                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false), null, helpRect, buffPaint);
                imgX2 -= imgWidth;
                imgX1 -= imgWidth;
                homeRect = new RectF(imgX2, imgY1, imgX1, imgY2);
                canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonhome_ad", false), null, homeRect, buffPaint);
                if (isFreePuzzle || showResetButton) {
                    imgX2 -= imgWidth;
                    imgX1 -= imgWidth;
                    refreshRect  = new RectF(imgX2, imgY1, imgX1, imgY2);
                    canvas.drawBitmap(ResourceManager.getBitmap("generic_playermenubuttonrefresh_ad", false), null, refreshRect, buffPaint);
                }
            }
        }

    }

    protected void drawClueBar(boolean isLandscape, Canvas canvas, Paint paint, RectF puzzleRect) {
        paint.setColor(getClueBarColor());
        // The bar spans the grid's width, and both the gap above it and its height are 7% of the
        // grid height. Example: grid height 600 gives a gap of 42, a bar 42 tall, a border of 3,
        // and text size about 29.8 with the baseline 69% of the way down the bar.
        float topmargin = puzzleRect.height() * 0.07f;
        RectF clueRect = new RectF(puzzleRect.left, puzzleRect.bottom + topmargin, puzzleRect.right, puzzleRect.bottom + 2*topmargin);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(clueRect, paint);
        paint.setColor(clueBarBorderColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(puzzleRect.height() * 0.005f);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(clueRect, paint);

        // The clue text is drawn only while a clue is selected; otherwise the bar stays empty.
        if (selectedClue != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(ResourceManager.getBoldFont());
            paint.setColor(getClueBarTextColor());
            paint.setTextSize(clueRect.height() * 0.71f);
            paint.setTextAlign(Paint.Align.LEFT);
            float offsetX = clueRect.width() * 0.011f;
            float offsetY = clueRect.height() * 0.69f;
            canvas.drawText(selectedClue.getClue(), clueRect.left + offsetX , clueRect.top + offsetY, paint);
        }
    }

    @Override
    protected void postMeasurement() {
		// Clearing bgLayer makes the next DrawPuzzle call recreate both layer bitmaps at the new
		// canvas size.
		bgLayer = null;

		super.postMeasurement();
		
    	// When the puzzle is not centred, content is shifted 5 units right of the measured start.
    	if (!drawinCenter) {
    		startX += 5*unit;
    	}
    }

    private void DrawPuzzle(RectF puzzleRect, Paint paint, Canvas canvas) {
    	// There are two canvas-sized layers, so both are drawn at 0,0. bgLayer holds the grid and
    	// is repainted only on a full redraw. topLayer is erased on every call and holds only the
    	// highlight of the selected cell, so moving the selection does not repaint the grid.
    	if (bgLayer == null) {
    		bgLayer = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
    		topLayer = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
    	}
    	Canvas bgCanvas = new Canvas(bgLayer);
    	Canvas topCanvas = new Canvas(topLayer);
    	
        if (fullRedraw) {
        	bgLayer.eraseColor(Color.TRANSPARENT);
        	
            grid.Draw(bgCanvas, paint, puzzleRect);
        } else {
        	paint.setAntiAlias(false);
        }
        
        canvas.drawBitmap(bgLayer,0, 0, paint);

        topLayer.eraseColor(Color.TRANSPARENT);

        if (selectedCrosswordCell != null) {
            ((CrosswordGrid)grid).DrawSelectedCell(selectedCrosswordCell, topCanvas, paint, puzzleRect);
        }    
        
        canvas.drawBitmap(topLayer,0, 0, paint);
    }
    
	public void selectionStart(float x, float y) {
        // A touch-down outside the grid is passed to the keyboard, which marks the key under the
        // point; selectionEnd later reads that key.
        selectionStartCell = (CrosswordCell)grid.getCellByPoint(x, y);
        if (selectionStartCell == null) {
            keyboard.selectKey(x, y);
        }
	}

    protected void CellClick(CrosswordCell cell, boolean drag)
    {
        // tapping the selected cell again switches direction
    	if (drag && cell == selectedCrosswordCell) {
            if (selectedClue == selectedCrosswordCell.getClue1() && selectedCrosswordCell.getClue2() != null) {
    			selectedClue = selectedCrosswordCell.getClue2();
    			proceedSelectedClue();
                return;
            }

            if (selectedClue == selectedCrosswordCell.getClue2()) {
    			selectedClue = selectedCrosswordCell.getClue1();
    			proceedSelectedClue();
            }
            return;
    	} else {

            if (selectedCrosswordCell != null) {
                selectedCrosswordCell.setSelected(false);
            }
            selectedCrosswordCell = cell;
            selectedCrosswordCell.setSelected(true);

            // For a newly chosen cell the current direction is kept when possible: clue2 is taken
            // only if it exists and has the same orientation as the previous clue, otherwise
            // clue1. Example: the previous clue is horizontal, and the new cell has a vertical
            // clue1 and a horizontal clue2, so clue2 is chosen.
            if (selectedClue == null || selectedCrosswordCell.getClue2() == null 
    				|| selectedCrosswordCell.getClue2().isHorizontal() != selectedClue.isHorizontal()) {
    			selectedClue = selectedCrosswordCell.getClue1();
    		} else {
    			selectedClue = selectedCrosswordCell.getClue2();
    		}
            proceedSelectedClue();
    	}
    }

    protected void CellDrag(CrosswordCell cell, boolean horzLast)
    {
    	Clue selected = null;

		// The drag direction comes from the dominant axis between the start and release cells, and
		// ties count as horizontal (from 2,3 to 4,5 is horizontal). The start cell, not the
		// release cell, becomes selected, with its clue in that direction. If it has no such clue,
		// the selection is unchanged. selectionStartCell must be non-null; selectionEnd checks
		// this before calling.
		int xDistance = cell.getX() - selectionStartCell.getX();
		int yDistance = cell.getY() - selectionStartCell.getY();
		
		if (Math.abs(xDistance) >= Math.abs(yDistance)) { // horizontal
			if (selectionStartCell.getClue1() != null && selectionStartCell.getClue1().isHorizontal()) {
				selected = selectionStartCell.getClue1();
			} else if (selectionStartCell.getClue2() != null && selectionStartCell.getClue2().isHorizontal()) {
				selected = selectionStartCell.getClue2();
			}
		} else { // vertical
			if (selectionStartCell.getClue1() != null && !selectionStartCell.getClue1().isHorizontal()) {
				selected = selectionStartCell.getClue1();
			} else if (selectionStartCell.getClue2() != null && !selectionStartCell.getClue2().isHorizontal()) {
				selected = selectionStartCell.getClue2();
			}
		}

        if (selected != null) {
            if (selectedCrosswordCell != null) {
                selectedCrosswordCell.setSelected(false);
            }

			selectedCrosswordCell = selectionStartCell;
            selectedCrosswordCell.setSelected(true);
            selectedClue = selected;
            proceedSelectedClue();
		}
    }
    
	public void selectionEnd(float x, float y, boolean drag) {
        CrosswordCell cell = (CrosswordCell)grid.getCellByPoint(x, y);

        // Release on a different cell than the start, with the start cell fillable, selects by
        // drag. A release elsewhere tests the buttons in the order help, options, refresh, home,
        // and then falls back to the keyboard key recorded at touch-down. A release on the start
        // cell selects it only if it is fillable.
        if (cell == null || cell != selectionStartCell) {
            if (cell != null && selectionStartCell != null && cell != selectionStartCell && selectionStartCell.isFillable()) {
            	CellDrag(cell, drag);
                return;
            }

            if (helpRect != null && helpRect.contains(x, y)) {
                OpenHelp();
			} else if (optionsRect != null && optionsRect.contains(x, y)) {
				OpenOptions();
			} else if (refreshRect != null && refreshRect.contains(x, y)) {
                ResetPuzzle();
			} else if (homeRect != null && homeRect.contains(x, y)) {
				NavigateHome();
			} else {
                String value = keyboard.getSelectedKey(isLandscape);
                // A letter is ignored while no cell is selected. Otherwise the cell is filled, the
                // cursor advances, and then listeners are notified.
                if (value != null && selectedCrosswordCell != null) {
                    selectedCrosswordCell.setFilledValue(value);
                    
                    selectNextCell();
                    NotifyPartiallyFilled();
                    NotifyKeyStroke();
                } else {
	                SpecialKey specialKey = keyboard.getSelectedSpecialKey();
	                if (specialKey != null) {
	                    proceedSpecialKeyPress(specialKey);
	                    NotifyKeyStroke();
	                }
                }
            }
        } else if (cell.isFillable()) {
            CellClick(cell, drag);
        }
	}
	
	protected void OpenHelp() {
        WebViewPopup pop = new WebViewPopup("crosswordclassic.html");
        // App.context() must be an Activity here, or the cast throws.
        pop.show(((Activity) App.context()).getFragmentManager(), "");
	}

    public void solvePuzzle()
    {
        // Copies each fillable cell's solution letter into its entry, then notifies listeners
        // once.
        for(int x = 0; x < grid.getWidth(); x++) {
            for(int y = 0; y < grid.getHeight(); y++) {
                CrosswordCell cell = (CrosswordCell)grid.cellAt(x, y);

                if(cell != null && cell.isFillable()) {
                    cell.setFilledValue(cell.getValue());
                }
            }
        }
        NotifyListeners();
    }

    public void clearFields() {
        // Only wrong or empty fillable cells are cleared and highlighted; correct entries stay.
        // The cleared cells go into selectedCells so the next clearSelection or
        // proceedSelectedClue removes their highlight. Each fillable cell needs a non-null
        // solution value for the equals call.
        clearSelection();
        for(int x = 0; x < grid.getWidth(); x++) {
            for(int y = 0; y < grid.getHeight(); y++) {
                CrosswordCell cell = (CrosswordCell)grid.cellAt(x, y);

                if(cell != null && cell.isFillable() && !cell.getValue().equals(cell.getFilledValue())) {
                    selectedCells.add(cell);
                    cell.setHighlighted(true);
                    cell.setFilledValue(null);
                }
            }
        }
        NotifyListeners();
    }

    protected void proceedSpecialKeyPress(SpecialKey specialKey) 
    {
        // Special keys do nothing while no cell is selected. Next and Previous skip filled cells,
        // Backspace clears the current cell and then steps back without skipping, and Hint reveals
        // the solution letter and advances like a typed letter.
        if (selectedCrosswordCell == null) {
            return;
        }
    	if (specialKey == SpecialKey.Next) {
    		selectNextField(true);
    	} else if (specialKey == SpecialKey.Previous) {
    		selectPreviousField(true);
    	} else if (specialKey == SpecialKey.Backspace) {
    		selectedCrosswordCell.setFilledValue(null);
    		selectPreviousField(false);
    	} else if (specialKey == SpecialKey.Tab) {
    		selectNextWordPlace();
    	} else if (specialKey == SpecialKey.Hint) {
    		selectedCrosswordCell.setFilledValue(selectedCrosswordCell.getValue());
    		selectNextCell();
    		NotifyPartiallyFilled();
    		NotifyKeyStroke();
		}
    }

    protected boolean selectNextWordPlace() 
    {
    	// Requires a selected clue. The scan starts just past the last cell of the current word
    	// and walks in the clue's direction: row by row for horizontal clues, column by column for
    	// vertical ones. It stops at the first fillable cell that has a clue with the same
    	// orientation.
    	ArrayList<Cell> cells = selectedClue.getWord().getCells();
    	Cell lastWordCell = cells.get(cells.size() - 1);
    	
    	int incX = selectedClue.isHorizontal() ? 1 : 0; 
    	int incY = incX == 1 ? 0 : 1;
    	int xStart = lastWordCell.getX();
    	int yStart = lastWordCell.getY();
    	int curX = xStart;
    	int curY = yStart;
        boolean seekAhead = true;
    	CrosswordCell cell = null;

        while (cell == null) {
            curX += incX;
        	curY += incY;

        	// Running off the right edge moves a horizontal scan to the start of the next row
        	// (curX -1 becomes 0 on the next step). Example: on a 5 by 5 grid, after (4,2) the
        	// scan goes to (5,2) and then to (0,3). Running off the bottom wraps to the top-left
        	// corner, which seekAhead allows only once; a second pass off the grid stops with no
        	// result. Vertical scans do the same with rows and columns swapped.
        	if (curX == grid.getWidth()) {
        		if (selectedClue.isHorizontal()) {
        			curY++;
        			curX = -1;
        		} else {
        			if (!seekAhead) {
        				break;
        			}
        			curX = 0;
        			curY = -1;
        			seekAhead = false;
        		}
        	} else if (curY == grid.getHeight()) {
        		if (!selectedClue.isHorizontal()) {
        			curX++;
        			curY = -1;
        		} else {
        			if (!seekAhead) {
        				break;
        			}
        			curX = -1;
        			curY = 0;
        			seekAhead = false;
        		}
        	} else {
        		CrosswordCell currentCell = (CrosswordCell)grid.cellAt(curX, curY);
                if (currentCell.isFillable() && ((currentCell.getClue1() != null && currentCell.getClue1().isHorizontal() == selectedClue.isHorizontal()) ||
                        (currentCell.getClue2() != null && currentCell.getClue2().isHorizontal() == selectedClue.isHorizontal())))
                {
                    cell = currentCell;
                }
            }
        }
        
        if (cell != null) {
	        // The new clue is the found cell's clue with the same orientation as before: clue2
	        // when it matches, otherwise clue1.
	        Clue nextClue = (cell.getClue2() == null || cell.getClue2().isHorizontal() != selectedClue.isHorizontal()) ? cell.getClue1() : cell.getClue2(); 

	        if (selectedCrosswordCell != null) {
	        	selectedCrosswordCell.setSelected(false);
	        }
	        selectedCrosswordCell = cell;
	        selectedCrosswordCell.setSelected(true);
	        selectedClue = nextClue;
            proceedSelectedClue();

            return true;
        }

        // When the whole grid has been scanned without a match, the selection is cleared and false
        // tells the caller that nothing is selected.
        clearSelection();

        return false;
	}

    protected boolean selectPreviousWordPlace()
    {
    	// This mirrors selectNextWordPlace, scanning backwards from the word's first cell. Because
    	// of that, the first match is usually the last cell of the preceding word. Example:
    	// stepping left past x 0 in row 3 continues from the right end of row 2, and passing the
    	// top row wraps once to the bottom-right cell.
    	Cell firstWordCell=(Cell)selectedClue.getWord().getCells().get(0);
        int incX;
        int incY;
    	
        if (selectedClue.isHorizontal()) {
                incX = -1;
                incY = 0;
        } else {
                incX = 0;
                incY = -1;
        }

    	int xStart = firstWordCell.getX();
        int yStart = firstWordCell.getY();
    	int xCur = xStart;
    	int yCur = yStart;
        boolean seekAhead = true;	// allow wrapping around the grid only once
        CrosswordCell cell = null;

        while (cell == null) {
    		xCur += incX;
    		yCur += incY;

    		if (xCur == -1) {
        		if (selectedClue.isHorizontal()) {
        			xCur = grid.getWidth();
            		yCur--;
        		} else {
        			if (!seekAhead) {
        				break;
        			}
        			xCur = grid.getWidth() - 1;
            		yCur = grid.getHeight();
        			seekAhead = false;
        		} 
    		} else if (yCur == -1) {
        		if (!selectedClue.isHorizontal()) {
        			yCur = grid.getHeight();
            		xCur--;
        		} else {
        			if (!seekAhead) {
        				break;
        			}
        			xCur = grid.getWidth();
            		yCur = grid.getHeight() - 1;
        			seekAhead = false;
        		}
    		} else {
                CrosswordCell currentCell = (CrosswordCell)grid.cellAt(xCur, yCur);
                if (currentCell.isFillable() && ((currentCell.getClue1() != null && currentCell.getClue1().isHorizontal() == selectedClue.isHorizontal()) ||
                        (currentCell.getClue2() != null && currentCell.getClue2().isHorizontal() == selectedClue.isHorizontal()))) {
                    cell = currentCell;
                }
            }
    	}
    	
    	if (cell != null) {
	        Clue nextClue = (cell.getClue2() == null || cell.getClue2().isHorizontal() != selectedClue.isHorizontal()) ? cell.getClue1() : cell.getClue2(); 
	        if (selectedCrosswordCell != null) {
	        	selectedCrosswordCell.setSelected(false);
	        }
	        selectedCrosswordCell = cell;
	        selectedCrosswordCell.setSelected(true);
	        selectedClue = nextClue;
            proceedSelectedClue();
            return true;
        }

        clearSelection();

        return false;
	}

    /**
     * Resets the selection flags and highlights on every tracked cell and drops the selected clue
     * and cell; it does not notify listeners.
     */
    private void clearSelection() 
    { 	
        if (selectedCrosswordCell != null) {
            selectedCrosswordCell.setSelected(false);
        }

        for(Cell cell : selectedCells) {
            CrosswordCell cc = (CrosswordCell)cell;
            cc.setSelected(false);
            cc.setHighlighted(false);
        }

        selectedCells.clear();
        selectedClue = null;
        selectedCrosswordCell = null;
	}
    
    private Clue GetFirstClue(boolean horizontal) {
    	// Returns the first clue with the given orientation in load order, or null if there is
    	// none.
    	for (Clue clue : clues) {
    		if (clue.isHorizontal() == horizontal) {
    			return clue;
    		}
    	}
    	return null;
    }

    protected void selectNextCell()
    {
    	// The direction is captured before moving, because the move may change the selected clue.
    	// With skipping enabled, the cursor keeps stepping until it reaches an empty cell. A cell
    	// seen a second time means the loop has come full circle, so the search restarts once from
    	// the first cell of the first clue in the other direction; after that, a second repeat
    	// stops the search.
    	boolean isHorizontal = selectedClue.isHorizontal();
    	
    	ArrayList<CrosswordCell> currentClueSkips = new ArrayList<CrosswordCell>();
    	
        selectNextField(Settings.isSkipFieldsEnabled());
        boolean foundFillable = (selectedCrosswordCell != null && selectedCrosswordCell.getFilledValue() == null);
        if (Settings.isSkipFieldsEnabled()) {
            boolean switchedPuzzle = false;
            while (!foundFillable) {
	        	if (selectedCrosswordCell != null && !currentClueSkips.contains(selectedCrosswordCell)) {
	        		currentClueSkips.add(selectedCrosswordCell);
	        		selectNextField(true);
	        	} else {
	        		if (switchedPuzzle) {
	        			break;
	        		}
	        		// Move to the first clue of the other direction
	        		selectedClue = GetFirstClue(!isHorizontal);
	        		selectedCrosswordCell = (CrosswordCell)selectedClue.getWord().getCells().get(0);
                    proceedSelectedClue();
	                currentClueSkips.clear();
	                switchedPuzzle = true;
	        	}
                foundFillable = (selectedCrosswordCell != null && selectedCrosswordCell.getFilledValue() == null);
            }
        }
    }

    protected void selectNextField(boolean skipFilled)
    {
        boolean anchor = false;
        // The cell after the current one in the word is selected, or the next empty one when
        // skipFilled is set. Example: with cells A B C, A current, B filled and skipFilled set, C
        // is chosen. If no such cell remains, or the current cell is not in the word, the cursor
        // moves to the next word.
        for (Cell cell : selectedClue.getWord().getCells()) {
            if (anchor && (!skipFilled || ((CrosswordCell)cell).getFilledValue() == null)) {
                selectedCrosswordCell.setSelected(false);
                selectedCrosswordCell = (CrosswordCell)cell;
                proceedSelectedClue();
                return;
            }
            if (cell == selectedCrosswordCell) {
                anchor = true;
            }
        }
        
        selectNextWordPlace();
    }
    
    protected void selectPreviousField(boolean skipFilled)
    {
        boolean anchor = false;
        ArrayList<Cell> cells = selectedClue.getWord().getCells();
        // The word is walked from its end so that the cell before the current one is found first.
        // At the start of the word the cursor moves to the previous word.
        for (int i = cells.size() -1; i >= 0; i--) {
            Cell cell = cells.get(i);
            
            if (anchor && (!skipFilled || ((CrosswordCell)cell).getFilledValue() == null)) {
                selectedCrosswordCell.setSelected(false);
                selectedCrosswordCell = (CrosswordCell)cell;
                proceedSelectedClue();
                return;
            }
            if (cell == selectedCrosswordCell) {
                anchor = true;
            }
        }
        
        selectPreviousWordPlace();
    }

    /**
     * Highlights all cells of the selected clue and marks the selected cell as selected again.
     */
    public void proceedSelectedClue()
    {
        // Highlights are removed using the cells recorded in the previous call, so selectedCells
        // must hold exactly the highlighted cells. When a clue is selected, the list is then
        // refilled with its word's cells.
        for(Cell c : selectedCells) {
            CrosswordCell cell = (CrosswordCell)c;
            cell.setSelected(false);
            cell.setHighlighted(false);
        }

        if (selectedClue != null) {
            selectedCells.clear();
            for(Cell c : selectedClue.getWord().getCells()) {
                CrosswordCell cell = (CrosswordCell)c;
                selectedCells.add(cell);
                cell.setHighlighted(true);
            }
        }
        if(selectedCrosswordCell != null) {
            selectedCrosswordCell.setSelected(true);
        }
    }
    
    protected void PostLoadXml() {
    }
	
    /**
     * Subclass hook called for each cell node after its value and fillable flag are set, so it can
     * read extra attributes from the node.
     */
    protected void ProcessCellProperties(Cell cell, Node node) {
    }
    
	/**
	 * Drags are resolved only at release, by comparing the start and end cells in selectionEnd.
	 */
	public void selectionMove(float x, float y) {
		// Do nothing
	}

    protected int getClueBarColor() {
        return clueBarColor;
    }

    protected int getClueBarTextColor() {
        return clueBarTextColor;
    }

	public Clue getSelectedClue() {
		return selectedClue;
	}

	public CrosswordCell getSelectedCrosswordCell() {
		return selectedCrosswordCell;
	}

	/**
	 * Assigns the field only; the caller must call proceedSelectedClue to update the highlights.
	 */
	public void setSelectedClue(Clue selectedClue) {
		this.selectedClue = selectedClue;
	}

	public void setSelectedCrosswordCell(CrosswordCell selectedCrosswordCell) {
		this.selectedCrosswordCell = selectedCrosswordCell;
	}
}
