/*
 * Maps each puzzle id of one issue to its puzzle XML text, keeping the table it was given rather
 * than a copy.
 */
package com.caltavex.android.model;

import java.io.Serializable;
import java.util.Hashtable;

public class IssueContent implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String issueId;
    private Hashtable<String, String> puzzleXmls;

    public IssueContent(String issueId, Hashtable<String, String> puzzleXmls)
    {
        this.issueId = issueId;
        this.puzzleXmls = puzzleXmls;
    }

    public String GetPuzzleXmlByPuzzleId(String puzzleId)
    {
        // Returns null for an id not in the table.
        return puzzleXmls.get(puzzleId);
    }

    public String getIssueId()
    {
        return issueId;
    }


}
