/*
 * Pairs optional series details with episode lists grouped by string key.
 */
package com.renverex.desktop.data

data class SeriesInfo(
    val info: SeriesInfoDetail? = null,
    val episodes: Map<String, List<Episode>> = emptyMap(),
)
