/*
 * Lists publication periods and maps each one to a localized label.
 */
package app.ui2

import android.content.Context
import com.evsanor.pressreader.android.R

/**
 * The value argument is not stored; ordinal gives the same numbers, 0 to 11.
 */
enum class Period2(value: Int) {
    Daily(0),
    Weekly(1),
    BiWeekly(2),
    Monthly(3),
    BiMonthly(4),
    Quarterly(5),
    HalfYearly(6),
    Yearly(7),
    BiYearly(8),
    Irregular(9),
    OneOff(10),
    Months(11);

    /**
     * Overloads toString rather than overriding it; because the when is exhaustive, a new constant
     * does not compile until it gets a string here.
     */
    fun toString(context : Context) : String =

            context.getString(when(this) {
                Daily -> R.string.period_daily
                Weekly -> R.string.period_weekly
                BiWeekly -> R.string.period_biweekly
                Monthly -> R.string.period_monthly
                BiMonthly -> R.string.period_bimonthly
                Quarterly -> R.string.period_quarterly
                HalfYearly -> R.string.period_half_quarterly
                Yearly -> R.string.period_yearly
                BiYearly -> R.string.period_biyearly
                Irregular -> R.string.period_irregular
                // OneOff and Months share one label.
                OneOff, Months -> R.string.period_once
            })

    companion object
}
