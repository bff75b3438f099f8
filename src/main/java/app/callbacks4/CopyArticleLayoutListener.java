/*
 * Fills view.content with a styled copy of an article once the content view has been laid out,
 * because the dividers are sized from its measured width. The text is built in order: bold
 * headline at 26sp, then the image text at 22sp, then a grey 12sp block between two dividers
 * holding the issue title and joined thumbnail titles, then tab-indented body paragraphs at 18sp.
 * All of the text is coloured black, with the grey block on top of that.
 */
package app.callbacks4;

import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

import app.article.Article;

import com.evsanor.pressreader.android.reading.nativeflow.dialog.CopyArticleView;

import app.common.AppUtils;

import app.callbacks6.DividerSpan;

import java.util.Iterator;

public final class CopyArticleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Article article;
    public final CopyArticleView view;

    public CopyArticleLayoutListener(CopyArticleView copyArticleView, Article article2) {
        this.view = copyArticleView;
        this.article = article2;
    }

    @Override
    public final void onGlobalLayout() {
        // Removing the listener first makes the build run only once; otherwise every later layout
        // pass would rebuild and reset the text.
        this.view.content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (this.article.getHeadline(true) != null && !this.article.getHeadline(true).isEmpty()) {
            spannableStringBuilder.append((CharSequence) this.article.getHeadline(true).text).append((CharSequence) "\n\n");
        }
        // Style 1 is bold, and flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE. With no headline the span
        // range is 0 to 0 and styles nothing.
        spannableStringBuilder.setSpan(new StyleSpan(1), 0, spannableStringBuilder.length(), 33);
        // Unit 2 is COMPLEX_UNIT_SP, so 26sp is converted to pixels using the view's display
        // metrics.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(2, 26.0f, this.view.getResources().getDisplayMetrics())), 0, spannableStringBuilder.length(), 33);
        // Marks where the image text starts, so the 22sp span covers only that text.
        int length = spannableStringBuilder.length();
        if (this.article.getImage() != null && !this.article.getImage().isEmpty()) {
            spannableStringBuilder.append((CharSequence) this.article.getImage().text).append((CharSequence) "\n\n");
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(2, 22.0f, this.view.getResources().getDisplayMetrics())), length, spannableStringBuilder.length(), 33);
        }
        // Marks the start of the meta block that is greyed and set to 12sp at the end.
        int length2 = spannableStringBuilder.length();
        spannableStringBuilder.append((CharSequence) " ");
        // The single space carries a DividerSpan built from the content's laid-out width, which is
        // only known inside this layout callback.
        spannableStringBuilder.setSpan(new DividerSpan(this.view.content.getWidth()), spannableStringBuilder.length() - 1, spannableStringBuilder.length(), 33);
        if (this.article.issue != null) {
            spannableStringBuilder.append((CharSequence) this.article.issue.getTitle());
        }
        if (this.article.getThumbnails() != null && !this.article.getThumbnails().isEmpty()) {
            spannableStringBuilder.append((CharSequence) "\n").append((CharSequence) AppUtils.joinTitleLines(this.article.getThumbnails()));
        }
        spannableStringBuilder.append((CharSequence) "\n");
        spannableStringBuilder.append((CharSequence) " ");
        spannableStringBuilder.setSpan(new DividerSpan(this.view.content.getWidth()), spannableStringBuilder.length() - 1, spannableStringBuilder.length(), 33);
        spannableStringBuilder.append((CharSequence) "\n");
        // Marks the end of the grey block, just after the second divider's line break.
        int length3 = spannableStringBuilder.length();
        spannableStringBuilder.append((CharSequence) "\n");
        spannableStringBuilder.append((CharSequence) "\n");
        // Marks the start of the body; the two blank lines before it get neither the grey colour
        // nor the body size.
        int length4 = spannableStringBuilder.length();
        try {
            // If collecting the text fails, the error is logged and the paragraphs already
            // appended are kept, so the headline and meta still show.
            Iterator<String> it = this.article.collectText(true, true, false).iterator();
            while (it.hasNext()) {
                spannableStringBuilder.append("\t\t").append((CharSequence) it.next()).append((CharSequence) "\n");
            }
        } catch (Exception e) {
            logging.Logger.e(e);
        }
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(2, 18.0f, this.view.getResources().getDisplayMetrics())), length4, spannableStringBuilder.length(), 33);
        // -16777216 is opaque black for all the text; the grey -7829368 span is set after it over
        // the meta block only.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(-16777216), 0, spannableStringBuilder.length(), 33);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(-7829368), length2, length3, 33);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(2, 12.0f, this.view.getResources().getDisplayMetrics())), length2, length3, 33);
        this.view.content.setText(spannableStringBuilder);
    }
}
