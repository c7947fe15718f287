/*
 * Single shared store of downloaded puzzles, keyed by player type and variation. LoadPuzzles asks
 * OpsClient for a packet. On success the response is parsed into the table, the table is saved
 * through HDDClient and the AppListener is told. getPuzzle serves from memory and reloads the
 * table from disk when a key is missing. Every save or load casts App.context() to Activity, so
 * the stored context must be an Activity.
 */
package com.caltavex.android.puzzleplayer.util;

import android.app.Activity;

import com.caltavex.android.plugin.client.HDDClient;
import com.caltavex.android.plugin.client.OpsClient;
import com.caltavex.android.puzzleplayer.AppListener;
import com.caltavex.android.puzzleplayer.OpsClientListener;
import com.caltavex.android.puzzleplayer.PuzzleType;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.Region;
import com.caltavex.android.puzzleplayer.model.arrowword.ArrowWord;
import com.caltavex.android.puzzleplayer.model.crossword.Crossword;
import com.caltavex.android.puzzleplayer.model.sudoku.Sudoku;
import com.caltavex.android.puzzleplayer.model.tectonic.Tectonic;
import com.caltavex.android.puzzleplayer.model.wordsearch.Wordsearch;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Plugin
{
	/**
	 * Created on the first call to Current().
	 */
	private static Plugin plugin; // Singleton
	private AppListener listener;
	/**
	 * Keys are "type_variation", for example "sudoku_classic".
	 */
	private Hashtable<String, Puzzle> puzzlesByVariation = new Hashtable<String, Puzzle>();

	public static Plugin Current()
	{
		if(plugin == null)
			plugin = new Plugin();

		return plugin;
	}

	/**
	 * Only entries whose player type matches the type argument are parsed, and PuzzleType.All
	 * accepts every type.
	 */
	public void LoadPuzzles(final PuzzleType type)
	{
		OpsClient client = new OpsClient();

		client.setResultListener(new OpsClientListener()
		{
			@Override
			public void PuzzlesLoaded(String response)
			{
				ParseXml(response, type);

				// Throws ClassCastException if the stored context is not an Activity.
				Activity activityObject = (Activity)App.context();

				HDDClient hddClient = new HDDClient(activityObject);
				// Saves the whole table, including puzzles kept from earlier loads.
				hddClient.savePuzzles(puzzlesByVariation);

				if(listener != null)
					listener.PuzzlesLoaded();
			}

			@Override
			public void PuzzlesFailed()
			{
				if(listener != null)
					listener.PuzzlesFailed();
			}
		});

		client.LoadPuzzles();
	}

	public void SavePuzzles()
	{
		// Nothing is written when the table is empty.
		if(puzzlesByVariation.size() > 0)
		{
			Activity activityObject = (Activity)App.context();

			HDDClient hddClient = new HDDClient(activityObject);
			hddClient.savePuzzles(puzzlesByVariation);
		}
	}

	private void ParseXml(String xml, PuzzleType type)
	{
		DocumentBuilderFactory factoryDocument = DocumentBuilderFactory.newInstance();
		DocumentBuilder builderDocument = null;
		Document xmlPuzzleDocument = null;

		// Do not resolve external entities
		factoryDocument.setExpandEntityReferences(false);
		// Parsers that do not support these features throw here; the error is ignored and parsing
		// goes on.
		try
		{
			factoryDocument.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factoryDocument.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (Exception e)
		{
		}

		try {
			builderDocument = factoryDocument.newDocumentBuilder();				
			xmlPuzzleDocument = builderDocument.parse(new ByteArrayInputStream(xml.getBytes()));
		} 
		catch (Exception e) 
		{
			// A parse failure leaves the document null, so the table stays as it was.
			xmlPuzzleDocument = null;
		}

		if (xmlPuzzleDocument != null)		
		{
			Node packet = xmlPuzzleDocument.getFirstChild();

			// Defaults to now. Each issue node's nextissuedate replaces it, so the last parseable
			// one wins, and unparseable dates keep the earlier value.
			Date puzzlesPublicationDate = new Date(System.currentTimeMillis());

			for(Node subNode : XmlHelper.getSubNodes("issue", packet))
			{
				SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

				// Throws a NullPointerException if an issue node lacks this attribute.
				String myDateString = subNode.getAttributes().getNamedItem("nextissuedate").getNodeValue();

				try
				{
					puzzlesPublicationDate = myFormat.parse(myDateString);
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
			}

			for(Node subNode : XmlHelper.getSubNodes("issue|puzzlexmls|puzzlexml", packet))
			{
				// Each node returned for this path has a playertype attribute and text content
				// that is Base64-encoded gzip XML.
				String playerType = subNode.getAttributes().getNamedItem("playertype").getNodeValue();

				// Unpack
				String sxml = subNode.getTextContent();

				String puzzleString = "";
				try
				{
					puzzleString = GZipCompressor.decompress(sxml);
				} 
				catch (IOException e)
				{
					// The empty string fails the parse below, so the entry is skipped.
					puzzleString = "";
				}

				// Reset so that a failed parse cannot reuse the previous entry's document.
				xmlPuzzleDocument = null;
				try
				{
					xmlPuzzleDocument = builderDocument.parse(new ByteArrayInputStream(puzzleString.getBytes()));
				}
				catch (Exception e)
				{
				}

				if (xmlPuzzleDocument != null)
				{
					Puzzle puzzle = null;

					// The region is passed only to the arrowword and crossword models.
					com.caltavex.android.puzzleplayer.model.Region region = com.caltavex.android.puzzleplayer.util.Config.PuzzleRegion();

					if (playerType.equals("sudoku") && (type == PuzzleType.Sudoku || type == PuzzleType.All))
					{
						puzzle = new Sudoku();
						((Sudoku)puzzle).LoadFromXml(xmlPuzzleDocument);
					}
					else if (playerType.equals("tectonic") && (type == PuzzleType.Tectonic || type == PuzzleType.All))
					{
						puzzle = new Tectonic();
						((Tectonic)puzzle).LoadFromXml(xmlPuzzleDocument);
					}
					else if (playerType.equals("arrowword") && (type == PuzzleType.ArrowWord || type == PuzzleType.All))
					{
						puzzle = new ArrowWord(region);
						((ArrowWord)puzzle).LoadFromXml(xmlPuzzleDocument, region);
					}
					else if (playerType.equals("crossword") && (type == PuzzleType.Crossword || type == PuzzleType.All))
					{
						puzzle = new Crossword(region);
						((Crossword)puzzle).LoadFromXml(xmlPuzzleDocument);
					}
					else if (playerType.equals("wordsearch") && (type == PuzzleType.WordSearch || type == PuzzleType.All))
					{
						puzzle = new Wordsearch();
						((Wordsearch)puzzle).LoadFromXml(xmlPuzzleDocument);
					}

					if(puzzle != null)
					{
						puzzle.setNewPuzzleDate(puzzlesPublicationDate);
						// The variation is always "classic" here, so each player type holds one
						// puzzle. If a packet has two sudoku entries, only the second stays under
						// "sudoku_classic".
						String key = playerType + "_" + "classic";
						puzzlesByVariation.remove(key);	// Replace any existing puzzle with the same key
						puzzlesByVariation.put(key, puzzle);
					}
				}
			}
		}
	}
	
	public Puzzle getPuzzle(String type, String variation, boolean clearGrid)
	{
		String key = type + "_" + variation;
		
		// On a miss, the whole in-memory table is replaced with what HDDClient.loadPuzzles
		// returns.
		if (puzzlesByVariation == null || !puzzlesByVariation.containsKey(key)) // Load saved puzzles if not in memory
		{
			Activity activityObject = (Activity)App.context();

			HDDClient hddClient = new HDDClient(activityObject);
			puzzlesByVariation = hddClient.loadPuzzles();
		}
		
		if (puzzlesByVariation.containsKey(key))
		{
			Puzzle puzzle = puzzlesByVariation.get(key);
			
			// init() runs on the stored instance itself, so clearing affects every holder of that
			// puzzle.
			if (clearGrid)
				puzzle.init();
			
			return puzzle;
		}
		else
			return null;
	}

	public void SetAppListener(AppListener listener)
	{
		this.listener = listener;
	}
}
