package com.renverex.desktop.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asComposeImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import com.renverex.desktop.core.AppDirs
import com.renverex.desktop.data.Net
import java.io.File
import java.security.MessageDigest
import java.util.Collections
import java.util.HashSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Canvas
import org.jetbrains.skia.Image
import org.jetbrains.skia.Rect
import org.jetbrains.skia.SamplingMode

/**
 * Loads, decodes and down-scales images on the IO dispatcher, with a two-tier cache:
 *  - memory: decoded ImageBitmap keyed by "maxDim|url"
 *  - disk:   raw bytes under AppDirs.imageCache, keyed by md5(url)
 */
object ImageLoader {

    // access-order LRU holding decoded bitmaps, capped by entry count
    private val memory = object : LinkedHashMap<String, ImageBitmap>(64, 0.75f, true) {
        // Access order means every get moves the entry to the end, so eviction drops the least
        // recently used bitmap once a put makes the size 301.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, ImageBitmap>?) = size > MEM_ENTRIES
    }
    private const val MEM_ENTRIES = 300

    // URLs that failed to load; such URLs are not fetched again.
    private val failed = Collections.synchronizedSet(HashSet<String>())
    // Global cap on concurrent image fetches.
    private val fetchSem = Semaphore(8)
    val failVersion = mutableStateOf(0) // bumped whenever a new URL is marked as failed

    private fun markFailed(url: String) { if (failed.add(url)) failVersion.value++ }
    fun isBroken(url: String?): Boolean = url != null && url in failed

    private fun diskFile(url: String): File {
        // The name is always 32 hex characters, whatever characters the URL holds.
        val md = MessageDigest.getInstance("MD5").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
        return File(AppDirs.imageCache, md)
    }

    /**
     * maxDim is part of the key, so each size of one URL is cached on its own.
     */
    private fun memKey(url: String, maxDim: Int) = "$maxDim|$url"

    private fun decodeScaled(bytes: ByteArray, maxDim: Int): ImageBitmap? = try {
        val img = Image.makeFromEncoded(bytes)
        // Images are only shrunk, never enlarged. For example, 2000x1000 with maxDim 500 gives a
        // scale of 0.25, so 500x250.
        val scale = minOf(1f, maxDim.toFloat() / maxOf(img.width, img.height))
        if (scale >= 1f) img.toComposeImageBitmap()
        else {
            // For example, 4000x3 with maxDim 100 gives a height of 0.075, which truncates to 0
            // and is raised to 1.
            val w = (img.width * scale).toInt().coerceAtLeast(1)
            val h = (img.height * scale).toInt().coerceAtLeast(1)
            val bmp = Bitmap().apply { allocN32Pixels(w, h, false) }
            Canvas(bmp).drawImageRect(img, Rect.makeWH(img.width.toFloat(), img.height.toFloat()),
                Rect.makeWH(w.toFloat(), h.toFloat()), SamplingMode.LINEAR, null, true)
            bmp.asComposeImageBitmap()
        }
    } catch (e: Exception) { null }

    suspend fun load(url: String, maxDim: Int): ImageBitmap? {
        // The lock also covers reads, because get reorders the access-ordered map.
        synchronized(memory) { memory[memKey(url, maxDim)] }?.let { return it }
        if (url in failed) return null // never retry a URL that already failed
        return withContext(Dispatchers.IO) {
            val f = diskFile(url)
            // If the disk copy fails to decode, the code falls through to a network fetch.
            if (f.exists()) decodeScaled(f.readBytes(), maxDim)?.let { bmp ->
                synchronized(memory) { memory[memKey(url, maxDim)] = bmp }
                return@withContext bmp
            }
            // network — globally throttled; failures mark the URL as broken
            fetchSem.withPermit {
                try {
                    Net.client.newCall(Request.Builder().url(url).build()).execute().use { res ->
                        if (!res.isSuccessful) { markFailed(url); return@use null }
                        // A missing body returns null without marking the URL failed, so a later
                        // call tries again.
                        val bytes = res.body?.bytes() ?: return@use null
                        // A failed disk write still lets the fetched image be decoded and
                        // returned.
                        try { f.writeBytes(bytes) } catch (_: Exception) {}
                        val bmp = decodeScaled(bytes, maxDim) ?: run { markFailed(url); return@use null }
                        synchronized(memory) { memory[memKey(url, maxDim)] = bmp }
                        bmp
                    }
                } catch (e: Exception) { markFailed(url); null }
            }
        }
    }

    fun clearDisk() { try { AppDirs.imageCache.listFiles()?.forEach { it.delete() } } catch (_: Exception) {} }
}
