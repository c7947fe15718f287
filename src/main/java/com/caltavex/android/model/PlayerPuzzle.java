/*
 * Identifies one puzzle by its issue id and puzzle id as plain strings. PlayerState stores one of
 * these per segment as the most recent puzzle, and both ids can be replaced through the setters.
 */
package com.caltavex.android.model;

import java.io.Serializable;

public class PlayerPuzzle implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String issueId;
    private String puzzleId;

    public PlayerPuzzle(String issueId, String puzzleId)
    {
        this.issueId = issueId;
        this.puzzleId = puzzleId;
    }

    public String getIssueId()
    {
        return issueId;
    }

    public String getPuzzleId()
    {
        return puzzleId;
    }

    public void setIssueId(String issueId)
    {
        this.issueId = issueId;
    }

    public void setPuzzleId(String puzzleId)
    {
        this.puzzleId = puzzleId;
    }


}
