/*
 * Fetches details for one series id through Repo.svc() with stored credentials.
 */
package com.renverex.desktop.data

suspend fun fetchSeriesInfo(seriesId: Long): SeriesInfo =
    Repo.svc().seriesInfo(Repo.user, Repo.pass, "get_series_info", seriesId)
