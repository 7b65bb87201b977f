package app.optional.im;

/**
 * Uploads messages' attachments, one task at a time (IM part 4).
 */
public class AttachmentUploader {
    private static final AttachmentUploader INSTANCE = new AttachmentUploader();

    public static AttachmentUploader getInstance() {
        return INSTANCE;
    }

    public void submit(AttachmentUploadTask task) {
        throw new UnsupportedOperationException("IM part 4");
    }

    public void upload(int inboxType, ChatMessage message) {
        throw new UnsupportedOperationException("IM part 4");
    }
}
