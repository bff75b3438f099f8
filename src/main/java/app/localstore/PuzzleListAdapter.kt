/*
 * Shows HubItem.Puzzle entries as PuzzleView cards with a thumbnail, title and issue date. Clicks
 * are forwarded to an OnPuzzleClickListener. When interactive is true, the title is hidden and
 * each card shows a play-state icon and overlay. When spanCount is set, it fixes each card's
 * width. The DiffUtil callback keys puzzles by issue id, or by game title id when there is no
 * issue.
 */
package app.localstore

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.arguments.hide
import app.arguments.show
import app.onboarding.WatermarkDrawable
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.puzzles.model.GameTitleDto
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.view.PuzzleView
import puzzles2.GameIssueDto
import puzzles2.GameStatus
import java.util.Locale

class PuzzleListAdapter(
    private val listener: OnPuzzleClickListener,
    private val interactive: Boolean = false,
    private val spanCount: Int? = null
) :
    ListAdapter<HubItem, RecyclerView.ViewHolder>(diffCallback) {

    interface OnPuzzleClickListener {
        fun onPuzzleClicked(gameTitle: GameTitleDto, puzzleIssue: GameIssueDto)
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<HubItem>() {
            override fun areItemsTheSame(oldItem: HubItem, newItem: HubItem): Boolean = oldItem == newItem
            // Both sides compare as (issue id, else title id). A puzzle whose issue goes from
            // absent to present changes contents unless the new issue id equals the title id.
            // Items that are not both puzzles always count as having the same contents.
            override fun areContentsTheSame(oldItem: HubItem, newItem: HubItem): Boolean {
                if (oldItem is HubItem.Puzzle && newItem is HubItem.Puzzle) {
                    if (oldItem.issue?.id ?: oldItem.gameTitle.id != newItem.issue?.id ?: newItem.gameTitle.id) return false
                }
                return true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val ctx = parent.context
        val view = PuzzleView(ctx, null).apply {
            // The spanCount value is used directly as the width in pixels, and the height wraps
            // the content. Without it, the view keeps its own layout params.
            if (spanCount != null) layoutParams = RecyclerView.LayoutParams(spanCount, WRAP_CONTENT)
        }
        return PublicationsHubAdapter.GroupViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every item must be a HubItem.Puzzle; any other HubItem makes this cast throw.
        val item = getItem(position) as HubItem.Puzzle
        val onClick = listener::onPuzzleClicked
        val isInteractive = interactive
        (holder.itemView as PuzzleView).apply {
            val thumbnail = findViewById<ImageView>(R.id.thumbnail)
            Glide.with(context)
                .load(item.gameTitle.imageUrl)
                .placeholder(WatermarkDrawable())
                .into(thumbnail)

            val title = findViewById<TextView>(com.facebook.R.id.title)
            val description = findViewById<TextView>(R.id.description)
            if (isInteractive) {
                title.hide()
            } else {
                title.show()
                title.text = item.gameTitle.name
            }

            val issue = item.issue
            // The date uses the R.string.date_format_2 pattern in the default locale. An item
            // without an issue gets an empty description, which also clears any text left by a
            // recycled view.
            val date = if (issue != null) {
                val format = context.getString(R.string.date_format_2)
                issue.formatIssueDate(format, Locale.getDefault())
            } else {
                null
            }
            description.text = date ?: ""

            val gameState = findViewById<ImageView>(R.id.gameState)
            val tintOverlay = findViewById<View>(R.id.tintOverlay)
            // Every branch sets both views' visibility, because recycled cards would otherwise
            // keep the icon from an earlier item. The icon and overlay appear only in interactive
            // mode and only for Playing or Finished.
            if (!isInteractive) {
                gameState.hide()
                tintOverlay.hide()
            } else {
                when (item.issueState) {
                    GameStatus.Playing -> {
                        gameState.show()
                        tintOverlay.show()
                        gameState.setImageResource(R.drawable.ic_game_playing)
                    }

                    GameStatus.Finished -> {
                        gameState.show()
                        tintOverlay.show()
                        gameState.setImageResource(R.drawable.ic_game_finished)
                    }

                    else -> {
                        gameState.hide()
                        tintOverlay.hide()
                    }
                }
            }

            // The listener is called only when the item has an issue. Tapping a puzzle without one
            // does nothing.
            setOnClickListener { item.issue?.let { onClick(item.gameTitle, it) } }
        }
    }
}
