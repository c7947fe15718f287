/*
 * Remembers the last PlayerPuzzle for each segment string, such as the value returned by
 * getSegment.
 */
package com.caltavex.android.model;

import java.io.Serializable;
import java.util.Hashtable;

public class PlayerState implements Serializable {
    private static final long serialVersionUID = 1L;

    Hashtable<String, PlayerPuzzle> recentPuzzles ;

    public PlayerState()
    {
        recentPuzzles = new Hashtable<String, PlayerPuzzle>();
    }

    public PlayerPuzzle GetRecentPuzzle(String segment)
    {
        // Returns null for an unknown segment. A null segment throws, because Hashtable rejects
        // null keys.
        if(recentPuzzles.containsKey(segment))
            return recentPuzzles.get(segment);

        return null;
    }

    public void SetRecentPuzzle(String segment, PlayerPuzzle puzzle)
    {
        recentPuzzles.put(segment, puzzle);
    }


}
