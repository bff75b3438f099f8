package app.labels

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * A button's content lambda in its compiled form (the button's row scope, composer, change flags):
 * kind 1 is the button's label, its text.
 */
class ButtonLabel(private val kind: Int, private val text: String) : Function3<Any?, Composer, Int, Unit> {

    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        if (kind == 1) {
            val content: @Composable () -> Unit = { Text(text) }
            @Suppress("UNCHECKED_CAST")
            (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
        }
    }
}
