package preference

import app.settings.KvPairSettings
import com.github.shadowsocks.database.PublicDatabase

/**
 * The VPN settings, kept in the key-value table.
 */
object AppDataStore : KvPairSettings(PublicDatabase.kvPairDao) {
    var profileId: Long
        get() = getLong("profileId", 0)
        set(value) = setLong("profileId", value)
}
