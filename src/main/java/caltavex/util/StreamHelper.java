/*
 * Reads an input stream fully into a byte array, and closes streams and readers while ignoring
 * null and close errors.
 */
package caltavex.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamHelper 
{
	// Convert Stream content to byte array
	public static byte[] StreamTobytes(InputStream a_Stream) 	throws IOException
	{	    
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream (0);

		byte[] buffer = new byte[1024];
		int len;

		// read returns -1 only at end of stream; only len bytes are copied because the last chunk
		// is usually shorter than the buffer.
		while ((len = a_Stream.read (buffer)) != -1) {
			byteArrayOutputStream.write (buffer, 0, len);
		}

		byte[] ret = byteArrayOutputStream.toByteArray();
		// Only the in-memory buffer is closed, so the passed input stream stays open for the
		// caller to close.
		StreamHelper.CloseStream(byteArrayOutputStream);
		return ret;
	}
	
	public static void CloseStream(InputStream a_Stream) {
		if(a_Stream != null) {
			// Close failures are swallowed, so cleanup code never throws from here.
			try { a_Stream.close(); } catch(Exception e) { }
		}
	}
	
	public static void CloseStream(OutputStream a_Stream) {
		if(a_Stream != null) {
			try { a_Stream.close(); } catch(Exception e) { }
		}
	}	

	public static void CloseStream(BufferedReader a_Stream) {
		if(a_Stream != null) {
	        try { a_Stream.close(); } catch (IOException e) {}
		}
	}
}
