/*
 * Checks the consent path of the power button. With a prepare intent set, a click sends that
 * intent out. A declined result gives a failure toast, keeps loading true and leaves the
 * connection state unset. Only a granted result moves ServerManager to Connecting.
 */
package free.unblock.proxy.robot

import android.app.Activity
import android.content.Intent
import app.ui.MainPageBaseBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import server.ConnectionState
import server.ServerManager

@RunWith(RobolectricTestRunner::class)
class PermissionTest : Hosted() {

    @Test
    fun vpnConsentIsAskedAndOnlyAGrantConnects() {
        // A non-null prepare result makes VpnService.prepare report that consent is still needed,
        // so the click has to start this intent.
        val consent = Intent("android.net.vpn.PREPARE")
        ShadowVpnService.setPrepareResult(consent)
        val main = mainPage()
        val power = binding<MainPageBaseBinding>(main).divider1

        click(power)
        assertTrue(consent in host.outside)
        // Robolectric matches each result to its request by this same intent, so both clicks reuse
        // it.
        shadowOf(main).receiveResult(consent, Activity.RESULT_CANCELED, null)
        host.advance(100)
        assertEquals("Connected fail", ShadowToast.getTextOfLatestToast())
        assertEquals(true, main.viewModel.loading.value)
        assertEquals(null, ServerManager.getStateLiveData().value)

        click(power)
        shadowOf(main).receiveResult(consent, Activity.RESULT_OK, null)
        host.advance(100)
        assertEquals(ConnectionState.Connecting, ServerManager.getStateLiveData().value)
    }
}
