/*
 * Names six fixed sections, from HOME through SEARCH, as enum constants.
 */
package com.renverex.desktop.ui

enum class Section { HOME, LIVE, GUIDE, MOVIES, SERIES, SEARCH }
