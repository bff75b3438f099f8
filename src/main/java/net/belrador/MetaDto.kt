/*
 * A Gson-mapped paging block with a total count, an offset and a limit, each read from the JSON
 * key of the same name. Equality, hashing and printing cover all three fields.
 */
package net.belrador

import com.google.gson.annotations.SerializedName

class MetaDto {

        /**
         * A default of 0 stays in place when a key is missing from the JSON, so an explicit zero
         * cannot be told apart from a missing key.
         */
        @SerializedName("totalCount")
        var totalCount: Int = 0
        @SerializedName("offset")
        var offset: Int = 0
        @SerializedName("limit")
        var limit: Int = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is MetaDto) {
                return false
            }
            if (this.totalCount != other.totalCount) {
                return false
            }
            if (this.offset != other.offset) {
                return false
            }
            return if (this.limit != other.limit) {
                false
            } else {
                true
            }
        }

        override fun hashCode(): Int {
            var result = totalCount.hashCode()
            result = 31 * result + offset.hashCode()
            result = 31 * result + limit.hashCode()
            return result
        }

    override fun toString(): String {
        return "MetaDto(totalCount=$totalCount, offset=$offset, limit=$limit)"
    }


    }
