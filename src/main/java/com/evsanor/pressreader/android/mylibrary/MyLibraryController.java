package com.evsanor.pressreader.android.mylibrary;

import android.app.Activity;
import android.view.Menu;

import androidx.appcompat.view.ActionMode;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Publication2;

import java.util.Date;

import app.di5.AppContainer;
import app.reader2.IssueOpener;
import app.ui.callbacks.TimeoutActivity;
import app.ui2.IssueInfo;

/**
 * The library screen's side of the library (see LibraryCallback): besides the updates it also keeps
 * the screen's edit mode and its action mode, and opens the issues the screen is asked for. The
 * screen fills the hooks (onItemsUpdated, openGroup, showRoot, refreshView).
 */
public class MyLibraryController extends LibraryCallback {
    /** True while the library is in edit mode (items are selected rather than opened). */
    public boolean editMode;
    /** The edit mode's action mode, null outside edit mode. */
    public ActionMode actionMode;
    /** The edit mode's menu. */
    public Menu actionMenu;
    private final IssueOpener opener;

    public MyLibraryController(Activity activity) {
        super(activity);
        opener = new IssueOpener(activity instanceof TimeoutActivity ? (TimeoutActivity) activity : null);
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    /** The edit mode's action mode and menu; both null when it ends. */
    public void setActionMode(ActionMode mode, Menu menu) {
        actionMode = mode;
        actionMenu = menu;
    }

    /** The library's items changed (true: reload the pages) or an update failed (false: stop refreshing). */
    protected void onItemsUpdated(boolean reload) {
    }

    /** Opens the page of a group of the library. */
    public void openGroup(LibraryGrouping.Group info) {
    }

    /** Goes back to the library's root page (rootNews: drop the pages above it). */
    public void showRoot(boolean rootNews) {
    }

    /** Redraws the page on screen. */
    protected void refreshView() {
    }

    @Override
    protected void onItemsChanged() {
        onItemsUpdated(true);
    }

    @Override
    protected void onLibraryUpdated(boolean successful) {
        onItemsUpdated(successful);
    }

    @Override
    protected void onDownloadsChanged(boolean success) {
        refreshView();
    }

    /**
     * Opens the issue of the library (a newspaper issue of the catalog's publication); without
     * the publication in the catalog nothing opens.
     */
    public void openIssue(IssueInfo info, boolean viewIfPossible, boolean andArchive) {
        Publication2 newspaper = AppContainer.getInstance().getBookRepository().findNewspaper(null, info.getCid());
        if (newspaper != null) {
            opener.openIssue(newspaper, info.getIssueDate(), null, 2, viewIfPossible, andArchive, false, null, false);
        }
    }

    /** Opens the publication's issue of that date, from the library when it is there. */
    public void openNewspaper(Object source, Publication2 newspaper, Date date, Service service, int services) {
        opener.openIssue(newspaper, date, service, services, true, false, false, null, false);
    }

    @Override
    public void release() {
        super.release();
        opener.release();
    }
}
