/*
 * Asks the server which inbox types still have messages, and returns the requested types with each
 * exhausted one replaced by -1. requestCheck builds one check per type from the cursor in
 * InboxCursorCache and passes a copy of the array as the request argument. handleResponse marks
 * that copy and delivers it. A failed response, an empty result list or an empty array goes to
 * handleFailure instead.
 */
package app.optional.im;

import com.bytedance.im.core.proto.CheckMessagePerUserRequestBody;
import com.bytedance.im.core.proto.CheckMessagesPerUserResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.InboxMessagesPerUser;
import com.bytedance.im.core.proto.InboxMessagesPerUserResponseBody;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.List;

final class CheckMessagesHandler extends BaseCommand<int[]> {

    CheckMessagesHandler(ResultCallback<int[]> callback) {
        super(IMCMD.CHECK_MESSAGES_BY_USER.getValue(), callback);
    }

    @Override
    protected boolean isCacheable() {
        return true;
    }

    @Override
    protected void handleResponse(IMResult result, Runnable originalCallback) {
        boolean success = result.isSuccess() && isValidResponse(result);
        int[] inboxTypes = (int[]) result.getRequestArgs()[0];
        if (success) {
            CheckMessagesPerUserResponseBody checkMessagesPerUserBody = result.getResponse().body.check_messages_per_user_body;
            if (checkMessagesPerUserBody == null) {
                handleFailure(result);
                return;
            }
            List<InboxMessagesPerUserResponseBody> checkData = checkMessagesPerUserBody.messages;
            if (checkData == null || checkData.isEmpty()) {
                handleFailure(result);
                return;
            }
            if (inboxTypes == null || inboxTypes.length == 0) {
                handleFailure(result);
                return;
            }
            for (InboxMessagesPerUserResponseBody checkResult : checkData) {
                if (checkResult == null) {
                    continue;
                }
                Integer inboxType = checkResult.inbox_type;
                Boolean hasNewMsg = checkResult.has_more;
                // Entries with a null type or flag are skipped, so their slots keep the original
                // type.
                if (inboxType == null || hasNewMsg == null) {
                    continue;
                }
                // inbox types without further messages are marked with -1
                for (int i = 0; i < inboxTypes.length; i++) {
                    // Every matching slot is marked, so duplicate types all become -1, and types
                    // missing from the response stay as they are. For example, request {1,2} with
                    // type 1 has_more=false and type 2 has_more=true delivers {-1,2}.
                    if (inboxTypes[i] == inboxType && !hasNewMsg) {
                        inboxTypes[i] = -1;
                    }
                }
            }
            deliver(inboxTypes);
        } else {
            handleFailure(result);
        }
    }

    @Override
    protected boolean isValidResponse(IMResult result) {
        return result.getResponse().body != null && result.getResponse().body.check_messages_per_user_body != null;
    }

    public void requestCheck(int[] inboxTypes) {
        // Null or empty input sends nothing, and the callback is never invoked.
        if (inboxTypes == null || inboxTypes.length == 0) {
            return;
        }

        List<InboxMessagesPerUser> checks = new ArrayList<>();

        for (int it : inboxTypes) {
            checks.add(
                    new InboxMessagesPerUser.Builder()
                            .inbox_type(it)
                            .cursor(InboxCursorCache.getInstance().getCursor(it))
                            .build()
            );
        }

        RequestBody body = new RequestBody.Builder()
                .check_messages_per_user_body(new CheckMessagePerUserRequestBody.Builder().checks(checks).build())
                .build();
        // The -1 marking is applied to this copy, so the caller's array keeps its values.
        int[] inboxTypesClone = new int[inboxTypes.length];
        System.arraycopy(inboxTypes, 0, inboxTypesClone, 0, inboxTypes.length);
        // The check is always sent on inbox 0, whatever inbox types it covers.
        sendRequest(0, body, null, new Object[]{inboxTypesClone});
    }
}
