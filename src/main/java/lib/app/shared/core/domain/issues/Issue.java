package lib.app.shared.core.domain.issues;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.client.shared.core.data.StoragePaths;
import lib.app.shared.core.domain.model.PageList;

/**
 * An issue a flow list shows: its date, its pages and the page being read (1-based), and the
 * masthead image stored for its publication.
 */
public class Issue {
    public Date issueDate;
    public PageList pages;
    public int currentPage = 1;
    public File mastheadFile;

    public String getCid() {
        return null;
    }

    public int getPageCount() {
        return pages != null ? pages.getItems().size() : 0;
    }

    /** The stored masthead image; it may not exist (callers check). */
    public File getMastheadFile() {
        return mastheadFile != null ? mastheadFile : new File(StoragePaths.getDirectory("mastheads"), getCid() + ".png");
    }

    /** The issue's date in the pattern and locale given; empty without a date. */
    public String formatDate(String pattern, Locale locale) {
        return issueDate != null ? new SimpleDateFormat(pattern, locale).format(issueDate) : "";
    }
}
