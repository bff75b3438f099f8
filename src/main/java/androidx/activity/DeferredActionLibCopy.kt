package androidx.activity

import android.view.View
import androidx.compose.ui.platform.AndroidComposeView
import androidx.core.widget.ContentLoadingProgressBar
import capture.CaptureEvent
import capture.CaptureEventType
import capture.CaptureManager
import com.facebook.internal.FetchedAppSettingsManager
import hashing.IntMap
import hashing.MutableIntMap
import hashing.ScatterTable
import iterables.IterableUtils
import nodes.NodeEntry
import nodes.NodeSnapshot
import semantic.Configs
import semantic.NodeConfig
import semantic.Properties
import semantic.PropertyKey
import semantic.SemanticNode
import tasks.PendingTask
import text.RichText

/**
 * Library code that R8 merged into [DeferredAction] (androidx.activity's fully-drawn executor, Facebook's app-settings
 * callback, Compose's content-capture pass, ContentLoadingProgressBar's delayed hide): kinds 0, 1, 5 and 6,
 * which no caller constructs. Kept verbatim as a library copy, outside the build.
 */
internal class DeferredActionLibCopy(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val task: PendingTask = target as PendingTask
                val runnable: Runnable? = task.pendingAction
                if (runnable != null) {
                    // The action is cleared only after it runs, so if it throws it stays set.
                    runnable.run()
                    task.pendingAction = null
                }
            }
            1 -> {
                FetchedAppSettingsManager.b(target as FetchedAppSettingsManager.FetchedAppSettingsCallback)
            }
            5 -> {
                val manager = target as CaptureManager
                if (manager.isCaptureEnabled()) {
                    val view: AndroidComposeView = manager.view
                    view.y(true)
                    val previous: MutableIntMap = manager.previousNodes
                    val previousKeys = previous.keys
                    val previousMetadata = previous.metadata
                    // Scans groups 0 through size − 2; when there are fewer than two metadata
                    // words, nothing is walked.
                    val previousLast = previousMetadata.size - 2
                    // Walks the hash table's metadata words; a byte below 0x80 marks an occupied slot.
                    if (previousLast >= 0) {
                        var group = 0
                        while (true) {
                            var word = previousMetadata[group]
                            // A group is skipped only when every one of its eight bytes is at 0x80
                            // or above with the low bit clear, so it has no occupied slot.
                            if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                                // The last group scans 7 slots and every earlier group scans 8.
                                // With a last group of 2, groups 0 and 1 scan 8 slots each and
                                // group 2 scans 7; the break after that group ends the walk.
                                val slotCount = 8 - ((group - previousLast).inv() ushr 31)
                                for (slot in 0 until slotCount) {
                                    if ((word and 255L) < 128L) {
                                        // Slot index is group × 8 + slot; group 2, slot 3 reads
                                        // key 19.
                                        val nodeId = previousKeys[(group shl 3) + slot]
                                        // A node present last round but absent now gets a
                                        // VIEW_DISAPPEAR event stamped with the capture time, and
                                        // the channel is signalled once per event.
                                        if (!manager.currentNodes().containsKey(nodeId)) {
                                            manager.pendingEvents.add(
                                                CaptureEvent(
                                                    nodeId,
                                                    manager.captureTime,
                                                    CaptureEventType.VIEW_DISAPPEAR,
                                                    null
                                                )
                                            )
                                            manager.eventChannel.signal(Unit)
                                        }
                                    }
                                    // Moves the next control byte into the low eight bits.
                                    word = word shr 8
                                }
                                if (slotCount != 8) break
                            }
                            if (group == previousLast) break
                            group++
                        }
                    }
                    // Runs after the disappear pass and before the text pass; previousRoot still
                    // holds last round's snapshot until it is replaced at the end.
                    manager.checkForNewNodes(view.semanticsOwner.a(), manager.previousRoot)
                    val current: IntMap = manager.currentNodes()
                    val currentKeys = current.keys
                    val currentMetadata = current.metadata
                    val currentLast = currentMetadata.size - 2
                    if (currentLast >= 0) {
                        var group = 0
                        while (true) {
                            var word = currentMetadata[group]
                            if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                                val slotCount = 8 - ((group - currentLast).inv() ushr 31)
                                for (slot in 0 until slotCount) {
                                    if ((word and 255L) < 128L) {
                                        val nodeId = currentKeys[(group shl 3) + slot]
                                        val snapshot = previous.get(nodeId) as NodeSnapshot?
                                        val entry = current.get(nodeId) as NodeEntry?
                                        val node: SemanticNode? = entry?.node
                                        if (node == null) {
                                            // Every current key must have an entry with a node, or
                                            // this throws.
                                            throw com.facebook.login.widget.e_2.c("no value for specified key")
                                        }
                                        val config: NodeConfig = node.config
                                        val semanticId = node.id
                                        val props: ScatterTable = config.props
                                        // With no snapshot the node is new, so its first text is
                                        // always sent; a missing text list sends the string
                                        // "null".
                                        if (snapshot == null) {
                                            val propKeys = props.keys
                                            val propMetadata = props.metadata
                                            val propLast = propMetadata.size - 2
                                            if (propLast >= 0) {
                                                var propGroup = 0
                                                while (true) {
                                                    var propWord = propMetadata[propGroup]
                                                    if (((propWord.inv() shl 7) and propWord and -9187201950435737472L)
                                                        != -9187201950435737472L
                                                    ) {
                                                        val propCount = 8 - ((propGroup - propLast).inv() ushr 31)
                                                        var propSlot = 0
                                                        while (propSlot < propCount) {
                                                            if ((propWord and 255L) < 128L) {
                                                                val key = propKeys[(propGroup shl 3) + propSlot] as PropertyKey<*>?
                                                                val textKey = Properties.text
                                                                if (key == textKey) {
                                                                    val list: List<*>? = Configs.getOrNull(config, textKey)
                                                                    manager.sendTextChange(
                                                                        semanticId,
                                                                        (if (list != null) IterableUtils.firstOrNull(list) as RichText? else null).toString()
                                                                    )
                                                                }
                                                            }
                                                            propSlot++
                                                            propWord = propWord shr 8
                                                        }
                                                        if (propCount != 8) break
                                                    }
                                                    if (propGroup == propLast) break
                                                    propGroup++
                                                }
                                            }
                                        } else {
                                            val propKeys = props.keys
                                            val propMetadata = props.metadata
                                            val propLast = propMetadata.size - 2
                                            if (propLast >= 0) {
                                                var propGroup = 0
                                                while (true) {
                                                    var propWord = propMetadata[propGroup]
                                                    if (((propWord.inv() shl 7) and propWord and -9187201950435737472L)
                                                        != -9187201950435737472L
                                                    ) {
                                                        val propCount = 8 - ((propGroup - propLast).inv() ushr 31)
                                                        for (propSlot in 0 until propCount) {
                                                            if ((propWord and 255L) < 128L) {
                                                                val key = propKeys[(propGroup shl 3) + propSlot] as PropertyKey<*>?
                                                                val textKey = Properties.text
                                                                if (key == textKey) {
                                                                    val list: List<*>? = Configs.getOrNull(snapshot.config, textKey)
                                                                    val previousText =
                                                                        if (list != null) IterableUtils.firstOrNull(list) as RichText? else null
                                                                    val currentList: List<*>? = Configs.getOrNull(config, textKey)
                                                                    val currentText: RichText?
                                                                    if (currentList != null) {
                                                                        currentText = IterableUtils.firstOrNull(currentList) as RichText?
                                                                    } else {
                                                                        currentText = null
                                                                    }
                                                                    // An existing node sends text only when its first
                                                                    // text no longer equals the one in the stored
                                                                    // snapshot.
                                                                    if (previousText != currentText) {
                                                                        manager.sendTextChange(semanticId, currentText.toString())
                                                                    }
                                                                }
                                                            }
                                                            propWord = propWord shr 8
                                                        }
                                                        if (propCount != 8) break
                                                    }
                                                    if (propGroup == propLast) break
                                                    propGroup++
                                                }
                                            }
                                        }
                                    }
                                    word = word shr 8
                                }
                                if (slotCount != 8) break
                            }
                            if (group == currentLast) break
                            group++
                        }
                    }
                    // Cleared only after both passes, because the text pass reads the old
                    // snapshots from this map.
                    previous.clear()
                    val refreshed: IntMap = manager.currentNodes()
                    val refreshedKeys = refreshed.keys
                    val refreshedValues = refreshed.values
                    val refreshedMetadata = refreshed.metadata
                    val refreshedLast = refreshedMetadata.size - 2
                    if (refreshedLast >= 0) {
                        var group = 0
                        while (true) {
                            var word = refreshedMetadata[group]
                            if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                                val slotCount = 8 - ((group - refreshedLast).inv() ushr 31)
                                for (slot in 0 until slotCount) {
                                    if ((word and 255L) < 128L) {
                                        val index = (group shl 3) + slot
                                        val nodeId = refreshedKeys[index]
                                        val entry = refreshedValues[index] as NodeEntry
                                        // Afterwards the map holds a snapshot for exactly the
                                        // current nodes, ready for the next run.
                                        previous.set(nodeId, NodeSnapshot(entry.node, manager.currentNodes()))
                                    }
                                    word = word shr 8
                                }
                                if (slotCount != 8) break
                            }
                            if (group == refreshedLast) break
                            group++
                        }
                    }
                    manager.previousRoot = NodeSnapshot(
                        view.semanticsOwner.a(),
                        manager.currentNodes()
                    )
                    // Reset only when capture is enabled; when it is disabled this runnable
                    // changes nothing.
                    manager.checkingPending = false
                }
            }
            6 -> {
                val contentLoadingProgressBar: ContentLoadingProgressBar =
                    target as ContentLoadingProgressBar
                contentLoadingProgressBar.c = false
                contentLoadingProgressBar.b = -1L
                contentLoadingProgressBar.visibility = View.GONE
            }
        }
    }
}
