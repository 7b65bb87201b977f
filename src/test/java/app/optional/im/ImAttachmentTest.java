/*
 * Drives the IM bridge under Robolectric. User 71 opens a one-to-one conversation with user 72 and
 * sends an image, a voice message and an image whose upload fails, while the test checks the
 * server's upload-token and image-upload requests. Then user 72 logs in and must see the same
 * image address. Each send waits for its onSendMessage event line, which carries the send's
 * result.
 */
package app.optional.im;

import static app.optional.im.ImTests.bridge;
import static app.optional.im.ImTests.lines;
import static app.optional.im.ImTests.login;
import static app.optional.im.ImTests.server;
import static testing.Wait.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

/** Image and voice messages; an image's file is uploaded before the send, through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class ImAttachmentTest {

    @Before
    public void setUp() {
        ImTests.start();
    }

    /** calls the bridge and waits for its answer's JSON */
    private static JSONObject call(String method, String json) throws Exception {
        return ImTests.json(ImTests.call(method, json));
    }

    /** constructs with the JSON, sends to the conversation and waits for the send's onSendMessage event */
    private static JSONObject send(String conversation, String construct, String json) throws Exception {
        // The construct call's answer holds the message to send under sendMessage; the send's
        // answer gives its messageId.
        JSONObject message = call(construct, json).getJSONObject("sendMessage");
        String id = call("sendMessage", new JSONObject().put("conversationId", conversation).put("message", message).toString())
                .getString("messageId");
        String prefix = "IMBridge event onSendMessage ";
        // Waits, with a limit of 20_000, for an event line naming this message, since other sends
        // in the same test log lines with the same prefix.
        until(() -> lines(prefix).stream().anyMatch(line -> line.contains(id)), 20_000);
        String event = lines(prefix).stream().filter(line -> line.contains(id)).findFirst().get();
        // The text after the prefix is the event's JSON; messageId is added so callers can fetch
        // the message afterwards.
        return new JSONObject(event.substring(prefix.length())).put("messageId", id);
    }

    private static String image(String name) {
        // The absolute path lets the file under examples/media resolve from the test's working
        // directory; every image gets width 64, height 48 and PNG type.
        return "{\"imagePath\":\"" + new File("examples/media/" + name).getAbsolutePath()
                + "\",\"imageWidth\":64,\"imageHeight\":48,\"mime\":\"image/png\",\"format\":\"png\"}";
    }

    @Test
    public void imageIsUploadedThenSentAndAFailedUploadIsReported() throws Exception {
        login(71);
        String conversation = call("createConversationWithOtherParticipants",
                "{\"otherParticipants\":[72],\"type\":1,\"inbox\":0}").getString("conversationIdentifier");
        bridge("userWillEnterCurrentConversation", "{\"conversationId\":\"" + conversation + "\"}");

        JSONObject sent = send(conversation, "constructImageMessage", image("photo.png"));
        assertEquals(sent.toString(), 0, sent.getJSONObject("ret").getInt("resultCode"));
        // One token request and one upload so far, for the single image sent.
        assertEquals(1, server("IM GET_UPLOAD_TOKEN").size());
        assertEquals(1, server("POST /upload/image").size());
        JSONObject image = call("getImage", "{\"conversationId\":\"" + conversation + "\",\"messageId\":\""
                + sent.getString("messageId") + "\"}").getJSONObject("image");
        // Downloading originImageURL must give back the exact bytes of the uploaded file.
        assertArrayEquals(Files.readAllBytes(new File("examples/media/photo.png").toPath()),
                new URL(image.getString("originImageURL")).openStream().readAllBytes());

        JSONObject voice = send(conversation, "constructVoiceMessage", "{\"voiceId\":\"v-1\"}");
        assertEquals(0, voice.getJSONObject("ret").getInt("resultCode"));
        assertEquals(1, server("POST /upload/image").size()); // nothing to upload

        JSONObject failed = send(conversation, "constructImageMessage", image("notes.png")); // the host takes images only
        // A failed upload still ends the send with an event, whose ret reports fileUploadErrorCode
        // 2.
        assertEquals(2, failed.getJSONObject("ret").getInt("fileUploadErrorCode"));

        // the peer gets the image's address with the message
        bridge("logoutIM", "{}");
        login(72);
        bridge("configIM", "{\"config\":{\"initialMessageCount\":5}}");
        // Entering the conversation waits until it reaches ConversationDao; the list update naming
        // the image's id then shows the message reached user 72.
        until(() -> ConversationDao.getConversation(conversation) != null);
        bridge("userWillEnterCurrentConversation", "{\"conversationId\":\"" + conversation + "\"}");
        until(() -> lines("IMBridge event onIMMessageListUpdated").stream().anyMatch(line -> line.contains(sent.optString("messageId"))));
        // User 72's getImage must return the same originImageURL that user 71 saw.
        assertEquals(image.getString("originImageURL"), call("getImage", "{\"conversationId\":\"" + conversation + "\",\"messageId\":\""
                + sent.getString("messageId") + "\"}").getJSONObject("image").getString("originImageURL"));
    }
}
