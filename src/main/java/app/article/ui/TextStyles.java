/*
 * Sets text size and typeface on article text views from configured base sizes plus a user scale
 * offset, and lets the user step that scale between -3 and 3. The increase and decrease methods
 * store the scale in shared preferences and post TextScaleChangedEvent on the bus. Each apply
 * method reads the scale again through getScaledTextOffset, so views restyled after the event get
 * the new size. Every apply method skips a null view.
 */
package app.article.ui;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.device.ReaderSettings;
import app.di5.AppContainer;

import com.evsanor.pressreader.android.R;

import app.bus.EventBus;

public final class TextStyles {

    /** The plain text style the article views start from. */
    public static final int DEFAULT_STYLE = Typeface.NORMAL;

    /**
     * These base sizes are read once, when the class is first initialized. AppContainer and its
     * configuration must therefore be ready before TextStyles is first used, and later
     * configuration changes are not seen.
     */
    public static final int headlineSize = AppContainer.getInstance().getAppConfiguration().readingSettings.titleTextDefaultSize;
    public static final int subHeadlineSize = AppContainer.getInstance().getAppConfiguration().readingSettings.subtitleTextDefaultSize;
    public static final int bylineSize = AppContainer.getInstance().getAppConfiguration().readingSettings.authorTextDefaultSize;
    public static final int bodySize = AppContainer.getInstance().getAppConfiguration().readingSettings.bodyTextDefaultSize;
    public static final boolean squareScale = AppContainer.getInstance().getAppConfiguration().readingSettings.textScalingExponential;

    public static void decreaseTextScale() {
        ReaderSettings reader = AppContainer.getInstance().getUserSettings();
        int value = reader.getTextViewScale();
        // The guard keeps the stored scale at -3 or above. At -3, nothing is written and no event
        // is posted.
        if (value > -3) {
            reader.prefs.edit().putInt("text_view_scale_native", --value).apply();
            EventBus.INSTANCE.post(new TextScaleChangedEvent());
        }
    }

    public static int getScaledTextOffset() {
        int value = AppContainer.getInstance().getUserSettings().getTextViewScale();
        // When exponential scaling is on, only positive scales are squared: scale 3 gives 9 steps,
        // while scale -3 stays -3 steps. The step count is then multiplied by the configured step
        // size in sp.
        if (squareScale && value > 0) {
            value = value * value;
        }
        return value * AppContainer.getInstance().getAppConfiguration().readingSettings.textScalingStep;
    }

    public static void increaseTextScale() {
        ReaderSettings reader = AppContainer.getInstance().getUserSettings();
        int value = reader.getTextViewScale();
        // Mirror of decreaseTextScale, capped at 3.
        if (value < 3) {
            reader.prefs.edit().putInt("text_view_scale_native", ++value).apply();
            EventBus.INSTANCE.post(new TextScaleChangedEvent());
        }
    }


    public static void applyArticleStyles(TextView headline, TextView subtitle, TextView author, TextView text) {
        if (headline != null) {
            headline.setTextSize(TypedValue.COMPLEX_UNIT_SP, headlineSize + getScaledTextOffset());
            if (TextStyles.isCustomFontEnabled()) {
                headline.setTypeface(ResourcesCompat.getFont(headline.getContext(), R.font.headline_font));
            } else {
                headline.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
        if (subtitle != null) {
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, subHeadlineSize + getScaledTextOffset());
            // Without the custom font, the subtitle keeps whatever typeface it already had, unlike
            // the headline, which falls back to default bold.
            if (TextStyles.isCustomFontEnabled()) {
                subtitle.setTypeface(ResourcesCompat.getFont(subtitle.getContext(), R.font.sub_headline_font));
            }
            subtitle.setLineSpacing(0, 1.2f);
        }
        applyByline(author);
        applyBody(text);
    }

    public static void applyByline(TextView author) {
        if (author != null) {
            author.setTextSize(TypedValue.COMPLEX_UNIT_SP, bylineSize + getScaledTextOffset());
            if (TextStyles.isCustomFontEnabled()) {
                author.setTypeface(ResourcesCompat.getFont(author.getContext(), R.font.byline_font));
            }
        }
    }


    public static void applyHeadline(TextView title) {
        if (title != null) {
            int offset = getScaledTextOffset();
            title.setTypeface(null, Typeface.BOLD);
            // The base size here is fixed at 22 sp rather than the configured headlineSize. The
            // fixed-size helpers below follow the same pattern with 18, 16 and 32 sp, so only the
            // user offset changes them.
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, offset + 22);
            title.setLineSpacing(0, 1.2f);
        }
    }

    public static void applySubtitle(TextView subtitle) {
        if (subtitle != null) {
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, getScaledTextOffset() + 18);
            subtitle.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public static void applyQuote(TextView quote) {
        if (quote != null) {
            quote.setTextSize(TypedValue.COMPLEX_UNIT_SP, getScaledTextOffset() + 16);
            // The quote always uses the bundled merriweather font, whatever the custom font
            // setting.
            quote.setTypeface(ResourcesCompat.getFont(quote.getContext(), R.font.merriweather));
        }
    }

    public static void applyBody(TextView body) {
        if (body != null) {
            body.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodySize + getScaledTextOffset());
            if (TextStyles.isCustomFontEnabled()) {
                body.setTypeface(ResourcesCompat.getFont(body.getContext(), R.font.body_font));
            } else if (!AppContainer.getInstance().getAppConfiguration().appBuild.useLegacyBody) {
                body.setTypeface(ResourcesCompat.getFont(body.getContext(), R.font.merriweather));
            }
            body.setLineSpacing(0, 1.3f);
        }
    }

    public static void applyLargeHeadline(TextView title) {
        if (title != null) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, getScaledTextOffset() + 32);
            if (TextStyles.isCustomFontEnabled()) {
                title.setTypeface(ResourcesCompat.getFont(title.getContext(), R.font.headline_font));
            } else {
                title.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    public static boolean isCustomFontEnabled() {
        return AppContainer.getInstance().getAppConfiguration().oemBuildParams.customFontEnabled;
    }

    /**
     * Empty marker event posted after each scale change. It carries no data, so receivers read the
     * new offset themselves.
     */
    public static final class TextScaleChangedEvent {
    }
}
