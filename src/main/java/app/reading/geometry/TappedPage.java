/*
 * Immutable record of a tap on a page: the page, the tap position in PDF coordinates, a width
 * fraction and whether it is the left page. equals, hashCode and toString cover all five fields.
 */
package app.reading.geometry;

import app.article.Page;

import app.article3.GenericConsumer;

public final class TappedPage {

    public final Page page;
    public final float pdfX;
    public final float pdfY;
    public final float widthFraction;
    public final boolean isLeftPage;

    public TappedPage(Page page, float pdfX, float pdfY, float widthFraction, boolean isLeftPage) {
        this.page = page;
        this.pdfX = pdfX;
        this.pdfY = pdfY;
        this.widthFraction = widthFraction;
        this.isLeftPage = isLeftPage;
    }

    /**
     * Floats are compared with Float.compareTo, so NaN equals NaN and 0.0 differs from -0.0, which
     * matches Float.hashCode. page must be non-null here and in hashCode.
     */
    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof TappedPage) {
                TappedPage that = (TappedPage) other;
                if (this.page.equals(that.page)) {

                    var first = Float.valueOf(this.pdfX);
                    var second = Float.valueOf(that.pdfX);
                    if(first.compareTo(second) != 0) {
                        return false;
                    }

                    first = this.pdfY;
                    second = that.pdfY;
                    if(first.compareTo(second) != 0) {
                        return false;
                    }

                    first = this.widthFraction;
                    second = that.widthFraction;
                    if(first.compareTo(second) != 0) {
                        return false;
                    }

                    if (this.isLeftPage != that.isLeftPage) {
                        return false;
                    }

                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order, adding each field's hash and multiplying by 31
        // before the next one. isLeftPage is added last, with no multiply after it.
        int result = this.page.hashCode() * 31;
        result = (Float.hashCode(pdfX) + result) * 31;
        result = (Float.hashCode(pdfY) + result) * 31;
        result = (Float.hashCode(widthFraction) + result) * 31;
        return Boolean.hashCode(isLeftPage) + result;
    }

    @Override
    public final String toString() {
        StringBuilder appNew = new StringBuilder("TappedPage(page=").append(page).append(", pdfX=").append(pdfX).append(", pdfY=").append(pdfY)
                .append(", widthFraction=").append(widthFraction).append(", isLeftPage=");
        // The builder, the flag and the closing ')' are handed to
        // GenericConsumer.appendFlagAndChar, and its result is returned.
        return GenericConsumer.appendFlagAndChar(appNew, isLeftPage, ')');
    }
}
