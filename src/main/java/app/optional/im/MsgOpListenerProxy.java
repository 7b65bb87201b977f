/*
 * Wraps a MsgOpListener as a ResultCallback for one send operation. Both the success and the error
 * path turn into a MsgOpResult plus a converted message, which are passed to the listener. When
 * markStartTime was called first, the elapsed time and outcome are also reported to ImMonitor
 * under "sendMsg", with the result and check codes attached on failure. Neither path does anything
 * when no listener was given.
 */
package app.optional.im;

import com.bytedance.ttgame.module.im.api.IMConstants;
import com.bytedance.ttgame.module.im.api.listener.MsgOpListener;
import com.bytedance.ttgame.module.im.api.model.MsgOpResult;

import java.util.HashMap;
import java.util.Map;

public class MsgOpListenerProxy implements ResultCallback<ChatMessage> {

    /**
     * Kept for the error path, which gets no message from its caller and uses this one for the
     * identifier and the converted message.
     */
    private ChatMessage message;
    private MsgOpListener listener;
    private long startTime;

    public MsgOpListenerProxy(ChatMessage chatMessage, MsgOpListener msgOpListener) {
        message = chatMessage;
        listener = msgOpListener;
    }

    /**
     * Must run before the result arrives for a cost metric to be recorded. A start at 1000 ms and
     * a result at 1250 ms reports a cost of 250.
     */
    public void markStartTime() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onResult(ChatMessage chatMessage) {
        if (listener != null) {
            long checkCode = ImModelConverter.getSendCheckCode(chatMessage);
            String checkMsg = ImModelConverter.getSendCheckMsg(chatMessage);
            int extraCode = ImModelConverter.getSendExtraCode(chatMessage);
            String extraMsg = ImModelConverter.getSendExtraMsg(chatMessage);

            // The status is mapped from a status code of 0 and the message's extra code, so
            // success still depends on what mapSendStatus makes of the extra code.
            MsgOpResult msgOpResult = new MsgOpResult(ImModelConverter.mapSendStatus(0, extraCode), checkCode, checkMsg, extraMsg);
            msgOpResult.logId = ImModelConverter.getLogId(chatMessage);
            if (chatMessage != null) {
                msgOpResult.messageIdentifier = chatMessage.getUuid();
            }
            listener.onResult(msgOpResult, ImModelConverter.toMessage(chatMessage));

            if (hasStartTime()) {
                // Success is counted only when the mapped result code is 0; any other code is
                // reported as a failure carrying the result and check codes.
                if (msgOpResult.resultCode == 0) {
                    ImMonitor.monitorCostAndRate("sendMsg", true, System.currentTimeMillis() - startTime, null);
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("resultCode", msgOpResult.resultCode);
                    map.put("checkCode", msgOpResult.checkCode);
                    ImMonitor.monitorCostAndRate("sendMsg", false, System.currentTimeMillis() - startTime, map);
                }
            }
        }
    }

    @Override
    public void onError(MsgOpError error) {
        ImLogger.logError("MsgOpListenerProxy onFailure, error:" + ImUtils.toJson(error));
        if (listener != null) {
            MsgOpResult msgOpResult = null;
            // With a null error the listener is still called, with a null result, and the failure
            // metric gets no detail map.
            if (error != null) {
                msgOpResult = new MsgOpResult(
                        ImModelConverter.mapSendStatus(error.getStatusCode(), error.getExtraCode()),
                        error.getCheckCode(),
                        error.getCheckMsg(),
                        error.getExtraMsg());
                msgOpResult.logId = error.getLogId();
                msgOpResult.blockListStatus = IMConstants.checkCodeToBlockStatus(error.getCheckCode());
                if (message != null) {
                    msgOpResult.messageIdentifier = message.getUuid();
                }
            }
            listener.onResult(msgOpResult, ImModelConverter.toMessage(message));
            if (hasStartTime()) {
                Map<String, Object> map = null;
                if (msgOpResult != null) {
                    map = new HashMap<>();
                    map.put("resultCode", msgOpResult.resultCode);
                    map.put("checkCode", msgOpResult.checkCode);
                }
                ImMonitor.monitorCostAndRate("sendMsg", false, System.currentTimeMillis() - startTime, map);
            }
        }
    }

    /**
     * startTime stays 0 until markStartTime runs, so 0 means no timing was requested.
     */
    private boolean hasStartTime() {
        return startTime > 0;
    }
}
