package app.client.shared.core.reading.flow.providers;

import android.content.Context;

import lib.app.shared.core.reading.flow.blocks.FlowBlock;

/** The header block at the top of a collection's list; it shows only while enabled. */
public class CollectionHeader extends FlowBlock {
    public final Context context;
    public boolean enabled;

    public CollectionHeader(Context context) {
        this.context = context;
    }
}
