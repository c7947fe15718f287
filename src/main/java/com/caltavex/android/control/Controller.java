/*
 * Keeps the app's issue library, shop, pending purchases, settings and player state in one
 * process-wide instance returned by current(). Loading runs in two stages: the load methods first
 * publish what HDDClient has stored, then ask OpsClient for server data, and its callbacks parse
 * the XML and merge it into the cached lists. Changed lists are saved and listeners are told on
 * the UI thread of currentActivity; puzzle content for issues that are not ready is then
 * downloaded on a background thread and stored per issue. setCurrentActivity should come first,
 * because HDDClient instances and most resource lookups are built from currentActivity and it also
 * loads settings and player state. The selected issue and selected puzzle id drive GetPuzzleXml,
 * GetPuzzleXmlDocument and PlayerPuzzleStateChanged.
 */
package com.caltavex.android.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.caltavex.android.app.util.GZipCompressor;
import com.caltavex.android.app.util.General;
import com.caltavex.android.app.util.XmlHelper;
import com.caltavex.android.client.HDDClient;
import com.caltavex.android.client.OpsClient;
import com.caltavex.android.listeners.AdapterListener;
import com.caltavex.android.listeners.AdapterListener.DataChangeType;
import com.caltavex.android.listeners.IssueListener;
import com.caltavex.android.listeners.OpsResponseHandler;
import com.caltavex.android.listeners.PlayerEventHandler;
import com.caltavex.android.model.Issue;
import com.caltavex.android.model.IssueContent;
import com.caltavex.android.model.PlayerPuzzle;
import com.caltavex.android.model.PlayerState;
import com.caltavex.android.model.PurchaseResult;
import com.caltavex.android.model.Puzzle;
import com.caltavex.android.model.Settings;
import com.caltavex.android.model.SolvingState;
import com.caltavex.android.model.Subscription;
import com.caltavex.android.model.SubscriptionType;
import com.caltavex.android.model.Variation;
import com.caltavex.android.puzzleplayer.app.R;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.view.RedeemCodeMessageDialog;

import framework.androidonly.AndroidS;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Controller implements OpsResponseHandler {

	public static final int PLAYER_VERSION_NATIVE_INITIAL = 2;
	public static final int PLAYER_VERSION_ARROW_WORD_PICTO_RELEASE = 3;
	public static final int PLAYER_VERSION_FULL_NATIVE_RELEASE = 4;
	/**
	 * This value is stamped on each Issue built in SubscriptionsReady. At 4 it passes the "<
	 * PLAYER_VERSION_ARROW_WORD_PICTO_RELEASE" test in the merge methods, so a pictorial arrow
	 * word that was downloaded again is not replaced a second time.
	 */
	public static final int PLAYER_VERSION = PLAYER_VERSION_FULL_NATIVE_RELEASE;
	
	public boolean IsRequestStarted = false; 
	/**
	 * Created lazily by current() and set back to null by clear(). The next current() after that
	 * builds a fresh Controller with empty caches and null settings.
	 */
	public static Controller instance;
	private Issue selectedIssue;
	private Variation selectedVariation;
	private String selectedSegment;
	private String selectedPuzzleId;
	private Settings settings;
	private String language;
	private String region;
	private Activity currentActivity;
	private boolean loadAsync;
	private boolean shouldRegister;
	/**
	 * Both issue lists are null until loadFreeIssues or loadPurchasedIssues reads them from
	 * storage. The merge methods, getIssue and IsFreeIssue iterate them, so the matching load must
	 * have run first.
	 */
	private ArrayList<Issue> freeIssues;
	private ArrayList<Issue> purchasedIssues;
	private PlayerState playerState;
	private boolean reloadPurchasedIssues;
	/**
	 * Keyed by Variation.getSegment(). setShop replaces the whole map rather than merging into it.
	 */
	private Hashtable<String, ArrayList<Variation>> shopVariationsBySegment;
	/**
	 * Filled lazily from HDDClient the first time an issue's content is asked for. Later calls for
	 * the same issue id reuse the cached IssueContent without reading storage again.
	 */
	private Hashtable<String, IssueContent> issueContentByIssueId;
	private ArrayList<AdapterListener> freeIssuesListeners;
	private ArrayList<IssueListener> issueChangeListeners;

	private ArrayList<AdapterListener> purchasedIssuesListeners;
	private ArrayList<AdapterListener> shopListeners;
	private ArrayList<PlayerEventHandler> playerEventHandlers;
	
	
	
	/**
	 * Private, so current() is the only way to get an instance. The listener collections and the
	 * two maps start empty. Issue lists, settings and player state stay null until they are
	 * loaded.
	 */
	private Controller() {
		selectedIssue = null;
		selectedVariation = null;
		selectedSegment = null;
		settings = null;
		language = "nl";
		region = "nl";
		currentActivity = null;
		loadAsync = false;
		reloadPurchasedIssues = false;
		playerState = null;
		shouldRegister = false;
		language = "nl";
		freeIssues = null;
		purchasedIssues = null;
		shopVariationsBySegment = new Hashtable<String, ArrayList<Variation>>();
		issueContentByIssueId = new Hashtable<String, IssueContent>();
		freeIssuesListeners = new ArrayList<AdapterListener>();
		issueChangeListeners = new ArrayList<IssueListener>();
		purchasedIssuesListeners = new ArrayList<AdapterListener>();
		shopListeners = new ArrayList<AdapterListener>();
		playerEventHandlers = new ArrayList<PlayerEventHandler>(); 
	}

	/**
	 * Synchronized, so two threads calling at the same moment cannot each create their own
	 * instance.
	 */
	public synchronized static Controller current() {
		if (instance == null) {
			instance = new Controller();
		}

		return instance;
	}
	
	/**
	 * Reads one named value through HDDClient. setCurrentActivity uses this with "LoadAsync" and
	 * treats any non-null value as set.
	 */
	public String getSetting(String settingName)
	{
		HDDClient hdClient = new HDDClient(currentActivity);
		return hdClient.loadSetting(settingName);
	}
	
	public void saveSetting(String settingName, String settingValue)
	{
		HDDClient hdClient = new HDDClient(currentActivity);
		hdClient.saveSetting(settingName, settingValue);		
	}
	
	
	public boolean getReloadPurchasedIssues()
	{
		return reloadPurchasedIssues;
	}
	
	public void setReloadPurchasedIssues(boolean reloadPurchasedIssues)
	{
		this.reloadPurchasedIssues = reloadPurchasedIssues;
	}
	
	
	/**
	 * Only setCurrentActivity calls this, and only while settings is still null.
	 */
	private void loadSettings()
	{
		HDDClient hdClient = new HDDClient(currentActivity);
		settings = hdClient.loadSettings();
	}
	
	private void loadPlayerState()
	{
		HDDClient hdClient = new HDDClient(currentActivity);
		playerState = hdClient.loadPlayerState();		
	}
	
	private void savePlayerState()
	{
		HDDClient hdClient = new HDDClient(currentActivity);
		hdClient.savePlayerState(playerState);		
	}
	
	
	/**
	 * Needs settings already loaded by setCurrentActivity. The new id is written to storage at
	 * once.
	 */
	public void setUserId(String userId)
	{
		settings.setUserId(userId);
		saveSettings();
	}
	
	public void saveSettings()
	{
		HDDClient hdClient = new HDDClient(currentActivity);
		hdClient.saveSettings(settings);
	}
	
	/**
	 * Only the static reference is dropped. The next current() builds a new instance, and that
	 * instance reloads settings and player state on its first setCurrentActivity.
	 */
	public synchronized static void clear() {
		instance = null;
	
	}

	/**
	 * Merges a server list into the stored free issues by id. Example: stored [A,B] and server
	 * [B,C]. The first pass finds B and appends C. The second pass drops A because the server no
	 * longer lists it. The result is [B,C], which is saved, and listeners are notified.
	 */
	public void setFreeIssues(ArrayList<Issue> freeIssues)
	{
		ArrayList<Issue> removeIssues = new ArrayList<Issue>();
		ArrayList<Issue> addIssues = new ArrayList<Issue>();
		boolean changes = false;
		for(Issue newIssue:freeIssues)
		{
			boolean issueFound = false;
			for(Issue oldIssue:this.freeIssues)
			{
				// On an id match the stored Issue object is kept, so state it carries, such as
				// puzzle solving states, survives. It only takes the server category when it has
				// none of its own.
				if(oldIssue.getId().equals(newIssue.getId()))	
				{
					if(oldIssue.getCategory() == null)
					{
						oldIssue.setCategory(newIssue.getCategory());
						changes = true;
					}
					// Pictorial arrow words stored by an older player version are replaced by the server copy
					if(newIssue.getFamily().equalsIgnoreCase("arrowword")&&newIssue.getVariation().equalsIgnoreCase("pictorial")&&oldIssue.getPlayerVersionNr() < PLAYER_VERSION_ARROW_WORD_PICTO_RELEASE)
					{						
						addIssues.add(newIssue);
						removeIssues.add(oldIssue);
						changes = true;						
					}					
					
					issueFound = true;
					break;
				}
			}
			if(!issueFound)
			{
				// A new free issue is appended at the end of the list.
				this.freeIssues.add(newIssue);
				changes = true;
			}
		}

		// Replacement copies go to the end of the list and their stale counterparts are removed,
		// so a replaced issue moves to the back.
		this.freeIssues.addAll(addIssues);
		this.freeIssues.removeAll(removeIssues );
		
		
		// This pass drops stored issues whose id is missing from the server list, so the stored
		// free list ends up holding exactly the server's ids.
		removeIssues.clear();
		for(Issue oldIssue:this.freeIssues)
		{
			boolean issueFound = false;
			for(Issue newIssue:freeIssues)
			{
				if(oldIssue.getId().equals(newIssue.getId()))	
					issueFound = true;
			}
			if(!issueFound)
			{
				removeIssues.add(oldIssue);
				changes = true;
			}
		}
		
		// Removal waits until the scan at 227 is done, because removing from this.freeIssues while
		// that loop iterates it would throw ConcurrentModificationException.
		for(Issue removeIssue : removeIssues)
		{
			this.freeIssues.remove(removeIssue);
		}
		
		// Saving and notifying happen only when something changed, so an identical server list
		// causes no write.
		if(changes)
		{
			HDDClient client = new HDDClient(currentActivity);
			client.saveFreeIssues(this.freeIssues);
			for (AdapterListener listener : freeIssuesListeners) {
				NotifyListener(listener, DataChangeType.FreeIssues);
			}				
		}		
		
		// This runs whether or not anything changed, so issues whose puzzles have not all
		// downloaded are tried again on every merge.
		loadIssues(this.freeIssues, true);
	}
	
	/**
	 * Same id merge as setFreeIssues, except that stored issues absent from the server list are
	 * kept. Example: stored [X,Y] and server [N1,N2,X]. N1 is inserted at 0 and N2 at 1, giving
	 * [N1,N2,X,Y].
	 */
	public void setPurchasedIssues(ArrayList<Issue> purchasedIssues)
	{
		ArrayList<Issue> removeIssues = new ArrayList<Issue>();
		ArrayList<Issue> addIssues = new ArrayList<Issue>();		
		boolean changes = false;
		int newCount = 0;
		for(Issue newIssue:purchasedIssues)
		{
			boolean issueFound = false;
			for(Issue oldIssue:this.purchasedIssues)
			{
				if(oldIssue.getId().equals(newIssue.getId()))	
				{
					if(oldIssue.getCategory() == null)
					{
						oldIssue.setCategory(newIssue.getCategory());
						changes = true;
					}
					if(newIssue.getFamily().equalsIgnoreCase("arrowword")&&newIssue.getVariation().equalsIgnoreCase("pictorial")&&oldIssue.getPlayerVersionNr() < PLAYER_VERSION_ARROW_WORD_PICTO_RELEASE)
					{
						addIssues.add(newIssue);
						removeIssues.add(oldIssue);
						changes = true;
					}					
					
					issueFound = true;
					break;
				}
			}
			if(!issueFound)
			{
				// New purchases go in front, in the server's newest-first order (SubscriptionsReady),
				// so the stored list stays newest first.
				this.purchasedIssues.add(newCount++, newIssue);
				changes = true;
			}
		}
		// Replacement copies are appended after all other entries, including the newly inserted
		// purchases at the front.
		this.purchasedIssues.addAll(addIssues);
		this.purchasedIssues.removeAll(removeIssues );		
		
		if(changes)
		{
			HDDClient client = new HDDClient(currentActivity);
			client.savePurchasedIssues(this.purchasedIssues);
			for (AdapterListener listener : purchasedIssuesListeners) {
				NotifyListener(listener, DataChangeType.PurchasedIssues);
			}				
		}		
		loadIssues(this.purchasedIssues, false);
	}
	
	
	/**
	 * Starts one thread per call to download and store the puzzles of every issue that is not
	 * ready. Listeners are told, and content and the list are saved per issue. A failure on one
	 * issue is swallowed, and the loop moves on to the next issue.
	 */
	public void loadIssues(final ArrayList<Issue> issues, final boolean isFreeIssue)
	{
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				// The lock is the list object passed in, so two loads of the same list run one
				// after the other. The clone is shallow: the Issue objects are shared with the
				// stored list, so readiness marked here shows up there too.
				synchronized (issues) {
					try
					{
						List<Issue> clonedIssues = (ArrayList<Issue>) issues.clone();
						for(final Issue issue : clonedIssues) 
						{
							try
							{
								Hashtable <String, String> puzzleXmls = new Hashtable<String, String>();
								if(!issue.isReady())
								{
									while(issue.getPendingPuzzles().size() > 0)
									{
										try
										{
											// The head of the pending list is taken each time.
											// setPuzzleReady runs only after the XML has been
											// fetched, reshaped and stored by puzzle id.
											Puzzle puzzle = issue.getPendingPuzzles().get(0);
											OpsClient opsClient = new OpsClient();
			
											String parsedpuzzleXml = null;
											String puzzleXml = opsClient.GetPuzzleXml(issue.getSubscriptionId(), issue.getId(), puzzle.getId());
											parsedpuzzleXml = ParsePuzzleXml(puzzleXml);
											puzzleXmls.put(puzzle.getId(), parsedpuzzleXml);
											issue.setPuzzleReady(puzzle);
											
											
										}catch(Exception ex)
										{
											
										}
									}
									try{
										for(final IssueListener issueListener:issueChangeListeners)
										{
											// Issue listeners are skipped when no activity is
											// attached, since the notification has to be posted to
											// that activity's UI thread.
											if(currentActivity != null)
												currentActivity.runOnUiThread(new Runnable() 
												{
													@Override
													public void run() 
													{
														issueListener.NotifyChange(issue);
													}
												});
										}
									}catch(Exception ex)
									{
									}
									// The content holds the puzzle XML gathered in this pass for
									// this issue, keyed by puzzle id, and is stored under the
									// issue id.
									IssueContent issueContent = new IssueContent(issue.getId(), puzzleXmls);
									HDDClient hddClient = new HDDClient(currentActivity);
				
									hddClient.saveIssueContent(issueContent);
									// The whole list is rewritten so the new readiness state
									// persists. isFreeIssue picks which store is used.
									if(isFreeIssue)
									{
										HDDClient client = new HDDClient(currentActivity);
										client.saveFreeIssues(issues);
									}
									else
									{
										HDDClient client = new HDDClient(currentActivity);
										client.savePurchasedIssues(issues);
									}
								}
							}catch(Exception ex)
							{
							}
						}
					
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		};
		t.start();
	}
	

	
	/**
	 * The issue is flagged as archived rather than removed from the list, and only purchasedIssues
	 * is written back. getIssue searches the purchased list before the free one. The analytics
	 * label is family, variation, level and a trailing "*".
	 */
	public void DeleteIssue(String id)
	{
		Issue issue = current().getIssue(id);
		General.AnalyticsEvent(Controller.current().GetCurrentActivity(), "Library", "Delete issue", issue.getFamily() + " " + issue.getVariation() + " " + issue.getLevel() + "*");

		Issue purchasedIssue = getIssue(id);
		purchasedIssue.setArchived(true);
		HDDClient hddClient = new HDDClient(currentActivity);
		hddClient.savePurchasedIssues(purchasedIssues);
	}
	
	
	/**
	 * The purchase is written to the stored queue before registration is attempted, so it stays
	 * queued if the server call fails or the app stops first.
	 */
	public void RegisterPurchase(PurchaseResult purchaseResult)
	{
		QueueOpsPurchase(purchaseResult);		
		RegisterQueuedPurchasesAsync();
	}
	
	
	/**
	 * Synchronized on this instance together with RegisterQueuedPurchases. This stops a
	 * load-add-save here from interleaving with the registration pass's own load and save of the
	 * queue.
	 */
	private synchronized void QueueOpsPurchase(PurchaseResult purchaseResult)
	{
			HDDClient hddClient = new HDDClient(currentActivity);
			ArrayList<PurchaseResult> purchaseQueue = hddClient.loadPurchaseQueue();
			purchaseQueue.add(purchaseResult);
			hddClient.savePurchaseQueue(purchaseQueue);		
	}
	
	
	public void RegisterQueuedPurchasesAsync()
	{
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				RegisterQueuedPurchases();
				
			}
		});
		thread.start();
	}
	
	/**
	 * Tries to register every queued purchase with the server. Iterating a clone lets successes be
	 * removed from the real queue inside the loop. Example: queue [p1,p2], where p1 returns error
	 * "0" and p2 returns null. The saved queue is then [p2], and shop listeners get one
	 * RegisterPurchase notice.
	 */
	private synchronized void RegisterQueuedPurchases()
	{											
		HDDClient hddClient = new HDDClient(currentActivity);
		ArrayList<PurchaseResult> purchaseQueue = hddClient.loadPurchaseQueue();
		ArrayList<PurchaseResult> clonedPurchaseQueue = (ArrayList<PurchaseResult>)purchaseQueue.clone();
		OpsClient opsClient = new OpsClient();

		for(PurchaseResult purchaseResult : clonedPurchaseQueue)
		{
			String registerResult = opsClient.BuySubscription(purchaseResult.getJsonResult(), purchaseResult.getSignature(), purchaseResult.getSubscriptionId());
			if(registerResult != null)
			{
				if(CheckOpsRegisterPurchaseResult(registerResult))
				{
					purchaseQueue.remove(purchaseResult);
					for (AdapterListener listener : shopListeners) {
						NotifyListener(listener, DataChangeType.RegisterPurchase);
					}
				}
			}
		}
					
		hddClient.savePurchaseQueue(purchaseQueue);
	}
	
	/**
	 * Returns true only when the response parses and its first child carries an error attribute
	 * equal to "0". Text that does not parse returns false.
	 */
	private boolean CheckOpsRegisterPurchaseResult(String puzzleXml)
	{
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		Document opsResultDoc = null;
		try {
			builder = builderFactory.newDocumentBuilder();
			opsResultDoc = builder.parse(new ByteArrayInputStream(puzzleXml.getBytes()));
		} catch (Exception e) {
		}

		
		if(opsResultDoc != null)
		{			
			Node root = opsResultDoc.getFirstChild();
			Node nrAtt = root.getAttributes().getNamedItem("error");

			if(nrAtt.getNodeValue().equals("0"))
				return true;
		}
		return false;
	}
	
	

	
	/**
	 * Turns a puzzle download into the puzzle XML the player reads. The first node found for
	 * issue|puzzlexmls|puzzlexml holds text that GZipCompressor.decompress expands into a
	 * document. That document's root replaces the text, and the puzzlexml element is serialized
	 * without an XML declaration. The result is null when the response does not parse or
	 * serialization fails.
	 */
	private String ParsePuzzleXml(String puzzleXml) {
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document puzzlesXmlDoc = null;
		try {
			builder = builderFactory.newDocumentBuilder();
			puzzlesXmlDoc = builder.parse(new ByteArrayInputStream(puzzleXml.getBytes()));
		} catch (Exception e) {
		}

		String parsedPuzzleXml = null;
		if(puzzlesXmlDoc != null)
		{			
				Node root = puzzlesXmlDoc.getFirstChild();		
				List<Node> puzzlexmlNodes = XmlHelper.getSubNodes("issue|puzzlexmls|puzzlexml", root);
				Node puzzleNode = puzzlexmlNodes.get(0);
				
				String xml = puzzleNode.getTextContent();

				String decompressed;
				try {

					decompressed = GZipCompressor.decompress(xml);
					Document issuesDoc = null;
					try {
						// The same builder parses the decompressed text.
						issuesDoc = builder.parse(new ByteArrayInputStream(decompressed.getBytes()));
					} catch (Exception e) {
					}

					// importNode is required because the node belongs to another Document;
					// appending it directly would throw a DOMException with WRONG_DOCUMENT_ERR.
					Node newNode = puzzlesXmlDoc.importNode(issuesDoc.getFirstChild(), true);
										
					// Clearing the text removes the compressed payload, so only the decoded tree
					// remains inside puzzlexml.
					puzzleNode.setTextContent(null);
					puzzleNode.appendChild(newNode);

					try
			        {
						Transformer t = TransformerFactory.newInstance().newTransformer();
						t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

						StringWriter writer = new StringWriter();
						StreamResult result = new StreamResult(writer);
			            t.transform(new DOMSource(puzzleNode), result);  
			            parsedPuzzleXml = writer.getBuffer().toString();           
			        }
			        catch (Exception ex)
			        {
			        	ex.printStackTrace();
			        }
					
				} catch (IOException e) {
				}
		}
		
		
		return parsedPuzzleXml;
	}
	
	
	public void addFreeIssuesListener(AdapterListener listener) {
		freeIssuesListeners.add(listener);
	}
	
	public void removeFreeIssuesListener(AdapterListener listener) {
		freeIssuesListeners.remove(listener);
	}

	public void addIssueChangeListener(IssueListener listener) {
		issueChangeListeners.add(listener);
	}
	
	public void removeIssueChangeListener(IssueListener listener) {
		issueChangeListeners.remove(listener);
	}
	
	public void addPlayerEventHandler(PlayerEventHandler playerEventHandler) {
		playerEventHandlers.add(playerEventHandler);
	}
	
	public void removePlayerEventHandler(PlayerEventHandler playerEventHandler) {
		playerEventHandlers.remove(playerEventHandler);
	}


	
	public void addPurchasedIssuesListener(AdapterListener listener) {
		purchasedIssuesListeners.add(listener);
	}
	
	public void removePurchasedIssuesListener(AdapterListener listener) {
		purchasedIssuesListeners.remove(listener);
	}
	
	/**
	 * saveChanges is false when ShopFailed restores the map from storage, which avoids writing
	 * back what was just read. Listeners are notified in both cases.
	 */
	public void setShop(Hashtable<String, ArrayList<Variation>> segmentVariationsBySegment, boolean saveChanges)
	{
		shopVariationsBySegment = segmentVariationsBySegment;
		if(saveChanges)
		{
			HDDClient client = new HDDClient(currentActivity);
			client.saveShop(shopVariationsBySegment);
		}
		for (AdapterListener listener : shopListeners) {
			NotifyListener(listener, DataChangeType.Shop);
		}				
	}
	
	public void addShopListener(AdapterListener adapterListener) {
		shopListeners.add(adapterListener);
	}
	
	public void removeShopListener(AdapterListener adapterListener) {
		shopListeners.remove(adapterListener);
	}
	
	
	/**
	 * Callers often run on OPS or loader threads, so the notice is posted to the UI thread. With
	 * no activity attached the notice is dropped, not queued.
	 */
	private void NotifyListener(final AdapterListener listener, final DataChangeType dataChangeType) 
	{
		if(currentActivity != null)
			currentActivity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					listener.NotifyDataChanged(dataChangeType);
				}
			});
	}
	
	/**
	 * Listeners first see the stored list. The server result arrives later in SubscriptionsReady
	 * with the Free type, and setFreeIssues merges it into the list loaded here.
	 */
	public void loadFreeIssues()
	{
		HDDClient client = new HDDClient(currentActivity);
		freeIssues = client.loadFreeIssues();
		for (AdapterListener listener : freeIssuesListeners) {
			NotifyListener(listener, DataChangeType.FreeIssues);
		}
		
		OpsClient opsClient = new OpsClient();
		opsClient.GetFreeSubscriptionsAsync(this);
	}

	/**
	 * Same two stages as loadFreeIssues. The server answer comes back through SubscriptionsReady
	 * with the Purchased type.
	 */
	public void loadPurchasedIssues()
	{
		HDDClient client = new HDDClient(currentActivity);
		purchasedIssues = client.loadPurchasedIssues();
		for (AdapterListener listener : purchasedIssuesListeners) {
			NotifyListener(listener, DataChangeType.PurchasedIssues);
		}
		
		OpsClient opsClient = new OpsClient();
		opsClient.GetPurchasedSubscriptionsAsync(this);
	}	
	
	public void loadShop()
	{
		OpsClient opsClient = new OpsClient();
		opsClient.GetShopAsync(this);
	}

	
	/**
	 * The first free response with loadAsync off also starts the purchased and shop loads, then
	 * stores "LoadAsync". On later starts setCurrentActivity turns loadAsync on from that setting,
	 * so this chain is skipped.
	 */
	@Override
	public void SubscriptionsReady(String subscriptionsXml, SubscriptionType subscriptionType) {

		if(subscriptionType == SubscriptionType.Free)
		{
			if(!loadAsync)
			{
				Controller.current().loadPurchasedIssues();
				Controller.current().loadShop();
				loadAsync = true;
				saveSetting("LoadAsync", "1");
			}
		}
			
		// Each issue node under each subscription node becomes an Issue. The subscription id and
		// name come from the parent node.
		ArrayList<Issue> issues = new ArrayList<Issue>(); 

		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		Document issuesDoc = null;
		try {
			builder = builderFactory.newDocumentBuilder();
			issuesDoc = builder.parse(new ByteArrayInputStream(subscriptionsXml.getBytes()));
		} catch (Exception e) {
		}
		
		if(issuesDoc != null) {
			Node root = issuesDoc.getFirstChild();
			List<Node> subscriptionNodes =  XmlHelper.getSubNodes("subscriptions|subscription", root);
			for(Node subscriptionNode: subscriptionNodes) {
				List<Node> issueNodes =  XmlHelper.getSubNodes("issues|issue", subscriptionNode);
				for(Node issueNode: issueNodes) {
					String subscriptionId = subscriptionNode.getAttributes().getNamedItem("id").getNodeValue();
					
					String subscriptionName = subscriptionNode.getAttributes().getNamedItem("name").getNodeValue();

					String category = issueNode.getAttributes().getNamedItem("category").getNodeValue();
					String family = issueNode.getAttributes().getNamedItem("family").getNodeValue();
					String variation = issueNode.getAttributes().getNamedItem("subtitle").getNodeValue();
					String issueId = issueNode.getAttributes().getNamedItem("id").getNodeValue();
					String nr = issueNode.getAttributes().getNamedItem("nr").getNodeValue();
					String level = issueNode.getAttributes().getNamedItem("difficultylevel").getNodeValue();

					Issue issue = new Issue(subscriptionName, family, variation, issueId, subscriptionId, nr, level, category);
					issue.setPlayerVersionNr(PLAYER_VERSION);
					if(subscriptionType == SubscriptionType.Purchased)
					{
						
						try
						{
							String purchaseDate = issueNode.getAttributes().getNamedItem("purchasedate").getNodeValue();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
							issue.setPurchaseDate(sdf.parse(purchaseDate));
						}catch(Exception ex)
						{
							
						}
					}
					// Insertion keeps purchase dates newest first: an issue goes in before the
					// first entry with an earlier date. Example: [Mar,Jan] plus Feb. At i=0 Feb is
					// not after Mar; at i=1 it is after Jan, giving [Mar,Feb,Jan]. Issues without
					// a date are appended.
					boolean issueAdded = false;
					if(issue.getPurchaseDate() != null)
					{
						for(int i = 0; i < issues.size(); i++)
						{
							Issue currentIssue = issues.get(i);
							if(issue.getPurchaseDate().after(currentIssue.getPurchaseDate()))
							{
								issues.add(i, issue);
								issueAdded = true;
								break;
							}
						}						
					}
					if(!issueAdded)
						issues.add(issue);

					// Puzzles are only registered as pending here. loadIssues downloads their XML
					// after the merge.
					List<Node> puzzleNodes =  XmlHelper.getSubNodes("puzzles|puzzle", issueNode);
					for(Node puzzleNode: puzzleNodes) {
						String title = puzzleNode.getAttributes().getNamedItem("title").getNodeValue();
						String puzzleLevel = puzzleNode.getAttributes().getNamedItem("difficultylevel").getNodeValue();
						String puzzleNr = puzzleNode.getAttributes().getNamedItem("nr").getNodeValue();
						String puzzleId = puzzleNode.getAttributes().getNamedItem("id").getNodeValue();
						
						Puzzle puzzle = new Puzzle(title, puzzleId, puzzleNr, puzzleLevel);
						issue.addPendingPuzzle(puzzle);
					}
				}
			}
		}
		if(subscriptionType == SubscriptionType.Free) {
			Log.w("Caltavex", "Free issues loaded from server");
			setFreeIssues(issues);
		}
		else if(subscriptionType == SubscriptionType.Purchased) {
			Log.w("Caltavex", "My issues loaded from server");
			setPurchasedIssues(issues);
		}
	}

	@Override
	public void ShopFailed() {
		// The stored shop is used only when nothing is in memory, so a shop already shown is kept
		// after a failed refresh.
		if(shopVariationsBySegment == null || shopVariationsBySegment.size() == 0)
		{
			HDDClient client = new HDDClient(currentActivity);
			Hashtable<String, ArrayList<Variation>> shopVariationsBySegment = client.loadShop();
			if(shopVariationsBySegment != null)
				Controller.current().setShop(shopVariationsBySegment, false);
		}
	}

	/**
	 * Builds the shop map by walking category, family, subtitle, difficulty level and
	 * subscription. One Variation per subtitle collects subscriptions from all its levels, with
	 * their tags. Variations are then grouped by getSegment(). When parsing fails, ShopFailed runs
	 * and setShop is skipped because issuesDoc stays null.
	 */
	@Override
	public void ShopReady(String subscriptionsXml) {
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		Document issuesDoc = null;
		try {
			builder = builderFactory.newDocumentBuilder();
			issuesDoc = builder.parse(new ByteArrayInputStream(subscriptionsXml.getBytes()));
		}
		catch(Exception ex)
		{
			ShopFailed();
		}
		Hashtable<String, ArrayList<Variation>> issueSegmentsBySegment = new Hashtable<String, ArrayList<Variation>>();
		if(issuesDoc != null) {
			Node root = issuesDoc.getFirstChild();
			List<Node> categoryNodes =  XmlHelper.getSubNodes("categories|category", root);
			for(Node categoryNode: categoryNodes) {
				List<Node> familyNodes =  XmlHelper.getSubNodes("families|family", categoryNode);
				for(Node familyNode: familyNodes) {
					List<Node> subtitleNodes =  XmlHelper.getSubNodes("subtitles|subtitle", familyNode);
					for(Node subtitleNode: subtitleNodes) {
						String familyName = familyNode.getAttributes().getNamedItem("name").getNodeValue();
						String subtitleName = subtitleNode.getAttributes().getNamedItem("name").getNodeValue();

						Variation variation = new Variation(familyName, subtitleName);
												

						List<Node> levelNodes =  XmlHelper.getSubNodes("difficultylevels|difficultylevel", subtitleNode);
						for(Node levelNode: levelNodes) {
							List<Node> subscriptionNodes =  XmlHelper.getSubNodes("subscriptions|subscription", levelNode);
							for(Node subscriptionNode: subscriptionNodes) {
								String subscriptionName = subscriptionNode.getAttributes().getNamedItem("name").getNodeValue();
								String level = levelNode.getAttributes().getNamedItem("name").getNodeValue();
								String subscriptionId = subscriptionNode.getAttributes().getNamedItem("id").getNodeValue();	
								String subscriptionPrice = subscriptionNode.getAttributes().getNamedItem("price").getNodeValue();
								String subscriptionCurrency = subscriptionNode.getAttributes().getNamedItem("currency").getNodeValue();
								Subscription subscription = new Subscription(subscriptionName, level, subscriptionId, subscriptionCurrency, subscriptionPrice);	

								List<Node> tagNodes =  XmlHelper.getSubNodes("tags|tag", subscriptionNode);
								for(Node tagNode: tagNodes) {
									subscription.addTag(tagNode.getAttributes().getNamedItem("name").getNodeValue(), tagNode.getAttributes().getNamedItem("value").getNodeValue());
								}
								variation.addSubscription(subscription);							
								
							
							}
						}
						// Variations from different families that report the same segment share
						// one list, in document order.
						if(!issueSegmentsBySegment.containsKey(variation.getSegment()))
							issueSegmentsBySegment.put(variation.getSegment(), new ArrayList<Variation>());
						issueSegmentsBySegment.get(variation.getSegment()).add(variation);
					}
				}
			}

			Log.w("Caltavex", "My issues loaded from server");
			Controller.current().setShop(issueSegmentsBySegment, true);
		}
		
	}


	/**
	 * Purchased issues are searched before free ones, so the purchased entry wins if an id is in
	 * both lists. Both lists must be loaded, and the result is null when nothing matches.
	 */
	public Issue getIssue(String id)
	{
		
		for(Issue issue: purchasedIssues)
		{
			if(issue.getId().equals(id))
				return issue;
		}
		for(Issue issue: freeIssues)
		{
			if(issue.getId().equals(id))
				return issue;
		}
		return null;
	}

	/**
	 * Needs selectedIssue and selectedPuzzleId to be set. The issue's content is read from storage
	 * once, then served from issueContentByIssueId.
	 */
	public String GetPuzzleXml() {
		if(!issueContentByIssueId.containsKey(selectedIssue.getId())) {
			HDDClient client = new HDDClient(currentActivity);
			IssueContent issueContent = client.loadIssueContent(selectedIssue.getId());
			issueContentByIssueId.put(selectedIssue.getId(), issueContent);
		}
		
		return issueContentByIssueId.get(selectedIssue.getId()).GetPuzzleXmlByPuzzleId(selectedPuzzleId);
	}
	
	
	public void savePuzzle(String key, com.caltavex.android.puzzleplayer.model.Puzzle puzzle)
	{
		HDDClient client = new HDDClient(currentActivity);
		client.savePuzzleObject(key, puzzle);
	}
	
	public com.caltavex.android.puzzleplayer.model.Puzzle loadPuzzle(String key)
	{
		HDDClient client = new HDDClient(currentActivity);
		return client.loadPuzzleObject(key);
	}
	
	/**
	 * Same lookup as GetPuzzleXml, parsed into a DOM. Returns null when the stored XML does not
	 * parse.
	 */
	public Document GetPuzzleXmlDocument() {
		if(!issueContentByIssueId.containsKey(selectedIssue.getId())) {
			HDDClient client = new HDDClient(currentActivity);
			IssueContent issueContent = client.loadIssueContent(selectedIssue.getId());
			issueContentByIssueId.put(selectedIssue.getId(), issueContent);
		}
		
		String puzzleXml = issueContentByIssueId.get(selectedIssue.getId()).GetPuzzleXmlByPuzzleId(selectedPuzzleId);

		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		Document puzzleDoc = null;
		try {
			builder = builderFactory.newDocumentBuilder();
			puzzleDoc = builder.parse(new ByteArrayInputStream(puzzleXml.getBytes()));
		} catch (Exception e) {
		}
		
		return puzzleDoc;
	}
	
	public void setLocale(String language, String region) {
		this.language = language;
		this.region = region;
	}
	
	/**
	 * The buffer is sized from available() and filled with a single read. The bytes are decoded
	 * with the platform default charset, and the result is null on IOException.
	 */
	public static String getXmlFromAssets(String assetName) {
		AssetManager assets = App.context().getAssets();
		String xml = null;
		try {
			InputStream is = assets.open(assetName);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			xml = new String(buffer);

		} catch (IOException e) {
			e.printStackTrace();
		}

		
		return xml;
	}

	/**
	 * The account name goes into settings before the server answers and is not saved here.
	 * UserRegisterReady clears it on an error response.
	 */
	public void ChangeUserId(String accountName) {
		OpsClient opsClient = new OpsClient();
		opsClient.RegisterUser(this, accountName);
		settings.setUserAccount(accountName);
	}

	@Override
	public void UserRegisterFailed() {
		General.DisplayToast(R.string.registrationFailed, currentActivity);		
	}

	/**
	 * With error "0", the text of each userid node is stored (the last one wins) and purchased
	 * issues are reloaded. "{account_name}" in the success message is filled from settings. A "0"
	 * response without a userid, a non-zero error, or unparsable text all end in the failure
	 * toast.
	 */
	@Override
	public void UserRegisterReady(String registerResultXml) 
	{
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		Document registrationDoc = null;
		try {
			builder = builderFactory.newDocumentBuilder();
			registrationDoc = builder.parse(new ByteArrayInputStream(registerResultXml.getBytes()));
		} catch (Exception e) {
		}
		
		if(registrationDoc != null) {
			Node root = registrationDoc.getFirstChild();
			String errorNr = root.getAttributes().getNamedItem("error").getNodeValue();
			if(errorNr.equals("0")) {
				boolean userIdSet = false;
				List<Node> userNodes =  XmlHelper.getSubNodes("userid", root);
				for(Node userNode: userNodes) {
					String userId = userNode.getTextContent();
					current().setUserId(userId);
					userIdSet = true;
				}
				current().loadPurchasedIssues();
				if(userIdSet) {
					String successMessage = currentActivity.getResources().getString(R.string.registrationSuccess);
					successMessage = successMessage.replace("{account_name}", current().getSettings().getUserAccount());
					General.DisplayToast(successMessage, currentActivity);
					return;
				}
			}
			else {
				current().getSettings().setUserAccount(null);
			}
		}		
		General.DisplayToast(R.string.registrationFailed, currentActivity);		
	}

	/**
	 * Needs playerState loaded by setCurrentActivity. The whole player state is rewritten on each
	 * call.
	 */
	public void SaveRecentPuzzle(String familyName, String puzzleId, String solvingState) {
		PlayerPuzzle recentPuzzle = new PlayerPuzzle(puzzleId, solvingState);
		playerState.SetRecentPuzzle(familyName, recentPuzzle);
		savePlayerState();		
	}


	public void PlayerLoadCompleted() {
		for (PlayerEventHandler playerEventHandler : playerEventHandlers) {
			playerEventHandler.PlayerLoaded();
		}
	}
	
	
	/**
	 * Maps the player's report: "filled", "filledonly" and "popup" mean Solved, "unfilled" means
	 * Initial, and anything else means PartiallySolved. A solved puzzle is never moved back to
	 * PartiallySolved, but it can be reset to Initial. Example: Solved with "partial" changes
	 * nothing, while Solved with "unfilled" becomes Initial and is saved.
	 */
	public void PlayerPuzzleStateChanged(String solvingState) {

		SolvingState newSolvingState =  SolvingState.PartiallySolved;
		if(solvingState.equalsIgnoreCase("filled") || solvingState.equalsIgnoreCase("filledonly") || solvingState.equalsIgnoreCase("popup"))
		{
			newSolvingState = SolvingState.Solved;
		}
		else if(solvingState.equalsIgnoreCase("unfilled"))
		{
			newSolvingState = SolvingState.Initial;			
		}
		String puzzleId = getSelectedPuzzleId();		
		for(Puzzle puzzle:selectedIssue.getPuzzles())
		{
			if(puzzle.getId().equals(puzzleId))
			{
				if(puzzle.getSolvingState() != newSolvingState)
				{
					if(!(puzzle.getSolvingState() == SolvingState.Solved && newSolvingState == SolvingState.PartiallySolved))
					{
						// The finished counter only rises on a real transition into Solved, so
						// reporting an already solved puzzle again does not count twice.
						if(newSolvingState == SolvingState.Solved)
						{
							Settings.addFinishedPuzzle();
							saveSettings();
						}
						puzzle.setSolvingState(newSolvingState);							
						 
						if(IsFreeIssue())
						{
							HDDClient client = new HDDClient(currentActivity);
							client.saveFreeIssues(freeIssues);
						}
						else
						{
							HDDClient client = new HDDClient(currentActivity);
							client.savePurchasedIssues(purchasedIssues);
						}
						for (PlayerEventHandler playerEventHandler : playerEventHandlers) {
							playerEventHandler.PuzzleStateChanged();
						}
					}
				}
				// PuzzleFinished fires on every solved report except "filledonly", including
				// repeats for a puzzle that was already solved.
				if(newSolvingState == SolvingState.Solved && !solvingState.equalsIgnoreCase("filledonly"))
				{
					for (PlayerEventHandler playerEventHandler : playerEventHandlers) {
						playerEventHandler.PuzzleFinished();
					}
				}
				
				
				break;
			}
		}
	}

	/**
	 * Membership is tested with contains on freeIssues. Any selected issue not found there is
	 * treated as purchased.
	 */
	public boolean IsFreeIssue()
	{
		Issue currentIssue = current().getSelectedIssue();
		return freeIssues.contains(currentIssue);
	}
	
	/**
	 * Overloaded pair: the no-argument form reads the flag and the boolean form sets it.
	 */
	public boolean shouldRegister() {
		return shouldRegister;
	}
	
	public void shouldRegister(boolean shouldRegister) {
		this.shouldRegister = shouldRegister;
	}

	@Override
	public void FreeSubscriptionsFailed() {
		for(final AdapterListener adapterListener:freeIssuesListeners)
		{
			// Called on the OPS thread: the listeners show dialogs, so they run on the UI thread,
			// as in NotifyListener.
			if(currentActivity != null)
				currentActivity.runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						adapterListener.NotifyFailedLoading(DataChangeType.FreeIssues);
					}
				});
		}		
	}

	public void RedeemCode(String code) {
		OpsClient opsClient = new OpsClient();
		opsClient.RedeemVoucher(this, code);		
	}

	@Override
	public void RedeemFailed() {
		General.DisplayToast(R.string.redeemConnectionFailed, currentActivity);			
	}

	/**
	 * Success reloads purchased issues. An error node whose text starts with "Voucher already
	 * redeemed" selects the alreadyRedeemed message. Any other error, or text that does not parse,
	 * shows redeemFailed.
	 */
	@Override
	public void RedeemReady(String redeemCodeXml) {

		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		Document redeemResultDoc = null;
		try {
			builder = builderFactory.newDocumentBuilder();
			redeemResultDoc = builder.parse(new ByteArrayInputStream(redeemCodeXml.getBytes()));
		} catch (Exception e) {
		}

		boolean result = false;
		boolean alreadyExists = false;
		if(redeemResultDoc != null) {
			Node root = redeemResultDoc.getFirstChild();
			String errorNr = root.getAttributes().getNamedItem("error").getNodeValue();
			if(errorNr.equals("0")) {
				result = true;
			}
			else
			{
				List<Node> userNodes =  XmlHelper.getSubNodes("error", root);
				for(Node userNode: userNodes) {
					String errorTxt = userNode.getTextContent();
					if(errorTxt.startsWith("Voucher already redeemed"))
						alreadyExists = true;
				}
			}	
		}
		String resultTxt = null;
		if(result)
		{
			resultTxt = currentActivity.getResources().getString(R.string.redeemSucceeded);
			loadPurchasedIssues();
		}
		else
		{
			if(alreadyExists)
				resultTxt = currentActivity.getResources().getString(R.string.alreadyRedeemed);
			else
				resultTxt = currentActivity.getResources().getString(R.string.redeemFailed);
		}
		// Needs an attached activity for resources and the fragment manager.
		// Shown on the UI thread, since this runs on the RedeemVoucher thread.
		final RedeemCodeMessageDialog dialog = new RedeemCodeMessageDialog(resultTxt);
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.show(currentActivity.getFragmentManager(), "");
			}
		});
	}

	/**
	 * Static entry point that forwards to the singleton's currentActivity-based lookup.
	 */
	public static Bitmap GetBitmap(String categoryName)
	{
		return current().getBitmap(categoryName);		
	}
	
	
	
	/**
	 * Hyphens are stripped to form the drawable name, for example "word-search" becomes
	 * "wordsearch". A missing drawable falls back to "placeholder" through GetResourceDrawableID.
	 */
	private Bitmap getBitmap(String categoryName)
	{
		String fileName = categoryName.replace("-", "");
		return BitmapFactory.decodeResource(currentActivity.getResources(), GetResourceDrawableID(currentActivity, fileName));
	}
	

	public static boolean BitmapsExists(String categoryName)
	{
		return current().bitmapsExists(categoryName);		
	}
	

	/**
	 * GetResourceDrawableID already substitutes the placeholder, so this returns false only when
	 * neither the named drawable nor "placeholder" can be found.
	 */
	private boolean bitmapsExists(String categoryName)
	{
		String fileName = categoryName.replace("-", "");
		int drawableId = GetResourceDrawableID(currentActivity, fileName);
		return drawableId != 0;
	}
	
	/**
	 * getIdentifier returns 0 when no resource matches. That 0 is what triggers the placeholder
	 * lookup, and 0 comes back when the placeholder is missing too.
	 */
	public static int GetResourceDrawableID(Context context, String drawableName)
	{
		int id = 0;
		try
		{
			id = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
		}catch(Exception ex)
		{
		}
		if(id == 0)
		{
			id = context.getResources().getIdentifier("placeholder", "drawable", context.getPackageName());
		}
		return id;
	}
	
	/**
	 * Language and region come from the "language" and "region" string resources. Only English
	 * also uses the region as country: "en" with "gb" gives Locale("en","gb"), while "nl" gives
	 * Locale("nl") and the region is ignored for the locale. Both values are still stored in the
	 * fields.
	 */
	public void setRegionAndLanguage(Context context)
	{
		int languageResourceId = context.getResources().getIdentifier("language", "string", context.getPackageName());
		int regionResourceId = context.getResources().getIdentifier("region", "string", context.getPackageName());

		String language = context.getResources().getString(languageResourceId);
		String region = context.getResources().getString(regionResourceId);
		
		Locale locale = null;
		if(!language.equals("en"))
		{
			locale = new Locale(language);
			Locale.setDefault(locale);
		}
		else
		{
			locale = new Locale(language,  region);
			Locale.setDefault(locale);
		}
		
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		setLocale(language, region);
	}
	

	/**
	 * Order matters: locale first, then settings if not yet loaded, then the LoadAsync flag from
	 * storage, then player state. HDDClient reads during these steps use the activity just stored.
	 */
	public void setCurrentActivity(Activity activity)
	{
		currentActivity = activity;
		AndroidS.context = activity;
		setRegionAndLanguage(currentActivity);
		if(settings == null)
			loadSettings();
		if(!loadAsync)
		{
			String asyncSetting = getSetting("LoadAsync");
			if(asyncSetting != null)
				loadAsync = true;
		}
		if(playerState == null)
			loadPlayerState();
	}
	
	/**
	 * Reads the "sku" string resource of the current package, so it needs an attached activity.
	 */
	public String getProductSku()
	{
		int skuResourceId = currentActivity.getResources().getIdentifier("sku", "string", currentActivity.getPackageName());
		return currentActivity.getResources().getString(skuResourceId);
	}
	
	public String getLK()
	{
		int lkResourceId = currentActivity.getResources().getIdentifier("lk", "string", currentActivity.getPackageName());
		return currentActivity.getResources().getString(lkResourceId);
	}
	
	public Activity GetCurrentActivity()
	{
		return currentActivity;
	}

	public boolean LoadAsync() {
		return loadAsync;
	}

	/**
	 * After this, posted UI notifications are skipped until another setCurrentActivity.
	 */
	public void clearCurrentActivity()
	{
		currentActivity = null;		
	}
	public Issue getSelectedIssue() {
		return selectedIssue;
	}

	public void setSelectedIssue(Issue selectedIssue) {
		this.selectedIssue = selectedIssue;
	}

	public String getLanguage() {
		return language;
	}
	
	public String getRegion() {
		return region;
	}
	
	public String getSelectedSegment() {
		return selectedSegment;
	}

	public String getSelectedPuzzleId() {
		return selectedPuzzleId;
	}

	public void setSelectedSegment(String selectedSegment) {
		this.selectedSegment = selectedSegment;
	}

	public void setSelectedPuzzleId(String selectedPuzzleId) {
		this.selectedPuzzleId = selectedPuzzleId;
	}

	/**
	 * Returns the live list rather than a copy, so changes by callers alter the controller's state
	 * and what gets saved.
	 */
	public ArrayList<Issue> getFreeIssues() {
		return freeIssues;
	}

	public ArrayList<Issue> getPurchasedIssues() {
		return purchasedIssues;
	}

	public PlayerState getPlayerState() {
		return playerState;
	}

	public Hashtable<String, ArrayList<Variation>> getShop() {
		return shopVariationsBySegment;
	}

	public void setSelectedVariation(Variation selectedVariation) {
		this.selectedVariation = selectedVariation;
	}

	public Variation getSelectedVariation() {
		return selectedVariation;
	}

	public Settings getSettings() {
		return settings;
	}

	
}
