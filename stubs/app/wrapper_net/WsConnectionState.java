/*
 * Small working replacement for the network wrapper's websocket states (outside code no registry
 * serves).
 */
package app.wrapper_net;

public enum WsConnectionState {
    CONNECTION_UNKNOWN,
    CONNECTING,
    CONNECTED,
    CONNECT_FAILED,
    CONNECT_CLOSED
}
