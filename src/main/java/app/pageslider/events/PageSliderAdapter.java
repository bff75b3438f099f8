/*
 * Gives the page slider's RecyclerView one row per PageSliderItem from the controller's item list.
 * Each row shows a left and a right page thumbnail with section markers and labels. The
 * constructor works out each item's thumbnail widths and edge spacing, then sums them into
 * contentWidth. Binding reads the controller's current page and sections to choose which markers,
 * dividers and labels show. Subclasses decide what a tap on a page does and may supply their own
 * row holder.
 */
package app.pageslider.events;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.article.Page;
import app.callbacks6.RecyclingAdapter;
import app.imageloader.PageBitmaps;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.pageslider.PageSliderPageView;
import com.evsanor.pressreader.android.pageslider.PageSliderView.PageSliderController;

abstract public class PageSliderAdapter extends RecyclingAdapter {
    public final Activity activity;
    public final PageSliderController slider;
    /**
     * One listener is shared by every page view; it assumes the clicked view is a
     * PageSliderPageView and passes it to the subclass.
     */
    public final View.OnClickListener clickListener = view -> onPageSelected((PageSliderPageView) view);

    /**
     * Total row extent in pixels, set once in the constructor and not recomputed when items
     * change.
     */
    public int contentWidth;

    public PageSliderAdapter(Activity activity, PageSliderController slider) {
        this.activity = activity;
        this.slider = slider;

        // compute page thumb widths and the extra spacing of the first and last item
        for (int i = 0; i < this.slider.items.size(); i++) {
            PageSliderItem item = this.slider.items.get(i);
            // A missing page on either side counts as zero width, so single-page spreads add only
            // one thumbnail.
            item.leftWidth = item.leftPage != null ? getPageWidth(item.leftPage) : 0;
            item.rightWidth = item.rightPage != null ? getPageWidth(item.rightPage) : 0;
            item.spacing = (i == 0 || i == this.slider.items.size() - 1) ? (int) (PageSliderItem.itemPadding / 2.0f) : 0;
        }

        // Each item adds both page widths, the shared padding and its own edge spacing; with
        // widths 100 and 100, padding 20 and spacing 10, that item adds 230.
        for (PageSliderItem item : this.slider.items) {
            contentWidth += item.leftWidth + item.rightWidth + PageSliderItem.itemPadding + item.spacing;
        }

        // Ids are the positions themselves, which getItemId returns below.
        setHasStableIds(true);
    }

    /**
     * Takes the width from the bounds-only options that PageBitmaps builds for this page at
     * DEFAULT_IMAGE_HEIGHT, so the width matches a thumbnail of that height.
     */
    public int getPageWidth(Page page) {
        BitmapFactory.Options options = PageBitmaps.buildBoundsOptions(page.issue.getMyLibraryItem(), page.index, PageSliderPageView.DEFAULT_IMAGE_HEIGHT);

        return options.outWidth;
    }

    public abstract void onPageSelected(PageSliderPageView v);

    public final PageSliderItem getItem(int position) {
        return slider.items.get(position);
    }

    /**
     * Returns the first item holding the page on either side, or -1 when the page is null or
     * absent.
     */
    public final int indexOf(Page page) {
        if (page != null) {
            for (int i = 0; i < slider.items.size(); i++) {
                PageSliderItem item = slider.items.get(i);
                if (page.equals(item.leftPage) || page.equals(item.rightPage)) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public final int getItemCount() {
        return slider.items.size();
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public PageViewHolder createPageViewHolder() {
        return new PageViewHolder(LayoutInflater.from(activity).inflate(R.layout.page_slider_pages, null));
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder_, final int position) {
        // Holders are reused, so the alpha values and the double-label text are reset before the
        // new item is applied.
        PageViewHolder holder = (PageViewHolder) holder_;
        PageSliderController slider = this.slider;

        PageSliderItem item = getItem(position);
        Page currentPage = slider.getCurrentPage();
        holder.item = item;

        holder.txtSection.setAlpha(1.0f);
        holder.txtSectionRight.setAlpha(1.0f);
        holder.txtSectionDouble.setAlpha(1.0f);
        holder.txtSectionDouble.setText("");

        holder.pageLeftView.bind(slider, holder.item.leftPage, currentPage);
        holder.pageRightView.bind(slider, holder.item.rightPage, currentPage);

        // The left-page marker shows only when that page and the current page share a section name
        // and a SectionItem, and the page after it carries the same non-empty name. The divider
        // takes the opposite visibility.
        SectionItem currentSection = slider.findSection(currentPage);
        if (holder.item.leftPage != null && currentPage != null &&
                holder.item.leftPage.sectionName.equals(currentPage.sectionName) &&
                slider.findSection(holder.item.leftPage) == currentSection &&
                holder.item.leftPage.getNextPage() != null &&
                !TextUtils.isEmpty(holder.item.leftPage.getNextPage().sectionName) &&
                holder.item.leftPage.getNextPage().sectionName.equals(currentPage.sectionName)) {
            holder.sectionLeft.setVisibility(View.VISIBLE);
            // Divider views are checked for null because the row layout may not contain them.
            if (holder.dividerLeft != null) holder.dividerLeft.setVisibility(View.INVISIBLE);
        } else {
            holder.sectionLeft.setVisibility(View.INVISIBLE);
            if (holder.dividerLeft != null) holder.dividerLeft.setVisibility(View.VISIBLE);
        }

        // This mirrors the left-page test, but checks the page before the right page, so the
        // marker joins toward the left.
        if (holder.item.rightPage != null && currentPage != null &&
                holder.item.rightPage.sectionName.equals(currentPage.sectionName) &&
                slider.findSection(holder.item.rightPage) == currentSection &&
                holder.item.rightPage.getPreviousPage() != null &&
                !TextUtils.isEmpty(holder.item.rightPage.getPreviousPage().sectionName) &&
                holder.item.rightPage.getPreviousPage().sectionName.equals(currentPage.sectionName)) {
            holder.sectionRight.setVisibility(View.VISIBLE);
            if (holder.dividerRight != null) holder.dividerRight.setVisibility(View.INVISIBLE);
        } else {
            holder.sectionRight.setVisibility(View.INVISIBLE);
            if (holder.dividerRight != null) holder.dividerRight.setVisibility(View.VISIBLE);
        }

        // These calls must run before the check below, because it reads the visibility they set on
        // both labels.
        holder.updateSectionVisibility(holder.item.leftPage, holder.txtSection);
        holder.updateSectionVisibility(holder.item.rightPage, holder.txtSectionRight);

        // When both pages share a section and either label would show, one label spanning the
        // spread replaces the two; it takes its text and direction from the left page.
        if (holder.item.leftPage != null && holder.item.rightPage != null &&
                holder.item.leftPage.sectionName.equals(holder.item.rightPage.sectionName) &&
                (holder.txtSection.getVisibility() == View.VISIBLE || holder.txtSectionRight.getVisibility() == View.VISIBLE)) {
            PageViewHolder.setSectionText(holder.item.leftPage, holder.txtSectionDouble);
            holder.txtSectionDouble.setVisibility(View.VISIBLE);
            holder.txtSection.setVisibility(View.INVISIBLE);
            holder.txtSectionRight.setVisibility(View.INVISIBLE);
        } else {
            holder.txtSectionDouble.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored; every row comes from createPageViewHolder, and its two page
        // views are given the shared click listener.
        RecyclerView.ViewHolder holder = createPageViewHolder();
        ((PageViewHolder) holder).pageLeftView.setOnClickListener(clickListener);
        ((PageViewHolder) holder).pageRightView.setOnClickListener(clickListener);
        return holder;
    }
}
