package free.unblock.proxy.robot

import app.ui.MainPageBaseBinding
import com.robot.lawa.pages.MainPage
import com.robot.lawa.pages.ResultPage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowVpnService
import server.ServerRepository

/**
 * The start: runs the app as Android would and prints each screen that comes on top, then taps the
 * power button to connect and again to disconnect. It is not one of the tests: run it with
 * `mvn -q test -Dtest=StartExample`.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample : Hosted() {
    @Test
    fun start() {
        println("local server replacement: ${TestServer.server.url}")
        // The user gave the VPN consent before.
        ShadowVpnService.setPrepareResult(null)
        host.onTop = { println("${it.javaClass.simpleName}: ${host.screenTexts()}") }
        val main = mainPage()
        println("main screen: ${host.screenTexts()}")
        println("servers loaded: ${ServerRepository.computersList}")
        TestServer.server.received.forEach { println("local server received ${it.method} ${it.path} ${it.body.take(100)}") }
        for (tap in listOf("connect", "disconnect")) {
            println("-- the user taps the power button to $tap")
            binding<MainPageBaseBinding>(main).divider1.performClick()
            host.runUntil(30_000) { host.top is ResultPage }
            host.advance(500)
            println("result page: ${host.screenTexts()}")
            host.top.onBackPressed()
            host.runUntil(30_000) { host.top is MainPage }
            host.advance(1_500)
            println("main screen: ${host.screenTexts()}")
        }
    }
}
