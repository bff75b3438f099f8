package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class binds an Activity to DownloadService and relays progress and completion to the
 * listeners.
 */
public class DownloadServiceHelper {
	private Activity mActivity = null;
	
    /** Messenger for communicating with service. */
    private Messenger mService = null;
    /** Flag indicating whether we have called bind on the service. */
    private boolean mIsBound = false;
    
    private final Messenger mMessenger = new Messenger(new IncomingHandler());
    
    private ServiceConnection mConnection = new ServiceConnection() {
        
    	public void onServiceConnected(ComponentName className, IBinder service) {
            // This is called when the connection with the service has been established, giving us the object we can use to interact with the service.
            // We are communicating with the service using a Messenger, so here we get a client-side representation of that from the raw IBinder object.
        	mService = new Messenger(service);
            
            // send registration message
            try {
                Message msg = Message.obtain(null, DownloadService.MSG_REGISTER_CLIENT);
                // The same Messenger is sent again on unregister, because the service removes
                // clients by equality.
                msg.replyTo = mMessenger;
                mService.send(msg);
            } catch (RemoteException e) {
                // In this case, the service has crashed before we could even do anything with it.
            	e.printStackTrace();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been unexpectedly disconnected - its process crashed.
        	mService = null;
        }
    };

    /**
     * Handler of incoming messages from the service.
     */
    private class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloadService.MSG_DOWNLOAD_PROGRESS:
                	// arg1 is the item id as an int, widened to long for the listener.
                	if (mOnDownloadProgressListener != null)
                		mOnDownloadProgressListener.onDownloadProgress(msg.arg1, msg.arg2);
                	
                    break;
                case DownloadService.MSG_DOWNLOAD_COMPLETE:
                	if (mOnDownloadCompleteListener != null)
                		mOnDownloadCompleteListener.onDownloadCopmlete(msg.arg1);
                
                	break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
	
	public void setOnDownloadProgressListener(OnDownloadProgressListener listener) {
		mOnDownloadProgressListener = listener;
	}
	
	public void removeOnDownloadProgressListener() {
		mOnDownloadProgressListener = null;
	}

	public void setOnDownloadCompleteListener(OnDownloadCompleteListener listener) {
		mOnDownloadCompleteListener = listener;
	}
	
	public void removeOnDownloadCompleteListener() {
		mOnDownloadCompleteListener = null;
	}
	
	private OnDownloadProgressListener mOnDownloadProgressListener;
	public interface OnDownloadProgressListener {
		void onDownloadProgress(long id, int progress);
	}
	
	private OnDownloadCompleteListener mOnDownloadCompleteListener;
	public interface OnDownloadCompleteListener {
		void onDownloadCopmlete(long id);
	}
	
	public DownloadServiceHelper (Activity activity) {
		super();
		mActivity = activity;
	}
	
	public void bindService() {
		// mIsBound reflects the return of bindService only. mService is set later, in
		// onServiceConnected.
		mIsBound = mActivity.bindService(new Intent(mActivity, DownloadService.class), mConnection, Context.BIND_AUTO_CREATE);
		 
		Log.i("DownloadServiceHelper", "" + mIsBound);
	}
	
	public void unbindService() {
	    // The unregister message is sent only if the connection was established, and always before
	    // unbinding.
	    if (mIsBound) {
	        if (mService != null) {
	            try {
	                Message msg = Message.obtain(null, DownloadService.MSG_UNREGISTER_CLIENT);
	                msg.replyTo = mMessenger;
	                mService.send(msg);
	            } catch (RemoteException e) {
	                // There is nothing special we need to do if the service has crashed.
	            	e.printStackTrace();
	            }
	        }
	        
	        mActivity.unbindService(mConnection);
	        mIsBound = false;
	    }
	}
	
	public void startDownloading() {
		startDownloading(-1);
	}
	
	public void startDownloading(final long id) {
		// Retries every second on a new Timer, with no limit, until the service is connected.
		if (mService == null) {
			// service not connected yet, retry later
			new Timer().schedule(new TimerTask() { public void run() {
				startDownloading(id);
			}}, 1000);
		}
		else
			try {
				// The id is cast to int; -1 requests all items.
				mService.send(Message.obtain(null, DownloadService.MSG_START_DOWNLOADING, (int)id, 0));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
	}
	
	public void stopDownloading() {
		try {
			// Unlike startDownloading, this does not wait, so mService must already be connected.
			mService.send(Message.obtain(null, DownloadService.MSG_STOP_DOWNLOADING, -1, 0));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void stopDownloading(final long id) {
		try {
			mService.send(Message.obtain(null, DownloadService.MSG_STOP_DOWNLOADING, (int)id, 0));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
