/*
 * Drives AppState and PlayerSession through the play flow, first without a player and then with
 * libVLC in a Compose host. handOff repeats the main window's steps that turn a pending
 * playRequest into the activeRequest. The tests then check jumps within the same list, history
 * recording, autoplay, fallback to alternate URLs and the sleep timer. History and Prefs are
 * shared between tests, so tests that read them clear or set them first.
 */
package com.renverex.desktop

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.window.WindowState
import com.renverex.desktop.core.Prefs
import com.renverex.desktop.data.History
import com.renverex.desktop.data.Repo
import com.renverex.desktop.player.PlayerSession
import com.renverex.desktop.ui.AppState
import com.renverex.desktop.ui.PlayItem
import com.renverex.desktop.ui.PlayerHost
import com.renverex.desktop.ui.PlayerMode
import java.io.File
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import okio.Buffer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class PlayerTest {
    private fun item(n: Int, type: String = "movie") = PlayItem("http://h/$n.mp4", "Item $n", type == "live", type, n.toLong(), ext = "mp4")

    /** The main window's steps for a new play request, in its order. */
    private fun handOff(app: AppState) {
        // With no pending request nothing changes, not even the boot state.
        val pb = app.playRequest ?: return
        val isLive = isLiveOf(pb)
        app.boot = AppState.BootStart(isLive)
        app.clearPlayerBehind(app.currentUrl)
        // Both claims are taken into locals before the check, so the start claim is tried even
        // when the clear claim fails.
        val claimClear = app.tryClaimClear()
        val claimStart = app.tryClaimStart()
        // Only when both claims are won are the request's fields copied and the URL handed to the
        // player; a null vodId keeps the previous one.
        if (claimStart && claimClear) {
            app.isLive = isLive
            app.title = pb.title
            app.currentUrl = pb.url
            if (pb.vodId != null) app.vodId = pb.vodId
            app.startPositionMs = pb.startPositionMs
            app.handToPlayer(pb.url, true)
        }
        // The request is dropped either way, so a lost claim does not retry it later.
        app.playRequest = null
    }

    @Test
    fun `a request reaches the player once and the same list then jumps`() {
        val app = AppState()
        val list = listOf(item(1), item(2), item(3))
        // Index 1 picks item 2, so the expected vodId is 2 and the start position 4 000 ms.
        app.play(list, 1, startPositionMs = 4_000)
        handOff(app)
        val active = app.activeRequest!!
        assertEquals(list, active.items)
        assertEquals(listOf("http://h/2.mp4", "Item 2", 4_000L, 2L), listOf(app.currentUrl, app.title, app.startPositionMs, app.vodId))
        // handOff already spent the start claim, so a second claim fails while this request is
        // active.
        assertFalse(app.tryClaimStart())
        assertTrue(app.playerBehind)

        // Same URLs with new titles count as the same list: no new request is made, and index 7 is
        // clamped to the last index, 2.
        app.play(list.map { it.copy(title = "x") }, 7)
        assertNull(app.playRequest)
        assertEquals(2, app.jumpTo)
        app.playerMode = PlayerMode.INLINE
        app.expandPlayer()
        assertEquals(PlayerMode.EXPANDED, app.playerMode)

        // A different list starts a new request even while one is playing.
        app.play(listOf(item(9, "live")), inline = true)
        handOff(app)
        assertEquals("http://h/9.mp4", app.activeRequest!!.url)
        assertTrue(app.isLive)
        app.closePlayer()
        assertFalse(app.playerBehind)
    }

    @Test
    fun `the session walks the list, records history and autoplays when set`() {
        History.clear()
        val app = AppState()
        // A movie, an episode and a live channel; only the first two get history.
        app.play(listOf(item(1), item(2, "ep"), item(3, "live")), startPositionMs = 9_000)
        handOff(app)
        val session = PlayerSession(app)
        // Starting stores the start position in history at once, before any progress arrives.
        assertEquals(PlayerSession.Load("http://h/1.mp4", 9_000), session.start(app.activeRequest!!))
        assertEquals(9_000, History.positionFor("movie", 1)!!.positionMs)
        assertNull(session.previous())
        session.progress(20_000, 60_000)
        // Jumping to 5 lands on the last item at 0 ms and saves the 20 000 ms progress of the item
        // being left.
        assertEquals(PlayerSession.Load("http://h/3.mp4", 0), session.jump(5))
        assertEquals(20_000, History.positionFor("movie", 1)!!.positionMs)
        assertEquals("Item 3", app.playingItem!!.title)
        assertNull(session.next())
        assertEquals("http://h/2.mp4", session.previous()!!.url)
        session.progress(1_000, 50_000)
        Prefs.autoplayNext = false
        // With autoplay off, ended returns null but stores the episode at its full 50 000 ms
        // duration, not the 1 000 ms progress.
        assertNull(session.ended())
        assertEquals(50_000, History.positionFor("ep", 2)!!.positionMs)
        Prefs.autoplayNext = true
        assertEquals("http://h/3.mp4", session.ended()!!.url)
        // The live item never gets a history entry.
        assertNull(History.positionFor("live", 3))
    }

    @Test
    fun `a failed movie falls back to the alternates the server has`() = runBlocking {
        Mock.login()
        Prefs.servers = listOf(Mock.base)
        val app = AppState()
        app.play(listOf(PlayItem(Repo.movieUrl(11, "mkv"), "Fast Road", false, "movie", 11, ext = "mkv")))
        handOff(app)
        val session = PlayerSession(app)
        session.start(app.activeRequest!!)
        // Set after start so only the fallback probes see it: .avi answers 206 with 10 000 bytes
        // of video, everything else 404.
        Mock.handler = {
            if (it.url.encodedPath.endsWith(".avi")) MockResponse.Builder().code(206).addHeader("Content-Type", "video/x-msvideo")
                .body(Buffer().write(ByteArray(10_000))).build()
            else MockResponse(404)
        }
        // The working alternate on the same server is the .avi, and it also becomes currentUrl.
        assertEquals(Repo.movieUrl(11, "avi"), session.fallback())
        assertEquals(Repo.movieUrl(11, "avi"), app.currentUrl)
        // With no untried alternate left, a second fallback gives null.
        assertNull(session.fallback())
    }

    @Test
    fun `libVLC plays the list to its end, then the sleep timer stops a longer one`() = runComposeUiTest {
        // The test resource is turned into a file URI that libVLC can open.
        val clip = File(javaClass.getResource("/clip.mp4")!!.toURI()).toPath().toUri().toString()
        val app = AppState()
        fun start(n: Int) {
            app.play((1..n).map { PlayItem(clip, "Clip $it", false, "movie", 100L + it) })
            handOff(app)
        }
        History.clear()
        Prefs.autoplayNext = true
        setContent { PlayerHost(app, WindowState()) }
        // Two clips with autoplay on: the session must reach Clip 2 and then clear the active
        // request at the end of the list.
        start(2)
        waitUntil(timeoutMillis = 20_000) { app.playingItem?.title == "Clip 2" }
        waitUntil(timeoutMillis = 20_000) { app.activeRequest == null }
        val watched = History.positionFor("movie", 101)!!
        // The finished first clip is stored with its position equal to its duration.
        assertTrue(watched.durationMs > 0 && watched.positionMs == watched.durationMs)

        val startedAt = System.currentTimeMillis()
        start(20)
        // The sleep time is 1.5 s after startedAt, and the player must close within 12 s of
        // startedAt although twenty clips are queued.
        app.sleepAtMs = startedAt + 1_500
        waitUntil(timeoutMillis = 20_000) { app.activeRequest == null }
        assertTrue(System.currentTimeMillis() - startedAt < 12_000)
    }
}
