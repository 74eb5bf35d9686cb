package free.unblock.proxy.robot

import org.junit.BeforeClass

/** Tests of the app as it runs: the local server replacement is up and set before the app starts. */
abstract class AppTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            TestServer.server
        }
    }
}
