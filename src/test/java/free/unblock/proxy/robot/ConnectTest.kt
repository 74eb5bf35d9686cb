/*
 * Drives one full connect and disconnect through the running app. A power-button tap leads through
 * an interstitial to the result page. The test then checks the connected state, the stored profile
 * against the fast server list, revenue tracking and the reports sent to the local server. Back
 * returns through the back ad to the main page, whose timer has run, and a second tap disconnects
 * and resets it.
 */
package free.unblock.proxy.robot

import app.ui.MainPageBaseBinding
import com.adjust.sdk.Adjust
import com.google.android.gms.ads.AdActivity
import com.robot.lawa.pages.MainPage
import com.robot.lawa.pages.ResultPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowVpnService
import database.ProfileRepository
import preference.AppDataStore
import server.ServerManager
import server.ServerRepository

@RunWith(RobolectricTestRunner::class)
class ConnectTest : Hosted() {

    @Test
    fun connectAndDisconnectFromThePowerButton() {
        // The user has given the VPN consent before.
        ShadowVpnService.setPrepareResult(null)
        val main = mainPage()
        // Only reports sent after this point count for the connect placement, so launch reports
        // cannot satisfy that check.
        val reportsBefore = TestServer.server.received.size
        click(binding<MainPageBaseBinding>(main).divider1)
        // The connect ad activity must come first, then the result page.
        assertTrue(host.runUntil(20_000) { host.top is AdActivity })
        assertTrue(host.runUntil(20_000) { host.top is ResultPage })
        host.advance(1_000)
        assertTrue(host.screenTexts().toString(), "Connected succeeded" in host.screenTexts())
        assertTrue("A native ad of unit local-result" in host.screenTexts())
        assertTrue(ServerManager.isConnected() && ServerManager.isVpnConnected())
        // The VPN profile is created once, its id kept in the settings store.
        val profile = ProfileRepository.getProfile(AppDataStore.profileId)!!
        assertTrue(ServerRepository.fastServersList.any { it.host == profile.host && it.port == profile.remotePort })
        assertTrue(Adjust.trackedRevenues.isNotEmpty())
        assertTrue(TestServer.server.received.drop(reportsBefore).any { "\"permute\":\"rbadp_c\"" in it.body })
        assertTrue(TestServer.server.received.any { "\"permute\":\"rbadp_h\"" in it.body && "\"puffery\":\"native\"" in it.body })

        // Back shows the back ad first.
        host.top.onBackPressed()
        assertTrue(host.runUntil(1_000) { host.top is AdActivity })
        assertTrue(host.runUntil(20_000) { host.top is MainPage })
        host.advance(2_000)
        assertTrue(main.viewModel.elapsed.value!! >= 1_000)
        click(binding<MainPageBaseBinding>(main).divider1)
        assertTrue(host.runUntil(20_000) { host.top is ResultPage })
        host.advance(1_000)
        assertTrue(host.screenTexts().toString(), "Disconnected succeeded" in host.screenTexts())
        // Disconnecting brings the elapsed time from at least 1000 ms back to 0.
        assertEquals(0L, main.viewModel.elapsed.value)
        assertFalse(ServerManager.isConnected() || ServerManager.isVpnConnected())
    }
}
