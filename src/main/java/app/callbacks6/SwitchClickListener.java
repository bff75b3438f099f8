/*
 * A single click listener that picks its behavior by an integer action code. The target object is
 * cast to the type that code expects, so the pair given to the constructor must match. A
 * mismatched pair throws ClassCastException on click. The actions cover video clicks, opening
 * onboarding search, leaving the image gallery, navigating back from auto delivery, opening an
 * article from its details view, and paging articles.
 */
package app.callbacks6;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.onboarding.layout.AlignedFlowLayoutManager;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.view.VideoView;

import is.ContentType;
import app.navigation.OnboardingViewModel;
import app.subscription.dialogs.AutoDeliveryFragment;
import app.ui.callbacks.ArticleImageGalleryFragment;
import app.article5.ArticleFragment2;
import onboarding.OnboardingFragment;

public final class SwitchClickListener implements View.OnClickListener {
    /**
     * The object acted on. Its type depends on action.
     */
    public final Object target;
    /**
     * Selects the branch in onClick. Any value other than 0 to 4 falls into the article-paging
     * default.
     */
    public final int action;

    public SwitchClickListener(final int action,
                                final Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            // Action 0 forwards the click to the video view's click handler.
            case 0:
                ((VideoView.ClickHandler) target).handleClick();
                break;
            case 1:
                // Action 1 opens the search step for the current onboarding list, remembering
                // where in the list the user was.
                OnboardingFragment fragment = ((OnboardingFragment)target);
                RecyclerView activeListView = fragment.getRecyclerView(fragment.getViewModel().step.getValue());
                Integer position = null;
                if (activeListView != null) {
                    RecyclerView.LayoutManager layoutManager = activeListView.getLayoutManager();

                    if(layoutManager != null) {
                        if(layoutManager instanceof AlignedFlowLayoutManager) {
                            // The insert position is the midpoint of the visible range using
                            // integer division. For example, first 4 and last 11 give 15 / 2 = 7.
                            position = ((AlignedFlowLayoutManager) layoutManager).getFirstVisiblePosition() + ((AlignedFlowLayoutManager) layoutManager).getLastVisiblePosition();
                            position /= 2;
                        } else if(layoutManager instanceof GridLayoutManager) {
                            position = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition() + ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                            position /= 2;
                        }
                    }
                }

                OnboardingViewModel viewModel = fragment.getViewModel();
                // Falls back to 0 when there is no list, no layout manager or a layout manager of
                // another type.
                viewModel.insertPosition = position != null ? position : 0;
                viewModel.searchQuery = null;

                // Only the Publications step leads to publication search. Every other step leads
                // to interest search.
                if(viewModel.step.getValue() == ContentType.Publications) {
                    viewModel.setStep(ContentType.PublicationsSearch);
                }
                else {
                    viewModel.setStep(ContentType.InterestsSearch);
                }

                break;
            // Action 2 closes the image gallery through the activity's back handling.
            case 2:
                ((ArticleImageGalleryFragment) target).requireActivity().onBackPressed();
                break;
            case 3:
                // Action 3 navigates back only when the auto delivery fragment has a router.
                RouterFragment routerFragment = ((AutoDeliveryFragment) target).getRouterFragment();
                if(routerFragment != null) {
                    routerFragment.navigateBack();
                }
                break;
            case 4:
                // Action 4 passes the details view's article to its details listener.
                ArticleDetailsView details = (ArticleDetailsView) target;
                details.getDetailsListener().onArticleClicked(details.getArticle());
                break;
            default:
                ArticleFragment2 articleFragment = (ArticleFragment2) target;
                // The default action moves the pager one page forward or back, depending on
                // navigateForward, with smooth scrolling.
                int direction = articleFragment.navigateForward ? 1 : -1;
                int currentItem = articleFragment.getBinding().pager.getCurrentItem();
                // The flag is raised before the pager moves, so code reacting to the page change
                // can tell that this click requested it.
                articleFragment.pageChangeRequested = true;
                articleFragment.getBinding().pager.setCurrentItem(currentItem + direction, true);
                break;
        }
    }
}
