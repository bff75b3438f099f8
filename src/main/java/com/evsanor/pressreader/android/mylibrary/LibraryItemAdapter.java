package com.evsanor.pressreader.android.mylibrary;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.App;
import com.evsanor.pressreader.android.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import app.library.LibraryItem;

/**
 * The rows of the library's filter panel (the left panel on tablets, the popup on phones): one
 * row for the whole library, then one row per publication in it, each with the number of its
 * issues as the subtitle (as FilterListAdapter builds its rows). A publication row is terminal:
 * choosing it shows that publication's issues. Only publications whose title holds the filter's
 * query are listed. loader.reload() reads the rows from the library again (MyLibraryLayout calls it when
 * the panel is loaded again).
 */
public class LibraryItemAdapter extends RecyclerView.Adapter<LibraryItemAdapter.Holder> {

    public static class Item {
        public final String title;
        public final String subtitle;
        /** An issue of the publication the row stands for; null for the whole-library row. */
        public final LibraryItem item;

        public Item(String title, String subtitle, LibraryItem item) {
            this.title = title;
            this.subtitle = subtitle;
            this.item = item;
        }

        public boolean isTerminal() {
            return item != null;
        }
    }

    public interface ItemClickListener {
        void onItemClick(Item item);
    }

    /** Reads the rows again; MyLibraryLayout calls reload(). */
    public final class Loader {
        public void reload() {
            load();
        }
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.sectionTitle);
            subtitle = view.findViewById(R.id.count);
        }
    }

    protected final Context context;
    protected final LibraryFilter filter;
    public final List<Item> items = new ArrayList<>();
    public final Loader loader = new Loader();
    private ItemClickListener itemClickListener;

    public LibraryItemAdapter(Context context, LibraryFilter filter) {
        this.context = context;
        this.filter = filter;
        load();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected void load() {
        items.clear();
        List<LibraryItem> libraryItems = App.instance.getMyLibrary().getItems();
        LinkedHashMap<String, List<LibraryItem>> byCid = new LinkedHashMap<>();
        if (libraryItems != null) {
            for (LibraryItem libraryItem : libraryItems) {
                if (libraryItem.isRemoved || libraryItem.getCid() == null)
                    continue;
                List<LibraryItem> issues = byCid.get(libraryItem.getCid());
                if (issues == null) {
                    issues = new ArrayList<>();
                    byCid.put(libraryItem.getCid(), issues);
                }
                issues.add(libraryItem);
            }
        }
        items.add(new Item(context.getString(R.string.navigation_my_library), null, null));
        String query = filter == null || TextUtils.isEmpty(filter.query) ? null : filter.query.toLowerCase(Locale.ROOT);
        for (List<LibraryItem> issues : byCid.values()) {
            LibraryItem first = issues.get(0);
            String title = first.title;
            if (query != null && (title == null || !title.toLowerCase(Locale.ROOT).contains(query)))
                continue;
            items.add(new Item(title, String.valueOf(issues.size()), first));
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.my_library_filter_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Item item = items.get(position);
        holder.title.setText(item.title);
        holder.subtitle.setText(item.subtitle);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
