/*
 * Shows each string in interests as a TextInterestCell, with 8 dp margins on every side. Binding
 * sets the cell's text and a TextInterestClickListener that keeps the adapter and the bound
 * position. On click, the listener reads the interest back from the same list by that position. If
 * the list changes without the adapter being notified, a click can therefore pick a different
 * entry, or throw for an index that no longer exists.
 */
package onboarding

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

import androidx.recyclerview.widget.RecyclerView

import app.text.util.DeviceInfo

import com.evsanor.pressreader.android.onboarding.view.TextInterestCell

class TextInterestAdapter(
    val interests: ArrayList<String>,
    val host: UpcAWriter,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The row count follows the live list, which is mutable and open to callers.
     */
    override fun getItemCount(): Int {
        return interests.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        (viewHolder.itemView as TextInterestCell).apply {
            this.setName(interests[position])
            // The position is fixed at bind time, not looked up again at click time.
            this.setOnClickListener(TextInterestClickListener(this@TextInterestAdapter, position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(TextInterestCell(parent.context, null, false).apply {
            val margin = DeviceInfo.dpToPx(8)
            this.layoutParams = RecyclerView.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                this.topMargin = margin
                this.bottomMargin = margin
                this.leftMargin = margin
                this.rightMargin = margin
            }
        })
    }

    class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView)
}
