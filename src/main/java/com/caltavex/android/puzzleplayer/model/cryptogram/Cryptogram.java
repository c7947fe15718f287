/*
 * Sets up a crossword puzzle as a cryptogram. It keeps the crossword keyboard and passes the
 * region through, and swaps in a grid of cryptogram cells through the NewGrid hook. It also opens
 * its own help page and returns its own clue bar colors.
 */
package com.caltavex.android.puzzleplayer.model.cryptogram;

import android.app.Activity;
import android.graphics.Color;

import com.caltavex.android.puzzleplayer.model.KeyboardType;
import com.caltavex.android.puzzleplayer.model.Region;
import com.caltavex.android.puzzleplayer.model.crossword.Crossword;
import com.caltavex.android.puzzleplayer.model.crossword.CrosswordGrid;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.view.WebViewPopup;

import java.io.Serializable;

public class Cryptogram extends Crossword implements Serializable {
    private static final long serialVersionUID = 1L;
    // Color of the clue bar background
    private static int clueBarColorCrypto = Color.rgb(247,235,211);
    // Color of the current clue text
    private static int clueBarTextColorCrypto = Color.parseColor("#AC8400");



	public Cryptogram(Region _region){
		super(KeyboardType.Crossword, _region);
	}

    /**
     * Returning CryptogramGrid makes every cell a CryptogramCell, which changes the glow and
     * highlight look of the board.
     */
    protected CrosswordGrid NewGrid(int _width, int _height){
        return new CryptogramGrid(_width, _height);
    }

    protected void OpenHelp(){
        WebViewPopup popup = new WebViewPopup("cryptogramclassic.html");

        // The cast requires the app context to be an Activity at the moment help is opened; the
        // fragment tag is left empty.
        popup.show(((Activity)App.context()).getFragmentManager(),"");
    }

    // Clue bar colors
    protected int getClueBarColor(){
        return clueBarColorCrypto;
    }

    protected  int getClueBarTextColor(){
        return clueBarTextColorCrypto;
    }
}
