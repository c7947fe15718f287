/*
 * Builds a Slitherlink puzzle's model from puzzle XML. Load reads the size, variation, difficulty
 * and title and creates the grid. For each cell element it then stores the four border flags and
 * the clue, and adds one solution slith to puzzle.slithsSolution for each border set to 1,
 * skipping duplicates. LoadSliths needs the cells' border flags from Load, since it derives each
 * edge's solution from them. It builds the array of playable edges, each starting Empty.
 */
package com.caltavex.android.puzzleplayer.model.slitherlink;

import android.graphics.Point;
import android.util.Log;

import com.caltavex.android.puzzleplayer.util.XmlHelper;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Factory for Slitherlink
 * 
 */
public class SlitherlinkFactory {
    public static final transient String TAG = "slitherlink";

    /**
     * Create from XML 
     * @param puzzle
     * @param xml
     */
    public static void Load(SlitherlinkPuzzle puzzle, Document xml)
    {
    	Log.w(TAG, "xml load");
    	// The root may be a puzzlexml wrapper or the puzzle element itself; both lead to the same
    	// node below.
    	Node node = xml.getFirstChild(); //Node 'puzzlexml'
            
    	//Node is 'puzzlexml'?
        if(node.getNodeName().equalsIgnoreCase("puzzlexml"))
            node = node.getFirstChild(); //Get first child
        
        //Node is now puzzle
        int gridWidth  = Integer.parseInt(node.getAttributes().getNamedItem("width").getNodeValue());
        int gridHeight = Integer.parseInt(node.getAttributes().getNamedItem("height").getNodeValue());
        puzzle.puzzleType   = node.getAttributes().getNamedItem("variation").getNodeValue();
        puzzle.level   = node.getAttributes().getNamedItem("difficulty").getNodeValue();
        
        puzzle.setGrid(new SlitherlinkGrid(gridWidth, gridHeight));
       
        // get(0) expects a title element; an empty title leaves the title unset.
        if(XmlHelper.getSubNodes("title", node).get(0).hasChildNodes())
        	puzzle.setTitle(XmlHelper.getSubNodes("title", node).get(0).getFirstChild().getNodeValue());
      
        for(Node xmlcell : XmlHelper.getSubNodes("grid|cells|cell", node)) {
        	NamedNodeMap attr = xmlcell.getAttributes();
            int x    = Integer.parseInt(XmlHelper.getAttribOr(attr, "x", "0"));
            int y    = Integer.parseInt(XmlHelper.getAttribOr(attr, "y", "0"));
            // Borders default to -1 when absent; only 1 marks a loop edge, but the raw value is
            // stored on the cell.
            int borderBottom = Integer.parseInt(XmlHelper.getAttribOr(attr, "borderbottom", "-1"));
            if(borderBottom==1)
            addSlithsToSolution(x, y, "borderbottom", puzzle);
            int borderTop = Integer.parseInt(XmlHelper.getAttribOr(attr, "bordertop", "-1"));
            if(borderTop==1)
            addSlithsToSolution(x, y, "bordertop", puzzle);
            int borderLeft = Integer.parseInt(XmlHelper.getAttribOr(attr, "borderleft", "-1"));
            if(borderLeft==1)
            addSlithsToSolution(x, y, "borderleft", puzzle);
            int borderRight = Integer.parseInt(XmlHelper.getAttribOr(attr, "borderright", "-1"));
            if(borderRight==1)
            addSlithsToSolution(x, y, "borderright", puzzle);
            
            // A cell without content gets the clue "-1".
            String cellclue = XmlHelper.getAttribOr(attr, "content", "-1");
            
            SlitherlinkCell destination = (SlitherlinkCell)puzzle.grid.cellAt(x, y);
            destination.solBottom = borderBottom;
            destination.solTop = borderTop;
            destination.solLeft = borderLeft;
            destination.solRight = borderRight;
            destination.clue ="";
            if(cellclue.length()>=0)
            destination.clue = cellclue;
        }
    }

    
    /**
     * Maps a side name to an edge between lattice points: top of cell (x,y) is (x,y)-(x+1,y),
     * bottom (x,y+1)-(x+1,y+1), left (x,y)-(x,y+1), right (x+1,y)-(x+1,y+1). The right side of
     * (2,0) is (3,0)-(3,1), the same edge as the left side of (3,0). An unknown side adds nothing.
     */
    private static void addSlithsToSolution(int x, int y, String side, SlitherlinkPuzzle puzzle) {
    	SlitherlinkSlith destination = new SlitherlinkSlith();
    	
    	if(side == "bordertop") {
    		destination.p1 = new SlithPoint(x,y);
    		destination.p2 = new SlithPoint(x+1,y);
    		destination.isHori=true;
    		destination.state = SlitherlinkSlithContent.Slith;
    		addSlithToSolution(destination, puzzle);
    	}
    	else if(side == "borderbottom") {
    	    		
    		destination.p1 = new SlithPoint(x,y+1);
    		destination.p2 = new SlithPoint(x+1,y+1);
    		destination.isHori=true;
    		destination.state = SlitherlinkSlithContent.Slith;
    		addSlithToSolution(destination, puzzle);
    	}
    	else if(side == "borderleft") {
    		destination.p1 = new SlithPoint(x,y);
    		destination.p2 = new SlithPoint(x,y+1);
    		destination.isHori=false;
    		destination.state = SlitherlinkSlithContent.Slith;
    		addSlithToSolution(destination, puzzle);
    	}
    	else if(side == "borderright") {
    		destination.p1 = new SlithPoint(x+1,y);
    		destination.p2 = new SlithPoint(x+1,y+1);
    		destination.isHori=false;
    		destination.state = SlitherlinkSlithContent.Slith;
    		addSlithToSolution(destination, puzzle);
    	}
			
	}


	/**
	 * Each cell adds its bottom and right edges, column 0 also adds left edges and row 0 top
	 * edges, so every edge appears once. A w by h grid gives 2wh+h+w sliths: for 3 by 2 that is
	 * 12+2+3 = 17. The array order is column by column, which sets the order of hit tests.
	 */
	public static void LoadSliths(SlitherlinkPuzzle puzzle) {
		ArrayList<SlitherlinkSlith> sliths = new ArrayList<SlitherlinkSlith>();

		int xi=0,yi=0;
		for(xi=0;xi<puzzle.grid.width;xi++){
			for(yi=0;yi<puzzle.grid.height;yi++){
				SlitherlinkSlith slitha = new SlitherlinkSlith();
				slitha.p1 = new SlithPoint(xi,yi+1);
				slitha.p2 = new SlithPoint(xi+1,yi+1);
				slitha.isHori=true;
				slitha.state = SlitherlinkSlithContent.Empty;
				slitha.solution = getSolutionFromCell(slitha, "bottom", puzzle);
				sliths.add(slitha);

				SlitherlinkSlith slithb = new SlitherlinkSlith();
				slithb.p1 = new SlithPoint(xi+1,yi);
				slithb.p2 = new SlithPoint(xi+1,yi+1);
				slithb.isHori=false;
				slithb.state = SlitherlinkSlithContent.Empty;
				slithb.solution = getSolutionFromCell(slithb, "right", puzzle);
				sliths.add(slithb);

				if(xi==0) {
					SlitherlinkSlith slithc = new SlitherlinkSlith();
					slithc.p1 = new SlithPoint(xi,yi);
					slithc.p2 = new SlithPoint(xi,yi+1);
					slithc.isHori=false;
					slithc.state = SlitherlinkSlithContent.Empty;
					slithc.solution = getSolutionFromCell(slithc, "left", puzzle);
					sliths.add(slithc);

				}
				if(yi==0) {
					SlitherlinkSlith slithd = new SlitherlinkSlith();
					slithd.p1 = new SlithPoint(xi,yi);
					slithd.p2 = new SlithPoint(xi+1,yi);
					slithd.isHori=true;
					slithd.state = SlitherlinkSlithContent.Empty;
					slithd.solution = getSolutionFromCell(slithd, "top", puzzle);
					sliths.add(slithd);
				}



			}
		}

		puzzle.sliths = new SlitherlinkSlith[sliths.size()];
		sliths.toArray(puzzle.sliths);
	}


	/**
	 * A linear scan keeps slithsSolution free of an edge that is already listed, such as a border
	 * given by both neighbouring cells.
	 */
	public static void addSlithToSolution(SlitherlinkSlith slithb, SlitherlinkPuzzle puzzle) {
		int i;
		for(i=0;i<puzzle.slithsSolution.size();i++) {
			SlitherlinkSlith solutionSlith = puzzle.slithsSolution.get(i);
			if(solutionSlith.isHavingPoints(new Point(slithb.p1.x, slithb.p1.y), new Point(slithb.p2.x, slithb.p2.y)))
				return;
		}
		puzzle.slithsSolution.add(slithb);
	}
	 

	/**
	 * Reads the border flag of the cell on the given side of the edge. A bottom edge looks at the
	 * cell above p1.y, and a right edge at the cell left of it: the right edge (2,2)-(2,3) reads
	 * cell (1,2). Any flag other than 1, including the -1 default, gives Empty.
	 */
	public static SlitherlinkSlithContent getSolutionFromCell(SlitherlinkSlith slithb, String side, SlitherlinkPuzzle puzzle) {
		int cellx=0,celly=0;
		
		if(side=="bottom") {
			cellx=slithb.getLeftPoint().x;
			celly=slithb.p1.y-1;
		    if(((SlitherlinkCell)puzzle.grid.cellAt(cellx, celly)).solBottom==1)
				return SlitherlinkSlithContent.Slith;
		}
		else if(side=="top") {
			cellx=slithb.getLeftPoint().x;
			celly=slithb.p1.y;
		    if(((SlitherlinkCell)puzzle.grid.cellAt(cellx, celly)).solTop==1)
				return SlitherlinkSlithContent.Slith;
		}
		else if(side=="left") {
			cellx=slithb.getLeftPoint().x;
			celly=slithb.getTopPoint().y;
		    if(((SlitherlinkCell)puzzle.grid.cellAt(cellx, celly)).solLeft==1)
				return SlitherlinkSlithContent.Slith;
		}
		else if(side=="right") {
			cellx=slithb.getLeftPoint().x-1;
			celly=slithb.getTopPoint().y;
		    if(((SlitherlinkCell)puzzle.grid.cellAt(cellx, celly)).solRight==1)
				return SlitherlinkSlithContent.Slith;
		}
				
		 return SlitherlinkSlithContent.Empty;
	}
	

   

}
