/*
 * Encrypts a string with an embedded RSA private key held as Base64 PKCS#8 text and returns the
 * ciphertext as Base64 text; the key is decoded and rebuilt on every call.
 */
package cn.valrerex.sdk.util;

import android.util.Log;

import cn.valrerex.sdk.common.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public class RSA {
	
	private static final String ALGORITHM = "RSA";
	
	private static String RSA_PRIVATE_KEY_PKCS8 = "YOUR_RSA_PRIVATE_KEY_PKCS8";
	
	// Encrypts with the private key, so the result can be verified with the matching public key
	public static String encrypt(String content) throws Exception {
		// getBytes uses the platform default charset, and with PKCS#1 v1.5 padding the input may
		// be at most the modulus size minus 11 bytes, e.g. 117 bytes for a 1024-bit key, or
		// doFinal throws.
		byte[] data = content.getBytes();
		byte[] key = Base64.decode(RSA_PRIVATE_KEY_PKCS8);
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(key);
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
		
		Log.e("test", "pkcs8KeySpec: " + pkcs8KeySpec.toString());
		
		Key privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
		
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, privateKey);
		
		byte[] encryptedBytes = cipher.doFinal(data);

		return Base64.encode(encryptedBytes);
	}
	
}
