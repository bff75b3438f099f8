/*
 * Recolors a toolbar and then, treating itself as the article details header theme, chooses what
 * the toolbar shows for the current article. It can show a logo decoded from a local newspaper
 * file, a logo loaded by Glide from the issue's URL, the app's toolbar logo, or a plain title.
 * Dark mode decides between dark and normal logo sources, and showLogo gates every logo path. The
 * fields toolbar, backgroundColor and foregroundColor must be set before applyThemeColors(true)
 * runs. animateTranslation also keeps the animating flag up to date while a slide is running.
 */
package app.callbacks6;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.article.Article;
import app.article.Issue;
import app.di5.AppContainer;
import logging.Logger;
import app.nativeflow.FlowMode;
import app.nativeflow.ToolbarLogoBitmapTarget;
import app.nativeflow.ToolbarLogoDrawableTarget;
import app.text.util.DeviceInfo;
import app.theme.ThemeUtils;
import app.toolbar.BrandedToolbarTheme;

public abstract class ToolbarTheme {
    public Toolbar toolbar;

    public View[] actionViews;

    public int backgroundColor;
    public int foregroundColor;
    /**
     * True from the start to the end of a translation animation. A cancelled animation also clears
     * it, because cancelling still reaches onAnimationEnd.
     */
    public boolean animating;

    /**
     * Slides the view vertically to the given translation over 250 ms, speeding up as it goes. The
     * listener keeps animating in step with the animation.
     */
    public final void animateTranslation(int translation, View view) {
        view.animate()
                .translationY(translation)
                .setDuration(250)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public final void onAnimationCancel(final Animator animator) {
                    }

                    @Override
                    public final void onAnimationEnd(final Animator animator) {
                        animating = false;
                    }

                    @Override
                    public final void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public final void onAnimationStart(Animator animator) {
                        animating = true;
                    }
                });
    }

    /**
     * Does nothing unless fullTheme is true. Otherwise it paints the toolbar and its icons, then
     * sets the logo or title from the article details view.
     */
    public final void applyThemeColors(boolean fullTheme) {
        if (!fullTheme) {
            return;
        }

        toolbar.setBackgroundColor(backgroundColor);
        toolbar.setTitleTextColor(foregroundColor);
        toolbar.setSubtitleTextColor(foregroundColor);

        for (int index = 0; index < toolbar.getChildCount(); index++) {
            final View child = toolbar.getChildAt(index);

            // The same SRC_ATOP filter tints every icon, replacing their colors with
            // foregroundColor while keeping their shapes.
            final PorterDuffColorFilter filter =
                    new PorterDuffColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP);

            // Toolbar ImageButtons, such as the navigation button, are tinted directly.
            if (child instanceof ImageButton) {
                ((ImageButton) child).setColorFilter(filter);
            }

            if (child instanceof ActionMenuView) {
                int x = 0;
                while (true) {
                    final ActionMenuView view = (ActionMenuView) child;
                    if (x >= view.getChildCount()) {
                        break;
                    }
                    final View actionView = view.getChildAt(x);

                    // Action items keep their icons as compound drawables, so each non-null one is
                    // tinted. Other ImageView children are filtered directly.
                    if (actionView instanceof ActionMenuItemView) {
                        final ActionMenuItemView itemView = (ActionMenuItemView) actionView;

                        for (int i = 0; i < itemView.getCompoundDrawables().length; i++) {
                            if (itemView.getCompoundDrawables()[i] != null) {
                                // The tint is posted rather than applied now, so it runs later on
                                // the item's message queue.
                                actionView.post(new TintRunnable((ActionMenuItemView) actionView, i, filter));
                            }
                        }
                    } else if (actionView instanceof ImageView) {
                        ((ImageView) actionView).setColorFilter(filter);
                    }
                    x++;
                }
            }
        }

        // The only concrete theme is the article details toolbar, so its state is read directly.
        final BrandedToolbarTheme theme = (BrandedToolbarTheme) this;
        // A logo may be shown only when forceLogo is set or the foreground color read through
        // BrandedToolbarTheme matches the one used here.
        final boolean showLogo = theme.forceLogo || foregroundColor == theme.foregroundColor;

        final ArticleDetailsView articleView = ((ArticleDetailsView.HeaderToolbarTheme) this).this$0;
        // titleView is used on every path that reaches the drawing below, so the details view must
        // have a title view.
        final boolean darkMode = ThemeUtils.isDarkMode(articleView.getContext());
        final Article article = articleView.article;
        final TextView logoView = articleView.toolbarLogo;
        final TextView titleView = articleView.toolbarTitle;
        String logoUrl;
        String title;

        // Order of choice for an issue: local dark logo in dark mode, local logo in light mode,
        // remote dark logo URL in dark mode, remote logo URL in light mode, otherwise none. The
        // title comes from the issue title, then the feed source name.
        if (article != null) {
            final Issue issue = article.issue;
            if (issue != null) {
                // When a matching local file exists, remote URLs are not tried, even if showLogo
                // is false or decoding fails.
                if (issue.getNewspaper() != null
                        && articleView.article.issue.getNewspaper().getDarkLogoFile().exists()
                        && darkMode) {
                    if (showLogo) {
                        try {
                            // The decoded bitmap becomes the left drawable of the logo view if
                            // there is one, otherwise of the title view. The title text is cleared
                            // and the method returns, skipping the title and remote-logo steps.
                            final Bitmap bitmap = BitmapFactory.decodeFile(
                                    articleView.article.issue.getNewspaper().getDarkLogoFile().getAbsolutePath());
                            if (logoView != null) {
                                logoView.setCompoundDrawablesWithIntrinsicBounds(
                                        new BitmapDrawable(titleView.getResources(), bitmap), null, null, null);
                            } else {
                                titleView.setCompoundDrawablesWithIntrinsicBounds(
                                        new BitmapDrawable(titleView.getResources(), bitmap), null, null, null);
                            }
                            titleView.setText("");
                            return;
                        } catch (Throwable th) {
                            // A failed decode is logged and falls through with no logo URL, so the
                            // title branch below sets the text instead.
                            Logger.log(th);
                        }
                    }
                    logoUrl = null;
                } else if (articleView.article.issue.getNewspaper() != null
                        && articleView.article.issue.getNewspaper().getLogoFile().exists()
                        && !darkMode) {
                    if (showLogo) {
                        try {
                            final Bitmap bitmap = BitmapFactory.decodeFile(
                                    articleView.article.issue.getNewspaper().getLogoFile().getAbsolutePath());
                            if (logoView != null) {
                                logoView.setCompoundDrawablesWithIntrinsicBounds(
                                        new BitmapDrawable(titleView.getResources(), bitmap), null, null, null);
                            } else {
                                titleView.setCompoundDrawablesWithIntrinsicBounds(
                                        new BitmapDrawable(titleView.getResources(), bitmap), null, null, null);
                            }
                            titleView.setText("");
                            return;
                        } catch (Throwable th) {
                            Logger.log(th);
                        }
                    }
                    logoUrl = null;
                } else if (articleView.article.issue.hasDarkLogoUrl() && darkMode) {
                    // Remote logos are requested at a height of dpToPx(24).
                    logoUrl = articleView.article.issue.getDarkLogoUrl(DeviceInfo.dpToPx(24));
                } else if (articleView.article.issue.hasLogoUrl() && !darkMode) {
                    logoUrl = articleView.article.issue.getLogoUrl(DeviceInfo.dpToPx(24));
                } else {
                    logoUrl = null;
                }

                if (articleView.article.issue.getTitle() != null) {
                    title = articleView.article.issue.getTitle();
                } else if (articleView.article.getFeedSource(true) != null) {
                    title = articleView.article.getFeedSource(true).name;
                } else {
                    title = null;
                }
            } else if (article.getFeedSource(true) != null) {
                // Articles without an issue but with a feed source show the source name and no
                // logo.
                title = articleView.article.getFeedSource(true).name;
                logoUrl = null;
            } else if (!AppContainer.getInstance().getConfiguration().brandingSettings.enabled
                    || AppContainer.getInstance().getConfiguration().toolbarSettings.showAppLogo
                    || !articleView.hasCollection()) {
                // The collection name is used only when branding is enabled, the app logo is not
                // shown and the article has a collection. Otherwise nothing is shown.
                logoUrl = null;
                title = null;
            } else {
                title = articleView.article.collection.getName();
                logoUrl = null;
            }
        } else {
            logoUrl = null;
            title = null;
        }

        // Loads the remote logo asynchronously. ToolbarLogoBitmapTarget receives the bitmap, and
        // the title text is left as it is.
        if (logoUrl != null && showLogo) {
            Glide.with(titleView.getContext())
                    .asBitmap()
                    .load(logoUrl)
                    .into(new ToolbarLogoBitmapTarget(articleView));
        } else if (AppContainer.getInstance().getConfiguration().brandingSettings.enabled
                && AppContainer.getInstance().getConfiguration().toolbarSettings.showAppLogo
                && articleView.flowMode != FlowMode.SmartFlow
                && showLogo) {
            // The app's toolbar logo is shown when branding and the app logo are both enabled, the
            // flow mode is not SmartFlow and a logo is allowed. It is loaded with a request sized
            // to the screen width by dpToPx(24).
            final RequestBuilder<Drawable> request = (RequestBuilder<Drawable>) Glide.with(articleView.getContext())
                    .asDrawable()
                    .load(androidx.core.content.ContextCompat.getDrawable(articleView.getContext(), R.drawable.logo_toolbar))
                    .apply(new ha.h_2().v(DeviceInfo.getScreenSize(titleView.getContext()).x, DeviceInfo.dpToPx(24)))
                    .l();
            request.into(new ToolbarLogoDrawableTarget(articleView));
        } else {
            // With no logo, any previous logo drawable is removed before the title is written.
            if (logoView != null) {
                logoView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // A null title becomes an empty string and is passed through j4.b_2.a before being set
            // as plain text.
            titleView.setText(j4.b_2.a(title != null ? title : "", 0).toString());
        }
    }
}
