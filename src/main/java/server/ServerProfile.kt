/*
 * Describes one server endpoint plus a shared fast-server placeholder identified by its display
 * name. Equality compares host and port, except that a profile shown as "Fast Server" equals only
 * another one shown the same way.
 */
package server

open class ServerProfile(
    val host: String = "",
    val port: Int = 0,
    val method: String = "",
    val password: String = "",
    val country: String = "",
    val city: String = ""
) {
    open val displayName get() = "$country - $city"

    companion object {
        val fastServer = object : ServerProfile() {
            override val displayName get() = "Fast Server"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ServerProfile) return false

        if (other.displayName == fastServer.displayName) return displayName == fastServer.displayName

        return host == other.host && port == other.port
    }

    /**
     * Combines host and port, which matches equals for ordinary profiles.
     */
    override fun hashCode(): Int {
        var result = host.hashCode()
        result = 31 * result + port
        return result
    }

    override fun toString() = "[name=$displayName, host=$host]"
}
