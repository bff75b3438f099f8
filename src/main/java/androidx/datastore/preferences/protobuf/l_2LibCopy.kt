package androidx.datastore.preferences.protobuf

import com.google.android.gms.internal.play_billing.a4_2
import com.google.android.gms.internal.play_billing.s6_2
import com.google.android.gms.internal.play_billing.t6_2
import java.util.Date
import org.joda.time.MutablePeriod
import org.joda.time.PeriodType
import org.joda.time.chrono.ISOChronology

/**
 * Library code that R8 merged into [l_2] (a Joda-Time converter, Guava's AbstractFuture atomic helper, Room's
 * insertion adapter): the program's mappers and listeners that extend [l_2] use none of it. Kept verbatim as a
 * library copy, outside the build.
 */
abstract class l_2LibCopy : i70.b_2 {
    @JvmField
    val variant: Int

    /**
     * Built from a source, variant is always 7, so toString() uses the default.
     */
    constructor(source: k2.c2_2.a) {
        variant = 7
    }

    abstract val sql: String

    // Binds and executes the statement once per non-null argument, then closes it.
    open fun bindArguments(connection: androidx.sqlite.SQLiteConnection, arguments: Array<Any?>?) {
        // Null arguments prepare no statement at all. Null elements are skipped without executing.
        if (arguments != null) {
            val statement = connection.prepare(sql)

            try {
                val iterator = a0.v_2.B(arguments)

                while (iterator.hasNext()) {
                    val element = iterator.next()
                    if (element != null) {
                        this.bindValue(statement, element)
                        statement.step()
                        // Reset after each execution so the next element binds into the same
                        // prepared statement.
                        statement.reset()
                    }
                }
            } catch (e: Throwable) {
                // On failure the throwable is passed to a0.v_2.m with the statement before it
                // propagates; the success path passes null instead.
                try {
                    throw e
                } finally {
                    a0.v_2.m(statement, e)
                }
            }

            a0.v_2.m(statement, null)
        }
    }

    abstract fun bindValue(statement: androidx.sqlite.SQLiteStatement, value: Any)

    open fun getChronology(from: Date?): g70.a_2 {
        val zoneNames = g70.c_2.a
        // from is not read; the result is always the ISO chronology.
        return ISOChronology.W()
    }

    open fun getPeriodType(reusablePeriod: MutablePeriod?): PeriodType {
        return PeriodType.f()
    }

    open fun getInstantMillis(from: Date?): Long {
        val zoneNames = g70.c_2.a
        // from is not read; this is always the current wall-clock time.
        return System.currentTimeMillis()
    }

    abstract fun clearCache()

    abstract fun putNext(current: s6_2, next: s6_2)

    abstract fun putThread(current: s6_2, thread: Thread?)

    abstract fun casHead(current: t6_2, compare: a4_2, update: a4_2): Boolean

    abstract fun casTail(current: t6_2, compare: s6_2, update: s6_2): Boolean

    abstract fun casState(current: t6_2, compare: Any?, update: Any?): Boolean

    abstract fun transform(from: e50.f_2): b50.f0_2

    override fun toString(): String {
        return when (variant) {
            // Prints Converter[name], or "null" when l() is null; l() is called twice.
            6 -> androidx.car.app.model.AppHelpers.e(StringBuilder("Converter["), if (l() == null) "null" else l().getName(), "]")
            else -> super.toString()
        }
    }

    companion object {
        @Volatile
        @JvmField
        var cachedConverter: wy.a_2.a? = null
    }
}

// Moved verbatim from l_2.kt: members of the merged mapper base that nothing in the program calls or overrides
// (library-copy listener hooks whose parameter types are outside this program); never built (lead ruling 23:50).
    open fun onModeChanged(mode: tu.w_2, isNoMediaMode: Boolean) {}

    open fun onArticleComment(article: app.article.Article, comment: fv.h_2) {}

    open fun onItemEvent(item: s00.h0_2?) {}
