/*
 * An island stores its cell, how many bridges it needs, and the indices of the islands its bridges
 * lead to; a double bridge is the same index twice. bridgeCoords holds raw target cells during
 * loading and is not serialized.
 */
package com.caltavex.android.puzzleplayer.model.hashi;

import android.graphics.Point;

import java.io.Serializable;
import java.util.Vector;

public class HashiIsland implements Serializable
{
	private static final long serialVersionUID = -8639086055495726360L;
	
	public int myindex = -1;
	transient public Vector<Point> bridgeCoords;
	private Vector<Integer> bridges;			 //<---points to other HashiIslands	
	public HashiCell cell;
	public int neededBridges;

	/**
	 * Position in the bridge list of the first bridge to target, or -1.
	 */
	public int HasBridgeTo( int target )
	{
		for( int i = 0; i < bridges.size(); i++ )
			if( bridgesGet(i) == target )
				return i;
		return -1;
	}
	
	public int bridgesGet(int i)
	{
		return bridges.get( i );
	}
	
	public int bridgesSize()
	{
		return bridges.size();
	}
	
	public void bridgesAdd( int val )
	{
		bridges.add( val );
	}
	
	public void bridgesClear()
	{
		bridges.clear();
	}
	
	public void bridgesRemoveElementAt( int i )
	{
		bridges.removeElementAt( i );
	}
	
	public void NewBridges()
	{
		bridges = new Vector<Integer>();
	}

	public void SetBridges( Vector<Integer> bridges )
	{
		this.bridges = bridges;
	}
	
	public void setContent(HashiCell cell, int bridges)
	{
		this.cell = cell;
		this.neededBridges = bridges;
	}

}
