/*
 * Parcelable snapshot of zoom gesture state for Android saved state, holding offsets, centroid,
 * sizes and the final zoom factor each as a Long.
 */
package me.saket.telephoto.zoomable.internal

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class SavedGestureState(
  val userOffset: Long,
  val userZoom: Float,
  val centroid: Long,
  val contentPositionInfo: ContentPositionInfo?,
) : Parcelable {

  @Parcelize
  data class ContentPositionInfo(
    val viewportSize: Long,
    val contentOffsetAtViewportCenter: Long,
    val finalZoomFactor: Long,
  ) : Parcelable
}
