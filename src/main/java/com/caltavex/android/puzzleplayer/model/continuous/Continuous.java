/*
 * Runs a crossword variant whose clues are grouped per grid row and per grid column rather than
 * per word, and whose cells carry word borders the player marks. PostLoadXml indexes the clues by
 * line. Selection, the clue bar and navigation then read those indexes together with
 * isRowSelected, the shared row-or-column flag. The cursor walks the grid in reading order,
 * wrapping at the edges. Border keys toggle sides, and a settings dialog can reveal the solution
 * borders.
 */
package com.caltavex.android.puzzleplayer.model.continuous;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.model.Cell;
import com.caltavex.android.puzzleplayer.model.Clue;
import com.caltavex.android.puzzleplayer.model.KeyboardType;
import com.caltavex.android.puzzleplayer.model.Region;
import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.model.crossword.Crossword;
import com.caltavex.android.puzzleplayer.model.crossword.CrosswordCell;
import com.caltavex.android.puzzleplayer.model.crossword.CrosswordGrid;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.ResourceManager;
import com.caltavex.android.puzzleplayer.util.Settings;
import com.caltavex.android.puzzleplayer.util.XmlHelper;
import com.caltavex.android.puzzleplayer.view.WebViewPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import org.w3c.dom.Node;

public class Continuous extends Crossword implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Row mode when true, column mode when false; flipped by a long press on the selected cell,
	 * set by drag direction, and flipped by the skip search in selectNextCell.
	 */
	private boolean isRowSelected = true;
	/**
	 * Horizontal clues keyed by the row of their first cell, each list ordered by starting column;
	 * built in PostLoadXml.
	 */
	private Hashtable<Integer, ArrayList<Clue>> cluesByRow = new Hashtable<Integer, ArrayList<Clue>>();
	/**
	 * Vertical clues keyed by the column of their first cell, each list ordered by starting row.
	 */
	private Hashtable<Integer, ArrayList<Clue>> cluesByColumn = new Hashtable<Integer, ArrayList<Clue>>();	
	
	public Continuous( Region i_region ) 
	{
		super( KeyboardType.Continuous, i_region );
	}
	
	/**
	 * The ContinuousCell casts throughout this class assume the cells come from this grid type.
	 */
	@Override
	protected CrosswordGrid NewGrid( int i_width, int i_height )
	{
		return new ContinuousGrid( i_width, i_height );
	}
	
	/**
	 * Each border child node adds one side to the cell's solution borders, and a giveaway value of
	 * "1" also records that side as a giveaway; both attributes must exist, since getNamedItem
	 * returns null for a missing one.
	 */
	@Override
	protected void ProcessCellProperties( Cell i_cell, Node i_sourceXmlNode )
	{
		for( Node border : XmlHelper.getSubNodes( "border", i_sourceXmlNode ) )
		{
			String position = border.getAttributes().getNamedItem( "position" ).getNodeValue();
			boolean giveaway = border.getAttributes().getNamedItem( "giveaway" ).getNodeValue().equals( "1" );
			ContinuousCell newCell = (ContinuousCell) i_cell;
			
			newCell.AddBorder( GetBorderTypeByName( position ));
			
			if( giveaway )
			{
				newCell.AddBorderGiveaway( GetBorderTypeByName( position ));
			}
		}
	}
	
	/**
	 * Matching ignores case; anything other than top, bottom or left, including unknown words,
	 * becomes Right.
	 */
	private BorderType GetBorderTypeByName( String value )
	{
		if( value.equalsIgnoreCase( "top" )){ return BorderType.Top; }
		else if( value.equalsIgnoreCase( "bottom" )){ return BorderType.Bottom; }
		else if( value.equalsIgnoreCase( "left" )){ return BorderType.Left; }	
		
		return BorderType.Right;
	}
	
	@Override
	protected void setKeyboardDrawProperties()
	{
		// After the inherited setup, the keyboard receives the selected cell's filled-border list
		// itself.
		super.setKeyboardDrawProperties();
		
		if( this.selectedCrosswordCell != null )
		{
			keyboard.setSelectedBorders(((ContinuousCell) this.selectedCrosswordCell).GetFilledBorders());
		}
	}

	/**
	 * With a cell selected, the four border keys toggle that side and every other key goes to the
	 * superclass; with nothing selected, only Setting has an effect. Setting opens the dialog in
	 * both cases.
	 */
	@Override
	protected void proceedSpecialKeyPress( SpecialKey key )
	{
		if( this.selectedCrosswordCell != null )
		{
			ContinuousCell currentCell = (ContinuousCell) this.selectedCrosswordCell;
			
			if( key == SpecialKey.LeftBorder )
			{
				currentCell.ToggleFilledBorder(BorderType.Left );
			}
			else  if( key == SpecialKey.TopBorder )
			{
				currentCell.ToggleFilledBorder(BorderType.Top );
			}
			else  if( key == SpecialKey.RightBorder )
			{
				currentCell.ToggleFilledBorder(BorderType.Right );
			}
			else  if( key == SpecialKey.BottomBorder )
			{
				currentCell.ToggleFilledBorder(BorderType.Bottom );
			}
			else
			{
				super.proceedSpecialKeyPress( key );
			}
		}
		
		if( key == SpecialKey.Setting )
		{
			showSettingsDialog();
		}
	}
	
	private void showSettingsDialog()
	{
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() 
		{
		    @Override
		    public void onClick(DialogInterface dialog, int which) 
		    {
		        // Only the positive button acts; the negative one just closes the dialog.
		        switch (which)
		        {
		        	case DialogInterface.BUTTON_POSITIVE:
		        		keyboard.setHideBorderTools( true );
		        		
		    			// Only cells belonging to some horizontal clue word are reached here;
		    			// their player-marked borders are replaced by the solution borders.
		    			Collection<ArrayList<Clue>> iterator = cluesByRow.values();
		    			
		    			for( ArrayList<Clue> clues : iterator )
		    			{
		    				for( Clue clue : clues )
			    			{
				    			Iterator<Cell> wordIterator = clue.getWord().getCells().iterator();
			    				
			    				while( wordIterator.hasNext() )
			    				{
			    					ContinuousCell cell = ( ContinuousCell ) wordIterator.next();
			    					cell.CopyBordersToFilledBorders();
			    				}
			    			}	
		    			}
		    			
			    		NotifyListeners();
		            	break;
		        }
		    }
		};
		
		AlertDialog dialog = new AlertDialog.Builder( App.context() )
		.setMessage(ResourceManager.translate( "continuous_show_blockades" ))
		.setPositiveButton(ResourceManager.translate( "yes" ), dialogClickListener)
		.setNegativeButton(ResourceManager.translate( "no" ), dialogClickListener)
		.show();
	
		((TextView)dialog.findViewById( android.R.id.message )).setGravity(Gravity.CENTER);
		
		// The dialog is a square of 40% of the larger dimension; e.g. width 1080 and height 1920
		// give 768.
		int dialogSize = Math.round( Math.max( width, height ) * 0.4f );
		dialog.getWindow().setLayout( dialogSize,dialogSize );
	}
	
	@Override
	protected void CellClick( CrosswordCell cell, boolean longPress )
	{
		// A long press flips direction only on the cell already selected; on any other cell it
		// simply selects it.
		if( longPress && ( cell == selectedCrosswordCell ))
		{
			isRowSelected = !isRowSelected;
		}
		
		selectedCrosswordCell = cell;
		proceedSelection();
	}
	
	@Override
	protected void CellDrag( CrosswordCell cell, boolean dragStart )
	{
		// The axis that moved further from the drag start decides the mode, with ties (even no
		// movement) going to rows; e.g. start (2,3) to (4,6) gives dx 2 and dy 3, so column mode.
		int dx = Math.abs( cell.getX() - selectionStartCell.getX() );
		int dy = Math.abs( cell.getY() - selectionStartCell.getY() );
		
		if( dx >= dy )
		{
			isRowSelected = true;
		}
		else
		{
			isRowSelected = false;
		}
		
		// The selection stays on the drag start cell, not the cell under the finger.
		selectedCrosswordCell = selectionStartCell;
		proceedSelection();
	}
	
	public void proceedSelection()
	{		
		// Clears every previous highlight before rebuilding, so switching rows or modes leaves no
		// stale marks.
		Iterator<Cell> cellIterator = selectedCells.iterator();
		
		while( cellIterator.hasNext() )
		{
			CrosswordCell cell = (CrosswordCell) cellIterator.next();
			cell.setSelected( false );
			cell.setHighlighted( false );
		}
		
		selectedCells.clear();
		
		if( selectedCrosswordCell != null )
		{
			ArrayList<Clue> secondaryClues = isRowSelected ? cluesByRow.get( selectedCrosswordCell.getY() ) : cluesByColumn.get( selectedCrosswordCell.getX() );
			if( secondaryClues == null ) { secondaryClues = new ArrayList<Clue>(); }
	
			Iterator<Clue> clueIterator = secondaryClues.iterator();
			
		
			while( clueIterator.hasNext() )
			{
				Clue clue = clueIterator.next();
				
				Iterator<Cell> wordIterator = clue.getWord().getCells().iterator();
				
				while( wordIterator.hasNext() )
				{
					CrosswordCell cell = (CrosswordCell) wordIterator.next();
					selectedCells.add( cell );
					cell.setHighlighted( true );
				}
			}
			
			// The selected cell is marked even when no clue word covers it, but it enters
			// selectedCells only through a clue word.
			selectedCrosswordCell.setSelected( true );
		}
	}

	@Override
	protected boolean selectNextWordPlace()
	{
		// Returns false with no selection; otherwise it jumps to the first cell of the next row or
		// the top of the next column, wrapping from the last line to index 0.
		if( selectedCrosswordCell == null )
		{
			return false;
		}
		
		if( isRowSelected )
		{
			int newY = selectedCrosswordCell.getY() + 1;
			
			if( newY >= grid.getHeight() )
			{
				newY = 0;
			}
			
			selectedCrosswordCell = (ContinuousCell) grid.cellAt(0, newY );
		}
		else
		{
			int newX = selectedCrosswordCell.getX() + 1;
			
			if( newX >= grid.getWidth() )
			{
				newX = 0;
			}
			
			selectedCrosswordCell = (ContinuousCell) grid.cellAt(newX, 0 );
		}
		
		proceedSelection();
		return true;
		
	}
	
	@Override
	protected boolean selectPreviousWordPlace()
	{
		// Mirrors selectNextWordPlace, moving to the previous line and wrapping from index 0 to
		// the last.
		if( selectedCrosswordCell == null )
		{
			return false;
		}
		
		if( isRowSelected )
		{
			int newY = selectedCrosswordCell.getY() - 1;
			
			if( newY < 0 )
			{
				newY = grid.getHeight()-1;
			}
			
			selectedCrosswordCell = (ContinuousCell) grid.cellAt(0, newY );
		}
		else
		{
			int newX = selectedCrosswordCell.getX() - 1;
			
			if( newX < 0 )
			{
				newX = grid.getWidth()-1;
			}
			
			selectedCrosswordCell = (ContinuousCell) grid.cellAt(newX, 0 );
		}
		
		proceedSelection();
		return true;
	}


	@Override
	protected void selectNextCell()
	{
		if( selectedCrosswordCell == null )
		{
			return;
		}
		
		// Cells visited in the current pass; meeting one again means the pass looped without
		// finding an empty cell.
		ArrayList<CrosswordCell> emptyCellAlreadyChecked = new ArrayList<CrosswordCell>();
		// Becomes true once the search has restarted at (0,0) in the other direction, so a second
		// fruitless loop ends it.
		boolean invalidSnapSolution = false;
		
		// Always advances one cell first; the redraw waits for the single proceedSelection at the
		// end.
		selectNextContinuousField( Settings.isSkipFieldsEnabled(), false );
		boolean isCellEmpty = selectedCrosswordCell != null && selectedCrosswordCell.getFilledValue() == null;

		// With skipping on, keeps stepping until a cell with no filled value. If every cell is
		// filled, the walk loops and restarts at (0,0) with the mode flipped, then stops after a
		// second loop, leaving the mode flipped.
		if( Settings.isSkipFieldsEnabled() )
		{
			while( !isCellEmpty )
			{
				if((selectedCrosswordCell == null) || ( emptyCellAlreadyChecked.contains( selectedCrosswordCell )))
				{
					if( invalidSnapSolution )
					{
						invalidSnapSolution = false;
						break;
					}
					else
					{
						selectedCrosswordCell = (ContinuousCell) grid.cellAt( 0, 0 );
						
						isRowSelected = !isRowSelected;
						
						emptyCellAlreadyChecked.clear();
						invalidSnapSolution = true;
					}
				}
				else
				{
					emptyCellAlreadyChecked.add( selectedCrosswordCell );
					selectNextContinuousField( true , false);
				}
				
				isCellEmpty = selectedCrosswordCell != null && selectedCrosswordCell.getFilledValue() == null;
			}
		}

		proceedSelection();
	}
	
	@Override
	protected void selectNextField( boolean isTypedToSelectNextWord )
	{
		selectNextContinuousField( isTypedToSelectNextWord, true );
	}
	
	@Override
	protected void selectPreviousField( boolean isTypedToSelectNextWord )
	{
		if( selectedCrosswordCell == null )
		{
			return;
		}
		
		// Row mode steps left, wrapping to the last cell of the row above; column mode steps up,
		// wrapping to the bottom of the column to the left; (0,0) wraps to the bottom-right cell.
		if( isRowSelected )
		{
			int newRowCount = selectedCrosswordCell.getX() - 1;
			
			if( newRowCount < 0 )
			{
				if( selectedCrosswordCell.getY() == 0 )
				{
					selectedCrosswordCell = (ContinuousCell) grid.cellAt(grid.getWidth()-1, grid.getHeight()-1);
				}
				else
				{
					selectedCrosswordCell = (ContinuousCell) grid.cellAt(grid.getWidth()-1, selectedCrosswordCell.getY()-1 );
				}
			}
			else
			{
				selectedCrosswordCell = (ContinuousCell) grid.cellAt( selectedCrosswordCell.getX()-1,selectedCrosswordCell.getY()  );
			}
		}
			
		else
		{
			int newRowCount = selectedCrosswordCell.getY() - 1;
			
			if( newRowCount < 0 )
			{
				if( selectedCrosswordCell.getX() == 0 )
				{
					selectedCrosswordCell = (ContinuousCell) grid.cellAt(grid.getWidth()-1, grid.getHeight()-1 );
				}
				else
				{
					selectedCrosswordCell = (ContinuousCell) grid.cellAt(selectedCrosswordCell.getX()-1, grid.getHeight()-1 );
				}
			}
			else
			{
				selectedCrosswordCell = (ContinuousCell) grid.cellAt( selectedCrosswordCell.getX(),selectedCrosswordCell.getY()-1 );
			}
		}
		
		proceedSelection();
	}
	
	protected void selectNextContinuousField( boolean isTypedToSelectNextWord, boolean redraw )
	{
		if( selectedCrosswordCell == null )
		{
			return;
		}
		
		// Row mode moves right and wraps to the start of the next row; column mode moves down and
		// wraps to the top of the next column; the bottom-right cell wraps to (0,0). On a 5x5 grid
		// in row mode, (4,2) goes to (0,3).
		if( isRowSelected )
		{
			if( selectedCrosswordCell.getX() == grid.getWidth()-1 )
			{
				if( selectedCrosswordCell.getY() == grid.getHeight()-1 )
				{
					selectedCrosswordCell = (ContinuousCell) grid.cellAt(0, 0);
				}
				else
				{
					selectedCrosswordCell = (ContinuousCell) grid.cellAt(0, selectedCrosswordCell.getY()+1 );
				}
			}
			else
			{
				selectedCrosswordCell = (ContinuousCell) grid.cellAt( selectedCrosswordCell.getX()+1,selectedCrosswordCell.getY()  );				
			}
		}
		else
		{
			if( selectedCrosswordCell.getY() == grid.getHeight()-1 )
			{
				if( selectedCrosswordCell.getX() == grid.getWidth()-1 )
				{
					selectedCrosswordCell = (ContinuousCell) grid.cellAt(0, 0 );
				}
				else
				{
					selectedCrosswordCell = (ContinuousCell) grid.cellAt(selectedCrosswordCell.getX()+1, 0 );		
				}
			}
			else
			{
				selectedCrosswordCell = (ContinuousCell) grid.cellAt( selectedCrosswordCell.getX(),selectedCrosswordCell.getY()+1);				
			}
		}
		
		if( redraw )
		{
			proceedSelection();
		}
	}
	
	@Override
	protected void PostLoadXml()
	{
		// Groups clues by the line of their first cell, keeping each list sorted by start
		// position; every clue word needs at least one cell.
		Iterator<Clue> clueIterator = clues.iterator();
		
		while( clueIterator.hasNext() )
		{
			Clue clue = clueIterator.next();
			
			if( clue.isHorizontal() )
			{
				// Holds the first cell's row, the key for cluesByRow.
				int xPosition = clue.getWord().getCells().get( 0 ).getY();
				if( !cluesByRow.containsKey( xPosition ))
				{
					cluesByRow.put( xPosition, new ArrayList<Clue>() );
				}
				
				ArrayList<Clue> list = cluesByRow.get( xPosition );
				
				boolean inserted = false;
				
				// Inserts before the first clue that starts further along; an equal start goes
				// after the existing ones. E.g. a row list starting at x 0 and 6 takes a clue at x
				// 3 at index 1.
				for(int i=0;i<list.size();i++)
				{
					if( list.get( i ).getWord().getCells().get( 0 ).getX() > clue.getWord().getCells().get( 0 ).getX() )
					{
						list.add( i,clue );
						inserted = true;
						break;
					}
				}
				
				if( !inserted )
				{
					list.add( clue);
				}
			}
			else
			{
				// Holds the first cell's column, the key for cluesByColumn.
				int yPosition = clue.getWord().getCells().get( 0 ).getX();
				if( !cluesByColumn.containsKey( yPosition ))
				{
					cluesByColumn.put( yPosition, new ArrayList<Clue>() );
				}
				
				ArrayList<Clue> list = cluesByColumn.get( yPosition );
				
				boolean inserted = false;
				
				for(int i=0;i<list.size();i++)
				{
					if( list.get( i ).getWord().getCells().get( 0 ).getY() > clue.getWord().getCells().get( 0 ).getY() )
					{
						list.add( i,clue );
						inserted = true;
						break;
					}
				}
				
				if( !inserted )
				{
					list.add( clue );
				}
			}
		}
	}

	@Override
	protected void OpenHelp()
	{
		// App.context() must be an Activity here, since its fragment manager hosts the help popup.
		new WebViewPopup( "continuousclassic.html" ).show( ((Activity)App.context()).getFragmentManager(),"" );		
	}
	
	@Override
	protected void drawClueBar( boolean last, Canvas canvas, Paint paint, RectF rect )
	{
		paint.setColor( clueBarColor);
			
		RectF barRect = null;
		
		// Offset is 10% of the cell rect height, so a 200-pixel rect gives 20. The last bar then
		// spans 10 to 30 below the rect's bottom, and any other bar spans 6 to 26.
		float offset = rect.height()*0.1f;
		
		if( last )
		{
			barRect = new RectF( rect.left, rect.bottom + ((offset*0.5f)), rect.right, rect.bottom + offset*1.5f );
		}
		else
		{
			barRect = new RectF( rect.left, rect.bottom + ((offset*0.3f)), rect.right, rect.bottom + (offset*1.3f) );	
		}
		
		paint.setStyle( Paint.Style.FILL );
		canvas.drawRect( barRect, paint );
		
		paint.setColor(clueBarBorderColor);

		paint.setAntiAlias(true);
		// The border stroke is 0.5% of the rect height; the caller's paint keeps this stroke
		// style, colour and anti-aliasing after return.
		paint.setStrokeWidth( rect.height() * 0.005f );
		paint.setStyle( Paint.Style.STROKE );
		canvas.drawRect( barRect, paint );
		
		if( selectedCrosswordCell != null )
		{	
			// Joins every clue of the selected row or column, in stored order, with a bullet
			// separator; a line without clues gives an empty string.
			String clueString = "";
			
			if( isRowSelected )
			{
				ArrayList<Clue> secondaryClues =  cluesByRow.get( selectedCrosswordCell.getY() );
				if( secondaryClues == null ) { secondaryClues = new ArrayList<Clue>(); }
				
				Iterator<Clue> clueIterator = secondaryClues.iterator();
				
				while( clueIterator.hasNext() )
				{
					Clue clue = clueIterator.next();
					
					if( clueString.length() > 0 )
					{
						clueString += ( " \u2022 " );
					}
					
					clueString += clue.getClue();
				}
			}
			else
			{
				ArrayList<Clue> secondaryClues =  cluesByColumn.get( selectedCrosswordCell.getX() );
				if( secondaryClues == null ) { secondaryClues = new ArrayList<Clue>(); }
				
				Iterator<Clue> clueIterator = secondaryClues.iterator();
				
				while( clueIterator.hasNext() )
				{
					Clue clue = clueIterator.next();
					
					if( clueString.length() > 0 )
					{
						clueString += ( " \u2022 ");
					}
					
					clueString += clue.getClue();
				}			
			}
	        
	        TextPaint tPaint = new TextPaint();
	        tPaint.setStyle(Paint.Style.FILL);
	        tPaint.setAntiAlias(true);
	        tPaint.setSubpixelText(true);
	        tPaint.setTypeface( ResourceManager.getBoldFont() );
	        tPaint.setColor( clueBarTextColor );
	        // Text is 39% of the bar height, inset by 20% of the bar height on each side and 10%
	        // from the top; StaticLayout wraps it to that width.
	        tPaint.setTextSize( barRect.height() * 0.39f );
	        tPaint.setTextAlign(Paint.Align.LEFT);
	        
	        RectF textRect = new RectF( barRect.left + (barRect.height()*0.2f), barRect.top + (barRect.height()*0.1f),barRect.right - (barRect.height()*0.2f),barRect.bottom );
	        		
	        StaticLayout sl = new StaticLayout( clueString, tPaint, Math.round(textRect.width()), Layout.Alignment.ALIGN_NORMAL, 1f, 0.0f, false );
	        canvas.save();
	        canvas.translate( textRect.left, textRect.top );
	        sl.draw( canvas );
	        canvas.restore();
		}
	}
}
