/*
 * Gson deserializer that flattens the nested year, month and day objects under "Years" into a list
 * of IssueCalendarItem, one per day entry, wrapped in IssueCalendarResponse. A null root gives an
 * empty list. A day entry that fails to parse is logged and skipped, so the other days still load.
 */
package com.lanvinix.pressreader.android.data.api.serialization

import app.issue.dto.IssueCalendarItem
import app.issue.dto.IssueCalendarResponse
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import logging.Logger
import java.lang.reflect.Type
import java.util.Calendar

object IssueCalendarDeserializer: JsonDeserializer<IssueCalendarResponse> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): IssueCalendarResponse {
        val rootObject = json?.asJsonObject
        val issues: List<IssueCalendarItem> = if (rootObject != null) {
            buildList {
                // Nested as Years -> year -> month -> day
                val yearsObject = rootObject.getAsJsonObject("Years")
                for (year in yearsObject.keySet()) {
                    val monthsObject = yearsObject.getAsJsonObject(year)
                    for (month in monthsObject.keySet()) {
                        val daysObject = monthsObject.getAsJsonObject(month)
                        for (day in daysObject.keySet()) {
                            // Only per-day failures are caught. If "Years" or a year or month
                            // level is missing or is not an object, the exception leaves
                            // deserialize.
                            try {
                                val dayObject = daysObject.getAsJsonObject(day)
                                // Absent fields default to 0, 0 and an empty version rather than
                                // failing the day.
                                val disabled = if (dayObject.has("Dis")) dayObject["Dis"].asInt else 0
                                val available = if (dayObject.has("P")) dayObject["P"].asInt else 0
                                val version = if (dayObject.has("V")) dayObject["V"].asString else ""
                                // getInstance starts at the current moment, so the resulting date
                                // keeps the parse-time hour, minute, second and millisecond; only
                                // the date fields are overwritten.
                                val calendar = Calendar.getInstance()
                                calendar[Calendar.YEAR] = year.toInt()
                                // Calendar months are zero-based, so key "3" becomes 2 (March).
                                // With the default lenient calendar, day "31" in month "4" rolls
                                // over to May 1.
                                calendar[Calendar.MONTH] = month.toInt() - 1
                                calendar[Calendar.DAY_OF_MONTH] = day.toInt()
                                val date = calendar.time
                                add(IssueCalendarItem(disabled, available, version, date))
                            } catch (e: Exception) {
                                Logger.errorLogger.d(e)
                            }
                        }
                    }
                }
            }
        } else {
            emptyList()
        }
        return IssueCalendarResponse(issues)
    }
}
