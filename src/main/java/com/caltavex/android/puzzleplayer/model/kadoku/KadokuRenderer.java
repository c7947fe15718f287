/*
 * Paints one frame of a Kadoku puzzle onto a canvas, reusing a single Paint whose style, color,
 * stroke and typeface each step resets. Draw first advances any running all-found animations by
 * the elapsed wall-clock time. It then layers the white grid, the cells with their values, notes
 * and cage sums, the border, the settings, the level, the controller's numpad and finally the
 * thick region lines on top. Cell state comes from the puzzle's grid, while selection and the
 * numpad come from the controller, which is also asked to re-highlight and validate while
 * animations run.
 */
package com.caltavex.android.puzzleplayer.model.kadoku;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.HintRenderer;
import com.caltavex.android.puzzleplayer.model.shared.JSRenderer;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.util.ArrayList;

public class KadokuRenderer extends JSRenderer {
    KadokuStyle style = new KadokuStyle();
    public boolean greyedOut;
    private KadokuPuzzle puzzle;
    private KadokuGrid grid;
    public HintRenderer combiRender;

    /**
     * Running all-found animations; HandleAnimation steps each one per frame and drops it once its
     * phase reaches 4.
     */
    public transient ArrayList<AllFoundAnimation> animation = new ArrayList<AllFoundAnimation>();
    /**
     * Millisecond timestamp taken at the end of the previous HandleAnimation call; zero until the
     * first frame.
     */
    long lastframe = 0;
    KadokuController ctrl;

    public KadokuRenderer(KadokuPuzzle puzzle, KadokuController ctrl) {
        this.ctrl = ctrl;
        this.puzzle = puzzle;
        grid = (KadokuGrid) puzzle.grid;
        combiRender = new HintRenderer();
    }

    public void Draw(Canvas canvas, Paint p1) {


        if (puzzle.fullRedraw) {
            canvas.drawARGB(0, 255, 255, 255);
        }


        // Animations advance before any cell is painted, so the animation colors read in DrawCell
        // reflect this frame.
        HandleAnimation();
        p1.setAntiAlias(false);
        p1.setStrokeWidth(style.cellBorderWidth.val);
        DrawBaseGrid(canvas, p1, puzzle.grid.drawRect);
        DrawCells(canvas, p1, puzzle.grid.drawRect);
        DrawMainBorder(puzzle, style, canvas, p1);
        DrawSettings(puzzle, style, canvas, p1, puzzle.grid.drawRect, puzzle.solved);
        puzzle.drawLevel(p1, canvas, puzzle.grid.drawRect.left - (puzzle.unit * 1), puzzle.grid.drawRect.top - (puzzle.unit * 3.1f), (puzzle.unit * 2.8f));

        ctrl.numpad.Draw(canvas, p1, style.keyboardRect, puzzle.isLandscape);
        // Region lines are drawn last so the thick borders sit over cell backgrounds, thin cell
        // rims and everything drawn before them.
        DrawRegions(canvas, p1, puzzle.grid.drawRect);
    }

    private void HandleAnimation() {
        long now = System.currentTimeMillis();
        long frametime = now - lastframe;
        if (animation.size() > 0) {

            // Clamps the step: a zero or negative gap becomes 1 ms, and a gap of a second or more
            // becomes 1000/30 = 33 ms, so a stall does not jump an animation ahead. The first
            // frame, when lastframe is still 0, falls in that second case.
            if (frametime <= 0) frametime = 1;
            else if (frametime >= 1000) frametime = 1000 / 30;
            // Walks backwards so removing a finished animation does not shift the indices still to
            // be visited.
            for (int i = animation.size() - 1; i >= 0; i--) {
                animation.get(i).runFrame(frametime);
                if (animation.get(i).phase >= 4) {
                    animation.remove(i);
                    ctrl.setHighlightedAndValidate();
                }
            }
            // While any animation was active at the start, the controller re-highlights and
            // validates once more each frame, on top of once per finished animation.
            ctrl.setHighlightedAndValidate();
        }
        // Updated even when no animation runs, so the first frame of a new animation measures only
        // the time since the last drawn frame.
        lastframe = System.currentTimeMillis();
    }

    private void DrawRegions(Canvas canvas, Paint p1, RectF rect) {
        for (int x = 0; x < grid.width; x++) {
            for (int y = 0; y < grid.height; y++) {
                KadokuCell cell = (KadokuCell) grid.cellAt(x, y);
                DrawThickLinesForRegions(cell, canvas, p1);
            }
        }
        p1.setTypeface(ResourceManager.getDefaultFont());
    }

    private void DrawCells(Canvas canvas, Paint p1, RectF rect) {
        for (int x = 0; x < grid.width; x++) {
            for (int y = 0; y < grid.height; y++) {
                KadokuCell cell = (KadokuCell) grid.cellAt(x, y);
                DrawCell(cell, canvas, p1);
            }
        }
        p1.setTypeface(ResourceManager.getDefaultFont());
    }

    private void DrawBaseGrid(Canvas canvas, Paint p1, RectF rect) {
        p1.setAntiAlias(false);
        // witte achtergrond
        p1.setColor(Color.WHITE);
        p1.setStyle(Paint.Style.FILL);
        // Fills the whole grid rectangle white before the cells are painted over it.
        canvas.drawRect(rect, p1);

        p1.setStyle(Paint.Style.FILL);
        p1.setTypeface(ResourceManager.getDefaultFont());
        p1.setTextSize(style.cellcluefontsize.val);
    }

    private void DrawCell(KadokuCell cell, Canvas canvas, Paint p1) {
        p1.setAntiAlias(false);
        // changes to the background of the cell that gives a signal to
        // the user
        if (cell.selected) {
            // highlight color for a cell
            p1.setColor(style.highlightcolor);
            canvas.drawRect(cell.rect, p1);
        } else {
            // the standard background of a cell
            p1.setColor(style.cellbackgroundcolor);
            canvas.drawRect(cell.rect, p1);
        }

        // Cells in the controller's selection get the highlight plus a glow bitmap, and this takes
        // precedence over an animation color; otherwise an animated cell is filled with its
        // current animation color.
        if (ctrl.selected.contains(cell)) {
            p1.setColor(style.highlightcolor);
            canvas.drawRect(cell.rect, p1);
            canvas.drawBitmap(ResourceManager.getBitmap("Camping_PlayerCellglow_100", false), null, cell.rect, bmppaint);
        } else if (cell.isAnimated()) {
            p1.setColor(cell.getAnimationColor());
            canvas.drawRect(cell.rect, p1);
        }

        // system rim around the cells drawn in all cases
        p1.setColor(style.cellborder);
        p1.setStyle(Paint.Style.STROKE);
        canvas.drawRect(cell.rect, p1);
        p1.setStrokeWidth(style.cellBorderWidth.val);
        // the cell shows either its given value, the player's value or
        // the pencil notes
        p1.setAntiAlias(true);
        p1.setTextAlign(Paint.Align.CENTER);
        p1.setStyle(Paint.Style.FILL);

        // The animated text color applies only when the cell is not in the controller's selection,
        // matching the background choice above.
        if (cell.isAnimated() && !ctrl.selected.contains(cell)) {
            p1.setColor(cell.getAnimationTextColor());
        } else {
            p1.setColor(style.color_celltext);
        }
        p1.setTextSize(style.celltextsize.val);
        // Puts the baseline a third of the text size below the cell center so centered digits
        // appear vertically centered; with a size of 58 the baseline sits about 19 below the
        // center.
        float textBaseline = cell.rect.centerY() + style.celltextsize.val * .33f;
        // Given cells show the puzzle's own content, and cells without a player value show pencil
        // notes. Otherwise the player's value is drawn in the handwritten font.
        if (cell.giveaway) {
            canvas.drawText(cell.xmlCellContent, cell.rect.centerX(), textBaseline, p1);
        } else if (cell.playerval.equals("")) {
            p1.setTypeface(ResourceManager.getDefaultFont());
            DrawNotes(cell, p1, canvas);
        } else {
            p1.setTypeface(ResourceManager.getHandwrittenFont());

            canvas.drawText(cell.playerval, cell.rect.centerX(), textBaseline, p1);
        }
        // The cage sum is drawn twice at the same spot near the top-left corner. The first pass is
        // white with a stroke four times the cell border width (4 for a width of 1), forming a
        // halo that masks lines behind it; the second is plain black on top.
        if (cell.sum != null) {
            p1.setStyle(Paint.Style.FILL_AND_STROKE);
            p1.setColor(Color.WHITE);
            p1.setTextSize(style.celltextsumsize.val);
            p1.setTypeface(ResourceManager.getDefaultFont());
            p1.setTextAlign(Paint.Align.LEFT);
            p1.setStrokeWidth(Math.round(style.cellBorderWidth.val * 4));
            canvas.drawText(cell.sum, cell.rect.left + style.regionBorder.val, cell.rect.top + style.cellcluefontsize.val, p1);

            p1.setStyle(Paint.Style.FILL);
            p1.setColor(Color.BLACK);
            p1.setTextSize(style.celltextsumsize.val);
            p1.setTypeface(ResourceManager.getDefaultFont());
            p1.setTextAlign(Paint.Align.LEFT);
            p1.setStrokeWidth(Math.round(style.cellBorderWidth.val));
            canvas.drawText(cell.sum, cell.rect.left + style.regionBorder.val, cell.rect.top + style.cellcluefontsize.val, p1);

        }
        // Restores the base stroke width because the sum drawing left it changed for the next
        // cell.
        p1.setStrokeWidth(style.cellBorderWidth.val);
    }


    /**
     * Each cell draws a thick line only on its right and bottom edges, and only where the
     * neighbour there has a different regionId, so every shared edge is drawn once. A null
     * neighbour, as at the grid's last column or row, draws nothing.
     */
    private void DrawThickLinesForRegions(KadokuCell cell, Canvas canvas, Paint p1) {
        p1.setStyle(Paint.Style.FILL);
        p1.setColor(Color.BLACK);
        KadokuCell right = (KadokuCell) grid.cellAt(cell.x + 1, cell.y);
        KadokuCell below = (KadokuCell) grid.cellAt(cell.x, cell.y + 1);
        if (right != null) {
            if (cell.regionId != right.regionId) {
                float xmid = cell.rect.right;
                // The vertical line overhangs by half the region border at top and bottom, e.g.
                // 1.5 on each side for a border of 3, so it meets the horizontal lines without a
                // gap at the corners.
                float top = cell.rect.top - style.regionBorder.val / 2;
                float bottom = cell.rect.bottom + style.regionBorder.val / 2;
                p1.setStrokeWidth(style.regionBorder.val);
                canvas.drawLine(xmid, top, xmid, bottom, p1);
            }
        }
        if (below != null) {
            if (cell.regionId != below.regionId) {
                float left = cell.rect.left;
                float right2 = cell.rect.right;
                float bottom = cell.rect.bottom;
                p1.setStrokeWidth(style.regionBorder.val);
                canvas.drawLine(left, bottom, right2, bottom, p1);
            }
        }
    }

    /**
     * Notes 1 to 9 map row by row onto a 3x3 layout, from top-left to bottom-right; only numbers
     * contained in cell.notes are drawn.
     */
    private void DrawNotes(KadokuCell cell, Paint p1, Canvas canvas) {
        // pencil notes are laid out in a 3x3 pattern inside the cell
        p1.setTextSize(style.celltextnotesize.val);
        int i = 1;
        for (int y = -1; y < 2; y++) {
            for (int x = -1; x < 2; x++) {
                // i is numbers which will be written
                if (cell.notes.contains(i)) {
                    // Columns sit 24% of the cell width left of, on, or right of the center, and
                    // rows step by 20% of the cell height. The baseline is lowered by a further
                    // 0.84 of the note size so the text sits in its slot. For note 5 (x = 0, y =
                    // 0) that is the center, with the baseline 0.84 note sizes below it.
                    float left = cell.rect.centerX() + (cell.rect.width() * (x * .24f));
                    float top = cell.rect.centerY() + style.celltextnotesize.val * .24f + ((cell.rect.height() * (y * .2f)) + (style.celltextnotesize.val * .6f));
                    canvas.drawText("" + i, left, top, p1);
                }
                i++;
            }
        }
    }
}
