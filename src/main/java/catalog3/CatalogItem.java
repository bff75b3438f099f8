/*
 * Base type for catalog entries tied to a service.
 */
package catalog3;

public abstract class CatalogItem {
    /**
     * -1 means no service is linked yet.
     */
    public long serviceId = -1;
}
