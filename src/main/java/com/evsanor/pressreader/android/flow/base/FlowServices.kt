package com.evsanor.pressreader.android.flow.base

import android.content.Intent
import android.speech.tts.TextToSpeech
import app.article.Article
import app.di5.AppContainer
import javax.inject.Provider

/**
 * The services the article flow reads: the device's speech engine and the history of the articles
 * the flow has shown.
 */
class FlowServices private constructor() {

    /** The articles the flow has shown, in the order they were shown (one history per process). */
    val history: MutableList<Article> = java.util.Collections.synchronizedList(ArrayList())

    @JvmField
    val articleHistoryProvider: Provider<MutableList<Article>> = Provider { history }

    fun speech(): Speech = Speech

    /** Text-to-speech runs on the device: without a network it speaks when a speech engine is installed. */
    object Speech {
        fun isAvailableOffline(): Boolean {
            val context = AppContainer.getInstance().context
            val engines = context.packageManager.queryIntentServices(Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), 0)
            return engines.isNotEmpty()
        }
    }

    companion object {
        private val instance = FlowServices()

        @JvmStatic
        fun get(): FlowServices = instance
    }
}
