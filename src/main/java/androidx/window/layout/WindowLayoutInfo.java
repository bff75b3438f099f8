/*
 * Wraps a list of display features as a value: two instances are equal and hash alike when their
 * lists are equal, and toString joins the features with ", " inside a "WindowLayoutInfo{
 * DisplayFeatures[" … "] }" frame.
 */
package androidx.window.layout;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class WindowLayoutInfo {
    public final Object displayFeatures;

    public WindowLayoutInfo(List<? extends DisplayFeature> list) {
        this.displayFeatures = list;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires exactly this class, so null or any other type is unequal.
        if (obj != null && WindowLayoutInfo.class.equals(obj.getClass())) {
            return this.displayFeatures.equals(((WindowLayoutInfo) obj).displayFeatures);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.displayFeatures.hashCode();
    }

    @Override
    public final String toString() {
        return CollectionsKt.joinToString((Iterable) (this.displayFeatures), ", ", "WindowLayoutInfo{ DisplayFeatures[", "] }", null, 56);
    }
}
