/*
 * Runs DownloadTask objects on four worker threads and holds them back while Wi‑Fi or writable
 * storage is missing. A Timer that polls Wi‑Fi every 30 seconds and the storage listener both call
 * pausing(), which sets or clears mPaused under mPauseLock. Each worker checks that flag in
 * beforeExecute and waits on mMonitor until resume() signals it.
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.evsanor.pressreader.android.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Class manages downloads in separate threads
 * 
 */
public class DownloadManager extends ThreadPoolExecutor implements DataStorageHelper.OnExternalStorageStateChangedListener {
	private static final String TAG = "DownloadManager";
	
	/**
	 * Used as both core and maximum pool size; the unbounded PriorityBlockingQueue keeps the pool
	 * at this count, and extra tasks wait in the queue.
	 */
	private static final int MAX_ACTIVE_DOWNLOAD_TASKS = 4;
	private static final int CHECK_DOWNLOAD_QUEUE_PERIOD = 1;
	private static final int WIFI_POLLING_INTERVAL = 30000;
	
	private Timer mTimer = new Timer();

	private volatile boolean mPaused = false;
	private volatile boolean mWifiAvailable = true;
	private volatile boolean mExternalStorageAvailable = true;
	
	private ReentrantLock mPauseLock = new ReentrantLock();
	
	private Condition mMonitor = mPauseLock.newCondition();
	
	/**
	 * Holds a task from beforeExecute to afterExecute, so executeTask only skips a runnable that
	 * is already on a worker, not one still waiting in the queue.
	 */
	private ConcurrentMap<String, Runnable> mTasks = new ConcurrentHashMap<String, Runnable>();

	public DownloadManager() {
		super(MAX_ACTIVE_DOWNLOAD_TASKS, MAX_ACTIVE_DOWNLOAD_TASKS, CHECK_DOWNLOAD_QUEUE_PERIOD, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
		
		setUpTimer();
		
		DataStorageHelper.addOnExternalStorageStateChangedListener(this, this);
	}
	
	public void executeTask(Runnable runnable) {
		if (!mTasks.containsValue(runnable))
			execute(runnable);
	}
	
	@Override
	public boolean remove(Runnable task) {
		boolean retcode = false;
		DownloadTask item = (DownloadTask) task;
		
		// A paused or started task stays put and false is returned; only an untouched queued task
		// is removed.
		if (!item.isPaused() && !item.isStarted()) {
			mTasks.remove(item.getKey());
			retcode = super.remove(task);
		}
		
		return retcode;
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
	    super.beforeExecute(t, r);
	    DownloadTask task = (DownloadTask) r;
	    
	    mTasks.put(task.getKey(), r);
	    
	    boolean externalStorageAvailable = DataStorageHelper.isInternalStorageAvailable() || (DataStorageHelper.isExternalStorageAvailable() && DataStorageHelper.isExternalStorageWriteable());
	    
	    if (mPaused && !externalStorageAvailable) {
		    task.notifyNoSdCard();
	    }
	    
	    mPauseLock.lock();
	    
	    try {
	    	// Blocks the worker, ignoring interrupts, until resume() clears mPaused; the loop
	    	// rechecks the flag after each wake-up.
	    	while (mPaused)
	    		mMonitor.awaitUninterruptibly();
	    }
	    finally {
	    	mPauseLock.unlock();
	    }
	}
	
	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);

		DownloadTask task = (DownloadTask) r;
	    mTasks.remove(task.getKey());
	    
	    // A task that ended paused but not stopped, without throwing, is handed back through its
	    // own execute().
	    if (task.isPaused() && !task.isStopped() && t == null)
	    	task.execute();
	}
	
	@Override
	protected void terminated()  {
		super.terminated();
		mTasks.clear();
		mTimer.cancel();
	}
	
	private void pause() {
		mPauseLock.lock();
		
		try {
			mPaused = true;
		}
		finally {
			mPauseLock.unlock();
		}
	}
	
	private void resume() {
		mPauseLock.lock();
		
		try {
			mPaused = false;
			// signalAll needs mPauseLock held, or Condition throws IllegalMonitorStateException;
			// holding the lock also stops a worker from missing the wake-up.
			mMonitor.signalAll();
		}
		finally {
			mPauseLock.unlock();
		}
	}
	
	private void setUpTimer() {
		mTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				checkWiFiConnectionState();
			}
		}, 0, WIFI_POLLING_INTERVAL);
	}
	
	private void checkWiFiConnectionState() {
		final boolean wifiAvailable = WifiConnectionHelper.canConnect();
		
		// if it is same state then we should stop that
		if ((mWifiAvailable && wifiAvailable) || (!mWifiAvailable && !wifiAvailable))
			return;
		
		mWifiAvailable = wifiAvailable;
		
		final Context context = GAppBase.sInstance;
		Handler handler = HandlerHolder.getHandler();
		
		pausing();
		
		// The Timer thread has no Looper for a Toast, so the message is posted to the handler; it
		// reads mWifiAvailable when it runs, not when it is posted.
		handler.post(new Runnable() {
			public void run() {
				// application context is used here for the Toast
				try {
					String resourceString;
					
					if (mWifiAvailable)
						resourceString = context.getString(R.string.dlg_connectivity_restored);
					else
						resourceString = context.getString(R.string.dlg_no_connectivity);
					
					Log.i(TAG, resourceString);
					Toast.makeText(context, resourceString, Toast.LENGTH_SHORT).show();
				}
				catch (WindowManager.BadTokenException e) {
					Log.e(TAG, "PressReader app is no longer in front.");
				}
		    }
		});
	}

	@Override
	public void onExternalStorageStateChanged(boolean mounted, boolean writeable) {
		boolean externalStorageAvailable = mounted && writeable;
		
		// if it is same state then we should stop that
		if ((mExternalStorageAvailable && externalStorageAvailable) || (!mExternalStorageAvailable && !externalStorageAvailable))
			return;
		
		mExternalStorageAvailable = externalStorageAvailable;
		
		// The arguments only detect a change; pausing() also checks internal storage, so with
		// internal storage present, a removed card does not pause downloads.
		pausing();
	}
	
	/**
	 * will check if we need to pause download and do that if it is true
	 * 
	 * @return true if we do pause, otherwise false
	 */
	public boolean pausing() {
		boolean externalStorageAvailable = DataStorageHelper.isInternalStorageAvailable() || (DataStorageHelper.isExternalStorageAvailable() && DataStorageHelper.isExternalStorageWriteable());
		
		// Example: Wi‑Fi up but no writable storage gives !(true && false), so pause is true;
		// pause() or resume() runs only when this differs from mPaused.
		boolean pause = !(WifiConnectionHelper.canConnect() && externalStorageAvailable);
		
		if (pause != mPaused) {
			if (pause)
				pause();
			else
				resume();
		}
		
		return pause;
	}
}
