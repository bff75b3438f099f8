package com.evsanor.pressreader.android.core.utils;

import java.util.List;

/**
 * Bookkeeping of the tooltips a screen has shown.
 */
public final class TooltipUtils {

	private TooltipUtils() {
	}

	/** Marks the ids shown: the same as the library page's tips (TipUtils.addTips), so dismissed tips stay hidden. */
	public static void markShown(List<String> shownTooltipsIds, String[] ids) {
		TipUtils.addTips(shownTooltipsIds, ids);
	}
}
