/*
 * Holds one puzzle issue: descriptive strings, a purchase date, a player version and two lists of
 * Puzzle objects. Puzzles enter the pending list through addPendingPuzzle and move to the ready
 * list through setPuzzleReady, while isReady, getNrPuzzlesReady and getReadyPercentage report that
 * progress. These progress methods are synchronized on the Issue, so counts read through them are
 * consistent with each move. getSegment folds several logic-puzzle families into one segment name.
 */
package com.caltavex.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Issue implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String name;
    private String family;
    private String id;
    private String subscriptionId;
    private String issueNr;
    private String level;
    /**
     * Stays null until setPurchaseDate is called; the constructor does not set it.
     */
    private Date purchaseDate = null;
    private int playerVersionNr = 0;

    private String variation;
    private String category = null;

    private boolean isArchived;

    /**
     * Puzzles already available; getPuzzles hands out this same list, not a copy, so changes made
     * by callers show in the counts.
     */
    private ArrayList<Puzzle> puzzles = new ArrayList<Puzzle>();
    /**
     * Puzzles still waiting; only an empty list makes isReady true.
     */
    private ArrayList<Puzzle> pendingPuzzles = new ArrayList<Puzzle>();

    public Issue(String name, String family, String variation, String id, String subscriptionId, String issueNr, String level, String category)
    {
        this.name = name;
        this.family = family;
        this.variation = variation;
        this.id = id;
        this.subscriptionId = subscriptionId;
        this.issueNr = issueNr;
        this.level = level;
        setCategory(category);
        setArchived(false);
    }


    public void addPuzzle(Puzzle puzzle) {
        puzzles.add(puzzle);
    }

    public void addPendingPuzzle(Puzzle puzzle) {
        pendingPuzzles.add(puzzle);
    }

    public String getSegment()
    {
        // The family match ignores case, and family must be non-null. Example: "Hashi" or "KAKURO"
        // gives "numberlogic", while "Sudoku" comes back as "Sudoku" in its own casing.
        // Variation.getSegment uses the same list.
        if (family.equalsIgnoreCase("slitherlink")  ||
                family.equalsIgnoreCase("hashi") ||
                family.equalsIgnoreCase("futoshiki") ||
                family.equalsIgnoreCase("k-doku") ||
                family.equalsIgnoreCase("battleships") ||
                family.equalsIgnoreCase("camping") ||
                family.equalsIgnoreCase("hitori") ||
                family.equalsIgnoreCase("binero") ||
                family.equalsIgnoreCase("kakuro"))
            return "numberlogic";

        return family;
    }

    public synchronized int getNrPuzzlesReady()
    {
        return puzzles.size();
    }

    public synchronized void setPuzzleReady(Puzzle puzzle)
    {
        // Removal uses Puzzle equality, which is object identity because Puzzle does not override
        // equals. A puzzle that was not pending is still appended, so calling this twice adds it
        // twice.
        pendingPuzzles.remove(puzzle);
        puzzles.add(puzzle);
    }

    public synchronized boolean isReady()
    {
        return (pendingPuzzles.size() == 0);
    }

    public synchronized float getReadyPercentage()
    {
        float total = puzzles.size() + pendingPuzzles.size();
        // An int size over a float total gives float division. For example, 3 ready and 1 pending
        // gives 3 / 4.0 = 0.75 and then 75.0. With both lists empty it is 0 / 0.0, which is NaN.
        float percentagePerFile = puzzles.size() / total;
        float readyPercentage = percentagePerFile;
        readyPercentage *= 100;

        return readyPercentage;
    }

    public String getCategory()
    {
        return category;
    }


    public String getFamily()
    {
        return family;
    }

    public String getId()
    {
        return id;
    }

    public String getIssueNr()
    {
        return issueNr;
    }

    public String getLevel()
    {
        return level;
    }

    public String getName()
    {
        return name;
    }

    public ArrayList<Puzzle> getPendingPuzzles()
    {
        return pendingPuzzles;
    }

    public int getPlayerVersionNr()
    {
        return playerVersionNr;
    }

    public Date getPurchaseDate()
    {
        return purchaseDate;
    }

    public ArrayList<Puzzle> getPuzzles()
    {
        return puzzles;
    }

    public String getSubscriptionId()
    {
        return subscriptionId;
    }

    public String getVariation()
    {
        return variation;
    }

    public boolean isArchived()
    {
        return isArchived;
    }

    public void setArchived(boolean isArchived)
    {
        this.isArchived = isArchived;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public void setIssueNr(String issueNr)
    {
        this.issueNr = issueNr;
    }

    public void setLevel(String level)
    {
        this.level = level;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPlayerVersionNr(int playerVersionNr)
    {
        this.playerVersionNr = playerVersionNr;
    }

    public void setPurchaseDate(Date purchaseDate)
    {
        this.purchaseDate = purchaseDate;
    }
}
