/*
 * Gson TypeToken subclass that captures the type Any, so it is available at runtime for reflective
 * deserialization.
 */
package com.renverex.desktop.data

import com.google.gson.reflect.TypeToken

class TypeOfToken : TypeToken<Any>()
