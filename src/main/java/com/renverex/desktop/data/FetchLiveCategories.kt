/*
 * Requests live categories through Repo.svc() using the stored Repo credentials.
 */
package com.renverex.desktop.data

suspend fun fetchLiveCategories(): List<Category> =
    Repo.svc().categories(Repo.user, Repo.pass, "get_live_categories")
