/*
 * Builds a shop screen with a horizontal carousel of puzzle-type segments at the top and, below
 * it, the purchasable variations of the selected segment. onCreate picks a landscape or portrait
 * layout, and adjustLayouts then defers its work with post so it can size views from the measured
 * mainLayout. That deferred step builds the carousel from a pipe-separated string resource and
 * installs the scroll listeners. segmentScrollPositions maps each segment view to its scroll
 * offset and is shared by tap-to-scroll, snap-to-nearest and restoring the Controller's stored
 * selection. adjustSegment rebuilds the variation views: a LinearLayout sequence in landscape or a
 * three-column RelativeLayout grid in portrait. Tapping a variation stores it in the Controller
 * and opens ShopActivity.
 */
package com.caltavex.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NavUtils;

import com.caltavex.android.app.util.General;
import com.caltavex.android.control.Controller;
import com.caltavex.android.model.Variation;
import com.caltavex.android.puzzleplayer.app.R;
import com.caltavex.android.view.ItemScrollView;
import com.caltavex.android.view.SegmentView;
import com.caltavex.android.view.WebViewPopup;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ClickableViewAccessibility")
public class ShopPortalActivity extends Activity
{
	/**
	 * Overwritten in onCreate from the current configuration; the posted runnables and
	 * adjustSegment read it later to choose sizes and container types.
	 */
	private boolean isLandscape = true;
	/**
	 * Static, so the asset font is created once and reused by every instance of this activity.
	 */
	private static Typeface itemHeaderFont;
	/**
	 * Stays null until the posted layout runnable runs; each key is a carousel segment, and each
	 * value is the horizontal scroll offset that brings that segment into place.
	 */
	HashMap<SegmentView, Integer> segmentScrollPositions;
	
	@Override
	public void onBackPressed()
	{
        finish();
        // Called right after finish so the fade animations replace the default exit transition.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        System.gc();
	}
	
	@Override
	public void onStart ()
	{
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
	    super.onStop(); 
	}
	
	protected void onResume()
	{
	    super.onResume();
	    // Re-registers on every resume, so the Controller points back at this activity after
	    // returning from ShopActivity.
	    Controller.current().setCurrentActivity(this);
	    System.gc();
	}
	
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		Controller.current().setCurrentActivity(this);
		System.gc();
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(null);
     
		// The layout, every size ratio below and the variation container type all branch on this
		// flag.
		isLandscape = getResources().getConfiguration().orientation == 
				Configuration.ORIENTATION_LANDSCAPE;
		
		if (itemHeaderFont == null)
			itemHeaderFont  = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");		
        
        if(isLandscape)
        	setContentView(R.layout.shop_portal_landscape);
        else
        	setContentView(R.layout.shop_portal_portrait);      

		// Sizing cannot happen here because views have not been measured yet; adjustLayouts defers
		// it.
		adjustLayouts(this);
    }
    
    private void adjustLayouts(final Context context)
    {
		final RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		// Posting runs after the first layout pass, so getWidth and getHeight return real sizes
		// instead of 0.
		mainLayout.post(new Runnable()
        {    
			public void run() 
			{
				getActionBar().setTitle(R.string.shop);
				getActionBar().setBackgroundDrawable(null);
				int width = mainLayout.getWidth();
				int height = mainLayout.getHeight();
				
				// top layout
				LinearLayout topLayout = (LinearLayout)findViewById(R.id.topLayout);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)topLayout.getLayoutParams();
				if(isLandscape) 
				{
					layoutParams.setMargins(0, 0, 0, 0);
					layoutParams.height = (int)(0.5f * height);
				}
				else
				{
					layoutParams.setMargins(0, (int)(0.02f * height), 0, 0);
					layoutParams.height = (int)(0.24f * height);
				}
				topLayout.setLayoutParams(layoutParams);			
				
				// masks
				adjustMask(width, height, isLandscape);
				
				// bottom layout
				LinearLayout bottomLayout = (LinearLayout)findViewById(R.id.bottomLayout);
				layoutParams = (RelativeLayout.LayoutParams)bottomLayout.getLayoutParams();
				if(isLandscape)
				{
					float containerHeight = 0.35f * height;
					// Centres the container inside the top 48% band; for example, with height 1000
					// the container is 350 high and the top margin is (480 - 350) / 2 = 65.
					layoutParams.setMargins(0, (int)(((0.48f * height) - containerHeight) / 2), 0, 0);
					layoutParams.height = (int)containerHeight;	
				}
				else
				{
					// In portrait the block is sized from height and centred horizontally; for
					// example, 1080x1920 gives a width of 1056 and a left margin of 12.
					layoutParams.width = (int)(0.55f  * height);
					layoutParams.height = (int)(0.72f * height);
					layoutParams.setMargins((int)((width - layoutParams.width) / 2f), (int)(0.013f * height), 0, 0);
					bottomLayout.setLayoutParams(layoutParams);	
				}
				
				float imageHeight;
				if(isLandscape)
				{
					imageHeight = 0.475f * height;
				}
				else
				{
					imageHeight = 0.24f * height;
				}				
				
				float aSpectRatio = 1.0637898f;
				// For example, a landscape height of 1000 gives imageHeight 475 and imageWidth
				// about 446.5.
				final float imageWidth = imageHeight / aSpectRatio;				
				
				LinearLayout imageContainer = (LinearLayout)findViewById(R.id.imageContainer);
				// A one-element array lets addSegment increment a counter the caller also holds;
				// addSegment derives each segment's scroll offset from it.
				final int[] segmentIndex = new int[1];
				segmentIndex[0] = 0;
				float firstOffset = imageWidth / 1.8f;	    	
				// The leading blank spacer is sized so the first segment sits near screen centre
				// at scroll 0; for example, width 1920 with imageWidth 446.5 gives firstOffset 248
				// and padding 712.
				final int padding = (int)(width / 2 - firstOffset);
		    	segmentScrollPositions = new HashMap<SegmentView, Integer>();
	 
		    	addEmptySegment(imageContainer, padding, imageHeight); //blank segment
		    	
				//get array of puzzle types
		    	int puzzleTypesResourceId = getResources().getIdentifier("supportedPuzzleTypes", "string", getPackageName());
		    	String typesString = getResources().getString(puzzleTypesResourceId);

				// The pipe is escaped because split takes a regex; each entry becomes one segment,
				// in resource order.
				String[] puzzleTypes = typesString.split("\\|");
				for (String segmentType : puzzleTypes)
		    	{
		    		addSegment(imageContainer, imageWidth, imageHeight, segmentType, padding, segmentIndex);
		    	}
		    	// The trailing spacer gives the carousel enough content width to scroll the last
		    	// segment into the middle.
		    	addEmptySegment(imageContainer, width / 2 - (imageWidth / 2), imageHeight);	//blank segment
		    	HorizontalScrollView scrollContainer = (HorizontalScrollView) findViewById(R.id.scrollContainer);
		    	// Posting again lets the new children be laid out first; an earlier scrollTo would
		    	// be limited by the old, narrower content.
		    	scrollContainer.post(new Runnable()
		    	{    
		    		public void run() 
		    		{ 
		    			scrollTopViewToSelectedSegment();
		    		}
		    	});
		    	
		    	setScrollViewActions(mainLayout, width, height);
			}
        });
    }
    
    /**
     * Restores the Controller's stored selection with an instant jump and rebuilds that segment's
     * variations; when nothing is stored, nothing scrolls and no variations are built.
     */
    private void scrollTopViewToSelectedSegment()
    {
    	String selectedSegment = Controller.current().getSelectedSegment();
    	if(selectedSegment != null)
    	{
    		for(SegmentView key : segmentScrollPositions.keySet())
    		{
    			if(selectedSegment.equals(key.getSegmentType()))
    			{
    				scrollTopView(segmentScrollPositions.get(key), false);
        			adjustSegment(key.getSegmentType());
    			}
    		}
    	}	
    }
    
    private void setScrollViewActions(final RelativeLayout mainLayout, final int width, final int height)
    {
		mainLayout.post(new Runnable()
	    {    
			@SuppressWarnings("deprecation")
			public void run() 
			{
				final ItemScrollView scrollContainer = (ItemScrollView)findViewById(R.id.scrollContainer);
		    	
				// When the ItemScrollView reports that scrolling has stopped, the carousel snaps
				// to the nearest segment.
				scrollContainer.setOnScrollStoppedListener(new ItemScrollView.OnScrollStoppedListener()
				{
					public void onScrollStopped() 
					{
						scrollTopViewToNearestSegment(); //when scroll ends, snap to nearest segment
					}
				});
				
				scrollContainer.setOnTouchListener(new View.OnTouchListener()
	    		{
	    			@Override
	    			public boolean onTouch(View view, MotionEvent motionEvent)
	    			{
	    				// When the finger lifts, this starts the scroller task with max(width,
	    				// height) / 20, for example 96 on a 1920x1080 screen; returning false lets
	    				// the scroll view still handle the touch itself.
	    				if( motionEvent.getAction() == MotionEvent.ACTION_UP)
	    				{
	    					scrollContainer.startScrollerTask(Math.max(width, height) / 20);
	    				}
	    				return false;
					}
		    	});
	    	}
      
		});
	}
	
	/**
	 * Sizes two header images: a square of screen width in landscape, or a square of 1.07 times
	 * the height in portrait, centred with equal negative side margins.
	 */
	@SuppressWarnings("deprecation")
	private void adjustMask(int width, int height, boolean isLandscape)
	{
		// top masks
		float maskWidth, maskHeight;
		if(isLandscape)
		{
			maskWidth = width;
			maskHeight = maskWidth * 1f;							
		}
		else
		{
			maskHeight = height * 1.07f;
			maskWidth = maskHeight / 1f;
		}

		ImageView topMask = (ImageView)findViewById(R.id.topMask);
		RelativeLayout.LayoutParams maskLayoutParams = (RelativeLayout.LayoutParams)topMask.getLayoutParams();
		maskLayoutParams.width = (int)maskWidth;
		maskLayoutParams.height = (int)maskHeight;
		
		if(isLandscape)
		{
			// Places the mask's 31.5625% line at 48% of the screen; for example, 1920x1080 gives
			// maskHeight 1920, offsetY 87.6, a top margin of -87 and a bottom margin of -752.
			float offsetY = (0.315625f * maskHeight) - (0.48f * height);
			maskLayoutParams.setMargins(0, -(int)offsetY, 0, -(int)(maskHeight - height - offsetY));
		}
		else
		{
			// For example, 1080x1920 gives a mask of about 2054 square, side margins of -487 and a
			// top margin of -134.
			int offsetX = (int)-((maskWidth - width) / 2f);
			maskLayoutParams.setMargins(offsetX, -(int)(0.07f * height), offsetX, 0);
		}
		topMask.setLayoutParams(maskLayoutParams);
		
		int maskId = getResources().getIdentifier("generic_homebackground_patern_header_ad", "drawable", getPackageName());
		// If decoding this large drawable runs out of memory, the error is caught, so the mask
		// stays empty instead of the activity crashing.
		try 
		{
			topMask.setImageResource(maskId);
		}
		catch (OutOfMemoryError e)
		{
			System.gc();
		}
		
		ImageView topMask2 = (ImageView)findViewById(R.id.topMask2);
		maskLayoutParams = (RelativeLayout.LayoutParams)topMask2.getLayoutParams();
		maskLayoutParams.width = (int)maskWidth;
		// The overlay keeps a 0.31445312 height-to-width ratio; in landscape the negative top
		// margin puts its bottom edge at 48% of the height.
		maskLayoutParams.height = (int)(0.31445312f * maskWidth);
		
		if(isLandscape)
		{
			maskLayoutParams.setMargins(0, -(int)(maskLayoutParams.height - (0.48f * height)), 0, 0);
		}
		else
		{
			int offsetX = (int)-((maskWidth - width) / 2f);
			maskLayoutParams.setMargins(offsetX, -(int)(0.07f * height), offsetX, 0);
		}
		topMask2.setLayoutParams(maskLayoutParams);
		
		maskId = getResources().getIdentifier("generic_homebackground_overlay_ad", "drawable", getPackageName());
		try 
		{
			topMask2.setImageResource(maskId);
		}
		catch (OutOfMemoryError e)
		{
			System.gc();
		}
	}
	
	/**
	 * Looks up the generic segment drawable first; getIdentifier returns 0 when that name is
	 * missing, and the lookup then falls back to the region-specific name.
	 */
	private void addSegment(LinearLayout imageContainer, final float imageWidth, 
			float imageHeight, final String segmentType, int padding, final int[] segmentIndex)
	{
		int id = getResources().getIdentifier(segmentType+"_homeshopsegment_ad", "drawable", getPackageName());
		if (id == 0)
		{
			id = getResources().getIdentifier(segmentType+"_homeshopsegment_" + Controller.current().getRegion() + "_ad", "drawable", getPackageName());
		}
		
		// Incremented before use, so the first real segment has index 1 and scroll offset 0.
		segmentIndex[0] += 1;
				
		SegmentView segment = new SegmentView(this);
		segment.setImage(id);
		segment.setText(GetTextResource(segmentType), imageWidth);
	
		// Each slot is 1.1 times imageWidth, which leaves a 10% gap to the right of the image.
		LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams((int)(imageWidth + (imageWidth / 10)), 
				(int)imageHeight);
		segment.setLayoutParams(ilp);
		segment.setPadding(0, 0, 0, 0);
		segment.setSegmentType(segmentType);
		

		//scroll to segment when tapped
		final int scrollToX = (int)((segmentIndex[0] - 1) * (imageWidth + (imageWidth / 10)));
		segmentScrollPositions.put(segment, scrollToX);
		segment.setOnClickListener(new View.OnClickListener()
	  	{
			public void onClick(View v) 
			{
				scrollTopView(scrollToX, true);
				adjustSegment(segmentType); 
			}
	  	});
		imageContainer.addView(segment);
	}
	  
	/**
	 * Records the selection and then rebuilds the variation views; the raw cast assumes the shop
	 * map holds Variation lists.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void adjustSegment(final String segmentType)
	{
		Controller.current().setSelectedSegment(segmentType);
		if(isLandscape)
		{
	  		final LinearLayout container = (LinearLayout) findViewById(R.id.variationContainer);
	  		container.removeAllViews();
	  		container.setPadding(0, 0, 0, 0);
	  	
	  		// A segment with no shop entry leaves the container cleared and empty.
	  		if(!Controller.current().getShop().containsKey(segmentType))
	  			return;
	  		
	  		// Hidden until the posted step below has centred it, so the row does not first appear
	  		// left-aligned.
	  		container.setVisibility(View.INVISIBLE);
	  	
	  		float heightD = container.getHeight();
	  		int margin = (int) (heightD * 0.25f);
	  		
	  		ArrayList<Variation> variations = (ArrayList<Variation>) (ArrayList) Controller.current().getShop().get(segmentType);       
	
	  		for(Variation variation : variations)
	  			AddVariationLandscape(container, margin,variation, heightD);    		
	  		
	  		container.post(new Runnable()
		    {    
				public void run() 
				{
					RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainLayout);
		  			// A row narrower than mainLayout is centred with left padding; for example,
		  			// 1920 - 1200 gives 360. A wider row keeps zero padding and starts at the left
		  			// edge.
		  			if(container.getWidth() <= rl.getWidth())
		  			{
		  				float containerPadding = (rl.getWidth() - container.getWidth()) / 2f;
		  				container.setPadding((int)containerPadding, 0, 0, 0);
		  			}
		  			container.setVisibility(View.VISIBLE);
				}
		    });
		}
		else
		{
			final RelativeLayout container = (RelativeLayout) findViewById(R.id.variationContainer);
	  		container.removeAllViews();
	  			
	  		if(!Controller.current().getShop().containsKey(segmentType))
	  			return;
	  		
	  		RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainLayout);
	  		// Portrait item height is 17.6% of mainLayout, and the margin is 28% of that.
	  		float heightFloat = rl.getHeight() * 0.176f;
	  		int margin = (int)(heightFloat * 0.28f);
	  		ArrayList<Variation> variations = (ArrayList<Variation>) (ArrayList) Controller.current().getShop().get(segmentType); 
	 		int topId = 0, leftId = 0, currentId = 0;
	 	  		boolean hasTop = false, hasLeft = false;
	 	  		
	  		// three variations per row; each one is placed right of its predecessor and below the one three places back
	  		for(Variation variation : variations)
	  		{
	  			// View ids are i + 1. That makes leftId = i the previous item and topId = i - 2
	  			// the item three back; for example, the fifth item (i = 4) sits right of id 4 and
	  			// below id 2.
	  			int i = currentId++;
	  			hasLeft = false;
	  			leftId = 0;	  			
	  			if(i % 3 > 0)
		  		{
		  			hasLeft = true;
		  			leftId = i;
		  		}
	  			hasTop = false;
	  			topId = 0;
		  		if(i >= 3)
		  		{
		  			hasTop = true;
		  			topId = i - 2;
		  		}
		  		AddVariationPortrait(container,margin,margin,variation, heightFloat, hasTop, topId, hasLeft, leftId, i + 1);
	  		}     		
		}
	}
	
	private  void AddVariationLandscape(LinearLayout container, int margin, Variation variation, float heightD)
	{	
		RelativeLayout vs = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.text_image, null);
		// Half the margin on each side gives neighbouring items a full margin between them.
		vs.setPadding(margin/2, 0, margin/2, 0);
		SetVariationImageAndTextProperties(vs, variation, heightD);
		container.addView(vs);
	}
	
	private void AddVariationPortrait(RelativeLayout container, int marginLeft, int marginTop, Variation variation, 
    		float heightD, boolean hasTop, int topId, boolean hasLeft, int leftId, int id)
	{
		RelativeLayout vs = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.text_image, null);
		// The full margin as top padding spaces the grid rows apart.
		vs.setPadding(marginLeft/2, marginTop, marginLeft/2, 0);
		vs.setId(id);
		RelativeLayout.LayoutParams ilp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		if(hasTop) ilp.addRule(RelativeLayout.BELOW, topId);
		if(hasLeft) ilp.addRule(RelativeLayout.RIGHT_OF, leftId);
		vs.setLayoutParams(ilp);
		SetVariationImageAndTextProperties(vs, variation, heightD);
		container.addView(vs);
	}
	
	/**
	 * Depends on the text_image layout holding the ImageView as child 0 and the TextView as child
	 * 1.
	 */
	private void SetVariationImageAndTextProperties(RelativeLayout vs, final Variation variation, float heightD)
	{
		final Activity activity = this;
		vs.setOnClickListener(new View.OnClickListener()
    	{

			@Override
			public void onClick(View v) 
			{
	    		Intent intent = new Intent(activity, ShopActivity.class);
	    		// The variation is stored before ShopActivity starts, so the new screen reads it
	    		// from the Controller.
	    		Controller.current().setSelectedVariation(variation);
	    		General.AnalyticsEvent(ShopPortalActivity.this, "Shop portal", "Open shop", Controller.current().getSelectedSegment() + " " + variation.getSubtitle());
	    		General.AnalyticsScreen(ShopPortalActivity.this, "Shop portal cart click");
	    		startActivity(intent);
			}
    	});
	
		Bitmap bmp;
		String segment = variation.getSegment();
		// For numberlogic the bitmap is keyed by family; for other segments it is keyed by family
		// plus the subtitle with spaces removed. Each case tries the generic "_ad" name before the
		// region-specific one.
		if(segment.equalsIgnoreCase("numberlogic"))
		{
			if(Controller.BitmapsExists("numberlogic_shopvariation_" + variation.getFamily()+"_ad"))
				bmp = Controller.GetBitmap("numberlogic_shopvariation_" + variation.getFamily()+ "_ad");
			else
				bmp = Controller.GetBitmap("numberlogic_shopvariation_" + variation.getFamily()+"_" + Controller.current().getRegion() + "_ad");
		}
		else
		{
			String subStr = variation.getSubtitle();	    			
   			if(subStr.contains(" "))
   				subStr = subStr.replace(" ","");
			String family = variation.getFamily();		
			if(Controller.BitmapsExists(variation.getFamily()+"_shopvariation_"+subStr+"_ad"))
				bmp = Controller.GetBitmap(variation.getFamily()+"_shopvariation_"+subStr+ "_ad");
			else
				bmp = Controller.GetBitmap(variation.getFamily()+"_shopvariation_"+subStr+"_" + Controller.current().getRegion() +"_ad");
		}
		
		ImageView iv = (ImageView)vs.getChildAt(0);
		iv.setImageBitmap(bmp);		
		
		RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams)iv.getLayoutParams();
		vlp.height = (int) heightD;
		// Keeps a 320:427 width-to-height ratio; for example, heightD 300 gives a width of 224.
		vlp.width = (int)((heightD / 427f) * 320f);
		
		TextView tv = (TextView)vs.getChildAt(1);
		String heading = "";
		if(segment.equalsIgnoreCase("numberlogic"))
		{
			heading = General.GetFamilyTranslation(this, variation.getFamily(), false).toUpperCase();
		}
		else if(segment.equalsIgnoreCase("tectonic"))
		{
			String origString = variation.getSubtitle();
			// The heading is the translation of the subtitle's last word; with no space,
			// lastIndexOf returns -1 and substring(0) uses the whole subtitle.
			int spaceIndex = origString.lastIndexOf(" ");    		      		
      		heading = General.GetTranslation(this, origString.substring(spaceIndex + 1)).toUpperCase();
		}
		else
			heading = General.GetVariationTranslation(this, variation, false);
			
		tv.setText(heading);
		tv.setTypeface(itemHeaderFont);

		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)tv.getLayoutParams();
		rlp.width = vlp.width;

		// Text size is 8.5% of the item height in pixels. Text measured wider than 98% of the
		// label width gets a smaller top margin (3.8% instead of 8%).
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) heightD * 0.085f);
		if(General.MeasureText(tv, tv.getText().toString()) > (rlp.width * 0.98f))
			rlp.setMargins(0, (int)(heightD * 0.038f), 0, 0);
		else
			rlp.setMargins(0, (int)(heightD * 0.08f), 0, 0);
	}
	
	/**
	 * Adds an empty TextView as a spacer; callers pass the spacer width as imageWidth.
	 */
	private void addEmptySegment(LinearLayout imageContainer, float imageWidth, float imageHeight)
	{
		TextView tv = new TextView(this);
		
		LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams((int)(imageWidth), (int)(imageHeight));
		tv.setLayoutParams(ilp);		
		imageContainer.addView(tv);
	}
	
	private void scrollTopView(final int scrollToX, final boolean smooth)
	{
		// Runs on the UI thread and also makes the image container visible once it has been
		// positioned.
		runOnUiThread(new Runnable()
		{					
			@SuppressWarnings("deprecation")
			public void run() 
			{
				HorizontalScrollView scrollContainer = (HorizontalScrollView) findViewById(R.id.scrollContainer);
				if(smooth)
					scrollContainer.smoothScrollTo(scrollToX, 0);
				else
					scrollContainer.scrollTo(scrollToX, 0);
				
				LinearLayout imageContainer = (LinearLayout) findViewById(R.id.imageContainer);
				imageContainer.setVisibility(View.VISIBLE);  	
			}
		});
	}
	
  	private int GetTextResource(String resourceName)
  	{
  		// Returns 0 when no string resource has this name.
  		return getResources().getIdentifier(resourceName, "string", getPackageName());
  	}
  	
  	@SuppressWarnings("deprecation")
	private void scrollTopViewToNearestSegment()
  	{
  		HorizontalScrollView scrollContainer = (HorizontalScrollView) findViewById(R.id.scrollContainer);
  		int scrollX = scrollContainer.getScrollX();
  		SegmentView nearestSegment = null;
  		// The -1 sentinel is always beaten, because the first segment's offset is 0 and |0 -
  		// scrollX| < scrollX + 1 for any scrollX of 0 or more. On equal distances, the strict <
  		// keeps whichever entry the HashMap yields first.
  		int nearestNumber = -1;
  		for(SegmentView key : segmentScrollPositions.keySet())
  		{
  			int position = segmentScrollPositions.get(key);
  			if(Math.abs(position - scrollX) < Math.abs(nearestNumber - scrollX))
  			{
  				nearestSegment = key;
  				nearestNumber = position;
  			}
  		}
  		final SegmentView segment = nearestSegment;
  		runOnUiThread(new Runnable()
  		{    
			public void run() 
			{  
				adjustSegment(segment.getSegmentType());  	
			}
		});
  		// Animates to the chosen offset, so a release between two segments settles exactly on one
  		// of them.
  		scrollTopView(nearestNumber, true);
  		Controller.current().setSelectedSegment(nearestSegment.getSegmentType());
  	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.helponly, menu);
        // Returning true makes the help-only menu appear in the action bar.
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Handle item selection
        switch (item.getItemId()) 
        {
            case R.id.action_help:
        		General.AnalyticsEvent(this, "Shop portal", "Option click", "Help");
    			// The help action shows the shop.html page in a WebViewPopup.
    			WebViewPopup dialog = new WebViewPopup("shop.html", null);
    			dialog.show(getFragmentManager(), "");
                return true;
            case android.R.id.home:
                // The home arrow navigates up to this activity's parent using NavUtils.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
