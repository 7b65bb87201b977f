package app.optional.im;

/**
 * One entry added to or removed from a message's members.
 */
public class MessageEntry {
}
