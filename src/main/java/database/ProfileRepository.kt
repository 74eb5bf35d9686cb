/*
 * Holds VPN profiles by id in a concurrent map, in memory only.
 */
package database

import com.github.shadowsocks.database.Profile
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * The VPN profiles of this process, by id.
 */
object ProfileRepository {
    private val profiles = ConcurrentHashMap<Long, Profile>()
    private val nextId = AtomicLong(1)

    fun getProfile(id: Long): Profile? = profiles[id]

    fun createProfile(profile: Profile): Profile {
        // The counter starts at 1, so a created profile never gets id 0, the settings store's
        // default profileId.
        profile.id = nextId.getAndIncrement()
        profiles[profile.id] = profile
        return profile
    }

    fun updateProfile(profile: Profile) {
        profiles[profile.id] = profile
    }
}
