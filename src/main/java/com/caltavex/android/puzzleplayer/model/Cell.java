package com.caltavex.android.puzzleplayer.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.Serializable;

/**
 * Base of every grid cell. x and y are the column and row (Wordsearch solution copies use them as
 * pixels). value stays null until set. init and Draw are hooks for the subclasses and do nothing
 * here.
 */
public class Cell implements Serializable {
	private static final long serialVersionUID = 1L;

	public int x;
	public int y;
	public String value;
	private Separator leftBorderSeparator = Separator.None;
	private Separator topBorderSeparator = Separator.None;

	public Cell(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void init() {
	}

	public void Draw(Canvas canvas, Paint paint, RectF rect, boolean flag) {
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Separator getLeftBorderSeparator() {
		return leftBorderSeparator;
	}

	public void setLeftBorderSeparator(Separator leftBorderSeparator) {
		this.leftBorderSeparator = leftBorderSeparator;
	}

	public Separator getTopBorderSeparator() {
		return topBorderSeparator;
	}

	public void setTopBorderSeparator(Separator topBorderSeparator) {
		this.topBorderSeparator = topBorderSeparator;
	}
}
