/*
 * Fills a FutoshikiPuzzle from an XML document. It skips an optional puzzlexml wrapper, reads the
 * size, variation and difficulty from the root, builds the grid and sets the title. Each listed
 * cell then gets its arrows, giveaway and visibility flags and its solution, and its player value
 * is emptied. A missing required attribute causes a NullPointerException, and a value that is not
 * a number causes a NumberFormatException.
 */
package com.caltavex.android.puzzleplayer.model.futoshiki;

import com.caltavex.android.puzzleplayer.util.XmlHelper;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class FutoshikiFactory {
	public static void Load(FutoshikiPuzzle puzzle, Document document) {
		Node rootNode = document.getFirstChild();
		if (rootNode.getNodeName().equalsIgnoreCase("puzzlexml")) {
			rootNode = rootNode.getFirstChild();
		}

		int width = Integer.parseInt(rootNode.getAttributes()
				.getNamedItem("width").getNodeValue());
		int height = Integer.parseInt(rootNode.getAttributes()
				.getNamedItem("height").getNodeValue());
		puzzle.puzzleType = rootNode.getAttributes().getNamedItem("variation")
				.getNodeValue();
		puzzle.level = rootNode.getAttributes().getNamedItem("difficulty")
				.getNodeValue();

		puzzle.setGrid(new FutoshikiGrid(width, height));

		// The first title element must exist; its text is copied only if that element has child
		// nodes.
		if (XmlHelper.getSubNodes("title", rootNode).get(0).hasChildNodes()) {
			puzzle.setTitle(XmlHelper.getSubNodes("title", rootNode).get(0)
					.getFirstChild().getNodeValue());
		}

		List<Node> subNodes = XmlHelper.getSubNodes("grid|cells|cell", rootNode);
		for (Node node : subNodes) {
			NamedNodeMap nodeMap = node.getAttributes();
			int x = Integer.parseInt(nodeMap.getNamedItem("x").getNodeValue());
			int y = Integer.parseInt(nodeMap.getNamedItem("y").getNodeValue());
			// Giveaway and visible are true only for the exact value "1"; any other value, or a
			// missing attribute, gives false.
			String isGiveaway = XmlHelper.getAttribOr(nodeMap, "giveaway", "0");

			FutoshikiCell cell = (FutoshikiCell) puzzle.grid.cellAt(x, y);
			
			String visible = XmlHelper.getAttribOr(nodeMap, "visible", "");
			String content = XmlHelper.getAttribOr(nodeMap, "content", "");
			String arrowR = XmlHelper.getAttribOr(nodeMap, "arrowright", "");
			String arrowB = XmlHelper.getAttribOr(nodeMap, "arrowbottom", "");
			
			cell.arrowRight = arrowR;
			cell.arrowBottom = arrowB;

			cell.giveaway = false;
			if (isGiveaway.equals("1")) {
				cell.giveaway = true;
			}

			cell.visible = false;
			if (visible.equals("1")) {
				cell.visible = true;
			}

			cell.xmlCellContent = content;
			// Emptied for giveaway cells too; their shown digit comes from elsewhere.
			cell.playerval = "";
		}
	}
}
