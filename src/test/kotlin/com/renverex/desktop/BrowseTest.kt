/*
 * Compose UI tests for series browsing, movie detail and series detail, run against the Mock
 * server after Mock.login in each setup. Each test renders one composable, waits for text the mock
 * data provides, clicks, and then checks the DetailNav handed out or the playRequest left on
 * AppState.
 */
package com.renverex.desktop

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.renverex.desktop.data.Favorites
import com.renverex.desktop.data.History
import com.renverex.desktop.data.RecentItem
import com.renverex.desktop.data.Repo
import com.renverex.desktop.ui.AppState
import com.renverex.desktop.ui.DetailNav
import com.renverex.desktop.ui.En
import com.renverex.desktop.ui.MovieDetail
import com.renverex.desktop.ui.SeriesDetail
import com.renverex.desktop.ui.SeriesSection
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class BrowseTest {
    /**
     * JUnit 5 makes a new instance per test by default, so each test starts from a fresh AppState.
     */
    private val app = AppState()

    @BeforeEach
    fun login() = runBlocking { Mock.login() }

    @Test
    fun `series browse filters by category and opens a detail`() = runComposeUiTest {
        var opened: DetailNav? = null
        setContent { SeriesSection { opened = it } }
        awaitText("Comedy")
        onNodeWithText("Comedy").performClick()
        awaitText("Road Trip")
        onNodeWithText(En.nTitles(1)).assertExists()
        onNodeWithText("Road Trip").performClick()
        // Opening a series passes its id, title and a null third field.
        assertEquals(DetailNav.SeriesD(21, "Road Trip", null), opened)
    }

    @Test
    fun `movie detail offers resume at the saved percent and toggles my list`() = runComposeUiTest {
        History.clear()
        // 15,000 of 60,000 ms is 25 %, which is why the resume button reads resumePct(25).
        History.progress(RecentItem("movie", 11), 15_000, 60_000)
        val wasFav = Favorites.isFav("movie", 11)
        setContent { MovieDetail(app, DetailNav.Movie(11, "Fast Road", "mkv", null)) {} }
        awaitText("A race")
        onNodeWithText(En.trailer).assertExists()
        onNodeWithText(En.fromStart).assertExists()
        onNodeWithText(En.resumePct(25)).performClick()
        // Resuming starts the player at the saved position, not the percentage.
        assertEquals(15_000, app.playRequest!!.startPositionMs)
        assertEquals(11L, app.playRequest!!.vodId)
        onNodeWithText(En.myList, substring = true).performClick()
        // Compared with the state read before, so the check holds whether or not earlier runs left
        // the movie in the list.
        assertEquals(!wasFav, Favorites.isFav("movie", 11))
    }

    @Test
    fun `series detail lists a season and plays from the clicked episode`() = runComposeUiTest {
        setContent { SeriesDetail(app, DetailNav.SeriesD(21, "Road Trip", null)) {} }
        awaitText(En.seasonsCount(2), substring = true)
        // Clicking episode 2 queues the whole season, both episodes, with startIndex 1.
        onNodeWithText("${En.episodeN(2)} · Printer").performClick()
        val request = app.playRequest!!
        assertEquals(listOf("211", "212"), request.items.map { it.epId })
        assertEquals(1, request.startIndex)
        assertEquals(Repo.episodeUrl("212", null), request.url)
        assertTrue(request.items.all { it.type == "ep" && it.seriesId == 21L })
        // Choosing season "2" replaces the list with that season's episodes.
        onNodeWithText(En.seasonN("2")).performClick()
        awaitText("${En.episodeN(1)} · Back")
    }
}
