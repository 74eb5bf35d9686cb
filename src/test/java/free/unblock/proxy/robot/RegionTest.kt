/*
 * Checks how RobotViewModel.isRestrictedByIp chooses between the two kept IP records and the
 * default locale. It then checks that a launch in a restricted country ends on the main page with
 * a dialog that cannot be cancelled and a power button that handles no clicks.
 */
package free.unblock.proxy.robot

import android.widget.TextView
import app.ui.MainPageBaseBinding
import app.viewmodel.RobotViewModel
import com.robot.lawa.app.Lawa
import com.robot.lawa.pages.MainPage
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RegionTest : Offline() {

    /**
     * Stores both records, then swaps the default locale for the one call. The finally block
     * restores it, so neither an exception nor a failed call leaks the language into later tests.
     */
    private fun restricted(ipInformation: String, ipInformation2: String, language: String): Boolean {
        Lawa.getMMKV().encode("ipInformation", ipInformation)
        Lawa.getMMKV().encode("ipInformation2", ipInformation2)
        val locale = Locale.getDefault()
        Locale.setDefault(Locale(language))
        try {
            return RobotViewModel().isRestrictedByIp()
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun regionIsReadFromTheKeptIpInformationElseFromTheLanguage() {
        // The cases give the order. ipInformation's country_code wins when set: HK is restricted
        // though cc is US and the language en, and US is not though cc is IR and the language zh.
        // Next comes ipInformation2's cc: MO is restricted, and US is not even with fa. Only when
        // both are empty does the language decide: fa and zh are restricted, en is not.
        assertTrue(restricted("""{"country_code":"HK"}""", """{"cc":"US"}""", "en"))
        assertFalse(restricted("""{"country_code":"US"}""", """{"cc":"IR"}""", "zh"))
        assertTrue(restricted("", """{"cc":"MO","country":"","ip":""}""", "en"))
        assertFalse(restricted("", """{"cc":"US","country":"","ip":""}""", "fa"))
        assertTrue(restricted("", "", "fa"))
        assertTrue(restricted("", "", "zh"))
        assertFalse(restricted("", "", "en"))
    }

    @Test
    fun aRestrictedRegionGetsOnlyThePolicyDialog() {
        // CN is kept before launch, so the main page finds a restricted region as it starts.
        Lawa.getMMKV().encode("ipInformation", """{"country_code":"CN"}""")
        host.launch()
        assertTrue(host.runUntil(15_000) { host.top is MainPage })
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Due to policy reasons,this service is not available in your country",
            dialog.findViewById<TextView>(android.R.id.message).text.toString())
        assertFalse(shadowOf(dialog).isCancelable)
        // performClick returns false when no click listener ran, so the power button has none
        // here.
        assertFalse(binding<MainPageBaseBinding>(host.top).divider1.performClick())
    }
}
