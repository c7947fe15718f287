/*
 * Describes one puzzle of an issue by name, id, number and difficulty, and records how far the
 * player has solved it.
 */
package com.caltavex.android.model;

import java.io.Serializable;

public class Puzzle implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String name;
    private String id;
    private String difficulty;
    private String nr;
    /**
     * Null until setSolvingState is called; the constructor does not set it to Initial.
     */
    private SolvingState solvingState;

    /**
     * Arguments come in the order name, id, nr, difficulty. There is no setter for id, and equals
     * is not overridden, so Issue matches puzzles by identity.
     */
    public Puzzle(String name, String id, String nr, String difficulty)
    {
        this.name = name;
        this.id = id;
        this.difficulty = difficulty;
        this.nr = nr;
    }

    public String getDifficulty()
    {
        return difficulty;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getNr()
    {
        return nr;
    }

    public SolvingState getSolvingState()
    {
        return solvingState;
    }

    public void setDifficulty(String difficulty)
    {
        this.difficulty = difficulty;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setNr(String nr)
    {
        this.nr = nr;
    }

    public void setSolvingState(SolvingState solvingState)
    {
        this.solvingState = solvingState;
    }
}
