/*
 * Click handler that posts a Title ViewAction on the app-wide event bus each time its view is
 * tapped.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.view.View;

import com.evsanor.pressreader.android.ActivityProvider;
import com.evsanor.pressreader.android.newspaperview.ViewAction;

final class TitleClickListener implements View.OnClickListener {
    final FlowObjectsView flowObjectsView;

    TitleClickListener(FlowObjectsView flowObjectsView) {
        this.flowObjectsView = flowObjectsView;
    }

    @Override
    public final void onClick(View view) {
        ActivityProvider.App.getEventBus()
                .post(new ViewAction(ViewAction.Target.Title));
    }
}
