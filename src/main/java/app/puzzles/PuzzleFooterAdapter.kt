/*
 * Supplies at most one footer row to a RecyclerView; the row is inflated from a layout, never
 * bound to data, and shown only while showFooter is true.
 */
package app.puzzles

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R

class PuzzleFooterAdapter : RecyclerView.Adapter<PuzzleFooterAdapter.FooterViewHolder>() {

  /**
   * Setting this calls no notify method here, so the list sees the new item count only after a
   * notify call elsewhere.
   */
  var showFooter = false

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FooterViewHolder {
    val view: View =
      LayoutInflater.from(parent.getContext()).inflate(R.layout.puzzle_title_detail_footer, parent, false)
    return FooterViewHolder(view)
  }
  override fun onBindViewHolder(holder: FooterViewHolder, position: Int) {
    //Do nothing.
  }
  override fun getItemCount(): Int {
    return if (showFooter) 1 else 0
  }

  class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
