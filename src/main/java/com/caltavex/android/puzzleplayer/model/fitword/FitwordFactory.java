/*
 * Builds a FitwordPuzzle from a puzzle XML document. Load reads the grid size and attributes,
 * marks each listed cell as a block, a giveaway or a fillable square, and loads the clue words
 * into length groups. MapGroupsToShapes then turns each word's coordinates into a shape, links
 * words and shapes by index, and collects the available lengths for the wheel.
 */
package com.caltavex.android.puzzleplayer.model.fitword;

import com.caltavex.android.puzzleplayer.model.fitword.clue.ClueWord;
import com.caltavex.android.puzzleplayer.model.fitword.clue.WordGroupFactory;
import com.caltavex.android.puzzleplayer.model.fitword.clue.WordGroups;
import com.caltavex.android.puzzleplayer.model.fitword.clue.WordLengthPair;
import com.caltavex.android.puzzleplayer.util.XmlHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class FitwordFactory {

    public static void Load(FitwordPuzzle puzzle, Document doc) {

        Node root = doc.getFirstChild();
        // An optional puzzlexml wrapper is skipped so root is the puzzle element either way.
        if (root.getNodeName().equalsIgnoreCase("puzzlexml")) {
            root = root.getFirstChild();
        }

        //=== grid ===//
        int gridWidth = Integer.parseInt(root.getAttributes().getNamedItem("width").getNodeValue());
        int gridHeight = Integer.parseInt(root.getAttributes().getNamedItem("height").getNodeValue());
        puzzle.puzzleType = root.getAttributes().getNamedItem("variation").getNodeValue();
        puzzle.level = root.getAttributes().getNamedItem("difficulty").getNodeValue();

        FitwordGrid grid = new FitwordGrid(gridWidth, gridHeight);
        puzzle.setGrid(grid);

        if (XmlHelper.getSubNodes("title", root).get(0).hasChildNodes())
            puzzle.setTitle(XmlHelper.getSubNodes("title", root).get(0).getFirstChild().getNodeValue());

        String giveawaystring,visibiltystring,fillablestring,charstring;
        for (Node cell : XmlHelper.getSubNodes("grid|cells|cell", root))
        {
            NamedNodeMap atts = cell.getAttributes();
            int x = Integer.parseInt(atts.getNamedItem("x").getNodeValue());
            int y = Integer.parseInt(atts.getNamedItem("y").getNodeValue());

            // Missing attributes default to "0", or to an empty string for content.
            giveawaystring =  XmlHelper.getAttribOr(atts, "giveaway", "0");
            visibiltystring = XmlHelper.getAttribOr(atts, "visible", "0");
            fillablestring =  XmlHelper.getAttribOr(atts, "fillable", "0");
            charstring =  XmlHelper.getAttribOr(atts, "content", "");

            FitwordCell c = (FitwordCell)grid.cellAt(x, y);
            c.visiblity = visibiltystring.equals("1");
            c.xmlCellContent  = charstring;
            c.giveaway = false;

            // A cell that is not fillable or has no content becomes a block marked "#", and only
            // non-block cells can be giveaways.
            if((fillablestring.equals("0")||charstring.equals(""))){c.xmlCellContent = "#";c.isblock = true;}
            else if(giveawaystring.equals("1")){c.giveaway = true;}
        }

        WordGroupFactory groupFactory = new WordGroupFactory();
        // Words within each length group are sorted alphabetically, which fixes the in-group
        // indices stored on shapes below.
        groupFactory.sortGroupsByABC = true;
        WordGroups wordgroups = groupFactory.LoadWordGroups(root,puzzle);


        // may set puzzle.allowInverse = true
        MapGroupsToShapes(puzzle,wordgroups,grid);


        grid.wordgroups = wordgroups;

        grid.SetContent();
    }

    private static void MapGroupsToShapes(FitwordPuzzle puzzle,WordGroups groups, FitwordGrid grid) {

        ArrayList<FitwordPuzzleShape> shapes = new ArrayList<FitwordPuzzleShape>();
        ArrayList<Integer> keys = new ArrayList<Integer>();
        for (int lengt : groups.byLength.keySet())
        {
            WordLengthPair pair = groups.byLength.get(lengt);
            keys.add(lengt);


            for (int e = 0; e < pair.words.size(); e++)
            {
                ClueWord b = pair.words.get(e);
                FitwordPuzzleShape s = new FitwordPuzzleShape();


                int[] cellI = new int[b.coords.length];
                int[][] cellpos = new int[b.coords.length][];

                for (int i = 0; i < b.coords.length; i++)
                {
                    int[] pos =  new int[]{b.coords[i].x,b.coords[i].y};
                    cellI[i]=b.coords[i].i;
                    cellpos[i]=pos;
                }



                // Shape numbers are assigned in the order the loops visit the words, so each
                // number equals that shape's position in grid.shapes.
                int shapenum = shapes.size();
                s.setContent(cellI, cellpos, shapenum,b.giveaway==1);
                s.cluewordgroupI= e;//cluewordgroupI : index of the word in a word list (word of same length) for this shape
                // Back-link from word to shape, the reverse of cluewordgroupI.
                b.shapeIndex = shapenum;

                shapes.add(s);

                if(s.isInverse){puzzle.allowInverse = true;}
            }

        }

        grid.shapes = new FitwordPuzzleShape[shapes.size()];//all shapes in the fitword puzzle
        shapes.toArray(grid.shapes);
        grid.availGroups = new int[keys.size()];//keys of list
        for (int i = 0; i < grid.availGroups.length; i++) {grid.availGroups[i] = keys.get(i);}

        // Sorted so the wheel lists lengths in ascending order whatever order the map's key set
        // returns them in.
        Arrays.sort(grid.availGroups);

    }





}
