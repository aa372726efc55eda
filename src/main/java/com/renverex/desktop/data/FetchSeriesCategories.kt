/*
 * Requests series categories through Repo.svc() using the stored Repo credentials.
 */
package com.renverex.desktop.data

suspend fun fetchSeriesCategories(): List<Category> =
    Repo.svc().categories(Repo.user, Repo.pass, "get_series_categories")
