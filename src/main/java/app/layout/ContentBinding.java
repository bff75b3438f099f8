package app.layout;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Binding whose coordinator root wraps a nested RootViewBinding, exposed as content.
 */
public final class ContentBinding implements ViewBinding {
   public final CoordinatorLayout root;
   public final RootViewBinding content;

   public ContentBinding(CoordinatorLayout rootView, RootViewBinding content, CoordinatorLayout swipeRefreshLayout) {
      this.root = rootView;
      this.content = content;
   }

   @Override
   public final View getRoot() {
      return this.root;
   }
}
