package com.renverex.desktop.data

import com.google.gson.annotations.SerializedName

/** Episodio de una serie. */
data class Episode(
    val id: String? = null,
    @SerializedName("episode_num") val episodeNum: Int? = null,
    val title: String? = null,
    @SerializedName("container_extension") val containerExtension: String? = null,
    val season: Int? = null
)
