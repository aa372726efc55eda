/*
 * Gives this device a random MAC-style id and a key, stored in device.json under the config
 * folder. Both are made on first read: each getter falls back to init, which fills in only what is
 * missing.
 */
package com.renverex.desktop.core

import java.io.File
import java.security.SecureRandom
import java.util.UUID

/** This device's MAC-style id and key, made once and kept in their own JSON file. */
object DeviceIdentity {
    private val random = SecureRandom()
    val prefs by lazy { JsonStore(File(AppDirs.config, "device.json")) }
    val mac: String get() = prefs.getString("mac") ?: init().let { prefs.getString("mac")!! }
    val key: String get() = prefs.getString("key") ?: init().let { prefs.getString("key")!! }

    @Synchronized
    fun init() {
        if (prefs.getString("mac") == null) regenerateMac()
        // 32 hex digits: a random UUID with its dashes removed.
        if (prefs.getString("key") == null) prefs.put("key", UUID.randomUUID().toString().replace("-", ""))
    }

    @Synchronized
    fun regenerateMac() {
        val bytes = ByteArray(6).also { random.nextBytes(it) }
        // Locally administered, unicast.
        bytes[0] = ((bytes[0].toInt() and 0xFC) or 0x02).toByte()
        // Six bytes written as uppercase hex pairs joined by colons.
        prefs.put("mac", bytes.joinToString(":") { "%02X".format(it) })
    }
}
