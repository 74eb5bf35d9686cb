/*
 * Checks the ad loader's rules against a configuration written before each test, with three
 * rbadp_r units and two each for rbadp_o and rbadp_b. FakeLoader answers each request itself and
 * records the unit asked, so tests count requests to check priority order, retry passes, caching
 * and daily limits. Results keeps each delivered record with its message. The last test flags the
 * user as blocked and checks that the back and connect placements show nothing.
 */
package free.unblock.proxy.robot

import ads.AdLoader
import app.ads.AdFrequencyLimiter
import app.ads.AdRegistry
import app.advert.info.AdInfo
import app.advert.record.AdCallback
import app.advert.record.AdRecord
import app.advert.show.AdShowListener
import app.config.RemoteConfig
import app.option.ReportDataBuilder
import app.util.getCurrentDate
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.robot.lawa.app.Lawa
import com.robot.lawa.pages.PrivacyExplainPage
import container.AppContainer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdsTest : Offline() {

    private fun ad(unit: String, priority: Int, type: String = "ys", network: String = "admob"): JSONObject =
        JSONObject().put("rbpro_ay", network).put("rbpro_ap", unit).put("rbpro_at", type).put("rbpro_as", priority)

    /** Records what a loader asks for and answers each request with [answer]. */
    private class FakeLoader(placement: String, var answer: AdRecord = AdRecord.failure()) : AdLoader(placement) {
        val asked = ArrayList<String>()

        // Answering inside the request lets the tests read asked right after load returns.
        override fun requestAd(ad: AdInfo, callback: AdCallback) {
            asked.add(ad.adUnit)
            callback.onResult(answer)
        }
    }

    private class Results : AdCallback {
        val records = ArrayList<Pair<AdRecord, String>>()

        override fun onResult(res: AdRecord, code: String, message: String) {
            records.add(res to message)
        }
    }

    @Before
    fun adConfig() {
        val ads = JSONObject().put("rbadl_c", 5).put("rbadl_s", 30)
            .put("rbadp_r", JSONArray().put(ad("r-low", 1)).put(ad("r-high", 5)).put(ad("r-other", 9, network = "other")))
            .put("rbadp_o", JSONArray().put(ad("o-low", 1, "kp")).put(ad("o-high", 2, "kp")))
            .put("rbadp_b", JSONArray().put(ad("b-low", 1, "cp")).put(ad("b-high", 2, "cp")))
        RemoteConfig.update(JSONObject().put("adConfigure", ads).put("rot_oaei", "0").toString())
        // Today's show and click counters start at 0, so counts left by one test do not limit the
        // next.
        val day = getCurrentDate(System.currentTimeMillis())
        Lawa.getMMKV().encode("usrShowedAdCount_$day", 0)
        Lawa.getMMKV().encode("usrClickedAdCount_$day", 0)
    }

    @Test
    fun admobAdsAreTriedByPriorityAndTheNextAfterAFailure() {
        val results = Results()
        val loader = AppContainer.resultAd()
        loader.load(results)
        assertTrue(waitFor { results.records.isNotEmpty() })
        // r-other, priority 9, is passed over for its other network, so r-high, priority 5, wins.
        assertEquals("A native ad of unit r-high", (results.records.last().first.ad as NativeAd).body)

        loader.clearCache()
        // With r-high listed as failing, the loader falls through to r-low, priority 1.
        MobileAds.failingAdUnits.add("r-high")
        loader.load(results)
        assertTrue(waitFor { results.records.size == 2 })
        MobileAds.failingAdUnits.clear()
        assertEquals("A native ad of unit r-low", (results.records.last().first.ad as NativeAd).body)
        loader.removeCallback(results)
    }

    @Test
    fun theOpenAdGetsASecondPassAndOtherPlacementsOne() {
        val open = FakeLoader("rbadp_o")
        open.load()
        // Every answer fails, so the open placement walks high then low twice and the back
        // placement once.
        assertEquals(listOf("o-high", "o-low", "o-high", "o-low"), open.asked)
        val back = FakeLoader("rbadp_b")
        back.load()
        assertEquals(listOf("b-high", "b-low"), back.asked)
    }

    @Test
    fun aLoadedAdIsServedFromCacheUntilItExpiresAndFailuresAreNotKept() {
        val loader = FakeLoader("rbadp_r")
        val results = Results()
        // Failures are not cached: each load asks r-high then r-low, never r-other, so 2 + 2 = 4.
        loader.load(results)
        loader.load(results)
        assertEquals(4, loader.asked.size)

        loader.answer = AdRecord(System.currentTimeMillis(), "fresh ad")
        // Only this load asks, stopping at r-high's success; the next is served from cache, so 4 +
        // 1 = 5.
        loader.load(results)
        loader.load(results)
        assertEquals(5, loader.asked.size)
        assertEquals("fresh ad", results.records.last().first.ad)

        loader.clearCache()
        loader.answer = AdRecord(System.currentTimeMillis() - 2 * 3_600_000L, "old ad")
        // A record stamped two hours back is not served from cache, so each of these loads asks
        // again: 5 + 1 + 1 = 7.
        loader.load(results)
        loader.load(results)
        assertEquals(7, loader.asked.size)
    }

    @Test
    fun theDailyShowAndClickLimitsStopLoads() {
        val day = getCurrentDate(System.currentTimeMillis())
        val loader = FakeLoader("rbadp_r")
        val results = Results()
        Lawa.getMMKV().encode("usrShowedAdCount_$day", 29)
        // 29 stored plus this show reaches the rbadl_s value of 30, so the next load reports
        // limited without asking.
        AdFrequencyLimiter.onAdShowed()
        loader.load(results)
        assertEquals("limited", results.records.last().second)
        assertTrue(loader.asked.isEmpty())

        Lawa.getMMKV().encode("usrShowedAdCount_$day", 0)
        Lawa.getMMKV().encode("usrClickedAdCount_$day", 4)
        // With shows reset and 4 clicks, under the rbadl_c value of 5, the load asks both result
        // units.
        loader.load(results)
        assertEquals(2, loader.asked.size)
        // This fifth click reaches the limit.
        AdFrequencyLimiter.onAdClicked()
        loader.load(results)
        assertEquals("limited", results.records.last().second)
        assertEquals(2, loader.asked.size)
    }

    @Test
    fun blockedUsersGetNoBackOrConnectInterstitial() {
        val remote = RemoteConfig.values()
        Lawa.getMMKV().encode("blacklistUserRobot", "bane")
        // With rot_oaei at 1 the blacklist value alone does not block; robot_ref 1 does, and
        // robot_ref 2 blocks even after the blacklist is cleared.
        RemoteConfig.update(remote.put("rot_oaei", "1").toString())
        assertFalse(ReportDataBuilder.shouldBlock())
        RemoteConfig.update(remote.put("robot_ref", "1").toString())
        assertTrue(ReportDataBuilder.shouldBlock())
        RemoteConfig.update(remote.put("robot_ref", "2").toString())
        Lawa.getMMKV().encode("blacklistUserRobot", "")
        assertTrue(ReportDataBuilder.shouldBlock())

        val results = Results()
        AppContainer.backAd().load(results)
        // A blocked user's back load neither delivers an ad nor reports a failure within a second.
        waitFor(1_000) { results.records.isNotEmpty() }
        assertTrue(results.records.isEmpty())

        var interstitial: InterstitialAd? = null
        InterstitialAd.load(RuntimeEnvironment.getApplication(), "c-unit", AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                interstitial = ad
            }
        })
        assertTrue(waitFor { interstitial != null })
        val page = Robolectric.buildActivity(PrivacyExplainPage::class.java).setup().get()
        var closed = false
        // Shown for the connect placement to a blocked user, the interstitial closes during the
        // call and starts no activity.
        AdRegistry.getAdShower().show(page, "rbadp_c", interstitial!!, object : AdShowListener {
            override fun onAdClosed() {
                closed = true
            }
        })
        assertTrue(closed)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
