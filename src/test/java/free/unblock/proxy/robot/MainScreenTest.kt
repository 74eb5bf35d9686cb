package free.unblock.proxy.robot

import android.app.Activity
import android.content.Intent
import android.view.View
import app.option.OptionUtils
import app.ui.MainPageBaseBinding
import app.ui.WebViewBinding
import com.robot.lawa.pages.MainPage
import com.robot.lawa.pages.PrivacyExplainPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : Hosted() {

    @Test
    fun connectGuideDrawerAndItsItems() {
        val main = mainPage()
        val b = binding<MainPageBaseBinding>(main)
        // robot_start "1" applies the plan on create; users who did not come from an ad get plan A.
        assertEquals("A", OptionUtils.getIpStatus())

        // The guide shows until the first connect click.
        assertEquals(View.VISIBLE, b.animationView.visibility)
        assertEquals(View.VISIBLE, b.divider4.visibility)
        click(b.animationView)
        host.advance(2_500)
        // The VPN consent is asked; the user declines it.
        shadowOf(main).receiveResult(host.outside.last(), Activity.RESULT_CANCELED, null)
        host.advance(100)
        assertEquals(View.GONE, b.animationView.visibility)
        assertFalse(OptionUtils.shouldShowGuide())

        // The drawer opens from the menu button; its items work only once it is open.
        assertFalse(b.ratingLayout.isEnabled)
        click(b.divider3)
        host.advance(500)
        assertTrue(b.contentLayout.translationX > 0f)
        assertTrue(b.ratingLayout.isEnabled && b.buttonsLayout.isEnabled && b.advisoryLayout.isEnabled)

        click(b.ratingLayout)
        val email = host.outside.last()
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("mailto:", email.dataString)
        assertEquals(listOf("contact@mail.example"), email.getStringArrayExtra(Intent.EXTRA_EMAIL)?.toList())

        click(b.advisoryLayout)
        val share = host.outside.last()
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=free.unblock.proxy.robot"))

        click(b.buttonsLayout)
        assertTrue(host.top is PrivacyExplainPage)
        host.advance(100)
        assertEquals("https://site.example/privacy", shadowOf(binding<WebViewBinding>(host.top).webView).lastLoadedUrl)
        click(host.top.findViewById(R.id.v_back))
        assertTrue(host.top is MainPage)

        // Back closes the drawer before it leaves the page.
        main.onBackPressed()
        host.advance(500)
        assertEquals(0f, b.contentLayout.translationX)
        assertFalse(main.isFinishing)
    }
}
