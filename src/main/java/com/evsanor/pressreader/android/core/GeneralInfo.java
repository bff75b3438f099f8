/*
 * Builds, when the class is first initialized, one hidden instance holding a device id, device and
 * app details, the network operator name and an affiliation string. Static getters expose these
 * values and return null, 0 or false when there is no instance. resetDeviceId sets the device id
 * by walking a fixed ladder of sources and records which source produced it. createDevicePassword
 * and getClientNumber both derive their results from that id. The affiliation starts as the
 * post-loaded resource value, and the package flags can override it.
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evsanor.pressreader.android.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class GeneralInfo {
	private static final String USER_NAME_PREFIX = "android_";

	/**
	 * Source codes in the order resetDeviceId tries them; a source at or below the stored code is
	 * skipped, except the UUID one.
	 */
	public static final int DEVICE_ID_NONE 		= 0;
	public static final int DEVICE_ID_IMEI 		= 1;
	public static final int DEVICE_ID_SERIALNO 	= 2;
	public static final int DEVICE_ID_ANDROID 	= 3;
	public static final int DEVICE_ID_MACADDR 	= 4;
	public static final int DEVICE_ID_UDDI 		= 5;

	
	private String mDeviceId;
	private int  mDeviceIdAlgorithm;
	
	private String mSystemManufacturer;
	private String mSystemModel;
	
	private String mAppVersion;
	private String mNetworkId;

	private String mServiceName;
	private boolean mSmartEdition;
	
	private String mAffiliation;

	
	private GeneralInfo() {}
	
	public static String getDeviceId() {
		return instance == null ? null : instance.mDeviceId;
	}
	
	public static String getDeviceUserName() {
		// Java string concatenation turns a null id into the text "null", so this never returns
		// null.
		return USER_NAME_PREFIX + getDeviceId();
	}
	
	public static String getSystemManufacturer() {
		return instance == null ? null : instance.mSystemManufacturer;
	}
	
	public static String getSystemModel() {
		return instance == null ? null : instance.mSystemModel;
	}

	public static int getClientNumber() {
		// Uses String.hashCode, so the same id always gives the same number, though different ids
		// may collide.
		return instance == null ? 0 : instance.mDeviceId.hashCode();
	}
	
	public static String getNetworkOperatorName() {
		return instance == null ? null : instance.mNetworkId;
	}
	
	private static final String SECRET_WORD = "YOUR_SECRET_WORD";
	public static String createDevicePassword() {
		String md5 = null;
		if (instance != null) {
			try {
				
				MessageDigest digest = MessageDigest.getInstance("MD5");
				// Hashes the secret word followed by the prefixed user name, using the platform
				// default charset.
				digest.update( (SECRET_WORD + getDeviceUserName()).getBytes());
				byte[] messageDigest = digest.digest();
				// Reads the 16-byte digest as a positive number, and its hex form drops leading
				// zero digits.
				BigInteger number = new BigInteger(1, messageDigest);
				md5 = number.toString(16);
				// Pads back to 32 hex digits: a digest starting with byte 0x0a prints 31 digits,
				// so one '0' is prepended.
				int length = messageDigest.length * 2;
				if (md5.length() != length) {
					StringBuilder result = new StringBuilder(length);
					for (int i = length - md5.length(); i > 0; i--) {
						result.append('0');
					}
					result.append(md5); 
					md5 = result.toString();
					
				}
		
			} catch (NoSuchAlgorithmException e) {
				Log.e(GeneralInfo.class.getName(), "MD5 algorythm is not supported", e);
			}
		}
		return md5;
	}

	public static String getAppVersion() {
		return instance == null ? null : instance.mAppVersion;
	}
	
	public static String getServiceName() {
		return instance == null ? null : instance.mServiceName;
	}
	
	public static String getAffiliation() {
		return instance == null ? null : instance.mAffiliation;
	}
	
	public static boolean isSmartEdition() {
		return instance == null ? false : instance.mSmartEdition;
	}

	/**
	 * Moves the id to the next source after the stored code that yields a valid value, and returns
	 * that code. From NONE the order is IMEI, serial number, ANDROID_ID, Wi-Fi MAC, then random
	 * UUID. From IMEI it starts at the serial number, so a repeat call moves on to a later source.
	 */
	public static int resetDeviceId(Context ctx) {
		if (instance == null) {
			return instance.mDeviceIdAlgorithm;
		}

		// Hardware ID algorithms.
		// The device ids obtained with different algorithms
		// are incompatible with each other. The main consequence
		// of that is - different users are needed for them.
		// To keep that possible in future versions:
		// 1) please do not exclude that algorithms (no 'else')
		// 2) add ones by take current mDeviceIdAlgorithm value
		// into account
		
		if (instance.mDeviceIdAlgorithm < DEVICE_ID_IMEI) {
			final TelephonyManager manager = 
				(TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			instance.mDeviceId = manager.getDeviceId();
			instance.mDeviceIdAlgorithm = DEVICE_ID_IMEI;
			if (isValidDeviceId())
				return instance.mDeviceIdAlgorithm;
		}

		if (instance.mDeviceIdAlgorithm < DEVICE_ID_SERIALNO) {
			// A reflection failure gives the empty string, which isValidDeviceId rejects.
			instance.mDeviceId = getSystemProperty("ro.serialno");
			instance.mDeviceIdAlgorithm = DEVICE_ID_SERIALNO;
			if (isValidDeviceId())
				return instance.mDeviceIdAlgorithm;
		}
		
		if (instance.mDeviceIdAlgorithm < DEVICE_ID_ANDROID) {
			instance.mDeviceId = android.provider.Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			instance.mDeviceIdAlgorithm = DEVICE_ID_ANDROID;
			if (isValidDeviceId())
				return instance.mDeviceIdAlgorithm;
		}
		
        if (instance.mDeviceIdAlgorithm < DEVICE_ID_MACADDR) {
            instance.mDeviceId =((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            instance.mDeviceIdAlgorithm = DEVICE_ID_MACADDR;
            if (isValidDeviceId())
                return instance.mDeviceIdAlgorithm;
        }

        // This is the last resort, a random UUID that needs no check. The <= test also makes it
        // run when the id already came from UUID, so each such call makes a new id.
        if (instance.mDeviceIdAlgorithm <= DEVICE_ID_UDDI) {
            instance.mDeviceId = UUID.randomUUID().toString();
            instance.mDeviceIdAlgorithm = DEVICE_ID_UDDI;
        }		
		
		return instance.mDeviceIdAlgorithm;
	}
	
	/**
	 * Clears the id so the next resetDeviceId starts again from IMEI.
	 */
	public static void initDeviceId() {
		if (instance != null) {
			instance.mDeviceId = null;
			instance.mDeviceIdAlgorithm = DEVICE_ID_NONE;
		}
	}

	/**
	 * To value to be considered as a valid device id it shall
	 * be both not null and not consist of "0" symbols only.
	 */
	private static boolean isValidDeviceId() {
		boolean result = false;
		if (instance.mDeviceId != null) {
			// Zeros become spaces that trim removes, so "000" is invalid while "0a0" becomes "a"
			// and is valid.
			String str = instance.mDeviceId.replace('0', ' ');
			str = str.trim();
			if (str.length() > 0)
				result = true;
		}
		return result;
	}
	
	private static String getSystemProperty(String name) {
    	String result = "";
        try{
	        // Calls android.os.SystemProperties.get(String) by reflection. The method is static,
	        // so invoke ignores the receiver. Any exception leaves the empty default.
	        Class<?> spClass = Class.forName("android.os.SystemProperties");
	        Class<?>[] tp = {String.class};
	        Method method = spClass.getMethod("get",tp);
	        Object[] p = {new String(name)};
			result = (String)method.invoke(spClass, p);
        } catch (Exception e) {}
        return result;
    }
	
	
	private static GeneralInfo instance = null;
	static {
		// GAppBase.sInstance must hold a context before this class is first used.
		Context ctx = GAppBase.sInstance;

		instance = new GeneralInfo();

		instance.mDeviceId = null;
		instance.mDeviceIdAlgorithm = DEVICE_ID_NONE;
		resetDeviceId(ctx);
				
		instance.mSystemManufacturer = android.os.Build.MANUFACTURER;
		instance.mSystemModel = android.os.Build.MODEL;
		
		instance.mAppVersion = ctx.getString(R.string.app_version);
		instance.mNetworkId =((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
		instance.mServiceName = ctx.getString(R.string.service_name);
		instance.mSmartEdition = Boolean.parseBoolean(ctx.getString(R.string.smart_edition));
		instance.mAffiliation = ctx.getString(R.string.affiliation_postloaded);

		// determine if application is preloaded on the device, if so set the affiliaton
		try {
			int flags = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES).flags;
			// The updated-system check comes first, so such an app never takes the preloaded value
			// from the else branch.
			if ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
				// For one manufacturer value only, the affiliation is replaced by the first line
				// of an asset read from the matching APK under /system/app. Any failure keeps the
				// post-loaded value.
				if (getSystemProperty("ro.product.manufacturer").equalsIgnoreCase("asus")) {
					ZipFile zip = null;
					ZipEntry entry = null;
					BufferedReader reader = null;
					String valueAffiliation = null;
					try {
						File dir = new File("/system/app");
						String[] files = dir.list(new FilenameFilter(){
				    		public boolean accept(File dir, String name) {
				    			return name.startsWith("PressReader") && name.endsWith(".apk");
				    		}
				    	});
						
						// Takes the first matching name, and File.list does not guarantee any
						// order.
						if ((files != null) && (files.length >= 1))
							zip = new ZipFile("/system/app/" + files[0]);
						if (zip != null)
							entry = zip.getEntry("assets/affiliation_system.txt");
						if (entry != null)
							reader = new BufferedReader(new InputStreamReader(zip.getInputStream(entry)));
						if (reader != null)
							valueAffiliation = reader.readLine();
						if (valueAffiliation != null)
							instance.mAffiliation = valueAffiliation;
					}
					catch (Exception e) {
						Log.w(GeneralInfo.class.getName(), "Error accessing asus saved affiliation", e);
						e.printStackTrace();
					}
					finally {
						// Closes the reader and the zip in separate try blocks, so a failing close
						// of one does not stop the other.
						try {
							if (reader != null)
								reader.close();
						} catch (IOException e) {
						}
						try {
							if (zip != null)
								zip.close();
						} catch (IOException e) {
						}
					}

				}
			} else if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				instance.mAffiliation = ctx.getString(R.string.affiliation_preloaded);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package keeps the post-loaded affiliation.
			e.printStackTrace();
		}
  	}
}
