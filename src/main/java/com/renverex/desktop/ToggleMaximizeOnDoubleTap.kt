/*
 * Detects double taps in this pointer-input scope and calls the given callback for each one.
 */
package com.renverex.desktop

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.toggleMaximizeOnDoubleTap(onToggleMaximize: () -> Unit) {
  detectTapGestures(onDoubleTap = { onToggleMaximize() })
}
