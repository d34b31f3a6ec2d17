package com.valvilio.tech.mobile.analytics.rat

import android.content.Context
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Small files in the app's private files directory.
 */
internal object FileStorage {
    /**
     * Reads the file's first [length] bytes; throws IOException when it is missing or shorter.
     */
    @Throws(IOException::class)
    fun read(context: Context, name: String, length: Int): ByteArray {
        context.openFileInput(name).use { input ->
            val bytes = ByteArray(length)
            var read = 0
            while (read < length) {
                val n = input.read(bytes, read, length - read)
                if (n < 0) throw FileNotFoundException("$name holds only $read bytes")
                read += n
            }
            return bytes
        }
    }

    fun write(context: Context, name: String, bytes: ByteArray) {
        context.openFileOutput(name, Context.MODE_PRIVATE).use { it.write(bytes) }
    }
}
