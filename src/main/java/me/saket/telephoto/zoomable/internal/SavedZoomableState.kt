/*
 * Parcelable saved state pairing the auto-apply flag with the optional gesture snapshot.
 */
package me.saket.telephoto.zoomable.internal

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class SavedZoomableState(
  val autoApplyTransformations: Boolean,
  val gestureState: SavedGestureState?,
) : Parcelable
