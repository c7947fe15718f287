/*
 * Holds a Hashi puzzle as two index-aligned island lists: islands carries the solution's bridges
 * and playerislands the player's, with entry i of each describing the same island.
 * CreatePlayerIslands builds the player list from the solution. solvePuzzle and EraseWrongCells
 * rewrite the player bridges, then notify listeners and ask the controller to revalidate. Drawing
 * and resizing are handed to the renderer, which must be set before either runs.
 */
package com.caltavex.android.puzzleplayer.model.hashi;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.JSPuzzle;
import com.caltavex.android.puzzleplayer.model.shared.MouseState;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Document;

public class HashiPuzzle extends Puzzle implements Serializable, JSPuzzle{

	private static final long serialVersionUID = 8083416016753223112L;

	public Vector<HashiIsland> islands;
	Vector<HashiIsland> playerislands = new Vector<HashiIsland>();
	/**
	 * Transient fields are not serialized, so after deserialization the flags read false and the
	 * controller, renderer and mouse are null until reassigned.
	 */
	public transient boolean filled;
	public transient boolean solved;
	public transient HashiController ctrl;
	public transient HashiRenderer renderer;

	public transient MouseState mouse;


	public void LoadFromXml(Document xml) {
		HashiFactory.Load(this, xml);
	}

	public void PrepGridDepedancies() {
		// No dependencies
	}

	@Override
	protected void postMeasurement() {
		renderer.style.Resize(this);

	}


	@Override
	public void Draw(Canvas canvas,Paint paint) {
		super.Draw(canvas, paint);
		renderer.Draw(canvas,paint);
	}


	@Override
	public void solvePuzzle() {
		if (solved) return;
		// Replaces each player island's bridges with a copy of the solution island's bridges at
		// the same index, so both lists must have the same length and order.
		for (int i = 0; i < playerislands.size(); i++) {
			playerislands.get(i).bridgesClear();
			for (int j = 0 ; j < islands.get(i).bridgesSize();j++) {
				playerislands.get(i).bridgesAdd(islands.get(i).bridgesGet(j));
			}
		}
		NotifyListeners();
		ctrl.ValidatePuzzleState();
	}

	@Override
	public void EraseWrongCells() {
		HashiValidator validator = new HashiValidator(this);

		for (int i = 0; i < islands.size(); i++) {
			HashMap<String,String> islandconnections = validator.MapConnections(islands.get(i));
			HashMap<String,String> playerconnections = validator.MapConnections(playerislands.get(i));
			// Each entry is [target, count]; for example, solution {"4":"1"} and player {"4":"2"}
			// give [4,1], meaning one bridge to island 4 is removed.
			Vector<int []> wrongings = MapConnectionsToRemove(islandconnections, playerconnections);
			for (int w = 0; w < wrongings.size(); w++) {
				HashiIsland playerisland = playerislands.get(i);
				int target = wrongings.get(w)[0];
				// A count of -1 never reaches zero by decrementing, so every bridge to that target
				// goes; in either case the loop stops once the player island has no bridge left to
				// the target.
				while(wrongings.get(w)[1] != 0) {
					if (playerisland.HasBridgeTo(target) != -1) {
						ctrl.RemoveConnection(i, target);
						wrongings.get(w)[1] --;
					} else {
						break;
					}

				}
			}
		}
		NotifyListeners();
		ctrl.ValidatePuzzleState();
	}


	// Connections the player has that the solution lacks (count -1 = all), or with more bridges than the solution
	private Vector<int[]> MapConnectionsToRemove(HashMap<String, String> islandconnections,HashMap<String, String> playerconnections) {
		Vector<int[]> todelete = new Vector<int[]>(0);
		for (String s : playerconnections.keySet()) {
			if (!islandconnections.containsKey(s)) {
				todelete.add(new int[]{Integer.parseInt(s),-1});
			} else {
				int diff = Integer.parseInt(islandconnections.get(s)) - Integer.parseInt(playerconnections.get(s));
				if (diff < 0) {
					todelete.add(new int[]{Integer.parseInt(s),Math.abs(diff)});
				}
			}
		}
		return todelete;
	}

	/**
	 * Appends one bridgeless player island per solution island, copying its cell and required
	 * count and recording its index; each call appends again, so it belongs once per load.
	 */
	public void CreatePlayerIslands() {
		for (int i = 0; i < islands.size(); i++) {
			HashiIsland original = islands.get(i);
			HashiIsland player = new HashiIsland();
			player.bridgeCoords = new Vector<>();
			player.NewBridges();
			player.setContent(original.cell,original.neededBridges);
			player.myindex=  i;
			playerislands.add(player);
		}
	}



	/**
	 * Both answers are cached flags and are not recomputed here.
	 */
	@Override
	public boolean IsGridFilled() {
		return filled;
	}

	@Override
	public boolean IsSolved() {
		return solved;
	}



}
