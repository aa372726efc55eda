/*
 * Shared fixtures for the tests. Mock runs one MockWebServer whose dispatcher hands every request
 * to a swappable handler, by default xtream, which answers a small Xtream player_api catalog for
 * the account u/p. Creating Mock stores the server's address as the portal URL before Net.portal
 * is read. login restores that handler, clears the cache and signs in, and awaitText waits for
 * Compose text to appear.
 */
package com.renverex.desktop

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import com.google.gson.Gson
import com.renverex.desktop.core.DeviceIdentity
import com.renverex.desktop.data.Category
import com.renverex.desktop.data.Episode
import com.renverex.desktop.data.LiveStream
import com.renverex.desktop.data.Net
import com.renverex.desktop.data.Repo
import com.renverex.desktop.data.Series
import com.renverex.desktop.data.VodStream
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.Headers.Companion.headersOf

/** One mock server for the portal (built once, as the program builds it) and a small Xtream catalog. */
object Mock {
    private val server = MockWebServer().apply { start() }
    /**
     * Volatile because the server's dispatcher thread reads it while tests replace it.
     */
    @Volatile var handler: (RecordedRequest) -> MockResponse = ::xtream
    /**
     * Has no trailing slash, so tests append "/" or paths themselves.
     */
    val base: String get() = server.url("/").toString().trimEnd('/')
    private val gson = Gson()

    init {
        server.dispatcher = object : Dispatcher() {
            // Reads handler on each request, so a swap takes effect from the next request on.
            override fun dispatch(request: RecordedRequest) = handler(request)
        }
        // Stored before Net.portal is first read, so the portal, built once, sees the mock
        // address.
        DeviceIdentity.prefs.put("portal_url", base)
        Net.portal
    }

    /**
     * A String body is sent as is; anything else is serialized by Gson.
     */
    fun json(body: Any, code: Int = 200) =
        MockResponse(code, headersOf("Content-Type", "application/json"), body as? String ?: gson.toJson(body))

    /**
     * Two channels in different categories, so category filtering has something to remove.
     */
    val live = listOf(LiveStream(1, "News One", categoryId = "1"), LiveStream(2, "Road TV", categoryId = "2"))
    /**
     * A getter, so each EPG answer uses the current time in epoch seconds.
     */
    private val now get() = System.currentTimeMillis() / 1000

    fun xtream(r: RecordedRequest): MockResponse {
        val q = r.url
        if (q.encodedPath != "/player_api.php") return MockResponse(404)
        // A wrong password gets a user_info with no auth and no status.
        if (q.queryParameter("password") != "p") return json("""{"user_info":{}}""")
        val cat = q.queryParameter("category_id")
        // Each action answers with fixed data: category_id, when given, filters live streams, and
        // the EPG holds one programme that ended an hour ago and one that runs from an hour ago to
        // an hour ahead. An unknown action returns 400 straight out of the when, skipping json.
        return json(when (q.queryParameter("action")) {
            // No action means the account lookup, which echoes the username with status Active.
            null -> """{"user_info":{"username":"${q.queryParameter("username")}","status":"Active","exp_date":"1900000000"}}"""
            "get_live_categories" -> listOf(Category("1", "News"), Category("2", "Sports"))
            "get_live_streams" -> live.filter { cat == null || it.categoryId == cat }
            "get_vod_categories" -> listOf(Category("10", "Action"))
            "get_vod_streams" -> listOf(VodStream(11, "Fast Road", categoryId = "10", containerExtension = "mkv"))
            "get_vod_info" -> """{"info":{"plot":"A race","genre":"Action","rating":"7.1","releasedate":"2021-05-01","tmdb_id":"550"}}"""
            "get_series_categories" -> listOf(Category("20", "Comedy"))
            "get_series" -> listOf(Series(21, "Road Trip", categoryId = "20"))
            "get_series_info" -> mapOf("info" to mapOf("plot" to "Work is funny"), "episodes" to mapOf(
                "1" to listOf(Episode("211", 1, "Pilot"), Episode("212", 2, "Printer")), "2" to listOf(Episode("221", 1, "Back"))))
            "get_short_epg" -> mapOf("epg_listings" to listOf(
                mapOf("title" to "Old Show", "start_timestamp" to "${now - 7200}", "stop_timestamp" to "${now - 3600}"),
                mapOf("title" to "Now Show", "start_timestamp" to "${now - 3600}", "stop_timestamp" to "${now + 3600}")))
            else -> return MockResponse(400)
        })
    }

    /** Signs in to the mock Xtream server as u/p, the way the Playlists screen does, with no catalog cached. */
    suspend fun login() {
        // A test may have left another handler in place, so xtream is restored before signing in.
        handler = ::xtream
        Repo.clearCache()
        Repo.loginXtreamDirect(base, "u", "p")
    }
}

/**
 * Polls for up to 10 s until at least one node shows the text, or contains it when substring is
 * true.
 */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.awaitText(text: String, substring: Boolean = false) =
    waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
