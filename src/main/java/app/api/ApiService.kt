package app.api

import b80.a_2
import b80.f_2
import b80.o_2
import b80.t_2
import b80.y_2
import puzzles2.GameCategoryDtoPagedResult
import puzzles2.GameIssueDtoPagedResult
import puzzles2.GameLanguageDtoPagedResult
import puzzles2.GameTitleDtoPagedResult
import puzzles2.UserGameStatusDto
import z70.v_2

/**
 * Every call takes its endpoint as the url argument and the accessToken value. The result wrapper
 * carries the paged or mapped DTO.
 */
interface ApiService {
    /**
     * All ids go out in one request, and the reply maps string keys to a status per entry.
     */
    @o_2
    suspend fun postItemIds(
        @y_2 url: String,
        @t_2("accessToken") accessToken: String,
        @a_2 ids: List<Int>
    ): v_2<Map<String, UserGameStatusDto>>

    @f_2
    suspend fun listItems(
        @y_2 url: String,
        @t_2("accessToken") accessToken: String,
        @t_2("offset") offset: Int?,
        @t_2("limit") limit: Int?,
        @t_2("includeTotalCount") includeTotalCount: Boolean?
    ): v_2<GameIssueDtoPagedResult>

    @f_2
    suspend fun getAccountInfo(@y_2 url: String, @t_2("accessToken") accessToken: String): v_2<GameCategoryDtoPagedResult>

    /**
     * The CategoryId key is capitalised as written, unlike the other keys, and must match exactly.
     */
    @f_2
    suspend fun getCategoryItemsLocalized(
        @y_2 url: String,
        @t_2("CategoryId") categoryId: Int,
        @t_2("accessToken") accessToken: String,
        @t_2("language") language: String
    ): v_2<GameTitleDtoPagedResult>

    @f_2
    suspend fun getCategoryInfo(
        @y_2 url: String,
        @t_2("CategoryId") categoryId: Int,
        @t_2("accessToken") accessToken: String
    ): v_2<GameLanguageDtoPagedResult>
}
