package app.settings.viewmodel;

import app.settings.viewmodel.SettingsFragment;

import android.content.DialogInterface;
import android.util.SparseArray;

import androidx.lifecycle.v0_2;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

import java.io.File;

import actions.CallbackAction;
import app.article3.ArticleCommentsLoader;
import app.article3.ReportCallable;
import app.articles.Comment;
import app.data.ReportReasons;
import app.settings5.AppSettings;
import app.text.util.ListLayoutOwner;
import app.ui2.NetworkUtils;
import app.util.AppUtils;
import callbacks.CompletionCallback;
import dispatchers.BackgroundDispatcher;
import dispatchers.Dispatcher;
import lifecyclescope.CloseableScope;
import rxandroid.UiScheduler;
import rxcompletion.SingleCompletion;
import rxcore.Completion;
import io.reactivex.internal.operators.single.SingleFromCallable;
import rxsingle.RequestSingle;

/**
 * kind picks the action. 0 changes the storage directory, with first as the fragment and second as
 * the File. Any other value reports a comment, with first as the thread view and second as the
 * Comment.
 */
public final class MultiActionDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiActionDialogListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object obj = this.second;
        Object obj2 = this.first;
        switch (this.kind) {
            case 0:
                SettingsFragment fragment = (SettingsFragment) obj2;
                AppSettings appSettings = fragment.getViewModel().appSettings;
                File file = (File) obj;
                // The directory is stored before the refresh so the refreshed settings show the
                // new location.
                appSettings.setStorageDirectory(file);
                fragment.refreshStorageSettings();
                SettingsAllViewModel viewModel = fragment.getViewModel();
                CloseableScope scope = v0_2.a(viewModel);
                Dispatcher dispatcher = ListLayoutOwner.dispatcher;
                // Moving existing newspapers runs in the view model's scope on the background
                // dispatcher. The dialog closes without waiting for it.
                AppUtils.createCoroutineDefaults(scope, BackgroundDispatcher.DISPATCHER, null, new MoveNewspaperAction(viewModel, file, null), 2);
                dialogInterface.dismiss();
                return;
            default:
                BaseCommentsThreadView baseCommentsThreadView = (BaseCommentsThreadView) obj2;
                int i2 = BaseCommentsThreadView.defaultFlag;
                // In this branch the dialog closes first, before the report is built or sent.
                dialogInterface.dismiss();
                ArticleCommentsLoader articleCommentsLoader = baseCommentsThreadView.repository;
                // i is the clicked index and selects the report reason.
                String str = ((Comment) obj).postId;
                Service service = baseCommentsThreadView.service;
                String str2 = baseCommentsThreadView.threadData.articleId;
                articleCommentsLoader.getClass();
                Completion completion;
                // Online, the report is posted as JSON. Offline, it goes through ReportCallable
                // with the same article, comment and reason index.
                if (NetworkUtils.isConnected()) {
                    SparseArray<String> reasons = ReportReasons.reasons;
                    RestRequest restRequest = new RestRequest(service, "articlecomments/AbuseReport");
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("commentId", str);
                    jsonObject.addProperty("articleId", str2);
                    // An index with no entry in reasons makes SparseArray.get return null.
                    jsonObject.addProperty("action", ReportReasons.reasons.get(i));
                    restRequest.body = jsonObject.toString();
                    RequestSingle request = restRequest.post();
                    completion = new SingleCompletion<>(request);
                } else {
                    ReportCallable reportCallable = new ReportCallable(str2, str, i, service);
                    SingleFromCallable callableSingle = new SingleFromCallable<>(reportCallable);
                    completion = new SingleCompletion<>(callableSingle);
                }
                // Results are delivered on the UI scheduler.
                Completion observed = completion.observeOn(UiScheduler.get());
                CompletionCallback onSuccess = new CompletionCallback(1);
                CallbackAction onError = new CallbackAction(11, baseCommentsThreadView);
                io.reactivex.internal.observers.LambdaObserver observer = new io.reactivex.internal.observers.CallbackCompletableObserver(onError, onSuccess);
                observed.subscribe(observer);
                // The observer is kept in the view's disposables alongside its other
                // subscriptions.
                baseCommentsThreadView.disposables.add(observer);
                return;
        }
    }
}
