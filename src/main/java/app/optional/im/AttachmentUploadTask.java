/*
 * Uploads one message's attachments one after another and reports each step to an optional
 * MediaMsgUploadListener. run notifies the UploadCallback, fetches an upload token through
 * GetUploadTokenCommand, then upload walks the attachment list by index. Each next step starts
 * from the uploader's completion callback. When the walk reaches the end, onComplete gets the
 * message, and any failure stops the walk. The done runnable runs at the end of the walk or at the
 * failure, which lets AttachmentUploader start its next task.
 */
package app.optional.im;

import android.text.TextUtils;

import com.bytedance.im.core.proto.GetUploadTokenResponseBody;
import com.bytedance.ttgame.module.im.api.listener.MediaMsgUploadListener;
import com.ss.ttuploader.TTImageXUploader;
import com.ss.ttuploader.TTImageXUploaderListener;

import java.util.List;

/**
 * The upload of one message's attachments, with the caller's progress listener and the callback
 * that stores and then sends the message.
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

    ChatMessage getMessage() {
        return message;
    }

    /**
     * Asks the IM server for an upload token, uploads each attachment that has no remote url yet to
     * the host that came with it, then hands the message on to onComplete. A failure ends the task;
     * the listener hears each step. done runs when the task ends either way.
     */
    void run(int inboxType, Runnable done) {
        // onStart comes before the token request, so it is called even when the token cannot be
        // fetched.
        callback.onStart(message);
        new GetUploadTokenCommand(new ResultCallback<GetUploadTokenResponseBody>() {
            @Override
            public void onSuccess(GetUploadTokenResponseBody token) {
                if (listener != null) {
                    listener.onGetUrlSuccess(message.getUuid(), false);
                }
                // The walk starts at index 0 with the token shared by every attachment of this
                // message.
                upload(token, 0, done);
            }

            @Override
            public void onFailure(MsgOpError error) {
                if (listener != null) {
                    listener.onGetUrlFail(message.getUuid(), false);
                }
                done.run();
            }
        }).send(inboxType);
    }

    private void upload(GetUploadTokenResponseBody token, int index, Runnable done) {
        List<AttachmentRecord> attachments = message.getAttachments();
        // The walk ends here once index passes the last attachment, e.g. with 2 attachments at
        // index 2; an empty list completes at once without any upload.
        if (index == attachments.size()) {
            callback.onComplete(message);
            done.run();
            return;
        }
        AttachmentRecord attachment = attachments.get(index);
        // An attachment that already has a remote url is not uploaded again, and the walk moves
        // on.
        if (!TextUtils.isEmpty(attachment.getRemoteUrl())) {
            upload(token, index + 1, done);
            return;
        }
        TTImageXUploader uploader = new TTImageXUploader();
        uploader.setUploadToken(token.token);
        uploader.setImageUploadDomain(token.host);
        uploader.setFilePath(1, new String[] {attachment.getLocalPath()});
        uploader.setSliceTimeout(30);
        uploader.setMediaDataReader(new app.optional.mediaupload.FileMediaDataReader(attachment.getLocalPath()), 1);
        // The next upload starts from inside this callback, so attachments go strictly one at a
        // time, each with its own uploader.
        uploader.setListener((what, parameter, info) -> {
            if (what == TTImageXUploaderListener.MSG_PROGRESS) {
                attachment.setUploadProgress((int) parameter);
                if (listener != null) {
                    listener.onUploadProgress(message.getUuid());
                }
            } else if (what == TTImageXUploaderListener.MSG_COMPLETE) {
                attachment.setUploadProgress(100);
                // The remote url joins the token's host and the returned store uri, e.g. host h
                // and uri a/b give h/a/b.
                attachment.setRemoteUrl(token.host + "/" + info.mStoreUri);
                if (listener != null) {
                    listener.onUploadSuccess(message.getUuid(), false);
                }
                upload(token, index + 1, done);
            } else if (what == TTImageXUploaderListener.MSG_FAIL) {
                if (listener != null) {
                    listener.onUploadFail(message.getUuid(), false);
                }
                // onComplete is not called after a failure, so the message is not handed on; done
                // still runs so the queue can move.
                done.run();
            }
        });
        uploader.start();
    }

    /**
     * onStart runs before the token request, and onComplete runs only after every attachment has a
     * remote url.
     */
    public interface UploadCallback {
        void onStart(ChatMessage message);

        void onComplete(ChatMessage message);
    }
}
