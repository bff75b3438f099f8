package com.evsanor.pressreader.android.providers

import androidx.core.content.FileProvider

/**
 * Adds nothing to FileProvider; it only gives a concrete class in this package.
 */
class PressReaderFileProvider : FileProvider()
