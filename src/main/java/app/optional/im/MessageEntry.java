package app.optional.im;

/**
 * One entry added to or removed from a message's members (IM part 4).
 */
public class MessageEntry {
}
