package com.evsanor.pressreader.android.reading.nativeflow.blocks

/** A feed's article card: the article display item (as the flow screen names it). */
typealias ArticleCardView = app.feed.item.ArticleItem
