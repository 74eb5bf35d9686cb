/*
 * Lists the four UI connection phases that ServerManager publishes to observers.
 */
package server

enum class ConnectionState {

    Connected,
    Connecting,
    Stopped,
    Stopping
}
