package app.optional.im;

import java.util.List;

/**
 * One page of a block list.
 */
public class BlockListResponse {
    public boolean hasMore;
    public long nextCursor;
    public List<BlockUserRecord> blockUserList;
}
