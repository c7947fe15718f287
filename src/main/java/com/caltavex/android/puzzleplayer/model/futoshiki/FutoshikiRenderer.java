/*
 * Draws one frame of a Futoshiki puzzle onto a Canvas. It first advances the running cell
 * animations. It then fills the grid area white and draws every cell: its highlight, its selection
 * glow or animation colour, its border, its given value, player value or notes, and its inequality
 * arrow bitmaps. After the cells come the main border, the settings, the level label and the
 * numpad. A single Paint is shared by every step, so each step sets the colour, style, font and
 * size it needs. The cell rectangles and the keyboard rectangle it draws into are built by
 * FutoshikiStyle.Resize.
 */
package com.caltavex.android.puzzleplayer.model.futoshiki;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.HintRenderer;
import com.caltavex.android.puzzleplayer.model.shared.JSRenderer;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.util.ArrayList;

public class FutoshikiRenderer extends JSRenderer {
    public boolean greyedOut;
    FutoshikiStyle style = new FutoshikiStyle();
    /**
     * Running cell animations, stepped each frame by HandleAnimation and removed once their phase
     * reaches 4.
     */
    public transient ArrayList<AllFoundAnimation> animation = new ArrayList<>();
    /**
     * Time of the previous HandleAnimation call in milliseconds; it starts at 0, so the first
     * elapsed time is huge and gets clamped.
     */
    long lastframe = 0;
    FutoshikiController ctrl;
    private FutoshikiPuzzle puzzle;
    private FutoshikiGrid grid;
    public HintRenderer combiRender;

    public FutoshikiRenderer(FutoshikiPuzzle puzzle, FutoshikiController ctrl) {
        this.ctrl = ctrl;
        this.puzzle = puzzle;
        this.grid = (FutoshikiGrid) puzzle.grid;
        combiRender = new HintRenderer();
    }


    public void Draw(Canvas canvas, Paint paint) {

        if (puzzle.fullRedraw) {
            canvas.drawARGB(0, 255, 255, 255);
        }

        // Animations are stepped before any drawing so cell colours in this frame reflect the new
        // phase.
        HandleAnimation();

        paint.setAntiAlias(false);
        paint.setStrokeWidth(style.cellBorderWidth.val);
        DrawBaseGrid(canvas, paint, puzzle.grid.drawRect);

        DrawCells(canvas, paint, puzzle.grid.drawRect);
        DrawMainBorder(puzzle, style, canvas, paint);
        DrawSettings(puzzle, style, canvas, paint, puzzle.grid.drawRect, puzzle.solved);

        // The level label is placed 1 unit left of and 3.1 units above the grid's top-left corner,
        // at a size of 2.8 units.
        puzzle.drawLevel(paint, canvas, puzzle.grid.drawRect.left - puzzle.unit * 1, puzzle.grid.drawRect.top - puzzle.unit * 3.1f, puzzle.unit * 2.8f);
        ctrl.numpad.Draw(canvas, paint, style.keyboardRect, puzzle.isLandscape);

    }


    /**
     * Elapsed time is clamped before it is passed to the animations: 0 or less becomes 1, and 1000
     * ms or more becomes 33. On the first call, lastframe is 0, so the difference is the whole
     * clock value and it is replaced by 33. The list is walked backwards so that removing an item
     * does not skip the next one. lastframe is updated even with no animations, so the time is
     * always measured from the previous Draw.
     */
    private void HandleAnimation() {
        long frameTime = System.currentTimeMillis() - lastframe;
        if (animation.size() > 0) {
            if (frameTime <= 0) frameTime = 1;
            else if (frameTime >= 1000) frameTime = 33;
            for (int i = animation.size() - 1; i >= 0; i--) {
                animation.get(i).runFrame(frameTime);
                if (animation.get(i).phase >= 4) {

                    animation.remove(i);
                    ctrl.setHighlightedAndValidate();
                }
            }
            // The controller revalidates once per frame while any animation ran, in addition to
            // once per finished animation.
            ctrl.setHighlightedAndValidate();
        }
        lastframe = System.currentTimeMillis();
    }


    private void DrawCells(Canvas canvas, Paint paint, RectF drawRect) {
        for (int x = 0; x < grid.width; x++) {
            for (int y = 0; y < grid.height; y++) {
                DrawCell((FutoshikiCell) grid.cellAt(x, y), canvas, paint);
            }
        }

        // Cells may leave the handwritten font on the shared Paint, so the default font is
        // restored afterwards.
        paint.setTypeface(ResourceManager.getDefaultFont());
    }

    private void DrawBaseGrid(Canvas canvas, Paint paint, RectF drawRect) {
        paint.setAntiAlias(false);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(drawRect, paint);


        paint.setStyle(Paint.Style.FILL);

        paint.setTypeface(ResourceManager.getDefaultFont());
        paint.setTextSize(style.cellcluefontsize.val);

    }

    /**
     * Layers are drawn in order: the highlight over the full rect, then either the glow bitmap or
     * the animation fill over the inset visrect, the border, the text, and last the arrows, which
     * overlap neighbouring cells.
     */
    private void DrawCell(FutoshikiCell cell, Canvas canvas, Paint paint) {
        paint.setAntiAlias(false);

        //draw cell background
        if (cell.selected) {
            paint.setColor(style.highlightcolor);
            canvas.drawRect(cell.rect, paint);
        }

        // Membership in the controller's selection takes precedence over the animation colour for
        // the background.
        if (ctrl.selected.contains(cell)) {
            Bitmap b = ResourceManager.getBitmap("Camping_PlayerCellglow_100", false);
            canvas.drawBitmap(b, null, cell.visrect, bmppaint);
        } else if (cell.isAnimated()) {
            paint.setColor(cell.getAnimationColor());
            canvas.drawRect(cell.visrect, paint);
        }

        //draw cell border
        paint.setColor(style.cellborder);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(cell.visrect, paint);

        paint.setStrokeWidth(style.cellBorderWidth.val);
        paint.setAntiAlias(true);
        //set default alignment for text.
        paint.setTextAlign(Paint.Align.CENTER);


        paint.setStyle(Paint.Style.FILL);


        //draw playervalue or hint.
        if (cell.isAnimated() && !ctrl.selected.contains(cell)) {
            paint.setColor(cell.getAnimationTextColor());
        } else {
            paint.setColor(style.color_celltext);
        }
        paint.setTextSize(style.celltextsize.val);

        // The baseline is pushed a third of the text size below the centre to centre the digits
        // vertically; at size 58 it sits about 19 pixels down.
        float tpy = cell.rect.centerY() + style.celltextsize.val * 0.33f;
        // Givens show xmlCellContent in the default font, and animated givens always use the
        // animation text colour. An empty player value shows notes; any other value is drawn in
        // the handwritten font.
        if (cell.giveaway && !cell.isAnimated()) {
            paint.setTypeface(ResourceManager.getDefaultFont());
            canvas.drawText(cell.xmlCellContent, cell.rect.centerX(), tpy, paint);
        } else if (cell.giveaway && cell.isAnimated()) {
            paint.setTypeface(ResourceManager.getDefaultFont());
            paint.setColor(cell.getAnimationTextColor());
            canvas.drawText(cell.xmlCellContent, cell.rect.centerX(), tpy, paint);
        } else if (cell.playerval.equals("")) {
            paint.setTypeface(ResourceManager.getDefaultFont());
            DrawNotes(cell, paint, canvas);
        } else {
            paint.setTypeface(ResourceManager.getHandwrittenFont());
            canvas.drawText(cell.playerval, cell.rect.centerX(), tpy, paint);

        }

        //draw clue, if available.
        if (!cell.arrowRight.isEmpty()) {
            Bitmap b;
            // The value "SignLargerThan" picks the right-pointing bitmap, and any other non-empty
            // value picks the left-pointing one. Both are drawn into arrirect, which straddles the
            // cell's right edge.
            if (cell.arrowRight.equals("SignLargerThan"))
                b = ResourceManager.getBitmap("NumberLogic_PlayerGridArrowRight_Futoshiki", false);
            else
                b = ResourceManager.getBitmap("NumberLogic_PlayerGridArrowLeft_Futoshiki", false);

            canvas.drawBitmap(b, null, cell.arrirect, bmppaint);
        }

        if (!cell.arrowBottom.isEmpty()) {
            Bitmap b;
            // The same choice is made vertically: "SignLargerThan" gives the downward bitmap and
            // anything else the upward one, placed in arborect on the bottom edge.
            if (cell.arrowBottom.equals("SignLargerThan"))
                b = ResourceManager.getBitmap("NumberLogic_PlayerGridArrowDown_Futoshiki", false);
            else
                b = ResourceManager.getBitmap("NumberLogic_PlayerGridArrowUp_Futoshiki", false);

            canvas.drawBitmap(b, null, cell.arborect, bmppaint);
        }


        // Restores the stroke width for the next cell, since the arrows and the text share the
        // Paint.
        paint.setStrokeWidth(style.cellBorderWidth.val);
    }


    /**
     * Lays notes 1 to 6 in two rows of three. Row y=-1 holds 1 to 3 and row y=0 holds 4 to 6, at x
     * offsets of -0.18, 0 and +0.18 of the cell width. The second row is shifted right by half a
     * step. In a 100-pixel cell, note 4 lands at centerX - 18 + 9 = centerX - 9. i advances for
     * every slot, so each digit keeps its fixed position whether or not the others are present.
     */
    private void DrawNotes(FutoshikiCell cell, Paint paint, Canvas canvas) {
        paint.setTextSize(style.celltextnotesize.val);
        int i = 1;
        for (int y = -1; y < 1; y++) {
            for (int x = -1; x < 2; x++) {
                if (cell.notes.contains(i)) {
                    float tpx = cell.rect.centerX() + (cell.rect.width() * (0.18f * x));
                    if (y > -1) {
                        tpx += (cell.rect.width() * 0.18f) / 2;
                    }
                    float tpy = cell.rect.centerY() + style.celltextnotesize.val * 0.18f + style.celltextnotesize.val + (cell.rect.height() * (0.20f * y));
                    canvas.drawText("" + i, tpx, tpy, paint);
                }
                i++;
            }
        }
    }


}
