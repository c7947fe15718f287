/*
 * Runs the Hashi game on the panel. Touch down picks a starting island and moves track which
 * island the drag aims at. Release adds a bridge, or removes the bridges between the pair when
 * they are full. In hint mode, toggled by the solve button, a tap instead makes one step toward
 * the solution: it compares puzzle.islands, the solution, with puzzle.playerislands, the player's
 * bridges, using the same index for both. After each change ValidatePuzzleState checks for a
 * filled or solved grid. Init must run before Start, because it builds the helper, validator and
 * renderer that input handling uses.
 */
package com.caltavex.android.puzzleplayer.model.hashi;

import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSController;
import com.caltavex.android.puzzleplayer.model.shared.MouseState;

import java.util.HashMap;

public class HashiController extends JSController
{
	HashiConnectionHelper connectionhelper;
	private HashiRenderer renderer;
	HashiPuzzle puzzle;
	public boolean hintmode;
	/**
	 * Index of the island the drag began on, or -1; reset to -1 after every release.
	 */
	int islandsStart = -1;
	/**
	 * Island the drag currently aims at, or -1; used on release when the finger is not over an
	 * island.
	 */
	int islandsHover = -1;
	boolean mousedown;
	boolean deletemode;
	private HashiValidator validator;
	int projected;
	
	public HashiController(PuzzlePanel parent)	{ super( "hashiclassic.html" );	this.panel = parent; }
	
	
	//Initial puzzle setup
	@Override
	public void Init(Puzzle puzzle)
	{
		super.Init( puzzle );
		this.puzzle = (HashiPuzzle)puzzle;
		puzzle.AddPuzzleListener( this );
		panel.setPuzzle( puzzle );
		connectionhelper = new HashiConnectionHelper( this.puzzle );
		
		( (HashiGrid)this.puzzle.grid ).Init();
		this.puzzle.PrepGridDepedancies();
		this.puzzle.ctrl = this;
		this.validator = new HashiValidator( this.puzzle );
		this.renderer = new HashiRenderer( this.puzzle, this );
		this.puzzle.renderer = renderer;
	    // Clears any drag left over from an earlier puzzle, since ReloadPuzzle also runs Init.
	    islandsStart = -1;
	    islandsHover = -1;
	}
	
	private boolean MayHandleInput()
	{	
		// Input is ignored while suspended or once the puzzle is solved.
		if( isSuspended )
			return false;

		return !puzzle.solved;
	}
	
	@Override
	public void Start()
	{
		super.Start();
		invalidateFullGrid();	

		panel.setOnTouchListener( new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Every event returns true so the panel keeps receiving the move and up events of
				// the gesture.
				if( event.getAction() == MotionEvent.ACTION_DOWN ) 
				{
					StartDrag( event.getX(), event.getY() );
					panel.invalidate();
				}
				else if( event.getAction() == MotionEvent.ACTION_MOVE ) 
				{
					onMove( event.getX(), event.getY() );
				} 
				else if( event.getAction() == MotionEvent.ACTION_UP ) 
				{
					onUp( event.getX(), event.getY() );
					invalidateFullGrid();
				}				
				return true;
			}
		});		
		
		// Checks state once on start, so the status reflects the bridges a restored puzzle already
		// has.
		ValidatePuzzleState();
	}

	public void onUp( float x, float y )
	{
		if( MayHandleInput() )
		{
			if( hintmode )
				HandlePuzzleClick( puzzle.mouse );
			else
			{
				if( islandsStart != -1 )
				{
					if( puzzle.mouse != null ) 
					{
						// Prefers the island under the finger and falls back to the last hovered
						// one, so a release slightly off target still reaches the aimed island.
						int ci = PickIsland( puzzle.mouse );
						if( ci == -1 )
							ci = islandsHover;
						if( ci != -1 )
						{
							if( ShouldRemoveConnections( ci ) )
							{
								// Called twice to take away both bridges of a double; with only
								// one bridge the second call finds none and does nothing.
								RemoveConnection( islandsStart, ci );
								RemoveConnection( islandsStart, ci );
							}
							else
								ConnectIslands( islandsStart, ci );
						}
					}
				}
				ValidatePuzzleState();
				islandsHover = -1;
				islandsStart = -1;
			}
			puzzle.mouse = null;
			mousedown = false;
			puzzle.mouse = null;
			invalidateFullGrid();
			// Button hits are checked after the grid is handled, whether or not a drag took place.
			OtherButtonsClick  ( renderer.style,  x,  y );
		}
		else
		{
			// Once solved, a tap inside the grid calls OnPuzzleSolved again.
			if( puzzle.grid.drawRect.contains(x, y ) && puzzle.solved ) 
				OnPuzzleSolved( renderer.style, "hashi", "classic", true );
		}
		
		islandsHover = -1;
		islandsStart = -1;
	}
	
	/**
	 * Adds the bridge to both islands' lists so each connection is recorded on both sides; -1,
	 * equal indices and moves that CanConnect rejects are ignored.
	 */
	private void ConnectIslands( int ci, int ci2 )
	{
		if( ci != -1 && ci2 != -1 && ci != ci2 )
		{
			HashiIsland a = puzzle.playerislands.get( ci );
			HashiIsland b = puzzle.playerislands.get( ci2 );
			if( connectionhelper.CanConnect( a, b ) )
			{
				a.bridgesAdd( ci2 );
				b.bridgesAdd( ci );
			}
		}
	}
	
	/**
	 * Removes one bridge from each side, and only when both sides record it, so the two lists stay
	 * matched.
	 */
	void RemoveConnection( int ci, int ci2 )
	{
		if( ci != -1 && ci2 != -1 && ci != ci2 )
		{
			HashiIsland a = puzzle.playerislands.get( ci );
			HashiIsland b = puzzle.playerislands.get( ci2 );
			int k = b.HasBridgeTo( a.myindex );
			int k2 = a.HasBridgeTo( b.myindex );
			if( k != -1 && k2 != -1 )
			{
				b.bridgesRemoveElementAt( k );
				a.bridgesRemoveElementAt( k2 );
			}
		}
	}


	@Override
	public void OtherButtonsClick( BaseStyle style, float x, float y )	
	{
		super.OtherButtonsClick( style, x, y );
		if( renderer.style.solveButtonRect != null && 
		    renderer.style.solveButtonRect.contains( x, y ) )
		{
			hintmode = !hintmode;
		}
	}
	
	public void onMove( float x , float y)
	{
		if( !MayHandleInput() )
			return;	
		
		if( puzzle.mouse != null )
		{
			puzzle.mouse.mouseCurrent.x = (int)x;
			puzzle.mouse.mouseCurrent.y = (int)y;
						
			if( hintmode )
				islandsHover = PickIsland( puzzle.mouse );
			
			if( !hintmode && mousedown )
			{			
				// Delete mode marks that releasing on the aimed island would remove bridges rather
				// than add one.
				deletemode = false;
				if( islandsStart != -1 )
				{
					islandsHover = PickIsland( puzzle.mouse );
					int jh = ProjectHit( puzzle.mouse );
					
					if( jh != -1 && ShouldRemoveConnections( jh ) )
						deletemode = true;
					
					if( projected != -1 )
						islandsHover = jh;
				}
			}
		}
		
		invalidateFullGrid();
	}
	
	/**
	 * True when either island already has all its needed bridges, or the start island already has
	 * two bridges to island i; release then removes instead of adding.
	 */
	private boolean ShouldRemoveConnections( int i )
	{
		HashiIsland a = puzzle.playerislands.get( i );
		HashiIsland b = puzzle.playerislands.get( islandsStart );
		if( a.bridgesSize() == a.neededBridges || b.bridgesSize() == b.neededBridges )
			return true;

		int ct = 0;
		for( int k = 0; k < b.bridgesSize(); k++ )
			if( b.bridgesGet(k) == i )
				ct++;
		
		return ( ct == 2 );
	}

	/**
	 * Reduces the drag to its main axis from the start island's centre. It then returns the
	 * nearest solution island lying on that line in that direction, or -1. A drag of 30 right and
	 * 10 down keeps only x, so only islands on the same row to the right count. A pointer exactly
	 * on the centre gives -1.
	 */
	private int ProjectHit( MouseState mouse )
	{
		HashiIsland She = puzzle.islands.get( islandsStart );
		//getDirection
		int ydir = mouse.mouseCurrent.y - She.cell.cy;
		int xdir = mouse.mouseCurrent.x - She.cell.cx;
		int iydir = Math.abs( ydir );
		int ixdir = Math.abs( xdir );
		if( ixdir > iydir )
			ydir = 0;
		else
			xdir = 0;

		// Distance sentinel larger than any on-screen gap.
		int nearest = 999999;
		int closest = -1;
		for( int i = 0; i < puzzle.islands.size(); i++ )
		{	
			HashiIsland island = puzzle.islands.get(i);
			HashiCell cell = island.cell;
			
			int dif = 0;
			if( ydir == 0 && cell.cy == She.cell.cy )
			{
				dif = cell.cx - She.cell.cx;
				//only islands lying in the drag direction
				if( !( dif < 0 && xdir < 0 || dif > 0 && xdir > 0 ) )
					continue;
			}
			else if( xdir == 0 && cell.cx == She.cell.cx )
			{
				dif = cell.cy - She.cell.cy;
				if( !( dif < 0 && ydir < 0 || dif > 0 && ydir > 0 ) )
					continue;
			}
			else
				continue;
			
			dif = Math.abs( dif );
			if( dif < nearest )
			{
				closest = i;
				nearest = dif;
			}
		}
		return closest;
	}

	/**
	 * The mouse state is created even when input is blocked, so onUp can still test the grid. In
	 * hint mode no start island is picked, because the tap is handled on release.
	 */
	public void StartDrag( float x, float y )
	{
		puzzle.mouse = new MouseState( (int)x, (int)y );
		if( MayHandleInput() )
		{
			if( !hintmode )
			{
				mousedown = true;
				islandsStart = PickIsland(puzzle.mouse);
				invalidateFullGrid();
			}
		}
	}
	
	/**
	 * Hint step for the tapped island. It first adds a solution bridge the player lacks entirely.
	 * Otherwise it adds one whose solution count is higher than the player's. MapConnections
	 * values are parsed as integers and looked up by the target index as text.
	 */
	public void HandlePuzzleClick(MouseState mouse ) 
	{
		if( !MayHandleInput() || !hintmode )		return;
		if( puzzle.mouse == null )					return;		
		
		int ci = PickIsland( mouse );
		if( ci != -1 )
		{
			HashiIsland a = puzzle.playerislands.get( ci );
			HashiIsland b = puzzle.islands.get( ci );
			HashMap<String, String> connections = validator.MapConnections( b );
			HashMap<String, String> connections2 = validator.MapConnections( a );

			for( int k = 0; k < b.bridgesSize(); k++ )
			{
				if( a.HasBridgeTo( b.bridgesGet( k ) ) == -1 )
				{
					SolveIsland( a.myindex, b.bridgesGet( k ) );
					return;
				}
			}
			for( int k = 0; k < b.bridgesSize(); k++ )
			{
				String target = connections.get( ""+b.bridgesGet( k ) );
				String current = connections2.get( ""+b.bridgesGet( k ) );
				if( target != null && current != null && Integer.parseInt(target) > Integer.parseInt(current) )
				{
					SolveIsland( a.myindex, b.bridgesGet( k ) );
					return;
				}
			}
		}
	}
	
	
	/**
	 * Clears the way for bridge i to j. It removes one bridge crossing its path, then drops a
	 * wrong bridge from i if i is full, and from j if j is full, so ConnectIslands can succeed.
	 */
	private void SolveIsland( int i, int j )
	{
		HashiIsland a = puzzle.playerislands.get( i );
		HashiIsland b = puzzle.playerislands.get( j );
		String blockingcell = connectionhelper.FindBlocking( a, b );
		if( blockingcell != null )
		{
			int[] found = connectionhelper.FindConnectionWhichContains( blockingcell );
			if( found != null )
			{
				RemoveConnection( found[0], found[1] );
			}
		}
		RemoveOneInvalidConnection( i );
		if( b.bridgesSize() >= b.neededBridges )
			RemoveOneInvalidConnection( j );
		ConnectIslands( i, j );
		// Validates after the hint, so a hint that completes the puzzle is noticed.
		ValidatePuzzleState();
	}
	
	/**
	 * Acts only on a full island: removes the first of its bridges whose target it is joined to a
	 * different number of times than in the solution.
	 */
	private void RemoveOneInvalidConnection( int i )
	{
		HashiIsland a = puzzle.playerislands.get( i );
		HashiIsland b = puzzle.islands.get( i );
		if( a.bridgesSize() == a.neededBridges )
		{
			for( int k = 0; k < a.bridgesSize(); k++ )
			{
				if( IsNotAnSollutionBridge( k, b, a ) )
				{
					RemoveConnection( i, a.bridgesGet( k ) );
					return;
				}					
			}
		}
	}

	/**
	 * Compares how often the k-th bridge's target appears in solution island b and in player
	 * island a; solution 1 and player 2 means it is not a solution bridge.
	 */
	private boolean IsNotAnSollutionBridge( int k, HashiIsland b, HashiIsland a )
	{
		int ctb = 0;
		for( int z = 0; z < b.bridgesSize(); z++ )
			if( b.bridgesGet(z) == a.bridgesGet(k) )
				ctb++;
		
		int cta = 0;
		for( int z = 0; z < a.bridgesSize(); z++ )
			if( a.bridgesGet(z) == a.bridgesGet(k) )
				cta++;
		
		return ( ctb != cta );
	}


	/**
	 * Returns the first island whose centre lies within the style's pick radius of the pointer, or
	 * -1; callers use the index for both the solution and the player lists.
	 */
	private int PickIsland( MouseState mouse )
	{
		int px = mouse.mouseCurrent.x;
		int py = mouse.mouseCurrent.y;
		
		for( int i = 0; i < puzzle.islands.size(); i++ )
		{
			HashiIsland island = puzzle.islands.get(i);
			HashiCell cell = island.cell;
			double dist = Math.sqrt( Math.pow( cell.cx - px, 2 ) + Math.pow( cell.cy - py, 2 ) );
			if( dist <= renderer.style.pickrad.val )
			{
				return i;
			}
		}		
		return -1;
	}
	
	/**
	 * Runs Init through the panel's post and then redraws the whole grid.
	 */
	@Override
	public void ReloadPuzzle( final Puzzle other ) 
	{
		panel.post( new Runnable() 
		{
			@Override
			public void run()
			{
				Init( other );
				invalidateFullGrid();
			}
		});
	}

	@Override
	public void PuzzleDataChanged()
	{
		super.PuzzleDataChanged();
		invalidateFullGrid();
	}
	
	//ask the validator, else check if there are 0 or more than 0 values
	@Override
	public void ValidatePuzzleState() 
	{
		// Solved is only evaluated when the grid is filled; a filled but wrong grid shows the
		// incorrect window.
		puzzle.filled = validator.IsGridFilled();
		if( puzzle.filled )
		{
			puzzle.solved = validator.IsPuzzleSolved();
			if( puzzle.solved )
			{
				OnPuzzleSolved( renderer.style, "hashi", "classic", true );
			}
			else
				puzzleIncorrectWindowShow( puzzle );
		}
		else if( !puzzle.solved )
			CheckPuzzleState();
	}
	
	/**
	 * Sends the partially filled notice as soon as any player island has a bridge; with none,
	 * nothing is sent.
	 */
	private void CheckPuzzleState() 
	{
		for( int i = 0; i < puzzle.playerislands.size(); i++ )
		{
			if( puzzle.playerislands.get(i).bridgesSize() > 0 )
			{
				puzzle.NotifyPartiallyFilled();
				return;
			}
		}
	}

}
