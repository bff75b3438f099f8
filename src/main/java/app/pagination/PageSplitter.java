package app.pagination;

import app.device.AppConfig;

import kotlin.Pair;

public final class PageSplitter {
    public final AppConfig settings;

    public PageSplitter(AppConfig settings) {
        this.settings = settings;
    }

    /**
     * Computes the page count and the count per page from the configured page size.
     * @param totalRows total number of rows
     * @param totalPages second total, compared against the page size
     * @return pair of (total pages, rows per page)
     */
    public final Pair<Integer, Integer> paginate(int totalRows, int totalPages) {
        int pageSize = settings.readingSettings.pageSize;
        int rowsPerPage = totalPages < pageSize ? 100 : pageSize;

        int pagesByPageSize = totalRows / pageSize;
        // If totalRows is below pageSize, pages falls back to rowsPerPage.
        int pages = pagesByPageSize != 0 ? pagesByPageSize : totalRows / rowsPerPage;
        int rows = pagesByPageSize != 0 ? pageSize : rowsPerPage;
        // Example: pageSize 20, totalRows 10, totalPages 0 gives rowsPerPage 100, pages 0 and
        // perPage 1. The step below then makes the result (1, 1).
        int perPage = totalPages != 0 ? totalPages / rows : 1;

        // adjust pages count
        if (pages < perPage) {
            pages++;
        }

        return new Pair<>(pages, perPage);
    }
}
