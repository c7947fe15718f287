/*
 * Turns a Base64 string of gzip-compressed text back into plain text, read line by line with the
 * platform default charset. The lines are joined with no separator, so line breaks are dropped.
 * Bad Base64 throws IllegalArgumentException, and data that is not gzip throws IOException.
 */
package com.caltavex.android.app.util;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class GZipCompressor 
{
	public static String decompress(String data) throws IOException 
	{
		byte[] decoded = Base64.decode(data, Base64.DEFAULT);
		ByteArrayInputStream byteStream = new ByteArrayInputStream(decoded);
		GZIPInputStream gzipInputStream = new GZIPInputStream(byteStream);
		BufferedReader bf = new BufferedReader(new InputStreamReader(gzipInputStream));
	
		StringBuffer outStr = new StringBuffer();

		String line;
		try
		{
			while ((line=bf.readLine())!=null)
			{
				outStr.append(line);
			}
		}
		finally
		{
			// Closing the reader also closes the gzip and byte streams beneath it.
			bf.close();
		}
		
		return outStr.toString();	
	}


}
