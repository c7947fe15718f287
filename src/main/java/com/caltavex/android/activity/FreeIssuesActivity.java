/*
 * Shows the free issues as one stacked block per segment, with the selected segment's block first.
 * onCreate reads the selected segment from the Controller, registers for free-issue callbacks and
 * calls fillFreeIssues; each NotifyDataChanged rebuilds the list the same way. fillFreeIssues
 * clears the container and passes issues one at a time to AddSegmentView. AddSegmentView creates a
 * SegmentIssuesView the first time a segment appears, chains it below the previous one by view id,
 * and adds the issue to it. onDestroy unregisters the listener and destroys each segment view.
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

public class FreeIssuesActivity extends Activity implements AdapterListener
{
	/**
	 * Segment shown first; set once in onCreate from the Controller and reused by every later
	 * refill.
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
		// foreground, not only when it is created.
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
		getActionBar().setBackgroundDrawable(null);

        setContentView(R.layout.activity_freeissues);
        
        if (segmentType == null)
        {
            segmentType = Controller.current().getSelectedSegment();
        }
        
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setBackgroundDrawable(null);

        // From here on, changes to the free issues arrive in NotifyDataChanged, which rebuilds the
        // list; onDestroy removes this registration.
        Controller.current().addFreeIssuesListener(this);
        
        fillFreeIssues();
        
        ScrollView sv = (ScrollView) findViewById(R.id.mainLayout);
        
        // The Runnable is queued on the ScrollView and runs after onCreate returns, so the title
        // and cleared background are applied after the rest of setup.
        sv.post(new Runnable() {
         @Override
         public void run() {
          getActionBar().setTitle(R.string.free_issues);
          getActionBar().setBackgroundDrawable(null);
         }
        });
    }
    
    /**
     * Synchronized on the activity so that two refills cannot interleave their removeAllViews and
     * addView calls.
     */
    private synchronized void fillFreeIssues()
    {
    	try
    	{
	    	Point screenSize = General.GetScreenDimensions(this);
			
			// Segment size is 36% of the shorter screen side, e.g. 1080 x 1920 gives 1080 * 0.36 =
			// 388.8.
			float availableSegmentSize = (float)(Math.min(screenSize.x, screenSize.y) * 0.36f);   	

	    	ArrayList<Issue> freeIssues = Controller.current().getFreeIssues();
			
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
			
			// -1 tells AddSegmentView that no segment view has been placed yet; afterwards it
			// holds the id of the last one created.
			int id_ = -1;
			
			int nameIdentifier = getResources().getIdentifier("supportedPuzzleTypes", "string", getPackageName());					
			// Lower-cased so that the containment test below ignores case.
			String supportedTypes = getResources().getString(nameIdentifier).toLowerCase();
			
			// Issues of the selected segment come first
			for (Issue issue : freeIssues) 
			{
				if (issue.getSegment().equalsIgnoreCase(segmentType))
				{
					id_ = AddSegmentView(issue, container, siViews, resources, availableSegmentSize, id_);
				}
			}
			
			for (Issue issue : freeIssues)
			{
				// Other segments are shown only if their lower-cased name occurs anywhere in
				// supportedTypes as a substring; the selected segment skips this check.
				if (!issue.getSegment().equalsIgnoreCase(segmentType) && supportedTypes.contains(issue.getSegment().toLowerCase()))
				{
					id_ = AddSegmentView(issue, container, siViews, resources, availableSegmentSize, id_);
				}
			}
    	}
    	catch (Exception e)
        {
        }
    }
    
    /**
     * Returns the id of the most recently created segment view. When the issue's segment already
     * has a view, the issue is added to that view and id_ comes back unchanged.
     */
    private int AddSegmentView(Issue issue, RelativeLayout container, HashMap<String, SegmentIssuesView> siViews, Resources resources, float availableSegmentSize, int id_)
    {
    	SegmentIssuesView segmentView = null;
		
		String type = issue.getSegment();
		
		if (!siViews.containsKey(type))
		{
			// The display name is the string resource whose resource name equals the segment id.
			String segmentName = resources.getString(resources.getIdentifier(type, "string", getPackageName()));
			
			Bitmap logoSegment = Controller.GetBitmap(issue.getSegment() + "_librarysegmentfree_" + Controller.current().getRegion() + "_ad");
			
			segmentView = new SegmentIssuesView(this, segmentName, ColorHelper.getMediumColorByFamily(type), logoSegment, availableSegmentSize, true);

			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    	segmentView.setLayoutParams(p);
	    	
	    	// Each new segment view is placed below the previous one
	    	if (id_ != -1)
			{
				// First new view gets id 1111 and no rule; the second is placed below 1111 and
				// gets 1112, the third below 1112 and gets 1113.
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
	                
	        	// Logs the help click, then shows the free.html page in a popup.
	        	General.AnalyticsEvent(this, "Free issues", "Option click", "Help");
	        	
	    		WebViewPopup fd = new WebViewPopup("free.html", null);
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
		// Rebuilds the full list from scratch; the DataChangeType is not consulted.
		fillFreeIssues();
	}    
	
	@Override
	public void NotifyFailedLoading(com.caltavex.android.listeners.AdapterListener.DataChangeType dataChangeType) {
	}
	
	@Override
	public void onDestroy()
	{
		// Unregistering first stops NotifyDataChanged from refilling a container that is being
		// torn down.
		Controller.current().removeFreeIssuesListener(this);
		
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
