package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for article_tools (ArticleToolsBlock finds its views): the row of article tools,
 * whose root is also the tools' transition group.
 */
public final class ArticleToolsBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView toolsBookmarkIcon;

    @NonNull
    public final ImageView toolsCommentIcon;

    @NonNull
    public final ImageView toolsFontIcon;

    @NonNull
    public final ImageView toolsListenIcon;

    @NonNull
    public final ImageView toolsMoreIcon;

    @NonNull
    public final LinearLayout toolsRoot;

    @NonNull
    public final ImageView toolsShareIcon;

    public ArticleToolsBinding(@NonNull LinearLayout rootView, @NonNull ImageView toolsBookmarkIcon,
            @NonNull ImageView toolsCommentIcon, @NonNull ImageView toolsFontIcon, @NonNull ImageView toolsListenIcon,
            @NonNull ImageView toolsMoreIcon, @NonNull LinearLayout toolsRoot, @NonNull ImageView toolsShareIcon) {
        this.rootView = rootView;
        this.toolsBookmarkIcon = toolsBookmarkIcon;
        this.toolsCommentIcon = toolsCommentIcon;
        this.toolsFontIcon = toolsFontIcon;
        this.toolsListenIcon = toolsListenIcon;
        this.toolsMoreIcon = toolsMoreIcon;
        this.toolsRoot = toolsRoot;
        this.toolsShareIcon = toolsShareIcon;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
