package com.renverex.desktop.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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

/** Runs [loader] off the UI thread whenever [keys] change or [Loadable.retry] bumps. */
@Composable
fun <T> rememberLoad(vararg keys: Any?, loader: suspend () -> T): Loadable<T> {
    val state = remember(*keys) { Loadable<T>() }
    LaunchedEffect(state, state.retry) {
        // Retry reloads only while data is null; a loaded value stays until keys change and
        // remember builds a fresh Loadable.
        if (state.data == null) {
            try {
                val v = withContext(Dispatchers.IO) { loader() }
                state.data = v; state.error = null
            } catch (e: Exception) { state.error = e.message ?: I18n.t.networkError }
        }
    }
    return state
}
