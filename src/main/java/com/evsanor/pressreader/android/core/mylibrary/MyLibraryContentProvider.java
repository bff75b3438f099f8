/*
 * Exposes the app's library issues and registered services to other apps as a content provider,
 * with an authority built from the package name. onCreate builds the issue and thumbnail base URIs
 * and the URI matcher. query, delete, getType and update switch on the matcher code, while
 * openFile takes the issue id straight from the last path segment. Issue rows are built column by
 * column through ColumnMap's name-to-code table. Changes made here are announced through
 * notifyChange on the affected URIs. Every delete that reaches the end, and every sync, also sends
 * a MY_LIBRARY_CHANGED broadcast.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.evsanor.pressreader.android.ActivityProvider;
import com.evsanor.pressreader.android.core.ConnectivityChecker;
import com.evsanor.pressreader.android.core.Service;
import app.library.LibraryItem;
import com.evsanor.pressreader.android.core.ServiceRegistry;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLibraryContentProvider extends ContentProvider {

    // Use an int for each URI we will run, this represents the different queries
    private static final int ISSUES = 0;

    private static final int ISSUE_ID = 1;

    private static final int PURCHASE_ADVICES = 2;

    private static final int ISSUES_THUMBNAILS_ID = 3;
    
    private static final int SERVICES = 4;

    /**
     * Maps public column names to the codes that buildIssueRow switches on. Its key set is also
     * the default projection. HashMap iteration order is unspecified, so the default column order
     * is not fixed.
     */
    private static final class ColumnMap {
        private static final Map<String, Integer> columnFlags;

        /**
         * The codes are distinct powers of two, but in this class they only serve as switch labels
         * and are never combined.
         */
        public static final int ISSUE_ID = 0x1;
        public static final int ISSUE_TITLE = 0x2;
        public static final int ISSUE_PAGES_COUNT = 0x4;
        public static final int ISSUE_ENABLE_SMART = 0x8;
        public static final int ISSUE_PARENT_NAME = 0x10;
        public static final int ISSUE_COUNTRY = 0x20;
        public static final int ISSUE_LANGUAGE = 0x40;
        public static final int ISSUE_STATE = 0x80;
        public static final int ISSUE_CURRENT_PAGE_NUMBER = 0x100;
        public static final int ISSUE_THUMBNAIL = 0x200;
        public static final int ISSUE_DATE = 0x400;
        public static final int ISSUE_CID = 0x800;
        public static final int ISSUE_ADVICE = 0x1000;
        public static final int ISSUE_IS_RIGHT_TO_LEFT = 0x2000;


        static {
            columnFlags = new HashMap<String, Integer>();
            columnFlags.put("_ID", ISSUE_ID);
            columnFlags.put("TITLE", ISSUE_TITLE);
            columnFlags.put("PAGES_COUNT", ISSUE_PAGES_COUNT);
            columnFlags.put("ENABLE_SMART", ISSUE_ENABLE_SMART);
            columnFlags.put("PARENT_NAME", ISSUE_PARENT_NAME);
            columnFlags.put("COUNTRY", ISSUE_COUNTRY);
            columnFlags.put("LANGUAGE", ISSUE_LANGUAGE);
            columnFlags.put("STATE", ISSUE_STATE);
            columnFlags.put("CURRENT_PAGE_NUMBER", ISSUE_CURRENT_PAGE_NUMBER);
            columnFlags.put("THUMBNAIL", ISSUE_THUMBNAIL);
            columnFlags.put("ISSUE_DATE", ISSUE_DATE);
            columnFlags.put("CID", ISSUE_CID);
            columnFlags.put("ADVICE", ISSUE_ADVICE);
            columnFlags.put("IS_RIGHT_TO_LEFT", ISSUE_IS_RIGHT_TO_LEFT);
        }
        
    }

    private UriMatcher uriMatcher;

    /**
     * Base URI of the issue list. Per-issue URIs append the numeric id, for example .../issues/42.
     */
    private Uri issuesUri;

    /**
     * Thumbnail URIs given out in the THUMBNAIL column append the issue id to this base, and
     * openFile resolves them.
     */
    private Uri thumbnailsUri;

    @Override
    public boolean onCreate() {
        final String appPackage = getContext().getPackageName();
        // The authority is derived at runtime, so URIs built here reach this provider only when
        // the manifest declares the same authority.
        final String authority = appPackage + ".mylibraryprovider";

        issuesUri = Uri.parse("content://" + authority + "/issues");
        thumbnailsUri = Uri.parse("content://" + authority + "/issues/thumbnails");

        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, "issues", ISSUES);
        // The # wildcard matches digits only, so issues/thumbnails/7 does not match here; it
        // matches ISSUES_THUMBNAILS_ID instead.
        matcher.addURI(authority, "issues/#", ISSUE_ID);
        matcher.addURI(authority, "purchaseadvices", PURCHASE_ADVICES);
        matcher.addURI(authority, "issues/thumbnails/#", ISSUES_THUMBNAILS_ID);
        matcher.addURI(authority, "activations", SERVICES);
        

        this.uriMatcher = matcher;
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        int servicesLength = ServiceRegistry.getServiceCount();
        // With no registered services, every query returns null rather than an empty cursor.
        if (servicesLength <= 0) {
            return null;
        }
        MatrixCursor cursor = null;

        final String uriSegment = uri.getLastPathSegment();
        final int matchingColumnName = uriMatcher.match(uri);
        switch (matchingColumnName) {
            case ISSUES: {
    			// A null projection means all known columns.
    			if (projection == null) {
    				projection = ColumnMap.columnFlags.keySet().toArray(
    						new String[ColumnMap.columnFlags.keySet().size()]);
    			}
        		
                final List<LibraryItem> issues = ActivityProvider.App.getLibrary().getItems();
                cursor = new MatrixCursor(projection);

                for (final LibraryItem item : issues) {
                    cursor.addRow(buildIssueRow(projection, item));
                }
                // Only the list cursor registers for notifications, so it is the one that sees the
                // notifyChange calls made by delete and update.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            }
            case ISSUE_ID: {
                if (uriSegment == null) {
                    throw new IllegalArgumentException("Invalid uri format: " + uri);
                }
                // The # pattern guarantees digits, but an id too large for a long still throws
                // NumberFormatException.
                long issueId = Long.parseLong(uriSegment);
    			if (projection == null) {
    				projection = ColumnMap.columnFlags.keySet().toArray(
    						new String[ColumnMap.columnFlags.keySet().size()]);
    			}        		

                final LibraryItem item = ActivityProvider.App.getLibrary().getItem(issueId);
                cursor = new MatrixCursor(projection);
                // An unknown id yields a cursor with the columns and no rows.
                if (item != null) {
                    cursor.addRow(buildIssueRow(projection, item));
                }
                break;
            }
            // Purchase advice URIs match but return a null cursor.
            case PURCHASE_ADVICES:
                break;
            case SERVICES:
                cursor = buildServicesCursor();
                break;
            default:
                // Thumbnail URIs also land here, since query has no case for ISSUES_THUMBNAILS_ID;
                // openFile serves them instead.
                throw new IllegalStateException("Unknown URL: " + uri);
        }

        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deletedCount = 0;
        switch (uriMatcher.match(uri)) {
            case ISSUES: {
                deletedCount = deleteAllIssues();
                break;
            }
            case ISSUE_ID: {
                final String issueId = uri.getLastPathSegment();
                if (issueId == null) {
                    throw new IllegalArgumentException("Invalid uri format: " + uri);
                }
                final long id = Long.parseLong(issueId);
                // A missing issue returns 0 before the broadcast. The ISSUES branch, by contrast,
                // broadcasts even when the library was already empty.
                if (ActivityProvider.App.getLibrary().getItem(id) == null) {
                    return 0;
                }
                deleteIssue(id);
                deletedCount = 1;
                break;
            }
            default:
                throw new IllegalStateException("Unknown URL: " + uri);
        }

        // Sent after either branch completes, whatever the count.
        getContext().sendBroadcast(new Intent("com.evsanor.pressreader.android.MY_LIBRARY_CHANGED"));
        return deletedCount;
    }

    @Override
    public String getType(Uri uri) {
        // Every branch either assigns or throws, so this empty default is never returned.
        // Activations and purchase advice URIs also throw here.
        String contentType = "";

        switch (uriMatcher.match(uri)) {
            case ISSUES:
                contentType = "vnd.android.cursor.dir/vnd.evsanor.issues";
                break;
            case ISSUE_ID:
                contentType = "vnd.android.cursor.item/vnd.evsanor.issues";
                break;
            default:
                throw new IllegalArgumentException("Unknown URL: " + uri);
        }
        return contentType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Only the collection URI triggers a sync.
        if (uriMatcher.match(uri) != ISSUES) {
            throw new IllegalArgumentException("Unknown URL: " + uri);
        }
        if (!ConnectivityChecker.isConnected()) {
            // Returns -1 to signal no network, which differs from 0 changes after a completed
            // sync.
            return -1;
        }
        // The library syncs with the server: the purchased items and the changed ones (removed or to be fetched again).
        final ArrayList<LibraryItem> items = new ArrayList<>();
        final ArrayList<LibraryItem> deletedList = new ArrayList<>();
        // syncWithServer fills the two lists passed in. Their sizes become the result, and each
        // deleted item gets its own notification.
        ActivityProvider.App.getLibrary().syncWithServer(ServiceRegistry.getCurrentService(),
                items, deletedList, false);

        getContext().getContentResolver().notifyChange(issuesUri, null);
        for (final LibraryItem deleted : deletedList) {
            getContext().getContentResolver()
                    .notifyChange(ContentUris.withAppendedId(issuesUri, deleted.getId()), null);
        }
        getContext().sendBroadcast(new Intent("com.evsanor.pressreader.android.MY_LIBRARY_CHANGED"));
        // For example, 3 synced items and 2 deleted ones give 5.
        return items.size() + deletedList.size();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {
        ParcelFileDescriptor parcel = null;
        final String uriSegment = uri.getLastPathSegment();
        // The matcher is not consulted here, so any URI whose last segment is a numeric issue id
        // works, including the thumbnail URIs from the THUMBNAIL column.
        if (uriSegment == null) {
            return null;
        }

        final LibraryItem issue = ActivityProvider.App.getLibrary()
                .getItem(Long.parseLong(uriSegment));
        // No issue, or no thumbnail flag, yields null rather than FileNotFoundException. The mode
        // argument is ignored and the file always opens read-only.
        if (issue != null && issue.isThumbnailFlagSet()) {
            parcel = ParcelFileDescriptor.open(issue.getThumbnailDir(),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }
        return parcel;
    }

    private List<Object> buildIssueRow(final String[] projection, final LibraryItem issue) {
        final List<Object> fields = new ArrayList<>();
        for (final String columnName : projection) {
            // Each projection name must be a key of columnFlags. Any other name makes get return
            // null, and unboxing it throws NullPointerException. Values are appended in projection
            // order, so the row lines up with the cursor's columns.
            final int value = ColumnMap.columnFlags.get(columnName);
            switch (value) {
                case ColumnMap.ISSUE_ID:
                    fields.add(issue.id);
                    break;
                case ColumnMap.ISSUE_PAGES_COUNT:
                    fields.add(issue.getSize());
                    break;
                case ColumnMap.ISSUE_ENABLE_SMART:
                    fields.add(issue.enableSmart ? 1 : 0);
                    break;
                case ColumnMap.ISSUE_PARENT_NAME:
                    fields.add(issue.parentName);
                    break;
                case ColumnMap.ISSUE_COUNTRY:
                    fields.add(issue.getCountry());
                    break;
                case ColumnMap.ISSUE_LANGUAGE:
                    fields.add(issue.languageCode);
                    break;
                case ColumnMap.ISSUE_STATE:
                    fields.add(issue.state.get());
                    break;
                case ColumnMap.ISSUE_CURRENT_PAGE_NUMBER:
                    fields.add(issue.getCurrentPage());
                    break;
                case ColumnMap.ISSUE_THUMBNAIL:
                    fields.add(ContentUris.withAppendedId(thumbnailsUri, issue.id)
                            .toString());
                    break;
                case ColumnMap.ISSUE_TITLE:
                    fields.add(issue.getTitle());
                    break;
                case ColumnMap.ISSUE_DATE:
                    fields.add(issue.getIssueDate());
                    break;
                case ColumnMap.ISSUE_CID:
                    fields.add(issue.getCid());
                    break;
                case ColumnMap.ISSUE_ADVICE:
                    fields.add(issue.advice ? 1 : 0);
                    break;
                case ColumnMap.ISSUE_IS_RIGHT_TO_LEFT:
                    fields.add(issue.rightToLeft ? 1 : 0);
                    break;
            }

        }
        return fields;
    }
    
    /**
     * The helpers share the provider instance's lock. Since provider calls can arrive on several
     * binder threads, this keeps building, bulk deletion and single deletion from running at the
     * same time.
     */
    private synchronized MatrixCursor buildServicesCursor() {
    	MatrixCursor cursor = new MatrixCursor(new String[]{
				"_ID",
				"USER_NAME",
				"SERVICE_NAME"
        });
    	for (Service service : ServiceRegistry.getServices()) {
    		List<Object> row = new ArrayList<Object>();
    		row.add(service.serviceId);
    		row.add(service.getUserName());
    		row.add(service.getName());
    		cursor.addRow(row);
    	}
        return cursor;
    }

    private synchronized int deleteAllIssues() {
        final List<LibraryItem> issues = ActivityProvider.App.getLibrary()
                .getItems();
        // The count is taken before anything is removed. The list URI is notified once when the
        // library is non-empty, then each removed issue's own URI is notified.
        final int deletedCount = issues.size();
        if (deletedCount > 0) {
            getContext().getContentResolver().notifyChange(issuesUri, null);
        }
        for (final LibraryItem issue : issues) {
            issue.removeFromLibrary();
            getContext().getContentResolver()
                    .notifyChange(ContentUris.withAppendedId(issuesUri, issue.id), null);
        }
        return deletedCount;
    }

    private synchronized void deleteIssue(final long issueId) {
        final LibraryItem issue = ActivityProvider.App.getLibrary()
                .getItem(issueId);
        // The item is looked up again. If it is no longer found, nothing is removed and no
        // notification is sent, though delete still reports 1.
        if (issue != null) {
            issue.removeFromLibrary();
            getContext().getContentResolver().notifyChange(issuesUri, null);
            getContext().getContentResolver()
                    .notifyChange(ContentUris.withAppendedId(issuesUri, issueId), null);
        }
    }
}
