/*
 * Holds the current language as observable Compose state seeded from Prefs; set writes both, and t
 * yields Es only for "es", otherwise En.
 */
package com.renverex.desktop.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.renverex.desktop.core.Prefs

/** Language holder (en/es). Backed by [Tr]. */
object I18n {
    var lang by mutableStateOf(Prefs.language)
        private set
    val t: Tr get() = if (lang == "es") Es else En

    fun set(l: String) {
        lang = l
        Prefs.language = l
    }
}
