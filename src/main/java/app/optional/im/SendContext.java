package app.optional.im;

/**
 * Details of one message send (IM part 4).
 */
public class SendContext {
}
