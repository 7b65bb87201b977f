/*
 * Tied to the SEND_ONLINE command id: sendOnline reports each registered inbox as online to
 * SyncManager, and execute ignores results.
 */
package app.optional.im;

import com.bytedance.im.core.proto.IMCMD;

/**
 * 上线通知命令
 */
final class SendOnlineCommand extends BaseCommand {

    SendOnlineCommand() {
        super(IMCMD.SEND_ONLINE.getValue());
    }

    @Override
    protected void execute(IMResult result, Runnable next) {

    }

    @Override
    protected boolean isSuccessResponse(IMResult result) {
        return true;
    }

    /**
     * 发送上线通知
     */
    public void sendOnline() {
        // 逐个收件箱通知上线
        for (int inboxType : IdRegistry.getInboxTypes()) {
           SyncManager.getInstance().onInboxOnline(inboxType);
        }
        // The global online call comes only after every inbox has been reported.
        SyncManager.getInstance().onOnline();
    }
}
