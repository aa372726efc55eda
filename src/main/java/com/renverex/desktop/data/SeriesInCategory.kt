/*
 * Makes the same "get_series" request as allSeries, but passes the given categoryId where
 * allSeries passes null.
 */
package com.renverex.desktop.data

suspend fun seriesInCategory(categoryId: String): List<Series> =
    Repo.svc().series(Repo.user, Repo.pass, "get_series", categoryId)
