package com.evsanor.pressreader.android.reading;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import app.client.shared.core.reading.controller.ArticleController;

import com.evsanor.pressreader.android.mylibrary.LibraryCallback;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot;
import com.evsanor.pressreader.android.reading.smartflow.SmartFlowSection;

/**
 * The article flow as the older map and feed screens drive it (the web flow on tablets, the native
 * one on phones): started in a section, told the screen's library callbacks, listened to, and
 * closed.
 */
public interface ArticleView extends SmartFlowView {

    void init(SmartFlowSection.SectionType mode, ViewGroup root, LibraryCallback myLibraryController, LifecycleOwner lifecycleOwner);

    void setListener(ArticleHtmlWebViewRoot.SmartFlowListener listener);

    /** Whether the flow hides at once (no fade) when the screen closes it from the library. */
    void setMyLibraryClickFinish(boolean finish);

    void setMyLibraryController(LibraryCallback myLibraryController);

    ArticleController.ArticleMode getMode();

    void openProfile(String profileId);

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void setActive(boolean active);

    void close();

    /** Starts the flow in a section (the older screens' name for init). */
    default void load(SmartFlowSection.SectionType mode, ViewGroup root, LibraryCallback myLibraryController, LifecycleOwner lifecycleOwner) {
        init(mode, root, myLibraryController, lifecycleOwner);
    }

    /** The screen resumed (the older screens' name for onResume). */
    default void resume() {
        onResume();
    }

    /** The flow asked to close its article: it is hidden, kept laid out, as the screens first show it. */
    default void hideArticle() {
        setVisibility(android.view.View.INVISIBLE);
    }

    void openArticle(String articleGuid);

    /** Shows a picked search match of the library search: its article, over the list. */
    default void showSearchResult(com.evsanor.pressreader.android.search.SearchResult.Match match) {
        setVisibility(android.view.View.VISIBLE);
        openArticle(match.articleId);
    }

    /** Applies the library screen's list state to the view: the screen's library controller. */
    default void applySettings(com.evsanor.pressreader.android.localstore.DownloadHelper state) {
        setMyLibraryController(state.controller);
    }
}
