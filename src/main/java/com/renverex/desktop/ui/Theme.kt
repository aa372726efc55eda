/*
 * Builds the app's dark Material 3 theme from a fixed palette and typography, and adds a two-color
 * accent gradient that can be switched while the app runs. The accent is kept in two snapshot
 * state holders. applyAccent writes both from an entry in accentPresets, and the brand getters
 * read them on every access, so any composable reading brandStart, brandEnd or the gradient
 * brushes recomposes after a change. AstroTheme only hands the fixed color scheme and typography
 * to MaterialTheme; the accent gradient is not part of that scheme.
 */
package com.renverex.desktop.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// ----------------------------------------------------------------------------
// Brand palette
// ----------------------------------------------------------------------------
val Bg = Color(0xFF0A0A0F)            // app background
/**
 * Surface1 fills the color scheme's surface slot below.
 */
val Surface1 = Color(0xFF15161D)
val Surface2 = Color(0xFF23252F)
/**
 * TextPrimary serves as both onBackground and onSurface in the scheme.
 */
val TextPrimary = Color(0xFFF4F5F8)
val TextMuted = Color(0xFF8E94A3)

// Brand accent = white.
val Accent = Color(0xFFFFFFFF)

// Brand accent gradient. Reassigned by [applyAccent] when the user picks another preset —
// Compose snapshot state so everything recomposes.
private val accentStart = mutableStateOf(Color(0xFF7C5CFF))
/**
 * Both initial values match the first preset, so before any applyAccent call the gradient equals
 * preset index 0.
 */
private val accentEnd = mutableStateOf(Color(0xFF21D4FE))

// User-selectable accent presets ("Color de acento").
val accentPresets = listOf(
    AccentPreset("Violeta", Color(0xFF7C5CFF), Color(0xFF21D4FE)),
    AccentPreset("Atardecer", Color(0xFFFF6A3D), Color(0xFFFF2D78)),
    AccentPreset("Esmeralda", Color(0xFF11D67A), Color(0xFF21D4FE)),
    AccentPreset("Oro", Color(0xFFFFC93C), Color(0xFFFF6A3D)),
    AccentPreset("Rosa", Color(0xFFFF4D8D), Color(0xFF9B5CFF)),
    AccentPreset("Azul", Color(0xFF3B82F6), Color(0xFF22D3EE)),
)

// ----------------------------------------------------------------------------
// Background gradient.
// ----------------------------------------------------------------------------
val BgGradient: Brush = Brush.verticalGradient(listOf(Color(0xFF12121C), Color(0xFF07070B)))

/**
 * Only these slots are set; the rest keep darkColorScheme's defaults. primary is the fixed Accent
 * rather than the gradient, so Material components that use primary do not follow applyAccent.
 */
private val AstroColors = darkColorScheme(
    primary = Accent,
    onPrimary = Color(0xFF0A0A0A),
    secondary = Color(0xFF8B7BFF),
    background = Bg,
    onBackground = TextPrimary,
    surface = Surface1,
    onSurface = TextPrimary,
)

// Typography — sans-serif display, title, body and label styles.
private val AstroTypography = Typography(
    headlineLarge = TextStyle(
        fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.Black,
        fontSize = 42.sp, lineHeight = 46.sp, letterSpacing = (-0.5).sp,
    ),
    titleLarge = TextStyle(
        fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.Bold,
        fontSize = 22.sp, lineHeight = 26.sp, letterSpacing = 0.sp,
    ),
    titleMedium = TextStyle(
        fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.Bold,
        fontSize = 18.sp, lineHeight = 22.sp,
    ),
    bodyMedium = TextStyle(
        fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.Normal,
        fontSize = 14.sp, lineHeight = 20.sp,
    ),
    labelLarge = TextStyle(
        fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.SemiBold,
        fontSize = 13.sp, letterSpacing = 0.4.sp,
    ),
)

// ----------------------------------------------------------------------------
// Current accent gradient.
// ----------------------------------------------------------------------------

val brandStart: Color get() = accentStart.value
/**
 * These are getters, not stored copies: each read goes through .value, which registers a snapshot
 * read in the calling composition. brandGradient and brandGradientV also build a new Brush on
 * every read.
 */
val brandEnd: Color get() = accentEnd.value

/** Horizontal accent gradient (the selected preset). */
val brandGradient: Brush get() = Brush.horizontalGradient(listOf(accentStart.value, accentEnd.value))

/** The same accent gradient but vertical (top→bottom). */
val brandGradientV: Brush get() = Brush.verticalGradient(listOf(accentStart.value, accentEnd.value))

/** Change the app accent on the fly. Unknown index → Violeta. */
fun applyAccent(index: Int) {
    // Example: index 3 picks the fourth preset, while 6 or -1 fall outside indices 0..5 and pick
    // preset 0.
    val s = if (index in accentPresets.indices) accentPresets[index] else accentPresets[0]
    // Start and end are written one after the other, so brushes built after both writes use the
    // new pair.
    accentStart.value = s.start
    accentEnd.value = s.end
}

/** Wrap screens in the dark theme. */
@Composable
fun AstroTheme(content: @Composable () -> Unit) {
    // Inside content, MaterialTheme.colorScheme and MaterialTheme.typography resolve to
    // AstroColors and AstroTypography. Text styles not set in AstroTypography keep the Typography
    // defaults.
    MaterialTheme(colorScheme = AstroColors, typography = AstroTypography, content = content)
}
