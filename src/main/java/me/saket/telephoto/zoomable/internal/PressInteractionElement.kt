/*
 * Creates a PressInteractionNode and takes no parameters, so every instance equals every other and
 * hashes to 0, and Compose sees repeated instances as unchanged.
 */
package me.saket.telephoto.zoomable.internal

import androidx.compose.ui.node.ModifierNodeElement
import app.zoomable.PressInteractionNode

internal class PressInteractionElement : ModifierNodeElement<PressInteractionNode>() {

  override fun create() = PressInteractionNode()

  override fun update(node: PressInteractionNode) {
    // The node keeps no state that needs refreshing.
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    return other is PressInteractionElement
  }

  override fun hashCode(): Int = 0

  override fun toString(): String = "PressInteractionElement(interactionSource=null)"
}
