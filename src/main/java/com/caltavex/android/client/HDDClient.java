/*
 * Decides where each kind of app data is kept. Device id, user id, account and rating state go to
 * the activity's SharedPreferences. Player state, issue content, the shop, the free and purchased
 * issue lists, the purchase queue and puzzles go through HDDBase as encrypted serialized files.
 * Single-instance data uses fixed file names, while puzzles and issue content use names derived
 * from an id. Most loaders inherit the create-on-missing behaviour, so a first load returns a new
 * empty object rather than null; loadPuzzleObject avoids it.
 */
package com.caltavex.android.client;

import android.app.Activity;
import android.content.SharedPreferences;

import com.caltavex.android.model.Issue;
import com.caltavex.android.model.IssueContent;
import com.caltavex.android.model.PlayerState;
import com.caltavex.android.model.PurchaseResult;
import com.caltavex.android.model.Settings;
import com.caltavex.android.model.Variation;
import com.caltavex.android.puzzleplayer.model.Puzzle;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.UUID;

/** Class <b>HDDClient</b> is the class for storing information on this phone.<br />
	It can serialize a variety of app-specific classes into form that can be saved to disk.
*/

public class HDDClient extends HDDBase {
	
	/**
	 * Fixed names in the root of the files directory; renaming one orphans data saved under the
	 * old name.
	 */
	private final String purchaseQueueFilePath = "purchaseQueue.dat";
	private final String freeIssuesFilePath = "freeIssues.dat";
	private final String purchasedIssuesFilePath = "purchasedIssues.dat";
	private final String playerStateFilePath = "playerstate.dat";
	private final String shopFilePath = "shop.dat";
	   
	/**
	 * Key for the rating value, which Settings holds statically rather than per instance.
	 */
	private static String RATING_STATE = "ratingstate";
	
    /**
     * The same keys are used by loadSettings and saveSettings, so the two must stay in step.
     */
    private final String DEVICE_ID = "deviceId";
	private final String USER_ID = "userId";
	private final String USER_ACCOUNT = "userAccount";
	
	public HDDClient(Activity inActivity)
	{
		super(inActivity);
	}
	
	/**
	 * A stored device id marks that setup has happened. When none exists, a random UUID becomes
	 * the device id and is saved at once, and the user fields and rating are not read. Otherwise
	 * each field is read back, giving null for missing strings and 0 for a missing rating.
	 */
	public Settings loadSettings() {
	    Settings settings = new Settings();
	    // getPreferences(0) opens this activity class's own private preferences, so values written
	    // from a different activity class are not seen.
	    if (activity.getPreferences(0).getString(DEVICE_ID, null) == null) {
	        settings.setDeviceId("" +  UUID.randomUUID());
	        saveSettings(settings);
	    } else {
	    	settings.setDeviceId(activity.getPreferences(0).getString(DEVICE_ID, null));
	    	settings.setUserId(activity.getPreferences(0).getString(USER_ID, null));
	    	settings.setUserAccount(activity.getPreferences(0).getString(USER_ACCOUNT, null));
	    	Settings.setRatingState(activity.getPreferences(0).getInt(RATING_STATE, 0));
	    }
	    return settings;
	}
		 
	/*
	 * PUZZLE MANAGEMENT
	 */
	 public String savePuzzleXml(String puzzleId, String puzzle) {
	     // The .xml file holds the sealed serialized String, not readable XML; the returned path
	     // is relative to the files directory.
	     String fileName = puzzleId + ".xml";
	     saveObjectToDisk(puzzle, fileName, "puzzles");
	     String fileNameWithPathPuzzles = "puzzles/" + fileName;
	     return fileNameWithPathPuzzles;
	 }
	    
	 public String savePuzzleObject(String puzzleId, Puzzle puzzle) {
	     String fileName = puzzleId + ".xml";
	     // Uses the same file name as savePuzzleXml in a different folder, so the puzzle text and
	     // its play state exist side by side.
	     saveObjectToDisk(puzzle, fileName, "puzzlestate");
	     String fileNameWithPathPuzzlestate = "puzzlestate/" + fileName;
	     return fileNameWithPathPuzzlestate;
	 }
	    
	 public Puzzle loadPuzzleObject(String puzzleId) {
	     String fileName = puzzleId + ".xml";	        
	     // Checked first so a missing puzzle gives null, instead of an empty Puzzle being
	     // constructed and saved.
	     if(FilePathExists(fileName, "puzzlestate"))
	     	return loadObjectFromDisk(fileName, Puzzle.class, "puzzlestate");
	     return null;
	 }	       
	       
	public void saveSettings(Settings settings) {
		SharedPreferences.Editor editor = activity.getPreferences(0).edit();
	    
	    // A null field is skipped, which leaves the previously stored value in place.
	    if (settings.getDeviceId() != null)
	    	editor.putString(DEVICE_ID, settings.getDeviceId());	    	

	    // The account is written only when a user id is present, even if the account itself is
	    // null.
	    if (settings.getUserId() != null) {
	    	editor.putString(USER_ID, settings.getUserId());	
	    	editor.putString(USER_ACCOUNT, settings.getUserAccount());
	    }

	    editor.putInt(RATING_STATE, Settings.getRatingState());

	    // commit writes synchronously on the calling thread; its boolean result is ignored.
	    editor.commit();		
	 }
	 
	public String loadSetting(String name) {
		return activity.getPreferences(0).getString(name, null);		
	}

	public void saveSetting(String key, String value) {
		SharedPreferences.Editor editor = activity.getPreferences(0).edit();
	    editor.putString(key, value);	    	
	    editor.commit();		
	}

	/*
	 * USER STATE
	 * ==========
	 */
	   
	public PlayerState loadPlayerState() {
	    // A missing file yields a newly constructed PlayerState, saved at once, rather than null.
	    return loadObjectFromDisk(playerStateFilePath, PlayerState.class, null);
	}
	   
	public void savePlayerState(PlayerState p) {
	    saveObjectToDisk(p, playerStateFilePath, null);
	}
	
	/*
	* ISSUE MANAGEMENT
	* ================
	* 
	* Issuecontent is stored here as serializable
	*/

	public IssueContent loadIssueContent(String issue)
	{
	   	 // issue is the issue id; saveIssueContent derives the same name from getIssueId.
	   	 return loadObjectFromDisk(issue + ".dat", IssueContent.class, "data");
	}
	   
	public void saveIssueContent(IssueContent issue)
	{            
	   	 saveObjectToDisk(issue, issue.getIssueId() + ".dat", "data");
	}
	
	
	/*
	* SHOP MANAGEMENT
	* ===============
	*/
	
	@SuppressWarnings("unchecked")
	public Hashtable<String, ArrayList<Variation>> loadShop() {
	    // Hashtable.class is a raw type, so entries are not checked on load and wrong content
	    // fails only when it is used. On a fresh install an empty table is saved and returned.
	    return loadObjectFromDisk(shopFilePath, Hashtable.class, null);
	}
	   
	public void saveShop(Hashtable<String, ArrayList<Variation>> shop) {
		saveObjectToDisk(shop, shopFilePath, null);
	}
	   
	   
	/*
	* FREE ISSUE MANAGEMENT
	* =====================
	*/
	    
	@SuppressWarnings("unchecked")
	public ArrayList<Issue> loadFreeIssues() {
	     // Same raw-type pattern as loadShop; the first call on a fresh install returns an empty
	     // list.
	     return loadObjectFromDisk(freeIssuesFilePath, ArrayList.class, null);
	}
	
	public void saveFreeIssues(ArrayList<Issue> freeIssues) {
	     saveObjectToDisk(freeIssues, freeIssuesFilePath, null);
	}


	/*
	* PURCHASED ISSUES
	* ===============
	*/
	    
	    
	@SuppressWarnings("unchecked")
	public ArrayList<Issue> loadPurchasedIssues() {
	     return loadObjectFromDisk(purchasedIssuesFilePath, ArrayList.class, null);
	}	   
	   
	public void savePurchasedIssues(ArrayList<Issue> purchasedIssues) {
		 saveObjectToDisk(purchasedIssues, purchasedIssuesFilePath, null);
	}

	/*
	* PURCHASE QUEUE
	*  
	*/
	
	@SuppressWarnings("unchecked")
	public ArrayList<PurchaseResult> loadPurchaseQueue()
	{
		// Unchecked like the other list loaders; an absent queue comes back as an empty list.
		return loadObjectFromDisk(purchaseQueueFilePath, ArrayList.class, null);
	}
	   
    
	public void savePurchaseQueue(ArrayList<PurchaseResult> purchaseQueue)
	{
		saveObjectToDisk(purchaseQueue, purchaseQueueFilePath, null);
	}
	
	
}
