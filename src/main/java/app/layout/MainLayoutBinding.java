/*
 * View binding holding a coordinator root with header and footer fragment containers; getRoot
 * returns the coordinator. The constructor takes the footer before the header.
 */
package app.layout;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import androidx.viewbinding.ViewBinding;

public final class MainLayoutBinding implements ViewBinding {
   public final CoordinatorLayout root;
   public final FragmentContainerView footer;
   public final FragmentContainerView header;

   public MainLayoutBinding(CoordinatorLayout rootView, FragmentContainerView footer, FragmentContainerView header) {
      this.root = rootView;
      this.footer = footer;
      this.header = header;
   }

   @Override
   public final View getRoot() {
      return this.root;
   }
}
