/*
 * Calls Repo.seriesList(null) inside runCatching, discarding both the result and any exception it
 * throws.
 */
package com.renverex.desktop.data

suspend fun warmSeries() {
    runCatching { Repo.seriesList(null) }
}
