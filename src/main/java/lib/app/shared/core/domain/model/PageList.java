package lib.app.shared.core.domain.model;

import java.util.ArrayList;
import java.util.List;

/** The pages of an issue, in order. */
public class PageList {
    public final List<PageInfo> items = new ArrayList<>();

    public List<PageInfo> getItems() {
        return items;
    }
}
