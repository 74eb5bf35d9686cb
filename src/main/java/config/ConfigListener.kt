/*
 * Implemented to receive a configuration key together with its new string value.
 */
package config

interface ConfigListener {
    fun onConfigChanged(key: String, value: String)
}
