package com.renverex.desktop.core

import java.io.File

/** Text cached on disk by key; an entry is fresh while younger than the caller's TTL. */
object DiskCache {
    private fun file(key: String) = File(AppDirs.cache, key.replace(Regex("[^\\w.-]"), "_") + ".json")

    fun read(key: String, ttlMs: Long): String? = file(key).takeIf {
        it.exists() && System.currentTimeMillis() - it.lastModified() < ttlMs
    }?.readText()

    fun write(key: String, text: String) = file(key).writeText(text)

    fun clear() { AppDirs.cache.listFiles { f -> f.isFile }?.forEach { it.delete() } }
}
