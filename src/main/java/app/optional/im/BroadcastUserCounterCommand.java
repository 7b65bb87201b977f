/*
 * Asks for the online user counts of a list of broadcast conversations and writes them back into
 * those same Conversation objects. count sends their short ids and passes the list along as the
 * request args. execute pairs the answer's id and count lists by position and sets memberCount on
 * each matching conversation, then hands the list to the callback.
 */
package app.optional.im;

import com.bytedance.im.core.proto.BroadcastUserCounterBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the IM server how many users are online in broadcast conversations; the asked
 * conversations come back with their member counts set from the answer.
 */
final class BroadcastUserCounterCommand extends BaseCommand<List<Conversation>> {

    BroadcastUserCounterCommand(ResultCallback<List<Conversation>> callback) {
        super(IMCMD.BROADCAST_USER_COUNTER.getValue(), callback);
    }

    void count(int inboxType, List<Conversation> conversations) {
        List<Long> shortIds = new ArrayList<>();
        for (Conversation conversation : conversations) {
            shortIds.add(conversation.getConversationShortId());
        }
        RequestBody body = new RequestBody.Builder().broadcast_user_counter_body(
                new BroadcastUserCounterBody.Builder().conversation_short_ids(shortIds).build()).build();
        // The conversations travel as args[0] and come back through result.getArgs() in execute.
        sendRequest(inboxType, body, null, new Object[]{conversations});
    }

    @Override
    protected boolean isSuccessResponse(IMResult result) {
        // The answer must carry the counter body itself; a body without it counts as a failure.
        return result.getResponse().body != null && result.getResponse().body.broadcast_user_counter_body != null;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void execute(IMResult result, Runnable next) {
        if (result.isSuccess() && isSuccessResponse(result)) {
            BroadcastUserCounterBody answer = result.getResponse().body.broadcast_user_counter_body;
            Map<Long, Integer> counts = new HashMap<>();
            // The two lists are paired by position up to the shorter one; if an id appears twice,
            // its last count wins.
            for (int i = 0; i < answer.conversation_short_ids.size() && i < answer.user_counts.size(); i++) {
                counts.put(answer.conversation_short_ids.get(i), answer.user_counts.get(i));
            }
            List<Conversation> conversations = (List<Conversation>) result.getArgs()[0];
            for (Conversation conversation : conversations) {
                Integer count = counts.get(conversation.getConversationShortId());
                // A conversation missing from the answer keeps its previous member count.
                if (count != null) {
                    conversation.setMemberCount(count);
                }
            }
            notifySuccess(conversations);
        } else {
            notifyFailure(result);
        }
        // next runs after both success and failure, so the caller's chain always goes on.
        next.run();
    }
}
