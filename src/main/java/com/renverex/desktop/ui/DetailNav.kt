/*
 * A closed set of detail targets, each keyed by id and name: a Movie with optional ext and image,
 * or a SeriesD with an optional cover.
 */
package com.renverex.desktop.ui

sealed interface DetailNav {
    data class Movie(val id: Long, val name: String, val ext: String?, val image: String?) : DetailNav
    data class SeriesD(val id: Long, val name: String, val cover: String?) : DetailNav
}
