/*
 * Sends user-profile and block-list commands to the IM server and turns each answer into the
 * caller's type. Every public method builds a UserRequestBody, wraps it in the RequestBody field
 * for its command and hands it to a UserCommand with a reader function. The reader picks that
 * field out of the response and returns null when it is absent. UserCommand then passes the
 * reader's value to the callback's success path or reports the result as a failure.
 */
package app.optional.im;

import com.bytedance.im.core.proto.BlockListResponseBody;
import com.bytedance.im.core.proto.BlockUser;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.ResponseBody;
import com.bytedance.im.core.proto.UserProfileResponseBody;
import com.bytedance.im.core.proto.UserRequestBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * User profiles and block lists from the IM server: each call is one command (GET_USER_PROFILE,
 * MODIFY_BLOCK_LIST, GET_BLOCK_STATUS, GET_BLOCK_LIST) whose answer is read into the callback's
 * type. The conversation-free variants send no conversation id and short id 0.
 */
public class UserInfoFetcher {
    public static void fetchUserInfo(long uid, ResultCallback<UserInfoRecord> callback) {
        fetchUserInfoInInbox(IdRegistry.getInboxTypes()[0], uid, callback);
    }

    public static void fetchUserInfoInInbox(int inboxType, long uid, ResultCallback<UserInfoRecord> callback) {
        UserRequestBody request = new UserRequestBody.Builder().uids(Collections.singletonList(uid)).build();
        // The uid is sent as a one-element list; a response lacking the profile part gives null,
        // which UserCommand reports as a failure.
        new UserCommand<UserInfoRecord>(IMCMD.GET_USER_PROFILE, callback, body -> {
            UserProfileResponseBody profile = body.user_profile_body;
            if (profile == null) {
                return null;
            }
            UserInfoRecord record = new UserInfoRecord();
            // uid is kept in its String.valueOf form, the type UserInfoRecord stores.
            record.setUid(String.valueOf(profile.uid));
            record.setNickname(profile.nickname);
            record.setAvatar(profile.avatar);
            record.setExt(profile.ext);
            return record;
        }).send(inboxType, new RequestBody.Builder().user_profile_body(request).build());
    }

    public static void blockUsers(int inboxType, List<Long> uids, int conversationType, ResultCallback<List<Long>> callback) {
        blockUsers(inboxType, uids, null, 0, conversationType, callback);
    }

    public static void blockUsers(int inboxType, List<Long> uids, String conversationId, long shortId, int conversationType, ResultCallback<List<Long>> callback) {
        // Blocking and unblocking differ only in the block flag modifyBlockList sends.
        modifyBlockList(inboxType, uids, true, conversationId, shortId, conversationType, callback);
    }

    public static void unblockUsers(int inboxType, List<Long> uids, int conversationType, ResultCallback<List<Long>> callback) {
        unblockUsers(inboxType, uids, null, 0, conversationType, callback);
    }

    public static void unblockUsers(int inboxType, List<Long> uids, String conversationId, long shortId, int conversationType, ResultCallback<List<Long>> callback) {
        modifyBlockList(inboxType, uids, false, conversationId, shortId, conversationType, callback);
    }

    public static void fetchBlockStatus(int inboxType, long uid, int conversationType, ResultCallback<Boolean> callback) {
        fetchBlockStatus(inboxType, uid, null, 0, conversationType, callback);
    }

    public static void fetchBlockStatus(int inboxType, long uid, String conversationId, long shortId, int conversationType, ResultCallback<Boolean> callback) {
        UserRequestBody request = scope(conversationId, shortId, conversationType).uids(Collections.singletonList(uid)).build();
        new UserCommand<Boolean>(IMCMD.GET_BLOCK_STATUS, callback,
                body -> body.block_status_body == null ? null : Boolean.TRUE.equals(body.block_status_body.blocked))
                .send(inboxType, new RequestBody.Builder().block_status_body(request).build());
    }

    public static void fetchBlockList(int inboxType, long cursor, int limit, int conversationType, ResultCallback<BlockListResponse> callback) {
        fetchBlockList(inboxType, cursor, limit, null, 0, conversationType, callback);
    }

    public static void fetchBlockList(int inboxType, long cursor, int limit, String conversationId, long shortId, int conversationType, ResultCallback<BlockListResponse> callback) {
        UserRequestBody request = scope(conversationId, shortId, conversationType).cursor(cursor).limit(limit).build();
        new UserCommand<BlockListResponse>(IMCMD.GET_BLOCK_LIST, callback, body -> {
            BlockListResponseBody page = body.block_list_body;
            if (page == null) {
                return null;
            }
            BlockListResponse response = new BlockListResponse();
            // An absent has_more reads as false and an absent next_cursor as 0; each listed user
            // becomes a BlockUserRecord, with a null uid or create time read as 0.
            response.hasMore = Boolean.TRUE.equals(page.has_more);
            response.nextCursor = page.next_cursor == null ? 0 : page.next_cursor;
            response.blockUserList = new ArrayList<>();
            for (BlockUser user : page.users) {
                BlockUserRecord record = new BlockUserRecord();
                record.userId = user.uid == null ? 0 : user.uid;
                record.createTime = user.create_time == null ? 0 : user.create_time;
                response.blockUserList.add(record);
            }
            return response;
        }).send(inboxType, new RequestBody.Builder().block_list_body(request).build());
    }

    private static void modifyBlockList(int inboxType, List<Long> uids, boolean block, String conversationId, long shortId, int conversationType, ResultCallback<List<Long>> callback) {
        UserRequestBody request = scope(conversationId, shortId, conversationType).uids(uids).block(block).build();
        // The answer is the uid list the response returns, copied into a new ArrayList, not the
        // list that was sent.
        new UserCommand<List<Long>>(IMCMD.MODIFY_BLOCK_LIST, callback,
                body -> body.modify_block_list_body == null ? null : new ArrayList<>(body.modify_block_list_body.uids))
                .send(inboxType, new RequestBody.Builder().modify_block_list_body(request).build());
    }

    private static UserRequestBody.Builder scope(String conversationId, long shortId, int conversationType) {
        // Shared scope for the block calls; conversation_id stays null in the conversation-free
        // variants.
        return new UserRequestBody.Builder().conversation_id(conversationId).conversation_short_id(shortId)
                .conversation_type(conversationType);
    }

    /** one request; the response body's part for the command, read into T, goes to the callback */
    private static final class UserCommand<T> extends BaseCommand<T> {
        /**
         * Picks this command's part out of the response body; returning null marks the answer as
         * failed.
         */
        private final Function<ResponseBody, T> reader;

        UserCommand(IMCMD cmd, ResultCallback<T> callback, Function<ResponseBody, T> reader) {
            super(cmd.getValue(), callback);
            this.reader = reader;
        }

        void send(int inboxType, RequestBody body) {
            sendRequest(inboxType, body, null, null);
        }

        @Override
        protected void execute(IMResult result, Runnable next) {
            // The reader runs only when both the transport result and isSuccessResponse pass; any
            // null, including a missing part in a successful response, goes to notifyFailure with
            // the original result.
            T data = result.isSuccess() && isSuccessResponse(result) ? reader.apply(result.getResponse().body) : null;
            if (data != null) {
                notifySuccess(data);
            } else {
                notifyFailure(result);
            }
            // next runs after either outcome.
            next.run();
        }
    }
}
