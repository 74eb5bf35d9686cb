/*
 * Runs the app offline to check how the VPN plan is drawn from the remote config. With robot_start
 * "1" and ratio "100", a user attributed to a paid network gets plan B on the main page, connects
 * with no click and reaches the result page. It then checks chooseVpnPlan with a status already
 * set and with a bad ratio, and a resume under robot_start "2".
 */
package free.unblock.proxy.robot

import app.config.RemoteConfig
import app.option.OptionUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.robot.lawa.app.Lawa
import com.robot.lawa.pages.MainPage
import com.robot.lawa.pages.ResultPage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowVpnService
import server.ConnectionState
import server.ServerManager

@RunWith(RobolectricTestRunner::class)
class PlanTest : Offline() {

    /**
     * Reads the bundled data.json, overrides robot_start and sets robot_ratio to "100" in its
     * config object. The resource must be on the test classpath, or the !! throws.
     */
    private fun config(robotStart: String) = JSONObject(javaClass.getResource("/localserver/data.json")!!.readText())
        .getJSONObject("config").put("robot_start", robotStart).put("robot_ratio", "100").toString()

    @Test
    fun planBIsDrawnOnceForBuyUsersAndConnectsByItself() {
        // A null prepare result means consent was already given, so the automatic connect needs no
        // consent dialog.
        ShadowVpnService.setPrepareResult(null)
        RemoteConfig.update(config("1"))
        host.launch()
        // The stub hands an attribution only to the listener stored by Adjust.onCreate, so this
        // must come after launch. The next line checks that this network marks a buy user.
        Adjust.reportAttribution(AdjustAttribution("Facebook Installs"))
        assertTrue(OptionUtils.isBuyUser())
        assertTrue(host.runUntil(15_000) { host.top is MainPage })
        val main = host.top as MainPage
        assertEquals("B", OptionUtils.getIpStatus())
        // No click happens: Connecting must come within 1_000 of the main page showing.
        assertTrue(host.runUntil(1_000) { ServerManager.getStateLiveData().value == ConnectionState.Connecting })
        assertTrue(host.runUntil(30_000) { host.top is ResultPage })
        host.top.onBackPressed()
        assertTrue(host.runUntil(10_000) { host.top is MainPage })

        // Drawn once: a kept plan is not drawn again, and a ratio that is not a number gives A.
        OptionUtils.setIpStatus("A")
        // Ratio "100" would draw B, so A staying shows that a status already set is left alone.
        main.chooseVpnPlan("100")
        assertEquals("A", OptionUtils.getIpStatus())
        // The status is cleared first so the plan is drawn again, leaving the ratio "x" as the
        // only cause of A.
        OptionUtils.setIpStatus("")
        main.chooseVpnPlan("x")
        assertEquals("A", OptionUtils.getIpStatus())

        // With robot_start "2" the plan is applied on the first resume while the mask flag is up.
        RemoteConfig.update(config("2"))
        OptionUtils.setIpStatus("")
        Lawa.shouldShowMask = true
        // The round trip to the background and back gives the resume. The advance then lets posted
        // work run.
        host.toBackground()
        host.toForeground()
        host.advance(500)
        assertEquals("B", OptionUtils.getIpStatus())
        assertFalse(Lawa.shouldShowMask)
        // Connected, not Connecting: the stub VPN service posts Connected right after Connecting,
        // and the 500 advance lets that run.
        assertEquals(ConnectionState.Connected, ServerManager.getStateLiveData().value)
    }
}
