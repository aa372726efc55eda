/*
 * Writes debug and error lines to standard error, tagged D/ or E/.
 */
package com.renverex.desktop.core

object Logs {
    fun d(tag: String, msg: String) = System.err.println("D/$tag: $msg")

    fun e(tag: String, msg: String, t: Throwable? = null) {
        System.err.println("E/$tag: $msg" + (t?.let { " ($it)" } ?: ""))
    }
}
