package com.renverex.desktop.data

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** Parses the first 19 chars of an ISO timestamp as UTC; null if unparseable. */
fun parseIsoUtc(iso: String): Long? = runCatching {
    // Only the first 19 characters are parsed, so fractional seconds and any zone offset are
    // ignored and the time is read as UTC.
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .parse(iso.take(19))?.time
}.getOrNull()
