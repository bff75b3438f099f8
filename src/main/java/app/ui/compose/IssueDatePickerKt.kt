@file:JvmName("IssueDatePickerKt")

package app.ui.compose

import android.content.res.Resources
import androidx.compose.runtime.Composer
import com.evsanor.pressreader.android.R
import issue.model.CurrentIssue
import java.util.Date

fun IssueDatePicker(
    modifier: androidx.compose.ui.Modifier.Companion,
    issues: List<*>,
    currentIssue: CurrentIssue?,
    onDateSelected: (Any) -> Unit,
    composer: Composer,
    i: Int
) {
    var resultModifier = modifier
    val composerQ = composer.startRestartGroup(726108437)
    // Bits 16/32, 128/256 and 1024/2048 record whether issues, currentIssue and onDateSelected
    // changed, and "or 6" always sets bits 1 and 2. With nothing changed and i = 0, this gives
    // 16|6|128|1024 = 1174.
    val i13 = (if (composerQ.l(issues)) 32 else 16) or i or 6 or (if (composerQ.K(currentIssue)) 256 else 128) or (if (composerQ.l(onDateSelected)) 2048 else 1024)
    // 1174 and 1171 = 1170, so the body is bypassed only when bit 0 of i is clear, the three
    // unchanged bits are set and composer.skipping is true.
    if ((i13 and 1171) == 1170 && composerQ.s()) {
        composerQ.w()
    } else {
        val modifier2 = androidx.compose.ui.Modifier
        val formatArgs = arrayOf<Any>("daily")
        val resources: Resources = a0.p_2.y(composerQ)
        val string = resources.getString(R.string.title_publishing_subtitle, *formatArgs)
        val date: Date? = currentIssue?.date
        // Without a date nothing is hosted. The branch still makes its composer.f call so both
        // paths match the composer.endReplaceableGroup() below.
        if (date == null) {
            composerQ.f(2041460057)
        } else {
            composerQ.f(2041460058)
            composerQ.f(5004770)
            // 7168 covers bits 1024, 2048 and 4096. Only 2048 on its own counts as a changed
            // callback.
            val callbackChanged = (i13 and 7168) == 2048
            var objG = composerQ.g()
            if (callbackChanged || objG == androidx.compose.runtime.Composer.Empty) {
                objG = DateSelectedLambda(0, onDateSelected)
                composerQ.E(objG)
            }
            @Suppress("UNCHECKED_CAST")
            val function1 = objG as (Any?) -> Any?
            composerQ.U(false)
            composerQ.f(-1746271574)
            // The update block captures the date, the issue list and the formatted subtitle, so it
            // is rebuilt when any one of them changes.
            val inputsChanged = composerQ.l(date) or composerQ.l(issues) or composerQ.K(string)
            var objG2 = composerQ.g()
            if (inputsChanged || objG2 == androidx.compose.runtime.Composer.Empty) {
                objG2 = CalendarDateLambda(date, issues, string, 0)
                composerQ.E(objG2)
            }
            @Suppress("UNCHECKED_CAST")
            val updateBlock = objG2 as (Any?) -> Any?
            composerQ.U(false)
            // Hosts the calendar view: factory, modifier and update block.
            androidx.compose.ui.viewinterop.b_2.b(function1, modifier2, updateBlock, composerQ, 48, 0)
        }
        composerQ.U(false)
        resultModifier = modifier2
    }
    // The restart lambda gets this call's arguments, with resultModifier in place of modifier once
    // the body has run.
    val scope = composerQ.W()
    if (scope != null) {
        scope.d = IssueDatePickerRestartLambda(resultModifier, issues, currentIssue, onDateSelected, i)
    }
}
