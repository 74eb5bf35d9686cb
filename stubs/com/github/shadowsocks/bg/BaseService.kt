// Stand-in for the VPN core's BaseService (the core is not available here): only its states.
package com.github.shadowsocks.bg

object BaseService {
    enum class State { Idle, Connecting, Connected, Stopping, Stopped }
}
