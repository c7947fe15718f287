/*
 * Serializable record of one word in the grid: its text, the cells it occupies, whether it has
 * been found or given away, and its index. The accessors do no checks, and getCells returns the
 * stored list itself, so changes made through it affect this word.
 */
package com.caltavex.android.puzzleplayer.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Wordplace implements Serializable {

    private static final long serialVersionUID = 1L;
    protected String word;
    protected ArrayList<Cell> cells;
    protected boolean isFound;
    protected boolean isGiveaway = false;
    /**
     * -1 is the value before setWordIndex assigns one; isFound and isGiveaway both start false.
     */
    protected int wordIndex = -1;

    public ArrayList<Cell> getCells() {
        return cells;
    }

    public String getWord() {
        return word;
    }

    public int getWordIndex() {
        return wordIndex;
    }

    public boolean isFound() {
        return isFound;
    }

    public boolean isGiveaway() {
        return isGiveaway;
    }

    public void setCells(ArrayList<Cell> cells) {
        this.cells = cells;
    }

    public void setFound(boolean isFound) {
        this.isFound = isFound;
    }

    public void setGiveaway(boolean isGiveaway) {
        this.isGiveaway = isGiveaway;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setWordIndex(int index) {
        this.wordIndex = index;
    }



}
