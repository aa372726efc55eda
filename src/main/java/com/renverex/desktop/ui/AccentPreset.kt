/*
 * Holds a named accent preset made from a start color and an end color.
 */
package com.renverex.desktop.ui

import androidx.compose.ui.graphics.Color

data class AccentPreset(val name: String, val start: Color, val end: Color)
