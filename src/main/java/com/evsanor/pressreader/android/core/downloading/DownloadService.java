/*
 * Runs the download service: clients bind through a Messenger whose handler turns start and stop
 * messages into requests. The service resolves each request on TaskExecutor.DEFAULT against the
 * user's library items. onCreate builds the DownloadManager queue and subscribes to
 * library-changed events, ItemHolder events, network changes and storage-media changes, then
 * starts downloads for all items. onDestroy sends an all-items request through processRequest
 * before disposing of those subscriptions. A DownloadRequest carries either one issue id or the
 * all-items flag, and StartDownloadTask shares downloadQueue and notifier with the service.
 */
package com.evsanor.pressreader.android.core.downloading;

import library.LibraryBookItem;
import app.catalog2.CallbackDispatcher;
import app.ui2.NetworkUtils;
import app.ui2.StorageUtils;
import app.ui2.TaskExecutor;
import connectivity.NetworkChangeCallback;
import app.di5.AppContainer;
import app.download2.DispatchingCallback;
import io.reactivex.disposables.CompositeDisposable;
import app.download4.DownloadManager;
import app.download4.DownloadNotifier;
import app.download4.DownloadServiceListener;
import app.download4.ItemHolder;
import app.callbacks.ErrorHandler;
import app.bus.EventBus;
import app.library.LibraryItem;
import app.library.MyLibraryCatalog;
import logging.Logger;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DownloadService extends Service {
    public static final int FLAG_NONE = 0;

    /**
     * Reply messengers of bound clients; IncomingHandler changes this list only while synchronized
     * on the list itself.
     */
    public final ArrayList<Messenger> clients = new ArrayList<>();
    public final DownloadNotifier notifier = new DownloadNotifier();
    /**
     * Built once when the service is constructed, so onBind hands the same binder to every client;
     * the handler holds the service only through a weak reference.
     */
    public final Messenger messenger = new Messenger(new IncomingHandler(this));
    /**
     * Created in onCreate and disposed in onDestroy; it holds the event, ItemHolder and network
     * subscriptions.
     */
    public CompositeDisposable disposables;
    public DownloadServiceListener mediaListener;
    /**
     * Assigned in onCreate; processRequest and StartDownloadTask cancel from and enqueue into it,
     * so neither can run usefully before onCreate.
     */
    public DownloadManager downloadQueue;

    /**
     * True unless the wifi-only setting is on and wifi is not connected; for example, wifi-only
     * over a mobile connection gives false.
     */
    public static boolean isDownloadAllowed() {
        return !AppContainer.getInstance().getUserSettings().isWifiOnly() || NetworkUtils.isWifiConnected();
    }

    // True for an unfinished, running download while no allowed network is available
    public static boolean canDownloadItem(DownloadService inst, LibraryItem libraryItem) {
        // The network part is true either when nothing is connected or when the wifi-only rule
        // blocks the current connection.
        return (!NetworkUtils.isConnected() || !isDownloadAllowed()) &&
                !libraryItem.isComplete() && libraryItem.isDownloading();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public final void onCreate() {
        Logger.Tree tree = Logger.tree;
        tree.setTag("DownloadService");
        tree.debug("onCreate");
        downloadQueue = new DownloadManager();
        disposables = new CompositeDisposable();
        EventBus eventBus = EventBus.instance;
        // Library changes and ItemHolder events are handled on the io scheduler, not on the
        // posting thread; both callbacks receive this service.
        disposables.add(eventBus.observe(MyLibraryCatalog.LibraryChangedEvent.class)
                .observeOn(Schedulers.io(), false, io.reactivex.Flowable.bufferSize())
                .subscribe(new CallbackDispatcher(16, this),
                        new adapters.ErrorLogger(3)));

        disposables.add(eventBus.observe(ItemHolder.class)
                .observeOn(Schedulers.io(), false, io.reactivex.Flowable.bufferSize())
                .subscribe(new DispatchingCallback(12, this), new ErrorHandler(2)));

        // listen to network changes
        disposables.add(NetworkUtils.subscribeToNetwork(new NetworkChangeCallback(18, this)));
        // listen to storage media changes
        DownloadServiceListener listener = new DownloadServiceListener(this);
        // The listener goes into a static list, so onDestroy must remove this same object;
        // mediaListener keeps the reference for that.
        StorageUtils.storageListeners.add(listener);
        mediaListener = listener;

        // Uses the connection state at creation time; later network changes arrive through the
        // network callback above.
        startDownloads(NetworkUtils.isConnected());
    }

    @Override
    public final void onDestroy() {
        // An all-items request, so each library item is either marked downloaded or stopped before
        // the subscriptions go away; the id is not read when allItems is true.
        processRequest(new DownloadRequest(-2147483648L, true));
        disposables.dispose();
        StorageUtils.storageListeners.remove(mediaListener);
        super.onDestroy();
    }

    public final void startDownloads(boolean connected) {
        DownloadRequest request;
        // Downloads start only when connected and there is somewhere to write: either the
        // internal-memory preference is set, or external storage is both available and writable.
        if (connected && (AppContainer.getInstance().getUserSettings().preferences.getBoolean("PressReader.UseInternalMemory", false)
                || StorageUtils.externalAvailable && StorageUtils.externalWritable)) {
            request = new DownloadRequest(-2147483648L, true);
            // forceDownload true reaches setPaused for each unfinished item in StartDownloadTask.
            TaskExecutor.DEFAULT.submit(new StartDownloadTask(this, request, true));
            return;
        }

        request = new DownloadRequest(-2147483648L, true);
        // Otherwise the all-items request goes through processRequest, which stops or marks each
        // item instead of starting it.
        processRequest(request);
    }

    /**
     * Runs asynchronously. For one issue it stops and cancels that issue; for all items it settles
     * each library item; either way it then refreshes the progress notification.
     */
    public final void processRequest(DownloadRequest request) {
        TaskExecutor.DEFAULT.submit(new TaskExecutor.CancellableTask() {
            @Override
            public void run() {
                long issueId = request.issueId;
                LibraryItem item1;
                if (!request.allItems) {
                    MyLibraryCatalog libraryCatalog = AppContainer.getInstance().getUserProvider();
                    final ReentrantReadWriteLock lock = MyLibraryCatalog.libraryLock;

                    // The read lock is held only while scanning the library list; the catch
                    // releases it on failure and rethrows, so neither path leaves it held.
                    lock.readLock().lock();
                    try {
                        Iterator<LibraryItem> it1 = libraryCatalog.getOrLoadItems().iterator();
                        LibraryItem item2 = null;
                        while (true) {
                            if (it1.hasNext()) {
                                LibraryItem item3 = it1.next();
                                // Items are matched by timestamp, so the request's issueId is a
                                // library timestamp here; the first match wins.
                                if (item3.getTimestamp() == issueId) {
                                    item2 = item3;
                                    break;
                                }
                                continue;
                            }
                            break;
                        }
                        lock.readLock().unlock();
                        item1 = item2;
                    } catch (Throwable throwable) {
                        lock.readLock().unlock();
                        throw throwable;
                    }

                    if (item1 != null && canDownloadItem(DownloadService.this, item1)) {
                        item1.stopDownload();
                    }

                    // A null item, meaning no timestamp matched, takes the else branch and is
                    // cancelled by issueId; book items are cancelled by cid instead.
                    if (item1 instanceof LibraryBookItem) {
                        downloadQueue.cancelBook(item1.getCid());
                        notifier.updateDownloadProgress(getBaseContext());
                    } else {
                        downloadQueue.cancelIssue(issueId);
                        notifier.updateDownloadProgress(getBaseContext());
                    }
                } else {
                    ArrayList<LibraryItem> items = AppContainer.getInstance()
                            .getUserProvider().copyItems();

                    for (LibraryItem library : items) {
                        // An item blocked by the network rule gets markDownloaded unless it is an
                        // OCP download; every other item, running or not, gets stopDownload.
                        if (canDownloadItem(DownloadService.this, library)) {
                            if (!library.isOCPDownload) {
                                library.markDownloaded();
                            }
                        } else {
                            library.stopDownload();
                        }
                    }

                    notifier.updateDownloadProgress(getBaseContext());
                }
            }
        });
    }

    /**
     * Holds either a single issue (allItems false, issueId read) or all library items (allItems
     * true, issueId ignored).
     */
    public static final class DownloadRequest {
        public final long issueId;
        public final boolean allItems;

        public DownloadRequest(long id, boolean all) {
            issueId = id;
            allItems = all;
        }
    }
}
