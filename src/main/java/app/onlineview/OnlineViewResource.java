/*
 * Registry of named resources and services that the app downloads or calls. Each instance has a
 * name, a folder under internal storage, an optional marker file whose presence means downloaded,
 * a lock-guarded queue of pending URLs and a value saved in SharedPreferences under its name. The
 * static block creates the shared instances, switches off most book services and fills
 * resourcesByName keyed by name. Subclasses change where files live, what counts as downloaded,
 * whether they are enabled and how service URLs are built. Because the constructor reads the app
 * context from AppContainer, loading this class needs that context in place.
 */
package app.onlineview;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import app.article.ProxyCallback;
import app.compose.HashHelper;
import app.data.ApiRequest;
import app.di5.AppContainer;
import app.ui2.StorageUtils;

import catalog3.Language;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;

import ep.odyssey.PdfDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class OnlineViewResource {
    public static final GamePlayResource gamePlayResource;
    public static final OnlineViewResource onlineViewFiles;
    public static final PdfFontsResource pdfFontsResource;
    public static final BookAccessResource bookAccessResource;
    public static final BookCatalogResource bookCatalogResource;
    public static final BookEventsResource bookEventsResource;
    public static final BookPurchaseResource bookPurchaseResource;
    public static final BookServicesResource bookServicesResource;
    public static final BookUsersResource bookUsersResource;
    /**
     * Lookup by name; the online-view-fonts and publications catalog resources are reachable only
     * through this map.
     */
    public static final ConcurrentHashMap<String, OnlineViewResource> resourcesByName;
    /**
     * These three initializers run before the static block, which comes later in the text, so the
     * block can already set their fields.
     */
    public static final DialogsResource dialogsResource = new DialogsResource("dialogs");
    public static final OnlineViewService onlineViewResource = new OnlineViewService();
    public static final UploadLogsResource uploadLogsResource = new UploadLogsResource("upload-logs");

    /**
     * isEnabled ignores this flag for the two online-view file resources.
     */
    public boolean enabled = true;

    public final String mName;
    /**
     * Raw list of URL strings; reads synchronize on the list itself.
     */
    public final ArrayList mPendingUrls = new ArrayList();
    public String mBaseUrl = "";

    /** Version of the resource as the service last reported it. */
    public String version = "";

    public String fileName;

    /**
     * Folder name below resources/; it defaults to the resource name.
     */
    public String mSourceDirectory;

    /**
     * Value stored under this name in the downloader settings, or "0" when none is saved.
     */
    public String mSaved;

    public OnlineViewResource(String name) {
        mName = name;
        mSourceDirectory = name;

        final Context context = AppContainer.getInstance().appContext;
        final SharedPreferences preferences = context.getSharedPreferences("resource_url_downloader_settings", 0);
        this.mSaved = preferences.getString(this.mName, "0");

        // Matching ignores case; the fonts resource shares the online-view-files folder and counts
        // as downloaded once a fonts entry exists in it.
        if ("online-view-fonts".equalsIgnoreCase(this.mName)) {
            mSourceDirectory = "online-view-files";
            this.fileName = "fonts";
        } else {
            if ("online-view-files".equalsIgnoreCase(this.mName)) {
                this.fileName = "ftvhtmlmain.html";
            }
        }
    }

    static {
        onlineViewFiles = new OnlineViewResource("online-view-files");
        // Dialogs use alert3.html as their marker file, the same file DialogsResource.isDownloaded
        // checks.
        dialogsResource.fileName = "alert3.html";
        bookServicesResource = new BookServicesResource("book-services");
        // Disabled book resources report false from isEnabled until something sets the flag back.
        bookServicesResource.enabled = false;
        bookEventsResource = new BookEventsResource("book-events-services");
        bookEventsResource.enabled = false;
        pdfFontsResource = new PdfFontsResource("pdf-fonts-files");
        bookCatalogResource = new BookCatalogResource("book-catalog-services");
        bookCatalogResource.enabled = false;
        bookAccessResource = new BookAccessResource("book-access-services");
        bookAccessResource.enabled = false;
        bookPurchaseResource = new BookPurchaseResource("book-purchase-services");
        bookPurchaseResource.enabled = false;
        bookUsersResource = new BookUsersResource("book-users-services");
        bookUsersResource.enabled = false;
        OnlineViewResource publicationsCatalogResource = new PublicationsCatalogResource("publications-catalog-service");
        publicationsCatalogResource.enabled = false;
        uploadLogsResource.enabled = false;
        gamePlayResource = new GamePlayResource("game-play-services");
        // The map is built only after every resource above exists.
        resourcesByName = new ConcurrentHashMap<>();
        resourcesByName.put(onlineViewFiles.mName, onlineViewFiles);
        resourcesByName.put("online-view-fonts", new OnlineViewResource("online-view-fonts"));
        resourcesByName.put(dialogsResource.mName, dialogsResource);
        resourcesByName.put(pdfFontsResource.mName, pdfFontsResource);
        resourcesByName.put(onlineViewResource.mName, onlineViewResource);
        resourcesByName.put(bookServicesResource.mName, bookServicesResource);
        resourcesByName.put(bookCatalogResource.mName, bookCatalogResource);
        resourcesByName.put(bookAccessResource.mName, bookAccessResource);
        resourcesByName.put(bookPurchaseResource.mName, bookPurchaseResource);
        resourcesByName.put(bookUsersResource.mName, bookUsersResource);
        resourcesByName.put("publications-catalog-service", publicationsCatalogResource);
        resourcesByName.put(bookEventsResource.mName, bookEventsResource);
        resourcesByName.put(uploadLogsResource.mName, uploadLogsResource);
        resourcesByName.put(gamePlayResource.mName, gamePlayResource);
    }

    // The books repository's names for three of the book services (declared after the static
    // block above, which creates them).
    /** The licences of books (book-access-services). */
    public static final BookAccessResource bookLicenseResource = bookAccessResource;
    /** The user's book library (book-users-services). */
    public static final BookUsersResource bookLibraryResource = bookUsersResource;
    /** The books' content (book-services). */
    public static final BookServicesResource bookContentResource = bookServicesResource;
    /** The page-view tracking requests go to the online-view services (buildUrl with "track/pageview"). */
    public static final OnlineViewService trackingResource = onlineViewResource;
    /** The online-view service under the name the avatar upload builds its URL with. */
    public static final OnlineViewService instance = onlineViewResource;

    /**
     * Resolves to the app's internal directory, then StorageUtils.directoryName, then resources/
     * plus mSourceDirectory; the fonts resource therefore resolves to resources/online-view-files.
     */
    public File getResourceDir() {
        return new File(new File(StorageUtils.getInternalDirectory(StorageUtils.appContext), StorageUtils.directoryName), "resources/" + mSourceDirectory);
    }

    /**
     * Returns the first pending URL without removing it, or null when the queue is empty.
     */
    public final String peekPending() {
        synchronized (mPendingUrls) {
            return mPendingUrls.isEmpty() ? null : (String) mPendingUrls.get(0);
        }
    }

    /**
     * With a marker file, that file must exist; without one, the folder's existence is enough,
     * even if it is empty.
     */
    public boolean isDownloaded() {
        if (!TextUtils.isEmpty(this.fileName)) {
            return new File(getResourceDir(), fileName).exists();
        }
        return getResourceDir().exists();
    }

    public boolean isEnabled() {
        // The two online-view file names are always on; other resources follow the flag unless a
        // subclass overrides this method.
        return mName.equals("online-view-files") || mName.equals("online-view-fonts") || enabled;
    }

    public static final class DialogsResource extends OnlineViewResource {
        public DialogsResource(String name) {
            super(name);
        }

        // Uses the dialogs_new subfolder when the adapter script is only found there.
        @Override
        public final File getResourceDir() {
            File resourceDir = super.getResourceDir();
            File logsFile = new File(resourceDir, "platformAdapter.js");
            File alertsFile = new File(resourceDir, "dialogs_new/platformAdapter.js");
            // When both scripts exist, or neither does, the top folder is kept.
            if (!logsFile.exists() && alertsFile.exists()) {
                resourceDir = new File(resourceDir, "dialogs_new");
            }
            return resourceDir;
        }

        @Override
        public final boolean isDownloaded() {
            // Checks alert3.html in whichever folder getResourceDir chose, rather than going
            // through fileName.
            return new File(getResourceDir(), "alert3.html").exists();
        }
    }

    public static final class OnlineViewService extends OnlineViewResource {
        public OnlineViewService() {
            super("online-view");
            // Disabled by default, and its name is not one of the always-on ones, so isEnabled
            // returns false until the flag is set.
            enabled = false;
        }

        public final String getServiceUrl(Service service) {
            // Tries the service's region first, then the first pending URL, then the
            // online_services string resource; a null service skips straight to the pending URL.
            String serviceUrl = service != null ? service.region : null;
            if (!TextUtils.isEmpty(serviceUrl)) {
                return serviceUrl;
            }
            serviceUrl = peekPending();
            return !TextUtils.isEmpty(serviceUrl) ? serviceUrl : AppContainer.getInstance().appContext.getResources().getString(R.string.online_services);
        }

        /** The base URL of the service's REST and online-view server (getServiceUrl). */
        public final String getBaseUrl(Service service) {
            return getServiceUrl(service);
        }

        public final String buildUrl(Service service, String accessToken, String bookId) {
            final String serviceUrl = getServiceUrl(service);
            if (!TextUtils.isEmpty(serviceUrl)) {
                // Appends the book id, then ?accessToken= with the URI-encoded token, to a builder
                // seeded with the service URL; a token "a b" becomes "a%20b", while the book id
                // goes in as given. With no service URL the result is null.
                return HashHelper.builderOf(serviceUrl).append(bookId + "?accessToken=" + Uri.encode(accessToken)).toString();
            }
            return null;
        }

        public final String getTokenUrl(Service service, String token) {
            String serviceUrl = getServiceUrl(service);
            if (!TextUtils.isEmpty(serviceUrl)) {
                // The ticket goes in as given, and lng is the default locale's language code
                // passed through Language.normalizeCode.
                return HashHelper.builderOf(serviceUrl).append("auth/?ticket=" + token + "&lng=" + Language.normalizeCode(Locale.getDefault().getLanguage())).toString();
            }
            return null;
        }
    }

    /**
     * This and the other empty subclasses add no behaviour; each only gives its resource its own
     * static type.
     */
    public static final class BookServicesResource extends OnlineViewResource {
        public BookServicesResource(String name) {
            super(name);
        }
    }

    public static final class BookEventsResource extends OnlineViewResource {
        public BookEventsResource(String name) {
            super(name);
        }
    }

    public static final class BookCatalogResource extends OnlineViewResource {
        public BookCatalogResource(String name) {
            super(name);
        }
    }

    public static final class BookAccessResource extends OnlineViewResource {
        public BookAccessResource(String name) {
            super(name);
        }
    }

    public static final class BookPurchaseResource extends OnlineViewResource {
        public BookPurchaseResource(String name) {
            super(name);
        }
    }

    public static final class BookUsersResource extends OnlineViewResource {
        public BookUsersResource(String name) {
            super(name);
        }
    }

    public static final class PublicationsCatalogResource extends OnlineViewResource {
        public PublicationsCatalogResource(String name) {
            super(name);
        }
    }

    public static final class GamePlayResource extends OnlineViewResource {
        public GamePlayResource(String name) {
            super(name);
        }

        public final String getGameUrl() {
            final String region;
            // The QA server loads games from a fixed beta host.
            if ("test/qa".equals(ApiRequest.serverKey)) {
                region = "https://beta.host.example/test/dev/games/";
            } else {
                // On other servers the game host is the first pending URL, which is null while the
                // queue is empty.
                region = peekPending();
            }
            return ProxyCallback.concat(region, "s/c/");
        }
    }

    public static final class PdfFontsResource extends OnlineViewResource {
        public PdfFontsResource(String name) {
            super(name);
        }

        @Override
        public final boolean isDownloaded() {
            File src = getResourceDir();
            // File.list returns null when the path is not a directory or cannot be read, so a
            // missing or empty folder counts as not downloaded.
            String[] list = src.list();
            return src.exists() && list != null && list.length > 0;
        }

        @Override
        public final boolean isEnabled() {
            // Depends only on device PDF support, ignoring the enabled flag and the name.
            return PdfDocument.isPDFSupported();
        }
    }

    public static final class UploadLogsResource extends OnlineViewResource {
        public UploadLogsResource(String name) {
            super(name);
        }
    }
}
