/*
 * View binding reused for two layouts: the constructor used fixes type, and getRoot casts root to
 * the matching view group.
 */
package app.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx;

import androidx.viewbinding.ViewBinding;

// Shared binding for two layouts: type 0 is a swipe-refresh layout, type 1 a linear form layout.
public final class RootViewBinding implements ViewBinding {
   public final int type;
   public final ViewGroup root;
   public final View contentView;

   public RootViewBinding(SwipeRefreshLayoutEx rootView, SwipeRefreshLayoutEx contentView) {
      this.type = 0;
      this.root = rootView;
      this.contentView = contentView;
   }

   @Override
   public final View getRoot() {
      switch (this.type) {
         case 0:
            // Each cast matches the constructor that set type, so it holds for any binding built
            // here.
            return (SwipeRefreshLayoutEx) this.root;
         default:
            return (LinearLayout) this.root;
      }
   }

   public RootViewBinding(LinearLayout rootView, Button button, Button button1, EditText contentView) {
      this.type = 1;
      this.root = rootView;
      this.contentView = contentView;
   }

   /** The swipe-refresh content of a type 0 binding. */
   public final SwipeRefreshLayoutEx getView() {
      // Only valid for type 0: on a type 1 binding, the EditText content makes this cast throw
      // ClassCastException.
      return (SwipeRefreshLayoutEx) this.contentView;
   }
}
