// Branches of DispatchingCallback's kind switch that no code in this part of the program constructs, kept verbatim.
// (app/download2/DispatchingCallback.java, apply; left out of the build)

import mapping.Interpolator;
import reactive.EmptyResult;

class DispatchingCallbackUnbuilt {
    Object apply(Object input, int type) {
        Object result = null;
        switch (type) {
            case 1: {
                SQLiteDatabase database = (SQLiteDatabase) input;
                String[] args = new String[0];
                // The join keeps only contexts referenced by at least one event; distinct removes
                // repeats from several events.
                Cursor cursor = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", args);
                result = (List) ArticleReplicaRequest.mapCursor(cursor, new Interpolator(2));
                break;
            }


            case 3: {

                Issue issue = (Issue) input;
                // The issue is ignored; every input maps to EmptyResult.INSTANCE.
                result = EmptyResult.INSTANCE;
                break;
            }
        }
        return result;
    }
}
