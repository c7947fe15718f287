/*
 * Turns a Base64 string holding gzip-compressed text back into plain text.
 */
package com.caltavex.android.puzzleplayer.util;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class GZipCompressor
{
    /**
     * Reads by line, so line breaks are dropped and lines are joined: "a\nb" comes back as "ab".
     * Text is decoded with the platform default charset. An IOException is thrown when the bytes
     * are not valid gzip.
     */
    public static String decompress(String compressedString) throws IOException
    {
    	String decompressed = "";
    	
    	byte[] buffer = Base64.decode(compressedString, Base64.DEFAULT);
    	
        ByteArrayInputStream byteIn = new ByteArrayInputStream(buffer);    	
    	GZIPInputStream gzipIn = new GZIPInputStream(byteIn);

    	BufferedReader reader = new BufferedReader(new InputStreamReader(gzipIn)); 
        StringBuffer sb = new StringBuffer();
        String line;

        try
        {
            while((line = reader.readLine()) != null) 
                sb.append(line); 
        }
        finally
        {
            // Closing the reader also closes the gzip and byte streams, and finally makes sure
            // this happens even if reading fails.
            reader.close();
        }
        
        decompressed = sb.toString();

        return decompressed;
    }
}
