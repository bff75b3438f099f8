/*
 * Splits one page into a grid of 200×200 cells and supplies a bitmap for each cell, read from a
 * disk cache or from a zip archive whose entries may pass through an RC4 stream when the archive
 * yields a password. Loads run one at a time on a background HandlerThread and are handed back to
 * the thread that built the manager, where the listener is notified. At construction, a separate
 * low-priority thread copies every cell's image into the cache directory. updateBitmaps loads the
 * cells inside a scaled view rectangle and releases the others, and VisibleBitmapsCollection walks
 * the same rectangle. All cells share mBitmapsType, so the first entry or cache file found fixes
 * the naming scheme for every cell. recycle must be the last call.
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import com.evsanor.pressreader.android.core.cipher.BufferedRC4InputStream;
import com.evsanor.pressreader.android.core.cipher.Util;
import com.evsanor.pressreader.android.core.layout.Page;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PageCellsManager {
	
	/**
	 * Page units per cell. A page 450 wide gets ceil(2.25) = 3 columns, and the last column is
	 * clipped to 400..450.
	 */
	public static final int PAGE_CELL_WIDTH = 200;
	public static final int PAGE_CELL_HEIGHT = 200;
	private static Bitmap.Config PREFFERED_CONFIG = Bitmap.Config.RGB_565;
	static {
		// True only for SDK 11 and 12, which decode to ARGB_4444 instead of RGB_565.
		if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 13) {
			PREFFERED_CONFIG = Bitmap.Config.ARGB_4444;
		}
	}
	
    private static final int BUFFER_SIZE = 65536; // 64Kb
	
	private int mRows;
	private int mColumns;
	/**
	 * Indexed [row][column], with bounds mRows × mColumns fixed in the constructor.
	 */
	private PageCell[][] mCells;
	private File mCacheDir;
	/**
	 * Stays null if opening fails, and then every zip load returns null.
	 */
	private ZipFile mZipFile;
	private Page mPage;
	private HandlerThread mBackgroundThread;
	private Handler mBackgroundThreadHandler;
	private Handler mUIThreadHandler;
	/**
	 * Shared by all cells and by the caching thread. Whichever lookup first finds a "_fg" or plain
	 * name switches it from UNKNOWN, and every later lookup uses only that name form.
	 */
	private BitmapTypes mBitmapsType;
	private OnBitmapLoadedListener mOnBitmapLoadedListener;
	
	public PageCellsManager(Context context, Page page) {
		mPage = page;
		mCacheDir = context.getCacheDir();
		// Failure is only logged, so the manager still works from cached files.
		try {
			mZipFile = new ZipFile(MyLibraryItem.getCurrent().getZoomsFile());
		} catch (Exception e) {
			e.printStackTrace();
		}		
		mBitmapsType = BitmapTypes.UNKNOWN;
		
		int pageWidth = page.getRect().width;
		int pageHeight = page.getRect().height;
		// A height of 1000 gives 5 rows, while 1001 gives 6, the last one spanning 1000..1001.
		mRows = (int) Math.ceil(pageHeight / (float) PAGE_CELL_HEIGHT);
		mColumns = (int) Math.ceil(pageWidth / (float) PAGE_CELL_WIDTH);
		mCells = new PageCell[mRows][mColumns];
		for (int i = 0; i < mRows; ++i) {
			for (int j = 0; j < mColumns; ++j) {				
				Rect rect = new Rect();
				rect.left = j * PAGE_CELL_WIDTH;
				rect.top = i * PAGE_CELL_HEIGHT;
				rect.right = (j + 1) * PAGE_CELL_WIDTH;
				if (rect.right > pageWidth) {
					rect.right = pageWidth;
				}
				rect.bottom = (i + 1) * PAGE_CELL_HEIGHT;
				if (rect.bottom > pageHeight) {
					rect.bottom = pageHeight;
				}
				mCells[i][j] = new PageCell(rect);
			}
		}
		// Binds to the calling thread's looper, so load results and listener calls arrive on the
		// thread that ran this constructor.
		mUIThreadHandler = new Handler();
		mBackgroundThread = new HandlerThread("PageCellsManager.HandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
        mBackgroundThread.start();
        while (!mBackgroundThread.isAlive());       
        mBackgroundThreadHandler = new Handler(mBackgroundThread.getLooper());

        // Caching starts at once and runs alongside any loads.
        putBitmapsIntoCache();
	}

	public void setOnBitmapLoadedListener(OnBitmapLoadedListener onBitmapLoadedListener) {
		mOnBitmapLoadedListener = onBitmapLoadedListener;
	}
	
	/**
	 * Quits the looper first, so queued loads and deferred recycles are dropped. Bitmaps are then
	 * freed synchronously, and the manager waits for the thread to end before closing the archive.
	 */
	public void recycle() {
		if (mBackgroundThread != null) {
			mBackgroundThread.quit();
		}
		mOnBitmapLoadedListener = null;
		for (int i = 0; i < mRows; ++i) {
			for (int j = 0; j < mColumns; ++j) {
				mCells[i][j].dispose();
			}			
		}		
		while (mBackgroundThread.isAlive());        
		mBackgroundThread = null;
		if (mZipFile != null) {
			try {
				mZipFile.close();
			} catch (IOException e) {}
			mZipFile = null;
		}
	}	
	
	/**
	 * Each cell drops its bitmap, and the cell is loaded again on the next updateBitmaps or
	 * getBitmap.
	 */
	public void recycleBitmaps() {
		for (int i = 0; i < mRows; ++i) {
			for (int j = 0; j < mColumns; ++j) {				
				mCells[i][j].recycle();
			}
		}
	}	

    /**
     * Dividing view coordinates by cell size and scale gives cell indices. For top 300, bottom 900
     * and scale 1.5, that is floor(1.0) = 1 and ceil(3.0) = 3, so rows 1 and 2 load. The range is
     * half-open and not clamped, because the loops only visit existing cells.
     */
    public void updateBitmaps(RectF rect, float scale) {
    	final int startRow = (int) Math.floor(rect.top / PAGE_CELL_HEIGHT / scale); 
    	final int endRow = (int) Math.ceil(rect.bottom / PAGE_CELL_HEIGHT / scale);
    	final int startColumn = (int) Math.floor(rect.left / PAGE_CELL_WIDTH / scale); 
    	final int endColumn = (int) Math.ceil(rect.right / PAGE_CELL_WIDTH / scale);
    	for (int row = 0; row < mRows; ++row) {
			for (int col = 0; col < mColumns; ++col) {
				if (row >= startRow && row < endRow && col >= startColumn && col < endColumn) {
					mCells[row][col].loadBitmap();
				} else {
					mCells[row][col].recycle();
				}
			}
		}
    }
    
    /**
     * Naming scheme of the archive's entries: "_fg.png" suffix, plain ".png", or not yet known.
     */
    private enum BitmapTypes {
    	UNKNOWN,
    	FOREGROUND,
    	BACKGROUND
    }
    
    /**
     * Called on the manager's creating thread each time a cell receives a non-null bitmap.
     */
    public interface OnBitmapLoadedListener {
    	public void onBitmapLoaded();
    }

	public class PageCell {
		
		private Rect mRect;
		private Bitmap mBitmap;
		private boolean mLoading;	
		/**
		 * Page 3, column 1, row 0 gives "p3_l200_t0_r400_b200". Zip entries append "_fg.png" or
		 * ".png", and cache files put the issue id in front and may append "_fg".
		 */
		private final String mFileNamePrefix;
		
		public PageCell(Rect rect) {
			mRect = rect;
			mFileNamePrefix = "p" + Integer.toString(mPage.getNumber()) + 
			"_l" + Integer.toString(rect.left)	+
			"_t" + Integer.toString(rect.top) +
			"_r" + Integer.toString(rect.right) +
			"_b" +  Integer.toString(rect.bottom);
		}
		
		public Rect getRect() {
			return mRect;
		}
		
		/**
		 * On the first call this only schedules a load and returns null. The bitmap comes later,
		 * announced by the listener.
		 */
		public Bitmap getBitmap() {
			if (mBitmap == null) {
				loadBitmap();
			}
			return mBitmap;
		}		
		
		/**
		 * Clears the reference at once so callers stop using it. The actual recycle is queued
		 * behind any background work already posted.
		 */
		private void recycle() {
			if (mBitmap != null) {
				final Bitmap bitmap = mBitmap;
				mBitmap = null;
				mBackgroundThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						bitmap.recycle();						
					}
				});
			}
		}
		
		/**
		 * Recycles on the calling thread, because after shutdown the background queue no longer
		 * runs.
		 */
		private void dispose() {
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
		}
		
		/**
		 * mLoading blocks duplicate posts while a load is pending. The cache is tried before the
		 * zip, and an OutOfMemoryError yields null.
		 */
		private void loadBitmap() {
			if (!mLoading && mBitmap == null) {
				mLoading = true;			
				mBackgroundThreadHandler.post(new Runnable() {
					@Override
					public void run() {																	
						Bitmap temp = null;
						try {
							temp = loadBitmapFromCache();
							if (temp == null) {								
								temp = loadBitmapFromZipFile();
							}
						} catch (OutOfMemoryError err) {
							err.printStackTrace();
						}
						final Bitmap result = temp;
						mUIThreadHandler.post(new Runnable() {
							@Override
							public void run() {
								// Cleared even on failure, so a later call can retry.
								mLoading = false;
								if (result != null) {
									mBitmap = result;
									if (mOnBitmapLoadedListener != null) {
										mOnBitmapLoadedListener.onBitmapLoaded();
									}
								}
							}
						});
					}				
				});
			}
		}
		
		/**
		 * Returns null when no cache file is known or decoding fails.
		 */
		private Bitmap loadBitmapFromCache() {
			Bitmap bitmap = null;
			File cacheFile = getCacheFile();			
			if (cacheFile != null && cacheFile.exists()) {
				BufferedInputStream istream = null;
				try {					
					istream = new BufferedInputStream(new FileInputStream(cacheFile), BUFFER_SIZE);		
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = PREFFERED_CONFIG;
					bitmap = BitmapFactory.decodeStream(istream, null, options);		    		
				} catch (OutOfMemoryError err) {
					err.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (istream != null) {
						try {
							istream.close();
						} catch (IOException e) {}
					}
				}				
			}
			return bitmap;
		}

		private Bitmap loadBitmapFromZipFile() {
			if (mZipFile == null) {
				Log.e("mZipFile", "cannot proceed");
				return null;
			}
			Bitmap bitmap = null;
			BufferedInputStream istream = null;
			ByteArrayOutputStream ostream = null;
			// Read from the archive on every load. Null means entries are decoded as stored.
			byte password[] = Util.retrievePassword(mZipFile);
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = PREFFERED_CONFIG;
				if (password == null) {
					istream = new BufferedInputStream(getZipEntryInputStream(mZipFile), BUFFER_SIZE);
					bitmap = BitmapFactory.decodeStream(istream, null, options);
				} else {
					// Encrypted entries are read fully into memory before decoding
                    istream = new BufferedRC4InputStream(getZipEntryInputStream(mZipFile), BUFFER_SIZE, password);
                    byte[] buffer = new byte[BUFFER_SIZE / 8];
                    ostream = new ByteArrayOutputStream(buffer.length);
                    int read;
                    while ((read = istream.read(buffer)) > 0) {
                        ostream.write(buffer, 0, read);
                    }
                    bitmap = BitmapFactory.decodeByteArray(ostream.toByteArray(), 0, ostream.size(), options);
				}
			} catch (OutOfMemoryError err) {
				err.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (ostream != null) {
					try {
						ostream.close();
					} catch (IOException e) {}
				}
				if (istream != null) {
					try {
						istream.close();
					} catch (IOException e) {}
				}
			}						
			return bitmap;
		}

		/**
		 * Skips cells already cached. Bytes are written, decrypted when a password exists, to a
		 * ".tmp" file and renamed afterwards, so loadBitmapFromCache never sees a partly written
		 * file under the cache name.
		 */
		private void putBitmapIntoCache(ZipFile zipFile) {
			File cacheFile = getCacheFile();
			if (cacheFile == null || !cacheFile.exists()) {
				InputStream istream = null;
				OutputStream ostream = null;		
				byte password[] = Util.retrievePassword(zipFile);
				File tmpFile = null;
				try {
					if (password == null) {
						istream = new BufferedInputStream(getZipEntryInputStream(zipFile), BUFFER_SIZE);									
					} else {
						istream = new BufferedRC4InputStream(getZipEntryInputStream(zipFile), BUFFER_SIZE, password);
					}
					// When the type was UNKNOWN and nothing was cached, the entry lookup just
					// above may have set the type, so this second call can now return a real path.
					if (cacheFile == null) {
						cacheFile = getCacheFile();
					}
					tmpFile = new File(cacheFile.getPath() + ".tmp");
					ostream = new FileOutputStream(tmpFile);
					final byte buf[] = new byte[8 * 1024];
					int len;		
					while ((len = istream.read(buf)) > 0) {
						ostream.write(buf, 0, len);
					}
					ostream.close();
					ostream = null;
					tmpFile.renameTo(cacheFile);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (ostream != null) {
						try {
							ostream.close();
						} catch (IOException e) {}
					}
					// After a successful rename the temporary file is gone, so this only removes
					// leftovers from a failed copy.
					if (tmpFile != null && tmpFile.exists()) {
						tmpFile.delete();
					}
					if (istream != null) {
						try {
							istream.close();
						} catch (IOException e) {}
					}
				}	
			}
		}
		
		/**
		 * Returns null when the archive is null, the entry is missing, or opening the entry fails.
		 * While the type is UNKNOWN, "_fg.png" is tried before ".png".
		 */
		private InputStream getZipEntryInputStream(ZipFile zipFile) {
			InputStream istream = null;
			if (zipFile != null) {
				ZipEntry entry = null;
				switch (mBitmapsType) {
					case UNKNOWN: {
						entry = zipFile.getEntry(mFileNamePrefix + "_fg.png");
						if (entry != null) {
							mBitmapsType = BitmapTypes.FOREGROUND;
						} else {
							entry = zipFile.getEntry(mFileNamePrefix + ".png");
							if (entry != null) {
								mBitmapsType = BitmapTypes.BACKGROUND;
							}
						}
						break;
					}
					case FOREGROUND: {
						entry = zipFile.getEntry(mFileNamePrefix + "_fg.png");
						break;
					}
					case BACKGROUND: {
						entry = zipFile.getEntry(mFileNamePrefix + ".png");
						break;
					}
				}
				if (entry != null) {
					try {
						istream = zipFile.getInputStream(entry);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return istream;
		}
		
		/**
		 * With a known type this returns the path whether or not the file exists. With UNKNOWN and
		 * no file, it returns null and leaves the type unchanged.
		 */
		private File getCacheFile() {
			File cacheFile = null;
			switch (mBitmapsType) {
				case UNKNOWN: {
					cacheFile = new File(mCacheDir, mPage.getIssue().getId() + mFileNamePrefix + "_fg");				
					if (cacheFile.exists()) {
						mBitmapsType = BitmapTypes.FOREGROUND;
					} else {
						cacheFile = new File(mCacheDir, mPage.getIssue().getId() + mFileNamePrefix);
						if (cacheFile.exists()) {
							mBitmapsType = BitmapTypes.BACKGROUND;
						} else {
							cacheFile = null;
						}
					}					
					break;
				}
				case FOREGROUND: {
					cacheFile = new File(mCacheDir, mPage.getIssue().getId() + mFileNamePrefix + "_fg");				
					break;
				}
				case BACKGROUND: {
					cacheFile = new File(mCacheDir, mPage.getIssue().getId() + mFileNamePrefix);
					break;
				}
			}
			return cacheFile;
		}

	}
	
	/**
	 * Cursor fields live in the collection, not in the iterator, so each instance can be walked
	 * once, and a second iterator() call continues from where the first stopped.
	 */
	public class VisibleBitmapsCollection implements Iterable<PageCell> {
		
		private int mRow0;
		private int mRow1;
		private int mCol0;
		private int mCol1;
		private int mCurrentRow;
		private int mCurrentColumn;
		
		/**
		 * The range is clamped to the grid. When no columns remain, mRow1 is set to mRow0 so that
		 * hasNext is false immediately.
		 */
		public VisibleBitmapsCollection(RectF rect, float scale) {
			mRow0 = (int) Math.floor(rect.top / PAGE_CELL_HEIGHT / scale);
			if (mRow0 < 0) {
				mRow0 = 0;
			}
			mRow1 = (int) Math.ceil(rect.bottom / PAGE_CELL_HEIGHT / scale);
			if (mRow1 > mRows) {
				mRow1 = mRows;
			}
			mCol0 = (int) Math.floor(rect.left / PAGE_CELL_WIDTH / scale);
			if (mCol0 < 0) {
				mCol0 = 0;
			}
			mCol1 = (int) Math.ceil(rect.right / PAGE_CELL_WIDTH / scale);
			if (mCol1 > mColumns) {
				mCol1 = mColumns;
			}
			if (mCol0 >= mCol1) {
				mRow1 = mRow0;
			}
			mCurrentRow = mRow0;
			// Starts one column before the first, so the first next() returns cell (mRow0, mCol0).
			mCurrentColumn = mCol0 - 1;
		}

		@Override
		public Iterator<PageCell> iterator() {
			return new Iterator<PageCell>() {

				@Override
				public boolean hasNext() {
					// True while rows remain after the current one, or while the last row still
					// has columns left.
					return mCurrentRow < mRow1 - 1 ? true : 
						(mCurrentRow < mRow1 && mCurrentColumn < mCol1 - 1 ? true : false);
				}

				@Override
				public PageCell next() {
					// Past the last column, the cursor wraps to mCol0 of the next row. Past the
					// last row, it throws.
					if (++mCurrentColumn >= mCol1) {
						mCurrentColumn = mCol0;
						if (++mCurrentRow >= mRow1) {
							throw new NoSuchElementException();
						}
					}
					return mCells[mCurrentRow][mCurrentColumn];
				}

				@Override
				public void remove() {
					throw new UnsupportedOperationException();					
				}
				
			};
		}
		
	}

	/**
	 * Cells are only enumerated here. Reading a cell's bitmap through getBitmap starts any needed
	 * load.
	 */
	public VisibleBitmapsCollection getVisiblePageCells(RectF rect, float scale) {
		return new VisibleBitmapsCollection(rect, scale);
	}

    /**
     * Uses its own ZipFile on a separate lowest-priority thread, so copying never holds the
     * background handler. An exception stops caching for the remaining cells.
     */
    private void putBitmapsIntoCache() {
    	new Thread() {
    		@Override
    		public void run() {
    			Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
    			ZipFile zipFile = null;
    			try {
    				zipFile = new ZipFile(MyLibraryItem.getCurrent().getZoomsFile());
    				for (int i = 0; i < mRows; ++i) {
    					for (int j = 0; j < mColumns; ++j) {						
    						mCells[i][j].putBitmapIntoCache(zipFile);
    					}
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    			} finally {
    				if (zipFile != null) {
    					try {
    						zipFile.close();
    					} catch (IOException e) {}
    				}
    			}
    		}
    	}.start();
    }


}
