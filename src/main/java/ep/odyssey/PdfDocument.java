/*
 * Wraps a document of a native PDF engine reached through JNI. The static block loads the native
 * library, binds native fields and registers fallback fonts, recording success in IS_SUPPORTED; if
 * the library failed to load, later native calls throw UnsatisfiedLinkError, so callers check
 * isPDFSupported first. A constructor opens the file and keeps the returned handle. Page-based
 * methods shift caller page numbers by the start offset before calling native code, and rendering
 * and release share the instance lock.
 */
package ep.odyssey;

import android.graphics.Bitmap;

import app.article.ProxyCallback;

import com.evsanor.pressreader.android.core.mylibrary.Encryption;

import java.io.File;

import app.library.LibraryItem;

import app.onlineview.OnlineViewResource;

import app.di5.AppContainer;

import logging.Logger;

public class PdfDocument {
    /**
     * Unchecked exception used in the constructor to carry a readable description to the error
     * reporter.
     */
    public static final class PdfDocumentException extends RuntimeException {
        public PdfDocumentException(String message) {
            super(message);
        }
    }

    /**
     * Handle returned by the create calls; each render method treats zero as no document and
     * returns false without calling native code.
     */
    public long m_nativePdfDoc;
    public boolean m_isUseBitmapScaleDown = false;
    public float m_bitmapScaleDownThreshold = 0.7f;

    /**
     * Written once in the static block: true only if loading the library, initFields and
     * addFallbackFonts all completed without throwing.
     */
    private static boolean IS_SUPPORTED;

    static {
        // The library must load first because initFields and addFontFallBack are native methods.
        try {
            System.loadLibrary("odyssey");
            initFields();
            addFallbackFonts();
            IS_SUPPORTED = true;
        } catch (Throwable e) {
            // The finally sets the flag to false even if logging itself throws.
            try {
                Logger.logError(e);
            } finally {
                IS_SUPPORTED = false;
            }
        }
    }

    private static void addFallbackFonts() {
        // Ends with a slash; the constructors pass the same directory form as the fonts path to
        // the native create calls.
        String pdfFontsPath = OnlineViewResource.pdfFontsResource.getResourceDir().getAbsolutePath() + "/";
        // Fallback fonts are registered only when the font file exists; otherwise the method
        // returns with none added and no error.
        if (new File(ProxyCallback.concat(pdfFontsPath,"fallback/DroidSansFallback.ttf")).exists()) {
            // The same font file is registered for four character collections, one call each.
            addFontFallBack("Adobe-CNS1", ProxyCallback.concat(pdfFontsPath,"fallback/DroidSansFallback.ttf"));
            addFontFallBack("Adobe-Japan1", ProxyCallback.concat(pdfFontsPath,"fallback/DroidSansFallback.ttf"));
            addFontFallBack("Adobe-GB1", ProxyCallback.concat(pdfFontsPath,"fallback/DroidSansFallback.ttf"));
            addFontFallBack("Adobe-Korea1", ProxyCallback.concat(pdfFontsPath,"fallback/DroidSansFallback.ttf"));
        }
    }

    public static boolean isPDFSupported() {
        return IS_SUPPORTED;
    }

    private final String mPdfPath;
    private boolean mIsReleased;
    private boolean m_isRenderAnnotation = false;
    private boolean m_isReplaceTextField = false;
    private String m_textFieldTitle = "PD_CUSTOMERINFO_0";
    private String m_textFieldText = "NOT FOR SALE. PRINTED BY PAPERLANE. ALL RIGHTS RESERVED";
    private int mStartPageOffset = 0;

    /**
     * Callers pass a character collection name as the first argument and the font file path as the
     * second, whatever the parameter names say.
     */
    private static native boolean addFontFallBack(String fontPath, String pdfFontsPath);

    private native long createNativePdfDocWithFileKey(String pdfPath, String pdfFontsPath, byte[] fileKey);

    private native long createNativePdfDocWithPassword(String pdfPath, String userPassword, String ownerPassword, String pdfFontsPath);

    private native long createNativePdfDoc(String pdfPath, String pdfFontsPath);

    private native float getPageHeight(int pageIndex);

    private native float getPageWidth(int pageIndex);

    private static native void initFields();

    private native void releaseNativePdfDoc();

    private native boolean renderPage(Bitmap bitmap, int pageIndex, float dpiX, float dpiY);

    private native boolean renderPageWithBackground(Bitmap bitmap, int pageIndex, float dpiX, float dpiY, int color);

    private native boolean renderSlice(Bitmap bitmap, int pageIndex, int posX, int posY, int width, int height, float dpiX, float dpiY);

    private native boolean renderSliceWithBackground(Bitmap bitmap, int pageIndex, int posX, int posY, int width, int height, float dpiX, float dpiY, int color);

    private native void setMapFilePath(String path);

    private native void stopRender();

    /**
     * Frees only the native document; requestRelease calls it under the instance lock so it cannot
     * overlap a render.
     */
    private void release() {
        releaseNativePdfDoc();
    }

    /**
     * Caller page numbers are shifted by the start offset: with offset 2, page 5 asks the native
     * code for index 3.
     */
    public float getHeight(int sourcePage) {
        return getPageHeight(sourcePage - mStartPageOffset);
    }

    public String getPdfPath() {
        return mPdfPath;
    }

    /**
     * Same offset shift as getHeight.
     */
    public float getWidth(int pageIndex) {
        return getPageWidth(pageIndex - mStartPageOffset);
    }

    public boolean isReleased() {
        return mIsReleased;
    }

    /**
     * Synchronized so only one native render runs per document at a time and release waits for it;
     * zoomFactor and factorY are passed as the horizontal and vertical dpi.
     */
    public synchronized boolean renderPageSliceToBitmap(Bitmap out, int pageIndex, int pageLeft, int pageTop, int width, int height, float zoomFactor, float factorY) {
        if (m_nativePdfDoc == 0) return false;
        return renderSlice(out, pageIndex - mStartPageOffset, pageLeft, pageTop, width, height, zoomFactor, factorY);
    }

    public synchronized boolean renderPageSliceToBitmapWithBackground(Bitmap out, int pageIndex, int pageLeft, int pageTop, int width, int height, float zoomFactor, float factorY, int color) {
        if (m_nativePdfDoc == 0) return false;
        return renderSliceWithBackground(out, pageIndex - mStartPageOffset, pageLeft, pageTop, width, height, zoomFactor, factorY, color);
    }

    /**
     * Renders the whole page rather than a slice, with the same handle check, lock and offset
     * shift.
     */
    public synchronized boolean renderPageToBitmap(Bitmap out, int pageIndex, float factor, float factorY) {
        if (m_nativePdfDoc == 0) return false;
        return renderPage(out, pageIndex - mStartPageOffset, factor, factorY);
    }

    public synchronized boolean renderPageToBitmapWithBackground(Bitmap out, int pageIndex, float factor, float factorY, int color) {
        if (m_nativePdfDoc == 0) return false;
        return renderPageWithBackground(out, pageIndex - mStartPageOffset, factor, factorY, color);
    }

    /**
     * This method is not synchronized, so stopRender can reach a render that holds the lock. The
     * released flag is set first, then rendering is stopped before the native document is freed
     * under the lock.
     */
    public void requestRelease() {
        mIsReleased = true;
        stopRenderBitmap();
        synchronized (this) {
            release();
        }
    }

    public void setBitmapScaleDown(boolean useBitmapScaleDown, float bitmapScaleDownThreshold) {
        m_isUseBitmapScaleDown = useBitmapScaleDown;
        m_bitmapScaleDownThreshold = bitmapScaleDownThreshold;
    }

    public void setIsRenderAnnotation(boolean isRenderAnnotation) {
        m_isRenderAnnotation = isRenderAnnotation;
    }

    public void setIsRenderTextField(boolean isReplaceTextField) {
        m_isReplaceTextField = isReplaceTextField;
    }

    /**
     * The offset is applied to every later page index, so it should be set before any page is
     * measured or rendered.
     */
    public void setStartPageOffset(int pageOffset) {
        mStartPageOffset = pageOffset;
    }

    public void setTextFieldText(String fieldText) {
        m_textFieldText = fieldText;
    }

    public void setTextFieldTitle(String textFieldTitle) {
        m_textFieldTitle = textFieldTitle;
    }

    /**
     * Not synchronized, so it can be called on its own to interrupt a render that holds the lock
     * without releasing the document.
     */
    public void stopRenderBitmap() {
        stopRender();
    }

    /**
     * The one given password is passed as both the user and the owner password.
     */
    public PdfDocument(String pdfPath, String ownerPassword) {
        mPdfPath = pdfPath;
        m_nativePdfDoc = createNativePdfDocWithPassword(mPdfPath, ownerPassword, ownerPassword, OnlineViewResource.pdfFontsResource.getResourceDir().getAbsolutePath() + "/");
    }

    public PdfDocument(LibraryItem item, int issueId, String sectionName, String deviceName) {
        // Opens the PDF file that the library item reports.
        this(item.getPdfFile(), item, issueId, sectionName, deviceName);
    }

    public PdfDocument(File pdfFile, LibraryItem item, int issueId, String sectionName, String deviceName) {
        mPdfPath = pdfFile.getAbsolutePath();

        try {
            // version picks how the file is opened: 0 opens it plainly, 1 uses a password from
            // Encryption.password turned into a String with the platform default charset, and any
            // other value passes the raw key from Encryption.decrypt.
            if (item.version == 0) {
                m_nativePdfDoc = createNativePdfDoc(mPdfPath, OnlineViewResource.pdfFontsResource.getResourceDir().getAbsolutePath() + "/");
            } else if (item.version == 1) {
                byte[] key = Encryption.password(item.sectionName, issueId, sectionName, deviceName, item.getIssueCode());
                // A null result is replaced by an empty array so new String and the native call
                // receive a non-null array.
                if (key == null)
                    key = new byte[0];
                String password = new String(key);
                m_nativePdfDoc = createNativePdfDocWithPassword(mPdfPath, password, password, OnlineViewResource.pdfFontsResource.getResourceDir().getAbsolutePath() + "/");
            } else {
                byte[] key = Encryption.decrypt(item.sectionName, issueId, sectionName, deviceName);
                if (key == null)
                    key = new byte[0];
                m_nativePdfDoc = createNativePdfDocWithFileKey(mPdfPath, OnlineViewResource.pdfFontsResource.getResourceDir().getAbsolutePath() + "/", key);
            }
        } catch (Throwable e) {
            // Logs the failure, reports it with the path, version and title, then rethrows the
            // same throwable so construction fails for the caller.
            Logger.logError(e);
            AppContainer.getInstance().errorReporter.report(
                    new PdfDocumentException("Unable to open "
                            + mPdfPath
                            + " EncryptionType=" + item.version
                            + " title=" + item.getTitle()
                            + " " + e.getMessage()));
            throw e;
        }
    }

    /**
     * Counts pages in the native numbering; the start offset is not applied here.
     */
    public native int getPageCount();

    private static final long RENDER_TIMEOUT_MS = 100000L;
}
