package app.optional.im;

/**
 * Details of one message send.
 */
public class SendContext {
}
