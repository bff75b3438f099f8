/*
 * Models one page of an issue layout: its 1-based index, label, section, bounds, column offsets,
 * articles, links and blocks. The navigation and side tests read the index against the layout's
 * page list and flip their rules when the layout is right-to-left. findVisibleBlock and
 * adjustToArticle work in page coordinates: the first picks the block nearest the viewport, the
 * second moves a point to the corner of an article's content. loadBounds reads the page size from
 * the pages table.
 */
package app.article;

import android.database.Cursor;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;

import app.db.pages.PagesTable;
import app.library.LibraryItem;

import com.evsanor.pressreader.android.core.layout.expunges.Expunge;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Page {

    public IssueLayout issue;
    public LibraryItem publication;
    public ArrayList<Expunge> pageExpunges;
    /** The page's articles. */
    public ArrayList<Article> expunges;
    public String name;
    public int index;
    public String sectionName;

    public ArrayList links;
    public List<Link> blocks;

    public LayoutRect bounds;
    public int[] columnOffsets;

    /** The page's rectangle (its bounds). */
    public LayoutRect getMRect() {
        return bounds;
    }

    public void setMRect(LayoutRect rect) {
        bounds = rect;
    }

    /** The page's number (kept in index). */
    public int getNumber() {
        return index;
    }

    /** The page's number (kept in index). */
    public int getPageNumber() {
        return index;
    }

    /** The page's media items (kept in links by the page-data restore). */
    public List<PageMedia> getMedia() {
        return (List<PageMedia>) links;
    }

    /** The point moved to the start of the article under it (see adjustToArticle); null finds the article by the point. */
    public final PointF toPagePoint(Article article, PointF point) {
        return adjustToArticle(article, point);
    }

    /** The page's number as an article's source page reads it (kept in index). */
    public int getPage() {
        return index;
    }

    /** The page's size: its bounds (width and height). */
    public LayoutRect getSize() {
        return bounds;
    }

    /** The page's printed label (its name, e.g. "A3"). */
    public String getLabel() {
        return name;
    }

    /** The layout the page belongs to (kept in issue). */
    public IssueLayout getLayout() {
        return issue;
    }

    /** The issue the page belongs to: its own library item's, else its layout's. */
    public Issue getIssue() {
        LibraryItem item = publication != null ? publication : (issue != null ? issue.getIssue() : null);
        return item != null ? item.getIssue() : null;
    }

    public Page() {

    }

    /**
     * Only the first row is read, so width 1200 and height 1800 become "0 0 1200 1800" for
     * LayoutRect.parse. A null cursor or an empty result gives null, and the finally block closes
     * any cursor obtained.
     */
    public static LayoutRect loadBounds(LibraryItem publication) {
        final Cursor cur = PagesTable.queryPages(publication);

        if (cur == null) {
            return null;
        }

        try {
            final int widthIndex = cur.getColumnIndex("width");
            final int heightIndex = cur.getColumnIndex("height");

            if (cur.moveToNext()) {
                final String btext = "0 0 " + cur.getInt(widthIndex) + " " + cur.getInt(heightIndex);
                return LayoutRect.parse(btext);
            }

        } finally {
            cur.close();
        }
        return null;
    }

    /**
     * Keeps rectangles overlapping the viewport, whose page-space size is the view size divided by
     * scale; with scale 2 and a 1000-pixel-wide view it spans x to x+500. Left-to-right picks the
     * left edge nearest x, and right-to-left the right edge nearest the viewport's right edge.
     * Ties keep the earlier rectangle, and no overlap gives null.
     */
    public final LayoutRect findVisibleBlock(BaseRenderView view, ArrayList result, float scale, float x, float y) {

        Iterator it = result.iterator();
        LayoutRect block = null;
        float distance;
        float currentDistance;
        while (it.hasNext()) {
            final LayoutRect b = (LayoutRect) it.next();
            if (b.top + b.height >= y &&
                    b.top <= (y + view.getHeight() / scale) &&
                    b.left + b.width >= x &&
                    b.left < x + view.getWidth() / scale) {
                if (block != null) {

                    if (!issue.isRightToLeft()) {
                        currentDistance = Math.abs(b.left - x);
                        distance = Math.abs(block.left - x);
                    } else {
                        // rtl measures from the right edge
                        currentDistance = Math.abs(b.left + b.width - x - (view.getWidth() / scale));
                        distance = Math.abs(block.left + block.width - x - (view.getWidth() / scale));
                    }

                    if (currentDistance < distance) {
                        block = b;
                    }
                } else {
                    block = b;
                }
            }
        }

        return block;
    }

    /**
     * Reads list position index directly in left-to-right layouts and index-2 in right-to-left
     * ones; getNextPage mirrors this. For index 5 left-to-right, this returns element 5 and
     * getNextPage returns element 3. Out-of-range positions give null.
     */
    public final Page getPreviousPage() {
        int pageIndex = this.index;
        if (this.issue.isRightToLeft()) {
            pageIndex -= 2;
        }
        if (pageIndex < 0 || pageIndex >= this.issue.getPages(false).size()) {
            return null;
        }
        return this.issue.getPages(false).get(pageIndex);
    }

    public final Page getNextPage() {
        int pageIndex = this.index;
        if (!this.issue.isRightToLeft()) {
            pageIndex -= 2;
        }
        if (pageIndex < 0 || pageIndex >= this.issue.getPages(false).size()) {
            return null;
        }
        return this.issue.getPages(false).get(pageIndex);
    }

    /**
     * Joins with commas and no spaces, so {0, 120, 240} gives "0,120,240" and an empty array gives
     * an empty string. columnOffsets must be set.
     */
    public final String joinOffsets() {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (int o : this.columnOffsets) {
            if (first) {
                first = false;
            } else {
                sb.append(',');
            }
            sb.append(o);
        }
        return sb.toString();
    }

    /**
     * When article is null, the first article in expunges with a buffer rectangle containing the
     * point is used; coordinates are truncated to int and edges count as inside. A point outside
     * every article, or an article whose headline has no rectangles, is returned unchanged.
     */
    public final PointF adjustToArticle(Article article, PointF point) {
        if (article == null) {
            final float x = point.x;
            final float y = point.y;

            if (expunges != null && !expunges.isEmpty()) {
                Iterator it = expunges.iterator();
                articles:
                while (it.hasNext()) {
                    final Article a = (Article) it.next();
                    if (a.buffer != null && !a.buffer.isEmpty()) {
                        Iterator bufferIt = a.buffer.iterator();
                        while (bufferIt.hasNext()) {
                            final LayoutRect s = (LayoutRect) bufferIt.next();
                            if (((float) ((int) x)) >= ((float) s.left)
                                    && ((float) ((int) x)) <= ((float) (s.left + s.width))
                                    && ((float) ((int) y)) >= ((float) s.top)
                                    && ((float) ((int) y)) <= ((float) (s.height + s.top))) {
                                article = a;
                                break articles;
                            }
                        }
                    }
                }
            }
        }
        if (article == null
                || article.getHeadline(false) == null
                || article.getHeadline(false).children == null
                || article.getHeadline(false).children.isEmpty()) {
            return point;
        }

        //adjust content region point
        final Rect headlineRect = article.getHeadline(false).children.get(0).toRect();
        if (article.getHeadline(false) != null
                && article.getHeadline(false).children != null
                && !article.getHeadline(false).children.isEmpty()) {

            Rect areaRect = article.getHeadline(false).children.get(0).toRect();
            //add text etc to page block union
            final List<LayoutRect> framesList = new ArrayList(article.getHeadline(false).children);
            if (article.buffer != null) {
                framesList.addAll(article.buffer);
            }
            final Rect blockUnionRect = Article.unionBounds(article.buffer);
            final Rect articleRect = Article.unionBounds(article.getHeadline(false).children);

            // If the headline reaches down to the top of the text blocks, the blocks' union alone
            // becomes the area. Otherwise the area starts at the first headline rectangle and
            // grows over every headline and block rectangle: leftward only for left-to-right,
            // rightward only for right-to-left, and always upward.
            if (blockUnionRect != null
                    && articleRect != null
                    && articleRect.bottom >= blockUnionRect.top) {
                framesList.clear();
                areaRect = blockUnionRect;
            }
            for (LayoutRect lr : framesList) {
                //update all block bounds
                final Rect r = lr.toRect();
                if (this.issue.isRightToLeft()) {
                    // rtl extends the right edge
                    areaRect.right = Math.max(areaRect.right, r.right);
                } else {
                    areaRect.left = Math.min(areaRect.left, r.left);
                }
                areaRect.top = Math.min(areaRect.top, r.top);
            }

            // Places x 10 units outside the area, snapping near margins to the page edge.
            // Left-to-right, area.left 200 gives 190 but area.left 20 gives 0. Right-to-left, a
            // right edge within 70 of the page width snaps to the width.
            PointF adjustedPoint = new PointF(point.x, point.y);
            if (this.issue.isRightToLeft()) {
                adjustedPoint.x = this.bounds.width - areaRect.right < 70 ? this.bounds.width : areaRect.right + 10;
            } else {
                adjustedPoint.x = areaRect.left < 35 ? 0 : areaRect.left - 10;
            }

            //vertical adjustment
            adjustedPoint.y = areaRect.top < 30 ? 0 : areaRect.top - 10;
            point = adjustedPoint;
        }
        // The returned y is always the headline's top, and x is capped at the headline's left
        // edge. An adjusted x of 190 with headline left 210 stays 190; with headline left 150 it
        // becomes 150.
        return new PointF(Math.min(point.x, headlineRect.left), headlineRect.top);
    }

    public void openInIssue() {
        issue.getIssue().setDownloadMode(index);
    }

    /**
     * Left-to-right the lone page is index 1; right-to-left it is the last index, equal to the
     * page count.
     */
    public boolean isSinglePage() {
        return issue.isRightToLeft() ? index == issue.getPages(false).size() : index == 1;
    }

    // The render view asks for the lone first page and the right half under these names.
    public final boolean isFirstPage() { return isSinglePage(); }

    public final boolean isRightPage() { return isRightHalf(); }

    public boolean isLastPage() {
        return issue.isRightToLeft() ? index == 1 : index == issue.getPages(false).size();
    }

    /**
     * With an even page count only the last page qualifies, or index 1 when right-to-left. With an
     * odd count, left-to-right also accepts the page before the last, so 7 pages give true for 6
     * and 7.
     */
    public final boolean isSpread() {
        if ((double) (issue.getPages(false).size() % 2) == 0.0d) {
            return issue.isRightToLeft() ? index == 1 : index == issue.getPages(false).size();
        } else {
            return issue.isRightToLeft() ? index == 1 : index == issue.getPages(false).size() || index + 1 == issue.getPages(false).size();
        }
    }

    /**
     * Seeds with 17 and folds in issue, publication, index, name, sectionName and bounds with
     * prime 31.
     */
    @Override
    public final int hashCode() {
        int prim = 31;
        int result = ((((((((17 * prim + (issue == null ? 0 : issue.hashCode())) * prim + (publication == null ? 0 : publication.hashCode())) * prim) + index) * prim) + (name == null ? 0 : name.hashCode())) * prim) + (sectionName == null ? 0 : sectionName.hashCode())) * prim;
        return result + (bounds == null ? 0 : bounds.hashCode());
    }

    /**
     * Left-to-right, odd indexes are right halves; right-to-left, even ones are. So index 3 is a
     * right half only in a left-to-right layout.
     */
    public final boolean isRightHalf() {
        if (!issue.isRightToLeft()) {
            return index == 1 || index % 2 != 0;
        } else {
            return index != 1 && index % 2 == 0;
        }
    }

    @Override
    public final String toString() {
        // The name is left out when empty or equal to the index digits. Index 3 with name "3"
        // prints "Page 3 ", and with name "A3" prints "Page 3 A3".
        return "Page " + index + " " + (TextUtils.isEmpty(name) || String.valueOf(index).equals(name) ? "" : name) + (TextUtils.isEmpty(sectionName) ? "" : " Section=" + sectionName) + ((issue == null || issue.getIssue() == null) ? "" : "From Issue Layout: " + issue.getIssue().getIssueCode()) + ((publication == null) ? "" : " From Issue: " + publication.getIssueCode());
    }

    /**
     * Sets only the index. The issue must be assigned before any navigation or side test, as each
     * reads the layout.
     */
    public Page(int i) {
        index = i;
    }
}
