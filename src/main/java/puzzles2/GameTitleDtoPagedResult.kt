package puzzles2

import net.belrador.MetaDto
import com.google.gson.annotations.SerializedName
import com.evsanor.pressreader.android.core.puzzles.model.GameTitleDto

/**
 * Here items is non-null, and the paging metadata comes as MetaDto.
 */
data class GameTitleDtoPagedResult(
    @SerializedName("items") val items: List<GameTitleDto>,
    @SerializedName("meta") val meta: MetaDto
)
