/*
 * Builds the page layout of one library item's issue. The issue's metadata is first copied from
 * the item. Pages are then read either from the layout.xml entry of the item's zipped layout file
 * or, as a fallback, from database rows via Page.loadFromDb. loadFromFile wires android.sax
 * listeners: the root start overwrites the metadata from the issue attributes, Page.Loader
 * collects each page child, and the root end hands the collected list to mPages. Articles are
 * registered by UUID through addArticle. getPagesLoaderFromLicenseXml gives pages parsed from
 * another document a fresh, unloaded Issue to point back to.
 */
package com.evsanor.pressreader.android.core.layout;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.evsanor.pressreader.android.core.MyLibraryItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipFile;

import org.xml.sax.Attributes;

public class Issue {
    private static final String LAYOUT_XML_FILE_NAME = "layout.xml";

    private MyLibraryItem mMyLibraryItem;
    private String mId;
    private String mTitle;
    private String mLanguageCode;
    private Date mDate;
    private int mVersion;
    /**
     * Null until a load succeeds; getPage and Page navigation treat page number n as index n-1.
     */
    private List<Page> mPages;
    private boolean mIsRightToLeft;

    private Issue(MyLibraryItem mli) {
        mMyLibraryItem = mli;
        mId = mli.getIssueId();
        mTitle = mli.getTitle();
        mLanguageCode = mli.getLanguage();
        mDate = mli.getIssueDate();
        // Stays 0 when pages come from the database, because only the layout.xml root start sets
        // the version.
        mVersion = 0;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getLanguageCode() {
        return mLanguageCode;
    }

    public Date getDate() {
        return mDate;
    }

    public int getVersion() {
        return mVersion;
    }

    public List<Page> getPages() {
        return mPages;
    }

    public boolean isRightToLeft() {
        return mIsRightToLeft;
    }

    public void setRightToLeft(boolean isRightToLeft) {
        mIsRightToLeft = isRightToLeft;
    }

    public Page getPage(int pageNumber) {
        // Page numbers are 1-based: with 3 pages, numbers 1 to 3 map to indices 0 to 2, and 0 or 4
        // give null.
        return (pageNumber <= mPages.size() && pageNumber > 0) ? mPages.get(pageNumber - 1) : null;
    }

    public File getLayoutFile() {
        return mMyLibraryItem.getLayoutFile();
    }

    public MyLibraryItem getMyLibraryItem() {
        return mMyLibraryItem;
    }


    /**
     * A second article with the same UUID replaces the first.
     */
    private HashMap<UUID, Article> mArticles = new HashMap<UUID, Article>();

    public void addArticle(Article a) {
        mArticles.put(a.getArticleUID(), a);
    }

    public Article getArticle(UUID articleUID) {
        return mArticles.get(articleUID);
    }

    public static Issue load(MyLibraryItem mli) {
        Issue issue = new Issue(mli);

        // read layout from file
        if (mli.hasLayout() && mli.checkLayoutFileConsistency()) {
            issue.loadFromFile();
            // mPages stays null if parsing threw before the root end ran, or if the issue element
            // held no page children, since Page.Loader only creates its list on the first page
            // end.
            if (issue.mPages != null) {
                return issue;
            }
        }

        // empty pages if file is broken or not loaded, load from db
        issue.mPages = Page.loadFromDb(issue);
        // Null only when Page.loadFromDb got no cursor; an empty page list still counts as a
        // loaded issue.
        if (issue.mPages == null) {
            return null;
        }
        return issue;
    }

    public static Page.LoaderFromLicenseXml getPagesLoaderFromLicenseXml(MyLibraryItem mli, String title_info_ns, Element element) {
        final Issue issue = new Issue(mli);
        return new Page.LoaderFromLicenseXml(issue, title_info_ns, element);
    }

    private void loadFromFile() {
        // Dates are read as day/month/year with slashes; a date that fails to parse leaves the one
        // copied from the library item.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        RootElement root = new RootElement("issue");
        final Page.Loader loader = new Page.Loader(this, root.getChild("page"));
        root.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                mId = attributes.getValue("ID");
                mTitle = attributes.getValue("title");
                mLanguageCode = attributes.getValue("language");
                try {
                    mDate = dateFormat.parse(attributes.getValue("date"));
                } catch (ParseException e) { /* nop */ }
                // A missing or non-numeric version makes parseInt throw, which ends the parse and
                // is caught in loadFromFile.
                mVersion = Integer.parseInt(attributes.getValue("version"));
            }
        });
        root.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                mPages = loader.getPages();
                // Reset after taking the list so a later root element starts a new one instead of
                // appending to these pages.
                loader.reset();
            }
        });

        ZipFile zipFile = null;
        InputStream is = null;
        try {
            zipFile = new ZipFile(mMyLibraryItem.getLayoutFile());
            is = zipFile.getInputStream(zipFile.getEntry(LAYOUT_XML_FILE_NAME));
            Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            // Any failure leaves mPages as it was (normally null), so load falls back to the
            // database.
            e.printStackTrace();
            // empty pages
        } finally {
            // The entry stream is closed before the zip file it was opened from; each close
            // ignores its own IOException so the other still runs.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

}
