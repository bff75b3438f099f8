/*
 * Plain holder for summary data about a catalog.
 */
package catalog3;

import java.util.ArrayList;
import java.util.List;

public final class CatalogInfo {
    public int count;
    public long updatedAt;
    public String title;
    /**
     * Starts as an empty list, never null.
     */
    public List<String> tags = new ArrayList();
}
