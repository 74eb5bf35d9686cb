package bootstrap

import android.app.Application
import com.blankj.utilcode.util.Utils

/**
 * Start-up run in every process before anything else: the util library and the VPN side get the app.
 */
object Bootstrap {
    lateinit var app: Application
        private set

    // configureClass: the page the VPN side opens for its settings; none here.
    fun startBuild(app: Application, configureClass: Class<*>?) {
        this.app = app
        Utils.init(app)
    }
}
