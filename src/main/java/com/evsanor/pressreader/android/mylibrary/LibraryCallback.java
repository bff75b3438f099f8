package com.evsanor.pressreader.android.mylibrary;

import android.app.Activity;
import android.content.Intent;

import app.library.LibraryItem;
import com.evsanor.pressreader.android.localstore.DownloadListener;

import app.bus.EventBus;
import app.events.IssueSnapshot;
import app.library.MyLibraryCatalog;
import app.reader2.IssueLoader;
import app.reader2.OpenNewspaperConsumer;
import app.ui.callbacks.TimeoutActivity;
import app.ui2.NullableValue;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import java.util.HashMap;
import java.util.Map;
import logging.Logger;

/**
 * The library side of a screen that shows library items (the store, the order screen, the feeds,
 * the library itself). Built with the screen's activity, it tells the screen through the hooks
 * below when the library's items change, when a download changes and when the library has been
 * updated, until release(). It also starts the downloads the screens ask for, and is the
 * MyLibraryLayout's listener (MyLibraryLayout assigns it to both of its fields).
 */
public class LibraryCallback implements MyLibraryLayout.Listener {
    protected final Activity activity;
    /** True while the library is loading; MyLibraryLayout shows no tips meanwhile. */
    public boolean loading;
    /** True while items can be selected (edit mode); MyLibraryView marks selected items only then. */
    public boolean enabled;
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    /** The subscription of each bound cell's listener, replaced when the cell is bound again. */
    private final Map<DownloadListener, Disposable> bindings = new HashMap<>();

    public LibraryCallback(Activity activity) {
        this.activity = activity;
        // Library changes reach the screen on the main thread, and only while it is not finishing
        // (the same as MyLibraryGroupTracker does for a group).
        subscriptions.add(EventBus.listen(MyLibraryCatalog.LibraryChangedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (!activity.isFinishing()) onItemsChanged();
                }, Logger::error));
        subscriptions.add(EventBus.listen(MyLibraryCatalog.ItemsRemovedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (!activity.isFinishing()) onItemsChanged();
                }, Logger::error));
        subscriptions.add(EventBus.listen(IssueSnapshot.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (!activity.isFinishing()) onDownloadsChanged(true);
                }, Logger::error));
        subscriptions.add(EventBus.listen(MyLibraryCatalog.ItemsUpdatedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (!activity.isFinishing()) onLibraryUpdated(true);
                }, Logger::error));
        subscriptions.add(EventBus.listen(MyLibraryCatalog.LibraryRefreshedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (!activity.isFinishing()) onLibraryUpdated(true);
                }, Logger::error));
    }

    /** The group whose page the library shows; null on the root page. */
    public LibraryGrouping.Group currentGroup;

    public LibraryGrouping.Group getCurrentGroup() {
        return currentGroup;
    }

    /** PaymentOptions builds its library manager through this. */
    public static LibraryCallback create(Activity activity) {
        return new LibraryCallback(activity);
    }

    /** Stops the updates; the screens release it when they pause or finish. */
    public void release() {
        subscriptions.clear();
        bindings.clear();
    }

    /**
     * Starts the download of the issue hit refers to. The library item of that issue is given by
     * the caller, which already checked that it is neither downloaded nor downloading.
     */
    public void download(IssueReference hit, LibraryItem existingItem) {
        Logger.d("download %s %s", hit.cid, hit.date);
        existingItem.startDownload();
    }

    /** The library was updated (synced or refreshed). */
    protected void onLibraryUpdated(boolean successful) {
    }

    /** A download of a library item changed its state. */
    protected void onDownloadsChanged(boolean success) {
    }

    /** Items were added to or taken out of the library. */
    protected void onItemsChanged() {
    }

    /** The result a screen opened for the library hands back (NewOrder then sets its own result). */
    protected void onResult(Intent data) {
    }

    @Override
    public void onFilterChanged(LibraryItem newsstandGroup) {
    }

    @Override
    public void onItemSelected(LibraryItemAdapter.Item item) {
    }

    @Override
    public void onItemOpened(LibraryGroupItem item) {
    }

    /** The action of an item's cell: an item neither downloaded nor downloading is downloaded. */
    @Override
    public void onItemAction(LibraryGroupItem item, DownloadListener downloadListener) {
        if (!item.item.isDownloaded() && !item.item.isDownloading()) {
            item.item.startDownload();
        }
    }

    @Override
    public void onDataChanged(boolean empty) {
    }

    // The old store and order screens' calls (C/NewOrder, localstore/LocalStoreNewspapersListAdapter).
    /** A store cell's title was picked: its order screen opens (as the store's navigator does). */
    public void onNewspaperSelected(com.evsanor.pressreader.android.core.catalog.NewspaperFilter filter, com.evsanor.pressreader.android.core.catalog.Publication2 newspaper) {
        new com.evsanor.pressreader.android.localstore.DownloadHelper.Navigator(activity).openNewspaper(filter, newspaper);
    }

    /** An issue cell's action: the issue opens when it is in the library, else it is ordered and downloaded. */
    public void onItemAction(android.view.View source, com.evsanor.pressreader.android.core.catalog.Publication2 newspaper, java.util.Date date,
                             com.evsanor.pressreader.android.core.Service service, int services) {
        new app.reader2.IssueOpener(activity instanceof app.ui.callbacks.TimeoutActivity ? (app.ui.callbacks.TimeoutActivity) activity : null)
                .openIssue(newspaper, date, service, services, true, false, false, null, false);
    }

    /** The order screen's order: the issue is ordered and downloaded (and opened when viewIfPossible). */
    public void download(android.view.View source, com.evsanor.pressreader.android.core.catalog.Publication2 newspaper, java.util.Date date,
                         com.evsanor.pressreader.android.core.Service service, int order, boolean viewIfPossible, boolean forceSubscription) {
        if (!(activity instanceof TimeoutActivity)) {
            // The other version's screens are no TimeoutActivity, which the issue opener's host is: its consumer
            // orders with this screen as the order's activity (its progress and dialogs show here), waits for the
            // download and opens the issue.
            NewspaperInfo info = new NewspaperInfo();
            info.title = newspaper.cid;
            info.date = date;
            info.subtitle = service != null ? service.getName() : null;
            IssueLoader.Options options = new IssueLoader.Options(info);
            options.showProgress = viewIfPossible;
            options.openReader = viewIfPossible;
            new OpenNewspaperConsumer(info, activity, options, null, null).accept(new NullableValue<>(newspaper));
            return;
        }
        new app.reader2.IssueOpener((TimeoutActivity) activity)
                .openIssue(newspaper, date, service, order, viewIfPossible, false, false, null, false);
    }

    /** The order screen's issue cell: told of each download change from now on. */
    public void bind(app.reader.shared.lib.mylibrary.MyLibraryGroupItem item, DownloadListener listener) {
        Disposable previous = bindings.remove(listener);
        if (previous != null) {
            subscriptions.remove(previous);
        }
        Disposable binding = EventBus.listen(IssueSnapshot.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> listener.onStateChanged(), Logger::error);
        bindings.put(listener, binding);
        subscriptions.add(binding);
    }
}
