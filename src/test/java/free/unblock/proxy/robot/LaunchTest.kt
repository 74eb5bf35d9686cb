/*
 * Checks the launch flow. The first page shows an open ad, counted once in today's shows, then
 * gives way to the main page and leaves the stack. Returning after about one second in the
 * background shows nothing new. Returning after more than three seconds brings back the launch
 * page or its ad, counts one more show and ends with only the main page.
 */
package free.unblock.proxy.robot

import app.ui.MaskPageBaseBinding
import app.util.getCurrentDate
import com.google.android.gms.ads.AdActivity
import com.robot.lawa.app.Lawa
import com.robot.lawa.pages.MainPage
import com.robot.lawa.pages.MaskPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest : Hosted() {

    /**
     * Reads today's show counter, 0 when absent.
     */
    private fun shows() = Lawa.getMMKV().decodeInt("usrShowedAdCount_${getCurrentDate(System.currentTimeMillis())}", 0)

    @Test
    fun openAdOnLaunchAndOnReturnAfterThreeSecondsInTheBackground() {
        host.launch()
        assertTrue(host.runUntil(10_000) { host.top is AdActivity })
        // The launch page stays beneath the ad activity, so it is the stack's first entry.
        val mask = host.activities.first() as MaskPage
        // The first page's own layout is scaled to a screen 780dp tall: a 96dp image.
        assertEquals((96 * mask.resources.displayMetrics.heightPixels / 780f + 0.5f).toInt(),
            binding<MaskPageBaseBinding>(mask).image.layoutParams.width)
        assertEquals(1, shows())
        assertTrue(host.runUntil(10_000) { host.top is MainPage })
        assertFalse(host.activities.any { it is MaskPage })

        // A short trip to the background shows no launch screen.
        host.toBackground()
        Thread.sleep(1_000)
        host.toForeground()
        host.advance(1_000)
        assertTrue(host.top is MainPage)

        val shown = shows()
        host.toBackground()
        Thread.sleep(3_300)
        host.toForeground()
        assertTrue(host.runUntil(5_000) { host.top is MaskPage || host.top is AdActivity })
        assertTrue(host.runUntil(15_000) { host.top is MainPage })
        assertEquals(listOf(MainPage::class.java), host.activities.map { it.javaClass })
        assertEquals(shown + 1, shows())
    }
}
