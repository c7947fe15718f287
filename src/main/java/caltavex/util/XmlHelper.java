package caltavex.util;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XmlHelper
{
	// Parses xml text into a DOM; parse failures are rethrown unchecked.
	public static Document getDomElement(String xml)
	{
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// Follows path from the document: path[0] is the document element, each next entry a child of
	// the previous node. Returns the first match of the last entry, or null when a step is missing.
	public static Node FindNodePath(Document doc, String[] path)
	{
		Node node = doc;
		for (String name : path) {
			Node child = node.getFirstChild();
			while (child != null && !child.getNodeName().equals(name)) {
				child = child.getNextSibling();
			}
			if (child == null) {
				return null;
			}
			node = child;
		}
		return node;
	}

	// The whole document as text, without an XML declaration (like Controller.ParsePuzzleXml).
	public static String XmlDocToText(Document doc)
	{
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			t.transform(new DOMSource(doc), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
