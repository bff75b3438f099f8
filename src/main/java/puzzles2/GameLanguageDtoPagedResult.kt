package puzzles2

import net.belrador.MetaDto
import com.google.gson.annotations.SerializedName
import com.evsanor.pressreader.android.core.puzzles.model.GameLanguageDto

/**
 * Here items is non-null, and the paging metadata comes as MetaDto.
 */
data class GameLanguageDtoPagedResult(
    @SerializedName("items") val items: List<GameLanguageDto>,
    @SerializedName("meta") val meta: MetaDto
)
