/*
 * Lays out, draws and hit-tests an on-screen input pad. For the Sudoku, Tectonic, Kadoku and
 * Futoshiki types it is a numpad of bitmap number buttons with a row of smaller note buttons; for
 * every other type it is a lettered keyboard with a Y/IJ popup and a border popup. The first draw
 * after init or resetKeyPositions records each key's rectangle in keyRectangles, noteKeyRectangles
 * and the special-key maps. Touch handling then calls selectKey or the keyAt lookups against those
 * rectangles, and the getSelected methods read and usually clear the pressed state. The bReverse
 * flag must match the one used when the rectangles were recorded, because a rectangle's list
 * position is mapped to the same index in landscapeKeys or portraitKeys.
 */
package com.caltavex.android.puzzleplayer.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.Display;

import com.caltavex.android.puzzleplayer.model.continuous.BorderType;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Only the key lists, disabledNumpadKeys, drawHorizontalTabs, hideBorderTools, keyboardType and
 * portraitSplits are serialized; every rectangle cache and all pressed state is transient and
 * rebuilt by init.
 */
public class Keyboard implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * -1 means no key is pressed, 0 or more is an index into the active key list, -2 is the Y
	 * popup key and -3 is the IJ popup key.
	 */
	private transient int pressedKeyIndex = -1;
	/**
	 * SelectBorder stays here after getSelectedSpecialKey so the border popup keeps drawing until
	 * the next selectKey closes it.
	 */
	private transient SpecialKey pressedSpecialKey = null;

	public ArrayList<String> portraitKeys;
	public ArrayList<String> landscapeKeys;
	/**
	 * Filled in key order on a first-run draw, so entry i is the hit area of key i; popup keys are
	 * drawn with firstRun false and are never added.
	 */
	public transient ArrayList<RectF> keyRectangles = null;

	/**
	 * Holds 1-based key numbers, matching the n loop variable in drawNumpad; setSelectedNoteKeys
	 * replaces the list by reference.
	 */
	private transient ArrayList<Integer> pressedNoteKeys;
	/**
	 * Holds 1-based key numbers drawn with the finished bitmap; init replaces it with an empty
	 * list, so a deserialized keyboard starts with no disabled keys.
	 */
	private ArrayList<Integer> disabledNumpadKeys;

	/**
	 * Only drawNumpad fills this, so noteKeyAt finds nothing for the lettered keyboard.
	 */
	private transient ArrayList<RectF> noteKeyRectangles = null;

	/**
	 * Border keys drawn in the popup go to specialPopupKeys, so selectKey only matches them while
	 * the SelectBorder popup is open; every other special key goes to specialKeys.
	 */
	private transient HashMap<RectF, SpecialKey> specialKeys = null;
	private transient HashMap<RectF, SpecialKey> specialPopupKeys = null;

	/**
	 * ijRect is set while the Y/IJ key is pressed, keyRectY and keyRectIJ are set when that popup
	 * is drawn, and selectBorderRect is set while SelectBorder is pressed.
	 */
	private transient RectF ijRect = null;
	private transient RectF keyRectY = null;
	private transient RectF keyRectIJ = null;
	private transient RectF selectBorderRect = null;

	/**
	 * Switches the Previous and Next icons between back/forward and up/down images.
	 */
	private boolean drawHorizontalTabs;
	private boolean hideBorderTools = false;
	private transient ArrayList<BorderType> selectedBorders;
	private KeyboardType keyboardType;
	/**
	 * The first two entries are the exclusive end indices of the first and second portrait rows;
	 * the rest of portraitKeys forms the third row.
	 */
	private ArrayList<Integer> portraitSplits;

	/**
	 * An empty keyRectangles makes the next draw a first run, which clears and re-records the
	 * regular, note and special rectangles; call it after the drawing bounds change.
	 */
	public void resetKeyPositions() { keyRectangles.clear(); }

	/**
	 * The lists are kept by reference rather than copied here, and init then creates the rectangle
	 * caches so Draw can be called at once.
	 */
	public Keyboard(ArrayList<String> landscapeKeys, ArrayList<String> portraitKeys, KeyboardType keyboardType, ArrayList<Integer> portraitSplits) {
		this.landscapeKeys = landscapeKeys;
		this.portraitKeys = portraitKeys;
		this.keyboardType = keyboardType;
		this.portraitSplits = portraitSplits;

		init();
	}

	/**
	 * defaultReadObject restores the non-transient fields; without the init call the transient
	 * lists and maps would be null and the first draw would throw NullPointerException.
	 */
	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		in.defaultReadObject();

		init();
	}

	/**
	 * Leaves pressedSpecialKey and the popup rectangles as they are; on a fresh or deserialized
	 * object they already hold their defaults.
	 */
	public void init() {
		keyRectangles = new ArrayList<RectF>();
		noteKeyRectangles = new ArrayList<>();
		specialKeys = new HashMap<RectF, SpecialKey>();
		specialPopupKeys = new HashMap<>();
		pressedNoteKeys = new ArrayList<>();
		selectedBorders = new ArrayList<>();
		pressedKeyIndex = -1;
		setDisabledNumpadKeys(new ArrayList<Integer>());
	}
	
	/**
	 * bReverse selects the stacked landscape layout built from landscapeKeys; otherwise a
	 * horizontal portrait layout from portraitKeys is drawn. For Tectonic the numpad path also
	 * moves the caller's bounds object in place.
	 */
	public void Draw(Canvas canvas, Paint paint, RectF bounds, boolean bReverse) {
		if (keyboardType == KeyboardType.Sudoku)
			drawNumpad(canvas, paint, bounds, bReverse);
		else if (keyboardType == KeyboardType.Tectonic)
			drawNumpad(canvas, paint, bounds, bReverse);
		else if (keyboardType == KeyboardType.Kadoku || keyboardType == KeyboardType.Futoshiki)
			drawNumpad(canvas, paint, bounds, bReverse);
		else
		    drawKeyboard(canvas, paint, bounds, bReverse);
	}

	/**
	 * Starts from getMetrics sizes and replaces them with getRealSize when that call succeeds;
	 * getRealSize reports the full display, which can be larger than the metrics area.
	 */
	public Point GetScreenDimensions(Activity activity) {
		int widthPixels;
		int heightPixels;
		
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics ();
		display.getMetrics(outMetrics);	        
		widthPixels = outMetrics.widthPixels;
		heightPixels = outMetrics.heightPixels;

		try {
			Point realSize = new Point();
			// Called by reflection so the method works where getRealSize cannot be found; any
			// exception keeps the getMetrics values.
			Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
			widthPixels = realSize.x;
			heightPixels = realSize.y;
		} catch (Exception ignored) {
			// swallow
		}

	    return new Point(widthPixels, heightPixels);
	}
	
	/**
	 * Landscape stacks the big keys in a column sized from the bounds width; portrait puts them in
	 * a row sized from the bounds height. The first run records big keys, then note keys, then
	 * special keys.
	 */
	private void drawNumpad(Canvas canvas, Paint paint, RectF bounds, boolean bReverse) {
		if (bReverse) {
			// All sizes scale with the width; for width 200 the margins are 14, 16 and 5 with
			// 84-pixel buttons, so key 2 starts 16 + 89 = 105 below the top.
			float leftMargin = bounds.width() * 0.07f;
			float topMargin = bounds.width() * 0.08f;
			float buttonMargin = bounds.width() * 0.025f;
			float buttonSize = bounds.width() * 0.42f;
			float cornerRadius = bounds.width() * 0.04f;
			float shadowOffset = bounds.width() * 0.015f;
			float noteOffsetY = 0;
			// Tectonic sizes its panel to the key count: width 200 with 5 keys gives topMargin 10,
			// buttonMargin 5 and height 70 - 5 + 5 × 89 = 510, centered vertically; buttonSize
			// keeps its earlier value of 84.
			if (keyboardType == KeyboardType.Tectonic){
				topMargin = bounds.width() / 20;
				buttonMargin = (float)(.5 * topMargin);
				float boundsHeight = (7 * topMargin) - buttonMargin + (landscapeKeys.size() * (buttonSize + buttonMargin));
				bounds.left += 4 * topMargin;
				bounds.top += bounds.height() / 2 - (boundsHeight/2);
				bounds.right += 2 * topMargin;
				bounds = new RectF(bounds.left, bounds.top, bounds.right, bounds.top + boundsHeight);
				// Uses the adjusted width, 200 - 40 + 20 = 180 in the example, so the note column
				// starts 36 pixels lower.
				noteOffsetY = bounds.width() * 0.2f;
			}

			// The shadow is shifted right and up by shadowOffset.
			RectF shadowBounds = new RectF(bounds.left+shadowOffset, bounds.top-shadowOffset, bounds.right+shadowOffset, bounds.bottom-shadowOffset);

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.argb(50, 140, 140, 140));
			canvas.drawRoundRect(shadowBounds, cornerRadius, cornerRadius, paint);
			paint.setColor(Color.WHITE);
			canvas.drawRect(bounds,paint);
			paint.setColor(Color.rgb(200, 200, 200));
			paint.setStrokeWidth(bounds.width()*0.01f);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(bounds, paint);

			
			Paint bitmapPaint = new Paint(new Paint(Paint.FILTER_BITMAP_FLAG));
			boolean firstRun = false;
			// Rectangles are recorded only when keyRectangles is empty, so later draws reuse the
			// stored hit areas and do not append duplicates.
			if (keyRectangles.size() == 0) {
				keyRectangles.clear();
				noteKeyRectangles.clear();
				specialKeys.clear();
				firstRun = true;
			}

			// Regular keys
			for (int n = 1; n <= landscapeKeys.size(); n++) {
				float keyY = bounds.top + topMargin + (n - 1) * (buttonSize + buttonMargin);
				RectF rect = new RectF(bounds.left + leftMargin, keyY, bounds.left + leftMargin + buttonSize, keyY + buttonSize);
				// Pressed wins over disabled, and disabled wins over the normal image.
				if (pressedKeyIndex == n-1) {
					canvas.drawBitmap(ResourceManager.getBitmap("sudoku_playerbutton" + n + "_big_selected_ad",false), null, rect, bitmapPaint);
				} else if (disabledNumpadKeys.contains(n)) {
					canvas.drawBitmap(ResourceManager.getBitmap("sudoku_playerbutton" + n + "_big_finished_ad",false), null, rect, bitmapPaint);
				} else {
					canvas.drawBitmap(ResourceManager.getBitmap("sudoku_playerbutton" + n + "_big_ad",false), null, rect, bitmapPaint);
				}

				if (firstRun) keyRectangles.add(rect);
			}

			// Note keys
			float noteStartX = bounds.width() * 0.6f;
			float noteStartY = bounds.width() * 0.7f;
			float noteKeySize = bounds.width() * 0.3f;
			if (keyboardType == KeyboardType.Futoshiki) {
				noteStartY = bounds.width() * 0.48f;
			}
			if (keyboardType == KeyboardType.Tectonic){
				noteKeySize = bounds.width() * 0.35f;
			}

			float noteKeyMargin = bounds.width() * 0.015f;
			for (int n = 1; n <= landscapeKeys.size(); n++) {
				float keyY = bounds.top + noteStartY + noteOffsetY + (n - 1) * (noteKeySize + noteKeyMargin);
				RectF rect = new RectF(bounds.left + noteStartX, keyY, bounds.left + noteStartX + noteKeySize, keyY + noteKeySize);
				if (pressedNoteKeys.contains(n)) {
					canvas.drawBitmap(ResourceManager.getBitmap("sudoku_playerbutton" + n + "_small_selected_ad",false), null, rect, bitmapPaint);
				} else {
					canvas.drawBitmap(ResourceManager.getBitmap("sudoku_playerbutton" + n + "_small_ad",false), null, rect, bitmapPaint);
				}

				if (firstRun) noteKeyRectangles.add(rect);
			}

			// Hint button
			float specialButtonSize = 0.4f*bounds.width();
			drawSpecialKeyAtPoint(bitmapPaint, canvas, bounds.left + bounds.width()*0.55f, bounds.top + bounds.width()*0.08f, specialButtonSize, specialButtonSize, shadowOffset, cornerRadius, null, null, firstRun, 0, SpecialKey.Hint, 1f);

			if (keyboardType == KeyboardType.Tectonic) {
				// Color button
				drawSpecialKeyAtPoint(bitmapPaint, canvas, bounds.left + bounds.width() * 0.55f, bounds.top + bounds.width() * 0.08f + specialButtonSize, specialButtonSize, specialButtonSize, shadowOffset, cornerRadius, null, null, firstRun, 0, SpecialKey.ColorMode, 1f);
			}
		}
		else {
			// Portrait sizes come from the bounds height instead of the width, so the same
			// proportions apply rotated.
			float leftMargin = bounds.height() * 0.07f;
			float topMargin = bounds.height() * 0.08f;
			float buttonMargin = bounds.height() * 0.025f;
			float buttonSize = bounds.height() * 0.42f;
			// Tectonic centers the row on the screen; height 200 with 5 keys gives boundsWidth 30
			// - 5 + 5 × 89 = 470, so on a 1080-pixel screen the left edge is 540 - 235 = 305.
			// App.context() must be an Activity or the cast throws.
			if (keyboardType == KeyboardType.Tectonic){
				leftMargin = bounds.height() / 20;
				buttonMargin = (float)(.5 * leftMargin);
				float boundsWidth = (3 * leftMargin) - buttonMargin + (portraitKeys.size() * (buttonSize + buttonMargin));
				bounds.top += 4 * leftMargin;
				bounds.left = GetScreenDimensions((Activity) App.context()).x / 2f - (boundsWidth /2);
				bounds = new RectF(bounds.left, bounds.top, bounds.left + boundsWidth, bounds.bottom + buttonMargin);
			}
			// Computed after the Tectonic adjustment so the shadow and corners follow the new
			// height, while topMargin and buttonSize keep the original height.
			float cornerRadius = bounds.height() * 0.04f;
			float shadowOffset = bounds.height() * 0.015f;

			RectF shadowBounds = new RectF(bounds.left + shadowOffset, bounds.top - shadowOffset, bounds.right + shadowOffset, bounds.bottom - shadowOffset);

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.argb(50, 140, 140, 140));
			canvas.drawRoundRect(shadowBounds, cornerRadius, cornerRadius, paint);
			paint.setColor(Color.WHITE);
			canvas.drawRect(bounds, paint);
			paint.setColor(Color.rgb(200, 200, 200));
			paint.setStrokeWidth(bounds.height() * 0.01f);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(bounds, paint);

			Paint bitmapPaint = new Paint(new Paint(Paint.FILTER_BITMAP_FLAG));
			boolean firstRun = false;
			if (keyRectangles.size() == 0) {
				keyRectangles.clear();
				noteKeyRectangles.clear();
				specialKeys.clear();
				firstRun = true;
			}

			// Regular keys
			for (int n = 1; n <= portraitKeys.size(); n++) {
				float keyX = bounds.left + leftMargin + (n - 1) * (buttonSize + buttonMargin);
				RectF rect = new RectF(keyX, bounds.top + topMargin, keyX + buttonSize, bounds.top + topMargin + buttonSize);
				if (pressedKeyIndex == n-1) {
					canvas.drawBitmap(ResourceManager.getBitmap("sudoku_playerbutton" + n + "_big_selected_ad",false), null, rect, bitmapPaint);
				} else if (disabledNumpadKeys.contains(n)) {
					canvas.drawBitmap(ResourceManager.getBitmap("sudoku_playerbutton" + n + "_big_finished_ad",false), null, rect, bitmapPaint);
				} else {
					canvas.drawBitmap(ResourceManager.getBitmap("sudoku_playerbutton" + n + "_big_ad",false), null, rect, bitmapPaint);
				}

				if (firstRun) keyRectangles.add(rect);
			}

			// Note keys
			float noteStartX = bounds.height() * 0.6f;
			float noteKeySize = bounds.height() * 0.3f;
			if (keyboardType == KeyboardType.Futoshiki)
				noteStartX = bounds.height() * 0.30f;
			else if (keyboardType == KeyboardType.Tectonic) {
				noteStartX = bounds.height() * 0.07f + buttonMargin;
				noteKeySize = bounds.height() * 0.35f;
			}

			float noteStartY = bounds.height() * 0.6f;
			float noteKeyMargin = bounds.height() * 0.015f;
			for (int n = 1; n <= portraitKeys.size(); n++) {
				float keyX = bounds.left + noteStartX + (n - 1) * (noteKeySize + noteKeyMargin);
				RectF rect = new RectF(keyX, bounds.top + noteStartY, keyX + noteKeySize, bounds.top + noteStartY + noteKeySize);
				if (pressedNoteKeys.contains(n)) {
					canvas.drawBitmap(ResourceManager.getBitmap("sudoku_playerbutton" + n + "_small_selected_ad",false), null, rect, bitmapPaint);
				} else {
					canvas.drawBitmap(ResourceManager.getBitmap("sudoku_playerbutton" + n + "_small_ad",false), null, rect, bitmapPaint);
				}

				if (firstRun) noteKeyRectangles.add(rect);
			}

			// Hint button
			float specialButtonSize = 0.37f*bounds.height();
			// The hint icon is placed 0.4 of the height in from the right edge, and Tectonic puts
			// the color toggle one such step further left.
			drawSpecialKeyAtPoint(bitmapPaint, canvas, bounds.right - bounds.height()*0.4f, bounds.top + bounds.height()*0.6f, specialButtonSize, specialButtonSize, shadowOffset, cornerRadius, null, null, firstRun, 0, SpecialKey.Hint, 1f);

			if (keyboardType == KeyboardType.Tectonic) {
				// Color button
				drawSpecialKeyAtPoint(bitmapPaint, canvas, bounds.right - (bounds.height() * 0.4f * 2), bounds.top + bounds.height() * 0.6f, specialButtonSize, specialButtonSize, shadowOffset, cornerRadius, null, null, firstRun, 0, SpecialKey.ColorMode, 1f);
			}
		}
	}
	
	/**
	 * Sets text alignment, typeface, antialiasing and fill on the caller's paint, and those
	 * settings stay on it. The popups are drawn after every key so they cover the keys beneath
	 * them.
	 */
	private void drawKeyboard(Canvas canvas, Paint paint, RectF bounds, boolean bReverse) {
		Bitmap keyUp = ResourceManager.getBitmap("generic_keyboardkeygradient_portrait_ad", false);
		Bitmap keyDown = ResourceManager.getBitmap("generic_keyboardkeygradientpushed_portrait_ad", false);

		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(ResourceManager.getDefaultFont());
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		if (bReverse) {
			paint.setTextSize(bounds.width()*0.13f);
			
			// Margins
			float keyMargin = bounds.width() * 0.06f;
			float keySize = (bounds.width() - 2*keyMargin)/3f;
			float labelMargin = keySize * 0.2f;
			float cornerRadius = keySize * 0.13f;
			float shadowOffset = keySize * 0.06f;
		
			// Draw regular keys
			boolean firstRun = false;
			if (keyRectangles.size() == 0) {
				keyRectangles.clear();
				specialKeys.clear();
				firstRun = true;
			}
			
			for (int i=0; i < landscapeKeys.size(); i++) {
				int x = i % 3;
				int y = i / 3;
				drawKey(paint, canvas, bounds, 0, keySize, labelMargin, keyMargin, x, y, shadowOffset, keyUp, keyDown, cornerRadius, firstRun, i, landscapeKeys);
			}
			
			// Border buttons
			if (keyboardType == KeyboardType.Continuous && ! hideBorderTools) {
				drawSpecialKeyAtPoint(paint, canvas, bounds.left + (2f * keySize + 2f * keyMargin), bounds.top + (9f * keySize + 9f * keyMargin), keySize, keySize, shadowOffset, cornerRadius, keyUp, keyDown, firstRun, labelMargin, SpecialKey.SelectBorder, 1f);
				drawSpecialKeyAtPoint(paint, canvas, bounds.left + (keySize + keyMargin), bounds.top + (10f * keySize + 10f * keyMargin), keySize, keySize, shadowOffset, cornerRadius, keyUp, keyDown, firstRun, labelMargin, SpecialKey.Setting, 1f);
			}
					
			drawSpecialKeyAtPoint(paint, canvas, bounds.left, bounds.top + (10f * keySize + 10f * keyMargin), keySize, keySize, shadowOffset, cornerRadius, keyUp, keyDown, firstRun, labelMargin, SpecialKey.Tab, 1f);
				
			// These three types put Setting in the middle of row 10; the others shift Backspace
			// left by labelMargin instead. The 1.2 width factor makes Backspace 20% wider.
			if (keyboardType == KeyboardType.ArrowWord || keyboardType == KeyboardType.CodeBreaker || keyboardType == KeyboardType.Filippine) {
				drawSpecialKeyAtPoint(paint, canvas, bounds.left + (keySize + keyMargin), bounds.top + (10f * keySize + 10f * keyMargin), keySize, keySize, shadowOffset, cornerRadius, keyUp, keyDown, firstRun, labelMargin, SpecialKey.Setting, 1f);
				drawSpecialKeyAtPoint(paint, canvas, bounds.left + (2f * keySize + 2f * keyMargin), bounds.top + (10f * keySize + 10f * keyMargin), keySize, keySize, shadowOffset, cornerRadius, keyUp, keyDown, firstRun, labelMargin, SpecialKey.Backspace, 1.2f);
			} else {
				drawSpecialKeyAtPoint(paint, canvas, bounds.left + (2f * keySize + 2f * keyMargin)-labelMargin, bounds.top + (10f * keySize + 10f * keyMargin), keySize, keySize, shadowOffset, cornerRadius, keyUp, keyDown, firstRun, labelMargin, SpecialKey.Backspace, 1.2f);
			}
			drawSpecialKeyAtPoint(paint, canvas, bounds.left, bounds.top + (11f * keySize + 11f * keyMargin), keySize, keySize, shadowOffset, cornerRadius, keyUp, keyDown, firstRun, labelMargin, SpecialKey.Previous, 1f);
			drawSpecialKeyAtPoint(paint, canvas, bounds.left + (keySize + keyMargin), bounds.top + (11f * keySize + 11f * keyMargin), keySize, keySize, shadowOffset, cornerRadius, keyUp, keyDown, firstRun, labelMargin, SpecialKey.Hint, 1f);
			drawSpecialKeyAtPoint(paint, canvas, bounds.left + (2f * keySize + 2f * keyMargin), bounds.top + (11f * keySize + 11f * keyMargin), keySize, keySize, shadowOffset, cornerRadius, keyUp, keyDown, firstRun, labelMargin, SpecialKey.Next, 1f);
			
			// Draw the popup keys
			drawPopupKey(paint, canvas, keySize, shadowOffset, cornerRadius, keyUp, keyDown, landscapeKeys, labelMargin);			
		} else {
			paint.setTextSize(bounds.height()*0.13f);

			// Margins
			float keyMargin = bounds.height() * 0.05f;
			float keySize = (bounds.height() - 2*keyMargin)/3f;
			float labelMargin = keySize * 0.2f;
			float tabSwitchOffset = keySize * -0.3f;
			float backSpaceOffset = keySize * 0.4f;
			float lastRowY = keySize + keyMargin;
			float cornerRadius = keySize * 0.13f;
			float shadowOffset = keySize * 0.06f;
		
			// Draw regular keys
			boolean firstRun = false;
			if (keyRectangles.size() == 0) {
				keyRectangles.clear();
				specialKeys.clear();
				firstRun = true;
			}
			
			int x = 0;
			int y = 0;
			// portraitSplits needs at least two entries or get throws IndexOutOfBoundsException.
			int end1 = portraitSplits.get(0);
            int end2 = portraitSplits.get(1);
			// Draw the regular keys in rows per the splits
			for (int i=0; i < end1; i++) {
				x = i;
				y = 0;
				drawKey(paint, canvas, bounds, tabSwitchOffset, keySize, labelMargin, keyMargin, x, y, shadowOffset, keyUp, keyDown, cornerRadius, firstRun, i, portraitKeys);
			}

            for (int i=end1; i < end2; i++) {
                x = i - end1;
                y = 1;
                drawKey(paint, canvas, bounds, backSpaceOffset, keySize, labelMargin, keyMargin, x, y, shadowOffset, keyUp, keyDown, cornerRadius, firstRun, i, portraitKeys);
            }

            for (int i=end2; i < portraitKeys.size(); i++) {
                x = i - end2;
                y = 2;
                drawKey(paint, canvas, bounds, lastRowY, keySize, labelMargin, keyMargin, x, y, shadowOffset, keyUp, keyDown, cornerRadius, firstRun, i, portraitKeys);
            }
			
			// Border buttons
			if (keyboardType == KeyboardType.Continuous && ! hideBorderTools) {
				// Places SelectBorder just right of the last recorded key, so keyRectangles must
				// already hold at least one rectangle.
				RectF lastKeyRect = keyRectangles.get(keyRectangles.size()-1);
				drawSpecialKeyAtPoint(paint, canvas, lastKeyRect.right + keyMargin, lastKeyRect.top, keySize, keySize, shadowOffset, cornerRadius, keyUp, keyDown, firstRun, labelMargin, SpecialKey.SelectBorder, 1f);
				drawSpecialKeyAtPoint(paint, canvas, bounds.right - (0.7f*keySize), bounds.top + (lastRowY*1f), keySize, keySize, shadowOffset, cornerRadius, keyUp, keyDown, firstRun, labelMargin, SpecialKey.Setting, 1f);						
			}
			
			// lastRowY × 2 equals the third row's top, so Tab, Previous, Hint and Next share that
			// row with the last letters.
			drawSpecialKeyAtPoint(paint, canvas, bounds.left, bounds.top + (lastRowY*2f), keySize, keySize, shadowOffset, cornerRadius, keyUp, keyDown, firstRun, labelMargin, SpecialKey.Tab, 1f);
			drawSpecialKeyAtPoint(paint, canvas, bounds.right - (0.89f*keySize), bounds.top, keySize, keySize, shadowOffset, cornerRadius, keyUp, keyDown, firstRun, labelMargin, SpecialKey.Backspace, 1.2f);				

			if (keyboardType == KeyboardType.ArrowWord || keyboardType == KeyboardType.CodeBreaker || keyboardType == KeyboardType.Filippine) {
				drawSpecialKeyAtPoint(paint, canvas, bounds.right - (0.7f*keySize), bounds.top + (lastRowY*1f), keySize, keySize, shadowOffset, cornerRadius, keyUp, keyDown, firstRun, labelMargin, SpecialKey.Setting, 1f);						
			}
			
			drawSpecialKeyAtPoint(paint, canvas, bounds.right - (2.7f*keySize) - 2*keyMargin, bounds.top + (lastRowY*2f), keySize, keySize, shadowOffset, cornerRadius, keyUp, keyDown, firstRun, labelMargin, SpecialKey.Previous, 1f);
			drawSpecialKeyAtPoint(paint, canvas, bounds.right - (1.7f*keySize) - keyMargin, bounds.top + (lastRowY*2f), keySize, keySize, shadowOffset, cornerRadius, keyUp, keyDown, firstRun, labelMargin, SpecialKey.Hint, 1f);
			drawSpecialKeyAtPoint(paint, canvas, bounds.right - (0.7f*keySize), bounds.top + (lastRowY*2f), keySize, keySize, shadowOffset, cornerRadius, keyUp, keyDown, firstRun, labelMargin, SpecialKey.Next, 1f);
		
			// Draw the popup keys
			drawPopupKey(paint, canvas, keySize, shadowOffset, cornerRadius, keyUp, keyDown, portraitKeys, labelMargin);	
		}
	}
		
	/**
	 * The background and hit area are width × widthOffset wide, while the icon keeps the plain
	 * width and is centered: width 50 and factor 1.2 give a key from x to x + 60 and an icon from
	 * x + 5 to x + 55.
	 */
	private void drawSpecialKeyAtPoint(Paint bitmapPaint, Canvas canvas, float x, float y, float width, float height, float shadowOffset, float cornerRadius, Bitmap not_pressed, Bitmap pressed, boolean firstRun, float labelMargin, SpecialKey specialKey, float widthOffset) {
		RectF keyRect = new RectF(x, y, x + width*widthOffset, y + height);
		RectF specialKeyRect = new RectF(x +(widthOffset-1f)*width/2f, y, x +(widthOffset-1f)*width/2f + width, y + height);

		RectF shadowRect = new RectF(x+shadowOffset, y+shadowOffset, x+width*widthOffset+shadowOffset, y+height+shadowOffset);
		
		Paint p = new Paint(new Paint(Paint.FILTER_BITMAP_FLAG));
		p.setColor(Color.argb(50, 110, 110, 110));
		// The shadow appears only when a background bitmap is supplied, so numpad special keys
		// have none.
		if (not_pressed != null) canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, p);

		p.setColor(Color.BLACK);
		boolean selected = false;
		// A border key draws as pressed whenever its border is in selectedBorders, so toggled
		// borders stay highlighted.
		if ((specialKey == SpecialKey.LeftBorder && selectedBorders.contains(BorderType.Left))
				|| (specialKey == SpecialKey.RightBorder && selectedBorders.contains(BorderType.Right))
				|| (specialKey == SpecialKey.TopBorder && selectedBorders.contains(BorderType.Top))
				|| (specialKey == SpecialKey.BottomBorder && selectedBorders.contains(BorderType.Bottom))) {
			selected = true;
		}

		// Draws the pressed background when this key is the pressed special key or its border is
		// selected; with no bitmaps passed and nothing selected, no background is drawn.
		if ((pressedSpecialKey == specialKey && pressed != null) || selected) {
			canvas.drawBitmap(pressed, null, keyRect, p);
			p.setColor(Color.WHITE);
		} else{
			if (pressed != null)
				canvas.drawBitmap(not_pressed, null, keyRect, p);
		}
		
		// Border keys live in the popup, all other keys are regular special keys
		boolean bSpecialKey = false;
		if (specialKey == SpecialKey.Tab) {
			canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeytab_ad",false), null, specialKeyRect, p);				
		} else if (specialKey == SpecialKey.Setting) {
			canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeyoptions_ad",false), null, specialKeyRect, p);					
		} else if (specialKey == SpecialKey.Backspace) {
			canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeybackspace_ad",false), null, specialKeyRect, p);
		} else if (specialKey == SpecialKey.Previous) {
			if (drawHorizontalTabs)
				canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeyback_ad",false), null, specialKeyRect, p);					
			else
				canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeyup_ad",false), null, specialKeyRect, p);										
		} else if (specialKey == SpecialKey.Hint) {
			canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeyhelp_ad",false), null, specialKeyRect, p);					
		} else if (specialKey == SpecialKey.ColorMode){
			canvas.drawBitmap(ResourceManager.getBitmap("tectonic_colourtoggle", false), null, specialKeyRect, p);					
		} else if (specialKey == SpecialKey.Next) {
			if (drawHorizontalTabs)
				canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeyforeward_ad",false), null, specialKeyRect, p);				
			else
				canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeydown_ad",false), null, specialKeyRect, p);										
		} else if (specialKey == SpecialKey.SelectBorder) {
			canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeyborderall_ad",false), null, specialKeyRect, p);					
			// The popup sits above the key and is 4.7 key widths wide in both cases; a canvas
			// wider than tall extends it further left: for width 50 it spans x - 167.5 to x +
			// 67.5, otherwise x - 92.5 to x + 142.5.
			if (pressedSpecialKey == SpecialKey.SelectBorder){																
				if(canvas.getWidth() > canvas.getHeight())
					selectBorderRect = new RectF(x - (2.35f*width + width), y - (height+0.1f*height), x + (width*1.35f), y + 0.1f*height);
				else
					selectBorderRect = new RectF(x - (width*1.85f), y - (height+0.1f*height), x + (width*2.85f), y + 0.1f*height);
			}		
		} else if (specialKey == SpecialKey.LeftBorder) {
			canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeyborderleft_ad",false), null, specialKeyRect, p);										
			bSpecialKey = true;
		} else if (specialKey == SpecialKey.TopBorder) {
			canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeybordertop_ad",false), null, specialKeyRect, p);										
			bSpecialKey = true;
		} else if (specialKey == SpecialKey.RightBorder) {
			canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeyborderright_ad",false), null, specialKeyRect, p);										
			bSpecialKey = true;
		} else if (specialKey == SpecialKey.BottomBorder) {
			canvas.drawBitmap(ResourceManager.getBitmap("generic_keyboardkeyborderbottom_ad",false), null, specialKeyRect, p);										
			bSpecialKey = true;
		} 	
			
		// Registration happens only on first runs; drawPopupKey passes firstRun true for a border
		// key only when it is not yet in specialPopupKeys.
		if (firstRun) {
			if (bSpecialKey)
				specialPopupKeys.put(keyRect, specialKey);	
			else
				specialKeys.put(keyRect, specialKey);
		}
	}
	
	/**
	 * Turns a grid cell into pixels: keySize 45, margin 7.5, column 2, row 1 and offset 18 give
	 * left + 123 and top + 52.5.
	 */
	private void drawKey(Paint bitmapPaint, Canvas canvas, RectF bounds, float permutationOffset, float keySize, float labelMargin, float keyMargin, int x, int	y, float shadowOffset, Bitmap not_pressed, Bitmap pressed, float cornerRadius, boolean firstRun, int index, ArrayList<String> collection) {		
		float keyX = permutationOffset+bounds.left + x*keySize + x * keyMargin;
		float keyY = bounds.top + y*keySize + y * keyMargin;

		drawKeyAtPoint(bitmapPaint, canvas, keySize, keyX, keyY, shadowOffset, cornerRadius, index, not_pressed, pressed, firstRun, collection, labelMargin, null);		
	}

	/**
	 * Index -1 draws customLabel for popup keys; since the Y/IJ popup is drawn only while
	 * pressedKeyIndex is 0 or more, popup keys never match it and draw unpressed.
	 */
	private void drawKeyAtPoint(Paint bitmapPaint, Canvas canvas, float keySize, float x, float y, float shadowOffset, float cornerRadius, int index, Bitmap not_pressed, Bitmap pressed, boolean firstRun, ArrayList<String> collection, float labelMargin, String customLabel) {
		
		RectF keyRect = new RectF(x, y, x + keySize, y + keySize);
				
		RectF shadowRect = new RectF(x+shadowOffset, y+shadowOffset, x+keySize+shadowOffset, y+keySize+shadowOffset);

		bitmapPaint.setColor(Color.argb(50, 110, 110, 110));		
		canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, bitmapPaint);

		bitmapPaint.setColor(Color.BLACK);
		if (pressedKeyIndex == index) {
			canvas.drawBitmap(pressed, null, keyRect, bitmapPaint);	
			bitmapPaint.setColor(Color.WHITE);
		} else {
			canvas.drawBitmap(not_pressed, null, keyRect, bitmapPaint);
		}
		
		String label;
		// Locale.US keeps uppercasing independent of the device locale, which can change letters
		// such as i.
		if (index >= 0)
			label = collection.get(index).toUpperCase(Locale.US);
		else
			label = customLabel;
		// The baseline is moved down by labelMargin so the glyphs sit near the vertical center.
		canvas.drawText(label, keyRect.centerX(), keyRect.centerY()+labelMargin, bitmapPaint);

		// Callers draw keys in index order, so each appended rectangle lines up with its key's
		// index.
		if (firstRun)
			keyRectangles.add(keyRect);				
		
		// Possible popup
		if (label.equalsIgnoreCase("Y/IJ") && pressedKeyIndex == index) {
			ijRect = new RectF(x - keySize*0.7f, y-1.1f*keySize, x + 1.7f*keySize, y + +0.1f*keySize);
		}
	}

	/**
	 * The Y/IJ popup takes priority over the border popup; each is drawn as a dark shadow shifted
	 * by a translation matrix and then a grey panel.
	 */
	private void drawPopupKey(Paint bitmapPaint, Canvas canvas, float keySize, float shadowOffset, float cornerRadius, Bitmap not_pressed, Bitmap pressed, ArrayList<String> collection, float labelMargin) {

		// Assumes pressedKeyIndex is a valid index into the collection being drawn.
		if (ijRect != null && pressedKeyIndex >= 0 && collection.get(pressedKeyIndex).equalsIgnoreCase("Y/IJ")) {
			RectF shadowPopupRect = new RectF(ijRect);
			Matrix matrix = new Matrix();
			matrix.postTranslate(0.8f*shadowOffset, shadowOffset);
			matrix.mapRect(shadowPopupRect);

			float pad = 0.1f*keySize;	
			
			bitmapPaint.setColor(Color.argb(200, 0, 0, 0));		
			canvas.drawRoundRect(shadowPopupRect, pad, pad, bitmapPaint);
			
			bitmapPaint.setColor(Color.rgb(110, 110, 110));
			canvas.drawRoundRect(ijRect, pad, pad, bitmapPaint);
			
			float x,y;
			x = ijRect.left + 0.12f*keySize;
			y = ijRect.top + pad;
			// Y and IJ are drawn with firstRun false so they stay out of keyRectangles; their
			// rectangles are stored separately so selectKey can map them to -2 and -3.
			drawKeyAtPoint(bitmapPaint, canvas, keySize, x, y, shadowOffset, cornerRadius, -1, not_pressed, pressed, false, collection, labelMargin, "Y");
			keyRectY = new RectF(x, y, x+keySize, y+keySize);

			x = ijRect.left + 1.28f*keySize;
			drawKeyAtPoint(bitmapPaint, canvas, keySize, x,y, shadowOffset, cornerRadius, -1, not_pressed, pressed, false, collection, labelMargin, "IJ");				
			keyRectIJ = new RectF(x, y, x+keySize, y+keySize);
		} else if (pressedSpecialKey == SpecialKey.SelectBorder) {
			RectF shadowPopupRect = new RectF(selectBorderRect);
			Matrix matrix = new Matrix();
			matrix.postTranslate(0.8f*shadowOffset, shadowOffset);
			matrix.mapRect(shadowPopupRect);

			float pad = 0.1f*keySize;	
			
			bitmapPaint.setColor(Color.argb(200, 0, 0, 0));		
			canvas.drawRoundRect(shadowPopupRect, pad, pad, bitmapPaint);
			
			bitmapPaint.setColor(Color.rgb(110, 110, 110));
			canvas.drawRoundRect(selectBorderRect, pad, pad, bitmapPaint);
			
			float x,y;
			x = selectBorderRect.left + 0.12f*keySize;
			y = selectBorderRect.top + pad;
			// Passes true only when the key is missing from specialPopupKeys, so each border key
			// is registered once per popup. The 1.16 keySize step places four keys across 4.6 key
			// widths.
			boolean potentialDuplicate = !specialPopupKeys.containsValue(SpecialKey.LeftBorder);
			drawSpecialKeyAtPoint(bitmapPaint, canvas, x, y, keySize, keySize, shadowOffset, cornerRadius, not_pressed, pressed, potentialDuplicate, labelMargin, SpecialKey.LeftBorder, 1f);

			x = x + 1.16f*keySize;
			potentialDuplicate = !specialPopupKeys.containsValue(SpecialKey.TopBorder);
			drawSpecialKeyAtPoint(bitmapPaint, canvas, x, y, keySize, keySize, shadowOffset, cornerRadius, not_pressed, pressed, potentialDuplicate, labelMargin, SpecialKey.TopBorder, 1f);	

			x = x + 1.16f*keySize;
			potentialDuplicate = !specialPopupKeys.containsValue(SpecialKey.RightBorder);
			drawSpecialKeyAtPoint(bitmapPaint, canvas, x, y, keySize, keySize, shadowOffset, cornerRadius, not_pressed, pressed, potentialDuplicate, labelMargin, SpecialKey.RightBorder, 1f);	

			x = x + 1.16f*keySize;
			potentialDuplicate = !specialPopupKeys.containsValue(SpecialKey.BottomBorder);
			drawSpecialKeyAtPoint(bitmapPaint, canvas, x, y, keySize, keySize, shadowOffset, cornerRadius, not_pressed, pressed, potentialDuplicate, labelMargin, SpecialKey.BottomBorder, 1f);				
 		}
	}
	
	/**
	 * Returns the key for the first rectangle containing the point, or null when none does.
	 */
	public String keyAt(float x, float y, boolean bReverse) {
		for (int i=0; i < keyRectangles.size(); i++) {
			if (keyRectangles.get(i).contains(x,y)) {
				if (bReverse)
					return landscapeKeys.get(i);
				else
					return portraitKeys.get(i);
			}
		}
		return null;
	}

	/**
	 * Maps a hit on note key i to the same string as big key i.
	 */
	public String noteKeyAt(float x, float y, boolean bReverse) {
		for (int i=0; i < noteKeyRectangles.size(); i++) {
			if (noteKeyRectangles.get(i).contains(x,y)) {
				if (bReverse)
					return landscapeKeys.get(i);
				else
					return portraitKeys.get(i);
			}
		}
		return null;
	}

	/**
	 * Searches only specialKeys, so popup border keys are not found; bReverse does not affect the
	 * result.
	 */
	public SpecialKey specialKeyAt(float x, float y, boolean bReverse) {
		for(RectF rect : specialKeys.keySet()) {
			if (rect.contains(x, y))
				return specialKeys.get(rect);
		}
		return null;
	}
	
	/**
	 * Matching ignores case; the last match wins, and no match leaves pressedKeyIndex unchanged. A
	 * true bPortrait searches landscapeKeys.
	 */
	public void selectKeyByCharacter(String charString, boolean bPortrait) {
		ArrayList<String> collection;
		if (bPortrait)
			collection = landscapeKeys;
		else
			collection = portraitKeys;
			
		for (int i = 0; i < collection.size(); i++) {
			if (collection.get(i).equalsIgnoreCase(charString)) {
				pressedKeyIndex = i;
			}
		}
	}
	
	/**
	 * Order matters. An open border popup is closed by any tap, and a hit on one of its keys stops
	 * the search. Then special keys are checked, then the Y and IJ popup keys, then regular keys.
	 * Among regular keys the last containing rectangle wins, and a miss leaves the selection
	 * unchanged.
	 */
	public void selectKey(float x, float y) {
		if (pressedSpecialKey == SpecialKey.SelectBorder) {
			pressedSpecialKey = null;
			selectBorderRect = null;

			for(RectF rect : specialPopupKeys.keySet()) {
				if (rect.contains(x, y)) {
					pressedSpecialKey = specialPopupKeys.get(rect);
					return;
				}
			}
		}
		
		for(RectF rect : specialKeys.keySet()) {
			if (rect.contains(x, y)) {
				pressedSpecialKey = specialKeys.get(rect);
				return;
			}
		}		
		
		// The popup rectangles are tested before the regular keys because the popup covers the
		// keys above the Y/IJ key.
		if (keyRectY != null && keyRectY.contains(x, y))
			pressedKeyIndex = -2;
		else if (keyRectIJ != null && keyRectIJ.contains(x, y))	
			pressedKeyIndex = -3;
		else {
			for (int i=0; i < keyRectangles.size(); i++) {
				if (keyRectangles.get(i).contains(x,y))
					pressedKeyIndex = i;
			}
		}
	}

	/**
	 * Consumes the selection and returns it, mapping -2 to "Y" and -3 to "IJ". The Y/IJ key itself
	 * returns null and stays pressed so its popup keeps drawing.
	 */
	public String getSelectedKey(boolean bReverse) {
		String key=null;
		
		if (pressedKeyIndex >= 0) {
			if (bReverse)
				key = landscapeKeys.get(pressedKeyIndex);
			else
				key = portraitKeys.get(pressedKeyIndex);
		} else if (pressedKeyIndex == -2)
			key = "Y";
		else if (pressedKeyIndex == -3)
			key = "IJ";
		
		// Reallow repress
		if (key != null && ! key.equalsIgnoreCase("Y/IJ")) {
			// Dropping the popup rectangles stops later taps in that area from selecting -2 or -3
			// after the popup is gone.
			keyRectY = null;
			keyRectIJ = null;
			pressedSpecialKey = null;
			pressedKeyIndex = -1;
			return key;
		}
		
		return null;
	}

	/**
	 * Unlike getSelectedKey, leaves pressedKeyIndex set, so the numpad key keeps drawing selected;
	 * the -2 and -3 popup values give null.
	 */
	public String getSelectedNumpadKey(boolean bReverse) {
		String key=null;

		if (pressedKeyIndex >= 0) {
			if (bReverse)
				key = landscapeKeys.get(pressedKeyIndex);
			else
				key = portraitKeys.get(pressedKeyIndex);
		}

		// Reallow repress
		if (key != null && ! key.equalsIgnoreCase("Y/IJ")) {
			pressedSpecialKey = null;
		}

		return key;
	}
	
	/**
	 * Any key except SelectBorder is consumed along with the regular selection and the popup key
	 * map, which the next popup re-registers.
	 */
	public SpecialKey getSelectedSpecialKey() {
		SpecialKey selected = null;
		
		if (pressedSpecialKey != null) {
			selected = pressedSpecialKey;
			
			if (pressedSpecialKey != SpecialKey.SelectBorder) {
				pressedSpecialKey = null;
				pressedKeyIndex = -1;							
				specialPopupKeys.clear();
			}
		}
		return selected;
	}
	
	/**
	 * Does not reset the popup rectangles; getSelectedKey and selectKey clear those.
	 */
	public void clearSelection() {
		pressedKeyIndex = -1;
		pressedSpecialKey = null;
	}

	public boolean isDrawHorizontalTabs() {
		return drawHorizontalTabs;
	}

	/**
	 * Expects 1-based key numbers; the list is kept by reference, so later changes to it appear on
	 * the next draw.
	 */
	public void setDisabledNumpadKeys(ArrayList<Integer> disabledNumpadKeys) {
		this.disabledNumpadKeys = disabledNumpadKeys;
	}

	public void setDrawHorizontalTabs(boolean drawHorizontalTabs) {
		this.drawHorizontalTabs = drawHorizontalTabs;
	}

	public void setHideBorderTools(boolean val) {
		hideBorderTools = val;
	}
	
	/**
	 * Read while drawing border keys to highlight the borders already applied.
	 */
	public void setSelectedBorders(ArrayList<BorderType> selectedBorders) {
		this.selectedBorders = selectedBorders;
	}

    /**
     * drawNumpad checks these 1-based numbers on every draw, so the list must not be null when a
     * numpad is drawn.
     */
    public void setSelectedNoteKeys(ArrayList<Integer> keys) {
        this.pressedNoteKeys = keys;
    }
}
