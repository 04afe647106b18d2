/*
 * Encrypts and decrypts strings with RSA under a public key parsed from Base64 X.509 text, and
 * parses the key again on every call. encryptByPublic returns URL-encoded Base64, while
 * decryptByPublic takes plain Base64 and decrypts it in fixed-size blocks.
 */
package com.melrerex.xiaoshengchu.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA helpers built on an embedded public key (or the one the standin.rsa.public setting gives).
 * Both public methods catch every exception, print it and return null.
 */
public class MyCipher {
	private final static String ALGORITHM = "RSA";
	private final static String RSA_PUBLIC = System.getProperty("standin.rsa.public", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDdZ8r5xn4ChEkLSvrrbggNCo8fQw7Euewc9DnYzRGoREFPwPW6yB6lXe4duTlZVnSDvtmK5QrH2cOzngsNX9TawUKRyTQ6phcGq0x+ZQOVpFGqeX6/c+xKrwdraFcb8YbwDwwb2f3anV4gYyokt2R9vuDZm/6BgscbbWmDm5wpXwIDAQAB");

	
	/**
	 * Decodes the Base64 text to key bytes and builds the key through the "BC" provider, so
	 * getInstance throws if that provider is not registered.
	 */
	private static PublicKey getPublicKeyFromX509(String algorrithm, String bysKey) throws NoSuchAlgorithmException, Exception {
		byte[] decodeKey = android.util.Base64.decode(bysKey, android.util.Base64.DEFAULT);
		X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodeKey);
		KeyFactory keyFactory = KeyFactory.getInstance(algorrithm, "BC");
		PublicKey publicKey = keyFactory.generatePublic(x509);
		return publicKey;
	}

	/**
	 * Same decoding as the public-key path, but the bytes are parsed as a PKCS#8 private key.
	 */
	private static PrivateKey getPrivateKeyFromPCS(String algorrithm, String bysKey)
			throws NoSuchAlgorithmException, Exception {
		byte[] decodeKey = android.util.Base64.decode(bysKey, android.util.Base64.DEFAULT);
		PKCS8EncodedKeySpec pcks = new PKCS8EncodedKeySpec(decodeKey);
		KeyFactory keyFactory = KeyFactory.getInstance(algorrithm, "BC");
		PrivateKey privateKey = keyFactory.generatePrivate(pcks);
		return privateKey;
	}

	/**
	 * With PKCS#1 padding a single doFinal accepts at most the key length in bytes minus 11.
	 * Longer content throws inside the try, and the method returns null.
	 */
	public static String encryptByPublic(String content) {
		String encryptStr = null;
		try {
			PublicKey publicKey = MyCipher.getPublicKeyFromX509(ALGORITHM,RSA_PUBLIC);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			byte[] plainText = content.getBytes("UTF-8");
			byte[] output = cipher.doFinal(plainText);
			// Base64.DEFAULT inserts line breaks into long output; URL encoding then escapes those
			// breaks along with any +, / and = characters.
			encryptStr = new String(android.util.Base64.encode(output, android.util.Base64.DEFAULT));
			encryptStr = URLEncoder.encode(encryptStr,"utf-8");
		} catch (NoSuchAlgorithmException e1) {e1.printStackTrace();} catch (Exception e2) {e2.printStackTrace();}
		return encryptStr;
	}

	/**
	 * Input is taken as plain Base64; no URL decoding happens here.
	 */
	public static String decryptByPublic(String content) {
		String decryptStr = null;
		try {
			PublicKey publicKey = MyCipher.getPublicKeyFromX509(ALGORITHM,RSA_PUBLIC);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, publicKey);

			InputStream ins = new ByteArrayInputStream(android.util.Base64.decode(content, android.util.Base64.DEFAULT));
			ByteArrayOutputStream writer = new ByteArrayOutputStream();
			// Each 128-byte chunk is decrypted on its own and the plaintexts are concatenated, so
			// the decoded input must be whole blocks of that size. For example, 256 decoded bytes
			// give two doFinal calls.
			byte[] buf = new byte[128];
			int bufl;
			while ((bufl = ins.read(buf)) != -1) {
				byte[] block = null;
				// A short final read is copied into an exactly sized array, because passing buf
				// would also decrypt the stale bytes left in it.
				if (buf.length == bufl) {
					block = buf;
				} else {
					block = new byte[bufl];
					for (int i = 0; i < bufl; i++) {
						block[i] = buf[i];
					}
				}
				writer.write(cipher.doFinal(block));
			}
			decryptStr = new String(writer.toByteArray(), "utf-8");
		} catch (NoSuchAlgorithmException e1) {	e1.printStackTrace();} catch (Exception e2) {e2.printStackTrace();}
		return decryptStr;
	}
	
}
