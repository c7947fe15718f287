package com.caltavex.android.puzzleplayer.model.fitword;

import java.io.Serializable;

public class FitwordPlacement implements Serializable{
    /**There are 2 placements per cell: One horizontally and one vertically. */
    /**placement.placedShapeI=-1 means no word is placed here. */
    private static final long serialVersionUID = 1728315126355402745L;
    /** true: the horizontal placement of the cell */
    public boolean isHorizontal;
    /** equals to the index of the FitwordShape in FitwordGrid shapes[] which is placed here */
    public int placedShapeI = -1;
    /** index of the shape that belongs here in the solution */
    public int oriPlacedShapeI = -1;
    /**
     * A single space means no letter; validate() and GetContent() compare against exactly " ".
     */
    public String chara = " " ;
    public boolean isInverse ,oriIsInverse;

    public FitwordPlacement(boolean isHorizontal){this.isHorizontal = isHorizontal;}
}
