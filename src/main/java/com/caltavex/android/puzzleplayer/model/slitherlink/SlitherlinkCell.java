/*
 * Serializable cell carrying a clue string; the sol fields are transient, so they are not saved
 * and come back as zero after deserialization.
 */
package com.caltavex.android.puzzleplayer.model.slitherlink;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caltavex.android.puzzleplayer.model.shared.JSCell;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class SlitherlinkCell extends JSCell implements Serializable {

	private static final long serialVersionUID = 8585132189909543525L;
	public String clue;
	
	transient public int solTop, solLeft, solRight, solBottom;
	
	

	private void readObject(ObjectInputStream stream)
			throws IOException, ClassNotFoundException {
		stream.defaultReadObject();

		// Running init after restoring fields gives deserialized cells the same setup step as
		// constructed ones; this class's init does nothing.
		init();
	}
	
	public void Draw(Canvas canvas, Paint paint, RectF rect, boolean clearOnly) {
		super.Draw(canvas, paint, rect, clearOnly);
	}
	
	public SlitherlinkCell(int top, int left) {
		super(top, left);
		init();
	}

	@Override
	public void init() {
	}
	public String toString(){
		return x+","+y+" "+hashCode();
	}
}
