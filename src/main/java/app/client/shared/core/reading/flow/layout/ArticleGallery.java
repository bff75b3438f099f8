package app.client.shared.core.reading.flow.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The image gallery of an article page, paged sideways; the image loads it starts are kept in
 * disposables so the page can end them when it goes.
 */
public class ArticleGallery extends ViewPager {
    public final CompositeDisposable disposables = new CompositeDisposable();

    public ArticleGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
