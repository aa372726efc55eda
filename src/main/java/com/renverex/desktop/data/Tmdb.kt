/*
 * Asks TMDB for a title's videos and returns the key of the first YouTube trailer, or null. The
 * request runs on the IO dispatcher.
 */
package com.renverex.desktop.data

import com.google.gson.JsonParser
import com.renverex.desktop.core.Prefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

/** TMDB videos call: the key of a title's first YouTube trailer. */
object Tmdb {
    suspend fun trailerKey(info: TmdbInfo): String? = withContext(Dispatchers.IO) {
        // Built from the configured base URL with its trailing slashes removed, e.g.
        // base/3/movie/550/videos?api_key=…; a null key is sent as an empty value.
        val url = Prefs.tmdbUrl.trimEnd('/').toHttpUrl().newBuilder()
            .addPathSegments("3/${if (info.isTv) "tv" else "movie"}/${info.tmdbId}/videos")
            .addQueryParameter("api_key", Prefs.tmdbKey ?: "").build()
        // Any network or parse failure gives null, and so does a non-success status.
        runCatching {
            Net.client.newCall(Request.Builder().url(url).build()).execute().use { res ->
                if (!res.isSuccessful) return@use null
                JsonParser.parseString(res.body.string()).asJsonObject.getAsJsonArray("results")
                    ?.map { it.asJsonObject }
                    ?.firstOrNull { it.get("site")?.asString == "YouTube" && it.get("type")?.asString == "Trailer" }
                    ?.get("key")?.asString
            }
        }.getOrNull()
    }
}
