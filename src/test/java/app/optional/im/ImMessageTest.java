/*
 * Sends, receives, resends, recalls, deletes and pages through messages over the IM bridge, with a
 * second user posting over HTTP to play the peer. Each test logs in and creates a conversation. It
 * enters the conversation so the bridge keeps a message window, then reads that window through
 * numberOfMessages and messageAtIndex. setUp shrinks the window to two messages per load, which
 * lets the paging test count pages exactly. Waits rely on bridge event lines and the server's
 * request log, because sends and loads complete asynchronously. Switching users needs logoutIM
 * before the next login.
 */
package app.optional.im;

import static app.optional.im.ImTests.bridge;
import static app.optional.im.ImTests.call;
import static app.optional.im.ImTests.count;
import static app.optional.im.ImTests.json;
import static app.optional.im.ImTests.login;
import static app.optional.im.ImTests.sendAs;
import static app.optional.im.ImTests.server;
import static testing.Wait.until;
import static testing.Wait.upTo;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.ImServer;

/** Messages, through the bridge against the IM server (a second user sends over HTTP). */
@RunWith(RobolectricTestRunner.class)
public class ImMessageTest {
    /**
     * The body of a text message for the bridge; %s is placed in the JSON without escaping, so
     * callers pass plain words only.
     */
    private static final String TEXT = "{\"messageType\":10001,\"content\":{\"text\":\"%s\"}}";

    @Before
    public void setUp() {
        ImTests.start();
        // Two messages on entry and two per page: five messages then load as 2, 4 and 5.
        bridge("configIM", "{\"config\":{\"initialMessageCount\":2,\"messageCountPerPage\":2}}");
    }

    private static String create(long peer, int type) throws JSONException {
        return json(call("createConversationWithOtherParticipants", "{\"otherParticipants\":[" + peer + "],\"type\":" + type + ",\"inbox\":0}"))
                .getString("conversationIdentifier");
    }

    /**
     * Leaves the JSON object open, so that callers append their own fields and the closing brace.
     */
    private static String id(String conversationId) {
        return "{\"conversationId\":\"" + conversationId + "\"";
    }

    /** sends a text and waits for its onSendMessage event; answers the event's ret */
    private static JSONObject send(String conversationId, String text) throws JSONException {
        // sendMessage answers the message id at once; the send result comes later as an
        // onSendMessage event, which is then found by that id.
        String messageId = json(call("sendMessage", id(conversationId) + ",\"message\":" + String.format(TEXT, text) + "}")).getString("messageId");
        until(() -> count("IMBridge event onSendMessage", messageId) > 0);
        return json(ImTests.lines("IMBridge event onSendMessage").stream().filter(line -> line.contains(messageId)).findFirst().get()).getJSONObject("ret");
    }

    /**
     * Wraps JSONException so the count can be read inside until lambdas.
     */
    private static int messages(String conversationId) {
        try {
            return json(call("numberOfMessages", id(conversationId) + "}")).getInt("count");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** the message at the bridge's index (0 is the newest) */
    private static JSONObject message(String conversationId, int index) throws JSONException {
        return json(call("messageAtIndex", id(conversationId) + ",\"index\":" + index + "}")).optJSONObject("message");
    }

    private static boolean hasOlder(String conversationId) throws JSONException {
        return json(call("hasOlderMessages", id(conversationId) + "}")).getBoolean("hasOlder");
    }

    /**
     * Records how many reason-5 list updates have been logged, enters, then waits for a newer one.
     * This makes sure the window is loaded before the caller reads it. The mode picks where the
     * window starts, as the paging test shows.
     */
    private static void enter(String conversationId, int mode) {
        long updates = count("IMBridge event onIMMessageListUpdated", "\"reason\":5");
        bridge("userWillEnterCurrentConversation", id(conversationId) + ",\"mode\":" + mode + "}");
        until(() -> count("IMBridge event onIMMessageListUpdated", "\"reason\":5") > updates);
    }

    @Test
    public void textIsSentAndThePeersTextArrives() throws Exception {
        login(51);
        String single = create(52, 1);
        // The conversation is entered first so that sent and received messages appear in the
        // window read below.
        enter(single, 0);
        assertEquals(0, send(single, "hi").getInt("resultCode"));
        assertEquals("hi", message(single, 0).getJSONObject("content").getString("text"));
        // Status 2 is what a successfully sent message shows; a refused one shows 3 in the next
        // test.
        assertEquals(2, message(single, 0).getInt("status"));

        // For a single chat the peer's send passes 0 where a group passes its numeric id.
        sendAs(52, single, 0, 1, "yo");
        until(() -> messages(single) == 2);
        assertEquals("yo", message(single, 0).getJSONObject("content").getString("text"));
        assertEquals(52, message(single, 0).getLong("sender"));

        // the peer blocks the user: the server refuses with its check code
        bridge("logoutIM", "{}");
        login(52);
        bridge("modifyUsersBlockList", "{\"inbox\":0,\"arrUserID\":[51],\"toBlockList\":true}");
        bridge("logoutIM", "{}");
        login(51);
        JSONObject refused = send(single, "still there?");
        assertEquals(105, refused.getInt("resultCode"));
        assertEquals(-2, refused.getLong("checkCode"));
        // The refusal's fields are asserted as the server answers them: result code 105, check
        // code -2 and block-list status 2.
        assertEquals(2, refused.getInt("blockListStatus"));

        // a group the user deleted locally is fetched from the server before the send
        String group = create(53, 2);
        call("deleteWithMode", id(group) + ",\"mode\":0}");
        // sendMessageAsync is given the inbox and type so it can find the locally deleted group on
        // the server and still send.
        String messageId = json(call("sendMessageAsync", id(group) + ",\"inbox\":0,\"conversationType\":2,\"message\":" + String.format(TEXT, "back") + "}")).getString("messageId");
        until(() -> ImTests.lines("IMBridge event onSendMessage").stream().anyMatch(line -> line.contains(messageId) && line.contains("\"resultCode\":0")));
    }

    @Test
    public void aFailedMessageIsResentAndASkippedOneIsOnlyStored() throws Exception {
        login(54);
        String single = create(55, 1);
        enter(single, 0);
        // Here the user blocks the peer, so the first send is refused and stays in the window as
        // failed.
        bridge("modifyUsersBlockList", "{\"inbox\":0,\"arrUserID\":[55],\"toBlockList\":true}");
        JSONObject refused = send(single, "first");
        assertEquals(105, refused.getInt("resultCode"));
        assertEquals(3, message(single, 0).getInt("status"));
        bridge("modifyUsersBlockList", "{\"inbox\":0,\"arrUserID\":[55],\"toBlockList\":false}");
        // Resend takes the messageIdentifier from the refused send's result and turns the same
        // message to status 2.
        String resent = call("resendMessage", id(single) + ",\"messageId\":\"" + refused.getString("messageIdentifier") + "\"}");
        assertTrue(resent, resent.startsWith("onSuccess"));
        assertEquals(2, message(single, 0).getInt("status"));

        int sends = server("IM SEND_MESSAGE").size();
        // skipRealSendAndMarkAsSent returns a message body that sendMessage then stores as sent
        // without posting it; the unchanged SEND_MESSAGE count shows no request was made.
        JSONObject skipped = json(call("skipRealSendAndMarkAsSent", "{\"sendMessage\":" + String.format(TEXT, "local") + "}")).getJSONObject("sendMessage");
        call("sendMessage", id(single) + ",\"message\":" + skipped + "}");
        until(() -> messages(single) == 2);
        assertEquals("local", message(single, 0).getJSONObject("content").getString("text"));
        assertEquals(2, message(single, 0).getInt("status"));
        assertEquals(sends, server("IM SEND_MESSAGE").size());
    }

    @Test
    public void theWindowPagesThroughTheConversation() throws Exception {
        login(56);
        String single = create(57, 1);
        // The user is logged out while the peer sends five messages, so all five arrive through
        // the sync at the next login.
        bridge("logoutIM", "{}");
        for (int i = 1; i <= 5; i++) {
            sendAs(57, single, 0, 1, "m" + i);
        }
        login(56);
        // Waits until the store has seen the fifth message, so that entering loads from a complete
        // conversation.
        until(() -> ConversationDao.getConversation(single) != null && ConversationDao.getConversation(single).getLastMessageIndex() == 5);

        enter(single, 0); // the latest page
        assertEquals(2, messages(single));
        // The latest page holds m5 and m4, with m5 at index 0.
        assertEquals("m5", message(single, 0).getJSONObject("content").getString("text"));
        assertTrue(hasOlder(single));
        call("loadOlderMessages", id(single) + "}");
        until(() -> messages(single) == 4);
        // A page of two older messages adds m3 and m2, and m2 becomes the last index, 3.
        assertEquals("m2", message(single, 3).getJSONObject("content").getString("text"));
        String m2 = message(single, 3).getString("messageID");
        assertEquals("m2", json(call("getMessageWithID", id(single) + ",\"messageId\":\"" + m2 + "\"}")).getJSONObject("message")
                .getJSONObject("content").getString("text"));
        assertTrue(hasOlder(single));
        call("loadOlderMessages", id(single) + "}");
        // Only m1 is left, so this page adds one message and there is nothing older after it.
        until(() -> messages(single) == 5);
        assertFalse(hasOlder(single));
        call("userWillExitCurrentConversation", id(single) + "}");
        // Leaving the conversation empties the window.
        assertEquals(0, messages(single));

        enter(single, 1); // from the first unread message on
        // Mode 1 starts at the first unread message: the two-message window holds m1 and m2, and
        // m1 is at index 1.
        assertEquals("m1", message(single, 1).getJSONObject("content").getString("text"));
        call("loadNewerMessages", id(single) + "}");
        until(() -> messages(single) == 4);
        // Loading newer adds m3 and m4 above them, four in all, with m4 now newest.
        assertEquals("m4", message(single, 0).getJSONObject("content").getString("text"));
    }

    @Test
    public void aRecalledMessageIsRecalledForThePeerAndADeletedOneLeaves() throws Exception {
        login(58);
        String single = create(59, 1);
        enter(single, 0);
        // For each method, an unknown message id must produce no callback line at all within 300
        // ms.
        for (String method : new String[] {"recallMessage", "resendMessage", "deleteMessageID"}) { // not found: nothing done, nobody told
            bridge(method, id(single) + ",\"messageId\":\"no-such-id\"}");
            assertFalse(upTo(300, () -> !ImTests.lines("IMBridge." + method + " ").isEmpty()));
        }
        assertTrue(json(call("getVoiceId", id(single) + ",\"messageId\":\"no-such-id\"}")).isNull("voiceID"));
        String messageId = send(single, "oops").getString("messageIdentifier");
        String fine = send(single, "fine").getString("messageIdentifier");
        assertTrue(call("recallMessage", id(single) + ",\"messageId\":\"" + messageId + "\"}").startsWith("onSuccess"));
        // Index 1 is "oops", because "fine" was sent after it and is newest.
        assertTrue(message(single, 1).getBoolean("recalled"));

        // Logging in as the peer shows the same message id, recalled on that side too.
        bridge("logoutIM", "{}");
        login(59);
        until(() -> ConversationDao.getConversation(single) != null);
        enter(single, 0);
        assertEquals(messageId, message(single, 1).getString("messageID"));
        assertTrue(message(single, 1).getBoolean("recalled"));

        assertTrue(call("deleteMessageID", id(single) + ",\"messageId\":\"" + messageId + "\"}").startsWith("onSuccess"));
        // Deleting one of the two messages leaves one, and the list update names the deleted id.
        assertEquals(1, messages(single));
        assertTrue(count("IMBridge event onIMMessageListUpdated", "\"deleteMessageIds\":[\"" + messageId + "\"]") > 0);
        assertTrue(call("deleteAllMessages", id(single) + "}").startsWith("onSuccess"));
        assertEquals(0, messages(single));
        // Clearing the conversation removes "fine" as well, which is announced in its own delete
        // update.
        assertTrue(count("IMBridge event onIMMessageListUpdated", "\"deleteMessageIds\":[\"" + fine + "\"]") > 0);

        // what was deleted stays deleted at the next login; what came meanwhile arrives
        String group = create(58, 2);
        sendAs(58, group, Long.parseLong(group), 2, "g");
        until(() -> ConversationDao.getConversation(group) != null && ConversationDao.getConversation(group).getLastMessageIndex() == 1);
        call("deleteWithMode", id(group) + ",\"mode\":0}");
        bridge("logoutIM", "{}");
        sendAs(58, single, 0, 1, "later");
        login(59);
        enter(single, 0);
        // Only "later" comes back: the messages deleted before logout are not synced in again.
        assertEquals(1, messages(single));
        assertEquals("later", message(single, 0).getJSONObject("content").getString("text"));
        assertEquals(null, ConversationDao.getConversation(group));
    }

    @Test
    public void withoutItsSocketTheUserPullsOrPolls() throws Exception {
        login(60);
        String single = create(61, 1);
        enter(single, 0);
        // With the interval at 0, the test expects nothing to arrive while disconnected until
        // pullNewMessage is called.
        call("setAutoPullMessageIntervalSeconds", "{\"seconds\":0}");
        assertTrue(json(call("isWSConnected", "{}")).getBoolean("isConnected"));
        call("disconnectWS", "{}");
        sendAs(61, single, 0, 1, "while away");
        assertFalse(upTo(500, () -> messages(single) > 0));
        call("pullNewMessage", "{\"inbox\":0}");
        until(() -> messages(single) == 1);
        assertFalse(json(call("isWSConnected", "{}")).getBoolean("isConnected"));

        // A 0.2 s pull interval is set before reconnecting, so that polling covers the time after
        // the socket breaks.
        call("setAutoPullMessageIntervalSeconds", "{\"seconds\":0.2}");
        call("connectWS", "{}");
        int[] dropped = {0};
        // Advances the main looper in 100 ms steps and keeps dropping user 60's server sockets
        // until one has actually been dropped, so the socket has been up before it breaks.
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            dropped[0] += ImServer.dropSockets(60); // the connection breaks once it is up
            return dropped[0] > 0;
        });
        sendAs(61, single, 0, 1, "polled");
        // Advancing the looper lets the polling timer fire; with no socket, "polled" can arrive
        // only through a pull.
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the polling timer's time passes
            return messages(single) == 2;
        });
        assertEquals("polled", message(single, 0).getJSONObject("content").getString("text"));
    }
}
