package issuemodel;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import selection.IssueSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * The issue screen's working data: the selection, the loaded title, its dates, supplements and the
 * sections listed under the cover.
 */
public final class NewspaperDetails {
    public IssueSelector.Selection selection;
    public Newspaper selectedNewspaper;
    public Newspaper parentNewspaper;
    public List<Newspaper> supplements;
    public List<Section> subItems;
    public List<IssueDateInfo> torteNex;
    public Service fixedService;
    public List<Service> serviceOptions;
    public List<Service> services;
    public Object hotzone;
    public boolean isFavorite;
    public boolean isDownloading;
    public boolean isPendingOpen;

    public static final class Section {
        public enum Type {
            SUPPLEMENTS,
            LATEST_ISSUES
        }

        public final Type type;
        public final List<Newspaper> items = new ArrayList<>();
        public String title;
        public int titleRes;

        public Section(Type type) {
            this.type = type;
        }
    }
}
