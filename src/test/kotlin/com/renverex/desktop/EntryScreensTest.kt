/*
 * UI tests for the entry flow: the gate screen for expired and active devices, the playlists
 * screen with M3U and PIN-locked entries, and channel search on an M3U list. Mock.handler supplies
 * the portal, PIN and playlist responses, and assertions read AppState.screen and playRequest.
 */
package com.renverex.desktop

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import com.renverex.desktop.data.DeviceRepo
import com.renverex.desktop.data.PortalPlaylist
import com.renverex.desktop.data.Repo
import com.renverex.desktop.ui.AppState
import com.renverex.desktop.ui.En
import com.renverex.desktop.ui.GateScreen
import com.renverex.desktop.ui.M3uChannelsScreen
import com.renverex.desktop.ui.PlaylistsScreen
import com.renverex.desktop.ui.Screen
import mockwebserver3.MockResponse
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class EntryScreensTest {
    /**
     * Three channels, two in News and one in Sports, each pointing at the mock server.
     */
    private val m3u = """
        #EXTM3U
        #EXTINF:-1 tvg-id="n1" group-title="News",News One
        ${Mock.base}/live/1.ts
        #EXTINF:-1 group-title="News",World News
        ${Mock.base}/live/2.ts
        #EXTINF:-1 group-title="Sports",Goal TV
        ${Mock.base}/live/3.ts
    """.trimIndent()

    @Test
    fun `an expired device sees its mac and key, an active one goes on`() = runComposeUiTest {
        // An expired device must show its MAC, key and the expired title on the gate.
        Mock.handler = { Mock.json("""{"status":"expired"}""") }
        val app = AppState()
        setContent { GateScreen(app) }
        awaitText("${En.macAddress}: ${DeviceRepo.getMac()}")
        onNodeWithText("${En.deviceKey}: ${DeviceRepo.getKey()}").assertExists()
        onNodeWithText(En.subExpiredTitle).assertExists()

        Repo.logout()
        Mock.handler = { Mock.json("""{"status":"active"}""") }
        onNodeWithText(En.retry).performClick()
        // After logout, an active answer and a retry, the app must reach the playlists screen
        // within 10 s.
        waitUntil(timeoutMillis = 10_000) { app.screen == Screen.Playlists }
    }

    @Test
    fun `playlists open an m3u list to its channels and a locked one refuses a wrong pin`() = runComposeUiTest {
        val pins = mutableListOf<String>()
        // Serves the playlist list and records each verify-pin body, always answering invalid;
        // every other path is 404.
        Mock.handler = { r ->
            when (r.url.encodedPath) {
                "/api/device/playlists" -> Mock.json("""{"playlists":[
                    {"id":1,"name":"Home list","url":"${Mock.base}/list.m3u"},
                    {"id":2,"name":"Kids","url":"${Mock.base}/get.php?username=k&password=k","isLocked":true}]}""")
                "/api/device/playlists/verify-pin" -> { pins += r.body!!.utf8(); Mock.json("""{"valid":false}""") }
                else -> MockResponse(404)
            }
        }
        val app = AppState()
        setContent { PlaylistsScreen(app) }
        awaitText("Kids")
        // Kids has username and password in its URL and isLocked, so it is labelled Xtream plus
        // locked.
        onNodeWithText("${En.xtreamKind} · ${En.pinLockedTitle}").assertExists()
        onNodeWithText("Kids").performClick()
        onNodeWithText(En.pinLockedTitle).assertExists()
        onNode(hasSetTextAction()).performTextInput("0000")
        onNodeWithText(En.enter).performClick()
        awaitText(En.pinWrong)
        // Exactly one verify request went out, and it carried the typed PIN.
        assertTrue(pins.single().contains("\"pin\":\"0000\""))
        onNodeWithText(En.cancel).performClick()

        onNodeWithText("Home list").performClick()
        // A URL without credentials goes straight to the channel screen, with no login request.
        assertEquals(Screen.M3uChannels(PortalPlaylist(1, "Home list", "${Mock.base}/list.m3u")), app.screen)
    }

    @Test
    fun `channel search narrows the list and a click plays the shown channels`() = runComposeUiTest {
        Mock.handler = { MockResponse(body = m3u) }
        val app = AppState()
        setContent { M3uChannelsScreen(app, PortalPlaylist(1, "Home list", "${Mock.base}/list.m3u")) }
        awaitText(En.nChannels(3))
        // "news" matches "News One" and "World News" but not "Goal TV", so the play list holds two
        // items and World News is index 1.
        onNode(hasSetTextAction()).performTextInput("news")
        awaitText("World News")
        onNodeWithText("Goal TV").assertDoesNotExist()
        onNodeWithText("World News").performClick()
        val request = app.playRequest!!
        assertEquals(listOf("News One", "World News"), request.items.map { it.title })
        assertEquals(1, request.startIndex)
        assertTrue(request.items.all { it.live })
    }
}
