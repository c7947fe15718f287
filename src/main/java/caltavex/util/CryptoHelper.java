/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, building the key and
 * IV from UTF-8 string bytes. Each operation takes the key and IV either directly or from a
 * CryptoConfig, whose overloads just forward its two fields.
 */
package caltavex.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper 
{
	public static byte[] encrypt(byte[] value, CryptoConfig config) {
		return encrypt(value, config.encryptionKey, config.IV);
	}
	
	public static byte[] encrypt(byte[] value, String encryptionKey, String IV) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key's UTF-8 byte length must be 16, 24 or 32 and the IV's 16, otherwise init
            // throws.
            SecretKeySpec k = new SecretKeySpec(encryptionKey.getBytes("UTF-8"), "AES");
            c.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(IV.getBytes("UTF-8")));
            return c.doFinal(value);
        }
        catch (Exception ex) {
        	// Any failure, such as a bad key or IV length, returns null instead of throwing.
        	return null;
        }
    }

	public static byte[] decrypt(byte[] encrypted, CryptoConfig config) {
		return decrypt(encrypted, config.encryptionKey, config.IV);
	}
	
	public static byte[] decrypt(byte[] encrypted, String encryptionKey, String IV) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec k = new SecretKeySpec(encryptionKey.getBytes("UTF-8"), "AES");
            c.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(IV.getBytes("UTF-8")));
            return c.doFinal(encrypted);
        }
        catch (Exception ex) {
        	// A wrong key or IV usually fails the padding check here, so callers must test for
        	// null.
        	return null;
        }
    }
}
