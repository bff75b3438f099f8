/*
 * View binding for the home feed layout: a coordinator root wrapping a swipe-refresh content view,
 * which is exposed through a type 0 RootViewBinding.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.viewbinding.ViewBinding;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx;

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

   /** Inflates fragment_home_feed: a coordinator root around the swipe-refresh content. */
   public static ContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The view is inflated unattached and added only when asked, so parent must be non-null when
      // attachToParent is true.
      View root = inflater.inflate(R.layout.fragment_home_feed, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      CoordinatorLayout rootView = (CoordinatorLayout) root;
      // The casts throw ClassCastException if the root is not a CoordinatorLayout or the content
      // view is not a SwipeRefreshLayoutEx. The refresh layout serves as both root and content of
      // the inner binding.
      SwipeRefreshLayoutEx refresh = rootView.findViewById(R.id.content);
      return new ContentBinding(rootView, new RootViewBinding(refresh, refresh), rootView);
   }
}
