package com.renverex.desktop.core

import java.io.File

/** App folders under the user's home, created on use. */
object AppDirs {
    private fun dir(vararg parts: String): File =
        parts.fold(File(System.getProperty("user.home"), ".astroplay"), ::File).apply { mkdirs() }

    val config: File get() = dir("config")
    val cache: File get() = dir("cache")
    val imageCache: File get() = dir("cache", "images")
}
