/*
 * Holds an entry's identity, name, image and playback position in milliseconds; every property has
 * a default, so construction needs no arguments.
 */
package com.renverex.desktop.data

data class RecentItem(
    val type: String = "live",
    val id: Long = 0L,
    val epId: String? = null,
    val name: String = "",
    val image: String? = null,
    val ext: String? = null,
    val seriesId: Long = 0L,
    val positionMs: Long = 0L,
    val durationMs: Long = 0L,
    val updatedAt: Long = 0L,
)
