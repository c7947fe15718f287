/*
 * Android view that renders one Puzzle. On each draw it pushes the view's current width and height
 * into the puzzle, then lets the puzzle draw itself with a single shared anti-aliased paint.
 * Nothing is drawn until a puzzle has been set.
 */
package com.caltavex.android.puzzleplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

public class PuzzlePanel extends View {

    Paint paint;
    Puzzle puzzle;

    public PuzzlePanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(ResourceManager.getDefaultFont());
    }

    /**
     * Forwards to the puzzle, so setPuzzle must have been called first.
     */
    public void setPuzzleDrawInCenter(boolean useCenter) {
        puzzle.setDrawinCenter(useCenter);
    }

    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (puzzle != null) {
            // The sizes are passed before Draw because Puzzle.measureCanvas compares them with its
            // stored canvas size to decide whether to recompute the layout.
            puzzle.setViewWidth(this.getWidth());
            puzzle.setViewHeight(this.getHeight());

            puzzle.Draw(canvas, paint);
        }
    }

    public Puzzle getPuzzle() {
        return puzzle;
    }

    public void setPuzzle(Puzzle puzzle) {
        this.puzzle = puzzle;
    }
}
