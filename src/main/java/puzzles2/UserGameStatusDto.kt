/*
 * Gson model that reads the JSON "status" field into a GameStatus constant.
 */
package puzzles2

import com.google.gson.annotations.SerializedName

data class UserGameStatusDto(
    @SerializedName("status") val status: GameStatus
)
