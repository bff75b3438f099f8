/*
 * Talks to the download service through Messengers. It binds to the service on demand, sends start
 * (what 3) and stop (what 4) requests that carry an item id, and receives replies through a
 * handler on the main looper. The service messenger is only filled in by the connection object
 * once binding succeeds, so a start request made before then is retried. A reply with what 5
 * refreshes every cached library view whose issue has the id given in arg1.
 */
package app.download4;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;


import app.library.LibraryItem;
import app.reader2.IssueOpener;
import app.reader2.LibraryGroupItem;
import app.reader2.LibraryItemRefreshTask;

import logging.Logger;

import com.evsanor.pressreader.android.core.downloading.DownloadService;

import java.util.Timer;
import java.util.TimerTask;

import librarygroup.MyLibraryItemHolder;

public final class ServiceClient {
    public final Context context;
    /**
     * volatile because startDownload reads it again from a Timer thread on each retry.
     */
    public volatile boolean bound;
    public final ServiceMessengerConnection connection;
    public IssueOpener.ViewCache listener;
    public final Messenger replyMessenger;
    public Messenger serviceMessenger;

    public final class ReplyHandler extends Handler {
        public ReplyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            if (message.what != 5) {
                super.handleMessage(message);
                return;
            }
            IssueOpener.ViewCache viewCache = ServiceClient.this.listener;
            if (viewCache != null) {
                long j = message.arg1;
                // Every cached view is checked, so several views showing the same issue are all
                // refreshed. Views whose holder has been collected, or that have no group item or
                // issue, are skipped.
                for (int i = 0; i < viewCache.getViews().size(); i++) {
                    IssueOpener.ViewCache.CachedView cachedView = viewCache.getViews().valueAt(i);
                    MyLibraryItemHolder myLibraryItemHolder = cachedView.viewRef.get();
                    LibraryGroupItem myLibraryGroupItem = myLibraryItemHolder != null ? myLibraryItemHolder.getMyLibraryGroupItem() : null;
                    if (myLibraryGroupItem != null) {
                        LibraryItem libraryItem = myLibraryGroupItem.issue;
                        if (libraryItem != null && libraryItem.modifiedTime == j) {
                            // The refresh is posted rather than run inline, so it runs after this
                            // message has been handled.
                            new Handler(Looper.getMainLooper()).post(new LibraryItemRefreshTask(cachedView, j));
                        }
                    }
                }
            }
        }
    }

    public ServiceClient(Context context) {
        this.context = context;
        this.replyMessenger = new Messenger(new ReplyHandler(Looper.getMainLooper()));
        this.connection = new ServiceMessengerConnection(this);
    }

    public final void startDownload(long j) {
        Messenger messenger = this.serviceMessenger;
        // Without a messenger, this binds with flag 1 (BIND_AUTO_CREATE) unless already bound. It
        // then calls itself again one second later on a new Timer, and repeats until
        // onServiceConnected has set the messenger. If binding fails, bound stays false and the
        // next retry tries to bind again.
        if (messenger == null) {
            if (!this.bound) {
                this.bound = this.context.bindService(new Intent(this.context, (Class<?>) DownloadService.class), this.connection, 1);
            }
            // Retry once the service connection has had time to come up
            new Timer().schedule(new TimerTask() {
                @Override // java.util.TimerTask, java.lang.Runnable
                public final void run() {
                    ServiceClient.this.startDownload(j);
                }
            }, 1000L);
            return;
        }
        try {
            // The id is cast to int to fit in arg1, so only its low 32 bits reach the service.
            messenger.send(Message.obtain(null, 3, (int) j, 0));
        } catch (RemoteException e) {
            Logger.report(e);
        }
    }

    public final void stopDownload(long j) {
        Messenger messenger = this.serviceMessenger;
        // Unlike startDownload, a stop request is simply dropped when no service messenger is set.
        if (messenger != null) {
            try {
                messenger.send(Message.obtain(null, 4, (int) j, 0));
            } catch (RemoteException e) {
                Logger.report(e);
            }
        }
    }

    /**
     * Drops a removed library item from the download service's queue: the service cancels the
     * item's download, matched by its timestamp (allItems false, as the stop message sends).
     * Without a connection, like stopDownload, nothing is sent.
     */
    public final void remove(app.library.LibraryItem item, boolean allItems) {
        stopDownload(item.getTimestamp());
    }
}
