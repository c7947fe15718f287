package com.caltavex.android.puzzleplayer.util;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/*
 * getSubNodes is inherited from the app's XmlHelper; this adds attribute lookup.
 */

public class XmlHelper extends com.caltavex.android.app.util.XmlHelper
{
	// The attribute's value, or dflt (may be null) when the attribute is absent.
	public static String getAttribOr(NamedNodeMap attribs, String name, String dflt)
	{
		Node attrib = attribs.getNamedItem(name);
		if (attrib == null)
		{
			return dflt;
		}
		return attrib.getNodeValue();
	}
}
