/*
 * Subclassing TypeToken keeps List<Category> available at runtime so Gson can deserialize a list
 * of categories.
 */
package com.renverex.desktop.data

import com.google.gson.reflect.TypeToken

class VodCategoriesTypeToken : TypeToken<List<Category>>()
