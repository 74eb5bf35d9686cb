// Stand-in for the VPN core's settings database: the key-value table, kept in memory.
package com.github.shadowsocks.database

import java.util.concurrent.ConcurrentHashMap

object PublicDatabase {
    val kvPairDao: KeyValuePair.Dao = object : KeyValuePair.Dao {
        private val table = ConcurrentHashMap<String, KeyValuePair>()

        override fun get(key: String) = table[key]

        override fun put(value: KeyValuePair) {
            table[value.key] = value
        }

        override fun delete(key: String) {
            table.remove(key)
        }
    }
}
