package app.optional.im;

/**
 * A member of a conversation as the member calls return it; the same record as MemberRecord.
 */
public class Participant extends MemberRecord {
}
