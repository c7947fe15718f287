/*
 * Encrypts XML strings as UTF-8 bytes into app-private files, and reads the subscription file back
 * by decrypting it. WritePuzTohdd maps a puzzle name to a file name through FileForPuzzleType.
 * Before writing, it removes that puzzle's saved-state entry from shared preferences, so earlier
 * saved state is dropped when new puzzle data arrives. Every writer and the reader pass the same
 * key and IV to CryptoHelper, so these files round-trip only with that pair.
 */
package caltavex.androidplugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import caltavex.util.CryptoHelper;
import caltavex.util.StreamHelper;

class DenksportFileManager {
	public DenksportFileManager(Context context){
		this.context = context;
	}
	Context context;


	/**
	 * Writes under the exact name given. If encrypt returns null nothing is written, and errors
	 * while opening or writing are logged, not rethrown.
	 */
	void WriteToHdd(String xmldata, String filename) throws Exception{
		byte[] bytes = xmldata.getBytes("UTF-8");
		byte[] encrypted = CryptoHelper.encrypt(bytes, "CRYPTO_KEY_PLACEHOLDER", "CRYPTO_IV_PLACEHOLDER");
		if(encrypted!=null){
			FileOutputStream fos = null;
			try{
				Log.d("openFileOutput", "target "+filename);
				fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
				fos.write(encrypted);
				fos.flush();
			}
			catch(Exception ex){	
				Log.e("error", ex.toString());
			}
			finally{
				StreamHelper.CloseStream(fos);
			}
		}
	}
	
	public String FileForPuzzleType(String filename) {
		// For example, "sudoku" maps to "DenksportData_sudoku.xml".
		return "DenksportData_" + filename + ".xml";
	}

	public String Subscription() {
		return "DenksportData_current.xml";
	}

	void WritePuzTohdd(String xmldata, String filename) throws Exception{
		byte[] bytes = xmldata.getBytes("UTF-8");
		byte[] encrypted = CryptoHelper.encrypt(bytes, "CRYPTO_KEY_PLACEHOLDER", "CRYPTO_IV_PLACEHOLDER");
		
		if (encrypted != null) {
			String target = FileForPuzzleType(filename);
			// The file name plus ".save.json", with slashes turned into underscores. For example,
			// "a/b" gives "DenksportData_a_b.xml.save.json". The same key, behind a fixed prefix,
			// also names the preferences file.
			String key = (FileForPuzzleType(filename) + ".save.json").replace('/', '_');
			Log.d("state", "erasing state "+ key);
	        SharedPreferences.Editor editor = context.getSharedPreferences("caltavex" + key, Context.MODE_PRIVATE).edit();
	        editor.remove(key);
	        // commit is synchronous, so the old state is gone before the new puzzle file is
	        // written.
	        editor.commit();

			FileOutputStream fos = null;
			try {
				Log.d("openFileOutput", "target " + target);
				fos = context.openFileOutput(target, Context.MODE_PRIVATE);
				fos.write(encrypted);
				fos.flush();
			} catch (Exception ex) {
				Log.e("error", ex.toString());
			} finally {
				StreamHelper.CloseStream(fos);
			}
		}
	}

	
	/**
	 * Returns the decrypted UTF-8 text of the subscription file, or null if the file cannot be
	 * opened or any step throws.
	 */
	String ReadHddSub() {
		String filename = Subscription();
		String content = null;
		try{
			Log.d("openFileOutput", "target "+filename);
			FileInputStream stream = context.openFileInput(filename);
			if(stream !=null){
				byte[] bytes = StreamHelper.StreamTobytes(stream);
				byte[] decrypted = CryptoHelper.decrypt(bytes, "CRYPTO_KEY_PLACEHOLDER", "CRYPTO_IV_PLACEHOLDER");
			 	content = new String(decrypted, "UTF-8");
			 }		
		}		
		catch(Exception ex){
		}			
		return content;
	}
	
	public String ReadStringFromStream(InputStream is) throws IOException {
		// "\\A" matches only at the start of input, so next() returns the whole stream as one
		// token; an empty stream yields null.
		Scanner s = new Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : null;
	}

}
