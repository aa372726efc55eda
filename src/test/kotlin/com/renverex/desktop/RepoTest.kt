/*
 * Checks Repo and its helpers against the shared Mock server: login results, the memory-then-disk
 * catalog cache with background revalidation, stream URL building, the order of alternate URLs,
 * probes that tell real media from error pages, and the TMDB trailer lookup. Most tests begin with
 * Mock.login so that Repo has a server and the u/p account.
 */
package com.renverex.desktop

import com.renverex.desktop.core.DiskCache
import com.renverex.desktop.core.Prefs
import com.renverex.desktop.data.LoginResult
import com.renverex.desktop.data.Repo
import com.renverex.desktop.data.StreamUrls
import com.renverex.desktop.data.Tmdb
import com.renverex.desktop.data.TmdbInfo
import com.renverex.desktop.data.movieAvailable
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import okhttp3.Headers.Companion.headersOf
import okio.Buffer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RepoTest {
    /**
     * A user_info with a username and the given status but no auth field.
     */
    private fun account(status: String) = Mock.json("""{"user_info":{"username":"u","status":"$status"}}""")

    @Test
    fun `xtream login results`() = runBlocking {
        // Each server answer maps to one result; the status is matched in both the capitalised
        // "Expired" and the lower-case "disabled", and a 500 yields Error with the localized
        // no-connection text.
        for ((answer, result) in listOf(
            Mock.json("""{"user_info":{"auth":0}}""") to LoginResult.BadCredentials,
            account("Expired") to LoginResult.Expired,
            account("disabled") to LoginResult.Disabled,
            MockResponse(500) to LoginResult.Error(com.renverex.desktop.ui.I18n.t.noServerConnection),
        )) {
            Mock.handler = { answer }
            assertEquals(result, Repo.loginXtreamDirect(Mock.base, "u", "p"))
        }
        Mock.handler = { account("Active") }
        // Spaces around the user are trimmed before it is saved, while the server keeps its
        // trailing slash as given.
        assertEquals(LoginResult.Ok, Repo.loginXtreamDirect(Mock.base + "/", " u ", "p"))
        assertEquals("u", Prefs.user)
        assertEquals(Mock.base + "/", Repo.server)
        assertTrue(Repo.isLoggedIn())
    }

    @Test
    fun `catalogs come from memory, then disk while revalidating, and clearCache drops both`() = runBlocking {
        Mock.login()
        val calls = AtomicInteger()
        // calls counts every request that reaches the server.
        Mock.handler = { calls.incrementAndGet(); Mock.xtream(it) }
        assertEquals(2, Repo.liveCategories().size)
        Repo.liveCategories()
        // The second call is served from memory, so only one request was made.
        assertEquals(1, calls.get())
        // The catalog is also written to disk under live_cats and is readable within a 60 000 ms
        // age.
        assertNotNull(DiskCache.read("live_cats", 60_000))

        Mock.handler = Mock::xtream
        Repo.loginXtreamDirect(Mock.base, "u", "p")  // same account: memory cleared, disk kept
        Mock.handler = { calls.incrementAndGet(); Mock.json("""[{"category_id":"9","category_name":"New"}]""") }
        // The disk copy answers at once with the old "News" while a background fetch gets the new
        // list.
        assertEquals("News", Repo.liveCategories().first().categoryName)
        // Polls up to 50 times at 100 ms, about 5 s, for the revalidation to write the new list to
        // disk.
        repeat(50) { if (DiskCache.read("live_cats", 60_000)?.contains("New\"") != true) delay(100) }
        assertTrue(DiskCache.read("live_cats", 60_000)!!.contains("\"9\""))
        assertEquals(2, calls.get())

        Repo.clearCache()
        // After clearCache neither copy is left, so the call goes to the server and returns "New".
        assertEquals("New", Repo.liveCategories().first().categoryName)
        Mock.handler = { Mock.json("[]") }
        Repo.loginXtreamDirect(Mock.base, "other", "p")
        // Signing in as a different user leaves no disk catalog.
        assertNull(DiskCache.read("live_cats", 60_000))
    }

    @Test
    fun `stream urls encode credentials and alternates go server by server`() {
        // Credentials are form-encoded, a space as + and a slash as %2F, and the server's trailing
        // slash is not doubled.
        assertEquals("http://h/live/a+b/p%2Fq/7.m3u8", StreamUrls.live("http://h/", "a b", "p/q", 7, "m3u8"))
        // Parsed in the default time zone to epoch seconds, which timeshift formats back into the
        // same text after the duration 45.
        val start = java.text.SimpleDateFormat("yyyy-MM-dd:HH-mm").parse("2026-12-16:20-30").time / 1000
        assertEquals("http://h/timeshift/u/p/45/2026-12-16:20-30/7.ts", StreamUrls.timeshift("http://h", "u", "p", 7, start, 45))

        runBlocking { Mock.login() }
        Prefs.servers = listOf(Mock.base, "http://backup/")
        // Alternates go server by server: every extension on the first server, starting with the
        // given mkv, before any on the backup.
        assertEquals(listOf("mkv", "mp4", "avi").map { "${Mock.base}/movie/u/p/11.$it" } +
            listOf("mkv", "mp4", "avi").map { "http://backup/movie/u/p/11.$it" }, Repo.altUrls("movie", 11, null, "mkv"))
        assertEquals(listOf("${Mock.base}/series/u/p/212.mp4", "http://backup/series/u/p/212.mp4"),
            Repo.altUrls("ep", 21, "212", null).filter { it.endsWith(".mp4") })
        assertEquals(listOf("${Mock.base}/live/u/p/1.ts", "http://backup/live/u/p/1.ts"), Repo.altUrls("live", 1, null, null))
        // An unknown type gives no alternates.
        assertEquals(emptyList<String>(), Repo.altUrls("radio", 1, null, null))
    }

    @Test
    fun `availability probes tell media from error pages`() = runBlocking {
        Mock.login()
        // 20 000 bytes of video; copy() gives the response its own buffer, so the original is not
        // drained.
        val video = Buffer().write(ByteArray(20_000) { 7 })
        // Only the 206 with a video type and a body of 20 000 bytes counts; HTML, a short body or
        // a 404 do not.
        for ((answer, ok) in listOf(
            MockResponse.Builder().code(206).addHeader("Content-Type", "video/mp4").body(video.copy()).build() to true,
            MockResponse(200, headersOf("Content-Type", "text/html"), "<html>" + "x".repeat(9000)) to false,
            MockResponse(206, headersOf("Content-Type", "video/mp4"), "short") to false,
            MockResponse(404) to false,
        )) {
            Mock.handler = { answer }
            assertEquals(ok, movieAvailable(11, "mp4"))
        }
        // Repo.movieAvailable passes when the server answers 206 to a bytes=0-0 range request; any
        // other request gets 416.
        Mock.handler = { if (it.headers["Range"] == "bytes=0-0") MockResponse(206) else MockResponse(416) }
        assertTrue(Repo.movieAvailable(11, "mp4"))
        Mock.handler = { MockResponse(404) }
        assertFalse(Repo.movieAvailable(11, "mp4"))
    }

    @Test
    fun `trailer key is the first youtube trailer of the title`() = runBlocking {
        Prefs.tmdbUrl = Mock.base
        Prefs.tmdbKey = "key"
        val paths = mutableListOf<String>()
        // The TV path answers with only a Vimeo trailer, and the movie path with a YouTube Clip
        // before a YouTube Trailer.
        Mock.handler = { r ->
            paths += r.target
            Mock.json(if (r.url.encodedPath.startsWith("/3/tv/")) """{"results":[{"key":"t","site":"Vimeo","type":"Trailer"}]}"""
            else """{"results":[{"key":"c","site":"YouTube","type":"Clip"},{"key":"yt","site":"YouTube","type":"Trailer"}]}""")
        }
        // The Clip is skipped, and the first YouTube Trailer's key is returned.
        assertEquals("yt", Tmdb.trailerKey(TmdbInfo(550, false, null, null, null, 0.0, null)))
        // The TV answer has no YouTube trailer, so there is no key.
        assertNull(Tmdb.trailerKey(TmdbInfo(700, true, null, null, null, 0.0, null)))
        // The second TmdbInfo argument picks /3/tv/ over /3/movie/, and the key goes in as
        // api_key.
        assertEquals(listOf("/3/movie/550/videos?api_key=key", "/3/tv/700/videos?api_key=key"), paths)
    }
}
