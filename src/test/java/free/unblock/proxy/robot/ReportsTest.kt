/*
 * Checks, against the shared TestServer, what the reporter sends and what it keeps in MMKV. This
 * covers the device id and session report at start, the IP and region records, event reports, the
 * cloak check, refused requests, decoding of config answers, and install referrer polling. Most
 * checks search the bodies received under /report or /check, and they wait with waitFor because
 * results arrive after the call returns. The server's log is shared, so most asserts look for a
 * matching entry rather than counting entries. Only the cloak check and the install report are
 * counted.
 */
package free.unblock.proxy.robot

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.util.Base64
import app.option.HttpClient
import app.option.OptionUtils
import app.option.RobotReporter
import com.adjust.sdk.Adjust
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import com.robot.lawa.app.Lawa
import java.net.ServerSocket
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReportsTest : Hosted() {
    private val server get() = TestServer.server
    private val store get() = Lawa.getMMKV()

    /**
     * Filters the server's log by path and keeps only the bodies, so each check is a substring
     * match on JSON text.
     */
    private fun reports(path: String = "/report") = server.received.filter { it.path == path }.map { it.body }

    @Test
    fun theAppStartKeepsOneDeviceIdAndReportsTheSessionAddressAndRegion() {
        // The id must already exist, made by the app start, and a second onCreate must keep the
        // same value.
        val id = store.decodeString("uuidValueRobot")!!
        (RuntimeEnvironment.getApplication() as Lawa).onCreate()
        assertEquals(id, store.decodeString("uuidValueRobot"))
        // The session report carries an empty moral object and the kept id as impend.
        assertTrue(waitFor { reports().any { "\"moral\":{}" in it && "\"impend\":\"$id\"" in it } })
        assertTrue(waitFor { store.decodeString("currentIpRobot") == "127.0.0.1" })
        assertTrue(waitFor { store.decodeString("ipInformation")?.contains("\"country_code\":\"US\"") == true })
        assertTrue(waitFor { store.decodeString("ipInformation2")?.contains("\"cc\":\"US\"") == true })
        assertEquals("127.0.0.1", OptionUtils.getIpInfoBean().ip)
        // The stub Adjust posts an Organic attribution after onCreate, and the app keeps that
        // network name.
        assertTrue(waitFor { store.decodeString("ADJUST_CONFIGURE_NETWORK") == "Organic" })
        // The app also sets the device id as the session parameter customer_user_id.
        assertEquals(id, Adjust.sessionParameters["customer_user_id"])
    }

    @Test
    fun eventsAreReportedWithAndWithoutTime() {
        // stopAdEvent sends only the name as knife, with no raindrop field. logAdEvent adds the
        // time under the key "time<raindrop", here 7.
        OptionUtils.stopAdEvent("rot_plain")
        OptionUtils.logAdEvent("rot_timed", 7)
        assertTrue(waitFor { reports().any { "\"knife\":\"rot_plain\"" in it && "raindrop" !in it } })
        assertTrue(waitFor { reports().any { "\"knife\":\"rot_timed\"" in it && "\"time<raindrop\":7" in it } })
    }

    @Test
    fun theCloakCheckIsKeptAndNotAskedAgain() {
        // An empty kept value lets uploadBlacklist ask /check. The answer "bane" is kept, and the
        // request body carries the package name as semantic.
        store.encode("blacklistUserRobot", "")
        RobotReporter.uploadBlacklist()
        assertTrue(waitFor { store.decodeString("blacklistUserRobot") == "bane" })
        assertTrue(reports("/check").last().contains("semantic=free.unblock.proxy.robot"))
        // Once a value is kept, a second call must not reach /check: the count is taken before and
        // compared after a 300 pause.
        val asked = reports("/check").size
        RobotReporter.uploadBlacklist()
        Thread.sleep(300)
        assertEquals(asked, reports("/check").size)
    }

    @Test
    fun failedRequestsAreKeptOrResetAndNeverThrown() {
        // Saves the server URL and points the client at a port whose socket was just closed, so
        // requests are refused. The finally block restores the saved URL for later tests.
        val url = System.getProperty(HttpClient.SERVER_PROPERTY)
        System.setProperty(HttpClient.SERVER_PROPERTY, "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}")
        try {
            // Non-empty seeds show what a failure does. currentIpRobot is reset to empty,
            // sessionJsonRobot gets the session JSON with moral, and isRequesting ends false.
            // Nothing reaches the test as an exception.
            store.encode("currentIpRobot", "x")
            store.encode("sessionJsonRobot", "")
            RobotReporter.fetchIp()
            RobotReporter.reportSession()
            RobotReporter.fetchRobotConfig { }
            assertTrue(waitFor { store.decodeString("currentIpRobot") == "" })
            assertTrue(waitFor { store.decodeString("sessionJsonRobot")!!.contains("\"moral\"") })
            assertTrue(waitFor { !RobotReporter.isRequesting() })
        } finally {
            System.setProperty(HttpClient.SERVER_PROPERTY, url)
        }
    }

    @Test
    fun theConfigIsHandedOnOnlyForCode200WithData() {
        val handed = ArrayList<String>()
        // Builds a server answer: the payload's Base64 with no line wraps followed by a fixed
        // tail, passed straight to onSuccess with no network call.
        fun answer(payload: JSONObject) = RobotReporter.ConfigCallback(0L) { handed.add(it) }
            .onSuccess(Base64.encodeToString(payload.toString().toByteArray(), Base64.NO_WRAP) + "0123456789abcde")
        // Code 500 and data "null" under code 200 are both dropped. Only code 200 with real data
        // reaches the callback, which gets the data string unchanged.
        answer(JSONObject().put("code", 500).put("data", "{\"a\":1}"))
        answer(JSONObject().put("code", 200).put("data", "null"))
        assertTrue(handed.isEmpty())
        answer(JSONObject().put("code", 200).put("data", "{\"a\":1}"))
        assertEquals(listOf("{\"a\":1}"), handed)
    }

    @Test
    fun theInstallReferrerIsPolledUntilKeptAndTheInstallReportedOnce() {
        val app = RuntimeEnvironment.getApplication()
        // Makes the Play Store referrer service reachable in Robolectric. It needs an installed
        // package, a resolve entry for the bind intent, and a binder bound to that component.
        val playStore = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = playStore.packageName
            @Suppress("DEPRECATION")
            versionCode = 90_000_000
            applicationInfo = ApplicationInfo().apply { packageName = playStore.packageName }
        })
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(playStore),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = playStore.packageName; name = playStore.className } })
        shadowOf(app).setComponentNameAndServiceForBindService(playStore, object : IGetInstallReferrerService.Stub() {
            // The overridden c returns the referrer string and the click time in seconds.
            override fun c(request: Bundle) = Bundle().apply {
                putString("install_referrer", "utm_source=ads&utm_medium=cpc")
                putLong("referrer_click_timestamp_seconds", 1_700_000_000L)
            }
        })
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).apply {
            // Times are in milliseconds. The report carries them divided by 1000: winnie
            // 1700000000 and thick 1700000500.
            firstInstallTime = 1_700_000_000_000L
            lastUpdateTime = 1_700_000_500_000L
        }
        // An empty referrer and a false install flag are the state before any install report,
        // which the checks below depend on.
        store.encode("INSTALL_REFERRER_DATA", "")
        store.encode("installTypeRobot", false)
        assertTrue(waitFor(15_000) { store.decodeString("INSTALL_REFERRER_DATA") == "utm_source=ads&utm_medium=cpc" })
        assertTrue(waitFor { store.decodeBool("installTypeRobot", false) })
        // Once this referrer is kept, isBuyUser is true.
        assertTrue(OptionUtils.isBuyUser())
        val installs = reports().filter { "\"parole\"" in it }
        assertEquals(1, installs.size)
        assertTrue(installs.single().contains("\"luscious\":\"utm_source=ads&utm_medium=cpc\""))
        assertTrue(installs.single().contains("\"winnie\":1700000000,") && installs.single().contains("\"thick\":1700000500,"))
        // Waits 10_500 more to show that the install report, marked by parole, is not sent again
        // once the flag is kept.
        Thread.sleep(10_500)
        assertFalse(reports().filter { "\"parole\"" in it }.size > 1)
    }
}
