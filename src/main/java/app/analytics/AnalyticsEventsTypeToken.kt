package app.analytics

import com.google.gson.reflect.TypeToken

/** Gson type of the remote "analyticsEvents" map: event name to its setting. */
class AnalyticsEventsTypeToken : TypeToken<HashMap<String, Any?>>()
