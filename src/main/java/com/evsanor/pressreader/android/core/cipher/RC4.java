package com.evsanor.pressreader.android.core.cipher;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * RC4 over the JDK's own ARCFOUR cipher: the issue package's manifest and its pages are RC4 streams.
 * One instance is one key stream; each decrypt call goes on where the last one stopped.
 */
public class RC4 {

	private final Cipher cipher;

	public RC4(byte[] key) throws GeneralSecurityException {
		cipher = Cipher.getInstance("ARCFOUR");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
	}

	public void decrypt(byte[] in, int inOff, byte[] out, int outOff, int len) throws GeneralSecurityException {
		cipher.update(in, inOff, len, out, outOff);
	}
}
