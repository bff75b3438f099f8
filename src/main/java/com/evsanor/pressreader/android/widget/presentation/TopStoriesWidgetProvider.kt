/*
 * Hosts the top stories Glance widget and records whether it is present. When the widget is
 * enabled it reports an ADDED tracking event for the top stories section, and when it is disabled
 * it reports REMOVED. Each time it also stores the matching boolean under the
 * top_stories_widget_enabled preference.
 */
package com.evsanor.pressreader.android.widget.presentation

import app.analytics3.TrackingListener
import android.content.Context
import app.di5.AppContainer
import app.widget.topstories.TopStoriesWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class TopStoriesWidgetProvider : GlanceAppWidgetReceiver() {
    private val topStoriesStore = TopStoriesWidget()
    override val glanceAppWidget: TopStoriesWidget
        get() = topStoriesStore

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        val container: AppContainer = AppContainer.getInstance()
        container.connectionState.onTrackingEvent(
            TrackingListener.TrackingSection.TOP_STORIES,
            TrackingListener.ChangeType.REMOVED
        )
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // readers in this process see false immediately.
        container.userSettings.preferences.edit().putBoolean("top_stories_widget_enabled", false).apply()
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        val container: AppContainer = AppContainer.getInstance()
        container.connectionState.onTrackingEvent(
            TrackingListener.TrackingSection.TOP_STORIES,
            TrackingListener.ChangeType.ADDED
        )
        container.userSettings.preferences.edit().putBoolean("top_stories_widget_enabled", true).apply()
    }
}
