package com.renverex.desktop.data

/** Loads all VOD streams once; any failure is ignored. */
suspend fun warmVodStreams() {
    // The returned list is discarded; only the call's side effect matters.
    runCatching { Repo.vodStreams(null) }
}
