/*
 * Hitori puzzle model: loading goes to HitoriFactory, drawing to the HitoriRenderer the controller
 * attaches, and it can fill in or clean up player markings against each cell's isblack solution.
 * filled and solved are cached results written by the controller's validation and read back by
 * IsGridFilled and IsSolved.
 */
package com.caltavex.android.puzzleplayer.model.hitori;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.shared.JSPuzzle;

import java.io.Serializable;

import org.w3c.dom.Document;

public class HitoriPuzzle extends Puzzle implements Serializable, JSPuzzle
{

	private static final long serialVersionUID = -6174832411922051633L;
	/**
	 * Transient, so these are null or false after deserialization until the controller's Init and
	 * validation set them again.
	 */
	transient HitoriRenderer renderer;
    public transient boolean filled;
    public transient boolean solved;

	@Override
	public void init() 
	{
		super.init();
	}
	public void LoadFromXml(Document loadXML)
    {
        HitoriFactory.Load(this, loadXML);
    }

	@Override
	protected void resetMeasurement() 
	{
		super.resetMeasurement();
	}	

    @Override
    protected void postMeasurement()
	{
		// Needs renderer, so measurement must follow the controller's Init.
		renderer.style.Resize(this);
	}

	@Override
	public void Draw(Canvas canvas, Paint paint)
	{
		super.Draw(canvas, paint);
        renderer.Draw(canvas, paint);
	}

    public void solvePuzzle()
    {
        // Prefilled cells already show their solution and are skipped; listeners are notified once
        // after the loop.
        for(int x = 0; x < grid.getWidth(); x++)
            for(int y = 0; y < grid.getHeight(); y++)
            {
                HitoriCell cell = (HitoriCell) grid.cellAt(x, y);
                if(cell != null && !cell.giveaway)
                {
                	if (cell.isblack)
                	{
                		cell.setValue(HitoriContent.Black);
                	}
                	else 
                	{
                		cell.setValue(HitoriContent.Circle);
					}
                }
            }
        NotifyListeners();
    }

    public void EraseWrongCells()
    {
        for (int x = 0; x < grid.width; x++)
        {
            for (int y = 0; y < grid.height; y++)
            {
            	HitoriCell cell = (HitoriCell) grid.cellAt(x, y);
                if (cell != null && !cell.giveaway)
                {
                	// A black cell keeps only a Black marking and a white cell only a Circle;
                	// every other non-prefilled marking is cleared to Empty.
                	if (cell.isblack)
                	{
                		if(!cell.PlayervalIs(HitoriContent.Black))
                			cell.setValue(HitoriContent.Empty);
                	}
            		else if(!cell.PlayervalIs(HitoriContent.Circle))
            			cell.setValue(HitoriContent.Empty);
                }
            }
        }
        NotifyListeners();
    }

    public boolean IsGridFilled()
    {
        return filled;
    }

    public boolean IsSolved()
    {
        return solved;
    }

    public boolean isSolved() {
        return false;
    }

    void PrepGridDepedancies() {
    }

}
