/*
 * Queues and runs the PDF download for a library document. start checks cancellation, the network
 * and the app config. Then, holding the lock on tasks, it records a key on the shared PDF handler,
 * queues or cancels that handler according to state bits, and runs every queued task.
 */
package app.download3;

import app.articles.AppConfig;
import catalog4.DocumentState.Document2;
import app.library.LibraryItem;
import app.library.MyLibraryItemDownloader;
import logging.Logger;
import app.ui2.NetworkUtils;
import app.ui2.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DocumentItemDownloader extends MyLibraryItemDownloader {

    /**
     * There is one handler per downloader, and each start call adds a key to its pendingPages.
     */
    public final PdfDirectoryHandler pdfDirectoryHandler = new PdfDirectoryHandler();
    public final LibraryDocument document;

    public DocumentItemDownloader(LibraryDocument document, TaskExecutor taskExecutor) {
        super(document, taskExecutor);
        this.document = document;
    }

    @Override
    public final void start() {
        final String message = "start " + document;
        final Logger.Companion logger = Logger.Companion;
        logger.setTag("DocumentItemDownloader");
        logger.info(message);

        // Also returns when the document doesn't allow restricted networks and
        // NetworkUtils.canUseMobileData() reports true.
        if (document.isCancelled() || !document.getAllowRestrictedNetwork() && NetworkUtils.canUseMobileData()) {
            return;
        }

        if (AppConfig.getInstances().getValue() == null) {
            logger.setTag("DocumentItemDownloader");
            logger.warn("smartFlowConfig is null");
            return;
        }

        synchronized (tasks) {
            // Skipped while state bit 4 is set. For example, state 5 skips startWidget and
            // fetchInfo, while state 3 runs them.
            if ((getState() & 4) == 0) {
                startWidget();
                fetchInfo();
            }

            String keyPdf = AppConfig.getInstances().getValue().name;
            List formats = document.getDocument().getFormats();
            Document2.Format item;
            String contentId;
            // Only the first format is used. A null or empty list or null first entry makes the
            // suffix the literal text "null".
            if (formats != null && !formats.isEmpty() && (item = (Document2.Format) formats.get(0)) != null)
                contentId = item.getContentId();
            else
                contentId = null;
            // For example, config name "cfg" and content id "42" give the key "cfg42".
            pdfDirectoryHandler.pendingPages.add(keyPdf + contentId);

            // With bit 0x80 set, the handler is cancelled instead of queued. The contains check
            // keeps repeated start calls from queueing it twice.
            if ((getState() & 0x80) == 0) {
                if (!tasks.contains(pdfDirectoryHandler))
                    tasks.add(pdfDirectoryHandler);
            } else
                cancel(pdfDirectoryHandler);

            // Every task runs on the calling thread while the lock on tasks is still held.
            for (DownloadTask mTask : tasks)
                mTask.run();
        }
    }

    public final class PdfDirectoryHandler extends DownloadTask {

        public PdfDirectoryHandler() {
            super(128, false, 1, 60);
        }

        @Override
        public File getFile() {
            LibraryItem item = DocumentItemDownloader.this.document;
            // Resolves to a "pdf" folder under the document's base directory, with getBaseDir
            // called with true.
            return new File(item.getBaseDir(true), "pdf");
        }

        @Override
        public void onBegin() {
            DocumentItemDownloader.this.document.deletePdfRanges();
        }
    }
}
