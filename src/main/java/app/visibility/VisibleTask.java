/*
 * Marks matching ad screens visible only when the payload differs from the host's cached state.
 * doInBackground compares the two: if they are equal it returns null; otherwise it stores the
 * payload and returns its string, which finish() sends to each matching screen.
 */
package app.visibility;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;

import org.json.JSONObject;

import ads.AdState;
import json.JsonUtils;
import app.session2.ScreenListeners;
import state.CachedState;
import ui.ScreenEntry;
import app.util.AppUtils;

public final class VisibleTask extends ViewStateTask {

	public VisibleTask(Host params, HashSet<String> ids, JSONObject json, long timestamp) {
		super(params, ids, json, timestamp);
	}

	@Override
	public final String doInBackground(Object... args) {
		final CachedState params = (CachedState) this.params;
		if (JsonUtils.areEqual(payload, params.state)) {
			return null;
		}

		// Storing the payload here means a later identical payload returns null, and finish() then
		// skips every screen.
		params.state = payload;

		return payload.toString();
	}

	@Override
	public final void onPostExecute(String result) {
		finish(result);
	}

	@Override
	public final void finish(String result) {
		if (!TextUtils.isEmpty(result)) {
			final ScreenListeners screenListeners = ScreenListeners.INSTANCE;
			if (screenListeners != null) {
				for (ScreenEntry screen : Collections.unmodifiableCollection(screenListeners.backgroundListeners)) {
					if (ids.contains(screen.id)) {
						final AdState adState = screen.adState;
						// Unlike the not-visible task, the current visibility is not checked, so a
						// screen that is already visible is set again and receives the command
						// again.
						if (timestamp >= adState.delay) {
							adState.visibility = AdState.Visibility.AD_STATE_VISIBLE;
							AppUtils.sendOmidCommand(adState.getView(), "setNativeViewHierarchy", result);
						}
					}
				}
			}
		}

		super.finish(result);
	}

}
