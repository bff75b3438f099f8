package com.evsanor.pressreader.android.localstore;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;

/**
 * Panel that slides up from the bottom of the screen. It starts out GONE.
 */
public class LocalStoreFilterPopup extends RelativeLayout {

    public LocalStoreFilterPopup(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.local_store_filter_popup, this);
        setVisibility(View.GONE);
        this.titleView = (TextView) findViewById(R.id.txtTitle);
        this.list = (ListLayoutRecyclerView) findViewById(R.id.list);
        this.list.getCurrentList().setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // A tap on the title bar closes the popup.
        findViewById(R.id.titleLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setShowPopup(false);
            }
        });

        // The empty listener makes the panel clickable, so taps on it are consumed instead of
        // reaching views behind.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private TextView titleView;
    private ListLayoutRecyclerView list;
    private ObjectAnimator animator;
    public boolean showing;

    public void setTitle(String value) {
        this.titleView.setText(value);
    }

    public ListLayoutRecyclerView getList() {
        return list;
    }

    /**
     * Only one slide runs at a time. showing changes at once, not when the slide ends.
     */
    public void setShowPopup(boolean value) {
        // This cancel must stay before setVisibility(VISIBLE). Cancelling a hide also fires its
        // onAnimationEnd, which sets GONE.
        if (this.animator != null) {
            this.animator.cancel();
            this.animator = null;
        }

        this.showing = value;

        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        if (value) {
            setVisibility(View.VISIBLE);
            // Showing always starts fully below the screen, even after an interrupted hide.
            this.animator = ObjectAnimator.ofFloat(this, "translationY", outMetrics.heightPixels, 0);
        } else {
            // Hiding starts from the current offset, so an interrupted show slides back without a
            // jump. The view becomes GONE only at the end.
            this.animator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), (float) outMetrics.heightPixels);
            this.animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        this.animator.setInterpolator(new AccelerateDecelerateInterpolator());
        this.animator.setDuration(300);
        this.animator.start();
    }

    /**
     * Each call adds another decoration, so repeated calls stack the spacing.
     */
    public final void addBottomSpacing() {
        getList().getCurrentList().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, 0);

                // Offsets are reset for every item, and only the one matching itemCount - 1 gets
                // the bottom spacing.
                if (((RecyclerView.LayoutParams) view.getLayoutParams()).c.c() == parent.getAdapter().getItemCount() - 1) {
                    outRect.set(0, 0, 0, GridMetrics.getBottomSpacing());
                }
            }
        });
    }
}
