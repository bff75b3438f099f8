package com.evsanor.pressreader.android.core.utils;

import java.util.List;

import com.evsanor.pressreader.android.App;

/**
 * The tips a screen may still show: the keys the user has not dismissed yet.
 */
public final class TipUtils {

	private TipUtils() {
	}

	/** Adds each of the keys that is not in tips yet and not marked shown in the user's tip settings. */
	public static void addTips(List<String> tips, String[] keys) {
		App.instance.getUserSettings().collectNewKeys(tips, keys);
	}
}
