package com.renverex.desktop.core

import java.io.File

/** File-backed settings. */
object Prefs {
    /** Strip characters that aren't legal in an HTTP header value.
     *  Keep only printable ASCII. */
    private fun headerSafe(v: String): String =
        v.filter { it.code in 0x20..0x7E }.trim()

    /**
     * Created on first use, so the JSON file is not touched until a setting is read or written.
     */
    private val sp by lazy { JsonStore(File(AppDirs.config, "prefs.json")) }

    /**
     * Null until a login is saved, and again after clear().
     */
    var user: String?
        get() = sp.getString("user")
        set(v) = sp.put("user", v)
    var pass: String?
        get() = sp.getString("pass")
        set(v) = sp.put("pass", v)
    var server: String?
        get() = sp.getString("server")
        set(v) = sp.put("server", v)
    /** User-Agent sent on requests. ASCII-only: sanitized on write and again on
     *  read, falling back to Config.DEFAULT_USER_AGENT when blank or unset. */
    var userAgent: String
        get() = sp.getString("user_agent")?.let(::headerSafe)
            ?.takeIf { it.isNotBlank() } ?: Config.DEFAULT_USER_AGENT
        set(v) = sp.put("user_agent", headerSafe(v))
    /** Preferred live-stream container (default "ts"). */
    var liveFormat: String
        get() = sp.getString("live_format", "ts") ?: "ts"
        set(v) = sp.put("live_format", v)
    /** Channel list sort mode (default "default"). */
    var sortMode: String
        get() = sp.getString("sort_mode", "default") ?: "default"
        set(v) = sp.put("sort_mode", v)
    /** "24-hour" (default) vs 12-hour AM/PM clock. */
    var timeFormat24: Boolean
        get() = sp.getBoolean("time_format_24", true)
        set(v) = sp.put("time_format_24", v)
    /** SimpleDateFormat pattern for the current clock setting. */
    fun hourPattern(): String = if (timeFormat24) "HH:mm" else "h:mm a"
    /** Index of the UI accent colour (0 = default). */
    var accentIndex: Int
        get() = sp.getInt("accent_index", 0)
        set(v) = sp.put("accent_index", v)
    /** Auto-play the next item when one finishes. */
    var autoplayNext: Boolean
        get() = sp.getBoolean("autoplay_next", true)
        set(v) = sp.put("autoplay_next", v)
    /** Last remote announcement the user dismissed. */
    var dismissedAnnounce: String
        get() = sp.getString("dismissed_announce", "") ?: ""
        set(v) = sp.put("dismissed_announce", v)
    /** Persisted player volume (default 100). */
    var playerVolume: Int
        get() = sp.getInt("player_volume", 100)
        set(v) = sp.put("player_volume", v)
    /** UI language code — "en" by default. */
    var language: String
        get() = sp.getString("language", "en") ?: "en"
        set(v) = sp.put("language", v)
    /** Player network buffering (ms). */
    var networkCachingMs: Int
        get() = sp.getInt("network_caching_ms", 2500)
        set(v) = sp.put("network_caching_ms", v)
    /** Window geometry — remembered so the app reopens at the user's last size/pos. */
    var winW: Int
        get() = sp.getInt("win_w", 0)
        set(v) = sp.put("win_w", v)
    /**
     * Zero, the default for width and height, means no size has been saved yet.
     */
    var winH: Int
        get() = sp.getInt("win_h", 0)
        set(v) = sp.put("win_h", v)
    /**
     * MIN_VALUE means no saved position, because 0 and negative values are real coordinates on
     * multi-screen layouts.
     */
    var winX: Int
        get() = sp.getInt("win_x", Integer.MIN_VALUE)
        set(v) = sp.put("win_x", v)
    var winY: Int
        get() = sp.getInt("win_y", Integer.MIN_VALUE)
        set(v) = sp.put("win_y", v)
    var winMaximized: Boolean
        get() = sp.getBoolean("win_max", false)
        set(v) = sp.put("win_max", v)

    /** TMDB API base and key for trailers (no key is shipped). */
    var tmdbUrl: String
        get() = sp.getString("tmdb_url", "https://api.themoviedb.org") ?: "https://api.themoviedb.org"
        set(v) = sp.put("tmdb_url", v)
    var tmdbKey: String?
        get() = sp.getString("tmdb_key")
        set(v) = sp.put("tmdb_key", v)

    /** Saved server list, stored newline-separated. */
    var servers: List<String>
        get() = sp.getString("servers", "")?.split("\n")?.filter { it.isNotBlank() } ?: emptyList()
        set(v) = sp.put("servers", v.joinToString("\n"))

    /**
     * Writes the same four keys that clear() removes, so keep both lists in step.
     */
    fun save(user: String, pass: String, server: String, servers: List<String>) {
        sp.put("user", user); sp.put("pass", pass); sp.put("server", server)
        // An entry containing a newline reads back as several entries, and blank ones are dropped.
        sp.put("servers", servers.joinToString("\n"))
    }
    /**
     * Only the login and server keys are removed, so display, player and window settings survive.
     */
    fun clear() = listOf("user", "pass", "server", "servers").forEach { sp.remove(it) }
}
