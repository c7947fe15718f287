package com.caltavex.android.activity;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.caltavex.android.app.util.Config;
import com.caltavex.android.app.util.General;
import com.caltavex.android.control.Controller;
import com.caltavex.android.listeners.AdapterListener;
import com.caltavex.android.listeners.ContentLoadingHandler;
import com.caltavex.android.model.Issue;
import com.caltavex.android.model.PlayerPuzzle;
import com.caltavex.android.model.Variation;
import com.caltavex.android.puzzleplayer.app.R;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.view.ContentDialogFragment;
import com.caltavex.android.view.ContentLoadingFailedDialog;
import com.caltavex.android.view.ItemScrollView;
import com.caltavex.android.view.MessageDialog;
import com.caltavex.android.view.NotRegisteredDialog;
import com.caltavex.android.view.RedeemCodeDialog;
import com.caltavex.android.view.SegmentView;
import com.caltavex.android.view.WebViewPopup;

import framework.androidonly.AndroidS;
import framework.util.ShopController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class MainActivity extends Activity implements AdapterListener, ContentLoadingHandler {
	
	// holds a reference to updated scroll positions with an identifier for the related segmenttype
	HashMap<SegmentView, Integer> segmentScrollPositions;
	private boolean isAlive = true;
	private boolean hidePopup = false;
    private boolean isContinueButtonSet = false;
	private static final int REQUEST_PERMISSIONS_CODE = 101;
	private static String[] PERMISSIONS = {};

	@Override
    public void onBackPressed() {
		// Controller state is cleared before finishing, so a later launch starts from a fresh
		// Controller.
		Controller.clear();
        finish();
        super.onBackPressed();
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
	public void onDestroy() {
		RelativeLayout mainLayout = (RelativeLayout)findViewById(com.caltavex.android.puzzleplayer.app.R.id.mainLayout);
		mainLayout.removeAllViews();
		segmentScrollPositions = null;
		// Clearing isAlive stops the loading-popup and banner threads on their next check.
		isAlive = false;
		Controller.current().removeFreeIssuesListener(this);	
		Controller.current().removePurchasedIssuesListener(this);	
        Controller.current().removeShopListener(this);
		super.onDestroy();
		
		System.gc();
	}

    @Override
    protected void onResume() {
        super.onResume();
        Controller.current().setCurrentActivity(this);
        System.gc();

        // The flag is reset right after the reload, so the not-registered dialog appears at most
        // once per reload request.
        if (Controller.current().getReloadPurchasedIssues()) {
            Controller.current().loadPurchasedIssues();
            Controller.current().setReloadPurchasedIssues(false);
            // Show the not registered dialog if there is no user logged in
            if (Controller.current().getSettings().getUserAccount() == null)
                new NotRegisteredDialog().show(getFragmentManager(), "");
        }
        // Once a recent puzzle has set the continue image, later resumes skip this update.
        if (!isContinueButtonSet) { setContinueButtonImage(); }
        cancelNotifications();
        General.ScheduleNotification(this);
        // Start the registration if it was requested
        if (Controller.current().shouldRegister()) {
            // Cleared before starting, so the resume that follows the account chooser does not
            // open it again.
            Controller.current().shouldRegister(false);
            startRegistration();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidS.context = this;
        App.setContext(AndroidS.context); // set context
        // Check and enable menu key
        getOverflowMenu();

        Controller.current().setCurrentActivity(this); // register activity in root as the one that is visible
        System.gc(); // activity is starting, so give an opportunity for garbage collection

        // sync purchases to ensure any failed calls to transactionFinished are performed
        Controller.current().RegisterQueuedPurchasesAsync();
        ShopController.instantiate();

        setContentView(com.caltavex.android.puzzleplayer.app.R.layout.activity_main); // set main content

        // register for events on loading data from services (only when the requests are not started yet)
        if (!Controller.current().IsRequestStarted) {
            Controller.current().IsRequestStarted = true;
            Controller.current().addFreeIssuesListener(this);
            Controller.current().addPurchasedIssuesListener(this);
            Controller.current().addShopListener(this);
            // start loading data from services
            Controller.current().loadFreeIssues();
            // only load purchases and shop immediately in async mode.
            if (Controller.current().LoadAsync()) {
                Controller.current().loadPurchasedIssues();
                Controller.current().loadShop();
            }
        }

        adjustLayouts(this);  // adjust layout settings (position and sizes of controls)
        showLoadingPopup(); // show loading popup for free puzzles

        // Set the actionbar behaviour and title
        if (Config.OPS_SERVER_URL.toLowerCase().contains("test") ||
                Config.OPS_SERVER_URL.toLowerCase().contains("dev")) {
            ActionBar actionBar = getActionBar();
            // The debug title is the text between "//" and the first ".ops", or "-ops" when ".ops"
            // is absent.
            int startServchar = Config.OPS_SERVER_URL.indexOf("//")+2;
            int endServchar = Config.OPS_SERVER_URL.indexOf(".ops");
            if (endServchar==-1) { endServchar = Config.OPS_SERVER_URL.indexOf("-ops"); }
            String ver = Config.OPS_SERVER_URL.substring(startServchar, endServchar);
            actionBar.setTitle(ver);
            actionBar.setDisplayShowTitleEnabled(true);
        } else if (Config.GetContentBaseUrl(this).toLowerCase().contains("dev")){
            ActionBar actionBar = getActionBar();
            actionBar.setTitle("content.dev");
            actionBar.setDisplayShowTitleEnabled(true);
        } else {
            getActionBar().setDisplayShowTitleEnabled(false);
        }
        getActionBar().setBackgroundDrawable(null);

		checkPermissions();
    }
    
	
    // Try to set enable menu key for quick access button
	private void getOverflowMenu() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// The field is private, so it is reached by reflection. Forcing it to false makes the
			// action bar show its overflow menu even on devices with a menu key.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if(menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    // Show loading popup for free puzzles, otherwise do nothing
	private void showLoadingPopup() {
		// only try to display popup if there are no free puzzles to show
		if (Controller.current().getFreeIssues().size() == 0) {
			final ContentDialogFragment popup = new ContentDialogFragment();
			popup.show(getFragmentManager(), "");
			
			// open a thread to check if popup can be closed
			new Thread(new Runnable() {
				public void run() {
						// loop while popup is needed, and Controller instance exists and still have no free puzzles loaded
						while (!hidePopup && isAlive && (Controller.current()!= null) && (Controller.current().getFreeIssues() != null) && (Controller.current().getFreeIssues().size() == 0)) {
							
							try {Thread.sleep(500);} catch (InterruptedException e) {e.printStackTrace();}	
						}	
						// dismiss loading popup upon exit
						popup.dismiss();					
					}
			}).start();
		}
	}

    // Set up layout and align content 
	@SuppressWarnings("deprecation")
	private void adjustLayouts(final Activity activity) {
		final RelativeLayout mainLayout = (RelativeLayout)findViewById(com.caltavex.android.puzzleplayer.app.R.id.mainLayout);

		// Posted so that the layout has been measured. Before that, getWidth and getHeight can
		// return 0 and every size below would be 0.
		mainLayout.post(new Runnable() {
		    public void run() {

				SetImageViewResource(com.caltavex.android.puzzleplayer.app.R.id.contactButtonImage, "generic_homebuttoncontact_portrait_ad");
				SetImageViewResource(com.caltavex.android.puzzleplayer.app.R.id.myIssuesButtonImage, "generic_homebuttonpurchases_disabled_portrait_ad");
				SetImageViewResource(com.caltavex.android.puzzleplayer.app.R.id.shopButtonImage, "disabled_homebuttonbuy_portrait_ad");
				SetImageViewResource(com.caltavex.android.puzzleplayer.app.R.id.playButtonImage, "disabled_homebuttonplay_portrait_ad");
				SetImageViewResource(com.caltavex.android.puzzleplayer.app.R.id.continueButtonImage, "disabled_homebuttonbreak_portrait_ad");
				
				int width = mainLayout.getWidth();
				int height = mainLayout.getHeight();

				// control layout depending on landscape or portrait layout is used
				final boolean isLandScape = height < width;
				
				// top part layout
				LinearLayout topLayout = (LinearLayout)findViewById(com.caltavex.android.puzzleplayer.app.R.id.topLayout);
				RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams)topLayout.getLayoutParams();
				if (isLandScape) {
					topLayoutParams.setMargins(0, 0, 0, 0);
					topLayoutParams.height = (int) (height * 0.5f);
				} else {
					topLayoutParams.setMargins(0, (int) (height * 0.02f), 0, 0);
					topLayoutParams.height = (int) (height * 0.24f);
				}
				topLayout.setLayoutParams(topLayoutParams);
				
				// top mask layout
				adjustMask(width, height, isLandScape);				
				
				// bottom part layout
				RelativeLayout bottomLayout = (RelativeLayout)findViewById(com.caltavex.android.puzzleplayer.app.R.id.bottomLayout);
				RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams)bottomLayout.getLayoutParams();
				if (isLandScape) {
					// Landscape example on 1920x1080: button width 246, height 328 (3:4), top
					// margin (518.4 - 328.2) / 2 = 95, gap 24.
					float buttonWidth = (float)width / 7.8f;
					float buttonHeight = buttonWidth * 1.3333334f;
					int topMargin = (int)(((float)height * 0.48f - buttonHeight) / 2f);
					int leftMargin = (int) (buttonWidth / 10); 
					bottomLayoutParams.setMargins(0, topMargin, 0, 0);
					
					bottomLayout.setLayoutParams(bottomLayoutParams);
					
					// buttons
					setBottomBarButtonProperties(com.caltavex.android.puzzleplayer.app.R.id.playButton, (int)buttonWidth, leftMargin, (int)buttonHeight, -1, true, -1, -1, -1, -1, 0);	
					setBottomBarButtonProperties(com.caltavex.android.puzzleplayer.app.R.id.shopButton, (int)buttonWidth, leftMargin, (int)buttonHeight, -1, true, RelativeLayout.RIGHT_OF, com.caltavex.android.puzzleplayer.app.R.id.playButton, -1, -1, 0);	
					setBottomBarButtonProperties(com.caltavex.android.puzzleplayer.app.R.id.continueButton, (int)buttonWidth, leftMargin, (int)buttonHeight, -1, true, RelativeLayout.RIGHT_OF, com.caltavex.android.puzzleplayer.app.R.id.shopButton, -1, -1, 0);	
					setBottomBarButtonProperties(com.caltavex.android.puzzleplayer.app.R.id.myIssuesButton, (int)buttonWidth, leftMargin, (int)buttonHeight, -1, true, RelativeLayout.RIGHT_OF, com.caltavex.android.puzzleplayer.app.R.id.continueButton, -1, -1, 0);	
					setBottomBarButtonProperties(com.caltavex.android.puzzleplayer.app.R.id.contactButton, (int)buttonWidth, leftMargin, (int)buttonHeight, com.caltavex.android.puzzleplayer.app.R.string.remarks, true, RelativeLayout.RIGHT_OF, com.caltavex.android.puzzleplayer.app.R.id.myIssuesButton, -1, -1, 0);	
					setBottomBarButtonProperties(com.caltavex.android.puzzleplayer.app.R.id.banner, (int)(buttonWidth * 2.11), leftMargin, (int)buttonHeight, 0, false, RelativeLayout.RIGHT_OF, com.caltavex.android.puzzleplayer.app.R.id.contactButton, -1, -1, 0);	
				}
				else {
					// Portrait example on 1080x1920: bar width 1056, centred with left margin 12,
					// top margin 67.
					bottomLayoutParams.width = (int) ((float)height * 0.55f);
					bottomLayoutParams.setMargins((int) (((float)width - (float)bottomLayoutParams.width) / 2f), (int) ((float)height * 0.035f), 0, 0);
					
					bottomLayout.setLayoutParams(bottomLayoutParams);

					// buttons
					// Space between bottom buttons
					int leftMargin = (int) ((float)height * 0.02f);
					// Free issues button width in portrait mode
					int buttonWidth = (int) ((bottomLayoutParams.width - 2 * leftMargin) / 3f);
					int bannerWidth = bottomLayoutParams.width;
					int bannerHeight = (int) ((float)height * 0.195f);

					setBottomBarButtonProperties(com.caltavex.android.puzzleplayer.app.R.id.playButton, buttonWidth, 0, (int)((float)buttonWidth * 1.3333334f), -1, true, -1, -1, -1, -1, 0);	
					setBottomBarButtonProperties(com.caltavex.android.puzzleplayer.app.R.id.shopButton, buttonWidth, leftMargin, (int)((float)buttonWidth * 1.3333334f), -1, true, RelativeLayout.RIGHT_OF, com.caltavex.android.puzzleplayer.app.R.id.playButton, -1, -1, 0);	
					setBottomBarButtonProperties(com.caltavex.android.puzzleplayer.app.R.id.continueButton, buttonWidth, leftMargin, (int)((float)buttonWidth * 1.3333334f), -1, true, RelativeLayout.RIGHT_OF, com.caltavex.android.puzzleplayer.app.R.id.shopButton, -1, -1, 0);	
					setBottomBarButtonProperties(com.caltavex.android.puzzleplayer.app.R.id.myIssuesButton, buttonWidth, 0, (int)((float)buttonWidth * 1.3333334f), -1, true, RelativeLayout.BELOW, com.caltavex.android.puzzleplayer.app.R.id.playButton, -1, -1, leftMargin);	
					setBottomBarButtonProperties(com.caltavex.android.puzzleplayer.app.R.id.contactButton, buttonWidth, leftMargin, (int)((float)buttonWidth * 1.3333334f), com.caltavex.android.puzzleplayer.app.R.string.remarks, true, RelativeLayout.BELOW, com.caltavex.android.puzzleplayer.app.R.id.shopButton, RelativeLayout.RIGHT_OF, com.caltavex.android.puzzleplayer.app.R.id.myIssuesButton, leftMargin);	
					setBottomBarButtonProperties(com.caltavex.android.puzzleplayer.app.R.id.banner, bannerWidth, 0, bannerHeight, 0, false, RelativeLayout.BELOW, com.caltavex.android.puzzleplayer.app.R.id.myIssuesButton, -1, -1, leftMargin);						
				}
				
				// add puzzle segments
				float imageHeight = isLandScape ? (float)height * 0.475f : (float)height * 0.24f;
				// Portrait example with height 1920: segment image 460.8 high and 433.2 wide.
				// startX = 540 - 240.7 = 299.
				float imageWidth = imageHeight / 1.0637898f;
				LinearLayout puzzleSegmentsLayout = (LinearLayout)findViewById(com.caltavex.android.puzzleplayer.app.R.id.imageContainer);
				int currentSegment[] =  {0};
				int startX = (int)((float)(width / 2) - imageWidth / 1.8f);
				segmentScrollPositions = new HashMap<SegmentView, Integer>();
				// The empty spacers on both sides let the first and last segment scroll to the
				// centre.
				addEmptySegment(puzzleSegmentsLayout, startX, imageHeight); // fill empty space on left side
				// get supported puzzle types for product from resources and add a segment for each supported puzzle type
				int resId = getResources().getIdentifier("supportedPuzzleTypes","string", getPackageName());
				String puzzleTypeString = getResources().getString(resId);
				String[] puzzleTypeArray = puzzleTypeString.split("\\|");
				for (String string : puzzleTypeArray) {
					addSegment(puzzleSegmentsLayout, imageWidth, imageHeight, string, startX, currentSegment);
				}
				addEmptySegment(puzzleSegmentsLayout, (float)(width / 2) - imageWidth / 2f, imageHeight); // fill empty space on right side
					
				setButtonActions(); // set actions for buttons
				setScrollViewActions(mainLayout, width, height); // set actions for scrollviews
				mainLayout.setVisibility(android.view.View.VISIBLE);

				// Posted again so that the segments added above are laid out before scrolling. Any
				// failure there is ignored.
				mainLayout.post(new Runnable() {
					public void run() {
						try
						{ scrollTopViewToSelectedSegment(); // scroll to selected segment
						} catch (Exception ex) {}
					}
				});

				loadBannerContent(isLandScape);
			}
		});
	}

    // Find banner and install content provider
	private void loadBannerContent(boolean isLandscape) {
		WebView bannerWebView = (WebView)findViewById(com.caltavex.android.puzzleplayer.app.R.id.bannerWebView);
		bannerWebView.setBackgroundColor(Color.TRANSPARENT);
		bannerWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Load banner content (from server)
        bannerWebView.getSettings().setAllowFileAccess(true);
        bannerWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Provide page loaded event to webview
        bannerWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Banner pages must set their document title to exactly "page loaded". Otherwise
                // the view stays invisible and never fades in.
                if (title != null && title.equals("page loaded")) {
                    view.setVisibility(View.VISIBLE);
                    // Create animation
                    AlphaAnimation alphaUp = new AlphaAnimation(0, 1);
                    alphaUp.setInterpolator(new AccelerateInterpolator());
                    alphaUp.setDuration(1000);
                    alphaUp.setFillAfter(true);
                    view.startAnimation(alphaUp);
                }
            }
        });

        // Provide handler for custom app protocol links, else browse to link with the browser:
        bannerWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("app:")) {
                    // Strips the 4-character "app:" prefix, then lowercases and trims, so "app:
                    // Shop " matches "shop".
                    url = url.substring(4).toLowerCase().trim();
                    if (url.equals("register")) {
                        General.AnalyticsEvent(MainActivity.this, "Home", "Banner click", "Register");
                        startRegistration();
                    } else if (url.equals("fblike")) {
                        // no action
                    } else if (url.equals("shop")) {
                        General.AnalyticsEvent(MainActivity.this, "Home", "Banner click", "Shop");
                        General.AnalyticsScreen(MainActivity.this, "Home shop banner click");
                        openShopPortal();
                    }
                } else if (url.startsWith("http")) {
                    startHttpUrl(url);
                }
                // Always returns true, so the WebView never navigates by itself. Links that are
                // neither "app:" nor "http" are dropped.
                return true;
            }
        });
        RunWebViewAnimations(isLandscape, bannerWebView); // start webview transitions
	}

    // Start registration on backend (client sign in via backend)
    private void startRegistration() {
        // If a user is registered the choose account intent will show the registered one
        String[] accountTypes = new String[] { "com.google" };
        String currentRegistration = Controller.current().getSettings().getUserAccount();
        // The description is only set when an account is already registered, so the chooser can
        // show it.
        if (currentRegistration != null)
            currentRegistration = getResources().getString(R.string.currentRegistration).replace("{account_name}", currentRegistration);
        Intent intent = AccountManager.newChooseAccountIntent(
                null, null, accountTypes, true,
                currentRegistration, null, null, null);
        // Request code 42 must match the check in onActivityResult.
        startActivityForResult(intent, 42);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser can return no data, so the extras are checked first.
        if (requestCode == 42 && data != null && data.getExtras() != null) {
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (accountName != null)
                Controller.current().ChangeUserId(accountName);
        }
    }

	private boolean checkPermissions() {
		List<String> permissionsNeeded = new ArrayList<>();

		// Storage permissions are only requested up to API level 32
		if (Build.VERSION.SDK_INT <= 32) {
			PERMISSIONS = new String[]{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			};
		} else {
			PERMISSIONS = new String[]{};
		}

		// Check each permission
		for (String permission : PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(this, permission)
					!= PackageManager.PERMISSION_GRANTED) {
				permissionsNeeded.add(permission);
			}
		}

		// Request permissions if needed
		if (!permissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(
					this,
					permissionsNeeded.toArray(new String[0]),
					REQUEST_PERMISSIONS_CODE);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_PERMISSIONS_CODE) {
			boolean allGranted = true;
			// An empty result array, such as after an interrupted request, leaves allGranted true,
			// so no dialog is shown.
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					allGranted = false;
					break;
				}
			}
			if (!allGranted) {
				// Permission denied, show a dialog
				showPermissionDeniedDialog();
			}
		}
	}

	/**
	 * Show a dialog that guides the user to enable permissions in settings.
	 */
	private void showPermissionDeniedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Some permissions required to use this app are disabled. Please enable the permissions to use this app.")
				.setCancelable(false)
				.setPositiveButton("Go to settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Open app settings
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", getPackageName(), null);
						intent.setData(uri);
						startActivity(intent);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	// Start http:// and https:// links with an external app
	private void startHttpUrl(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity (Intent.createChooser(i, null));
	}

    // Cycle through the banner pages while the activity is alive
	private void RunWebViewAnimations(final boolean isLandScape, final WebView webView) {
		new Thread(new Runnable() {
			public void run() {
				// The first page is loaded without a fade on the initial pass only. After a full
				// cycle showDirect is false, so page 1 fades in like the others.
				boolean showDirect = true;
				// loop while page and thread is alive
				if (isLandScape) {
					while (isAlive) {
						loadNewUrl(webView, Config.GetContentBaseUrl(MainActivity.this) + "banner_home_landscape1.html", !showDirect);
						// Each page stays for 8 seconds, so a full cycle is 24 seconds. continue
						// jumps to the while test, which exits once isAlive is false.
						if (!SleepThreadAndCheckAlive(8000)) continue;
						loadNewUrl(webView, Config.GetContentBaseUrl(MainActivity.this) + "banner_home_landscape2.html", true);
						if (!SleepThreadAndCheckAlive(8000)) continue;
						loadNewUrl(webView, Config.GetContentBaseUrl(MainActivity.this) + "banner_home_landscape3.html", true);
						if (!SleepThreadAndCheckAlive(8000)) continue;
						showDirect = false; // only show 1st image direct when loading initially
					}
				}
				else {
					while (isAlive)
					{
						loadNewUrl(webView, Config.GetContentBaseUrl(MainActivity.this) + "banner_home_portrait1.html", !showDirect);
						if (!SleepThreadAndCheckAlive(8000)) continue;
						loadNewUrl(webView, Config.GetContentBaseUrl(MainActivity.this) + "banner_home_portrait2.html", true);
						if (!SleepThreadAndCheckAlive(8000)) continue;
						loadNewUrl(webView, Config.GetContentBaseUrl(MainActivity.this) + "banner_home_portrait3.html", true);
						if (!SleepThreadAndCheckAlive(8000)) continue;
						showDirect = false; // only show 1st image direct when loading initially
						
					}
				}
				
			}
		}).start();
	}

	// sleep for a certain amount of milliseconds while checking if thread should stop (MainActivity no longer alive)
	private boolean SleepThreadAndCheckAlive(int millisecondsToSleep) {
		// Sleeps in 250 ms slices and checks isAlive before each one, so the banner thread stops
		// within about 250 ms of onDestroy. For example, 8000 ms is 32 slices.
		for(int i = 0; i < millisecondsToSleep; i += 250)
		{
			if (!isAlive) return false; // stop thread
			// sleep short periods to make the thread leave quicker when MainActivity is no longer alive
			try {Thread.sleep(250);} catch (InterruptedException e) {}
		}
		return true;
	}

    // Cross fade webview background to reveal a new banner content
	private void loadNewUrl(final WebView view, final String url, final boolean useAnimation) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (useAnimation) {
					// When a fade is requested but the view is not visible, nothing is loaded on
					// this call. The next page then waits for the following cycle step.
					if (view.getVisibility() == View.VISIBLE) {
						// fade out for current animation
						AlphaAnimation alphaUp = new AlphaAnimation(1, 0);
						alphaUp.setInterpolator(new LinearInterpolator());
						alphaUp.setDuration(1000);
						alphaUp.setFillAfter(true);
						// listener to load new url after fade out has completed
						alphaUp.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) { }
							@Override
							public void onAnimationRepeat(Animation animation) { }
							@Override
							public void onAnimationEnd(Animation animation) {
								// The view stays invisible after loading. It only reappears when
								// the page reports the title "page loaded".
								view.setVisibility(View.INVISIBLE);
								// load new url as fade out has finished
								view.loadUrl(url);
							}
						});
						// start animation
						view.startAnimation(alphaUp);
					}
				}
				else {
					// simply load the new url
					view.setVisibility(View.INVISIBLE);
					view.loadUrl(url);
				}
			}
		});
	}

    // Function to listen for scrolling (overloaded ItemScrollview)
	private void setScrollViewActions(final RelativeLayout mainLayout, final int width, final int height)
	{
		mainLayout.post(new Runnable() {
		    public void run() {
		    	
		    	try
		    	{
		    		// attach scrollstop listener and scrolltouchlistener
			    	final ItemScrollView scrollView = (ItemScrollView)findViewById(com.caltavex.android.puzzleplayer.app.R.id.scrollContainer);
			    	// Starts a third of the screen width in, before any segment is selected.
			    	scrollView.scrollTo(width/3, 0);	    	
			    	scrollView.setOnScrollStoppedListener(new ItemScrollView.OnScrollStoppedListener() {				
						@Override
						public void onScrollStopped() {
							scrollTopViewToNearestSegment();
						}
					});
			
					scrollView.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Example: on 1920x1080 the scroller task gets 96.
							if (event.getAction() == MotionEvent.ACTION_UP)
								scrollView.startScrollerTask(Math.max(width, height) / 20);
							
							// Returns false so the scroll view still handles the touch itself.
							return false;
						}
					});
		    	}
		    	catch (Exception e)
		    	{
		    		// do nothing
		    	}
		    	
		    }
		    
		});
	}

	// BUTTON ACTIONS
    // Set onclick event for all supported buttons
	private void setButtonActions() {
		setFreeIssuesButtonAction(this);
		setPurchasedIssuesButtonAction(this);
		setShopButtonAction(this);
		setContinueButtonAction(this);
		setContactButtonAction();
	}
	
	private void setContactButtonAction() {
		// open e-mail app chooser to contact support 
		((RelativeLayout)findViewById(com.caltavex.android.puzzleplayer.app.R.id.contactButton)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				// This type limits the chooser to apps that handle e-mail messages.
				i.setType("message/rfc822");
				i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@puzzleapp.example"});
				try {
					startActivity(Intent.createChooser(i, getResources().getString(com.caltavex.android.puzzleplayer.app.R.string.sendEmail)));
				} catch (ActivityNotFoundException ex) {
					// can't find wanted application to use
				}
				// Logged even when no e-mail app was found.
				General.AnalyticsEvent(MainActivity.this, "Home", "Email click", "support@puzzleapp.example");
			}

        });
	}

	private void setContinueButtonAction(final Context context) {
		// open last played puzzle of selected segment
		((RelativeLayout)findViewById(com.caltavex.android.puzzleplayer.app.R.id.continueButton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// determine selected segment and use this to find recent played puzzle
				if (Controller.current().getSelectedSegment() != null) {
					PlayerPuzzle pp = Controller.current().getPlayerState().GetRecentPuzzle(Controller.current().getSelectedSegment());
					// if puzzle was found, open that puzzle
					if (pp != null) {
						Issue issue;
                        // If the recent puzzle's issue cannot be found, the click does nothing.
                        try {issue = Controller.current().getIssue(pp.getIssueId());}
                        catch (Exception ex) {
                            // If the issue for the recent puzzle can't be found in controller, do nothing
                            return;
                        }
						// Selection is stored in the Controller before PlayerActivity starts,
						// since the intent carries no extras.
						Controller.current().setSelectedIssue(issue);
						Controller.current().setSelectedPuzzleId(pp.getPuzzleId());
						Intent intent = new Intent(context, PlayerActivity.class);						
						startActivity(intent);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						General.AnalyticsEvent(MainActivity.this, "Home", "Continue click", issue.getFamily());
					}
				}
			}
		});
	}

	private void setFreeIssuesButtonAction(final Context context) {
		// open free issues view, after checking if it should be possible to display free issue
		((RelativeLayout)findViewById(com.caltavex.android.puzzleplayer.app.R.id.playButton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// check selected segment and that free issues have been retrieved
				if ((Controller.current().getSelectedSegment() != null) && (Controller.current().getFreeIssues().size() > 0)) {
					// open free issues overview
					Intent intent = new Intent(context, FreeIssuesActivity.class);						
					startActivity(intent);
					General.AnalyticsEvent(MainActivity.this, "Home", "Free issues click", Controller.current().getSelectedSegment());
				}
			}
		});
	}

	private void setPurchasedIssuesButtonAction(final Activity activity) {
		// open My Issues (purchased issues) view, after checking if it should be possible to display purchased issue
		((RelativeLayout)findViewById(com.caltavex.android.puzzleplayer.app.R.id.myIssuesButton)).setOnClickListener(new View.OnClickListener() {					
			public void onClick(View v) {
				// check that user has purchased issues
				if (Controller.current().getPurchasedIssues().size() > 0) {					
					// open MyIssues overview
					Intent intent = new Intent(activity, MyIssuesActivity.class);						
					startActivity(intent);
					activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					General.AnalyticsEvent(MainActivity.this, "Home", "Purchased issues click", Controller.current().getSelectedSegment());
				}
			}
		});
	}

	private void setShopButtonAction(final Activity activity) {
		// open Shop view, after checking that a segment is selected and shop items are available
		((RelativeLayout)findViewById(com.caltavex.android.puzzleplayer.app.R.id.shopButton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// check that a segment is selected, and shop items are retrieved
				if ((Controller.current().getSelectedSegment() != null) && (Controller.current().getShop().size() > 0)) {
					// Open Shop portal as full screen webview
					openShopPortal();
					General.AnalyticsEvent(MainActivity.this, "Home", "Shop portal click", Controller.current().getSelectedSegment());
					General.AnalyticsScreen(MainActivity.this, "Home shop button click");
				}
			}
		});
	}

    // Start a new activity with a full screen webview displaying the shop portal
    private void openShopPortal() {
        Intent intent = new Intent(this, ShopPortalActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    // top mask layout
	private void adjustMask(int width, int height, boolean isLandScape) {
		float imageHeight = 0.0f;		
		float imageWidth = 0.0f;
		if (isLandScape) {			
			imageWidth = (float)width;
			imageHeight = 1.0f * imageWidth;
		} else {			
			imageHeight = (float)height * 1.07f;
			imageWidth = imageHeight  / 1.0f;
		}	
		
		ImageView topImage = (ImageView)findViewById(com.caltavex.android.puzzleplayer.app.R.id.topMask);
		RelativeLayout.LayoutParams topImageParams = (RelativeLayout.LayoutParams)topImage.getLayoutParams();
		topImageParams.width = (int)imageWidth;
		topImageParams.height = (int)imageHeight;
		// set margins as negative to move it up and make a little zoom effect
		if (isLandScape) {
			// Landscape example on 1920x1080: the mask is 1920 square, extraHeight = 606 - 518.4 =
			// 87.6. Top margin is -87 and bottom margin is -(1920 - 1080 - 87.6) = -752.
			float extraHeight = (imageHeight * 0.315625f) - (float)height * 0.48f;
			topImageParams.setMargins(0, - (int)extraHeight, 0, - (int)(imageHeight - (float)height - extraHeight)); 
		}
		else {
			// Portrait example on 1080x1920: the mask is 2054 square, centred with side margins of
			// -487 and a top margin of -134.
			int leftMargin = (int)(-((imageWidth - (float)width) / 2f));
			topImageParams.setMargins(leftMargin, - (int)(0.07f * (float)height), leftMargin, 0); 
		}
		
		// top mask2
		float imageHeight2 = imageWidth * 0.31445312f;
		topImage.setLayoutParams(topImageParams);

		try {							
			topImage.setImageResource(getResources().getIdentifier("generic_homebackground_patern_header_ad", "drawable", this.getPackageName()));
		} catch (OutOfMemoryError e) {
			System.gc();
		}
		
		ImageView topImage2 = (ImageView)findViewById(com.caltavex.android.puzzleplayer.app.R.id.topMask2);
		RelativeLayout.LayoutParams topImageParams2 = (RelativeLayout.LayoutParams)topImage2.getLayoutParams();
		topImageParams2.width = (int)imageWidth;
		topImageParams2.height = (int)imageHeight2;
		// set margins as negative to move it up and make a little zoom effect
		if (isLandScape){
			float difImageHeight = (float)topImageParams2.height - (float)height * 0.48f;
			topImageParams2.setMargins(0, - (int)difImageHeight, 0, 0); 
		}
		else {
			int leftMargin = (int)(-((imageWidth - (float)width) / 2f));
			topImageParams2.setMargins(leftMargin, - (int)(0.07f * (float)height), leftMargin, 0); 
		}
		topImage2.setLayoutParams(topImageParams2);
		try {
			topImage2.setImageResource(getResources().getIdentifier("generic_homebackground_overlay_ad", "drawable", this.getPackageName()));
		} catch (OutOfMemoryError e) {
			System.gc();
		}

	}

	@SuppressWarnings("deprecation")
	private void setBottomBarButtonProperties(int id, final int width, final int leftMargin, final int height, final int contentText, final boolean disableSupported, final int firstRule, final int firstAnchor, final int secondRule, final int secondAnchor, final int topMargin) {
		// set layout for bottom bar buttons
		RelativeLayout button = (RelativeLayout)findViewById(id);
		RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)button.getLayoutParams(); 
		// The gap before a button is applied as left padding inside its width, so each layout
		// param's width is button width plus gap.
		imageParams.width = width + leftMargin;
		imageParams.height = height;
		imageParams.setMargins(0, topMargin, 0, 0);
		button.setPadding(leftMargin, 0, 0, 0);

		// relative layout rules, -1 means no rule
		if (firstRule != -1) {
			imageParams.addRule(firstRule, firstAnchor);
		}
		if (secondRule != -1) {
			imageParams.addRule(secondRule, secondAnchor);
		}

		if (disableSupported) {

			// With disableSupported, the button's second child must be a TextView; otherwise this
			// cast or call fails.
			TextView tr = (TextView)button.getChildAt(1); 
			// text				
			tr.setGravity(Gravity.CENTER_HORIZONTAL);
			// Example: a button 434 px high gets text of 39 px and a top padding of 324 px, so the
			// label sits below the image.
			tr.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 11);
			tr.setWidth(width);
			// -1 keeps the text already set on the view.
			if (contentText != -1) {
				tr.setText(contentText);								
			}
			tr.setPadding(0, (int)((float)height * 0.748f), 0, 0);
		}
	}

	private void addSegment( LinearLayout puzzleSegmentsLayout, final float imageWidth, final float imageHeight, final String puzzleTypeString, int startX, int currentSegment[]) {
		String imageString = puzzleTypeString + "_homeshopsegment_ad";
		
		// check if the image segment icon exists in the drawable. 
		int resId = getResources().getIdentifier(imageString, "drawable", getPackageName());
		// Falls back to a region-specific drawable name. resId can still be 0 when neither exists.
		if (resId == 0) {
			imageString = puzzleTypeString + "_homeshopsegment_" + Controller.current().getRegion() + "_ad";		
			resId = getResources().getIdentifier(imageString, "drawable", getPackageName());
		}
		
		// currentSegment is a one-element array so that this counter survives across calls.
		currentSegment[0] = currentSegment[0] + 1;
		
		// create and add segmentView
		final SegmentView tv = new SegmentView(this);
		tv.setImage(resId);
		tv.setText(GetTextResource(puzzleTypeString), imageWidth);
		tv.setLayoutParams(new LinearLayout.LayoutParams((int)(imageWidth + imageWidth / 10), (int)(imageHeight)));
		tv.setPadding(0, 0, 0, 0);
		tv.setSegmentType(puzzleTypeString);
		// The n-th segment scrolls to (n - 1) times the segment width including its 10% gap. For
		// example, with a width of 433.2 the third segment is at 953.
		final int scrollToX = (int)((currentSegment[0] - 1) * (imageWidth + imageWidth / 10));
		// store scroll location for current scroll position in an intern collection
		segmentScrollPositions.put(tv, Integer.valueOf(scrollToX));
		
		tv.setOnClickListener(new View.OnClickListener() {					
			// will scroll to the specified view if clicked, and also update icons for continue, purchases etc.
			@Override
			public void onClick(View v) {
				scrollTopView(scrollToX);
				Controller.current().setSelectedSegment(puzzleTypeString);
				setSegmentIcons();
			}
		});
		puzzleSegmentsLayout.addView(tv);
	}

	// will set proper icons for free puzzles, purchases, shop and continue depending on current segment selection
	private void setSegmentIcons() {
		setFreeIssuesButtonImage();
		setPurchasedIssuesButtonImage();
		setShopButtonImage();
		setContinueButtonImage();
	}

	private void setContinueButtonImage() {
        if (Controller.current().getSelectedSegment() != null) {
            // Set the "Continue puzzle" capability for the home page
            PlayerPuzzle pp = Controller.current().getPlayerState().GetRecentPuzzle(Controller.current().getSelectedSegment());
            TextView tv = ((TextView)findViewById(com.caltavex.android.puzzleplayer.app.R.id.continueButtonHeader));
            if (pp != null) {
                SetImageViewResource(com.caltavex.android.puzzleplayer.app.R.id.continueButtonImage, Controller.current().getSelectedSegment() + "_homebuttonbreak_portrait_ad");
                isContinueButtonSet = true;
                tv.setVisibility(View.VISIBLE);
            }
            else {
                // If there is no recent puzzle, show the disabled "Continue" button
                SetImageViewResource(com.caltavex.android.puzzleplayer.app.R.id.continueButtonImage, "disabled_homebuttonbreak_portrait_ad");
                tv.setVisibility(View.INVISIBLE);
            }
            // set the header text
            tv.setText(com.caltavex.android.puzzleplayer.app.R.string.continue_puzzle);
        }
	}

	private void setFreeIssuesButtonImage() {
		// check that there are free issues to display
		ArrayList<Issue> issues = Controller.current().getFreeIssues();
		String selectedSegment = Controller.current().getSelectedSegment();
		if ((selectedSegment != null) && (issues != null) && (issues.size() > 0)) {
			String baseString = selectedSegment + "_homebuttonplay_portrait_ad";
			// first try to use segmentimage depending on selected segment
			String imageString = Controller.BitmapsExists(baseString) ? baseString : (selectedSegment + "_homebuttonplay_" + Controller.current().getRegion() + "_portrait_ad");
			SetImageViewResource(com.caltavex.android.puzzleplayer.app.R.id.playButtonImage, imageString);
			SetTextViewResource(com.caltavex.android.puzzleplayer.app.R.id.playButtonHeader, "play_" + selectedSegment);
		}
	}

	private void setShopButtonImage() {
		// check that there are any shop items to show
		Hashtable<String, ArrayList<Variation>> shop = Controller.current().getShop();
		String selectedSegment = Controller.current().getSelectedSegment();
		if ((selectedSegment != null) && (shop != null) && (shop.size() > 0)) {
			String baseString = selectedSegment + "_homebuttonbuy_portrait_ad";
			// first try to use segmentimage depending on selected segment
			String imageString = (Controller.BitmapsExists(baseString)) ? baseString : (selectedSegment + "_homebuttonbuy_" + Controller.current().getRegion() + "_portrait_ad");
			SetImageViewResource(com.caltavex.android.puzzleplayer.app.R.id.shopButtonImage, imageString);
			SetTextViewResource(com.caltavex.android.puzzleplayer.app.R.id.shopButtonHeader, "shop_" + selectedSegment);
		}
	}

	private void setPurchasedIssuesButtonImage() {
		// check that there is any purchased issues to display
		ArrayList<Issue> issues = Controller.current().getPurchasedIssues();
		if ((issues != null) && (issues.size() > 0)) {
			String imageString = "generic_homebuttonpurchases_portrait_ad";
			
			SetImageViewResource(com.caltavex.android.puzzleplayer.app.R.id.myIssuesButtonImage, imageString);
		}

		// set my issues header text only
		SetTextViewResource(com.caltavex.android.puzzleplayer.app.R.id.myIssuesButtonHeader, "my_purchases");
	}

	private void addEmptySegment(LinearLayout puzzleSegmentsLayout, float segmentWidth, float imageHeight) {
		TextView tv = new TextView(this);
		tv.setLayoutParams(new LinearLayout.LayoutParams((int)segmentWidth, (int)imageHeight));			
		puzzleSegmentsLayout.addView(tv);
	}

	private void scrollTopView(final int position) {
		// use a smooth scrollTo for scrolling to the given segment
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HorizontalScrollView scrollerView = (HorizontalScrollView)findViewById(com.caltavex.android.puzzleplayer.app.R.id.scrollContainer);					
				scrollerView.smoothScrollTo(position, 0);
			}
		});
	}

	private void SetImageViewResource(int resourceId,
			String resourceName) {
		ImageView img = ((ImageView)findViewById(resourceId));
		// When the bitmap is missing, the previous image stays.
		if ((img != null) && Controller.BitmapsExists(resourceName)) {
			img.setImageBitmap(Controller.GetBitmap(resourceName));
			img.invalidate();
		}
	}

	private void SetTextViewResource(int resourceId,
			String resourceName) {
		TextView tv = ((TextView)findViewById(resourceId));
		
		int textResourceId = GetTextResource(resourceName);
		// getIdentifier returns 0 for an unknown name, which leaves the text blank.
		if (textResourceId > 0)					
			tv.setText(textResourceId);
		else {
			tv.setText("");
		}
		
		tv.invalidate();
	}
	
	private int GetTextResource(String resourceName) {		
		int textResourceId = getResources().getIdentifier(resourceName,"string", getPackageName());
		return textResourceId;
	}

	// scrolling animation
	private void scrollTopViewToNearestSegment() {
		// determine the nearest segment by using the scrollPositions
		HorizontalScrollView scrollerView = (HorizontalScrollView)findViewById(com.caltavex.android.puzzleplayer.app.R.id.scrollContainer);		
		int currentScrollPosition = scrollerView.getScrollX();
		int smallestDifference = -1;
		SegmentView targetView = null;
		for (SegmentView key : segmentScrollPositions.keySet()) {
			int segmentPosition = segmentScrollPositions.get(key).intValue(); 
			// smallestDifference starts at -1 so the first segment always wins the comparison for
			// any scroll position of zero or more. It then holds the nearest segment's position,
			// not a distance. On a tie, whichever entry the HashMap yields first wins, which does
			// not follow on-screen order.
			if (Math.abs(segmentPosition - currentScrollPosition) <  Math.abs(smallestDifference - currentScrollPosition)) {
				smallestDifference = segmentPosition;
				targetView = key;
			}
		}
		final SegmentView nearest = targetView;
		// select the nearest segment
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try
				{
					Controller.current().setSelectedSegment(nearest.getSegmentType());
					setSegmentIcons();		
				}
				catch (Exception ex)
				{
					// do nothing
				}
			}
		});
		// scroll to the determined segmentview
		scrollTopView(smallestDifference);
	}

	// scrolling animation to currently selected segment
	private void scrollTopViewToSelectedSegment() {
		String currentSegment = Controller.current().getSelectedSegment();
		if (currentSegment != null) {
			if ((segmentScrollPositions != null) ) {
				for (SegmentView key : segmentScrollPositions.keySet()) {
					if (currentSegment.equals(key.getSegmentType())) {
						// scroll to the determined segmentview
						scrollTopView(segmentScrollPositions.get(key));
					}
				} 
			}
		}
		setSegmentIcons();		
	}
	

	// ACTION BAR STUFF

		@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(com.caltavex.android.puzzleplayer.app.R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == com.caltavex.android.puzzleplayer.app.R.id.action_login) {
			startRegistration();
			General.AnalyticsEvent(this, "Home", "Option click", "Register");
			return true;
		}
		if (itemId == com.caltavex.android.puzzleplayer.app.R.id.action_help) {
			new WebViewPopup("home.html", null).show(getFragmentManager(), "");
			General.AnalyticsEvent(this, "Home", "Option click", "Help");
			return true;
		}
		if (itemId == com.caltavex.android.puzzleplayer.app.R.id.action_terms) {
			new WebViewPopup("GeneralConditions.html", "info").show(getFragmentManager(), "");
			General.AnalyticsEvent(this, "Home", "Option click", "Terms and conditions");
			return true;
		}
        if (itemId == com.caltavex.android.puzzleplayer.app.R.id.action_privacy) {
            // Open the privacy statement in the web browser
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.puzzleapp.example/cookie-privacy-statement/")));
            
            return true;
        }
        if (itemId == R.id.redeem_code) {
            // Redeem code if the user is logged in
            String user = Controller.current().getSettings().getUserAccount();
            // Redeeming requires a registered, non-empty account; otherwise an explanatory message
            // is shown instead.
            if (user == null || user.length() <= 0)
                new MessageDialog(R.string.redeemCode, R.string.redeem_code_registration_required).show(getFragmentManager(), "");
            else {
                // Show the dialog
                new RedeemCodeDialog().show(getFragmentManager(), "");
                General.AnalyticsEvent(MainActivity.this, "Home", "Option click", "Redeem code");
            }
            return true;
        }
		return super.onOptionsItemSelected(item);
	}

	// service newly loaded data
	@Override
	public void NotifyDataChanged(DataChangeType whatToNotify) {
		if (whatToNotify == DataChangeType.FreeIssues) {
			setFreeIssuesButtonImage(); 
		} else if (whatToNotify == DataChangeType.PurchasedIssues) {
			setPurchasedIssuesButtonImage();
		} else if (whatToNotify == DataChangeType.Shop) {
			setShopButtonImage();
		}
		
		// setup default segment and scroll to this segment if shop or free puzzles notifies that loading is complete
		// will only scroll if no segment is already selected
		if ((whatToNotify == DataChangeType.FreeIssues) || (whatToNotify == DataChangeType.Shop)) {
			String defaultSegment = "wordsearch";
			String currentSegment = Controller.current().getSelectedSegment();	
			
			if (currentSegment == null) {
				Controller.current().setSelectedSegment(defaultSegment); 
				Controller.current().setSelectedSegment("fitword");
				scrollTopViewToSelectedSegment();
			}
		}
	}

	// Cancel the notification after the user has dealt with it 
	// (a notification returns when a new one is needed)
	public void cancelNotifications() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(1);
	}

	// run by main activity loading so that a full re-load can be tried
	@Override
	public void ReloadContent() {
		// Must be cleared before showLoadingPopup. Otherwise the new polling thread sees hidePopup
		// still set and dismisses the popup at once.
		hidePopup = false;
		showLoadingPopup();
		Controller.current().loadFreeIssues();
		if (Controller.current().LoadAsync()) {
			Controller.current().loadPurchasedIssues();
			Controller.current().loadShop();
		}
		
	}

	// stop loading popup, since something has gone wrong with at least the free puzzles
	@Override
	public void NotifyFailedLoading(AdapterListener.DataChangeType failedListener) {
		// Setting this ends the polling thread in showLoadingPopup, which then dismisses the
		// loading popup.
		hidePopup = true;
		// only display a content error message if free puzzles failed (no puzzles loaded yet)
		if ((failedListener == AdapterListener.DataChangeType.FreeIssues) && (Controller.current().getFreeIssues().size() == 0))
			new ContentLoadingFailedDialog(this).show(Controller.current().GetCurrentActivity().getFragmentManager(), "");
	}
}
