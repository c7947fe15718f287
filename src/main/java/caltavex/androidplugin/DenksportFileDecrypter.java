/*
 * Static helpers that turn packaged, encrypted or zipped content into bytes, strings or
 * WebResourceResponse objects for the WebView. Package entries are read through one shared
 * buffered stream that CacheStream opens over the package asset. Plain assets are read, decrypted
 * with a CryptoConfig when one is given, and cached when they are text types. Puzzle XML saved in
 * the app's files directory is decrypted with fixed key and IV strings. The stream and the cache
 * are static, so every caller in the process shares them.
 */
package caltavex.androidplugin;

import android.content.Context;
import android.util.Log;
import android.webkit.WebResourceResponse;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import caltavex.packing.CaltavexPackage;
import caltavex.util.CryptoConfig;
import caltavex.util.CryptoHelper;
import caltavex.util.StreamHelper;

public class DenksportFileDecrypter {
   /**
    * One stream over the current package file, shared by every Unpack call; CacheStream replaces
    * it.
    */
   private static  BufferedInputStream readFrom;
  
   public static  WebResourceResponse DecryptFromPack(String filename, Context context,CaltavexPackage pack, CryptoConfig cryp)
    {
        // A missing entry becomes an empty body, so the WebView still gets a response instead of
        // null.
        byte[] data=Unpack(filename, context, pack,cryp);
        if (data==null ) {
            Log.e("packed not found ",filename);
            data=new byte[0];
        }
        ByteArrayInputStream bais =new ByteArrayInputStream(data);
        // A null MIME type and encoding leave the WebView to work them out.
        WebResourceResponse rr=new WebResourceResponse(null, null, bais);
        try {
            bais.close();
        } catch (IOException ex) {
           ex.printStackTrace();
        }
        Log.e("DecryptFromPack ",filename);
        return rr;
    }


    public  static  String DecryptStringFromPack(String filename, Context context, CaltavexPackage pack, CryptoConfig cryp)
    {
        byte[] data = Unpack(filename, context, pack, cryp);
        if (data != null) {
            try {
                String result = new String(data, "UTF-8");
                return result;
            } catch (UnsupportedEncodingException ex) {
               ex.printStackTrace();
            }
        }
        return null;
    }
    
    public static void CacheStream(Context context, CaltavexPackage pack){
        // Closes any stream from an earlier package before opening the new one. If opening fails,
        // readFrom stays null.
        StreamHelper.CloseStream(readFrom);
        readFrom=null;
        try {
            readFrom=new BufferedInputStream(context.getAssets().open(pack.GetPackfile()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static byte[] Unpack(String filename, Context context, CaltavexPackage pack, CryptoConfig cryp) {

        // Entry names use backslashes with a leading one: css/main.css becomes \css\main.css.
        String packedentry="\\"+filename.replace('/','\\');

        byte[] result;
         result=pack.UnpackOneEntry(readFrom, packedentry, cryp);

        return result;
    }

    public static boolean ShouldCacheType(String filename){
        // Only these text types are kept in byteCache; images and other binaries are read again on
        // each request.
        return filename.endsWith(".css")||filename.endsWith(".html")||filename.endsWith(".json")||filename.endsWith(".js");
    }
    
        public static String DecryptToString(String url, Context con, CryptoConfig cryp) {
        try {
            boolean cacheable=ShouldCacheType( url);
            byte[] bytes = AssetToByteArrayInputStream(cacheable, url, con, cryp);
            if (bytes !=null) {
                return new String(bytes, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            Log.e("GetEncryptedResource ","wrong encoding");    
        }
        Log.e("GetEncryptedResource ","file not found"+url);  
        return null;
    }    
        
    

    public static WebResourceResponse GetPuzzledata(String url, Context context) {

        String id = url.substring(url.indexOf("DenksportData_"));
        id = GetXmlContent(id, context);
        Log.i("intercept xml", url);
        WebResourceResponse result = null;
        try {
            // If GetXmlContent returned null, this line throws a NullPointerException, which is
            // caught, and the method returns null.
            InputStream body = new ByteArrayInputStream(id.getBytes("UTF-8"));
            result = new WebResourceResponse("application/xml", "UTF-8", body);
        } catch (Exception e) {
            Log.e("error", e.toString());
            e.printStackTrace();
        }
        return result;
    }

    public static String CreateMime(String ending) {

        // The ending is accepted with or without a leading dot, and unknown endings fall back to
        // text/html.
        if (ending.startsWith(".")) {
            ending = ending.substring(1);
        }
        String mime = "text/html";
        if (ending.equals("png")) {
            mime = "image/" + ending;
        } else if (ending.equals("jpg") || ending.equals("jpeg")) {
            mime = "image/jpeg";
        } else if (ending.equals("gif")) {
            mime = "image/gif";

        } else if (ending.equals("css") || ending.equals("html")) {
            mime = "text/" + ending;
        } else if (ending.equals("js")) {
            mime = "text/javascript";
        } else if (ending.equals("json")) {
            mime = "application/json";
        } else if (ending.equals("xml")) {
            mime = "application/xml";
        }
        return mime;
    }

    public static String GetXmlContent(String id, Context context) {
        try {
            byte[] inputjes = null;
            byte[] xml;

            // Reads from the app's private files directory, not from assets.
            inputjes = StreamHelper.StreamTobytes(context.openFileInput(id));

            xml = CryptoHelper.decrypt(
                    inputjes, "YOUR_16CHAR_KEY_",
                    "YOUR_16CHAR_IV__");

            return new String(xml, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
       return null;
    }

    public static byte[] BytesFromZip(int id, Context context, String filename) throws IOException {

        ZipInputStream zis = null;
        InputStream is = null;

        try {
            is = context.getResources().openRawResource(id);
            zis = new ZipInputStream(is);
            ZipEntry ze;
            Log.d("zip", "" + id);
            // Scans the entries in order and returns the first one whose name matches exactly, or
            // null when none does.
            while ((ze = zis.getNextEntry()) != null) {
                Log.d("zip", ze.getName());
                if (ze.getName().equals(filename)) {
                    byte[] result = StreamHelper.StreamTobytes(zis);
                    return result;
                }
            }
        } finally {
            // Both streams are closed whether or not the entry was found.
            StreamHelper.CloseStream(is);
            StreamHelper.CloseStream(zis);
        }
        return null;
    }

    private static byte[] AssetToByteArrayInputStream(boolean cache,String filename,Context con, CryptoConfig cryp){
         InputStream is=null;
        if(cache){
            // A cache hit returns the stored array itself, so callers must not change it.
            byte [] data=byteCache.get(filename);
            if(data!=null)
                return data;
        }
        try {
            is = con.getAssets().open(filename);

            byte[] data = StreamHelper.StreamTobytes(is);
            // Without a CryptoConfig, the asset bytes are returned as read.
            if (cryp != null)
                data = CryptoHelper.decrypt(data, cryp);
            if(cache) {
                Log.w("caching",filename);
                 // The decrypted bytes are cached, so later hits skip both reading and decryption.
                 // Entries are never removed.
                 byteCache.put(filename, data);
            }

            return data;
        } catch (Exception e) {
            // Any exception, including a decryption failure, is logged and leads to a null result.
            Log.e("asset read error", filename, e);
        }
        finally {
            StreamHelper.CloseStream(is);

        }
        Log.w("file not found",filename);
        return null;
    }
    /**
     * Hashtable synchronizes each get and put, so requests on different threads can use the cache.
     */
    private  static Hashtable<String, byte[]> byteCache=new Hashtable<String ,byte[]>();
    public static WebResourceResponse DecryptFromAssets(String asset, Context con, CryptoConfig cryp) {
        WebResourceResponse result = null;
        InputStream currentstream = null;

        byte[] data;
        data=AssetToByteArrayInputStream(ShouldCacheType(asset),asset,con,cryp);
        if (data != null) {
            // An asset name without a dot makes lastIndexOf return -1, and the substring call then
            // throws.
            int ending = asset.lastIndexOf('.');
                String mime;
            mime = CreateMime(asset.substring(ending));
            currentstream = new ByteArrayInputStream(data);
            result = new WebResourceResponse(mime, "UTF-8", currentstream);
        } else {
            currentstream = new ByteArrayInputStream(new byte[0]);
            // A missing asset is served as an empty text/txt body.
            result = new WebResourceResponse("text/txt", "UTF-8", currentstream);
        }
        return result;
    }


}
