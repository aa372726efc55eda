/*
 * Requests categories from Repo's service with the stored credentials and action
 * "get_vod_categories", passing no category argument.
 */
package com.renverex.desktop.data

suspend fun vodCategories(): List<Category> =
    Repo.svc().categories(Repo.user, Repo.pass, "get_vod_categories")
