/*
 * Holds several unrelated click behaviours behind one View.OnClickListener, where the action code
 * chosen at construction decides both the behaviour and the type the target must have. The cases
 * cover going back from the page toolbar, opening payment for an order, signalling loading,
 * sharing from the premium landing screen, opening an article and dismissing book banners. Every
 * other code opens an add-video-URL dialog for a comment view.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.actions.ArticleActionListener;
import app.analytics3.AnalyticsListener;
import app.auth.DialogClickListener;
import app.ui2.NetworkUtils;
import app.di5.AppContainer;
import app.auth4.DialogCancelListener;
import publications.hub.VideoCommentConsumer;
import app.localstore.BannerAdapter;
import app.paymentflow.ui.PremiumLandingFragment;
import app.paymentflow.ui.ViewAction;
import util.ContextUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.publications.view.BannersView;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import com.evsanor.pressreader.android.ui.NewOrderAction;
import com.evsanor.pressreader.android.ui.OrderFragment;

public final class MultiActionClickListener implements View.OnClickListener {

    public final Object target;
    public final int action;

    public MultiActionClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Codes with no case of their own, including 2 and 4, go to the default branch and must
        // have an AddCommentView target.
        switch (action) {
            case 0:
                PageViewToolbar toolbar = (PageViewToolbar) target;
                // The hosting activity is found from the toolbar's context, and a back press is
                // sent to it.
                ContextUtils.Companion.findActivity(toolbar.getContext()).onBackPressed();
                break;
            case 1:
                OrderFragment orderFragment = (OrderFragment) target;
                // The id stays an empty string when there is no order button or when its tag is
                // not a String.
                String id = "";
                if (orderFragment.getOrderButton() != null){
                    Object tag = orderFragment.getOrderButton().getTag();
                    if (tag instanceof String) {
                        id = (String) tag;
                    }
                }
                orderFragment.dispatchAction(new NewOrderAction.OpenPaymentAction(id));
                break;
            case 3:
                ((ArticleActionListener) target).onLoadingChanged(true);
                break;
            case 5:
                ((PremiumLandingFragment) target).onAction(ViewAction.ShareAction.instance);
                break;
            case 6:
                ArticleDetailsView details = (ArticleDetailsView) target;
                details.getDetailsListener().onArticleClicked(details.getArticle());
                break;
            case 7:
                BannerAdapter adapter = (BannerAdapter) target;
                // The analytics event is recorded even when there is no publications view or
                // banner listener to dismiss.
                adapter.analytics.onCardAction(AnalyticsListener.CardType.Books, AnalyticsListener.CardAction.Proceed, AnalyticsListener.HomeTab.Publications);
                if (adapter.publicationsView != null) {
                    BannersView.BannersListener listener = adapter.publicationsView.banners.getListener();
                    if (listener != null) {
                        listener.onBannersDismissed();
                    }
                }
                break;
            default: {
                final AddCommentView commentView = (AddCommentView) target;
                // When offline, a toast is shown and the method returns before any dialog is
                // built.
                if (!NetworkUtils.isConnected()) {
                    Toast.makeText(commentView.getContext(), AppContainer.getInstance().appContext.getString(R.string.error_problem_internet_connection), Toast.LENGTH_LONG).show();
                    return;
                }
                final Context context = commentView.getContext();
                // This consumer goes to the OK button's listener together with the URL field.
                final VideoCommentConsumer consumer = new VideoCommentConsumer(1, commentView);
                final androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert);
                String dialogTitle = AppContainer.getInstance().appContext.getResources().getString(R.string.add_video);
                alertDialogBuilder.setTitle(dialogTitle);
                alertDialogBuilder.setView(R.layout.article_comments_add_video_url);

                // The layout is inflated here so that the code holds the same EditText the dialog
                // shows; this setView replaces the one above.
                final View dialogLayout = LayoutInflater.from(context).inflate(R.layout.article_comments_add_video_url, null, false);
                alertDialogBuilder.setView(dialogLayout);

                final EditText user = dialogLayout.findViewById(R.id.comments_video_url);
                alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogClickListener(1, consumer, user));
                alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogCancelListener());
                alertDialogBuilder.show();
                break;
            }
        }
    }
}
