// Stand-in for MMKV (its native library does not run on the JVM): a key-value store kept on disk.
package com.tencent.mmkv

import android.content.Context
import java.io.File
import java.util.Properties

class MMKV private constructor(private val file: File) {
    private val values = Properties().apply {
        if (file.exists()) file.inputStream().use { load(it) }
    }

    fun encode(key: String, value: String?) = write(key, value)

    fun encode(key: String, value: Boolean) = write(key, value.toString())

    fun encode(key: String, value: Int) = write(key, value.toString())

    fun decodeString(key: String): String? = decodeString(key, null)

    fun decodeString(key: String, defaultValue: String?): String? = synchronized(values) { values.getProperty(key) } ?: defaultValue

    fun decodeBool(key: String, defaultValue: Boolean) = decodeString(key)?.toBoolean() ?: defaultValue

    fun decodeInt(key: String, defaultValue: Int) = decodeString(key)?.toIntOrNull() ?: defaultValue

    /**
     * Each write rewrites the whole file, unlike MMKV's memory-mapped appends.
     */
    private fun write(key: String, value: String?): Boolean = synchronized(values) {
        if (value == null) values.remove(key) else values.setProperty(key, value)
        runCatching {
            file.parentFile?.mkdirs()
            file.outputStream().use { values.store(it, null) }
        }.isSuccess
    }

    companion object {
        const val MULTI_PROCESS_MODE = 2

        private var rootDir: File? = null
        private val instances = HashMap<String, MMKV>()

        fun initialize(context: Context): String {
            val dir = File(context.filesDir, "mmkv")
            rootDir = dir
            return dir.path
        }

        /**
         * The mode is ignored here, while real MMKV uses MULTI_PROCESS_MODE to share one store
         * across processes.
         */
        fun mmkvWithID(mmapID: String, mode: Int): MMKV = synchronized(instances) {
            val dir = checkNotNull(rootDir) { "MMKV is not initialized" }
            instances.getOrPut(mmapID) { MMKV(File(dir, mmapID)) }
        }
    }
}
