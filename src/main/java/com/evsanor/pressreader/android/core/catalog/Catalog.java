/*
 * Keeps one catalog per service id in a static map. Each catalog mirrors that service's
 * publications and countries, fetched by a "get-titles" request, in the local SQLite database. The
 * constructor reads the per-service update time and language from shared preferences and starts
 * update() when the data is a day old, the language changed, or no newspapers are stored. update()
 * runs load() on an AsyncTask and reports the outcome to the registered listeners from
 * onPostExecute. A failure or a missing network schedules a retry on a shared Handler, and
 * delete() waits while a load runs.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.sax.Element;
import android.sax.StartElementListener;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.GAppBase;
import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.Holder;
import com.evsanor.pressreader.android.core.NetworkConnectionChecker;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.trx.CountryDbAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

public class Catalog implements CatalogBase {
	private static final String CATALOG_UPDATE_DATE = "CatalogUpdateDate";
	private static final String CATALOG_UPDATE_LOCALE = "CatalogUpdateLocale";
	/**
	 * 1000*60*60*24 is 86,400,000 ms, which still fits in int arithmetic before it widens to long.
	 */
	private static final long CATALOG_UPDATE_INTERVAL = 1000*60*60*24;	// update data for catalog only once a day
	private static final int CHECK_NETWORK_CONNECTION_INTERVAL = 60*1000;	// 1 minute
	
	/**
	 * Stops update() from starting overlapping loads and makes delete() defer; it is set before
	 * the task starts and cleared in onPostExecute.
	 */
	private volatile boolean mIsUpdating;
	/**
	 * Set by delete() when it is called during a load; onPostExecute then runs delete() instead of
	 * reporting the load's result.
	 */
	private volatile boolean mIsDeletePending;
	private OnCatalogLoadedListener mOnCatalogLoadedListener;
	private Service mService;
	
	/**
	 * Cached answer of isEmpty(): null means not yet queried, a successful load resets it to null,
	 * and delete sets it to true.
	 */
	private Boolean mIsEmpty;
	
	/**
	 * Created on the first getCatalog call; delete removes a catalog's entry so the next lookup
	 * builds a fresh one.
	 */
	private static HashMap<Long, Catalog> mCatalogs;

	/**
	 * The screens that wait for this catalog's load. Every callback has an empty default, so a
	 * listener overrides only the ones it needs.
	 */
	public interface CatalogListener {
		default void onCatalogLoading(Catalog catalog) {}
		/** newspapers is null: the catalog keeps no list of what it loaded; listeners query it. */
		default void onCatalogLoaded(Catalog catalog, boolean cached, List<Publication2> newspapers) {}
		default void onCatalogUpdated(Catalog catalog, boolean full, List<Publication2> newspapers) {}
		default void onCatalogFailed(Catalog catalog) {}
		default void onCatalogReset() {}
		default void onCatalogSwitchStarted(Catalog catalog) {}
		/** Fired with onCatalogLoading, when a load starts. */
		default void onCatalogLoadStarted(Catalog catalog) {}
		/** Fired with onCatalogLoading, when an update starts. */
		default void onCatalogUpdating(Catalog catalog) {}
	}

	/**
	 * Loops over a copy-on-write list walk a snapshot, so a listener may add or remove listeners
	 * from inside a callback.
	 */
	private final java.util.concurrent.CopyOnWriteArrayList<CatalogListener> mListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** True while a load runs (the same state as isUpdating()). */
	public volatile boolean loading;

	/**
	 * The contains check keeps a listener from being added twice and then receiving every event
	 * twice.
	 */
	public void addListener(CatalogListener listener) {
		if (!mListeners.contains(listener)) mListeners.add(listener);
	}

	public void removeListener(CatalogListener listener) {
		mListeners.remove(listener);
	}

	public static void addListener(Service service, CatalogListener listener) {
		Catalog catalog = get(service);
		if (catalog != null) catalog.addListener(listener);
	}

	public static void removeListener(Service service, CatalogListener listener) {
		Catalog catalog = get(service);
		if (catalog != null) catalog.removeListener(listener);
	}

	public static Catalog get(Service service) {
		return (Catalog) getCatalog(service);
	}

	public static Catalog forService(Service service) {
		return get(service);
	}

	/** Loads the catalog again (a load already running is not repeated). */
	public void reload() {
		update();
	}

	/** Loads the service's catalog again. */
	public static void reload(Service service) {
		Catalog catalog = get(service);
		if (catalog != null) catalog.reload();
	}

	/** Drops the service's stored catalog: the next get builds it anew and loads it. */
	public static void reset(Service service) {
		Catalog catalog = get(service);
		if (catalog != null) catalog.delete();
	}

	/** Stops telling the listener about the service's catalog. */
	public static void unregister(Service service, CatalogListener listener) {
		removeListener(service, listener);
	}

	/** A catalog whose delete is pending takes no more loads. */
	public boolean isEnabled() {
		return !mIsDeletePending;
	}
	private static Handler mHandler;

	public Service getService() {
		return mService;
	}

	/**
	 * The count query runs only when the cached value is null.
	 */
	public boolean isEmpty() {
		if (mIsEmpty == null) {
			mIsEmpty = Publication2.getNewspapersCount(mService.getId()) == 0;
		}
		return mIsEmpty;
	}

	@Override
	public void setOnCatalogLoadedListener(OnCatalogLoadedListener listener) { mOnCatalogLoadedListener = listener; }
	@Override
	public void removeOnCatalogLoadedListener() { mOnCatalogLoadedListener = null; }

	/**
	 * Preference keys end in "_" plus the service id so each service keeps its own date and
	 * language. On a first run the stored date defaults to 0, so now - 0 exceeds the interval and
	 * a load starts. Listeners can only be added after the constructor returns, so they miss this
	 * first load's start events but still get its result.
	 */
	private Catalog(Service service) {
		mService = service;
		SharedPreferences prefs = DataStorageHelper.getPreferences();
		long now = new Date().getTime();
		long updated = prefs.getLong(CATALOG_UPDATE_DATE + "_" + service.getId(), 0);
		String locale = prefs.getString(CATALOG_UPDATE_LOCALE + "_" + service.getId(), "");
		if (TextUtils.isEmpty(locale)) {
			locale = updateLocale();
		}
		if (now - updated >= CATALOG_UPDATE_INTERVAL || !Locale.getDefault().getLanguage().equalsIgnoreCase(locale) || isEmpty()) {
			update();
		}
	}

	/**
	 * Returns the cached catalog for the service id, or builds and stores one; a null service
	 * gives null. On the very first call the map is created, and the lookup is skipped because the
	 * map is still empty.
	 */
	public static CatalogBase getCatalog(Service service) {
		Catalog result;
		if (service == null) {
			result = null;
		}
		else {
			if (mCatalogs == null) {
				mCatalogs = new HashMap<Long, Catalog>();
			}
			else if (mCatalogs.containsKey(service.getId())) {
				return mCatalogs.get(service.getId());
			}

			result = new Catalog(service);
			mCatalogs.put(service.getId(), result);
		}
		return result;
	}

	@Override
	public boolean isCatalogNeedToBeUpdated() { return false; }
	
	@Override
	public boolean checkLocale() {
		SharedPreferences prefs = DataStorageHelper.getPreferences();
		// With nothing stored, the default is the current language, so a missing entry counts as a
		// match.
		String locale = prefs.getString(CATALOG_UPDATE_LOCALE + "_" + mService.getId(), Locale.getDefault().getLanguage());
		return Locale.getDefault().getLanguage().equalsIgnoreCase(locale);
	}

	@Override
	public String updateLocale() {
		// commit writes synchronously; the language just stored is also returned.
		DataStorageHelper.getPreferences().edit()
		.putString(CATALOG_UPDATE_LOCALE + "_" + mService.getId(), Locale.getDefault().getLanguage()).commit();
		
		return Locale.getDefault().getLanguage();
	}
	
	@Override
	public boolean isUpdating() { return mIsUpdating; }

	@Override
	public void update() {
		// A call while a load runs does nothing, which is how reload() avoids starting a second
		// load.
		if (!mIsUpdating) {
			if (NetworkConnectionChecker.isNetworkAvailable()) {
				mIsUpdating = true;
				loading = true;
				// These start events fire on the caller's thread, before the background task is
				// queued.
				for (CatalogListener l : mListeners) l.onCatalogLoading(Catalog.this);
				for (CatalogListener l : mListeners) { l.onCatalogLoadStarted(Catalog.this); l.onCatalogUpdating(Catalog.this); }
				
				new AsyncTask<Void, Void, Boolean>() {
					@Override
	                protected Boolean doInBackground(Void... params) {
						// Runs off the main thread; it is true only when the response arrived and
						// the database transaction was committed.
						return load();
					}
					
	                @Override
	                protected void onPostExecute(Boolean result) {
						mIsUpdating = false;
						loading = false;
						// A pending delete takes precedence: the load's result is dropped and
						// delete() clears the data.
						if (mIsDeletePending) {
							delete();
						}
						else if(!result) {
							for (CatalogListener l : mListeners) l.onCatalogFailed(Catalog.this);
	                		updateLater();
	                	}
	                	else {
							// Date and language are stored only after a success, so a failed load
							// leaves the old date and a later construction tries again.
							DataStorageHelper.getPreferences().edit()
							.putLong(CATALOG_UPDATE_DATE + "_" + mService.getId(), new Date().getTime())
							.putString(CATALOG_UPDATE_LOCALE + "_" + mService.getId(), Locale.getDefault().getLanguage()).commit();
							// Forces the next isEmpty() to count the newly stored newspapers.
							mIsEmpty = null;
							if (mOnCatalogLoadedListener != null) mOnCatalogLoadedListener.onCatalogLoaded();
							for (CatalogListener l : mListeners) {
								l.onCatalogLoaded(Catalog.this, false, null);
								l.onCatalogUpdated(Catalog.this, true, null);
							}
	                	}
	                }
	            }.execute((Void)null);
			}
			else {
				// With no network, no events fire and the whole update is retried later.
				updateLater();
			}
		}
	}
	
	private void updateLater() {
		// A Handler built with no arguments binds to the Looper of the thread that first gets
		// here; each call posts its own retry task.
		if (mHandler == null) {
			mHandler = new Handler();
		}
		// retry the update after the network check interval
		Runnable task = new Runnable() {		
			@Override
			public void run() {
				update();
			}
		}; 
        mHandler.postDelayed(task, CHECK_NETWORK_CONNECTION_INTERVAL);
	}
	
	private boolean load() {
		boolean result = false;
		// The holder carries the newspaper currently being parsed, so the nested country callbacks
		// attach their countries to it.
		final Holder<Publication2> newspaper = new Holder<Publication2>();
		final List<Publication2> newspapers = new ArrayList<Publication2>();
		// Keyed by ISO code so a country listed under several newspapers becomes one object and is
		// inserted once. For example, two newspapers that both list "CA" share a single entry.
		final HashMap<String, Country> allCountries = new HashMap<String, Country>();
		HttpRequestHelper helper = new HttpRequestHelper("get-titles");
		// Both element listeners are set up before sendRequest, so they are in place when the
		// response is read.
		Element newspaperElm = helper.getResponseElement().getChild("newspaper");
		newspaperElm.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
				newspaper.value = Publication2.create(mService.getId(), attributes);
				newspapers.add(newspaper.value);
            }
        });
		newspaperElm.getChild("countries").getChild("country").setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
            	Country country;
            	String isoCode = attributes.getValue("ISOCode");
            	if (allCountries.containsKey(isoCode))
            		country = allCountries.get(isoCode);
            	else {
            		country = Country.create(mService.getId(), attributes);
            		allCountries.put(isoCode, country);
            	}
            	if (newspaper.value.Countries == null)
            		newspaper.value.Countries = new ArrayList<Country>();
            	newspaper.value.Countries.add(country);
            }
        });
		try {
			helper.sendRequest(mService);
			
			// If no database is available, result stays false and onPostExecute reports a failure.
			SQLiteDatabase db = DataStorageHelper.getDatabase();
			if (db != null) {
				try {
					// The old rows for this service are deleted and the new ones inserted in one
					// transaction. On any exception setTransactionSuccessful is skipped,
					// endTransaction rolls back, and the previous catalog stays intact.
					db.beginTransaction();
					GAppBase.sInstance.getNewspapersToCountriesDbAdapter().deleteAll(db, mService.getId());
					GAppBase.sInstance.getSyriRioAdapter().deleteAll(db, mService.getId());
					CountryDbAdapter.deleteAll(db, mService.getId());
					
					CountryDbAdapter.insertCountries(db, allCountries.values());
					GAppBase.sInstance.getSyriRioAdapter().insertNewspapers(db, newspapers);
					db.setTransactionSuccessful();
					result = true;
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					db.endTransaction();
					DataStorageHelper.closeDatabase();
				}
			}	
		} 
		catch (AssertionError e) { 
			e.printStackTrace(); 
		} 
		catch (Exception e) { 
			e.printStackTrace(); 
		}
		return result;
	}
	
	public List<Country> getCountries() {
		return Country.getCountries(mService.getId());
	}
	
	public List<String> getLanguages() {
		// A null cursor yields null rather than an empty list.
		Cursor c = GAppBase.sInstance.getSyriRioAdapter().getLanguages(mService.getId());
		if (c == null)
			return null;
		List<String> result = new ArrayList<String>();
		try {
			int idxLanguage = c.getColumnIndex("language");
			
			while (c.moveToNext()) {
				String language = c.getString(idxLanguage);
				result.add(language);
			}
		}
		finally {
			c.close();
			DataStorageHelper.closeDatabase();
		}
		return result;
	}

	public int getNewspapersCount() {
		return Publication2.getNewspapersCount(mService.getId());
	}
	
	public int getNewspapersCountByLanguage(String language) {
		return GAppBase.sInstance.getSyriRioAdapter().getNewspapersCountByLanguage(mService.getId(), language);
	}
	
	public List<Publication2> getNewspapersByLanguage(String language) {
		return Publication2.getNewspapers(GAppBase.sInstance.getSyriRioAdapter().getNewspapersByLanguage(mService.getId(), language));
	}

	public void delete() {
		// During a load only the flag is set; onPostExecute calls delete() again once the load
		// ends.
		if (mIsUpdating) {
			mIsDeletePending = true;
		}
		else {
			mIsDeletePending = false;
			SQLiteDatabase db = DataStorageHelper.getDatabase();
			if (db != null) {
				try {
					db.beginTransaction();
					GAppBase.sInstance.getNewspapersToCountriesDbAdapter().deleteAll(db, mService.getId());
					GAppBase.sInstance.getSyriRioAdapter().deleteAll(db, mService.getId());
					CountryDbAdapter.deleteAll(db, mService.getId());

					db.setTransactionSuccessful();

					// The catalog is now known to be empty, so isEmpty() skips its query.
					mIsEmpty = true;
					for (CatalogListener l : mListeners) l.onCatalogReset();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					db.endTransaction();
					DataStorageHelper.closeDatabase();
				}
			}
			// With the map entry and both preferences removed, the next get(service) builds a new
			// Catalog that finds date 0 and loads at once.
			mCatalogs.remove(mService.getId());
			DataStorageHelper.getPreferences().edit()
					.remove(CATALOG_UPDATE_DATE + "_" + mService.getId())
					.remove(CATALOG_UPDATE_LOCALE + "_" + mService.getId()).commit();
		}
	}
}
