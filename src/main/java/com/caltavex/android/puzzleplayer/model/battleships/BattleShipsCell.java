/*
 * Grid cell that keeps the player's current value (playerval) beside the solution value read from
 * the puzzle XML, and uses giveaway to mark cells fixed by the puzzle.
 */
package com.caltavex.android.puzzleplayer.model.battleships;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.JSCell;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class BattleShipsCell extends JSCell implements Serializable {
	private static final long serialVersionUID = -8314695930019783924L;
	public boolean giveaway;
	public String xmlCellContent;
	public String playerval;

	public BattleShipsCell(int x, int y) {
		super(x, y);
		init();
	}

	@Override
	public void setValue(String v) {
		// The base value and playerval are set together, so each change made through this method
		// keeps both in step.
		super.setValue(v);
		playerval = v;
	}

	// needed to init in case the cell is recreated from serialisation
	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		init();
	}

	// needed to init in diferent circumstances
	@Override
	public void init() {
	}

	@Override
	public void Draw(Canvas c, Paint p,
			RectF rect,
			boolean alwaysDrawC1C2C3ContentInsteadOfDrawable) {
		super.Draw(c, p, rect, alwaysDrawC1C2C3ContentInsteadOfDrawable);
	}

	@Override
	public String toString() {
		return x + "," + y + " " + hashCode();

	}

	public boolean PlayervalIs(String type) {
		// playerval must already be set; the factory's SetContent sets it for each cell listed in
		// the XML.
		return playerval.equals(type);
	}

	public boolean xmlvalIs(String type) {
		return xmlCellContent.equals(type);
	}
}
