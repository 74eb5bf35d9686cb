package app.option

import com.robot.lawa.app.Lawa

/**
 * Writes to the app's key-value store.
 */
object LocalStore {
    fun put(key: String, value: String) {
        Lawa.getMMKV().encode(key, value)
    }

    fun put(key: String, value: Boolean) {
        Lawa.getMMKV().encode(key, value)
    }
}
