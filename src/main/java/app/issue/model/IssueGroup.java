package app.issue.model;

import java.util.ArrayList;

public final class IssueGroup {
    public final String name;
    public final ArrayList items;

    /** The group's section name (its name). */
    public String getSectionName() {
        return name;
    }

    /** From any list of items (copied like the ArrayList form). */
    public IssueGroup(String str, java.util.List list) {
        this(str, new ArrayList(list));
    }

    public IssueGroup(String str, ArrayList arrayList) {
        this.name = str;
        // Items is a copy, so later changes to the passed list aren't seen.
        this.items = new ArrayList();
        this.items.addAll(arrayList);
    }
}
