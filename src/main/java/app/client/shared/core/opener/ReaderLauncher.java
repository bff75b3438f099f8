package app.client.shared.core.opener;

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

/** Opens an issue in the reader. */
public class ReaderLauncher {
    /** Which issue to open, whether in smart flow (text) view, and whether the flow asked for it. */
    public static class Request {
        public final NewspaperInfo info;
        public boolean smartFlow;
        public boolean fromFlow;

        public Request(NewspaperInfo info) {
            this.info = info;
        }
    }
}
