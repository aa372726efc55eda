/*
 * Feeds one playlist through M3uParser.parse and compares the whole channel list, so attribute
 * parsing, title choice, group carry-over and the stream schemes kept are checked in one pass.
 */
package com.renverex.desktop

import com.renverex.desktop.data.M3uChannel
import com.renverex.desktop.data.M3uParser
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class M3uParserTest {
    @Test
    fun `attributes, titles, groups and schemes`() {
        val list = M3uParser.parse("""
            #EXTM3U
            #EXTINF:-1 tvg-id="a.1" tvg-logo="http://l/a.png" group-title="News, World",CNN, Live
            http://s/1.ts
            #EXTGRP:Movies
            #EXTINF:-1 tvg-name="Named",
            rtmp://s/2
            #EXTINF:-1 group-title="Kids",Toons
            file:///etc/passwd
            #EXTINF:-1 tvg-logo="" group-title="",Blank
            http://s/3.ts
            #EXTINF:-1,Later
            udp://239.0.0.1:1234
            http://s/orphan.ts
        """.trimIndent())
        assertEquals(listOf(
            M3uChannel("CNN, Live", "http://s/1.ts", "http://l/a.png", "News, World", "a.1"),
            M3uChannel("Named", "rtmp://s/2", null, "Movies", null),
            M3uChannel("Blank", "http://s/3.ts", null, "Movies", null),
            M3uChannel("Later", "udp://239.0.0.1:1234", null, "Movies", null),
        ), list)
    }
}
