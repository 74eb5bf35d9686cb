package bootstrap

import android.app.Application

/**
 * Start-up of the VPN side, run in every process before anything else.
 */
object Bootstrap {
    lateinit var app: Application
        private set

    // configureClass: the page the VPN side opens for its settings; none here.
    fun startBuild(app: Application, configureClass: Class<*>?) {
        this.app = app
    }
}
