/*
 * Locates and loads bundled assets for the player: PNG drawables, fonts and UI strings, caching
 * each in static fields so later calls reuse them. Bitmap requests go through getBitmap, which
 * checks the name-keyed cache and otherwise calls decodeResource. That asks getDensityFilename for
 * a path matching the screen density, then retries getBitmapFromAsset when decoding throws an
 * Error. Density folder listings are read from the asset tree once per tier and kept for the
 * process lifetime. Strings come from an XML asset that translate parses once into a map, and
 * checkAssetIntegrity compares the byte lengths of regional logo assets against values from
 * Config.
 */
package com.caltavex.android.puzzleplayer.util;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ResourceManager {
	
	/**
	 * Filenames in the shared caltavex drawable folders per density, filled lazily by
	 * getDensityFilename the first time that density tier is probed.
	 */
	private static List<String> xhdpiList;
	private static List<String> hdpiList;
	private static List<String> mdpiList;

	/**
	 * Same listings for the region-specific drawable folders; xhdpiListLocal is also filled by
	 * assetExists while it is still null or empty.
	 */
	private static List<String> xhdpiListLocal;
	private static List<String> hdpiListLocal;
	private static List<String> mdpiListLocal;

	/**
	 * Same listings for the custom drawable folders.
	 */
	private static List<String> xhdpiListCustom;
	private static List<String> hdpiListCustom;
	private static List<String> mdpiListCustom;
	
	private static Typeface standardFont;
	private static Typeface thinFont;
	private static Typeface handwrittenFont;
	private static Typeface boldFont;
	private static Typeface boldItalicFont;
	
	/**
	 * Decoded bitmaps keyed by resource name alone and shared by the scaled and unscaled getBitmap
	 * overloads, so a later call with a different size replaces the entry.
	 */
	private static HashMap<String, Bitmap> bitmaps;
	private static HashMap<String, String> translations;
	
	
	
	//--------------------------------------------------------------------------------
	// Public methods
	//--------------------------------------------------------------------------------
	
	public static Bitmap getBitmap(String resourceName, boolean regional) {
		return getBitmap(resourceName, regional, false);
	}
	
	/**
	 * Returns the cached bitmap or decodes and caches it; a failed decode stores null, so the next
	 * call for that name tries again.
	 */
	public static Bitmap getBitmap(String resourceName, boolean regional, boolean isCustom) {
		
		if(bitmaps == null) {
			bitmaps = new HashMap<String, Bitmap>();
		}
		
		Bitmap b = bitmaps.get(resourceName);
		if(b == null) {
			b = decodeResource(resourceName, regional, isCustom);
			bitmaps.put(resourceName, b);
		}
		
		return b;
	}
	
	/**
	 * Each call wraps a new BitmapDrawable around the same cached bitmap.
	 */
	public static BitmapDrawable getBitmapDrawable(String resourceName, boolean regional, boolean isCustom) {
		Bitmap b = getBitmap(resourceName, regional, isCustom);
		return  new BitmapDrawable(App.context().getResources(), b);
	}
	
	public static BitmapDrawable getBitmapDrawable(String resourceName, boolean regional) {
		Bitmap b = getBitmap(resourceName, regional);
		return  new BitmapDrawable(App.context().getResources(), b);
	}
	
	public static Bitmap getBitmap(String resourceName, RectF size, boolean regional) {
		return getBitmap(resourceName, size, regional, false);
	}
	
	/**
	 * Re-decodes whenever the cached bitmap's width differs from the requested width: a cached
	 * image 200 px wide, asked for at 300 x 150, is decoded again, scaled to 300 x 150 and
	 * replaces the cache entry. Only width is compared, so a request that changes just the height
	 * gets the old bitmap back.
	 */
	public static Bitmap getBitmap(String resourceName, RectF size, boolean regional, boolean isCustom) {
		
		if(bitmaps == null) {
			bitmaps = new HashMap<String, Bitmap>();
		}
		
		Bitmap b = bitmaps.get(resourceName);
		if(b == null || b.getWidth() != size.width()) {
			Bitmap decoded = decodeResource(resourceName, regional, isCustom);
			if(decoded == null) {
				return null;
			}
			// Passing false turns off filtering, giving nearest-neighbour scaling; rounding turns
			// a requested width of 299.6 into 300 px.
			b = Bitmap.createScaledBitmap(decoded, Math.round(size.width()), Math.round(size.height()), false);
			// createScaledBitmap returns the source itself when no scaling is needed
			if(b != decoded) {
				decoded.recycle();
			}
			bitmaps.put(resourceName, b);
		}
		
		return b;
	}
	
	
	/**
	 * Each font getter creates its Typeface from the asset on first request and returns that same
	 * instance afterwards.
	 */
	public static Typeface getDefaultFont() {
		if(standardFont == null) {
			standardFont = Typeface.createFromAsset(App.context().getAssets(), "caltavex/font/Roboto-Regular.ttf");
		}
		return standardFont;
	}
	
	public static Typeface getThinFont() {
		if(thinFont == null) {
			thinFont = Typeface.createFromAsset(App.context().getAssets(), "caltavex/font/Roboto-Thin.ttf");
		}
		return thinFont;
	}
	
	public static Typeface getHandwrittenFont() {
		if(handwrittenFont == null) {
			handwrittenFont = Typeface.createFromAsset(App.context().getAssets(), "caltavex/font/rabiohead.ttf");
		}
		return handwrittenFont;
	}
	
	public static Typeface getBoldFont() {
		if(boldFont == null) {
			boldFont = Typeface.createFromAsset(App.context().getAssets(), "caltavex/font/Roboto-Bold.ttf");
		}
		return boldFont;
	}
	
	public static Typeface getBoldItalicFont() {
		if(boldItalicFont == null) {
			boldItalicFont = Typeface.createFromAsset(App.context().getAssets(), "caltavex/font/Roboto-BoldItalic.ttf");
		}
		return boldItalicFont;
	}
	
	private static Bitmap decodeResource(String resourceName, boolean regional, boolean isCustom) {
		
		String fullResourceName = getDensityFilename(resourceName, regional, isCustom);
		
		Bitmap bm = null;
		
		int attempts = 0;
		
		// The loop ends on the first attempt that returns without throwing, even when the result
		// is null, so only a thrown Error causes a retry.
		while(bm == null) {
			attempts++;
			
			try {
				bm = getBitmapFromAsset(fullResourceName);						
				break;
			}
			catch(Error oom) {
				// decoding failed (e.g. out of memory): collect garbage and wait
				// a little longer on each attempt before retrying
				
				System.gc();
			
	            // Backoff grows linearly: 30 ms after the first failure, 60 ms after the second,
	            // and 780 ms after the 26th. At that point attempts exceeds 25 and the loop gives
	            // up with null, after about 10.5 s of sleeping in total.
	            long sleep = attempts * 30;
	            try {
	                Thread.sleep(sleep);
	            } catch (InterruptedException ie) {
	                ie.printStackTrace();
	            }
	            if (attempts > 25)
	                break;
			}
		}
		
		return bm;
	}
	
	/**
	 * Reports whether the xhdpi folder for the given region lists fileName plus ".png". The
	 * listing is read on the first call that finds it null or empty and is reused by later calls.
	 */
	public static boolean assetExists(String fileName, String region) {
		
		if (xhdpiListLocal == null || xhdpiListLocal.size() == 0) {
			try {
				xhdpiListLocal = Arrays.asList(App.context().getResources().getAssets().list("caltavex/drawable" + region.toUpperCase() +  "/xhdpi"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return (xhdpiListLocal != null && xhdpiListLocal.contains(fileName + ".png"));
	}
	
	/**
	 * Picks the lowest density folder at or above the screen density that holds the file, falling
	 * back upward. At density 1.0 it tries mdpi, then hdpi, then xhdpi; at 1.5 it starts at hdpi;
	 * above 1.5 only xhdpi is checked. Returns null when no tier lists the file.
	 */
	private static String getDensityFilename(String resourceName, boolean regional, boolean isCustom) {
		
		float density = App.context().getResources().getDisplayMetrics().density;
		String fullFilename = null;
		
		String drawableName = "drawable";
		if(regional) {
			drawableName = "drawable" + Config.Region().toUpperCase();
		}
		
		String caltavexOrCustom;
		if(isCustom) {
			caltavexOrCustom = "custom/";
		} else {
			caltavexOrCustom = "caltavex/";
		}
		
		if(density <= 1) {
		
			try {
				// All three listings for a tier are read together the first time that tier is
				// probed.
				if (mdpiList == null) {
					mdpiList = Arrays.asList(App.context().getResources().getAssets().list("caltavex/drawable/mdpi"));
					mdpiListLocal = Arrays.asList(App.context().getResources().getAssets().list("caltavex/drawable" + Config.Region().toUpperCase() +  "/mdpi"));
					mdpiListCustom = Arrays.asList(App.context().getResources().getAssets().list("custom/drawable/mdpi"));
				}
				
				// The name is matched against the shared, regional and custom listings together,
				// while the returned path is built from this call's regional and custom flags.
				if (mdpiList.contains(resourceName + ".png") || mdpiListLocal.contains(resourceName + ".png") || mdpiListCustom.contains(resourceName + ".png")) {
					fullFilename = caltavexOrCustom + drawableName + "/mdpi/" + resourceName + ".png";
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}
		if (fullFilename == null && density <= 1.5) {
			try {
				if (hdpiList == null) {
					hdpiList = Arrays.asList(App.context().getResources().getAssets().list("caltavex/drawable/hdpi"));
					hdpiListLocal = Arrays.asList(App.context().getResources().getAssets().list("caltavex/drawable" + Config.Region().toUpperCase() +  "/hdpi"));
					hdpiListCustom = Arrays.asList(App.context().getResources().getAssets().list("custom/drawable/hdpi"));
				}	
				
				if (hdpiList.contains(resourceName + ".png") || hdpiListLocal.contains(resourceName + ".png") || hdpiListCustom.contains(resourceName + ".png")) {
					fullFilename = caltavexOrCustom + drawableName + "/hdpi/" + resourceName + ".png";
				}
				 
			} catch (IOException e) {
				e.printStackTrace();
			}
		} 
		if (fullFilename == null) {
			try {
				if (xhdpiList == null) {
					xhdpiList = Arrays.asList(App.context().getResources().getAssets().list("caltavex/drawable/xhdpi"));
					xhdpiListLocal = Arrays.asList(App.context().getResources().getAssets().list("caltavex/drawable" + Config.Region().toUpperCase() +  "/xhdpi"));
					xhdpiListCustom = Arrays.asList(App.context().getResources().getAssets().list("custom/drawable/xhdpi"));
				}	

				if (xhdpiList.contains(resourceName + ".png") || xhdpiListLocal.contains(resourceName + ".png") || xhdpiListCustom.contains(resourceName + ".png")) {
					fullFilename = caltavexOrCustom + drawableName + "/xhdpi/" + resourceName + ".png";
				}
			
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return fullFilename;
	}
	
	/**
	 * Returns null when the asset cannot be opened or BitmapFactory cannot decode it; the stream
	 * is closed in both cases.
	 */
	public static Bitmap getBitmapFromAsset(String strName)
	{
	    AssetManager assetManager = App.context().getAssets();

	    InputStream istr = null;
	    Bitmap bitmap = null;
	    try {
	        istr = assetManager.open(strName);
	        bitmap = BitmapFactory.decodeStream(istr);
	    } catch (IOException e) {
	        return null;
	    } finally {
	        closeQuietly(istr);
	    }

	    return bitmap;
	}
	
	/**
	 * Close failures are ignored because by then the data has been read or the read has already
	 * failed.
	 */
	private static void closeQuietly(InputStream stream) {
		if(stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Parses strings.xml into translations on the first call and afterwards answers from the map;
	 * unknown tokens yield an empty string. If the XML asset cannot be read the map stays null, so
	 * each later call reads the asset again.
	 */
	public static String translate(String token) {
		
		if(translations == null) {
			
			String xml = getXmlFromAsset("caltavex/text/strings.xml");
			if(xml != null) {
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = null;
				Document doc = null;
				try {
					dBuilder = dbFactory.newDocumentBuilder();
					doc = dBuilder.parse(new ByteArrayInputStream(xml.getBytes()));
				}
				catch (Exception e) {
				}
						
				ArrayList<Node> nodes = XmlHelper.getSubNodes("resources|string", doc);
				
				translations = new HashMap<String, String>();
				
				for(Node n : nodes) {
					// Each string element adds its name attribute as the key and the text of its
					// first child node as the value; a repeated name keeps the last value.
					String key = n.getAttributes().getNamedItem("name").getNodeValue();
					String value = n.getFirstChild().getNodeValue();
							
					translations.put(key, value);
				}
			}
		}
		
		if(translations != null && translations.containsKey(token)) {
			return translations.get(token);
		}
		
		return "";
	}
	
	private static String getXmlFromAsset(String strName) {

	    AssetManager assetManager = App.context().getAssets();
	    String xml = null;
	    InputStream stream = null;
	    
	    try {
	        stream = assetManager.open(strName);
	        
	        // The buffer is sized from available() and filled by a single read, and the bytes are
	        // decoded with the platform default charset.
	        int size = stream.available();
	        byte[] buffer = new byte[size];
	        stream.read(buffer);
	        
	        xml = new String(buffer);
	       
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        closeQuietly(stream);
	    }

	    return xml;
	}
	
	/**
	 * Returns true only when the expected regional xhdpi logo assets open and their byte lengths
	 * equal the values Config supplies. A non-white-label build checks one file; a white-label
	 * build checks a landscape and a portrait file. A missing asset raises IOException and yields
	 * false.
	 */
	public static boolean checkAssetIntegrity() {
		
		try {
			if(!Config.IsWhiteLabel()) {
				AssetFileDescriptor topLeftWhiteLabelFileDescriptor = App.context().getAssets().openFd("caltavex/drawable" + Config.Region().toUpperCase() + "/xhdpi/generic_playerbrandlogo_"+ Config.Region() +"_ad.png");
	
				if(topLeftWhiteLabelFileDescriptor.getLength() != Config.RegionCheck()) {
					
					return false;
				}
			}
			else {

				AssetFileDescriptor centerLeftWhiteLabelLandscapeFileDescriptor = App.context().getAssets().openFd("caltavex/drawable" + Config.Region().toUpperCase() + "/xhdpi/generic_playerlogo_"+ Config.Region() +"_landscape_btobplugin_wl_ad.png");
				
				if(centerLeftWhiteLabelLandscapeFileDescriptor.getLength() != Config.RegionCheckWhiteLabelLandscape()) {

					return false;
				}

				AssetFileDescriptor centerLeftWhiteLabelPortraitFileDescriptor = App.context().getAssets().openFd("caltavex/drawable" + Config.Region().toUpperCase() + "/xhdpi/generic_playerlogo_"+ Config.Region() +"_portrait_btobplugin_wl_ad.png");

				if(centerLeftWhiteLabelPortraitFileDescriptor.getLength() != Config.RegionCheckWhiteLabelPortrait()) {
	
					return false;
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	 
}
