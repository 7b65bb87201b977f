package app.optional.im;

import java.util.List;

/**
 * Who connects the IM websocket and where: the hosts, the app (aid, fpid, app key), the device
 * and install ids, and the login token.
 */
public class WsClientInfo {
    public List<String> hosts;
    public int aid;
    public int fpid;
    public String appKey;
    public String deviceId;
    public String installId;
    public String token;
}
