/*
 * Shows a row of filter buttons in a RecyclerView, one per FilterItem in the list given at
 * construction. onCreateViewHolder inflates a button and keeps its title, counter and icon views
 * in a FilterViewHolder. onBindViewHolder sizes each button from GridSizing and the device type,
 * and measures the label with a StaticLayout to choose between a fitted and a full-width title. It
 * also sets auto-sized text, picks an icon by item type and attaches a TitleSortAction click
 * handler. Every layout change is reset on each bind because holders are reused.
 */
package app.catalog.filter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.AutoSizeableTextView;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.search.TitleSortAction;
import app.callbacks6.BaseViewHolder;
import app.callbacks6.CallbackAdapter;
import app.callbacks6.RecyclingAdapter;
import app.device.AppConfig;
import app.text.util.DeviceInfo;
import app.imageloader.FlagDrawables;
import app.catalog4.CatalogRepository;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;
import com.evsanor.pressreader.android.core.catalog.Publication2;

import java.util.ArrayList;

public final class FilterAdapter extends RecyclingAdapter {
    /**
     * Two dp on each side; its left and right values are subtracted from the space left for the
     * label text.
     */
    public static final Rect sPadding = new Rect();

    static {
        sPadding.set(DeviceInfo.dpToPx(2), DeviceInfo.dpToPx(2), DeviceInfo.dpToPx(2), DeviceInfo.dpToPx(2));
    }

    /**
     * Adapter-wide subscriptions, cleared when the adapter detaches from its RecyclerView.
     */
    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    public final ArrayList<FilterItem> filters;
    public final Context context;
    public final GridSizing sizing;
    public final CatalogRepository appSettings;
    public final AppConfig userSettings;
    public kotlin.jvm.functions.Function2<FilterItem, android.view.View, Object> recycler;

    public FilterAdapter(Context context, ArrayList<FilterItem> filters, GridSizing sizing, CatalogRepository appSettings, AppConfig userSettings) {
        this.context = context;
        this.sizing = sizing;
        NewspaperFilters.createAllFilter();
        this.filters = filters;

        this.appSettings = appSettings;
        this.userSettings = userSettings;
    }

    @Override
    public int getItemCount() {
        return this.filters.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder filterHolder = (FilterViewHolder) holder;

        // Drops subscriptions left over from the item this holder showed before.
        filterHolder.disposables.clear();

        View root = holder.itemView;
        // A reused view may still carry the fixed width set further down for an earlier item.
        root.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

        FilterItem filterItem = this.filters.get(position);

        int gridItemWidth;
        // On tablets the button width is the grid column width; phones derive it from the screen
        // width.
        if(DeviceInfo.isTablet()) {
            gridItemWidth = sizing.itemHeight;
        } else {
            float width = sizing.screenWidth / 2.25f;
            // When all buttons at 1/2.25 of the screen fit without scrolling, they are spread over
            // the list width instead. Example: screenWidth 1080, density 3, horizontalPadding 42
            // and two filters gives 480 × 2 < 1080. Then listWidth = 1080 − (42 − 24) × 2 = 1044,
            // columnCount = min(2, 2) = 2, so each width is 522.
            if(filters.size() * width < sizing.screenWidth) {
                float listWidth = sizing.screenWidth - (sizing.horizontalPadding - DeviceInfo.density * 8) * 2;
                int columnCount = (int)(listWidth * 1f / width);
                columnCount = Math.min(filters.size(), columnCount);
                width = listWidth / columnCount;
            }
            gridItemWidth = (int)width;
        }

        // Text room is the button width minus 20 dp (tablet) or 10 dp (phone) per side and minus
        // sPadding, then minus 36 dp for the counter, floored at zero. For 522 px at density 3:
        // 522 − 60 − 12 = 450, then 450 − 108 = 342.
        int textWidth = (int) (gridItemWidth - (DeviceInfo.isTablet() ? 20 : 10) * 2 * DeviceInfo.density - sPadding.left - sPadding.right);
        float maxCounterWidth = DeviceInfo.density * (48 - 12);
        textWidth = Math.max(0, (int) (textWidth - maxCounterWidth));
        String text = filterItem.text.toUpperCase();

        boolean isHorizontal = true;
        String[] words = filterItem.text.split(" ");
        // Measures the upper-cased label at that width with the title's paint to learn how many
        // lines it wraps to.
        StaticLayout staticLayout = new StaticLayout(text, filterHolder.title.getPaint(), textWidth,
                Layout.Alignment.ALIGN_NORMAL, 1, 1, false);

        // A type 2 item that wraps into no more lines than it has words counts as horizontal, and
        // its title shrinks to its widest line plus one pixel. Anything else fills the button and
        // gets no flag.
        if(filterItem.type == 2 && staticLayout.getLineCount() <= words.length) {
            filterHolder.title.setGravity(Gravity.CENTER);
            float maxWidth = 0;
            for (int i = 0; i < staticLayout.getLineCount(); i++) {
                maxWidth = Math.max(maxWidth, staticLayout.getLineWidth(i));
            }
            filterHolder.title.getLayoutParams().width = (int) (maxWidth + 1);
            filterHolder.title.setMaxLines(2);
            // On phones with more than two filters, the button is fixed to the title width plus 69
            // dp (37 + 32) instead of wrapping.
            if(!DeviceInfo.isTablet() && filters.size() > 2) {
                ViewGroup.LayoutParams params = root.getLayoutParams();
                params.width = filterHolder.title.getLayoutParams().width + DeviceInfo.dpToPx(32 + 5) + DeviceInfo.dpToPx(32);
            }
        } else {
            filterHolder.title.setGravity(Gravity.CENTER);
            filterHolder.title.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            filterHolder.title.setMaxLines(2);
            isHorizontal = false;
        }

        filterHolder.title.setEllipsize(null);

        // Set minimum text size & auto size text for textView
        int minTextSize = context.getResources().getDimensionPixelSize(R.dimen.publications_filter_button_text_size_min);
        int maxTextSize = context.getResources().getDimensionPixelSize(R.dimen.publications_filter_button_text_size_max);
        int granularity = 1;
        // From API 27 TextViewCompat applies auto-sizing. Older versions only get it when the view
        // implements AutoSizeableTextView, stepping 1 px between the two dimension sizes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(filterHolder.title, minTextSize, maxTextSize, granularity, TypedValue.COMPLEX_UNIT_PX);
        } else if (filterHolder.title instanceof AutoSizeableTextView) {
            ((AutoSizeableTextView) filterHolder.title).setAutoSizeTextTypeUniformWithConfiguration(minTextSize, maxTextSize, granularity, TypedValue.COMPLEX_UNIT_PX);
        }

        filterHolder.title.requestLayout();

        filterHolder.title.setText(filterItem.text);
        // Counter and icon are hidden and the icon tag cleared on each bind, so a reused view
        // shows only what the branches below turn back on.
        filterHolder.counter.setVisibility(View.GONE);
        filterHolder.icon.setTag(null);
        filterHolder.icon.setVisibility(View.GONE);

        if (filterItem.type == 6 || filterItem.type == 7) {
            filterHolder.icon.setVisibility(View.VISIBLE);
            filterHolder.icon.setImageResource(R.drawable.ic_chevron_left);
        }
        else if (filterItem.type == 1) {
            filterHolder.icon.setVisibility(View.VISIBLE);
            if (filterItem.filter.mode == NewspaperFilter.FilterMode.Free) {
                filterHolder.icon.setImageResource(R.drawable.ic_free);
            } else if (filterItem.filter.type == Publication2.PublicationType.Magazine) {
                filterHolder.icon.setImageResource(R.drawable.ic_magazine);
            } else if (filterItem.filter.type == Publication2.PublicationType.Book) {
                filterHolder.icon.setImageResource(R.drawable.ic_books);
            } else if (filterItem.filter.type == Publication2.PublicationType.Puzzle) {
                filterHolder.icon.setImageResource(R.drawable.ic_puzzles);
            } else if (filterItem.filter.type == Publication2.PublicationType.OnlineEdition) {
                filterHolder.icon.setImageResource(R.drawable.ic_online_edition);
            } else {
                filterHolder.icon.setImageResource(R.drawable.ic_newspaper);
            }
        }
        else if (filterItem.type == 2 && isHorizontal && !TextUtils.isEmpty(filterItem.text) && filterItem.filter.country != null) {
            if (userSettings.getFeatureFlags().getShowCountryFlagsInFilterButtons()) {
                // The color filter is cleared so the flag keeps its own colors. If no 30 dp flag
                // can be made for the ISO code, the icon stays hidden.
                filterHolder.icon.setColorFilter(null);
                filterHolder.icon.setVisibility(View.VISIBLE);
                int px = DeviceInfo.dpToPx(30);
                BitmapDrawable flag = FlagDrawables.INSTANCE.createFlagDrawable(context, filterItem.filter.country.isoCode, px);
                if (flag != null) {
                    filterHolder.icon.setImageDrawable(flag);
                } else {
                    filterHolder.icon.setVisibility(View.GONE);
                }
            }
        }

        filterHolder.itemView.setOnClickListener(new TitleSortAction(1, this, filterItem));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params are set by hand below: wrap-content
        // width and 48 dp height.
        View root = LayoutInflater.from(this.context).inflate(R.layout.filter_button, null);

        FilterViewHolder filterHolder = new FilterViewHolder(root);
        filterHolder.disposables = new io.reactivex.disposables.CompositeDisposable();

        filterHolder.title = root.findViewById(com.facebook.R.id.title);
        filterHolder.counter = root.findViewById(R.id.counter);
        filterHolder.icon = root.findViewById(com.facebook.R.id.image);

        // setTextSize(float) takes scaled pixels, so the counter text is 10 sp.
        filterHolder.counter.setTextSize(10f);

        root.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                DeviceInfo.dpToPx(48)));

        filterHolder.counter.setPadding(0, 0, DeviceInfo.dpToPx(5), DeviceInfo.dpToPx(DeviceInfo.isTablet() ? 3 : 1));

        return filterHolder;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Holder subscriptions are cleared on each bind; this clears only the adapter-level set.
        this.disposables.clear();
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public final class FilterViewHolder extends BaseViewHolder {
        public io.reactivex.disposables.CompositeDisposable disposables;
        public TextView title;
        public TextView counter;
        public ImageView icon;

        public FilterViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind() {
            this.icon.setTag(null);
            this.disposables.clear();
        }
    }
}
