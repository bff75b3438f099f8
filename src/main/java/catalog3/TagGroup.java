/*
 * Immutable group of tags under a code together with a count.
 */
package catalog3;

import java.util.List;

public final class TagGroup {
    public final String code;
    public final int count;
    public final List<String> tags;

    /**
     * The tag argument is not stored.
     */
    public TagGroup(String code, String tag, int count, List list) {
        this.code = code;
        this.count = count;
        this.tags = list;
    }
}
