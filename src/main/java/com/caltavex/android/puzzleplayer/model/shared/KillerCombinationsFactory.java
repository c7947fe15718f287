/*
 * Reads an XML asset into a KillerCombinations. Each celltype element becomes a SparseArray stored
 * at the slot named by its cells attribute. Each amount child adds an entry keyed by its id, whose
 * value is its options string split on commas. Parse errors are swallowed and IO errors are
 * printed.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.content.Context;
import android.util.SparseArray;

import com.caltavex.android.puzzleplayer.util.XmlHelper;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class KillerCombinationsFactory 
{

	public static KillerCombinations Load(String killerCombinationResourceFileName, Context ctx)
	{
		InputStream is = null;
		Document doc = null;
		try {
			is = ctx.getAssets().open(killerCombinationResourceFileName);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(is);
			} catch (Exception e) {
			}
			// Closing here, and again in the IOException path, releases the asset stream whether
			// or not parsing succeeded.
			CloseStream(is);
		} catch (IOException e) {
			CloseStream(is);
			e.printStackTrace();
		}

		KillerCombinations ret = new KillerCombinations();
		for(Node n : XmlHelper.getSubNodes("celltype",doc.getFirstChild()))
		{
			// The cells value indexes the ten-slot holder, so it must be 0 through 9.
			int typeId = Integer.parseInt(XmlHelper.getAttribOr(n.getAttributes(),"cells", "-1"));
			SparseArray<String[]> idSparseArr = new SparseArray<String[]>();
			ret.set(typeId, idSparseArr);
			
			for(Node amountNode : XmlHelper.getSubNodes("amount",n))
			{
				NamedNodeMap amountAttribs = amountNode.getAttributes(); 
				String opt = XmlHelper.getAttribOr(amountAttribs,"options", "-1");
				// For options "1,2,3" the entry holds {"1","2","3"}; a missing options attribute
				// yields {"-1"}.
				idSparseArr.append(Integer.parseInt(XmlHelper.getAttribOr(amountAttribs,"id", "-1")), opt.split(","));
			}
		}
		
		return ret;
	}
	
	private static void CloseStream(InputStream is)
	{
		if(is == null) return;
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
