/*
 * Builds a CodePuzzle from a parsed puzzle XML document. It reads the grid size, variation,
 * difficulty and title from the top element, creates an empty CodeGrid and sets each listed cell
 * from its attributes. It then builds a code bar from the code elements. The code bar counts cells
 * per entry only after every cell is set, so that step must stay last.
 */
package com.caltavex.android.puzzleplayer.model.codebreaker;

import android.util.Log;

import com.caltavex.android.puzzleplayer.model.Separator;
import com.caltavex.android.puzzleplayer.util.XmlHelper;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class CodeFactory
{
	public static void Load(CodePuzzle puzzle, Document doc)
	{
		// get top level
		Node top = doc.getFirstChild();
		// A puzzlexml wrapper is stepped over, so the same attribute reads apply with or without
		// it.
		if (top.getNodeName().equalsIgnoreCase("puzzlexml"))
		{
			top = top.getFirstChild();
		}

		// width, height, variation and difficulty must be present; for a missing one, getNamedItem
		// returns null and the read throws.
		int gridWidth = Integer.parseInt(top.getAttributes().getNamedItem("width").getNodeValue());
		int gridHeight = Integer.parseInt(top.getAttributes().getNamedItem("height").getNodeValue());
		puzzle.puzzleType = top.getAttributes().getNamedItem("variation").getNodeValue();
		puzzle.level = top.getAttributes().getNamedItem("difficulty").getNodeValue();

		// create empty grid
		CodeGrid grid = new CodeGrid(gridWidth, gridHeight);
		puzzle.setGrid(grid);

		// A title element must exist, but its text is used only if it has child nodes.
		if (XmlHelper.getSubNodes("title", top).get(0).hasChildNodes())
			puzzle.setTitle(XmlHelper.getSubNodes("title", top).get(0).getFirstChild().getNodeValue());

		CodeBar codebar = CreateCodeBar(top);

		// add content, code numbers and borders
		ArrayList<Node> cells = XmlHelper.getSubNodes("grid|cells|cell", top);

		for (Node cellEl : cells)
		{

			NamedNodeMap attributes = cellEl.getAttributes();

			int x = Integer.parseInt(attributes.getNamedItem("x").getNodeValue());
			int y = Integer.parseInt(attributes.getNamedItem("y").getNodeValue());
			String giveaway = XmlHelper.getAttribOr(attributes, "giveaway", "0");
			String visible = XmlHelper.getAttribOr(attributes, "visible", "0");
			String fillable = XmlHelper.getAttribOr(attributes, "fillable", "0");
			String codenumber = XmlHelper.getAttribOr(attributes, "codenumber", "0");
			String cellcontent = XmlHelper.getAttribOr(attributes, "content", "");
			
            CodeCell cell = (CodeCell) grid.cellAt(x, y);
			SetborderIfNeeded(cellEl, cell);

			
			cell.xmlCellContent = cellcontent;
			// Non-fillable cells get the content "#" in place of their file content, and the
			// giveaway flag is read only for fillable cells.
			if (fillable.equals("0"))
			{
				cell.xmlCellContent = "#";
			}else if(giveaway.equals("1")){
				cell.giveaway = true;
			}

			cell.visiblity = visible.equals("1") ? true : false;

			cell.codenumber = codenumber;
			// Every cell starts with the single space the controller treats as empty.
			cell.playerval = " ";
		}

		codebar.CountCellsPerEntry(puzzle.CastGrid());
		puzzle.codebar = codebar;

	}

	private static void SetborderIfNeeded(Node cellEl, CodeCell cell)
	{
		// Only the first border element is read; values other than right and bottom leave the cell
		// unchanged.
		ArrayList<Node> borders = XmlHelper.getSubNodes("border", cellEl);
		if (borders.size() > 0)
		{
			NamedNodeMap attributes = borders.get(0).getAttributes();
			String b = XmlHelper.getAttribOr(attributes, "border", "0");
			if (b.equals("right"))
			{
				cell.setLeftBorderSeparator(Separator.Hyphen);
			}

			if (b.equals("bottom"))
			{
				cell.setTopBorderSeparator(Separator.Hyphen);
			}
		}
	}

	private static CodeBar CreateCodeBar(Node top)
	{
		// codebar
		ArrayList<Node> codebarnoden = XmlHelper.getSubNodes("codebar|code", top);
		// A first pass over all codes sets isIJvariant, so the second pass can flag a Y entry
		// whether it comes before or after IJ.
		CodeBar codebar = new CodeBar(codebarnoden.size());

		//check if we have the IJ variant
		for (int i = 0; i < codebarnoden.size(); i++)
		{
			Node code = codebarnoden.get(i);

			String letter = code.getAttributes().getNamedItem("letter").getNodeValue();
			
			if(letter.equals("Y")||letter.equals("IJ")){
				if(letter.equals("IJ")){
					codebar.isIJvariant = true;
				}
			}
		}
		
		
		for (int i = 0; i < codebarnoden.size(); i++)
		{
			Node code = codebarnoden.get(i);
			int number = Integer.parseInt(code.getAttributes().getNamedItem("number").getNodeValue());
			String letter = code.getAttributes().getNamedItem("letter").getNodeValue();
			int giveaway = Integer.parseInt(code.getAttributes().getNamedItem("giveaway").getNodeValue());

			CodeBarEntry entry = new CodeBarEntry(number, letter, giveaway);
			// A Y alongside IJ is only logged; the entry is still added.
			if(letter.equals("Y") && codebar.isIJvariant){
				Log.e("codebar", "invalid combination, Y letter is not allowed in combination with IJ");
			}
			codebar.addEntry(entry);
		}

		// The by-letter list is built once all entries are in place.
		codebar.initEntriesByLetter();

		return codebar;
	}

}
