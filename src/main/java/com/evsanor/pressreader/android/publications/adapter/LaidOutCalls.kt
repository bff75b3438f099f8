package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import app.arguments.doOnLaidOut

/** The compiled call form of View.doOnLaidOut: runs the callback with the view once it is laid out. */
internal fun doOnLaidOut(view: View, callback: (Any?) -> Any?) = view.doOnLaidOut { callback(it) }
