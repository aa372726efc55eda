package com.renverex.desktop.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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
