/*
 * Fills a CampingPuzzle from an XML document. Size, variation and difficulty come from the root
 * element, or from its first child when the root is a puzzlexml wrapper. It then creates the grid,
 * sets the title and visits each cell element to store its solution content and starting value.
 */
package com.caltavex.android.puzzleplayer.model.camping;

import android.util.Log;

import com.caltavex.android.puzzleplayer.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class CampingFactory {
	
	
	public static void Load(CampingPuzzle puzzle, Document xml) {
		Node rootelm = xml.getFirstChild();
		
		if (rootelm.getNodeName().equalsIgnoreCase("puzzlexml"))
			rootelm = rootelm.getFirstChild();
		
		int width = Integer.parseInt(rootelm.getAttributes().getNamedItem("width").getNodeValue());
		int height = Integer.parseInt(rootelm.getAttributes().getNamedItem("height").getNodeValue());
		
		puzzle.puzzleType = rootelm.getAttributes().getNamedItem("variation").getNodeValue();	
		puzzle.level = rootelm.getAttributes().getNamedItem("difficulty").getNodeValue();	
		puzzle.setGrid(new CampingGrid(width, height));

		
		Node title = (Node) XmlHelper.getSubNodes("title", rootelm).get(0);
		if (title.hasChildNodes())
			puzzle.setTitle(title.getFirstChild().getNodeValue());
		
		
		
		NamedNodeMap attribs;
		for (Node node : XmlHelper.getSubNodes("grid|cells|cell", rootelm)) {
			attribs = node.getAttributes();
			int x = Integer.parseInt(attribs.getNamedItem("x").getNodeValue());
			int y = Integer.parseInt(attribs.getNamedItem("y").getNodeValue());

			// A cell without a giveaway attribute is treated as "0", meaning not given.
			String giveaway = XmlHelper.getAttribOr(attribs, "giveaway", "0");
			String content = GetContentType(attribs);

			CampingCell cell = (CampingCell) puzzle.grid.cellAt(x, y);
			cell.giveaway = false;
			cell.xmlCellContent = content;

			// Trees are given in every case; other cells start with their content only when
			// giveaway is "1", and otherwise start Empty while xmlCellContent keeps the answer.
			if (giveaway.equals("1") || content.equals(CampingContent.Tree)) {
				cell.giveaway = true;
				cell.setValue("" + content);
			} else 
				cell.setValue(CampingContent.Empty);


			Log.w(x + " " + y, cell.xmlCellContent);
		}
	}
	
	
	/**
	 * A tree attribute wins over a tent attribute; a cell with neither is Grass in the solution.
	 */
	private static String GetContentType(NamedNodeMap attribs) {
		String tree = XmlHelper.getAttribOr(attribs, "tree", null);
		String tent = XmlHelper.getAttribOr(attribs, "tent", null);

		if (tree != null) 
			return CampingContent.Tree;
		else if (tent != null)
			return CampingContent.Tent;
		else
			return CampingContent.Grass;	
	}
}
