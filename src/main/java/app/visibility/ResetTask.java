/*
 * Clears the host's cached state in the background; the host must be a CachedState or
 * doInBackground throws ClassCastException.
 */
package app.visibility;

import state.CachedState;

public final class ResetTask extends BaseTask {

	public ResetTask(Host params) {
		super(params);
	}

	@Override
	public final String doInBackground(Object... args) {
		((CachedState) params).state = null;

		return null;
	}

}
