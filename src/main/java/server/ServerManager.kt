/*
 * Holds one app-wide connection state for the UI, publishes each change through LiveData, and
 * links it to the VPN service's own state, which arrives through ServiceConnector callbacks. A
 * page must be bound with bindPage before connect does anything, because connect launches its work
 * in that page's lifecycle scope. unbindPage releases the service binding and then drops the page.
 * connect writes the chosen server into the stored VPN profile and starts the VPN off the main
 * thread. Service callbacks update vpnState, and on binding they also update the UI state.
 */
package server

import android.annotation.SuppressLint
import android.os.RemoteException
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.Profile
import com.robot.lawa.app.Lawa
import com.robot.lawa.pages.DataBindingPage
import connection.IConnectionService
import connection.ServiceConnector
import database.ProfileRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.option.LocalStore
import app.option.OptionUtils
import preference.AppDataStore
import app.util.TickTimer
import vpn.VpnController

/**
 * Tracks the connection state shown by the UI and drives the VPN service connection.
 */
@SuppressLint("StaticFieldLeak")
object ServerManager : ServiceConnector.Callback {

    /**
     * stateLiveData is the observable copy of the UI state, while state is the plain copy that
     * isConnected reads synchronously.
     */
    private val stateLiveData = MutableLiveData<ConnectionState>()
    private var state: ConnectionState = ConnectionState.Stopped
    private var pageContext: DataBindingPage<*, *>? = null
    /**
     * Both profiles start as the fast-server placeholder, and lastConnectedProfile changes only
     * when setState moves to Connected.
     */
    private var selectedProfile = ServerProfile.fastServer
    private var lastConnectedProfile = ServerProfile.fastServer

    private val serviceConnection = ServiceConnector(true)

    /**
     * Mirrors the state the service reports, which is separate from the UI state, and stays Idle
     * until the first callback arrives.
     */
    private var vpnState = BaseService.State.Idle

    fun isConnected() = state == ConnectionState.Connected

    fun isVpnConnected() = vpnState == BaseService.State.Connected

    /**
     * Returns true for every reported state except Idle, so it includes Stopped.
     */
    fun isVpnActive() = vpnState != BaseService.State.Idle

    fun isVpnStopped() = vpnState == BaseService.State.Stopped

    fun getStateLiveData() = stateLiveData
    fun getSelectedProfile() = selectedProfile
    fun getConnectedProfile() = lastConnectedProfile

    fun setSelectedProfile(newProfile: ServerProfile) {
        selectedProfile = newProfile
    }

    /**
     * Does nothing when no page is bound. Example: for the fast-server entry with both lists
     * empty, randomOrNull yields null and the coroutine returns early, so the UI state stays at
     * Connecting.
     */
    fun connect(profile: ServerProfile = selectedProfile) {
        pageContext?.also {
            setState(ConnectionState.Connecting)

            it.lifecycleScope.launch(Dispatchers.Default) {
                // The fast-server entry stands for a random server from the fast list
                val server = (if (profile == ServerProfile.fastServer) ServerRepository.fastServersList.randomOrNull()
                else profile) ?: return@launch

                // Any failure while storing the profile or starting the VPN is swallowed here, and
                // the city and host below are still written afterwards.
                runCatching {
                    // Reuses the profile whose id AppDataStore keeps. Otherwise it creates one and
                    // saves the new id, so later connects update the same record.
                    val vpnProfile = ProfileRepository.getProfile(AppDataStore.profileId)
                        ?: ProfileRepository.createProfile(Profile()).also { created ->
                            AppDataStore.profileId = created.id
                        }
                    vpnProfile.host = server.host
                    vpnProfile.remotePort = server.port
                    vpnProfile.password = server.password
                    vpnProfile.method = server.method
                    vpnProfile.name = server.displayName
                    ProfileRepository.updateProfile(vpnProfile)
                    delay(1000L)
                    VpnController.start()
                    // The ad calls switch to the main thread, and the branch taken depends on
                    // OptionUtils.isNotIpStatusB.
                    withContext(Dispatchers.Main) {
                        if (OptionUtils.isNotIpStatusB()) {
                            OptionUtils.loadResultAds()
                        } else {
                            OptionUtils.clearAllAdvertisements()
                        }
                    }

                    LogUtils.d("Robot", "                    Core.startService()")
                }

                LocalStore.put("iPAfterVpnCityRobot", server.city)
                LocalStore.put("iPAfterVpnLinkRobot", server.host)
            }
        }
    }

    /**
     * Moves the UI state only to Stopping and resets the timer. Reaching Stopped is left to
     * markStopped, stop or a service callback.
     */
    fun disconnect() {
        OptionUtils.loadResultAds()
        // setState assigns LiveData.value, which must run on the main thread, so the change is
        // posted to Main.
        GlobalScope.launch(Dispatchers.Main) {
            TickTimer.reset()
            setState(ConnectionState.Stopping)
        }

    }

    /**
     * Sets a slower service update interval than pollNow, which sets an interval of zero.
     */
    fun pollSlow() = serviceConnection.setUpdateInterval(300L)

    fun pollNow() = serviceConnection.setUpdateInterval(0)

    /**
     * Callers must be on the main thread, because assigning LiveData.value from another thread
     * throws.
     */
    private fun setState(newState: ConnectionState) {
        state = newState

        // Copies selectedProfile, not the server that connect actually picked, so with the fast
        // entry this stays the placeholder.
        if (newState == ConnectionState.Connected) lastConnectedProfile = selectedProfile

        stateLiveData.value = state
    }

    fun bindPage(context: DataBindingPage<*, *>) {
        pageContext = context
        serviceConnection.connect(context, this)
    }

    /**
     * onServiceDisconnected unbinds through the still-set page, so pageContext must be cleared
     * only after that call.
     */
    fun unbindPage() {
        onServiceDisconnected()

        pageContext = null
    }

    fun markConnected() {
        setState(ConnectionState.Connected)
        TickTimer.start()

    }

    fun markStopped() {
        setState(ConnectionState.Stopped)
    }

    fun stop() {
        setState(ConnectionState.Stopped)
        VpnController.stop()
    }

    /**
     * When the service process dies, both the VPN state and the UI state fall to Stopped.
     */
    override fun onBinderDied() {
        vpnState = BaseService.State.Stopped
        setState(ConnectionState.Stopped)
    }

    override fun onServiceDisconnected() {
        pageContext?.also { serviceConnection.disconnect(it) }
    }

    /**
     * Updates only vpnState, the global flag and ads. The UI state is left to markConnected,
     * markStopped or onServiceConnected.
     */
    override fun onStateChanged(state: BaseService.State, profileName: String?, msg: String?) {
        vpnState = state

        if (isVpnConnected()) {

            OptionUtils.stopAdEvent("rot_dlyfho")
            Lawa.vpnConnected = true
            LogUtils.i("Robot", "连接成功")
            // Ads reload only when isNotIpStatusB is false, which is the opposite condition from
            // the ad-loading branch in connect.
            if(!OptionUtils.isNotIpStatusB()){
                OptionUtils.reloadAdvertisements()
            }


        }
        if (isVpnStopped()) {
            LogUtils.i("Robot", "断开成功")
            Lawa.vpnConnected = false
        }


    }

    override fun onServiceConnected(service: IConnectionService) {
        // service.state is used as an index into BaseService.State.values(). If the remote call
        // throws RemoteException, the state falls back to Idle.
        val state = try {
            BaseService.State.values()[service.state]
        } catch (e: RemoteException) {
            BaseService.State.Idle
        }
        LogUtils.d("TAG", "onServiceConnected->> $state --myState${this.state}")
        vpnState = state

        // Only Connected and Stopped change the UI state, and any other reported state leaves it
        // untouched. The ad event stops only if a connect was in progress.
        if (state == BaseService.State.Connected) {
            TickTimer.start()
            if (this.state == ConnectionState.Connecting) OptionUtils.stopAdEvent("rot_dlyfho")

            setState(ConnectionState.Connected)

        } else if (state == BaseService.State.Stopped) {
            setState(ConnectionState.Stopped)
        }
    }
}
