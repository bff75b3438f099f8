/*
 * Gson-mapped page of game categories, where items may be null and meta is declared non-null.
 */
package puzzles2

import net.belrador.MetaDto
import com.google.gson.annotations.SerializedName
import com.evsanor.pressreader.android.core.puzzles.model.GameCategoryDto

data class GameCategoryDtoPagedResult(
    @SerializedName("items") val items: List<GameCategoryDto>?,
    @SerializedName("meta") val meta: MetaDto
)
