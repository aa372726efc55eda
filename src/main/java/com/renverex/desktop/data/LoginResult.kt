/*
 * The outcomes of a login attempt: success, three kinds of refusal, or an error with a message.
 */
package com.renverex.desktop.data

sealed interface LoginResult {
    data object Ok : LoginResult
    data object BadCredentials : LoginResult
    data object Expired : LoginResult
    data object Disabled : LoginResult
    data class Error(val message: String) : LoginResult
}
