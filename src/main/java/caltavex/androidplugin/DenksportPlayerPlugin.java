/*
 * Bridges the puzzle player's JavaScript and the Android app: exec maps action names to handlers
 * that return strings, often small JSON, to the page. The current puzzle lives in the
 * DenksportSession handed to the base class. NavigateTo turns URLs into activity switches, shop
 * navigation, player events and popup tracking. Several handlers cast the context to Activity, and
 * some to PlayerActivity. State saves and puzzle-state changes run on new threads and return at
 * once.
 */
package caltavex.androidplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.caltavex.android.activity.FreeIssuesActivity;
import com.caltavex.android.activity.MainActivity;
import com.caltavex.android.activity.MyIssuesActivity;
import com.caltavex.android.activity.PlayerActivity;
import com.caltavex.android.activity.ShopActivity;
import com.caltavex.android.app.util.General;
import com.caltavex.android.control.Controller;
import com.caltavex.android.model.Issue;
import com.caltavex.android.model.Variation;

import java.util.ArrayList;

public class DenksportPlayerPlugin extends BaseJSPlugin{
	private boolean isPopupOpened = false;

	public DenksportPlayerPlugin(Context context, WebView currentplayer){
		super(context, currentplayer, new DenksportSession());				
	}
		
	/**
	 * Only the first matching action runs, and EraseOldStateFile is accepted as a no-op. A handler
	 * exception and an unknown action both end in the "unknown" log and a null return, so a
	 * failing known action is logged twice.
	 */
	@Override
	public String exec(String service, String action, String[] params, String callback){
		 try{
			if(action.equals("GetPuzzleLoad")) return GetPuzzleLoad(params);
			 if(action.equals("GetViewConfig")) return GetViewConfig(params);
			 if(action.equals("PlayAudio")) return PlayAudio(params);
			 if(action.equals("CheckPlayerOptions")) return CheckPlayerOptions(params);
			 if(action.equals("SavePuzzlePref")) return SavePuzzlePref(params, context);
			 if(action.equals("GetPuzzlePref")) return GetPuzzlePref(params);
			 if(action.equals("EraseOldStateFile")) return "";
			 if(action.equals("GetXmlContent")) return GetXmlContent(params);
			 if(action.equals("SaveStateForLogicModule")) return SaveStateForLogicModuleThreaded(params);
			 if(action.equals("NavigateTo")) return NavigateTo(params);
			 if(action.equals("GetAndroidPref")) return GetAndroidPref(params);
			 if(action.equals("GetEncryptedResource")) return GetEncryptedResource(params);
		}
		catch(Exception ex){
			Log.e("AndroidPlugin", "exception " + action);
			ex.printStackTrace();
		}
		Log.e("AndroidPlugin", "unknown " + action);
		return null;
	}
	
	private String GetEncryptedResource(String[] params) {
		String path = params[0];
		Log.d("GetEncryptedResource ", path + " " + path.startsWith("./"));
		// Drops a leading "./", so "./img/a.png" is read as "stageresult/img/a.png".
		if(path.startsWith("./")) path = path.substring(2);
		return DenksportFileDecrypter.DecryptToString("stageresult/"+ path, context, null);
	}	
		
	
	String GetPuzzleLoad(String[] params){
    // For current puzzle "p1" in a free issue this gives { "path":"p1","isFree":1}.
    String json =  "{ \"path\":\"" + keessession.GetCurrentPuzzle() + "\",\"isFree\":" + (Controller.current().IsFreeIssue()?1:0) + "}";
    return json;
  }

	String GetPuzzlePref(String[] params){
		// Falls back to "0" when the preference is unset, and returns the value quoted as a JSON
		// string.
		String result = GetPuzzlePrefInt(params[0], "0", context);
		String json =  "{ \"value\":\"" + result + "\"}";
		return json;
	}




	@Override
	String GetXmlContent(String[] params) {
    return Controller.current().GetPuzzleXml();
  }



	
	String NavigateTo(String[] p){
		// "settings" does nothing, and the "openweb", "rateapp", "registration" and "event" cases
		// match by prefix. Event URLs are dot-separated: "event.statechange.solved" yields
		// parsed[1] "statechange" and parsed[2] "solved".
		String url = p[0];
		
		if(url.equals("playmore")) PlayMorePushed(p);
		else if(url.equals("settings")){
		}
		else if(url.equals("home")) GotoHome(false);
		else if(url.equals("library")) GotoLib(context);
		else if(url.startsWith("openweb")) OpenWeb(url);
		else if(url.startsWith("rateapp")) RateApp(url);
		else if(url.startsWith("registration")) GotoHome(true);
		else if(url.startsWith("event")){
			final String[] parsed = url.split("\\.");
			if(parsed[1].equals("loadcompleted")){
				Controller.current().PlayerLoadCompleted();
			}
			else if(parsed[1].equals("statechange")){
				// The state change is forwarded on its own thread, so NavigateTo returns without
				// waiting for it.
				new Thread(new Runnable() {
				    public void run() {
							Controller.current().PlayerPuzzleStateChanged(parsed[2]);
				    }
				}).start();				
			}
			else if(parsed[1].equals("popup")){
				String popupAction = parsed[2];
				// Read back through isPopupOpened; other popup actions leave the flag as it is.
				if (popupAction.equals("open"))
					isPopupOpened = true;
				else if (popupAction.equals("close"))
					isPopupOpened = false;
			}
			else if(parsed[1].equals("SwitchHWAccel")){
				SwitchHardwareAccel();
			}
		}
		
		return "";
	}

	public static boolean GetHWAccel(Context context) {
		// Defaults to "1", so acceleration counts as on until it is stored as "0".
		String val = GetPuzzlePrefInt("allpuzzles_hwaccel", "1", context);
		Log.e("GetHWAccel", val);
		return val.equals("1");
	}
	
	private void SwitchHardwareAccel() {
		boolean currentVal = GetHWAccel(context);
		boolean newVal = !currentVal;
		String newValStr = newVal ? "1" : "0";
		
		Log.e("SwitchHardwareAccel", "SwitchHardwareAccel " +  currentVal + " " + newVal + " -> " + newValStr );

		// The pref is saved before the restart, so the relaunched player reads the new value when
		// SetQueryString builds its hwaccel parameter.
		SavePuzzlePref(new String[]{"allpuzzles_hwaccel", newValStr}, context);

		GotoLib(context);
		((PlayerActivity)context).finish();

				// relaunch the player after a short delay
				new Thread(new Runnable() {
				    public void run() {
				    	try {
								Thread.sleep(1500);
							} catch (InterruptedException e) {}
				    	Log.e("launching prev puzzle","launch");
				    	
				    	Activity ctx =  (Activity) context;
			  			Intent intent = new Intent(ctx, PlayerActivity.class);
			  			ctx.startActivity(intent);
				    }
				}).start();


	}
	
	/**
	 * With register true, records an analytics event and flags the Controller first. CLEAR_TOP
	 * brings MainActivity forward and removes the activities above it, and the current activity is
	 * then finished.
	 */
	private void GotoHome(boolean register){
		Activity activity = ((Activity)context); 
		
		if(register) {
			General.AnalyticsEvent(activity, "Player", "Overlay click", "Register");
			Controller.current().shouldRegister(register);
		}
		
		Intent intent = new Intent(activity, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.context.startActivity(intent);
		activity.finish();
	}
	
	public static void GotoLib(Context context){
		Activity activity = ((Activity)context); 
		// The free-issues or my-issues library is chosen by Controller.IsFreeIssue; both paths
		// finish the current activity.
		if(Controller.current().IsFreeIssue()){
			Intent intentToOpenIssue = new Intent(activity, FreeIssuesActivity.class);
			context.startActivity(intentToOpenIssue);
			activity.finish();
		}
		else{
			Intent intentToOpenIssue = new Intent(activity, MyIssuesActivity.class);
			context.startActivity(intentToOpenIssue);
			activity.finish();
		}
	}
	

	void OpenWeb(String url){
		String weburl = url.substring(7);
		if(weburl.contains("facebook")){
			((PlayerActivity)context).Share(weburl);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(weburl));
		context.startActivity(intent);
	}
	void RateApp(String url){
		// The url argument is ignored; this opens the Play Store listing for this app's package.
		String weburl = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(weburl));
		context.startActivity(intent);
	}
	

	
	/**
	 * Finds the shop variation for the selected issue, sets it and its segment on the Controller,
	 * opens ShopActivity and logs analytics. A p[1] of "endscreen-buy" selects the end-screen
	 * event names.
	 */
	void PlayMorePushed(String[] p){
		Activity activity = ((Activity)context); 
		Issue issue = Controller.current().getSelectedIssue();	
		Variation v = null;
		String segName = issue.getCategory();
		ArrayList<Variation> variations = Controller.current().getShop().get(issue.getFamily());		
		// Logic-category issues are looked up in the "numberlogic" list by family and
		// case-insensitive subtitle; others search their family's list by exact subtitle. With no
		// match, v ends as the last item checked, or null if the list is empty.
		if(segName != null && segName.equalsIgnoreCase("logic")){
			variations = Controller.current().getShop().get("numberlogic");		
			segName = "numberlogic";
			for(int i=0; i<variations.size(); i++)
			{
				v = variations.get(i);
				
				if(v.getFamily().equals(issue.getFamily()) && issue.getVariation().equalsIgnoreCase(v.getSubtitle()))				
					break;						
			}
		}
		else {
			for(int i=0; i<variations.size(); i++)
			{
				v = variations.get(i);
				
				if(v.getSubtitle().equals(issue.getVariation()))				
					break;					
			}
		}		
			
		final Intent intentToShop = new Intent(context, ShopActivity.class);
		// True after the logic branch, or when the category itself is "numberlogic".
		if(segName != null && segName.equalsIgnoreCase("numberlogic")){
			Controller.current().setSelectedSegment(segName);
			Controller.current().setSelectedVariation(v);
		}
		else {
			Controller.current().setSelectedSegment(issue.getFamily());
			Controller.current().setSelectedVariation(v);
		}		
		context.startActivity(intentToShop);
		
		if(p.length > 1 && p[1].equals("endscreen-buy")){
			General.AnalyticsScreen(activity, "Player overlay cart click");
			General.AnalyticsEvent(activity, "playerscreen", "play buy more click", issue.getFamily() + " " + issue.getVariation());
		}
		else{
			General.AnalyticsScreen(activity, "Player shop button click");
			General.AnalyticsEvent(activity, "playerscreen", "play more click", issue.getFamily() + " " + issue.getVariation());
		}
	}
	

	
	/**
	 * Empty: DenksportPlayerWebView.Init calls this, and no listener callback is made.
	 */
	@Override
	public void Start(IDenksportDownloadListener listener){
	}

	public boolean isPopupOpened() {
		return isPopupOpened;
	}

	private String SaveStateForLogicModuleThreaded(final String[] parameters){
		String currentpuzzle = keessession.GetCurrentPuzzle();
		// State sent for a puzzle other than the session's current one is dropped, and nothing is
		// saved.
		if(!currentpuzzle.equals(parameters[0])){
			Log.e("SAVE","Skipping save puzzle nr mismatch" + currentpuzzle +" " + parameters[0]); 
			return "";
		}
		
    // The save runs on a new thread, so "" returns before it finishes.
    new Thread(new Runnable() {
      public void run() {
          	SaveStateForLogicModule(parameters);
      }
  }).start();
  
		return "";
	}
	
}
