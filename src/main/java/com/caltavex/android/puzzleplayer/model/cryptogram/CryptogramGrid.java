/*
 * Crossword grid whose createCell override fills it with CryptogramCell squares; layout and
 * drawing are inherited unchanged from CrosswordGrid.
 */
package com.caltavex.android.puzzleplayer.model.cryptogram;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.crossword.CrosswordGrid;

import java.io.Serializable;

public class CryptogramGrid  extends CrosswordGrid implements Serializable {
    private static final long serialVersionUID = 1L;

    public CryptogramGrid(int _width, int _height) {
        super(_width, _height);
    }


    protected Cell createCell(int _x, int _y){
        return new CryptogramCell(_x,_y);
    }

}
