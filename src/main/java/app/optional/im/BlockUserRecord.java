package app.optional.im;

/**
 * One user on a block list, and when they were blocked.
 */
public class BlockUserRecord {
    public long userId;
    public long createTime;
}
