package api

import app.config.RemoteConfig
import app.option.RobotReporter

object ApiClient {
    private val service = ConfigService()

    fun service() = service

    class ConfigService {
        /** The config request; its data fills the remote values and, through them, the server lists. */
        fun loadServers() = RobotReporter.fetchRobotConfig { RemoteConfig.update(it) }
    }
}
