/*
 * Handles a request from the comments thread to add a comment. It builds the add-comment flow
 * view, wires its parts back into the thread view, and may seed the composer from an existing
 * comment. It then slides the form up from the bottom of the screen and tells the details view's
 * action controller that the form is shown.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.articles.Comment;

import app.callbacks4.ClickDispatcher;
import app.callbacks4.ViewClickListener;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentViewFlow;
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView;

import com.evsanor.pressreader.android.core.utils.DeviceInfo;

public final class AddCommentController implements RawCommentsThreadView.RawCommentsListener {
    public final ArticleDetailsView detailsView;

    public AddCommentController(ArticleDetailsView articleDetailsView) {
        this.detailsView = articleDetailsView;
    }

    @Override
    public void showAddComment(Comment comment, int action) {
        ArticleDetailsView detailsView = this.detailsView;
        ArticleDetailsView.ArticleToolsActionController controller = detailsView.actionController;
        RawCommentsThreadView threadView = detailsView.commentsThreadView;
        View flow = new AddCommentViewFlow(threadView.getContext(), threadView);
        // The thread view keeps references to the switcher, composer, post button and title, so
        // its own click handlers can reach them later.
        threadView.viewSwitcher = (ViewFlipper) flow.findViewById(R.id.comments__view_switcher);
        AddCommentView addCommentView = (AddCommentView) flow.findViewById(R.id.add_comment_view);
        threadView.addCommentView = addCommentView;
        // The composer shares the thread view's comment listener and thread, so a post reports to
        // the same listener the thread uses.
        addCommentView.commentListener = threadView.commentListener;
        addCommentView.setCommentsThread(threadView.commentsThread);
        flow.findViewById(R.id.dialog_back).setOnClickListener(new ViewClickListener(12, threadView));
        (threadView.postButton = (TextView) flow.findViewById(R.id.add_comment))
                .setText(threadView.getResources().getString(R.string.comment_post).toUpperCase());
        // Post starts disabled, and nothing in this method enables it.
        threadView.postButton.setEnabled(false);
        (threadView.toolbarTitle = (TextView) flow.findViewById(R.id.toolbar_title))
                .setText(threadView.getResources().getString(R.string.new_comment));
        threadView.postButton.setOnClickListener(new ClickDispatcher(11, threadView));
        // With a comment, action 100004 resets the composer with it and 100003 binds it. Any other
        // action, or a null comment, leaves the form empty.
        if (comment != null) {
            if (action == 100004) {
                threadView.addCommentView.resetComposer(comment);
            } else if (action == 100003) {
                threadView.addCommentView.bindComment(comment);
            }
        }
        // Slide the comment form in from the bottom edge of the screen
        float screenHeight = DeviceInfo.getScreenSize(threadView.getContext()).y;
        // The view is moved offscreen before the animation starts, so it does not show at its
        // final spot first. The animator then moves translationY from the screen height to 0 over
        // 350 ms, speeding up as it goes.
        flow.setTranslationY(screenHeight);
        ObjectAnimator animator = ObjectAnimator.ofFloat(flow, "translationY", screenHeight, 0.0F);
        animator.setDuration(350L).setInterpolator(new AccelerateInterpolator());
        animator.start();
        // Called right after the animation starts, not when it ends.
        controller.onAddCommentShown();
    }
}
