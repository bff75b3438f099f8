/*
 * Builds and shows the rows of a library filter list, one row per publication. buildFilterItem
 * turns a group item into an IssueInfo, counts that publication's entries in the catalog list,
 * appends the row to the result list and then removes all entries with that cid from the catalog
 * list. A later call for the same cid therefore finds nothing to count or mark as new. The adapter
 * binds each IssueInfo to a row with a section header, divider, title, count, and a new or
 * download badge. Clicks go to ListClickListener with the row's item.
 */
package app.reader2

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import app.ui2.NetworkUtils
import app.di5.AppContainer
import app.books.listeners.ListClickListener
import selection.ItemSelectionListener
import app.menu.ItemViewHolder

/**
 * Adapter for the filter list of the library screen.
 */
class FilterListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
 companion object {

  @JvmStatic
  fun buildFilterItem(resultItems: ArrayList<IssueInfo>, filterPublication: LibraryGroupItem,
                      catalogItemList: CatalogItemList, downloadSection: Boolean): IssueInfo {
   // Downloaded sections show the display title, and all others show the plain title.
   val path = if (downloadSection) filterPublication.issue.displayTitle else filterPublication.issue.title
   val item = IssueInfo()
   item.title = path
   // Marked as new if any issue of the same publication qualifies
   if (catalogItemList.any { (it.issue.cid == filterPublication.issue.cid) && it.issue.isComplete && !it.issue.hasAdvertisement && !it.issue.isSample && !it.issue.isArticleFlagSet }) {
    item.isNew = true
   }

   // This counts entries with the same cid that are neither samples nor removed; for example,
   // three issues with one sample give 2. It must run before removeByCid, which deletes these
   // entries.
   item.position = catalogItemList.filter { (it.issue.cid == filterPublication.issue.cid) and !it.issue.isSample and !it.issue.isRemoved}.size
   item.issue = filterPublication.issue
   item.isDownloaded = downloadSection
   resultItems.add(item)
   // This changes the caller's catalog list in place.
   catalogItemList.removeByCid(filterPublication.issue.cid)
   return item
  }
 }

 var listener: ItemSelectionListener? = null
 var items: ArrayList<IssueInfo> = ArrayList()
 var dividerEnabled = false

 override fun getItemId(position: Int) = 0L

 override fun getItemCount() = items.size

 override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
  val typedHolder = holder as FilterItemViewHolder
  val item = items[position]
  val isPremium = AppContainer.instance.userSettings.isPremium

  typedHolder.sectionTitle.text = item.path
  // Non-premium users lose the divider whenever dividerEnabled is set, and premium users lose it
  // only on the last row; with 5 items, premium hides it at position 4.
  if ((dividerEnabled and !isPremium) or (isPremium and (position >= itemCount - 1))) {
   typedHolder.divider.visibility = View.GONE
  } else {
   typedHolder.divider.visibility = View.VISIBLE
  }
  typedHolder.section.visibility = if (!TextUtils.isEmpty(item.path)) View.VISIBLE else View.GONE

  typedHolder.itemView.setOnClickListener(ListClickListener(1, this, item))
  val container = typedHolder.itemHolder
  (container.imageView as ImageView).visibility = View.INVISIBLE
  val count = container.countView as TextView
  count.visibility = View.INVISIBLE
  val spannable = SpannableStringBuilder(item.title)
  val image = container.imageView as ImageView
  if (item.isNew) {
   image.apply {
    setImageResource(R.drawable.ic_i_label_new)
    visibility = View.VISIBLE
   }
  }
  if (item.isDownloaded) {
   typedHolder.supplementIndicator.visibility = View.VISIBLE
  } else {
   typedHolder.supplementIndicator.visibility = View.GONE
  }
  (container.titleView as TextView).setText(spannable, TextView.BufferType.SPANNABLE)
  // The count comes from buildFilterItem, and zero shows nothing.
  if (item.position > 0) {
   count.text = String.format("%d", item.position)
   count.visibility = View.VISIBLE
  }
  val issue = item.issue ?: return
  if (issue.issueDate == null) {
   return
  }
  // Sample issues go on to the download check; other issues go on only when the catalog item's
  // date is later than the issue's date, and a null catalog item or date returns here.
  if (if (issue.isSample)  false  else item.catalogItem?.issueDate?.after(issue.issueDate) != true ) {
   return
  }
  // The download icon replaces the new badge in the same ImageView, and only while connected.
  if (NetworkUtils.isConnected()) {
   image.apply {
    setImageResource(R.drawable.ic_download_filled)
    visibility = View.VISIBLE
   }
  }

 }

 override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
  // Inflating with a null parent means the layout params of the XML root are not applied.
  val v = LayoutInflater.from(context).inflate(R.layout.my_library_filter_list_item, null)
  return FilterItemViewHolder(v)
 }

 class FilterItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  val section = itemView.findViewById<View>(R.id.section)
  val divider = itemView.findViewById<View>(R.id.divider)
  init {
   itemView.findViewById<View>(R.id.title_container)
  }
  val sectionTitle = itemView.findViewById<TextView>(R.id.sectionTitle)
  val supplementIndicator = itemView.findViewById<TextView >(R.id.titleSupplementIndicator)
  val itemHolder = ItemViewHolder(itemView)
 }
}
