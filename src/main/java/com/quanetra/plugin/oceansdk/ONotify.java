/*
 * Each method builds a BaseData, serializes it to JSON and passes it to UnitySendMessage for
 * GAME_OBJECT, using the method name carried by its EventType. Pay success and pay failure share
 * NotifyPay and are told apart by common_result.
 */
package com.quanetra.plugin.oceansdk;

import com.unity3d.player.UnityPlayer;

/**
 * Everything the plug-in tells the game goes through here, as a Unity message to the game object
 * GAME_OBJECT; each kind of event has its method (see the README).
 */
public class ONotify {
    public static final String GAME_OBJECT = "OceanSdkListener";

    /**
     * Each constant carries the Unity method it is delivered to.
     */
    public enum EventType {
        AND_EVENT_INIT_NOTIFY("NotifyInit"),
        AND_EVENT_LOGOUT_NOTIFY("NotifyLogout"),
        AND_EVENT_PAY_NOTIFY("NotifyPay"),
        AND_EVENT_OTHER_MSG_NOTIFY("NotifyGetOtherMsg");

        public final String method;

        EventType(String method) {
            this.method = method;
        }
    }

    /**
     * type appears only in the log line; the message goes to the method argument, which send
     * always fills with type.method.
     */
    public static void SendUintyEvent(EventType type, String method, String payload) {
        OLog.i("notify " + type + " " + method + " " + payload);
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, payload);
    }

    private static void send(EventType type, OData.BaseData data) {
        SendUintyEvent(type, type.method, data.DataToString());
    }

    public void init() {
        OData.BaseData data = new OData.BaseData();
        data.SetBool("common_result", true);
        send(EventType.AND_EVENT_INIT_NOTIFY, data);
    }

    public void logout() {
        OData.BaseData data = new OData.BaseData();
        data.SetBool("common_result", true);
        send(EventType.AND_EVENT_LOGOUT_NOTIFY, data);
    }

    public void paySucc(String orderId, String productId) {
        OData.BaseData data = new OData.BaseData();
        data.SetBool("common_result", true);
        data.SetData("order_id", orderId);
        data.SetData("product_id", productId);
        send(EventType.AND_EVENT_PAY_NOTIFY, data);
    }

    public void payFail(int code, String msg) {
        OData.BaseData data = new OData.BaseData();
        data.SetBool("common_result", false);
        // The code is sent as a string; for example, payFail(-1, "cancel") sends
        // {"common_result":false,"code":"-1","message":"cancel"}.
        data.SetData("code", String.valueOf(code));
        data.SetData("message", msg);
        send(EventType.AND_EVENT_PAY_NOTIFY, data);
    }

    /** Any other result: the JSON object, tagged with other_msg_type = action. */
    public void getCommonMsg(String action, String json) {
        OData.BaseData data = new OData.BaseData();
        // Bad json still yields a message that holds only other_msg_type. An other_msg_type key
        // inside json is overwritten by action.
        data.StringToData(json);
        data.SetData("other_msg_type", action);
        send(EventType.AND_EVENT_OTHER_MSG_NOTIFY, data);
    }
}
