/*
 * Value holding a target page number. Two instances are equal exactly when their page numbers
 * match, and the number itself is the hash code.
 */
package app.reading.geometry;

public final class NavigateToPage {

    public final int pageNumber;
    public NavigateToPage(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    public final boolean equals(Object other) {
        return this == other || other instanceof NavigateToPage
                && pageNumber == ((NavigateToPage) other).pageNumber;
    }

    @Override
    public final int hashCode() {
        return pageNumber;
    }

    @Override
    public final String toString() {
        return "NavigateToPage(pageNumber=" + pageNumber + ')';
    }
}
