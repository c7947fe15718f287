/*
 * Replaces a gzip-compressed, Base64-encoded payload inside a puzzle XML document with the XML it
 * holds. unzipIfNeeded finds the node at ops/issue/puzzlexmls/puzzlexml and takes the text of its
 * first child. It decodes and inflates that text with unpackZip, parses the result with CreateNode
 * and swaps the new node in. It then serialises the whole document back to text, returning null
 * when inflating or encoding fails.
 */
package caltavex.android.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import caltavex.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class PuzzleZipFactory
{
        public String unzipIfNeeded(String xml){
            Document doc =XmlHelper.getDomElement(xml );
            Node puzzleXml = XmlHelper.FindNodePath(doc, new String[]{"ops","issue","puzzlexmls","puzzlexml" } );
            
            // The first child is expected to hold all the Base64 text. It is removed only after
            // the decoded node has been appended.
            Node zippedbytes =puzzleXml.getFirstChild();
            String b64 = zippedbytes.getTextContent();
            byte data []=Base64.decode(b64, Base64.DEFAULT);
            data =unpackZip( data);
            if (data == null) {
                return null;
            }
            try {
                // importNode is needed because the parsed node belongs to a different Document,
                // and DOM refuses to append a node owned by another document.
                puzzleXml.appendChild( doc.importNode(CreateNode( data ), true) );
                puzzleXml.removeChild(zippedbytes);
                xml = XmlHelper.XmlDocToText(doc);
                return xml;
            } catch (UnsupportedEncodingException ex) {
               ex.printStackTrace();
            }
            return null;
        }
        

	
        private Node CreateNode(byte[] data) throws UnsupportedEncodingException {
                // The bytes are wrapped in a root element before parsing. The first child of that
                // wrapper is then detached and returned.
                String nodetext =
                                "<root>"+new String(data,"UTF-8") + "</root>";
                Document nodedoc =XmlHelper.getDomElement(nodetext);
		Node b=nodedoc.getFirstChild();

		return b.removeChild(b.getFirstChild());
	}



	private byte[] unpackZip(byte[] blobData) {
                
		try {

                        // The output buffer starts at the compressed size and grows as needed.
                        ByteArrayOutputStream out=new ByteArrayOutputStream(blobData.length);
                        GZIPInputStream is = new GZIPInputStream(new ByteArrayInputStream(blobData));
                       
			byte[] buffer = new byte[1024];
			int len=0;
                        
			// Reads 1024-byte chunks until read returns -1 at the end of the stream.
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);	
			}
			is.close();
			return out.toByteArray();

		} catch (Exception e) {
			// Any failure, including a payload that is not gzip, makes this method return null.
			e.printStackTrace();
		}
		return null;
	}
}
