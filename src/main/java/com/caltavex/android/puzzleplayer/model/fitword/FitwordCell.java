/*
 * Holds one grid square of the fit-word puzzle with two placement slots, index 0 horizontal and
 * index 1 vertical. Each slot records the shape the player placed, the shape the solution puts
 * there, and a displayed letter, where a single space means empty. The controller and puzzle fill
 * and clear these slots. validate marks the cell invalid when both slots carry different letters,
 * and GetContent shows the horizontal letter first.
 */
package com.caltavex.android.puzzleplayer.model.fitword;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.JSCell;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class FitwordCell extends JSCell implements Serializable{

    private static final long serialVersionUID = 2928694054845044798L;

    @Override
    public void init()
    {
    }

    public FitwordCell(int x, int y)
    {
        super(x,y);
        init();
    }

    public boolean isValid = true;
    /**
     * The order is fixed: GetPlacement maps horizontal to index 0 and vertical to index 1, and
     * validate compares exactly these two entries.
     */
    public FitwordPlacement[] placements =  new FitwordPlacement[]{new FitwordPlacement(true),
                                                                   new FitwordPlacement(false),};
    public String xmlCellContent;
    public boolean isblock;
    public boolean visiblity;
    public int highlightmode;
    public boolean giveaway;

    public void setValue(String v)
    {
        super.setValue(v);
    }

    private void readObject(ObjectInputStream ois) throws IOException,ClassNotFoundException
    {
        ois.defaultReadObject();

        // Runs the same init step as the constructor on a restored cell, because default
        // deserialization does not call constructors.
        init();
    }

    @Override
    public void Draw(Canvas canvas, Paint textFillPaint, RectF bounds, boolean highlight)
    {
        super.Draw(canvas, textFillPaint,  bounds,highlight);
    }

    public String toString()
    {
        return x+","+y + " "+hashCode();
    }

    public boolean xmlvalIs(String val)
    {
        // For block cells the factory stores "#" here, so this also identifies blocks by their
        // content.
        return xmlCellContent.equals(val);
    }

    public FitwordPlacement GetPlacement(boolean isHorizontal)
    {
        if(isHorizontal){return placements[0];}
        return placements[1];
    }

    public void removeShape(int i)
    {
        for (int j = 0; j < placements.length; j++)
        {
            // Every slot holding shape i is cleared, and validity is recomputed so a letter
            // conflict vanishes once one side is blanked.
            if(placements[j].placedShapeI==i){placements[j].placedShapeI =-1;
                placements[j].chara = " ";
                validate();
            }
        }

    }

    public boolean ContainsOriginalShape(int i)
    {
        if(!isblock){


            for (int j = 0; j < placements.length; j++) {
                if(placements[j].oriPlacedShapeI ==i)return true;
            }
        }

        return false;
    }

    /**
     * Checks the solution shapes, not the player's placements, comparing each one's cell count
     * with i; block cells never match.
     */
    public boolean HasShapeOfLength(FitwordGrid g, int i)
    {
        if(!isblock){
            for (int j = 0; j < placements.length; j++) {
                if(placements[j].oriPlacedShapeI !=-1 && g.shapes[placements[j].oriPlacedShapeI].cells.length==i)return true;
            }
        }


        return false;

    }

    public void validate()
    {

        // Example: letters A and B make the cell invalid, while A with a blank, or A with A, leave
        // it valid.
        if(!placements[0].chara.equals(" ") && !placements[1].chara.equals(" ") && !placements[0].chara.equals(placements[1].chara))
        {
            isValid =false;

        }
        else
        {
            isValid= true;
        }

    }

    public String GetContent()
    {
        if(!placements[0].chara.equals(" ")){return placements[0].chara;}
        return placements[1].chara;
    }

    public boolean HasPlayerVal()
    {
        // True when the player has placed any word through this cell, in either direction.
        return (placements[0].placedShapeI!=-1|| placements[1].placedShapeI!=-1);
    }
}
