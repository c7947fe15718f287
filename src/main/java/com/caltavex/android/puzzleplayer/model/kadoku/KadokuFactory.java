/*
 * Fills a KadokuPuzzle from a DOM document. It reads the size, variation, difficulty and optional
 * title from the puzzle element and creates the grid. It then sets each listed cell's giveaway
 * flag, visibility and solution, and finally assigns region ids, colours and sums. Cells and
 * regions are both looked up through the newly created grid, which is why the grid is set first.
 */
package com.caltavex.android.puzzleplayer.model.kadoku;

import com.caltavex.android.puzzleplayer.util.XmlHelper;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class KadokuFactory {

	public static void Load(KadokuPuzzle puzzle, Document doc) {
		Node kNode = null;

		kNode = doc.getFirstChild();
		// The puzzle element may sit directly at the root or be wrapped in a puzzlexml element.
		if (kNode.getNodeName().equalsIgnoreCase("puzzlexml"))
			kNode = kNode.getFirstChild();

		int width = Integer.parseInt(kNode.getAttributes()
				.getNamedItem("width").getNodeValue());
		int height = Integer.parseInt(kNode.getAttributes()
				.getNamedItem("height").getNodeValue());

		puzzle.puzzleType = kNode.getAttributes().getNamedItem("variation")
				.getNodeValue();
		puzzle.level = kNode.getAttributes().getNamedItem("difficulty")
				.getNodeValue();

		puzzle.setGrid(new KadokuGrid(width, height));

		// The title is set only when the title element has child text; an empty title element
		// leaves the puzzle's title unchanged.
		if (XmlHelper.getSubNodes("title", kNode).get(0).hasChildNodes())
			puzzle.setTitle(XmlHelper.getSubNodes("title", kNode).get(0)
					.getFirstChild().getNodeValue());

		ArrayList<Node> allNodes = XmlHelper.getSubNodes("grid|cells|cell", kNode);
		ArrayList<Node> regionNodes = XmlHelper.getSubNodes("grid|regions|region", kNode);
		
		//LOAD CELL DATA
		for (Node n : allNodes) {
			NamedNodeMap nnodeMap = n.getAttributes();
			int x = Integer.parseInt(nnodeMap.getNamedItem("x")
					.getNodeValue());
			int y = Integer.parseInt(nnodeMap.getNamedItem("y")
					.getNodeValue());

			// Only "1" counts as a giveaway; an absent or other value means a normal cell.
			String giveAway = XmlHelper.getAttribOr(nnodeMap,"giveaway","0");
		
			KadokuCell c = (KadokuCell) puzzle.grid.cellAt(x, y);
			String visible = XmlHelper.getAttribOr(nnodeMap,"visible","");
			String content = XmlHelper.getAttribOr(nnodeMap,"content","");
			
			c.giveaway = false;
			if(giveAway.equals("1"))
				c.giveaway = true;		
			// An absent visible attribute, or any value other than "1", leaves the cell not
			// visible.
			c.visible = visible.equals("1");
			c.xmlCellContent = content;
			// Player entries start empty on load; a giveaway holds its solution.
			c.setValue(c.giveaway ? content : "");
		}

		//LOAD REGION DATA
		int normalRegionCounter = 0;
		for (Node node : regionNodes) {
			Node colorid = node.getAttributes().getNamedItem("colorid");
			String sum = node.getAttributes().getNamedItem("sum").getNodeValue();
			
			//color regions
			if(colorid != null){
				int color = Integer.parseInt(colorid.getNodeValue());
				
				ArrayList<Node> subnodes = XmlHelper.getSubNodes("cells|cell", node);
				int firstcounter = 0;
				for (Node subnode : subnodes) {
					int x = Integer.parseInt(subnode.getAttributes().getNamedItem("x").getNodeValue());
					int y = Integer.parseInt(subnode.getAttributes().getNamedItem("y").getNodeValue());
					
					KadokuCell c = (KadokuCell) puzzle.grid.cellAt(x, y);
					c.regionId = normalRegionCounter;
					c.setRegionColor(color);
					// The sum goes only to the first cell listed in the region, so the label is
					// stored once per region.
					if(firstcounter == 0)
						c.sum = sum;
					firstcounter++;
				}
			}
			normalRegionCounter++;
		}
		
	}
}
