package app.optional.im;

/**
 * Told when a command's request has been handed to a channel, with its sequence id.
 */
public interface SendCallback {
    void onSent(long seqId);
}
