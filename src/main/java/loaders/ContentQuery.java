package loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

/**
 * A one-off query of a content URI's columns on the calling thread (the avatar upload reads the
 * picked photo's file path with it): androidx's CursorLoader run in place.
 */
public final class ContentQuery extends CursorLoader {

    public ContentQuery(Context context, Uri uri, String[] projection) {
        super(context, uri, projection, null, null, null);
    }

    /** The query's cursor (the caller closes it), or null when the provider answers nothing. */
    public Cursor load() {
        return loadInBackground();
    }
}
