/*
 * ViewPager2 callback that refreshes the fragment's page accessibility on each page selection.
 */
package app.article5;

import androidx.viewpager2.widget.ViewPager2;

public final class PagerPageListener extends ViewPager2.OnPageChangeCallback {
    public final ArticleFragment2 owner;

    public PagerPageListener(ArticleFragment2 articleFragment2) {
        this.owner = articleFragment2;
    }

    @Override
    public final void onPageSelected(int i) {
        this.owner.updatePageAccessibility();
        // An event is sent only when the selected position differs from the view model's index.
        // Reselecting the current index sends nothing.
        if (i != this.owner.getArticleViewModel().index) {
            this.owner.getArticleViewModel().setAction(new PagerEvent.OnPositionUpdate(i));
        }
    }
}
