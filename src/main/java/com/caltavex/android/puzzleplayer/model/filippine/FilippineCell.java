/*
 * Holds one square of a word puzzle that has a marked result word, and paints it. Fillable squares
 * show a background, an optional word highlight, a black outline, triangles marking the top and
 * bottom ends of the result word, a glow when selected, a small code number in the corner and the
 * player's letter, which turns red when marked inconsistent. Non-fillable squares with a given
 * value are drawn as blocks showing that value in white. Draw also keeps the canvas, paint and
 * rect it was given for reuse by drawOuterCellBorder, so that method must only be called after
 * this cell has been drawn.
 */
package com.caltavex.android.puzzleplayer.model.filippine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Clue;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.io.Serializable;

public class FilippineCell extends Cell implements Serializable{
    private static final long serialVersionUID = 1L;

    // Class field(s)
    private static  int selectionColor = Color.rgb(225,226,236);
    /**
     * bonusColor and bonusSelectedColor hold the same value, so highlighting a result word cell
     * leaves its color unchanged.
     */
    private static int bonusColor = Color.rgb(149, 144, 182);
    private static int bonusSelectedColor = Color.rgb(149, 144, 182);

    // Instance field(s)
	private boolean isFillable = false;
    /**
     * Transient fields are not saved. After deserialization, selection and highlight are false,
     * the clues are null, and the stored canvas, paint and rect stay null until the next Draw.
     */
    private transient boolean isSelected = false;
    private transient boolean isHighlighted = false;
    private transient Clue clue1 = null;
    private transient Clue clue2 = null;
    /**
     * Marks cells of the result word; these get bonusColor as their base and may carry a top or
     * bottom triangle.
     */
    private boolean isResultWordCell = false;
    private boolean isBottomResultWordCell = false;
    /**
     * -1 means no code number; any value of 0 or more is drawn in the top-left corner.
     */
    private int codeNumber = -1;
    private String filledValue = null;
    // For outer border drawing
    private transient Canvas _canvas = null;
    private transient Paint _paint = null;
    private transient RectF _rect = null;
    /**
     * When false, the filled letter is drawn in red instead of black.
     */
    private boolean isCodeConsistent = true;

    public FilippineCell(int _x, int _y) {
        super(_x,_y);
    }

    public void init(){
        super.init();
        isSelected = false;
        isHighlighted = false;
    }


    protected Bitmap GetCellGlowBitmap(){
        return ResourceManager.getBitmap("filippine_playercellglow_100", false);
    }

    public void Draw(Canvas _canvas, Paint _paint, RectF _rect, boolean _selectedcell){
        super.Draw(_canvas, _paint, _rect, _selectedcell);

        // Store components for outer border drawing
        this._canvas = _canvas;
        this._paint = _paint;
        this._rect = _rect;

        _paint.setAntiAlias(false);

        if(isFillable()) { // Filling cell
            // Background
            if (!isResultWordCell) {
                _paint.setColor(Color.WHITE);
            } else {
                _paint.setColor(bonusColor);
            }
            _paint.setStyle(Paint.Style.FILL);
            _canvas.drawRect(_rect, _paint);
            // Optional highlighting of an entire word
            if (isHighlighted) {
                if (!isResultWordCell) {
                    _paint.setColor(getSelectionColor());
                } else {
                    _paint.setColor(bonusSelectedColor);
                }
                _paint.setStyle(Paint.Style.FILL);
                _canvas.drawRect(_rect, _paint);
            }
            // Cell Border
            _paint.setColor(Color.BLACK);
            // Draw a triangle marker on the top edge of the first result word cell
            if (isResultWordCell && y == 0) {
                _paint.setStyle(Paint.Style.FILL);
                Point pt1 = new Point((int) _rect.left, (int) _rect.top);
                Point pt2 = new Point((int) _rect.right, (int) _rect.top);
                // Points are truncated to ints. With a rect from (0,0) to (40,40), the triangle is
                // (0,0), (40,0), (20,10), pointing down into the cell.
                Point pt3 = new Point((int) _rect.centerX(), (int) (_rect.top + _rect.height() * 0.25f));

                android.graphics.Path path = new android.graphics.Path();
                path.moveTo(pt1.x, pt1.y);
                path.lineTo(pt2.x, pt2.y);
                path.lineTo(pt3.x, pt3.y);
                path.lineTo(pt1.x, pt1.y);
                path.close();
                _canvas.drawPath(path, _paint);
            } else if (isResultWordCell && isBottomResultWordCell) {
                _paint.setStyle(Paint.Style.FILL);
                Point pt1 = new Point((int) _rect.left, (int) _rect.bottom);
                Point pt2 = new Point((int) _rect.right, (int) _rect.bottom);
                Point pt3 = new Point((int) _rect.centerX(), (int) (_rect.bottom - _rect.height() * 0.25f));

                android.graphics.Path path = new android.graphics.Path();
                path.moveTo(pt1.x, pt1.y);
                path.lineTo(pt2.x, pt2.y);
                path.lineTo(pt3.x, pt3.y);
                path.lineTo(pt1.x, pt1.y);
                path.close();
                _canvas.drawPath(path, _paint);
            }
            // The outline is stroked after the triangles so it stays on top of their filled edges.
            _paint.setStyle(Paint.Style.STROKE);
            _canvas.drawRect(_rect, _paint);
            // Selected cell glow
            if (isSelected) {
                Bitmap cellGlowBitmap = GetCellGlowBitmap();
                _canvas.drawBitmap(cellGlowBitmap, new Rect(0, 0, cellGlowBitmap.getWidth(), cellGlowBitmap.getHeight()), _rect, _paint);
            }
            // Code number
            if (codeNumber > -1) {
                Typeface tmpFont = _paint.getTypeface();
                float tmpTextSize = _paint.getTextSize();
                int tmpColor = _paint.getColor();

                float fontSize = _rect.width() * 0.25f;
                float offsetY = _rect.height() * 0.27f;
                float offsetX = _rect.width() * 0.2f;

                _paint.setTypeface(ResourceManager.getDefaultFont());
                _paint.setAntiAlias(true);
                _paint.setSubpixelText(true);
                _paint.setStyle(Paint.Style.FILL);
                _paint.setTextSize(fontSize);
                _paint.setColor(Color.rgb(0, 0, 0));

                _canvas.drawText(this.codeNumber + "", _rect.left + offsetX, _rect.top + offsetY, _paint);

                _paint.setTypeface(tmpFont);
                _paint.setTextSize(tmpTextSize);
                _paint.setColor(tmpColor);
            }
            // Value text
            if(filledValue != null && filledValue.length()>0) {

                Typeface tmpFont = _paint.getTypeface();
                float tmpTextSize = _paint.getTextSize();
                int tmpColor = _paint.getColor();

                float fontSize = _rect.width() * 0.6f;
                float offsetY = _rect.height() * 0.23f;

                _paint.setTypeface(ResourceManager.getDefaultFont());
                _paint.setAntiAlias(true);
                _paint.setSubpixelText(true);
                _paint.setStyle(Paint.Style.FILL);
                _paint.setTextSize(fontSize);
                _paint.setColor(Color.rgb(0,0,0));

                // The red color replaces the black set just above, flagging the letter as
                // inconsistent as set through setIsCodeConsistent.
                if(isCodeConsistent){
                    _paint.setColor(Color.rgb(0,0,0));
                }else{
                    _paint.setColor(Color.rgb(239,66,111));
                }

                _canvas.drawText(this.filledValue, _rect.centerX(), _rect.centerY() + offsetY, _paint);

                // Typeface, size and color are put back so the next cell starts from the grid's
                // settings.
                _paint.setTypeface(tmpFont);
                _paint.setTextSize(tmpTextSize);
                _paint.setColor(tmpColor);
            }
        }else{
            // Non-fillable cells draw only when getValue() is non-empty; otherwise nothing is
            // painted for them.
            if(getValue().length()>0) {
                // Fills the cell, outlines it, then fills a block inset by 10% of the width, the
                // same layout CrosswordCell uses for divider cells.
                _paint.setColor(-1);
                _paint.setStyle(Paint.Style.FILL);
                _canvas.drawRect(_rect, _paint);

                _paint.setColor(-16777216);
                _paint.setStyle(Paint.Style.STROKE);
                _canvas.drawRect(_rect, _paint);

                float tmpborder = _rect.width() * 0.1f;
                RectF tmpinnerrect = new RectF(_rect.left + tmpborder, _rect.top + tmpborder, _rect.right - tmpborder, _rect.bottom - tmpborder);
                _paint.setStyle(Paint.Style.FILL);
                _canvas.drawRect(tmpinnerrect, _paint);

                Typeface tmpFont = _paint.getTypeface();
                float tmpTextSize = _paint.getTextSize();
                int tmpColor = _paint.getColor();

                float fontSize = _rect.width() * 0.6f;
                float offsetY = _rect.height() * 0.23f;

                _paint.setTypeface(ResourceManager.getDefaultFont());
                _paint.setAntiAlias(true);
                _paint.setSubpixelText(true);
                _paint.setStyle(Paint.Style.FILL);
                _paint.setTextSize(fontSize);
                // The given value is written in white, centered with the same 60% size and 23%
                // baseline offset as a player's letter.
                _paint.setColor(Color.rgb(255, 255, 255));

                _canvas.drawText(getValue(), _rect.centerX(), _rect.centerY() + offsetY, _paint);

                _paint.setTypeface(tmpFont);
                _paint.setTextSize(tmpTextSize);
                _paint.setColor(tmpColor);
            }
        }
    }

    /*
    Is this cell part of the active game area?  Used for drawing outer borders.
     */
    public boolean isActive() {
        // Active means fillable or showing a given value. Empty non-fillable cells lie outside the
        // play area, so active neighbors facing them get an outer border.
        if (isFillable()) {
            return true;
        }

        return getValue().length() > 0;
    }

    /*
    Draw the outer border at the edge of the grid
     */
    public void drawOuterCellBorder(boolean leftBorder, boolean rightBorder, boolean topBorder, boolean bottomBorder) {
        // The border is 7% of the cell width, so a 40-pixel cell gets a 2.8-pixel edge; each line
        // is centered on the edge, so half of it falls in the neighboring cell. It uses the
        // canvas, paint and rect from the last Draw and leaves this stroke width set on the paint.
        float borderW = _rect.width() * 0.07f;

        _paint.setStrokeWidth(borderW);
        _paint.setStyle(Paint.Style.STROKE);
        _paint.setColor(Color.BLACK);
        if (leftBorder) _canvas.drawLine(_rect.left, _rect.top, _rect.left, _rect.bottom, _paint);
        if (rightBorder) _canvas.drawLine(_rect.right, _rect.top, _rect.right, _rect.bottom, _paint);
        if (topBorder) _canvas.drawLine(_rect.left, _rect.top, _rect.right, _rect.top, _paint);
        if (bottomBorder) _canvas.drawLine(_rect.left, _rect.bottom, _rect.right, _rect.bottom, _paint);
    }

    public void DrawSelectedCell(){

    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean _isSelected) {
        this.isSelected = _isSelected;
    }

    public Clue getClue1() {
        return clue1;
    }

    public void setClue1(Clue _clue1) {
        this.clue1 = _clue1;
    }

    public Clue getClue2() {
        return clue2;
    }

    public void setClue2(Clue _clue2) {
        this.clue2 = _clue2;
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    public void setHighlighted(boolean _isHighlighted) {
        this.isHighlighted = _isHighlighted;
    }

    public int getCodeNumber(){
        return codeNumber;
    }

    public void setCodeNumber(int _val){
        codeNumber = _val;
    }

    public String getFilledValue() {
        return filledValue;
    }

    /*
    Set a string as a filled value
     */
    public void setFilledValue(String _filledValue, boolean _force) {
        // && binds before ||, so a value is stored when it is non-null, not empty and not a single
        // space, or whenever _force is true. For example, setFilledValue(" ", false) keeps the old
        // value, while setFilledValue(null, true) clears it.
        if (_filledValue != null && !_filledValue.equals("") && !_filledValue.equals(" ") || _force) {
            this.filledValue = _filledValue;
        }
    }

    public void setIsResultWordCell(boolean _val){
        isResultWordCell = _val;
    }

    public boolean isFillable() {
        return isFillable;
    }

    public void setFillable(boolean isFillable) {
        this.isFillable = isFillable;
    }

    public boolean getIsResultWordCell(){
        return isResultWordCell;
    }

    public boolean getIsBottomResultWordCell(){
        return isBottomResultWordCell;
    }

    public void setIsBottomResultWordCell(boolean _val){
        isBottomResultWordCell = _val;
    }

    public boolean getIsCodeConsistent(){
        return isCodeConsistent;
    }

    public void setIsCodeConsistent(boolean _val){
        isCodeConsistent = _val;
    }

    protected int getSelectionColor(){
        return selectionColor;
    }
}
