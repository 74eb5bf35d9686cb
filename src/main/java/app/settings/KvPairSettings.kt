/*
 * Implements a preference data store over the key-value table. Each typed get reads the stored
 * pair and falls back to the caller's default when the key is absent. Each put, setLong or remove
 * writes through the DAO first and then passes the changed key to every registered listener. Ints
 * are stored as longs and narrowed back when read.
 */
package app.settings

import androidx.preference.PreferenceDataStore
import com.github.shadowsocks.database.KeyValuePair

open class KvPairSettings(private val dao: KeyValuePair.Dao) : PreferenceDataStore() {

    /**
     * Because this is a set, registering an equal listener twice still gives one callback per
     * change.
     */
    private val listeners = HashSet<SettingsListener>()

    // Typed reads and writes of the store, backed by the key-value table.
    override fun getBoolean(key: String, defaultValue: Boolean) = getBooleanOrNull(key) ?: defaultValue
    override fun getInt(key: String, defaultValue: Int) = getIntOrNull(key) ?: defaultValue
    override fun getString(key: String, defaultValue: String?) = getStringOrNull(key) ?: defaultValue

    override fun putBoolean(key: String, value: Boolean) {
        dao.put(KeyValuePair(key).put(value))
        notifyListeners(key)
    }

    override fun putInt(key: String, value: Int) {
        dao.put(KeyValuePair(key).put(value.toLong()))
        notifyListeners(key)
    }

    override fun putString(key: String, value: String?) {
        // A null string deletes the key instead of storing null, and remove still notifies the
        // listeners.
        if (value == null) remove(key) else {
            dao.put(KeyValuePair(key).put(value))
            notifyListeners(key)
        }
    }

    fun getBooleanOrNull(key: String) = dao.get(key)?.boolean
    /**
     * A stored long outside the Int range wraps when narrowed by toInt.
     */
    fun getIntOrNull(key: String) = dao.get(key)?.long?.toInt()
    override fun getLong(key: String, defaultValue: Long) = getLongOrNull(key) ?: defaultValue
    fun getLongOrNull(key: String) = dao.get(key)?.long
    fun getStringOrNull(key: String) = dao.get(key)?.string

    open fun setLong(key: String, value: Long) {
        dao.put(KeyValuePair(key).put(value))
        notifyListeners(key)
    }

    fun registerListener(listener: SettingsListener) = listeners.add(listener)

    fun remove(key: String) {
        dao.delete(key)
        notifyListeners(key)
    }

    private fun notifyListeners(key: String) {
        listeners.forEach { listener ->
            listener.onSettingChanged(this, key)
        }
    }
}
