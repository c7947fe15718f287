/*
 * Judges the player's progress on a codebreaker grid and recomputes which entries are consistent.
 * The two checks scan only cells that are neither giveaways nor blocks, and they stop at the first
 * mismatch or blank. ValidatePuzzleState rebinds every entry to its code number and validates each
 * codebar entry's letter and number bindings. It then marks the complete bindings and copies each
 * verdict onto the cells that use it.
 */
package com.caltavex.android.puzzleplayer.model.codebreaker;

public class CodeValidator 
{
	private CodePuzzle puzzle;
	
	public CodeValidator( CodePuzzle puzzle )
	{
		this.puzzle = puzzle;
	}
	
	public boolean IsPuzzleSolved()
	{
		CodeGrid grid = puzzle.CastGrid();
		
		for( int i=0;i<grid.castcells.length;i++ )
		{
			if( !grid.castcells[i].giveaway && !grid.castcells[i].isCellBlock() )
			{
				
				if( !grid.castcells[i].PlayervalIs( grid.castcells[i].xmlCellContent ) )
				{
					return false;
				}
			}
		}
		return true;
	}
	
	public boolean IsGridFilled()
	{
		CodeGrid grid = puzzle.CastGrid();
		
		for( int i=0;i<grid.castcells.length;i++ )
		{
			if( !grid.castcells[i].giveaway && !grid.castcells[i].isCellBlock() )
			{
				// A cell counts as unfilled only when its player value matches a single space.
				if( grid.castcells[i].PlayervalIs( " " ) )
				{
					return false;
				}
			}
		}
		return true;		
	}
	
	public void ValidatePuzzleState()
	{
		CodeGrid template = puzzle.CastGrid();
		puzzle.UnbindPlayer();
		
		
		for( int i=0;i<template.castcells.length;i++ )
		{
			if( !template.castcells[i].isCellBlock() )
			{
				if( !template.castcells[i].isPlayerCellEmpty() )
				{
					// A player entry takes precedence; a giveaway cell the player left empty still
					// binds its stored content.
					puzzle.BindPlayerInput( template.castcells[i].playerval,template.castcells[i].codenumber );
				}
				else if( template.castcells[i].giveaway )
				{
					puzzle.BindPlayerInput( template.castcells[i].xmlCellContent, template.castcells[i].codenumber );
				}
			}
		}
		
		for( int i=0;i<puzzle.codebar.letters;i++ )
		{
			CodeBarEntry entry = puzzle.codebar.entries.get( i );
			
			PlayerCodeBinding binding = puzzle.playerCodeBindings.get( entry.letter );
			binding.validate( puzzle );
			binding = puzzle.playerCodeBindings.get( ""+entry.number );
			binding.validate( puzzle );
		}
		
		// This is a separate pass after all validation, so every valid flag is final here; a valid
		// binding is complete when the player filled as many cells as the entry has, e.g. 4 of 4.
		for( int i=0;i<puzzle.codebar.letters;i++ )
		{
			CodeBarEntry entry = puzzle.codebar.entries.get( i );

			PlayerCodeBinding binding = puzzle.playerCodeBindings.get( entry.letter );
			if( binding.valid )
			{
				if( binding.playercellcount == binding.original.cellcount )
				{
					binding.complete = true;
				}				
			}

			binding = puzzle.playerCodeBindings.get( ""+entry.number );
			if( binding.valid )
			{
				if( binding.playercellcount == binding.original.cellcount )
				{
					binding.complete = true;
				}				
			}
		}
		
		for( int y=0;y<template.castcells.length;y++ )
		{
			if( !template.castcells[y].isCellBlock() && !template.castcells[y].isPlayerCellEmpty() )
			{
				template.castcells[y].isValid = puzzle.playerCodeBindings.get( template.castcells[y].playerval ).valid;
			}
		}
	}
}
