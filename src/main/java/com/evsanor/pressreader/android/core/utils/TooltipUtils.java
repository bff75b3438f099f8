package com.evsanor.pressreader.android.core.utils;

import java.util.List;

/**
 * Bookkeeping of the tooltips a screen has shown.
 */
public final class TooltipUtils {

	private TooltipUtils() {
	}

	/** Adds each id to the shown list once. */
	public static void markShown(List<String> shownTooltipsIds, String[] ids) {
		for (String id : ids) {
			if (!shownTooltipsIds.contains(id)) {
				shownTooltipsIds.add(id);
			}
		}
	}
}
