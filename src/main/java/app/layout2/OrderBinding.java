package app.layout2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.view.LogoLoaderLayout;
import com.evsanor.pressreader.android.view.OrderImageView;

/**
 * Groups the views of the order screen that the order fragment and its collectors use. Fields
 * for views only some layouts have (listen button, app bar, large-landscape scroll view, logo
 * loader, preview) are null when absent.
 */
public final class OrderBinding implements ViewBinding {

    public final View root;
    public final View orderLayout;
    public final Toolbar toolbar;
    public final View toolbarListen;
    public final View orderscreenFollowButton;
    public final OrderImageView orderThumbnail;
    public final OrderImageView thumbnail;
    public final View thumbnailContainer;
    public final LogoLoaderLayout logoLoader;
    public final View orderRootScrollViewLargeLand;
    public final View tvBalance;
    public final View previewView;
    public final AppBarLayout appBarLayout;
    public final AppBarLayout orderAppbar;

    private OrderBinding(View root) {
        this.root = root;
        this.orderLayout = required(root, R.id.order_layout);
        this.toolbar = (Toolbar) required(root, R.id.toolbar);
        this.toolbarListen = root.findViewById(R.id.toolbar_listen);
        this.orderscreenFollowButton = required(root, R.id.orderscreen_follow_button);
        this.orderThumbnail = (OrderImageView) required(root, R.id.order_thumbnail);
        this.thumbnail = (OrderImageView) required(root, R.id.thumbnail);
        this.thumbnailContainer = required(root, R.id.thumbnail_container);
        this.logoLoader = (LogoLoaderLayout) root.findViewById(R.id.logo_loader);
        this.orderRootScrollViewLargeLand = root.findViewById(R.id.scrollViewLargeLand);
        this.tvBalance = required(root, R.id.tv_balance);
        this.previewView = root.findViewById(R.id.preview_view);
        View appBar = root.findViewById(R.id.app_bar_layout);
        this.appBarLayout = appBar instanceof AppBarLayout ? (AppBarLayout) appBar : null;
        this.orderAppbar = this.appBarLayout;
    }

    private static View required(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    @Override
    public View getRoot() {
        return root;
    }

    /**
     * Inflates the order layout and binds its views; the root is attached only when asked.
     */
    public static OrderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.order, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new OrderBinding(root);
    }
}
