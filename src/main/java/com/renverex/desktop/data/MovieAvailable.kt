/*
 * Checks whether a movie URL serves real media. It sends a ranged GET through Repo.probeClient and
 * reads up to 32 KiB of the body. It then rejects responses that look like text or error pages. A
 * non-2xx status or any exception yields false.
 */
package com.renverex.desktop.data

import com.renverex.desktop.core.Prefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

suspend fun movieAvailable(streamId: Long, ext: String): Boolean = withContext(Dispatchers.IO) {
    val req = Request.Builder().url(Repo.movieUrl(streamId, ext))
        .header("User-Agent", Prefs.userAgent)
        .header("Range", "bytes=0-131071")
        .build()
    try {
        Repo.probeClient.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) return@use false
            val ct = resp.header("Content-Type")?.lowercase().orEmpty()
            val cap = 32_768
            val buf = ByteArray(cap)
            var total = 0
            resp.body?.byteStream()?.let { src ->
                while (total < cap) {
                    // A single read may return fewer bytes than requested, so the loop keeps
                    // filling buf until it reaches cap or the end of the stream.
                    val r = src.read(buf, total, cap - total)
                    if (r < 0) break
                    total += r
                }
            }
            // Respuestas de texto o demasiado cortas se toman como página de error.
            val first = buf.getOrNull(0)?.toInt()?.toChar()
            val errorPage = ct.startsWith("text/") || ct.contains("html") || ct.contains("json") ||
                    ct.contains("xml") || first == '<' || first == '{'
            // Example: a video/mp4 body of 5,000 bytes fails the 8,192 minimum, while one of
            // 20,000 bytes passes.
            !errorPage && total >= 8_192
        }
    } catch (_: Exception) { false }
}
