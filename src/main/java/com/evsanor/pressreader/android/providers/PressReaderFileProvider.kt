package com.evsanor.pressreader.android.providers

import content.BaseFileProvider

/**
 * Adds nothing to BaseFileProvider; it only gives a concrete class in this package.
 */
class PressReaderFileProvider : BaseFileProvider()
