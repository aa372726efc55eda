/*
 * Tests History, Favorites and the EPG caches. History is checked for recent order and its cap of
 * 60, for which titles count as continue watching, and for saved positions. Favorites are checked
 * per type and in their saved file. The EPG caches are checked for keeping failures without
 * refetching and for caching nothing from a cancelled fetch.
 */
package com.renverex.desktop

import com.google.gson.Gson
import com.renverex.desktop.core.AppDirs
import com.renverex.desktop.data.Favorites
import com.renverex.desktop.data.History
import com.renverex.desktop.data.RecentItem
import com.renverex.desktop.ui.EpgDayCache
import com.renverex.desktop.ui.EpgNowCache
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class LibraryTest {
    @Test
    fun `history keeps the newest 60 first and continue watching only half-seen titles`() {
        History.clear()
        (1L..61L).forEach { History.record(RecentItem("live", it)) }
        assertEquals(60, History.recents().size)
        assertEquals(61L, History.recents().first().id)
        assertFalse(History.recents().any { it.id == 1L })
        // Recording an id that is already present moves it to the front without growing the list.
        History.record(RecentItem("live", 30))
        assertEquals(30L, History.recents().first().id)
        assertEquals(60, History.recents().size)

        History.clear()
        History.progress(RecentItem("movie", 1), 1_000, 100_000)   // 1 %: not started
        History.progress(RecentItem("movie", 2), 50_000, 100_000)
        History.progress(RecentItem("ep", 3, "31"), 96_000, 100_000) // 96 %: finished
        History.progress(RecentItem("ep", 3, "32"), 10_000, 100_000)
        // Live entries are left out of continue watching even at 50 %.
        History.progress(RecentItem("live", 4), 50_000, 100_000)
        // Newest first: episode 32 was recorded after movie 2. Of series 3, only the unfinished
        // episode appears.
        assertEquals(listOf("32", null), History.continueWatching().map { it.epId })
        // A finished episode still keeps its saved position.
        assertEquals(96_000, History.positionFor("ep", 3, "31")!!.positionMs)
        // Without an episode id, the series' latest entry, "32", is returned.
        assertEquals("32", History.positionFor("ep", 3)!!.epId)
    }

    @Test
    fun `favorites toggle per type and are saved`() {
        // Removes every existing favourite so the counts below start from zero.
        for (type in listOf("movie", "series")) Favorites.ids(type).forEach { Favorites.toggle(type, it) }
        Favorites.toggle("movie", 5)
        Favorites.toggle("series", 5)
        Favorites.toggle("movie", 6)
        // A second toggle removes the entry again.
        Favorites.toggle("movie", 6)
        assertEquals(setOf(5L), Favorites.ids("movie"))
        assertTrue(Favorites.isFav("series", 5))
        val saved = Gson().fromJson(File(AppDirs.config, "favorites.json").readText(), List::class.java)
        // Favorites are saved as "type:id" strings.
        assertTrue(saved.containsAll(listOf("movie:5", "series:5")))
        assertFalse(saved.contains("movie:6"))
    }

    @Test
    fun `epg caches pick the programme on now and keep a failure`() = runBlocking {
        Mock.login()
        val calls = AtomicInteger()
        Mock.handler = { calls.incrementAndGet(); Mock.xtream(it) }
        // 71 and 72 are fetched from the mock and the programme on now is picked.
        assertEquals("Now Show", EpgNowCache.now(71)!!.title)
        assertEquals(listOf("Old Show", "Now Show"), EpgDayCache.get(72).map { it.title })
        Mock.handler = { calls.incrementAndGet(); MockResponse(500) }
        assertNull(EpgNowCache.now(73))
        assertEquals(emptyList<Any>(), EpgDayCache.get(74))
        // From here a repeated lookup of a failed id must not reach the server, and peek must
        // answer from the cache.
        val before = calls.get()
        assertNull(EpgNowCache.now(73))
        assertEquals(emptyList<Any>(), EpgDayCache.get(74))
        assertEquals("Now Show", EpgNowCache.peek(71)!!.title)
        assertEquals(before, calls.get())

        // A fetch whose caller goes away caches nothing: the next call fetches the listings.
        Mock.handler = { Thread.sleep(500); Mock.xtream(it) }
        // The cancel comes after 200 ms while the handler sleeps 500 ms, so both fetches are cut
        // off mid-request.
        listOf(launch { EpgNowCache.now(75) }, launch { EpgDayCache.get(76) }).also { delay(200) }.forEach { it.cancelAndJoin() }
        Mock.handler = Mock::xtream
        assertEquals("Now Show", EpgNowCache.now(75)?.title)
        assertEquals(2, EpgDayCache.get(76).size)
    }
}
