/*
 * Marks matching ad screens as not visible; the background step only turns the JSON payload into a
 * string, which finish() sends with the command.
 */
package app.visibility;

import java.util.Collections;
import java.util.HashSet;

import org.json.JSONObject;

import ads.AdState;
import app.session2.ScreenListeners;
import ui.ScreenEntry;
import app.util.AppUtils;

public final class NotVisibleTask extends ViewStateTask {

	public NotVisibleTask(Host params, HashSet<String> ids, JSONObject json, long timestamp) {
		super(params, ids, json, timestamp);
	}

	@Override
	public final String doInBackground(Object... args) {
		return payload.toString();
	}

	@Override
	public final void onPostExecute(String result) {
		finish(result);
	}

	@Override
	public final void finish(String result) {
		final ScreenListeners screenListeners = ScreenListeners.INSTANCE;
		if (screenListeners != null) {
			for (ScreenEntry screen : Collections.unmodifiableCollection(screenListeners.backgroundListeners)) {
				if (ids.contains(screen.id)) {
					final AdState adState = screen.adState;
					// A screen changes only if its id is in ids, its delay is not later than this
					// task's timestamp, and it is not already NOTVISIBLE; for example, timestamp
					// 100 with delay 150 leaves it untouched.
					if (timestamp >= adState.delay && adState.visibility != AdState.Visibility.AD_STATE_NOTVISIBLE) {
						adState.visibility = AdState.Visibility.AD_STATE_NOTVISIBLE;
						AppUtils.sendOmidCommand(adState.getView(), "setNativeViewHierarchy", result);
					}
				}
			}
		}

		// Runs last so the BookViewModel is released only after every screen has been handled.
		super.finish(result);
	}

}
