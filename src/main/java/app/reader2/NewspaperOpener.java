/*
 * Static helpers that open issues and documents from the user's library. Entry points look the
 * issue up by title and date. A present item that is neither removed nor pending goes through
 * openWithConfirmation and openIfAvailable to the reader. A missing issue is looked up in the
 * background and handed to OpenNewspaperConsumer. Background lookups are kept in one shared
 * CompositeDisposable that disposeAll clears.
 */
package app.reader2;

import android.app.Activity;

import app.callbacks3.RunnableAction;
import app.di5.AppContainer;
import catalog4.DocumentState.Document2;
import app.download3.LibraryDocument;
import app.library.LibraryItem;
import app.mylibrary.MyLibraryItemDbAdapter;
import app.ui.callbacks.TimeoutActivity;
import app.ui2.NetworkUtils;
import app.ui2.TimeGuardKt;

import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Date;

public final class NewspaperOpener {

    public static final CompositeDisposable disposables = new CompositeDisposable();

    public static void disposeAll() {
        disposables.clear();
    }

    /**
     * Looks up "doc_id_" followed by the document id, for example "doc_id_42" for id 42. A
     * missing, removed or pending entry is replaced by a new LibraryDocument, which is stored in
     * the database and added to the user provider.
     */
    public static LibraryItem getOrCreateDocument(Document2 doc) {
        LibraryItem item = AppContainer.getInstance().getUserProvider().findById("doc_id_" + doc.getId());
        if (item == null || item.isRemoved || item.isPending) {
            item = new LibraryDocument(doc);
            item.catalogEntry = Publication2.PublicationType.Document;
            // The value returned by insertItem is stored as the item's modifiedTime.
            item.modifiedTime = MyLibraryItemDbAdapter.insertItem(item);
            AppContainer.getInstance().getUserProvider().addItem(item, false);
        }
        return item;
    }

    public static void openNewspaper(TimeoutActivity activity, NewspaperInfo info, boolean shouldShowProgress, boolean shouldShowConfirmation) {
        // Any item found counts, even a removed or pending one. It is opened only when
        // shouldShowConfirmation is set, and openLocalIssue then skips removed or pending items.
        if (AppContainer.getInstance().getUserProvider().findByIdAndDate(info.title, info.date) != null) {
            if (shouldShowConfirmation) {
                openLocalIssue(activity, info.title, info.date);
            }
        } else {
            IssueLoader.Options options = new IssueLoader.Options(info);
            // shouldShowConfirmation becomes showProgress and shouldShowProgress becomes
            // allowDownload.
            options.showProgress = shouldShowConfirmation;
            options.allowDownload = shouldShowProgress;
            openIssue(activity, options, null, null);
        }
    }

    public static void openDocument(TimeoutActivity activity, Document2 doc) {
        LibraryItem item = getOrCreateDocument(doc);
        item.setPaused(false);
        activity.startActivity(AppContainer.getInstance().getNewsFeedService().createReaderIntent(item, null));
    }

    /**
     * Opens only when info is non-null and the item exists, is readable, and is complete, or
     * mobile data can't be used, or it is offline-only. Otherwise nothing happens.
     */
    public static void openIfAvailable(Activity activity, NewspaperInfo info, RunnableAction readerCallback, String articleId, Integer pageIndex, boolean startWithHiddenToolbar) {
        if (info != null) {
            LibraryItem item = AppContainer.getInstance().getUserProvider().findByIdAndDate(info.title, info.date);
            if (item != null && item.isReadable() && (item.isComplete() || !NetworkUtils.canUseMobileData() || item.offlineOnly)) {
                TimeGuardKt.checkOfflineAccess(activity, null, item, new OpenArticleAction(item, articleId, info, pageIndex, startWithHiddenToolbar, activity, readerCallback));
            }
        }
    }

    /**
     * Builds a new NewspaperInfo holding only the title and date, and opens with no callback,
     * article or page.
     */
    public static void openLocalIssue(TimeoutActivity activity, String paperName, Date issueDate) {
        LibraryItem item = AppContainer.getInstance().getUserProvider().findByIdAndDate(paperName, issueDate);
        if (item == null || item.isRemoved || item.isPending) {
            return;
        }
        NewspaperInfo info = new NewspaperInfo();
        info.title = paperName;
        info.date = issueDate;
        openWithConfirmation(activity, info, item, null, null, null, false);
    }

    /** The search results and the issue lists open an issue through this name: the same as openIssue. */
    public static void open(TimeoutActivity activity, IssueLoader.Options options, RunnableAction readerCallback, String articleId) {
        openIssue(activity, options, readerCallback, articleId);
    }

    public static void openIssue(TimeoutActivity activity, IssueLoader.Options options, RunnableAction readerCallback, String articleId) {
        NewspaperInfo info = options.info;
        String paperName = info.title;
        Date issueDate = info.date;
        LibraryItem item = AppContainer.getInstance().getUserProvider().findByIdAndDate(paperName, issueDate);
        if (item != null && !item.isRemoved && !item.isPending) {
            // With openReader false, a library issue is left unopened and nothing else runs.
            if (options.openReader) {
                logging.Logger.Forest log = logging.Logger.Forest.INSTANCE;
                log.tag("OpenNewspaperHelper");
                log.d("Options: %s", options.toString());
                openWithConfirmation(activity, info, item, readerCallback, articleId, options.pageIndex, options.autoOpen);
                return;
            }
            return;
        }
        // Issue is not in the library yet: fetch it and continue in the consumer
        io.reactivex.Single book = io.reactivex.Single.fromCallable(() -> new app.ui2.NullableValue<>(AppContainer.getInstance().getBookRepository().findNewspaper(null, paperName))).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        // Errors go to RxJava's default error consumer. The observer is added to the shared
        // disposables so disposeAll can cancel a pending lookup.
        io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(new OpenNewspaperConsumer(info, activity, options, readerCallback, articleId), io.reactivex.internal.functions.Functions.ERROR_CONSUMER);
        book.subscribe(observer);
        disposables.add(observer);
    }

    public static void openWithConfirmation(TimeoutActivity activity, NewspaperInfo info, LibraryItem item, RunnableAction readerCallback, String articleId, Integer pageIndex, boolean startWithHiddenToolbar) {
        // Incomplete issues on mobile data are opened only after the activity confirms the download
        if (!item.isComplete() && activity != null && !activity.isFinishing() && NetworkUtils.canUseMobileData() && !item.offlineOnly) {
            activity.runWithDownloadConfirmation(() -> openIfAvailable(activity, info, readerCallback, articleId, pageIndex, startWithHiddenToolbar), item);
        } else {
            openIfAvailable(activity, info, readerCallback, articleId, pageIndex, startWithHiddenToolbar);
        }
    }
}
