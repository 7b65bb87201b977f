/*
 * Part of the stand-in server (see StandInServer and ImServer): the IM server's user profiles and
 * block lists, not the real ones. A user's profile is made from the uid when first asked for
 * (nickname "user<uid>", an avatar address on this server); each user keeps a block list per
 * inbox and conversation scope (none, or one conversation id), in the order users were blocked.
 * A page's cursor is the index of its first entry; nobody can block themselves.
 */
package standin;

import com.bytedance.im.core.proto.BlockListResponseBody;
import com.bytedance.im.core.proto.BlockUser;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.UserProfileResponseBody;
import com.bytedance.im.core.proto.UserRequestBody;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ImUserRoutes {
    private static final Map<Long, UserProfileResponseBody> PROFILES = new ConcurrentHashMap<>();
    /** "uid/inbox/conversation id" → blocked uid → when blocked (ms) */
    private static final Map<String, LinkedHashMap<Long, Long>> BLOCK_LISTS = new ConcurrentHashMap<>();

    private ImUserRoutes() {
    }

    static void register() {
        ImServer.handle(IMCMD.GET_USER_PROFILE.getValue(), (user, request, body) ->
                body.user_profile_body(profile(request.body.user_profile_body.uids.get(0))));
        ImServer.handle(IMCMD.MODIFY_BLOCK_LIST.getValue(), (user, request, body) -> {
            UserRequestBody asked = request.body.modify_block_list_body;
            LinkedHashMap<Long, Long> list = blockList(user.uid, request.inbox_type, asked);
            List<Long> modified = new ArrayList<>();
            synchronized (list) {
                for (long uid : asked.uids) {
                    if (uid == user.uid) {
                        continue;
                    }
                    if (Boolean.TRUE.equals(asked.block)) {
                        list.putIfAbsent(uid, System.currentTimeMillis());
                    } else {
                        list.remove(uid);
                    }
                    modified.add(uid);
                }
            }
            body.modify_block_list_body(new BlockListResponseBody.Builder().uids(modified).build());
        });
        ImServer.handle(IMCMD.GET_BLOCK_STATUS.getValue(), (user, request, body) -> {
            UserRequestBody asked = request.body.block_status_body;
            LinkedHashMap<Long, Long> list = blockList(user.uid, request.inbox_type, asked);
            synchronized (list) {
                body.block_status_body(new BlockListResponseBody.Builder().blocked(list.containsKey(asked.uids.get(0))).build());
            }
        });
        ImServer.handle(IMCMD.GET_BLOCK_LIST.getValue(), (user, request, body) -> {
            UserRequestBody asked = request.body.block_list_body;
            LinkedHashMap<Long, Long> list = blockList(user.uid, request.inbox_type, asked);
            List<BlockUser> page = new ArrayList<>();
            long cursor = asked.cursor == null ? 0 : Math.max(asked.cursor, 0);
            int limit = asked.limit == null || asked.limit <= 0 ? 20 : asked.limit;
            int size;
            synchronized (list) {
                size = list.size();
                long index = 0;
                for (Map.Entry<Long, Long> entry : list.entrySet()) {
                    if (index++ >= cursor && page.size() < limit) {
                        page.add(new BlockUser.Builder().uid(entry.getKey()).create_time(entry.getValue()).build());
                    }
                }
            }
            long next = cursor + page.size();
            body.block_list_body(new BlockListResponseBody.Builder().users(page).next_cursor(next).has_more(next < size).build());
        });
    }

    private static UserProfileResponseBody profile(long uid) {
        if (uid <= 0) {
            throw new IllegalArgumentException("no user " + uid);
        }
        return PROFILES.computeIfAbsent(uid, id -> new UserProfileResponseBody.Builder()
                .uid(id)
                .nickname("user" + id)
                .avatar("http://127.0.0.1:" + StandInServer.port() + "/im/avatar/" + id + ".png")
                .ext("{}")
                .build());
    }

    /** whether owner has blocked other in the inbox, everywhere (not in one conversation only) */
    static boolean blocks(long owner, int inboxType, long other) {
        LinkedHashMap<Long, Long> list = BLOCK_LISTS.get(owner + "/" + inboxType + "/");
        return list != null && list.containsKey(other);
    }

    private static LinkedHashMap<Long, Long> blockList(long owner, Integer inboxType, UserRequestBody asked) {
        String scope = asked.conversation_id == null ? "" : asked.conversation_id;
        return BLOCK_LISTS.computeIfAbsent(owner + "/" + inboxType + "/" + scope, key -> new LinkedHashMap<>());
    }
}
