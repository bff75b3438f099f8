package com.evsanor.pressreader.android.widget.presentation

import app.analytics3.TrackingListener
import android.content.Context
import app.di5.AppContainer
import app.widget.topstories.TopStoriesWidget
import widget.WidgetReceiver

/**
 * Reports when the widget is added or removed, and keeps the enabled flag in step with that.
 */
class TopStoriesWidgetProvider : WidgetReceiver() {
    private val topStoriesStore = TopStoriesWidget()
    override val widgetStore: TopStoriesWidget
        get() = topStoriesStore

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        val container: AppContainer = AppContainer.getInstance()
        container.connectionState.onTrackingEvent(
            TrackingListener.WidgetType.TOP_STORIES,
            TrackingListener.WidgetChange.REMOVED
        )
        // This writes false under "top_stories_widget_enabled", and onEnabled writes true under
        // the same key.
        container.userSettings.preferences.edit().putBoolean("top_stories_widget_enabled", false).apply()
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        val container: AppContainer = AppContainer.getInstance()
        container.connectionState.onTrackingEvent(
            TrackingListener.WidgetType.TOP_STORIES,
            TrackingListener.WidgetChange.ADDED
        )
        container.userSettings.preferences.edit().putBoolean("top_stories_widget_enabled", true).apply()
    }
}
