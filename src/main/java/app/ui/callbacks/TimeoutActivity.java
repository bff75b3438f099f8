/*
 * Base activity that keeps the screen awake while the user is active and lets it sleep after an
 * idle timeout, counts started activities to detect sessions, first launches and unclean exits,
 * and asks before downloading over mobile data. Touches and key presses call resetIdleTimer, which
 * calls updateScreenTimeout; that method toggles the window's keep-screen-on flag and posts
 * screenTimeoutRunnable, which reschedules itself until the timeout passes. Pause and resume
 * switch the same flag and tell the shared prefetcher whether an activity is in the foreground.
 */
package app.ui.callbacks;

import com.evsanor.pressreader.android.core.MainHandler;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.article.CallbackDispatcher;
import app.bus.EventBus;
import app.device.ReaderSettings;
import app.di5.AppContainer;
import app.library.LibraryItem;
import logging.Logger;
import app.prefetch.NewspaperPrefetcher;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import app.text.util.DeviceInfo;
import app.ui2.NetworkUtils;
import app.ui2.TimeGuardKt;
import app.ui2.VersionTracker;
import app.reader.shared.lib.BaseActivity;


import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.R;

public class TimeoutActivity extends BaseActivity {

	/**
	 * Reposts itself for the time left, and switches keep-on off once the idle timeout has passed;
	 * for example, a 60000 ms timeout with the last touch 45000 ms ago reposts after 15000 ms.
	 * Math.abs also counts a clock set backwards as elapsed time.
	 */
	public final Runnable screenTimeoutRunnable = new Runnable() {
		@Override
		public final void run() {
			if (!TimeoutActivity.this.isFinishing()) {
				if (TimeoutActivity.this.getIdleTimeout() > 0) {
					MainHandler.init();
					MainHandler.mainHandler.removeCallbacks(screenTimeoutRunnable);
					if (Math.abs(System.currentTimeMillis() - TimeoutActivity.this.lastInteractionTime) >= TimeoutActivity.this.getIdleTimeout()) {
						TimeoutActivity.this.updateScreenTimeout(false);
					} else {
						MainHandler.init();
						MainHandler.mainHandler.postDelayed(screenTimeoutRunnable, Math.max(1L, TimeoutActivity.this.getIdleTimeout() + TimeoutActivity.this.lastInteractionTime - System.currentTimeMillis()));
					}
				}
			}
		}
	};

	public long lastInteractionTime = System.currentTimeMillis();

	/**
	 * Mirrors whether FLAG_KEEP_SCREEN_ON is set, so updateScreenTimeout acts only on a change.
	 */
	public boolean keepScreenOn;
	public boolean isPaused;
	public AlertDialog dialog;
	public Disposable pendingRequest;

	/**
	 * Class of the most recently resumed activity in the app, written by ActivityTracker.
	 */
	public static Class activityClass;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		resetIdleTimer();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Creates the container that the later getInstance calls in this class rely on.
		AppContainer.getOrCreate(getApplicationContext());
		// Each instance registers its own tracker, which removes itself when this activity is
		// destroyed.
		getApplication().registerActivityLifecycleCallbacks(new ActivityTracker(this));
		if (shouldLockOrientation()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if (AppContainer.getInstance().getAppConfiguration().features.eventsEnabled) {
			pendingRequest = EventBus.INSTANCE.listen(EmptyHolder.class)
					.observeOn(AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
					.subscribe(new CallbackDispatcher(15, this));
		}
	}

	@Override
	public void onDestroy() {
		if (this.pendingRequest != null) {
			this.pendingRequest.dispose();
		}
		// NullPointerException and IllegalStateException from the framework's teardown are logged
		// under SuppressedException and swallowed.
		try {
			super.onDestroy();
		} catch (NullPointerException | IllegalStateException e) {
			Logger.Tree tree = Logger.tree;
			tree.tag("SuppressedException");
			tree.debug(e);
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		resetIdleTimer();
		try {
			return super.onKeyDown(keyCode, event);
		} catch (IllegalStateException e) {
			Logger.log(e);
		}
		return false;
	}

	@Override
	public void onPause() {
		// Drops the keep-on flag and the queued runnable while paused; onResume turns them back on
		// if needed.
		updateScreenTimeout(false);
		isPaused = true;
		// The dialog is dismissed and forgotten on pause, and runWithDownloadConfirmation shows no
		// new one until onResume clears isPaused.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		NewspaperPrefetcher prefetcher = AppContainer.getInstance().getNotificationService();
		prefetcher.stopped = true;
		prefetcher.lastActivityTime = System.currentTimeMillis();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		isPaused = false;
		AppContainer.getInstance().getServiceReachability().refresh();
		supportInvalidateOptionsMenu();
		updateScreenTimeout(getIdleTimeout() > 0 || AppContainer.getInstance().getAppConfiguration().features.keepScreenOn);
		NewspaperPrefetcher prefetcher = AppContainer.getInstance().getNotificationService();
		prefetcher.stopped = false;
		prefetcher.lastActivityTime = System.currentTimeMillis();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// While the notification service runs, super writes into a throwaway Bundle, so outState
		// receives none of the framework's saved state.
		if (AppContainer.getInstance().getNotificationService().isRunning()) {
			super.onSaveInstanceState(new Bundle());
		} else {
			super.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onStart() {
		VersionTracker tracker = VersionTracker.getInstance();
		// startedCount counts started activities; only the step from 0 to 1 opens a session.
		if (++tracker.startedCount == 1) {
			tracker.sessionStart = System.currentTimeMillis();
			// app_background still being false at session start means the previous session never
			// reached onStop with zero activities; if the app has run before, the current version
			// is recorded as the crash version. This read must come before the reset to false
			// below.
			if (!tracker.settings.prefs.getBoolean("app_background", false) && tracker.settings.prefs.getBoolean("app_first_run", false)) {
				ReaderSettings settings = tracker.settings;
				settings.prefs.edit().putString("unhandled_crash_app_version", settings.buildInfo.appVersion).apply();
			}
			if (!tracker.settings.prefs.getBoolean("app_first_run", false)) {
				tracker.analytics.trackFirstLaunch();
				tracker.settings.prefs.edit().putBoolean("app_first_run", true).apply();
			}
			tracker.settings.prefs.edit().putBoolean("app_background", false).apply();
		}
		TimeGuardKt.recordLastTime(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		TimeGuardKt.recordLastTime(this);
		VersionTracker tracker = VersionTracker.getInstance();
		int started = tracker.startedCount;
		if (started > 0) {
			tracker.startedCount = started - 1;
		}
		if (tracker.startedCount == 0) {
			if (!tracker.settings.prefs.getBoolean("had_long_session", false)) {
				long now = System.currentTimeMillis();
				// A session start of 0 is replaced by the current time, so the difference is about
				// zero and no long session is recorded.
				long sessionStart = tracker.sessionStart;
				// sessions longer than five minutes are remembered
				if (now - (sessionStart == 0L ? System.currentTimeMillis() : sessionStart) > 300000L) {
					tracker.settings.prefs.edit().putBoolean("had_long_session", true).apply();
				}
			}
			// Set only when the last started activity stops; the next session's onStart reads it
			// for the crash check.
			tracker.settings.prefs.edit().putBoolean("app_background", true).apply();
		}
	}

	@Override
	public final void onUserInteraction() {
		super.onUserInteraction();
		NewspaperPrefetcher prefetcher = AppContainer.getInstance().getNotificationService();
		prefetcher.lastActivityTime = System.currentTimeMillis();
	}

	@Override
	public final void setTitle(int titleId) {
		super.setTitle(titleId);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(titleId);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(title);
		}
	}

	public final void applyTheme() {
		if (AppContainer.getInstance().getUserSettings().isEinkMode()) {
			setTheme(R.style.Theme_Pressreader_Eink);
		} else {
			setTheme(R.style.Theme_Pressreader_Base_DayNight);
		}

		int theme = AppContainer.getInstance().getUserSettings().theme;
		// The stored theme is compared with ThemeMode ordinals; any value other than LIGHT or DARK
		// follows the system night mode.
		if (theme == ReaderSettings.ThemeMode.LIGHT.ordinal()) {
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
		} else if (theme == ReaderSettings.ThemeMode.DARK.ordinal()) {
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
		} else {
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
		}
	}

	public boolean shouldLockOrientation() {
		// Subclasses may override this; by default phones lock to portrait and tablets do not.
		return !DeviceInfo.isTablet();
	}

	public void onScreenStateChanged(boolean keepOn) {
	}

	public final long getIdleTimeout() {
		// Only NewspaperView instances get a nonzero timeout, taken from postponeSleep; 0 turns
		// the idle timer off.
		if (this instanceof NewspaperView) {
			return AppContainer.getInstance().getUserSettings().postponeSleep;
		}
		return 0L;
	}

	public final void resetIdleTimer() {
		lastInteractionTime = System.currentTimeMillis();
		updateScreenTimeout(getIdleTimeout() > 0 || AppContainer.getInstance().getAppConfiguration().features.keepScreenOn);
	}

	public final void updateScreenTimeout(boolean keepOn) {
		// Unchanged requests do nothing, which keeps repeated touches from reposting the runnable.
		if (keepOn != keepScreenOn) {
			keepScreenOn = keepOn;
			MainHandler.init();
			MainHandler.mainHandler.removeCallbacks(screenTimeoutRunnable);

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (keepOn) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				// When configuration forces keep-on, no runnable is posted and the screen stays on
				// until pause. Otherwise the delay is the time left, at least 1 ms: a 30000 ms
				// timeout with a touch just now waits about 30000 ms.
				if (!AppContainer.getInstance().getAppConfiguration().features.keepScreenOn) {
					MainHandler.init();
					MainHandler.mainHandler.postDelayed(screenTimeoutRunnable, Math.max(1L, getIdleTimeout() + lastInteractionTime - System.currentTimeMillis()));
				}
			}
		}
	}

	public final void runWithDownloadConfirmation(@NonNull final Runnable action, @Nullable final LibraryItem item) {
		// When the activity is finishing or paused, no item is given, or a dialog is already
		// showing, the prompt is skipped and the action runs at once; a stale dialog that is not
		// showing is dismissed first.
		if (!isFinishing() && !isPaused && item != null) {
			Dialog shownDialog = dialog;
			if (shownDialog == null || !shownDialog.isShowing()) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}

				// warn before a large download over a mobile connection
				if (!AppContainer.getInstance().getAppConfiguration().network.allowMobileDownloads
						&& ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
						&& NetworkUtils.canUseMobileData()
						&& !item.downloadConfirmed) {
					final Context themedContext = new ContextThemeWrapper(this, R.style.Theme_Pressreader);
					@SuppressLint("InflateParams")
					View contentView = LayoutInflater.from(themedContext).inflate(R.layout.download_using_wifi_only, null);
					CheckBox checkBox = (CheckBox) contentView.findViewById(com.facebook.R.id.checkbox);
					checkBox.setChecked(AppContainer.getInstance().getUserSettings().isDataAccessWifi());
					AlertDialog.Builder builder = new AlertDialog.Builder(themedContext, R.style.Theme_Pressreader_Info_Dialog_Alert);
					builder.setTitle(R.string.downloading_large_file);
					builder.setView(contentView);
					builder.setNegativeButton(R.string.btn_cancel, new MobileDownloadCancelListener(item));
					// The action goes to the confirm listener instead of running here; the early
					// return below keeps it from also running now.
					builder.setPositiveButton(R.string.proceed, new MobileDownloadConfirmListener(checkBox, item, action));

					dialog = builder.create();
					dialog.show();
					return;
				}
			}
		}
		// Any Throwable from the action is logged and passed to the media player provider's
		// onError instead of propagating.
		try {
			action.run();
		} catch (Throwable e) {
			Logger.log(e);
			AppContainer.getInstance().mediaPlayerProvider.onError(e);
		}
	}

	/**
	 * Marker type this activity listens for on the event bus.
	 */
	public static final class EmptyHolder {
	}
}
