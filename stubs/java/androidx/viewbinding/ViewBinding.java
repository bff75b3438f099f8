// Stand-in for androidx.viewbinding.ViewBinding (the view-binding runtime is served by no registry the build uses).
// Written from the app's binding classes.
package androidx.viewbinding;

import android.view.View;

/** A class that holds a layout's views; getRoot is the layout's top view. */
public interface ViewBinding {
    View getRoot();
}
