// Stand-in for the VPN core's KeyValuePair and its Dao: one typed value under a key.
package com.github.shadowsocks.database

class KeyValuePair(val key: String) {
    private var value: Any? = null

    val boolean get() = value as? Boolean
    val long get() = value as? Long
    val string get() = value as? String

    fun put(value: Boolean) = apply { this.value = value }
    fun put(value: Long) = apply { this.value = value }
    fun put(value: String) = apply { this.value = value }

    interface Dao {
        fun get(key: String): KeyValuePair?
        fun put(value: KeyValuePair)
        fun delete(key: String)
    }
}
