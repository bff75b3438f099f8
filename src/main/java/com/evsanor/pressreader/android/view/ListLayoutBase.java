/*
 * Provides a shared frame for list sections: it inflates a layout holding a title toolbar, a
 * see-all link, a progress bar, an empty hint and a root container, and exposes them to subclasses
 * and callers. The progress bar and empty hint start hidden, and XML attributes can show the
 * toolbar and set its title. Whenever the toolbar's size changes, updateTitleLayout is posted to
 * fit the title beside the see-all link. It shrinks the title from 18 to the small size when it
 * wraps and ellipsizes it if it still wraps.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;

public class ListLayoutBase extends LinearLayout {

    protected final TextView seeAllView;
    protected final View seeAllLayout;
    protected final ProgressBar progressBar;
    protected final TextView emptyHintView;
    /**
     * Title size in sp, tried first; the 14 or 15 sp small size is the fallback when the title
     * wraps.
     */
    private final float titleTextSize;
    protected final TextView titleView;
    protected final View toolbarTitle;
    /**
     * Reused paint used only to measure the title at a candidate size.
     */
    private final TextPaint titlePaint = new TextPaint();

    /**
     * Height last passed to setHeight; 0 until then.
     */
    protected int initHeight;
    protected boolean hideWhenEmpty;
    protected boolean collapsed;
    protected boolean seeAllEnabled;
    protected ListLayoutListener listener;
    protected ViewGroup stateParent;
    protected View verticalSplitterRoot;
    private final int smallTitleTextSize;
    protected View header;
    protected View verticalSplitter;

    public ListLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.list_layout, this);

        stateParent = (ViewGroup) findViewById(R.id.stateParent);
        progressBar = (ProgressBar) findViewById(R.id.status);
        progressBar.setVisibility(View.GONE);

        emptyHintView = (TextView) findViewById(R.id.txtEmptyHint);
        verticalSplitterRoot = findViewById(R.id.verticalSplitterRoot);
        verticalSplitter = findViewById(R.id.verticalSplitter);
        header = findViewById(R.id.header);

        emptyHintView.setVisibility(View.GONE);

        titleView = (TextView) findViewById(R.id.title);

        float textSize = 18f;
        titleTextSize = textSize;
        titleView.setTextSize(textSize);

        seeAllLayout = findViewById(R.id.seeAllLayout);
        seeAllView = (TextView) findViewById(R.id.txtSeeAll);
        // The trailing space counts toward the measured see-all width.
        seeAllView.setText(context.getString(R.string.see_all) + " ");
        smallTitleTextSize = DeviceUtils.isTablet() ? 15 : 14;
        seeAllView.setTextSize(smallTitleTextSize);

        toolbarTitle = findViewById(R.id.toolbarTitle);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListLayoutType);
            toolbarTitle.setVisibility(a.getBoolean(R.styleable.ListLayoutType_toolbarTopVisible, false) ? View.VISIBLE : View.GONE);
            titleView.setText(a.getText(R.styleable.ListLayoutType_toolbarTopTitle));
            a.recycle();
        }

        toolbarTitle.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a change in width or height triggers a refit. Posting defers the
                // measurement until after the current layout pass.
                if (right - left != oldRight - oldLeft || top - bottom != oldTop - oldBottom) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            updateTitleLayout();
                        }
                    });
                }
            }
        });
    }

    protected final void updateTitleLayout() {
        // Width available inside the toolbar's horizontal padding.
        int width = toolbarTitle.getWidth() - toolbarTitle.getPaddingLeft() - toolbarTitle.getPaddingRight();
        int height = toolbarTitle.getHeight();

        if (width <= 0 || height <= 0 || TextUtils.isEmpty(titleView.getText())) {
            return;  // Not laid out yet
        }

        // Converted from sp the same way TextView.setTextSize(float) interprets its argument, so
        // the paint measures text as the view will draw it.
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, titleTextSize, getResources().getDisplayMetrics()));

        StaticLayout seeAll = new StaticLayout(seeAllView.getText(), seeAllView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1, 1, false);
        float seeAllWidth = 0;
        // The link takes room only when both it and its layout are visible; otherwise the title
        // gets the whole width.
        if (seeAllView.getVisibility() == View.VISIBLE && seeAllLayout.getVisibility() == View.VISIBLE) {
            seeAllWidth = seeAll.getLineWidth(0) + seeAllView.getPaddingLeft() + seeAllView.getPaddingRight();
        }

        // For example, a 600px toolbar and a 150px link leave 450px plus 2dp for the title.
        int width2 = (int) (width - seeAllWidth + DeviceUtils.dpToPixels(2));
        titleView.setWidth(width2);

        StaticLayout title = new StaticLayout(titleView.getText(), titlePaint, width2, Layout.Alignment.ALIGN_NORMAL, 1, 1, false);
        // The title is measured at full size first; two or more lines switch it to the small size.
        float titleTextSizeHere = title.getLineCount() > 1 ? smallTitleTextSize : titleTextSize;
        titleView.setTextSize(titleTextSizeHere);
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, titleTextSizeHere, getResources().getDisplayMetrics()));

        title = new StaticLayout(titleView.getText(), titlePaint, width2, Layout.Alignment.ALIGN_NORMAL, 1, 1, false);
        // Re-measured at the chosen size: one line shows unclipped, while more lines get an end
        // ellipsis.
        boolean displayOneLine = title.getLineCount() <= 1;
        titleView.setEllipsize(displayOneLine ? null : TextUtils.TruncateAt.END);
    }

    public ViewGroup getStateParent() {
        return stateParent;
    }

    public View getVerticalSplitter() {
        return verticalSplitter;
    }

    public TextView getSeeAll() {
        return seeAllView;
    }

    public View getToolbarTitle() {
        return toolbarTitle;
    }

    public void setListener(ListLayoutListener listener) {
        this.listener = listener;
    }

    public int getInitHeight() {
        return initHeight;
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
        // An empty or null string hides the whole toolbar, whereas the resource-id overload always
        // shows it.
        this.toolbarTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setTitle(int title) {
        this.titleView.setText(title);
        this.toolbarTitle.setVisibility(View.VISIBLE);
    }

    public void setHeight(int height) {
        initHeight = height;
        // Needs layout params to exist already, so the view must have been added to a parent; the
        // height is also kept for getInitHeight.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = initHeight;
        requestLayout();
    }

    public void setToolbarTitleMarginLeft(int marginLeft) {
        // The cast requires the toolbar's parent to supply margin-aware layout params.
        ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) toolbarTitle.getLayoutParams();
        lp.leftMargin = marginLeft;
        toolbarTitle.setLayoutParams(lp);
    }

    public int getToolbarHeight() {
        // Returns the declared layout height, not the measured one, and 0 while the toolbar is not
        // visible.
        return toolbarTitle.getVisibility() == VISIBLE ? toolbarTitle.getLayoutParams().height : 0;
    }

    public ViewGroup getRoot() {
        // Looked up on each call rather than cached.
        return (ViewGroup) findViewById(R.id.viewRoot);
    }

    public TextView getEmptyHintTextView() {
        return emptyHintView;
    }

    public void setEmptyHint(String hint) {
        emptyHintView.setText(hint);
    }

    public void setHideWhenEmpty(boolean hide) {
        this.hideWhenEmpty = hide;
    }

    /**
     * Applies to every child of the root, not to the root itself.
     */
    protected void setCurrentListVisibility(int visibility) {
        ViewGroup root = getRoot();
        for (int i = 0; i < root.getChildCount(); i++) {
            root.getChildAt(i).setVisibility(visibility);
        }
    }

    public void setOnSeeAllClickListener(final OnClickListener onClickListener) {
        // A null listener clears the flag and hides the link. The click wrapper marks the text as
        // pressed and passes the text view, not the layout, as the clicked view.
        seeAllEnabled = onClickListener != null;
        seeAllLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    seeAllView.setPressed(true);
                    onClickListener.onClick(seeAllView);
                }
            }
        });
        seeAllLayout.setVisibility(onClickListener == null ? View.GONE : View.VISIBLE);
    }

    public interface ListLayoutListener {
        public void onAction();
    }

    public final void addTopView(View topView) {
        // Appended after any views already in the top container.
        ViewGroup container = (ViewGroup) findViewById(R.id.topView);
        container.addView(topView);
    }
}
