/*
 * Checks that Prefs, DiskCache and DeviceIdentity persist to the app's directories. Each test
 * writes through the object and then reads the files back with a fresh JsonStore or File, rather
 * than trusting in-memory values.
 */
package com.renverex.desktop

import com.renverex.desktop.core.AppDirs
import com.renverex.desktop.core.DeviceIdentity
import com.renverex.desktop.core.DiskCache
import com.renverex.desktop.core.JsonStore
import com.renverex.desktop.core.Prefs
import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CoreTest {
    /**
     * Opens a new reader on a config file, so assertions see what actually reached disk.
     */
    private fun saved(name: String) = JsonStore(File(AppDirs.config, name))

    @Test
    fun `window settings are written to prefs json and read back`() {
        Prefs.winW = 1200; Prefs.winH = 700; Prefs.winX = -40; Prefs.winMaximized = true
        Prefs.tmdbKey = "k"
        // Setting and then clearing the key must leave no tmdb_key value in the file.
        Prefs.tmdbKey = null
        val file = saved("prefs.json")
        assertEquals(1200, file.getInt("win_w", 0))
        assertEquals(700, file.getInt("win_h", 0))
        assertEquals(-40, file.getInt("win_x", 0))
        assertTrue(file.getBoolean("win_max", false))
        assertNull(file.getString("tmdb_key"))
    }

    @Test
    fun `disk cache answers until its ttl and clear empties it`() {
        DiskCache.write("live_cats", "[1]")
        assertEquals("[1]", DiskCache.read("live_cats", 60_000))
        // Moves the file's time back 120 s, past the 60 s TTL, so the same entry now reads as
        // absent.
        File(AppDirs.cache, "live_cats.json").setLastModified(System.currentTimeMillis() - 120_000)
        assertNull(DiskCache.read("live_cats", 60_000))
        DiskCache.write("live_cats", "[2]")
        DiskCache.clear()
        assertNull(DiskCache.read("live_cats", 60_000))
    }

    @Test
    fun `device identity is kept and a new mac keeps the key`() {
        DeviceIdentity.init()
        val mac = DeviceIdentity.mac
        val key = DeviceIdentity.key
        // Six upper-case hex pairs separated by colons.
        assertTrue(mac.matches(Regex("([0-9A-F]{2}:){5}[0-9A-F]{2}")))
        assertEquals(mac, saved("device.json").getString("mac"))
        // A second init keeps the saved MAC instead of making a new one.
        DeviceIdentity.init()
        assertEquals(mac, DeviceIdentity.mac)
        DeviceIdentity.regenerateMac()
        assertNotEquals(mac, DeviceIdentity.mac)
        assertEquals(DeviceIdentity.mac, saved("device.json").getString("mac"))
        // Only the MAC changes, and the device key stays the same.
        assertEquals(key, DeviceIdentity.key)
    }
}
