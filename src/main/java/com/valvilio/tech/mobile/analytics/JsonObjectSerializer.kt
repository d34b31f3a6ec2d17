/*
 * Lets Gson serialize an org.json JSONObject by printing it as JSON text and parsing that text
 * back into a Gson element tree.
 */
package com.valvilio.tech.mobile.analytics

import androidx.annotation.RestrictTo
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.json.JSONObject
import java.lang.reflect.Type

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class JsonObjectSerializer : JsonSerializer<JSONObject?> {
    override fun serialize(
            src: JSONObject?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
    ): JsonElement {
        // A null src prints as the text "null", which parses to a Gson JSON null.
        return JsonParser.parseString(src.toString())
    }
}
