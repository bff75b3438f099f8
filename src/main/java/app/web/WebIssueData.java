/*
 * Value object holding an issue's image URL list and a right-to-left flag, with equality based on
 * both fields.
 */
package app.web;

import app.article3.GenericConsumer;

import java.util.ArrayList;

public final class WebIssueData {
    /**
     * Must not be null, because equals and hashCode call methods on it directly.
     */
    public final ArrayList imageUrls;
    public final boolean isRightToLeft;

    public WebIssueData(ArrayList imageUrls, boolean isRightToLeft) {
        this.imageUrls = imageUrls;
        this.isRightToLeft = isRightToLeft;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WebIssueData)) {
            return false;
        }
        WebIssueData webIssueData = (WebIssueData) other;
        // ArrayList.equals compares elements in order, so the same URLs in a different order are
        // not equal.
        return this.imageUrls.equals(webIssueData.imageUrls) && this.isRightToLeft == webIssueData.isRightToLeft;
    }

    @Override
    public final int hashCode() {
        // The list hash is multiplied by 31 and then the flag's hash is added: 1231 for true, 1237
        // for false. Equal objects therefore always hash equally.
        return Boolean.hashCode(this.isRightToLeft) + (this.imageUrls.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("WebIssueData(imageUrls=");
        sb.append(this.imageUrls);
        sb.append(", isRightToLeft=");
        return GenericConsumer.appendFlagAndChar(sb, this.isRightToLeft, ')');
    }
}
