/*
 * Describes one section entry, its first page, page indices and display title. The title joins the
 * page number with the section name, or with a localized page label when the name is empty or is
 * only the page index. The order of the two parts is reversed for right-to-left issues. Adapters
 * fill in width and selected later.
 */
package app.pageslider.events;

import android.text.TextUtils;

import app.article.Page;
import app.async.TypedCallback;
import app.di5.AppContainer;

import com.evsanor.pressreader.android.R;

public final class SectionItem {
    public final Page page;
    public final String title;
    public final int[] pageNumbers;

    public int width;
    public boolean selected;

    public SectionItem(Page page, int[] pageNumbers) {
        this.page = page;
        this.pageNumbers = pageNumbers;

        // The page name is preferred; an empty name falls back to the index, so index 12 gives
        // "12".
        String number = page.name;
        if (TextUtils.isEmpty(number)) {
            number = String.valueOf(page.index);
        }

        String obtainedTitle;
        if (!TextUtils.isEmpty(page.sectionName) && !page.sectionName.equals(String.valueOf(page.index))) {
            obtainedTitle = page.sectionName;
        } else {
            obtainedTitle = AppContainer.getInstance().appContext.getString(R.string.btn_page);
        }

        // The parts are passed as number, space and title, or title first for right-to-left. For
        // page 12 in "Sports", that gives "12 Sports", or "Sports 12" for right-to-left issues.
        if (page.issue.isRightToLeft()) {
            title = TypedCallback.concatThreeStrings(obtainedTitle, " ", number);
        } else {
            title = TypedCallback.concatThreeStrings(number, " ", obtainedTitle);
        }
    }

    @Override
    public final String toString() {
        // An empty title falls back to the default object text.
        if (!TextUtils.isEmpty(title)) return title;
        return super.toString();
    }
}
