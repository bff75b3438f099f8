package app.articlepreview

import app.actions.ArticleActionListener
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.R
import app.common.isNightMode
import app.articles.CommentFilterData
import app.articles.AppConfig
import json.JsonUtils
import app.article.ui.PickerSizing

// Branches of ResponseMapper's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0

            0 -> {
                // Expects a "Newspaper" object with IsRightToLeft and Name. A missing key throws.
                val o = (response as JsonElement).asJsonObject.get("Newspaper").asJsonObject
                val right2left = o["IsRightToLeft"].asBoolean
                val title = o["Name"].asString
                val holder = first as PageSetViewHolder
                val height = holder.statusView.context.resources.getDimensionPixelOffset(R.dimen.feed_source_masthead_height)
                val nightMode = holder.statusView.context.isNightMode()
                // Mastheads are accepted under either capitalisation. Without them mastheadUrl
                // stays null.
                val mastheadUrl = JsonUtils.getObject(o, "Mastheads", "mastheads")?.let { mastheads ->
                    val colorImageId = JsonUtils.getString(mastheads, null, "ColorImageId", "colorImageId")
                    val whiteImageId = JsonUtils.getString(mastheads, null, "WhiteImageId", "whiteImageId")
                    // Night mode prefers the white image and day mode the colour one, each falling
                    // back to the other. For example, at night with only a colour id "c1", "c1" is
                    // used.
                    val imageId = if (nightMode) whiteImageId ?: colorImageId else colorImageId ?: whiteImageId
                    // The height is in pixels. For example, with height 120 the URL is baseUrl +
                    // id + "?encoding=png&height=120".
                    imageId?.let {
                        AppConfig.getInstances().value!!.name + it + "?encoding=png" + "&height=" + height
                    }
                }

                // second must be a non-null CommentFilterData, or the !! throws.
                holder.bindPages((second as CommentFilterData?)!!, title, mastheadUrl, right2left, third as ArticleActionListener, fourth as PickerSizing)

            }
