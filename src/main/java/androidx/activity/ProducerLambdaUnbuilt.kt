package androidx.activity

import adapters.StorageOptionsAdapter
import android.content.Context
import android.os.BaseBundle
import android.support.v4.media.session.MediaControllerCompat
import com.evsanor.pressreader.android.R
import commenting.CommentFragment
import common.StorageChoiceListener
import app.ui2.StorageUtils
import devices.StorageProvider
import dialogs.DialogClickActions
import app.cache.file.IoUtils
import locations.StorageLocation
import options.StorageOption
import player.PlayerScreen
import screens.ViewModelScreen
import settings.StorageSettingsFragment
import storage.SettingsStorageHelper
import java.io.File
import java.util.ArrayList
import java.util.HashSet

// Branches of ProducerLambda's kind switch that no code in this part of the program constructs, kept verbatim.

            0 -> k.k((target as k))
            5 -> {
                val controller: MediaControllerCompat? = (target as PlayerScreen).connection.mediaController
                // Returns null instead of Unit when there is no controller.
                controller?.let { it.a.a() }
            }

            8 -> {
                val fragment: StorageSettingsFragment = target as StorageSettingsFragment
                val activity = fragment.activity
                // A fragment without an activity shows no dialog, but Unit is still returned.
                activity?.let { safeActivity ->
                    val helper: SettingsStorageHelper = fragment.settingsStorageHelper
                    val options = ArrayList<StorageOption>()
                    val locations = ArrayList<StorageLocation>()
                    var file = StorageUtils.getStorageDirectory(true)
                    val context = helper.context as Context
                    val string = context.getString(R.string.default_storage)
                    val default = StorageLocation(file, file, string)
                    default.isDefault = true
                    locations.add(default)
                    val externalFilesDirs = context.getExternalFilesDirs(null)
                    if (externalFilesDirs != null) {
                        for (dir in externalFilesDirs) {
                            if (dir != null) {
                                // Volumes reporting no free space are left out. Each one that is
                                // kept points at the app folder inside the volume and is titled
                                // with the volume's path.
                                if (StorageUtils.getStorageBytes(dir, false) > 0) {
                                    val appDir = File(dir, StorageUtils.directoryName)
                                    val absolutePath = dir.absolutePath
                                    locations.add(StorageLocation(appDir, dir, absolutePath))
                                }
                            }
                        }
                    }
                    val custom = (helper.storageProvider as StorageProvider).customStorageDir()
                    if (custom != null) {
                        locations.add(
                            StorageLocation(
                                custom,
                                custom,
                                custom.absolutePath
                            )
                        )
                        // When a custom directory is set, it replaces the default as the location
                        // marked current.
                        file = custom
                    }
                    @Suppress("UNCHECKED_CAST")
                    val distinctLocations =
                        ArrayList(locations.distinct())
                    val currentLocation = StorageLocation(file, file, file.absolutePath)
                    val it = distinctLocations.iterator()
                    while (it.hasNext()) {
                        val location: StorageLocation = it.next()
                        val freeSize = StorageUtils.getStorageBytes(location.directory, false)
                        val directory = location.directory
                        val totalSize = StorageUtils.getStorageBytes(directory, true)
                        val option = StorageOption()
                        option.location = location
                        // Matches by StorageLocation equality against a location built from the
                        // current file, its path serving as the title.
                        option.isCurrent = currentLocation == location
                        // The summary is set only when both sizes are positive; otherwise it is
                        // left as it was.
                        if (freeSize > 0 && totalSize > 0) {
                            option.summary = context.getString(
                                R.string.free_of_total,
                                IoUtils.formatSize(freeSize),
                                IoUtils.formatSize(totalSize)
                            )
                        }
                        option.title = location.title
                        if (!location.isDefault) {
                            option.isAvailable =
                                freeSize >= 104857600 && directory.exists() && directory.canRead() && directory.canWrite()
                        }
                        options.add(option)
                    }
                    // Keeps the first option for each location.
                    val seen = HashSet<StorageLocation?>()
                    // Surviving options keep their list order.
                    val uniqueOptions = ArrayList<StorageOption>()
                    val it2 = options.iterator()
                    while (it2.hasNext()) {
                        val option: StorageOption = it2.next()
                        if (seen.add(option.location)) {
                            uniqueOptions.add(option)
                        }
                    }
                    val adapter = StorageOptionsAdapter(safeActivity)
                    adapter.items = uniqueOptions
                    // Notified after the items are replaced, so the list shows the new options.
                    adapter.notifyDataSetChanged()
                    val builder = androidx.appcompat.app.AlertDialog.Builder(
                        safeActivity,
                        R.style.Theme_Pressreader_Info_Dialog_Alert
                    )
                    builder.setTitle(R.string.data_storage_path)
                    val clickListener = StorageChoiceListener(1, adapter, fragment)
                    builder.setAdapter(adapter, clickListener)
                    builder.setNegativeButton(R.string.btn_cancel, DialogClickActions(1))
                    builder.create().show()
                }
                Unit
            }

            9 -> (target as ViewModelScreen).viewModelProvider
            else -> {
                val fragment: CommentFragment = target as CommentFragment
                val arguments: BaseBundle? = fragment.arguments
                // Null when there are no arguments or no "comment" key.
                arguments?.getString("comment")
            }
