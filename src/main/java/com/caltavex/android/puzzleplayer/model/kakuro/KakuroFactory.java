/*
 * Fills a KakuroPuzzle from a puzzle XML document. It reads the size, variation and difficulty
 * from the puzzle element, skipping a puzzlexml wrapper, creates the grid and sets the title. For
 * each cell element it sets the giveaway and visibility flags and the solution, empties the
 * player's entry, and attaches a clue when the cell has a positive sum. Clues are stored in
 * document order; their runs are filled in later by KakuroPuzzle.PrepGridDepedancies.
 */
package com.caltavex.android.puzzleplayer.model.kakuro;

import com.caltavex.android.puzzleplayer.util.XmlHelper;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class KakuroFactory{
    public static void Load(KakuroPuzzle puzzle, Document doc) {
        Node puzzlenode = doc.getFirstChild();

        // When the root is a puzzlexml wrapper, its first child is taken as the puzzle element.
        if(puzzlenode.getNodeName().equalsIgnoreCase("puzzlexml"))
            puzzlenode = puzzlenode.getFirstChild();

        // A missing width, height, variation or difficulty attribute makes getNamedItem return
        // null and the call fail; non-numeric sizes throw NumberFormatException.
        int width = Integer.parseInt(puzzlenode.getAttributes().getNamedItem("width").getNodeValue());
        int height = Integer.parseInt(puzzlenode.getAttributes().getNamedItem("height").getNodeValue());
        puzzle.puzzleType = puzzlenode.getAttributes().getNamedItem("variation").getNodeValue();
        puzzle.level = puzzlenode.getAttributes().getNamedItem("difficulty").getNodeValue();

        puzzle.setGrid(new KakuroGrid(width, height));

        // A title element must be present; the title is set only when it has text.
        if(XmlHelper.getSubNodes("title", puzzlenode).get(0).hasChildNodes()){
            puzzle.setTitle(XmlHelper.getSubNodes("title", puzzlenode).get(0).getFirstChild().getNodeValue());
        }

        ArrayList<Node> nodes = XmlHelper.getSubNodes("grid|cells|cell", puzzlenode);

        ArrayList<KakuroClue> clues = new ArrayList<KakuroClue>(10);

        for(Node n : nodes){
            NamedNodeMap values = n.getAttributes();
            int x = Integer.parseInt(values.getNamedItem("x").getNodeValue());
            int y = Integer.parseInt(values.getNamedItem("y").getNodeValue());
            String giveaway = XmlHelper.getAttribOr(values, "giveaway", "0");

            // Every listed coordinate must lie inside the grid just created.
            KakuroCell cell = (KakuroCell)puzzle.grid.cellAt(x, y);
            String visible = XmlHelper.getAttribOr(values, "visible", "");
            String val = XmlHelper.getAttribOr(values, "value", "");

            // Only the exact value "1" makes a giveaway; any other value or no attribute leaves it
            // false.
            cell.giveaway = false;

            if(giveaway.equals("1"))
                cell.giveaway = true;

            // Cells without visible="1" are invisible, and FindRegion ends a run at such a cell.
            cell.visible = visible.equals("1") ? true : false;

            KakuroClue clue = CreateClue(values, cell);
            if(clue != null){
                cell.clue = clue;
                clues.add(clue);
            }

            cell.xmlCellContent = val;
            // Entries start empty, so validation sees an unplayed grid.
            cell.playerval = "";
        }

        KakuroClue[] a = new KakuroClue[clues.size()];
        clues.toArray(a);
        puzzle.clues = a;
    }

    /**
     * Missing sum attributes default to 0, and only positive sums are kept. Example:
     * cluedirectionright = 16 with no down attribute gives right 16 and down 0, so a clue is
     * returned; with neither sum positive, null is returned.
     */
    private static KakuroClue CreateClue(NamedNodeMap values, KakuroCell cell) {
        int down = Integer.parseInt(XmlHelper.getAttribOr(values, "cluedirectiondown", "0"));
        int right = Integer.parseInt(XmlHelper.getAttribOr(values, "cluedirectionright", "0"));
        KakuroClue clue = new KakuroClue();
        clue.x = cell.x;
        clue.y = cell.y;
        if(right > 0)
            clue.right = right;
        if(down > 0)
            clue.down = down;

        if(clue.down == 0 && clue.right == 0)
            return null;

        return clue;
    }
}
