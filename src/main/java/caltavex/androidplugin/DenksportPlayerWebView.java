/*
 * A web view that runs puzzle HTML pages and answers their JavaScript calls through a
 * DenksportPlayerPlugin it creates. RunPuzzle first stores the puzzle path in the plugin session,
 * because the page later asks for it through GetPuzzleLoad. It then waits until scaleby is
 * non-zero, rechecking every 100 ms on the UI thread, before loading the family page. Each load
 * and each Init rebuild the query string from language, region, login state, the
 * hardware-acceleration pref and the scale.
 */
package caltavex.androidplugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.caltavex.android.control.Controller;

public class DenksportPlayerWebView extends BaseDenksportView{

	
	public boolean transparent;
	private DenksportPlayerPlugin pluginInstance;
	String obb = null;		
	
	public DenksportPlayerWebView(Context context)
	{
		super(context);
		
		pluginInstance = new DenksportPlayerPlugin(context, this);
		super.InitWebClient("http://intercept.example/", pluginInstance, false, false);
		
		// The same "stageresult/" prefix that GetEncryptedResource adds to resource paths.
		subdir = "stageresult/";
	}

		
	public void RunPuzzle(String family, String solutionSuffix, String filepath){
		// Make sure plugin has correct puzzle loaded when javascript in html calls "GetPuzzleLoad" and loads puzzle
		pluginInstance.keessession.SetCurrentPuzzle(filepath);
		
		//Make sure html5 scaling is set before calling javascript function
		RunPuzzleIfScaleIsSet(family, solutionSuffix, filepath);
	}
	
	public void RunPuzzleIfScaleIsSet(final String family, final String solutionSuffix, final String filepath){
		// A scaleby of 0 means the scale is not known yet; the check repeats with no retry limit.
		if( this.scaleby!=0 ){
			ExecPuzzle(family, solutionSuffix);
		}
		else{
			RunPuzzleDelayed(family, solutionSuffix, filepath, 100);
		}
	}

	private void ExecPuzzle(String family, String solutionSuffix) {
		// For example, family "sudoku" with suffix "_x" loads "sudoku_x_plugin.html".
		Log.d("run puzzle", webclient.urlstart + family + solutionSuffix + "_plugin.html");
		
		// Rebuilt here so the query carries the scale that is now set.
		SetQueryString();
		super.RunHtml(family + solutionSuffix + "_plugin.html");
		
		if(transparent){
			setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
  /**
   * Sleeps on a background thread, then rechecks on the UI thread through runOnUiThread, which
   * needs the context to be an Activity.
   */
  private void RunPuzzleDelayed(final String family, final String solutionSuffix, final String filepath, final int delay) {
  	Log.d("run puzzle", "scale not set");			
		new Thread(new Runnable() {
		    public void run() {
			    	try{
			    		Thread.sleep(delay);	    		
		    		}catch (InterruptedException e){}	    			    		
		    	((Activity)context).runOnUiThread(new Runnable() {
		        public void run() {    			        		        	
		        	RunPuzzleIfScaleIsSet(family, solutionSuffix, filepath);
		        }
		    	});
		    }
		}).start();
	}
	
	public void Init(IDenksportDownloadListener listener){		
		// The base is set up first, then the query, and Start is called last.
		super.Init();
		SetQueryString();
		pluginInstance.Start(listener);
	}
	
	public void HardwareBackButtonPressed() {
		EvalJavascript("module.HardwareBackButtonPressed();");
	}
	
	private void SetQueryString(){
		// 1 when the settings hold a user account, otherwise 0.
		int loggedIn = (Controller.current().getSettings().getUserAccount() != null)?1:0;		
		int hwAccel = DenksportPlayerPlugin.GetHWAccel(context)?1:0;
		
		Log.e("SetQueryString", "scale " + scaleby);

		// Without CSS sheet scaling the player gets scale 1. A sample query is
		// "lang=nl&region=NL&platform=AndroidMain&loggedin=1&debug=0&hasupdates=0&hwaccel=1&scale=1.0&Asdk=…".
		float scaleToSend = useCssSheetScaling==false?1:scaleby; 
		String query = "lang=" + Controller.current().getLanguage() + "&region=" + Controller.current().getRegion().toUpperCase() + "&platform=AndroidMain&loggedin=" + loggedIn + "&debug=0&hasupdates=0&hwaccel=" + hwAccel + "&scale=" + scaleToSend + "&Asdk=" + Build.VERSION.SDK_INT;		
		super.SetQueryString(query);
	}
		
	public void ClearHtml(){
		// Replaces the running player page by loading a different page name.
		super.RunHtml("doesnt_exists_stops_player.html");
	}
		
	public DenksportPlayerPlugin getPluginInstance(){
		return pluginInstance;
	}

}
