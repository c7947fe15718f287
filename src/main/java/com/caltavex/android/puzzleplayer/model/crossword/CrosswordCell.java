/*
 * Holds one crossword square's state and paints it. Fillable squares get an optional highlight
 * fill, a black outline, a glow bitmap when selected and the player's letter; other squares are
 * drawn as black divider blocks. The grid calls Draw on every cell with one shared Paint, so the
 * text settings changed here are put back after use. Subclasses change only the glow bitmap and
 * the highlight color, through the two protected hooks.
 */
package com.caltavex.android.puzzleplayer.model.crossword;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Clue;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.io.Serializable;

public class CrosswordCell extends Cell implements Serializable{
    private static final long serialVersionUID = 1L;

    // Class field(s)
    private static int selectionColor = Color.rgb(230, 238, 248);

    // Instance field(s)
	private boolean isFillable = false;
    /**
     * Selection, highlight and both clues are transient, so after deserialization they come back
     * false or null and must be set again. Only fillability and the filled value are saved.
     */
    private transient boolean isSelected = false;
    private transient boolean isHighlighted = false;
    private transient Clue clue1 = null;
    private transient Clue clue2 = null;
    private String filledValue = null;

    public CrosswordCell(int _x, int _y) {
        super(_x,_y);
    }

    /**
     * Clears the transient view flags on top of the base reset.
     */
    public void init(){
        super.init();
        isSelected = false;
        isHighlighted = false;
    }


    /**
     * Hook for subclasses; the returned bitmap is stretched over the whole cell rect when drawn.
     */
    protected Bitmap GetCellGlowBitmap(){
        return ResourceManager.getBitmap("crossword_playercellglow_100", false);
    }

    public void Draw(Canvas _canvas, Paint _paint, RectF _rect, boolean _selectedcell){

        super.Draw(_canvas, _paint, _rect, _selectedcell);

        _paint.setAntiAlias(false);

        if(isFillable()) { // Filling cells

            // Optional cell highlighting color
            if(isHighlighted){
                _paint.setColor(getSelectionColor());
                _paint.setStyle(Paint.Style.FILL);
                _canvas.drawRect(_rect, _paint);
            }

            // Cell outline
            _paint.setColor(Color.BLACK);
            _paint.setStyle(Paint.Style.STROKE);
            _canvas.drawRect(_rect, _paint);

            // Selected cell glow
            if(isSelected){
                Bitmap cellGlowBitmap = GetCellGlowBitmap();
                // The source rect is the full bitmap, so the glow is scaled to fill the cell
                // whatever its pixel size.
                _canvas.drawBitmap(cellGlowBitmap, new Rect(0, 0, cellGlowBitmap.getWidth(), cellGlowBitmap.getHeight()), _rect, _paint);
            }

            // Value text
            if(filledValue != null && filledValue.length()>0) {

                Typeface tmpFont = _paint.getTypeface();
                float tmpTextSize = _paint.getTextSize();
                int tmpColor = _paint.getColor();

                // With a 100-pixel cell the letter is 60 pixels high and its baseline sits 23
                // pixels below the center. The x position is the center because the grid sets
                // center text alignment.
                float fontSize = _rect.width() * 0.6f;
                float offsetY = _rect.height() * 0.23f;

                _paint.setTypeface(ResourceManager.getDefaultFont());
                _paint.setAntiAlias(true);
                _paint.setSubpixelText(true);
                _paint.setStyle(Paint.Style.FILL);
                _paint.setTextSize(fontSize);
                _paint.setColor(Color.rgb(0,0,0));

                _canvas.drawText(this.filledValue, _rect.centerX(), _rect.centerY() + offsetY, _paint);

                // Only typeface, size and color are restored; anti-alias, subpixel and fill style
                // stay as set here.
                _paint.setTypeface(tmpFont);
                _paint.setTextSize(tmpTextSize);
                _paint.setColor(tmpColor);
            }

        }else{ // Inactive cells (black divider cells)
            // Cell outline
            _paint.setColor(Color.BLACK);
            _paint.setStyle(Paint.Style.STROKE);
            _canvas.drawRect(_rect, _paint);

            // Inner fill
            float tmpborder = _rect.width() * 0.1f;
            RectF tmpinnerrect = new RectF(_rect.left+tmpborder, _rect.top+tmpborder, _rect.right-tmpborder, _rect.bottom-tmpborder);
            _paint.setStyle(Paint.Style.FILL);
            _canvas.drawRect(tmpinnerrect, _paint);
        }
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

    public String getFilledValue() {
        return filledValue;
    }

    public void setFilledValue(String _filledValue) {
        this.filledValue = _filledValue;
    }

    public boolean isFillable() {
        return isFillable;
    }

    public void setFillable(boolean isFillable) {
        this.isFillable = isFillable;
    }

    protected int getSelectionColor(){
        return selectionColor;
    }

}
