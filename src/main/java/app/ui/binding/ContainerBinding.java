/*
 * View binding holder that wraps a LinearLayout root, the nested ArticlePagerBinding for its
 * content and a footer layout. Callers reach the article pager views through contentBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ContainerBinding implements ViewBinding {
    public final ArticlePagerBinding contentBinding;
    public final LinearLayout footer;
    @NonNull
    public final LinearLayout rootLayout;

    public ContainerBinding(@NonNull LinearLayout rootLayout, @NonNull ArticlePagerBinding contentBinding, @NonNull LinearLayout footer) {
        this.rootLayout = rootLayout;
        this.contentBinding = contentBinding;
        this.footer = footer;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
