/*
 * Feed base that keeps a string paging token, starting at "0", and an exhausted flag that isPaged
 * reports.
 */
package app.feed4;

import com.evsanor.pressreader.android.core.Service;

public abstract class BaseFeed extends FeedProvider {
    public boolean exhausted;
    public String token;

    public BaseFeed(Service service) {
        super(service);
        this.token = "0";
    }

    @Override
    public final boolean isPaged() {
        return this.exhausted;
    }

    @Override
    public final void reset() {
        // exhausted keeps its current value; only the token goes back to "0".
        this.token = "0";
    }
}
