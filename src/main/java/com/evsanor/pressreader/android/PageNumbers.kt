package com.evsanor.pressreader.android

import app.article.Page

/** The page number an article starts on, as the reader reads it (its source page's index). */
val Page.page: Int
    get() = index
