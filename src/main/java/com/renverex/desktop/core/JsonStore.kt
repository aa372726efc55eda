/*
 * Keeps one JSON object in memory, read lazily from its file, and rewrites the whole file after
 * every put or remove. Reads and writes synchronize on the store, so a change and the save that
 * follows it happen together.
 */
package com.renverex.desktop.core

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

/** A JSON object kept in one file, written on each change. */
class JsonStore(private val file: File) {
    private val obj: JsonObject by lazy {
        // A missing or unreadable file, or one that holds no JSON object, gives an empty object;
        // the next write then replaces the file.
        runCatching { JsonParser.parseString(file.readText()).asJsonObject }.getOrNull() ?: JsonObject()
    }

    @Synchronized
    fun getString(k: String, default: String? = null): String? =
        obj.get(k)?.takeIf { it.isJsonPrimitive }?.asString ?: default

    @Synchronized
    fun getInt(k: String, default: Int): Int = runCatching { obj.get(k)?.asInt }.getOrNull() ?: default

    @Synchronized
    fun getBoolean(k: String, default: Boolean): Boolean =
        runCatching { obj.get(k)?.asBoolean }.getOrNull() ?: default

    fun put(k: String, value: String?) = set { if (value == null) obj.remove(k) else obj.addProperty(k, value) }
    fun put(k: String, value: Int) = set { obj.addProperty(k, value) }
    fun put(k: String, value: Long) = set { obj.addProperty(k, value) }
    fun put(k: String, value: Boolean) = set { obj.addProperty(k, value) }
    fun remove(k: String) = set { obj.remove(k) }

    @Synchronized
    private fun set(change: () -> Unit) {
        change()
        file.parentFile?.mkdirs()
        file.writeText(obj.toString())
    }
}
