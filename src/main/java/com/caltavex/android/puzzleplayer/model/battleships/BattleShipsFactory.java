/*
 * Fills a BattleShipsPuzzle from a puzzle XML document. It reads the size, variation, difficulty
 * and title from the puzzle node and creates the grid. Then, for each cell element, it sets the
 * giveaway flag and both the solution and the starting player values.
 */
package com.caltavex.android.puzzleplayer.model.battleships;

import android.util.Log;

import com.caltavex.android.puzzleplayer.model.Grid;
import com.caltavex.android.puzzleplayer.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class BattleShipsFactory {

	public static void Load(BattleShipsPuzzle puzzle, Document doc) {
		Node n = doc.getFirstChild();
		// The puzzle node may be wrapped in a puzzlexml root; in that case its first child is
		// used.
		if (n.getNodeName().equalsIgnoreCase("puzzlexml")) {
			n = n.getFirstChild();
		}

		// The width attribute becomes the first BattleShipsGrid argument and height the second.
		int rows = Integer.parseInt(n.getAttributes().getNamedItem("width")
				.getNodeValue());
		int cols = Integer.parseInt(n.getAttributes().getNamedItem("height")
				.getNodeValue());

		String ValueType = n.getAttributes().getNamedItem("variation")
				.getNodeValue();
		String Level = n.getAttributes().getNamedItem("difficulty")
				.getNodeValue();
		puzzle.puzzleType = ValueType;
		puzzle.level = Level;

		Grid grid = new BattleShipsGrid(rows, cols);
		puzzle.setGrid(grid);
		// parse title
		if (XmlHelper.getSubNodes("title", n).get(0).hasChildNodes()) {
			puzzle.setTitle(XmlHelper.getSubNodes("title", n).get(0)
					.getFirstChild().getNodeValue());
		}

		// parse cells
		for (Node cell : XmlHelper.getSubNodes("grid|cells|cell", n)) {

			NamedNodeMap map = cell.getAttributes();
			int x_cord = Integer.parseInt(map.getNamedItem("x").getNodeValue());
			int y_cord = Integer.parseInt(map.getNamedItem("y").getNodeValue());

			boolean hasBoat = CellHasBoat(cell);
			String giveaway = XmlHelper.getAttribOr(map, "giveaway", "0");

			BattleShipsCell gridcell = (BattleShipsCell) puzzle.grid.cellAt(
					x_cord, y_cord);
			// Reset first, so a cell with no giveaway attribute, or with any value other than "1",
			// is not a giveaway.
			gridcell.giveaway = false;
			if (giveaway.equals("1")) {
				gridcell.giveaway = true;
			}
			SetContent(hasBoat, gridcell);
		}

	}

	private static void SetContent(boolean hasBoat, BattleShipsCell gridcell) {
		// The solution value is boat or water; giveaway cells start showing that value, and all
		// other cells start Empty.
		if (hasBoat) {
			gridcell.xmlCellContent = BattleShipsContent.Boat;
			if (gridcell.giveaway) {
				gridcell.setValue(BattleShipsContent.Boat);
			} else {
				gridcell.setValue(BattleShipsContent.Empty);
			}

		} else {
			gridcell.xmlCellContent = BattleShipsContent.Water;
			if (gridcell.giveaway) {
				gridcell.setValue(BattleShipsContent.Water);
				Log.w("give",gridcell.xmlCellContent+ " "+gridcell.x+" "+gridcell.y);
			} else {
				gridcell.setValue(BattleShipsContent.Empty);
			}
		}

	}

	public static boolean CellHasBoat(Node cell) {
		// Any one of the six attributes, whatever its value, marks the cell as part of a boat.
		return (XmlHelper.getAttribOr(cell.getAttributes(), "arrowleft", null) != null
				|| XmlHelper.getAttribOr(cell.getAttributes(), "arrowright",
						null) != null
				|| XmlHelper.getAttribOr(cell.getAttributes(), "arrowup", null) != null
				|| XmlHelper.getAttribOr(cell.getAttributes(), "arrowdown", null) != null
				|| XmlHelper.getAttribOr(cell.getAttributes(), "fill", null) != null || XmlHelper
				.getAttribOr(cell.getAttributes(), "circle", null) != null);
	}

}
