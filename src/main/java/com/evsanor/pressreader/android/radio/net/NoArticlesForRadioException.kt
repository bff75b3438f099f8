package com.evsanor.pressreader.android.radio.net

/** Thrown when an issue's content index holds no article the radio could play. */
class NoArticlesForRadioException : Exception("No articles for radio")
