package com.renverex.desktop.data

// MARK: data models

data class RegisterBody(val mac: String, val key: String)
