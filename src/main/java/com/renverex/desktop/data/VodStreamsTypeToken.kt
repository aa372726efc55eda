/*
 * Subclassing TypeToken keeps List<VodStream> available at runtime so Gson can deserialize a list
 * of streams.
 */
package com.renverex.desktop.data

import com.google.gson.reflect.TypeToken

class VodStreamsTypeToken : TypeToken<List<VodStream>>()
