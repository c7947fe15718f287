package com.caltavex.android.puzzleplayer.model.fitword.clue;

import com.caltavex.android.puzzleplayer.model.fitword.FitwordCell;
import com.caltavex.android.puzzleplayer.model.fitword.FitwordPuzzle;
import com.caltavex.android.puzzleplayer.model.shared.JSCell;
import com.caltavex.android.puzzleplayer.util.XmlHelper;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class WordGroupFactory
{
	
	public boolean sortGroupsByABC; // keeps track if the words in the wordgroups need to be sorted
	
	/**
	 * Only groups whose kind attribute is "listwithlength" are loaded. Groups with any other kind,
	 * or with no kind (which defaults to "0"), are skipped.
	 */
	public WordGroups LoadWordGroups(Node wordgroupsnode, FitwordPuzzle level)
	{
		// first get the wordgroup nodes
	    ArrayList<Node> xmlstepfive = XmlHelper.getSubNodes("wordgroups|wordgroup", wordgroupsnode);
	    
	    // The width and height attributes are required. A missing one throws NullPointerException,
	    // and a non-numeric one throws NumberFormatException.
	    int gridwidth 	= Integer.parseInt( wordgroupsnode.getAttributes().getNamedItem( "width" ).getNodeValue());
		int gridheight 	= Integer.parseInt( wordgroupsnode.getAttributes().getNamedItem( "height" ).getNodeValue());
	    
	    // create wordgroups object
	    WordGroups groups = new WordGroups(gridwidth,gridheight);
	    
	    // loop through wordgroups
	    for (Node currentwordgroupnode : xmlstepfive)
	    {
	    	// get attributes of wordgroup
	    	NamedNodeMap	currentwordgroupnodeattributes 	= currentwordgroupnode.getAttributes();
	    	
	    	// get children to find the header and words
	    	ArrayList<Node> currentsubnodes = XmlHelper.getSubNodes("header", currentwordgroupnode);
	    	// The first header child holds the group's word length. A group without a header
	    	// throws IndexOutOfBoundsException.
	    	int length = Integer.parseInt( currentsubnodes.get(0).getTextContent() );

	    	// construct word fetch xpath for current group
            String currentgroupwordpath = "words|word";
            ArrayList<Node> currentwordnodes = XmlHelper.getSubNodes(currentgroupwordpath, currentwordgroupnode);

            String currentgrouptypekind = XmlHelper.getAttribOr(currentwordgroupnodeattributes, "kind", "0");
            
            if (currentgrouptypekind.equals("listwithlength"))
            {
            	// create wordlengthpair object to store the words in the puzzle, keyed by length
            	if (groups.byLength.containsKey(length)==false)
            	{
            		groups.byLength.put(length, new WordLengthPair(length));
            	}
            	
            	// loop trough words
            	for (Node currentwordnode : currentwordnodes)
            	{
            		// create clueword object from node
            		ClueWord currentcluewordobject = LoadClueWord(currentwordnode, level, groups.all.size(), "");
            		
            		// put cluewordobject into wordlengthpair
            		groups.byLength.get(length).words.add(currentcluewordobject);
            		
            		// put cluewordobject into already created all array
            		groups.all.add(currentcluewordobject);
            	}
            }
	    }
		return groups;
	}
	
	// function to create clue objects from wordgroup nodes
	private ClueWord LoadClueWord(Node wordnode, FitwordPuzzle level, int allIndex, String shapeid)
	{
		NamedNodeMap	currentwordgroupnodeattributes 	= wordnode.getAttributes();
		
	    ClueWord cluewordobject =  new ClueWord();
	    
	    cluewordobject.allIndex 	= allIndex;
		// The length attribute sizes coords and letters. More cell nodes than length throw
		// ArrayIndexOutOfBoundsException, and fewer leave trailing null entries.
		cluewordobject.length 		= Integer.parseInt(currentwordgroupnodeattributes.getNamedItem("length").getNodeValue());
		cluewordobject.content 		= currentwordgroupnodeattributes.getNamedItem("content").getNodeValue();
		cluewordobject.giveaway 	= Integer.parseInt(currentwordgroupnodeattributes.getNamedItem("giveaway").getNodeValue());

		ArrayList<Node> xmlclue = XmlHelper.getSubNodes("puzzleword", wordnode);
		// A puzzleword child is required; without one, get(0) throws.
		cluewordobject.puzzleword = xmlclue.get(0).getTextContent();

		ArrayList<Node> xmlclues = XmlHelper.getSubNodes("clue", wordnode);
		// Without a clue child, the answer text is used as the clue.
		if (xmlclues.size() != 0 ) {	cluewordobject.clue = xmlclues.get(0).getTextContent(); }
		else {cluewordobject.clue = cluewordobject.content;}

		String currentclewordwordcellspath = "cells|cell";
		ArrayList<Node> currentxmlgridcellsnodes = XmlHelper.getSubNodes(currentclewordwordcellspath, wordnode);
		cluewordobject.coords = new ClueWordCoord[cluewordobject.length];
		cluewordobject.letters = new String[cluewordobject.length];

		int cellsnodecounter = 0;
		for (Node currentcellnode : currentxmlgridcellsnodes)
		{ 
			NamedNodeMap	currentcellsnodeattributes 				= currentcellnode.getAttributes();
			int currentcellx 										= Integer.parseInt( currentcellsnodeattributes.getNamedItem("x").getNodeValue() );
			int currentcelly 										= Integer.parseInt( currentcellsnodeattributes.getNamedItem("y").getNodeValue() );
			
			// get the index attribute stored in the grid
			int currentcellindex = ((JSCell)level.grid.cellAt(currentcellx, currentcelly)).index;
			
			cluewordobject.coords[cellsnodecounter] = new ClueWordCoord(currentcellx,currentcelly,currentcellindex);
			cluewordobject.letters[cellsnodecounter] = ((FitwordCell)level.grid.cellAt(currentcellx, currentcelly)).xmlCellContent;
			
			cellsnodecounter++;
		}	
		return cluewordobject;
	}
	
}
