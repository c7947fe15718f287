/*
 * Fills a BineroPuzzle from a puzzle XML document: size, variation, difficulty and title from the
 * root element, then each cell's file value and giveaway flag. Giveaway cells show their value at
 * once; all other cells start empty.
 */
package com.caltavex.android.puzzleplayer.model.binero;

import android.util.Log;

import com.caltavex.android.puzzleplayer.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.util.Iterator;
import java.util.Vector;

public class BineroFactory
{

	public static void Load(BineroPuzzle puzzle, Document doc)
	{
		Node firstnode = doc.getFirstChild();

		// An outer puzzlexml wrapper is skipped, so its first child must be the puzzle element.
		if (firstnode.getNodeName().equalsIgnoreCase("puzzlexml"))
			firstnode = firstnode.getFirstChild();

		NamedNodeMap att = firstnode.getAttributes();
		int width = Integer.parseInt(att.getNamedItem("width").getNodeValue());
		int height = Integer.parseInt(att.getNamedItem("height").getNodeValue());
		puzzle.puzzleType = firstnode.getAttributes().getNamedItem("variation").getNodeValue();
		puzzle.level = firstnode.getAttributes().getNamedItem("difficulty").getNodeValue();
		// The grid must exist before cells are looked up by coordinates below.
		puzzle.setGrid(new BineroGrid(width, height));

		// The title is set only when the title element has a child node.
		if (((Node) XmlHelper.getSubNodes("title", firstnode).get(0)).hasChildNodes())
		{
			puzzle.setTitle(((Node) XmlHelper.getSubNodes("title", firstnode).get(0)).getFirstChild().getNodeValue());
		}

		Vector<Node> cells = new Vector<Node>(XmlHelper.getSubNodes("grid|cells|cell", firstnode));
		Iterator<Node> i = cells.iterator();

		Node n = null;

		while (i.hasNext())
		{
			n = (Node) i.next();
			att = n.getAttributes();
			int cx = Integer.parseInt(att.getNamedItem("x").getNodeValue());
			int cy = Integer.parseInt(att.getNamedItem("y").getNodeValue());
			// A missing giveaway means not a giveaway; missing content means empty.
			String giveaway = XmlHelper.getAttribOr(att, "giveaway", "0");
			BineroCell cell = (BineroCell) puzzle.grid.cellAt(cx, cy);
			String cval = XmlHelper.getAttribOr(att, "content", "");

			// Reset first so only the value "1" marks a giveaway; the flag must be set before
			// SetContent, which branches on it.
			cell.giveaway = false;
			if (giveaway.equals("1"))
			{
				cell.giveaway = true;
			}

			SetContent(cell, cval);
		}

	}

	/**
	 * xmlCellContent keeps the file value, which hint mode later copies into the cell.
	 */
	private static void SetContent(BineroCell cell, String cval)
	{
		cell.xmlCellContent = cval;
		if (cell.giveaway)
		{
			cell.setValue(cval);
			Log.w("give", cell.xmlCellContent+" "+cell.x+" "+cell.y);
		}
		else
		{
			cell.setValue(BineroContent.Empty);
		}
	}


}
