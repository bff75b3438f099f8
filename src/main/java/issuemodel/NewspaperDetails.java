package issuemodel;

import app.ui2.OrderHelper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.catalog.Publication2;
import selection.IssueSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * The issue screen's working data: the selection, the loaded title, its dates, supplements and the
 * sections listed under the cover.
 */
public final class NewspaperDetails {
    public IssueSelector.Selection selection;
    public Publication2 selectedNewspaper;
    public Publication2 parentNewspaper;
    public List<Publication2> supplements;
    public List<Section> subItems;
    public List<IssueDateInfo> torteNex;
    public Service fixedService;
    public List<Service> serviceOptions;
    public List<Service> services;
    public Object hotzone;
    public boolean isFavorite;
    public boolean isDownloading;
    public boolean isPendingOpen;
    /** The issue being ordered on the order screen. */
    public OrderHelper.OrderState orderState = new OrderHelper.OrderState();
    /**
     * The selected issue's download state as NewspaperDownloadProgress.DownloadState's ordinal (0 none, 1 downloading,
     * 2 in the cloud, 3 ready on the device); updateReadState sets it.
     */
    public int status;

    public static final class Section {
        public enum Type {
            SUPPLEMENTS,
            LATEST_ISSUES
        }

        public final Type type;
        public final List<Publication2> items = new ArrayList<>();
        public String title;
        public int titleRes;

        public Section(Type type) {
            this.type = type;
        }
    }
}
