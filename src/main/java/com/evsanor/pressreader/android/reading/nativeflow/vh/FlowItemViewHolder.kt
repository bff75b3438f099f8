package com.evsanor.pressreader.android.reading.nativeflow.vh

import app.articlepreview.ParallaxViewHolder

/** The feed's item holder (the search results carousels save their state through it). */
typealias FlowItemViewHolder<T> = ParallaxViewHolder<T>
