package com.renverex.desktop.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Observable async state holder: data or an error, plus a retry counter bumped by `reload`. */
class Loadable<T> {
    var data by mutableStateOf<T?>(null)
    var error by mutableStateOf<String?>(null)
    var retry by mutableStateOf(0)
        private set
    /**
     * loading is true while neither data nor error is set.
     */
    val loading: Boolean get() = data == null && error == null
    /**
     * Clearing both first makes loading true before retry changes.
     */
    fun reload() { data = null; error = null; retry++ }
}
