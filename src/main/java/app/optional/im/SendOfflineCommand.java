/*
 * Tied to the SEND_OFFLINE command id: sendOffline only tells SyncManager the client went offline,
 * and execute does nothing with any result.
 */
package app.optional.im;

import com.bytedance.im.core.proto.IMCMD;

/**
 * 下线通知命令
 */
final class SendOfflineCommand extends BaseCommand {

    SendOfflineCommand() {
        super(IMCMD.SEND_OFFLINE.getValue());
    }

    @Override
    protected void execute(IMResult result, Runnable next) {

    }

    @Override
    protected boolean isSuccessResponse(IMResult result) {
        return true;
    }

    /**
     * 发送下线通知
     */
    public void sendOffline() {
        SyncManager.getInstance().onOffline();
    }
}
