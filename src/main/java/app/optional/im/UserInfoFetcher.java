package app.optional.im;

import java.util.List;

/**
 * User profiles and block lists from the IM server (IM part 5).
 */
public class UserInfoFetcher {
    public static void fetchUserInfo(long uid, ResultCallback<UserInfoRecord> callback) {
        throw new UnsupportedOperationException("IM part 5");
    }

    public static void fetchUserInfoInInbox(int inboxType, long uid, ResultCallback<UserInfoRecord> callback) {
        throw new UnsupportedOperationException("IM part 5");
    }

    public static void blockUsers(int inboxType, List<Long> uids, int conversationType, ResultCallback<List<Long>> callback) {
        throw new UnsupportedOperationException("IM part 5");
    }

    public static void blockUsers(int inboxType, List<Long> uids, String conversationId, long shortId, int conversationType, ResultCallback<List<Long>> callback) {
        throw new UnsupportedOperationException("IM part 5");
    }

    public static void unblockUsers(int inboxType, List<Long> uids, int conversationType, ResultCallback<List<Long>> callback) {
        throw new UnsupportedOperationException("IM part 5");
    }

    public static void unblockUsers(int inboxType, List<Long> uids, String conversationId, long shortId, int conversationType, ResultCallback<List<Long>> callback) {
        throw new UnsupportedOperationException("IM part 5");
    }

    public static void fetchBlockStatus(int inboxType, long uid, int conversationType, ResultCallback<Boolean> callback) {
        throw new UnsupportedOperationException("IM part 5");
    }

    public static void fetchBlockStatus(int inboxType, long uid, String conversationId, long shortId, int conversationType, ResultCallback<Boolean> callback) {
        throw new UnsupportedOperationException("IM part 5");
    }

    public static void fetchBlockList(int inboxType, long cursor, int limit, int conversationType, ResultCallback<BlockListResponse> callback) {
        throw new UnsupportedOperationException("IM part 5");
    }

    public static void fetchBlockList(int inboxType, long cursor, int limit, String conversationId, long shortId, int conversationType, ResultCallback<BlockListResponse> callback) {
        throw new UnsupportedOperationException("IM part 5");
    }
}
