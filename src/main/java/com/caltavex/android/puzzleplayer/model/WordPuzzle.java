/*
 * Extends Puzzle with a list of word places and a single result word, both serialized with the
 * puzzle. It also exposes loading, solving and selection entry points whose base versions have no
 * effect.
 */
package com.caltavex.android.puzzleplayer.model;

import org.w3c.dom.Document;

import java.io.Serializable;
import java.util.ArrayList;

public class WordPuzzle extends Puzzle implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until setWords is called; getWords returns the stored list itself rather than a copy.
     */
    protected ArrayList<Wordplace> words;
    protected Wordplace resultword;

    public Wordplace getResultword() {
        return resultword;
    }

    public ArrayList<Wordplace> getWords() {
        return words;
    }

    public void setResultword(Wordplace resultword) {
        this.resultword = resultword;
    }

    public void setWords(ArrayList<Wordplace> words) {
        this.words = words;
    }

    /**
     * Hooks for the word types; the base loads nothing, is never solved and selects nothing.
     */
    public void LoadFromXml(Document document) {
    }

    public boolean isSolved() {
        return false;
    }

    public void selectionStart(float x, float y) {
    }

    public void selectionMove(float x, float y) {
    }

    public void selectionEnd() {
    }

    /**
     * Returns null here, so callers must treat null as no matching word.
     */
    public Wordplace getMatchingWordplaceForSelection() {
        return null;
    }


}
