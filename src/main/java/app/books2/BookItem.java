package app.books2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A book of the books catalog as the books service returns it. Written in Java so that its callers can read each
 * value both as a property (book.cid) and through its getter (book.getCid()).
 */
public class BookItem implements Serializable, app.ui2.ServiceInfo {

    @SerializedName("id")
    private int id;

    @SerializedName("cid")
    private String cid;

    @SerializedName("title")
    private String title;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("description")
    private String description;

    @SerializedName("language")
    private String language;

    @SerializedName("publishedDate")
    private Date releaseDate;

    @SerializedName("pageCount")
    private Integer pageCount;

    @SerializedName("isbn")
    private String isbn;

    @SerializedName("isFree")
    private boolean free;

    @SerializedName("isSponsored")
    private boolean sponsored;

    @SerializedName("authorName")
    private String authorName;

    @SerializedName("contributors")
    private List<BookContributor> contributors;

    @SerializedName("categories")
    private List<BookCategory> categories;

    @SerializedName("publisher")
    private BookPublisher publisher;

    @SerializedName("seller")
    private BookPublisher seller;

    @SerializedName("series")
    private List<BookSeries> series;

    @SerializedName("cover")
    private BookCover cover;

    @SerializedName("previewUrl")
    private String previewUrl;

    @SerializedName("ebook")
    private BookContent ebook;

    @SerializedName("audiobook")
    private BookContent audiobook;

    @SerializedName("content")
    private BookContent content;

    public BookItem() {
    }

    /** A book known only by its cid (null for an empty book). */
    public BookItem(String cid) {
        this.cid = cid;
    }

    public int getId() {
        return id;
    }

    /** The numeric id the books service keys a book's reading position, highlights and bookmarks by. */
    public int getBookId() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageCode() {
        return language;
    }

    public Date getReleaseDate() {
        return releaseDate;
    }

    /** A book's issue date (for the download state that tracks books and issues alike): its release date. */
    @Override
    public Date getIssueDate() {
        return releaseDate;
    }

    /** The publication date, which My Library sorts by. */
    public Date getPublishedAt() {
        return releaseDate;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    public String getIsbn() {
        return isbn;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isSponsored() {
        return sponsored;
    }

    public String getAuthorName() {
        return authorName;
    }

    public List<BookContributor> getContributors() {
        return contributors;
    }

    public List<BookContributor> getAuthors() {
        return contributors;
    }

    public List<BookCategory> getCategories() {
        return categories;
    }

    public BookPublisher getPublisher() {
        return publisher;
    }

    public BookPublisher getSeller() {
        return seller;
    }

    public List<BookSeries> getSeries() {
        return series;
    }

    public BookCover getCover() {
        return cover;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public BookContent getEbook() {
        return ebook;
    }

    public BookContent getAudiobook() {
        return audiobook;
    }

    public BookContent getContent() {
        return content;
    }

    // A book in a cover cell (the hub's and the catalog's book cells take a ServiceInfo, as the
    // featured documents do): no smart layout, version, schedule, service, supplements or radio.
    @Override
    public boolean getEnableSmart() {
        return false;
    }

    @Override
    public String getExpungeVersion() {
        return "";
    }

    @Override
    public int getIssueVersion() {
        return 0;
    }

    @Override
    public String getSchedule() {
        return null;
    }

    @Override
    public String getServiceName() {
        return null;
    }

    @Override
    public boolean hasSupplements() {
        return false;
    }

    @Override
    public boolean isRadioSupported() {
        return false;
    }
}
