/*
 * Base model for a puzzle. It fits a layout inside the view, draws a level label, and relays
 * events to PuzzleListener objects held through weak references. The view sets the view size, then
 * Draw calls measureCanvas, which recomputes the layout when the size changed, on the first draw
 * or when reset is set. It then runs the postMeasurement hook and notifies listeners. init
 * restores transient state after construction and deserialization and leaves listeners null, so
 * AddPuzzleListener must be called before any draw or notification.
 */
package com.caltavex.android.puzzleplayer.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.caltavex.android.puzzleplayer.PuzzleListener;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

public class Puzzle implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Shared gray that drawLevel uses for the level label text.
     */
    protected static int levelColor = Color.rgb(88, 88, 88);
    public float height;
    public transient boolean isLandscape = false;
    /**
     * One percent of the puzzle's reference dimension; 0 means not yet measured and forces a
     * remeasure.
     */
    public transient float unit = 0;
    /**
     * Set true on every remeasure and by init; otherwise changed only through setFullRedraw.
     */
    public transient boolean fullRedraw = true;
    public transient int canvasWidth = 0;
    public transient int canvasHeight = 0;
    public boolean isPlugin = true;
    public transient boolean isFreePuzzle = false;
    /**
     * Serialized flag that forces the next measureCanvas to remeasure; measureCanvas clears it
     * afterwards.
     */
    public boolean reset = false;
    public String puzzleType;
    public String level;
    public String variation;
    public Grid grid;
    protected boolean showResetButton = true;
    protected transient boolean isEnded = false;
    protected transient Bitmap bgLayer;
    /**
     * Top-left corner of the puzzle area within the view, in pixels, set by measureCanvas.
     */
    protected float startY;
    protected float startX;
    protected transient ArrayList<Cell> selectedCells;
    protected String title;
    protected boolean drawinCenter = true;
    /**
     * Weak references keep the puzzle from holding listeners alive. Collected entries are skipped
     * but never removed.
     */
    protected transient ArrayList<WeakReference<PuzzleListener>> listeners;
    protected String variationCode;
    protected Date newPuzzleDate;
    public float width = 0;
    /**
     * Set true by init; otherwise changed only through setChanged.
     */
    private transient boolean isChanged;
    /**
     * View size pushed in by the view before each draw; compared with canvasWidth and canvasHeight
     * to detect a resize.
     */
    private int viewWidth;
    private int viewHeight;

    public Puzzle() {
        init();
    }

    @SuppressWarnings("unused")
    public int parseColor(String color) {
        // Keeps everything after the third character and prefixes "#7F" as the alpha: "#FF112233"
        // becomes "#7F112233".
        int newColor = Color.parseColor("#7F" + color.substring(3));
        return newColor;
    }

    /**
     * Default deserialization leaves transient fields at Java defaults, for example a null
     * selectedCells list, so init rebuilds them.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        init();
    }

    /**
     * Also reinitialises every grid cell when a grid exists. It resets drawinCenter to true, which
     * undoes any earlier setDrawinCenter call.
     */
    public void init() {
        if (grid != null) {
            grid.init();
        }

        this.isLandscape = false;
        this.unit = 0;
        this.fullRedraw = true;

        bgLayer = null;

        this.listeners = null;

        this.selectedCells = new ArrayList<>();

        isChanged = true;
        drawinCenter = true;
    }

    protected void setVariation(String variationcode) {

        // Looks up the display name under a prefixed key; for example, code X1 reads key
        // displayvariation_X1.
        String key = "displayvariation_" + variationcode;
        variation = ResourceManager.translate(key);
    }

    public void Draw(Canvas canvas, Paint paint) {
        measureCanvas(canvas);
    }

    protected void measureCanvas(Canvas canvas) {
        // Orientation comes from the canvas, while the layout below uses the view size given by
        // setViewWidth and setViewHeight.
        isLandscape = canvas.getWidth() > canvas.getHeight();

        // Remeasures when a view dimension changed, on the first draw (unit is 0) or
        // on the first draw after a reset.
        if (this.canvasWidth != viewWidth || this.canvasHeight != viewHeight || this.unit == 0 || this.reset) {
            resetMeasurement();
            fullRedraw = true;

            canvasWidth = viewWidth;
            canvasHeight = viewHeight;

            if (isLandscape) {
                height = Math.round(canvasHeight);
                // Landscape fits a 640 by 480 shape to the height. A 1280 by 720 view gives height
                // 720, width 960, startX 160 when centred or 320 when right-aligned, and unit 7.2.
                width = Math.round(canvasHeight / 480f * 640f);
                startY = 0;
                if (drawinCenter)
                    startX = (canvasWidth - width) / 2;
                else
                    startX = canvasWidth - width;
                unit = height * 0.01f;

            } else {
                isLandscape = false;
                width = Math.round(canvasWidth);
                // Portrait uses the full width and a 480 by 580 shape, centred vertically. A 720
                // by 1280 view gives width 720, height 870, startY 205 and unit 7.2; drawinCenter
                // has no effect here.
                height = Math.round(canvasWidth / 480f * 580f);
                startX = 0;
                startY = (canvasHeight - height) / 2;
                unit = width * 0.01f;
            }

            // Runs after all layout values are set and before listeners hear of the remeasure, so
            // subclasses can derive their own sizes first.
            postMeasurement();

            for (WeakReference<PuzzleListener> weakObs : listeners) {
                if (weakObs.get() != null)
                    weakObs.get().PuzzleRemeasured();

            }
            // Cleared last, so setting reset once causes exactly one remeasure.
            reset = false;
        }
    }

    /**
     * Subclass hooks: resetMeasurement runs before the new layout values are computed,
     * postMeasurement after them.
     */
    protected void resetMeasurement() {
    }

    protected void postMeasurement() {
    }

    /**
     * Puzzle bounds in view pixels, rounded from the float layout values.
     */
    public int getPuzzleRight() {
        return Math.round(startX + width);
    }

    public int getPuzzleBottom() {
        return Math.round(startY + height);
    }

    public int getPuzzleTop() {
        return Math.round(startY);
    }

    /**
     * Changes the paint's typeface, style, alignment, size and color, but restores only the
     * typeface afterwards, so callers that reuse the paint must set the rest again.
     */
    public void drawLevel(Paint paint, Canvas canvas, float left, float baseline, float size) {

        paint.setTypeface(ResourceManager.getBoldItalicFont());
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(size);
        paint.setColor(levelColor);
        paint.setAntiAlias(true);

        // The replacement is written into the field itself, so later reads of variation also see
        // Classic.
        if (variation == null || variation.equalsIgnoreCase("null") || variation.trim().length() == 0) {
            variation = "Classic";  // Use variation of 'Classic' as default value if no value has been set
        }

        // A title matching krydsord hygge in any letter case shows Hygge in place of the
        // variation; the separator is the star character U+2605.
        if (title != null && title.equalsIgnoreCase("krydsord hygge")) {
            canvas.drawText(level + " \u2605 Hygge", left, baseline, paint);
        } else {
            canvas.drawText(level + " \u2605 " + variation, left, baseline, paint);
        }

        paint.setTypeface(ResourceManager.getDefaultFont());
    }

    /**
     * Creates the list on first use. The same listener added twice is stored twice and notified
     * twice.
     */
    public void AddPuzzleListener(PuzzleListener obs) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        listeners.add(new WeakReference<>(obs));
    }

    /**
     * Each notifier calls only listeners that are still reachable and silently passes over
     * collected ones.
     */
    public void NotifyListeners() {
        for (WeakReference<PuzzleListener> weakObs : listeners) {
            if (weakObs.get() != null)
                weakObs.get().PuzzleDataChanged();
        }
    }

    /**
     * Sends the fixed state string partiallyfilled.
     */
    public void NotifyPartiallyFilled() {
        for (WeakReference<PuzzleListener> weakObs : listeners) {
            if (weakObs.get() != null)
                weakObs.get().PuzzleStateChanged("partiallyfilled");
        }
    }

    protected void NotifyKeyStroke() {
        for (WeakReference<PuzzleListener> weakObs : listeners) {
            if (weakObs.get() != null)
                weakObs.get().KeyStroke();
        }
    }

    @SuppressWarnings("unused")
    public void OpenOptions() {
        for (WeakReference<PuzzleListener> weakObs : listeners) {
            if (weakObs.get() != null)
                weakObs.get().RequestOpenOptions();
        }
    }

    /**
     * Only asks listeners to reset; the puzzle's own state is left unchanged here.
     */
    public void ResetPuzzle() {
        for (WeakReference<PuzzleListener> weakObs : listeners) {
            if (weakObs.get() != null)
                weakObs.get().RequestResetPuzzle();
        }
    }

    public void NavigateHome() {
        for (WeakReference<PuzzleListener> weakObs : listeners) {
            if (weakObs.get() != null)
                weakObs.get().RequestNavigateHome();
        }
    }

    /**
     * Returns the live list, so callers' changes alter the selection; init replaces it with a new
     * empty list.
     */
    public ArrayList<Cell> GetSelectedCells() {
        return selectedCells;
    }

    public Grid getGrid() {
        return grid;
    }

    public void setGrid(Grid grid) {
        this.grid = grid;
    }

    public String getLevel() {
        return level;
    }

    public Date getNewPuzzleDate() {
        return newPuzzleDate;
    }

    public void setNewPuzzleDate(Date datePublished) {
        this.newPuzzleDate = datePublished;
    }

    public String getPuzzleType() {
        return puzzleType;
    }

    @SuppressWarnings("WeakerAccess")
    public String getTitle() {
        return title;
    }

    @SuppressWarnings("unused")
    public void setTitle(String title) {
        this.title = title;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean isChanged) {
        this.isChanged = isChanged;
    }

    public boolean isFreePuzzle() {
        return isFreePuzzle;
    }

    public void setIsFreePuzzle(boolean isFreePuzzle) {
        this.isFreePuzzle = isFreePuzzle;
    }

    public boolean isFullRedraw() {
        return fullRedraw;
    }

    public void setFullRedraw(boolean fullRedraw) {
        this.fullRedraw = fullRedraw;
    }

    public void setDrawinCenter(boolean drawinCenter) {
        this.drawinCenter = drawinCenter;
    }

    public void showResetButton(boolean show) {
        this.showResetButton = show;
    }

    public void setIsPlugin(boolean isPlugin) {
        this.isPlugin = isPlugin;
    }
}
