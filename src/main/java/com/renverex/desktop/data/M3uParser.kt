/*
 * Turns M3U playlist text into M3uChannel entries, either from a string or from a URL fetched over
 * the shared Net client. Each #EXTINF line fills pending name, logo, group and tvg-id values, and
 * the next non-comment line uses them as the stream URL. An #EXTGRP group stays in force across
 * entries.
 */
package com.renverex.desktop.data

import okhttp3.Request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object M3uParser {
    /**
     * Matches key=value pairs, quoted or bare; a bare value stops at whitespace or a comma, so a
     * trailing ",Title" is never part of it.
     */
    private val ATTR = Regex("""([\w-]+)=("([^"]*)"|[^\s,]+)""")

    fun parse(text: String): List<M3uChannel> {
        val out = ArrayList<M3uChannel>(1024)
        var pName: String? = null
        var pLogo: String? = null
        var pGroup: String? = null
        var pTvgId: String? = null
        // Set by #EXTGRP and kept across entries; used when an entry has no group-title
        var pExtGrp: String? = null
        var hasPending = false

        for (raw in text.lineSequence()) {
            val line = raw.trim()
            if (line.isEmpty()) continue

            if (line.startsWith("#EXTINF", ignoreCase = true)) {
                val body = line.substringAfter(":", "")
                var lastAttrEnd = 0
                for (m in ATTR.findAll(body)) {
                    lastAttrEnd = maxOf(lastAttrEnd, m.range.last + 1)
                    val key = m.groupValues[1].lowercase()
                    // Group 3 is the quoted value without quotes; bare values fall back to group
                    // 2.
                    val v = (m.groups[3]?.value ?: m.groupValues[2]).trim()
                    when (key) {
                        "tvg-name" -> if (pName == null) pName = v.ifBlank { null }
                        "tvg-logo" -> pLogo = v.ifBlank { null }
                        "group-title" -> pGroup = v.ifBlank { null }
                        "tvg-id" -> pTvgId = v.ifBlank { null }
                    }
                }
                // For #EXTINF:-1 tvg-id="a" group-title="News",BBC One the regex skips -1 because
                // it has no '=', and the tail ",BBC One" gives the name BBC One.
                val tail = body.substring(minOf(lastAttrEnd, body.length))
                val comma = tail.substringAfter(",", "").trim()
                // A comma title overrides tvg-name, which only fills pName when nothing set it
                // before.
                if (comma.isNotBlank()) pName = comma
                hasPending = true
            } else if (line.startsWith("#EXTGRP", ignoreCase = true)) {
                pExtGrp = line.substringAfter(":", "").trim().ifBlank { null }
            } else if (!line.startsWith("#")) {
                if (hasPending &&
                    (line.startsWith("http://", true) || line.startsWith("https://", true) ||
                        line.startsWith("rtsp://", true) || line.startsWith("rtmp://", true) ||
                        line.startsWith("udp://", true))
                ) {
                    // Unnamed entries get a 1-based position, so the third channel becomes Canal
                    // 3.
                    out.add(
                        M3uChannel(
                            name = pName?.takeIf { it.isNotBlank() } ?: "Canal ${out.size + 1}",
                            url = line, logo = pLogo,
                            group = pGroup ?: pExtGrp,
                            tvgId = pTvgId,
                        )
                    )
                }
                // Any non-comment line ends the pending entry, so a URL with another scheme
                // discards its #EXTINF data.
                pName = null; pLogo = null; pGroup = null; pTvgId = null; hasPending = false
            }
        }
        return out
    }

    /**
     * A non-2xx status throws IllegalStateException with the code, and a missing body gives an
     * empty list.
     */
    suspend fun download(url: String): List<M3uChannel> = withContext(Dispatchers.IO) {
        val req = Request.Builder().url(url).build()
        Net.client.newCall(req).execute().use { res ->
            if (!res.isSuccessful) error("HTTP ${res.code}")
            parse(res.body?.string().orEmpty())
        }
    }
}
