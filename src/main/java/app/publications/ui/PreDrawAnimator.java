package app.publications.ui;

import android.animation.AnimatorSet;
import android.view.ViewTreeObserver;

import androidx.glance.appwidget.protobuf.h1_2;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.SizedTransition;

import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView;

public final class PreDrawAnimator implements ViewTreeObserver.OnPreDrawListener {
    public final int itemCount;
    public final int positionStart;
    public final RecyclerView recycler;
    public final SearchResultsArticlesView view;

    public PreDrawAnimator(RecyclerView recyclerView, SearchResultsArticlesView searchResultsArticlesView, int i, int i11) {
        this.recycler = recyclerView;
        this.view = searchResultsArticlesView;
        this.positionStart = i;
        this.itemCount = i11;
    }

    @Override
    public final boolean onPreDraw() {
        int i;
        // Removes itself first so it runs once per registration, even when the animation is
        // skipped.
        this.recycler.getViewTreeObserver().removeOnPreDrawListener(this);
        // 0 is View.VISIBLE. Hidden, gone or childless recyclers get no animation.
        if (this.recycler.getVisibility() == 0) {
            i = SearchResultsArticlesView.ZERO_VALUE;
            this.view.getClass();
            if (this.recycler.getChildCount() != 0) {
                AnimatorSet animatorSet = new AnimatorSet();
                RecyclerView recyclerView = this.recycler;
                animatorSet.play(new SizedTransition(0.0f, 0.0f).animate(h1_2.e(recyclerView, this.positionStart, this.itemCount)));
                animatorSet.start();
            }
        }
        // Returning false cancels the current draw pass, even when nothing was animated.
        return false;
    }
}
