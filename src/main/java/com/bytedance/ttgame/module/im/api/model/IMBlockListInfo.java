package com.bytedance.ttgame.module.im.api.model;

import java.util.List;

/**
 * One page of a block list, with the cursor of the next page.
 */
public class IMBlockListInfo {
    public boolean hasMore;
    public long nextCursor;
    public List<IMBlockUserInfo> userList;
}
