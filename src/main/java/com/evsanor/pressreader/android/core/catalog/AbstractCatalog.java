/*
 * Base for catalogs that load one service's data in the background, record when they last loaded,
 * and clear their database rows on request. update runs the subclass load on an AsyncTask and, on
 * success, stamps the preference key built from getCatalogUpdateKey and getServiceId. When offline
 * or when loading fails, it retries a minute later through a Handler. delete waits for a running
 * update to finish, then removes rows in one transaction and calls postDelete.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.NetworkConnectionChecker;
import com.evsanor.pressreader.android.core.Service;

import java.util.Date;

public abstract class AbstractCatalog {
	private static final int CHECK_NETWORK_CONNECTION_INTERVAL = 60000;
	protected static final long MILLISECONDS_IN_HOUR = 60 * 60 * 1000;

    protected Service mService;
	
	protected Handler mHandler;
	
	protected CatalogBase.OnCatalogLoadedListener mOnCatalogLoadedListener;
    
	protected volatile boolean mIsUpdating;
	
	protected volatile boolean mIsDeletePending;
	
    /**
     * Cached emptiness, where null means not yet known. It is reset to null after a successful
     * load and set to true after a delete succeeds.
     */
    protected Boolean mIsEmpty;
    
    public void setOnCatalogLoadedListener(CatalogBase.OnCatalogLoadedListener onCatalogLoadedListener) {
        mOnCatalogLoadedListener = onCatalogLoadedListener;
    }
    
	public void removeOnCatalogLoadedListener() {
		mOnCatalogLoadedListener = null;
	}
    
	public abstract long getServiceId();
	
	public abstract boolean isCatalogNeedToBeUpdated();
	
	public abstract long getCatalogUpdateInterval();
	public abstract String getCatalogUpdateKey();
    
	/**
	 * Ignored while an update is running. mIsUpdating is set before the task starts, so a second
	 * call made in between does nothing.
	 */
	public void update() {
		if (!mIsUpdating) {
		    if (NetworkConnectionChecker.isNetworkAvailable()) {
			    mIsUpdating = true;
			    AsyncTask<Void, Void, Boolean> updateTask = new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {
						return load();
					}
					@Override
					protected void onPostExecute(Boolean result) {
						mIsUpdating = false;
						// A delete requested during loading runs here instead of handling the load
						// result, so the timestamp and the listener are skipped.
						if (mIsDeletePending)
							delete();
						else{
							if (!result) {
								updateLater();
							} else {
								// Example: with update key K and service id 5, the key is K_5 and
								// it stores the current time in milliseconds.
								DataStorageHelper.getPreferences().edit().putLong(getCatalogUpdateKey() + "_" + getServiceId(), new Date().getTime()).commit();
								mIsEmpty = null;
								if (mOnCatalogLoadedListener != null) {
								    mOnCatalogLoadedListener.onCatalogLoaded();
								}
							}
						}
					}
				};
	            updateTask.execute((Void)null);
            } else{
                updateLater();
            }
		}
	}
    
    private void updateLater() {
        if (mHandler == null) {
            // Created lazily on the calling thread, so retried updates are posted to that thread's
            // looper.
            mHandler = new Handler();
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                update();
            }
        };
        mHandler.postDelayed(task, CHECK_NETWORK_CONNECTION_INTERVAL);
    }
	
	abstract protected boolean load();
	
	public boolean isUpdating() {
		return mIsUpdating;
	}
	
	public void delete() {
		if (mIsUpdating) {
			mIsDeletePending = true;
		}
		else {
			mIsDeletePending = false;
			SQLiteDatabase db = DataStorageHelper.getDatabase();
			if (db != null) {
				try {
					db.beginTransaction();
					deleteDatabaseRecords(db);
					db.setTransactionSuccessful();
					mIsEmpty = true;
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				finally {
					db.endTransaction();
					DataStorageHelper.closeDatabase();
				}
			}
			postDelete();
		}
	}

	protected abstract void deleteDatabaseRecords(SQLiteDatabase db);

	protected abstract void postDelete();

    
}
