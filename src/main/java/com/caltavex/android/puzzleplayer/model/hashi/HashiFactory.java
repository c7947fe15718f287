/*
 * Builds a HashiPuzzle from an XML document. It reads size, variation, difficulty and an optional
 * title, then creates one island per cell entry in the grid. An island's partners come from the
 * regions that list its cell: every other cell in those regions becomes a bridge target, so a
 * partner found in two regions counts twice. That count becomes the island's needed bridges.
 * Target coordinates are then turned into island indices, and the player islands are created from
 * this solution.
 */
package com.caltavex.android.puzzleplayer.model.hashi;

import android.graphics.Point;
import android.util.Log;

import com.caltavex.android.puzzleplayer.util.XmlHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class HashiFactory 
{
	
	public static void Load(HashiPuzzle puzzle, Document xml)
	{		
		Node parent = xml.getFirstChild();
		// A puzzlexml root is unwrapped to its first child, which must carry the width, height,
		// variation and difficulty attributes.
		if( parent.getNodeName().equalsIgnoreCase( "puzzlexml" ) )
			parent = parent.getFirstChild();				
				
		int w = Integer.parseInt( parent.getAttributes().getNamedItem( "width" ).getNodeValue() );
		int h = Integer.parseInt( parent.getAttributes().getNamedItem( "height" ).getNodeValue() );
		
		puzzle.puzzleType = parent.getAttributes().getNamedItem( "variation" ).getNodeValue();
		puzzle.level = parent.getAttributes().getNamedItem( "difficulty" ).getNodeValue();
					
		puzzle.setGrid( new HashiGrid( w, h ) );
		
		if( XmlHelper.getSubNodes( "title", parent ).get( 0 ).hasChildNodes() )
			puzzle.setTitle( XmlHelper.getSubNodes( "title", parent ).get( 0 ).getFirstChild().getNodeValue() );
		
		Vector<HashiIsland> isles = new Vector<HashiIsland>();
		ArrayList<Node> disles = XmlHelper.getSubNodes( "grid|cells|cell", parent );
		ArrayList<Node> regions = XmlHelper.getSubNodes( "grid|regions|region", parent );
		for( Node inode : disles )
		{
			NamedNodeMap atlist = inode.getAttributes();
			int ix = Integer.parseInt( atlist.getNamedItem( "x" ).getNodeValue() );
			int iy = Integer.parseInt( atlist.getNamedItem( "y" ).getNodeValue() );
			
			// Partner coordinates come back as "x,y|x,y|"; the empty piece after the last bar is
			// skipped by the length check below.
			String connections = CreateCoordsString( regions, ix, iy );
			HashiIsland Is = new HashiIsland();
			HashiCell hcell = (HashiCell)puzzle.grid.cellAt( ix, iy );
			
			String[] qq = connections.split( "\\|" );
			Vector<Point> newbridges = new Vector<Point>(0);
			for( int h1 = 0; h1 < qq.length; h1++ )
			{
				String[] qq2 = qq[h1].split( "," );
				if( qq2.length > 1 )
					newbridges.add( new Point( Integer.parseInt(qq2[0]), Integer.parseInt(qq2[1]) ) );
			}
			Is.NewBridges();
			Is.bridgeCoords = newbridges;
			Is.setContent( hcell, newbridges.size() );		
			// The island's position in isles is the index that bridge lists use.
			Is.myindex = isles.size();
			isles.add( Is );
		}	
		ConnectionCoordsToIndices(isles);	
		puzzle.islands = isles;
		puzzle.CreatePlayerIslands();
	}
	
	/**
	 * Replaces each island's bridge coordinates with the indices of the islands at those cells.
	 * The indices are sorted ascending so a double bridge's entries sit side by side. A coordinate
	 * with no island is dropped and logged.
	 */
	private static void ConnectionCoordsToIndices(
			Vector<HashiIsland> isles) 
	{
		
		for( int i = 0; i < isles.size(); i++ )
		{
			HashiIsland island = isles.get(i);
			Vector<Integer> nbridges = new Vector<Integer>(0);
			for (int a = 0; a < island.bridgeCoords.size(); a++)
			{
				Point bridge = island.bridgeCoords.get(a);
				for (int j = 0; j < isles.size(); j++)
				{
					HashiIsland island2 = isles.get(j);
					if (island2.cell.x == bridge.x && island2.cell.y == bridge.y) 
					{
						nbridges.add(j);
						break;
					}
					}
			}
			Collections.sort( nbridges );
			
			if( nbridges.size() != island.bridgeCoords.size() )
				Log.e( "error", "could not map island "+island.myindex+" "+island.cell.x+","+island.cell.y );  
	
			island.SetBridges( nbridges );
		}
	}


	/**
	 * Collects the coordinates of the other cells of every region that contains cell ix,iy.
	 * Missing x or y attributes read as -1. A region of 1,1 and 1,4 yields "1,4|" for cell 1,1.
	 */
	public static String CreateCoordsString( ArrayList<Node> regions, int ix, int iy )
	{
		String result = "";
		for( int a = 0; a < regions.size(); a++ )
		{
			ArrayList<Node> dcells = XmlHelper.getSubNodes( "cells|cell", regions.get(a) );			
			boolean found = false;
			for( Node ccell : dcells )
			{
				NamedNodeMap aatl = ccell.getAttributes();					
			
				int rx = Integer.parseInt( XmlHelper.getAttribOr( aatl, "x", "-1" ) );
				int ry = Integer.parseInt( XmlHelper.getAttribOr( aatl, "y", "-1" ) );
				if( rx == ix && ry == iy )
				{
					found = true;
				}
			}
			if( found )
				for( Node ccell : dcells )
				{
					NamedNodeMap aatl = ccell.getAttributes();					
				
					int rx = Integer.parseInt( XmlHelper.getAttribOr( aatl, "x", "-1" ) );
					int ry = Integer.parseInt( XmlHelper.getAttribOr( aatl, "y", "-1" ) );
					
					if( rx == ix && ry == iy )
						continue;
					
					result+=rx+","+ry+"|";
				}
		}
		
		return result;	
	}
}
