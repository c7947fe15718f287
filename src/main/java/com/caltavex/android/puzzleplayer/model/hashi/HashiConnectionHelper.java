/*
 * Decides whether a bridge may be added between two player islands, and finds what is in its way.
 * Cells are compared as "x,y" strings. The cells a straight connection spans are listed with both
 * ends included. Every cell taken by other islands or by their bridges is gathered, and a move is
 * blocked when the two lists share a cell. All lookups read the puzzle's playerislands, whose
 * positions are the island indices stored in bridge lists.
 */
package com.caltavex.android.puzzleplayer.model.hashi;

import java.util.Vector;

public class HashiConnectionHelper 
{
	private HashiPuzzle puzzle;
	
	public HashiConnectionHelper( HashiPuzzle puzzle )
	{
		this.puzzle = puzzle;
	}
	
	/**
	 * True only when the islands share a row or column, both still need more bridges, they are not
	 * already joined by exactly two bridges, and nothing lies on the path.
	 */
	public boolean CanConnect( HashiIsland a, HashiIsland b )
	{
		if( a.cell.x == b.cell.x || a.cell.y == b.cell.y )
		{
			if( a.bridgesSize() < a.neededBridges && b.bridgesSize() < b.neededBridges )
			{
				if( CountConnectionsTo( a, b ) != 2 && CountConnectionsTo( b, a ) != 2 )
					return FindBlocking( a, b ) == null;
			}
		}		
		return false;	
	}

	/**
	 * Walks the move's cells from the lower coordinate upward and returns the first one also found
	 * in the blocking list, or null when the path is free.
	 */
	String FindBlocking( HashiIsland a, HashiIsland b )
	{
		Vector<String> arrBlocking = CollectBlockingCellsForMove( a, b );
		Vector<String> arrMove = CollectCellsOnConnection( a.myindex, b.myindex );
		for( int i = 0; i < arrMove.size(); i++ )
		{
			int ndx = inArray( arrMove.get(i), arrBlocking );
			if( ndx != -1 )
				return arrBlocking.get( ndx );
		}
		return null;
	}

	private int inArray(String value, Vector<String> arr )
	{
		for( int i = 0; i < arr.size(); i++ )
			if( arr.get(i).equals( value ) )
				return i;
		return -1;
	}

	/**
	 * Bridges leading to a are skipped, and b's cell is dropped from other bridges, so the move's
	 * own endpoints do not block it; b itself is also not added as an island.
	 */
	private Vector<String> CollectBlockingCellsForMove( HashiIsland a, HashiIsland b )
	{
		Vector<String> result = new Vector<String>(0);
		String bcoord = b.cell.x+","+b.cell.y;
		
		//for each island
		for( int i = 0; i < puzzle.playerislands.size(); i++ )
		{
			if( a.myindex != i )
			{
				HashiIsland c = puzzle.playerislands.get(i);
				String coord = c.cell.x+","+c.cell.y;

				//for each bridge
				for( int k = 0; k < c.bridgesSize(); k++ )
				{
					//where does it go to?
					int m = c.bridgesGet(k);
					//skip edges with island A
					if( a.myindex != m )
					{
						//get the info for this connection
						Vector<String> arr = CollectCellsOnConnection( i, m );
						for( int w = 0; w < arr.size(); w++ )
							//skip connections cell where A is going to be
							if( !bcoord.equals( arr.get(w) ) )
								result.add(arr.get(w));
					}
				}
				//is there a island there at all? (if its not the end point)
				if( c.myindex != b.myindex )
					result.add( coord );
			}
		}
		return result;
	}
	
	/**
	 * Horizontal when the y values match, otherwise vertical; islands at 2,5 and 6,5 give 2,5 3,5
	 * 4,5 5,5 6,5.
	 */
	private Vector<String> CollectCellsOnConnection( int i, int j )
	{
		HashiIsland a1 = puzzle.playerislands.get(i);
		HashiIsland b1 = puzzle.playerislands.get(j);
		boolean ydirection = a1.cell.y == b1.cell.y;
		int min, max;
		Vector<String> result = new Vector<String>();
		if( ydirection )
		{
			min = (a1.cell.x > b1.cell.x) ? b1.cell.x : a1.cell.x;
			max = (a1.cell.x > b1.cell.x) ? a1.cell.x : b1.cell.x;
			for( int a = min; a <= max; a++ )
				result.add(a+","+a1.cell.y);
		}
		else
		{
			min = (a1.cell.y > b1.cell.y) ? b1.cell.y : a1.cell.y;
			max = (a1.cell.y > b1.cell.y) ? a1.cell.y : b1.cell.y;
			for( int a = min; a <= max; a++ )
				result.add(a1.cell.x+","+a);
		}
		return result;
	}
	
	/**
	 * Counts entries in a's bridge list that point at b, so a double bridge counts 2.
	 */
	int CountConnectionsTo(HashiIsland a, HashiIsland b )
	{
		int cnt = 0;
		for( int i = 0; i < a.bridgesSize(); i++ )				
			if( b.myindex == a.bridgesGet(i) )
				cnt++;
		return cnt;
	}

	/**
	 * Returns the first bridge, as {from, to} indices, whose spanned cells include the given cell,
	 * or null. Each bridge is stored in both islands, so either direction may be the one found.
	 */
	public int[] FindConnectionWhichContains( String blockingcell  )
	{
		for( int i = 0; i < puzzle.playerislands.size(); i++ )
		{
			HashiIsland isle = puzzle.playerislands.get(i);
			//for each bridge
			for( int k = 0; k < isle.bridgesSize(); k++ )
			{
				//where does it go to?
				int m = isle.bridgesGet(k);
				Vector<String> arr = CollectCellsOnConnection( i, m );
				for( int a = 0; a < arr.size(); a++ )
				{
					if( blockingcell.equals( arr.get(a)) )
						return new int[]{i,m};
				}
			}
		}
		return null;
	}
	

}
