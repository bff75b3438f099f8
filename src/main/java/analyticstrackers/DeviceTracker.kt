package analyticstrackers

import android.content.Context
import app.analytics3.AnalyticsListener

/**
 * Device analytics listener that AppInitializer adds to the composite tracker; it keeps the
 * context it is built with and handles none of the listener's calls.
 */
class DeviceTracker(val context: Context) : AnalyticsListener
