/*
 * Dialog click handler that dismisses the dialog and reports a comment for abuse, using the
 * clicked item's index as the report reason. When connected it posts a JSON body, and otherwise it
 * runs a ReportCallable. Either way the work becomes an RxJava Completable observed on the Android
 * main thread, and its observer is added to the comments view's disposables.
 */
package app.settings.viewmodel;

import app.settings.viewmodel.SettingsFragment;

import android.content.DialogInterface;
import android.util.SparseArray;

import androidx.lifecycle.ViewModelKt;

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
import app.ui2.NetworkUtils;
import callbacks.CompletionCallback;
import io.reactivex.internal.operators.single.SingleFromCallable;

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
        // There is only a default branch, so every kind runs the report; first must be a
        // BaseCommentsThreadView and second a Comment, or the casts throw ClassCastException.
        switch (this.kind) {
            default:
                BaseCommentsThreadView baseCommentsThreadView = (BaseCommentsThreadView) obj2;
                int i2 = BaseCommentsThreadView.defaultFlag;
                dialogInterface.dismiss();
                ArticleCommentsLoader articleCommentsLoader = baseCommentsThreadView.repository;
                String str = ((Comment) obj).postId;
                Service service = baseCommentsThreadView.service;
                String str2 = baseCommentsThreadView.threadData.articleId;
                articleCommentsLoader.getClass();
                io.reactivex.Completable completion;
                if (NetworkUtils.isConnected()) {
                    SparseArray<String> reasons = ReportReasons.REASONS;
                    RestRequest restRequest = new RestRequest(service, "articlecomments/AbuseReport");
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("commentId", str);
                    jsonObject.addProperty("articleId", str2);
                    // The index i picks the reason text from ReportReasons.REASONS; for an index
                    // with no entry SparseArray.get returns null and Gson writes the field as JSON
                    // null.
                    jsonObject.addProperty("action", ReportReasons.REASONS.get(i));
                    restRequest.body = jsonObject.toString();
                    // post() gives a Single, and CompletableFromSingle keeps only its success or
                    // error and drops the response value.
                    io.reactivex.Single request = restRequest.post();
                    completion = new io.reactivex.internal.operators.completable.CompletableFromSingle<>(request);
                } else {
                    // Offline, the article id, comment id, raw index and service go to a
                    // ReportCallable, and SingleFromCallable runs it lazily on subscription; the
                    // index is passed as a number, not as reason text.
                    ReportCallable reportCallable = new ReportCallable(str2, str, i, service);
                    SingleFromCallable callableSingle = new SingleFromCallable<>(reportCallable);
                    completion = new io.reactivex.internal.operators.completable.CompletableFromSingle<>(callableSingle);
                }
                // observeOn moves the completion and error callbacks onto the main thread, since
                // the error handler receives the comments view.
                io.reactivex.Completable observed = completion.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                CompletionCallback onSuccess = new CompletionCallback(1);
                CallbackAction onError = new CallbackAction(11, baseCommentsThreadView);
                // RxJava's CallbackCompletableObserver takes the error consumer first and the
                // completion action second, so onError and onSuccess sit in that order.
                io.reactivex.internal.observers.CallbackCompletableObserver observer = new io.reactivex.internal.observers.CallbackCompletableObserver(onError, onSuccess);
                observed.subscribe(observer);
                // Adding the observer to the view's disposables lets the view dispose it along
                // with its other subscriptions.
                baseCommentsThreadView.disposables.add(observer);
                return;
        }
    }
}
