/*
 * Stores Serializable objects as encrypted files in the app's private files directory, optionally
 * inside a subfolder. Saving wraps the object in a SealedObject built with a DES cipher,
 * serializes it to a .tmp file and renames that file onto the target. Loading reverses these
 * steps, but if the file is absent it first saves a newly constructed default instance. Saves and
 * loads share one static lock, and a load can call a save while holding it because Java monitors
 * are reentrant. Failures are printed and swallowed.
 */
package com.caltavex.android.client;

import android.app.Activity;
import android.content.ContextWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SealedObject;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** Class <b>HDDBase</b> is the base class for storing information on this phone.<br />
 * It can serialize any class into form that can be saved to disk.
*/
public class HDDBase {

     /**
      * Static, so every instance, including HDDClient objects, shares one lock over the files
      * directory.
      */
     private static final Object lockable = new Object();
     /**
      * Source of the files directory and, in the subclass, of the preferences; set once by the
      * constructor.
      */
     protected Activity activity;

     public HDDBase(Activity context){
    	 activity=context;
     }

     /**
      * The target file is untouched until the rename, so a crash mid-write leaves the previous
      * version in place. With subpath "puzzles" and fileName "42.xml" the result is
      * <filesDir>/puzzles/42.xml. Callers get no signal when the save fails.
      */
     public void saveObjectToDisk(Serializable object, String fileName, String subpath)
     {
     	 synchronized(lockable) {    	
	         try {
	        	 String tempFileName = fileName + ".tmp";
	             String path = new ContextWrapper(activity).getFilesDir().getPath() + "/";
	             if (subpath != null) {
	            	 path += subpath + "/";
	            	 // create path if necessary
	            	 File dir = new File(path);
	            	 // The boolean result is ignored; a directory that could not be created
	            	 // surfaces later as an exception when the stream opens.
	            	 dir.mkdirs();
	             }	            
	             File file = new File(path + tempFileName);
	             FileOutputStream out = new FileOutputStream(file);
	             try {

	             ObjectOutputStream os = new ObjectOutputStream(out);
	             SealedObject sObject = sealObject(object);
	             os.writeObject(sObject);
	                          
	             // Closing flushes all serialized bytes before the rename, so the renamed file is
	             // complete.
	             os.close();  
	             
	             if (sObject != null) {
	            	 // tempfile is completely and successfully written to disk.
	            	 // now rename so becomes the real file
	            	 File newName = new File(path+ fileName);	            
		             file.renameTo(newName);
	             }

	             } finally {
	            	 out.close();
	             }
	             // After a successful rename no .tmp file remains and this delete has no effect;
	             // it only removes a leftover when the rename was skipped or failed.
	             File tempFile = new File(path + tempFileName);
	             tempFile.delete();

	         } catch (Exception e) {
	              e.printStackTrace();
	         }          
     	}
     }

     /**
      * Returns null on any failure: no accessible no-argument constructor for the default, a
      * decryption error, or a stored object of another class, which makes the cast throw. A
      * missing file is not reported; a default T is saved and then read back.
      */
     protected <T extends Serializable> T loadObjectFromDisk(String filename, Class<T> returnType, String subpath)
     {
    	 synchronized(lockable) {

	         try {
	        	String path = new ContextWrapper(activity).getFilesDir().getPath() + "/";
	             if (subpath != null) {
	            	 path += subpath + "/";
	             }
	             // FileExists takes the full directory path, whereas FilePathExists takes the
	             // subpath.
	             if(!FileExists(filename, path)) {
		              T t1 = returnType.newInstance();
		  	          saveObjectToDisk(t1, filename, subpath);
		  	     }

	             File file = new File(path + filename);
	             FileInputStream in = new FileInputStream(file);
	             try {

	             ObjectInputStream is = new ObjectInputStream(in);
	             
	             SealedObject sObject = (SealedObject) is.readObject();
	             // getSealedObject returns null when decryption fails, and cast passes null
	             // through.
	             T t = returnType.cast(getSealedObject(sObject));              
	             is.close();
	             return t;
	             } finally {
	            	 in.close();
	             }
	         } catch (Exception e) {
	              // an unreadable file yields null
	         }          
	         return null;  
    	}
    }

     /**
      * Builds the same path as save and load, so a caller can test for a file without triggering
      * creation of a default.
      */
     protected boolean FilePathExists(String filename, String subpath) {
    	 String path = new ContextWrapper(activity).getFilesDir().getPath() + "/";
         if (subpath != null) {
        	 path += subpath + "/";
         }
         return FileExists(filename, path);
     }
     
     private boolean FileExists(String filename, String path)
     {
    	 File file = new File(path + filename);
         return file.exists(); 
     }

     /**
      * Both directions use these values, so changing either makes files written earlier
      * unreadable.
      */
     private final String alg = "DES";
     private final String cs = "DES/ECB/PKCS5Padding";    

     /**
      * Returns null after a block-size or serialization error; other exceptions propagate to
      * saveObjectToDisk.
      */
     private SealedObject sealObject(Serializable object) {
       Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
       SealedObject sealedObject = null;
       try {
         sealedObject = new SealedObject(object, cipher);
       } catch (IllegalBlockSizeException e) {
       e.printStackTrace();
       } catch (IOException e) {
      e.printStackTrace();
      }
      return sealedObject;
     }
    
    /**
     * Any of the caught failures yields null, which loadObjectFromDisk passes on.
     */
    private Object getSealedObject (SealedObject sealedObject) {
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
        Object object = null;
        try {
          object = sealedObject.getObject(cipher);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return object;
    }
      
    private Cipher getCipher(int cipherMode) {
        try {
          return getCipherThrowsException(cipherMode);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }
      
    /**
     * Creates a new cipher on every call from the bytes of a fixed string. DESKeySpec uses the
     * first 8 bytes, and ECB with PKCS5 padding needs no IV, so the key alone decrypts what it
     * encrypted.
     */
    private Cipher getCipherThrowsException(int cipherMode)
        throws InvalidKeyException, InvalidKeySpecException,
        NoSuchAlgorithmException, NoSuchPaddingException {
            byte[] key = "YOUR_STORAGE_KEY_HERE".getBytes();
        DESKeySpec dekeySpec = new DESKeySpec(key);
        SecretKeyFactory skf = SecretKeyFactory.getInstance(alg);
        SecretKey desKey = skf.generateSecret(dekeySpec);
        Cipher cipher = Cipher.getInstance(cs);
        cipher.init(cipherMode, desKey);
        return cipher;
   }

}
