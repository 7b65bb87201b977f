package app.optional.im;

/**
 * The name IMService fills the websocket's WsClientInfo under.
 */
public class WsConnectParams extends WsClientInfo {
}
