/*
 * Crossword cell that differs only in look. It supplies its own glow bitmap and its own highlight
 * color, the same tone as the cryptogram clue bar, and inherits all drawing and state from
 * CrosswordCell.
 */
package com.caltavex.android.puzzleplayer.model.cryptogram;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.caltavex.android.puzzleplayer.model.crossword.CrosswordCell;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.io.Serializable;

public class CryptogramCell extends CrosswordCell implements Serializable {
    private static final long serialVersionUID = 1L;

    // Class field(s)
    private static int selectionColorCrypto = Color.rgb(247,235,211);

    public CryptogramCell(int _x, int _y){
        super(_x,_y);
    }

    protected Bitmap GetCellGlowBitmap(){
        return ResourceManager.getBitmap("cryptogram_playercellglow_100_ad", false);
    }

    protected int getSelectionColor(){
        return selectionColorCrypto;
    }

}
