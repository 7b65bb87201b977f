/*
 * Small working replacement for the network wrapper's websocket connect event (outside code no
 * registry serves): the state the channel moved to.
 */
package app.wrapper_net;

public class WsConnectEvent {
    public final WsConnectionState connectionState;

    public WsConnectEvent(WsConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    @Override
    public String toString() {
        return String.valueOf(connectionState);
    }
}
