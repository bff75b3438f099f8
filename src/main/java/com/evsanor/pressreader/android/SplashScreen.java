/*
 * Shows a full-screen splash image for a fixed time and then replaces itself with the main screen
 * obtained from the page controller. String resources decide whether a splash is shown and which
 * orientations it supports; if it supports neither, the main screen opens at once. The delayed
 * switch is posted on a Handler. onStop removes it and onRestart posts it again with the full
 * delay, so leaving and returning restarts the wait.
 */
package com.evsanor.pressreader.android;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.widget.ImageView;
import com.evsanor.pressreader.android.core.GAppBase;

public class SplashScreen extends Activity {

	// Splash screen timer
	protected int _splashTime = 3000;

	/**
	 * Created only when the splash is shown; on the direct-to-main paths it stays null, and onStop
	 * and onRestart then do nothing.
	 */
	private Handler splashHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// parseBoolean gives true only for the text "true", ignoring case, so any other resource
		// value skips the splash.
		if (Boolean.parseBoolean(getString(R.string.show_splash))) {

			boolean verticalSplash = Boolean.parseBoolean(getString(R.string.splash_port_support));
			boolean horizontalSplash = Boolean.parseBoolean(getString(R.string.splash_land_support));

			// If only one orientation is supported, the screen is locked to it. If both are
			// supported, the orientation stays free. If neither is supported, the splash is
			// skipped.
			if (!verticalSplash && horizontalSplash)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else if (!horizontalSplash && verticalSplash)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			else if (!horizontalSplash && !verticalSplash) {
				runMainApp();
				return;
			}

			setContentView(R.layout.splash_screen);
			ImageView splashScreen = (ImageView) findViewById(R.id.splash_screen);
			splashScreen.setImageDrawable(loadSplash());

			/* New Handler to start the main activity 
			 * and close this Splash-Screen after some seconds.*/
			splashHandler = new Handler();

			splashHandler.postDelayed(splashTread, _splashTime);

		} else {

			runMainApp();

		}
	}

	private void runMainApp() {

		// Finishing before starting removes the splash from the back stack, so pressing Back on
		// the main screen does not return to it.
		finish();
		startActivity(GAppBase.sInstance.getPageController().getMain());
	}

	/**
	 * Only its run method is used: the Handler calls it on the main thread, and the Thread itself
	 * is never started.
	 */
	Thread splashTread = new Thread() {
		@Override
		public void run() {
			runMainApp();
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		if (splashHandler != null)
			splashHandler.removeCallbacks(splashTread);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (splashHandler != null)
			splashHandler.postDelayed(splashTread, _splashTime);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ImageView splash = (ImageView) findViewById(R.id.splash_screen);
		splash.setImageDrawable(loadSplash());
	}

	public Drawable loadSplash() {
		Display display = getWindowManager().getDefaultDisplay();
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.splash_screen);

		Matrix matrix = new Matrix();
		// Width and height are scaled separately, so the image fills the display exactly and
		// stretches when the aspect ratios differ. For example, a 540x960 bitmap on a 1080x2160
		// display gets scales of 2 and 2.25.
		float scaleW = (float) display.getWidth() / bmp.getWidth();
		float scaleH = (float) display.getHeight() / bmp.getHeight();
		matrix.setScale(scaleW, scaleH);
		Bitmap flippedBmp;
		flippedBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);

		Drawable drawable = new BitmapDrawable(flippedBmp);
		return drawable;
	}
}
