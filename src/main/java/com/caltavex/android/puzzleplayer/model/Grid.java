/*
 * Grid of width by height square cells, all created eagerly by the constructor and stored as
 * per-column maps. A caller first gives it a drawing area through ResizeTo or Draw, which records
 * the rectangle and the cell size. The hit-test methods then turn screen points into cells using
 * that rectangle and size. drawRect and cellSize are transient, so after deserialization they must
 * be set again before hit-testing works.
 */
package com.caltavex.android.puzzleplayer.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.io.Serializable;
import java.util.HashMap;

@SuppressWarnings("SpellCheckingInspection")
public class Grid implements Serializable {

    private static final long serialVersionUID = 1L;
    public transient RectF drawRect;
    public int height;
    public int width;
    /**
     * Outer key is the column x, inner key the row y, matching cellAt(x, y).
     */
    protected HashMap<Integer, HashMap<Integer, Cell>> cells;
    protected transient float cellSize;

    public Grid(int width, int height) {
        setWidth(width);
        setHeight(height);

        // createCells calls the overridable createCell during construction, so a subclass override
        // runs before that subclass's own field initializers.
        cells = new HashMap<>();
        createCells(width, height);
    }

    public void init() {
        for (int i = 0; i < getWidth(); i++) {
            for (int j = 0; j < getHeight(); j++) {
                cellAt(i, j).init();
            }
        }
    }

    protected void createCells(int width, int height) {
        for (int i = 0; i < width; i++) {
            cells.put(i, new HashMap<Integer, Cell>());
            for (int j = 0; j < height; j++) {
                Cell c = createCell(i, j);
                cells.get(i).put(j, c);
            }
        }
    }

    protected Cell createCell(int i, int j) {
        return new Cell(i, j);
    }

    @SuppressWarnings("unused")
    public <T extends Cell> T cellAt(int x, int y, T ignored) {
        @SuppressWarnings("unchecked")
        T cell = (T) cellAt(x, y);
        return cell;
    }

    public Cell cellAt(int x, int y) {
        // Out-of-range coordinates, negative ones included, give null rather than an exception.
        if (0 <= x && x < width && 0 <= y && y < height) {
            return cells.get(x).get(y);
        }
        return null;
    }

    public Cell getCellByPoint(float realx, float realy) {
        // Before the first ResizeTo there is no rectangle or size, so every point yields null.
        if (drawRect == null || cellSize == 0) {
            return null;
        }

        // Floor keeps points left of or above the grid negative, so they are rejected. For
        // example, realx 5 with left 10 and cellSize 40 gives -0.125, which floors to -1, where an
        // int cast would give 0. Inside the grid, realx 95 gives 85 / 40 = 2.125, which is column
        // 2.
        int x = (int) Math.floor((realx - drawRect.left) / cellSize);
        int y = (int) Math.floor((realy - drawRect.top) / cellSize);

        if (0 <= x && x < width && 0 <= y && y < height)
            return cellAt(x, y);

        return null;
    }

    /**
     * Accepts a point only in the middle 70% of a cell on both axes, so touches near a border
     * select nothing. For example, cx 2.10 has dx 0.10, below 0.15, and returns null, while cx
     * 2.50 passes. It reads drawRect directly, so ResizeTo must have run first.
     */
    public Cell getCellByPointWithMargin(float realx, float realy) {
        float cx = (realx - drawRect.left) / cellSize;
        int x = (int) Math.floor(cx);
        float cy = (realy - drawRect.top) / cellSize;
        int y = (int) Math.floor(cy);

        float dx = cx - x;
        float offset = 0.15f;

        if (dx < offset || dx > 0.85f)
            return null;

        float dy = cy - y;

        if (dy < offset || dy > 0.85f)
            return null;

        if (0 <= x && x < width && 0 <= y && y < height)
            return cellAt(x, y);

        return null;
    }

    /**
     * The base version records the area and cell size and draws nothing.
     */
    public void Draw(Canvas canvas, Paint paint, RectF drawArea) {
        this.ResizeTo(drawArea);
    }

    public int getHeight() {
        return height;
    }

    @SuppressWarnings("SameParameterValue")
    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setCellSize(RectF drawArea) {
        // Cell size comes from the width alone and is used for both axes. A 400-pixel-wide area
        // over 10 columns gives 40-pixel cells whatever the area's height.
        cellSize = drawArea.width() / width;
    }

    @SuppressWarnings({"SameParameterValue", "WeakerAccess"})
    public RectF GetCellRect(RectF gridRect, int i, int j) {
        float left = gridRect.left + i * cellSize;
        float top = gridRect.top + j * cellSize;
        return new RectF(left, top, left + cellSize, top + cellSize);
    }

    public void ResizeTo(RectF adjusted) {
        drawRect = adjusted;
        setCellSize(adjusted);
    }

    @SuppressWarnings("SameParameterValue")
    public void ResizeTo(RectF adjusted, float cellSize) {
        drawRect = adjusted;
        this.cellSize = cellSize;
    }

    public Cell getCellByPoint(MotionEvent motionEvent) {
        return getCellByPoint(motionEvent.getX(), motionEvent.getY());
    }
}
