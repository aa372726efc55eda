package com.renverex.desktop.ui

import com.renverex.desktop.data.Tmdb
import com.renverex.desktop.data.TmdbInfo

/** Fetch the YouTube trailer for [info] and hand it to the browser. */
suspend fun openTrailer(info: TmdbInfo) {
    // When trailerKey returns null, the browser is never opened.
    Tmdb.trailerKey(info)?.let { openInBrowser("https://www.youtube.com/watch?v=$it") }
}
