/*
 * Slide-in navigation panel for the newspaper reader that hides and shows itself by moving its
 * translationX. The open position is 0 and the hidden position is plus or minus its maximum width,
 * positive (off to the right) when issue.isUpdated() is true and negative otherwise. setItem must
 * run first, because it inflates the layout, binds the view fields and stores the issue that every
 * slide method reads. animateTo, setScrollFraction, scrollBy and animateAutoScroll share one
 * scrollAnimator and cancel it before moving. Button taps become ReaderToolbarItem events on the
 * event bus, while loadIssue feeds the calendar through an RxJava subscription kept in
 * disposables, which is cleared on detach.
 */
package com.evsanor.pressreader.android.newspaperview;

import io.reactivex.schedulers.Schedulers;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.google.android.material.button.MaterialButton;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.view.CalendarView;

import app.bus.EventBus;
import compat.ContextResources;
import app.device.AppConfig;
import app.text.util.DeviceInfo;
import disposal.DisposableSet;
import app.events.ReaderToolbarItem;
import app.events.ReaderToolbarItem.ReaderToolbarType;
import app.library.LibraryItem;
import logging.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.catalog.cache.LatestIssuesRepository;
import app.di5.AppContainer;
import app.ui2.Resource;

import java.util.ArrayList;
import java.util.List;

public class NewspaperViewNavigationPanel extends LinearLayout {

    /**
     * Fixed slide distance on tablets; phones use the whole display width instead, see
     * getMaxWidth.
     */
    public static final int TABLET_MAX_WIDTH = NewspaperView.getNavigationPanelWidth();

    public TextView titleView;

    public LibraryItem issue;
    public View fontButton;
    public View fontDecreaseButton;
    public View fontIncreaseButton;
    public View radioButton;
    public View favoriteButton;
    public View moreButton;
    /**
     * Radio, font, font decrease, font increase and more buttons, collected in setItem so they can
     * be hidden together before setActionVisibility reveals some of them.
     */
    public View[] toolButtons;

    public View textViewButton;
    public View pageViewButton;
    public ImageView pageViewIcon;
    public ImageView textViewIcon;
    public TextView pageViewLabel;
    public TextView textViewLabel;
    public View pageViewSelected;
    public View textViewSelected;

    /**
     * Highlight and dimmed colours, resolved once in the constructor and swapped between the page
     * view and text view controls by setViewMode.
     */
    public final int whiteColor;
    public final int onSecondaryColor;

    /**
     * Set by the first loadIssue call so the calendar is filled from local library items only
     * once.
     */
    public boolean issuesLoaded;

    /**
     * The running slide animation; each movement method cancels and clears it first, so a new
     * movement replaces the old one instead of running alongside it.
     */
    public ObjectAnimator scrollAnimator;
    /**
     * While true, scrollBy still moves the panel but does not hand off to animateAutoScroll, so
     * the panel stays where it was dragged.
     */
    public boolean scrolling;
    /**
     * scrollBy moves the panel only while this is false; it starts true.
     */
    public boolean ready = true;

    public CalendarView calendarView;
    public SearchView searchView;
    public View bottomView;

    public final DisposableSet disposables = new DisposableSet();
    public final MyAnimation animation = new MyAnimation();

    /**
     * Off by default, which makes animateAutoScroll return without moving until
     * setAutoScrollEnabled(true) is called.
     */
    public boolean autoScrollEnabled = false;

    public NewspaperViewNavigationPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        whiteColor = ContextResources.Colors.get(getContext(), R.color.white);
        onSecondaryColor = ContextResources.Colors.get(getContext(), R.color.colorOnSecondary);
    }

    @Keep
    public class MyAnimation {

        private MyAnimation() {
        }

        public void setScrollX(float value) {
            setTranslationX(value);
        }
    }

    /**
     * Distance the panel travels between open and hidden. It is the fixed tablet width, or on a
     * phone the real display width in pixels so the panel leaves the screen completely.
     */
    public int getMaxWidth() {
        return DeviceInfo.isTablet()
                ? TABLET_MAX_WIDTH
                : DeviceInfo.getRealDisplaySize(getContext()).x;
    }

    /**
     * Sends the panel to its hidden side after a drag. Example: with maxWidth 400, an updated
     * issue at translationX 150 animates from 150 to 400, starting after 200 ms and lasting 200
     * ms; at exactly 400 it returns without animating.
     */
    public final void animateAutoScroll() {
        int maxWidth = getMaxWidth();
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }

        if (!autoScrollEnabled) {
            return;
        }

        // Already fully hidden on the issue's side, so there is nothing to animate; && binds
        // tighter than || here, giving one check per side.
        if (issue.isUpdated() && getTranslationX() == maxWidth || !issue.isUpdated() && getTranslationX() == -maxWidth) {
            return;
        }

        scrollAnimator = ObjectAnimator.ofFloat(animation, "scrollX",
                new float[]{ getTranslationX(), issue.isUpdated() ? maxWidth : -maxWidth});
        scrollAnimator.setDuration(200).setInterpolator(new DecelerateInterpolator());
        scrollAnimator.setStartDelay(200);
        scrollAnimator.start();
    }

    public View getMoreView() {
        return moreButton;
    }

    /**
     * Maps a drag fraction to a position, where 0 is fully hidden and 1 is fully open, after
     * clamping (1.3 becomes 1, -0.2 becomes 0). The scrollBy arguments are built so that
     * scrollBy's own subtraction or addition of the current translationX cancels out.
     */
    public final void setScrollFraction(float value) {
        float scrollFraction = Math.max(0, Math.min(1, value));

        // Made visible before moving so a partly revealed panel is drawn.
        setVisibility(VISIBLE);

        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }

        int maxWidth = getMaxWidth();
        // Example: maxWidth 400 and value 0.25 give baseOffset -300. For an updated issue scrollBy
        // receives -300 + tx and sets tx - (-300 + tx) = 300; otherwise it receives -300 - tx and
        // sets tx + (-300 - tx) = -300. Either way the panel sits 300 px from open, a quarter
        // revealed.
        float baseOffset = -maxWidth + scrollFraction * +maxWidth;

        if (issue.isUpdated()) {
            scrollBy((baseOffset + getTranslationX()));
        } else {
            scrollBy(baseOffset - getTranslationX());
        }
    }

    /**
     * Moves the panel by a relative amount. For an updated issue it clamps to [0, maxWidth] and a
     * positive scrollX moves toward open; otherwise it clamps to [-maxWidth, 0] and a positive
     * scrollX again moves toward open.
     */
    public final void scrollBy(float scrollX) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }

        if (ready) {
            return;
        }

        int maxWidth = getMaxWidth();

        setTranslationX(
                issue.isUpdated()
                        ? Math.min(maxWidth, Math.max(0, getTranslationX() - scrollX))
                        : Math.max(-maxWidth, Math.min(0, getTranslationX() + scrollX))
        );

        // Unless a drag is in progress, the panel is then sent back to its hidden side by
        // animateAutoScroll, which does nothing while auto-scroll is disabled.
        if (!scrolling) {
            animateAutoScroll();
        }
    }

    public void close() {
        animateTo(200, false);
    }

    /** Hides the panel, sliding it out in 200 ms when animated, at once otherwise. */
    public void dismiss(boolean animated) {
        animateTo(animated ? 200 : 0, false);
    }

    /**
     * Targets 0 when show is true, or the hidden edge chosen by issue.isUpdated() otherwise. A
     * duration of 0 jumps there without animation, and nothing moves if the panel is already
     * there. Hiding also clears focus from the search view, which exists only on tablets.
     */
    public void animateTo(int duration, boolean show) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }

        int maxWidth = getMaxWidth();

        float to = show
                ? 0
                : issue.isUpdated() ? maxWidth : -maxWidth;

        if (getTranslationX() != to) {
            if (duration > 0) {
                scrollAnimator = ObjectAnimator.ofFloat(animation, "scrollX", new float[]{getTranslationX(), to});
                scrollAnimator.setDuration(duration).setInterpolator(new DecelerateInterpolator());
                scrollAnimator.start();
            } else {
                setTranslationX(to);
            }
        }

        if (!show && searchView != null) {
            searchView.clearFocus();
        }
    }

    /**
     * Each call inflates another copy of the layout into this panel and rebinds the view fields
     * that the other methods read, so it runs before them.
     */
    public void setItem(LibraryItem item) {
        LayoutInflater.from(getContext()).inflate(R.layout.newspaper_view_navigation_panel, this);

        this.issue = item;

        bottomView = findViewById(R.id.bottomView);

        View statusDummy = findViewById(R.id.statusDummy);
        // Spacer sized to the status bar, shown only on tablets with a translucent status bar so
        // content starts below it.
        statusDummy.getLayoutParams().height = DeviceInfo.getStatusBarHeight(getContext());
        statusDummy.setVisibility(DeviceInfo.isTablet() && AppContainer.getInstance().getUserSettings().translucentStatusBar ? VISIBLE : GONE);

        findViewById(R.id.topTablet).setVisibility(DeviceInfo.isTablet() ? VISIBLE : GONE);

        if (DeviceInfo.isTablet()) {
            // The back arrow sits on the side matching the slide direction: backRight for an
            // updated issue, back otherwise.
            ImageView back = findViewById(issue.isUpdated() ? R.id.backRight : R.id.back);
            back.setOnClickListener(view -> postAction(ReaderToolbarType.Back));
        }

        if (DeviceInfo.isTablet()) {

            // Only tablets get a search view; on phones searchView stays null.
            searchView = findViewById(R.id.search);
            searchView.inflateLayout();

        }

        calendarView = findViewById(R.id.calendarView);

        if (DeviceInfo.isTablet()) {
            titleView = (TextView) findViewById(R.id.txtTitle);
            titleView.setVisibility(VISIBLE);
        } else {
            // On phones the panel spans the display width, and tapping the title bar closes it.
            final View titleBar = findViewById(R.id.titlePhone);
            titleView = (TextView) findViewById(R.id.txtTitlePhone);
            titleBar.setVisibility(VISIBLE);
            titleBar.setOnClickListener(view -> close());
        }

        radioButton = findViewById(R.id.radio);
        radioButton.setOnClickListener(new RadioOrFilterClickListener(this));

        favoriteButton = findViewById(R.id.favorite);

        fontButton = findViewById(R.id.font);
        fontButton.setOnClickListener(view -> postAction(ReaderToolbarType.Font));

        fontIncreaseButton = findViewById(R.id.font_increase);
        fontIncreaseButton.setOnClickListener(view -> postAction(ReaderToolbarType.FontIncrease));

        fontDecreaseButton = findViewById(R.id.font_decrease);
        fontDecreaseButton.setOnClickListener(view -> postAction(ReaderToolbarType.FontDecrease));

        moreButton = findViewById(R.id.more);
        moreButton.setOnClickListener(new MoreClickListener2(this));

        // These five start hidden below and are revealed one by one through setActionVisibility.
        toolButtons = new View[]{radioButton, fontButton, fontDecreaseButton, fontIncreaseButton, moreButton};

        pageViewButton = findViewById(R.id.page_view_button);

        textViewButton = findViewById(R.id.text_view_button);
        textViewButton.setContentDescription(getContext().getString(R.string.text_view_desc));

        pageViewSelected = findViewById(R.id.page_view_selected);

        textViewSelected = findViewById(R.id.text_view_selected);

        pageViewIcon = (ImageView) findViewById(R.id.icPageView);

        textViewIcon = (ImageView) findViewById(R.id.icTextView);

        pageViewLabel = (TextView) findViewById(R.id.txtPageView);

        textViewLabel = (TextView) findViewById(R.id.txtTextView);

        final View exitButton = findViewById(R.id.exit_pr);
        // The exit button is hidden here, and its label comes from the app mode configuration.
        exitButton.setVisibility(GONE);
        exitButton.setOnClickListener(view -> postAction(ReaderToolbarType.Exit));

        ((TextView) exitButton.findViewById(R.id.exit_pr_text)).setText(getAppConfiguration().appMode.exitText);

        for (View button : toolButtons) {
            button.setVisibility(GONE);
        }

        // Starts with the page view option highlighted.
        setViewMode(true);

        pageViewButton.setOnClickListener(view -> postAction(ReaderToolbarType.PageView));

        textViewButton.setOnClickListener(view -> postAction(ReaderToolbarType.TextView));

        favoriteButton.setOnClickListener(view -> postAction(ReaderToolbarType.Favorites));

        setIsFavorite(false);

        // Bottom spacer matching the navigation bar height, refreshed again in onLayout.
        bottomView.getLayoutParams().height = DeviceInfo.getNavigationBarHeight(getContext());
        // Starts fully hidden with no animation.
        animateTo(0, false);
    }

    /**
     * true highlights the page view option (white icon and label, selection marker shown) and dims
     * the text view option; false does the reverse. INVISIBLE keeps the markers' space so the row
     * does not shift.
     */
    public final void setViewMode(boolean puzzle) {
        if (puzzle) {
            pageViewIcon.setColorFilter(whiteColor);
            textViewIcon.setColorFilter(onSecondaryColor);
            pageViewLabel.setTextColor(whiteColor);
            textViewLabel.setTextColor(onSecondaryColor);
        } else {
            pageViewIcon.setColorFilter(onSecondaryColor);
            textViewIcon.setColorFilter(whiteColor);
            pageViewLabel.setTextColor(onSecondaryColor);
            textViewLabel.setTextColor(whiteColor);
        }
        pageViewSelected.setVisibility(puzzle ? VISIBLE : INVISIBLE);
        textViewSelected.setVisibility(puzzle ? INVISIBLE : VISIBLE);
    }

    private AppConfig getAppConfiguration() {
        return AppContainer.getInstance().getAppConfiguration();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Disposing the issue subscription and stopping the animator keeps neither from calling
        // back into a detached view.
        disposables.clear();
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Layout changes, such as a rotation, can change the navigation bar height.
        if (changed) {
            bottomView.getLayoutParams().height = DeviceInfo.getNavigationBarHeight(getContext());
        }

        // On a phone the slide distance is the display width, which may have changed, so a panel
        // that is not fully open is snapped to the new hidden position.
        if (changed && !DeviceInfo.isTablet() && getTranslationX() != 0) {
            animateTo(0, false);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Types without a button here, such as Back or Exit, are ignored.
     */
    public void setActionVisibility(ReaderToolbarType type, boolean visible) {
        if (ReaderToolbarType.Radio.equals(type)) {
            radioButton.setVisibility(visible ? VISIBLE : GONE);
        } else if (ReaderToolbarType.Font.equals(type)) {
            fontButton.setVisibility(visible ? VISIBLE : GONE);
        } else if (ReaderToolbarType.FontIncrease.equals(type)) {
            fontIncreaseButton.setVisibility(visible ? VISIBLE : GONE);
        } else if (ReaderToolbarType.FontDecrease.equals(type)) {
            fontDecreaseButton.setVisibility(visible ? VISIBLE : GONE);
        } else if (ReaderToolbarType.More.equals(type)) {
            moreButton.setVisibility(visible ? VISIBLE : GONE);
        } else if (ReaderToolbarType.PageView.equals(type)) {
            pageViewButton.setVisibility(visible ? VISIBLE : GONE);
        } else if (ReaderToolbarType.TextView.equals(type)) {
            textViewButton.setVisibility(visible ? VISIBLE : GONE);
        } else if (ReaderToolbarType.Favorites.equals(type)) {
            favoriteButton.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Actions are not handled here; they are posted on the app event bus for whichever subscriber
     * handles ReaderToolbarItem.
     */
    public static void postAction(ReaderToolbarType action) {
        EventBus.INSTANCE.post(new ReaderToolbarItem(action));
    }

    /**
     * Fills the calendar once from the local library, then from the catalog repository. The
     * repository's BehaviorSubject replays its latest value to a new subscriber, so subscribing
     * after loadFirstPage still receives the result.
     */
    public final void loadIssue(LatestIssuesRepository repository) {
        if (issue == null) {
            return;
        }

        if (!issuesLoaded) {
            issuesLoaded = true;

            List<IssueDateInfo> dates = getIssueCatalogDates();
            calendarView.setData(issue.getIssueDate(), dates, "", false);
            calendarView.refresh();
        }

        // Drops the previous subscription so repeated calls keep only one observer updating the
        // calendar.
        disposables.clear();
        // Repository key: the core service for the issue's service name, paired with the issue's
        // cid.
        kotlin.Pair<Service, String> argument = new kotlin.Pair<>(AppContainer.getInstance().getCoreServiceManager().getService(issue.getServiceName()), issue.getCid());
        io.reactivex.subjects.BehaviorSubject<Resource<List<Publication2>>> subject = repository.getIssuesSubject(argument);
        repository.loadFirstPage(argument, null);

        // Errors go to Logger.report and end the subscription, leaving the calendar with what it
        // last showed.
        io.reactivex.internal.observers.LambdaObserver<Resource<List<Publication2>>> observer = new io.reactivex.internal.observers.LambdaObserver<>(
                resource -> updateTorteNex(this, resource),
                error -> Logger.report(error),
                io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer());
        // Emissions are observed on the main thread because updateTorteNex touches the calendar
        // view.
        subject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        // Held so that the next loadIssue or onDetachedFromWindow disposes it.
        disposables.add(observer);
    }

    /**
     * Issue dates of each library item stored under the current issue's cid; the list is empty
     * when there are none.
     */
    private List<IssueDateInfo> getIssueCatalogDates() {
        List<IssueDateInfo> dates = new ArrayList<>();
        List<LibraryItem> list = AppContainer.getInstance().getUserProvider().findAllByCid(issue.getCid());
        for (LibraryItem item : list) {
            dates.add(new IssueDateInfo(item.getIssueDate()));
        }
        return dates;
    }

    /**
     * Loading states are skipped. Any other state with a non-empty publication list sets the
     * calendar from those publications, while an empty or null list falls back to the local
     * library dates. The current issue date stays selected either way.
     */
    public static void updateTorteNex(NewspaperViewNavigationPanel panel, Resource<List<Publication2>> listResource) {
        if (listResource instanceof Resource.Loading) {
            return;
        }

        final List<Publication2> publications = listResource.getData();
        List<IssueDateInfo> dates = new ArrayList<>();

        if (publications != null && publications.size() != 0) {
            for (Publication2 p : publications) {
                dates.add(new IssueDateInfo(p));
            }
        } else {
            dates = panel.getIssueCatalogDates();
        }

        panel.calendarView.setData(panel.issue.getIssueDate(), dates, "", false);
        panel.calendarView.refresh();
    }

    public CalendarView getCalendarView() {
        return calendarView;
    }

    public void setAutoScrollEnabled(boolean autoScrollEnabled) {
        this.autoScrollEnabled = autoScrollEnabled;
    }

    public SearchView getSearchView() {
        return searchView;
    }

    /**
     * The favorite control may be an ImageView or a MaterialButton, depending on the inflated
     * layout. The icon swaps between filled and empty; the button swaps between the following and
     * follow texts and colours. Any other view type is left unchanged.
     */
    public void setIsFavorite(boolean isFavorite) {
        if (favoriteButton instanceof ImageView) {
            ((ImageView) favoriteButton).setImageResource(isFavorite ? R.drawable.ic_favorite_white : R.drawable.ic_favorite_empty);
        } else if (favoriteButton instanceof MaterialButton) {
            MaterialButton button = (MaterialButton) favoriteButton;
            if (isFavorite) {
                button.setText(getResources().getString(R.string.following));
                button.setTextColor(getResources().getColor(R.color.colorOnSecondary));
            } else {
                button.setText(getResources().getString(R.string.follow));
                button.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    }
}
