package app.optional.im;

/**
 * Told when the IM connection finds the websocket failing.
 */
public interface WsFailDetectListener {

    boolean onWsFailDetected();
}
