/*
 * Small working replacement for the network wrapper's websocket listener (outside code no registry
 * serves): told of each state change (with details as JSON) and each frame received.
 */
package app.wrapper_net;

import com.bytedance.common.wschannel.model.WsChannelMsg;

import org.json.JSONObject;

public interface WsMessageListener {
    void onReceiveConnectEvent(WsConnectEvent connectEvent, JSONObject connectJson);

    void onReceiveMsg(WsChannelMsg wsChannelMsg);
}
