/*
 * Encrypts and decrypts strings with AES, producing and consuming Base64 text without line breaks.
 * The static entry points build a SecretKeySpec from the UTF-8 bytes of a key string and create a
 * fresh CryptoUtil holding one cipher per direction. They then delegate to the private instance
 * methods, which convert UTF-8 text to cipher bytes and back. Setencrypt and Setdecrypt do the
 * same with the class-wide keyString instead of a caller-supplied key. Failures are printed and
 * returned as an empty string or null rather than thrown.
 */
package com.alrelix.nplayerplus;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

	/**
	 * Each instance initialises its encrypt and decrypt ciphers once with the same key and
	 * algorithm; both stay null if the constructor returns early or initialisation fails.
	 */
	Cipher ecipher;

	Cipher dcipher;

	private static String keyString = "";
	private static String temp = "";

	/**
	 * A null key, a null algorithm or an empty algorithm leaves both ciphers unset without
	 * reporting it.
	 */
	public CryptoUtil(SecretKey key, String alg) {
		if (key == null || alg == null || alg.equals(""))
			return;

		try {
			ecipher = Cipher.getInstance(alg);
			dcipher = Cipher.getInstance(alg);

			ecipher.init(Cipher.ENCRYPT_MODE, key);
			dcipher.init(Cipher.DECRYPT_MODE, key);

		} catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException e) {
			System.out.println("error");
		}

	}

	/**
	 * Null input gives "" while a cipher failure gives null, so callers can tell the two apart.
	 */
	private String encrypt(String str) {
		if (str == null) {
			return "";
		}

		// The text becomes UTF-8 bytes, is encrypted in a single doFinal call, and is then
		// Base64-encoded with NO_WRAP so the result has no line breaks. For example, a 5-byte
		// message pads to one 16-byte block and encodes to 24 characters.
		try {
			// Encode the string into bytes using utf-8
			byte[] utf8 = str.getBytes("UTF8");

			// Encrypt
			byte[] enc = ecipher.doFinal(utf8);

			// Encode bytes to base64 to get a string
			return Base64.encodeToString(enc, Base64.NO_WRAP);

		} catch (BadPaddingException e) {
			System.out.println("BadPaddingException");
		} catch (IllegalBlockSizeException e) {
			System.out.println("IllegalBlockSizeException");
		} catch (UnsupportedEncodingException e) {
			System.out.println("UnsupportedEncodingException");
		}

		return null;
	}

	private String decrypt(String str) {
		if (str == null) {
			return "";
		}

		// Reverses encrypt: Base64 decoding, then one doFinal, then UTF-8 decoding. Padding or
		// block-size failures from doFinal print the exception name and yield null.
		try {
			// Decode base64 to get bytes
			byte[] dec = Base64.decode(str, Base64.NO_WRAP);

			// Decrypt
			byte[] utf8 = dcipher.doFinal(dec);

			// Decode using utf-8
			return new String(utf8, "UTF8");

		} catch (BadPaddingException e) {
			System.out.println("BadPaddingException");
		} catch (IllegalBlockSizeException e) {
			System.out.println("IllegalBlockSizeException");
		} catch (UnsupportedEncodingException e) {
			System.out.println("UnsupportedEncodingException");
		}

		return null;
	}
	
	/**
	 * 
	 * @param strKey		암호화 키
	 * @param message		암호화할 스트링
	 * @return				암호화된 스트링
	 */
	public static String encrypt(String strKey, String message) {
		// A null key or message returns "" before any key is built.
		if (strKey == null || message == null)
			return "";

		// Each call builds a new key and a new CryptoUtil, so no cipher state is shared between
		// calls.
		SecretKeySpec key;

		try {
			// The key bytes are used as they are, so the key string's UTF-8 length must be a valid
			// AES key size (16, 24 or 32 bytes); any other length fails cipher initialisation in
			// the constructor.
			key = new SecretKeySpec(strKey.getBytes("utf-8"), "AES");
		} catch (UnsupportedEncodingException e) {
			System.out.println("error");
			return "";
		}

		// Create encrypter/decrypter class

		CryptoUtil encrypter = new CryptoUtil(key, "AES/ECB/PKCS7Padding");

		// Encrypt

		return encrypter.encrypt(message);
	}
	
	
	/**
	 * Counterpart of encrypt(String, String), which must be given the same key string. It returns
	 * "" for null arguments or an unencodable key, and null when decryption fails.
	 */
	public static String decrypt(String strkey, String base64_message) {
		 
		String result = "";
 		if (strkey == null || base64_message == null)
 			return "";
 		
 		SecretKeySpec key;
 		CryptoUtil decrypter;
 		
 		try {
 			key = new SecretKeySpec(strkey.getBytes("utf-8"), "AES");
 			// The constructor catches its own exceptions, so only getBytes can reach this catch
 			// even though construction sits inside the try.
 			decrypter = new CryptoUtil(key, "AES/ECB/PKCS7Padding");
 		} catch (UnsupportedEncodingException e) {
 			e.printStackTrace();
 			return "";
 		}

		// Decrypt
		result = decrypter.decrypt(base64_message);
 		return result;
 	}

	//Set Key
	public static String Setencrypt(String message) {
		
		// The key comes from the static keyString rather than an argument, so the output decrypts
		// with Setdecrypt or with decrypt given that same string.
		if (message == null)
			return "";

		SecretKeySpec key;

		try {
			key = new SecretKeySpec(keyString.getBytes("utf-8"), "AES");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}

		// Create encrypter/decrypter class
		CryptoUtil encrypter = new CryptoUtil(key, "AES/ECB/PKCS7Padding");

		// Encrypt
		return encrypter.encrypt(message);
	}
	
	 /**
	  * Counterpart of Setencrypt, using the same static keyString; the local named encrypter is
	  * the decrypting instance.
	  */
	 public static String Setdecrypt(String base64_message) {
		 if (base64_message == null)
			 return "";

		 SecretKeySpec key;
		 CryptoUtil encrypter;

		 try {
			 key = new SecretKeySpec(keyString.getBytes("utf-8"), "AES");
			 encrypter = new CryptoUtil(key, "AES/ECB/PKCS7Padding");
		 } catch (UnsupportedEncodingException e) {
			 System.out.println("error");
			 return "";
		 }

		 // Decrypt
		 return encrypter.decrypt(base64_message);
	 }

}
