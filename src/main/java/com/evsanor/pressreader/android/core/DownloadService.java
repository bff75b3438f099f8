/*
 * Android service that downloads library items on a four-thread pool and reports progress to bound
 * clients. Clients talk to it through mMessenger: IncomingHandler records their reply Messengers
 * in mClients and turns start and stop requests into calls on MyLibraryItem. Each started item
 * gets a progress listener that posts a completion notification and forwards progress and
 * completion messages to every registered client.
 */
package com.evsanor.pressreader.android.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;

import com.evsanor.pressreader.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadService extends android.app.Service {
	/**
	 * Codes 1 to 4 arrive from clients in msg.what, with the item id in arg1; 5 and 6 are sent
	 * back to clients.
	 */
	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_UNREGISTER_CLIENT = 2;
	public static final int MSG_START_DOWNLOADING = 3;
	public static final int MSG_STOP_DOWNLOADING = 4;
	public static final int MSG_DOWNLOAD_PROGRESS = 5;
	public static final int MSG_DOWNLOAD_COMPLETE = 6;
	
	public static final int NOTIFICATION_DOWNLOAD_ID = 1;
	
	private ArrayList<Messenger> mClients = new ArrayList<Messenger>();
	private ThreadPoolExecutor mThreads;
	    
    private final Messenger mMessenger = new Messenger(new IncomingHandler());
    
	@Override
	public void onCreate() {
		// The LinkedBlockingQueue is unbounded, so tasks queue beyond four; DiscardPolicy silently
		// drops a task the pool refuses, as after shutdownNow.
		mThreads = new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
		
		// Id -1 with force true starts every item that is not yet ready as soon as the service is
		// created.
		startDownloading(-1, true);
	}
	
	@Override
	public void onDestroy() {
		// Listeners are removed and items stopped before shutdownNow interrupts the workers.
		stopDownloading(-1);
		mThreads.shutdownNow();
		super.onDestroy();
	}
	
    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }
    
    private void startDownloading(final int id, final boolean force) {
    	// Item lookup runs on a new thread, not the handler's thread; a negative id walks all
    	// items, while any other id finds one item, which may be null, and startItemDownloading
    	// ignores null.
    	new Thread() { public void run() {
    		if (id < 0) {
    			for (MyLibraryItem item : MyLibraryItem.getItems()) {
    				if (!item.isReady())
    					startItemDownloading(item, force);
    			}
    		}
    		else {
    			MyLibraryItem item = MyLibraryItem.findItemById(id);
    			
    			startItemDownloading(item, force);
    		}
    	}}.start();
    }
    
    private void stopDownloading(final int id) {
		if (id < 0) {
			for (final MyLibraryItem item : MyLibraryItem.getItems()) {
				item.removeOnDownloadProgressListener();
				item.stopDownloading();
			}
		}
		else {
			MyLibraryItem item = MyLibraryItem.findItemById(id);
			
			if (item != null) {
				item.removeOnDownloadProgressListener();
				item.stopDownloading();
			}
		}
    }
    
    private void startItemDownloading(final MyLibraryItem item, final boolean force) {
    	if (item != null) {
	    	item.setOnDownloadProgressListener(new MyLibraryItem.OnDownloadProgressListener() {
				@Override
				public void onDownloadProgress(int progress) {
					// A notification is posted only for a ready item whose isAdvice() is false;
					// the fixed NOTIFICATION_DOWNLOAD_ID makes each one replace the last.
					if (item.isReady() && !item.isAdvice()) {
						NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						
		    			// creating Notification
		    			Notification note = new Notification(R.drawable.statusbar_paper, String.format(getString(R.string.download_issue_complete), item.getTitle()), System.currentTimeMillis());

		    			// creating Intent or PendingIntent
		    			Context context = getApplicationContext();
		    			Intent i = GAppBase.sInstance.getPageController().getMain(0);
		    			PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);

		    			// this method is deprecated
		    			note.setLatestEventInfo(context, getString(R.string.app_name), String.format(getString(R.string.download_issue_complete), item.getTitle()), pi);
		    			mgr.notify(NOTIFICATION_DOWNLOAD_ID, note);
	    			}
					
		    		for (Iterator<Messenger> it = mClients.iterator(); it.hasNext(); ) {
		    			Messenger client = it.next();
		    			try {
							// Each client gets the progress, and once the item is ready also
							// MSG_DOWNLOAD_COMPLETE; the id is cast to int to fit arg1. A client
							// whose send fails is removed through the iterator.
							client.send(Message.obtain(null, MSG_DOWNLOAD_PROGRESS, (int)item.getId(), progress));
							
							if (item.isReady())
								client.send(Message.obtain(null, MSG_DOWNLOAD_COMPLETE, (int)item.getId(), 0));
						}
						catch (RemoteException e) {
							// client has died...
							it.remove();
						}
		    		}
				}
	    	});
	    	
	    	mThreads.execute(new Runnable() {
	    	    public void run() {
	    	        // Lowers the worker's priority so downloading competes less with the UI
	    	        // thread.
	    	        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
	    	        item.download(force);
	    	    }
	    	});
    	}
    }

    /**
     * Handler of incoming messages from clients.
     */
    private class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REGISTER_CLIENT:
                	mClients.add(msg.replyTo);
                    break;
                case MSG_UNREGISTER_CLIENT:
                	mClients.remove(msg.replyTo);
                    break;
                case MSG_START_DOWNLOADING:
                	// Client requests start with force false, unlike the start from onCreate.
                	startDownloading(msg.arg1, false);
                	break;
                case MSG_STOP_DOWNLOADING:
                	stopDownloading(msg.arg1);
                	break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
