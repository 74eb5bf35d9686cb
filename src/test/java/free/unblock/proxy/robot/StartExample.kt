package free.unblock.proxy.robot

import com.robot.lawa.pages.MainPage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ServerRepository

/**
 * The start: runs the app as Android would and prints each screen that comes on top. It is not one
 * of the tests: run it with `mvn -q test -Dtest=StartExample`.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample : Hosted() {
    @Test
    fun start() {
        println("local server replacement: ${TestServer.server.url}")
        val host = Host()
        host.onTop = { println("${it.javaClass.simpleName}: ${host.screenTexts()}") }
        host.launch()
        host.runUntil(30_000) { host.top is MainPage && ServerRepository.computersList.isNotEmpty() }
        host.advance(1_000)
        println("main screen: ${host.screenTexts()}")
        println("servers loaded: ${ServerRepository.computersList}")
        TestServer.server.received.forEach { println("local server received ${it.method} ${it.path} ${it.body.take(100)}") }
    }
}
