/*
 * A FrameLayout form for writing a new comment, a reply or an edit on an article's comment thread,
 * with optional image and video attachments. bindComment and resetComposer choose the mode by
 * setting draftComment, editing and attachments, and submitComment reads that shared state to
 * build and send the request. The text watcher reports whether the text is empty to handler, and
 * submitComment reports to it before sending. setCommentsThread must be called first, or
 * submitComment only hides the keyboard. uploadAttachment uploads an image in the background, and
 * ProgressListener moves the bar while it runs; both the upload and submit subscriptions are held
 * in disposables.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments;

import app.compose.AppHolder;

import app.core.GainmapWorkaround;

import app.async.SdkBridge;
import app.async.TypedCallback;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.article.ProxyCallback;

import app.article3.CommentPostTask;
import app.article3.ArticleCallbackAdapter;
import app.article3.ArticleCommentsLoader;
import app.article3.ArticleActionFunction;

import io.reactivex.Single;

import com.braze.ui.inappmessage.SearchAndCommentClickListener;
import com.bumptech.glide.Glide;
import com.facebook.appevents.CatalogReloadOrArticlesMapper;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.newspaperview.ArticleImageCallback;
import com.evsanor.pressreader.android.newspaperview.MultiActionClickListener;
import com.evsanor.pressreader.android.newspaperview.ToolbarClickListener;

import io.reactivex.disposables.CompositeDisposable;

import app.articles.Comment;
import app.articles.Artifact;
import app.articles.CommentThread;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import io.reactivex.internal.observers.ConsumerSingleObserver;

import app.data.ReportReasons;

import io.reactivex.internal.operators.single.SingleFlatMap;
import io.reactivex.internal.operators.single.SingleMap;

import app.reader2.UploadCommentImageTask;

import app.feed4.CallbackAdapter2;
import app.feed4.ActionHandler;

import app.ui2.DispatchingCallback;
import app.ui2.NetworkUtils;

import app.di5.AppContainer;

import app.account.ForwardingListener;

import app.bookmarks.ActionClickListener;

import formats.DateFormats;

public class AddCommentView extends FrameLayout {
    public static final int defaultCode = 0;
    /**
     * Its maximum is set to 100 in the constructor, so ProgressListener's percent value is passed
     * to it directly.
     */
    public final ProgressBar uploadProgress;
    public final TextView commentText;
    public final LinearLayout attachmentList;
    /**
     * Gets 200002 or 200003 from the text watcher and 200004 from submitComment; the watcher
     * checks it for null but submitComment does not, so it must be assigned before a submit.
     */
    public BaseCommentsThreadView.MessageHandler handler;
    /** The handler an add-comment flow hands the form (AddCommentController). */
    public BaseCommentsThreadView.MessageHandler commentListener;

    /** The thread view's handler, which gets the comment-send messages (e.g. a failed send). */
    public BaseCommentsThreadView.MessageHandler getMessageHandler() {
        return handler;
    }
    /**
     * When editing is false this is the comment being replied to, and null means a top-level
     * comment; when editing is true it is the comment being edited. In both modes a non-null
     * draft's postId is sent as parentPostId.
     */
    public Comment draftComment;
    /**
     * Chooses the endpoint and method name: true gives "EditComment", false gives "PostComment".
     */
    public boolean editing;
    public CommentThread commentsThread;
    /**
     * Each artifact's artifactId is sent as a repeated fileIds form field.
     */
    public final ArrayList<Artifact> attachments = new ArrayList<>();
    public final ArticleCommentsLoader commentsService;
    /**
     * Holds the observers from submitComment and uploadAttachment.
     */
    public final CompositeDisposable disposables;

    public AddCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disposables = new CompositeDisposable();
        AppContainer.getInstance();
        commentsService = app.di2.ComponentHolder.component.commentsLoaderProvider.get();
        LayoutInflater.from(context).inflate(R.layout.article_comments_add_view, this);
        final View bottomPanel = findViewById(R.id.bottom_panel);
        final View photoButton = findViewById(R.id.comment_add_photo);
        final View videoButton = findViewById(R.id.comment_add_video);
        attachmentList = findViewById(R.id.attachment_list);
        commentText = findViewById(R.id.comment_text);
        uploadProgress = findViewById(R.id.upload_progress);
        uploadProgress.setMax(100);
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (handler != null) {
                    // Non-empty text sends 200002 and empty text sends 200003; CommentsThreadView
                    // uses these to enable or disable its post button. For example, deleting the
                    // last character gives length 0, so 200003 is sent.
                    handler.sendEmptyMessage(s.length() > 0 ? 200002 : 200003);
                }
            }
        });
        // Uses INVISIBLE rather than GONE, so a hidden button still takes up its space in the
        // layout.
        photoButton.setVisibility(AppContainer.getInstance().getAppConfiguration().features.commentImagesEnabled ?
                View.VISIBLE :
                View.INVISIBLE);
        photoButton.setOnClickListener(new SearchAndCommentClickListener(8, this));
        videoButton.setVisibility(AppContainer.getInstance().getAppConfiguration().features.commentVideosEnabled ?
                View.VISIBLE :
                View.INVISIBLE);
        videoButton.setOnClickListener(new MultiActionClickListener(8, this));

        // The panel is shown if at least one of the two attachment features is enabled.
        bottomPanel.setVisibility(
                AppContainer.getInstance().getAppConfiguration().features.commentImagesEnabled ||
                        AppContainer.getInstance().getAppConfiguration().features.commentVideosEnabled ?
                        View.VISIBLE :
                        View.INVISIBLE);

        findViewById(R.id.bottom_panel).setOnClickListener(new ToolbarClickListener(2));

    }

    public final void submitComment() {
        // Hide edit keyboard
        final InputMethodManager inputMethodManager = (InputMethodManager) AppContainer
                .getInstance().appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs before the thread check, so the keyboard closes even when nothing is sent.
        inputMethodManager.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
        if (commentsThread == null) {
            return;
        }

        handler.sendEmptyMessage(200004);

        final CommentThread thread = commentsThread;
        final Service service = thread.service;
        final String text = commentText.getText().toString();
        final String method = editing ? "EditComment" : "PostComment";
        Single request;
        // With a connection, a form-encoded request goes straight to the service. Without one, the
        // post runs through commentsService in CommentPostTask, and its result is flat-mapped
        // through ArticleActionFunction.
        if (NetworkUtils.isConnected()) {
            SparseArray<String> reasons = ReportReasons.REASONS;
            StringBuilder fileIds = new StringBuilder();
            // For two artifacts with ids 7 and 9, this builds "&fileIds=7&fileIds=9".
            for (Artifact artifact : attachments) {
                fileIds.append("&fileIds=");
                fileIds.append(artifact.artifactId);
            }
            String parentPostId = draftComment != null ? draftComment.postId : null;
            String fileIdsQuery = fileIds.toString();
            Locale locale = Locale.US;
            // Only the subject (the article title) and the text are form-encoded; the issue id,
            // article id, parent post id and file ids are added as they are.
            String encodedSubject = URLEncoder.encode(thread.articleTitle);
            String encodedText = URLEncoder.encode(text);
            // Builds issueId=<issue>&articleId=<article>&subject=<encoded title>&text=<encoded
            // text>; the parent id and file ids are added after it.
            String body = SdkBridge.concatFive("issueId=", thread.issueId, "&articleId=",
                    thread.articleId, "&subject=").append(encodedSubject).append("&text=").append(encodedText).toString();
            if (parentPostId != null) {
                body = TypedCallback.concatThree(body, "&parentPostId=", parentPostId);
            }
            SimpleDateFormat dateFormat = DateFormats.dateFormat;
            // The file id fields are added only when there is at least one attachment.
            String payload = !TextUtils.isEmpty(fileIdsQuery) ? ProxyCallback.concat(body, fileIdsQuery) : body;
            // Sends to articlecomments/PostComment or articlecomments/EditComment, matching the
            // method chosen above.
            RestRequest restRequest = new RestRequest(service, "articlecomments/".concat(method));
            restRequest.body = payload;
            restRequest.contentType = "application/x-www-form-urlencoded; charset=UTF-8";
            io.reactivex.Single response = restRequest.execute();
            request = new SingleMap<>(response, new ForwardingListener(17, service));
        } else {
            CommentPostTask postTask = new CommentPostTask(commentsService, editing, draftComment, method,
                    thread, text, attachments);
            io.reactivex.internal.operators.single.SingleFromCallable postSource = new io.reactivex.internal.operators.single.SingleFromCallable<>(postTask);
            ArticleActionFunction resultAction = new ArticleActionFunction(commentsService, editing,
                    draftComment, text, attachments, thread);
            request = new SingleFlatMap(postSource, new ArticleCallbackAdapter(0, resultAction));
        }
        // Results are delivered on the main thread, so the success callback (CallbackAdapter2) and
        // the error callback (DispatchingCallback) can change views.
        Single observed = request.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new CallbackAdapter2(4, this), new DispatchingCallback(7, this));
        observed.subscribe(observer);
        disposables.add(observer);
    }

    /**
     * The preview layout is inflated without being attached to parent, and only the inner
     * ImageView is returned. Callers get the container through getParent() and add it themselves.
     * The click listener receives both the container and the artifact.
     */
    public final ImageView createAttachmentView(final Artifact artifact, ViewGroup parent) {
        final View container =
                LayoutInflater
                        .from(attachmentList.getContext()).inflate(R.layout.add_comment_attachment_preview, parent, false);
        final ImageView preview = container.findViewById(R.id.preview);
        preview.setOnClickListener(new ActionClickListener(this, container, artifact, 1));
        return preview;
    }

    /**
     * Puts the form into edit mode for comment: it copies the comment's artifacts, rebuilds their
     * previews and loads its text.
     */
    public final void bindComment(Comment comment) {
        draftComment = comment;
        editing = true;
        attachments.clear();
        if (comment.artifacts != null) {
            attachments.addAll(comment.artifacts);
        }

        attachmentList.removeAllViews();
        // The list is shown only when there is at least one attachment.
        attachmentList.setVisibility(attachments.size() > 0 ? VISIBLE : GONE);

        for (final Artifact artifact : attachments) {
            final ImageView preview = createAttachmentView(artifact, attachmentList);
            final View container = (View) preview.getParent();
            attachmentList.addView(container);
            // Swaps the size token "w<digits>-h<digits>" in the preview URL for one built from the
            // preview's width and height. Each value is capped at Artifact.screenWidth; for
            // example, a width of 2000 with screenWidth 1080 uses 1080.
            Glide.with(preview.getContext())
                    .load(artifact.previewUrl.replaceAll("w[0-9]+-h[0-9]+"
                            , CatalogReloadOrArticlesMapper.concat("w",
                                    Math.min(artifact.previewWidth, Artifact.screenWidth),
                                    Math.min(artifact.previewHeight, Artifact.screenWidth),
                                    "-h")))
                    .into(preview);
        }
        // Setting the text fires the watcher, so the post button follows whether the edited
        // comment has text.
        commentText.setText(comment.text);
    }

    /**
     * Starts a new comment with comment as its parent (null for top-level). Clearing the text
     * fires the watcher with length 0, which sends 200003.
     */
    public final void resetComposer(Comment comment) {
        editing = false;
        draftComment = comment;
        attachments.clear();
        attachmentList.removeAllViews();
        commentText.setText("");
    }

    /**
     * The progress bar is shown first. The upload task runs on Schedulers.io(), and
     * ArticleImageCallback (success) or ActionHandler (error) runs on the main thread.
     */
    public final void uploadAttachment(Uri uri) {
        uploadProgress.setVisibility(VISIBLE);
        Single upload = new io.reactivex.internal.operators.single.SingleFromCallable<>(new UploadCommentImageTask(1, this, uri))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new ArticleImageCallback(this, uri), new ActionHandler(9, this));
        upload.subscribe(observer);
        disposables.add(observer);
    }

    public void setCommentsThread(CommentThread commentsThread) {
        this.commentsThread = commentsThread;
    }

    /** Moves the upload bar as the comment image is sent (UploadCommentImageTask). */
    public static final class ProgressListener implements app.upload.QueryRequest.ProgressListener {
        private final AddCommentView view;

        public ProgressListener(AddCommentView view) {
            this.view = view;
        }

        @Override
        public void onProgress(final int percent) {
            // Posted to the view's message queue so the bar is updated on the UI thread, because
            // the upload runs on an io thread.
            view.post(() -> view.uploadProgress.setProgress(percent));
        }
    }
}
