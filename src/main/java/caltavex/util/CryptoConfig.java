/*
 * Pairs a key string with an IV string for CryptoHelper's AES calls.
 */
package caltavex.util;

public class CryptoConfig
{
	public String encryptionKey;
	public String IV;
	
	public CryptoConfig(String encryptionKey, String IV) {
		this.encryptionKey = encryptionKey;
		this.IV = IV;
	}
}
