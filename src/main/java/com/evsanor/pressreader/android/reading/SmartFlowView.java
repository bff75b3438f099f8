package com.evsanor.pressreader.android.reading;

import android.content.Intent;

/**
 * The article flow shown over a list screen (the web view flow or the native one): the opinion
 * lists open an opinion's article in it.
 */
public interface SmartFlowView {

    int getVisibility();

    void setVisibility(int visibility);

    /** Shows the article with this id in the flow. */
    void openArticle(String articleGuid);

    void refresh();

    /** Back within the flow (its page history, else the listener's back). */
    void goBack();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
