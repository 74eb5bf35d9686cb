package free.unblock.proxy.robot

import app.option.HttpClient
import java.net.ServerSocket
import org.junit.BeforeClass

/** Tests of rules that the requests at app start must not disturb: every request is refused. */
abstract class Offline : Hosted() {
    companion object {
        @JvmStatic
        @BeforeClass
        fun goOffline() {
            val port = ServerSocket(0).use { it.localPort }
            System.setProperty(HttpClient.SERVER_PROPERTY, "http://127.0.0.1:$port")
        }
    }
}
