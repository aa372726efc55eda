package com.renverex.desktop.ui

/** The item(s) to play. [startIndex] selects the opening item. */
data class PlayRequest(
    val items: List<PlayItem>,
    val startIndex: Int = 0,
    val inline: Boolean = false,
    /** unique per request, so otherwise equal requests still differ */
    val nonce: Long = System.nanoTime(),
)
