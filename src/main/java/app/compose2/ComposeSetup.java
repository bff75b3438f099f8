/*
 * Puts a composable on the activity's content view, either by replacing the content of a
 * ComposeView already there or by creating a new one. Before a new view is attached, the decor
 * view gets a lifecycle owner, a view-model store owner and a state owner, each added only when
 * none is found.
 */
package app.compose2;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.activity.k;
import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.lifecycle.ViewTreeViewModelStoreOwner;

import com.google.android.gms.internal.play_billing.s4_2;

import app.composable.ComposableContent;

import app.sequences.SequenceBuilders;
import app.sequences.SequenceOps;

import app.state.ParentViewStep;
import app.state.StateOwner;
import app.state.StateOwnerStep;

public final class ComposeSetup {
    
    public static final ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(-2, -2);
    
    public ComposeSetup() {}

    public static void setComposeContent(k activity, ComposableContent composable) {
        Window activityWindow = activity.getWindow();
        View decorView = activityWindow.getDecorView();
        View contentView = decorView.findViewById(android.R.id.content);
        ViewGroup contentViewAsViewGroup = (ViewGroup)contentView;
        // Only the first child of android.R.id.content is checked; a ComposeView anywhere else is
        // not reused.
        View existingComposeView = contentViewAsViewGroup.getChildAt(0);

        ComposeView composeActivity;
        if (existingComposeView instanceof ComposeView) {
            composeActivity = (ComposeView)existingComposeView;
        } else {
            composeActivity = null;
        }

        if (composeActivity != null) {
            // The existing view keeps its window and owners, so only its composition parent and
            // content are replaced.
            composeActivity.setParentCompositionContext(null);
            composeActivity.setContent(composable);
            return;
        }

        ComposeView composeView = new ComposeView(activity, null, 0, 6, null);
        composeView.setParentCompositionContext(null);
        composeView.setContent(composable);
        Window rootWindow = activity.getWindow();
        View rootView = rootWindow.getDecorView();

        // Register the activity on the decor view wherever no owner is found yet
        Object existingOwner = ViewTreeLifecycleOwner.get(rootView);
        if (existingOwner == null) ViewTreeLifecycleOwner.set(rootView, activity);

        if (ViewTreeViewModelStoreOwner.get(rootView) == null) ViewTreeViewModelStoreOwner.set(rootView, activity);

        // Walks from the decor view up through its parents and takes the first state owner found;
        // s4_2.u is called with the decor view and activity only when none exists.
        if ((StateOwner) SequenceOps.firstOrNull(SequenceOps.mapNotNull(SequenceBuilders.generate(rootView, ParentViewStep.INSTANCE), StateOwnerStep.INSTANCE)) == null) s4_2.u(rootView, activity);

        // -2 is WRAP_CONTENT on both axes; the owners set above are already in place when this
        // call attaches the view.
        activity.setContentView(composeView, wrapParams);
    }
}
