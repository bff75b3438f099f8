package puzzles2

import app.books2.Emitter
import com.google.gson.annotations.SerializedName
import com.evsanor.pressreader.android.core.puzzles.model.GameTitleDto

/**
 * Here items is non-null, and the paging metadata comes as Emitter.
 */
data class GameTitleDtoPagedResult(
    @SerializedName("items") val items: List<GameTitleDto>,
    @SerializedName("meta") val meta: Emitter
)
