/*
 * Groups summary details for one title; isTv separates series from movies.
 */
package com.renverex.desktop.data

data class TmdbInfo(
    val tmdbId: Long,
    val isTv: Boolean,
    val backdrop: String?,
    val poster: String?,
    val overview: String?,
    val rating: Double,
    val year: String?
)
