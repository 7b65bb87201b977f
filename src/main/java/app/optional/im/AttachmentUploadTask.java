package app.optional.im;

import com.bytedance.ttgame.module.im.api.listener.MediaMsgUploadListener;

/**
 * The upload of one message's attachments, with the caller's progress listener and the callback
 * that stores and then sends the message (IM part 4).
 */
public class AttachmentUploadTask {
    private final MediaMsgUploadListener listener;
    private final ChatMessage message;
    private final UploadCallback callback;

    public AttachmentUploadTask(MediaMsgUploadListener listener, ChatMessage message, UploadCallback callback) {
        this.listener = listener;
        this.message = message;
        this.callback = callback;
    }

    public interface UploadCallback {
        void onStart(ChatMessage message);

        void onComplete(ChatMessage message);
    }
}
