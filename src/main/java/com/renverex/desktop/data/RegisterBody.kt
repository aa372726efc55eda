/*
 * Pairs the required mac and key strings, compared by value as a data class.
 */
package com.renverex.desktop.data

data class RegisterBody(val mac: String, val key: String)
