/*
 * Represents a country in one service's catalog. It is built either from XML attributes while the
 * catalog loads or from database rows read through CountryDbAdapter. Newspaper counts and lists
 * for a country come from the newspaper-to-country link adapter, and the count is cached per
 * object. Flag images are downloaded once into the cache directory and decoded from there.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.GAppBase;
import com.evsanor.pressreader.android.core.ImagesUrl;
import com.evsanor.pressreader.android.core.catalog.trx.CountryDbAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class Country {
	
	private long mServiceId;
	private String mISOCode;
	private String mName;
	/**
	 * -1 means not yet queried; the first getNewspapersCount() call stores the real count.
	 */
	private int mNewspaperCount = -1;
	
	public static List<Country> getCountries(long serviceId) {
		return getCountries(CountryDbAdapter.getCountries(serviceId));
	}
	
	public static Country getCountry(long serviceId, String isoCode) {
		// The cursor overload closes the cursor; an empty result or a null cursor gives null here.
		List<Country> countries = getCountries(CountryDbAdapter.getCountry(serviceId, isoCode));
		if (countries != null && countries.size() != 0)
			return countries.get(0);
		return null;
	}
	
	/**
	 * Column indexes are looked up once, and every remaining row becomes a Country. The finally
	 * block closes the cursor and the database even if reading fails.
	 */
	public static List<Country> getCountries(Cursor c) {
		if (c == null)
			return null;
		List<Country> result = new ArrayList<Country>();
		try {
			int idxServiceId = c.getColumnIndex("service_id");
			int idxISOCode = c.getColumnIndex("iso_code");
			int idxName = c.getColumnIndex("name");
			
			while (c.moveToNext()) {
				Country country = new Country();
				country.mServiceId = c.getLong(idxServiceId);
				country.mISOCode = c.getString(idxISOCode);
				country.mName = c.getString(idxName);
				result.add(country);
			}
		}
		finally {
			c.close();
			DataStorageHelper.closeDatabase();
		}
		return result;
	}
	
	/**
	 * Expects a name attribute, since replaceAll is called on its value directly.
	 */
	public static Country create(long serviceId, Attributes attributes) {
		Country country = new Country();
		country.mServiceId = serviceId;
		country.mISOCode = attributes.getValue("ISOCode");
		country.mName = attributes.getValue("name").replaceAll("(^\\s)|(\\s$)", ""); // strip one leading and one trailing whitespace character
		return country;
	}

	public long getServiceId() { return mServiceId; }
	public String getISOCode() { return mISOCode; }
	public String getName() { return mName; }
	
	/**
	 * Cached on this object, so a Country fetched before a reload keeps its old count.
	 */
	public int getNewspapersCount() {
		if (mNewspaperCount == -1)
			mNewspaperCount = GAppBase.sInstance.getNewspapersToCountriesDbAdapter().getNewspapersCount(mServiceId, mISOCode);
		return mNewspaperCount;
	}
	
	public List<Publication2> getNewspapers() {
		return Publication2.getNewspapers(GAppBase.sInstance.getNewspapersToCountriesDbAdapter().getNewspapers(mServiceId, mISOCode));
	}
	
    public static Bitmap getFlag(Context ctx, Country country) {
        String isoCode = country.getISOCode();
        // The file name includes the image version, for example flag_CA_ followed by the version,
        // so a new version misses the cache and downloads again.
        File fileFlag = new File(ctx.getCacheDir(), "flag_" + isoCode + "_" + ImagesUrl.get().getVersion());
    	BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel and no alpha, halving memory against ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap result = null;
        
        if (fileFlag.exists()) {
    		result = BitmapFactory.decodeFile(fileFlag.getAbsolutePath(), options);
        }
        else {
    		InputStream istream = null;
    		OutputStream ostream = null;
    		try
    		{
    			URL url = new URL(ImagesUrl.get().getUrl() + "flags/countries/32/" + isoCode + ".png");
    			istream = (InputStream)url.getContent();
    			ostream = new FileOutputStream(fileFlag);
    			byte[] buf = new byte[1024 * 8];
    			int len;
    			// Copies in 8 KB chunks until read returns 0 or -1.
    			while ((len = istream.read(buf)) > 0) {
    				ostream.write(buf, 0, len);
    			}
    		}
    		catch (OutOfMemoryError e) {		
    			// Removing the partly written file keeps the exists check from later decoding a
    			// broken cache entry.
    			fileFlag.delete();
    		}
    		catch (Exception e) {		
    			e.printStackTrace();
    			fileFlag.delete();
    		}
    		finally {
    			if (ostream != null) {
    				try { ostream.close(); } catch (IOException e) { e.printStackTrace(); }
    			}
    			if (istream != null) {
    				try { istream.close(); } catch (IOException e) { e.printStackTrace(); }
    			}
    		}
    		// Decodes only if the download left a file; otherwise the result stays null.
    		if (fileFlag.exists()) {
        		result = BitmapFactory.decodeFile(fileFlag.getAbsolutePath(), options);
    		}
        }
		return result;
    }
}
