/*
 * Sets image widths, a screen size class and an app flavor number once, in the static initializer,
 * from the default display and the package version. It uses the context in GAppBase.sInstance, and
 * the results live in public static fields.
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.evsanor.pressreader.android.R;

public class GlobalConfiguration {
	public static final int APP_GB = 2;
	public static final int APP_HC = 3;
	public static int APP_FLAVOR;
	
	public static int THUMBNAIL_WIDTH;
	public static int PAGE_PREVIEW_WIDTH;
	public static int TOC_THUMBNAILS_WIDTH;
	public static int SCREEN_SIZE;
	public static final int SCREEN_SIZE_SMALL = 1;
	public static final int SCREEN_SIZE_LARGE = 2;
	public static final int SCREEN_SIZE_MEDIUM = 3;
	public static final int SCREEN_SIZE_EXTRA_LARGE = 4;
	public static boolean mIsInitialized = false;
	
	static {
		GlobalConfiguration.init(GAppBase.sInstance);		
	}

	private GlobalConfiguration() {
	}
	
	private static void init(Context context) {
		// The flag is set before the work, so later calls do nothing even if this one throws.
		if (!mIsInitialized) {
			mIsInitialized = true;

			Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Buckets by the shorter display side in pixels. A 720x1280 screen gives 720 and lands
			// in LARGE with 600 px previews. The 480 and 320 buckets both map to MEDIUM and differ
			// only in preview width.
			if (Math.min(display.getWidth(), display.getHeight()) >= 752) {
				THUMBNAIL_WIDTH = 180;
				PAGE_PREVIEW_WIDTH = 800;
				TOC_THUMBNAILS_WIDTH = 140;
				SCREEN_SIZE = GlobalConfiguration.SCREEN_SIZE_EXTRA_LARGE;
			} else if (Math.min(display.getWidth(), display.getHeight()) >= 600) {
				THUMBNAIL_WIDTH = 180;
				PAGE_PREVIEW_WIDTH = 600;
				TOC_THUMBNAILS_WIDTH = 140;
				SCREEN_SIZE = GlobalConfiguration.SCREEN_SIZE_LARGE;
			} else if (Math.min(display.getWidth(), display.getHeight()) >= 480) {
				THUMBNAIL_WIDTH = 120;
				PAGE_PREVIEW_WIDTH = 480;
				TOC_THUMBNAILS_WIDTH = 120;
				SCREEN_SIZE = GlobalConfiguration.SCREEN_SIZE_MEDIUM;
			} else if (Math.min(display.getWidth(), display.getHeight()) >= 320) {
				THUMBNAIL_WIDTH = 120;
				PAGE_PREVIEW_WIDTH = 320;
				TOC_THUMBNAILS_WIDTH = 120;
				SCREEN_SIZE = GlobalConfiguration.SCREEN_SIZE_MEDIUM;
			} else {
				THUMBNAIL_WIDTH = 120;
				PAGE_PREVIEW_WIDTH = 240;
				TOC_THUMBNAILS_WIDTH = 120;
				SCREEN_SIZE = GlobalConfiguration.SCREEN_SIZE_SMALL;
			}
			
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				String version = packageInfo.versionName;
				if (TextUtils.isEmpty(version)) {
					version = context.getString(R.string.app_version);
				}
				// the flavor is the first digit of the version name
				APP_FLAVOR = Integer.parseInt(version.substring(0, 1));
			} catch (PackageManager.NameNotFoundException e) {
				throw new IllegalStateException("Invalid package name", e);
			}
		}
	}

}
