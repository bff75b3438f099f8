/*
 * Downloads one file from a list of mirror URLs and resumes from the bytes already on disk with an
 * HTTP Range request. It reports a progress percentage and a final success flag to optional
 * listeners. State lives in an atomic integer: execute moves DEFAULT to PENDING and hands the task
 * to the shared DownloadManager, and run only proceeds from PENDING to RUNNING. run ends in
 * FINISHED or FAILED unless the task was canceled meanwhile; cancel forces CANCELED, and retry
 * moves a finished or failed task back to DEFAULT and executes it again after a delay on a shared
 * Timer. Equality and hashing use the parent folder name plus the file name, while ordering uses
 * priority. Timeouts, missing storage and full storage raise toasts, deduplicated through one
 * static field shared by all tasks.
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.evsanor.pressreader.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class DownloadTask implements Comparable<DownloadTask>, Runnable {
    private static final String TAG = "DownloadTask";
    /**
     * Bytes requested per read; the FileNotFoundException branch also uses it as the minimum free
     * space needed to keep going.
     */
    private static final int BUFFER_LENGTH = 32768; //32 kb
    /**
     * Matched as a substring of an IOException message to recognise a full device.
     */
    private static final String NO_SPACE_MSG = "No space left on device";
    /**
     * Milliseconds (one minute) between retry and the delayed execute call.
     */
    private static final int RETRY_DOWNLOAD_DELAY = 60000;
    /**
     * Per-URL limit on connection loop passes; a 416 restart, a non-200/206 reply, a reply without
     * partial content, or a short body each use one pass.
     */
    private static final int MAX_CONNECTION_ATTEMPTS = 10;
    private static final int CONNECTION_CONNECT_TIMEOUT = 5000;
    private static final int CONNECTION_READ_TIMEOUT = 15000;
    /**
     * A bad-connection toast is requested each time the shared timeout counter reaches a multiple
     * of this value.
     */
    private static final int	CONNECTION_TIMEOUT_THRESHOLD = 16;
    
    /**
     * A task starts in DEFAULT; FINISHED and FAILED can return to DEFAULT through retry, while
     * CANCELED is never left in this class.
     */
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_CANCELED = 2;
    private static final int STATE_FINISHED = 3;
    private static final int STATE_FAILED = 4;
    private static final int STATE_PENDING = 5;
    
    private final int mPriority;
    private String[] mUrls;
    private final File mFile;
    private final String mIssueId;
    private final String mType;
    
    /**
     * One Timer thread is shared by all tasks, so delayed retries run one after another on it.
     */
    private static final Timer mTimer = new Timer();
    /**
     * The scheduled retry, kept so that cancel or a later retry can cancel it.
     */
    private AtomicReference<TimerTask> mTimerTask = new AtomicReference<TimerTask>();
    
    private static final DownloadManager mDownloadManager = new DownloadManager();
    
    /**
     * Atomic references let cancel clear the listeners from another thread while run reads them.
     */
    private AtomicReference<OnProgressUpdateListener> mOnProgressUpdateListener = new AtomicReference<DownloadTask.OnProgressUpdateListener>();
    private AtomicReference<OnDownloadCompleteListener> mOnDownloadCompleteListener = new AtomicReference<DownloadTask.OnDownloadCompleteListener>();

    /**
     * Refreshed from mDownloadManager.pausing() before and during the copy loop; when true, the
     * loop stops and run reports failure.
     */
    private volatile boolean mPause = false;
    private final AtomicInteger mState = new AtomicInteger(STATE_DEFAULT);
	/**
	 * Counts socket timeouts across all tasks; the code shown only increments it.
	 */
	private static AtomicInteger connTimeoutCtr = new AtomicInteger(0);
	/**
	 * String resource id of the last toast posted by any task; 0 means none, so the next toast of
	 * any kind is shown.
	 */
	private static volatile int	mLastToastSent = 0;
    
    /**
     * A file at .../1234/pages gives type "pages" and issue id "1234"; the file must have a
     * parent, or getParentFile().getName() throws NullPointerException.
     */
    public DownloadTask(int priority, String[] urls, File file) {
        mPriority = priority;
        mUrls = urls;
        mFile = file;
        mType = file.getName();
        mIssueId = file.getParentFile().getName();
    }
    
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof DownloadTask) {
            DownloadTask item = (DownloadTask)o;
            result = (mIssueId == null ? item.mIssueId == null : mIssueId.equals(item.mIssueId)) &&
                    (mType == null ? item.mType == null : mType.equals(item.mType));
        }
        return result;
    }
    
    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal tasks hash alike.
        int result = 17;
        result = 31 * result + (mIssueId == null ? 0 : mIssueId.hashCode());
        result = 31 * result + (mType == null ? 0 : mType.hashCode());
        return result;
    }
    
    @Override
    public int compareTo(DownloadTask another) {
        // Ascending priority, so a smaller value sorts first; ties return 0 even for tasks that
        // are not equal.
        return Integer.valueOf(mPriority).compareTo(another.mPriority);
    }
    
    /**
     * Set listener to receive update events when a progress value changes<br/>
     * Listener can be undone by setting an event listener to null
     * 
     * @param listener
     * @return current DownloadTask instance
     */
    public DownloadTask setOnProgressUpdateListener(OnProgressUpdateListener listener) {
        mOnProgressUpdateListener.set(listener);
        return this;
    }
    
    /**
     * Set listener to receive update events when download completes or failed<br/>
     * Listener can be undone by setting an event listener to null
     * 
     * @param listener
     * @return current DownloadTask instance
     */
    public DownloadTask setOnDownloadCompleteListener(OnDownloadCompleteListener listener) {
        mOnDownloadCompleteListener.set(listener);
        return this;
    }
    
    /**
     * run reads this field on every pass of its URL loop; a null array makes run throw and an
     * empty one makes it fail at once.
     */
    public DownloadTask setUrls(String[] urls) {
        this.mUrls = urls;
        return this;
    }
    
    /**
     * Built from the same fields as equals, e.g. "1234/pages".
     */
    public String getKey(){
        return mIssueId + "/" + mType;
    }
    
    public boolean isPaused() {
        return mPause;
    }
    
    /**
     * Only CANCELED counts; FINISHED and FAILED tasks are not reported as stopped.
     */
    public boolean isStopped() {
        return mState.get() == STATE_CANCELED; 
    }

    public boolean isStarted() {
        return mState.get() == STATE_RUNNING; 
    }
    
    /**
     * Queue task for execution by the download manager
     */
    public void execute() {
        // Move task from DEFAULT state to PENDING state
        if (mState.compareAndSet(STATE_DEFAULT, STATE_PENDING)) {
            // The compare-and-set ensures the manager gets the task once per DEFAULT cycle; calls
            // while pending or running do nothing.
            mPause = false;
            mDownloadManager.executeTask(DownloadTask.this);
        }
    }
    
    /**
     * Move task to final CANCELED state and remove task from pending queue
     */
    public void cancel() {
        // Locked together with retry so that the read and set of the state cannot interleave. A
        // DEFAULT task is cancelable only while a retry is scheduled.
        synchronized(mState) {
            int value = mState.get();
            if (value == STATE_PENDING || value == STATE_RUNNING || (value == STATE_DEFAULT && mTimerTask.get() != null)) {
                mState.set(STATE_CANCELED);
            } else {
                return;
            }
        }
        
        // Cancel timer task
        TimerTask timerTask = mTimerTask.getAndSet(null);
        if (timerTask != null) {
            timerTask.cancel();
        }
        // With the listeners cleared, no completion callback fires after cancel; run notices the
        // state change and leaves its read loop.
        mOnProgressUpdateListener.set(null);
        mOnDownloadCompleteListener.set(null);
        mDownloadManager.remove(DownloadTask.this);
    }
    
    /**
     * Reset task state to DEFAULT state and re-schedule task execution with delay. 
     */
    public void retry() {
        // Only FINISHED or FAILED tasks can retry; the reset to DEFAULT lets the delayed execute
        // pass its compare-and-set.
        synchronized(mState) {
            int value = mState.get();
            if (value == STATE_FINISHED || value == STATE_FAILED) {
                mState.set(STATE_DEFAULT);
            } else {
                return;
            }
        }
        
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                DownloadTask.this.execute();
            }
        };
        
        // Cancel old timer task
        TimerTask oldTimerTasl = mTimerTask.getAndSet(timerTask);
        if (oldTimerTasl != null) {
            oldTimerTasl.cancel();
        }
        
        mTimer.schedule(timerTask, RETRY_DOWNLOAD_DELAY);
    }

    @Override
    public void run() {
        // Mark task as running only if it was pending
        if (!mState.compareAndSet(STATE_PENDING, STATE_RUNNING)) {
            return;
        }
        
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        
        // Create parent directory
        File parent = mFile.getParentFile();
        // The result of mkdirs is not checked; if it fails, opening the FileOutputStream throws
        // FileNotFoundException later.
        if (!parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream output = null;
        HttpURLConnection connection = null;
        InputStream input = null;
        
        // The local length is the resume offset, e.g. 40000 bytes on disk sends "Range:
        // bytes=40000-".
        long totalRead = mFile.exists() ? mFile.length() : 0;
        // Tries the URLs in order; an exception ends the current URL and moves to the next, and an
        // empty array goes straight to failure.
        for (int urlCnt=0; urlCnt < mUrls.length; urlCnt++) {
	        // Any exception moves on to the next URL
	        try {
	        	URL url = new URL(mUrls[urlCnt]);

		        for (int j=0; j < MAX_CONNECTION_ATTEMPTS; j++)
		        {
		            connection = (HttpURLConnection) url.openConnection();
		            connection.setInstanceFollowRedirects(true);
		            connection.setRequestMethod("GET");
		            connection.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
		            connection.setRequestProperty("Accept","*/*");
		            connection.setConnectTimeout(CONNECTION_CONNECT_TIMEOUT);
		            connection.setReadTimeout(CONNECTION_READ_TIMEOUT);
		            if (totalRead > 0) {
		            	connection.setRequestProperty("Range", "bytes=" + totalRead + "-");
		            }
	
		            connection.connect();
		            
		            int responseCode = connection.getResponseCode();
		            
		            // 416: nothing lies past the bytes on disk; Content-Range then ends with the full length.
		            if (totalRead > 0 && responseCode == 416) {
		                String range = connection.getHeaderField("Content-Range");
		                connection.disconnect();
		                if (range != null && range.endsWith("/" + totalRead)) {
		                    // File already loaded
		                    mState.compareAndSet(STATE_RUNNING, STATE_FINISHED);
		                    notifyOnDownloadCompleteListener(true);
		                    return;
		                }
		                totalRead = 0;
		                continue;
		            }
		            
		            // Any other status uses up one attempt on the same URL.
		            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) { //e.g. HTTP/1.1 404 Not Found
		                connection.disconnect();
		                continue; //network error
		            }
		    		
		            // The continue starts another attempt on the same URL with the same Range
		            // header until the attempt count runs out.
		            if (totalRead > 0 && responseCode != HttpURLConnection.HTTP_PARTIAL) {
	            		// some servers may not support partial content download so skip them 
	            		Log.e(TAG, "Skipped download url failing to return partial content: " + url);
	            		connection.disconnect();
	            		continue;
	            	}
		            
		            int pct = 0;
		            long contentLength = 0;
		            // A 206 body holds only the rest of the file, so its length is added to the
		            // offset, e.g. 60000 + 40000 = 100000. An unknown length comes back as -1.
		            if (responseCode == HttpURLConnection.HTTP_OK)
		            	contentLength = connection.getContentLength();
		            else
		            	contentLength =  connection.getContentLength() + totalRead;
		                
		            // E.g. a 206 with an empty body gives 0 + totalRead, so the file on disk
		            // counts as complete.
		            if (totalRead == contentLength) {
		                // File already loaded
		                mState.compareAndSet(STATE_RUNNING, STATE_FINISHED);
		                notifyOnDownloadCompleteListener(true);
		                return;
		            }
		            
		            // Server has different data (downloaded data is bigger)
		            if (contentLength < totalRead) {
		                totalRead = 0;
		            }
		           
		            // Appends when resuming and truncates when starting from zero.
		            output = new FileOutputStream(mFile, totalRead != 0);
		            input = connection.getInputStream();
		            
		            byte buffer[] = new byte[BUFFER_LENGTH];
		            int read, newPct;
		            // The starting percentage comes from the resumed offset, e.g. 40000 of 100000
		            // gives 40.
		            pct = (int) Math.ceil(100*totalRead/(double)contentLength);
		            mPause = mDownloadManager.pausing();
		            // The loop stops at end of stream, on any state change such as cancel, or when
		            // pausing is reported.
		            while ((read = input.read(buffer)) >= 0 && mState.get() == STATE_RUNNING && !mPause) {
		                output.write(buffer, 0, read);
		                totalRead += read;
		                // 100*totalRead/contentLength is long division, so the value is already
		                // rounded down, e.g. 99999 of 100000 gives 99. The listener fires only
		                // when the percentage rises, and its exceptions are caught so the transfer
		                // goes on.
		                if ((newPct = (int) Math.ceil(100*totalRead/contentLength)) > pct) {
		                    pct = newPct;
		                    OnProgressUpdateListener listener = mOnProgressUpdateListener.get();
		                    if (listener != null) {
		                        try {
		                            listener.onProgressUpdate(pct);
		                        } catch (Exception e) {
		                            e.printStackTrace();
		                        }
		                    }
		                }
		                mPause = mDownloadManager.pausing();
		            }
		            connection.disconnect();
		            // Check if download is interrupted by any reason (Pause, cancellation)
		            if (read < 0) {
			            // A 200 with unknown length (-1) counts as complete at end of stream.
			            if (contentLength == totalRead || (responseCode == HttpURLConnection.HTTP_OK && contentLength < 0)) {
		                    mState.compareAndSet(STATE_RUNNING, STATE_FINISHED);
		                    notifyOnDownloadCompleteListener(true);
		                } else {
		                	// communication problem or file is damaged. Retry the connection
		                    output.close();
		                    input.close();
		                    continue;
		                }
		            } else {
		                // A paused task ends up FAILED and can be retried. A canceled task keeps
		                // CANCELED because the compare-and-set fails, and its listener was already
		                // cleared.
		                mState.compareAndSet(STATE_RUNNING, STATE_FAILED);
		                notifyOnDownloadCompleteListener(false);
		            }
		           // The return still runs the finally block, which closes the streams and
		           // disconnects.
		           return;
		        }
	        } catch (SocketTimeoutException e) {
	            Log.e(TAG, e.getClass().getName() + ": " + e.getMessage());
	            
	            // count the number of timeout errors and warn the user
	            // each time the threshold is reached
	            // A toast is requested on every 16th timeout across all tasks.
	            if( connTimeoutCtr.incrementAndGet() % CONNECTION_TIMEOUT_THRESHOLD == 0) {
	            	notifyBadConnection();
	            }
	            
	        	// On a timeout at the last URL, -1 makes the loop increment restart at URL 0, so
	        	// timeouts keep cycling through the mirrors while the task stays RUNNING.
	        	if (urlCnt == mUrls.length-1 && mState.get() == STATE_RUNNING){
	        		Log.d(TAG, "reset url counter");
	        		urlCnt = -1;
	        	}
	        } catch (FileNotFoundException e) {
	            // check external storage availability
				boolean SDCARD_AVAILABLE = DataStorageHelper.isInternalStorageAvailable() || 
						(DataStorageHelper.isExternalStorageAvailable() && DataStorageHelper.isExternalStorageWriteable());
				// Storage counts as available when internal storage is, or when external storage
				// is both available and writable.
				if( !SDCARD_AVAILABLE ) {
					// paused due to SD card unavailability 
					mPause = mDownloadManager.pausing();
					notifyNoSdCard();
				} else {
					// SD card available, check sufficiency of the free space
			        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			        long blockSize = stat.getBlockSize();
			        long availSize = stat.getAvailableBlocks();
			        // E.g. 4096-byte blocks × 7 free = 28672 bytes, which is below 32768, so the
			        // task stops for lack of space.
			        long freeSpaceInBytes = blockSize*availSize;
			        // check minimal required disc space
			        if( freeSpaceInBytes < BUFFER_LENGTH ) {
			        	// stopped due to the lack of space
			        	notifyNoSpace();
			        	// Leaving the URL loop leads to the FAILED transition after it.
			        	break;
			        }
				}
	        } catch (IOException e) {
	            String errMsg = e.getMessage();
	            if (errMsg != null 
	                    && errMsg.contains(NO_SPACE_MSG)) {
	                // A full device ends all URLs at once, since another mirror would hit the same
	                // limit.
	                notifyNoSpace();
	                break;
	            } else {
	                e.printStackTrace();
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	        	// Runs on every exit, including return and continue; close errors are ignored.
	        	if (output != null) {
	        		try {
	        			output.close();
	        		} catch (IOException e) {
	        		}
	        	}
	        	if (input != null) {
	        		try {
	        			input.close();
	        		} catch (IOException e) {
	        		}
	        	}
	        	if( connection != null ) {
	        		connection.disconnect();
	        	}
	        }
        } // urls
		
        // Reached when the URLs run out or a break occurs. The compare-and-set leaves a canceled
        // task CANCELED, though the listener is still called with false if one is set.
        mState.compareAndSet(STATE_RUNNING, STATE_FAILED);
        notifyOnDownloadCompleteListener(false);
    }
    
    /**
     * Listener exceptions are caught so they cannot escape run.
     */
    private void notifyOnDownloadCompleteListener(boolean isSuccess) {
        OnDownloadCompleteListener listener = mOnDownloadCompleteListener.get();
        if (listener != null) {
            try {
                listener.onDownloadComplete(isSuccess);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
	// inform the user with a toast about the bad connection
    private void notifyBadConnection() {
		// Let's prevent displaying of the same toast message every time.
		if (mLastToastSent != R.string.dlg_bad_connection) {
			mLastToastSent = R.string.dlg_bad_connection;

			// The Runnable is posted to the Handler from HandlerHolder, so the toast is shown on
			// that handler's thread rather than the download thread.
			HandlerHolder.getHandler().post(
					new Runnable() {
						// The context is read when the Runnable is created, on the download
						// thread.
						private Context context = GAppBase.sInstance;
			            public void run() {
							try {
								String msg = context.getString( R.string.dlg_bad_connection );
								Log.e(TAG, "SocketTimeoutException: " + msg);
								
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							} catch (WindowManager.BadTokenException e) {
								// Toast cannot be displayed on screen because PressReader app is no more in front.
								Log.e(TAG, "PressReader app is no longer in front.");
							}
			            }
			        });
		}
	}
    
    /**
     * Clears the deduplication so that the next toast of any kind is shown.
     */
    public static void resetToast() {
    	mLastToastSent = 0;
	}
    
    public void notifyNoSdCard() {
    	if (mLastToastSent != R.string.error_storage_not_available) {
            mLastToastSent = R.string.error_storage_not_available;
        	
            HandlerHolder.getHandler().post(
                new Runnable() {
        			private Context context = GAppBase.sInstance;
        			// The message is looked up when the Runnable is built, on the calling thread,
        			// not when it runs.
        			private String msg = context.getString(R.string.error_storage_not_available);
        			public void run() {
        				try {
        					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        				} catch (WindowManager.BadTokenException e) {
        					// Toast cannot be displayed on screen because PressReader app is no more in front.
        					Log.e(TAG, "PressReader app is no longer in front.");
        				}
        			}
        		});
        }
    }
    
    private void notifyNoSpace() {
        if (mLastToastSent != R.string.dlg_no_space_on_device) {
            mLastToastSent = R.string.dlg_no_space_on_device;
        	
        	HandlerHolder.getHandler().post(
        		new Runnable() {
        			private Context context = GAppBase.sInstance;
        			// Same pattern as notifyNoSdCard: the message is resolved on the download
        			// thread and only the toast runs on the handler.
        			private String msg = context.getString(R.string.dlg_no_space_on_device);
        			public void run() {
        				try {
        					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        				} catch (WindowManager.BadTokenException e) {
        					// Toast cannot be displayed on screen because PressReader app is no more in front.
        					Log.e(TAG, "PressReader app is no longer in front.");
        				}
        			}
        		});
        }
    }
    
    public static interface OnProgressUpdateListener {
        /**
         * Called on the thread running the task, with the percentage computed in run.
         */
        void onProgressUpdate(int value);
    }
    
    /**
     * Called at most once per run with true on success and false on failure, unless cancel has
     * cleared it.
     */
    public static interface OnDownloadCompleteListener {
        /**
         * Called when download is complete or failed
         * 
         * @param isSuccess
         */
        void onDownloadComplete(boolean isSuccess);
    }
}
