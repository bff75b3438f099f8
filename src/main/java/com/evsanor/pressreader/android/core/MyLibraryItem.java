/*
 * Tracks each library issue as a bit-flag state and downloads its parts (thumbnail, layout, pages,
 * zooms and an optional PDF) through DownloadTask instances, and keeps a process-wide list of
 * these issues loaded from the database and merged with a server message feed. download starts
 * whichever parts are missing. Each part fetches its URLs through getDownloadUrls when it needs
 * them; that method parses a license XML response and, when no URLs come back, the request is
 * repeated every 30 seconds on a shared background handler. Completion callbacks set the matching
 * state bit, check zip archives, recompute a weighted 0-100 progress and persist the state through
 * updateState. The static list and its issue-key map are built lazily by loadItemsList under a
 * read-write lock, and syncItemsList merges new, updated and advice issues into both.
 */
package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.layout.trx.PageDbAdapter;
import com.evsanor.pressreader.android.core.trx.MyLibraryItemDbAdapter;
import com.evsanor.pressreader.android.core.trx.MyLibraryStatsDbAdapter;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.xml.sax.Attributes;

/**
 * MyLibraryItem represents an issue in the library together with its downloaded files and state.
 */
public class MyLibraryItem {
	
	/**
	 * State is a bit set held in mState; READY is only ever added by updateState, and it is
	 * cleared by correctState or by a layout update in syncItemsList.
	 */
	private static final int STATE_READY = 1;
    
    /**
     * Set while download tasks may be running; updateState strips this bit from the value it
     * persists.
     */
    private static final int STATE_DOWNLOADING = 2;
    
    private static final int STATE_HAS_THUMBNAIL = 4;

    private static final int STATE_HAS_LAYOUT = 8;
    
    private static final int STATE_HAS_PAGES = 16;
    
    private static final int STATE_HAS_ZOOMS = 32;
    
    /**
     * Value 60 (thumbnail, layout, pages and zooms); when smart layout is enabled, updateState
     * requires all four before it sets READY.
     */
    private static final int STATE_HAS_EVERYTHING = STATE_HAS_THUMBNAIL | STATE_HAS_PAGES | STATE_HAS_ZOOMS | STATE_HAS_LAYOUT;

    /**
     * Value 52, the same set without layout; this is enough for READY when smart layout is
     * disabled, and it is what hasEverythingButLayout tests.
     */
    private static final int STATE_HAS_EVERYTHING_BUT_LAYOUT = STATE_HAS_THUMBNAIL | STATE_HAS_PAGES | STATE_HAS_ZOOMS;
    
    /**
     * Set by getDownloadUrls once a license response has yielded at least one page entry; while it
     * is set, later license requests skip page parsing.
     */
    private static final int STATE_HAS_PAGES_INFO = 64;
    
    /**
     * Set when the PDF download completes; it is not part of READY or of the download progress.
     */
    private static final int STATE_HAS_PDF = 128;

    /**
     * Value 84 (thumbnail, pages and page info); with all three set, isSemiReady is true even
     * without zooms.
     */
    private static final int STATE_SEMIREADY = STATE_HAS_THUMBNAIL | STATE_HAS_PAGES | STATE_HAS_PAGES_INFO;
    
    /**
     * Delay in milliseconds between attempts to fetch download URLs when the license request
     * returns none.
     */
    private static final int DOWNLOADING_URLS_RETRY_TIMEOUT = 30 * 1000; 

    
    /**
     * Database row id, returned by MyLibraryItemDbAdapter.insert or read from the rowid column.
     */
    private long mId;
    
    /**
     * Characters 0-3 are read as the cid and characters 4-11 as a yyyyMMdd date; the first 12
     * characters form the key in sItems, so every issue id must be at least 12 characters long.
     */
    private String mIssueId;
    
    private String mCid;
    
    private Date mIssueDate;
    
    private String mTitle;
    
    private int mPagesCount;
    
    private boolean mEnableSmart;
    
    private String mParentName;
    
    private String mCountry;
    
    private String mLanguage;
    
    /**
     * License request URLs, persisted joined by newlines; getDownloadUrls picks one at random.
     */
    private String[] mLicenseUrls = new String[0];
    
    /**
     * PDF download URLs, taken from the DownloadUrls elements of the license response.
     */
    private String[] mDownloadUrls;
    
    /**
     * Bit set of the STATE_ flags; loadItemsList and syncItemsList create it, because the private
     * constructor leaves it null.
     */
    private AtomicInteger mState;
    
    /**
     * Overall download progress from 0 to 100, as computed by updateDownloadProgress.
     */
    private AtomicInteger mProgress = new AtomicInteger();
    
    /**
     * Per-part percentages from 0 to 100 reported by the running pages, zooms and thumbnail tasks;
     * they are volatile so a value written by one thread is seen by the next progress computation.
     */
    private volatile int mPagesDownloadProgress;
    
    private volatile int mZoomsDownloadProgress;
    
    private volatile int mThumbnailDownloadProgress;
    
    private OnDownloadProgressListener mOnDownloadProgressListener;

    /**
     * Each reference holds at most one registered task per part. compareAndSet(null, task)
     * registers it; a successful completion or stopDownloading clears it. A null reference tells
     * failure callbacks and URL retry loops to stop.
     */
    private AtomicReference<DownloadTask> mThumbnailDownloadTask = new AtomicReference<DownloadTask>();
    
    private AtomicReference<DownloadTask> mLayoutDownloadTask = new AtomicReference<DownloadTask>();
    
    private AtomicReference<DownloadTask> mPagesDownloadTask = new AtomicReference<DownloadTask>();
    
    private AtomicReference<DownloadTask> mZoomsDownloadTask = new AtomicReference<DownloadTask>();
    
    private AtomicReference<DownloadTask> mPdfDownloadTask = new AtomicReference<DownloadTask>();
    
    /**
     * Time the issue's opening was recorded, read from MyLibraryStatsDbAdapter; it stays null
     * until then.
     */
    private Date mIssueOpenDate = null;
    
    /**
     * Page number starting at 1, persisted by setCurrentPageNumber.
     */
    private int mCurrentPageNumber = 1;
    
    /**
     * The issue being read; setAsCurrent drops the parsed layout of the previous current item.
     */
    private static MyLibraryItem sCurrent;
    
    /**
     * Parsed layout cached by loadLayout; null until it is loaded, and null again after another
     * item becomes current.
     */
    private Issue mLayout;
    
    /**
     * Null or empty until getDownloadUrls fills them; an empty array means the last license
     * request failed or listed no URLs for that part.
     */
    private String[] mLayoutUrls;
    
    private String[] mPagesUrls;
    
    private String[] mZoomsUrls;
	
	/**
	 * Certificate text from the last license response; on load it is read from the certificate
	 * column.
	 */
	private String mCertificateString = null;
	
	/**
	 * Advice items only download a thumbnail and count as READY once it is present.
	 */
	private boolean mIsAdvice;
	
	private boolean mIsRightToLeft;
	
	/**
	 * Id of the server message this item came from.
	 */
	private long mMessageId;
	
	
	
	/**
	 * Guards refreshItemsList so that only one refresh AsyncTask runs at a time; it is reset in
	 * onPostExecute.
	 */
	private static volatile boolean sIsUpdatingItemsList;
	
	/**
	 * The read lock covers scans and copies of sItemsList, and the write lock covers adds and
	 * removes; the lock object's own monitor also serializes the lazy load in getItemsList.
	 */
	private static final ReentrantReadWriteLock sItemsListLock = new ReentrantReadWriteLock();
	
	/**
	 * Null until loadItemsList runs; volatile for the double-checked load in getItemsList.
	 */
	private static volatile List<MyLibraryItem> sItemsList;
	
    /**
     * Holds the same items keyed by the first 12 characters of the issue id (cid plus date), so
     * there is one entry per cid and day; it is created in loadItemsList.
     */
    private static ConcurrentHashMap<String, MyLibraryItem> sItems;
    
    /**
     * Runs the delayed URL retries and the pass started by startItemsDownloading off the calling
     * thread.
     */
    private static Handler sBackgroundThreadHandler;
    
    /**
     * Every refreshItemsList call replaces it, so only the last caller is told when the running
     * refresh ends.
     */
    private static OnItemsListUpdatedListener sOnItemsListUpdatedListener;
    
    /**
     * Receives the file name of an archive that failed the zip check, before that file is
     * downloaded again; startItemsDownloading sets it.
     */
    private static OnDownloadRetryListener sOnDownloadRetryListener;
    
    
    
    static {
    	// One background thread at background priority, shared by the whole class.
    	HandlerThread t = new HandlerThread("MyLibraryItem.BackgroundThread", Process.THREAD_PRIORITY_BACKGROUND);
    	t.start();
    	
    	// Spins until the thread reports alive; getLooper then blocks until the thread has
    	// prepared its looper, so the handler is usable as soon as the class is initialized.
    	while (!t.isAlive()) {
    		// waiting until the thread is started
    	}
    	
    	sBackgroundThreadHandler = new Handler(t.getLooper());
    }
    
    
    
    public interface OnDownloadProgressListener {
        public void onDownloadProgress(int progress);
    }
    
    public interface OnDownloadRetryListener {
        public void onDownloadRetry(String filename);
    }
    
    public interface OnPurchaseAdviceProcessedListener {
    	public void onPurchaseAdviceProcessed();
    }
    
    public interface OnItemsListUpdatedListener {
    	public void onItemsListUpdated(boolean clean);
    }
    
    public interface OnLayoutLoadedListener {
    	public void onLayoutLoaded();
    }
    
    
    
    /**
     * Instances are created only inside this class, by loadItemsList and syncItemsList, which also
     * set mState.
     */
    private MyLibraryItem() {
    	
    }
    
    
    public long getId() {
		return mId;
	}
    
    public String getIssueId() {
        return mIssueId;
    }
    
    public String getCid() {
    	// The cid is cached after first use; an issue id shorter than 4 characters makes substring
    	// throw.
    	if (mCid == null) {
    		mCid = mIssueId.substring(0, 4);
    	}
    	return mCid;
    }
    
    public Date getIssueDate() {
    	// On a parse failure mIssueDate stays null, so null is returned and parsing is tried again
    	// on the next call.
    	if (mIssueDate == null) {
    		try {
    			mIssueDate = new SimpleDateFormat("yyyyMMdd").parse(getIssueDateString());
    		} catch (ParseException e) {
    			
    		}
    	}
    	return mIssueDate;
    }
    
    public String getIssueDateString() {
        // Characters 4 to 11 of the issue id, the yyyyMMdd part.
        return mIssueId.substring(4, 12);
    }
    
    public String getIssueDateString(String format) {
    	// Formats the parsed issue date with the given SimpleDateFormat pattern.
    	return new SimpleDateFormat(format).format(getIssueDate());
    }
    
    public String getTitle() {
        return mTitle;
    }
    
    public boolean isRightToLeft() {
    	return mIsRightToLeft;
    }
    
    public int getPagesCount() {
        return mPagesCount;
    }
    
    public boolean getEnableSmart() {
        return mEnableSmart;
    }
    
    public String getParentName() {
        return mParentName;
    }
    
    public String getCountry() {
        return mCountry;
    }
    
    public String getLanguage() {
        return mLanguage;
    }
    
    public int getState() {
        return mState.get();
    }
    
    public int getProgress() {
        return mProgress.get();
    }
    
    public boolean isReady() {
        return (getState() & STATE_READY) != 0;
    }
    
    public boolean hasThumbnail() {
        return (getState() & STATE_HAS_THUMBNAIL) != 0;
    }
    
    public boolean hasPages() {
    	return (getState() & STATE_HAS_PAGES) != 0;
    }
    
    public boolean hasZooms() {
    	return (getState() & STATE_HAS_ZOOMS) != 0;
    }
    
    public boolean hasLayout() {
    	return (getState() & STATE_HAS_LAYOUT) != 0;
    }
    
    public boolean hasPdf() {
    	return (getState() & STATE_HAS_PDF) != 0;
    }

    public boolean isSemiReady() {
        // True when READY is set, or when thumbnail, pages and page info are all present; zooms
        // and layout are not needed.
        return isReady() || (getState() & STATE_SEMIREADY) == STATE_SEMIREADY;
    }
    
    public boolean hasSmartLayout() {
        // Layout alone is not enough; the item must also be semi-ready.
        return isSemiReady() && hasLayout();
    }
    
    public boolean isDownloading() {
        return (getState() & STATE_DOWNLOADING) != 0;
    }
    
    public boolean hasEverythingButLayout() {
    	// Thumbnail, pages and zooms must all be set; any missing bit gives false.
    	return (getState() & STATE_HAS_EVERYTHING_BUT_LAYOUT) == STATE_HAS_EVERYTHING_BUT_LAYOUT;
    }
    
    public Date getIssueOpenDate() {
    	return mIssueOpenDate;
    }
    
    public int getCurrentPageNumber() {
    	return mCurrentPageNumber;
    }
    
    public void setCurrentPageNumber(int pageNumber) {
    	mCurrentPageNumber = pageNumber;
    	// Every call writes the page to the database.
    	MyLibraryItemDbAdapter.updateCurrentPage(mId, pageNumber);
    	
    	// When the reader moves past page 1 and no open date has been recorded yet, a statistics
    	// row with the current time is added; syncItemsList later reports these rows to the
    	// server.
    	if (pageNumber > 1 && mIssueOpenDate == null) {
    		// Statistics
    		
    		MyLibraryStatsDbAdapter.insert(mIssueId, new Date());
    	}
    }
    
    public String getCertificateString() {
        return mCertificateString;
    }
    
    public String getLicenseUrlsString() {
    	// Joins the license URLs with newlines, the form that loadItemsList splits back; two URLs
    	// a and b give a, newline, b, and an empty array gives an empty string.
    	boolean start = true;
    	StringBuilder sb = new StringBuilder();
    	
    	for (String url : mLicenseUrls) {
    		if (start) {
    			start = false;
    		} else {
    			sb.append('\n');
    		}
    		sb.append(url);
    	}
    	return sb.toString();
    }
    
    public File getThumbnailFile() {
        // All part files share one directory per issue and have fixed names; the directory is
        // created on demand.
        return new File(getDataDir(true), "thumbnail");
    }
    
    public File getLayoutFile() {
        return new File(getDataDir(true), "layout");
    }
    
    public File getPagesFile() {
        return new File(getDataDir(true), "pages");
    }
    
    public File getZoomsFile() {
        return new File(getDataDir(true), "zooms");
    }
    
    public File getPdfFile() {
        return new File(getDataDir(true), "pdf");
    }
    
    private File getDataDir(boolean create) {
        // A subdirectory named after the full issue id, under the data directory of
        // DataStorageHelper.
        File dataDir = new File(DataStorageHelper.getDataDir(create), mIssueId);
        boolean hasStorage = DataStorageHelper.isInternalStorageAvailable() || (DataStorageHelper.isExternalStorageAvailable() && DataStorageHelper.isExternalStorageWriteable());
        
        // The directory is created only when requested, when it is missing and when some writable
        // storage exists. mkdir makes just this last level, and the File is returned even if it
        // was not created.
        if (create && !dataDir.exists() && hasStorage) {
            dataDir.mkdir();
        }
        
        return dataDir;
    }
    
    
    public void download() {
    	download(false);
    }
    
    public void download(boolean forceReloading) {
        // Proceeds when the item is not ready, or not already downloading, or reloading is forced;
        // only a ready item that is already downloading is skipped, unless reloading is forced.
        if ((getState() & STATE_READY) == 0 || (getState() & STATE_DOWNLOADING) == 0 || forceReloading) {
        	
    		// DOWNLOADING is set before any task starts; parts whose bit is already present are
    		// not downloaded again.
    		mState.set(getState() | STATE_DOWNLOADING);
            
            if ((getState() & STATE_HAS_THUMBNAIL) == 0) {
            	// Start downloading the item's thumbnail asynchronously
            	startThumbnailDownloadTask();
            }
            
            // Advice items stop after the thumbnail, and layout is fetched only when smart layout
            // is enabled. Each start method may first run the license request on this thread if
            // its URLs are not known yet.
            if (!isAdvice()) {
            	
                if ((getState() & STATE_HAS_LAYOUT) == 0 && mEnableSmart) {
                	// Start downloading the item's layout asynchronously
                	startLayoutDownloadTask();
                }
                
                if ((getState() & STATE_HAS_PAGES) == 0) {
                	// Start downloading the item's pages asynchronously
                	startPagesDownloadTask();
                }
                
                if ((getState() & STATE_HAS_ZOOMS) == 0) {
                	// Start downloading the item's zoom pages asynchronously
                	startZoomsDownloadTask();
                }
                
            }
        }
    }
    
    public void stopDownloading() {
    	// Does nothing unless DOWNLOADING is set.
    	if ((getState() & STATE_DOWNLOADING) != 0) {
    		DownloadTask t;
    		
    		// getAndSet(null) takes the task and unregisters it in one step, so a failure callback
    		// that fires afterwards finds null and does not retry.
    		if ((t = mZoomsDownloadTask.getAndSet(null)) != null) {
    			t.cancel();
    		}
    		
    		if ((t = mPagesDownloadTask.getAndSet(null)) != null) {
    			t.cancel();
    		}
    		
    		if ((t = mLayoutDownloadTask.getAndSet(null)) != null) {
    			t.cancel();
    		}
    		
    		if ((t = mThumbnailDownloadTask.getAndSet(null)) != null) {
    			t.cancel();
    		}
    		
    		if ((t = mPdfDownloadTask.getAndSet(null)) != null) {
    			t.cancel();
    		}
    		
    		// XOR clears the DOWNLOADING bit here because the enclosing check proved it set; the
    		// new state is then persisted.
    		mState.set(getState() ^ STATE_DOWNLOADING);
    		MyLibraryItemDbAdapter.updateState(mId, getState());
    	}
    }
    
    /**
     * Replaces the single listener rather than adding one, and returns this so calls can be
     * chained.
     */
    public MyLibraryItem setOnDownloadProgressListener(OnDownloadProgressListener onEventListener) {
        mOnDownloadProgressListener = onEventListener;
    	return this;
    }
    
    public OnDownloadProgressListener getOnDownloadProgressListener() {
        return mOnDownloadProgressListener;
    }
    
    public void removeOnDownloadProgressListener() {
        mOnDownloadProgressListener = null;
    }
    
    public void delete() {
    	// Running tasks are cancelled and unregistered before any files are removed.
    	if ((getState() & STATE_DOWNLOADING) != 0) {
    		stopDownloading();
    	}
    	
        // Files are removed only when at least one of the four part bits is set; the PDF bit alone
        // does not start the cleanup, and that bit is left as it is.
        if ((getState() & (STATE_HAS_THUMBNAIL | STATE_HAS_LAYOUT | STATE_HAS_PAGES | STATE_HAS_ZOOMS)) != 0) {
            cleanUpStorage();
            mState.set(getState() & ~(STATE_HAS_THUMBNAIL | STATE_HAS_LAYOUT | STATE_HAS_PAGES | STATE_HAS_ZOOMS));
        }
        
        // Removes the pages rows, the item row and the reported statistics for this issue id from
        // the database.
        PageDbAdapter.delete(this);
        MyLibraryItemDbAdapter.delete(this);
        MyLibraryStatsDbAdapter.deleteReported(mIssueId);
        
        if (sCurrent == this) {
        	sCurrent = null;
        }
        
        // The list removal runs under the write lock; the map entry is then removed by its
        // 12-character key.
        sItemsListLock.writeLock().lock();
        try {
        	getItemsList().remove(this);
        } finally {
        	sItemsListLock.writeLock().unlock();
        }
        sItems.remove(mIssueId.substring(0, 12));
    }
    
    public void setAsCurrent() {
    	// Switching the current item releases the previous item's parsed layout; that item needs
    	// loadLayout again if it becomes current later.
    	if (sCurrent != this) {
        	
        	if (sCurrent != null) {
        		sCurrent.mLayout = null;
        	}
        	
        	sCurrent = this;
        }
    }
    
    public Issue getLayout() {
    	return mLayout;
    }
    
    public void loadLayout(final OnLayoutLoadedListener listener) {
    	// With a cached layout, a non-null listener is called at once on the caller's thread.
    	// Otherwise Issue.load runs in an AsyncTask, and the result is stored and announced in
    	// onPostExecute on the UI thread.
    	if (mLayout != null) {
    		if (listener != null) {
    			listener.onLayoutLoaded();
    		}
    	} else {
        	new AsyncTask<Void, Void, Issue>() {

    			@Override
    			protected Issue doInBackground(Void... params) {
    		    	return Issue.load(MyLibraryItem.this);
    			}

    			@Override
    			protected void onPostExecute(Issue result) {
    				// A null result from Issue.load is stored as it is, and the listener is still
    				// called.
    				mLayout = result;
    				
    				if (listener != null) {
    					listener.onLayoutLoaded();
    				}
    			}

        	}.execute((Void) null);
        }
    }
    
    private void startThumbnailDownloadTask() {
    	// A registered task means a thumbnail download is already under way, so nothing new is
    	// started.
    	if (mThumbnailDownloadTask.get() == null) {
    		List<String> urls = PRRequests.getThumbnailUrls();
    		// With no thumbnail URLs the method returns without registering a task, so a later
    		// download call tries again.
    		if (urls == null || urls.size() == 0) {
    			return;
    		}
    		
    		String[] downloadUrls = urls.toArray(new String[0]);
    		// Each base URL gets the same query: base U becomes U?cid=<first 4 id chars>&date=<id
    		// chars 4-11>&page=1&width=<THUMBNAIL_WIDTH>, which asks for page 1 only.
    		String queryString = "?cid=" + getCid() + "&date=" + getIssueDateString() + "&page=1&width=" + GlobalConfiguration.THUMBNAIL_WIDTH;
    		
    		for (int i = 0; i < downloadUrls.length; ++i) {
    			downloadUrls[i] += queryString;
    		}
    		
    		DownloadTask thumbnailDownloadTask = new DownloadTask(0, downloadUrls, getThumbnailFile())
    				
    				.setOnProgressUpdateListener(new DownloadTask.OnProgressUpdateListener() {
    					
    					@Override
    					public void onProgressUpdate(int progress) {
    						// The thumbnail percentage accounts for 1 of the 100 progress points.
    						mThumbnailDownloadProgress = progress;
    						updateDownloadProgress(false); // false because the download process is not complete yet
    					}
    					
    				})
    				
    				.setOnDownloadCompleteListener(new DownloadTask.OnDownloadCompleteListener() {
    					
    					@Override
    					public void onDownloadComplete(boolean succeeded) {
    						if (succeeded) {
    							// The state bit is set first; updateState then may set READY and
    							// persists the state, and the forced progress update reports the
    							// finished part. The task is unregistered last.
    							mState.set(getState() | STATE_HAS_THUMBNAIL);
                                updateState();
                                updateDownloadProgress(true); // true to force updating the download progress
    							
    							mThumbnailDownloadTask.set(null);
    						} else {
    							// The same task is retried only while it is still registered;
    							// after stopDownloading the reference is null and the failure ends
    							// here.
    							DownloadTask task = mThumbnailDownloadTask.get();
    							if (task != null) {
    								task.retry();
    							}
    						}
    					}
    					
    				});
    		
    		// If another thread registered a task in the meantime, this one is dropped without
    		// running.
    		if (mThumbnailDownloadTask.compareAndSet(null, thumbnailDownloadTask)) {
    			thumbnailDownloadTask.execute();
    		}
    	}
    }
    
    private void startLayoutDownloadTask() {
    	if (mLayoutDownloadTask.get() == null) {
    		final File file = getLayoutFile();
    		
    		// The task is built even without URLs; getLayoutUrlsThenStartDownloading attaches them
    		// later.
    		DownloadTask layoutDownloadTask = new DownloadTask(2, mLayoutUrls, file)
    				
    				.setOnProgressUpdateListener(new DownloadTask.OnProgressUpdateListener() {
    					
    					@Override
    					public void onProgressUpdate(int progress) {
    						// Layout progress has no percentage of its own; the call only
    						// recomputes the total from the other parts.
    						updateDownloadProgress(false); // false because the download process is not complete yet
    					}
    					
    				})
    				
    				.setOnDownloadCompleteListener(new DownloadTask.OnDownloadCompleteListener() {
    					
    					@Override
    					public void onDownloadComplete(boolean succeeded) {
    						if (succeeded) {
    							// A downloaded layout is accepted only if it opens as a zip
    							// archive.
    							if (checkZipFileConsistency(file) == true) {
    								mState.set(getState() | STATE_HAS_LAYOUT);
                                    updateState();
                                    updateDownloadProgress(true); // true to force updating the download progress
                                    
                                    mLayoutDownloadTask.set(null);
    							} else {
    								// Broken archive: notify the listener, drop the file and download it again
    								if (sOnDownloadRetryListener != null) {
    									sOnDownloadRetryListener.onDownloadRetry(file.getName());
    								}
    								
    								// The broken file is deleted before the same task is retried.
    								file.delete();
    								DownloadTask task = mLayoutDownloadTask.get();
    								if (task != null) {
    									task.retry();
    								}
    							}
    						} else {
    							DownloadTask task = mLayoutDownloadTask.get();
    							if (task != null) {
    								task.retry();
    							}
    						}
    					}
    					
    				});
    		
    		if (mLayoutDownloadTask.compareAndSet(null, layoutDownloadTask)) {
    			// Without known URLs the license request comes first; otherwise the task runs at
    			// once.
    			if (mLayoutUrls == null || mLayoutUrls.length == 0) {
        			getLayoutUrlsThenStartDownloading();
        		} else {
        			layoutDownloadTask.execute();
        		}
    		}
    	}
    }
    
	/**
	 * Checks the URLs again because a license request made for another part may already have
	 * filled them; one request fills the layout, pages, zooms and PDF URLs together.
	 */
	private void getLayoutUrlsThenStartDownloading() {
		DownloadTask task = mLayoutDownloadTask.get();
		// A null task means downloading was stopped, which ends the retry chain.
		if (task != null) {
			if (mLayoutUrls != null && mLayoutUrls.length > 0) {
				task.setUrls(mLayoutUrls).execute();
			} else {
				// getDownloadUrls makes a blocking HTTP request on the current thread: the
				// caller's thread on the first attempt and the background thread on retries.
				getDownloadUrls();
				if (mLayoutUrls != null && mLayoutUrls.length > 0) {
					task.setUrls(mLayoutUrls).execute();
				} else {
					// Still no URLs, so this tries again in 30 seconds on the background thread,
					// for as long as the task stays registered.
					sBackgroundThreadHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							getLayoutUrlsThenStartDownloading();
						}
						
					}, DOWNLOADING_URLS_RETRY_TIMEOUT);
				}
			}
		}
	}
    
    private void startPagesDownloadTask() {
    	if (mPagesDownloadTask.get() == null) {
    		final File file = getPagesFile();
    		
    		// Pages are fetched from the URLs that the license response lists under
    		// ThumbnailUrlsByWidth.
    		DownloadTask pagesDownloadTask = new DownloadTask(1, mPagesUrls, file)
    				
    				.setOnProgressUpdateListener(new DownloadTask.OnProgressUpdateListener() {
    					
    					@Override
    					public void onProgressUpdate(int progress) {
    						// The pages percentage accounts for 30 of the 100 progress points.
    						mPagesDownloadProgress = progress;
    						updateDownloadProgress(false); // false because the download process is not complete yet
    					}
    					
    				})
    				
    				.setOnDownloadCompleteListener(new DownloadTask.OnDownloadCompleteListener() {
    					
    					@Override
    					public void onDownloadComplete(boolean succeeded) {
    						if (succeeded) {
    							if (checkZipFileConsistency(file) == true) {
    								// Unlike the thumbnail and layout callbacks, the forced
    								// progress update below runs for both a good and a broken
    								// archive.
    								mState.set(getState() | STATE_HAS_PAGES);
                                    updateState();
                                    
                                    mPagesDownloadTask.set(null);
    							} else {
    								// Broken archive: notify the listener, drop the file and download it again
    								if (sOnDownloadRetryListener != null) {
    									sOnDownloadRetryListener.onDownloadRetry(file.getName());
    								}
    								
    								file.delete();
    								// Resetting this part's percentage lets the forced update
    								// report the lower total; with the thumbnail done and zooms at
    								// 0, the progress drops to 1.
    								mPagesDownloadProgress = 0;
    								
    								DownloadTask task = mPagesDownloadTask.get();
    								if (task != null) {
    									task.retry();
    								}
    							}
    							updateDownloadProgress(true); // true to force updating the download progress
    						} else {
    							DownloadTask task = mPagesDownloadTask.get();
    							if (task != null) {
    								task.retry();
    							}
    						}
    					}
    					
    				});
    		
    		if (mPagesDownloadTask.compareAndSet(null, pagesDownloadTask)) {
    			if (mPagesUrls == null || mPagesUrls.length == 0) {
        			getPagesUrlsThenStartDownloading();
        		} else {
        			pagesDownloadTask.execute();
        		}
    		}
    	}
    }
    
    /**
     * Same retry chain as for layout, driven by mPagesUrls and mPagesDownloadTask.
     */
    private void getPagesUrlsThenStartDownloading() {
		DownloadTask task = mPagesDownloadTask.get();
		if (task != null) {
			if (mPagesUrls != null && mPagesUrls.length > 0) {
				task.setUrls(mPagesUrls).execute();
			} else {
				getDownloadUrls();
				if (mPagesUrls != null && mPagesUrls.length > 0) {
					task.setUrls(mPagesUrls).execute();
				} else {
					sBackgroundThreadHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							getPagesUrlsThenStartDownloading();
						}
						
					}, DOWNLOADING_URLS_RETRY_TIMEOUT);
				}
			}
		}
	}
    
    private void startZoomsDownloadTask() {
    	if (mZoomsDownloadTask.get() == null) {
    		final File file = getZoomsFile();
    		
    		// Zoom archives are checked and retried the same way as pages; their percentage
    		// accounts for 69 progress points.
    		DownloadTask zoomsDownloadTask = new DownloadTask(3, mZoomsUrls, file)
    				
    				.setOnProgressUpdateListener(new DownloadTask.OnProgressUpdateListener() {
    					
    					@Override
    					public void onProgressUpdate(int progress) {
    						mZoomsDownloadProgress = progress;
    						updateDownloadProgress(false); // false because the download process is not complete yet
    					}
    					
    				})
    				
    				.setOnDownloadCompleteListener(new DownloadTask.OnDownloadCompleteListener() {
    					
    					@Override
    					public void onDownloadComplete(boolean succeeded) {
    						if (succeeded) {
    							if (checkZipFileConsistency(file) == true) {
    								mState.set(getState() | STATE_HAS_ZOOMS);
                                    updateState();
                                    
                                    mZoomsDownloadTask.set(null);
    							} else {
    								// Broken archive: notify the listener, drop the file and download it again
    								if (sOnDownloadRetryListener != null) {
    									sOnDownloadRetryListener.onDownloadRetry(file.getName());
    								}
    								
    								file.delete();
    								mZoomsDownloadProgress = 0;
    								
    								DownloadTask task = mZoomsDownloadTask.get();
    								if (task != null) {
    									task.retry();
    								}
    							}
    							updateDownloadProgress(true); // true to force updating the download progress
    						} else {
    							DownloadTask task = mZoomsDownloadTask.get();
    							if (task != null) {
    								task.retry();
    							}
    						}
    					}
    					
    				});
    		
    		if (mZoomsDownloadTask.compareAndSet(null, zoomsDownloadTask)) {
    			if (mZoomsUrls == null || mZoomsUrls.length == 0) {
        			getZoomsUrlsThenStartDownloading();
        		} else {
        			zoomsDownloadTask.execute();
        		}
    		}
    	}
    }
    
    /**
     * Same retry chain, driven by mZoomsUrls and mZoomsDownloadTask.
     */
    private void getZoomsUrlsThenStartDownloading() {
		DownloadTask task = mZoomsDownloadTask.get();
		if (task != null) {
			if (mZoomsUrls != null && mZoomsUrls.length > 0) {
				task.setUrls(mZoomsUrls).execute();
			} else {
				getDownloadUrls();
				if (mZoomsUrls != null && mZoomsUrls.length > 0) {
					task.setUrls(mZoomsUrls).execute();
				} else {
					sBackgroundThreadHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							getZoomsUrlsThenStartDownloading();
						}
						
					}, DOWNLOADING_URLS_RETRY_TIMEOUT);
				}
			}
		}
	}
    
    /**
     * Downloads the PDF from mDownloadUrls with no archive check; its progress is not part of the
     * total, and its completion sets STATE_HAS_PDF.
     */
    private void startPdfDownloadTask() {
    	if (mPdfDownloadTask.get() == null) {
    		final File file = getPdfFile();
    		
    		DownloadTask pdfFileDownloadTask = new DownloadTask(3, mDownloadUrls, file)
    				
    				.setOnProgressUpdateListener(new DownloadTask.OnProgressUpdateListener() {
    					
    					@Override
    					public void onProgressUpdate(int progress) {
    						updateDownloadProgress(false); // false because the download process is not complete yet
    					}
    					
    				})
    				
    				.setOnDownloadCompleteListener(new DownloadTask.OnDownloadCompleteListener() {
    					
    					@Override
    					public void onDownloadComplete(boolean succeeded) {
    						if (succeeded) {
    							mState.set(getState() | STATE_HAS_PDF);
                                updateState();
                                updateDownloadProgress(true); // true to force updating the download progress
                                
                                mPdfDownloadTask.set(null);
    						} else {
    							DownloadTask task = mPdfDownloadTask.get();
    							if (task != null) {
    								task.retry();
    							}
    						}
    					}
    					
    				});
    		
    		if (mPdfDownloadTask.compareAndSet(null, pdfFileDownloadTask)) {
    			if (mDownloadUrls == null || mDownloadUrls.length == 0) {
        			getDownloadUrlsThenStartDownloading();
        		} else {
        			pdfFileDownloadTask.execute();
        		}
    		}
    	}
    }
    
    /**
     * Same retry chain, driven by mDownloadUrls and the PDF task.
     */
    private void getDownloadUrlsThenStartDownloading() {
		DownloadTask task = mPdfDownloadTask.get();
		if (task != null) {
			if (mDownloadUrls != null && mDownloadUrls.length > 0) {
				task.setUrls(mDownloadUrls).execute();
			} else {
				getDownloadUrls();
				if (mDownloadUrls != null && mDownloadUrls.length > 0) {
					task.setUrls(mDownloadUrls).execute();
				} else {
					sBackgroundThreadHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							getDownloadUrlsThenStartDownloading();
						}
						
					}, DOWNLOADING_URLS_RETRY_TIMEOUT);
				}
			}
		}
	}
    
    /**
     * Only checks that ZipFile can open the file and read its central directory; entries are not
     * decompressed. Any exception, including one for a missing file, gives false.
     */
    private boolean checkZipFileConsistency(File file) {
    	boolean result = true;
    	ZipFile zipFile;
    	try {
			zipFile = new ZipFile(file);
			zipFile.close();
    	} catch (ZipException e) {
			e.printStackTrace();
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
    	return result;
    }
    
    public boolean checkFilesConsistency() {
    	// Leaves out the PDF; each part check passes when its state bit is not set.
    	File dataDir = getDataDir(false);
    	if (dataDir == null) {
    		return false;
    	} else {
    		return checkThumbnailFileConsistency() && checkPagesFileConsistency() && checkLayoutFileConsistency() && checkZoomsFileConsistency();
    	}
    }
    
    public boolean checkThumbnailFileConsistency() {
    	// True when no thumbnail is claimed; otherwise the file must exist and decode as a bitmap,
    	// which loads the whole image.
    	boolean result = true;
    	if (hasThumbnail()) {
	    	File dataDir = getDataDir(false);
	    	if (dataDir == null) {
	    		result = false;
	    	} else {
	    		File thumbnailFile = getThumbnailFile();
	    		if (!thumbnailFile.exists() || BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath()) == null) {
	    			result = false;
	    		}
	    	}
    	}
    	return result;
    }
    
    public boolean checkPagesFileConsistency() {
    	// True when pages are not claimed; otherwise the file must exist and open as a zip
    	// archive.
    	boolean result = true;
    	if (hasPages()) {
	    	File dataDir = getDataDir(false);
	    	if (dataDir == null) {
	    		result = false;
	    	} else {
	    		File pagesFile = getPagesFile();
	    		if (!pagesFile.exists() || checkZipFileConsistency(pagesFile) == false) {
	    			result = false;
	    		}
	    	}
    	}
    	return result;
    }
    
    public boolean checkLayoutFileConsistency() {
    	boolean result = true;
    	if (hasLayout()) {
	    	File dataDir = getDataDir(false);
	    	if (dataDir == null) {
	    		result = false;
	    	} else {
	    		File layoutFile = getLayoutFile();
	    		if (!layoutFile.exists() || checkZipFileConsistency(layoutFile) == false) {
	    			result = false;
	    		}
	    	}
    	}
    	return result;
    }
    
    public boolean checkZoomsFileConsistency() {
    	boolean result = true;
    	if (hasZooms()) {
	    	File dataDir = getDataDir(false);
	    	if (dataDir == null) {
	    		result = false;
	    	} else {
	    		File zoomsFile = getZoomsFile();
	    		if (!zoomsFile.exists() || checkZipFileConsistency(zoomsFile) == false) {
	    			result = false;
	    		}
	    	}
    	}
    	return result;
    }
    
    public boolean checkPdfFileConsistency() {
    	// For the PDF only the file's existence is checked.
    	boolean result = true;
    	if (hasPdf()) {
	    	File dataDir = getDataDir(false);
	    	if (dataDir == null) {
	    		result = false;
	    	} else {
	    		File pdfFile = getPdfFile();
	    		if (!pdfFile.exists()) {
	    			result = false;
	    		}
	    	}
    	}
    	return result;
    }
    
    /**
     * The weights are thumbnail 1, pages 30 and zooms 69, which sum to 100; a part whose bit is
     * set counts in full, otherwise its percentage is scaled. With the thumbnail done (1), pages
     * at 50 (15) and zooms at 10 (6.9), the sum is 22.9, rounded up to 23.
     */
    private void updateDownloadProgress(boolean forceUpdating) {
    	double minimumProgress = 0;
    	if ((getState() & STATE_HAS_THUMBNAIL) != 0) {
    		minimumProgress = 1;
    	} else {
    		minimumProgress = 1 * mThumbnailDownloadProgress / 100.0;
    	}
    	
    	double progress = minimumProgress;
    	if ((getState() & STATE_HAS_PAGES) != 0) {
    		progress += 30;
    	} else {
    		progress += 30 * mPagesDownloadProgress / 100.0;
    	}
    	
    	if ((getState() & STATE_HAS_ZOOMS) != 0) {
    		progress += 69;
    	} else {
    		progress += 69 * mZoomsDownloadProgress / 100.0;
    	}
    	// Because of the rounding up, any part that has started shows at least 1; the cap keeps
    	// the total at 100 or below.
    	progress = Math.ceil(progress);
    	if (progress > 100) {
    		progress = 100;
    	}
    	
    	// Without force the stored value only grows, so late or repeated callbacks cannot lower
    	// it; a forced call may lower it, as after a broken archive, and always notifies the
    	// listener.
    	if ((int) progress > mProgress.get() || forceUpdating) {
	    	mProgress.set((int) progress);
	        
	        if (mOnDownloadProgressListener != null) {
	            mOnDownloadProgressListener.onDownloadProgress(mProgress.get());
	        }
    	}
    }
    
    private void updateState() {
        // READY is set when all four parts are present, or all but layout with smart layout
        // disabled, or only the thumbnail for an advice item; this method never clears READY.
        if ((getState() & STATE_HAS_EVERYTHING) == STATE_HAS_EVERYTHING || ((getState() & STATE_HAS_EVERYTHING_BUT_LAYOUT) == STATE_HAS_EVERYTHING_BUT_LAYOUT && !getEnableSmart())
        		|| ((getState() & STATE_HAS_THUMBNAIL) == STATE_HAS_THUMBNAIL && isAdvice())) {
            mState.set(getState() | STATE_READY);
        }
        
        // The persisted state leaves out DOWNLOADING, while the in-memory bit is kept.
        MyLibraryItemDbAdapter.updateState(mId, getState() & ~STATE_DOWNLOADING);
    }
    
    public void correctState() {
        // Each part that fails its check loses its file, its bit and READY; updateState below may
        // set READY again from the remaining bits, and it persists the result.
        if (!checkThumbnailFileConsistency()) {
            File file;
            if ((file = getThumbnailFile()).exists()) {
                file.delete();
            }
            mState.set((getState() & ~STATE_HAS_THUMBNAIL) & ~STATE_READY);
        }
        
        if (!checkPagesFileConsistency()) {
            File file;
            if ((file = getPagesFile()).exists()) {
                file.delete();
            }
            mState.set((getState() & ~STATE_HAS_PAGES) & ~STATE_READY);
        }
        
        if (!checkLayoutFileConsistency()) {
            File file;
            if ((file = getLayoutFile()).exists()) {
                file.delete();
            }
            mState.set((getState() & ~STATE_HAS_LAYOUT) & ~STATE_READY);
        }
        
        if (!checkZoomsFileConsistency()) {
            File file;
            if ((file = getZoomsFile()).exists()) {
                file.delete();
            }
            mState.set((getState() & ~STATE_HAS_ZOOMS) & ~STATE_READY);
        }
        
        updateState();
        
        // All progress values go back to 0 without notifying the listener; the next progress
        // update recomputes them.
        mPagesDownloadProgress = 0;
        mZoomsDownloadProgress = 0;
        mThumbnailDownloadProgress = 0;
        mProgress.set(0);
    }
    
    private void getDownloadUrls() {
    	// Random.nextInt throws for a bound of 0, so at least one license URL is required; when
    	// there are several, each call may pick a different one.
    	String licenseUrl = mLicenseUrls[new Random().nextInt(mLicenseUrls.length)];
    	
    	// The zero-length array serves as the failure value and as the toArray type template,
    	// which makes toArray allocate an array of the right size.
    	String[] urls = new String[0];
    	
    	final List<String> layoutUrls = new ArrayList<String>();
    	final List<String> pagesUrls = new ArrayList<String>();
    	final List<String> zoomsUrls = new ArrayList<String>();
    	final List<String> downloadUrls = new ArrayList<String>();
    	
    	final String ns = "http://tempuri.org/";
    	// android.sax listeners fill the local lists and some fields while HttpRequestHelper
    	// streams the response into the root's content handler; every element is looked up in the
    	// same namespace.
    	RootElement root = new RootElement(ns, "ActivationResponse");
    	root.getChild(ns, "Certificate").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				mCertificateString = body;
			}
			
		});
    	root.getChild(ns, "SmartLayoutUrls").getChild(ns, "Url").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				layoutUrls.add(body);
			}
			
		});
    	// URLs under ThumbnailUrlsByWidth become the pages URLs.
    	root.getChild(ns, "ThumbnailUrlsByWidth").getChild(ns, "Url").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				pagesUrls.add(body);
			}
			
		});
    	root.getChild(ns, "ZoomUrls").getChild(ns, "Url").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				zoomsUrls.add(body);
			}
			
		});
    	root.getChild(ns, "DownloadUrls").getChild(ns, "Url").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				downloadUrls.add(body);
			}
			
		});
    	root.getChild(ns, "DocumentInfo").getChild(ns, "IsRightToLeft").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				// Only the exact text true sets right-to-left; any other text, including True,
				// clears it.
				mIsRightToLeft = "true".equals(body);
			}
			
		});
    	
    	
    	Page.LoaderFromLicenseXml pagesInfoLoader = null;
    	// Page info is parsed only while STATE_HAS_PAGES_INFO is unset; the loader registers its
    	// own listeners on DocumentInfo/Pages.
    	if ((getState() & STATE_HAS_PAGES_INFO) == 0) {
	    	pagesInfoLoader = Issue.getPagesLoaderFromLicenseXml(this, ns,
	    			root.getChild(ns, "DocumentInfo").getChild(ns, "Pages"));
    	}
    	
		try {
	        // Parsing happens inside this call, so the listeners above have all run by the time it
	        // returns.
	        HttpRequestHelper.getContent(licenseUrl, root.getContentHandler());
	        
        } catch (AssertionError e) {
        	e.printStackTrace();
        	// On any failure all four URL arrays become empty, which the retry chains read as no
        	// URLs yet; the listeners may already have changed the certificate or the text
        	// direction.
        	mLayoutUrls = mPagesUrls = mZoomsUrls = mDownloadUrls = urls;
        	return;
        } catch (Exception e) {
        	e.printStackTrace();
        	mLayoutUrls = mPagesUrls = mZoomsUrls = mDownloadUrls = urls;
        	return;
		}
        
        // Page info counts only when at least one page was read; updateState then persists the new
        // bit.
        if (pagesInfoLoader != null && pagesInfoLoader.getCount() > 0) {
    		mState.set(getState() | STATE_HAS_PAGES_INFO);
			updateState();
    	}
        
        // All four arrays are replaced together, including those of parts that are already
        // downloaded.
        mLayoutUrls = layoutUrls.toArray(urls);
        mPagesUrls = pagesUrls.toArray(urls);
        mZoomsUrls = zoomsUrls.toArray(urls);
        mDownloadUrls = downloadUrls.toArray(urls);
        
        MyLibraryItemDbAdapter.update(this);
    }
    
    private void cleanUpStorage() {
        // Deletes each entry of the issue directory and then the directory itself; only the top
        // level is walked.
        File dataDir = getDataDir(true);
        
        if (dataDir != null && dataDir.exists()) {
            for (File file : dataDir.listFiles()) {
                file.delete();
            }
            dataDir.delete();
        }
    }
    
    
    
    /**
     * The listener is stored even when a refresh is already running, so it is called when that
     * refresh ends; the flag stops a second task from starting.
     */
    public static void refreshItemsList(Activity act, OnItemsListUpdatedListener listener) {
    	sOnItemsListUpdatedListener = listener;
    	if (!sIsUpdatingItemsList) {
    		sIsUpdatingItemsList = true;
			new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected Boolean doInBackground(Void... params) {
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
					
					List<MyLibraryItem> newItems = new ArrayList<MyLibraryItem>();
					List<MyLibraryItem> updatedItems = new ArrayList<MyLibraryItem>();
					// Passes fresh lists, so new and updated messages are both handled; the lists
					// are then discarded.
					return syncItemsList(newItems, updatedItems);
				}

				@Override
				protected void onPostExecute(Boolean result) {
					if (sOnItemsListUpdatedListener != null) {
						// The listener gets true when any request failed, because syncItemsList
						// returns false on errors.
						sOnItemsListUpdatedListener.onItemsListUpdated(!result);
					}
					
					sOnItemsListUpdatedListener = null;
					sIsUpdatingItemsList = false;
				}

	    	}.execute();
    	}
    }
    
    /**
     * The method is static and synchronized, so concurrent syncs run one after another. It sends
     * one request per service carrying any unreported open statistics, applies the report results
     * and turns messages into items. It then deletes the handled messages and merges the items
     * into the library. Either list may be null to ignore that kind of message, and false is
     * returned if any service request threw.
     */
    public synchronized static boolean syncItemsList(final List<MyLibraryItem> newItems, final List<MyLibraryItem> updatedItems) {
        // Holds the item of the message being parsed; the SAX listeners share it.
        final Holder<MyLibraryItem> item = new Holder<MyLibraryItem>();
        
        // Ids of the messages parsed for the current service; they are deleted on the server after
        // a successful request and cleared after every service.
        final List<Long> mids = new ArrayList<Long>();
        final List<String> licenseUrls = new ArrayList<String>();
        // Maps the random guid sent with each open report to its issue id, so the server's result
        // for each guid can be matched.
        final Map<UUID,String> openIssues = new HashMap<UUID,String>();
        

    	boolean noErrors = true;
    	
        HttpRequestHelper fetchMessagesListRequest = new HttpRequestHelper("get-messages");
        
		String requestBody = "";
		
		Cursor c = MyLibraryStatsDbAdapter.getUnreportedItems();
        try {
			// Unreported open events are wrapped in print-reports; each open element carries a
			// fresh guid, the issue id and the stored open time.
			if (c != null && c.getCount() > 0) {
				requestBody += "<print-reports>";
				
				int i_issueid = c.getColumnIndex("issue_id");
				int i_opendate = c.getColumnIndex("open_time");
				
				while (c.moveToNext()) {
					String issueid = c.getString(i_issueid);
					String opendate = c.getString(i_opendate);
					UUID uuid = UUID.randomUUID();
					
					openIssues.put(uuid, issueid);
					
					requestBody += "<open guid=\"" + uuid.toString() + "\" issueid=\"" + issueid + "\" datetime=\"" + opendate + "\" />";
				}
				
				requestBody += "</print-reports>";
			}
		} finally {
			if (c != null) {
				c.close();
			}
			
			// The request body is fixed before the services loop, so the same reports go to every
			// service.
			DataStorageHelper.closeDatabase();
		}
		
		// The thumbnail width is always sent, even when there are no reports.
		requestBody += "<thumbnail-width>" + GlobalConfiguration.PAGE_PREVIEW_WIDTH + "</thumbnail-width>";
		
		fetchMessagesListRequest.setRequestBody(requestBody);
        
        Element open = fetchMessagesListRequest.getResponseElement().getChild("open-reports-result").getChild("open");
        open.setStartElementListener(new StartElementListener() {
        	
			@Override
			public void start(Attributes attributes) {
				String status = attributes.getValue("status");
				String guidStr = attributes.getValue("guid");
				UUID itemUUID = null;
				
				if (guidStr != null) {
					itemUUID = UUID.fromString(guidStr);
				}
				
				// Only status 1 with a known guid marks the report as sent and copies the stored
				// open date onto the matching library item.
				if (status != null && itemUUID != null && status.equals("1")) {
					String issueid = openIssues.get(itemUUID);
					if (issueid != null) {
						MyLibraryStatsDbAdapter.markReported(issueid);
	    				
	    				MyLibraryItem myItem = findItem(issueid);
	    				if (myItem != null) {
	    					myItem.mIssueOpenDate = MyLibraryStatsDbAdapter.getItemOpenDate(issueid);
	    				}
					}
				}
			}
			
		});
        
        Element message = fetchMessagesListRequest.getResponseElement().getChild("message");
        message.setStartElementListener(new StartElementListener() {
            
            @Override
            public void start(Attributes attributes) {
                // License URLs are gathered per message; clearing them at the start keeps one
                // message's URLs out of the next.
                licenseUrls.clear();
                
                String type = attributes.getValue("type");
                // A missing or non-numeric id makes parseLong throw, which ends this service's
                // request with an error.
                long mid = Long.parseLong(attributes.getValue("id")); 
                
                // Newspaper and advice messages go into newItems and updates into updatedItems.
                // When the target list is null, no item is built and the message is not queued for
                // deletion; unknown types build no item but are still queued for deletion.
                if (type.equalsIgnoreCase("newspaper")) {
                	if (newItems == null) {
                		item.value = null;
                	} else {
	                    item.value = new MyLibraryItem();
	                    item.value.mState = new AtomicInteger();
	                    
	                    item.value.mMessageId = mid;
	                    
	                    newItems.add(item.value);
	                    
	                    mids.add(mid);
                	}
                	
                } else if (type.equalsIgnoreCase("newspaper-update")) {
                	if (updatedItems == null) {
                		item.value = null;
                	} else {
	                    item.value = new MyLibraryItem();
	                    item.value.mState = new AtomicInteger();
	                    
	                    item.value.mMessageId = mid;
	                    
	                    updatedItems.add(item.value);
	                    
	                    mids.add(mid);
                	}
                } else if (type.equalsIgnoreCase("newspaper-purchase-advise")) {
                	if (newItems == null) {
                		item.value = null;
                	} else {
	                    item.value = new MyLibraryItem();
	                    item.value.mState = new AtomicInteger();
	                    
	                    // The advice flag makes download fetch only the thumbnail and lets the
	                    // thumbnail alone make the item READY.
	                    item.value.mIsAdvice = true;
	                    
	                    item.value.mMessageId = mid;
	                    
	                    newItems.add(item.value);
	                    mids.add(mid);
                	}
                } else {
                    item.value = null;
                    mids.add(mid);
                }
            }
            
        });
        message.getChild("issue-id").setEndTextElementListener(new EndTextElementListener() {
            
            @Override
            public void end(String body) {
                if (item.value != null) {
                    item.value.mIssueId = body;
                    // Picks up any open date already stored for this issue.
                    item.value.mIssueOpenDate = MyLibraryStatsDbAdapter.getItemOpenDate(body);
                }
            }
            
        });
        message.getChild("title").setEndTextElementListener(new EndTextElementListener() {
            
            @Override
            public void end(String body) {
                if (item.value != null) {
                    item.value.mTitle = body;
                }
            }
            
        });
        message.getChild("pages").setEndTextElementListener(new EndTextElementListener() {
            
            @Override
            public void end(String body) {
                if (item.value != null) {
                    // A non-numeric page count throws and fails the request for this service.
                    item.value.mPagesCount = Integer.parseInt(body);
                }
            }
            
        });
        message.getChild("enable-smart").setEndTextElementListener(new EndTextElementListener() {
            
            @Override
            public void end(String body) {
                if (item.value != null) {
                    item.value.mEnableSmart = Boolean.parseBoolean(body);
                }
            }
            
        });
        message.getChild("parent-name").setEndTextElementListener(new EndTextElementListener() {
            
            @Override
            public void end(String body) {
                if (item.value != null) {
                    item.value.mParentName = body;
                }
            }
            
        });
        message.getChild("country").setEndTextElementListener(new EndTextElementListener() {
            
            @Override
            public void end(String body) {
                if (item.value != null) {
                    // All whitespace is removed from the country and language codes.
                    item.value.mCountry = body.replaceAll("\\s", "");
                }
            }
        });
        message.getChild("language").setEndTextElementListener(new EndTextElementListener() {
            
            @Override
            public void end(String body) {
                if (item.value != null) {
                    item.value.mLanguage = body.replaceAll("\\s", "");
                }
            }
            
        });
		message.getChild("get-license-url3").setEndTextElementListener(new EndTextElementListener() {
            
            @Override
            public void end(String body) {
                if (item.value != null) {
                    // Client parameters are appended to each license URL as received; the first
                    // one starts with an ampersand, so it extends a query already present in the
                    // URL, and statistics is left empty.
                    body += "&clientVer=" + GeneralInfo.getAppVersion() 
					+ "&activationNumber=" + Service.getActive().getActivationNumber() 
					+ "&ClientNumber="+ GeneralInfo.getClientNumber() 
					+ "&ClientAddress=00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00"
					+ "&thumbnailWidth=" + GlobalConfiguration.PAGE_PREVIEW_WIDTH 
					+ "&optionalParameters=true" 
					+ "&statistics=";
					
                    licenseUrls.add(body);
                }
            }
            
        });
        message.setEndElementListener(new EndElementListener() {
            
            @Override
            public void end() {
                if (item.value != null) {
                    // Copies the gathered URLs into the item when its message element ends.
                    item.value.mLicenseUrls = licenseUrls.toArray(new String[0]);
                }
            }
            
        });
        
        for (Service service : Service.getServices()) {
        	// Each service is made active before its request, because the license URL listener
        	// reads the activation number from Service.getActive().
        	service.setActive();
        	
        	try {
                fetchMessagesListRequest.sendRequest();
                // Messages are deleted only after the request succeeds; on an exception the ids
                // are dropped by mids.clear below, and those messages are not deleted.
                PRRequests.deleteMessages(mids);
                
            } catch (AssertionError e) {
            	e.printStackTrace();
            	noErrors = false;
        	} catch (Exception e) {
        		e.printStackTrace();
        		noErrors = false;
            }
        	
        	// Only the last parsed item is checked: if it never received an issue id, it is
        	// removed from both lists.
        	if (item.value != null && item.value.mIssueId == null) {
        		if (newItems != null) {
        			newItems.remove(item.value);
        		}
        		if (updatedItems != null) {
        			updatedItems.remove(item.value);
        		}
        	}
        	
        	mids.clear();
        }
        
    	// Keeps one entry per cid, the one with the latest date, where a later item with an equal
    	// date wins. Advice items are stored under their full issue id. With regular A and advice
    	// B of the same cid, A stays under the cid and B is added under its id when B's date is
    	// not older; if it is older, B is dropped.
    	if (newItems != null && newItems.size() > 0) {
    		// Keep only the latest issue per cid; advices are keyed by their full issue id
            
        	final LinkedHashMap<String, MyLibraryItem> filterIssues = new LinkedHashMap<String, MyLibraryItem>();
        	
            for (MyLibraryItem issue : newItems) {
            	String cid = issue.mIssueId.substring(0, 4);
            	MyLibraryItem filteredIssue = filterIssues.get(cid);
            	
            	if (filteredIssue != null) {
        			String issueDateString = issue.mIssueId.substring(4, 12);
        			String filteredIssueDateString = filteredIssue.mIssueId.substring(4, 12);
        			
        			if (issueDateString.compareTo(filteredIssueDateString) >= 0) {
        				if (issue.isAdvice()) {
        					cid = issue.mIssueId;
        				}
        				
        				filterIssues.put(cid, issue);
        			}
            	} else {
            		if (issue.isAdvice()) {
    					cid = issue.mIssueId;
    				}
            		
            		filterIssues.put(cid, issue);
            	}
            }
            
            newItems.clear();
            
            for (Map.Entry<String, MyLibraryItem> entry : filterIssues.entrySet()) {
            	MyLibraryItem issue = entry.getValue();
            	// Existing entries are matched on cid plus date; an existing advice under that key
            	// is deleted so the new item can take its place.
            	String key = issue.mIssueId.substring(0, 12);
            	if (sItems.containsKey(key)) {
            		MyLibraryItem advice = sItems.get(key);
            		
            		if (advice.isAdvice()) {
            			advice.delete();
            			sItems.remove(key);
            		}
            	}
            	// Issues already in the library under this key are skipped and do not stay in
            	// newItems.
            	if (!sItems.containsKey(key)) {
                    issue.mId = MyLibraryItemDbAdapter.insert(issue);
                    
                    // Any files left in the directory for the same issue id are removed before
                    // downloads start.
                    issue.cleanUpStorage();
                    
                    newItems.add(issue);
                    
                    
                    sItemsListLock.writeLock().lock();
                    try {
                    	getItemsList().add(issue);
                    } finally {
                    	sItemsListLock.writeLock().unlock();
                    }
                    
                    sItems.put(key, issue);
                }
            }
    	}
    	
    	if (updatedItems != null && updatedItems.size() > 0) {
            
            // Updates only touch items already in the library; an unknown key is ignored.
            for (MyLibraryItem item2 : updatedItems) {
            	String key = item2.mIssueId.substring(0, 12);
            	
                if (sItems.containsKey(key)) {
                    MyLibraryItem item1 = sItems.get(key);
                    
                    // The same cid and date with a different full issue id replaces the item: the
                    // old files and rows are removed, then the new item is inserted and appended.
                    if (!item1.getIssueId().equals(item2.getIssueId())) {
                        // Newspaper updated, replace issue
                        item1.delete();
                        
                        item2.mId = MyLibraryItemDbAdapter.insert(item2);
                        
                        sItemsListLock.writeLock().lock();
                        try {
                        	getItemsList().add(item2);
                        } finally {
                        	sItemsListLock.writeLock().unlock();
                        }
                        
                        sItems.put(key, item2); 
                    } else {
                        // Layout updated
    					if (item1.isDownloading()) {
    						item1.stopDownloading();
    					}
    					
    					// The same issue id means only the layout changed: the item stops
    					// downloading and loses LAYOUT and READY. The layout file is deleted, so
    					// the next download fetches it again when smart layout is enabled.
    					item1.mState.set(item1.getState() & ~STATE_HAS_LAYOUT & ~STATE_READY);
						File layoutFile;
						if ((layoutFile = item1.getLayoutFile()) != null && layoutFile.exists()) {
							layoutFile.delete();
						}
						item1.updateState();
                    }
                }
            }
    	}
        
        return noErrors;
    }
    
    public static void removeOnItemsListUpdatedListener() {
    	sOnItemsListUpdatedListener = null;
    }
    
    public static void removeOnDownloadRetryListener() {
    	sOnDownloadRetryListener = null;
    }
    
    public static List<MyLibraryItem> getItems() {
    	sItemsListLock.readLock().lock();
        try {
        	// Returns a snapshot copy, so callers can iterate without holding the lock while other
        	// threads add or remove items.
        	return new ArrayList<MyLibraryItem>(getItemsList());
        } finally {
        	sItemsListLock.readLock().unlock();
        }
    }
    
    public static int getItemsCount() {
    	sItemsListLock.readLock().lock();
        try {
        	return getItemsList().size();
        } finally {
        	sItemsListLock.readLock().unlock();
        }
    }
    
    /**
     * Double-checked lazy load: once the list is loaded, the volatile read avoids locking, and the
     * monitor of sItemsListLock makes loadItemsList run only once.
     */
    private static List<MyLibraryItem> getItemsList() {
    	if (sItemsList == null) {
    		synchronized (sItemsListLock) {
    			if (sItemsList == null) {
    				loadItemsList();
    			}
    		}
    	}
    	
    	return sItemsList;
    }
    
    public static void removeAllOnDownloadProgressListeners() {
    	// Iterates over a snapshot of the list.
    	for (MyLibraryItem item : getItems()) {
    		item.removeOnDownloadProgressListener();
    	}
    }
    
    public static void startItemsDownloading(OnDownloadRetryListener onDownloadRetryListener) {
        // The retry listener is stored even when the library is empty. Otherwise one pass is
        // queued on the background thread that starts downloading every item not already
        // downloading, including any blocking URL requests.
        sOnDownloadRetryListener = onDownloadRetryListener;
    	if (getItemsCount() != 0) {
            sBackgroundThreadHandler.post(new Runnable() {
				
				@Override
				public void run() {
					for (MyLibraryItem item : getItems()) {
						if (!item.isDownloading())
							item.download();
					}
				}
                
            });
        }
    }
    
    public static MyLibraryItem findItemById(long id) {
        // Linear search over a snapshot; returns the first item with that row id, or null.
        if (getItemsCount() == 0) {
            return null;
        }
        
        for (MyLibraryItem item : getItems()) {
            if (item.getId() == id) {
                return item;
            }
        }
        
        return null;
    }
    
    public static MyLibraryItem getCurrent() {
    	return sCurrent;
    }
    
    public static MyLibraryItem getItem(int location) {
    	sItemsListLock.readLock().lock();
        try {
        	// An index outside the list makes List.get throw IndexOutOfBoundsException.
        	return getItemsList().get(location);
        } finally {
        	sItemsListLock.readLock().unlock();
        }
        
        
    }

    public static MyLibraryItem findItem(String issueId) {
    	sItemsListLock.readLock().lock();
        try {
	        // Compares the full issue id without regard to case and returns the first match in
	        // list order.
	        for (MyLibraryItem item : getItemsList()) {
	            if (item.getIssueId().equalsIgnoreCase(issueId)) {
	                return item;
	            }
	        }
	        
	        return null;
        } finally {
        	sItemsListLock.readLock().unlock();
        }
    }
    
    public static MyLibraryItem findItem(String cid, Date date) {
    	String format = "yyyyMMdd";
    	
    	// Builds the 12-character prefix of cid plus yyyyMMdd and returns the first item whose
    	// issue id starts with it.
    	String keyIssueId = cid + new SimpleDateFormat(format).format(date);
    	sItemsListLock.readLock().lock();
        try {
	        for (MyLibraryItem item : getItemsList()) {
	            if (item.getIssueId().startsWith(keyIssueId)) {
	            	return item;
	            }
	        }
	        
	        return null;
        } finally {
        	sItemsListLock.readLock().unlock();
        }
    }
    
    /**
     * sItemsList is assigned once it is filled, before synchronizeStatsList runs. As a result, findItem called from
     * synchronizeStatsList sees a non-null list and does not re-enter this method. sItems exists
     * only after this has run.
     */
    private static void loadItemsList() {
    	// Fills a local list and a new map, and publishes the list only after it is filled.
    	List<MyLibraryItem> itemsList = new ArrayList<MyLibraryItem>();
        sItems = new ConcurrentHashMap<String, MyLibraryItem>();

        Cursor c = MyLibraryItemDbAdapter.getItems();
        if (c != null) {
            
            try {
                int i_rowid = c.getColumnIndex("rowid");
                int i_issueid = c.getColumnIndex("issue_id");
                int i_title = c.getColumnIndex("title");
                int i_pagescount = c.getColumnIndex("pages_count");
                int i_enablesmart = c.getColumnIndex("enable_smart");
                int i_parentname = c.getColumnIndex("parent_name");
                int i_country = c.getColumnIndex("country");
                int i_language = c.getColumnIndex("language");
                int i_state = c.getColumnIndex("state");
                int i_licenseurls = c.getColumnIndex("license_urls");
                int i_currentpagenumber = c.getColumnIndex("current_page_number");
                int i_certificatestring = c.getColumnIndex("certificate");
                int i_advice = c.getColumnIndex("advice");
                int i_isrighttoleft = c.getColumnIndex("is_right_to_left");
                int i_messageid = c.getColumnIndex("message_id");
                
                while (c.moveToNext()) {
                    MyLibraryItem item = new MyLibraryItem();
                    
                    item.mId = c.getLong(i_rowid);
                    item.mIssueId = c.getString(i_issueid);
                    item.mTitle = c.getString(i_title);
                    item.mPagesCount = c.getInt(i_pagescount);
                    // Flags are stored as integers, with 1 meaning true.
                    item.mEnableSmart = c.getInt(i_enablesmart) == 1;
                    item.mParentName = c.getString(i_parentname);
                    item.mCountry = c.getString(i_country);
                    item.mLanguage = c.getString(i_language);
                    item.mState = new AtomicInteger(c.getInt(i_state));
                    // The value is newline-separated, as written by getLicenseUrlsString.
                    item.mLicenseUrls = c.getString(i_licenseurls).split("\n");
                    item.mCurrentPageNumber = c.getInt(i_currentpagenumber);
                    item.mCertificateString = c.getString(i_certificatestring);
                    item.mIssueOpenDate = MyLibraryStatsDbAdapter.getItemOpenDate(item.mIssueId);
                    item.mIsAdvice = c.getInt(i_advice) == 1;
                    item.mIsRightToLeft = c.getInt(i_isrighttoleft) == 1;
                    item.mMessageId = c.getLong(i_messageid);
                    
                    // Seeds the progress from the state bits alone, since the part percentages
                    // start at 0; with the thumbnail and pages present, this gives 1 + 30 = 31.
                    item.updateDownloadProgress(false); // false because the download process is not started yet
                    
                    itemsList.add(item);
                    // Keyed by cid plus date; a later row with the same key replaces the earlier
                    // one in the map, while both stay in the list.
                    sItems.put(item.getIssueId().substring(0, 12), item);
                }
            }
            
            finally {
                c.close();
                DataStorageHelper.closeDatabase();
                // The list is published even if reading a row throws.
                sItemsList = itemsList;
            }
            
            // Runs only when the cursor was available.
            synchronizeStatsList();
        }
        // Also covers a null cursor, which leaves an empty library.
        sItemsList = itemsList;
    }
    
    public boolean isAdvice() {
    	return mIsAdvice;
    }
    
    private static void synchronizeStatsList() {
    	// Removes reported statistics rows whose issue is no longer in the library.
    	ArrayList<String> reportedItems = new ArrayList<String>();
    	
		Cursor c = MyLibraryStatsDbAdapter.getReportedItems();
		try {
			if (c != null) {
	    		int i_issueid = c.getColumnIndex("issue_id");
	    		
	    		while (c.moveToNext()) {
	    			String issueid = c.getString(i_issueid);
	    			reportedItems.add(issueid);
	    		}
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				DataStorageHelper.closeDatabase();
			}
		}
		
		for (String issueid : reportedItems) {
			// findItem compares against the loaded list without regard to case.
			if (findItem(issueid) == null) {
				MyLibraryStatsDbAdapter.deleteReported(issueid);
			}
		}
	}
    
    public Long getMessageId() {
    	return mMessageId;
    }
    
}
