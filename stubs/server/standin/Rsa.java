package standin;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Server side of the app's RSA protocol (util.MyCipher): a key pair made at start, whose public
 * key goes to the app through the JVM property StandIn.RSA_PROPERTY.
 */
final class Rsa {
	private static KeyPair keys;

	/** Makes the key pair; returns the public key (X.509, Base64) for StandIn.RSA_PROPERTY. */
	static String init() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		keys = g.generateKeyPair();
		return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
	}

	/** Reads a value of MyCipher.encryptByPublic as received (still URL-encoded once). */
	static String decrypt(String value) throws Exception {
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		byte[] in = Base64.getMimeDecoder().decode(URLDecoder.decode(value, "UTF-8"));
		return new String(c.doFinal(in), StandardCharsets.UTF_8);
	}

	/** Encrypts with the private key in 117-byte blocks, Base64: what MyCipher.decryptByPublic reads. */
	static String encrypt(String text) throws Exception {
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
		byte[] in = text.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int o = 0; o < in.length; o += 117) out.write(c.doFinal(in, o, Math.min(117, in.length - o)));
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}
}
