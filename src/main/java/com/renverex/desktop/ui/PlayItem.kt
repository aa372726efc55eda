/*
 * One playable entry: URL, title, live flag and type, with optional fields defaulting to zero or
 * null.
 */
package com.renverex.desktop.ui

data class PlayItem(
    val url: String,
    val title: String,
    val live: Boolean,
    val type: String,
    val id: Long = 0,
    val epId: String? = null,
    val ext: String? = null,
    val image: String? = null,
    val seriesId: Long = 0,
    val subtitle: String? = null,
)
