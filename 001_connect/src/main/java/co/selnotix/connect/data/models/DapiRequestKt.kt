@file:JvmName("DapiRequestKt")

package co.selnotix.connect.data.models

import java.io.IOException
import okhttp3.Headers
import okhttp3.Request
import okio.Buffer

fun createHttpHeaders(headers: Map<String, String>): Headers {
    return Headers.Builder()
        .apply {
            for ((name, value) in headers) {
                // add throws IllegalArgumentException for header names or values with illegal
                // characters.
                add(name, value)
            }
        }
        .build()
}

fun stringifyRequestBody(request: Request): String? {
    return try {
        val copy = request.newBuilder().build()
        val buffer = Buffer()
        // A request without a body yields "", not null. Null comes only from an IOException.
        copy.body?.writeTo(buffer)
        buffer.readUtf8()
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }
}
