/*
 * Reads a Hitori puzzle from an XML document: the root, or its first child when the root is
 * puzzlexml, gives size, variation, difficulty and title. Then each cell node sets that cell's
 * number, prefilled flag and solution colour. Prefilled cells start showing their solution and the
 * other listed cells start empty.
 */
package com.caltavex.android.puzzleplayer.model.hitori;

import android.util.Log;

import com.caltavex.android.puzzleplayer.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class HitoriFactory
{

    public static void Load(HitoriPuzzle puzzle, Document xmlDocument)
    {
        int i = 0;
        int j = 0;
        Node rootNode = xmlDocument.getFirstChild();
        if (rootNode.getNodeName().equalsIgnoreCase("puzzlexml"))
        {
            rootNode = rootNode.getFirstChild();
        }
        // width, height, variation and difficulty are required; a missing one makes getNamedItem
        // return null and the read fails.
        i = Integer.parseInt(rootNode.getAttributes().getNamedItem("width").getNodeValue());
        j = Integer.parseInt(rootNode.getAttributes().getNamedItem("height").getNodeValue());
        puzzle.puzzleType = rootNode.getAttributes().getNamedItem("variation").getNodeValue();
        puzzle.level = rootNode.getAttributes().getNamedItem("difficulty").getNodeValue();
        puzzle.setGrid(new HitoriGrid(i, j));
        
        // A title element must exist; its text is only used when it has a child node.
        if (XmlHelper.getSubNodes("title", rootNode).get(0).hasChildNodes())
        {
            puzzle.setTitle(XmlHelper.getSubNodes("title", rootNode).get(0).getFirstChild().getNodeValue());
        }

        // get the cells
        for (Node cellsXml : XmlHelper.getSubNodes("grid|cells|cell", rootNode))
        {
            NamedNodeMap nodeAttributes = cellsXml.getAttributes();
            int x = Integer.parseInt(nodeAttributes.getNamedItem("x").getNodeValue());
            int y = Integer.parseInt(nodeAttributes.getNamedItem("y").getNodeValue());

            // Only the exact string 1 counts as true; absent attributes default to 0, and absent
            // content to the empty string.
            String giveaway = XmlHelper.getAttribOr(nodeAttributes, "giveaway", "0");
            String isblack = XmlHelper.getAttribOr(nodeAttributes, "isblack", "0");
            HitoriCell cell = (HitoriCell) puzzle.grid.cellAt(x, y);
            String cellContent = XmlHelper.getAttribOr(nodeAttributes, "content", "" );

            // giveaway is set before SetContent because SetContent reads it to pick the starting
            // value.
            cell.giveaway = false;
            if (giveaway.equals("1"))
                cell.giveaway = true;

            SetContent(cell, isblack, cellContent);
        }
    }

    private static void SetContent(HitoriCell cell, String isblack, String cellContent)
    {
		cell.xmlCellContent = cellContent;
		cell.isblack = isblack.equals("1");
        if (cell.giveaway)
        {
            if (cell.isblack)
            {
                cell.setValue(HitoriContent.Black);
            }
            else
            {
                cell.setValue(HitoriContent.Circle);
            }
            Log.w("give", cell.xmlCellContent+" "+cell.x+" "+cell.y);
		}
		else 
		{
			cell.setValue(HitoriContent.Empty);
		}
	}

}
