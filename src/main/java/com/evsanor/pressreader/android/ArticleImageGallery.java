/*
 * Shows the images named by the launching intent's "resource_ids" extra as swipeable pages, with
 * previous, next and play controls and a slideshow. The adapter is built only after the root
 * view's first global layout, so each image request can use the measured gallery width. Play
 * starts a chain on one handler: loadCheckRunnable polls until the current page's image has a
 * drawable, then advanceRunnable moves one page and re-arms the check. Tapping an image breaks
 * that chain and toggles the control bar. Every page move is an animated fake drag rather than
 * setCurrentItem.
 */
package com.evsanor.pressreader.android;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.core.graphics.ImageLoader;
import com.evsanor.pressreader.android.view.TouchImageView;

import java.util.ArrayList;

public class ArticleImageGallery extends SupportActivity
{
    /**
     * Created by the adapter constructor, so it stays null until the first layout pass; onDestroy
     * checks for that.
     */
    private ImageLoader imageLoader;
    private View pager;
    /**
     * Stays 0 until the layout listener runs, which happens before any image request uses it.
     */
    private int galleryWidth;

    /**
     * Set from the extra's size in loadAdapter and used by scrollPage and advanceRunnable as the
     * page bound; 0 before that.
     */
    private int pageCount;
    protected View            playbackControlBar;
    /**
     * Created with the activity, so it posts to the looper of the thread that constructed the
     * activity; all slideshow runnables go through it.
     */
    protected Handler         handler       = new Handler();
    /**
     * Polls every 200 ms until the primary page shows a drawable, then gives the viewer 3 s before
     * advancing.
     */
    private Runnable          loadCheckRunnable = new Runnable() {
                                                    @Override public final void run()
                                                    {
                                                        System.out.println("isCurrentImageLoaded() = " + isCurrentImageLoaded());
                                                        if (isCurrentImageLoaded()) {
                                                            // Removing first keeps at most one pending advance,
                                                            // even if the play button started a second chain.
                                                            handler.removeCallbacks(advanceRunnable);
                                                            handler.postDelayed(advanceRunnable, 3000);
                                                        }
                                                        else
                                                            handler.postDelayed(loadCheckRunnable, 200);
                                                    }
                                                };
    /**
     * After each move it re-arms the load check 950 ms later, which leaves the 750 ms scroll time
     * to finish.
     */
    private Runnable          advanceRunnable   = new Runnable() {
                                                    @Override public final void run()
                                                    {
                                                        scrollPage(1);

                                                        // Stops the chain near the end: with 5 pages,
                                                        // current item 2 gives 3 < 4 and re-arms, current
                                                        // item 3 gives 4 < 4 and stops.
                                                        if (((ViewPager) pager).getCurrentItem() + 1 < pageCount - 1) {
                                                            handler.removeCallbacks(loadCheckRunnable);
                                                            handler.postDelayed(loadCheckRunnable, 950);
                                                        } else {
                                                            handler.removeCallbacks(loadCheckRunnable);
                                                        }
                                                    }
                                                };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_image_gallery);

        pager = findViewById(R.id.article_gallery);
        View root = findViewById(R.id.root_view);
        ViewTreeObserver vto = root.getViewTreeObserver();
        // Before layout the pager's width is 0, so the adapter waits for the first layout pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override public final void onGlobalLayout()
            {
                // The listener removes itself on its first call, so loadAdapter runs once and is
                // not rebuilt on later layouts.
                findViewById(R.id.root_view).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                galleryWidth = findViewById(R.id.article_gallery).getWidth();
                loadAdapter();
            }
        });

        playbackControlBar = findViewById(R.id.playback_control_bar);
        findViewById(R.id.playback_control_prev).setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View v)
            {
                scrollPage(-1);
            }
        });
        findViewById(R.id.playback_control_next).setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View v)
            {
                scrollPage(1);
            }
        });
        // The first press fades a visible bar out and starts the slideshow at once.
        findViewById(R.id.playback_control_play).setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View v)
            {
                toggleControlBar();

                handler.post(loadCheckRunnable);
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Dropping every pending runnable stops the slideshow from scrolling or reading views
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        if (imageLoader != null)
            imageLoader.shutdown();
    }

    /**
     * The home (up) item closes the gallery, and other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else
            result = super.onOptionsItemSelected(item);
        return result;
    }

    private void loadAdapter()
    {
        // Expects the intent to carry extras with a "resource_ids" list; one page is shown per id,
        // in list order.
        ArrayList<String> resourseIds = getIntent().getExtras().getStringArrayList("resource_ids");
        pageCount = resourseIds.size();
        ViewPager pager = (ViewPager) this.pager;
        pager.setAdapter(new ArticlePagerAdapter(resourseIds));
    }

    /**
     * Takes a View so it fits the signature a layout's android:onClick attribute needs.
     */
    public void close(View view)
    {
        finish();
    }

    /**
     * Each page object is the inflated view itself, which is why isViewFromObject compares by
     * identity.
     */
    private final class ArticlePagerAdapter extends PagerAdapter
    {

        private ArrayList<String> resourceIds;
        /**
         * Holds the page the ViewPager last marked as primary; it is null until setPrimaryItem is
         * first called.
         */
        View primaryItem;

        private ArticlePagerAdapter(ArrayList<String> resourceIds)
        {
            this.resourceIds = resourceIds;
            // Replaces the activity's loader, which onDestroy shuts down.
            imageLoader = new ImageLoader("GalleryPagerAdapter");
        }

        @Override
        public final int getCount()
        {
            return resourceIds.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            View view = inflater.inflate(R.layout.article_image, container, false);
            TouchImageView imgView = (TouchImageView) view.findViewById(R.id.image);
            imgView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public final boolean onSingleTapConfirmed(MotionEvent e)
                {
                    // A confirmed single tap, not a double tap, pauses the slideshow and toggles
                    // the controls.
                    onImageTap();
                    return false;
                }

                @Override
                public final boolean onDoubleTap(MotionEvent e)
                {
                    return false;
                }

                @Override
                public final boolean onDoubleTapEvent(MotionEvent e)
                {
                    return false;
                }
            });

            // Requests the image at the gallery width measured in the layout listener.
            imageLoader.load(new ImageLoader.ImageRequest(imgView, resourceIds.get(position), galleryWidth));
            container.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((RelativeLayout) object);
        }

        @Override
        public final void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            primaryItem = (View) object;
        }

    }

    /**
     * Returns false without moving at the first or last page; a delta other than 1 or -1 returns
     * true and does nothing.
     */
    private boolean scrollPage(int delta)
    {
        ViewPager pager = (ViewPager) this.pager;
        int currentPage = pager.getCurrentItem();
        if (delta == 1) {
            if (currentPage == pageCount - 1) {
                return false;
            } else {
                animatePageScroll(pager, true);
            }
        } else if (delta == -1) {
            if (currentPage == 0) {
                return false;
            } else {
                animatePageScroll(pager, false);
            }
        }
        return true;
    }

    /**
     * Treats the image as loaded once the primary page's ImageView has any drawable.
     */
    private boolean isCurrentImageLoaded()
    {
        ViewPager pager = (ViewPager) this.pager;
        ArticlePagerAdapter adapter = (ArticlePagerAdapter) pager.getAdapter();
        return ((ImageView) adapter.primaryItem.findViewById(R.id.image)).getDrawable() != null;
    }

    /**
     * Cancels both runnables so a tap fully stops the slideshow before the bar is toggled.
     */
    private void onImageTap()
    {
        handler.removeCallbacks(loadCheckRunnable);
        handler.removeCallbacks(advanceRunnable);
        toggleControlBar();
    }

    // Moves the pager by one page width through a fake drag
    private void animatePageScroll(final ViewPager viewPager, final boolean isNext)
    {
        // The animated value runs from 0 to one pager width, so the total drag equals a single
        // page.
        ValueAnimator animator = ValueAnimator.ofInt(0, viewPager.getWidth());
        animator.addListener(new Animator.AnimatorListener() {
            @Override public final void onAnimationStart(Animator animation)
            {
            }

            @Override public final void onAnimationEnd(Animator animation)
            {
                // Ending the drag lets the pager settle on the page nearest the drag offset; a
                // cancel ends the drag the same way.
                viewPager.endFakeDrag();
                PagerAdapter adapter = viewPager.getAdapter();
                adapter.notifyDataSetChanged();
            }

            @Override public final void onAnimationCancel(Animator animation)
            {
                viewPager.endFakeDrag();
            }

            @Override public final void onAnimationRepeat(Animator animation)
            {
            }
        });
        // The scroll starts slowly and speeds up toward the end.
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // The animator reports positions that add up, and this field turns them into per-frame
            // steps: with width 1080 and values 0, 300, 700, the drags are 300 and then 400
            // pixels.
            private int previousValue = 0;

            @Override
            public final void onAnimationUpdate(ValueAnimator animation)
            {
                int newValue = (Integer) animation.getAnimatedValue();
                int delta = newValue - previousValue;
                previousValue = newValue;

                viewPager.beginFakeDrag();
                // A negative drag pulls content left, toward the next page; a positive one goes
                // back.
                float dragPixelAmount = (isNext ? -1 : 1) * delta;

                viewPager.fakeDragBy(dragPixelAmount);
            }
        });
        animator.setDuration(750);
        // Starting the fake drag before the first update lets fakeDragBy act from the first frame.
        viewPager.beginFakeDrag();
        animator.start();
    }

    private void toggleControlBar()
    {
        // The bar counts as visible only at alpha exactly 1; during a fade it counts as hidden and
        // jumps to 0 before fading in.
        boolean isVisible = Float.compare(playbackControlBar.getAlpha(), 1) == 0;
        ObjectAnimator.ofFloat(playbackControlBar, "alpha", isVisible ? 1 : 0, isVisible ? 0 : 1).setDuration(500)
                .start();
    }
}
