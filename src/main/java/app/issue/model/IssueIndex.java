package app.issue.model;

import android.util.SparseArray;

import com.evsanor.pressreader.android.core.Service;

import logging.Logger;

import java.util.ArrayList;

public final class IssueIndex implements PageListener {
    public final ArrayList groups = new ArrayList();
    public final SparseArray<PageRange> groupsByIndex = new SparseArray<>();
    public int pageIndex = 0;
    public int groupIndex = 0;
    public final ArrayList pages = new ArrayList();

    public String issueDate, issueTitle, publicationId;
    public Service service;
    /** The page-image URL template of the issue, with two %s slots: height first, then page. */
    public String localeCode;

    /** The service the issue was loaded from (the same as service). */
    public Service getIssueService() {
        return service;
    }

    public void setIssueService(Service issueService) {
        this.service = issueService;
    }

    /**
     * The article at the cursor: pageIndex is the section, groupIndex the article in it (as the radio steps them);
     * on an empty index this gives null.
     */
    public final ArticleInfo getCurrentPage() {
        return getPage(this.pageIndex, this.groupIndex);
    }

    /**
     * Gives -1 when there are no groups.
     */
    public final int getLastGroupIndex() {
        return this.groups.size() - 1;
    }

    /**
     * Unlike getPage, an out-of-range group index here throws.
     */
    public final int getLastPageIndex(int i) {
        return ((IssueGroup) this.groups.get(i)).items.size() - 1;
    }

    /**
     * Out-of-range indexes are logged and give null, so callers must check the result.
     */
    public final ArticleInfo getPage(int i, int i2) {
        try {
            return (ArticleInfo) ((IssueGroup) this.groups.get(i)).items.get(i2);
        } catch (IndexOutOfBoundsException e) {
            Logger.log(e);
            return null;
        }
    }
}
