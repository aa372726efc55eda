/*
 * Gson model of the movie detail reply; each field stays null when the reply leaves it out.
 */
package com.renverex.desktop.data

import com.google.gson.annotations.SerializedName

/** get_vod_info: the movie's details. */
data class VodInfo(val info: Detail? = null) {
    /**
     * releaseDate accepts either key spelling; tmdb_id arrives as a string, and callers parse it.
     */
    data class Detail(
        val plot: String? = null,
        val genre: String? = null,
        val rating: String? = null,
        @SerializedName(value = "releasedate", alternate = ["releaseDate"]) val releaseDate: String? = null,
        @SerializedName("tmdb_id") val tmdbId: String? = null,
    )
}
