// Part of the content server's stand-in (stubs/server): the book services (the book-*-services base addresses that
// get-base-urls hands out). Catalog pages, search with continuation tokens, books grouped by category with counts,
// one book, the account's library, licences (a free book, or one a test gave the user with StubServer.grantBook; the
// data set gives none, and checkout answers unpaid), the content licence and the book itself as a small EPUB made from the chapters
// in books.json, and the reading position, highlights and bookmarks the app stores.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.StubServer.Http.error;
import static stubserver.StubServer.Http.first;
import static stubserver.StubServer.Http.json;
import static stubserver.StubServer.Http.parseInt;
import static stubserver.StubServer.Http.xml;

final class Books {
    private final StubData data;

    Books(StubData data) {
        this.data = data;
    }

    /** Answers a request under a book service's address (the service part already taken off), or null. */
    Response serve(Method method, String path, Map<String, List<String>> params, String body, StubData.Account account) throws IOException {
        Matcher m;
        JsonObject request = Articles.object(body);
        if (path.equals("v1/books") || path.equals("v1/books/search")) {
            return json(Response.Status.OK, search(account, request, 0));
        }
        if (path.equals("v1/books/search/continue")) {
            String token = request.has("continuationToken") && !request.get("continuationToken").isJsonNull()
                    ? request.get("continuationToken").getAsString() : "";
            try {
                JsonObject original = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8)).getAsJsonObject();
                if (request.has("limit")) {
                    original.add("limit", request.get("limit"));
                }
                return json(Response.Status.OK, search(account, original, original.get("offset").getAsInt()));
            } catch (RuntimeException e) {
                return json(Response.Status.BAD_REQUEST, error("Unknown continuation token"));
            }
        }
        if (path.equals("v1/books/search/grouped")) {
            return json(Response.Status.OK, grouped(account, request));
        }
        if (path.equals("v1/library")) {
            return json(Response.Status.OK, library(account));
        }
        if ((m = match("v1/library/books/(\\d+)/?", path)) != null) {
            JsonObject book = book(m.group(1));
            if (book == null) {
                return json(Response.Status.NOT_FOUND, error("No book " + m.group(1)));
            }
            if (method == Method.DELETE) {
                state(account, book).remove("library");
            } else {
                JsonObject entry = new JsonObject();
                entry.addProperty("isSample", request.has("isSample") && request.get("isSample").getAsBoolean() || !owned(account, book));
                entry.addProperty("addedAt", StubServer.Http.isoNow());
                state(account, book).add("library", entry);
            }
            return json(Response.Status.OK, new JsonObject());
        }
        if (path.equals("v1/licenses/effective")) {
            JsonArray items = new JsonArray();
            for (JsonObject book : StubData.objects(data.books.getAsJsonArray("books"))) {
                if (owned(account, book)) {
                    items.add(license(book));
                }
            }
            JsonObject o = new JsonObject();
            o.add("items", items);
            return json(Response.Status.OK, o);
        }
        if (path.equals("v1/purchase/products")) {
            // prn: a book's product id (book.{id}); the products offered for it while the account does not own it.
            JsonArray items = new JsonArray();
            String prn = first(params, "prn");
            JsonObject book = prn == null ? null : book(prn.replaceFirst("^book\\.", ""));
            if (book != null && !owned(account, book)) {
                items.add(product(book));
            }
            JsonObject o = new JsonObject();
            o.add("items", items);
            return json(Response.Status.OK, o);
        }
        if (path.equals("v1/purchase/checkout")) {
            // The billing stand-in takes no payment: every checkout is refused, whatever the product token.
            return json(Response.Status.FORBIDDEN, error("Payment required: purchases are not available"));
        }
        if ((m = match("v1/books/(\\d+)/?", path)) != null) {
            JsonObject book = book(m.group(1));
            return book == null ? json(Response.Status.NOT_FOUND, error("No book " + m.group(1))) : json(Response.Status.OK, bookDto(account, book));
        }
        if ((m = match("v1/books/(\\d+)/licenses/effective/?", path)) != null) {
            JsonObject book = book(m.group(1));
            if (book == null) {
                return json(Response.Status.NOT_FOUND, error("No book " + m.group(1)));
            }
            JsonObject o = new JsonObject();
            o.add("license", owned(account, book) ? license(book) : null);
            JsonArray products = new JsonArray();
            if (!owned(account, book)) {
                products.add(product(book));
            }
            o.add("products", products);
            return json(Response.Status.OK, o);
        }
        if ((m = match("v1/books/(\\d+)/license/renew/?", path)) != null) {
            JsonObject book = book(m.group(1));
            if (book == null) {
                return json(Response.Status.NOT_FOUND, error("No book " + m.group(1)));
            }
            boolean owned = owned(account, book);
            JsonObject o = new JsonObject();
            o.addProperty("status", owned ? "Renewed" : "PurchaseRequired");
            if (!owned) {
                JsonObject message = new JsonObject();
                message.addProperty("resourceID", "book_purchase_required");
                message.addProperty("resourceDefaultValue", "Buy this book to keep reading it.");
                o.add("message", message);
            }
            o.add("license", owned ? license(book) : null);
            return json(Response.Status.OK, o);
        }
        if ((m = match("v1/books/(\\d+)/(reading-position|highlights|bookmarks)/?", path)) != null) {
            JsonObject book = book(m.group(1));
            if (book == null) {
                return json(Response.Status.NOT_FOUND, error("No book " + m.group(1)));
            }
            JsonObject state = state(account, book);
            if (!body.trim().isEmpty() && method != Method.DELETE) {
                state.add(m.group(2), JsonParser.parseString(body));
            } else if (method == Method.DELETE) {
                state.remove(m.group(2));
            }
            JsonElement stored = state.get(m.group(2));
            if (stored == null) {
                return m.group(2).equals("reading-position") ? json(Response.Status.NOT_FOUND, error("No reading position"))
                        : json(Response.Status.OK, new JsonArray());
            }
            return json(Response.Status.OK, stored);
        }
        if ((m = match("v1/content/([^/]+)/license/?", path)) != null) {
            JsonObject book = content(m.group(1));
            if (book == null) {
                return json(Response.Status.NOT_FOUND, error("No content " + m.group(1)));
            }
            if (!owned(account, book)) {
                return json(Response.Status.FORBIDDEN, error("No licence for this book"));
            }
            String deviceKey = request.has("deviceKey") ? request.get("deviceKey").getAsString() : "";
            JsonObject o = license(book);
            JsonObject encryption = new JsonObject();
            // The content is served unencrypted and the stand-in holds no device key: the values only bind the
            // licence to the asking device, so the app's decryptor refuses them.
            JsonObject encryptedId = new JsonObject();
            encryptedId.addProperty("value", Base64.getEncoder().encodeToString(
                    (m.group(1) + ":" + deviceKey).getBytes(StandardCharsets.UTF_8)));
            JsonObject encryptedContentKey = new JsonObject();
            encryptedContentKey.addProperty("value", Base64.getEncoder().encodeToString(
                    Integer.toHexString((deviceKey + Articles.profileId(account)).hashCode()).getBytes(StandardCharsets.UTF_8)));
            encryption.add("encryptedId", encryptedId);
            encryption.add("encryptedContentKey", encryptedContentKey);
            o.add("encryption", encryption);
            // the content's address for this account (its token in the query, as a signed download link carries it)
            o.addProperty("contentUrl", StubServer.baseUrl() + "book-access-services/v1/content/" + m.group(1)
                    + "?accessToken=" + first(params, "accessToken"));
            return json(Response.Status.OK, o);
        }
        if ((m = match("v1/content/([^/]+)/?", path)) != null) {
            JsonObject book = content(m.group(1));
            if (book == null) {
                return json(Response.Status.NOT_FOUND, error("No content " + m.group(1)));
            }
            if (!owned(account, book)) {
                return json(Response.Status.FORBIDDEN, error("No licence for this book"));
            }
            return StubServer.Http.bytes("application/epub+zip", epub(book));
        }
        return null;
    }

    private JsonObject book(String id) {
        for (JsonObject b : StubData.objects(data.books.getAsJsonArray("books"))) {
            if (b.get("id").getAsString().equals(id)) {
                return b;
            }
        }
        return null;
    }

    /** A book by its content id (ebook-{id}) or by its own id. */
    private JsonObject content(String contentId) {
        return book(contentId.replaceFirst("^ebook-", ""));
    }

    private JsonObject state(StubData.Account account, JsonObject book) {
        return account.bookState.computeIfAbsent(book.get("id").getAsString(), k -> new JsonObject());
    }

    /** A free book, or one the signed-in user owns (users.json "books", given by StubServer.grantBook). */
    private boolean owned(StubData.Account account, JsonObject book) {
        if (book.get("free").getAsBoolean()) {
            return true;
        }
        if (account.user == null || !account.user.has("books")) {
            return false;
        }
        synchronized (account.user) {
            for (JsonElement id : account.user.getAsJsonArray("books")) {
                if (id.getAsInt() == book.get("id").getAsInt()) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject named(String group, int id) {
        for (JsonObject o : StubData.objects(data.books.getAsJsonArray(group))) {
            if (o.get("id").getAsInt() == id) {
                return o;
            }
        }
        return null;
    }

    private JsonObject bookDto(StubData.Account account, JsonObject b) {
        int id = b.get("id").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("cid", String.valueOf(id));
        o.addProperty("title", b.get("title").getAsString());
        o.addProperty("description", b.get("description").getAsString());
        o.addProperty("language", b.get("language").getAsString());
        o.addProperty("publishedDate", b.get("published").getAsString());
        o.addProperty("isFree", b.get("free").getAsBoolean());
        JsonArray categories = new JsonArray();
        categories.add(named("categories", b.get("category").getAsInt()));
        o.add("categories", categories);
        JsonObject author = new JsonObject();
        author.addProperty("id", b.get("authorId").getAsInt());
        author.addProperty("name", b.get("author").getAsString());
        author.addProperty("type", "person");
        JsonArray roles = new JsonArray();
        roles.add("author");
        author.add("roles", roles);
        JsonArray contributors = new JsonArray();
        contributors.add(author);
        o.add("contributors", contributors);
        o.addProperty("authorName", b.get("author").getAsString());
        o.add("publisher", named("publishers", b.get("publisher").getAsInt()));
        o.add("series", null);
        JsonObject cover = new JsonObject();
        cover.addProperty("imageId", "book-" + id);
        cover.addProperty("contentType", "image/png");
        o.add("cover", cover);
        JsonObject ebook = new JsonObject();
        ebook.addProperty("id", "ebook-" + id);
        ebook.addProperty("contentId", "ebook-" + id);
        ebook.addProperty("contentType", "application/epub+zip");
        ebook.addProperty("size", epub(b).length);
        o.add("ebook", ebook);
        o.add("audiobook", null);
        JsonArray products = new JsonArray();
        if (!owned(account, b)) {
            products.add(product(b));
        }
        o.add("products", products);
        return o;
    }

    private static JsonObject product(JsonObject b) {
        double price = b.get("price").getAsDouble();
        String currency = b.get("currency").getAsString();
        String formatted = String.format(Locale.US, "%s %.2f", currency, price);
        JsonObject p = new JsonObject();
        p.addProperty("type", "Purchase");
        p.addProperty("title", b.get("title").getAsString());
        p.addProperty("token", "buy-" + b.get("id").getAsInt());
        p.addProperty("currency", currency);
        p.addProperty("price", price);
        p.addProperty("formattedPrice", formatted);
        p.addProperty("discount", 0);
        p.addProperty("formattedDiscount", String.format(Locale.US, "%s %.2f", currency, 0.0));
        p.addProperty("total", String.valueOf(price));
        p.addProperty("formattedTotal", formatted);
        p.addProperty("productId", "book." + b.get("id").getAsInt());
        p.addProperty("autoRenewEnabled", false);
        p.add("sponsor", null);
        return p;
    }

    private static JsonObject license(JsonObject b) {
        JsonObject l = new JsonObject();
        l.addProperty("id", "ebook-" + b.get("id").getAsInt());
        l.addProperty("licenseId", "license-" + b.get("id").getAsInt());
        l.addProperty("bookId", b.get("id").getAsInt());
        l.addProperty("contentId", "ebook-" + b.get("id").getAsInt());
        l.addProperty("type", b.get("free").getAsBoolean() ? "Free" : "Purchase");
        l.addProperty("status", "Active");
        l.add("expirationDate", null);
        // a bought or free book's licence runs a year from the asking
        JsonObject expiration = new JsonObject();
        expiration.addProperty("date", java.time.Instant.now().plus(java.time.Duration.ofDays(365)).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
        l.add("expiration", expiration);
        return l;
    }

    /**
     * A page of books matching the query: words of "query"/"text"/"keywords" in the title, author or description,
     * "categories"/"categoryIds", "language"/"languages", "free"; sorted by title or date ("sort"); limit and a
     * continuation token (the query with the next offset) when more remain.
     */
    private JsonObject search(StubData.Account account, JsonObject q, int offset) {
        List<String> words = new ArrayList<>();
        for (String key : new String[] {"query", "text"}) {
            if (q.has(key) && q.get(key).isJsonPrimitive()) {
                for (String w : q.get(key).getAsString().toLowerCase(Locale.ROOT).split("\\s+")) {
                    if (!w.isEmpty()) {
                        words.add(w);
                    }
                }
            }
        }
        if (q.has("keywords") && q.get("keywords").isJsonArray()) {
            for (JsonElement k : q.getAsJsonArray("keywords")) {
                words.add(k.getAsString().toLowerCase(Locale.ROOT));
            }
        }
        List<Integer> categories = intsOf(q, "categories", "categoryIds");
        List<String> languages = new ArrayList<>();
        for (String key : new String[] {"language", "languages"}) {
            if (q.has(key) && q.get(key).isJsonPrimitive()) {
                languages.add(q.get(key).getAsString());
            } else if (q.has(key) && q.get(key).isJsonArray()) {
                for (JsonElement l : q.getAsJsonArray(key)) {
                    languages.add(l.isJsonPrimitive() ? l.getAsString() : l.getAsJsonObject().get("name").getAsString());
                }
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject b : StubData.objects(data.books.getAsJsonArray("books"))) {
            String hay = (b.get("title").getAsString() + " " + b.get("author").getAsString() + " "
                    + b.get("description").getAsString()).toLowerCase(Locale.ROOT);
            boolean ok = words.stream().allMatch(hay::contains)
                    && (categories.isEmpty() || categories.contains(b.get("category").getAsInt()))
                    && (languages.isEmpty() || languages.contains(b.get("language").getAsString()))
                    && (!q.has("free") || q.get("free").isJsonNull() || q.get("free").getAsBoolean() == b.get("free").getAsBoolean());
            if (ok) {
                found.add(b);
            }
        }
        String sort = q.has("sort") && q.get("sort").isJsonPrimitive() ? q.get("sort").getAsString() : "";
        if (sort.toLowerCase(Locale.ROOT).contains("date")) {
            found.sort(Comparator.comparing((JsonObject b) -> b.get("published").getAsString()).reversed());
        } else {
            found.sort(Comparator.comparing((JsonObject b) -> b.get("title").getAsString()));
        }
        int limit = q.has("limit") && q.get("limit").isJsonPrimitive() ? q.get("limit").getAsInt() : 20;
        if (limit <= 0) {
            limit = 20;
        }
        JsonArray items = new JsonArray();
        for (int i = Math.max(0, offset); i < found.size() && i < offset + limit; i++) {
            items.add(bookDto(account, found.get(i)));
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.add("meta", StubServer.Http.meta(found.size(), offset, limit));
        if (offset + limit < found.size()) {
            JsonObject next = q.deepCopy();
            next.addProperty("offset", offset + limit);
            o.addProperty("continuationToken", Base64.getUrlEncoder().encodeToString(next.toString().getBytes(StandardCharsets.UTF_8)));
        } else {
            o.add("continuationToken", null);
        }
        return o;
    }

    private static List<Integer> intsOf(JsonObject q, String... keys) {
        List<Integer> list = new ArrayList<>();
        for (String key : keys) {
            if (q.has(key) && q.get(key).isJsonArray()) {
                for (JsonElement e : q.getAsJsonArray(key)) {
                    list.add(e.isJsonPrimitive() ? e.getAsInt() : e.getAsJsonObject().get("id").getAsInt());
                }
            }
        }
        return list;
    }

    /** Books by category (each with its first page) and the counts by category and language. */
    private JsonObject grouped(StubData.Account account, JsonObject q) {
        JsonArray pages = new JsonArray();
        JsonArray categoryCounts = new JsonArray();
        for (JsonObject c : StubData.objects(data.books.getAsJsonArray("categories"))) {
            JsonObject byCategory = q.deepCopy();
            JsonArray ids = new JsonArray();
            ids.add(c.get("id").getAsInt());
            byCategory.add("categories", ids);
            JsonObject page = search(account, byCategory, 0);
            JsonObject entry = new JsonObject();
            entry.add("booksCategory", c);
            entry.add("books", page.get("items"));
            entry.add("continuationToken", page.get("continuationToken"));
            pages.add(entry);
            JsonObject count = c.deepCopy();
            count.addProperty("count", page.getAsJsonObject("meta").get("totalCount").getAsInt());
            categoryCounts.add(count);
        }
        JsonArray languageCounts = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject b : StubData.objects(data.books.getAsJsonArray("books"))) {
            String lang = b.get("language").getAsString();
            if (!seen.contains(lang)) {
                seen.add(lang);
                JsonObject l = new JsonObject();
                l.addProperty("name", lang);
                l.addProperty("newspaperCount", StubData.objects(data.books.getAsJsonArray("books")).stream()
                        .filter(x -> x.get("language").getAsString().equals(lang)).count());
                languageCounts.add(l);
            }
        }
        JsonObject aggregates = new JsonObject();
        aggregates.add("categories", categoryCounts);
        aggregates.add("language", languageCounts);
        JsonObject o = new JsonObject();
        o.add("booksByCategory", pages);
        o.add("booksAggregates", aggregates);
        return o;
    }

    /** The books the account put in its library, newest first, with their state. */
    private JsonObject library(StubData.Account account) {
        List<JsonObject> entries = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : account.bookState.entrySet()) {
            JsonObject book = book(e.getKey());
            if (book != null && e.getValue().has("library")) {
                JsonObject entry = e.getValue().getAsJsonObject("library").deepCopy();
                entry.addProperty("id", book.get("id").getAsInt());
                entry.add("book", bookDto(account, book));
                entry.add("license", owned(account, book) ? license(book) : null);
                entry.add("readingPosition", e.getValue().get("reading-position"));
                entries.add(entry);
            }
        }
        entries.sort(Comparator.comparing((JsonObject x) -> x.get("addedAt").getAsString()).reversed());
        JsonArray items = new JsonArray();
        entries.forEach(items::add);
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.add("meta", StubServer.Http.meta(items.size(), 0, items.size()));
        return o;
    }

    /** A minimal EPUB 3 of the book: the mimetype (stored first), the container, the package and one page a chapter. */
    byte[] epub(JsonObject b) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
                ZipEntry m = new ZipEntry("mimetype");
                m.setMethod(ZipEntry.STORED);
                m.setSize(mimetype.length);
                CRC32 crc = new CRC32();
                crc.update(mimetype);
                m.setCrc(crc.getValue());
                zip.putNextEntry(m);
                zip.write(mimetype);
                zip.closeEntry();
                put(zip, "META-INF/container.xml", "<?xml version='1.0'?><container version='1.0' xmlns='urn:oasis:names:tc:opendocument:xmlns:container'>"
                        + "<rootfiles><rootfile full-path='OEBPS/book.opf' media-type='application/oebps-package+xml'/></rootfiles></container>");
                StringBuilder manifest = new StringBuilder();
                StringBuilder spine = new StringBuilder();
                StringBuilder nav = new StringBuilder();
                List<JsonObject> chapters = StubData.objects(b.getAsJsonArray("chapters"));
                for (int i = 0; i < chapters.size(); i++) {
                    String title = chapters.get(i).get("title").getAsString();
                    manifest.append("<item id='c").append(i + 1).append("' href='c").append(i + 1)
                            .append(".xhtml' media-type='application/xhtml+xml'/>");
                    spine.append("<itemref idref='c").append(i + 1).append("'/>");
                    nav.append("<li><a href='c").append(i + 1).append(".xhtml'>").append(xml(title)).append("</a></li>");
                    put(zip, "OEBPS/c" + (i + 1) + ".xhtml", "<?xml version='1.0' encoding='UTF-8'?><html xmlns='http://www.w3.org/1999/xhtml'><head><title>"
                            + xml(title) + "</title></head><body><h1>" + xml(title) + "</h1><p>"
                            + xml(chapters.get(i).get("text").getAsString()) + "</p></body></html>");
                }
                put(zip, "META-INF/manifest.json", manifest(b, chapters));
                put(zip, "OEBPS/nav.xhtml", "<?xml version='1.0' encoding='UTF-8'?><html xmlns='http://www.w3.org/1999/xhtml' xmlns:epub='http://www.idpf.org/2007/ops'>"
                        + "<head><title>" + xml(b.get("title").getAsString()) + "</title></head><body><nav epub:type='toc'><ol>" + nav + "</ol></nav></body></html>");
                put(zip, "OEBPS/book.opf", "<?xml version='1.0' encoding='UTF-8'?><package xmlns='http://www.idpf.org/2007/opf' version='3.0' unique-identifier='id'>"
                        + "<metadata xmlns:dc='http://purl.org/dc/elements/1.1/'><dc:identifier id='id'>book-" + b.get("id").getAsInt()
                        + "</dc:identifier><dc:title>" + xml(b.get("title").getAsString()) + "</dc:title><dc:creator>"
                        + xml(b.get("author").getAsString()) + "</dc:creator><dc:language>" + b.get("language").getAsString()
                        + "</dc:language><meta property='dcterms:modified'>" + b.get("published").getAsString() + "T00:00:00Z</meta></metadata>"
                        + "<manifest><item id='nav' href='nav.xhtml' media-type='application/xhtml+xml' properties='nav'/>" + manifest
                        + "</manifest><spine>" + spine + "</spine></package>");
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The reader's manifest of the book (META-INF/manifest.json, which the e-book reader reads with the EPUB): its
     * metadata, reading order and contents, and the page list's positions, one a chapter.
     */
    private static String manifest(JsonObject b, List<JsonObject> chapters) {
        JsonObject metadata = new JsonObject();
        metadata.addProperty("title", b.get("title").getAsString());
        metadata.addProperty("author", b.get("author").getAsString());
        metadata.addProperty("language", b.get("language").getAsString());
        JsonArray order = new JsonArray();
        JsonArray positions = new JsonArray();
        for (int i = 0; i < chapters.size(); i++) {
            JsonObject link = new JsonObject();
            link.addProperty("href", "OEBPS/c" + (i + 1) + ".xhtml");
            link.addProperty("type", "application/xhtml+xml");
            link.addProperty("title", chapters.get(i).get("title").getAsString());
            order.add(link);
            JsonObject position = link.deepCopy();
            JsonObject locations = new JsonObject();
            locations.addProperty("relativePosition", 0);
            locations.addProperty("position", i + 1);
            position.add("locations", locations);
            positions.add(position);
        }
        JsonObject o = new JsonObject();
        o.add("metadata", metadata);
        o.add("readingOrder", order);
        o.add("toc", order);
        o.add("fp:pageListPositionList", positions);
        return o.toString();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }
}
