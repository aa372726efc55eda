/*
 * Fetches series through Repo's service with the stored user and pass, action "get_series", and a
 * null category.
 */
package com.renverex.desktop.data

suspend fun allSeries(): List<Series> =
    Repo.svc().series(Repo.user, Repo.pass, "get_series", null)
