package app.recycler

import actions.PendingAction
import android.os.RemoteException
import android.view.View
import android.widget.ImageView
import attrs.ThemeAttributes
import bookdata.BookLocation
import bookdata.BookSingleHighlight
import app.recycler.HighlightPopup.HighlightAction
import app.catalog.filter.LayoutMode
import cleanup.CleanupMenuAction
import com.facebook.login.widget.f_2
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker
import androidx.core.content.ContextCompat
import app.text.util.DeviceInfo
import app.di5.AppContainer
import dialogs.ActionDialog
import app.search.HotSpotItem
import app.hotspot2.HotSpotAdapter
import app.paymentflow.ui.PremiumLandingFragment
import app.fragments.MyLibraryFragment
import app.menu.FontSizeItem
import app.menu.MenuAdapter
import app.palette.HighlightColor
import app.callbacks6.ThemedPopupMenu
import preconditions.Checks
import support.CameraUpdates
import support.LibraryMenuAction
import viewmode.GridModeClickListener
import java.util.Date

/**
 * Click handler shared by several screens. The type fixes what owner and extra must be: 0
 * HighlightPopup and HighlightColor, 1 a View and MyLibraryFragment, 2 HotSpotViewHolder and
 * HotSpotInfoMarker, 3 HotSpotItem and HotSpotInfo, 4 PremiumLandingFragment and BundleProduct.
 * Any other value takes PendingAction and ActionDialog. A mismatch throws ClassCastException at
 * click time.
 */
class ActionClickListener(val type: Int, val owner: Any, val extra: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val _this = owner as HighlightPopup
                val c = extra as HighlightColor
                val reader = _this.reader
                if (reader != null) {
                    // The next action comes from the one stored on the popup and is stored back.
                    // Create or Delete with the same color becomes Edit, a different color becomes
                    // Delete, and Edit becomes Create with the tapped color. Each keeps the
                    // previous highlight with a fresh timestamp.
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
                            // First tap, nothing stored yet: a highlight is built from the
                            // selection with the tapped color. Whether it starts as Create, Edit
                            // or Delete depends on data.color.
                            null -> {
                                val highlight = BookSingleHighlight(
                                    _this.data.highlightId,
                                    "",
                                    _this.data.text,
                                    "",
                                    BookLocation.from(_this.data.start),
                                    BookLocation.from(_this.data.end),
                                    c.hexColorCode,
                                    Date()
                                )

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

                    // Create goes to onHighlightAdded, Delete to onHighlightUpdated, and Edit to
                    // onHighlightRemoved.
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
                // Maps the color to its swatch view id; an unmapped color gives -1.
                val i = _this.colorIds[c] ?: -1
                val id = _this.selectedId
                val layout = _this.colorContainer
                // Tapping the swatch that is already selected clears it and leaves no selection
                // (-1).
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
                    // Finds the color of the previously selected swatch by reverse lookup and
                    // resets it. With no match, e.g. selectedId -1, nothing is reset.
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
            1 -> {
                val _this = owner as View
                val popupMenu = ThemedPopupMenu.create(_this.context)
                val items: MutableList<FontSizeItem> = mutableListOf()
                val viewGroup = _this
                val menu = popupMenu

                items += FontSizeItem(1, 0, _this.context.getString(R.string.view), null, null)

                val fragment = extra as MyLibraryFragment
                items += FontSizeItem(
                    R.drawable.am_view_list,
                    _this.context.getString(R.string.list),
                    null,
                    fragment.mode == LayoutMode.List,
                    f_2(viewGroup, menu)
                )

                items += FontSizeItem(
                    R.drawable.am_view_grid,
                    _this.context.getString(R.string.grid),
                    null,
                    fragment.mode == LayoutMode.Grid,
                    GridModeClickListener(viewGroup, menu)
                )
                items += FontSizeItem(1, 0, _this.context.getString(R.string.main_settings), null, null)

                items += FontSizeItem(
                    0,
                    R.drawable.i_edit_dark,
                    _this.context.getString(R.string.edit),
                    null,
                    LibraryMenuAction(1, popupMenu, fragment)
                ).apply {
                    // Edit is enabled only when loaded library data exists and is non-empty. Null
                    // data counts as empty.
                    enabled = fragment.viewModel.libraryItems.value?.data?.isNotEmpty() == true
                    layoutRes = R.layout.menu_list_item_light
                }
                val keepIssues = AppContainer.getInstance().userSettings.keepBackIssuesCount()
                items += FontSizeItem(
                    R.drawable.am_removeissues,
                    _this.context.getString(R.string.pref_cleanup),
                    null,
                    false,
                    CleanupMenuAction(1, popupMenu, fragment)
                ).apply {
                    // A count of -1 shows the "never" text; any other value is formatted into the
                    // keep-back-issues text.
                    subTitle = if (keepIssues == -1) {
                        _this.context.getString(R.string.cleanup_never)
                    } else {
                        _this.context.getString(R.string.keep_back_issues, keepIssues)
                    }
                    layoutRes = R.layout.menu_list_item_light
                }

                popupMenu.setAdapter(
                    MenuAdapter(
                        _this.context,
                        items,
                        fragment.userSettings.isNightModeEnabled()
                    )
                )

                // Anchored to the menu view inside the clicked view and shifted down 16 dp.
                popupMenu.anchorView = _this.findViewById(R.id.menu)
                popupMenu.setVerticalOffset(DeviceInfo.dpToPx(16))
                popupMenu.horizontalOffset = _this.context.resources.getInteger(R.integer.library_contex_menu_horizontal_offset)
                popupMenu.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        _this.context,
                        ThemeAttributes.resolveResourceId(_this.context, R.attr.myLibraryMenuListBg, R.drawable.menu_list_bg)
                    )
                )
                popupMenu.show()
            }
            2 -> {
                val holder = owner as HotSpotAdapter.HotSpotViewHolder
                val marker = extra as HotSpotInfoMarker

                val cyveVanFragment = holder.adapter.callbacks.mapFragment
                // Nothing happens until the map is ready.
                cyveVanFragment.googleMap?.let { googleMap ->
                    val hotSpot = marker.mapMarker
                    val mapDelegate = googleMap.delegate
                    // A marker already on the map is selected, shows its info window and is panned
                    // to at the current zoom. Otherwise the camera flies to the raw coordinates at
                    // maximum zoom with zero tilt and bearing.
                    if (hotSpot != null) {
                        cyveVanFragment.hotSpotActions?.let {
                            it.selectedMarker = marker
                        }
                        cyveVanFragment.updateUi()
                        hotSpot.showInfoWindow()
                        // Map delegate RemoteExceptions are rethrown as unchecked
                        // RuntimeRemoteException.
                        val position: LatLng = try {
                            hotSpot.delegate.getPosition()
                        } catch (e: RemoteException) {
                            throw RuntimeRemoteException(e)
                        }
                        Checks.checkNotNull(position, "latLng must not be null")
                        val cameraUpdate = try {
                            val factory = CameraUpdates.factoryDelegate
                            // Throws if the camera update factory has not been set up yet.
                            Checks.checkNotNull(factory, "CameraUpdateFactory is not initialized")
                            factory.newLatLng(position).also { Checks.checkPresent(it) }
                        } catch (e: RemoteException) {
                            throw RuntimeRemoteException(e)
                        }
                        try {
                            mapDelegate.animateCamera(cameraUpdate)
                        } catch (e: RemoteException) {
                            throw RuntimeRemoteException(e)
                        }

                        val emptyView = cyveVanFragment.emptyView
                        // The panel opens unless an empty view is present and not GONE.
                        if (emptyView == null || emptyView.visibility == View.GONE) {
                            cyveVanFragment.setPanelShown(true)
                        }
                    } else {
                        val latLng = LatLng(marker.latitude, marker.longitude)
                        val zoom = try {
                            mapDelegate.getMaxZoomLevel()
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
                    // On phones the panel always opens, whatever the empty view state.
                    if (!DeviceInfo.isTablet()) {
                        cyveVanFragment.setPanelShown(true)
                    }
                }
            }
            3 -> {
                val item = owner as HotSpotItem
                val hotSpot = extra as HotSpotInfo
                item.listener.onHotSpotSelected(hotSpot)
            }
            4 -> {
                val fragment = owner as PremiumLandingFragment
                val viewModel = fragment.viewModel
                val product = extra as BundleProduct
                viewModel.onBundleSelected(product)
            }
            else -> {
                // The action runs before the dialog closes.
                val action = owner as PendingAction
                action.invoke()
                val dialog = extra as ActionDialog
                dialog.dismiss()
            }
        }
    }
}
