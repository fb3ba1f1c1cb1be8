package com.galvizo.yicai.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts a short text with the RSA public key of a DER file (X.509 SubjectPublicKeyInfo, as
 * assets/public_key.der) and returns it as Base64 (RSA/ECB/PKCS1Padding, UTF-8 text). The key is
 * looked up as a class path resource (an APK holds its assets/ folder at its root), then as a file
 * under src/main. An empty string is returned when the key can't be read or the text can't be
 * encrypted.
 */
public final class RsaEncryptor {
	public String encrypt(String text, String keyPath) {
		try {
			byte[] der = readKey(keyPath);
			if (der == null || text == null) {
				return "";
			}
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] sealed = cipher.doFinal(text.getBytes("UTF-8"));
			return Base64.encodeToString(sealed, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private byte[] readKey(String keyPath) throws Exception {
		InputStream in = RsaEncryptor.class.getResourceAsStream(keyPath);
		if (in == null) {
			File file = new File("src/main" + keyPath);
			if (!file.isFile()) {
				return null;
			}
			in = new FileInputStream(file);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
