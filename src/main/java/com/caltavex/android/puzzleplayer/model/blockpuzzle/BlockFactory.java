/*
 * Builds a BlockPuzzle from a DOM document. It reads size, variation, difficulty and an optional
 * title from the puzzle element, first unwrapping an outer puzzlexml element when present. It then
 * creates the BlockGrid, sets the giveaway flag and content of each listed cell, and builds one
 * BlockShape per region from its cell coordinates. The grid must exist before either pass, because
 * both look cells up with cellAt.
 */
package com.caltavex.android.puzzleplayer.model.blockpuzzle;

import com.caltavex.android.puzzleplayer.util.XmlHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class BlockFactory {
	
	public static void Load(BlockPuzzle puzzle, Document xmlDoc) {
		Node puzzleNode = xmlDoc.getFirstChild();
		// The wrapper name is matched case-insensitively; without a wrapper the document's first
		// child is taken as the puzzle element itself.
		if (puzzleNode.getNodeName().equalsIgnoreCase("puzzlexml")) {
			puzzleNode = puzzleNode.getFirstChild();
		}

		// These attributes are required: a missing one fails with NullPointerException and a
		// non-numeric one with NumberFormatException, and loading stops.
		int puzzleWidth = Integer.parseInt(puzzleNode.getAttributes().getNamedItem("width").getNodeValue());
		int puzzleHeight = Integer.parseInt(puzzleNode.getAttributes().getNamedItem("height").getNodeValue());

		puzzle.puzzleType = puzzleNode.getAttributes().getNamedItem("variation").getNodeValue();
		puzzle.level = puzzleNode.getAttributes().getNamedItem("difficulty").getNodeValue();
		puzzle.setGrid(new BlockGrid(puzzleWidth, puzzleHeight));
		
		// A title element must exist, since get(0) is used; an empty title element leaves the
		// puzzle's title unchanged.
		if (XmlHelper.getSubNodes("title", puzzleNode).get(0).hasChildNodes()) {
			puzzle.setTitle(XmlHelper.getSubNodes("title", puzzleNode).get(0).getFirstChild().getNodeValue());
		}
		
		LoadGrid(puzzleNode, puzzle);		
		((BlockGrid)puzzle.grid).shapes = LoadShapes(puzzle, puzzleNode);
	}

	private static BlockShape[] LoadShapes(BlockPuzzle puzzle, Node puzzleNode) {
		// Each region becomes one shape, numbered by document order; that number is passed in both
		// index positions of setContent.
		ArrayList<Node> xmlregions = XmlHelper.getSubNodes("grid|regions|region", puzzleNode);
		
		Vector<BlockShape> builder = new Vector<BlockShape>();
		
		int index = 0;
		for (Node xmlregion : xmlregions) {
			NamedNodeMap regionAmap = xmlregion.getAttributes();
			String sgiveaway = XmlHelper.getAttribOr(regionAmap, "giveaway", "0");
			
			// Capacity is fixed at nine cells per region: a smaller region leaves the remaining
			// entries at zero, and a tenth cell overflows the arrays.
			int[] content = new int[9];
			int[][] pos = new int[9][2];
			BlockShape shape = new BlockShape();
			
			ArrayList<Node> xmlcells = XmlHelper.getSubNodes("cells|cell", xmlregion);
			for (int i = 0; i < xmlcells.size(); i++) {
				Node cellN = xmlcells.get(i);
				NamedNodeMap xmlcellA = cellN.getAttributes();
				
				int r = Integer.parseInt(xmlcellA.getNamedItem("x").getNodeValue());
				// The x attribute goes to r and y to c, in that order, for both pos and cellAt,
				// exactly as in LoadGrid.
				int c = Integer.parseInt(xmlcellA.getNamedItem("y").getNodeValue());
				
				int ix = i;
				
				pos[ix][0] = r;
				pos[ix][1] = c;
				
				int gridix = ((BlockCell)puzzle.grid.cellAt(r, c)).index;
				content[ix] = gridix;
			}
			
			shape.setContent(content, index, pos, index, sgiveaway.equals("1"));
			builder.add(shape);
			index++;
		}
		BlockShape[] bs = new BlockShape[builder.size()];
		builder.toArray(bs);
		return bs;
	}

	private static void LoadGrid(Node puzzleNode, BlockPuzzle puzzle2) {
		// Only cells listed in the XML are updated; others keep their defaults, including a null
		// xmlCellContent.
		ArrayList<Node> xmlcells = XmlHelper.getSubNodes("grid|cells|cell", puzzleNode);
		
		for (Node cellN : xmlcells) {
			NamedNodeMap xmlcellA = cellN.getAttributes();
			
			int r, c;
			
			r = Integer.parseInt(xmlcellA.getNamedItem("x").getNodeValue());
			c = Integer.parseInt(xmlcellA.getNamedItem("y").getNodeValue());
			
			String sgiveaway = XmlHelper.getAttribOr(xmlcellA, "giveaway", "0");
			
			// A cell without a content attribute gets an empty string, so xmlvalIs can be called
			// on it.
			String cellcontent = XmlHelper.getAttribOr(xmlcellA, "content", "");
			
			BlockCell cell = (BlockCell)puzzle2.grid.cellAt(r, c);
			cell.giveaway = false;
			if (sgiveaway.equals("1"))
				cell.giveaway = true;
			cell.xmlCellContent = cellcontent;
		}
	}

}
