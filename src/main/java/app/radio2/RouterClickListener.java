/*
 * Click handler that sends the Exit playback event to the radio fragment and then pops the back
 * stack of the nearest parent router.
 */
package app.radio2;

import android.view.View;

import com.evsanor.pressreader.android.core.RouterFragment;

public final class RouterClickListener implements View.OnClickListener {
    public final RadioFragment radioFragment;

    public RouterClickListener(RadioFragment radioFragment) {
        this.radioFragment = radioFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.radioFragment.sendEvent(PlaybackAction.Exit.INSTANCE);
        RouterFragment findParentRouter = this.radioFragment.findParentRouter();
        // With no parent router, the exit event is still sent but no navigation happens.
        if (findParentRouter != null) {
            findParentRouter.popBackStack();
        }
    }
}
