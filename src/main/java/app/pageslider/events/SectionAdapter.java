/*
 * Supplies the section list of the page slider, one row per SectionItem from the controller. The
 * constructor measures every section title once with a throwaway holder, storing each size and
 * their total in totalSize. Binding marks the section holding the current page as selected and
 * colours and scales the row. Taps are forwarded to the subclass, which must be a
 * PageSliderView.SectionListAdapter.
 */
package app.pageslider.events;

import android.app.Activity;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.article.Page;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.pageslider.PageSliderView;
import com.evsanor.pressreader.android.pageslider.PageSliderView.PageSliderController;

import app.text.util.DeviceInfo;

abstract public class SectionAdapter extends RecyclerView.Adapter {
    public final Activity activity;
    public final PageSliderController slider;
    /**
     * The holder comes from the view's tag, which binding sets. The cast of this means any
     * subclass other than PageSliderView.SectionListAdapter fails on the first tap.
     */
    public final View.OnClickListener clickListener = view -> ((PageSliderView.SectionListAdapter) this).onSectionSelected(((SectionViewHolder) view.getTag()).section);

    public SectionAdapter(Activity activity, PageSliderController slider) {
        this.activity = activity;
        this.slider = slider;

        measureSections();
        setHasStableIds(true);
    }

    public int totalSize;

    /**
     * Resets and recomputes totalSize, so calling it again after titles change replaces the sums
     * rather than adding to them.
     */
    public final void measureSections() {
        totalSize = 0;

        final Activity activity = this.activity;
        Point displaySize = DeviceInfo.getDisplaySize(activity);

        SectionViewHolder tmpHolder = new SectionViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.page_slider_section, null),
                null);
        tmpHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        for (SectionItem section : slider.sections) {
            tmpHolder.section = section;
            tmpHolder.textView.setText(section.title);
            tmpHolder.itemView.setTag(tmpHolder);

            if (DeviceInfo.isTablet()) {
                // On tablets the row is measured with no limits, and its width is the section's
                // size.
                tmpHolder.itemView.measure(0, 0);
                section.width = tmpHolder.itemView.getMeasuredWidth();
            } else {
                // On phones, width is capped at the display width and the measured height is
                // stored in section.width, so totalSize sums heights there.
                tmpHolder.itemView.measure(View.MeasureSpec.makeMeasureSpec(displaySize.x, View.MeasureSpec.AT_MOST), 0);
                section.width = tmpHolder.itemView.getMeasuredHeight();
            }
            totalSize += section.width;
        }
    }

    public final SectionItem getSection(int position) {
        return slider.sections.get(position);
    }

    @Override
    public final int getItemCount() {
        return slider.sections.size();
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder_, int position) {
        SectionViewHolder holder = (SectionViewHolder) holder_;
        PageSliderController slider = this.slider;

        SectionItem section = slider.sections.get(position);
        String title = section.title;
        holder.section = section;
        holder.textView.setText(title);
        holder.itemView.setTag(holder);

        Page currentPage = slider.getCurrentPage();
        // Only the first and last entries of pageNumbers are compared. With {5, 6, 7} and current
        // index 6, the section is selected; with no current page, nothing is.
        holder.section.selected =
                currentPage != null &&
                        currentPage.index >= holder.section.pageNumbers[0] &&
                        currentPage.index <= holder.section.pageNumbers[holder.section.pageNumbers.length - 1];
        holder.view.setSelected(holder.section.selected);
        holder.textView.setTextColor(holder.section.selected ? SectionViewHolder.selectedColor : SectionViewHolder.unselectedColor);
        // On phones, updateScale runs last and may override the text colour just set from the
        // selection.
        holder.updateScale();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each created holder gets its parent so that updateScale can read the parent's height.
        RecyclerView.ViewHolder holder = new SectionViewHolder(LayoutInflater.from(activity).inflate(R.layout.page_slider_section, null), viewGroup);
        holder.itemView.setOnClickListener(clickListener);
        return holder;
    }
}
