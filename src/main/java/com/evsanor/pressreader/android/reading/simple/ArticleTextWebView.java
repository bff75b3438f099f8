/*
 * Shows one article as HTML in a WebView, with two layouts: a vertically scrolling page on phones,
 * or horizontally paged columns on wide screens. setArticle builds the markup on a background
 * AsyncTask, and that build decides whether the paged layout applies by setting isTablet and
 * columnWidth. The page's scripts call back through the "jwindow" bridge to report the content
 * width, which sets pageCount and the dot pager. Touch release, fling and the UI handler then move
 * pageIndex and animate the WebView's horizontal scroll to that page. The build runs off the main
 * thread, so fields it writes are volatile.
 */
package com.evsanor.pressreader.android.reading.simple;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.core.model.Article;
import com.evsanor.pressreader.android.core.model.ArticleImage;
import com.evsanor.pressreader.android.core.model.Publication;
import com.evsanor.pressreader.android.core.logging.AppLogger;
import com.evsanor.pressreader.android.core.storage.FileCache;
import com.evsanor.pressreader.android.core.util.QueryParser;
import com.evsanor.pressreader.android.core.util.ThumbnailLoader;
import com.evsanor.pressreader.android.reading.smartflow.SmartFlowPage;
import com.evsanor.pressreader.android.view.DotPager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

public class ArticleTextWebView extends ArticleLayoutBase {
    /**
     * Exposed to page scripts under the name "jwindow"; the generated browserNavigate function
     * forwards every URL to its call method.
     */
    final JsBridge jsBridge = new JsBridge();
    WebView   webView;
    DotPager  pager;
    View  progressView;
    /**
     * Written by the background HTML build and read on the UI thread by touch, reload and
     * font-scale handling. It is true only when the width exceeds 640 dp, the publication is not
     * right-to-left and DeviceUtils.screenSize is above 3.
     */
    volatile boolean  isTablet = false;
    /**
     * Zero-based page of the paged layout. It is reset to 0 on every load, and only the fling and
     * snap logic moves it.
     */
    int  pageIndex;
    private Service service;
    private AsyncTask<Void, Void, String> loadTask;
    /**
     * Set from the "dimensions" callback as ceil(contentWidth / view width). It stays 0 until the
     * page reports its width.
     */
    private int pageCount;
    /**
     * Content scroll width in device pixels: the CSS width the page reports, multiplied by display
     * density.
     */
    private int contentWidth;
    
    public ArticleTextWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Inflates into this view, so the child lookups below come from the same inflated layout.
        View view = LayoutInflater.from(context).inflate( R.layout.article_text_webview_layout, this);
        progressView = view.findViewById(R.id.progress);
        webView = (WebView) view.findViewById( R.id.webview );
        webView.getSettings().setJavaScriptEnabled( true );
        webView.setWebViewClient( new WebViewClient());
        webView.setWebChromeClient( new WebChromeClient() );
        // The bridge is registered before any content loads, so scripts in the generated page can
        // call jwindow.call from the start.
        webView.addJavascriptInterface( this.jsBridge, "jwindow" );
        webView.setHapticFeedbackEnabled(false);
        webView.setLongClickable(false);
        // Returning true consumes the long click, so the WebView's own long-press handling does
        // not run. Long presses still reach the gesture detector, because the touch listener
        // passes every event to it.
        webView.setOnLongClickListener(new OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setHorizontalScrollBarEnabled(false);
        pager = (DotPager)findViewById(R.id.pager);
        
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureListener());
        webView.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isTablet) {
                    // Masking with 0xff keeps only the action code and drops pointer-index bits.
                    // On lift in the paged layout, a snap message is queued 250 ms later; a fling
                    // in the meantime removes it.
                    if (((event.getAction())&0xff) == MotionEvent.ACTION_UP) {
                        uiHandler.sendEmptyMessageDelayed(1, 250);
                    }
                }
                // When the detector does not consume the event, the listener returns false and the
                // WebView scrolls normally.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }
    
    @Override
    public void reload() {
        // Only the paged layout is rebuilt here; on phones reload does nothing.
        if(isTablet) {
            setArticle(article, service, baseUrl, cover);
        }
    }

    @Override
    public void applyFontScale(){
        // The paged layout rebuilds the whole HTML so columns are sized again for the new scale.
        // Phones only swap the body class in place, which keeps the current scroll.
        if(isTablet) {
            setArticle(article, service, baseUrl, cover);
        } else {
            runJavaScript(String.format( "document.body.className = 'scale%s fontset1'", deviceScale));
        }
    }

    @Override
    public void setArticle(final Article article, Service service, final String baseUrl, ArticleImage cover) {
        // Cancelling the previous build stops a stale article from overwriting the new one;
        // buildHtml also checks isCancelled before the image and paragraph parts.
        if (loadTask != null)
            loadTask.cancel(true);

        this.article = article;
        this.cover = cover;
        this.service = service;
        this.baseUrl = baseUrl;
        
        
        // Runs on THREAD_POOL_EXECUTOR rather than the default serial executor, so a build is not
        // queued behind unrelated tasks.
        loadTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                progressView.setVisibility(View.VISIBLE);
            }
            
            @Override
            protected String doInBackground(Void... params) {
                return buildHtml();
            }
            
            @Override
            protected void onPostExecute(String result) {
                if (isCancelled()) return;
                pageIndex = 0;
                // Phones hide the spinner as soon as markup is ready. In the paged layout it stays
                // visible until the page script reports "loaded" through the bridge.
                if (!isTablet) {
                    progressView.setVisibility(View.GONE);
                    pager.setVisibility(View.GONE);
                    
                } else {
                    pager.setVisibility(View.VISIBLE);
                }
                
                // The base URL is the file cache directory, so the relative styles/, scripts/ and
                // images/ references resolve against files there.
                webView.loadDataWithBaseURL( "file://"+ FileCache.instance.directory().getAbsolutePath() + "/", result,
                        "text/html", "utf-8", null );
                // A redraw one second after loading is scheduled here.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.invalidate();
                    }
                }, 1000);
            }
            
            // Builds the complete HTML document as one string. Width, column layout and isTablet
            // are derived first, because the viewport, scripts, styles and markup all depend on
            // them.
            private String buildHtml() {
                final StringBuilder j = new StringBuilder();

                final Rect r = new Rect();
                // Assumes the view's context is an Activity; any other context makes this cast
                // throw.
                Activity activity = (Activity) getContext(); 
                // r will be populated with the visible area of the window
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int width = r.width();
                
                // A zero frame, for example before the window is laid out, falls back to the
                // display width.
                if (width == 0) 
                    width = ArticleTextWebView.this.getResources().getDisplayMetrics().widthPixels;
                
                // Converts to density-independent pixels, the unit the viewport and column CSS
                // use. For example, 2048 px at density 2 gives 1024.
                width = (int)((float)width / getResources().getDisplayMetrics().density);
                
                columnWidth = width;

                isTablet = false;
                if (width > 640) {
                    if (!article.publication.rtl && DeviceUtils.screenSize > 3) {
                        isTablet = true;
                    }
                }
                
                if (isTablet) {
                    // With 1024 dp, the column is min(320, 512) = 320, or min(480, 512) = 480 when
                    // deviceScale exceeds 3.
                    columnWidth = Math.min( 320, width / 2 );
                    if (deviceScale > 3) {
                        columnWidth = Math.min( 480, width / 2 );
                    }
                    // spread the leftover pixels evenly over the columns of a page
                    int pageWidth = (int) Math.floor((float)width / columnWidth);
                    // For 1024 dp and 320-dp columns: 3 columns fit, 64 dp is left over, and each
                    // column grows by 64/3 = 21 to 341. For 480-dp columns: 2 fit, and each grows
                    // by 32 to 512.
                    int addPixels = width - pageWidth * columnWidth;
                    columnWidth += addPixels / pageWidth;
                }
                

                j.append( "<!DOCTYPE HTML PUBLIC '-//W3C//DTD HTML 4.01 Transitional//EN' >\n" );
                j.append( "<HTML lang='" ).append( article.issue.language ).append( "'" )
                        .append( article.publication.rtl ? "dir = 'rtl'" : "" ).append( "><head >\n " );
                j.append( "<META http-equiv='Content-Type' content='text/html; charset=utf-8'>\n" );
                j.append( "<meta name='viewport' content='width=" ).append( width )
                        .append( ", initial-scale=1.0, maximum-scale=1.0 user-scalable=no'>\n" );
                j.append( "<LINK href='styles/html5reset.css' rel='stylesheet' type='text/css'>\n" );
                j.append( "<LINK href='styles/style-core.css' rel='stylesheet' type='text/css'>\n" );
                j.append( "<LINK href='styles/style-textview.css' rel='stylesheet' type='text/css'>\n" );
                j.append( "<LINK href='styles/style-d-android.css' rel='stylesheet' type='text/css'>\n" );
                j.append( "<LINK href='styles/style-d-android-nofonts.css' rel='stylesheet' type='text/css'>\n" );
                j.append( "<LINK href='styles/simpleflow.css' rel='stylesheet' type='text/css'>\n" );
                j.append( "<script type='text/javascript' src='scripts/TVScript.js'></script>\n" );
                j.append( "<script type='text/javascript' src='scripts/nativeCodeAdapter.js'></script >\n" );
                j.append( "<script type='text/javascript' src='scripts/utils.js'></script>\n" );
                j.append( "<script type='text/javascript'>\n" );
                // colflowdef hands the column width and the source and destination element ids to
                // the page scripts, which flow content from colflowsrc into flowdst.
                j.append( "var colflowdef = { columnWidth:'" ).append( columnWidth )
                        .append( "', padding:'12', srcelmId: 'colflowsrc', dstelmId: 'flowdst', columnHeight:0, columnClass:'text artText flowcss2' };\n" );
                j.append( "var iPad=" ).append( isTablet ? 1 : 0 ).append( "\n" );
                // Page scripts call browserNavigate with "call?cmd=..." URLs; this routes them to
                // JsBridge.call instead of navigating.
                j.append( "browserNavigate = function( url ){jwindow.call(url);}" ); 
                j.append( "</script>\n" );
                // The paged layout hides both scrollbars and moves only by native scrollTo; phones
                // keep vertical scrolling.
                if (isTablet) {
                    j.append( "<style>body { overflow-y: hidden; overflow-x: hidden}</style>\n" );
                } else {
                    j.append( "<style>body { overflow-x: hidden}</style>\n" );
                }
                j.append("<style>.art-byline .art-author, .art-byline .art-source, .art-byline .art-date, .art-byline .art-page {\n")
                        .append("\tbackground:none;\n")
                        .append("\tpadding-left:0px;\n")
                        .append("}\n\n")
                        .append(".art-byline  span.icon {\n" )
                        .append("\tdisplay:inline-block;\n" )
                        .append("\twidth:16px;height:16px;\n" )
                        .append("\tbackground:url(images/pd10-theme.png) no-repeat;\n" )
                        .append("\tborder:0px none;\n" )
                        .append("\tvertical-align: text-bottom;\n" )
                        .append("}\n" )
                        .append(".art-byline .art-author span.icon {\n" )
                        .append("\tbackground-position: -187px 4px;\n" )
                        .append("}\n" )
                        .append(".art-byline .art-source span.icon {\n" )
                        .append("\tbackground-position: -171px -21px;\n" )
                        .append("}\n" )
                        .append(".art-byline .art-date span.icon {\n" )
                        .append("\tbackground-position: -153px -46px;\n" )
                        .append("}\n" )
                        .append(".art-byline .art-page span.icon {\n" )
                        .append("\tbackground-position: -137px -71px;\n" )
                        .append("}</style>" ); 
                j.append( "</head>\n" );
                // Phones get 20px body padding, while the paged layout uses 0px so columns line up
                // with view-width pages.
                j.append( "<body class='scale" ).append( deviceScale ).append( " fontset1' style='padding:" )
                        .append( isTablet ? "0px" : "20px" ).append( "' onscroll='onScroll(this)'>\n" );

                j.append( "<article id='mainDiv' style='%@' class='art " ).append( isTablet ? "art-t2" : "" ).append( "'>\n" );
                if (isTablet) {
                    // The 50000px-wide destination gives the flowed columns room to extend
                    // horizontally; the hidden source below is flowed into it.
                    j.append( "<div id='flowdst' style='width:50000px'><div id='flowdst1' style='float:left'></div></div>" );
                }
                j.append( "<div id='colflowsrc' style='" ).append( isTablet ? "visibility:hidden" : "" ).append( "'>\n" );

                final Publication pub = article.publication;
                j.append("<div id='divheader'><header><hgroup>");
                if (article.headline() != null && article.headline().text != null)
                    j.append("<h1>").append(article.headline().text).append("</h1>");
                if (article.subtitle != null && article.subtitle.text != null)
                    j.append("<h2>").append(article.subtitle.text).append("</h2>");
                j.append("</hgroup>");
                j.append("<ul class='art-byline'>");
                j.append("<li class='art-source'><span class=\"icon\"></span>").append(article.issue.source).append(", ").append(pub.info.displayName()).append("</li>");
                // The issue date uses a fixed day/month/year pattern in the default locale.
                j.append("<li class='art-date'><span class=\"icon\"></span>").append(new SimpleDateFormat("dd/MM/yyyy").format(article.issue.date)).append("</li>");
                j.append("<li class='art-page'><span class=\"icon\"></span>").append(article.page.label).append("</li>");
                if (article.author != null && article.author.text != null)
                    j.append("<li class='art-author'><span class=\"icon\"></span>").append(article.author.text).append("</li>");
                j.append("</ul></header></div>");
                j.append( "<div id='flow'>" );

                if (!isCancelled()) {
                    // Add the images
                    for (ArticleImage img : article.images()) {
                        if (img != null && img.file != null) {
                            j.append("<div class='art-pic'>");
                            j.append("<a>");
                            // Each image source is the base URL plus a query holding the thumbnail
                            // key, and the id carries the image index. Images without a file are
                            // skipped.
                            j.append( String.format( "<img src='%s' width='%s' height='%s' id='img%s_local'/>", 
                                    baseUrl  + "?" + ThumbnailLoader.key( img), 
                                    img.file.width ,
                                    img.file.height ,
                                   img.index
                                    ) );
                            if (img.credit != null && img.credit.text != null)
                                j.append("<em>").append( img.credit.text).append("</em>");
                            j.append("</a>");
                            if (img.caption != null && img.caption.text != null)
                                j.append("<figcaption><strong>").append(img.caption.text).append("</strong></figcaption>");
                            j.append("</div>");
                        }
                    }
                }
                
                if (!isCancelled()) {
                    try {
                        // Add the paragraphs
                        if (false)
                            throw new IOException();
                        // Each paragraph string is appended inside its own div and p.
                        for (String p : article.paragraphs()) {
                            j.append( "<div attr1='1' ><p>").append(p).append("</p></div>" );
                        }
                    } catch (IOException io) {
                    }
                }
                j.append( "</div>" );
                j.append( "</div>" );
                j.append( "</article>" );
                j.append( "</body>" );
                j.append( "</HTML>" );

                return j.toString();
            }
            
          }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * Column width in dp. The background build writes it and the snap handler reads it on the UI
     * thread; half of it is the snap threshold.
     */
    volatile int columnWidth;  

    /**
     * Created on the thread that constructs the view, normally the main thread, so its messages
     * and posted runnables touch views safely. Message 1 means "snap to the nearest page after a
     * touch release".
     */
    final private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1) {
                // Target scroll for the current page is view width times pageIndex, clamped on the
                // last two pages like animateToPage.
                int target = ArticleTextWebView.this.getWidth() * ArticleTextWebView.this.pageIndex;
                int c = ArticleTextWebView.this.columnWidth;
                
                if (ArticleTextWebView.this.pageIndex ==  ArticleTextWebView.this.pageCount - 2)
                {
                    if (ArticleTextWebView.this.getWidth() + target > ArticleTextWebView.this.contentWidth)
                        target = ArticleTextWebView.this.contentWidth - ArticleTextWebView.this.getWidth();
                } 
                
                if (ArticleTextWebView.this.pageIndex == ArticleTextWebView.this.pageCount - 1)
                {
                    if (ArticleTextWebView.this.getWidth() + target > ArticleTextWebView.this.contentWidth)
                    {
                        target = ArticleTextWebView.this.contentWidth - ArticleTextWebView.this.getWidth();
                    }
                }
                
                // delta is the page target minus the current scroll. If it is within half a
                // column, the view springs back to the same page. Positive delta means the user
                // dragged back toward an earlier page, so the index drops; negative delta means
                // the index advances. Example: columns of 341, target 2000, scroll 2300 gives
                // delta -300, so the next page is chosen.
                final int delta = target - ArticleTextWebView.this.webView.getScrollX();
                if (Math.abs(delta) < c/2) {
                    animateToPage();
                } else if (delta > 0) {
                    pageIndex--;
                    pager.setCurrentItem( pageIndex );
                    animateToPage();
                } else if (delta < 0) {
                    pageIndex++;
                    pager.setCurrentItem( pageIndex );
                    animateToPage();
                }
            }
        };
    };
    
    
    
    /**
     * Scrolls the WebView to pageIndex with an animation. The target is pinned so the last page
     * ends exactly at the content edge. Example: width 2000, content 5200, page 2 gives 4000,
     * which overshoots, so the target becomes 3200.
     */
    private void animateToPage() {
        int target = getWidth() * pageIndex;
        
        if (pageIndex ==  pageCount - 2) {
            if (getWidth() + target > contentWidth)
                target = contentWidth - getWidth();
        } 
        
        if (pageIndex == pageCount - 1) {
            if (getWidth() + target > contentWidth) {
                target = contentWidth - getWidth();
            }
        }
        
        // The animation is attached to the WebView, whose transformation callbacks drive scrollTo
        // each frame.
        webView.startAnimation(new ScrollAnimation(target));
    }

    /**
     * Remove control's sources when it detached from window 
     */
    @Override
    protected void onDetachedFromWindow() {

        // remove listeners
        if (longPressListener != null) longPressListener = null;
        
        if (webView != null)
        {
            webView.setWebViewClient( null );
            // Loading a blank page drops the article content and scripts once the view leaves the
            // window.
            webView.loadDataWithBaseURL( "about:blank", "", "text/html", "utf-8", null );
        }
        
        super.onDetachedFromWindow();
    }
    
    /**
     * Posts the script to the main looper, since WebView must be called on the UI thread. It is
     * logged under SmartFlowPage's simple name.
     */
    private void runJavaScript(String script) {
        final String javaScript = script;
        AppLogger.log(SmartFlowPage.class.getSimpleName(), "runJavaScript:" + javaScript);
        // MainHandler.init() is called before mainHandler is used.
        MainHandler.init();
        MainHandler.mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // evaluateJavascript exists from KitKat on; older releases run the script as a
                // javascript: URL.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                    webView.loadUrl(String.format("javascript:%s;",
                            javaScript));
                else
                    webView.evaluateJavascript(javaScript, null);
            }
        });
    }
    
    /**
     * JavaScript calls arrive off the UI thread, so every command is posted to uiHandler before it
     * touches views or paging state.
     */
    private final class JsBridge {
        @SuppressWarnings( "unused" )
        @JavascriptInterface
        public void call( final String url ) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only URLs containing "call?" are treated as commands; the cmd parameter
                    // selects the action and anything else is ignored.
                    if (url.contains( "call?" )) {
                        Hashtable<String, String> reqParams = QueryParser.parse( url );
                        String cmd = reqParams.remove( "cmd" );
                        if ("loaded".equals(cmd)) {
                            progressView.setVisibility( View.GONE );
                            // After "loaded", the page is asked for its scroll width, which comes
                            // back through the same bridge as a "dimensions" command.
                            runJavaScript("browserNavigate('call?cmd=dimensions&width='+document.getElementsByTagName('html')[0].scrollWidth);");
                         } else if ("dimensions".equals(cmd)){
                            float d = getResources().getDisplayMetrics().density;
                            // The width parameter must be an integer string; a missing or
                            // non-numeric value makes parseInt throw on the UI thread.
                            contentWidth = (int) (Integer.parseInt(reqParams.get("width")) * d);
                            // Example: reported width 2600 at density 2 gives 5200 px; in a
                            // 2000-px view that is ceil(2.6) = 3 pages.
                            pageCount = (int)Math.ceil((float)contentWidth/ (float)ArticleTextWebView.this.getWidth());
                            pager.setPages(pageCount, pageIndex);
                         }
                    }
                }
            });
        }

    }
    
    /**
     * Animates the WebView's horizontal scroll from its current position to a target over 500 ms
     * with deceleration. Vertical scroll is always set to 0.
     */
    private final class ScrollAnimation extends Animation {
        private float startX;
        private float endX;
        private int startScroll = 0;
        private int targetScroll = 0;
        
        public ScrollAnimation(int target) {
            
            targetScroll = target;
            startScroll = webView.getScrollX();
            setInterpolator( new DecelerateInterpolator() );
            setDuration( 500 );
            
            // Start and end positions go through resolveSize with the view width and content
            // width, so the animation interpolates between the resolved values rather than the raw
            // scroll offsets.
            startX = resolveSize( 0, startScroll, getWidth(), contentWidth );
            endX = resolveSize( 0, targetScroll, getWidth(), contentWidth );
        }
        
        @Override
        protected void applyTransformation( float interpolatedTime, Transformation t ) {
            float dx = startX;
            // Equal endpoints skip interpolation and keep scroll at the start position.
            if (startX != endX) {
                dx = startX + ( ( endX - startX ) * interpolatedTime );
            }
            
            webView.scrollTo((int) dx, 0);
        }
                    
    }
    
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        
        /**
         * Passes raw screen coordinates of the press to the long-press listener, if one is set.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            if (longPressListener != null)
                longPressListener.onLongPressAt((int)e.getRawX(), (int)e.getRawY());
            super.onLongPress(e);
        }
        
        @Override
        public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {
            
            // Returns false off the paged layout, so flings scroll the WebView natively.
            if(!isTablet)
                return false;
            // Removing the pending snap message keeps the 250 ms release snap from overriding the
            // fling's page change.
            uiHandler.removeMessages(1);
            // A negative horizontal velocity is a leftward swipe and advances one page. A positive
            // or zero velocity goes back one page. Both stop at the first and last page.
            if (velocityX<0) {
                if (pageIndex<pageCount-1) {
                    pageIndex++;
                    pager.setCurrentItem( pageIndex );
                    animateToPage();
                }
            } else {
                if (pageIndex>0) {
                    pageIndex--;
                    pager.setCurrentItem( pageIndex );
                    animateToPage();
                }
            }
            
            // The fling is always consumed in the paged layout, even at an edge where the page
            // does not change.
            return true;
        }
    };
}
