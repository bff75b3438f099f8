package com.evsanor.pressreader.android.opinion;

import java.io.Serializable;

/**
 * A reader's opinion on an article: the article it is about and its text. Passed between screens
 * in intents and messages.
 */
public class Opinion implements Serializable {
    private static final long serialVersionUID = 1L;

    public String articleId;
    public String content;
}
