package app.issue.model;

import java.util.ArrayList;

public final class IssueGroup {
    public final String name;
    public final ArrayList items;

    public IssueGroup(String str, ArrayList arrayList) {
        this.name = str;
        // Items is a copy, so later changes to the passed list aren't seen.
        this.items = new ArrayList();
        this.items.addAll(arrayList);
    }
}
