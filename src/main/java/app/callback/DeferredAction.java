/*
 * Deferred task whose behavior is picked by kind: 0 asks a newspaper view model to start a
 * download, 1 invokes a stored function, and any other kind refreshes an article flow fragment's
 * list. That refresh checks whether the adapter holds any real article rows, restores the scroll
 * to the section's last visible article, and then shows either the list or the empty-data
 * placeholder.
 */
package app.callback;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.ui.NewOrderEffect;
import com.evsanor.pressreader.android.ui.NewspaperViewModel;

import app.article.Article;
import app.bookmarks.ArticleFlowFragment;

public final class DeferredAction implements Runnable {

    public final int kind;
    public final Object target;

    public DeferredAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                NewspaperViewModel viewModel = (NewspaperViewModel) target;
                // Status 3 suppresses the effect; every other status sends OnStartDownload with
                // true.
                if (viewModel.uiState.status != 3) {
                    viewModel.sendEffect(new NewOrderEffect.OnStartDownload(true));
                }
                break;
            case 1:
                ((kotlin.jvm.functions.Function0) target).invoke();
                break;
            default:
                ArticleFlowFragment fragment = (ArticleFlowFragment) target;
                // Empty when every item is a placeholder view type (12 or 6)
                boolean isEmpty = true;
                // With no items the loop never runs, so isEmpty stays true and the placeholder is
                // shown.
                int size = fragment.getAdapter().items.size();
                for (int i = 0; i < size; i++) {
                    int itemViewType = fragment.getAdapter().getItemViewType(i);
                    if (itemViewType != 12 && itemViewType != 6) {
                        isEmpty = false;
                        break;
                    }
                }
                RecyclerView recyclerView = fragment.getRecyclerView();
                // The cast expects a LinearLayoutManager; a null recycler view yields a null
                // manager here.
                LinearLayoutManager layoutManager = (LinearLayoutManager) (recyclerView != null ? recyclerView.getLayoutManager() : null);
                if (layoutManager != null) {
                    // Passes the adapter position of the section's last visible article (kept by the view model
                    // per section key) with offset 0; skipped when there is no layout manager.
                    app.feed.item.DisplayItem last = fragment.getViewModel().getLastVisibleItems().get(fragment.getSection().key);
                    // If no item is stored for the section key, or the stored item is not an
                    // ArticleItem, the scroll goes to position 0.
                    layoutManager.scrollToPositionWithOffset(last instanceof app.feed.item.ArticleItem ? fragment.getAdapter().findPosition(((app.feed.item.ArticleItem) last).getArticle()) : 0, 0);
                }
                TextView textView = (TextView) fragment.requireView().findViewById(R.id.tv_empty_data_placeholder);
                // An interest's feed shows the couldn't-find text; otherwise the half-empty card
                // text.
                textView.setText((fragment.getCategoryFeed().getInterestId() == null ? 0 : 1) != 0 ? R.string.couldnt_find_any_stories : R.string.newsfeed_recommended_card_halfempty);
                // 0 and 8 are View.VISIBLE and View.GONE, so the placeholder and the list take
                // opposite states.
                textView.setVisibility(isEmpty ? 0 : 8);
                RecyclerView recyclerView2 = fragment.getRecyclerView();
                // Without a recycler view, only the placeholder's visibility changes.
                if (recyclerView2 != null) {
                    recyclerView2.setVisibility(isEmpty ? 8 : 0);
                    return;
                }
                return;
        }
    }
}
