/*
 * A LinearLayoutManager that never reverses its layout and reports 200 dp of extra layout space,
 * so items just outside the view are laid out before they scroll in.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.text.util.DeviceInfo;

public final class SnapLayoutManager extends LinearLayoutManager {
    @Override
    public final int getExtraLayoutSpace(RecyclerView.State state) {
        // The state argument is ignored, and the same 200 dp, in pixels, is returned on each call.
        return DeviceInfo.dpToPx(200);
    }

    public SnapLayoutManager(int orientation) {
        super(null, orientation, false);
    }
}
