/*
 * Hosts the news feed in an ArticleView. It picks the section from the intent's "mode" extra,
 * defaulting to TopNews, or switches to Profile when a non-empty "profileId" extra is present. The
 * view's listener callbacks post their work to the UI thread: a one-time staggered slide-in of
 * toolbar items, hiding the progress bar, and possibly the start-screen prompt. A LibraryCallback
 * is created in onCreate and onResume, released in onPause, and handed to the view each time,
 * including as null. onResume replays the current intent through onNewIntent, so a "mode" extra
 * reloads the feed on each resume.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.mylibrary.LibraryCallback;
import com.evsanor.pressreader.android.reading.ArticleView;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot;
import com.evsanor.pressreader.android.reading.smartflow.SmartFlowSection;
import app.client.shared.core.reading.controller.ArticleController;
import com.evsanor.pressreader.android.view.ListPopup;
import com.evsanor.pressreader.android.view.MenuEntry;

import java.util.ArrayList;
import java.util.List;

public class Newsfeed extends ActivityBase {
    /**
     * Cleared only when the prompt is actually shown, so showPopupIfNeeded displays it at most
     * once per activity instance.
     */
    private boolean popupAllowed = true;
    /**
     * Created in onCreate, or in onResume when null, and released and nulled in onPause, so it is
     * null between onPause and the next onResume.
     */
    private LibraryCallback myLibraryController;
    /**
     * Found in the layout. Toolbar access casts it to ArticleHtmlWebViewRoot, and on tablets
     * animateMenuItemsIn does that cast without checking the type.
     */
    private ArticleView webView;
    /** The profile the feed opened ("profileId" extra; null: the mode's feed). */
    private String profileId;
    /**
     * Set to null after the first hide, so later onPageFinished calls skip it.
     */
    private View progressBar;
    /**
     * Section currently loaded. onCreate sets it, and onNewIntent replaces it whenever the new
     * intent has a "mode" extra.
     */
    public SmartFlowSection.SectionType mode;

    @Override
    protected final boolean isFeedScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.newsfeed);

        webView = (ArticleView) findViewById(R.id.webview);
        // The view's toolbar becomes the support action bar only when the view is the HTML root
        // type.
        if (webView instanceof ArticleHtmlWebViewRoot) {
            setSupportActionBar(((ArticleHtmlWebViewRoot) webView).getToolBar());
        }
        progressBar = findViewById(R.id.progress_bar);

        // The "mode" extra must exactly name a SectionType constant, because valueOf throws for
        // any other string.
        SmartFlowSection.SectionType mode = SmartFlowSection.SectionType.TopNews;
        if (getIntent() != null && getIntent().hasExtra("mode")) {
            mode = SmartFlowSection.SectionType.valueOf(getIntent().getStringExtra("mode"));
        }

        final String profileId = getIntent().getStringExtra("profileId");
        this.profileId = profileId;
        // A non-empty profileId overrides any mode extra. For example, mode "TopNews" with
        // profileId set ends up as Profile.
        if (!TextUtils.isEmpty(profileId)) {
            mode = SmartFlowSection.SectionType.Profile;
        }
        // The local variable shadows the field, so the final choice is copied here.
        this.mode = mode;
        myLibraryController = new LibraryCallback(this);
        webView.load(mode, null, myLibraryController, null);
        // Each callback that touches views posts its work through runOnUiThread and skips it when
        // the activity is finishing.
        webView.setListener(new ArticleHtmlWebViewRoot.Listener() {
            @Override
            public void onPageFinished() {
                super.onPageFinished();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }

                        // Only the first call with true animates, because animateMenuItemsIn
                        // clears toolbarAnimationPending.
                        animateMenuItemsIn(true);

                        // The progress bar is hidden on the first finished page only; nulling the
                        // field makes the check fail afterwards.
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                            progressBar = null;
                        }
                    }
                });
            }

            @Override
            public void onContentReady() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // This is the only listener path that can show the start-screen prompt.
                        showPopupIfNeeded();
                    }
                });
            }

            @Override
            public void onBack() {
                // The view's back callback goes to the inherited back handling, not this class's
                // override, which would send it back to the view. Exceptions from it are printed
                // and swallowed.
                try {
                    Newsfeed.super.onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUrl(final String url) {
                // A null or empty url is ignored. onUrl and onPageFinished both request the
                // toolbar slide-in, and whichever comes first runs it.
                if (!TextUtils.isEmpty(url)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            animateMenuItemsIn(true);
                        }
                    });
                }
            }
        });

        // Profile mode without an id happens only when the "mode" extra itself is "Profile", and
        // it opens the profile with null.
        if (!TextUtils.isEmpty(profileId)) {
            webView.openProfile(profileId);
        } else if (this.mode == SmartFlowSection.SectionType.Profile) {
            webView.openProfile(null);
        }

        // The screen path is built from the enum name, for example "/pressreader/TopNews".
        ActivityProvider.app.getAnalytics().trackScreen("/pressreader/" + mode);
    }

    /**
     * A one-shot flag that is never set back to true, so the toolbar slide-in runs once per
     * activity instance.
     */
    private boolean toolbarAnimationPending = true;

    @Override
    public final void refreshFromIntent() {
        // Called from onResume, so any "mode" extra in the current intent reloads the feed on
        // every resume.
        onNewIntent(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The view handles results before the superclass does.
        if (webView != null) {
            webView.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void animateMenuItemsIn(boolean canUseMenu) {
        // The superclass is always called, even when the slide-in below is skipped.
        super.animateMenuItemsIn(canUseMenu);

        if (!canUseMenu || !toolbarAnimationPending) {
            return;
        }
        toolbarAnimationPending = false;

        // Slide distance equals the action bar height in pixels; each item starts that far above
        // its resting place.
        int slideFrom = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);

        // On phones the first slot is null, and both loops skip null and non-visible items.
        View[] toolbarItems =
                new View[]{
                        DeviceUtils.isTablet() ? ((ArticleHtmlWebViewRoot) webView).getToolBar().getChildAt(0) : null, findViewById(R.id.menu_profile), findViewById(R.id.menu_actions)};

        // Every visible item is offset in a separate pass, so all of them start above their
        // resting place before any animator is created.
        for (View toolbarItem : toolbarItems) {
            if (toolbarItem != null && toolbarItem.getVisibility() == View.VISIBLE) {
                toolbarItem.setTranslationY(-slideFrom);
            }
        }

        // The delay grows by 100 ms only per visible item. Three visible items start after 100,
        // 200 and 300 ms; with the first slot null they start after 100 and 200 ms. Each animation
        // lasts 300 ms.
        int delay = 100;
        for (View toolbarItem : toolbarItems) {
            if (toolbarItem != null && toolbarItem.getVisibility() == View.VISIBLE) {
                ViewPropertyAnimator animator =
                        toolbarItem.animate().translationY(0).setDuration(300);
                // The start delay is applied only when SDK_INT is above 14; on lower versions the
                // items slide together.
                if (Build.VERSION.SDK_INT > 14) {
                    animator.setStartDelay(delay);
                }
                delay += 100;
            }
        }
    }

    private void showPopupIfNeeded() {
        // Runs only for the TopNews article mode and only while this class is not the stored start
        // activity. className must not be null for equals to work.
        if (popupAllowed && webView.getMode() == ArticleController.ArticleMode.TopNews) {
            String className = ActivityProvider.app.getSettings().getStartActivity();
            if (!className.equals(getClass().getName())) {
                // The prompt is armed on the first qualifying visit and shown on a later one
                int code = ActivityProvider.app.getSettings().getStartScreenPromptState();
                // Prompt state -1 moves to 1 without showing anything. State 1 shows the prompt.
                // State 0, written by "no", matches neither branch, so the prompt never returns.
                if (code == -1) {
                    ActivityProvider.app.getSettings().setStartScreenPromptState(1);
                } else if (code == 1) {
                    // Cleared before any animation starts, so a later onContentReady or
                    // onNewIntent on this instance cannot show a second prompt.
                    popupAllowed = false;

                    final View tint = findViewById(R.id.tint);
                    final View popup = findViewById(R.id.popup);
                    // Measuring with zero, that is unspecified, specs gives the popup's natural
                    // height even while it is hidden. That height is the slide distance for every
                    // show and hide animation.
                    popup.measure(0, 0);
                    final int popupHeight = popup.getMeasuredHeight();

                    // "Yes" stores this class as the start activity, which fails the className
                    // check on later visits. The prompt state stays 1.
                    popup.findViewById(R.id.btn_yes).setOnClickListener(v -> {
                        final TranslateAnimation hideAnimation =
                                new TranslateAnimation(0, 0, 0, popupHeight);
                        hideAnimation.setInterpolator(new AccelerateInterpolator());
                        hideAnimation.setDuration(500);
                        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                // Each hide animation removes the tint as soon as it starts and
                                // removes the popup only when the slide-down ends.
                                tint.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                popup.setVisibility(View.GONE);
                            }
                        });
                        popup.startAnimation(hideAnimation);
                        ActivityProvider.app.getSettings().setStartActivity(Newsfeed.class.getName());
                    });
                    // "No" sets the prompt state to 0, which stops the prompt permanently.
                    popup.findViewById(R.id.btn_no).setOnClickListener(v -> {
                        final TranslateAnimation hideAnimation =
                                new TranslateAnimation(0, 0, 0, popupHeight);
                        hideAnimation.setInterpolator(new AccelerateInterpolator());
                        hideAnimation.setDuration(500);
                        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                tint.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                popup.setVisibility(View.GONE);
                            }
                        });
                        popup.startAnimation(hideAnimation);
                        ActivityProvider.app.getSettings().setStartScreenPromptState(0);
                    });

                    // Touching the tint dismisses the popup without changing any setting, so state
                    // 1 remains and a later activity instance shows the prompt again. Returning
                    // false leaves the touch event unconsumed.
                    tint.setOnTouchListener((v, event) -> {
                        final TranslateAnimation hideAnimation =
                                new TranslateAnimation(0, 0, 0, popupHeight);
                        hideAnimation.setInterpolator(new AccelerateInterpolator());
                        hideAnimation.setDuration(500);
                        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                tint.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                popup.setVisibility(View.GONE);
                            }
                        });
                        popup.startAnimation(hideAnimation);
                        return false;
                    });

                    // The popup slides up from popupHeight below its place over 1000 ms. The tint
                    // becomes visible, and so touchable, only once the slide ends.
                    final TranslateAnimation showAnimation = new TranslateAnimation(0, 0, popupHeight, 0);
                    showAnimation.setDuration(1000);
                    showAnimation.setInterpolator(new DecelerateInterpolator());
                    showAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            tint.setVisibility(View.VISIBLE);
                        }
                    });
                    popup.startAnimation(showAnimation);
                    popup.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recreates the controller that onPause released.
        if (myLibraryController == null) {
            myLibraryController = new LibraryCallback(this);
        }

        if (webView != null) {
            webView.setMyLibraryController(myLibraryController);
            // Profile mode reopens the stored profile on every resume; profileId may be null here.
            if (mode == SmartFlowSection.SectionType.Profile) {
                webView.openProfile(profileId);
            }
        }
        if (webView != null) {
            webView.onResume();
            webView.setActive(true);
        }
        // Runs last, after the view is active again and has a live controller.
        refreshFromIntent();
    }

    @Override
    protected void onPause() {
        // The controller is released and the view is handed null, so the view holds no released
        // instance while paused.
        if (myLibraryController != null) {
            myLibraryController.release();
            myLibraryController = null;
        }
        if (webView != null) {
            webView.setMyLibraryController(myLibraryController);
        }
        if (webView != null) {
            webView.setActive(false);
        }

        super.onPause();
    }

    @Override
    protected final boolean hasBackButton() {
        return true;
    }

    @Override
    protected final void reloadFeed() {
        // Reopens the stored profile, passing null when the feed was not opened for a profile.
        webView.openProfile(profileId);
    }

    @Override
    public final void addMenuItems(ListPopup menu, List<MenuEntry> entries) {
        // Base-class entries are collected into a separate list so they can be placed under a
        // settings header entry. When the base class adds nothing, neither the header nor any
        // entries are added.
        List<MenuEntry> commonMenuItems = new ArrayList<>();
        super.addMenuItems(menu, commonMenuItems);

        if (!commonMenuItems.isEmpty()) {
            entries.add(new MenuEntry(1, 0, getString(R.string.main_settings), null, null));
            entries.addAll(commonMenuItems);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the view. The view's onBack callback then runs the inherited back handling.
        webView.goBack();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so refreshFromIntent and later getIntent calls see this intent.
        setIntent(intent);

        // Without a "mode" extra nothing is reloaded.
        if (intent.hasExtra("mode")) {
            SmartFlowSection.SectionType mode =
                    SmartFlowSection.SectionType.valueOf(intent.getStringExtra("mode"));
            this.mode = mode;
            // Unlike onCreate, a profileId here does not force Profile mode or replace the stored
            // profileId field. It is only opened when non-empty.
            String profileId = intent.getStringExtra("profileId");
            webView.load(mode, null, myLibraryController, null);
            if (!TextUtils.isEmpty(profileId)) {
                webView.openProfile(profileId);
            }
            ActivityProvider.app.getAnalytics().trackScreen("/pressreader/" + mode);

            // The feed has just been reloaded, so the prompt may appear here as well as from
            // onContentReady.
            showPopupIfNeeded();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
