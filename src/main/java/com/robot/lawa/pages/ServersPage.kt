/*
 * Screen that lists server profiles and returns the chosen one to its caller as an activity
 * result. onCreate builds the list from ServerRepository with the current profile marked. A tap
 * goes through onServerClicked, an optional confirmation dialog, then finishWithResult, which
 * updates ServerManager and finishes. Back presses go through exitGuard, which is loaded in
 * onCreate only when ConnectionChecker approves and is released in onDestroy.
 */
package com.robot.lawa.pages

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.ServerAdapter
import app.option.OptionUtils
import app.ui.ServerListBaseBinding
import app.util.setLightStatusBar
import app.util.setOnClickAction
import app.viewmodel.StatusViewModel
import com.robot.lawa.app.Lawa
import container.AppContainer
import free.unblock.proxy.robot.R
import ads.ExitGuard
import model.ServerItem
import checker.ConnectionChecker
import server.ServerManager
import server.ServerProfile
import server.ServerRepository

class ServersPage : DataBindingPage<ServerListBaseBinding, StatusViewModel>(R.layout.activity_servers, StatusViewModel::class.java) {
    /**
     * Given finish() as the callback to run when the guard ends this page.
     */
    private val exitGuard = ExitGuard(
        AppContainer.backAd(),
        isActivityFinishing = true,
        finishActivity = {
            finish()
        }
    )

    override fun onBackPressed() {
        // When show returns true the guard has taken over the back press, so the page is not
        // finished here.
        if (exitGuard.show(this)) {
            return
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setLightStatusBar(true)
        setOnClickAction(myBinding.icon) {
            onBackPressed()
        }

        myBinding.recyclerView.apply {
            adapter = ServerAdapter(this@ServersPage, buildServerList(), ::onServerClicked)
            layoutManager = LinearLayoutManager(this@ServersPage)
        }

        if (ConnectionChecker.check(AppContainer.backAd())) {
            exitGuard.load()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        exitGuard.release()
    }

    private fun buildServerList(): List<ServerItem> {
        val selectedServer = ServerManager.getSelectedProfile()
        val servers = ArrayList<ServerItem>()
        // An empty list comes back only when both repository lists are empty; otherwise the fast
        // server entry is shown even if computersList is empty.
        if (ServerRepository.fastServersList.isEmpty() && ServerRepository.computersList.isEmpty()) {
            return ArrayList()
        }
        // The fast server profile always comes first, followed by every computer profile, and an
        // item is marked selected when it equals the currently selected profile.
        listOf(ServerProfile.fastServer).plus(ServerRepository.computersList).forEach {
            val server = ServerItem(it)
            server.setSelected(it == selectedServer)
            servers.add(server)
        }
        return servers.toList()
    }

    private fun onServerClicked(server: ServerProfile) {
        // When shouldShowMask is set the user must confirm first; answering no leaves the page
        // open with nothing changed.
        if (Lawa.shouldShowMask) {
            val ad = AlertDialog.Builder(this).create()
            ad.setMessage("Select the current data and disconnect the current connection")
            ad.setButton(AlertDialog.BUTTON_POSITIVE, "yes") { dialog, _ ->
                dialog.dismiss()
                finishWithResult(server)
            }

            ad.setButton(AlertDialog.BUTTON_NEGATIVE, "no") { dialog, _ ->
                dialog.dismiss()
            }

            // Returning true for the back key consumes it, so the dialog can only be closed with
            // its buttons.
            ad.setOnKeyListener { dialog: DialogInterface?, keyCode: Int, _: KeyEvent? ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
            ad.show()
            return
        }
        finishWithResult(server)
    }

    // Tells the caller whether to connect, disconnect or do nothing
    private fun finishWithResult(server: ServerProfile) {
        var res = "connect"
        val connected = ServerManager.isVpnConnected()
        // Same server while connected gives an empty result; another server is stored and gives
        // disconnect if connected; both cases give connect when not connected.
        if (server == ServerManager.getSelectedProfile()) {
            if (connected) {
                res = ""
            }
        } else {
            ServerManager.setSelectedProfile(server)
            if (connected) {
                res = "disconnect"
            }
        }
        val intent = Intent()
        intent.putExtra("res_act", res)
        // The caller reads the decision from the res_act extra under result code 300.
        setResult(300, intent)

        finish()
    }

    override fun onResume() {
        super.onResume()
        OptionUtils.stopAdEvent("rot_nteheln")
    }


}
