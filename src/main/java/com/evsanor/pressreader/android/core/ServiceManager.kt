package com.evsanor.pressreader.android.core

/**
 * The app's registry of signed-in services: the program names [ServicesCache] so in many places.
 */
typealias ServiceManager = ServicesCache
