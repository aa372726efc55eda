package com.renverex.desktop.ui

/** The item(s) to play. [startIndex] selects the opening item. */
data class PlayRequest(
    val items: List<PlayItem>,
    val startIndex: Int = 0,
    val inline: Boolean = false,
    /** unique per request, so otherwise equal requests still differ */
    val nonce: Long = System.nanoTime(),
    /** where the opening item starts (a resume position) */
    val startPositionMs: Long = 0,
) {
    val item: PlayItem get() = items[startIndex]
    val url: String get() = item.url
    val title: String get() = item.title
    /** the movie's VOD id, null for anything else */
    val vodId: Long? get() = item.id.takeIf { item.type == "movie" }
}
