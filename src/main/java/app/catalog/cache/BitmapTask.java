/*
 * A Callable whose kind picks one of two jobs. Kind 0 returns the categories of the current
 * service's catalog. Any other kind renders a bookmark summary image: it decodes the layers of the
 * lowest selected page from the issue's archive and draws them in order onto one bitmap the size
 * of the first layer. When more than one page is selected, that image is set on a larger canvas in
 * front of three shadow drawables, which gives a stacked look.
 */
package app.catalog.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import com.evsanor.pressreader.android.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Callable;

import app.comments.BookmarkCollectionsAdapter;
import app.di5.AppContainer;
import app.imageloader.PageBitmaps;
import app.text.util.DeviceInfo;

import catalog3.CatalogManager;

public final class BitmapTask implements Callable
{
    public final int kind;
    public final Object owner;

    public BitmapTask(int kind, Object owner)
    {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object call()
    {
        switch (kind)
        {
            case 0:
                return CatalogManager.getCatalog(AppContainer.getInstance().getCoreServiceManager().getCurrentService(), false).getCategories();

            default:
                BookmarkCollectionsAdapter.SummaryViewHolder holder = (BookmarkCollectionsAdapter.SummaryViewHolder) owner;
                HashSet pages = holder.adapter.selectedPages;
                // The first element only seeds the minimum, and an empty set makes next() throw
                // NoSuchElementException. For example, selected pages {7, 2, 5} give pageIndex 2.
                int pageIndex = ((Integer) pages.iterator().next()).intValue();
                Iterator iterator = pages.iterator();
                while (iterator.hasNext())
                {
                    int currentIndex = ((Integer) iterator.next()).intValue();
                    if (currentIndex < pageIndex)
                        pageIndex = currentIndex;
                }
                Bitmap[] images = PageBitmaps.decodeLayers(holder.adapter.issue.getStorage().getArchiveFile(), pageIndex);
                // Null or empty layers, or a null first layer, make the task return null.
                if (images != null && images.length != 0)
                {
                    Bitmap baseLayer = images[0];
                    if (baseLayer != null)
                    {
                        // The first layer sets the size and config. Each layer is drawn unscaled
                        // at the origin with an identity matrix, so later layers cover earlier
                        // ones.
                        Bitmap resultBitmap = Bitmap.createBitmap(baseLayer.getWidth(), baseLayer.getHeight(), baseLayer.getConfig());
                        Canvas canvas = new Canvas(resultBitmap);
                        for (Bitmap layer : images)
                        {
                            if (layer != null)
                                canvas.drawBitmap(layer, new Matrix(), null);
                        }
                        if (pages.size() != 1)
                        {
                            int padding = DeviceInfo.dpToPx(3);
                            // The shadow bitmap is the image plus 10 paddings wide and 2 paddings
                            // tall. With padding 6 px and a 200x300 image, it is 260x312.
                            int shadowWidth = resultBitmap.getWidth() + padding + padding * 9;
                            int shadowHeight = resultBitmap.getHeight() + padding * 2;
                            Bitmap shadowBitmap = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ARGB_8888);
                            Canvas shadowCanvas = new Canvas(shadowBitmap);
                            Drawable shadowDrawable = AppContainer.getInstance().appContext.getResources().getDrawable(R.drawable.shadow2).mutate();
                            // The shadows are drawn back to front: first the rightmost (x from
                            // w+4p to w+9p), then w-2p to w+5p, then the full-size one at the
                            // origin. The page image goes last at (p, p), inside the front shadow.
                            shadowDrawable.setBounds(resultBitmap.getWidth() + padding * 4, padding * 5, resultBitmap.getWidth() + padding * 9, resultBitmap.getHeight() + padding * 2);
                            shadowDrawable.draw(shadowCanvas);
                            shadowDrawable.setBounds(resultBitmap.getWidth() - padding * 2, padding * 3, resultBitmap.getWidth() + padding * 5, resultBitmap.getHeight() + padding * 2);
                            shadowDrawable.draw(shadowCanvas);
                            shadowDrawable.setBounds(0, 0, resultBitmap.getWidth() + padding * 2, resultBitmap.getHeight() + padding * 2);
                            shadowDrawable.draw(shadowCanvas);
                            shadowCanvas.drawBitmap(resultBitmap, padding, padding, null);
                            // The composite is recycled once it has been copied onto the shadow
                            // canvas, so only shadowBitmap may be used after this.
                            resultBitmap.recycle();
                            return shadowBitmap;
                        }
                        return resultBitmap;
                    }
                }
                return null;
        }
    }
}
