/*
 * Holds one page of an issue: its number, name, section, bounds, zoom scales, links and articles.
 * Pages are built in three ways: Loader parses layout.xml page elements, using nested Link and
 * Article loaders; loadFromDb reads rows from a cursor; and LoaderFromLicenseXml parses Page
 * children of a license document and inserts them through PageDbAdapter when that element ends.
 * The navigation methods look up neighbours in the owning issue's list, where number n sits at
 * index n-1. For right-to-left issues they swap directions, so the first page is the highest
 * number.
 */
package com.evsanor.pressreader.android.core.layout;

import app.article.LayoutRect;

import android.database.Cursor;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.layout.trx.PageDbAdapter;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.List;

public class Page {
    Issue mIssue;
    int mNumber;
    String mName;
    String mSection;
    LayoutRect mRect;
    int[] mZoomScales;
    List<Link> mLinks;
    List<Article> mArticles;

    Page() { }

    public Issue getIssue() {
        return mIssue;
    }

    public int getNumber() {
        return mNumber;
    }

    public String getName() {
        return mName;
    }

    public String getSection() {
        return mSection;
    }

    public LayoutRect getRect() {
        return mRect;
    }

    public int[] getZoomScales() {
        return mZoomScales;
    }

    /**
     * Joins the scales with commas, e.g. {100, 200, 400} gives "100,200,400", the same form the
     * loaders split; an empty array gives "".
     */
    public String getZoomScalesString() {
        boolean first = true;
        StringBuilder sb = new StringBuilder();
        for (int scale : mZoomScales) {
            if (first) {
                first = false;
            } else {
                sb.append(',');
            }
            sb.append(scale);
        }
        return sb.toString();
    }

    public List<Link> getLinks() {
        return mLinks;
    }

    public List<Article> getArticles() {
        return mArticles;
    }


    /**
     * With page 3 of a left-to-right issue, index 3 gives page 4; when right-to-left, index 1
     * gives page 2. Null at either end.
     */
    public Page getNextPage() {
        Page page;
        if (mIssue.isRightToLeft()) {
            page = (mNumber > 1 ? mIssue.getPages().get(mNumber - 2) : null);
        } else {
            page = (mNumber < mIssue.getPages().size() ? mIssue.getPages().get(mNumber) : null);
        }

        return page;
    }

    /**
     * Mirror of getNextPage: page 3 left-to-right gives index 1 (page 2), and right-to-left gives
     * index 3 (page 4).
     */
    public Page getPrevPage() {
        Page page;
        if (mIssue.isRightToLeft()) {
            page = (mNumber < mIssue.getPages().size() ? mIssue.getPages().get(mNumber) : null);
        } else {
            page = (mNumber > 1 ? mIssue.getPages().get(mNumber - 2) : null);
        }

        return page;
    }

    public boolean isFirstPage() {
        if (mIssue.isRightToLeft()) {
            return (mNumber == mIssue.getPages().size());
        } else {
            return (mNumber == 1);
        }
    }

    /**
     * Only the page count's parity matters left-to-right. With 6 pages only page 6 is true; with 5
     * pages both 4 and 5 are true. Right-to-left, only page 1 is true either way.
     */
    public boolean isLastPages() {
        if ((mIssue.getPages().size() % 2) == 0) {
            if (mIssue.isRightToLeft()) {
                return (mNumber == 1);
            } else {
                return (mNumber == mIssue.getPages().size());
            }
        } else {
            if (mIssue.isRightToLeft()) {
                return (mNumber == 1);
            } else {
                return (mNumber == mIssue.getPages().size() || (mNumber + 1) == mIssue.getPages().size());
            }
        }
    }

    public boolean isLastPage() {
        if (mIssue.isRightToLeft()) {
            return (mNumber == 1);
        } else {
            return (mNumber == mIssue.getPages().size());
        }
    }

    /**
     * Excludes the first and last page, then uses parity: left-to-right with 6 pages, pages 2 and
     * 4 are left and 3 and 5 are right.
     */
    public boolean isLeftPage() {
        return !isFirstPage() && !isLastPage() && (mNumber % 2) == 0;
    }

    public boolean isRightPage() {
        return !isFirstPage() && !isLastPage() && (mNumber % 2) > 0;
    }

    public void setAsCurrent() {
        mIssue.getMyLibraryItem().setCurrentPageNumber(mNumber);
    }

    /**
     * Returns null when the issue or the cursor is null; otherwise returns a list in cursor row
     * order, which may be empty.
     */
    public static List<Page> loadFromDb(final Issue issue) {
        if (issue != null) {
            Cursor cursor = PageDbAdapter.getPages(issue.getMyLibraryItem());
            if (cursor != null) {
                List<Page> pages = new ArrayList<Page>();
                try {
                    int pageNumberColumn = cursor.getColumnIndex("page_number");
                    int pageNameColumn = cursor.getColumnIndex("page_name");
                    int sectionColumn = cursor.getColumnIndex("section_name");
                    int widthColumn = cursor.getColumnIndex("width");
                    int heightColumn = cursor.getColumnIndex("height");
                    int zoomScalesColumn = cursor.getColumnIndex("zoom_scales");
                    while (cursor.moveToNext()) {
                        String[] scales;
                        final Page page = new Page();
                        page.mIssue = issue;
                        page.mNumber = cursor.getInt(pageNumberColumn);
                        page.mName = cursor.getString(pageNameColumn);
                        page.mSection = cursor.getString(sectionColumn);
                        // Bounds start at the origin and are built as "0 0 width height" text so
                        // that LayoutRect.parse handles every source the same way.
                        page.mRect = LayoutRect.parse("0 0 " + cursor.getInt(widthColumn) + " " + cursor.getInt(heightColumn));
                        // A non-numeric scale makes parseInt throw out of this method; the finally
                        // block still closes the cursor and database.
                        scales = cursor.getString(zoomScalesColumn).split(",");
                        page.mZoomScales = new int[scales.length];
                        for(int i=0; i<scales.length; i++) {
                            page.mZoomScales[i] = Integer.parseInt(scales[i]);
                        }
                        pages.add(page);
                    }
                    return pages;
                } finally {
                    // Runs on return and on exceptions, so the cursor and database are closed
                    // after every read that got a cursor.
                    cursor.close();
                    DataStorageHelper.closeDatabase();
                }
            }
        }
        return null;
    }


    public static class Loader {
        Page page;
        /**
         * Null until the first page end, as with Link.Loader.
         */
        List<Page> mPages = null;

        public Loader(final Issue issue, Element element) {
            // One child loader of each kind serves every page; each is emptied at the page end so
            // its results are not carried over to the next page.
            final Link.Loader links = new Link.Loader(element.getChild("link"));
            final Article.Loader articles = new Article.Loader(issue, element.getChild("article"));
            element.setStartElementListener(new StartElementListener() {
                @Override
                public void start(Attributes attributes) {
                    page = new Page();
                    page.mIssue = issue;
                    page.mNumber = Integer.parseInt(attributes.getValue("number"));
                    page.mName = attributes.getValue("name");
                    page.mSection = attributes.getValue("section");
                    page.mRect = LayoutRect.parse(attributes.getValue("rect"));
                    String[] scales = attributes.getValue("zoom_scales").split(",");
                    page.mZoomScales = new int[scales.length];
                    for(int i=0; i<scales.length; i++) {
                        page.mZoomScales[i] = Integer.parseInt(scales[i]);
                    }

                    // The article loader is given the current page at the page start, before the
                    // page's article children are parsed.
                    articles.setPage(page);
                }
            });
            element.setEndElementListener(new EndElementListener() {
                @Override
                public void end() {
                    // Each list is taken before its loader is reset; the reversed order would give
                    // every page null.
                    page.mLinks = links.getLinks();
                    links.reset();
                    page.mArticles = articles.getArticles();
                    articles.reset();
                    if (mPages == null) {
                        mPages = new ArrayList<Page>();
                    }
                    mPages.add(page);
                }
            });
        }

        public void reset() {
            mPages = null;
        }

        public List<Page> getPages() {
            return mPages;
        }

    }

    /**
     * Collects every Page child of the license element and writes them all with one
     * PageDbAdapter.insert when the element ends. Pages built here get no links or articles.
     */
    public static class LoaderFromLicenseXml {
        List<Page> mPages;

        public LoaderFromLicenseXml(final Issue issue, final String xmlNamespace, Element element) {
            element.setEndElementListener(new EndElementListener() {

                @Override
                public void end() {
                    if (mPages != null) {
                        // Nothing is inserted when the element had no Page children.
                        PageDbAdapter.insert(mPages);
                    }
                }
            });

            element.getChild(xmlNamespace, "Page").setStartElementListener(
                    new StartElementListener() {

                        @Override
                        public void start(Attributes attributes) {
                            if (mPages == null) {
                                mPages = new ArrayList<Page>();
                            }

                            Page page = new Page();
                            page.mIssue = issue;
                            page.mNumber = Integer.parseInt(attributes.getValue("PageNumber"));
                            page.mName = attributes.getValue("PageName");
                            page.mSection = attributes.getValue("Section");
                            // W and H are concatenated unparsed into the rect text, so
                            // LayoutRect.parse is what validates them.
                            page.mRect = LayoutRect
                                    .parse("0 0 " + attributes.getValue("W") + " "
                                            + attributes.getValue("H"));

                            // Split on commas like the other loaders; a missing ZoomScales
                            // attribute or non-numeric entry throws from the listener.
                            String[] zoomScales = attributes.getValue("ZoomScales").split(",");
                            page.mZoomScales = new int[zoomScales.length];
                            for (int i = 0; i < zoomScales.length; i++) {
                                page.mZoomScales[i] = Integer.parseInt(zoomScales[i]);
                            }
                            mPages.add(page);
                        }
                    });
        }

        public int getCount() {
            // 0 when no Page child was seen, so callers need not check for a null list.
            return mPages == null ? 0 : mPages.size();
        }

    }

}
