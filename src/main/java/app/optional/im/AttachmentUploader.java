package app.optional.im;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

/**
 * Uploads messages' attachments, one task at a time: a submitted task waits until its
 * message's upload is asked for, then runs after the tasks asked for before it.
 */
public class AttachmentUploader {
    private static final AttachmentUploader INSTANCE = new AttachmentUploader();

    /** submitted tasks by their message's uuid */
    private final Map<String, AttachmentUploadTask> submitted = new HashMap<>();
    private final Queue<Runnable> ready = new ArrayDeque<>();
    private boolean busy;

    public static AttachmentUploader getInstance() {
        return INSTANCE;
    }

    public synchronized void submit(AttachmentUploadTask task) {
        submitted.put(task.getMessage().getUuid(), task);
    }

    public void upload(int inboxType, ChatMessage message) {
        synchronized (this) {
            AttachmentUploadTask task = submitted.remove(message.getUuid());
            if (task != null) {
                ready.add(() -> task.run(inboxType, this::done));
            }
        }
        next();
    }

    private void next() {
        Runnable task;
        synchronized (this) {
            if (busy || ready.isEmpty()) {
                return;
            }
            busy = true;
            task = ready.poll();
        }
        task.run();
    }

    private void done() {
        synchronized (this) {
            busy = false;
        }
        next();
    }
}
