/*
 * Implements a Tectonic grid puzzle on top of Puzzle: it loads cells and regions from an XML
 * document, draws the board in layers with a numeric pad and menu buttons, and turns touches into
 * selections and entries. LoadFromXml builds a TectonicGrid and the regions list. Draw then sizes
 * the grid for the orientation and calls DrawPuzzle, the numpad, drawLevel and DrawSettings.
 * DrawSettings records the button rectangles that selectionEnd later hit-tests, so a button only
 * responds after it has been drawn at least once. Touch input runs selectionStart, then
 * selectionMove, then selectionEnd, with the selection held both in selectedTectonicCells and in
 * each cell's isSelected flag. The transient lists and bitmaps are rebuilt after deserialization:
 * init creates highlightedCells, and DrawPuzzle recreates selectedTectonicCells and both layer
 * bitmaps.
 */
package com.caltavex.android.puzzleplayer.model.tectonic;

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

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Tectonic extends Puzzle implements Serializable {
    private static final long serialVersionUID = 1L;

    public static int BLACK_COLOR = Color.rgb(47, 47, 47);
    public static int GREY_COLOR = Color.rgb(123, 123, 123);

    public static int COLOR_GREEN = Color.rgb(108, 182, 21);
    public static int COLOR_BLUE = Color.rgb(1, 114, 230);
    public static int COLOR_BLUE_LIGHT = Color.rgb(109, 181, 255);
    public static int COLOR_DARK_GREY = Color.rgb(75, 75, 77);

    /**
     * Holds keys 1 to 5 for both digits and notes; hit-testing in selectionEnd depends on the key
     * positions set by its last Draw.
     */
    private Keyboard numpad;
    private boolean isSolved = false;
    /**
     * Gates numpad drawing in Draw; it starts true, and nothing in this class assigns it.
     */
    private boolean keyboardRedraw = true;
    /**
     * The four button rectangles are set by DrawSettings and stay null until it runs, including
     * after deserialization, because they are transient; each hit test checks for null first.
     */
    private transient RectF optionsRect;
    private transient RectF helpRect;
    private transient RectF homeRect;
    private transient RectF refreshRect;
    /**
     * Regions in document order; each region's index here equals its regionID.
     */
    public ArrayList<TectonicRegion> regions;

    PointF solutionCenter = null;
    /**
     * The working selection; it must be non-null before any selection method runs, and after
     * deserialization only DrawPuzzle recreates it.
     */
    public transient ArrayList<TectonicCell> selectedTectonicCells = null;

    /**
     * Transient overlay bitmap, cleared and repainted on every DrawPuzzle call and composited over
     * bgLayer.
     */
    private transient Bitmap topLayer = null;
    /**
     * Set from outside this class; while true, DrawPuzzle paints cells with the startup animation
     * instead of DrawCell.
     */
    public boolean startUpAnimRunning = false;
    /**
     * Compared against each region's startupAnimationStartDelay to decide when that region starts
     * to appear.
     */
    public int currentStartUpAnimFrame = 0;
    public int tmpAnimationMode = 2; //0 = appear on end of animation, 1 = appear as dot, 2 = fade in
    /**
     * Side length of one cell in pixels, recomputed in each DrawPuzzle and reused by the cell and
     * border drawing for stroke widths and font sizes.
     */
    public float cellSize;
    public boolean hasDoneStartupAnimation = false;
    private transient Clue selectedClue;
    /**
     * Cells marked by clearFields; it is created in init, so init must run before clearSelection
     * or clearFields.
     */
    private transient ArrayList<TectonicCell> highlightedCells;

    /**
     * Builds the numpad with the same five digit labels as both its key list and its note list, so
     * notes use the same digits as entries.
     */
    public Tectonic() {
        String[] numPadKeys = new String[5];

        numPadKeys[0] = "1";
        numPadKeys[1] = "2";
        numPadKeys[2] = "3";
        numPadKeys[3] = "4";
        numPadKeys[4] = "5";

        numpad = new Keyboard(new ArrayList<String>(Arrays.asList(numPadKeys)), new ArrayList<String>(Arrays.asList(numPadKeys)), KeyboardType.Tectonic, null);
        selectedTectonicCells = new ArrayList<TectonicCell>();
    }

    /**
     * Calls the superclass init first, then recreates the transient highlight list, which is null
     * after deserialization.
     */
    @Override
    public void init() {
        super.init();
        if (numpad != null) {
            numpad.init();
        }
        highlightedCells = new ArrayList<TectonicCell>();
    }

    /**
     * Reads size, variation, difficulty, title, cell contents and regions; a missing required
     * attribute makes getNamedItem return null and throws, and a non-numeric one throws
     * NumberFormatException. If the root is a puzzlexml wrapper, its first child must be the
     * puzzle element itself.
     */
    public void LoadFromXml(Document doc) {
        Node node = doc.getFirstChild();
        if (node.getNodeName().equalsIgnoreCase("puzzlexml")) {
            node = node.getFirstChild();
        }

        int width = Integer.parseInt(node.getAttributes().getNamedItem("width").getNodeValue());
        int height = Integer.parseInt(node.getAttributes().getNamedItem("height").getNodeValue());
        puzzleType = node.getAttributes().getNamedItem("variation").getNodeValue();
        variationCode = node.getAttributes().getNamedItem("variationcode").getNodeValue();
        level = node.getAttributes().getNamedItem("difficulty").getNodeValue();

        TectonicGrid grid = new TectonicGrid(width, height);
        // The grid is installed before cells are read, because every later cellAt lookup goes
        // through it.
        setGrid(grid);

        // The title is set only when the title element has text; otherwise the inherited title is
        // left unchanged.
        if (XmlHelper.getSubNodes("title", node).get(0).hasChildNodes()) {
            title = XmlHelper.getSubNodes("title", node).get(0).getFirstChild().getNodeValue();

        }

        ArrayList<Node> cells = XmlHelper.getSubNodes("grid|cells|cell", node);

        for (Node cellNode : cells) {
            int x = Integer.parseInt(cellNode.getAttributes().getNamedItem("x").getNodeValue());
            int y = Integer.parseInt(cellNode.getAttributes().getNamedItem("y").getNodeValue());
            int fixed = Integer.parseInt(cellNode.getAttributes().getNamedItem("giveaway").getNodeValue());
            String value = cellNode.getAttributes().getNamedItem("content").getNodeValue();

            // Each cell keeps its content as the solution value; isFixed marks giveaway cells,
            // which the drawing code later copies into filledValue.
            TectonicCell cell = (TectonicCell) grid.cellAt(x, y);
            cell.value = value;
            if (fixed == 1) {
                cell.value = value;
            }
            cell.isFixed = fixed == 1;
        }

        //Load regions
        ArrayList<Integer> regionColors = getColorList();

        // Each region gets a sequential regionID by document order, and DrawCellBorder uses it to
        // tell regions apart.
        ArrayList<Node> regionNodes = XmlHelper.getSubNodes("grid|regions|region", node);
        regions = new ArrayList<TectonicRegion>();
        int regionCount = 0;
        for (Node regionNode : regionNodes) {
            TectonicRegion region = new TectonicRegion();
            region.regionID = regionCount;
            int border = Integer.parseInt(regionNode.getAttributes().getNamedItem("border").getNodeValue());
            region.hasBorder = border == 1;
            Node colorIDNode = regionNode.getAttributes().getNamedItem("colorid");
            if (colorIDNode != null) {
                int colorID = Integer.parseInt(colorIDNode.getNodeValue());
                // Maps colorid onto the four palette entries cyclically: 1 gives index 0, 4 gives
                // 3, and 5 wraps to 0; a colorid of 0 or below gives a negative index and get
                // throws.
                region.regionColor = regionColors.get((colorID - 1) % 4);
            }

            ArrayList<Node> regionCellNodes = XmlHelper.getSubNodes("cells|cell", regionNode);
            region.regionCells = new ArrayList<Cell>();
            int cellCount = 0;
            for (Node regionCellNode : regionCellNodes) {
                int x = Integer.parseInt(regionCellNode.getAttributes().getNamedItem("x").getNodeValue());
                int y = Integer.parseInt(regionCellNode.getAttributes().getNamedItem("y").getNodeValue());

                // A cell listed under two regions ends up pointing at the later one, while both
                // regions keep it in their cell lists.
                TectonicCell cell = (TectonicCell) grid.cellAt(x, y);
                cell.cellRegion = region;
                region.regionCells.add(cellCount, cell);
                cellCount++;
            }

            regions.add(regionCount, region);
            regionCount++;
        }
    }

    /**
     * Returns a fresh list of four fixed fill colors, indexed by the colorid mapping in
     * LoadFromXml.
     */
    private ArrayList<Integer> getColorList() {
        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(Integer.valueOf(Color.parseColor("#d8edba")));
        colors.add(Integer.valueOf(Color.parseColor("#fbddb2")));
        colors.add(Integer.valueOf(Color.parseColor("#b3d4f7")));
        colors.add(Integer.valueOf(Color.parseColor("#edb2c0")));

        return colors;
    }

    /**
     * Builds an Android #AARRGGBB string with alpha 7F (127 of 255, about half opacity) followed
     * by s from its fifth character on. An s shorter than four characters throws
     * StringIndexOutOfBoundsException, and a malformed result makes Color.parseColor throw
     * IllegalArgumentException.
     */
    @Override
    public int parseColor(String s) {
        String colorCode = "#7F" + s.substring(4);
        return Color.parseColor(colorCode);
    }

    /**
     * Also resets the numpad's key positions, so its layout is recomputed along with the puzzle's
     * own measurements.
     */
    @Override
    protected void resetMeasurement() {
        super.resetMeasurement();
        numpad.resetKeyPositions();
    }

    /**
     * Lays out the grid for the current orientation and draws the board, numpad, level label and
     * buttons, then clears fullRedraw so later frames reuse the cached background until something
     * sets the flag again.
     */
    @Override
    public void Draw(Canvas g, Paint renderProp) {
        super.Draw(g, renderProp);
        renderProp.setTypeface(Typeface.DEFAULT_BOLD);
        renderProp.setAntiAlias(false);

        RectF rect = null;

        if (isLandscape) {
            float topOffset = unit * 12f;
            float bottomOffset = unit * 5f;
            float availableHeight = height - (bottomOffset + topOffset);

            float boxScaleH = availableHeight / (float) grid.getHeight();
            float boxScaleW = availableHeight / (float) grid.getWidth();
            // Both scales divide availableHeight, so the grid fits a square of that side: with
            // availableHeight 600 and a 6-wide, 8-high grid, H is 75 and W is 100, so boxScale is
            // 75 and the grid is 450 by 600.
            float boxScale = boxScaleH > boxScaleW ? boxScaleW : boxScaleH;

            float gridWidth = grid.getWidth() * boxScale;
            float gridHeight = boxScale * grid.getHeight();

            // center the grid vertically in the available height
            float gridTop = topOffset + (availableHeight - gridHeight) / 2f;
            RectF gridRect = new RectF(startX, gridTop, startX + gridWidth, gridTop + gridHeight);

            DrawPuzzle(gridRect, renderProp, g);

            if (keyboardRedraw) {
                // In landscape the numpad sits to the right of the grid, 20 units wide and exactly
                // as tall as the grid.
                rect = new RectF(gridRect.right, gridRect.top, gridRect.right + (unit * 20f), gridRect.bottom);
                numpad.Draw(g, renderProp, rect, true);
            }

            float targetLevelHeight = unit * 2.8f;
            drawLevel(renderProp, g, gridRect.left - (unit * 1f), gridRect.top - (unit * 5.6f), targetLevelHeight);
            DrawSettings(g, renderProp, gridRect);
        } else {
            float widthPadding = unit * 10f;
            float topPadding = unit * 4.5f;
            float availableWidth = width - (widthPadding + widthPadding);

            float boxScaleW1 = availableWidth / (float) grid.getHeight();
            float boxScaleW2 = availableWidth / (float) grid.getWidth();
            // The same square fit as in landscape, over availableWidth: with width 1000 and unit
            // 10, availableWidth is 800, a 6-by-8 grid gets min(100, 133.3), which is 100, and it
            // is 600 by 800.
            float boxScale = boxScaleW1 > boxScaleW2 ? boxScaleW2 : boxScaleW1;

            float gridWidth = grid.getWidth() * boxScale;
            float gridHeight = boxScale * grid.getHeight();

            // Centers the grid horizontally; in the example above gridLeft is 500 - 300, which is
            // 200.
            float gridLeft = (float) width / 2f - (float) gridWidth / 2f;
            float gridTop = (float) startY + (float) topPadding;
            RectF gridRect = new RectF(gridLeft, gridTop, (float) gridWidth + gridLeft, gridTop + (float) gridHeight);

            DrawPuzzle(gridRect, renderProp, g);

            float targetLevelHeight = unit * 2.4f;
            drawLevel(renderProp, g, gridRect.left - (unit * 1f), gridRect.top - (unit * 3.5f), targetLevelHeight);

            if (keyboardRedraw) {
                // In portrait the numpad spans the grid's horizontal band, symmetric about the
                // center since its right edge is width - gridLeft, and sits 20 units tall below
                // the grid.
                rect = new RectF(gridLeft, gridRect.bottom, (float) width - gridLeft, (unit * 20f) + gridRect.bottom);
                numpad.Draw(g, renderProp, rect, false);
            }

            DrawSettings(g, renderProp, gridRect);
        }

        fullRedraw = false;
    }

    /**
     * Lays the menu buttons out from right to left, each one button width further left than the
     * last: options, help, home, then refresh when it is a free puzzle or showResetButton is set.
     * Each height is width * 46 / 58, so 6.6 units wide gives about 5.23 units tall. In plugin
     * mode only the help button is placed, and the other rectangles keep their earlier values.
     */
    private void DrawSettings(Canvas g, Paint renderProp, RectF gridRect) {
        Bitmap image;
        Paint settingPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

        if (isLandscape) {
            if (isPlugin) {
                float centerH = unit * 8f;

                float startY = unit * 1f;
                // In plugin landscape mode the help button is placed relative to the inherited
                // startX, not the grid.
                float startX = this.startX + (unit * 129f);

                helpRect = new RectF(startX, startY, centerH + startX, (centerH / 58f * 46f) + startY);
                image = ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false);
                g.drawBitmap(image, null, helpRect, settingPaint);
            } else {
                float offset = unit * 2f;
                float buttonWidth = unit * 6.6f;
                float buttonHeight = (buttonWidth / 58f * 46f);

                float startY = offset;
                // The options button starts 36 units right of the grid, past the 20-unit numpad,
                // so with unit 10 options sits at right+360, help at right+294, home at right+228
                // and refresh at right+162.
                float startX = gridRect.right + unit * 36;

                optionsRect = new RectF(startX, startY, startX + buttonWidth, startY + buttonHeight);
                image = ResourceManager.getBitmap("generic_playermenubuttonoptions_ad", false);
                g.drawBitmap(image, null, optionsRect, settingPaint);

                float helpStartX = startX - buttonWidth;
                helpRect = new RectF(helpStartX, startY, helpStartX + buttonWidth, startY + buttonHeight);
                image = ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false);
                g.drawBitmap(image, null, helpRect, settingPaint);

                float homeStartX = helpStartX - buttonWidth;
                homeRect = new RectF(homeStartX, startY, homeStartX + buttonWidth, startY + buttonHeight);
                image = ResourceManager.getBitmap("generic_playermenubuttonhome_ad", false);
                g.drawBitmap(image, null, homeRect, settingPaint);

                if (isFreePuzzle) {
                    float refreshStartX = homeStartX - buttonWidth;
                    refreshRect = new RectF(refreshStartX, startY, refreshStartX + buttonWidth, startY + buttonHeight);
                    image = ResourceManager.getBitmap("generic_playermenubuttonrefresh_ad", false);
                    g.drawBitmap(image, null, refreshRect, settingPaint);
                } else if (showResetButton) {
                    float refreshStartX = homeStartX - buttonWidth;
                    refreshRect = new RectF(refreshStartX, startY, refreshStartX + buttonWidth, startY + buttonHeight);
                    image = ResourceManager.getBitmap("generic_playermenubuttonrefresh_ad", false);
                    g.drawBitmap(image, null, refreshRect, settingPaint);
                }
            }
        } else {
            if (isPlugin) {
                float startX = this.startX + (unit * 91f);
                float offset = (unit * 3.5f);
                float buttonHeight = unit * 7f;

                float startY = offset + this.startY;

                // This rectangle is anchored by its bottom edge at startY and extends upward by
                // the button height.
                helpRect = new RectF(startX, startY - (buttonHeight / 58f * 46f), startX + buttonHeight, startY);
                image = ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false);
                g.drawBitmap(image, null, helpRect, settingPaint);
            } else {
                float offset = unit * 8f;
                float buttonWidth = (unit * 6.6f);
                float buttonHeight = (buttonWidth / 58f * 46f);

                float startY = gridRect.top - offset;
                // In portrait the row sits 8 units above the grid, and the options button
                // overhangs the grid's right edge by 1 unit less than its width.
                float startX = gridRect.right - unit * 1;

                optionsRect = new RectF(startX, startY, startX + buttonWidth, startY + buttonHeight);
                image = ResourceManager.getBitmap("generic_playermenubuttonoptions_ad", false);
                g.drawBitmap(image, null, optionsRect, settingPaint);

                float helpStartX = startX - buttonWidth;
                helpRect = new RectF(helpStartX, startY, helpStartX + buttonWidth, startY + buttonHeight);
                image = ResourceManager.getBitmap("generic_playermenubuttonhelp_ad", false);
                g.drawBitmap(image, null, helpRect, settingPaint);

                float homeStartX = helpStartX - buttonWidth;
                homeRect = new RectF(homeStartX, startY, homeStartX + buttonWidth, startY + buttonHeight);
                image = ResourceManager.getBitmap("generic_playermenubuttonhome_ad", false);
                g.drawBitmap(image, null, homeRect, settingPaint);

                if (isFreePuzzle) {
                    float refreshStartX = homeStartX - buttonWidth;
                    refreshRect = new RectF(refreshStartX, startY, refreshStartX + buttonWidth, startY + buttonHeight);
                    image = ResourceManager.getBitmap("generic_playermenubuttonrefresh_ad", false);
                    g.drawBitmap(image, null, refreshRect, settingPaint);
                } else if (showResetButton) {
                    float refreshStartX = homeStartX - buttonWidth;
                    refreshRect = new RectF(refreshStartX, startY, refreshStartX + buttonWidth, startY + buttonHeight);
                    image = ResourceManager.getBitmap("generic_playermenubuttonrefresh_ad", false);
                    g.drawBitmap(image, null, refreshRect, settingPaint);
                }
            }
        }
    }

    /**
     * Dropping bgLayer makes the next DrawPuzzle allocate both layer bitmaps at the new canvas
     * size. The offsets are applied after the superclass has computed startX and startY: 5 units
     * to the right when not centered, otherwise 2.5 units down.
     */
    @Override
    protected void postMeasurement() {
        bgLayer = null;
        super.postMeasurement();
        if (!drawinCenter) {
            startX = startX + (unit * 5);
        } else {
            startY = (float) (startY + (unit * 2.5));
        }
    }

    /**
     * Composites a cached background layer and a freshly painted top layer, drawing fills, region
     * borders, selection and text in four passes. Each pass covers the previous one, so borders
     * lie over fills and digits over everything else.
     */
    private void DrawPuzzle(RectF gridRect, Paint renderProp, Canvas g) {
        if (selectedTectonicCells == null)  //If it's the first resume
        {
            selectedTectonicCells = new ArrayList<TectonicCell>();
        }

        Canvas offScreenContext = null;
        Canvas canvas = null;
        RectF cellRect;
        TectonicCell cell;

        if (bgLayer == null) {
            // Both bitmaps are full-canvas ARGB_8888 and are reallocated only when bgLayer is
            // null, that is, on first use or after postMeasurement.
            this.bgLayer = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            this.topLayer = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);

            offScreenContext = new Canvas(this.bgLayer);
            canvas = new Canvas(this.topLayer);
        } else {
            offScreenContext = new Canvas(this.bgLayer);
            canvas = new Canvas(this.topLayer);
        }

        //First draw the offscreen rendering to screen
        g.drawBitmap(this.bgLayer, 0, 0, renderProp);
        // bgLayer is copied to g before grid.Draw updates it below, so what grid.Draw paints there
        // appears on g from the following Draw call; the top layer is wiped so nothing from the
        // last frame remains.
        this.topLayer.eraseColor(Color.TRANSPARENT);

        float boxScaleH = gridRect.width() / (float) grid.width;
        float boxScaleW = gridRect.height() / (float) grid.height;
        // Since Draw built gridRect as boxScale times the grid dimensions, both ratios normally
        // equal boxScale; taking the smaller one keeps cells square if they differ.
        cellSize = boxScaleH < boxScaleW ? boxScaleH : boxScaleW;

        //Draw only if puzzle actually changed
        if (fullRedraw) {
            // grid.Draw repaints the cached background only when a full redraw was requested;
            // other frames reuse the bitmap.
            grid.Draw(offScreenContext, renderProp, gridRect);
        } else {
            renderProp.setAntiAlias(false);
        }
        //After that draw the cells highlightings etc. (without borders)
        for (int i = 0; i < grid.width; i++) {
            // Fills and thin grid lines come from DrawCell, or from the startup animation while it
            // runs; the later passes run in both cases.
            for (int j = 0; j < grid.height; j++) {
                cellRect = new RectF(gridRect.left + cellSize * i, gridRect.top + cellSize * j, gridRect.left + cellSize * i + cellSize, gridRect.top + cellSize * j + cellSize);
                cell = (TectonicCell) grid.cellAt(i, j);
                // Cell fills and grid lines are drawn by the startup animation while it runs.
                // Borders, selection and text are still drawn.
                if (!startUpAnimRunning)
                    DrawCell(cell, cellRect, canvas, grid.width, renderProp);
                else
                    DrawStartupAnimationCell(cell, cellRect, canvas, renderProp);
            }
        }

        // draw region borders
        for (int i = 0; i < grid.width; i++) {
            // Borders get their own pass after all fills, so a neighbor's fill painted later
            // cannot cover a line drawn on a shared edge.
            for (int j = 0; j < grid.height; j++) {
                cellRect = new RectF(gridRect.left + cellSize * i, gridRect.top + cellSize * j, gridRect.left + cellSize * i + cellSize, gridRect.top + cellSize * j + cellSize);
                cell = (TectonicCell) grid.cellAt(i, j);
                DrawCellBorder(cell, cellRect, canvas, renderProp);
            }
        }

        //After that draw the selection
        if (selectedTectonicCells.size() > 0) {
            // Skipped entirely when nothing is selected; otherwise the isSelected flag, not list
            // membership, decides which cells get the selection look.
            for (int i = 0; i < grid.width; i++) {
                for (int j = 0; j < grid.height; j++) {
                    cellRect = new RectF(gridRect.left + cellSize * i, gridRect.top + cellSize * j, gridRect.left + cellSize * i + cellSize, gridRect.top + cellSize * j + cellSize);
                    cell = (TectonicCell) grid.cellAt(i, j);
                    if (cell.isSelected) {
                        cell.DrawSelectedCell(canvas, renderProp, cellRect);
                    }
                }
            }
        }

        //Draw texts (eg. numbers)
        for (int i = 0; i < grid.width; i++) {
            // Text is drawn for every cell, whatever its selection or animation state, and last,
            // so it stays on top of fills and selection.
            for (int j = 0; j < grid.height; j++) {
                cellRect = new RectF(gridRect.left + cellSize * i, gridRect.top + cellSize * j, gridRect.left + cellSize * i + cellSize, gridRect.top + cellSize * j + cellSize);
                cell = (TectonicCell) grid.cellAt(i, j);
                cell.DrawText(canvas, renderProp, cellRect);
            }
        }

        g.drawBitmap(this.topLayer, 0, 0, renderProp);
    }

    /**
     * Paints one cell's region fill, when color mode is on, and a thin grey outline. The stroke is
     * 1% of cellSize, so 0.75 px for a 75 px cell. Color mode needs cellRegion to be non-null for
     * every cell.
     */
    private void DrawCell(TectonicCell cell, RectF cellRect, Canvas canvas, int width, Paint paint) {
        // Copies the solution into filledValue for giveaway cells the first time they are drawn,
        // so they carry their digit like player-filled cells.
        if (cell.isFixed && cell.filledValue == null) {
            cell.filledValue = cell.value;
        }

        if (Settings.isTectonicColorEnabled()) {
            paint.setColor(cell.cellRegion.regionColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(cellRect, paint);
        }

        paint.setAntiAlias(true);
        paint.setStrokeWidth(cellSize * 0.010f);
        paint.setColor(GREY_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(cellRect, paint);
    }

    /**
     * Draws a cell only after the animation frame reaches its region's start delay; earlier frames
     * leave it blank. Mode 1 shrinks the cell by the region's progress, and mode 2 fades it in.
     * With cellSize 80 and progress 0.5 in mode 1, scaledCellSize is 40 and padding is 20 on each
     * side.
     */
    private void DrawStartupAnimationCell(TectonicCell cell, RectF cellRect, Canvas canvas, Paint paint) {
        if (cell.cellRegion != null && currentStartUpAnimFrame >= cell.cellRegion.startupAnimationStartDelay) {
            if (cell.isFixed && cell.filledValue == null) {
                cell.filledValue = cell.value;
            }
            float scaleFactor = tmpAnimationMode == 1 ? cell.cellRegion.startupAnimationScaleProgress : 1;
            float scaledCellSize = cellSize * scaleFactor;

            paint.setAntiAlias(false);
            float padding = (cellSize - scaledCellSize) / 2;
            float l = cellRect.left + padding;
            float t = cellRect.top + padding;
            float r = cellRect.right - padding;
            float b = cellRect.bottom - padding;
            RectF scaledRect = new RectF(l, t, r, b);

            paint.setAntiAlias(false);
            if (Settings.isTectonicColorEnabled()) {
                paint.setColor(cell.cellRegion.regionColor);
                paint.setStyle(Paint.Style.FILL);
                // With color mode on, the full cell gets an opaque region fill first, then the
                // scaled rectangle is painted again in the same color with the animated alpha.
                canvas.drawRect(cellRect, paint);
            } else {
                paint.setColor(Color.WHITE);
            }
            paint.setStyle(Paint.Style.FILL);
            if (tmpAnimationMode == 2) {
                // The alpha overrides the alpha of the color set above: progress 0.5 gives
                // round(127.5), which is 128.
                paint.setAlpha(Math.round(Math.round(cell.cellRegion.startupAnimationScaleProgress * 255)));
            }
            canvas.drawRect(scaledRect, paint);

            // setColor replaces the whole ARGB value, so the outline and the digit after it are
            // opaque again whatever alpha the fill used.
            paint.setColor(GREY_COLOR);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(scaledRect, paint);

            if (cell.isFixed) {

                paint.setTypeface(ResourceManager.getBoldFont());
                // Digit size and baseline offset scale with the animation, at 65% and 22% of the
                // cell; the padding/2 term moves the baseline down as the cell shrinks.
                float fontSize = cellRect.width() * 0.65f * scaleFactor;
                float offset = cellRect.height() * 0.22f * scaleFactor;

                paint.setColor(BLACK_COLOR);
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(fontSize);
                canvas.drawText(cell.filledValue, cellRect.centerX(), cellRect.centerY() + offset + (padding / 2), paint);
            }
        }
    }

    /**
     * Draws a thick black line on each side where the neighbor lies in a different region. Grid
     * edges and neighbors with no region get no line here, and a shared edge is drawn from both of
     * its cells at the same spot.
     */
    private void DrawCellBorder(TectonicCell cell, RectF cellRect, Canvas canvas, Paint paint) {
        if (cell.cellRegion != null) {
            int regionID = cell.cellRegion.regionID;

            boolean hasTopBorder = false, hasLeftBorder = false, hasRightBorder = false, hasBottomBorder = false;
            TectonicCell targetCell = null;

            if (cell.x > 0) {
                targetCell = (TectonicCell) grid.cellAt(cell.x - 1, cell.y);
                if (targetCell.cellRegion != null && targetCell.cellRegion.regionID != regionID) {
                    hasLeftBorder = true;
                }
            }

            if (cell.y > 0) {
                targetCell = (TectonicCell) grid.cellAt(cell.x, cell.y - 1);
                if (targetCell.cellRegion != null && targetCell.cellRegion.regionID != regionID) {
                    hasTopBorder = true;
                }
            }

            if (cell.x < this.grid.width - 1) {
                targetCell = (TectonicCell) grid.cellAt(cell.x + 1, cell.y);
                if (targetCell.cellRegion != null && targetCell.cellRegion.regionID != regionID) {
                    hasRightBorder = true;
                }
            }

            if (cell.y < this.grid.height - 1) {
                targetCell = (TectonicCell) grid.cellAt(cell.x, cell.y + 1);
                if (targetCell.cellRegion != null && targetCell.cellRegion.regionID != regionID) {
                    hasBottomBorder = true;
                }
            }

            paint.setColor(Color.BLACK);
            // The stroke is 5% of cellSize and each line extends by half of that width at both
            // ends: with cellSize 80 the stroke is 4 and the extension 2, so lines meeting at a
            // corner overlap instead of leaving a notch.
            paint.setStrokeWidth(cellSize * 0.050f);

            float borderPadding = cellSize * 0.025f;

            if (hasLeftBorder) {
                canvas.drawLine(cellRect.left, cellRect.top - borderPadding, cellRect.left, cellRect.bottom + borderPadding, paint);
            }
            if (hasTopBorder) {
                canvas.drawLine(cellRect.left - borderPadding, cellRect.top, cellRect.right + borderPadding, cellRect.top, paint);
            }
            if (hasRightBorder) {
                canvas.drawLine(cellRect.right, cellRect.top - borderPadding, cellRect.right, cellRect.bottom + borderPadding, paint);
            }
            if (hasBottomBorder) {
                canvas.drawLine(cellRect.left - borderPadding, cellRect.bottom, cellRect.right + borderPadding, cellRect.bottom, paint);
            }
        }
    }

    /**
     * Starts a new selection from a touched, non-fixed cell; a touch off the grid or on a giveaway
     * leaves the current selection untouched. The numpad then shows the cell's current digit and
     * its notes.
     */
    public void selectionStart(float x, float y) {
        TectonicCell firstSelectedCell = (TectonicCell) grid.getCellByPoint(x, y);
        if (firstSelectedCell != null && !firstSelectedCell.isFixed()) {
            clearSelection();

            selectedTectonicCells.clear();
            selectedTectonicCells.add(firstSelectedCell);
            firstSelectedCell.setSelected(true);

            if (firstSelectedCell.getFilledValue() != null) {
                numpad.selectKeyByCharacter(firstSelectedCell.getFilledValue(), isLandscape);
            }

            numpad.setSelectedNoteKeys(firstSelectedCell.getNotes());
        }
    }

    /**
     * Drag extension: each non-fixed cell the touch crosses is added once; there is no way to
     * remove a cell by dragging back.
     */
    public void selectionMove(float x, float y) {
        TectonicCell selCell = (TectonicCell) grid.getCellByPoint(x, y);

        if (selCell != null && !selCell.isFixed() && !selectedTectonicCells.contains(selCell)) {
            selectedTectonicCells.add(selCell);
            selCell.setSelected(true);
        }
    }

    /**
     * Handles a finger lift. When it lands off the grid while cells are selected, it acts as a
     * digit key, note key or hint on that selection. The color toggle, help, options, refresh and
     * home buttons are then checked for any touch. A lift on a grid cell leaves the selection as
     * it is.
     */
    public void selectionEnd(float x, float y, boolean canvasTouch) {
        TectonicCell lastSelectedCell = (TectonicCell) grid.getCellByPoint(x, y);
        if (lastSelectedCell == null && selectedTectonicCells.size() > 0) {
            String selectedNumpadKey = numpad.getSelectedNumpadKey(isLandscape);
            String numpadKeyStr = numpad.keyAt(x, y, isLandscape);
            if (numpadKeyStr != null) {
                // Tapping the digit that is already highlighted clears the cell's value, toggling
                // the entry off; digits apply only when exactly one cell is selected, and with
                // several cells they do nothing.
                if (numpadKeyStr.equalsIgnoreCase(selectedNumpadKey)) {
                    if (selectedTectonicCells.size() == 1) {
                        selectedTectonicCells.get(0).setFilledValue(null);
                        NotifyKeyStroke();
                        // clearSelection empties the list and unmarks the cells, so a copy is made
                        // and the same cells are reselected afterwards; only the numpad highlight
                        // stays cleared.
                        ArrayList<TectonicCell> backupCells = new ArrayList<TectonicCell>(selectedTectonicCells);
                        clearSelection();
                        selectedTectonicCells = backupCells;
                        for (TectonicCell cell : backupCells) {
                            cell.setSelected(true);
                        }
                    }
                } else {
                    if (selectedTectonicCells.size() == 1) {
                        numpad.clearSelection();
                        numpad.selectKey(x, y);
                        selectedTectonicCells.get(0).setFilledValue(numpadKeyStr);
                        NotifyPartiallyFilled();
                        NotifyKeyStroke();
                    }
                }
            } else {
                String noteString = numpad.noteKeyAt(x, y, isLandscape);
                if (noteString != null) {
                    // Notes apply to every selected cell, and afterwards the numpad shows the
                    // first cell's notes, so with mixed notes the display follows that cell.
                    for (TectonicCell cell : selectedTectonicCells) {
                        cell.toggleNote(noteString);
                    }
                    numpad.setSelectedNoteKeys(selectedTectonicCells.get(0).getNotes());
                    NotifyPartiallyFilled();
                    NotifyKeyStroke();
                } else {
                    SpecialKey specialKey = numpad.specialKeyAt(x, y, isLandscape);

                    // A hint writes the solution value into each selected cell and notifies once
                    // per cell, so three selected cells send three pairs of notifications.
                    if (specialKey == SpecialKey.Hint) {
                        for (TectonicCell cell : selectedTectonicCells) {
                            cell.setFilledValue(cell.getValue());
                            numpad.selectKeyByCharacter(cell.getFilledValue(), isLandscape);
                            NotifyPartiallyFilled();
                            NotifyKeyStroke();
                        }
                    }
                }
            }
        }

        // The color toggle is checked for any lift, with or without a selection, and is saved at
        // once.
        SpecialKey specialKey = numpad.specialKeyAt(x, y, isLandscape);
        if (specialKey == SpecialKey.ColorMode) {
            boolean isColorEnabled = Settings.isTectonicColorEnabled();
            isColorEnabled = !isColorEnabled;
            Settings.setTectonicShowColor(isColorEnabled);
            Settings.saveSettings();
            NotifyListeners();
        }

        //other button actions
        if (helpRect != null && helpRect.contains(x, y)) {
            WebViewPopup helpMsg = null;

            // Chooses the rules page from the variation code, compared case-insensitively; a null
            // or unknown code falls back to the classic page.
            if (variationCode != null && variationCode.equalsIgnoreCase("su9ch")) {
                helpMsg = new WebViewPopup("tectonicchaos.html");
            } else if (variationCode != null && variationCode.equalsIgnoreCase("su9hy")) {
                helpMsg = new WebViewPopup("tectonichyper.html");
            } else if (variationCode != null && variationCode.equalsIgnoreCase("su9dx")) {
                helpMsg = new WebViewPopup("tectonicx.html");
            } else if (variationCode != null && variationCode.equalsIgnoreCase("su9zi")) {
                helpMsg = new WebViewPopup("tectonicz.html");
            } else if (variationCode != null && (variationCode.equalsIgnoreCase("su9od") || variationCode.equalsIgnoreCase("su9ev"))) {
                helpMsg = new WebViewPopup("tectonicoddoreven.html");
            } else if (variationCode != null && variationCode.equalsIgnoreCase("su9ki")) {
                helpMsg = new WebViewPopup("tectonickiller.html");
            } else {
                helpMsg = new WebViewPopup("tectonicclassic.html");
            }

            Activity activity = ((Activity) App.context());
            helpMsg.show(activity.getFragmentManager(), "");
            // Returning here keeps a lift on the help button from also reaching the buttons below.
            return;
        }

        // Only one of these buttons acts per lift, checked in this order, and only inside
        // rectangles from the most recent DrawSettings.
        if (optionsRect != null && optionsRect.contains(x, y)) {
            OpenOptions();
        } else if (refreshRect != null && refreshRect.contains(x, y)) {
            ResetPuzzle();
        } else if (homeRect != null && homeRect.contains(x, y)) {
            NavigateHome();
        }
    }

    /**
     * Copies the solution into every non-fixed cell; giveaways already carry theirs, or get it on
     * their next draw. Selection and highlights are left unchanged.
     */
    public void solvePuzzle() {
        for (int i = 0; i < grid.getWidth(); i++) {
            for (int j = 0; j < grid.getHeight(); j++) {
                TectonicCell cell = (TectonicCell) grid.cellAt(i, j);
                if (cell != null && !cell.isFixed) {
                    cell.filledValue = cell.value;
                }
            }
        }
        NotifyListeners();
    }

    /**
     * Empties every non-fixed cell whose entry differs from the solution, including cells that
     * were already empty, and marks each one highlighted. Correct entries are kept. The highlight
     * lasts until the next clearSelection, which the next selectionStart calls.
     */
    public void clearFields() {
        clearSelection();

        for (int i = 0; i < grid.getWidth(); i++) {
            for (int j = 0; j < grid.getHeight(); j++) {
                TectonicCell cell = (TectonicCell) grid.cellAt(i, j);
                // cell.value must be non-null here, since equals is called on it; LoadFromXml sets
                // it for every cell listed in the XML.
                if (cell != null && !cell.isFixed && !cell.value.equals(cell.filledValue)) {
                    highlightedCells.add(cell);
                    cell.isHighlighted = true;
                    cell.filledValue = null;
                }
            }
        }

        NotifyListeners();
    }

    /**
     * Returns false for every grid state.
     */
    public boolean isSolved() {
        return false;
    }

    /**
     * Resets all selection state: flags on both selection lists, highlight flags, the selected
     * clue and the numpad highlight. The inherited selectedCells list must hold only TectonicCell
     * instances, because each entry is cast.
     */
    private void clearSelection() {
        for (TectonicCell cell : selectedTectonicCells) {
            cell.isSelected = false;
        }

        for (Cell cell : selectedCells) {
            TectonicCell tectonicCell = (TectonicCell) cell;
            tectonicCell.isSelected = false;
        }

        // Highlight flags are unset before the list is emptied; in the other order the flags would
        // stay set on cells no longer tracked.
        for (TectonicCell cell : highlightedCells) {
            cell.isHighlighted = false;
        }
        highlightedCells.clear();

        selectedCells.clear();
        selectedClue = null;
        selectedTectonicCells.clear();
        numpad.clearSelection();
    }

}
