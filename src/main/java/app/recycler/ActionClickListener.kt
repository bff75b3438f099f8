/*
 * Handles clicks for three unrelated views, picked by an integer kind: a color swatch in the
 * highlight popup, a hot-spot row in the map list, and a hot-spot search item. The owner and extra
 * objects are cast to the types each kind expects. For swatches it works out the next highlight
 * action from the popup's last action, reports that action to the reader, and moves the check mark
 * between swatch views. For hot-spot rows it drives the map camera and the list panel of the
 * fragment reached through the row's adapter.
 */
package app.recycler

import android.os.RemoteException
import android.view.View
import android.widget.ImageView
import bookdata.BookSingleLocation.Factory as BookLocation
import bookdata.BookSingleHighlight
import app.recycler.HighlightPopup.HighlightAction
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo
import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker
import androidx.core.content.ContextCompat
import app.text.util.DeviceInfo
import app.di5.AppContainer
import app.search.HotSpotItem
import app.hotspot2.HotSpotAdapter
import app.palette.HighlightColor
import com.google.android.gms.common.internal.Preconditions as Checks
import com.google.android.gms.maps.CameraUpdateFactory as CameraUpdates
import java.util.Date

/**
 * Kind 0 expects a HighlightPopup owner and a HighlightColor extra, kind 2 a HotSpotViewHolder and
 * a HotSpotInfoMarker, and kind 3 a HotSpotItem and a HotSpotInfo. A mismatched owner or extra
 * throws ClassCastException on click, and any other kind does nothing.
 */
class ActionClickListener(val type: Int, val owner: Any, val extra: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val _this = owner as HighlightPopup
                val c = extra as HighlightColor
                val reader = _this.reader
                if (reader != null) {
                    // The next action depends on the popup's stored actionListener and is written
                    // back through apply before it is dispatched, so each tap starts from the one
                    // before. Trace for an unhighlighted span: a yellow tap gives Create (yellow);
                    // a second yellow tap matches the color and gives Edit with a fresh timestamp;
                    // a third yellow tap turns that Edit back into Create. A blue tap after Create
                    // gives Delete carrying blue.
                    val action: HighlightAction =
                        when (val oldAction = _this.actionListener) {
                            is HighlightAction.HighlightCreate,
                            is HighlightAction.HighlightDelete -> if (oldAction.result.color == c.hexColorCode) {
                                HighlightAction.HighlightEdit(oldAction.result.copy(createdAt = Date()))
                            } else {
                                HighlightAction.HighlightDelete(oldAction.result.copy(color = c.hexColorCode, createdAt = Date()))
                            }
                            is HighlightAction.HighlightEdit -> {
                                // Edit -> Create
                                HighlightAction.HighlightCreate(oldAction.result.copy(color = c.hexColorCode, createdAt = Date()))
                            }
                            null -> {
                                // On the first tap in this popup, the highlight is built from the
                                // popup data: both string fields are empty, start and end are
                                // turned into locations, and it takes the tapped color and the
                                // current time.
                                val highlight = BookSingleHighlight(
                                    _this.data.highlightId,
                                    "",
                                    _this.data.text,
                                    "",
                                    BookLocation.fromLocator(_this.data.start),
                                    BookLocation.fromLocator(_this.data.end),
                                    c.hexColorCode,
                                    Date()
                                )

                                // Here the existing color is compared with the HighlightColor
                                // itself, while later taps compare hex codes.
                                if (_this.data.color != null) {
                                    if (_this.data.color != c) {
                                        HighlightAction.HighlightDelete(highlight)
                                    } else {
                                        HighlightAction.HighlightEdit(highlight)
                                    }
                                } else {
                                    HighlightAction.HighlightCreate(highlight)
                                }
                            }
                        }.apply { _this.actionListener = this }

                    // Create goes to onHighlightAdded, Delete to onHighlightUpdated and Edit to
                    // onHighlightRemoved. Without a reader, no action is chosen or stored, but the
                    // swatches below still update.
                    val isCreate = action is HighlightAction.HighlightCreate
                    val data = action.result
                    if (isCreate) {
                        reader.onHighlightAdded(data)
                    } else if (action is HighlightAction.HighlightDelete) {
                        reader.onHighlightUpdated(data)
                    } else {
                        reader.onHighlightRemoved(data)
                    }
                }
                // colorIds maps each color to its swatch view id, and selectedId holds the checked
                // swatch's id or -1.
                val i = _this.colorIds[c] ?: -1
                val id = _this.selectedId
                val layout = _this.colorContainer
                // Tapping the checked swatch unchecks it: it gets a plain background and no icon,
                // and the selection goes back to -1.
                if (i == id) {
                    layout.findViewById<ImageView>(i).apply {
                        val view = this
                        background = _this.createBackground(null, c)
                        view.setImageDrawable(null)
                    }
                    _this.selectedId = -1
                } else {
                    layout.findViewById<ImageView>(i).apply {
                        val view = this
                        background = _this.createBackground(c, c)
                        view.setImageDrawable(
                            ContextCompat.getDrawable(view.context, R.drawable.ic_highlight_selected)
                        )
                    }
                    // This reverse lookup finds the previously checked swatch so its view can be
                    // reset. When selectedId matches no id, nothing is found and only the new
                    // swatch changes. Example: with yellow checked and blue tapped, blue gets the
                    // filled background and check icon, yellow is reset, and selectedId becomes
                    // blue's id.
                    _this.colorIds.filterValues { it == _this.selectedId }
                        .keys.firstOrNull()?.let { value ->
                            layout.findViewById<ImageView>(_this.selectedId).apply {
                                val view = this
                                background = _this.createBackground(null, value)
                                view.setImageDrawable(null)
                            }
                        }
                    _this.selectedId = i
                }
            }
            2 -> {
                val holder = owner as HotSpotAdapter.HotSpotViewHolder
                val marker = extra as HotSpotInfoMarker

                // Nothing happens while the fragment has no map.
                val cyveVanFragment = holder.adapter.actions.mapFragment
                cyveVanFragment.googleMap?.let { googleMap ->
                    val hotSpot = marker.markerIcon?.delegate
                    if (hotSpot != null) {
                        // The selection is recorded before updateUi so the refreshed UI can show
                        // this marker.
                        cyveVanFragment.mapState?.let {
                            it.selectedMarker = marker
                        }
                        cyveVanFragment.updateUi()
                        hotSpot.showInfoWindow()
                        // A RemoteException from the map calls is rethrown as the unchecked
                        // RuntimeRemoteException, and checkNotNull throws if the position is null.
                        val position: LatLng = try {
                            hotSpot.position
                        } catch (e: RemoteException) {
                            throw RuntimeRemoteException(e)
                        }
                        Checks.checkNotNull(position, "latLng must not be null")
                        val cameraUpdate = try {
                            CameraUpdates.newLatLng(position)
                        } catch (e: RemoteException) {
                            throw RuntimeRemoteException(e)
                        }
                        try {
                            googleMap.animateCamera(cameraUpdate)
                        } catch (e: RemoteException) {
                            throw RuntimeRemoteException(e)
                        }

                        val emptyView = cyveVanFragment.listPanel
                        // The list closes unless it is already gone (then only its icon resets).
                        if (emptyView == null || emptyView.visibility == View.GONE) {
                            cyveVanFragment.hideListPanel(true)
                        }
                    } else {
                        // With no icon yet, the camera flies to the raw coordinates at the map's
                        // maximum zoom, with tilt and bearing 0.
                        val latLng = LatLng(marker.latitude, marker.longitude)
                        val zoom = try {
                            googleMap.maxZoomLevel
                        } catch (e: RemoteException) {
                            throw RuntimeRemoteException(e)
                        }
                        googleMap.animateCamera(
                            CameraUpdates.newCameraPosition(
                                CameraPosition(
                                    latLng,
                                    zoom,
                                    0f,
                                    0f
                                )
                            )
                        )
                    }
                    // On phones the list covers the map, so it always closes after a selection.
                    if (!DeviceInfo.isTablet()) {
                        cyveVanFragment.hideListPanel(true)
                    }
                }
            }
            3 -> {
                val item = owner as HotSpotItem
                val hotSpot = extra as HotSpotInfo
                // Kind 3 only forwards the hot spot to the item's owner.
                item.owner.onHotSpotClick(hotSpot)
            }
        }
    }
}
