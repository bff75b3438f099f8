package com.facebook.login.widget

/** The book reader's load-failure consumer (kind 6: the error to BookLoadErrorHandler), as the reader names it. */
typealias ErrorBridge = ForwardingLambda
