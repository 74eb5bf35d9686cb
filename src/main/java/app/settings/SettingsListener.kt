/*
 * Is told which key of a KvPairSettings store changed, with the store itself passed along.
 */
package app.settings

interface SettingsListener {
    fun onSettingChanged(store: KvPairSettings, key: String)
}
