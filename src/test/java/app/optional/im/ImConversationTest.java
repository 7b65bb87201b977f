/*
 * Drives the IM bridge as the game page would, through the shared ImTests helpers, against a local
 * IM server, and checks what comes back for conversations and their members. Each test first logs
 * in as its own user id, then creates conversations and calls bridge methods. It reads results
 * from the reply text, from logged bridge events, and from the server's request log. The helpers
 * at the top wrap the create and read calls so that tests can compare identifiers and stored
 * fields directly. The filter flags changed through configIM live in static ImManager fields, so
 * the test that changes them resets them before it ends.
 */
package app.optional.im;

import static app.optional.im.ImTests.bridge;
import static app.optional.im.ImTests.call;
import static app.optional.im.ImTests.count;
import static app.optional.im.ImTests.json;
import static app.optional.im.ImTests.lines;
import static app.optional.im.ImTests.login;
import static app.optional.im.ImTests.server;
import static testing.Wait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Conversations, members and the local store, through the bridge against the IM server. */
@RunWith(RobolectricTestRunner.class)
public class ImConversationTest {

    @Before
    public void setUp() {
        ImTests.start();
    }

    /**
     * Creates a conversation with the given JSON array of peer ids and returns its identifier; the
     * tests pass type 1 for a single chat and type 2 for a group. The reply text is used as the
     * assertion message, so a failure shows what the bridge answered.
     */
    private static String create(String others, int type) throws JSONException {
        String answer = call("createConversationWithOtherParticipants", "{\"otherParticipants\":" + others + ",\"type\":" + type + ",\"inbox\":0}");
        assertTrue(answer, answer.startsWith("onSuccess"));
        return json(answer).getString("conversationIdentifier");
    }

    /**
     * Wraps the checked JSONException in an AssertionError so that the method can be called inside
     * until lambdas, which cannot throw checked exceptions.
     */
    private static int unread(String id) {
        try {
            return conversation(id).getInt("unreadCount");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * optJSONObject answers null when the store has no such conversation, which lets tests assert
     * a deleted or unknown id with assertEquals(null, ...).
     */
    private static JSONObject conversation(String id) throws JSONException {
        return json(call("getConversationWithID", "{\"conversationId\":\"" + id + "\"}")).optJSONObject("conversation");
    }

    @Test
    public void conversationListFollowsTheStoreAndHidesDissolvedGroups() throws JSONException {
        login(41);
        String source = json(call("initConversationDataSourceWithInboxes", "{\"inboxes\":[0]}")).getString("conversationDataSourceID");
        String group = create("[42,43]", 2);
        String single = create("[44]", 1);
        String ds = "{\"conversationDataSourceID\":\"" + source + "\"";
        assertEquals(2, json(call("numberOfConversations", ds + "}")).getInt("count"));
        // The data source's order is not asserted; the two reads only have to be distinct and
        // together cover both created ids.
        String first = json(call("conversationAtIndex", ds + ",\"index\":0}")).getJSONObject("conversation").getString("conversationID");
        String second = json(call("conversationAtIndex", ds + ",\"index\":1}")).getJSONObject("conversation").getString("conversationID");
        assertEquals(2, java.util.Set.of(first, second).size());
        assertTrue(java.util.Set.of(first, second).containsAll(java.util.Set.of(group, single)));
        // Exactly one data-source update names the group alone among its updated ids.
        assertTrue(count("IMBridge event onConversationDataSourceDidUpdate", "\"afterUpdateConversationIds\":[\"" + group + "\"]") == 1);
        assertTrue(count("IMBridge event onIMConversationUpdated", group) > 0);

        call("addParticipants", "{\"conversationId\":\"" + group + "\",\"participants\":[45]}");
        assertEquals(1, count("IMBridge event onIMParticipantsUpdated", group));

        assertTrue(call("dismissConversation", "{\"conversationId\":\"" + group + "\"}").startsWith("onSuccess"));
        // Count goes from 2 to 1: the dismissed group drops out while the single chat stays.
        assertEquals(1, json(call("numberOfConversations", ds + "}")).getInt("count")); // dissolved groups hidden by default
        // A second group, which the user then leaves, gives the self-removed filter something to
        // act on.
        String left = create("[46]", 2);
        call("leaveConversation", "{\"conversationId\":\"" + left + "\"}");
        try {
            bridge("configIM", "{\"config\":{\"filterDissolvedGroup\":false}}");
            // With dissolved groups shown, all three appear: the dismissed group, the single chat
            // and the left group.
            assertEquals(3, json(call("numberOfConversations", ds + "}")).getInt("count"));
            bridge("configIM", "{\"config\":{\"filterSelfRemovedGroup\":true}}");
            // Turning on the self-removed filter takes the count from 3 to 1.
            assertEquals(1, json(call("numberOfConversations", ds + "}")).getInt("count"));
            bridge("configIM", "{\"config\":{\"filterEmptyConversation\":true}}");
            // Every conversation here is still without messages, so the empty filter hides the
            // last one too.
            assertEquals(0, json(call("numberOfConversations", ds + "}")).getInt("count")); // no messages yet
        } finally {
            // configIM writes static ImManager fields that outlive this test, so the defaults are
            // put back even when an assertion above fails.
            ImManager.skipEmptyConversations = false;
            ImManager.skipDissolvedGroups = true;
            ImManager.onlyMemberConversations = false;
        }
    }

    @Test
    public void conversationsAreReadLocallyElseFromTheServer() throws JSONException {
        login(51);
        String group = create("[52]", 2);
        assertEquals(group, conversation(group).getString("conversationID"));
        assertEquals(null, conversation("no-such"));

        // Mode 0 removes the conversation only from the local store; no DELETE_CONVERSATION
        // request is asserted here, unlike mode 1 in deleteLeaveDismissAndClear.
        assertTrue(call("deleteWithMode", "{\"conversationId\":\"" + group + "\",\"mode\":0}").startsWith("onSuccess"));
        assertEquals(null, conversation(group));
        // Takes the number of server fetches so far, so that the next two checks can count exactly
        // one new fetch each.
        int fetches = server("IM GET_CONVERSATION_INFO").size();
        String async = call("getConversationAsync", "{\"inbox\":0,\"conversationId\":\"" + group + "\",\"conversationType\":2}");
        assertEquals(group, json(async).getJSONObject("conversation").getString("conversationID"));
        assertEquals(fetches + 1, server("IM GET_CONVERSATION_INFO").size());
        // The fetched conversation is written back to the store with both members, the logged-in
        // user 51 and peer 52.
        assertEquals(2, conversation(group).getInt("participantsCount"));

        // updateCurrentIfNeeded refetches even though the conversation is now stored, hence
        // fetches + 2.
        assertTrue(call("updateCurrentIfNeeded", "{\"conversationId\":\"" + group + "\"}").startsWith("onSuccess"));
        assertEquals(fetches + 2, server("IM GET_CONVERSATION_INFO").size());
    }

    @Test
    public void createdConversationsAnswerTheirIds() throws JSONException {
        login(61);
        String single = create("[62]", 1);
        // A single chat's identifier is fixed by its two user ids, so creating it again answers
        // the same id rather than a new conversation.
        assertEquals("0:1:61:62", single);
        assertEquals(single, create("[62]", 1)); // the same single chat again
        String group = create("[62,63]", 2);
        JSONObject stored = conversation(group);
        // Three participants: the creator 61 plus peers 62 and 63; the creator is also recorded as
        // owner.
        assertEquals(3, stored.getInt("participantsCount"));
        assertEquals(61, stored.getLong("ownerID"));
        assertTrue(stored.getBoolean("isCurrentUserAParticipant"));
    }

    @Test
    public void settersChangeTheServerAndTheStore() throws JSONException {
        login(71);
        String group = create("[72]", 2);
        String cid = "{\"conversationId\":\"" + group + "\"";
        call("setName", cid + ",\"name\":\"team\"}");
        call("setConversationCoreExt", cid + ",\"ext\":{\"a\":\"1\"}}");
        call("setConversationSettingExt", cid + ",\"ext\":{\"b\":\"2\"}}");
        // Only the local-ext reply is checked; the other setters are judged by the stored fields
        // below.
        assertTrue(call("setConversationLocalExt", cid + ",\"ext\":{\"c\":\"3\"}}").startsWith("onSuccess"));
        JSONObject stored = conversation(group);
        assertEquals("team", stored.getString("name"));
        assertEquals("1", stored.getJSONObject("coreExt").getString("a"));
        assertEquals("2", stored.getJSONObject("settingExt").getString("b"));
        assertEquals("3", stored.getJSONObject("localExt").getString("c"));

        // An unknown conversation id makes setters fail with code -1001.
        assertTrue(json(call("setName", "{\"conversationId\":\"no-such\",\"name\":\"x\"}")).toString().contains("-1001"));
        assertTrue(json(call("setConversationCoreExt", "{\"conversationId\":\"no-such\",\"ext\":{}}")).toString().contains("-1001"));
    }

    @Test
    public void deleteLeaveDismissAndClear() throws JSONException {
        login(81);
        String both = create("[82]", 2);
        // Mode 1 deletes on the server as well, which shows as one DELETE_CONVERSATION request.
        assertTrue(call("deleteWithMode", "{\"conversationId\":\"" + both + "\",\"mode\":1}").startsWith("onSuccess"));
        assertEquals(1, server("IM DELETE_CONVERSATION").size());
        assertEquals(null, conversation(both));

        String left = create("[82]", 2);
        assertTrue(call("leaveConversation", "{\"conversationId\":\"" + left + "\"}").startsWith("onSuccess"));
        assertFalse(conversation(left).getBoolean("isCurrentUserAParticipant"));
        // After leaving, the user is no longer a member, so a second leave is answered onFailed.
        assertTrue(call("leaveConversation", "{\"conversationId\":\"" + left + "\"}").startsWith("onFailed")); // no longer a member

        String dismissed = create("[82]", 2);
        assertTrue(call("dismissConversation", "{\"conversationId\":\"" + dismissed + "\"}").startsWith("onSuccess"));
        assertTrue(conversation(dismissed).getBoolean("isDissolved"));

        // Clearing messages resets the unread count to 0 even though the conversation has none
        // yet.
        assertTrue(call("deleteAllMessages", "{\"conversationId\":\"" + left + "\"}").startsWith("onSuccess"));
        assertEquals(0, conversation(left).getInt("unreadCount"));
    }

    @Test
    public void membersAreAddedRemovedJoinedAndRenamed() throws JSONException {
        login(91);
        String group = create("[92]", 2);
        String cid = "{\"conversationId\":\"" + group + "\"";
        call("addParticipants", cid + ",\"participants\":[93,94]}");
        // Starts from 91, 92, 93 and 94; removing 92 leaves three, and the never-member 99 is
        // ignored rather than failing the call.
        call("removeParticipants", cid + ",\"participants\":[92,99]}"); // 99 was never a member
        // An empty participant list is refused with code -1003.
        String none = call("removeParticipants", cid + ",\"participants\":[]}");
        assertTrue(none, none.startsWith("onFailed") && none.contains("\"code\":-1003"));
        call("setRoleForParticipant", cid + ",\"participant\":93,\"role\":2}");
        call("setAliasForParticipant", cid + ",\"participant\":94,\"alias\":\"bob\"}");
        String members = json(call("fetchConversationAllParticipants", cid + "}")).getJSONArray("participants").toString();
        assertTrue(members, members.contains("\"userID\":93") && members.contains("\"role\":2"));
        assertTrue(members, members.contains("\"alias\":\"bob\""));
        assertFalse(members, members.contains("\"userID\":92"));
        assertEquals(3, conversation(group).getInt("participantsCount"));

        // The user leaves and joins again, so membership returns through joinGroup rather than
        // through an invite.
        call("leaveConversation", cid + "}");
        assertTrue(call("joinGroup", "{\"conversationId\":\"" + group + "\",\"inbox\":0}").startsWith("onSuccess"));
        assertTrue(conversation(group).getBoolean("isCurrentUserAParticipant"));
    }

    @Test
    public void readStateAndDraftsAreStored() throws Exception {
        login(101);
        String group = create("[102]", 2);
        for (String text : new String[] {"one", "two", "three"}) {
            // The peer sends over HTTP; for a group the numeric form of the identifier is passed,
            // where the message tests pass 0 for a single chat.
            ImTests.sendAs(102, group, Long.parseLong(group), 2, text);
        }
        until(() -> unread(group) == 3);
        // Making the initial window as large as the three messages means all three are loaded when
        // the conversation is entered.
        bridge("configIM", "{\"config\":{\"initialMessageCount\":3}}");
        bridge("userWillEnterCurrentConversation", "{\"conversationId\":\"" + group + "\"}");
        until(() -> lines("IMBridge event onIMMessageListUpdated").size() == 1);
        // Index 0 is the newest message, so index 1 is "two"; marking read before it leaves 1 of
        // the 3 unread.
        String second = json(call("messageAtIndex", "{\"conversationId\":\"" + group + "\",\"index\":1}")).getJSONObject("message").getString("messageID");
        call("markAllMessagesAsReadBeforeMessage", "{\"conversationId\":\"" + group + "\",\"messageId\":\"" + second + "\"}");
        until(() -> unread(group) == 1);
        call("markAllMessagesAsRead", "{\"conversationId\":\"" + group + "\"}");
        // Two read marks reach the server, one for each mark call above.
        until(() -> unread(group) == 0 && server("IM MARK_CONVERSATION_READ").size() == 2);
        // The draft is saved asynchronously, so the check polls getConversationWithID until the
        // stored text appears.
        call("setDraft", "{\"conversationId\":\"" + group + "\",\"draft\":\"half a line\"}");
        until(() -> lines("IMBridge.getConversationWithID").size() < 200
                && call("getConversationWithID", "{\"conversationId\":\"" + group + "\"}").contains("\"draftText\":\"half a line\""));
    }
}
