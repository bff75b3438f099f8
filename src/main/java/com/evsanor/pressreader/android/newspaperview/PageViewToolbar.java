/*
 * Page view reader toolbar, made of a top bar (title or masthead image, page position and mode
 * controls) and a bottom tools bar with a page slider. The constructor inflates the layout and
 * binds views, null-checking most of them because a layout may omit them. Taps become
 * ReaderToolbarItem events on the event bus, carrying the tapped view. setItem must come before
 * updateTitle, since it stores the issue and formats the date the title line is built from; it
 * then picks the masthead and writes the first position text.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.article.IssueLayout;
import app.article.Page;
import app.bus.EventBus;
import app.common.AppUtils;
import androidx.core.content.ContextCompat;
import app.text.util.DeviceInfo;
import app.events.ReaderToolbarItem;
import app.events.ReaderToolbarItem.ReaderToolbarType;
import app.library.LibraryItem;
import logging.Logger;
import theme.ThemeAttrResolver;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.pageslider.PageSliderCompact;
import com.evsanor.pressreader.android.search.SearchView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class PageViewToolbar extends RelativeLayout {
    /**
     * Page count the issue's page list must exceed before a page position is shown.
     */
    public static final int DEFAULT_VALUE = 0;

    public final View topBar;
    public final View bottomBar;

    public final ImageView shareIcon;
    public final ImageView bookmarkIcon;
    public final ImageView pageModeIcon;
    public final TextView titleView;
    public final ImageView mastHeadView;
    public final ImageView listenIcon;
    public final View switchToSfSpace;
    public final TextView titlePositionView;
    public final ImageView switchToSfIcon;
    public final SearchView searchView;
    public final PageSliderCompact pageSlider;

    public LibraryItem issue;
    public String date;

    public PageViewToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.page_view_toolbar, this);

        topBar = findViewById(R.id.pageViewToolbarTop);

        searchView = (SearchView) findViewById(R.id.searchView);
        if (searchView != null) {
            searchView.setIconifiedByDefault(true);
        }

        titleView = (TextView) findViewById(R.id.title);

        mastHeadView = (ImageView) findViewById(R.id.title_masthead);

        titlePositionView = (TextView) findViewById(R.id.title_current_position);

        pageSlider = (PageSliderCompact) findViewById(R.id.pageSliderCompact);

        pageModeIcon = (ImageView) findViewById(R.id.icPageMode);
        pageModeIcon.setOnClickListener(new PageModeClickListener());

        ImageView moreIcon = findViewById(R.id.icMore);
        if (moreIcon != null) {
            moreIcon.setOnClickListener(new MoreClickListener());
        }

        ImageView back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(v -> postAction(ReaderToolbarType.Back, v));
        }

        // The page slider shortcut is wired only on tablets.
        if (DeviceInfo.isTablet() && findViewById(R.id.icPageSlider) != null) {
            findViewById(R.id.icPageSlider).setOnClickListener(
                    v -> postAction(ReaderToolbarType.PageSlider, v));
        }

        /* Tools */
        bottomBar = findViewById(R.id.bottom);

        View toc = findViewById(R.id.tools_toc);
        if (toc != null) {
            toc.setOnClickListener(new PageSliderClickListener());
        }

        listenIcon = (ImageView) findViewById(R.id.iv_tools_listen);
        if (listenIcon != null) {
            listenIcon.setOnClickListener(new RadioClickListener());
        }

        switchToSfIcon = (ImageView) findViewById(R.id.tools_switch_to_sf);
        if (switchToSfIcon != null) {
            switchToSfIcon.setOnClickListener(new TextViewClickListener());
        }

        switchToSfSpace = findViewById(R.id.tools_switch_to_sf_blank_space);

        ImageView toolsMore = findViewById(R.id.tools_more);
        if (toolsMore != null) {
            toolsMore.setOnClickListener(v -> postAction(ReaderToolbarType.More, v));
        }

        shareIcon = (ImageView) findViewById(R.id.tools_share);
        if (shareIcon != null) {
            shareIcon.setOnClickListener(v -> postAction(ReaderToolbarType.Share, v));
        }

        bookmarkIcon = (ImageView) findViewById(R.id.tools_bookmark);
        if (bookmarkIcon != null) {
            bookmarkIcon.setOnClickListener(v -> postAction(ReaderToolbarType.Bookmarks, v));
        }

        // Starts in single page mode, so the icon offers the double page spread.
        setDoublePage(false);
    }

    /**
     * On tablets the home icon (updated issue) or the top right group (otherwise) is pinned to the
     * right edge.
     */
    public void setItem(LibraryItem item) {
        this.issue = item;

        if (DeviceInfo.isTablet()) {
            View rect = findViewById(item.isUpdated() ? R.id.icHome : R.id.pageViewToolbarTopRight);
            if (rect != null) {
                LayoutParams layoutParams = (LayoutParams) rect.getLayoutParams();
                layoutParams.addRule(ALIGN_PARENT_RIGHT);
            }
        }

        updateMastHead();

        // Date text used as the title line prefix, formatted with date_format_1 in the default
        // locale.
        this.date = issue.getIssueInfo().formatDate(getResources().getString(R.string.date_format_1), Locale.getDefault());

        updateTitle(false);
    }

    /**
     * Uses the white masthead in night mode and the colour one otherwise, each only if its
     * directory exists. Without a match the text title is shown instead; for example, night mode
     * with only a colour masthead shows text.
     */
    public final void updateMastHead() {
        if (issue == null) {
            return;
        }

        boolean white = AppUtils.isNightMode(getContext());

        if (issue.getWhiteMastheadDir().exists() && white) {
            setMastHead(issue.getWhiteMastheadDir());
        } else if (issue.getColorMastheadDir().exists() && !white) {
            setMastHead(issue.getColorMastheadDir());
        } else {
            if (mastHeadView != null) {
                mastHeadView.setVisibility(GONE);
            }
            titleView.setVisibility(VISIBLE);
        }
    }

    /**
     * The icon shows the mode a tap switches to, so double page mode shows the single page icon
     * and vice versa. Icons come from theme attributes, with built-in drawables as fallback.
     */
    public void setDoublePage(boolean isDoublePage) {
        if (pageModeIcon != null) {
            int singlePage = ThemeAttrResolver.resolveResource(getContext(), R.attr.icToolbarSinglePage, R.drawable.i_singlepage);
            int doublePage = ThemeAttrResolver.resolveResource(getContext(), R.attr.icToolbarDoublePage, R.drawable.i_doublepage);
            pageModeIcon.setImageResource(isDoublePage ? singlePage : doublePage);
        }
    }

    /** The page mode icon after a switch: double says the spread view is shown. */
    public void updatePageModeButton(boolean isDoublePage) {
        setDoublePage(isDoublePage);
    }

    /** Shows or hides the whole toolbar (the document reader's controls). */
    public void setShown(boolean shown) {
        setVisibility(shown ? VISIBLE : GONE);
    }

    /** Readies the toolbar for the document reader, whose home icon goes back. */
    public void setup() {
        initHomeButton();
    }

    public void setDoublePageVisibility(boolean visible) {
        if (pageModeIcon != null) {
            pageModeIcon.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * A file BitmapFactory cannot decode gives null, which hides the image and shows the text
     * title. Catching Throwable also covers errors, such as running out of memory on a large
     * image, with the same fallback.
     */
    public void setMastHead(File mastHeadFile) {
        if (mastHeadView != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(mastHeadFile.getAbsolutePath());
                mastHeadView.setImageBitmap(bitmap);
                boolean decoded = bitmap != null;
                mastHeadView.setVisibility(decoded ? VISIBLE : GONE);
                titleView.setVisibility(decoded ? GONE : VISIBLE);
            } catch (Throwable e) {
                Logger.report(e);
                mastHeadView.setVisibility(GONE);
                titleView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * INVISIBLE keeps the top bar's space in the layout, unlike the GONE used for the bottom bar.
     */
    public void setTopVisibility(boolean visible) {
        topBar.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /* Tools visibility */

    public void setBottomVisibility(boolean visible) {
        // The slider follows the bar's visibility.
        setBottomVisibility(visible, visible);
    }

    /**
     * Bar and slider are set separately, so the slider can be hidden while the tools stay visible,
     * or the reverse.
     */
    public void setBottomVisibility(boolean visible, boolean visibleSlider) {
        if (bottomBar != null) {
            bottomBar.setVisibility(visible ? VISIBLE : GONE);
        }
        if (pageSlider != null) {
            pageSlider.setVisibility(visibleSlider ? VISIBLE : GONE);
        }
    }

    /**
     * Builds the position line from the issue's article index. The current page is the entry at
     * issue.downloadMode - 1, so downloadMode is read as a 1-based position. Without an index or
     * pages, only the date is shown.
     */
    public final void updateTitle(boolean inTwoPagesMode) {
        if (titlePositionView != null) {
            titlePositionView.setVisibility(VISIBLE);

            if (issue.articleIndex != null && issue.articleIndex.getPages(false) != null && ((ArrayList<Page>) issue.articleIndex.getPages(false)).size() > DEFAULT_VALUE) {
                IssueLayout layout = issue.articleIndex;
                Page page = (layout).getPages(false).get(issue.downloadMode - 1);
                int currentPage = page.index;

                String positionFormat;

                // Shows a single number unless in two page mode on a page that is neither last nor
                // single. Example: page index 4 of 20 in two page mode formats title_page_spread
                // with 4, 5, 20, or with 5, 4, 20 when issue.isUpdated().
                if (!inTwoPagesMode || page.isLastPage() || page.isSinglePage()) {
                    positionFormat = String.format(getContext().getString(R.string.title_page), currentPage, issue.getSize());
                } else {
                    if (issue.isUpdated()) {
                        positionFormat = String.format(getContext().getString(R.string.title_page_spread), currentPage + 1, currentPage, issue.getSize());
                    } else {
                        positionFormat = String.format(getContext().getString(R.string.title_page_spread), currentPage, currentPage + 1, issue.getSize());
                    }
                }

                // Joined as date, middle dot, position when a date exists; otherwise the position
                // alone.
                String formattedText = !TextUtils.isEmpty(date) ? String.format("%1$s · %2$s", date, positionFormat) : positionFormat;
                titlePositionView.setText(formattedText);

                // The slider is shown only once page data is known.
                if (pageSlider != null) {
                    pageSlider.showSlider();
                }
            } else {
                titlePositionView.setText(date);
            }

        }
    }

    public SearchView getSearchView() {
        return searchView;
    }

    /**
     * Posts the action with the tapped view on the app event bus; handling happens in its
     * subscribers.
     */
    public static void postAction(ReaderToolbarType action, View v) {
        EventBus.INSTANCE.post(new ReaderToolbarItem(action, v));
    }

    /**
     * Turns the home icon into a back arrow with a matching content description; taps still post
     * Home, not Back.
     */
    public final void initHomeButton() {
        ImageView view = (ImageView) findViewById(R.id.icHome);
        if (view != null) {
            view.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp));
            view.setOnClickListener(v -> postAction(ReaderToolbarType.Home, v));
            view.setContentDescription(getContext().getString(R.string.back_desc));
        }
    }
}
