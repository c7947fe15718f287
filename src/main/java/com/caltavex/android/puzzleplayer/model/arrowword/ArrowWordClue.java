package com.caltavex.android.puzzleplayer.model.arrowword;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Base64;

import com.caltavex.android.puzzleplayer.model.Clue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Clue with cached line breaks and an optional Base64-encoded picture. The caches and the decoded
 * bitmap are transient, so after deserialization they are rebuilt on demand.
 */
public class ArrowWordClue extends Clue implements Serializable
{
    private static final long serialVersionUID = 1L;

    private transient ArrayList<String> splitClue;  // This is a calculated list cached here for efficiency
    private transient ArrayList<String> zoomClue;  // This is a calculated list cached here for efficiency
    private String pictorialClue = null;
    private transient Bitmap pictorialClueBmp = null;

    public void setClue(String clue)
    {
        // Changing the text makes both cached line lists stale, so they are dropped here.
        super.setClue(clue);

        // Invalidate cache
        this.splitClue = null;
        this.zoomClue = null;
    }

    public ArrayList<String> getSplitClue(Paint paint, float maxWidth)
    {
        // Built on the first call only. Later calls return the same list even if paint or maxWidth
        // differ, until setClue clears it.
        if (this.splitClue == null)
        {
            this.splitClue = SplitCluePart(this.getClue(), maxWidth, paint, true);
        }

        return this.splitClue;
    }

    public ArrayList<String> getZoomClue(Paint paint, float maxWidth)
    {
        if (this.zoomClue == null)
        {
            this.zoomClue = SplitCluePart(this.getClue(), maxWidth, paint, true);
        }

        return this.zoomClue;
    }

    /**
     * Splits the clue into lines that fit maxWidth. Separators are tried in a fixed order: space,
     * double backslash, "-?", "-", single backslash, then a forced cut with a dash. Each piece is
     * split again recursively. Remainders are passed with splitAvailable false, which switches off
     * the double-backslash look-ahead test.
     */
    private ArrayList<String> SplitCluePart(String clue, float maxWidth, Paint paint, boolean splitAvailable)
    {
        ArrayList<String> splitCue = new ArrayList<String>();

        if(fitLength(clue, maxWidth, paint))
        {
            splitCue.add(clue.replace("\\", ""));
        }
        else if (isSplitAvailable(clue, " ", maxWidth, paint, splitAvailable)) // First we try splitting by spaces
        {
            splitCue.addAll(SplitCluePartUsingCharacter(clue, " ", maxWidth, paint, "", splitAvailable));
        }
        else if (isSplitAvailable(clue, "\\\\", maxWidth, paint, splitAvailable)) // Then we try splitting by '\\'. We have to escape the escape character! Yuck.
        {
            splitCue.addAll(SplitCluePartUsingCharacter(clue, "\\\\", maxWidth, paint, "-", splitAvailable));
        }
        else if (isSplitAvailable(clue, "-?", maxWidth, paint, splitAvailable)) // Then we try splitting by '-?'
        {
            splitCue.addAll(SplitCluePartUsingCharacter(clue, "-?", maxWidth, paint, "-?", splitAvailable));
        }
        else if (isSplitAvailable(clue, "-", maxWidth, paint, splitAvailable)) // Then we try splitting by '-'
        {
            splitCue.addAll(SplitCluePartUsingCharacter(clue, "-", maxWidth, paint, "-", splitAvailable));
        }
        else if (isSplitAvailable(clue, "\\", maxWidth, paint, splitAvailable)) // Then we try splitting by '\'
        {
            splitCue.addAll(SplitCluePartUsingCharacter(clue, "\\", maxWidth, paint, "-", splitAvailable));
        }
        else // No separator fits, so we split with a dash
        {
            // Forced cut: start with 5 characters, or one fewer than a shorter clue, and keep adding
            // one while the prefix plus "-" still fits.
            int countChar = Math.min(5, clue.length() - 1);
            boolean isRightSpot = true;
            while(isRightSpot) // here we "try" to add one more character from the rest of the text, but if it is not fitting, we do not incriment the value. Using this "try and error" method to get a better result than calculating the first fitting substring of the clue
            {
                isRightSpot = fitLength(clue.substring(0, (countChar + 1) ) + "-", maxWidth, paint);
                if(isRightSpot)
                    countChar++;
            }

            // Back off one character if the remainder would be a single letter, or would start
            // with one letter followed by a space. This keeps a lone letter from being carried
            // onto the next line.
            if(countChar > 2 && (clue.substring(countChar).trim().length() == 1 || clue.substring(countChar).trim().indexOf(" ") == 1))
                countChar--;

            String startPart = clue.substring(0, countChar).trim();
            String endPart = clue.substring(countChar).trim();

            splitCue.addAll(SplitCluePartEndWithSeperator(startPart, maxWidth, paint, "-", splitAvailable));
            splitCue.addAll(SplitCluePart(endPart, maxWidth, paint, false));
        }

        return splitCue;
    }

    private boolean isSplitAvailable(String clue, String splitCharacter, float maxWidth, Paint paint, boolean splitAvailable)
    {
        boolean isSplitAvailable = false;
        // Separators in the first 5 characters are not used as split points. The search starts at
        // index 5, or at the last index for shorter clues.
        int countChar = Math.min(5, clue.length() - 1);
        switch (clue.indexOf(splitCharacter, countChar))
        {
            case -1:
                if (clue.contains(splitCharacter) == false)
                    break;
                // Only for the double backslash: a match before index 5 still counts if the text
                // after it fits. The +2 skips the two backslash characters.
                if (splitCharacter.equals("\\\\") == true)
                {
                    if (splitAvailable)
                    {
                        String testClue = clue.substring(clue.indexOf(splitCharacter) + 2);
                        isSplitAvailable = fitLength(testClue, maxWidth, paint);
                    }
                }
                break;
            default:
                if (clue.contains(splitCharacter) == true)
                {
                    String testClue = clue.substring(0, clue.indexOf(splitCharacter, countChar));
                    testClue = testClue + "-";

                    isSplitAvailable = (fitLength(testClue, maxWidth, paint));
                }
                break;
        }

        return isSplitAvailable;
    }

    /**
     * Measures at a fixed text size of 50, then scales to the paint's size. Example: 200 px at
     * size 50 with paint size 25 gives 200 / (50/25) = 100 px. Text is measured trimmed,
     * upper-cased and without backslashes. The paint's own text size is put back before returning.
     */
    private boolean fitLength(String testClue, float maxWidth, Paint paint)
    {
        float oldTextSize = paint.getTextSize();
        int refSize = 50;
        paint.setTextSize(refSize);
        testClue = testClue.replace("\\","");
        testClue = testClue.trim().toUpperCase(Locale.US);
        Rect bounds = new Rect();
        paint.getTextBounds(testClue, 0, testClue.length(), bounds);

        float clueLength = bounds.width();
        clueLength = clueLength / ((float)refSize/oldTextSize);

        paint.setTextSize(oldTextSize);
        return clueLength <= maxWidth;
    }

    private ArrayList<String> SplitCluePartUsingCharacter(String clue, String splitCharacter, float maxWidth, Paint paint, String seperator, boolean splitAvailable)
    {
        ArrayList<String> endSplitPart = new ArrayList<String>();
        int splitValue = -1;
        boolean readyToSplit = false;
        // Moves to each later separator while the prefix up to it, plus "-", still fits. The split
        // is made at the last one that fit.
        while(readyToSplit == false) // here we "try" to add one more character from the rest of the text, but if it is not fitting, we exit the loop and use the previous splitValue from the text
        {
            int tryPos = clue.indexOf(splitCharacter, splitValue + 1);
            if (tryPos < 0)
                readyToSplit = true;
            else if (fitLength(clue.substring(0, tryPos) + "-", maxWidth, paint))
                splitValue = tryPos;
            else
                readyToSplit = true;
        }

        String firstPart = clue.substring(0, splitValue).trim();
        String lastPart = "";
        // Drops the separator's own length from the start of the remainder. An empty separator
        // (the space case) relies on trim to remove the space.
        if(clue.length() >= splitValue + seperator.length())
            lastPart = clue.substring(splitValue + seperator.length()).trim();

        // A "-" separator is kept at the end of the first part. "-?" is instead added to the first
        // line of the remainder.
        if(seperator.length() > 0 && seperator.equals("-?") == false)
        {
            endSplitPart.addAll(SplitCluePartEndWithSeperator(firstPart, maxWidth, paint, seperator, splitAvailable));
        }
        else
        {
            endSplitPart.addAll(SplitCluePart(firstPart, maxWidth, paint, splitAvailable));
        }

        if(seperator.equals("-?"))
        {
            endSplitPart.addAll(SplitCluePartStartWithSeperator(lastPart, maxWidth, paint, seperator, false));
        }
        else
        {
            endSplitPart.addAll(SplitCluePart(lastPart, maxWidth, paint, false));
        }
        return endSplitPart;
    }

    private ArrayList<String> SplitCluePartEndWithSeperator(String clue, float maxWidth, Paint paint, String seperator, boolean splitAvailable)
    {
        ArrayList<String> endSplitPart = SplitCluePart(clue, maxWidth, paint, splitAvailable);

        // add the separator at the end if it isn't there already
        if (endSplitPart.get(endSplitPart.size() - 1).endsWith(seperator) == false)
            endSplitPart.set(endSplitPart.size() -1, endSplitPart.get(endSplitPart.size() - 1) + seperator);

        return endSplitPart;
    }

    private ArrayList<String> SplitCluePartStartWithSeperator(String clue, float maxWidth, Paint paint, String seperator, boolean splitAvailable)
    {
        ArrayList<String> startSplitPart = SplitCluePart(clue, maxWidth, paint, splitAvailable);

        // append the separator to the first part, or use it alone if there are no parts
        if (startSplitPart.size() > 0)
            startSplitPart.set(0, startSplitPart.get(0) + seperator);
        else
            startSplitPart.add(seperator);

        return startSplitPart;
    }

    public Bitmap getPictorialClue()
    {
        // The bitmap is decoded lazily and cached. If decoding fails, null is returned and
        // decoding is tried again on the next call.
        if (pictorialClue == null)
            return null;

        if (pictorialClueBmp == null)
            pictorialClueBmp = StringToBitMap(pictorialClue);

        return pictorialClueBmp;
    }

    private Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch(Exception e) {
            e.getMessage();
            return null;
        }
    }

    public void setPictorialClue(String pictorialClue) {
        this.pictorialClue = pictorialClue;
        this.pictorialClueBmp = null;
    }
}
