/*
 * An empty final subclass of Page that adds no members and changes no behaviour.
 */
package app.download3;

import app.article.Page;

public final class PlainDocumentDownloader extends Page {
}
