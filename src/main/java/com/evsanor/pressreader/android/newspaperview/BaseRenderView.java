/*
 * Base Android view that pages through newspaper pages under one shared scroll offset and zoom. It
 * turns drags, flings, pinches and key presses into animations that move the content frame by
 * frame through scrollBy, then settles it with snapToPage on a page edge or an article block.
 * Subclasses supply the page boxes (getDisplayBox and its two siblings), the single or double page
 * layout and page switching. This class keeps offsetX, offsetY, zoom, the scaling flag, the idle
 * flag and an input lock that gestures and keys check before acting. Of the two page overlays,
 * HighResPage renders PDF pages and 256 px tiles of the visible area through an RxJava pipeline on
 * one shared render thread and caches rendered bitmaps to files, while LowResPage draws image
 * pages from a base bitmap, a 3x3 tile array and TileGrid cells loaded on demand. Taps and page
 * changes go to a NewspaperView listener or, when setListener was given one, to a RenderListener.
 */
package com.evsanor.pressreader.android.newspaperview;

import com.evsanor.pressreader.android.core.MainHandler;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.ConsumerMapper;

import app.ui.callbacks.TimeoutActivity;

import app.article.Article;
import app.article.Article2;
import app.article.ArticleText2;
import article.ArticleRegion;
import app.article.Issue;
import app.article.LayoutRect;
import app.article.Page;
import app.article.PageNavigator;

import callbacks.SearchResultsObserver;
import callbacks.TileRenderFunction;
import callbacks.TileRequestSource;
import callbacks.TileResultConsumer;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.analytics.customprofiles.TileRequestConsumer;
import com.evsanor.pressreader.android.core.layout.expunges.Expunge;
import com.evsanor.pressreader.android.core.layout.expunges.ExpungeRenderer;

import app.text.util.DeviceInfo;

import app.di5.AppContainer;

import ep.odyssey.PdfDocument;

import focus.FocusNavigator;

import input.KeyMapper;

import app.library.LibraryItem;

import loaders.LowResLoadAction;

import logging.Logger;

import math.MathHelper;

import app.theme.ArticleTheme;

import readingmap.ReadingMap;

import app.ui2.MutableRef;

import app.ui2.StorageUtils;

import tasks.CellLoader;

import app.imageloader.TileGrid;

import app.callbacks6.ComponentCallbacksAdapter;
import app.callbacks6.ViewUtils;

import app.navigation2.Navigator2;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

public abstract class BaseRenderView extends View
{

  /**
   * Upper bound, in pixels, on how far a page must be dragged past its resting place before
   * snapToPage turns the page; snapToPage takes the smaller of this and a quarter of the view
   * width, so on a 600 px wide view the threshold is 150 px whatever the density.
   */
  public static final int SNAP_DISTANCE = DeviceInfo.dpToPx( 200 );
  /**
   * Largest zoom for pinching, for the "in" step of zoomTo and for getSavedZoom; because it goes
   * through dpToPx, the cap grows with screen density instead of being a fixed factor.
   */
  public static final float MAX_ZOOM = DeviceInfo.dpToPx( 10 );
  /**
   * Gap in pixels between neighbouring pages; page turn distances, sibling positions and the
   * PageScrollAnimation page width all add it, so changing it shifts every page turn target.
   */
  public static final int PAGE_GAP = DeviceInfo.dpToPx( 12 );
  /**
   * One scheduler for the whole process, backed by a single thread, so the tile requests of every
   * HighResPage of every render view are produced one after another, not in parallel.
   */
  public static final io.reactivex.Scheduler RENDER_SCHEDULER;

  /**
   * Current thickness of the edge glow; EdgeGlowAnimation sets each to 100 or -100 from the scroll
   * direction and shrinks it every frame, and onDraw sizes the glow from these values.
   */
  public float glowOffsetX;
  public float glowOffsetY;
  /**
   * Position of the content's top left corner relative to the view, in pixels: 0 means aligned
   * with the left or top edge and negative values mean scrolled left or up. Page coordinates
   * follow as (viewPoint - offset) / zoom, as zoomTo and computeScrollOffset compute them.
   */
  public float offsetX;
  public float offsetY;
  /**
   * Fed events by TouchHandler; either may stay null, and TouchHandler checks both before use.
   */
  public GestureDetector gestures;
  public ScaleGestureDetector scaleGestures;
  /**
   * Set by ScaleHandler.onScaleEnd when a pinch ends near the fit width zoom, and passed to
   * getZoom of the sibling boxes so neighbouring pages use the same zoom mode.
   */
  public boolean fitWidth;
  /**
   * drawSearchHighlights searches only when this text, trimmed, has at least three characters.
   */
  public String searchText;
  /**
   * Most tap, page turn and scroll notifications cast this to NewspaperView.RenderViewListener;
   * setListener leaves it null when a RenderListener is given, so those casts are skipped for the
   * document reader.
   */
  public PageListener listener;
  public ReadingMapListener readingMapListener;
  /**
   * Time of the last reading map notification; onViewportChanged sends at most one every two
   * seconds.
   */
  public long lastMapUpdate;
  public File pdfCacheDir;
  /**
   * The previous key down, kept so that two presses of the same key within 250 ms count as a
   * double press; cleared while input is locked.
   */
  public KeyEvent lastKeyEvent;
  public boolean isPdf;
  /**
   * Supplies the PdfDocument for a page index; HighResPage dereferences it when drawing and
   * rendering, so it has to be set before PDF pages are drawn.
   */
  public ArticleTheme controller;
  /**
   * Set on every viewport change; isIdle reports false for 600 ms after it.
   */
  public long lastScrollTime;
  public Page currentPage;
  /**
   * Stamped by setIsScaling(true); isIdle waits 600 ms after it.
   */
  public long scaleStartTime;
  /**
   * True during a pinch and during zoom animations; while set, edge glows, search highlights,
   * LowResPage bubbles and HighResPage tile requests are skipped.
   */
  public boolean scaling;
  /**
   * Pixels per page unit; every page rectangle is drawn at its bounds times this value.
   */
  public float zoom;
  /**
   * Chooses between hasSingleRightPage and hasSingleLeftPage of the box and mirrors the double
   * page offset, so it has to match the issue's reading direction.
   */
  public boolean rightToLeft;
  /**
   * drawHighlights paints only when this flag is set and highlightArticle is not null; the key
   * handler sets both when the focus lands on an article.
   */
  public boolean highlightCurrent;
  public Article highlightArticle;
  /**
   * Each flag is set when its glow animation starts and cleared when it ends; onDraw draws the
   * left glow in preference to the right one and returns after the top glow, so the bottom glow
   * shows only without the top one.
   */
  public boolean edgeGlowLeft;
  public boolean edgeGlowTop;
  public boolean edgeGlowBottom;
  public boolean edgeGlowRight;
  /**
   * The last step passed to scrollBy, not a per second speed; glow direction, the choice of edge
   * glow and the page turn decision in snapToPage read its sign and relative size.
   */
  public float velocityX;
  public float velocityY;
  /**
   * Used for tiles and page bitmaps, with anti aliasing turned off in the constructor.
   */
  public final Paint pagePaint = new Paint();
  public final Paint bitmapPaint = new Paint( Paint.FILTER_BITMAP_FLAG );
  public final Paint textPaint = new Paint();
  /**
   * Its alpha is set to 3 out of 255 in the constructor, so the watermark copy is blended in very
   * faintly by renderTiles.
   */
  public final Paint alphaPaint = new Paint();
  public final Paint highlightPaint = new Paint();
  public final Paint backgroundPaint = new Paint();
  public final Paint whitePaint = new Paint();
  /**
   * False from startAnimation or onAnimationStart until clearAnimation or onAnimationEnd;
   * HighResPage asks for high resolution tiles only while it is true.
   */
  public boolean animationIdle = true;
  /**
   * Passed as the background colour to PDF rendering and used by backgroundPaint;
   * setBackgroundColor changes both.
   */
  public int backgroundColor = -1;
  public final Paint grayPaint = new Paint();
  /**
   * Pending background writes of rendered bitmaps, oldest first; every access is synchronized on
   * the list itself, and cacheTile keeps it at six entries at most.
   */
  public final ArrayList<CacheEntry> tileCache = new ArrayList<>();
  /**
   * Registered on attach and unregistered on detach; at any trim level it drops all subscriptions
   * and pending tile writes, whatever the level value.
   */
  public final ComponentCallbacksAdapter memoryCallback = new ComponentCallbacksAdapter() {

    @Override
    public final void onTrimMemory( int level )
    {
      disposables.clear();
      clearTiles();
    }
  };
  /**
   * Shared by touch, scale and key handling; animations move its deadline forward so that input
   * arriving during them is ignored.
   */
  public final InputLock inputLock = new InputLock();
  /**
   * Cleared by resetRender, on memory trim and on detach; clear disposes the members but keeps the
   * container usable.
   */
  public final io.reactivex.disposables.CompositeDisposable disposables;
  public final Drawable edgeDrawable;
  public final Drawable glowDrawable;
  /**
   * Builds the watermark text that renderTiles draws onto rendered PDF pages.
   */
  public final ReadingUrlBuilder watermarkRenderer;

  /**
   * Runs once when the class loads; this executor thread backs RENDER_SCHEDULER for all instances.
   */
  static
  {
    ExecutorService executor = Executors.newSingleThreadExecutor();
    RENDER_SCHEDULER = io.reactivex.schedulers.Schedulers.from( executor );
  }

  public BaseRenderView( Context context, AttributeSet attrs )
  {
    super( context, attrs );
    // Focusable in touch mode too, so key events keep reaching onKeyDown after the user has
    // touched the screen.
    setFocusable( true );
    setFocusableInTouchMode( true );
    disposables = new io.reactivex.disposables.CompositeDisposable();
    edgeDrawable = getResources().getDrawable( R.drawable.overscroll_edge );
    glowDrawable = getResources().getDrawable( R.drawable.overscroll_glow );
    // Read through the application context rather than the view's context.
    highlightPaint.setColor( AppContainer.getInstance().appContext.getResources()
        .getColor( R.color.highlight_article ) );
    backgroundPaint.setColor( backgroundColor );
    grayPaint.setColor( -3355444 );
    whitePaint.setColor( -1 );
    textPaint.setColor( -16777216 );
    textPaint.setTextSize( 50.0F );
    // Out of 255, so a bitmap drawn with this paint is almost transparent.
    alphaPaint.setAlpha( 3 );
    watermarkRenderer = new ReadingUrlBuilder( AppContainer.getInstance().getAppConfiguration().readingSettings );
    pagePaint.setAntiAlias( false );
  }

  /**
   * Read from the app configuration on every call; when set, page turns are allowed on the first
   * and last pages and the page navigators below are built.
   */
  public static boolean isHighQualityEnabled()
  {
    return AppContainer.getInstance().getAppConfiguration().pdfSettings.highQuality;
  }

  /**
   * Static accessor for code that holds only the view.
   */
  public static File pdfCacheDirOf( BaseRenderView view )
  {
    return view.getPdfCacheDir();
  }

  /**
   * Keeps a copy of a rendered page bitmap and writes it to the given file in
   * the background, unless the file already has content.
   */
  public static void cacheTile( BaseRenderView view, Bitmap bitmap, File file )
  {
    // Only empty files are written: a file that already has bytes is left alone, and File.length
    // returns 0 for a path that does not exist, so new files are written.
    if( file.length() <= 0L )
    {
      synchronized( view.tileCache )
      {
        // The same path, compared ignoring case, already has a write pending, so a second request
        // for it is dropped.
        for( CacheEntry entry : view.tileCache )
        {
          if( file.getAbsolutePath().equalsIgnoreCase( entry.file.getAbsolutePath() ) )
          {
            return;
          }
        }
        // Evicts from the front until five entries remain, cancelling each evicted write; with the
        // new entry the list then holds six at most. Example: with seven entries, two are evicted
        // before the new one is added.
        while( view.tileCache.size() > 5 )
        {
          CacheEntry removed = view.tileCache.remove( 0 );
          try
          {
            io.reactivex.disposables.Disposable task = removed.task;
            if( task != null )
            {
              task.dispose();
            }
            removed.task = null;
            removed.file = null;
          }
          catch( Throwable e )
          {
            Logger.log( e );
          }
        }
        Bitmap copy;
        try
        {
          // The copy is 16 bits per pixel and immutable, and it is what gets written later, so the
          // caller may go on using or recycle its own bitmap; a failed copy, such as on running
          // out of memory, is logged and nothing is cached.
          copy = bitmap.copy( Bitmap.Config.RGB_565, false );
        }
        catch( Throwable e )
        {
          Logger.log( e );
          return;
        }
        if( copy != null )
        {
          CacheEntry entry = new CacheEntry();
          entry.file = file;
          SaveBitmapAction action = new SaveBitmapAction( file, copy );
          // The write runs on the io scheduler; the observer is kept in the entry so that eviction
          // or clearTiles can cancel it.
          io.reactivex.Completable scheduled = io.reactivex.Completable.fromAction( action ).subscribeOn( io.reactivex.schedulers.Schedulers.io() );
          io.reactivex.Completable completable = scheduled.hide();
          NoOpRunnable onComplete = new NoOpRunnable();
          com.facebook.appevents.ErrorLogConsumer onError = new com.facebook.appevents.ErrorLogConsumer( 3 );
          io.reactivex.internal.observers.CallbackCompletableObserver observer = new io.reactivex.internal.observers.CallbackCompletableObserver( onError, onComplete );
          completable.subscribe( observer );
          entry.task = observer;
          view.tileCache.add( entry );
        }
      }
    }
  }

  /**
   * Resolved on first use; if the lookup throws, the field stays null and the next call tries
   * again.
   */
  private File getPdfCacheDir()
  {
    if( pdfCacheDir == null )
    {
      try
      {
        pdfCacheDir = StorageUtils.getSubdirectory( "/pdfcache/" );
      }
      catch( Throwable e )
      {
        Logger.log( e );
      }
    }
    return pdfCacheDir;
  }

  /**
   * Expands the rect outward to whole 256px tiles.
   */
  public static Rect alignToTiles( Rect rect )
  {
    // Left and top round down to a multiple of 256 and never drop below 0, while right and bottom
    // round up. Example: (300, 10, 700, 513) becomes (256, 0, 768, 768): 700 gives 512 plus 256
    // for the remainder, and 513 gives the same. Right and bottom are not limited here;
    // HighResPage clips them to the document size before calling.
    Rect aligned = new Rect();
    aligned.left = Math.max( 0, rect.left / 256 * 256 );
    int right = rect.right;
    aligned.right = right / 256 * 256 + ( right % 256 != 0 ? 256 : 0 );
    aligned.top = Math.max( 0, rect.top / 256 * 256 );
    int bottom = rect.bottom;
    aligned.bottom = bottom / 256 * 256 + ( bottom % 256 == 0 ? 0 : 256 );
    return aligned;
  }

  /**
   * Whatever isFit means for the box decides several modes below: article snapping, edge glows,
   * tile requests and the page turn distances all depend on it.
   */
  public final boolean isFitOnScreen()
  {
    return getDisplayBox().isFit( zoom );
  }

  /**
   * Unlocked once the deadline has passed, and also when the deadline lies more than 5000 ms away,
   * so a deadline far in the future cannot block input for long. Example: until = now + 600 locks,
   * until = now + 6000 does not.
   */
  public final boolean isInputUnlocked()
  {
    InputLock lock = inputLock;
    return System.currentTimeMillis() >= lock.until || Math.abs( System.currentTimeMillis() - lock.until ) > 5000L;
  }

  /**
   * Called on every scroll step and on each zoom animation frame; the reading map notification is
   * limited to one every two seconds, while the page scroll notification goes out every time.
   */
  public final void onViewportChanged()
  {
    lastScrollTime = System.currentTimeMillis();
    if( System.currentTimeMillis() - lastMapUpdate > 2000L )
    {
      // The reading map listener is told the map changed; listener must be a
      // NewspaperView.RenderViewListener; other implementations fail with ClassCastException.
      ReadingMapListener mapListener = readingMapListener;
      if( mapListener != null )
      {
        mapListener.onReadingMapChanged();
      }
      // Reset only when a notification went out, so the next one follows two seconds later at the
      // earliest.
      lastMapUpdate = System.currentTimeMillis();
    }
    PageListener pageListener = listener;
    if( pageListener != null )
    {
      ( ( NewspaperView.RenderViewListener )pageListener ).this$0.onPagesScrolled();
    }
  }

  /**
   * Dropping the subscriptions stops this view's pending work and clears the article highlight
   * target.
   */
  public void resetRender()
  {
    disposables.clear();
    highlightArticle = null;
  }

  /**
   * Shows the saved page only if no overlay of the current box already holds a page with the same
   * index; offsets are restored only for a state saved while fit on screen, then clamped so the
   * view does not run past the box.
   */
  public final void restoreViewState( RenderViewState state )
  {
    if( state.page != null )
    {
      PageOverlay[] overlays = getDisplayBox().getOverlays();
      int length = overlays.length;
      int index = 0;
      // Linear search over the overlays; falling off the end means the saved page is not shown
      // yet.
      while( true )
      {
        if( index >= length )
        {
          setCurrentPage( state.page );
          break;
        }
        Page page = overlays[index].pageData;
        if( page != null && state.page.index == page.index )
        {
          break;
        }
        index++;
      }
      if( state.fitOnScreen )
      {
        Page page = state.page;
        if( page != null && state.displayBox != null )
        {
          float x = state.offsetX;
          float y = state.offsetY;
          float z = state.zoom;
          // For right to left issues the saved x is shifted by the change in view width, keeping
          // the right edge aligned. Example: saved on a 1080 px view and restored on a 1920 px
          // one, x grows by 840.
          if( page.issue.isRightToLeft() )
          {
            x -= state.viewWidth - getViewWidth();
            if( Math.abs( offsetX ) + getViewWidth() > getDisplayBoxWidth() )
            {
              offsetX = ( getDisplayBoxWidth() - getViewWidth() ) * -1.0F;
            }
          }
          // A right page saved in one page mode and restored in the other sits at a different x,
          // so the distance is recomputed from the saved layout: from the saved box width when the
          // save was in double page mode, otherwise from the first overlay's page width at the
          // saved zoom, with half the box width as fallback.
          if( state.page.isRightPage() )
          {
            boolean doublePage = isDoublePage();
            boolean wasDoublePage = state.doublePage;
            if( doublePage != wasDoublePage )
            {
              float distance;
              if( wasDoublePage )
              {
                distance = Math.abs( state.offsetX - state.displayBoxWidth );
              }
              else
              {
                PageOverlay first = state.displayBox.getOverlays()[0];
                if( first != null && first.pageData != null )
                {
                  distance = Math.abs( first.pageData.bounds.width * state.zoom + state.offsetX );
                }
                else
                {
                  distance = Math.abs( state.displayBoxWidth / 2.0F + state.offsetX );
                }
              }
              x = distance * -1.0F;
            }
          }
          offsetX = x;
          offsetY = y;
          zoom = z;
          // Clamps x so the view's right edge stays within the box. Example: box 2000, view 1080,
          // x -1500: 1500 + 1080 exceeds 2000, so x becomes -920.
          if( Math.abs( x ) + getViewWidth() > getDisplayBoxWidth() )
          {
            offsetX = ( getDisplayBoxWidth() - getViewWidth() ) * -1.0F;
          }
          // Same clamp for y against the box height.
          if( Math.abs( offsetY ) + getViewHeight() > getDisplayBoxHeight() )
          {
            offsetY = ( getDisplayBoxHeight() - getViewHeight() ) * -1.0F;
          }
          invalidate();
        }
      }
    }
  }

  /**
   * Zoom levels below the box's fit width zoom are not stored, and zero or a negative value
   * removes the stored level. The key combines the view class name and the issue id, so each view
   * type remembers its own zoom per issue; apply writes asynchronously.
   */
  public final void saveZoom( float newZoom )
  {
    if( currentPage != null && ( newZoom <= 0.0F || !( newZoom < getDisplayBox().getFitWidthZoom() ) ) )
    {
      SharedPreferences prefs = AppContainer.getInstance().getUserSettings().preferences;
      // Must match the key read in getSavedZoom.
      String key = "Zoom" + getClass().getName() + currentPage.issue.issue.getCid();
      if( newZoom <= 0.0F )
      {
        prefs.edit().remove( key ).apply();
        return;
      }
      prefs.edit().putFloat( key, newZoom ).apply();
    }
  }

  /**
   * The step also becomes velocityX and velocityY. canScroll is asked after the offsets change but
   * before clampVertical, so its answer reflects the unclamped position; the horizontal offset is
   * not clamped here.
   */
  public final boolean scrollBy( float dx, float dy )
  {
    offsetX += dx;
    offsetY += dy;
    velocityX = dx;
    velocityY = dy;
    boolean result = canScroll();
    clampVertical();
    onViewportChanged();
    invalidate();
    return result;
  }

  /**
   * Refused without a current page and, unless high quality is enabled, on the last page in double
   * page mode or on a spread in single page mode. The listener hears the page turn before the
   * running animation is checked, so it can be told even when nothing moves.
   */
  public final boolean scrollToPrev( int velocity )
  {
    if( currentPage != null && ( isHighQualityEnabled() || ( isDoublePage() ? !currentPage.isLastPage() : !currentPage.isSpread() ) ) )
    {
      PageListener pageListener = listener;
      if( pageListener != null )
      {
        ( ( NewspaperView.RenderViewListener )pageListener ).this$0.onPageTurn();
      }
      Animation animation = getAnimation();
      if( animation == null || animation.hasEnded() )
      {
        setPageTurning( false );
        float start = offsetX;
        // Fit on screen, the move is one box width plus PAGE_GAP in fit width mode; otherwise it
        // is the view width plus the gap, less the box offset and the offset at the box's own
        // zoom.
        float distance = isFitOnScreen()
            ? ( float )( getDisplayBox().getWidth() + ( getDisplayBox().isFitWidth() ? PAGE_GAP : 0 ) )
            : getViewWidth() + PAGE_GAP - getDisplayBox().getOffsetX()
                - getDisplayBox().getOffsetX( getDisplayBox().getZoom( getDisplayBox().isFitWidth() ) );
        float target = start + distance;
        // A fling faster than 10000 px/s in either direction passes its velocity through;
        // otherwise the negated target goes in, so PageScrollAnimation gets a negative value and
        // moves backward.
        setCurrentPageAnimated( Math.abs( velocity ) > 10000 ? velocity : -target );
        return true;
      }
    }
    return false;
  }

  /**
   * Does nothing without a live activity; the flag handed to the button listener starts false.
   */
  public final void showNoZoomsDialog()
  {
    Activity activity = Navigator2.HostLookup.INSTANCE.findActivity( getContext() );
    if( activity != null && !activity.isFinishing() )
    {
      MutableRef<Boolean> shown = new MutableRef<>( Boolean.FALSE );
      AlertDialog.Builder dialog = new AlertDialog.Builder( activity );
      dialog.setTitle( R.string.dlg_title_tip );
      dialog.setMessage( R.string.dlg_no_zooms_available_yet );
      dialog.setPositiveButton( R.string.btn_ok, new DismissOnceClickListener( shown, activity ) );
      dialog.show();
    }
  }

  /**
   * Refused without a current page and, unless high quality is enabled, on the first page; as in
   * scrollToPrev, the listener is told before the animation check.
   */
  public final boolean scrollToNext( int velocity )
  {
    if( currentPage != null && ( isHighQualityEnabled() || !currentPage.isFirstPage() ) )
    {
      PageListener pageListener = listener;
      if( pageListener != null )
      {
        ( ( NewspaperView.RenderViewListener )pageListener ).this$0.onPageTurn();
      }
      Animation animation = getAnimation();
      if( animation == null || animation.hasEnded() )
      {
        setPageTurningBack( false );
        // Measured from the current position, so a page already scrolled to the left needs less
        // distance.
        float start = -offsetX;
        float distance;
        // Fit on screen, the move is one view width plus the gap in fit width mode; otherwise it
        // is the box width plus both box offsets plus PAGE_GAP.
        if( isFitOnScreen() )
        {
          int gap = getDisplayBox().isFitWidth() ? PAGE_GAP : 0;
          distance = getViewWidth() + gap;
        }
        else
        {
          int width = getDisplayBox().getWidth();
          int pageSpan = getDisplayBox().getOffsetX() + width + PAGE_GAP;
          distance = getDisplayBox().getOffsetX( getDisplayBox().getZoom( getDisplayBox().isFitWidth() ) ) + pageSpan;
        }
        float target = start + distance;
        // The fling velocity is used only when, divided by the zoom and by 2, it exceeds the
        // distance; a call with velocity 0 animates exactly the computed distance.
        setCurrentPageAnimated( Math.abs( velocity ) / zoom / 2.0F > target ? velocity : target );
        return true;
      }
    }
    return false;
  }

  /**
   * Keeps the page within the vertical bounds and starts the top or bottom
   * edge glow when a vertical scroll hits a bound.
   */
  public final void clampVertical()
  {
    // The lower bound subtracts the padding that centres a short page vertically. Example: 1000 px
    // view, no padding, 1500 px content: offsetY may range from 0 to -500, and -600 is pulled back
    // to -500.
    float bottomLimit = getViewHeight() - computeVerticalPadding( currentPage, zoom );
    int contentHeight = getDisplayBox().getScaledHeight( zoom );
    float y = offsetY;
    // Content pushed below the top edge, or shorter than the available height, is pinned to the
    // top; glows run only for mostly vertical moves outside a pinch while fit on screen.
    if( !( y > 0.0F ) && !( contentHeight < bottomLimit ) )
    {
      if( y < bottomLimit - getDisplayBox().getScaledHeight( zoom ) )
      {
        if( !scaling && Math.abs( velocityY ) > Math.abs( velocityX ) && isFitOnScreen() )
        {
          // Bottom bound reached: the listener given here drives the glow state for this edge.
          runEdgeAnimation( new RenderViewAnimationListener( this ) );
        }
        offsetY = bottomLimit - getDisplayBox().getScaledHeight( zoom );
      }
      return;
    }
    if( !scaling && Math.abs( velocityY ) > Math.abs( velocityX ) && isFitOnScreen() )
    {
      runEdgeAnimation( new TopGlowListener( this ) );
    }
    offsetY = 0.0F;
  }

  /** Shows the article on its page (the reader's name for openArticle). */
  public final void setArticle( Article article )
  {
    openArticle( article );
  }

  /**
   * Without a usable PDF the tip dialog is shown instead of zooming, and a null article does
   * nothing. The null mode makes zoomTo pick the zoom as for a toggle, and the article then aligns
   * the view to its start.
   */
  public final void openArticle( Article article )
  {
    if( !isPdfAvailable() )
    {
      showNoZoomsDialog();
      return;
    }
    if( article != null )
    {
      zoomTo( getDisplayBox(), getDisplayBox().isFitWidth(), article, 0.0F, 0.0F, null );
    }
  }

  /**
   * Settles the view after a gesture: flips to a neighbour page when the
   * page was dragged far enough, otherwise animates to the nearest valid
   * position (optionally aligned to an article block).
   */
  public final boolean snapToPage( PageZoomController box, SnapRequest request )
  {
    boolean snapToArticle = request.snapToArticle;
    // In single page mode, when the box reports a single left page (single right page right to
    // left) and the page is not fit on screen, the page rests at the double page offset instead of
    // the box offset, so distances are measured from there.
    boolean offsetDoublePage = !isDoublePage() && ( rightToLeft ? box.hasSingleRightPage() : box.hasSingleLeftPage() ) && !isFitOnScreen();
    int dx = ( int )( offsetX - ( offsetDoublePage ? getDoublePageOffset( box ) : box.getOffsetX() ) );
    // keepPage skips page turning; pinch end and flings that follow a scroll use it.
    if( !request.keepPage )
    {
      int quarter = getViewWidth() / 4;
      int minDistance = Math.min( SNAP_DISTANCE, quarter );
      if( !isDoublePage() && ( rightToLeft ? box.hasSingleRightPage() : box.hasSingleLeftPage() ) && !isFitOnScreen() )
      {
        // For the same single page case the double page offset is added once more before comparing
        // with the threshold.
        dx = ( int )( getDoublePageOffset( box ) + dx );
      }
      float vx = velocityX;
      // A positive last step dragged beyond the threshold turns to the next page; a negative one
      // turns back when the free space right of the box exceeds the threshold. If the turn is
      // refused, the view settles in place below.
      if( vx > 0.0F && dx > minDistance )
      {
        if( scrollToNext( 0 ) )
        {
          return true;
        }
      }
      else if( vx < 0.0F )
      {
        int viewWidth = getViewWidth();
        int right = box.getWidth() + dx;
        if( viewWidth - ( box.getOffsetX() * 2 + right ) > minDistance && scrollToPrev( 0 ) )
        {
          return true;
        }
      }
    }
    Page landedOn = null;
    LayoutRect block;
    // Article snapping needs a current page, a request that allows it, the user setting and fit on
    // screen mode.
    if( currentPage != null && snapToArticle && AppContainer.getInstance().getUserSettings().isArticleSnapEnabled() && isFitOnScreen() )
    {
      landedOn = findPageAt( box );
      PointF scroll = computeScrollOffset( landedOn );
      if( landedOn != null )
      {
        float scale = zoom;
        float x = scroll.x;
        float y = scroll.y;
        // Blocks of every article on the page under the viewport are pooled so findVisibleBlock
        // can choose among them.
        ArrayList blocks = new ArrayList<>();
        ArrayList articles = landedOn.expunges;
        if( articles != null )
        {
          for( Article article : ( ArrayList<Article> )articles )
          {
            ArrayList articleBlocks = article.buffer;
            if( articleBlocks != null && !articleBlocks.isEmpty() )
            {
              blocks.addAll( articleBlocks );
            }
          }
        }
        block = landedOn.findVisibleBlock( this, blocks, scale, x, y );
        if( block != null )
        {
          Float velocity = request.velocityX;
          // With a fling direction given, a block behind that direction is dropped: negative
          // velocity discards blocks left of the scroll position, positive velocity blocks right
          // of it.
          if( velocity != null && ( velocity < 0.0F && block.toRect().left < scroll.x || request.velocityX > 0.0F && block.toRect().left > scroll.x ) )
          {
            block = null;
          }
        }
      }
      else
      {
        block = null;
      }
    }
    else
    {
      block = null;
    }
    // The horizontal correction comes from computeScrollDelta, aligned to the block when one was
    // found, and the vertical one from getAdjustmentY.
    float deltaX = computeScrollDelta( box, landedOn, block );
    float deltaY = getAdjustmentY();
    // Both corrections under a pixel: nothing to animate, only a redraw, and false tells callers
    // the view did not move.
    if( ( int )deltaX == 0 && ( int )deltaY == 0 )
    {
      invalidate();
      return false;
    }
    clearAnimation();
    Animation animation = new FlingAnimation( deltaX, deltaY );
    int duration = 0;
    // Snapping to an article takes 650 ms, other snaps 500 ms.
    if( block != null )
    {
      duration = 150;
    }
    duration += 500;
    animation.setDuration( duration );
    animation.setInterpolator( new DecelerateInterpolator() );
    // SnapRequest skips the input lock by default; only pinch end clears that flag, which locks
    // input for the animation's duration.
    if( !request.skipInputLock )
    {
      long lockDuration = animation.getDuration();
      inputLock.until = System.currentTimeMillis() + lockDuration;
    }
    startAnimation( animation );
    return true;
  }

  /**
   * Marks the view idle so HighResPage can request tiles again on the next draw.
   */
  @Override
  public final void clearAnimation()
  {
    animationIdle = true;
    super.clearAnimation();
  }

  /**
   * Right to left the page is right aligned, at the view width minus the margin minus the box
   * width at its zoom; otherwise it starts at the margin.
   */
  public final float getDoublePageOffset( PageZoomController box )
  {
    if( rightToLeft )
    {
      return getViewWidth() - DoublePageNewspaperView.EDGE_MARGIN - box.getScaledWidth( box.getZoom( fitWidth ) );
    }
    return DoublePageNewspaperView.EDGE_MARGIN;
  }

  /**
   * Horizontal offset of the next or previous box at its own zoom; PageScrollAnimation adds it to
   * land on the sibling's resting place.
   */
  public final int getSiblingWidth( boolean next )
  {
    if( next )
    {
      return getSiblingBoxNext().getOffsetX( getSiblingBoxNext().getZoom( fitWidth ) );
    }
    return getSiblingBoxPrev().getOffsetX( getSiblingBoxPrev().getZoom( fitWidth ) );
  }

  /**
   * Idle means not scaling, more than 600 ms since the last scale start and since the last scroll,
   * and no running animation.
   */
  public final boolean isIdle()
  {
    if( !scaling && Math.abs( scaleStartTime - System.currentTimeMillis() ) > 600L )
    {
      if( Math.abs( lastScrollTime - System.currentTimeMillis() ) <= 600L )
      {
        return false;
      }
      Animation animation = getAnimation();
      return animation == null || animation.hasEnded();
    }
    return false;
  }

  /**
   * True when the view is flagged as PDF, or when the current page's library item exists and
   * either PDF is supported or a bit of its state flags is set; without a page or issue it is
   * false unless the PDF flag is set.
   */
  public final boolean isPdfAvailable()
  {
    Page page = currentPage;
    boolean available;
    if( page != null )
    {
      app.article.IssueLayout issue = page.issue;
      if( issue != null && issue.issue != null )
      {
        LibraryItem item = currentPage.issue.issue;
        available = PdfDocument.isPDFSupported() || ( item.getStateFlags().get() & 0x20 ) != 0;
      }
      else
      {
        available = false;
      }
    }
    else
    {
      available = false;
    }
    return isPdf || available;
  }

  /**
   * Vertical move that brings the current page back within the view, using the current page height
   * and the height inside the padding. Example: 1000 px available, page 1200 px at zoom 1: the
   * allowed range is 0 to -200, so offsetY -300 gives 100 and offsetY 40 gives -40.
   */
  public float getAdjustmentY()
  {
    if( currentPage == null )
    {
      return 0.0F;
    }
    int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
    float y = offsetY;
    if( y > 0.0F )
    {
      return -y;
    }
    float height = availableHeight;
    int pageHeight = currentPage.bounds.height;
    float scale = zoom;
    if( y < height - pageHeight * scale )
    {
      return height - pageHeight * scale - y;
    }
    return 0.0F;
  }

  public Page getCurrentPage()
  {
    return currentPage;
  }

  public float getDisplayBoxHeight()
  {
    return getDisplayBox().getHeight();
  }

  public float getDisplayBoxWidth()
  {
    return getDisplayBox().getWidth();
  }

  /**
   * Same value getSiblingNextX returns when there is a next box.
   */
  public float getDisplayBoxXRight()
  {
    return offsetX + PAGE_GAP + getDisplayBox().getScaledWidth( zoom );
  }

  /**
   * The document reader's listener wins when set, else the newspaper listener.
   */
  public PageListener getListener()
  {
    return renderListener != null ? renderListener : listener;
  }

  /**
   * Assumes the parent is a NewspaperRenderView; any other parent throws ClassCastException.
   */
  public NewspaperRenderView getNewspaperRenderView()
  {
    return ( NewspaperRenderView )getParent();
  }

  /**
   * Needs a current page when high quality is on; returns null otherwise.
   */
  public PageNavigator getPage0()
  {
    if( isHighQualityEnabled() )
    {
      Page page = currentPage;
      return new PageNavigator( 0, page.issue, page.bounds );
    }
    return null;
  }

  /**
   * The index is the page count plus one, built from the current page's issue and bounds.
   */
  public PageNavigator getPageNPlus1()
  {
    if( isHighQualityEnabled() )
    {
      Page page = currentPage;
      return new PageNavigator( ( ( ArrayList )currentPage.issue.getPages( false ) ).size() + 1, page.issue, page.bounds );
    }
    return null;
  }

  /**
   * Position fields are captured before the box is checked, and a view without a box returns null.
   * The page chosen below is the one restoreViewState will look for.
   */
  public RenderViewState getRenderViewState()
  {
    RenderViewState state = new RenderViewState();
    state.offsetX = offsetX;
    state.offsetY = offsetY;
    state.zoom = zoom;
    state.fitOnScreen = isFitOnScreen();
    state.doublePage = isDoublePage();
    state.displayBoxWidth = getDisplayBoxWidth();
    state.displayBox = getDisplayBox();
    state.viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
    PageZoomController box = state.displayBox;
    PageOverlay second = null;
    if( box == null )
    {
      return null;
    }
    PageOverlay[] overlays = box.getOverlays();
    PageOverlay first = overlays[0];
    if( overlays.length > 1 )
    {
      second = overlays[1];
    }
    Page page;
    // Double page mode saves the first overlay's page.
    if( isDoublePage() )
    {
      page = first.pageData;
    }
    else
    {
      page = first.pageData;
      // Single page mode with an empty first overlay saves the second overlay's page.
      if( page == null && second != null )
      {
        page = second.pageData;
      }
      else if( second == null || second.pageData != null )
      {
        boolean rtl = page.issue.isRightToLeft();
        // Fit on screen, the second page is chosen once scrolled past the first page, or within a
        // quarter view width of its end, and within a sixth the saved offset snaps to the second
        // page's start. Example: first page 800 wide at zoom 1 on a 1200 px view: |offsetX| 850
        // and 560 pick the second page, and 620 also moves the saved offset to -800.
        if( isFitOnScreen() )
        {
          if( Math.abs( offsetX ) >= first.pageData.bounds.width * zoom )
          {
            page = second.pageData;
          }
          else if( Math.abs( offsetX ) >= first.pageData.bounds.width * zoom - getMeasuredWidth() / 4.0F )
          {
            if( Math.abs( offsetX ) >= first.pageData.bounds.width * zoom - getMeasuredWidth() / 6.0F )
            {
              state.offsetX = first.pageData.bounds.width * -1 * zoom;
            }
            page = second.pageData;
          }
          else
          {
            page = first.pageData;
          }
        }
        else if( rtl )
        {
          // Not fit on screen, the reading direction decides.
          page = second.pageData;
        }
        else
        {
          page = first.pageData;
        }
      }
    }
    state.page = page;
    return state;
  }

  /**
   * The default is the first zoom level as a percentage times the display density, a stored zoom
   * above 0 replaces it, and the result is raised to at least 1.1 times the current zoom. Example:
   * density 2 and level 150 give 3.0, and at a current zoom of 3.0 the result is 3.3. Without
   * levels the zoom doubles up to MAX_ZOOM. A current page is required.
   */
  public float getSavedZoom()
  {
    int[] zoomLevels = currentPage.columnOffsets;
    if( zoomLevels != null && zoomLevels.length != 0 )
    {
      float newZoom = DeviceInfo.density * zoomLevels[0] / 100.0F;
      float saved = AppContainer.getInstance().getUserSettings().preferences
          .getFloat( "Zoom" + getClass().getName() + currentPage.issue.issue.getCid(), newZoom );
      if( saved > 0.0F )
      {
        newZoom = saved;
      }
      double value = newZoom;
      float scale = zoom;
      if( value < scale * 1.1 )
      {
        return scale * 1.1F;
      }
      return newZoom;
    }
    float doubled = zoom * 2.0F;
    return Math.min( MAX_ZOOM, doubled );
  }

  /**
   * Width of the next box at its own zoom, or 0 when there is none or it is empty.
   */
  public float getSiblingNextWidth()
  {
    if( getSiblingBoxNext() != null && getSiblingBoxNext().getWidth() > 0 )
    {
      return getSiblingBoxNext().getScaledWidth( getSiblingBoxNext().getZoom( fitWidth ) );
    }
    return 0.0F;
  }

  /**
   * Left edge of the next box, right after this box and the gap; 0 when there is no next box.
   */
  public float getSiblingNextX()
  {
    if( getSiblingBoxNext() != null && getSiblingBoxNext().getWidth() > 0 )
    {
      return offsetX + PAGE_GAP + getDisplayBox().getScaledWidth( zoom );
    }
    return 0.0F;
  }

  /**
   * Left edge of the previous box, its scaled width and the gap to the left of this box; 0 when
   * there is none.
   */
  public float getSiblingPrevX()
  {
    if( getSiblingBoxPrev() != null && getSiblingBoxPrev().getWidth() > 0 )
    {
      return offsetX - PAGE_GAP - getSiblingBoxPrev().getScaledWidth( getSiblingBoxPrev().getZoom( fitWidth ) );
    }
    return 0.0F;
  }

  /**
   * Height the layout uses: the view height, falling back to the measured height before layout on
   * non resizable devices, and to the display size when the view's sides disagree with the
   * configured orientation. With orientation 2 the shorter side is taken, otherwise the longer
   * one, minus vertical padding.
   */
  public int getViewHeight()
  {
    int width;
    if( !DeviceInfo.isResizable() && getWidth() == 0 )
    {
      width = getMeasuredWidth();
    }
    else
    {
      width = getWidth();
    }
    int height;
    if( !DeviceInfo.isResizable() && getHeight() == 0 )
    {
      height = getMeasuredHeight();
    }
    else
    {
      height = getHeight();
    }
    int orientation = getResources().getConfiguration().orientation;
    // A view whose aspect disagrees with the orientation value is treated as not laid out, which
    // sends it to the display size below.
    if( orientation == 2 && width < height || orientation == 1 && width > height )
    {
      height = 0;
    }
    if( height == 0 )
    {
      Display display = ( ( WindowManager )getContext().getSystemService( "window" ) ).getDefaultDisplay();
      width = display.getWidth();
      height = display.getHeight();
    }
    // Last resort through reflection on Display methods; a failure is logged and the values found
    // so far are kept.
    if( height == 0 )
    {
      Display display = ( ( WindowManager )getContext().getSystemService( "window" ) ).getDefaultDisplay();
      try
      {
        Method getRawWidth = Display.class.getMethod( "getRawWidth", null );
        width = ( Integer )Display.class.getMethod( "getRawHeight", null ).invoke( display, null );
        height = ( Integer )getRawWidth.invoke( display, null );
      }
      catch( Exception e )
      {
        Logger.log( e );
      }
    }
    return ( orientation == 2 ? Math.min( width, height ) : Math.max( width, height ) )
        - getPaddingTop() - getPaddingBottom();
  }

  /**
   * Mirror of getViewHeight for the width: with orientation 2 the longer side is taken, otherwise
   * the shorter one, minus horizontal padding. On non resizable devices a width shorter than the
   * height under orientation 2 becomes the height instead of going to the display.
   */
  public int getViewWidth()
  {
    int width;
    if( !DeviceInfo.isResizable() && getWidth() == 0 )
    {
      width = getMeasuredWidth();
    }
    else
    {
      width = getWidth();
    }
    int height;
    if( !DeviceInfo.isResizable() && getHeight() == 0 )
    {
      height = getMeasuredHeight();
    }
    else
    {
      height = getHeight();
    }
    int orientation = getResources().getConfiguration().orientation;
    if( orientation == 2 && width < height )
    {
      if( !DeviceInfo.isResizable() )
      {
        width = height;
      }
      else
      {
        width = 0;
      }
    }
    else if( orientation == 1 && width > height )
    {
      width = 0;
    }
    if( width == 0 )
    {
      Display display = ( ( WindowManager )getContext().getSystemService( "window" ) ).getDefaultDisplay();
      width = display.getWidth();
      height = display.getHeight();
    }
    if( width == 0 )
    {
      Display display = ( ( WindowManager )getContext().getSystemService( "window" ) ).getDefaultDisplay();
      try
      {
        Method getRawWidth = Display.class.getMethod( "getRawWidth", null );
        width = ( Integer )Display.class.getMethod( "getRawHeight", null ).invoke( display, null );
        height = ( Integer )getRawWidth.invoke( display, null );
      }
      catch( Exception e )
      {
        Logger.log( e );
      }
    }
    return ( orientation == 2 ? Math.max( width, height ) : Math.min( width, height ) )
        - getPaddingLeft() - getPaddingRight();
  }

  /**
   * Returns the scroll offset, not the view's position in its parent, so any caller of View.getX
   * on this view gets offsetX.
   */
  @Override
  public float getX()
  {
    return offsetX;
  }

  /**
   * Cancels every pending write under the same lock as cacheTile, then empties the entries and the
   * list.
   */
  public final void clearTiles()
  {
    synchronized( tileCache )
    {
      for( CacheEntry entry : tileCache )
      {
        io.reactivex.disposables.Disposable task = entry.task;
        if( task != null )
        {
          task.dispose();
        }
        entry.task = null;
        entry.file = null;
      }
      tileCache.clear();
    }
  }

  /**
   * The top edge moves up by the view's top margin, so the layout params must be margin params or
   * the cast throws; the edge strip is the top 10 px of the glow rectangle.
   */
  public final void drawEdgeGlow( Canvas canvas, int left, int top, int right, int bottom )
  {
    int adjustedTop = top - ( ( ViewGroup.MarginLayoutParams )getLayoutParams() ).topMargin;
    Drawable glow = glowDrawable;
    glow.setBounds( left, adjustedTop, right, bottom );
    Drawable edge = edgeDrawable;
    edge.setBounds( left, adjustedTop, right, adjustedTop + 10 );
    glow.draw( canvas );
    edge.draw( canvas );
  }

  /**
   * Runs on the parent so it does not replace this view's own scroll or zoom animation;
   * constructing EdgeGlowAnimation sets the glow offsets at once, and the listener flips the edge
   * flag on start and end.
   */
  public final void runEdgeAnimation( Animation.AnimationListener animationListener )
  {
    View parent = ( View )getParent();
    parent.clearAnimation();
    Animation animation = new EdgeGlowAnimation( velocityX, velocityY );
    animation.setDuration( 1000L );
    animation.setInterpolator( new DecelerateInterpolator() );
    animation.setAnimationListener( animationListener );
    parent.startAnimation( animation );
  }

  /**
   * Article blocks and headline lines are in page units; each is scaled, then moved to the page's
   * screen position.
   */
  public final void drawHighlights( Canvas canvas, float left, float top, float scale )
  {
    if( highlightCurrent )
    {
      Article article = highlightArticle;
      if( article != null )
      {
        ArrayList blocks = article.buffer;
        Paint paint = highlightPaint;
        if( blocks != null && blocks.size() > 0 && blocks.size() > 0 )
        {
          for( LayoutRect rect : ( ArrayList<LayoutRect> )blocks )
          {
            RectF screen = rect.toScaledRectF( scale );
            screen.offset( left, top );
            canvas.drawRect( screen, paint );
          }
        }
        if( article.getHeadline( false ) != null && article.getHeadline( false ).children != null )
        {
          for( LayoutRect rect : article.getHeadline( false ).children )
          {
            RectF screen = rect.toScaledRectF( scale );
            screen.offset( left, top );
            canvas.drawRect( screen, paint );
          }
        }
      }
    }
  }

  /**
   * Only for mostly horizontal moves outside a pinch.
   */
  public final void startLeftGlow()
  {
    if( !scaling && Math.abs( velocityX ) > Math.abs( velocityY ) )
    {
      runEdgeAnimation( new Animation.AnimationListener() {

        @Override
        public final void onAnimationEnd( Animation animation )
        {
          BaseRenderView.this.edgeGlowLeft = false;
        }

        @Override
        public final void onAnimationStart( Animation animation )
        {
          BaseRenderView.this.edgeGlowLeft = true;
        }

        @Override
        public final void onAnimationRepeat( Animation animation )
        {
        }
      } );
    }
  }

  /**
   * Same rule as startLeftGlow, for the right edge.
   */
  public final void startRightGlow()
  {
    if( !scaling && Math.abs( velocityX ) > Math.abs( velocityY ) )
    {
      runEdgeAnimation( new Animation.AnimationListener() {

        @Override
        public final void onAnimationEnd( Animation animation )
        {
          BaseRenderView.this.edgeGlowRight = false;
        }

        @Override
        public final void onAnimationStart( Animation animation )
        {
          BaseRenderView.this.edgeGlowRight = true;
        }

        @Override
        public final void onAnimationRepeat( Animation animation )
        {
        }
      } );
    }
  }

  /**
   * Draws the matches of the current search text on the page, starting a
   * background search when the matches are not cached yet.
   */
  public final void drawSearchHighlights( PageOverlay overlay, Canvas canvas, Page page, float left, float top, float scale )
  {
    if( !scaling && page != null && !TextUtils.isEmpty( searchText ) )
    {
      String text = searchText.trim();
      // Shorter text is ignored.
      if( text.length() >= 3 )
      {
        // Each overlay gets its own cache, created on its first draw.
        if( overlay.searchCache == null )
        {
          overlay.searchCache = new SearchHighlightCache();
        }
        SearchHighlightCache cache = overlay.searchCache;
        io.reactivex.internal.observers.CallbackCompletableObserver task = cache.searchTask;
        // Every draw cancels the search started by the previous draw; it starts again below if the
        // result is still missing.
        if( task != null )
        {
          io.reactivex.internal.disposables.DisposableHelper.dispose( task );
        }
        cache.searchTask = null;
        // On a page change the cache is reset and its update stream is observed on the main
        // thread, where SearchResultsObserver handles new results.
        if( cache.page != page )
        {
          cache.reset();
          io.reactivex.Observable updates = cache.updates.observeOn( io.reactivex.android.schedulers.AndroidSchedulers.mainThread() );
          SearchResultsObserver onNext = new SearchResultsObserver( 3, this );
          io.reactivex.functions.Consumer onError = io.reactivex.internal.functions.Functions.ERROR_CONSUMER;
          io.reactivex.functions.Action onComplete = io.reactivex.internal.functions.Functions.EMPTY_ACTION;
          io.reactivex.internal.observers.LambdaObserver observer = new io.reactivex.internal.observers.LambdaObserver<>( onNext, onError, onComplete, io.reactivex.internal.functions.Functions.emptyConsumer());
          updates.subscribe( observer );
          cache.updatesObserver = observer;
        }
        cache.page = page;
        // One key per page and text. Example: page 4 and "election" give "4_election".
        String key = page.index + "_" + text;
        androidx.collection.LruCache<String, List<RectF>> lru;
        lru = cache.cache;
        List<RectF> matches;
        found:
        {
          // Read under the cache's own lock; a hit is used at once and any pending search is
          // cancelled.
          synchronized( lru )
          {
            matches = cache.cache.get( key );
            if( matches != null )
            {
              cache.matches = matches;
              io.reactivex.internal.observers.CallbackCompletableObserver pending = cache.searchTask;
              if( pending != null )
              {
                io.reactivex.internal.disposables.DisposableHelper.dispose( pending );
                cache.searchTask = null;
              }
              break found;
            }
          }
          if( TextUtils.isEmpty( text ) )
          {
            cache.matches = null;
          }
          if( !TextUtils.isEmpty( text ) )
          {
            // On a miss the search runs on the io scheduler with the page, text and key, and
            // SearchResultAction receives the cache when it completes.
            SearchAction action = new SearchAction( cache, page, text, key );
            io.reactivex.Completable completable = io.reactivex.Completable.fromAction( action ).subscribeOn( io.reactivex.schedulers.Schedulers.io() );
            SearchResultAction onDone = new SearchResultAction( 0, cache );
            com.facebook.appevents.ErrorLogConsumer onError = new com.facebook.appevents.ErrorLogConsumer( 3 );
            io.reactivex.internal.observers.CallbackCompletableObserver observer = new io.reactivex.internal.observers.CallbackCompletableObserver( onError, onDone );
            completable.subscribe( observer );
            cache.searchTask = observer;
          }
          // Until that search finishes, the matches the cache already held are drawn.
          matches = cache.matches;
        }
        if( matches != null && !matches.isEmpty() )
        {
          HighlightOverlay highlight = new HighlightOverlay();
          for( RectF match : matches )
          {
            // Matches are in page units; each is scaled and moved to the screen before drawing.
            highlight.drawHighlight( canvas,
                new RectF( match.left * scale + left, match.top * scale + top, match.right * scale + left, match.bottom * scale + top ),
                scale, 1.0F );
          }
        }
      }
    }
  }

  /**
   * Marks the view idle and redraws, so tile requests held back during the animation go out on the
   * next draw.
   */
  @Override
  public final void onAnimationEnd()
  {
    animationIdle = true;
    super.onAnimationEnd();
    invalidate();
  }

  /**
   * Marks the view busy until the animation ends.
   */
  @Override
  public final void onAnimationStart()
  {
    animationIdle = false;
    super.onAnimationStart();
  }

  /**
   * Padding becomes the system window insets plus the app's own navigation heights at top and
   * bottom; the insets returned are super's, unchanged.
   */
  @Override
  public final WindowInsets onApplyWindowInsets( WindowInsets insets )
  {
    int topInset = ViewUtils.getNavigationTopHeight();
    int bottomInset = ViewUtils.getNavigationBottomHeight();
    WindowInsets result = super.onApplyWindowInsets( insets );
    setPadding( insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop() + topInset,
        insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom() + bottomInset );
    return result;
  }

  /**
   * Paired with the unregistration in onDetachedFromWindow.
   */
  @Override
  public final void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    getContext().registerComponentCallbacks( memoryCallback );
  }

  /**
   * Tiles and subscriptions are released before the memory callback is unregistered.
   */
  @Override
  public final void onDetachedFromWindow()
  {
    clearTiles();
    disposables.clear();
    getContext().unregisterComponentCallbacks( memoryCallback );
    super.onDetachedFromWindow();
  }

  /**
   * Only the edge glows are drawn here. The left glow is drawn rotated by -90 degrees around the
   * bottom left corner and the right one by 90 degrees after moving right by half the glow offset,
   * each with a depth of half glowOffsetX.
   */
  @Override
  public void onDraw( Canvas canvas )
  {
    if( edgeGlowLeft )
    {
      canvas.save();
      canvas.translate( 0.0F, getHeight() );
      canvas.rotate( -90.0F );
      drawEdgeGlow( canvas, getPaddingTop(), 0, getHeight() - getPaddingTop() - getPaddingBottom(), ( int )glowOffsetX / 2 );
      canvas.restore();
    }
    else if( edgeGlowRight )
    {
      canvas.save();
      int width = getWidth();
      canvas.translate( ( int )glowOffsetX / 2 + width, 0.0F );
      canvas.rotate( 90.0F );
      drawEdgeGlow( canvas, getPaddingTop(), ( int )glowOffsetX / 2, getHeight() - getPaddingTop() - getPaddingBottom(), 0 );
      canvas.restore();
    }
    // The top glow returns early, so the bottom glow is skipped in the same frame.
    if( edgeGlowTop )
    {
      drawEdgeGlow( canvas, 0, getPaddingTop(), getWidth(), getPaddingTop() + ( int )glowOffsetY );
      return;
    }
    if( edgeGlowBottom )
    {
      // For the bottom glow the canvas turns 180 degrees about the bottom right corner so the
      // shared glow drawing points upward.
      canvas.save();
      canvas.translate( getWidth(), getHeight() + ( int )glowOffsetY );
      canvas.rotate( -180.0F );
      drawEdgeGlow( canvas, 0, getPaddingBottom() + ( int )glowOffsetY, getWidth(), getPaddingBottom() );
      canvas.restore();
    }
  }

  /**
   * D-pad / keyboard navigation: moves the focus between page items, zooms on
   * a quick double press of up/down, and otherwise scrolls or zooms the page.
   */
  @Override
  public final boolean onKeyDown( int keyCode, KeyEvent event )
  {
    // While input is locked the key goes to the default handling and the remembered key is
    // dropped, so the next press cannot count as a double press.
    if( !isInputUnlocked() )
    {
      lastKeyEvent = null;
      return super.onKeyDown( keyCode, event );
    }
    int mappedKey = KeyMapper.map( event );
    KeyEvent previous = lastKeyEvent;
    int handled = 0;
    int doublePress;
    // A double press is the same key code twice, both first presses with repeat count 0, no more
    // than 250 ms apart, and key 19 or 20 after mapping.
    if( previous != null && Math.abs( previous.getEventTime() - event.getEventTime() ) <= 250L )
    {
      int key = KeyMapper.map( event );
      if( key == 19 || key == 20 )
      {
        doublePress = event.getKeyCode() == lastKeyEvent.getKeyCode() && event.getRepeatCount() == 0
            && lastKeyEvent.getRepeatCount() == event.getRepeatCount() ? 1 : 0;
      }
      else
      {
        doublePress = 0;
      }
    }
    else
    {
      doublePress = 0;
    }
    lastKeyEvent = event;
    // The overlay holding a selection is the target; without one, the second overlay is chosen
    // when its page is the one under the viewport, else the first.
    PageOverlay[] overlays = getDisplayBox().getOverlays();
    int length = overlays.length;
    int index = 0;
    PageOverlay focused;
    while( true )
    {
      if( index >= length )
      {
        focused = null;
        break;
      }
      focused = overlays[index];
      if( focused.selected != null )
      {
        break;
      }
      index++;
    }
    PageOverlay target;
    if( focused == null )
    {
      focused = getDisplayBox().getOverlays()[0];
      if( getDisplayBox().getOverlays().length > 1 )
      {
        target = getDisplayBox().getOverlays()[1];
      }
      else
      {
        target = null;
      }
      if( target != null )
      {
        Page page = target.pageData;
        if( page == null || page != findPageAt( getDisplayBox() ) )
        {
          target = focused;
        }
      }
      else
      {
        target = focused;
      }
    }
    else
    {
      target = focused;
    }
    // Only the target keeps a selection; the others lose theirs along with the article highlight.
    for( PageOverlay overlay : getDisplayBox().getOverlays() )
    {
      if( target != overlay && overlay.selected != null )
      {
        overlay.selected = null;
        highlightCurrent = false;
        highlightArticle = null;
        invalidate();
      }
    }
    // A long press of key 23 or 66 clears every selection, locks input for 1.5 s and is handled as
    // a tap at (-1, -1) with the menu toggle allowed.
    if( event.isLongPress() )
    {
      int key = KeyMapper.map( event );
      if( key == 23 || key == 66 )
      {
        for( PageOverlay overlay : getDisplayBox().getOverlays() )
        {
          if( overlay.selected != null )
          {
            overlay.selected = null;
            highlightCurrent = false;
            highlightArticle = null;
            invalidate();
          }
        }
        inputLock.until = System.currentTimeMillis() + 1500L;
        handleTap( target, -1.0F, -1.0F, true, true );
        return true;
      }
    }
    int ownKey;
    // Without a double press the key first moves the focus among the target page's regions.
    if( doublePress == 0 )
    {
      Overlay previousItem = target.selected;
      PointF scroll = computeScrollOffset( target.pageData );
      float scale = zoom;
      ArrayList items;
      if( target.pageData != null && ( items = target.regions ) != null && !items.isEmpty() )
      {
        int key = KeyMapper.map( event );
        if( key != 23 && key != 66 )
        {
          navigation:
          {
            // Key 111 clears the selection; keys 19 to 22 move it to the region that
            // FocusNavigator finds in that direction, and other keys leave it alone.
            if( key != 111 )
            {
              if( target.selected != null )
              {
                Overlay next;
                switch( KeyMapper.map( event ) )
                {
                  case 19:
                    next = new FocusNavigator( target.regions ).findNext( target.selected, false, false, true, false );
                    break;
                  case 20:
                    next = new FocusNavigator( target.regions ).findNext( target.selected, false, false, false, true );
                    break;
                  case 21:
                    next = new FocusNavigator( target.regions ).findNext( target.selected, true, false, false, false );
                    break;
                  case 22:
                    next = new FocusNavigator( target.regions ).findNext( target.selected, false, true, false, false );
                    break;
                  default:
                    break navigation;
                }
                if( next == null )
                {
                  handled = 0;
                }
                else
                {
                  target.selected = next;
                  handled = 1;
                }
              }
            }
            else if( target.selected != null )
            {
              target.selected = null;
              handled = 1;
            }
          }
        }
        else
        {
          // Keys 23 and 66 deselect a selected region, or else select the region matching the
          // first visible block; with the scroll at the page's top left corner the first region is
          // taken, and it is also the fallback when no region matches the block exactly.
          FocusNavigator navigator = new FocusNavigator( target.regions );
          if( target.selected == null )
          {
            ArrayList blocks = new ArrayList<>();
            for( Overlay item : target.regions )
            {
              blocks.add( new LayoutRect( item.getBounds() ) );
            }
            float x = scroll.x;
            LayoutRect block;
            if( x == 0.0F && scroll.y == 0.0F )
            {
              block = new LayoutRect( navigator.first().getBounds() );
            }
            else
            {
              block = target.pageData.findVisibleBlock( this, blocks, scale, x, scroll.y );
            }
            if( block == null )
            {
              handled = 0;
            }
            else
            {
              for( Overlay item : target.regions )
              {
                Rect rect = block.toRect();
                RectF bounds = item.getBounds();
                if( rect.left == ( int )bounds.left && rect.top == ( int )bounds.top
                    && rect.right == ( int )bounds.right && rect.bottom == ( int )bounds.bottom )
                {
                  target.selected = item;
                  break;
                }
              }
              if( target.selected == null )
              {
                target.selected = navigator.first();
              }
              target.selected = target.selected;
              handled = 1;
            }
          }
          else
          {
            target.selected = null;
            handled = 1;
          }
        }
      }
      else
      {
        handled = 0;
      }
      int consumed;
      done:
      {
        notAtEdge:
        {
          // Unhandled key 19 at the top of the page, or 20 at its bottom, only clears the
          // selection and is consumed. Example: page 1500 px high at zoom 1 in a 1000 px view:
          // offsetY -495 counts as the bottom, since 495 + 1000 + 10 reaches 1500.
          if( handled == 0 && listener != null )
          {
            int key = KeyMapper.map( event );
            if( key != 19 )
            {
              if( key != 20 )
              {
                break notAtEdge;
              }
              Page page = target.pageData;
              if( page == null || !( page.bounds.height * zoom <= Math.abs( offsetY ) + getViewHeight() + 10.0F ) )
              {
                break notAtEdge;
              }
            }
            else if( offsetY != 0.0F )
            {
              break notAtEdge;
            }
            if( target.selected != null )
            {
              target.selected = null;
              highlightCurrent = false;
              highlightArticle = null;
              invalidate();
            }
            consumed = 1;
            break done;
          }
        }
        // Unhandled arrow keys with an earlier selection move the focus to the first region of
        // another overlay that has a page, and clear selections elsewhere.
        if( handled == 0 && previousItem != null )
        {
          switch( KeyMapper.map( event ) )
          {
            case 19:
            case 20:
            case 21:
            case 22:
            {
              PageOverlay[] candidates = getDisplayBox().getOverlays();
              int count = candidates.length;
              int i = 0;
              while( i < count )
              {
                PageOverlay overlay = candidates[i];
                if( target == overlay || overlay.pageData == null )
                {
                  i++;
                  continue;
                }
                ArrayList overlayItems = overlay.regions;
                Overlay first;
                if( overlayItems != null && !overlayItems.isEmpty() )
                {
                  first = overlay.regions.get( 0 );
                }
                else
                {
                  first = null;
                }
                overlay.selected = first;
                handled = first != null ? 1 : 0;
                target = overlay;
                break;
              }
              for( PageOverlay overlay : getDisplayBox().getOverlays() )
              {
                if( target != overlay && overlay.selected != null )
                {
                  overlay.selected = null;
                  highlightCurrent = false;
                  highlightArticle = null;
                  invalidate();
                }
              }
              break;
            }
            default:
              break;
          }
        }
        if( handled == 0 )
        {
          consumed = 0;
        }
        else
        {
          // A handled key sets the highlight from the selected region's owner, and when the
          // selection moved, the view animates so the region's top sits 10 px below the view's
          // top. Example: top 300, zoom 2, offsetY -100: deltaY is -(290 * 2 - 100) = -480,
          // leaving offsetY at -580.
          highlightCurrent = false;
          highlightArticle = null;
          Overlay selected = target.selected;
          if( selected != null && selected.getBounds() != null )
          {
            if( selected.getOwner() instanceof Article )
            {
              highlightCurrent = true;
              highlightArticle = ( Article )selected.getOwner();
            }
            if( previousItem == null || !selected.getBounds().equals( previousItem.getBounds() ) )
            {
              LayoutRect block = new LayoutRect( selected.getBounds() );
              float deltaX = computeScrollDelta( getDisplayBox(), target.pageData, block );
              float deltaY = ( Math.max( 0, block.toRect().top - 10 ) * zoom + offsetY ) * -1.0F;
              if( ( int )deltaX != 0 || ( int )deltaY != 0 )
              {
                clearAnimation();
                Animation animation = new FlingAnimation( deltaX, deltaY );
                animation.setDuration( 650 );
                animation.setInterpolator( new DecelerateInterpolator() );
                startAnimation( animation );
              }
            }
          }
          // Key 66 or 23 with a previous selection hands that region's owner to DeferredAction
          // after 300 ms.
          if( listener != null && ( KeyMapper.map( event ) == 66 || KeyMapper.map( event ) == 23 ) && previousItem != null )
          {
            Object data = previousItem.getOwner();
            postDelayed( new DeferredAction( this, data, 0 ), 300L );
          }
          invalidate();
          consumed = 1;
        }
      }
      ownKey = 1;
      if( consumed != 0 )
      {
        return true;
      }
    }
    else
    {
      ownKey = 1;
    }
    boolean result;
    resolved:
    {
      notHandled:
      {
        // With a selection, a double press and keys 92, 93, 168 and 169 are left to the default
        // handling.
        if( target.selected != null )
        {
          if( doublePress != 0 )
          {
            break notHandled;
          }
          int key = KeyMapper.map( event );
          if( key == 92 || key == 93 || key == 168 || key == 169 )
          {
            break notHandled;
          }
        }
        int key = KeyMapper.map( event );
        enter:
        {
          if( key != 66 )
          {
            zoomIn:
            {
              if( key != 92 )
              {
                if( key != 93 )
                {
                  if( key == 168 )
                  {
                    break zoomIn;
                  }
                  if( key != 169 )
                  {
                    // Keys 19 and 20 scroll by a 240 px fling, or zoom in or out on a double
                    // press; 21 and 22 fling sideways; 92 and 168 zoom in and 93 and 169 zoom out,
                    // all around the view centre; 23 and 66 are consumed with no action; other
                    // keys go to the default handling.
                    switch( key )
                    {
                      case 19:
                        result = doublePress != 0
                            ? zoomTo( getDisplayBox(), true, null, getWidth() / 2, getHeight() / 2, "in" )
                            : handleFling( 0.0F, 240.0F, false );
                        break;
                      case 20:
                        result = doublePress != 0
                            ? zoomTo( getDisplayBox(), true, null, getWidth() / 2, getHeight() / 2, "out" )
                            : handleFling( 0.0F, -240, false );
                        break;
                      case 21:
                        result = handleFling( 240.0F, 0.0F, false );
                        break;
                      case 22:
                        result = handleFling( -240, 0.0F, false );
                        break;
                      case 23:
                        break enter;
                      default:
                        break notHandled;
                    }
                    break resolved;
                  }
                }
                result = zoomTo( getDisplayBox(), true, null, getWidth() / 2, getHeight() / 2, "out" );
                break resolved;
              }
            }
            result = zoomTo( getDisplayBox(), true, null, getWidth() / 2, getHeight() / 2, "in" );
            break resolved;
          }
        }
        result = true;
        break resolved;
      }
      result = false;
      ownKey = 0;
    }
    if( ownKey != 0 )
    {
      return result;
    }
    // The default handling receives the mapped key code, not the raw one.
    return super.onKeyDown( mappedKey, event );
  }

  /**
   * Stops the parent from taking over the gesture, so drags on the page stay with this view.
   */
  @Override
  public final boolean onTouchEvent( MotionEvent event )
  {
    getParent().requestDisallowInterceptTouchEvent( true );
    return super.onTouchEvent( event );
  }

  /**
   * Horizontal distance needed to bring the page (or the given article
   * block) into a valid position.
   */
  public final float computeScrollDelta( PageZoomController box, Page page, LayoutRect block )
  {
    if( currentPage != null )
    {
      int viewWidth = getViewWidth();
      float x = offsetX;
      boolean doublePage = isDoublePage();
      // Position relative to the resting x: the double page offset for a single side page outside
      // fit on screen, the box offset otherwise.
      float relativeX = x - ( !doublePage && ( rightToLeft ? box.hasSingleRightPage() : box.hasSingleLeftPage() ) && !isFitOnScreen()
          ? getDoublePageOffset( box ) : box.getOffsetX() );
      // Article alignment is tried only with a page and a block, and only when the view is neither
      // at its resting x nor at the far edge of the box.
      if( page != null && block != null && relativeX != 0.0F && Math.abs( relativeX ) != Math.abs( box.getScaledWidth( zoom ) - getWidth() ) )
      {
        float blockX = block.left;
        float rtlShift;
        // Right to left, the block goes against the right side: the shift is the view width in
        // page units minus the block width and a 15 unit margin.
        if( page.issue.isRightToLeft() )
        {
          rtlShift = getWidth() / zoom - block.width - 15.0F;
        }
        else
        {
          rtlShift = 0.0F;
        }
        float delta;
        // A right page in single page mode without a single side page sits after the first page,
        // so that page's width is added and a 10 unit margin applied.
        if( page.isRightPage() && !isDoublePage() && ( rightToLeft ? !box.hasSingleRightPage() : !box.hasSingleLeftPage() ) )
        {
          float position = currentPage.bounds.width + blockX - 10.0F;
          float scale = zoom;
          delta = rtlShift * scale + ( position * scale + relativeX + 10.0F ) * -1.0F;
        }
        else
        {
          float position = blockX - 5.0F;
          float scale = zoom;
          delta = rtlShift * scale + ( position * scale + relativeX ) * -1.0F;
        }
        float newX = delta + relativeX;
        float right = Math.abs( newX ) + getWidth();
        float scale = zoom;
        // The article delta is used only if it moves something, the new x stays at or left of
        // rest, and the view's right side plus 10 zoomed units still fits in the box.
        boolean fits = 10.0F * scale + right <= box.getScaledWidth( scale );
        if( delta != 0.0F && newX <= 0.0F && fits )
        {
          return delta;
        }
      }
      int boxWidth = box.getWidth();
      boolean fitOnScreen = isFitOnScreen();
      int boxOffset = box.getOffsetX();
      float doublePageOffset = getDoublePageOffset( box );
      // Double page, or no single side page: fit on screen content further left than the bound is
      // pulled back to it, and otherwise the box offset is returned; outside fit on screen, or
      // with content right of rest, the delta returns it to rest. Example: view 1080 and box 1600
      // give the bound -520, so relativeX -700 yields 180.
      if( isDoublePage() || ( rightToLeft ? !box.hasSingleRightPage() : !box.hasSingleLeftPage() ) )
      {
        if( !( relativeX > 0.0F ) && fitOnScreen )
        {
          float minX = viewWidth - boxWidth;
          if( relativeX < minX )
          {
            return minX - relativeX;
          }
          return boxOffset;
        }
        return -relativeX;
      }
      // Single side page, right to left: content right of 0 comes back to 0, and outside fit on
      // screen it also returns to rest when the page fits in the view at the double page offset.
      if( rightToLeft )
      {
        if( !fitOnScreen )
        {
          float current = offsetX;
          if( current > 0.0F )
          {
            return -current;
          }
          if( !( doublePageOffset + boxWidth > viewWidth ) )
          {
            return -boxOffset;
          }
        }
        else
        {
          float current = offsetX;
          if( current > 0.0F )
          {
            return -current;
          }
        }
      }
      else if( !fitOnScreen )
      {
        // Left to right and not fit, the empty space right of the page is closed; fit on screen
        // uses the same right bound as above.
        float gap = viewWidth - boxWidth - doublePageOffset - relativeX;
        if( gap > 0.0F )
        {
          return gap;
        }
      }
      else
      {
        float minX = viewWidth - boxWidth;
        if( relativeX < minX )
        {
          return minX - relativeX;
        }
      }
    }
    return 0.0F;
  }

  /**
   * Half the free height inside the padding, so a short page is centred; never negative. Example:
   * measured 1200, padding 100 in total, page 800 at zoom 1: (1100 - 800) / 2 = 150.
   */
  public final float computeVerticalPadding( Page page, float scale )
  {
    if( page != null )
    {
      float pageHeight = page.bounds.height * scale;
      int measuredHeight = getMeasuredHeight();
      int paddingTop = getPaddingTop();
      return Math.max( 0.0F, ( measuredHeight - ( getPaddingBottom() + paddingTop ) - pageHeight ) / 2.0F );
    }
    return 0.0F;
  }

  /**
   * Current scroll position in page coordinates of the given page.
   */
  public final PointF computeScrollOffset( Page page )
  {
    PageOverlay[] overlays = getDisplayBox().getOverlays();
    // With the content at or right of the left edge, x is 0.
    if( offsetX >= 0.0F )
    {
      float y = Math.abs( offsetY / zoom );
      return new PointF( 0.0F, y );
    }
    PageOverlay second;
    // A second overlay counts only when the first one has a page.
    if( overlays.length > 1 && overlays[0].pageData != null )
    {
      second = overlays[1];
    }
    else
    {
      second = null;
    }
    // For the second page of a pair the first page's width is taken off. Example: first page 800
    // wide, zoom 2, offsetX -1800: |(1600 - 1800) / 2| gives 100 page units into the second page.
    if( page != null && second != null && second.pageData == page )
    {
      float x = offsetX;
      float firstWidth = currentPage.bounds.width;
      float scale = zoom;
      float pageX = Math.abs( ( firstWidth * scale + x ) / scale );
      float pageY = Math.abs( offsetY / zoom );
      return new PointF( pageX, pageY );
    }
    float pageX = Math.abs( offsetX / zoom );
    float pageY = Math.abs( offsetY / zoom );
    return new PointF( pageX, pageY );
  }

  /**
   * Outside fit on screen this returns the current page, and in double page mode the first
   * overlay's page. In single page mode the first page wins when the viewport starts on it more
   * than max(100, 40% of the width) before its end, else the second overlay's page. Example: box
   * offset 0, first page 800 wide at zoom 1, view 1000: x -300 keeps the first page (300 + 400 <
   * 800) and x -450 picks the second.
   */
  public final Page findPageAt( PageZoomController box )
  {
    if( currentPage != null && isFitOnScreen() )
    {
      int x = ( int )( offsetX - box.getOffsetX() );
      PageOverlay[] overlays = box.getOverlays();
      boolean nearEdge = false;
      PageOverlay first = overlays[0];
      PageOverlay second = overlays.length > 1 ? overlays[1] : null;
      if( isDoublePage() )
      {
        return first.pageData;
      }
      boolean onFirst;
      if( first.pageData != null && Math.abs( x ) <= first.pageData.bounds.width * zoom )
      {
        onFirst = true;
      }
      else
      {
        onFirst = false;
      }
      if( first.pageData != null && onFirst )
      {
        float absX = Math.abs( x );
        if( Math.max( 100.0F, getWidth() * 0.4F ) + absX >= first.pageData.bounds.width * zoom )
        {
          nearEdge = true;
        }
      }
      else
      {
        nearEdge = true;
      }
      if( first.pageData != null && !nearEdge && ( onFirst || Math.abs( Math.abs( offsetX ) - first.pageData.bounds.width * zoom ) < zoom * 75.0F ) )
      {
        return first.pageData;
      }
      return second.pageData;
    }
    return currentPage;
  }

  /**
   * Values of 0 or less are ignored; a positive value is reduced by 16777216 and the result is
   * used both for the background paint and for PDF rendering.
   */
  @Override
  public void setBackgroundColor( int color )
  {
    if( color > 0 )
    {
      int opaque = backgroundColor = color - 16777216;
      backgroundPaint.setColor( opaque );
    }
  }

  public void setController( ArticleTheme pdfController )
  {
    controller = pdfController;
  }

  public final void setCurrentPage( Page page )
  {
    // The page holders are built on first use.
    prepare();
    setCurrentPage( page, false );
  }

  /**
   * Any running animation is cancelled first; when the scroll ends, snapToPage settles the view
   * with page turning allowed and no article snapping.
   */
  public void setCurrentPageAnimated( float velocity )
  {
    clearAnimation();
    Animation animation = new PageScrollAnimation( velocity );
    animation.setInterpolator( new DecelerateInterpolator() );
    animation.setAnimationListener( new Animation.AnimationListener() {

      @Override
      public final void onAnimationEnd( Animation animation )
      {
        BaseRenderView view = BaseRenderView.this;
        view.snapToPage( view.getDisplayBox(), new SnapRequest( false, false ) );
      }

      @Override
      public final void onAnimationRepeat( Animation animation )
      {
      }

      @Override
      public final void onAnimationStart( Animation animation )
      {
      }
    } );
    startAnimation( animation );
  }

  public void setHighlightCurrentArticle( boolean highlight, Article article )
  {
    highlightCurrent = highlight;
    highlightArticle = article;
    invalidate();
  }

  /**
   * Starting to scale stamps the time isIdle waits on; ending does not change it.
   */
  public void setIsScaling( boolean isScaling )
  {
    scaling = isScaling;
    if( isScaling )
    {
      scaleStartTime = System.currentTimeMillis();
    }
  }

  /**
   * Passing null clears both listeners.
   */
  public void setListener( PageListener pageListener )
  {
    listener = pageListener;
    // The document reader's listener hears pages, taps and links through renderListener; the
    // newspaper view's listener casts below never see it.
    renderListener = pageListener instanceof RenderListener ? ( RenderListener )pageListener : null;
    if( renderListener != null )
    {
      listener = null;
    }
  }

  /** The document reader's listener, when one is set (see setListener). */
  public RenderListener renderListener;

  /** True for the views that show one page at a time; the spread view says otherwise. */
  public boolean isSinglePage()
  {
    return true;
  }

  /** Whether a page is shown, so that getRenderViewState has a position to save. */
  public boolean hasState()
  {
    return currentPage != null && getDisplayBox() != null;
  }

  /** Puts back a position saved with getRenderViewState. */
  public void restoreState( RenderViewState state )
  {
    restoreViewState( state );
  }

  /** Readies the view to show pages: builds its page holders when it has none yet. */
  public void prepare()
  {
    if( getDisplayBox() == null )
    {
      onZoomEnd();
    }
  }

  /**
   * Gives up the view's tiles, page bitmaps and subscriptions when the reader stops using it (e.g.
   * on switching between single and double pages); prepare and setCurrentPage show pages again.
   */
  public void release()
  {
    // Sibling boxes may be missing and are skipped; currentPage is cleared last so no page counts
    // as shown.
    clearTiles();
    resetRender();
    PageZoomController[] boxes = { getDisplayBox(), getSiblingBoxNext(), getSiblingBoxPrev() };
    for( PageZoomController box : boxes )
    {
      if( box != null )
      {
        for( PageOverlay slot : box.getOverlays() )
        {
          slot.clear();
        }
      }
    }
    currentPage = null;
  }

  /** Tells the document reader's listener that the shown page changed. */
  public final void notifyRenderPageChanged( Page page )
  {
    if( renderListener != null && page != null )
    {
      renderListener.onPageChanged( page );
    }
  }

  /**
   * The offset follows the padding change only when scrolled past the new top padding. Example:
   * top padding 100 to 40 with offsetY -300: shift 60, offsetY -240. Outside fit on screen, zoom
   * and x return to the box's preferred values.
   */
  public void setPaddingTop( int top, int bottom )
  {
    int shift = getPaddingTop() - top;
    setPadding( 0, top, 0, bottom );
    if( Math.abs( offsetY ) > Math.abs( getPaddingTop() ) )
    {
      offsetY += ( float )shift;
    }
    getDisplayBox().update();
    if( !isFitOnScreen() )
    {
      zoom = getDisplayBox().getZoom( getDisplayBox().isFitWidth() );
      offsetX = getDisplayBox().getOffsetX();
      clampVertical();
    }
    invalidate();
  }

  public void setPdf( boolean pdf )
  {
    isPdf = pdf;
  }

  public void setReadingMapListener( ReadingMapListener mapListener )
  {
    readingMapListener = mapListener;
  }

  public void setRightToLeftOrientation( boolean rtl )
  {
    rightToLeft = rtl;
  }

  /**
   * The request carries nothing: this runs a 500 ms ZoomAnimation toward the zero targets given,
   * locks input for 600 ms and marks scaling until the end listener unlocks and calls
   * onScaleSettled.
   */
  public void setScale( ScaleRequest request )
  {
    setIsScaling( true );
    inputLock.until = System.currentTimeMillis() + 600L;
    clearAnimation();
    Animation animation = new ZoomAnimation( 0.0F, 0.0F, 0.0F );
    animation.setDuration( 500L );
    animation.setInterpolator( new DecelerateInterpolator() );
    animation.setAnimationListener( new Animation.AnimationListener() {

      @Override
      public final void onAnimationEnd( Animation animation )
      {
        BaseRenderView view = BaseRenderView.this;
        view.setIsScaling( false );
        view.inputLock.until = 0L;
        view.onScaleSettled();
      }

      @Override
      public final void onAnimationRepeat( Animation animation )
      {
      }

      @Override
      public final void onAnimationStart( Animation animation )
      {
      }
    } );
    startAnimation( animation );
  }

  public void setSearchText( String text )
  {
    searchText = text;
  }

  /**
   * Marks the view busy before the animation starts, so no draw in between sends tile requests.
   */
  @Override
  public final void startAnimation( Animation animation )
  {
    animationIdle = false;
    super.startAnimation( animation );
  }

  /**
   * Animates the zoom around the given view point. The mode is "in", "out",
   * or empty to toggle between the fit zoom and the saved zoom; an article
   * (or the smart zoom setting) aligns the result to the article start.
   */
  public final boolean zoomTo( PageZoomController box, boolean fitWidthMode, Article article,
      float viewX, float viewY, String mode )
  {
    // Without a page the call counts as handled and does nothing.
    if( currentPage == null )
    {
      return true;
    }
    // The view point in page units, used as the zoom focus.
    float pageX = ( viewX - offsetX ) / zoom;
    float pageY = ( viewY - offsetY - getPaddingTop() ) / zoom;
    // Fit on screen, the box's zoom mode is reset, and a zoom more than 1.7 times the fit zoom is
    // stored first. Example: fit 1.0 and zoom 2.0 give a ratio of 2.0, so 2.0 is saved.
    if( isFitOnScreen() )
    {
      getDisplayBox().resetZoomMode();
      float fitZoom = box.getZoom( fitWidthMode );
      float scale = zoom;
      if( scale / fitZoom > 1.7F )
      {
        saveZoom( scale );
      }
    }
    boolean empty = TextUtils.isEmpty( mode );
    float clampedX = 0.0F;
    float newZoom;
    // An empty mode toggles: a saved zoom when not fit on screen, the box zoom for the given mode
    // when fit.
    if( empty )
    {
      if( !isFitOnScreen() )
      {
        newZoom = getSavedZoom();
      }
      else
      {
        newZoom = box.getZoom( fitWidthMode );
      }
    }
    else if( "in".equals( mode ) )
    {
      // "in" first goes up to the fit width zoom, then doubles up to MAX_ZOOM.
      if( zoom < box.getZoom( true ) )
      {
        newZoom = box.getZoom( true );
      }
      else
      {
        float doubled = zoom * 2.0F;
        newZoom = Math.min( MAX_ZOOM, doubled );
      }
    }
    else if( "out".equals( mode ) )
    {
      // "out" halves down to the fit width zoom and then drops to the minimum zoom. Example: fit
      // width 1.2 and zoom 4 give 2.0, then 1.2, then the minimum.
      if( zoom < box.getZoom( true ) + 0.001F )
      {
        newZoom = box.getMinZoom();
      }
      else
      {
        newZoom = Math.max( box.getZoom( true ), zoom / 2.0F );
      }
    }
    else
    {
      newZoom = 0.0F;
    }
    boolean keepY = false;
    // An unknown mode does nothing and reports false.
    if( newZoom == 0.0F )
    {
      return false;
    }
    // Default targets keep the focus point at the view centre. Example: pageX 300 at new zoom 2 on
    // a 1000 px wide view: x = 500 - 600 = -100.
    float targetX = getViewWidth() / 2 - pageX * newZoom;
    float targetY = getViewHeight() / 2 - pageY * newZoom;
    boolean keepX;
    // With an article, or outside fit on screen with article snap on, the target follows the
    // article start instead.
    if( article != null || !isFitOnScreen() && AppContainer.getInstance().getUserSettings().isArticleSnapEnabled() )
    {
      PageOverlay[] overlays = box.getOverlays();
      PageOverlay first = overlays[0];
      PageOverlay second = overlays.length > 1 ? overlays[1] : null;
      Page page;
      if( article != null )
      {
        page = article.sourceInfo;
      }
      else if( isDoublePage() )
      {
        page = first.pageData;
      }
      else
      {
        page = first.pageData;
        if( page == null || !( pageX <= page.bounds.width ) )
        {
          page = second.pageData;
        }
      }
      if( page != null )
      {
        float pageShift;
        // In single page mode a right page that is not the first page sits after the left one, so
        // the left page's width (the current page's when the first overlay is empty) is taken off
        // before asking the page.
        if( !isDoublePage() && page.isRightPage() && !page.isFirstPage() )
        {
          Page firstPage = first.pageData;
          pageShift = ( firstPage == null ? currentPage : firstPage ).bounds.width;
        }
        else
        {
          pageShift = 0.0F;
        }
        float localX = pageX - pageShift;
        PointF start = page.adjustToArticle( article, new PointF( localX, pageY ) );
        // A moved x means adjustToArticle found a start: its left edge goes to the view's left
        // edge, or right to left to the right side; a moved y puts the start at the top.
        if( Math.abs( localX - start.x ) > 1e-07 )
        {
          if( !isDoublePage() && page.isRightPage() )
          {
            start.x += pageShift;
          }
          float startX = start.x;
          targetX = -( page.issue.isRightToLeft() ? startX - getWidth() / newZoom : startX ) * newZoom;
          keepX = false;
        }
        else
        {
          keepX = true;
        }
        if( Math.abs( pageY - start.y ) > 1e-07 )
        {
          targetY = -start.y * newZoom;
        }
        else
        {
          keepY = true;
        }
      }
      else
      {
        keepX = true;
        keepY = true;
      }
    }
    else
    {
      keepX = true;
      keepY = true;
    }
    int scaledWidth = box.getScaledWidth( newZoom );
    int scaledHeight = box.getScaledHeight( newZoom );
    // Taller content is kept within its bottom bound, and the top bound applies only when y was
    // kept; shorter content goes to the top.
    if( getViewHeight() < scaledHeight )
    {
      if( !( targetY > 0.0F ) )
      {
        if( getViewHeight() - targetY > scaledHeight )
        {
          targetY = -( scaledHeight - getViewHeight() );
        }
      }
      else if( keepY )
      {
        targetY = 0.0F;
      }
    }
    else
    {
      targetY = 0.0F;
    }
    // Wider content outside fit on screen goes to its left rest when the target is right of the
    // current rest, to the right edge when the view would run past the end, and otherwise to the
    // target unless a first or last page condition leaves x at 0. A last page in single page mode
    // whose visible right side exceeds half its width is placed half a page from the right.
    if( getViewWidth() < scaledWidth && !isFitOnScreen() )
    {
      int viewWidth = getViewWidth();
      int halfWidth = box.getScaledWidth( newZoom ) / 2;
      int edge;
      if( targetX >= box.getOffsetX( zoom ) )
      {
        edge = box.getOffsetX( newZoom );
        clampedX = edge;
      }
      else
      {
        float visibleRight = viewWidth - targetX;
        if( !( visibleRight > scaledWidth ) )
        {
          if( !isDoublePage() )
          {
            if( ( !rightToLeft || !currentPage.isLastPage() || !( targetX - getDoublePageOffset( box ) < 0.0F ) )
                && ( !currentPage.isFirstPage() || !( targetX - box.getOffsetX( zoom ) < 0.0F ) )
                && ( !currentPage.isFirstPage() || !( targetX - DoublePageNewspaperView.EDGE_MARGIN < 0.0F ) ) )
            {
              if( currentPage.isLastPage() && visibleRight > halfWidth )
              {
                clampedX = viewWidth - halfWidth;
              }
              else
              {
                clampedX = targetX;
              }
            }
          }
          else
          {
            clampedX = targetX;
          }
        }
        else
        {
          edge = -( scaledWidth - viewWidth );
          clampedX = edge;
        }
      }
      targetX = clampedX;
    }
    else if( keepX )
    {
      // Otherwise a kept x returns to the box offset at the new zoom, or to the double page offset
      // for the first page (last page right to left) in single page mode.
      targetX = !isDoublePage() && ( rightToLeft ? currentPage.isLastPage() : currentPage.isFirstPage() )
          ? getDoublePageOffset( box ) : box.getOffsetX( newZoom );
    }
    setIsScaling( true );
    // Input stays locked for 600 ms, longer than the 500 ms animation; the end listener clears the
    // lock at once.
    inputLock.until = System.currentTimeMillis() + 600L;
    clearAnimation();
    Animation animation = new ZoomAnimation( targetX, targetY, newZoom );
    animation.setDuration( 500L );
    animation.setInterpolator( new DecelerateInterpolator() );
    animation.setAnimationListener( new Animation.AnimationListener() {

      @Override
      public final void onAnimationEnd( Animation animation )
      {
        BaseRenderView view = BaseRenderView.this;
        view.setIsScaling( false );
        view.inputLock.until = 0L;
        view.onScaleSettled();
      }

      @Override
      public final void onAnimationRepeat( Animation animation )
      {
      }

      @Override
      public final void onAnimationStart( Animation animation )
      {
      }
    } );
    startAnimation( animation );
    return true;
  }

  public final boolean handleFling( float velocityXPx, float velocityYPx, boolean snapToArticle )
  {
    // Velocities are converted from px/s to dp/s so the thresholds below do not depend on density.
    float density = getContext().getResources().getDisplayMetrics().density;
    float vx = velocityXPx / density;
    float vy = velocityYPx / density;
    // Fit on screen, a fling three times faster on one axis drops the other. Example: 900 and 200
    // dp/s give a ratio of 4.5, so the vertical part becomes 0.
    if( vy != 0.0 && vx != 0.0 && isFitOnScreen() )
    {
      float ratio = Math.abs( vx / vy );
      float threshold = 3;
      if( ratio >= threshold )
      {
        vy = 0.0F;
      }
      else if( Math.abs( vy / vx ) >= threshold )
      {
        vx = 0.0F;
      }
    }
    // Slower than 200 dp/s on both axes is not a fling, and false leaves it to the caller.
    if( Math.max( Math.abs( vx ), Math.abs( vy ) ) < 200.0F )
    {
      return false;
    }
    clearAnimation();
    // Each axis is capped at 2000 dp/s.
    if( vx > 2000.0F )
    {
      vx = 2000.0F;
    }
    else if( vx < -2000.0F )
    {
      vx = -2000.0F;
    }
    if( vy > 2000.0F )
    {
      vy = 2000.0F;
    }
    else if( vy < -2000.0F )
    {
      vy = -2000.0F;
    }
    boolean horizontal = Math.abs( vx ) >= Math.abs( vy );
    // A horizontal fling past an edge of a fit on screen page only snaps back.
    if( isFitOnScreen() && horizontal )
    {
      float x = offsetX;
      if( ( x > 0.0F ) & ( vx > 0.0F ) )
      {
        snapToPage( getDisplayBox(), new SnapRequest( false, false ) );
        return true;
      }
      if( ( x + getDisplayBox().getWidth() < getViewWidth() ) & ( vx < 0.0F ) )
      {
        snapToPage( getDisplayBox(), new SnapRequest( false, false ) );
        return true;
      }
    }
    // Outside fit on screen, a horizontal fling turns the page with the raw pixel velocity, so a
    // fast fling can move several pages.
    if( !isFitOnScreen() && horizontal && ( vx > 0.0F && scrollToNext( ( int )velocityXPx ) || vx < 0.0F && scrollToPrev( ( int )velocityXPx ) ) )
    {
      return true;
    }
    // In single page mode a box no wider than the view is snapped directly, with article snapping
    // allowed.
    if( !isDoublePage() )
    {
      int width = getWidth();
      if( getDisplayBoxWidth() <= width )
      {
        snapToPage( getDisplayBox(), new SnapRequest( true, false ) );
        return true;
      }
    }
    // Otherwise the view pans for 1.5 s and then snaps, and the horizontal velocity drops article
    // blocks behind the fling.
    final SnapRequest request = new SnapRequest( snapToArticle, false );
    request.velocityX = vx;
    Animation animation = new PanAnimation( vx, vy );
    animation.setDuration( 1500L );
    animation.setInterpolator( new DecelerateInterpolator() );
    animation.setAnimationListener( new Animation.AnimationListener() {

      @Override
      public final void onAnimationEnd( Animation animation )
      {
        BaseRenderView view = BaseRenderView.this;
        view.snapToPage( view.getDisplayBox(), request );
      }

      @Override
      public final void onAnimationRepeat( Animation animation )
      {
      }

      @Override
      public final void onAnimationStart( Animation animation )
      {
      }
    } );
    startAnimation( animation );
    return true;
  }

  /** The bounds of a text block on its page: the union of its line rectangles, null without any. */
  private static LayoutRect boundsOf( ArticleText2 text )
  {
    android.graphics.Rect union = Article.unionBounds( text.children );
    return union == null ? null : new LayoutRect( union.left, union.top, union.width(), union.height() );
  }

  /**
   * Edges are inclusive: a point on the right or bottom border counts as inside.
   */
  private static boolean contains( LayoutRect rect, float x, float y )
  {
    int left = rect.left;
    if( !( x < left ) && !( x > left + rect.width ) )
    {
      int top = rect.top;
      return !( y < top ) && !( y > top + rect.height );
    }
    return false;
  }

  /**
   * Reports a tap at page coordinates to the listener together with the
   * article found under it, or none.
   */
  public final void onPageTap( MotionEvent event, Page page, float x, float y )
  {
    // The document reader's listener hears only the page.
    if( renderListener != null )
    {
      renderListener.onPageTap( page );
      return;
    }
    if( listener == null )
    {
      return;
    }
    // Articles are tried in order and, for each one, its region rectangles, headline lines and
    // text blocks; then the image hotspots of all articles; then each headline's bounds, or the
    // byline's when an article has no headline. The first hit is reported.
    ArrayList articles = page.expunges;
    if( articles != null && articles.size() > 0 )
    {
      for( Article article : ( ArrayList<Article> )articles )
      {
        ArticleRegion region = new ArticleRegion( article.getRects() );
        if( region != null )
        {
          ArrayList rects = region.rects;
          if( rects != null )
          {
            for( LayoutRect rect : ( ArrayList<LayoutRect> )rects )
            {
              if( contains( rect, x, y ) )
              {
                PointF point = new PointF( event.getX(), event.getY() );
                ( ( NewspaperView.RenderViewListener )listener ).onArticleTap( article, point, page.index );
                return;
              }
            }
          }
        }
        if( article.getHeadline( false ) != null && article.getHeadline( false ).children != null )
        {
          for( LayoutRect rect : article.getHeadline( false ).children )
          {
            if( contains( rect, x, y ) )
            {
              PointF point = new PointF( event.getX(), event.getY() );
              ( ( NewspaperView.RenderViewListener )listener ).onArticleTap( article, point, page.index );
              return;
            }
          }
        }
        for( LayoutRect rect : ( ArrayList<LayoutRect> )article.buffer )
        {
          if( contains( rect, x, y ) )
          {
            PointF point = new PointF( event.getX(), event.getY() );
            ( ( NewspaperView.RenderViewListener )listener ).onArticleTap( article, point, page.index );
            return;
          }
        }
      }
      for( Article article : ( ArrayList<Article> )articles )
      {
        ArrayList images = article.hotspots;
        if( images != null )
        {
          for( Article2 image : ( ArrayList<Article2> )images )
          {
            LayoutRect bounds = image.bounds;
            if( bounds != null && contains( bounds, x, y ) )
            {
              PointF point = new PointF( event.getX(), event.getY() );
              ( ( NewspaperView.RenderViewListener )listener ).onArticleTap( article, point, page.index );
              return;
            }
          }
        }
      }
      for( Article article : ( ArrayList<Article> )articles )
      {
        ArticleText2 headline = article.headline;
        ArticleText2 byline = article.byline;
        if( headline != null )
        {
          LayoutRect bounds = boundsOf( headline );
          if( bounds != null && contains( bounds, x, y ) )
          {
            PointF point = new PointF( event.getX(), event.getY() );
            ( ( NewspaperView.RenderViewListener )listener ).onArticleTap( article, point, page.index );
            return;
          }
          continue;
        }
        if( byline != null )
        {
          LayoutRect bounds = boundsOf( byline );
          if( bounds != null && contains( bounds, x, y ) )
          {
            PointF point = new PointF( event.getX(), event.getY() );
            ( ( NewspaperView.RenderViewListener )listener ).onArticleTap( article, point, page.index );
            return;
          }
        }
      }
    }
    // A tap outside every article still reaches the listener, with no article.
    PointF point = new PointF( event.getX(), event.getY() );
    ( ( NewspaperView.RenderViewListener )listener ).onArticleTap( null, point, page.index );
  }

  /**
   * Handles a tap on the page overlay: article bubbles, overlay items, the
   * tap area, and finally the reader menu toggle.
   */
  public final boolean handleTap( PageOverlay overlay, float x, float y, boolean toggleMenu, boolean checkItems )
  {
    // checkItems and a ready overlay enable the bubble and item checks; x and y are page pixels at
    // the current zoom.
    if( checkItems && overlay.isReady() )
    {
      if( listener != null )
      {
        ConcurrentLinkedQueue<ArticleBubble> bubbles = overlay.bubbles;
        if( bubbles != null )
        {
          for( ArticleBubble bubble : bubbles )
          {
            if( !PageOverlay.isVisible( ( TimeoutActivity )Navigator2.HostLookup.INSTANCE.findActivity( getContext() ), bubble ) )
            {
              continue;
            }
            float scale = zoom;
            Bitmap icon = bubble.bitmap;
            if( icon != null )
            {
              RectF rect = bubble.bounds;
              // A bubble's hit area is its icon centred on the bubble's right edge, just above its
              // top. Example: right 100 and top 50 at zoom 2 with a 40 by 30 icon: x between 180
              // and 220, y between 70 and 100.
              if( x > rect.right * scale - icon.getWidth() / 2 && x < rect.right * scale + bubble.bitmap.getWidth() / 2
                  && y > rect.top * scale - bubble.bitmap.getHeight() && y < rect.top * scale )
              {
                Article article = ( Article )bubble.getOwner();
                NewspaperView.RenderViewListener renderListener = ( NewspaperView.RenderViewListener )listener;
                // Before the article opens, the pending hide toolbar and hide menu callbacks are
                // removed and the menu is shown.
                MainHandler.init();
                Handler handler = MainHandler.mainHandler;
                NewspaperView view = renderListener.this$0;
                handler.removeCallbacks( view.hideToolbarRunnable );
                MainHandler.init();
                MainHandler.mainHandler.removeCallbacks( view.hideMenuRunnable );
                view.setMenuVisible( true );
                view.openArticle( article );
                return true;
              }
            }
          }
        }
      }
      if( listener != null )
      {
        ArrayList items = overlay.regions;
        if( items != null )
        {
          for( HighlightOverlay item : ( ArrayList<HighlightOverlay> )items )
          {
            if( !PageOverlay.isVisible( ( TimeoutActivity )Navigator2.HostLookup.INSTANCE.findActivity( getContext() ), item ) )
            {
              continue;
            }
            float scale = zoom;
            RectF rect = item.bounds;
            // The region hit test excludes all four edges, in zoomed page pixels.
            if( x > rect.left * scale && x < rect.right * scale && y > rect.top * scale && y < rect.bottom * scale )
            {
              ( ( NewspaperView.RenderViewListener )listener ).onItemClick( item.owner );
              return true;
            }
          }
        }
      }
    }
    // The tap is moved to view coordinates, adding the scroll offset, the vertical centring
    // padding and the top padding, before comparing with the menu area.
    float viewX = x + offsetX;
    float viewY = computeVerticalPadding( currentPage, zoom ) + y + getPaddingTop();
    if( listener != null && overlay.getMenuBounds().contains( viewX, viewY ) )
    {
      PointF point = new PointF( viewX, viewY );
      ( ( NewspaperView.RenderViewListener )listener ).onArticleTap( null, point, overlay.pageData.index );
      return true;
    }
    PageListener pageListener = listener;
    // With toggleMenu, a visible menu is hidden; otherwise the zoom mode is reset unless the
    // options keep the zoom, and the menu toggles.
    if( pageListener != null && toggleMenu )
    {
      NewspaperView view = ( ( NewspaperView.RenderViewListener )pageListener ).this$0;
      if( view.getMenu().isShown() )
      {
        view.hideMenu();
        return true;
      }
      if( !view.options.keepZoom )
      {
        BaseRenderView renderView = view.renderView;
        if( renderView != null )
        {
          renderView.getDisplayBox().resetZoomMode();
        }
      }
      view.toggleMenu();
      return true;
    }
    return false;
  }

  /**
   * scrollToPrev calls this with false before starting its animation.
   */
  public abstract void setPageTurning( boolean forward );

  /**
   * scrollToNext calls this with false before starting its animation.
   */
  public abstract void setPageTurningBack( boolean back );

  public abstract boolean isDoublePage();

  public abstract void onFitWidthChanged( boolean isFitWidth );

  /**
   * scrollBy returns this answer; once it is true during a drag, GestureHandler makes the
   * following fling settle in place.
   */
  public abstract boolean canScroll();

  public abstract PageZoomController getDisplayBox();

  public abstract ReadingMap.RenderViewReadingMapData[] getRenderViewReadingMapData();

  public abstract PageZoomController getSiblingBoxNext();

  public abstract PageZoomController getSiblingBoxPrev();

  /**
   * setCurrentPage(page) calls this with false after prepare.
   */
  public abstract void setCurrentPage( Page page, boolean animated );

  /**
   * Called by GestureHandler.onLongPress.
   */
  public abstract void onLongPressed( MotionEvent event );

  /**
   * Called when a zoom animation ends, after the input lock is cleared.
   */
  public abstract void onScaleSettled();

  /**
   * Called by prepare when there is no display box yet.
   */
  public abstract void onZoomEnd();

  /**
   * Input is ignored until this time, e.g. while an animation runs.
   */
  public static final class InputLock
  {
    /**
     * Wall clock milliseconds; 0 unlocks at once.
     */
    public long until;
  }

  public interface PageListener
  {
  }

  /** What the document reader hears from the render view: page changes, taps and links. */
  public interface RenderListener extends PageListener
  {
    void onPageTap( Page page );

    void onLinkLongTap( app.article.Link link, PointF point, int page );

    void onPageChanged( Page page );

    void onExternalLink( Object link );

    void onRenderStarted();

    void onScaleChanged( float scale );

    void onLinkTap( app.article.Link link );

    void onPageDisplayChanged( app.reader.shared.lib.render.PageDisplay pageDisplay, boolean force, boolean textLoaded,
        boolean thumbnail, boolean suggestedScroll );
  }

  public interface ReadingMapListener
  {
    void onReadingMapChanged();
  }

  public static final class SnapRequest
  {
    /**
     * Null means no fling direction, so no article block is dropped for lying behind it.
     */
    public Float velocityX;
    public final boolean snapToArticle;
    public final boolean keepPage;
    public boolean skipInputLock;

    public SnapRequest( boolean allowArticleSnap, boolean noPageFlip )
    {
      snapToArticle = allowArticleSnap;
      keepPage = noPageFlip;
      // The input lock is skipped unless a caller clears this.
      skipInputLock = true;
    }
  }

  public class FlingAnimation extends Animation
  {
    public final float dx;
    public final float dy;
    public float lastTime;

    public FlingAnimation( float deltaX, float deltaY )
    {
      dx = deltaX;
      dy = deltaY;
      lastTime = 0.0F;
      // The 500 ms default; snapToPage and the key handler set their own durations.
      setDuration( 500L );
    }

    @Override
    public void applyTransformation( float interpolatedTime, Transformation t )
    {
      // Only the step since the previous frame is applied, so the total is dx and dy whatever the
      // frame rate. Example: frames at 0.3, 0.7 and 1.0 apply 30%, 40% and 30%.
      float step = interpolatedTime - lastTime;
      lastTime = interpolatedTime;
      float stepX = dx * step;
      float stepY = dy * step;
      BaseRenderView.this.scrollBy( stepX, stepY );
    }
  }

  /**
   * Snapshot made by getRenderViewState and read by restoreViewState; displayBox holds a reference
   * to the box itself, so its overlays are read as they are at restore time.
   */
  public static final class RenderViewState
  {
    public float offsetX;
    public float offsetY;
    public float zoom;
    public boolean fitOnScreen;
    public Page page;
    public boolean doublePage;
    public float displayBoxWidth;
    public float viewWidth;
    public PageZoomController displayBox;

    /** The document reader's name for [page]. */
    public Page getMPage()
    {
      return page;
    }

    public void setMPage( Page value )
    {
      page = value;
    }
  }

  public final class ZoomAnimation extends Animation
  {
    public final float targetX;
    public final float targetY;
    public final float targetZoom;
    public final float startX;
    public final float startY;
    public final float startZoom;
    public final float paddingDelta;
    public final boolean tallContent;

    /**
     * Start values are taken when the animation is constructed, so it has to be built right before
     * it starts.
     */
    public ZoomAnimation( float x, float y, float newZoom )
    {
      targetX = x;
      targetY = y;
      targetZoom = newZoom;
      startX = BaseRenderView.this.offsetX;
      startY = BaseRenderView.this.offsetY;
      startZoom = BaseRenderView.this.zoom;
      // Change of the vertical centring padding between the start zoom and the target zoom.
      paddingDelta = BaseRenderView.this.computeVerticalPadding( BaseRenderView.this.currentPage, newZoom )
          - BaseRenderView.this.computeVerticalPadding( BaseRenderView.this.currentPage, BaseRenderView.this.zoom );
      tallContent = BaseRenderView.this.getDisplayBox().getScaledHeight( newZoom ) >= BaseRenderView.this.getViewHeight();
    }

    @Override
    public final void applyTransformation( float interpolatedTime, Transformation t )
    {
      float y = targetY;
      float x = targetX;
      float newZoom = targetZoom;
      BaseRenderView view = BaseRenderView.this;
      // The last frame sets the exact targets, so blending leaves no remainder.
      if( interpolatedTime == 1.0 )
      {
        view.offsetX = x;
        view.offsetY = y;
        view.zoom = newZoom;
      }
      else
      {
        view.offsetX = MathHelper.blend( x, startX, interpolatedTime, startX );
        view.offsetY = MathHelper.blend( y, startY, interpolatedTime, startY );
        float current = view.zoom = MathHelper.blend( newZoom, startZoom, interpolatedTime, startZoom );
        // When the target fills the view height and the zoom is still above the target, y takes
        // the share of the padding change minus the current padding.
        if( tallContent )
        {
          float padding = view.computeVerticalPadding( view.currentPage, current );
          if( newZoom < view.zoom )
          {
            float currentY = view.offsetY;
            view.offsetY = paddingDelta * interpolatedTime + currentY - padding;
          }
        }
      }
      // Every frame counts as a viewport change, so listeners follow the zoom.
      view.onViewportChanged();
      view.invalidate();
    }
  }

  public final class EdgeGlowAnimation extends Animation
  {
    public EdgeGlowAnimation( float vx, float vy )
    {
      // The sign follows the move direction; the size is 100 px.
      BaseRenderView.this.glowOffsetX = vx > 0.0F ? 100.0F : -100.0F;
      BaseRenderView.this.glowOffsetY = vy > 0.0F ? 100.0F : -100.0F;
    }

    @Override
    public final void applyTransformation( float interpolatedTime, Transformation t )
    {
      // The offsets shrink by (1 - t) on every frame, compounding, so the glow fades faster than
      // linearly. Example: frames at 0.5 and 0.75 leave 100 x 0.5 x 0.25 = 12.5.
      float remaining = 1.0F - interpolatedTime;
      BaseRenderView view = BaseRenderView.this;
      view.glowOffsetX *= remaining;
      view.glowOffsetY *= remaining;
      view.invalidate();
    }
  }

  /**
   * PDF page: draws a base bitmap plus high resolution tiles that are
   * rendered for the visible area when the page is fit on screen.
   */
  public final class HighResPage extends PageOverlay
  {
    /**
     * The render started by setCallback; replaced on every call.
     */
    public io.reactivex.disposables.Disposable renderDisposable;
    public Bitmap cachedBitmap;
    /**
     * Tiles of the visible area drawn over the page while fit on screen, only when they belong to
     * this page.
     */
    public volatile TileSet currentTiles;
    /**
     * The set being rendered; while it is set, a new request stops the document's rendering first.
     */
    public volatile TileSet renderingTiles;
    /**
     * The whole page cut into 256 px tiles; read and written under lock.
     */
    public TileSet baseTiles;
    /**
     * The last set sent to the emitter; requests equal to it are not sent again.
     */
    public volatile TileSet pendingTiles;
    /**
     * Feeds tileRequests; while it is null, setPage subscribes the request stream again.
     */
    public io.reactivex.FlowableEmitter<TileSet> tileEmitter;
    public io.reactivex.disposables.Disposable tileSubscription;
    /**
     * Guards baseTiles between drawing, isReady, clear and applyBaseBitmap.
     */
    public final Object lock = new Object();
    /**
     * Built once per page overlay in the constructor.
     */
    public final io.reactivex.Flowable<TileSet> tileRequests;

    /** The render view that owns this page. */
    public BaseRenderView getRenderView()
    {
      return BaseRenderView.this;
    }

    public HighResPage()
    {
      // Requests enter through the emitter, keeping only the latest under back pressure; they are
      // produced on the shared render thread, handled on the computation scheduler, and debounced
      // by 50 ms, so during a quick scroll only the last request of a burst goes through.
      io.reactivex.Flowable source = io.reactivex.Flowable.create( new TileRequestSource( 3, this ), io.reactivex.BackpressureStrategy.LATEST ).subscribeOn( BaseRenderView.RENDER_SCHEDULER );
      io.reactivex.Scheduler scheduler = io.reactivex.schedulers.Schedulers.computation();
      int bufferSize = io.reactivex.Flowable.bufferSize();
      io.reactivex.Flowable observed = source.observeOn( scheduler, false, bufferSize );
      io.reactivex.internal.functions.ObjectHelper.verifyPositive( bufferSize, "capacity" );
      io.reactivex.Flowable buffered = observed.onBackpressureBuffer( bufferSize );
      TimeUnit unit = TimeUnit.MILLISECONDS;
      tileRequests = buffered.debounce( 50L, unit );
    }

    public static void addMissingTiles( Rect bounds, ArrayList<Tile> tiles, int docWidth, int docHeight )
    {
      // The scan covers the bounds plus one tile on each side, clipped to the document's tile
      // grid, but only tiles overlapping the bounds and not already listed are added. Example:
      // bounds (300, 0, 700, 500) on a 1000 by 1000 document add the four tiles at columns 1 and 2
      // of rows 0 and 1.
      float tileSize = 256;
      int rows = ( int )Math.ceil( docHeight / tileSize );
      int cols = ( int )Math.ceil( docWidth / tileSize );
      int left = Math.max( bounds.left / 256 - 1, 0 );
      int top = Math.max( bounds.top / 256 - 1, 0 );
      int right = Math.min( bounds.right / 256 + 1, cols );
      int bottom = Math.min( bounds.bottom / 256 + 1, rows );
      ArrayList<Tile> existing = new ArrayList<>( tiles );
      for( ; top < rows && top < bottom; top++ )
      {
        for( int col = left; col < cols && col < right; col++ )
        {
          Rect candidate = new Rect();
          int tileLeft = candidate.left = col * 256;
          int tileTop = candidate.top = top * 256;
          candidate.right = tileLeft + 256;
          candidate.bottom = tileTop + 256;
          if( Rect.intersects( bounds, candidate ) )
          {
            missing:
            {
              // An empty list skips the search; otherwise a tile with an equal rect ends in
              // continue and nothing is added.
              if( !existing.isEmpty() )
              {
                Iterator<Tile> iterator = existing.iterator();
                do
                {
                  if( !iterator.hasNext() )
                  {
                    break missing;
                  }
                }
                while( !iterator.next().rect.equals( candidate ) );
                continue;
              }
            }
            tiles.add( new Tile( candidate ) );
          }
        }
      }
    }

    public static Bitmap cropTile( Tile tile, Bitmap bitmap, Rect source, int docWidth, int docHeight )
    {
      // Returns null without a source, for a recycled bitmap, when the tile falls outside the
      // source bitmap, or on any error, which is logged.
      if( source != null )
      {
        Rect rect = tile.rect;
        try
        {
          if( !bitmap.isRecycled() )
          {
            int width;
            // Tiles at the document's right or bottom edge are cut to the document. Example:
            // document 1000 wide, tile from 768 to 1024: width 232.
            if( rect.right < docWidth )
            {
              width = rect.width();
            }
            else
            {
              width = docWidth - rect.left;
            }
            int height;
            if( rect.bottom < docHeight )
            {
              height = rect.height();
            }
            else
            {
              height = docHeight - rect.top;
            }
            if( rect.left - source.left + width <= bitmap.getWidth()
                && rect.top - source.top + height <= bitmap.getHeight() )
            {
              int left = rect.left;
              int sourceLeft = source.left;
              if( left >= sourceLeft )
              {
                int top = rect.top;
                int sourceTop = source.top;
                if( top >= sourceTop )
                {
                  return Bitmap.createBitmap( bitmap, left - sourceLeft, top - sourceTop, width, height );
                }
              }
            }
          }
        }
        catch( Throwable e )
        {
          Logger.log( e );
        }
      }
      return null;
    }

    @Override
    public final void drawOverlay( Canvas canvas, float scale, float left, float top, boolean highQuality )
    {
      Page current = pageData;
      if( current != null )
      {
        RectF pageRect = current.bounds.toScaledRectF( scale );
        // A page entirely left of the canvas or starting right of it draws nothing and requests no
        // tiles.
        if( !( pageRect.width() + left < 0.0F ) && !( left > canvas.getWidth() ) )
        {
          boolean painted = hasImage();
          try
          {
            // With no image yet, the page area is filled with the background colour when the
            // document is available, else with gray.
            if( !painted )
            {
              pageRect.offset( left, top );
              canvas.drawRect( pageRect,
                  BaseRenderView.this.controller.getDocument( pageData.index, false ) != null ? BaseRenderView.this.backgroundPaint
                      : BaseRenderView.this.grayPaint );
            }
            else
            {
              boolean tilesDrawn;
              synchronized( lock )
              {
                TileSet base = baseTiles;
                // Base tiles are drawn only when complete, each scaled by the draw scale over the
                // scale they were cut at; otherwise the single page bitmap is drawn at bitmapScale
                // times the scale.
                if( base != null && !base.hasMissingBitmaps() )
                {
                  TileSet tiles = baseTiles;
                  float fix = scale / tiles.scale;
                  for( Tile tile : tiles.tiles )
                  {
                    Bitmap bitmap = tile.bitmap;
                    if( bitmap != null && !bitmap.isRecycled() )
                    {
                      Matrix matrix = new Matrix();
                      matrix.postScale( fix, fix );
                      Rect rect = tile.rect;
                      matrix.postTranslate( rect.left * fix + left, rect.top * fix + top );
                      canvas.drawBitmap( bitmap, matrix, BaseRenderView.this.pagePaint );
                      painted = true;
                    }
                  }
                  tilesDrawn = true;
                }
                else
                {
                  tilesDrawn = false;
                }
              }
              if( !tilesDrawn )
              {
                Matrix matrix = new Matrix();
                float fix = bitmapScale * scale;
                matrix.postScale( fix, fix );
                matrix.postTranslate( left, top );
                if( bitmap != null && !bitmap.isRecycled() )
                {
                  canvas.drawBitmap( bitmap, matrix, BaseRenderView.this.bitmapPaint );
                }
              }
            }
            // High resolution tiles of this page are drawn on top only while fit on screen.
            if( BaseRenderView.this.isFitOnScreen() && currentTiles != null && currentTiles.pageNumber == pageData.index )
            {
              float fix = scale / currentTiles.scale;
              for( Tile tile : currentTiles.tiles )
              {
                Bitmap bitmap = tile.bitmap;
                if( bitmap != null && !bitmap.isRecycled() )
                {
                  Matrix matrix = new Matrix();
                  matrix.postScale( fix, fix );
                  Rect rect = tile.rect;
                  matrix.postTranslate( rect.left * fix + left, rect.top * fix + top );
                  canvas.drawBitmap( bitmap, matrix, BaseRenderView.this.pagePaint );
                  painted = true;
                }
              }
            }
          }
          catch( IllegalArgumentException e )
          {
            Logger.log( e );
          }
          BaseRenderView view = BaseRenderView.this;
          // New tiles are requested only for a high quality draw with no pinch or zoom, no running
          // animation and the page fit on screen.
          if( !view.scaling && highQuality && view.animationIdle && view.isFitOnScreen() )
          {
            int pageNumber = pageData.index;
            int viewLeft = ( int )-left;
            int viewTop = ( int )-top;
            PdfDocument document = BaseRenderView.this.controller.getDocument( pageNumber, true );
            if( document != null && !BaseRenderView.this.scaling )
            {
              int docWidth = ( int )( document.getWidth( pageNumber ) * scale );
              int docHeight = ( int )( document.getHeight( pageNumber ) * scale );
              // The visible part of the page in scaled document pixels, clipped to the document
              // size, then widened to whole tiles.
              Rect visible = new Rect( viewLeft, viewTop, Math.min( BaseRenderView.this.getWidth() + viewLeft, docWidth ),
                  Math.min( BaseRenderView.this.getHeight() + viewTop, docHeight ) );
              Rect aligned = BaseRenderView.alignToTiles( visible );
              TileSet request = new TileSet( pageNumber, aligned, scale );
              // A request equal to the set shown, rendering or pending is dropped, so drawing the
              // same view again sends nothing.
              if( !request.equals( currentTiles ) && !request.equals( renderingTiles ) && !request.equals( pendingTiles ) )
              {
                addMissingTiles( visible, request.tiles, docWidth, docHeight );
                if( request.tiles.size() != 0 )
                {
                  // A render in progress is stopped before the new request goes out.
                  if( renderingTiles != null )
                  {
                    BaseRenderView.this.controller.getDocument( request.pageNumber, false ).stopRenderBitmap();
                  }
                  io.reactivex.FlowableEmitter<TileSet> emitter = tileEmitter;
                  if( emitter != null && !emitter.isCancelled() )
                  {
                    try
                    {
                      // pendingTiles is recorded before onNext so the next draw sees it; an
                      // emitter in an invalid state is logged.
                      pendingTiles = request;
                      tileEmitter.onNext( request );
                    }
                    catch( IllegalStateException e )
                    {
                      Logger.log( e );
                    }
                  }
                }
              }
            }
          }
          // Regions, bubbles, search matches and expunges are drawn only once some image is on the
          // page.
          if( painted )
          {
            drawItems( regions, canvas, left, top, scale, 1.0F, items );
            float minZoom = BaseRenderView.this.getDisplayBox().getMinZoom();
            drawItems( bubbles, canvas, left, top, scale, minZoom, null );
            BaseRenderView.this.drawSearchHighlights( this, canvas, pageData, left, top, scale );
            ArrayList<Expunge> expunges = pageData.pageExpunges;
            if( expunges != null )
            {
              for( Expunge expunge : expunges )
              {
                LayoutRect bounds = pageData.bounds;
                ExpungeRenderer.draw( expunge, canvas, bounds.left * scale + left, bounds.top * scale + top, scale );
              }
            }
          }
        }
      }
    }

    /**
     * The host activity found from the view's context, cast to TimeoutActivity.
     */
    @Override
    public final TimeoutActivity source()
    {
      return ( TimeoutActivity )Navigator2.HostLookup.INSTANCE.findActivity( BaseRenderView.this.getContext() );
    }

    /**
     * Ready with a page bitmap, or without one when complete base tiles exist; checked under lock
     * because applyBaseBitmap swaps them.
     */
    @Override
    public final boolean isReady()
    {
      boolean result;
      synchronized( lock )
      {
        if( bitmap == null )
        {
          TileSet base = baseTiles;
          if( base == null || base.hasMissingBitmaps() )
          {
            result = false;
          }
          else
          {
            result = true;
          }
        }
        else
        {
          result = true;
        }
      }
      return result;
    }

    /**
     * Any earlier render is disposed; the render function runs on the calling thread through the
     * trampoline scheduler and its result reaches TileResultConsumer on the main thread. Without a
     * page nothing happens.
     */
    @Override
    public final void setCallback( TileSet tiles )
    {
      if( pageData == null )
      {
        return;
      }
      io.reactivex.disposables.Disposable previous = renderDisposable;
      if( previous != null )
      {
        previous.dispose();
      }
      io.reactivex.Flowable source = io.reactivex.Flowable.fromArray( new TileSet[]{ tiles } );
      TileRenderFunction render = new TileRenderFunction( 1, this );
      int bufferSize = io.reactivex.Flowable.bufferSize();
      renderDisposable = source.flatMap( render, false, bufferSize, bufferSize ).subscribeOn( io.reactivex.schedulers.Schedulers.trampoline() ).observeOn( io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, bufferSize )
          .subscribe( new TileResultConsumer( 3, this ), new com.facebook.appevents.ErrorLogConsumer( 3 ) );
    }

    /**
     * Stops the request stream and the render, then recycles both tile sets, the base tiles under
     * lock.
     */
    @Override
    public final void clear()
    {
      super.clear();
      io.reactivex.disposables.Disposable subscription = tileSubscription;
      if( subscription != null )
      {
        subscription.dispose();
        tileEmitter = null;
      }
      io.reactivex.disposables.Disposable render = renderDisposable;
      if( render != null )
      {
        render.dispose();
        renderDisposable = null;
      }
      if( currentTiles != null )
      {
        currentTiles.recycle();
        currentTiles = null;
      }
      synchronized( lock )
      {
        TileSet base = baseTiles;
        if( base != null )
        {
          base.recycle();
          baseTiles = null;
        }
      }
    }

    /**
     * The request stream is subscribed only while no emitter is held.
     */
    @Override
    public final void setPage( Page newPage )
    {
      super.setPage( newPage );
      if( tileEmitter == null )
      {
        TileRequestConsumer onNext = new TileRequestConsumer( 1, this );
        com.facebook.appevents.ErrorLogConsumer onError = new com.facebook.appevents.ErrorLogConsumer( 3 );
        tileSubscription = tileRequests.subscribe( onNext, onError );
      }
    }

    /**
     * A cancelled emitter or a different page makes a result stale; a null emitter is not checked.
     */
    public final boolean isCurrent( TileSet tiles, io.reactivex.FlowableEmitter<?> emitter )
    {
      if( emitter != null && emitter.isCancelled() )
      {
        return false;
      }
      Page current = pageData;
      return current != null && tiles.pageNumber == current.index;
    }

    /**
     * Renders the tile set into the bitmap, stamps the watermark when enabled,
     * and caches the result to the given file.
     */
    public final synchronized boolean renderTiles( io.reactivex.FlowableEmitter<?> emitter, TileSet tiles, Bitmap bitmap, File file )
    {
      // The method is synchronized on the overlay, so renders of one page run one at a time.
      boolean disposed = emitter.isCancelled();
      boolean rendered = false;
      if( !disposed && isCurrent( tiles, tileEmitter ) )
      {
        PdfDocument document = BaseRenderView.this.controller.getDocument( tiles.pageNumber, true );
        if( document != null && !document.isReleased() )
        {
          // The watermark copy is taken from the bitmap before it is filled with white and
          // rendered.
          Bitmap watermarked = bitmap.copy( bitmap.getConfig(), true );
          Canvas watermarkCanvas = new Canvas( watermarked );
          Canvas canvas = new Canvas( bitmap );
          canvas.drawColor( -1 );
          try
          {
            int pageNumber = tiles.pageNumber;
            float scale = tiles.scale;
            rendered = document.renderPageToBitmapWithBackground( bitmap, pageNumber, scale, scale, BaseRenderView.this.backgroundColor );
            // Checked again after rendering, which can take long: a stale result returns false and
            // is not cached.
            if( emitter.isCancelled() || !isCurrent( tiles, tileEmitter ) )
            {
              return false;
            }
            if( rendered )
            {
              if( AppContainer.getInstance().getAppConfiguration().readingSettings.isAddWatermark() )
              {
                Service service = AppContainer.getInstance().getServiceManager()
                    .findServiceByName( BaseRenderView.this.currentPage.issue.issue.getServiceName() );
                String watermark = BaseRenderView.this.watermarkRenderer.buildUrl( service );
                // 2x3 grid of watermarks, each with a small random offset
                for( int col = 0; col < 2; col++ )
                {
                  for( int row = 0; row < 3; row++ )
                  {
                    // Column 0 gets x 0 to 49 and y jitter 0 to 49; column 1 gets x from half
                    // width minus 50 to half width plus 49 and y jitter -50 to 49. Rows sit at 0,
                    // half and full height, the first row lowered by the text size.
                    int baseX = bitmap.getWidth() * col / 2;
                    Random random = new Random();
                    int offsetY = 50;
                    float x = random.nextInt( ( col == 0 ? 0 : 50 ) + 50 ) - ( col == 0 ? 0 : 50 ) + baseX;
                    float y = ( row == 0 ? BaseRenderView.this.textPaint.getTextSize() : 0.0F )
                        + bitmap.getHeight() * row / 2;
                    int nextInt = new Random().nextInt( 50 + ( col == 0 ? 0 : 50 ) );
                    if( col == 0 )
                    {
                      offsetY = 0;
                    }
                    watermarkCanvas.drawText( watermark, x, y + ( nextInt - offsetY ), BaseRenderView.this.textPaint );
                  }
                }
                // Blending the copy at alpha 3 lays the text faintly over the rendered page.
                canvas.drawBitmap( watermarked, 0.0F, 0.0F, BaseRenderView.this.alphaPaint );
              }
              try
              {
                // A failure while caching is logged and leaves the result unchanged.
                BaseRenderView.cacheTile( BaseRenderView.this, bitmap, file );
              }
              catch( Throwable e )
              {
                Logger.log( e );
              }
            }
          }
          catch( Throwable e )
          {
            Logger.log( e );
          }
          return rendered;
        }
        return false;
      }
      return false;
    }

    /**
     * Uses a rendered full page bitmap as the base image, split into tiles
     * when it is larger than one tile.
     */
    public final boolean applyBaseBitmap( io.reactivex.FlowableEmitter<?> emitter, TileSet tiles, Bitmap full )
    {
      if( isCurrent( tiles, emitter ) )
      {
        // bitmapScale converts bitmap pixels to page units, and the set's scale is its inverse.
        // Example: page 800 units wide and bitmap 1600 px: bitmapScale 0.5, scale 2.
        bitmapScale = ( float )pageData.bounds.width / full.getWidth();
        tiles.scale = 1.0F / bitmapScale;
        try
        {
          // Bitmaps larger than one tile in either direction are cut into 256 px tiles, stopping
          // early if the page changes; only Error, such as running out of memory, is caught around
          // this.
          if( isCurrent( tiles, emitter ) && !full.isRecycled() && ( full.getWidth() > 256 || full.getHeight() > 256 ) )
          {
            TileSet cropped = new TileSet( tiles.pageNumber, new Rect( 0, 0, full.getWidth(), full.getHeight() ), tiles.scale );
            addMissingTiles( cropped.rect, cropped.tiles, full.getWidth(), full.getHeight() );
            for( Tile tile : cropped.tiles )
            {
              if( !isCurrent( tiles, emitter ) )
              {
                break;
              }
              tile.bitmap = cropTile( tile, full, cropped.rect, full.getWidth(), full.getHeight() );
            }
            // Complete and still current: the tiles become the base under lock as 32 bit copies
            // and the full bitmap is recycled, so the page bitmap becomes null below and drawing
            // uses the tiles.
            if( isCurrent( tiles, emitter ) && !cropped.hasMissingBitmaps() )
            {
              synchronized( lock )
              {
                baseTiles = cropped;
                for( Tile tile : cropped.tiles )
                {
                  tile.bitmap = tile.bitmap.copy( Bitmap.Config.ARGB_8888, false );
                }
              }
              full.recycle();
              full = null;
            }
            else
            {
              // Otherwise the cut tiles are recycled and the full bitmap stays as the page bitmap.
              cropped.recycle();
            }
          }
        }
        catch( Error e )
        {
          Logger.log( e );
        }
        // The old page bitmap is recycled after the swap.
        if( isCurrent( tiles, emitter ) )
        {
          Bitmap old = bitmap;
          bitmap = full;
          if( old != null )
          {
            try
            {
              if( !old.isRecycled() )
              {
                old.recycle();
              }
            }
            catch( Throwable e )
            {
              Logger.log( e );
            }
          }
        }
      }
      else
      {
        // A stale bitmap is recycled at once.
        full.recycle();
      }
      return isCurrent( tiles, emitter );
    }
  }

  /**
   * Image page: draws a low resolution bitmap, a 3x3 grid of medium tiles
   * and on-demand tiles from the tile grid.
   */
  public final class LowResPage extends PageOverlay
  {
    /** The render view the page belongs to (the low-resolution loader redraws it). */
    public final BaseRenderView renderView = BaseRenderView.this;

    /**
     * Zoom the 3x3 tiles were made for, from the page's first zoom level divided by 100.
     */
    public float baseZoom;
    public TileGrid tileGrid;
    public io.reactivex.internal.observers.CallbackCompletableObserver loadTask;
    /**
     * Indexed [row][col], each tile tileWidth by tileHeight at baseZoom; a null entry falls back
     * to the base bitmap.
     */
    public volatile Bitmap[][] tileBitmaps;
    public volatile int tileHeight;
    public volatile int tileWidth;
    public io.reactivex.internal.observers.ConsumerSingleObserver tileTask;
    /**
     * Handed to the TileGrid when it is created; clear detaches it.
     */
    public final ConsumerMapper tileListener = new ConsumerMapper( 3, BaseRenderView.this );

    @Override
    public final void drawOverlay( Canvas canvas, float scale, float left, float top, boolean highQuality )
    {
      if( pageData != null )
      {
        boolean skipDetail;
        // Detail drawing is skipped for low quality draws and while a zoom animation runs.
        if( highQuality )
        {
          BaseRenderView view = BaseRenderView.this;
          if( !view.scaling || view.getAnimation() == null || BaseRenderView.this.getAnimation().hasEnded() )
          {
            skipDetail = false;
          }
          else
          {
            skipDetail = true;
          }
        }
        else
        {
          skipDetail = true;
        }
        RectF pageRect = pageData.bounds.toScaledRectF( scale );
        pageRect.offset( left, top );
        // The page is always backed with white before any image.
        canvas.drawRect( pageRect, BaseRenderView.this.whitePaint );
        boolean painted = hasImage();
        float base = baseZoom;
        // Detail needs a scale of at least half the base zoom. Example: with baseZoom 1.5, scales
        // under 0.75 draw only the base bitmap.
        if( !( scale < 0.5F * base ) && !skipDetail )
        {
          Paint paint = BaseRenderView.this.pagePaint;
          float fix = scale / base;
          // The load task starts once per overlay; clear resets it.
          if( loadTask == null )
          {
            LowResLoadAction action = new LowResLoadAction( 6, this );
            io.reactivex.Completable completable = io.reactivex.Completable.fromAction( action ).subscribeOn( io.reactivex.schedulers.Schedulers.computation() );
            DeferredTask onDone = new DeferredTask( 0, BaseRenderView.this );
            com.facebook.appevents.ErrorLogConsumer onError = new com.facebook.appevents.ErrorLogConsumer( 3 );
            io.reactivex.internal.observers.CallbackCompletableObserver observer = new io.reactivex.internal.observers.CallbackCompletableObserver( onError, onDone );
            completable.subscribe( observer );
            loadTask = observer;
          }
          // Until the tiles exist, the base bitmap stands in.
          if( tileBitmaps == null && bitmap != null )
          {
            Matrix matrix = new Matrix();
            float bitmapFix = bitmapScale * scale;
            matrix.postScale( bitmapFix, bitmapFix );
            matrix.postTranslate( left, top );
            canvas.drawBitmap( bitmap, matrix, paint );
          }
          if( tileBitmaps != null )
          {
            Matrix matrix = new Matrix();
            matrix.postScale( fix, fix );
            matrix.postTranslate( left, top );
            // The matrix walks the grid: one tile width right per column, then back three widths
            // and down one height per row.
            for( int row = 0; row < 3; row++ )
            {
              for( int col = 0; col < 3; col++ )
              {
                if( tileBitmaps[row][col] != null )
                {
                  canvas.drawBitmap( tileBitmaps[row][col], matrix, paint );
                }
                else if( bitmap != null )
                {
                  // missing tile: draw its strip from the base bitmap
                  Rect src = new Rect();
                  src.left = 0;
                  src.right = bitmap.getWidth();
                  // Source rows in base bitmap pixels are the tile rows divided by baseZoom times
                  // bitmapScale; the destination is clipped to the page bottom.
                  src.top = Math.round( ( float )tileHeight * row / ( baseZoom * bitmapScale ) );
                  float height = tileHeight;
                  int nextRow = row + 1;
                  src.bottom = Math.round( height * nextRow / ( baseZoom * bitmapScale ) );
                  RectF dst = new RectF();
                  dst.left = left;
                  dst.right = pageData.bounds.width * scale + left;
                  dst.top = tileHeight * row * fix + top;
                  float bottom = dst.bottom = tileHeight * nextRow * fix + top;
                  float pageBottom = pageData.bounds.height * scale + top;
                  if( bottom > pageBottom )
                  {
                    dst.bottom = pageBottom;
                  }
                  canvas.drawBitmap( bitmap, src, dst, null );
                }
                matrix.postTranslate( tileWidth * fix, 0.0F );
              }
              matrix.postTranslate( -( float )tileWidth * 3.0F * fix, tileHeight * fix );
            }
          }
          // The grid is created once per overlay and loads cells on demand through its shared
          // executor.
          if( tileGrid == null )
          {
            ( tileGrid = new TileGrid( pageData ) ).listener = tileListener;
          }
          TileGrid grid = tileGrid;
          if( grid != null )
          {
            float cellFix = scale / baseZoom;
            RectF screen = new RectF( -left, -top, BaseRenderView.this.getWidth() - left,
                BaseRenderView.this.getHeight() - top );
            TileGrid.TileIterator iterator = grid.new TileIterator( screen, scale );
            // The iterator is advanced by hand: column first, wrapping to colStart and the next
            // row at colEnd.
            while( true )
            {
              int row = iterator.row;
              if( row >= iterator.rowEnd )
              {
                break;
              }
              int col = iterator.col;
              int colEnd = iterator.colEnd;
              if( col >= colEnd )
              {
                break;
              }
              TileGrid.Cell cell = grid.cells[row][col];
              col++;
              iterator.col = col;
              if( col == colEnd )
              {
                iterator.col = iterator.colStart;
                row++;
                iterator.row = row;
              }
              Bitmap cellBitmap = cell.bitmap;
              // A cell neither loaded nor loading is marked loading before it is submitted, so
              // later draws do not submit it again.
              if( cellBitmap == null && !cell.loading && cellBitmap == null )
              {
                cell.loading = true;
                TileGrid.EXECUTOR.submit( new CellLoader( 2, cell ) );
              }
              Bitmap loaded = cell.bitmap;
              if( loaded != null )
              {
                Matrix matrix = new Matrix();
                matrix.postScale( cellFix, cellFix );
                Rect bounds = cell.bounds;
                matrix.postTranslate( bounds.left * scale + left, bounds.top * scale + top );
                canvas.drawBitmap( loaded, matrix, BaseRenderView.this.pagePaint );
                painted = true;
                continue;
              }
              // A cell still loading shows its part of the base bitmap, clipped to the page.
              if( bitmap != null )
              {
                Rect src = new Rect();
                src.left = ( int )( cell.bounds.left / bitmapScale );
                src.right = ( int )( cell.bounds.right / bitmapScale );
                src.top = ( int )( cell.bounds.top / bitmapScale );
                src.bottom = ( int )( cell.bounds.bottom / bitmapScale );
                RectF dst = new RectF();
                Rect bounds = cell.bounds;
                dst.left = bounds.left * scale + left;
                float right = dst.right = bounds.right * scale + left;
                LayoutRect pageBounds = pageData.bounds;
                float pageRight = pageBounds.width * scale + left;
                if( right > pageRight )
                {
                  dst.right = pageRight;
                }
                dst.top = bounds.top * scale + top;
                float bottom = dst.bottom = bounds.bottom * scale + top;
                float pageBottom = pageBounds.height * scale + top;
                if( bottom > pageBottom )
                {
                  dst.bottom = pageBottom;
                }
                canvas.drawBitmap( bitmap, src, dst, BaseRenderView.this.bitmapPaint );
              }
            }
          }
        }
        else
        {
          // Without detail only the base bitmap is drawn.
          Matrix matrix = new Matrix();
          matrix.postScale( bitmapScale * scale, bitmapScale * scale );
          matrix.postTranslate( left, top );
          if( bitmap != null )
          {
            canvas.drawBitmap( bitmap, matrix, BaseRenderView.this.pagePaint );
          }
        }
        if( painted )
        {
          drawItems( regions, canvas, left, top, scale, 1.0F, items );
          BaseRenderView view = BaseRenderView.this;
          // Bubbles are skipped during pinch and zoom.
          if( !view.scaling )
          {
            float minZoom = view.getDisplayBox().getMinZoom();
            drawItems( bubbles, canvas, left, top, scale, minZoom, null );
          }
          BaseRenderView.this.drawSearchHighlights( this, canvas, pageData, left, top, scale );
        }
      }
    }

    @Override
    public final TimeoutActivity source()
    {
      return ( TimeoutActivity )Navigator2.HostLookup.INSTANCE.findActivity( BaseRenderView.this.getContext() );
    }

    /**
     * Ready with either the base bitmap or the 3x3 tiles.
     */
    @Override
    public final boolean isReady()
    {
      return bitmap != null || tileBitmaps != null;
    }

    /**
     * Runs LowResTileCallable on the computation scheduler, replacing any earlier task, and
     * ArticleLoadCallback receives the result; without a page nothing happens.
     */
    @Override
    public final void setCallback( TileSet tiles )
    {
      if( pageData == null )
      {
        return;
      }
      io.reactivex.internal.observers.ConsumerSingleObserver previous = tileTask;
      if( previous != null )
      {
        io.reactivex.internal.disposables.DisposableHelper.dispose( previous );
      }
      LowResTileCallable callable = new LowResTileCallable( this, tiles );
      io.reactivex.Single single = new io.reactivex.internal.operators.single.SingleFromCallable<>( callable );
      io.reactivex.Scheduler scheduler = io.reactivex.schedulers.Schedulers.computation();
      io.reactivex.Single scheduled = single.subscribeOn( scheduler ).observeOn( scheduler );
      ArticleLoadCallback onSuccess = new ArticleLoadCallback( this, tiles );
      io.reactivex.functions.Consumer onError = io.reactivex.internal.functions.Functions.ERROR_CONSUMER;
      io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>( onSuccess, onError );
      scheduled.subscribe( observer );
      tileTask = observer;
    }

    /**
     * The grid is flagged released and detached from its listener before its bitmaps are recycled
     * and its zip file closed, then the 3x3 tiles are recycled.
     */
    @Override
    public final void clear()
    {
      super.clear();
      io.reactivex.internal.observers.ConsumerSingleObserver task = tileTask;
      if( task != null )
      {
        io.reactivex.internal.disposables.DisposableHelper.dispose( task );
        tileTask = null;
      }
      io.reactivex.internal.observers.CallbackCompletableObserver load = loadTask;
      if( load != null )
      {
        io.reactivex.internal.disposables.DisposableHelper.dispose( load );
        loadTask = null;
      }
      TileGrid grid = tileGrid;
      if( grid != null )
      {
        grid.released = true;
        grid.listener = null;
        for( int row = 0; row < grid.rowCount; row++ )
        {
          for( int col = 0; col < grid.colCount; col++ )
          {
            TileGrid.Cell cell = grid.cells[row][col];
            Bitmap cellBitmap = cell.bitmap;
            if( cellBitmap != null )
            {
              cellBitmap.recycle();
              cell.bitmap = null;
            }
          }
        }
        ZipFile zipFile = grid.zipFile;
        if( zipFile != null )
        {
          try
          {
            zipFile.close();
          }
          catch( IOException e )
          {
            Logger.log( e );
          }
          grid.zipFile = null;
        }
        tileGrid = null;
      }
      if( tileBitmaps != null )
      {
        Bitmap[][] rows = tileBitmaps;
        int length = rows.length;
        for( int row = 0; row < length; row++ )
        {
          for( Bitmap bmp : rows[row] )
          {
            if( bmp != null )
            {
              bmp.recycle();
            }
          }
        }
        tileBitmaps = null;
      }
    }

    /**
     * Example: a first level of 150 gives baseZoom 1.5; a page without levels keeps the previous
     * value.
     */
    @Override
    public final void setPage( Page newPage )
    {
      super.setPage( newPage );
      Page current = pageData;
      if( current != null )
      {
        int[] zoomLevels = current.columnOffsets;
        if( zoomLevels != null && zoomLevels.length > 0 )
        {
          baseZoom = zoomLevels[0] / 100.0F;
        }
      }
    }
  }

  public final class PageScrollAnimation extends Animation
  {
    public float lastTime = 0.0F;
    public int travelled;
    public final int pageWidth;
    public int pageCount;
    public final float distance;

    public PageScrollAnimation( float velocity )
    {
      // travelled starts at the absolute offset, since the field is 0 before this line.
      float previous = travelled;
      travelled = ( int )( Math.abs( BaseRenderView.this.offsetX ) + previous );
      boolean backward = velocity < 0.0F;
      pageWidth = BaseRenderView.this.getDisplayBox().getWidth() + PAGE_GAP;
      int count;
      // Under 8000 px/s in size one page is turned; faster flings turn the velocity over four page
      // widths, rounded to the nearest whole number. Example: 22000 px/s with 1000 px pages gives
      // 5.5 plus 0.5, so 6 pages.
      if( Math.abs( velocity ) < 8000.0F )
      {
        if( backward )
        {
          count = -1;
        }
        else
        {
          count = 1;
        }
      }
      else
      {
        count = ( int )( velocity / ( pageWidth * 4.0F ) + ( backward ? -0.5 : 0.5 ) );
      }
      pageCount = count;
      boolean doublePage = BaseRenderView.this.isDoublePage();
      // Backward turns are limited by the pages after the current index, halved in single page
      // mode; forward turns by the index halved in single page mode, or the index minus one in
      // double page mode.
      if( backward )
      {
        int remaining = ( ( ArrayList )BaseRenderView.this.currentPage.issue.getPages( false ) ).size()
            - BaseRenderView.this.currentPage.index;
        if( !doublePage )
        {
          remaining /= 2;
        }
        if( Math.abs( count ) > remaining )
        {
          pageCount = -remaining;
        }
      }
      else
      {
        int number = BaseRenderView.this.currentPage.index;
        int remaining;
        if( !doublePage )
        {
          remaining = number / 2;
        }
        else
        {
          remaining = number - 1;
        }
        if( Math.abs( count ) > remaining )
        {
          pageCount = remaining;
        }
      }
      int pages = Math.abs( pageCount );
      float total;
      // One page moves to the sibling's resting place; several move whole page widths from the
      // current x plus the box offset.
      if( pages < 2 )
      {
        if( !backward )
        {
          total = BaseRenderView.this.getViewWidth() - BaseRenderView.this.offsetX + PAGE_GAP - BaseRenderView.this.getSiblingWidth( false );
        }
        else
        {
          float start = -BaseRenderView.this.getDisplayBox().getWidth() - BaseRenderView.this.offsetX - PAGE_GAP;
          int sibling = BaseRenderView.this.getSiblingWidth( true );
          total = start + sibling;
        }
      }
      else
      {
        float start = pageCount * pageWidth - BaseRenderView.this.offsetX;
        int boxOffset = BaseRenderView.this.getDisplayBox().getOffsetX();
        total = start + boxOffset;
      }
      distance = total;
      // 500 ms for one page, 750 ms for two, 1000 ms for four or more; three stays at 500 ms.
      int duration = 500;
      if( pages == 2 )
      {
        duration = ( int )( 500 * 1.5 );
      }
      else if( pages > 3 )
      {
        duration = 1000;
      }
      setDuration( duration );
    }

    @Override
    public final void applyTransformation( float interpolatedTime, Transformation t )
    {
      // Incremental like FlingAnimation, so the steps add up to the distance.
      float step = interpolatedTime - lastTime;
      lastTime = interpolatedTime;
      float dx = distance * step;
      float previous = travelled;
      // travelled resets to 0 each time it reaches a page width.
      if( ( travelled = ( int )( Math.abs( dx ) + previous ) ) >= pageWidth )
      {
        travelled = 0;
      }
      BaseRenderView.this.scrollBy( dx, 0.0F );
    }
  }

  public static final class ScaleRequest
  {
  }

  public final class PanAnimation extends Animation
  {
    public final float velocityX;
    public final float velocityY;
    public float lastTime;

    public PanAnimation( float vx, float vy )
    {
      velocityX = vx;
      velocityY = vy;
      lastTime = 0.0F;
    }

    @Override
    public final void applyTransformation( float interpolatedTime, Transformation t )
    {
      BaseRenderView view = BaseRenderView.this;
      if( view.currentPage != null )
      {
        // Each frame moves by the velocity times its share of time, so the whole pan covers the
        // velocity value in pixels. Example: 1000 dp/s pans at most 1000 px over the 1.5 s.
        float step = interpolatedTime - lastTime;
        lastTime = interpolatedTime;
        int width = view.getWidth();
        int availableHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        float displayBoxWidth = view.getDisplayBoxWidth();
        float pageHeight = view.currentPage.bounds.height * view.zoom;
        float dx = velocityX * step;
        float viewWidth = width;
        // Horizontal movement stays between 0 and the view width minus the box width, and is
        // dropped when the box fits.
        if( displayBoxWidth <= viewWidth )
        {
          dx = 0.0F;
        }
        else
        {
          float x = view.offsetX;
          if( x + dx > 0.0F )
          {
            dx = -x;
          }
          else
          {
            float minX = viewWidth - displayBoxWidth;
            if( x + dx < minX )
            {
              dx = minX - x;
            }
          }
        }
        float dy = velocityY * step;
        float y = view.offsetY;
        // Vertical movement stays between 0 and the available height minus the page height.
        if( y + dy > 0.0F )
        {
          dy = -y;
        }
        else
        {
          float minY = availableHeight - pageHeight;
          if( y + dy < minY )
          {
            dy = minY - y;
          }
        }
        // Steps under a pixel on both axes are dropped, not accumulated.
        if( ( int )dx != 0 || ( int )dy != 0 )
        {
          view.scrollBy( dx, dy );
        }
      }
    }
  }

  public static final class CacheEntry
  {
    public io.reactivex.disposables.Disposable task;
    public File file;
  }

  public final class GestureHandler implements GestureDetector.OnGestureListener
  {
    /**
     * Reset on every touch down and cleared once a scroll step reports the view can scroll, so the
     * fling that follows settles in place.
     */
    public boolean canSnap;

    @Override
    public final boolean onDown( MotionEvent event )
    {
      canSnap = true;
      BaseRenderView view = BaseRenderView.this;
      Animation animation = view.getAnimation();
      // A touch stops a running pan, but not snap or zoom animations.
      if( animation != null && animation instanceof PanAnimation )
      {
        view.clearAnimation();
      }
      return true;
    }

    @Override
    public final boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY )
    {
      boolean snap = canSnap;
      BaseRenderView view = BaseRenderView.this;
      if( snap )
      {
        return view.handleFling( velocityX, velocityY, true );
      }
      // After a scroll, the fling keeps the page and only settles it.
      view.snapToPage( view.getDisplayBox(), new SnapRequest( true, true ) );
      return true;
    }

    @Override
    public final void onLongPress( MotionEvent event )
    {
      BaseRenderView.this.onLongPressed( event );
    }

    @Override
    public final boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY )
    {
      BaseRenderView view = BaseRenderView.this;
      // Locked input ignores scrolling.
      if( !view.isInputUnlocked() )
      {
        return false;
      }
      view.clearAnimation();
      // Axis locking as in handleFling: a move three times longer on one axis drops the other.
      float ratio = Math.abs( distanceX / distanceY );
      float threshold = 3;
      if( ratio >= threshold )
      {
        distanceY = 0.0F;
      }
      else if( Math.abs( distanceY / distanceX ) >= threshold )
      {
        distanceX = 0.0F;
      }
      // GestureDetector reports distances as previous minus current position, so they are negated
      // to move the content with the finger.
      if( view.scrollBy( -distanceX, -distanceY ) )
      {
        canSnap = false;
      }
      return true;
    }

    @Override
    public final void onShowPress( MotionEvent event )
    {
    }

    @Override
    public final boolean onSingleTapUp( MotionEvent event )
    {
      return false;
    }
  }

  public final class TouchHandler implements View.OnTouchListener
  {
    public TouchHandler()
    {
      // A new handler starts with scaling off.
      BaseRenderView.this.setIsScaling( false );
    }

    @Override
    public final boolean onTouch( View v, MotionEvent event )
    {
      BaseRenderView view = BaseRenderView.this;
      if( !view.isInputUnlocked() )
      {
        return false;
      }
      // The scale detector sees every event first, then the gesture detector; an event with action
      // 1 that the detector did not consume snaps the view, keeping the page when fit on screen.
      ScaleGestureDetector scaleDetector = view.scaleGestures;
      if( scaleDetector != null )
      {
        scaleDetector.onTouchEvent( event );
      }
      GestureDetector detector = view.gestures;
      if( detector != null && detector.onTouchEvent( event ) )
      {
        return true;
      }
      return event.getAction() == 1 && view.snapToPage( view.getDisplayBox(), new SnapRequest( false, view.isFitOnScreen() ) );
    }
  }

  public final class ScaleHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener
  {
    @Override
    public final boolean onScale( ScaleGestureDetector detector )
    {
      BaseRenderView view = BaseRenderView.this;
      float scale = view.zoom;
      float newZoom = detector.getScaleFactor() * scale;
      // The zoom is clamped to the box's minimum and to MAX_ZOOM.
      if( newZoom <= view.getDisplayBox().getMinZoom() )
      {
        newZoom = view.getDisplayBox().getMinZoom();
      }
      else
      {
        float max = BaseRenderView.MAX_ZOOM;
        if( newZoom >= max )
        {
          newZoom = max;
        }
      }
      float focusX = detector.getFocusX();
      float x = view.offsetX;
      // The offsets move so the focus point stays under the fingers. Example: focus 500, offsetX
      // 0, zoom 1 to 2: dx = 500 - 1000 = -500, so page point 500 stays at x 500.
      float dx = focusX - ( detector.getFocusX() - x ) * newZoom / view.zoom - x;
      float focusY = detector.getFocusY();
      float y = view.offsetY;
      float dy = focusY - ( detector.getFocusY() - y ) * newZoom / view.zoom - y;
      // The zoom is set before scrollBy so canScroll and onViewportChanged see the new value.
      view.zoom = newZoom;
      view.scrollBy( dx, dy );
      return true;
    }

    @Override
    public final boolean onScaleBegin( ScaleGestureDetector detector )
    {
      BaseRenderView view = BaseRenderView.this;
      // A pinch starting beside the page box is refused.
      if( !view.getDisplayBox().containsX( detector.getFocusX() ) )
      {
        return false;
      }
      view.setIsScaling( true );
      return super.onScaleBegin( detector );
    }

    @Override
    public final void onScaleEnd( ScaleGestureDetector detector )
    {
      super.onScaleEnd( detector );
      BaseRenderView view = BaseRenderView.this;
      boolean nearFitWidth = false;
      view.setIsScaling( false );
      PageZoomController displayBox = view.getDisplayBox();
      // The snap keeps the page and locks input for its duration; the lock is then overwritten to
      // end 128 ms from now.
      SnapRequest request = new SnapRequest( false, true );
      request.skipInputLock = false;
      view.snapToPage( displayBox, request );
      InputLock lock = view.inputLock;
      lock.until = System.currentTimeMillis() + 128L;
      // Stored only if at or above the fit width zoom.
      view.saveZoom( view.zoom );
      // Near fit width means within 10% of it, with the fit width itself at least 10% away from
      // the minimum zoom. Example: fit width 1.5 and minimum 1.0 differ by a third, and zoom 1.45
      // is 3% off, so it counts.
      if( view.zoom < view.getDisplayBox().getFitWidthZoom() * 1.1F )
      {
        // snap to fit width only when it differs noticeably from the minimum zoom
        if( !( Math.abs( view.getDisplayBox().getFitWidthZoom() - view.getDisplayBox().getMinZoom() ) / view.getDisplayBox().getFitWidthZoom() < 0.1F )
            && Math.abs( view.getDisplayBox().getFitWidthZoom() - view.zoom ) / view.getDisplayBox().getFitWidthZoom() < 0.1F )
        {
          nearFitWidth = true;
        }
        // A change of mode is reported to the subclass.
        if( nearFitWidth != view.fitWidth )
        {
          view.fitWidth = nearFitWidth;
          view.onFitWidthChanged( nearFitWidth );
        }
        // Within 0.1 of fit width the view animates to it at x 0, and the stored zoom is removed.
        if( nearFitWidth && Math.abs( view.zoom - view.getDisplayBox().getFitWidthZoom() ) < 0.1F )
        {
          view.setIsScaling( true );
          lock.until = System.currentTimeMillis() + 600L;
          view.clearAnimation();
          view.saveZoom( 0.0F );
          Animation animation = view.new ZoomAnimation( 0.0F, view.offsetY, view.getDisplayBox().getFitWidthZoom() );
          animation.setDuration( 500L );
          animation.setInterpolator( new DecelerateInterpolator() );
          animation.setAnimationListener( new Animation.AnimationListener() {

            @Override
            public final void onAnimationEnd( Animation animation )
            {
              BaseRenderView.this.setIsScaling( false );
              BaseRenderView view = BaseRenderView.this;
              view.inputLock.until = 0L;
              view.onScaleSettled();
            }

            @Override
            public final void onAnimationRepeat( Animation animation )
            {
            }

            @Override
            public final void onAnimationStart( Animation animation )
            {
            }
          } );
          view.startAnimation( animation );
        }
      }
      // Exactly at the box's zoom for the current mode, the zoom mode resets.
      if( view.zoom == view.getDisplayBox().getZoom( view.fitWidth ) )
      {
        view.getDisplayBox().resetZoomMode();
      }
    }
  }

  public static final class TileSet
  {
    public final ArrayList<Tile> tiles = new ArrayList<>();
    public final int pageNumber;
    public final Rect rect;
    /**
     * Not final: applyBaseBitmap sets it after measuring the rendered bitmap.
     */
    public float scale;

    public TileSet( int page, Rect bounds, float tileScale )
    {
      pageNumber = page;
      rect = bounds;
      scale = tileScale;
    }

    /**
     * Null or recycled bitmaps count as missing; an empty set reports none missing.
     */
    public final boolean hasMissingBitmaps()
    {
      for( Tile tile : tiles )
      {
        Bitmap bitmap = tile.bitmap;
        if( bitmap != null && !bitmap.isRecycled() )
        {
          continue;
        }
        return true;
      }
      return false;
    }

    /**
     * Recycles and empties the list, so the set draws nothing afterwards.
     */
    public final void recycle()
    {
      for( Tile tile : tiles )
      {
        Bitmap bitmap = tile.bitmap;
        if( bitmap != null )
        {
          bitmap.recycle();
        }
      }
      tiles.clear();
    }

    /**
     * Equal by page, scale and rect, ignoring tiles and bitmaps, which is how repeated requests
     * for the same area are recognised.
     */
    @Override
    public final boolean equals( Object o )
    {
      if( o != null && o instanceof TileSet )
      {
        TileSet other = ( TileSet )o;
        if( pageNumber == other.pageNumber && scale == other.scale && rect.equals( other.rect ) )
        {
          return true;
        }
      }
      return false;
    }

    @Override
    public final String toString()
    {
      return String.format( "Page %d %s", Integer.valueOf( pageNumber ), rect );
    }
  }

  public static final class Tile
  {
    public Bitmap bitmap;
    /**
     * Area of the tile in scaled document pixels of its page.
     */
    public final Rect rect;

    public Tile( Rect bounds )
    {
      rect = bounds;
    }
  }
}
