/*
 * UI tests for the home shell and its sections: home rows, live, guide, search and settings,
 * against the Mock Xtream data after Mock.login in each setup. Tests drive clicks and typing, then
 * check AppState (screen, playRequest, playerMode) and the values left in Prefs.
 */
package com.renverex.desktop

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import com.renverex.desktop.core.Prefs
import com.renverex.desktop.data.DeviceRepo
import com.renverex.desktop.data.Favorites
import com.renverex.desktop.data.History
import com.renverex.desktop.data.RecentItem
import com.renverex.desktop.data.Repo
import com.renverex.desktop.ui.AppState
import com.renverex.desktop.ui.DetailNav
import com.renverex.desktop.ui.En
import com.renverex.desktop.ui.Es
import com.renverex.desktop.ui.GuideSection
import com.renverex.desktop.ui.HomeScreen
import com.renverex.desktop.ui.HomeSection
import com.renverex.desktop.ui.I18n
import com.renverex.desktop.ui.LiveSection
import com.renverex.desktop.ui.PlayerMode
import com.renverex.desktop.ui.Screen
import com.renverex.desktop.ui.SearchSection
import com.renverex.desktop.ui.SettingsScreen
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class HomeSectionsTest {
    /**
     * A fresh AppState per test, since JUnit 5 creates one instance per method by default.
     */
    private val app = AppState()

    @BeforeEach
    fun login() = runBlocking { Mock.login() }

    @Test
    fun `home shell shows the announcement until dismissed, opens sections and leaves the playlist`() = runComposeUiTest {
        // /api/ paths give an active status with an announcement, and everything else is the mock
        // Xtream server.
        Mock.handler = { if (it.url.encodedPath.startsWith("/api/")) Mock.json("""{"status":"active","announce":"Maintenance at 3"}""") else Mock.xtream(it) }
        // Status is fetched before composing so the announcement is already known.
        runBlocking { DeviceRepo.refreshStatus() }
        // Cleared so an earlier dismissal cannot hide the announcement.
        Prefs.dismissedAnnounce = ""
        setContent { HomeScreen(app) }
        awaitText("Maintenance at 3")
        onNodeWithText(En.ok).performClick()
        onNodeWithText("Maintenance at 3").assertDoesNotExist()
        // Dismissing saves the announcement text itself in Prefs.
        assertEquals("Maintenance at 3", Prefs.dismissedAnnounce)
        onNodeWithText(En.navMovies).performClick()
        awaitText("Fast Road")
        onNodeWithText("Fast Road").performClick()
        awaitText("A race")
        onNodeWithText(En.leavePlaylist).performClick()
        assertEquals(Screen.Playlists, app.screen)
    }

    @Test
    fun `home rows resume a half-seen movie and open my list`() = runComposeUiTest {
        History.clear()
        // 30,000 of 60,000 ms is half seen, which is why the row shows "50%".
        History.progress(RecentItem("movie", 11, name = "Fast Road", ext = "mkv"), 30_000, 60_000)
        // Toggles only when needed, so series 21 ends up a favourite whatever earlier tests left.
        if (!Favorites.isFav("series", 21)) Favorites.toggle("series", 21)
        var opened: DetailNav? = null
        setContent { HomeSection(app) { opened = it } }
        awaitText("Road Trip")
        onNodeWithText("Road Trip").performClick()
        assertEquals(21L, (opened as DetailNav.SeriesD).id)
        onNodeWithText("50%").performClick()
        assertEquals(30_000, app.playRequest!!.startPositionMs)
        // The resume URL is built from the saved id 11 and extension "mkv".
        assertEquals(Repo.movieUrl(11, "mkv"), app.playRequest!!.url)
    }

    @Test
    fun `live lists a category with what is on now and plays inline`() = runComposeUiTest {
        setContent { LiveSection(app) }
        awaitText("Now Show")
        onNodeWithText(En.playSlotHint).assertExists()
        awaitText("Sports")
        // Choosing Sports filters out News One and leaves Road TV.
        onNodeWithText("Sports").performClick()
        awaitText("Road TV")
        onNodeWithText("News One").assertDoesNotExist()
        onNodeWithText("Road TV").performClick()
        val request = app.playRequest!!
        // Playing from the live list is inline, and fullscreen switches the mode to EXPANDED.
        assertTrue(request.inline)
        assertEquals(Repo.liveUrl(2), request.url)
        assertEquals(PlayerMode.INLINE, app.playerMode)
        onNodeWithText(En.fullscreen).performClick()
        assertEquals(PlayerMode.EXPANDED, app.playerMode)
        onNodeWithText(En.stop).performClick()
        // Stop clears the play request.
        assertNull(app.playRequest)
    }

    @Test
    fun `guide plays a channel inline, lists its day and plays a past programme from its archive`() = runComposeUiTest {
        setContent { GuideSection(app) }
        awaitText("News One")
        onNodeWithText("News One").performClick()
        assertTrue(app.playRequest!!.inline)
        assertEquals(Repo.liveUrl(1), app.playRequest!!.url)
        awaitText("Now Show")
        // A past programme plays from the archive, so its URL takes the timeshift path and ends
        // with channel 1's file.
        onNodeWithText("Old Show").performClick()
        val url = app.playRequest!!.url
        assertTrue(url.contains("/timeshift/u/p/60/") && url.endsWith("/1.ts"), url)
    }

    @Test
    fun `search wants two letters and groups what it finds`() = runComposeUiTest {
        setContent { SearchSection(app) {} }
        // performTextInput appends. "r" is one letter and shows the hint; adding "oad" gives
        // "road", with one channel, one movie and one series.
        onNode(hasSetTextAction()).performTextInput("r")
        onNodeWithText(En.typeTwoLetters).assertExists()
        onNode(hasSetTextAction()).performTextInput("oad")
        awaitText(En.channelsCount(1))
        onNodeWithText(En.moviesCount(1)).assertExists()
        onNodeWithText(En.seriesCount(1)).assertExists()
        // The query is now "roadzz", which matches nothing.
        onNode(hasSetTextAction()).performTextInput("zz")
        awaitText(En.noResultsFor("roadzz"))
    }

    @Test
    fun `settings change the language and the live format`() = runComposeUiTest {
        setContent { SettingsScreen(app) }
        awaitText("${En.userLabel}: u")
        onNodeWithText(En.hls).performClick()
        assertEquals("m3u8", Prefs.liveFormat)
        // liveUrl reads the format at call time, so the choice applies at once.
        assertTrue(Repo.liveUrl(1).endsWith("/1.m3u8"))
        onNodeWithText("Español").performClick()
        awaitText(Es.settings)
        assertEquals("es", Prefs.language)
        // Language and live format are restored because Prefs persist across tests.
        I18n.set("en")
        Prefs.liveFormat = "ts"
    }
}
