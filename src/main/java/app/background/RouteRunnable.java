package app.background;

import android.content.Intent;
import android.os.Bundle;


import com.evsanor.pressreader.android.core.RouterFragment;

import app.di5.AppContainer;
import app.fragments.ControllerFragment;
import app.navigation2.Navigator2;


/**
 * Runs the action picked by kind (kind 0, opening a document list in the main router, is the one built).
 * Fields are cast per kind, so they must match its types.
 */
public final class RouteRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extra;

    public RouteRunnable(Object target, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                RouterFragment root = Navigator2.HostLookup.findRootRouter(((PopupsDialog.JsBridge) target).getDialog().getContext());
                Intent intent = new Intent();
                intent.putExtra("document_id", (String) payload);
                intent.putExtra("list_index", (String) extra);
                Navigator2 nav = AppContainer.getInstance().getNewsFeedService();
                Bundle extras = intent.getExtras();
                ControllerFragment fragment = nav.fragmentFactory.newHomeFragment(extras);
                // With no root router found, the fragment is still built but never opened.
                if (root != null) {
                    RouterFragment.openFragment(root, fragment, null, new app.ui.compose.CaseMappingFunction(7), 2);
                }
                break;
        }
    }
}
