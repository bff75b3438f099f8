package loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * A content-resolver query of one content address for the given columns (the avatar upload reads
 * the picked photo's DATA column through it). load() runs the query on the caller's thread; the
 * caller closes the cursor, which is null when the provider answers nothing.
 */
public final class ContentQuery {
    public final Context context;
    public final Uri uri;
    public final String[] projection;

    public ContentQuery(Context context, Uri uri, String[] projection) {
        this.context = context;
        this.uri = uri;
        this.projection = projection;
    }

    public Cursor load() {
        return context.getContentResolver().query(uri, projection, null, null, null);
    }
}
