package com.caltavex.android.app.util;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Use the following method to get nodes using xpath notation (| instead of /), and like a flat list (no multiple lists for subnode!)
 */

public class XmlHelper
{
	/**
	 * Example: "a|b" collects every b child of every a child of rootNode into one list, in
	 * document order.
	 */
	public static ArrayList<Node> getSubNodes(String xpath, Node rootNode)
	{
		ArrayList<Node> nodes = new ArrayList<Node>();
		getSubNodes(xpath, nodes, rootNode);
		
		return nodes;
	}
	
	private static void getSubNodes(String xpath, ArrayList<Node> nodes, Node rootNode)
	{
		String[] xpaths = xpath.split("\\|");
		String currentPath = xpaths[0];
		String nextPath = null;
		if (xpaths.length > 1)
		{
			// The remainder after the first segment, e.g. "a|b|c" gives "b|c".
			nextPath = xpath.substring(currentPath.length() + 1);
		}
		
		NodeList childs = rootNode.getChildNodes();
		Node child = null;
		
		for (int i = 0; i < childs.getLength(); i++)
		{
			child = childs.item(i);
			// Node names must match exactly. A trailing '|' is ignored by split, so "a|" behaves
			// like "a".
			if (child.getNodeName().equals(currentPath))
			{
				if (xpaths.length > 1)
				{
					getSubNodes(nextPath, nodes, child);				
				}
				else
				{
					nodes.add(child);
				}
			}
		}
	}
	
	
}
