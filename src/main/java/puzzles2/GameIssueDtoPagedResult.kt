package puzzles2

import com.google.gson.annotations.SerializedName

/**
 * Here meta is optional and uses GamePagedResultMetadata rather than MetaDto.
 */
data class GameIssueDtoPagedResult(
    @SerializedName("items") val items: List<GameIssueDto>,
    @SerializedName("meta") val meta: GamePagedResultMetadata?
)
