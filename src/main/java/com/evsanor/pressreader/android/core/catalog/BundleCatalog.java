/*
 * Keeps one bundle catalog per service, downloads that service's bundles with a get-bundles
 * request and stores them in the database in place of the previous rows. Only flexible bundles
 * with no iTunes product id are kept, each with the newspaper entries listed under its cids
 * element. The catalog refreshes itself on creation when the stored load time is older than the
 * update interval or the table is empty. refreshPurchasedBundles marks bundles as purchased by
 * matching their ids against the user's bundles from PRRequests.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.sax.Element;
import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.GAppBase;
import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.Holder;
import com.evsanor.pressreader.android.core.PRRequests;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.trx.BundleDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspapersToBundlesDbAdapter;
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;

public class BundleCatalog extends AbstractCatalog implements CatalogBase {
	/**
	 * Created on first use and keyed by service id. postDelete removes an entry, so the next get
	 * builds a fresh catalog.
	 */
	private static HashMap<Long, BundleCatalog> mBundleCatalogs;

	public static BundleCatalog get(Service service) {
		if (service == null) {
			return null;
		}

		BundleCatalog catalog;
		if (mBundleCatalogs == null) {
			mBundleCatalogs = new HashMap<Long, BundleCatalog>();
		} else {
			if (mBundleCatalogs.containsKey(service.getId()))
				return mBundleCatalogs.get(service.getId());
		}

		catalog = new BundleCatalog(service);
		mBundleCatalogs.put(service.getId(), catalog);

		return catalog;
	}

	private static final String BUNDLE_CATALOG_UPDATE_DATE = "BundleCatalogUpdateDate";
	private static final long BUNDLE_CATALOG_UPDATE_INTERVAL = 1000*60*60*24; // 24 hours

	private BundleCatalog(Service service) {
		mService = service;
		// The check reads mService, so it must come after the assignment above.
		if (isCatalogNeedToBeUpdated()) {
			update();
		}
	}

	public boolean isCatalogNeedToBeUpdated() {
		SharedPreferences prefs = DataStorageHelper.getPreferences();
		// This is the same key AbstractCatalog writes after a successful load. A missing key reads
		// as 0, so now minus 0 exceeds any interval and forces an update.
		String key = BUNDLE_CATALOG_UPDATE_DATE + "_" + mService.getId();
		long now = new Date().getTime();
		return (now - prefs.getLong(key, 0) >= getCatalogUpdateInterval() || isEmpty());
	}

	public boolean isEmpty() {
		if (mIsEmpty == null) {
			// Counted once and then cached. AbstractCatalog clears the cache after a load and sets
			// it after a delete.
			mIsEmpty = BundleDbAdapter.getBundlesCount(mService.getId()) == 0;
		}
		return mIsEmpty;
	}

	public static void refreshPurchasedBundles() {
		ArrayList<Bundle> bundles = Bundle.getBundles(Service.getActive().getId());
		refreshPurchasedBundles(bundles);
	}

	public static void refreshPurchasedBundles(ArrayList<Bundle> bundles) {
		HashMap<String, ArrayList<PurchasedBundleCid>> purchasedNewspaperCids = PRRequests.getUserBundles();
		if (bundles != null) {
			for (Bundle theBundle : bundles) {
				String id = theBundle.getId();
				// Bundles whose id is absent from the purchased map are marked unpurchased, which
				// clears flags left by an earlier refresh.
				if (purchasedNewspaperCids.containsKey(id)) {
					theBundle.setIsPurchased(true);
					theBundle.setPurchasedFlexibleCids(purchasedNewspaperCids.get(id));
				} else {
					theBundle.setIsPurchased(false);
				}
			}
		}
	}

	protected boolean load() {
		boolean result = false;
		final Service service = mService;
		final Holder<Bundle> bundle = new Holder<Bundle>();
		final List<Bundle> bundles = new ArrayList<Bundle>();
		// Records whether the current bundle is kept, so the cids item listener can skip the items
		// of discarded bundles.
		final Holder<Boolean> isAndroidBundle = new Holder<Boolean>();

		HttpRequestHelper helper = new HttpRequestHelper("get-bundles");
		Element bundleElement = helper.getResponseElement().getChild("bundles").getChild("bundle");
		bundleElement.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				bundle.value = Bundle.create(service.getId(), attributes);
				// Example: a flexible bundle that has an iTunes product id is discarded, and so is
				// a non-flexible bundle with none.
				isAndroidBundle.value = (bundle.value.getItunesProductId() == null) && (bundle.value.isFlexible());
				if (isAndroidBundle.value) {
					bundles.add(bundle.value);
					bundle.value.setNewspapersBundleInfo(new ArrayList<NewspaperBundleInfo>());
				}
			}
		});
		bundleElement.getChild("cids").getChild("item").setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				if (isAndroidBundle.value) {
					NewspaperBundleInfo info = new NewspaperBundleInfo(attributes);
					bundle.value.getNewspapersBundleInfo().add(info);
				}
			}
		});

		try {
			helper.sendRequest(service);
			SQLiteDatabase db = DataStorageHelper.getDatabase();
			// If no database is available, result stays false and update schedules a retry.
			if (db != null) {
				try {
					db.beginTransaction();
					// Join rows are removed before the bundles, and both deletes share the
					// transaction with the insert, so a failure leaves the old rows in place.
					NewspapersToBundlesDbAdapter.deleteAll(db, mService.getId());
					BundleDbAdapter.deleteAll(db, mService.getId());
					BundleDbAdapter.insertBundles(db, bundles);
					db.setTransactionSuccessful();

					result = true;
				} catch (Exception e) {
					e.printStackTrace();

					result = false;
				} finally {
					db.endTransaction();
					DataStorageHelper.closeDatabase();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			result = false;
		}

		return result;
	}

	protected void postDelete() {
		mBundleCatalogs.remove(mService.getId());
		DataStorageHelper.getPreferences().edit().remove(BUNDLE_CATALOG_UPDATE_DATE + "_" + mService.getId()).commit();
	}

	protected void deleteDatabaseRecords(SQLiteDatabase db) {
		NewspapersToBundlesDbAdapter.deleteAll(db, mService.getId());
		BundleDbAdapter.deleteAll(db, mService.getId());
	}

	@Override
	public long getCatalogUpdateInterval() {
		// Example: a configured interval of 6 gives 6 × 3,600,000 = 21,600,000 ms. Without a
		// configured interval, the default is 86,400,000 ms.
		Integer updateInterval = GAppBase.sInstance.getAppConfiguration().getCatalogUpdateInterval();
		if (updateInterval == null)
			return BUNDLE_CATALOG_UPDATE_INTERVAL;
		else
			return (long)updateInterval * MILLISECONDS_IN_HOUR;
	}
	
	@Override
	public String getCatalogUpdateKey() {
	    return BUNDLE_CATALOG_UPDATE_DATE;
	}

	@Override
	public long getServiceId() {
		return mService.getId();
	}

	@Override
	public List<String> getLanguages() {
		return null;
	}

	@Override
	public List<Country> getCountries() {
		return null;
	}

	@Override
	public List<Publication2> getNewspapersByLanguage(String mLastSelectedLanguage) {
		return null;
	}

	@Override
	public void setOnCatalogLoadedListener(OnCatalogLoadedListener onCatalogLoadedListener) {
	}

	@Override
	public boolean checkLocale() {
		return false;
	}

	@Override
	public String updateLocale() {
		return null;
	}

	@Override
	public int getNewspapersCountByLanguage(String language) {
		return 0;
	}
}
