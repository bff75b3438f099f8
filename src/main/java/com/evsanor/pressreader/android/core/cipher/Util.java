/*
 * Reads the second line of an archive's "manifest" entry, builds an RC4 key from two slices of
 * that line and decrypts the whole line with that key. It returns the decrypted bytes, or null
 * when the archive or entry is missing or reading fails.
 */
package com.evsanor.pressreader.android.core.cipher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Util {
	
	/**
	 * Any exception while reading or decrypting is caught and printed, so callers see null for a
	 * bad manifest just as they do for a missing one.
	 */
	public static byte[] retrievePassword(ZipFile zipFile) {

		byte[] result = null;
		
	    if (zipFile == null) {
	    	return result;
	    }
	    
	    ZipEntry manifest = zipFile.getEntry("manifest"); 
	    if (manifest == null) {
	    	return result;
	    }
	    
	    BufferedReader reader = null;
	    try {
	    	reader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(manifest)));	    	
	    	reader.readLine();
	    	
	    	String line = reader.readLine();
	    	
	    	// The key is characters 3–4 plus 12–17 of the line, so the line needs at least 18
	    	// characters. A shorter line, or a manifest with fewer than two lines, throws here and
	    	// the method returns null.
	    	String password = line.substring(3, 5) + line.substring(12, 18); 

	    	RC4 cipher = new RC4(password.getBytes());
	    	result = new byte[line.length()];
	    	cipher.decrypt(line.getBytes(), 0, result, 0, result.length);
	    	
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    finally {
	    	if (reader != null) {
	    		try {
					reader.close();
				} catch (IOException e) {
					// ignore
				}
	    	}
	    }
	    
	    return result;
	}

}
