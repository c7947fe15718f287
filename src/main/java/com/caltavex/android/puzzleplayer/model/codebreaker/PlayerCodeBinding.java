/*
 * Tracks what the player has entered for one codebar entry, keyed either by its letter or by its
 * number. Bind counts every cell and keeps each distinct value once. Validate judges the binding
 * against the entry's giveaway value and against every other binding of the same kind, and clear
 * resets it all.
 */
package com.caltavex.android.puzzleplayer.model.codebreaker;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayerCodeBinding implements Serializable
{
	private static final long serialVersionUID = -2528206132898618488L;
	public ArrayList<String> playerBound = new ArrayList<String>( 3 );
	public boolean valid = true;
	public boolean complete = false;
	public CodeBarEntry original;
	public boolean isletter;
	/**
	 * Counts every Bind call, duplicates included; e.g. binding "7", "7", "3" leaves two values
	 * and a count of 3.
	 */
	public int playercellcount;
	
	public PlayerCodeBinding( CodeBarEntry original, boolean i_isletter )
	{
		this.original = original;
		isletter = i_isletter;
	}
	
	public void clear()
	{
		valid = true;
		complete = false;
		playerBound.clear();
		playercellcount = 0;
	}
	
	public void validate( CodePuzzle puzzle )
	{
		valid = true;
		
		// A binding with no entries yet counts as valid.
		if( playerBound.size()==0 )
		{
			return;
		}
		
		// Two different values for one code can never be consistent.
		if( playerBound.size() > 1 )
		{
			valid = false;
			return;
		}
		
		if( isletter )
		{
			if( original.giveaway == 1 )
			{
				// Letter has a fixed mapping to a number, validate this
				if( !playerBound.get( 0 ).equals( ""+original.number ))
				{
					valid = false;
					return;
				}
			}
			
			// validate to make sure the players mapping is valid for this letter
			for( int i=0;i<puzzle.codebar.letters;i++ )
			{
				CodeBarEntry entry = puzzle.codebar.entries.get( i );
				if( !entry.letter.equals( this.original.letter ))
				{
					if( puzzle.playerCodeBindings.get( entry.letter ).HasBinding( playerBound.get( 0 )))
					{
						valid = false;
						return;
					}
				}
			}
		}
		else
		{
			if( original.giveaway == 1 )
			{
				// Number has a fixed mapping to a letter, validate this
				if( !playerBound.get( 0 ).equals( original.letter ))
				{
					valid = false;
					return;
				}
			}
			
			for( int i=0;i<puzzle.codebar.letters;i++ )
			{
				CodeBarEntry entry = puzzle.codebar.entries.get( i );
				if( entry.number != original.number )
				{
					if( puzzle.playerCodeBindings.get( ""+entry.number ).HasBinding( playerBound.get( 0 ) ))
					{
						valid = false;
						return;	
					}
				}
			}
		}
	}
	
	private boolean HasBinding( String i_val )
	{
		for( int i=0;i<playerBound.size();i++ )
		{
			if( playerBound.get( i ).equals( i_val ))
			{
				return true;
			}
		}
		return false;
	}
	
	public void Bind( String i_val )
	{
		playercellcount++;
		
		if( HasBinding( i_val ))
		{
			return;
		}
		
		playerBound.add( i_val );
	}
}
