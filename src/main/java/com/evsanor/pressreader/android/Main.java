/*
 * Runs the app's launch screen: it shows a splash image, unpacks bundled resources, may ask for
 * the phone-state permission, and then lets a ResourceDownloader check or fetch server resources.
 * Deep links on the launching intent, and Action commands queued in HttpRequestHelper, pass
 * through handleDeepLink. That method turns them into config changes, an access token, a server
 * address or a pendingIntent, and launchNextScreen starts that intent later. continueStartup is
 * the shared gate, called from onResume, the permission result, network changes, the Retry buttons
 * and the end of extraction. The flags extractionPending, permissionRequested and startupFailed
 * decide whether it goes ahead. After setup, showSplashAd may show a timed web page before
 * launchNextScreen picks the next activity, keeping the splash up for at least four seconds from
 * the start of extraction.
 */
package com.evsanor.pressreader.android;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import androidx.appcompat.app.AlertDialog;
import com.evsanor.pressreader.android.core.CacheManager;
import com.evsanor.pressreader.android.core.CatalogSync;
import com.evsanor.pressreader.android.core.ConnectivityChecker;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.ResourceDownloader;
import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.StartupFlow;
import com.evsanor.pressreader.android.core.TaskQueue;
import com.evsanor.pressreader.android.core.ads.SupplementItem;
import app.analytics3.CompositeAnalyticsTracker;
import com.evsanor.pressreader.android.core.analytics.reading.ReadingAnalytics;
import com.evsanor.pressreader.android.core.config.AppConfig;
import com.evsanor.pressreader.android.core.config.DeviceConfig;
import com.evsanor.pressreader.android.core.config.Settings;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.resources.ResourceSync;
import app.library.LibraryItem;
import app.library.MyLibraryCatalog;
import com.evsanor.pressreader.android.core.net.HttpRequestHelper;
import com.evsanor.pressreader.android.core.net.ProfileApi;
import com.evsanor.pressreader.android.core.utils.StreamUtils;
import com.evsanor.pressreader.android.core.utils.ValueUtils;
import com.evsanor.pressreader.android.reading.smartflow.SmartFlowSection;
import com.evsanor.pressreader.android.view.SplashDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Launch activity. It gets connectivity callbacks through RefreshListener only while resumed,
 * because onResume registers it and onPause unregisters it.
 */
public class Main extends BaseActivity implements ConnectivityChecker.RefreshListener
{
    /** Whether the user has granted the permission. */
    private boolean hasPermission(String permission) {
        // Goes through ContextCompat so the check also works on platform versions without runtime
        // permissions. continueStartup uses it to decide whether to ask for READ_PHONE_STATE, and
        // onPermissionsResult uses it to check again after the prompt.
        return androidx.core.content.ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Glide loads the splash drawable into this view, or the vertical logo if that load fails.
     */
    protected ImageView logoOverlay;
    /**
     * Created after the downloader reports ready. Its dismiss listener finishes the activity,
     * which is why dismissSplashDialog removes that listener before dismissing it.
     */
    SplashDialog splashDialog;

    /**
     * Shared by extraction, the setup download and launchNextScreen, which each update or hide the
     * bar and the message text.
     */
    ProgressBar progressBar;
    TextView progressMessage;

    /**
     * startupFailed is true while a startup error dialog is open and makes continueStartup stop
     * before it restarts the downloader. paused follows onPause and onResume and stops delayed
     * splash work from running while the activity is in the background.
     */
    boolean startupFailed, paused;
    /**
     * Starts true so that the continueStartup call from onResume, which usually comes before the
     * splash image has loaded, returns early. startExtraction's subscriber clears it when
     * extraction ends, whether it succeeded or failed.
     */
    boolean extractionPending = true;

    /**
     * Set while the phone-state permission request is pending, so continueStartup returns early.
     * It is cleared by onPermissionsResult, by both buttons of its dialog, and by request code 101
     * in onActivityResult.
     */
    private boolean permissionRequested;
    /**
     * Created lazily by initDownloader on the first continueStartup that gets past its gates. By
     * then, any serverUrl left by a deep link in onCreate is already in place to be copied over.
     */
    private ResourceDownloader downloader;
    @Deprecated
    private SupplementItem splashAd;
    /**
     * Guards showSplashAd so that a second call does nothing while an ad is being fetched or
     * shown. Each path that ends in launchNextScreen resets it just before the call.
     */
    private boolean splashAdLoading;
    /**
     * Intent chosen by handleDeepLink. launchNextScreen starts it in place of the normal next
     * screen and then sets this back to null.
     */
    private Intent pendingIntent;
    /**
     * Set when startExtraction begins. launchNextScreen measures from this point to keep the
     * splash visible for four seconds in total.
     */
    private long startTimeMillis;

    /**
     * False until the first onReady call. After that, onReady posts its splash dialog with no
     * delay.
     */
    boolean splashShown;
    /**
     * Comes from a deep link's jwt or token parameter. If a link supplies neither, the setup and
     * retry callbacks load it from the radiantAccessToken preference, then apply it through
     * ProfileApi in a queued task.
     */
    String accessToken;
    /**
     * Starts as the offline_server_url string resource and can be replaced by a server deep link.
     * When it is non-empty, it is copied to the downloader and stops showSplashIfNeeded from
     * taking over the setup step.
     */
    String serverUrl;

    /**
     * When both this and the source name are non-empty, the downloader is started with this source
     * instead of running a plain check.
     */
    private String pendingSourceId;
    private String pendingSourceName;
    /**
     * The link being handled. onCreate sets it from the launching intent, and launchNextScreen
     * sets it from each Action command, always before handleDeepLink runs.
     */
    private Uri deepLinkUri;

    /**
     * Holds the extraction and setup sync subscriptions so that onDestroy can cancel them before
     * their callbacks touch views of a destroyed activity.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Resets the per-launch state before the deep link check below has a chance to fill it in.
        pendingSourceId = null;
        pendingSourceName = null;
        deepLinkUri = null;
        pendingIntent = null;
        // The default server address comes from resources, and handleDeepLink may overwrite it a
        // few lines below.
        serverUrl = getString(R.string.offline_server_url);

        // Handle deep link
        if (Intent.ACTION_VIEW.equals(getIntent().getAction()) &&
                getIntent().getData() != null) {
            // A VIEW intent is accepted as a deep link if either its scheme matches the app scheme
            // or its host matches the deep link host. Other VIEW intents are not handled here.
            final String scheme = getIntent().getScheme();
            final String host = getIntent().getData().getHost();
            if (getString(R.string.scheme).equals(scheme) ||
                    getString(R.string.deeplink_host).equals(host)) {
                deepLinkUri = getIntent().getData();
                // Clears the data on the intent so the same link is not seen again if the intent
                // is read later.
                getIntent().setData(null);
                // Runs before the layout exists, so it only records state (pendingIntent, token,
                // server, config, locale). Nothing is started at this point.
                handleDeepLink();
            }
        }

        setContentView(R.layout.main);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressMessage = (TextView) findViewById(R.id.progressMessage);
        logoOverlay = (ImageView) findViewById(R.id.logo_drawable_overlay);

        RequestManager requestManager = Glide.with(this);
        // The resource id is passed to Glide's Integer overload, which loads it as a drawable
        // resource.
        Integer id = R.drawable.splash_portrait;
        // Ties the cached image to the app version, so a changed splash drawable is loaded fresh
        // after an upgrade instead of coming from Glide's cache.
        requestManager.load(id)
                .signature(com.bumptech.glide.signature.ApplicationVersionSignature.obtain(this))
                .listener(new com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable>() {
                    @Override
                    public final boolean onResourceReady(android.graphics.drawable.Drawable resource, Object model,
                            com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable> target,
                            com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // The animated splash plays once.
                        if (resource instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                            ((com.bumptech.glide.load.resource.gif.GifDrawable) resource).setLoopCount(1);
                        }
                        // Extraction only starts once the splash image has been resolved, here or
                        // in onLoadFailed, so the splash is on screen while resources unpack.
                        startExtraction();
                        // Returning false lets Glide put the drawable into logoOverlay in the
                        // normal way.
                        return false;
                    }

                    @Override
                    public final boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model,
                            com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable> target,
                            boolean isFirstResource) {
                        // If the splash image fails, the static logo is shown and startup
                        // continues exactly as on success.
                        logoOverlay.setImageResource(R.drawable.logo_vertical);
                        startExtraction();
                        // Returning true marks the failure as handled, so Glide does not apply its
                        // own error handling to the target after the logo has been set.
                        return true;
                    }
                }).into(logoOverlay);

        // Logs the launch screen view with the app's analytics tracker once per onCreate.
        CompositeAnalyticsTracker analytics = App.app.getAnalytics();
        analytics.trackScreen("/pressreader");
    }

    /**
     * Builds the startup downloader once and wires up its callbacks. Setup and retry run a sampled
     * resource sync with error dialogs, ready shows the splash dialog, and cancel and finish end
     * the activity.
     */
    private void initDownloader() {
        downloader = new ResourceDownloader(this, true) {
            @Override
            protected boolean shouldShowSetup() {
                return showSplashIfNeeded();
            }

            private boolean showSplashIfNeeded() {
                // Example: if there is no server address and either server selection is enabled or
                // at least one service is registered, the splash ad path runs and true is
                // returned. With a server address set, it returns false and the downloader's own
                // setup runs.
                if (TextUtils.isEmpty(serverUrl) &&
                        (App.app.getConfig().serverSelectionEnabled ||
                                ServiceRegistry.getServiceCount() != 0)) {
                    showSplashAd();
                    return true;
                }
                return false;
            }

            @Override
            protected void onDownloadFailed(boolean authError, String responseError) {
                // A failed download goes to the splash ad path under the same conditions. Only
                // when those conditions do not hold does the default failure handling run.
                if (!showSplashIfNeeded())
                    super.onDownloadFailed(authError, responseError);
            }

            @Override
            protected void onServerChosen(String serverUrl) {
                App.app.prepareNavigation();
                // Request code 100 is handled in onActivityResult, which finishes this activity
                // unless the login screen returns RESULT_OK.
                Intent loginIntent = IntentFactory.createLoginIntent(false, null);
                loginIntent.putExtra("SERVER_URL", serverUrl);
                startActivityForResult(loginIntent, 100);
            }

            @Override
            public void onFinished() {
                // The activity is marked as finishing before the superclass handler runs.
                finish();
                super.onFinished();
            }
        };
        // Only a non-empty address replaces the downloader's own default.
        if (!TextUtils.isEmpty(serverUrl))
            downloader.serverUrl = serverUrl;
        downloader.setOnReady(new StartupFlow.OnReady() {
            @Override
            public void onReady() {
                progressBar.setVisibility(View.GONE);
                progressMessage.setVisibility(View.GONE);

                // Removes any earlier splash dialog. Its dismiss listener is cleared first, so
                // this does not finish the activity.
                dismissSplashDialog();
                // init is called before mainHandler is used. launchNextScreen follows the same
                // order.
                MainHandler.init();
                MainHandler.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The check runs when the post fires. If the activity was paused or began
                        // finishing during the delay, no dialog appears.
                        if (!isFinishing() && !paused)
                        {
                            // Dismisses again in case another onReady created a dialog while this
                            // post was waiting.
                            dismissSplashDialog();
                            splashDialog = SplashDialog.create(Main.this);
                            splashDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Closing this dialog, by any means, ends the launch activity.
                                    finish();
                                }
                            });
                            splashDialog.show();
                        }
                    }
                }, !splashShown ? Math.min(3000, 8000) : 0);
                splashShown = true;
            }
        });
        downloader.setupCallback = new ResourceDownloader.Callback() {
            @Override
            public void onSetup(final boolean applyNewspaperFilter) {
                final Runnable setupComplete = new Runnable() {
                    @Override
                    public void run() {
                        if (applyNewspaperFilter) {
                            Settings settings = App.app.getSettings();
                            // A config value of 0, 1 or 2 makes Newsfeed, MyLibrary or LocalStore
                            // the default panel. Any other value leaves the stored default
                            // unchanged.
                            switch (App.app.getConfig().getDefaultPanel(
                                    Main.this, R.integer.default_app_panel_newuser, "default_app_panel")) {
                                case 0:
                                    settings.setDefaultPanel(Newsfeed.class.getName(), false);
                                    break;
                                case 1:
                                    settings.setDefaultPanel(MyLibrary.class.getName(), false);
                                    break;
                                case 2:
                                    settings.setDefaultPanel(LocalStore.class.getName(), false);
                                    break;
                            }
                        }
                        // While paused, the ad and the move to the next screen are skipped here.
                        if (!paused) {
                            showSplashAd();
                        }
                        // Resources are reloaded whether or not the ad was shown.
                        App.reloadResources();
                    }
                };

                // A token from a deep link takes precedence. The stored preference is used only
                // when no link supplied one.
                if (TextUtils.isEmpty(accessToken)) {
                    accessToken = App.app.getSettings().getPreferences()
                            .getString("radiantAccessToken", accessToken);
                }
                if (!TextUtils.isEmpty(accessToken)) {
                    // Runs through the task queue. It sets the token as the jwt auth parameter,
                    // logs out the current session, and removes the stored preference so that a
                    // stored token is applied once.
                    App.app.getTaskQueue().submit(new TaskQueue.NamedTask("applyRadiantAccess") {
                        @Override
                        public void run() {
                            ProfileApi.setAuthParam("jwt", accessToken);
                            App.app.getAuthManager().logout();
                            App.app.getSettings().getPreferences()
                                    .edit().remove("radiantAccessToken").apply();
                        }
                    });
                }
                // With this config flag set, the cache is cleared before resources are synced.
                if (App.app.getConfig().radiantEnabled) {
                    App.app.getCache().clear();
                }

                // reactive chain for resources download
                Observable<ResourceSync.Progress> o = App.app.getResourceSync().sync(true)
                        .sample(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
                // sync(true) progress is sampled to at most one item per second and delivered on
                // the main thread, so onNext can update views directly. The subscription is kept
                // in subscriptions so onDestroy can cancel it.
                subscriptions.add(o.subscribe(new Subscriber<ResourceSync.Progress>() {
                    @Override
                    public void onCompleted() {
                        // Completing the stream does not mean success. If isDownloadedAll(true) is
                        // still false, the error dialog is shown; otherwise setupComplete runs.
                        if (!ResourceSync.isDownloadedAll(true)) {
                            progressBar.setVisibility(View.GONE);
                            progressMessage.setVisibility(View.GONE);
                            if (!isFinishing()) {
                                // While this flag is set, continueStartup stops early, for example
                                // on onResume or a network change. Every button, cancelling, and
                                // the dismiss listener clear it again.
                                startupFailed = true;
                                App.app.getAnalytics().logEvent(
                                        "Start up error",
                                        "ResourceUrlDownloader",
                                        "isDownloadedAll() = " + ResourceSync.isDownloadedAll(true), 0);

                                // Back (cancel) and the Cancel button finish the activity. Retry
                                // clears the flag and goes through continueStartup again, which
                                // restarts the downloader.
                                AlertDialog alert = new AlertDialog.Builder(Main.this)
                                        .setMessage(App.app.getString(R.string.error_connection))
                                        .setCancelable(true)
                                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                startupFailed = false;
                                                finish();
                                            }
                                        }).setPositiveButton(
                                                App.app.getString(R.string.btn_retry),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        startupFailed = false;
                                                        dialog.dismiss();
                                                        continueStartup();
                                                    }
                                                }).setNegativeButton(
                                                App.app.getString(R.string.btn_cancel),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        startupFailed = false;
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                }).create();
                                // The dismiss listener also runs after each button, so the flag is
                                // cleared however the dialog closes.
                                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        startupFailed = false;
                                    }
                                });
                                alert.show();
                            }
                        } else {
                            setupComplete.run();
                        }
                    }
                    @Override
                    public void onError(final Throwable error) {
                        // Unlike onCompleted, any error shows the dialog straight away, with the
                        // throwable's text and an analytics value of -1 instead of 0.
                        progressBar.setVisibility(View.GONE);
                        progressMessage.setVisibility(View.GONE);
                        if (!isFinishing()) {
                            startupFailed = true;

                            App.app.getAnalytics().logEvent(
                                    "Start up error", "ResourceUrlDownloader", error.toString(), -1);

                            AlertDialog alert = new AlertDialog.Builder(Main.this)
                                    .setMessage(TextUtils.isEmpty(error.getLocalizedMessage()) ?
                                            error.toString() : error.getLocalizedMessage())
                                    .setCancelable(true)
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            startupFailed = false;
                                            finish();
                                        }
                                    }).setPositiveButton(
                                            App.app.getString(R.string.btn_retry),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    startupFailed = false;
                                                    dialog.dismiss();
                                                    continueStartup();
                                                }
                                            }).setNegativeButton(
                                            App.app.getString(R.string.btn_cancel),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    startupFailed = false;
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }).create();
                            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    startupFailed = false;
                                }
                            });
                            alert.show();
                        }
                    }
                    @Override
                    public void onNext(ResourceSync.Progress progress) {
                        // done and total are formatted as byte sizes, while extraction shows raw
                        // counts.
                        progressMessage.setText(App.app.getString(R.string.downloding_fs,
                                StreamUtils.formatSize(progress.done),
                                StreamUtils.formatSize(progress.total)));
                    }
                }));
            }
        };
        // The retry path repeats the setup sequence: token, cache clear, sampled sync and error
        // dialogs. On success it only shows the splash ad and does not reset the default panel or
        // reload resources.
        downloader.setOnRetry(new StartupFlow.OnRetry() {
            @Override
            public void onRetry() {
                final Runnable setupComplete = new Runnable() {
                    @Override
                    public void run() {
                        if (!paused) {
                            showSplashAd();
                        }
                    }
                };

                if (TextUtils.isEmpty(accessToken)) {
                    accessToken = App.app.getSettings().getPreferences()
                            .getString("radiantAccessToken", accessToken);
                }
                if (!TextUtils.isEmpty(accessToken)) {
                    App.app.getTaskQueue().submit(new TaskQueue.NamedTask("applyRadiantAccess") {
                        @Override
                        public void run() {
                            ProfileApi.setAuthParam("jwt", accessToken);
                            App.app.getAuthManager().logout();
                            App.app.getSettings().getPreferences()
                                    .edit().remove("radiantAccessToken").apply();
                        }
                    });
                }
                if (App.app.getConfig().radiantEnabled) {
                    App.app.getCache().clear();
                }

                // reactive chain for resources download
                Observable<ResourceSync.Progress> o = App.app.getResourceSync().sync(true)
                        .sample(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
                o.subscribe(new Subscriber<ResourceSync.Progress>() {
                    public void onCompleted() {
                        // Same check as in setup: a completed stream with resources still missing
                        // shows the connection error dialog.
                        if (!ResourceSync.isDownloadedAll(true)) {
                            progressBar.setVisibility(View.GONE);
                            progressMessage.setVisibility(View.GONE);
                            if (!isFinishing()) {
                                startupFailed = true;
                                App.app.getAnalytics().logEvent(
                                        "Start up error",
                                        "ResourceUrlDownloader",
                                        "isDownloadedAll() = "+ ResourceSync.isDownloadedAll(true), 0);

                                AlertDialog alert = new AlertDialog.Builder(Main.this)
                                        .setMessage(App.app.getString(R.string.error_connection))
                                        .setCancelable(true)
                                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                startupFailed = false;
                                                finish();
                                            }
                                        }).setPositiveButton(
                                        App.app.getString(R.string.btn_retry),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                startupFailed = false;
                                                dialog.dismiss();
                                                continueStartup();
                                            }
                                        }).setNegativeButton(
                                        App.app.getString(R.string.btn_cancel),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                startupFailed = false;
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }).create();
                                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        startupFailed = false;
                                    }
                                });
                                alert.show();
                            }
                        } else {
                            setupComplete.run();
                        }
                    }
                    @Override
                    public void onError(final Throwable error) {
                        // Same handling as setup's onError: hide progress, set startupFailed, log
                        // the error and offer Retry or Cancel.
                        progressBar.setVisibility(View.GONE);
                        progressMessage.setVisibility(View.GONE);
                        if (!isFinishing()) {
                            startupFailed = true;

                            App.app.getAnalytics().logEvent(
                                    "Start up error", "ResourceUrlDownloader", error.toString(), -1);

                            AlertDialog alert = new AlertDialog.Builder(Main.this)
                                    .setMessage(TextUtils.isEmpty(error.getLocalizedMessage()) ?
                                            error.toString() : error.getLocalizedMessage())
                                    .setCancelable(true)
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            startupFailed = false;
                                            finish();
                                        }
                                    }).setPositiveButton(
                                            App.app.getString(R.string.btn_retry),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    startupFailed = false;
                                                    dialog.dismiss();
                                                    continueStartup();
                                                }
                                            }).setNegativeButton(
                                            App.app.getString(R.string.btn_cancel),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    startupFailed = false;
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }).create();
                            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    startupFailed = false;
                                }
                            });
                            alert.show();
                        }
                    }
                    @Override
                    public void onNext(ResourceSync.Progress progress) {
                        // Shows the sampled download progress as formatted sizes.
                        progressMessage.setText(App.app.getString(R.string.downloding_fs,
                                StreamUtils.formatSize(progress.done),
                                StreamUtils.formatSize(progress.total)));
                    }
                });
            }
        }).setOnCancel(new StartupFlow.OnCancel() {
            @Override
            public void onCancel() {
                // Cancelling the downloader ends the launch activity.
                finish();
            }
        }).setTitle(getResources().getString(R.string.dlg_authorization_required));
    }

    /**
     * Unpacks local resources with a new ResourceSync set to force a refresh, shows item counts
     * while it runs, and then hands control to continueStartup.
     */
    private void startExtraction() {
        // Start point for the four-second minimum splash time checked in launchNextScreen.
        startTimeMillis = System.currentTimeMillis();

        ResourceSync resourceSync = new ResourceSync();
        resourceSync.forceRefresh = true;
        // Uses its own instance with sync(false). The setup path uses sync(true) on the shared
        // instance from App.
        Observable<ResourceSync.Progress> o = resourceSync
                .sync(false).observeOn(AndroidSchedulers.mainThread());

        subscriptions.add(o.subscribe(new Subscriber<ResourceSync.Progress>() {
            @Override
            public void onCompleted() {
                // Errors are handled the same as completion: a failed extraction does not stop
                // startup, it only clears the gate.
                extractionPending = false;
                continueStartup();
            }
            @Override
            public void onError(Throwable e) {
                extractionPending = false;
                continueStartup();
            }
            @Override
            public void onNext(ResourceSync.Progress progress) {
                // Progress values are item counts shown as plain numbers.
                progressMessage.setText(App.app.getString(R.string.extracting_fs,
                        String.valueOf(progress.done), String.valueOf(progress.total)));
            }
        }));
    }

    /**
     * Maps deepLinkUri's path and query onto app state. Each recognised path builds the intent to
     * open next. jwt or token stores accessToken, a server parameter registers an address, and
     * "shared" switches the config into a shared mode. The language, exit_button, wakelock and
     * reloadCatalog parameters are then applied, except for paths that return early. The chosen
     * intent goes into pendingIntent for launchNextScreen instead of being started here.
     */
    private void handleDeepLink() {
        Intent nextIntent = null;
        if (deepLinkUri != null) {
            String path = deepLinkUri.getPath();
            if (!TextUtils.isEmpty(path)) {
                // Every slash is removed, so "/order" and "/order/" both become "order". A path
                // with inner segments has them run together.
                path = path.replace("/", "");
            }
            if ("download".equalsIgnoreCase(path)) {
                App.app.prepareNavigation();
                nextIntent = IntentFactory.createMainIntent();
                // Extras carry the raw cid and date query values.
                nextIntent.putExtra("new_order_cid", deepLinkUri.getQueryParameter("cid"));
                nextIntent.putExtra("new_order_date", deepLinkUri.getQueryParameter("date"));
            } else if ("order".equalsIgnoreCase(path) || "open".equalsIgnoreCase(path)) {
                String cid = deepLinkUri.getQueryParameter("cid");
                String date = deepLinkUri.getQueryParameter("date");
                Date issueDate = null;
                LibraryItem item = null;
                if (!TextUtils.isEmpty(date)) {
                    try {
                        // Slashes and dashes are removed so a date written with either separator
                        // becomes eight digits for the yyyyMMdd pattern. If parsing fails, the
                        // error is printed and issueDate stays null.
                        date = date.replace("/", "").replace("-", "");
                        issueDate = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                // The library is searched only when both a cid and a parsed date are present.
                if (!TextUtils.isEmpty(cid) && issueDate != null) {
                    item = App.app.getLibraryStore().findItem(cid, issueDate);
                }
                // Three outcomes: a downloaded item opens the reading screen; "open", or an item
                // that exists but is not downloaded, opens the main screen; "order" with no
                // matching item, including a missing or bad cid or date, opens the download
                // screen.
                if (item != null && item.isDownloaded()) {
                    App.app.prepareNavigation();
                    nextIntent = IntentFactory.createReadingIntent(item);
                } else {
                    if ("open".equalsIgnoreCase(path) || (item != null && !item.isDownloaded())) {
                        App.app.prepareNavigation();
                        nextIntent = IntentFactory.createMainIntent();
                    } else {
                        // download order publication
                        App.app.prepareNavigation();
                        nextIntent = IntentFactory.createDownloadIntent();
                        // forceDownload is true only when the value is exactly "1".
                        nextIntent.putExtra("forceDownload", "1".equals(deepLinkUri.getQueryParameter("forceDownload")));
                    }
                    // Both non-reading outcomes carry the raw cid and date values, not the
                    // normalised date.
                    nextIntent.putExtra("new_order_cid", deepLinkUri.getQueryParameter("cid"));
                    nextIntent.putExtra("new_order_date", deepLinkUri.getQueryParameter("date"));
                }
            } else if ("publications".equalsIgnoreCase(path)) {
                App.app.prepareNavigation();
                nextIntent = IntentFactory.createLocalStoreIntent();

                // sequence records the recognised filters in the order the query lists them and
                // ignores unknown names. For example, "?country=…&type=…" gives {countrycode,
                // publication_type}.
                List<String> sequence = new ArrayList<String>();
                for (String name : deepLinkUri.getQueryParameterNames()) {
                    switch (name) {
                        // A language parameter here also changes the app locale further down.
                        case "language":
                            sequence.add("language_iso_code");
                            nextIntent.putExtra("language_iso_code", deepLinkUri.getQueryParameter(name));
                            break;
                        case "country":
                            sequence.add("countrycode");
                            nextIntent.putExtra("countrycode", deepLinkUri.getQueryParameter(name));
                            break;
                        case "region":
                            sequence.add("region");
                            nextIntent.putExtra("region", deepLinkUri.getQueryParameter(name));
                            break;
                        case "category":
                            sequence.add("category");
                            nextIntent.putExtra("category", deepLinkUri.getQueryParameter(name));
                            break;
                        case "type":
                            sequence.add("publication_type");
                            nextIntent.putExtra("publication_type", deepLinkUri.getQueryParameter(name));
                            break;
                    }
                    // Written after every parameter, so the last write holds the full ordered
                    // list. With no query parameters, no sequence extra is set.
                    nextIntent.putExtra("sequence", sequence.toArray(new String[sequence.size()]));
                }
            } else if ("opinion".equalsIgnoreCase(path) || "opinion_trends".equalsIgnoreCase(path)) {
                // When opinions are disabled, the method returns at once, so language, exit
                // button, wakelock and pendingIntent are all skipped.
                if (!App.app.getConfig().opinionsEnabled) {
                    return;
                }
                App.app.prepareNavigation();
                nextIntent = IntentFactory.createOpinionIntent();
                nextIntent.putExtra("name",deepLinkUri.getQueryParameter("name"));
                // The tag parameter is passed on under the extra name "trend".
                nextIntent.putExtra("trend",deepLinkUri.getQueryParameter("tag"));
                nextIntent.putExtra("search",deepLinkUri.getQueryParameter("search"));
                // Each map bound is parsed as a double only if present. An unparsable value is
                // printed and left out while the other bounds are still added.
                for (String name : new String[]{"northEastLat", "northEastLng", "southWestLat", "southWestLng"}) {
                    if (!TextUtils.isEmpty(deepLinkUri.getQueryParameter(name))) {
                        try {
                            nextIntent.putExtra(name, Double.parseDouble(deepLinkUri.getQueryParameter(name)));
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            } else if ("hotspot_map".equalsIgnoreCase(path)) {
                // Returns at once when this feature flag is off, with the same skips as the
                // opinion case.
                if (!App.app.getConfig().cyveVanEnabled) {
                    return;
                }
                App.app.prepareNavigation();
                nextIntent = IntentFactory.createHotspotIntent();
                nextIntent.putExtra("search",deepLinkUri.getQueryParameter("search"));
                for (String name : new String[]{"northEastLat", "northEastLng", "southWestLat", "southWestLng"}) {
                    if (!TextUtils.isEmpty(deepLinkUri.getQueryParameter(name))) {
                        try {
                            nextIntent.putExtra(name, Double.parseDouble(deepLinkUri.getQueryParameter(name)));
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            } else if ("channel".equalsIgnoreCase(path)) {
                App.app.prepareNavigation();
                nextIntent = IntentFactory.createChannelIntent();
                // The query key profileID becomes the profileId extra.
                nextIntent.putExtra("profileId", deepLinkUri.getQueryParameter("profileID"));
            } else if ("sign-in".equalsIgnoreCase(path)) {
                String username = deepLinkUri.getQueryParameter("user-name");
                String password = deepLinkUri.getQueryParameter("password");
                App.app.prepareNavigation();
                nextIntent = IntentFactory.createLoginIntent(false, null);
                // The credentials are passed to the login screen as extras.
                nextIntent.putExtra("username", username);
                nextIntent.putExtra("password", password);
            } else if (!TextUtils.isEmpty(deepLinkUri.getQueryParameter("jwt"))) {
                // These checks are reached only when no named path matched. Returning skips the
                // language, exit button and wakelock handling. The stored token is later used by
                // the setup or retry callbacks.
                accessToken = deepLinkUri.getQueryParameter("jwt");
                return;
            } else if (!TextUtils.isEmpty(deepLinkUri.getQueryParameter("token"))) {
                accessToken = deepLinkUri.getQueryParameter("token");
                return;
            } else if ("register-offline-server".equalsIgnoreCase(path) ||
                    !TextUtils.isEmpty(deepLinkUri.getQueryParameter("server"))) {
                // A link with a server parameter reaches this branch whenever the earlier branches
                // did not match.
                final String server = deepLinkUri.getQueryParameter("server");
                if ("true".equalsIgnoreCase(App.app.getString(R.string.allow_change_server_url)) &&
                        !TextUtils.isEmpty(server)) {
                    String url = server.trim();
                    String lowerUrl = url.toLowerCase(Locale.US);
                    if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) {
                        serverUrl = url;
                        String username = deepLinkUri.getQueryParameter("user-name");
                        String password = deepLinkUri.getQueryParameter("password");
                        // With a user name or password, the login screen gets the address and
                        // serverUrl is cleared, so the downloader does not receive it. Without
                        // credentials, serverUrl stays set for initDownloader.
                        if (!TextUtils.isEmpty(username) || !TextUtils.isEmpty(password)) {
                            App.app.prepareNavigation();
                            nextIntent = IntentFactory.createLoginIntent(false, null);
                            nextIntent.putExtra("username", username);
                            nextIntent.putExtra("password", password);
                            nextIntent.putExtra("SERVER_URL", serverUrl);
                            serverUrl = null;
                        }
                    }
                }
            } else if ("shared".equalsIgnoreCase(path)) {
                AppConfig config = App.app.getConfig();
                // Shared mode turns off personalisation, the account menu, sign-in, registration,
                // comments and sharing, and turns on guest access.
                config.sharedMode = true;
                config.personalized = false;
                config.hideAccountMenu = true;
                config.showSignIn = false;
                config.showRegistration = false;
                config.commentsEnabled = false;
                config.sharingEnabled = false;
                config.guestAccess = true;
            }

            String lang = deepLinkUri.getQueryParameter("language");
            if (lang != null) {
                App app = App.app;
                int separator = lang.indexOf("-");
                // "en-US" splits at the first dash into Locale("en", "US"). A code with no dash,
                // or one that starts with a dash, is used whole as the language.
                if (separator > 0) {
                    App.locale = new Locale(lang.substring(0, separator), lang.substring(separator + 1));
                } else {
                    App.locale = new Locale(lang);
                }
                app.refreshLocale();
            }

            String exitButton = deepLinkUri.getQueryParameter("exit_button");
            // A non-empty label sets the text and enables the exit button together.
            if (!TextUtils.isEmpty(exitButton)) {
                AppConfig config = App.app.getConfig();
                config.exitButtonLabel = exitButton;
                config.exitButtonEnabled = true;
            }

            String wakelock = deepLinkUri.getQueryParameter("wakelock");
            // Keeps the screen on only for the exact value "on"; other values leave the setting as
            // it was.
            if (wakelock != null && "on".equals(wakelock)) {
                App.app.getConfig().keepScreenOn = true;
            }

            // reloadCatalog is attached only when an intent was chosen. pendingIntent is replaced
            // only then, so a link that builds no intent keeps any earlier one.
            if (nextIntent != null) {
                String reloadCatalog = deepLinkUri.getQueryParameter("reloadCatalog");
                if (reloadCatalog != null && "1".equals(reloadCatalog)) {
                    nextIntent.putExtra("reloadCatalog", true);
                }
                pendingIntent = nextIntent;
            }
        }
    }

    final void dismissSplashDialog() {
        // The listener is removed first so that dismissing in code does not run the listener that
        // finishes the activity. The field keeps its reference after dismissal.
        if (splashDialog != null) {
            splashDialog.setOnDismissListener(null);
            splashDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the extraction and setup sync subscriptions so their callbacks do not run
        // against a destroyed activity.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Paired with unregister in onPause, so network callbacks only arrive while the activity
        // is in the foreground.
        ConnectivityChecker.register(this);

        paused = false;
        // Runs on every resume. On the first one it normally stops at extractionPending, and
        // startExtraction continues later.
        continueStartup();
    }

    @Override
    protected final void onPermissionsResult(Hashtable<String, Integer> grantResult)
    {
        // Only results that include READ_PHONE_STATE are checked here. Any other result just
        // clears the flag and continues.
        if (grantResult.containsKey(Manifest.permission.READ_PHONE_STATE))
        {
            if (!hasPermission(Manifest.permission.READ_PHONE_STATE))
            {
                // The dialog cannot be cancelled, so the user has to pick one of its two buttons.
                new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.imei_required))
                    .setPositiveButton(R.string.grant_permission, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            permissionRequested = false;
                            Intent intent = new Intent();
                            // Opens the system details screen for this package so the permission
                            // can be granted there, then ends the process, so the next launch
                            // starts again from the beginning.
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            System.exit(0);
                        }
                    })
                    .setNegativeButton(getString(R.string.remove_files), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            permissionRequested = false;

                            // Clears the cache, catalog, registered services and the in-memory
                            // library list, the last under MyLibraryCatalog.libraryLock. It then
                            // starts the downloader directly instead of going through
                            // continueStartup's gates.
                            CacheManager.clear();
                            CatalogSync.reset();
                            ServiceRegistry.clearServices();
                            MyLibraryCatalog libraryStore = App.app.getLibraryStore();
                            synchronized (MyLibraryCatalog.libraryLock) {
                                libraryStore.items = null;
                            }

                            if (downloader == null)
                                initDownloader();

                            if (!TextUtils.isEmpty(pendingSourceId) && !TextUtils.isEmpty(pendingSourceName))
                                downloader.start(pendingSourceId, pendingSourceName, App.app.deviceConfig.baseUrl, (Bundle) null);
                            else
                                downloader.check();
                        }
                    })
                    .setCancelable(false)
                    .show();
                // Returns with permissionRequested still set, so continueStartup stays blocked
                // until one of the buttons is pressed.
                return;
            }
            // When granted, the device config is prepared, attached to the app and started before
            // startup continues.
            App.app.deviceConfig.prepare();
            App.app.deviceConfig.attach(App.app);
            App.app.deviceConfig.start();
        }
        permissionRequested = false;

        continueStartup();
    }

    /**
     * Single resume point of startup. It stops while extraction is running or a permission prompt
     * is pending. It may ask for the phone-state permission, and otherwise starts or checks the
     * downloader unless an error dialog is open.
     */
    final void continueStartup()
    {
        if (extractionPending || permissionRequested) {
            return;
        }

        // Removes any splash dialog from an earlier ready callback without finishing the activity.
        dismissSplashDialog();
        // Device id algorithm 1 needs the phone state permission
        DeviceConfig deviceConfig = App.app.deviceConfig;
        // Reads the device id algorithm from preferences, with deviceConfig.defaultAlgorithm as
        // the default. Only algorithm 1 on a device with telephony needs the permission.
        int algo = App.app.getSettings().getPreferences()
                .getInt("DeviceId.Algorithm", deviceConfig.defaultAlgorithm);
        if (algo == 1 && getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) &&
                !hasPermission(Manifest.permission.READ_PHONE_STATE))
        {
            permissionRequested = true;
            // The result comes back through onPermissionsResult, which calls this method again.
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE});
        }
        else
        {
            // An error dialog is open, so its buttons decide what happens next.
            if (startupFailed)
                return;

            progressBar.setVisibility(View.VISIBLE);
            progressMessage.setText(getString(R.string.checking_resources));

            // The downloader is created once and reused by every later call, including the retry
            // path.
            if (downloader == null)
                initDownloader();

            if (!TextUtils.isEmpty(pendingSourceId) && !TextUtils.isEmpty(pendingSourceName))
                downloader.start(pendingSourceId, pendingSourceName, App.app.deviceConfig.baseUrl, (Bundle) null);
            else
                downloader.check();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stops connectivity callbacks while the activity is not in the foreground.
        ConnectivityChecker.unregister(this);

        // Read by the delayed splash dialog post and by the setup callbacks before they show
        // anything.
        paused = true;
    }

    /**
     * Shows a splash advertisement when it is enabled and the device is online, then moves on to
     * launchNextScreen. The ad list is fetched on the task queue and shown on the UI thread. In
     * every other case it goes straight to the next screen.
     */
    protected final void showSplashAd()
    {
        if (splashAdLoading)
            return;

        splashAdLoading = true;
        // If splash is disabled or the device is offline, it goes straight to the next screen.
        if (App.app.getConfig().splashEnabled &&
                ConnectivityChecker.isOnline())
        {
            App.app.getTaskQueue().submit(
                    new TaskQueue.NamedTask("Main -> Load splash screen advertisement") {
                @Override
                public void run() {
                    try
                    {
                        // Fetched off the UI thread from the registered servers. Any exception is
                        // printed and handled as if there were no ad.
                        List<SupplementItem> splashAds = ProfileApi.getSplashAds(ServiceRegistry.getServers());
                        // Only the first ad in the list is used.
                        if (splashAds.size() > 0)
                        {
                            splashAd = splashAds.get(0);
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (splashAd != null)
                            {
                                // The WebView replaces the whole layout, so the progress views are
                                // no longer on screen.
                                final WebView webView = new WebView(Main.this);
                                webView.loadUrl(splashAd.url);
                                webView.setWebViewClient(new WebViewClient()
                                {
                                    private Timer timer;
                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                        // Returning false keeps link navigation inside this
                                        // WebView.
                                        return false;
                                    }

                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        super.onPageFinished(view, url);
                                        // onPageFinished can fire more than once for one ad. Only
                                        // the first call schedules the countdown, because timer is
                                        // already set on later calls.
                                        if (timer != null)
                                            return;

                                        TimerTask timerTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                // Runs on the Timer thread: it cancels its own
                                                // timer, then posts back to the UI thread through
                                                // the WebView unless the activity is finishing.
                                                timer.cancel();
                                                if (!isFinishing()) {
                                                    webView.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            splashAdLoading = false;
                                                            launchNextScreen();
                                                        }
                                                    });
                                                }
                                            }
                                        };
                                        timer = new Timer();
                                        // The ad's seconds value is converted by ValueUtils.toInt
                                        // with 0 as the default argument. For example, 5 seconds
                                        // gives a 5000 ms delay before the next screen.
                                        timer.schedule(timerTask, ValueUtils.toInt(splashAd.seconds, 0) * 1000);
                                    }
                                });
                                setContentView(webView);
                            }
                            else
                            {
                                // No ad was found, so the guard is cleared and the flow moves on
                                // directly.
                                splashAdLoading = false;
                                launchNextScreen();
                            }
                        }
                    });
                }
            });
        }
        else
        {
            // Clears the guard before moving on, so a later call can try again.
            splashAdLoading = false;
            launchNextScreen();
        }
    }

    /**
     * Chooses and starts the screen after the launch activity. It first handles queued Action
     * commands as deep links and starts background analytics, resource sync and library refresh. A
     * pending deep link intent takes priority; otherwise the choice is based on connectivity, the
     * stored startup screen and library contents.
     */
    protected final void launchNextScreen()
    {
        progressMessage.setText(null);
        
        Intent nextIntent = null;

        // Loops over a copy so that removing handled commands from the live list does not break
        // the loop. Each Action command's data is parsed as a deep link and may replace
        // pendingIntent.
        for (HttpRequestHelper.Command command : new LinkedList<>(HttpRequestHelper.getCommands())) {
            if (command.type == HttpRequestHelper.Command.CommandType.Action) {
                deepLinkUri = Uri.parse(command.data);
                handleDeepLink();
                HttpRequestHelper.getCommands().remove(command);
            }
        }

        ReadingAnalytics readingAnalytics = App.app.getReadingAnalytics();
        // The reading map service task is only queued when the device is online.
        if (ConnectivityChecker.isOnline()) {
            ReadingAnalytics.MapServiceTask mapServiceTask =
                    new ReadingAnalytics.MapServiceTask(readingAnalytics, "ReadingMapService");
            App.app.getTaskQueue().submit(mapServiceTask);
        }

        ResourceSync resourceSync = App.app.getResourceSync();
        // Starts a resource sync without waiting for it. Its result goes to OnSuccess or
        // OnFailure, and the next screen is chosen without that result.
        resourceSync.sync(false)
                .subscribe(new ResourceSync.OnSuccess(resourceSync),
                        new ResourceSync.OnFailure(resourceSync));

        App.app.getLibraryStore().refresh();
        if (pendingIntent != null)
        {
            nextIntent = pendingIntent;
            App.app.prepareNavigation();
            // Intents are compared by component. A login intent is started for result 100 and this
            // activity stays open, finishing only if login does not return RESULT_OK. Any other
            // intent is started and this activity finishes at once, with no minimum splash time.
            if (IntentFactory.createLoginIntent(false, null).getComponent().equals(nextIntent.getComponent()))
                startActivityForResult(nextIntent, 100);
            else
            {
                startActivity(nextIntent);
                finish();
            }
            pendingIntent = null;
        }
        else
        {
            // Offline launches always go to the main screen.
            if (!ConnectivityChecker.isOnline())
            {
                App.app.prepareNavigation();
                nextIntent = IntentFactory.createMainIntent();
            }
            else
            {
                // The startup screen comes from settings, but a next_activity_class_name extra on
                // the launching intent overrides it. That extra is removed so it applies only
                // once.
                String nextClassName = App.app.getSettings().getStartupScreen();
                boolean classNameFromIntent = false;
                if (getIntent().hasExtra("next_activity_class_name"))
                {
                    nextClassName = getIntent().getStringExtra("next_activity_class_name");
                    getIntent().removeExtra("next_activity_class_name");
                    classNameFromIntent = true;
                }
                if (!TextUtils.isEmpty(nextClassName))
                {
                    try
                    {
                        // The app's own screens are mapped to their factory intents instead of
                        // being created from the class name.
                        if (nextClassName.equals(MyLibrary.class.getName()))
                        {
                            App.app.prepareNavigation();
                            nextIntent = IntentFactory.createMainIntent();
                        }
                        else if (nextClassName.startsWith(LocalStore.class.getName()))
                        {
                            App.app.prepareNavigation();
                            Intent storeIntent = IntentFactory.createLocalStoreIntent();
                            if (nextClassName.contains("|"))
                            {
                                // Example: LocalStore's class name followed by "|" and a
                                // FilterMode name adds that filter. An unknown mode name makes
                                // valueOf throw; the catch below absorbs it and the main screen is
                                // used.
                                NewspaperFilter filter = new NewspaperFilter(NewspaperFilter.FilterMode.valueOf(nextClassName.substring(nextClassName.lastIndexOf("|") + 1)));
                                storeIntent.putExtra("filter", filter);
                            }
                            nextIntent = storeIntent;
                        }
                        else if (nextClassName.equals(Newsfeed.class.getName()))
                        {
                            App.app.prepareNavigation();
                            nextIntent = IntentFactory.createNewsfeedIntent(SmartFlowSection.SectionType.TopNews);
                        }
                        else if (!classNameFromIntent || isExportedActivity(nextClassName))
                            nextIntent = new Intent(App.app, Class.forName(nextClassName));
                        else
                        {
                            App.app.prepareNavigation();
                            nextIntent = IntentFactory.createMainIntent();
                        }

                        // Every extra of the launching intent is copied onto the chosen intent.
                        if (getIntent() != null && getIntent().getExtras() != null)
                            nextIntent.putExtras(getIntent().getExtras());

                        // Newsfeed is replaced by the main screen when the navigation state is
                        // empty or the config does not require home.
                        if (nextIntent.getComponent().equals(IntentFactory.createNewsfeedIntent(SmartFlowSection.SectionType.TopNews).getComponent()))
                        {
                            App.app.prepareNavigation();
                            if (App.app.getNavState().isEmpty() || !App.app.getConfig().homeRequired)
                            {
                                App.app.prepareNavigation();
                                nextIntent = IntentFactory.createMainIntent();
                            }
                        }
                        // Runs after the newsfeed check, so newsfeed can become main here and then
                        // local store when the library has no items.
                        if (nextIntent.getComponent().equals(IntentFactory.createMainIntent().getComponent()))
                        {
                            if (App.app.getLibraryStore().getItemCount() == 0)
                            {
                                App.app.prepareNavigation();
                                nextIntent = IntentFactory.createLocalStoreIntent();
                            }
                        }
                    }
                    catch (Throwable ex)
                    {
                        ex.printStackTrace();
                    }
                }

                // Fallback for an empty startup setting or any exception above.
                if (nextIntent == null) {
                    App.app.prepareNavigation();
                    nextIntent = IntentFactory.createMainIntent();
                }
            }
            
            final long elapsedMillis = System.currentTimeMillis() - startTimeMillis;
            // Newsfeed is opened with no transition animation.
            if (nextIntent.getComponent().equals(IntentFactory.createNewsfeedIntent(SmartFlowSection.SectionType.TopNews).getComponent())) {
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                overridePendingTransition(0, 0);
            }
            // Example: if extraction began 1500 ms ago, the start is delayed by 2500 ms so the
            // splash lasts four seconds. At 4000 ms or more the next screen starts at once.
            if (elapsedMillis < 4000) {
                progressBar.setVisibility(View.GONE);

                MainHandler.init();
                final Intent target = nextIntent;
                MainHandler.mainHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                startActivity(target);
                                finish();
                            }
                        }, 4000 - elapsedMillis);
            } else {
                startActivity(nextIntent);
                finish();
            }
        }
    }

    private boolean isExportedActivity(String className)
    {
        try
        {
            // Looks up this package's manifest entry for the class. A class that is not declared
            // returns false.
            return getPackageManager().getActivityInfo(new ComponentName(this, className), 0).exported;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Code 100 is the login screen started from onServerChosen or launchNextScreen, and any
        // result other than RESULT_OK ends the launch. Code 101 only clears the permission flag
        // and does not call continueStartup.
        if (requestCode == 100)
        {
            if (resultCode != RESULT_OK)
                finish();
        }
        else if (requestCode == 101)
            permissionRequested = false;
    }

    @Override
    public final void onNetworkConnectionChanged(boolean connected)
    {
        // Ignores the parameter and asks ConnectivityChecker directly. When online,
        // continueStartup's own gates decide whether anything happens.
        if (ConnectivityChecker.isOnline())
            continueStartup();
    }
}
