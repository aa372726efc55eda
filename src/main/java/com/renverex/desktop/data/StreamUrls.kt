/*
 * Builds playback URLs from a trimmed server base, a content-type segment, form-encoded
 * credentials and an id; live defaults to ts, movie and episode to mp4.
 */
package com.renverex.desktop.data

object StreamUrls {
    /**
     * Form encoding: "a b@c" becomes "a+b%40c".
     */
    private fun enc(s: String) = java.net.URLEncoder.encode(s, "UTF-8")
    /**
     * Strips every trailing slash; a null server yields an empty base.
     */
    fun base(server: String?) = server?.trimEnd('/') ?: ""

    fun live(server: String?, user: String, pass: String, streamId: Long, ext: String = "ts") =
        "${base(server)}/live/${enc(user)}/${enc(pass)}/${streamId}.$ext"

    fun movie(server: String?, user: String, pass: String, streamId: Long, ext: String?) =
        "${base(server)}/movie/${enc(user)}/${enc(pass)}/${streamId}.${ext ?: "mp4"}"

    fun episode(server: String?, user: String, pass: String, episodeId: String, ext: String?) =
        "${base(server)}/series/${enc(user)}/${enc(pass)}/${episodeId}.${ext ?: "mp4"}"

    /** Timeshift URL: /timeshift/<user>/<pass>/<durationMin>/<start:yyyy-MM-dd:HH-mm>/<streamId>.ts */
    fun timeshift(server: String?, user: String, pass: String, streamId: Long, startUnixSec: Long, durationMin: Int): String {
        // Formats in the JVM default time zone, and seconds are dropped.
        val fmt = java.text.SimpleDateFormat("yyyy-MM-dd:HH-mm", java.util.Locale.US)
        val start = fmt.format(java.util.Date(startUnixSec * 1000L))
        return "${base(server)}/timeshift/${enc(user)}/${enc(pass)}/$durationMin/$start/$streamId.ts"
    }
}
