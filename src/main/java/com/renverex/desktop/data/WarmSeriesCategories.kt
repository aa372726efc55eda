/*
 * Calls Repo.seriesCategories, discarding its result and any thrown exception.
 */
package com.renverex.desktop.data

internal suspend fun warmSeriesCategories() {
    runCatching { Repo.seriesCategories() }
}
