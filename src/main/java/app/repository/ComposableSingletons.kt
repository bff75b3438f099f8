package app.repository

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.evsanor.pressreader.android.R

/** The composable pieces this package's compiler-made lambdas call in the composer-passing form. */
object ComposableSingletons {

    private val backArrow: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
            contentDescription = stringResource(R.string.screen_reader_back_button_label),
        )
    }

    /** The back arrow icon (the content of the filter popup header's back button). */
    @JvmField
    val backIcon: Any = composableLambdaInstance(-1581346224, false, backArrow)

    @Suppress("UNCHECKED_CAST")
    private val iconButtonBody: @Composable (() -> Unit, Any) -> Unit = { onClick, content ->
        IconButton(onClick = onClick) {
            (content as Function2<Composer, Int, Any?>).invoke(currentComposer, 0)
        }
    }

    private val iconButtonLambda = iconButtonBody as ComposableLambda

    /**
     * An icon button running [onClick] with [content] (a composable lambda in the composer-passing
     * form); the modifier, enabled state, colours and interaction source keep their defaults.
     */
    @JvmStatic
    fun iconButton(
        onClick: () -> Unit,
        modifier: Modifier?,
        enabled: Boolean,
        colors: Any?,
        interactionSource: Any?,
        content: Any,
        composer: Composer,
        changed: Int,
        defaults: Int,
    ) {
        iconButtonLambda.invoke(onClick, content, composer, 0)
    }
}
