/*
 * Pre-renders the first page of an item's PDF into the page cache at one or two scales derived
 * from the screen size. It opens the document through an ArticleTheme and renders through
 * MyLibraryItemDownloader.renderPageCache. The theme is closed in finally, and any Throwable is
 * logged rather than thrown.
 */
package app.library;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import ep.odyssey.PdfDocument;
import app.callbacks6.ViewUtils;
import app.device.ReaderSettings;
import app.di5.AppContainer;
import app.text.util.DeviceInfo;
import app.ui2.TaskExecutor;
import logging.Logger;
import app.theme.ArticleTheme;

public final class PagePreviewTask extends TaskExecutor.CancellableTask {

    public final MyLibraryItemDownloader owner;
    
    public PagePreviewTask(MyLibraryItemDownloader owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        ArticleTheme theme = null;
        
        try {
            // The item's advertisement check is made before opening the document and again after
            // the first render, so either check stops further rendering.
            if (owner.item.hasAdvertisement()) {
                return;
            }

            theme = new ArticleTheme(owner.item, false);
            PdfDocument doc = theme.openDocument(1);
            // Pages are numbered from 1 here, so a document with no pages skips rendering
            // entirely.
            if (doc != null && doc.getPageCount() >= 1) {
                final Context context = AppContainer.getInstance().appContext;
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display d = wm.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                d.getMetrics(metrics);

                final int w = (int) doc.getWidth(1);
                final int h = (int) doc.getHeight(1);
                    
                if (h > 0) {
                    final int navBarHeight = DeviceInfo.getNavigationBarHeight(context);
                    // Adding the navigation bar height to heightPixels before taking the minimum
                    // yields the shorter full screen side. For example, with heightPixels 1800,
                    // navigation bar 120 and widthPixels 1080, min(1920, 1080) gives 1080. For a
                    // page width of 600, the first pass renders at scale 1.8.
                    int targetHeight = Math.min(metrics.heightPixels + navBarHeight, metrics.widthPixels);
                            
                    if (w > 0) {
                        
                        // First pass: scale that fits the page width
                        MyLibraryItemDownloader.renderPageCache(owner, targetHeight / (float)w, theme);

                        if (owner.item.hasAdvertisement()) {
                            return;
                        }
                        
                        // The second render runs only when DeviceInfo.screenLayoutSize is at least
                        // 3; below that only the first-pass scale is cached.
                        if (DeviceInfo.screenLayoutSize >= 3) {
                            float scale;
                            ReaderSettings settings = AppContainer.getInstance().getUserSettings();
                            final String cid = owner.item.getCid();
                            // The single-page preference is stored per item, under
                            // "single_page_mode_cid" followed by the item's cid. In that mode the
                            // longer side is fitted to page width: with the numbers above, 1920 /
                            // 600 gives 3.2.
                            if (settings.preferences.getBoolean("single_page_mode_cid" + cid, false)) {
                                targetHeight = Math.max(metrics.heightPixels + navBarHeight, metrics.widthPixels);
                                scale = (float)targetHeight / w;
                                
                            } else {
                                targetHeight = Math.min(metrics.heightPixels + navBarHeight, metrics.widthPixels);
                                int tmp = 0;
                                if (!AppContainer.getInstance().getUserSettings().singleTapZoom) {
                                    // The toolbar, navigation bar and status bar heights are
                                    // subtracted only when singleTapZoom is off, so the page is
                                    // then fitted to the space left beside that chrome.
                                    tmp += ViewUtils.getNavigationTopHeight() + navBarHeight + ViewUtils.getNavigationBottomHeight() + DeviceInfo.getStatusBarHeight(context);
                                }
                                targetHeight -= tmp;
                                scale = (float)targetHeight / h;

                                // Two pages side by side
                                int maxWidth = Math.max(metrics.heightPixels + navBarHeight, metrics.widthPixels);
                                // The final scale is the smaller of the height fit and the fit of
                                // two pages across the longer side. For example, with
                                // singleTapZoom on and h 800, the height fit is 1080 / 800 = 1.35.
                                // The two-page fit is 1920 / 1200 = 1.6, so 1.35 wins.
                                scale = Math.min(scale, (float) maxWidth / (w*2));
                            }
                            
                            MyLibraryItemDownloader.renderPageCache(owner, scale, theme);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Logger.logError(e);
        } finally {
            // The theme is closed even when an early return or an exception leaves the try block.
            if (theme != null) {
                theme.close();
            }
        }
    }

}
