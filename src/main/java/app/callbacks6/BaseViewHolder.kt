/*
 * Base for RecyclerView holders whose subclasses fill their item view in bind().
 */
package app.callbacks6

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    constructor(itemView: View, flags: Int) : this(itemView)

    abstract fun bind()
}
