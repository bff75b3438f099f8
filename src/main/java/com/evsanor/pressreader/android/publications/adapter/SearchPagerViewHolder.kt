package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Holds one search results page; the pager adapter binds the page view itself. */
class SearchPagerViewHolder(view: View) : RecyclerView.ViewHolder(view)
