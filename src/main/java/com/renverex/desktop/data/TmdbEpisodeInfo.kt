/*
 * Holds one episode's number, title, overview and still image path, mapped from snake_case JSON
 * keys.
 */
package com.renverex.desktop.data

import com.google.gson.annotations.SerializedName

data class TmdbEpisodeInfo(
    @SerializedName("episode_number") val episodeNumber: Int = 0,
    val name: String? = null,
    val overview: String? = null,
    @SerializedName("still_path") val stillPath: String? = null
)
