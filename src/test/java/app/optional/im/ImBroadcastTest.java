/*
 * Exercises broadcast rooms through the IM bridge under Robolectric. It covers sending, cursor
 * paging forward and back, refusal of an overlapping forward pull, and throttled batching of
 * pushed messages for a registered listener. It also covers merging a push into a running pull and
 * counting online users per room. Answers are read by method and sequence number, and the main
 * looper's clock is advanced by hand so the throttle can fire.
 */
package app.optional.im;

import static app.optional.im.ImTests.answer;
import static app.optional.im.ImTests.bridge;
import static app.optional.im.ImTests.json;
import static app.optional.im.ImTests.lines;
import static app.optional.im.ImTests.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import standin.RNService;

/** Broadcast rooms, through the bridge against the IM server. */
@RunWith(RobolectricTestRunner.class)
public class ImBroadcastTest {
    /**
     * Prefix of the logged push events; counting its lines shows how many batches were delivered.
     */
    private static final String EVENT = "IMBridge event onReceiveBroadCastMessage";

    @Before
    public void setUp() {
        ImTests.start();
    }

    private static String send(long room, String text) {
        // Each message is type 10001 with a text body in inbox 0, and the room number goes in as
        // the conversation id string.
        return "{\"conversationId\":\"" + room + "\",\"inbox\":0,\"message\":{\"messageType\":10001,\"content\":{\"text\":\"" + text + "\"}}}";
    }

    private static String load(long room, long cursor, boolean back) {
        // A page holds at most 2 messages; force carries the direction, true for paging back from
        // the cursor.
        return "{\"conversationId\":\"" + room + "\",\"inbox\":0,\"cursor\":" + cursor + ",\"limit\":2,\"force\":" + back + "}";
    }

    /** the texts of a page's messages, in its order */
    private static String texts(JSONObject page) throws JSONException {
        JSONArray messages = page.getJSONArray("messagesArray");
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < messages.length(); i++) {
            texts.append(messages.getJSONObject(i).getJSONObject("content").getString("text"));
        }
        return texts.toString();
    }

    private static void pass(long ms) {
        // Advances Robolectric's main looper by ms, so delayed work such as the throttled push
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void sendThenPageForwardAndBackWithTheCursor() throws JSONException {
        login(61);
        for (String text : new String[]{"a", "b", "c"}) {
            bridge("broadCastSendMessage", send(901, text));
        }
        for (int n = 1; n <= 3; n++) {
            // The nth answer to broadCastSendMessage; each of the three must succeed and carry a
            // messageId.
            String sent = answer("broadCastSendMessage", n);
            assertTrue(sent, sent.startsWith("onSuccess") && sent.contains("\"messageId\""));
        }

        // forward from the start gathers every page (of 2)
        bridge("loadNewBroadCastMessage", load(901, 0, false));
        JSONObject all = json(answer("loadNewBroadCastMessage", 1));
        // Forward from cursor 0 with limit 2 still returns all three texts, so the pull follows
        // every page; nextCursor 4 comes after the three messages.
        assertEquals("abc", texts(all));
        assertEquals(4, all.getLong("nextCursor"));
        // back from the cursor, newest first, one page at a time
        bridge("loadNewBroadCastMessage", load(901, 4, true));
        JSONObject back = json(answer("loadNewBroadCastMessage", 2));
        // Back from cursor 4 yields the newest two, c then b, and a cursor from which the next
        // back page holds only a.
        assertEquals("cb", texts(back));
        bridge("loadNewBroadCastMessage", load(901, back.getLong("nextCursor"), true));
        assertEquals("a", texts(json(answer("loadNewBroadCastMessage", 3))));

        // a second forward pull while one runs is refused
        RNService.callBridge("IMBridge", "loadNewBroadCastMessage", load(901, 0, false));
        // Calling RNService.callBridge directly twice in a row starts the second forward pull
        // while the first still runs.
        RNService.callBridge("IMBridge", "loadNewBroadCastMessage", load(901, 0, false));
        String refused = answer("loadNewBroadCastMessage", 4);
        // The refusal, with code -1010, is answered before the first pull's result, which is
        // answer 5 and still holds all three texts.
        assertTrue(refused, refused.startsWith("onFailed") && refused.contains("\"code\":-1010"));
        assertEquals("abc", texts(json(answer("loadNewBroadCastMessage", 5))));
    }

    @Test
    public void pushedMessagesArriveInOneBatchUntilUnregistered() throws JSONException {
        login(62);
        bridge("setBroadCastThrottleDelay", "{\"delay\":300}");
        bridge("registerBroadCastListener", "{\"conversationId\":\"902\"}");
        for (String text : new String[]{"x", "y", "z"}) {
            bridge("broadCastSendMessage", send(902, text));
        }
        answer("broadCastSendMessage", 3);
        // Nothing is pushed before the 300 ms throttle delay has passed.
        assertEquals(0, lines(EVENT).size());
        pass(300);
        List<String> events = lines(EVENT);
        // All three sends arrive as a single batch carrying the room id and nextCursor 4.
        assertEquals(1, events.size());
        JSONObject batch = json(events.get(0));
        assertEquals("xyz", texts(batch));
        assertEquals("902", batch.getString("conversationId"));
        assertEquals(4, batch.getLong("nextCursor"));

        bridge("unregisterBroadCastListener", "{\"conversationId\":\"902\"}");
        bridge("broadCastSendMessage", send(902, "w"));
        answer("broadCastSendMessage", 4);
        pass(300);
        // After unregistering, a fourth send adds no event.
        assertEquals(1, lines(EVENT).size());
    }

    /** a message pushed while a pull runs is merged into the pull's answer, not told again */
    @Test
    public void messagePushedDuringAPullIsMergedIntoIt() throws JSONException {
        login(64);
        bridge("registerBroadCastListener", "{\"conversationId\":\"905\"}");
        RNService.callBridge("IMBridge", "broadCastSendMessage", send(905, "m"));
        RNService.callBridge("IMBridge", "loadNewBroadCastMessage", load(905, 0, false));
        // The pull's answer includes m, which was sent just before it.
        assertEquals("m", texts(json(answer("loadNewBroadCastMessage", 1))));
        answer("broadCastSendMessage", 1);
        pass(1000);
        // Even after 1000 ms, the registered listener gets no separate event for m.
        assertEquals(0, lines(EVENT).size());
    }

    @Test
    public void userCounterCountsTheRoomsOnlineUsers() throws JSONException {
        login(63);
        bridge("loadNewBroadCastMessage", load(903, 0, false));
        answer("loadNewBroadCastMessage", 1);
        bridge("broadCastUserCounter", "{\"inbox\":0,\"conversationsArray\":["
                + "{\"conversationShortId\":903,\"conversationType\":4},{\"conversationShortId\":904,\"conversationType\":4}]}");
        // A pull in room 903 precedes the count; the answer lists rooms in request order, with 1
        // user in 903 and 0 in 904, which was never pulled.
        JSONArray infos = json(answer("broadCastUserCounter", 1)).getJSONArray("infosArray");
        assertEquals(2, infos.length());
        assertEquals(903, infos.getJSONObject(0).getLong("conversationShortId"));
        assertEquals(1, infos.getJSONObject(0).getInt("counter"));
        assertEquals(904, infos.getJSONObject(1).getLong("conversationShortId"));
        assertEquals(0, infos.getJSONObject(1).getInt("counter"));
    }
}
