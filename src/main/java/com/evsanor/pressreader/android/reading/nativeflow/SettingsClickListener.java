/*
 * Click handler that resets app navigation and then starts the settings screen with the context of
 * the given FlowObjectsView.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.content.Context;
import android.view.View;

import com.evsanor.pressreader.android.ActivityProvider;
import com.evsanor.pressreader.android.IntentFactory;

final class SettingsClickListener implements View.OnClickListener {
    final FlowObjectsView flowObjectsView;

    SettingsClickListener(FlowObjectsView flowObjectsView) {
        this.flowObjectsView = flowObjectsView;
    }

    @Override
    public final void onClick(View view) {
        Context context = flowObjectsView.getContext();
        ActivityProvider.App.resetNavigation();
        context.startActivity(IntentFactory.createSettingsIntent());
    }
}
