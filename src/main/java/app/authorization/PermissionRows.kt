package app.authorization

import android.graphics.Color
import android.view.View
import app.callbacks6.ViewRowBuilder

// The short row forms the permission screens build with: an untinted image, a centred title in
// the default card title size and font, a centred text, a button and a borderless button.

fun ViewRowBuilder.image(iconId: Int) = addImage(iconId, 0, Color.WHITE, 0)

fun ViewRowBuilder.title(text: Int, topMargin: Int, textColor: Int) =
    addTitle(text, topMargin, 0, 0f, null, textColor, TITLE_FLAGS)

fun ViewRowBuilder.text(textRes: Int, topMargin: Int, textColor: Int) =
    addText1(textRes, topMargin, 0, textColor, 0, 0, 0, TEXT_FLAGS)

fun ViewRowBuilder.button(textRes: Int, topMargin: Int, action: () -> Unit) =
    addButton(textRes, topMargin, 0, View.OnClickListener { action() }, View.NO_ID, 0)

fun ViewRowBuilder.borderlessButton(textRes: Int, action: () -> Unit) =
    addBorderlessButton(textRes, View.OnClickListener { action() }, View.NO_ID, 0)

// Default title size (bit 3), default font (bit 4), centred (bit 6), no shared title id (bit 9).
private const val TITLE_FLAGS = (1 shl 3) or (1 shl 4) or (1 shl 6) or (1 shl 9)

// Centred text (bit 4), no shared text id (bit 11).
private const val TEXT_FLAGS = (1 shl 4) or (1 shl 11)
