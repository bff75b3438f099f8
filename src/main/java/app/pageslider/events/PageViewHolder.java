/*
 * Binds the views of one page-slider row and sets section label text and visibility.
 * setSectionText picks the text's alignment and truncation side from the issue's reading direction
 * and from the characters in the section name. updateSectionVisibility uses it to show a label
 * only on the last page of a section run.
 */
package app.pageslider.events;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.article.Page;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.pageslider.PageSliderPageView;

import app.text.util.DeviceInfo;

public class PageViewHolder extends RecyclerView.ViewHolder {
    public final PageSliderPageView pageLeftView;
    public final PageSliderPageView pageRightView;
    public final TextView txtSection;
    public final TextView txtSectionRight;
    public final TextView txtSectionDouble;
    public final View sectionLeft;
    public final View sectionRight;
    public final View dividerLeft;
    public final View dividerRight;
    public PageSliderItem item;

    public PageViewHolder(View itemView) {
        super(itemView);

        txtSection = itemView.findViewById(R.id.txt_section);
        txtSectionRight = itemView.findViewById(R.id.txt_section_right);
        txtSectionDouble = itemView.findViewById(R.id.txt_section_double);
        pageLeftView = itemView.findViewById(R.id.page_slider_page_view);
        pageRightView = itemView.findViewById(R.id.page_view_right);
        sectionLeft = itemView.findViewById(R.id.section_left);
        sectionRight = itemView.findViewById(R.id.section_right);
        dividerLeft = itemView.findViewById(R.id.divider_left);
        dividerRight = itemView.findViewById(R.id.divider_right);
    }

    /**
     * Right-to-left issues default to right alignment with truncation at the start. If the section
     * name itself holds a right-to-left character, truncation moves to the end.
     */
    public static void setSectionText(Page forPage, TextView textView) {
        TextUtils.TruncateAt ellipsize;
        int gravity;

        if (forPage.issue.isRightToLeft()) {
            ellipsize = TextUtils.TruncateAt.START;
            gravity = Gravity.RIGHT;
        } else {
            ellipsize = TextUtils.TruncateAt.END;
            gravity = Gravity.NO_GRAVITY;
        }

        String text = forPage.sectionName;

        if (forPage.issue.isRightToLeft()) {
            boolean isRTL = false;
            // The scan stops at the first right-to-left character found; purely left-to-right
            // names in a right-to-left issue keep start truncation.
            for (int i = 0; i < text.length(); i++) {
                byte directionality = Character.getDirectionality(text.charAt(i));
                if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                        directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC ||
                        directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING ||
                        directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
                    isRTL = true;
                    ellipsize = TextUtils.TruncateAt.END;
                }
                if (isRTL) break;
            }
        }

        // Gravity and ellipsize are set only when they differ, which skips redundant view updates
        // on rebinding.
        if (textView.getGravity() != gravity) {
            textView.setGravity(gravity);
        }
        if (!ellipsize.equals(textView.getEllipsize())) {
            textView.setEllipsize(ellipsize);
        }
        textView.setText(text);
    }

    /**
     * Labels appear only on tablets, and only when the section name is not just the page index.
     * For example, page 7 named "7" never shows a label.
     */
    public void updateSectionVisibility(Page page, TextView t) {
        if (DeviceInfo.isTablet() && page != null && !String.valueOf(page.index).equals(page.sectionName)) {
            setSectionText(page, t);
            // The neighbour is the next page in reading direction. If pages 3 and 4 are "Sports"
            // and page 5 is "Business", page 3's label is hidden and page 4's shows, so each run
            // is labelled once.
            Page p = page.issue.isRightToLeft() ? page.getPreviousPage() : page.getNextPage();
            if (p != null && p.sectionName.equals(page.sectionName)) {
                t.setVisibility(View.INVISIBLE);
            } else {
                t.setVisibility(View.VISIBLE);
            }
        } else {
            // The text is left unchanged here; only the visibility hides it.
            t.setVisibility(View.INVISIBLE);
        }
    }
}
