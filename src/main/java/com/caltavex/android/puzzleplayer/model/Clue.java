/*
 * Serializable data holder for one clue: its number, type and text, its direction, the cell it
 * sits in and the Wordplace it describes. Values are set and read through plain accessors with no
 * checks, so any of the object fields may be null until set.
 */
package com.caltavex.android.puzzleplayer.model;

import java.io.Serializable;

@SuppressWarnings("SpellCheckingInspection")
public class Clue implements Serializable {

    private static final long serialVersionUID = 1L;
    private int clueNr;
    private String clueType;
    private String clue;
    private boolean isHorizontal;
    private Cell clueCell;
    /**
     * The word this clue describes; it is serialized together with the clue.
     */
    private Wordplace word;

    public String getClue() {
        return clue;
    }

    public Cell getClueCell() {
        return clueCell;
    }

    public int getClueNr() {
        return clueNr;
    }

    public String getClueType() {
        return clueType;
    }

    public Wordplace getWord() {
        return word;
    }

    public boolean isHorizontal() {
        return isHorizontal;
    }

    public void setClue(String clue) {
        this.clue = clue;
    }

    public void setClueCell(Cell clueCell) {
        this.clueCell = clueCell;
    }

    public void setClueNr(int clueNr) {
        this.clueNr = clueNr;
    }

    public void setClueType(String clueType) {
        this.clueType = clueType;
    }

    public void setHorizontal(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }

    public void setWord(Wordplace word) {
        this.word = word;
    }
}
