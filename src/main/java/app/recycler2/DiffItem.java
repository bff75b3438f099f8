/*
 * Two checks a list item answers against another one; ItemDiffCallback uses them for DiffUtil.
 */
package app.recycler2;

public abstract interface DiffItem {
    public abstract boolean isItemOfKind(Object obj);

    public abstract boolean isSameKind(DiffItem diffItem);
}
