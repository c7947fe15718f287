/*
 * Shows the user's purchased issues as one stacked block per segment, and closes the screen when
 * there are none. onCreate reads the selected segment from the Controller, registers for
 * purchased-issue callbacks and calls fillIssues; NotifyDataChanged calls fillIssues again after
 * each change. fillIssues first places issues whose family matches the selected segment, plus
 * logic-category issues when that segment is numberlogic, then all remaining issues.
 * AddSegmentView groups the issues by segment into SegmentIssuesView blocks chained by view id.
 * onDestroy unregisters the listener and destroys each block.
 */
package com.caltavex.android.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.app.NavUtils;

import com.caltavex.android.app.util.ColorHelper;
import com.caltavex.android.app.util.General;
import com.caltavex.android.control.Controller;
import com.caltavex.android.listeners.AdapterListener;
import com.caltavex.android.model.Issue;
import com.caltavex.android.puzzleplayer.app.R;
import com.caltavex.android.view.SegmentIssuesView;
import com.caltavex.android.view.WebViewPopup;

import java.util.ArrayList;
import java.util.HashMap;

public class MyIssuesActivity extends Activity implements AdapterListener
{
	/**
	 * Family to show first; set once in onCreate from the Controller and reused by each refill.
	 */
	private String segmentType = null;

    @Override
    public void onBackPressed()
    {
    	finish();
    	System.gc();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() 
    {
    	super.onResume();
    	
		// Registers this screen as the Controller's current activity each time it returns to the
		// foreground.
		Controller.current().setCurrentActivity(this);
		
		System.gc();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
		Controller.current().setCurrentActivity(this);

		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
        setContentView(R.layout.activity_myissues);
        
        if (segmentType == null)
        {
            segmentType = Controller.current().getSelectedSegment();
        }
        
        getActionBar().setDisplayHomeAsUpEnabled(true);

    	getActionBar().setBackgroundDrawable(null);

        // Later changes to purchased issues call NotifyDataChanged; onDestroy removes this
        // registration.
        Controller.current().addPurchasedIssuesListener(this);
        
        fillIssues();
        
        ScrollView sv = (ScrollView) findViewById(R.id.mainLayout);
        
        // The Runnable is queued on the ScrollView and runs after onCreate returns, so the title
        // and cleared background are set after the rest of setup.
        sv.post(new Runnable() {
         @Override
         public void run() {
          getActionBar().setTitle(R.string.my_issues);
          
      	  getActionBar().setBackgroundDrawable(null);
         }
        });
    }
    
    /**
     * Synchronized on the activity so that overlapping refills cannot interleave their view
     * changes.
     */
    private synchronized void fillIssues()
    {
    	Point screenSize = General.GetScreenDimensions(this);
		
		float availableSegmentSize = (float)(Math.min(screenSize.x, screenSize.y) * 0.36f);
		
		// Snap the scaled size down to a multiple of 80
		availableSegmentSize = availableSegmentSize * 0.57f;
		// Math.round returns an int, so the division by 80 truncates. For 1080 x 1920: 1080 * 0.36
		// = 388.8, times 0.57 is 221.6, which rounds to 222; 222 / 80 * 80 = 160, and 160 / 0.57
		// is about 280.7.
		availableSegmentSize = Math.round(availableSegmentSize) / 80 * 80;
		availableSegmentSize = availableSegmentSize / 0.57f;

    	ArrayList<Issue> issues = Controller.current().getPurchasedIssues();
		
    	// A missing or empty list closes the activity, including when a later NotifyDataChanged
    	// finds the list emptied.
    	if ((issues == null) || (issues.size() == 0))
    	{
    		finish();
    	}
    	else
    	{
	    	RelativeLayout container = (RelativeLayout)findViewById(R.id.container);	    	
			container.removeAllViews();
			
			// The container's minimum height comes from the x dimension in landscape and from the
			// y dimension in portrait.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				container.setMinimumHeight(screenSize.x);
			}
			else
			{				
				container.setMinimumHeight(screenSize.y);
			}
			
			Resources resources = getResources();
			
			HashMap<String, SegmentIssuesView> siViews = new HashMap<String, SegmentIssuesView>();
			
			// -1 tells AddSegmentView that no segment view exists yet; afterwards it holds the id
			// of the last one created.
			int id_ = -1;
			
			// Issues of the selected family (and logic issues for numberlogic) come first
			for (Issue issue : issues) 
			{
				boolean criteria1 = (issue.getFamily().equalsIgnoreCase(segmentType));
				// Ordering uses the issue's family and category, while AddSegmentView groups by
				// the issue's segment.
				boolean criteria2 = ("numberlogic".equalsIgnoreCase(segmentType) && (issue.getCategory() != null) && issue.getCategory().equalsIgnoreCase("logic"));
				
				if (criteria1 || criteria2)
				{					
					id_ = AddSegmentView(issue, container, siViews, resources, availableSegmentSize, id_);
				}
			}
			
			for (Issue issue : issues)
			{
				boolean criteria1 = !(issue.getFamily().equalsIgnoreCase(segmentType));
				// These tests negate the first loop's condition, so each issue is added in exactly
				// one of the two loops.
				boolean criteria2 = !("numberlogic".equalsIgnoreCase(segmentType) && (issue.getCategory() != null) && issue.getCategory().equalsIgnoreCase("logic"));
				
				if (criteria1 && criteria2)
				{
					id_ = AddSegmentView(issue, container, siViews, resources, availableSegmentSize, id_);
				}
			}
    	}
    }
    
    /**
     * Returns the id of the most recently created segment view. When the segment already has a
     * view, the issue is added to that view and id_ comes back unchanged.
     */
    private int AddSegmentView(Issue issue, RelativeLayout container, HashMap<String, SegmentIssuesView> siViews, Resources resources, float availableSegmentSize, int id_)
    {
    	SegmentIssuesView segmentView = null;
		
		String type = issue.getSegment();
		
		if (!siViews.containsKey(type))
		{
			// The display name is the string resource whose resource name equals the segment id.
			String segmentName = resources.getString(resources.getIdentifier(issue.getSegment(), "string", getPackageName()));
			
			// The logo bitmap is looked up by the segment id plus the fixed suffix
			// _librarysegment_ad.
			Bitmap logoSegment = Controller.GetBitmap(issue.getSegment() + "_librarysegment_ad");
			segmentView = new SegmentIssuesView(this, segmentName, ColorHelper.getMediumColorByFamily(type), logoSegment, availableSegmentSize, false);

			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    	segmentView.setLayoutParams(p);
	    	
	    	// Each new segment view is placed below the previous one
	    	if (id_ != -1)
			{
				// First new view gets id 1111 and no rule; the second is placed below 1111 and
				// gets 1112, and so on.
				p.addRule(RelativeLayout.BELOW, id_);
				
				id_++;
			}
			else
			{
				id_ = 1111;
			}
			
			segmentView.setId(id_);
			
			container.addView(segmentView);
			
			// Keyed by segment, so later issues of the same segment join this view instead of
			// creating another.
			siViews.put(type, segmentView);
		}
		else
		{
			segmentView = siViews.get(type);
		}

		segmentView.AddIssue(this, issue);
		
		return id_;
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.helponly, menu);
		return true;
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Handle presses on the action bar items
	    switch (item.getItemId()) 
	    {
	        case R.id.action_help:	
	                
	        	// Logs the help click, then shows the myissues.html page in a popup.
	        	General.AnalyticsEvent(this, "Library", "Option click", "Help");
	        	
	    		WebViewPopup fd = new WebViewPopup("myissues.html", null);
	    	    fd.show(getFragmentManager(), "");
	        
	            return true;
	            
	        case android.R.id.home:
	        	{
	        	    // Goes to the parent activity declared for this one in the manifest.
	        	    NavUtils.navigateUpFromSameTask(this);
	        	    
	        	    return true;
	        	}
	    }
	    
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void NotifyDataChanged(com.caltavex.android.listeners.AdapterListener.DataChangeType dataChangeType) 
	{
		// Rebuilds the whole list; if the purchased list is now empty, the activity finishes
		// instead.
		fillIssues();
	}    
	
	@Override
	public void NotifyFailedLoading(com.caltavex.android.listeners.AdapterListener.DataChangeType dataChangeType) {
	}
	
	@Override
	public void onDestroy()
	{
		// Unregistering first stops NotifyDataChanged from refilling a container that is being
		// torn down.
		Controller.current().removePurchasedIssuesListener(this);
		
	    RelativeLayout container = (RelativeLayout)findViewById(R.id.container);
	    
	    // Each segment view added by AddSegmentView is destroyed before the activity itself goes
	    // away.
	    for (int i = 0; i < container.getChildCount(); i++)
	    {
	    	SegmentIssuesView siv = (SegmentIssuesView)container.getChildAt(i);
	    	
	    	siv.destroy();
	    }
		
		super.onDestroy();
	}	
}
