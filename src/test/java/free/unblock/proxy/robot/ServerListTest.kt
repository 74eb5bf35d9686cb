/*
 * Drives the servers page from the main page's list button. It loads an empty server config,
 * checks the four rows and the first selection, then picks a server to connect. It picks the
 * connected one again, then picks another while connected, which disconnects after a confirm
 * dialog. Last, it leaves the list, which brings the back ad. The helpers read the main field and
 * host.top, so openList needs the main page on top and pick needs ServersPage on top.
 */
package free.unblock.proxy.robot

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.MainPageBaseBinding
import com.google.android.gms.ads.AdActivity
import com.robot.lawa.app.Lawa
import com.robot.lawa.pages.MainPage
import com.robot.lawa.pages.ResultPage
import com.robot.lawa.pages.ServersPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowVpnService
import server.ConnectionState
import server.ServerManager
import server.ServerRepository

@RunWith(RobolectricTestRunner::class)
class ServerListTest : Hosted() {

    /**
     * Set at the start of the test; the helpers read it, so none may run before that.
     */
    private lateinit var main: MainPage

    /**
     * divider2 opens the list. ServersPage must come on top within 5_000, then a short advance
     * comes before rows are read.
     */
    private fun openList(): RecyclerView {
        click(binding<MainPageBaseBinding>(main).divider2)
        assertTrue(host.runUntil(5_000) { host.top is ServersPage })
        host.advance(100)
        return host.top.findViewById(R.id.rv_servers)
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so this !!
     * throws unless every row has a view.
     */
    private fun RecyclerView.rows() = (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView }

    /**
     * The title is read from each row's second child, so it depends on the order of views in the
     * row layout.
     */
    private fun RecyclerView.titles() = rows().map { ((it as ViewGroup).getChildAt(1) as TextView).text.toString() }

    private fun pick(row: Int) {
        val list = host.top.findViewById<RecyclerView>(R.id.rv_servers)
        list.rows()[row].performClick()
        host.advance(100)
    }

    /**
     * A connect or disconnect ends on ResultPage, and back from it must return to MainPage.
     */
    private fun backToMain() {
        assertTrue(host.runUntil(30_000) { host.top is ResultPage })
        host.top.onBackPressed()
        assertTrue(host.runUntil(10_000) { host.top is MainPage })
    }

    @Test
    fun serversAreListedAndAPickConnectsDisconnectsOrDoesNothing() {
        ShadowVpnService.setPrepareResult(null)
        main = mainPage()

        // An empty list is loaded first, behind the loading dialog.
        ServerRepository.onConfigChanged("serConfigure", "{}")
        // Even with computersList empty, the page shows four rows, with Fast Server first and
        // selected.
        assertTrue(waitFor { ServerRepository.computersList.isEmpty() })
        click(binding<MainPageBaseBinding>(main).divider2)
        // The loading fragment is present right after the click, before ServersPage comes on top.
        assertNotNull(main.supportFragmentManager.findFragmentByTag("loading"))
        assertTrue(host.runUntil(5_000) { host.top is ServersPage })
        host.advance(100)
        var list: RecyclerView = host.top.findViewById(R.id.rv_servers)
        assertEquals(listOf("Fast Server", "United States - New York", "Japan - Tokyo", "Germany - Frankfurt"), list.titles())
        assertEquals(listOf(true, false, false, false), list.rows().map { it.isSelected })

        // Row 2 is Japan - Tokyo. With no connection, picking it selects it, returns to the main
        // page and starts connecting with no dialog.
        pick(2)
        assertTrue(host.top is MainPage)
        assertEquals("Japan - Tokyo", ServerManager.getSelectedProfile().displayName)
        assertEquals(ConnectionState.Connecting, ServerManager.getStateLiveData().value)
        backToMain()
        assertTrue(ServerManager.isVpnConnected())

        // The connected server again: nothing happens.
        list = openList()
        // The selection now follows the connected server: row 2, not Fast Server.
        assertEquals(listOf(false, false, true, false), list.rows().map { it.isSelected })
        // The same row again keeps the state Connected even after a further 1_000.
        pick(2)
        host.advance(1_000)
        assertEquals(ConnectionState.Connected, ServerManager.getStateLiveData().value)

        // Another server while connected: the confirm dialog, then a disconnect.
        Lawa.shouldShowMask = true
        openList()
        pick(3)
        // Row 3 while connected opens a confirm AlertDialog. Its positive button selects Germany -
        // Frankfurt and moves the state to Stopping, then the result page follows as for a
        // connect.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.advance(100)
        assertEquals("Germany - Frankfurt", ServerManager.getSelectedProfile().displayName)
        assertEquals(ConnectionState.Stopping, ServerManager.getStateLiveData().value)
        backToMain()
        assertFalse(ServerManager.isVpnConnected())

        // Leaving the list shows the back ad first.
        openList()
        // The ad must be on top within 1_000 of the back press, and the main page within 10_000
        // after that.
        host.advance(500)
        host.top.onBackPressed()
        assertTrue(host.runUntil(1_000) { host.top is AdActivity })
        assertTrue(host.runUntil(10_000) { host.top is MainPage })
    }
}
