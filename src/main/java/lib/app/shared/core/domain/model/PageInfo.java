package lib.app.shared.core.domain.model;

/** A printed page of an issue, by its number (first page 1). */
public class PageInfo {
    public int number;

    public PageInfo(int number) {
        this.number = number;
    }
}
