/*
 * States of a puzzle game; Gson maps UserGameStatusDto's status field onto these constants by
 * name.
 */
package puzzles2

enum class GameStatus {
    Playing,
    Finished,
    Abandoned
}
