/*
 * Keeps the state of a code-breaker puzzle: a grid of CodeCell values, a code bar of letter/number
 * entries, a keyboard, and one map of player bindings keyed by both letter and number text. Once
 * the grid and code bar are loaded, PrepGridDepedancies builds the bindings and finds the first
 * playable index, and InitCodebreakerKeyboard adapts the keyboard to the bar's letters.
 * BindPlayerInput and UnbindPlayer then update the paired bindings. solvePuzzle and
 * EraseWrongCells rewrite cell values and ask the renderer's controller to refresh. Highlighting
 * keeps the last index array so that each call can clear the flags it set before.
 */
package com.caltavex.android.puzzleplayer.model.codebreaker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.caltavex.android.puzzleplayer.model.Keyboard;
import com.caltavex.android.puzzleplayer.model.KeyboardType;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.Region;
import com.caltavex.android.puzzleplayer.model.WordCluePuzzle;
import com.caltavex.android.puzzleplayer.model.shared.JSPuzzle;

import java.io.Serializable;
import java.util.HashMap;

import org.w3c.dom.Document;

public class CodePuzzle extends Puzzle implements Serializable, JSPuzzle 
{

	private static final long serialVersionUID = 4985791549557426938L;
	public CodeBar codebar;	
	public HashMap<String, PlayerCodeBinding> playerCodeBindings;		
	public int firstindex;
	public Keyboard keyboard;
	public boolean solved;
	public boolean filled;
	/**
	 * Indexes of the cells flagged as highlighted; it starts empty so that the first
	 * SetHighlighted call has nothing to clear.
	 */
	int[] highlighted = {};
	/**
	 * A value of -1 means no cell is selected; the renderer compares it with each cell index to
	 * place the glow.
	 */
	public transient int selectedCell;
	public boolean skipoverletters = true;
	public boolean codebarsortbyletter = false;
	public boolean autocomplete;
	/**
	 * Position in the code bar list as drawn, so the entry it marks changes when the bar switches
	 * between number and letter order.
	 */
	public int selectedCodeEntry;
	
	transient CodeRenderer renderer;
	public CodePuzzle(Region region) 
	{
		super();
		// bindings link each letter to a number and each number to a letter
		playerCodeBindings = new HashMap<String, PlayerCodeBinding>();
		
		keyboard = WordCluePuzzle.CreateKeyBoard(KeyboardType.CodeBreaker, region);		
	}
	
	public void init()
	{
		super.init();
	}
	
	
	/**
	 * Walks the code bar entries and stops at the first one whose letter is "Y" or "IJ". That
	 * letter replaces the shared "Y/IJ" key in the landscape and portrait key lists, and only "IJ"
	 * sets isIJvariant; a layout without the key is left as it is.
	 */
	private void PrepareIJYIfNeeded()
	{
		for (int i = 0; i < codebar.entries.size(); i ++ )
		{
			CodeBarEntry entry = codebar.entries.get(i);
			String codeentryletter = entry.letter;
			// bit hacky
			if ( codeentryletter.equals("Y") || codeentryletter.equals("IJ") )
			{
				if ( codeentryletter.equals("IJ") )
				{
					Log.w("IJ Y", "IJ");
					codebar.isIJvariant = true;
				}
				else
				{
					Log.w("IJ Y", "IJ");
				}
				
				// replace the shared "Y/IJ" key with the letter this puzzle uses
				int ikey = keyboard.landscapeKeys.indexOf("Y/IJ");
				if ( ikey != -1 )
				{
					keyboard.landscapeKeys.set(ikey, codeentryletter);
				}
				
				int ipkey = keyboard.portraitKeys.indexOf("Y/IJ");
				if ( ipkey != -1 )
				{
					keyboard.portraitKeys.set(ipkey, codeentryletter);
				}
				// Only the first matching entry is used, because the "Y/IJ" key has already been
				// replaced and could not be found again.
				break;
				
			}
		}
		
	}

	@Override
	protected void postMeasurement()
	{
		// The local variable hides the field, so the renderer must already be set before
		// measurement finishes; key positions are reset before the style recomputes its sizes.
		CodeRenderer renderer = (CodeRenderer) this.renderer;
		keyboard.resetKeyPositions();
		renderer.style.Resize(this);
	}
	
	public void Draw(Canvas canvas, Paint paint) 
	{
		// The base puzzle draws first, so the renderer's cells and code bar are painted on top of
		// it.
		super.Draw(canvas, paint);
		renderer.Draw(canvas, paint);
	}


	public void LoadFromXml(Document document) 
	{		
		CodeFactory.Load(this, document);
	}




	/**
	 * Needs the grid and code bar to be loaded first, because it reads cells and entries and fills
	 * playerCodeBindings from them.
	 */
	public void PrepGridDepedancies() 
	{
		CodeGrid codegrid = CastGrid();
		
		if ( codegrid.castcells == null )
		{
			codegrid.Init(new CodeCell[codegrid.width * codegrid.height]);
		}
		
		// Stops one cell short so that i + 1 stays in bounds. firstindex becomes the first cell
		// where it and its right neighbour are both open and not giveaways; for cells [block,
		// open, giveaway, open, open] it is 3, and if no pair exists it keeps its earlier value.
		for ( int i =0; i < codegrid.castcells.length - 1; i ++ )
		{
			boolean wordstart = 
					!codegrid.castcells[i].isCellBlock() && 
					!codegrid.castcells[i].giveaway && 
					!codegrid.castcells[i + 1].isCellBlock() && 
					!codegrid.castcells[i + 1].giveaway;
			if ( wordstart )
			{
				firstindex = i;
				break;
			}
			
		}
		
		// Each of the first codebar.letters entries gets two bindings, one under its letter (flag
		// true) and one under its number as text. An entry E/7 gives the keys "E" and "7", so
		// every later lookup by letter or number finds a binding.
		for ( int i = 0; i < codebar.letters;i ++ )
		{
			CodeBarEntry entry = codebar.entries.get(i);
			playerCodeBindings.put(entry.letter, new PlayerCodeBinding(entry, true));
			playerCodeBindings.put(entry.number + "", new PlayerCodeBinding(entry, false));			
		}
		
	}




	public CodeGrid CastGrid() 
	{
		return (CodeGrid) grid;
	}



	@Override
	public void solvePuzzle() 
	{
		CodeGrid codegrid = CastGrid();
		
		// Copies the stored answer into every open, non-giveaway cell; the bindings and the solved
		// flag are left unchanged.
		for ( int i = 0; i < codegrid.castcells.length;i++ )
		{
			if ( !codegrid.castcells[i].isCellBlock() && !codegrid.castcells[i].giveaway)
			{
				codegrid.castcells[i].playerval = codegrid.castcells[i].xmlCellContent;
			}
		}		
		renderer.ctrl.UpdateAll();
	}
	
	public boolean IsGridFilled() 
	{ 
		// Returns the stored flag as it is; nothing in this method computes it.
		return filled;
	}	
	public boolean IsSolved() 
	{ 
		return solved; 
	}




	@Override
	public void EraseWrongCells() {
		CodeGrid codegrid = CastGrid();
		
		for ( int i = 0; i < codegrid.castcells.length;i++ )
		{
			if( !codegrid.castcells[i].isCellBlock() && !codegrid.castcells[i].giveaway)
			{
				// A wrong cell is reset to a single space, the value RenderCellText treats as
				// empty.
				if ( !codegrid.castcells[i].PlayervalIs(codegrid.castcells[i].xmlCellContent) )
				{
					codegrid.castcells[i].playerval = " ";
				}				
			}
		}
		
		renderer.ctrl.UpdateAll();		
	}

	public void SetHighlighted(int[] sethighlighted) 
	{
		CodeGrid codegrid = (CodeGrid) grid;
		
		// The old flags are cleared before the array is replaced, so only the new indexes stay
		// lit; every index must be valid for castcells.
		for ( int i = 0; i < highlighted.length;i ++ ) 
		{
			codegrid.castcells[highlighted[i]].highlighted = false;	
		}
		
		highlighted = sethighlighted;
		
		for ( int i =0; i < highlighted.length;i++ )
		{
			codegrid.castcells[highlighted[i]].highlighted = true;
		}
		
	}

	public void clearSelection() 
	{
		selectedCell = -1;
		SetHighlighted(new int[] {});
	}



	/**
	 * Clears both bindings of each entry, so it needs the entries PrepGridDepedancies put into the
	 * map; a missing key would give null here.
	 */
	public void UnbindPlayer() 
	{
		for ( int i = 0; i < codebar.letters;i++ )
		{
			playerCodeBindings.get(codebar.entries.get(i).letter).clear();
			playerCodeBindings.get("" + codebar.entries.get(i).number).clear();
		}
	}




	/**
	 * Binds both ways, the key to the cell value and the cell value back to the key, so both
	 * strings must already be keys in the map.
	 */
	public void BindPlayerInput(String keyvalue, String cellvalue) 
	{
		playerCodeBindings.get(keyvalue).Bind(cellvalue);
		playerCodeBindings.get(cellvalue).Bind(keyvalue);
		
	}




	/**
	 * Needs the code bar and keyboard to be set, because the IJ/Y step reads both.
	 */
	public void InitCodebreakerKeyboard() 
	{
		PrepareIJYIfNeeded();
		
	}



	
}
