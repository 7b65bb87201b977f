/*
 * Exercises game-facing jobs through the activity inherited from Game. Each test calls the
 * activity's Call methods the way the game would, then either waits for the named answer or checks
 * what the local server logged. start, await, settle, serverGot and activity all come from Game.
 * The expected strings are the replies of the server's routes, so changing a route's data changes
 * these assertions.
 */
package com.bytedance.ttgame.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quanetra.plugin.oceanbyted.Game;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

/** The gift code, notice, game info, file upload, crash and security jobs, as the game calls them on its activity. */
@RunWith(RobolectricTestRunner.class)
public class GameModulesTest extends Game {

    @Before
    public void setUp() throws Exception {
        start();
    }

    /** the game's call through CallDoAnyFunction, and the answer the game got */
    private JSONObject call(String function, String params, String answer) throws Exception {
        // CallDoAnyFunction returns nothing here. The answer argument must name the key under
        // which the job's reply arrives, because call returns whatever await yields for that key.
        activity.CallDoAnyFunction(function, params);
        return await(answer);
    }

    private String exchange(String code) throws Exception {
        JSONObject got = call("getGiftpack", "{\"cdkey\":\"" + code + "\"}", "giftpack");
        // Joins the reply's code and message, so each assertion checks the numeric code and the
        // server's wording at once.
        return got.getString("code") + " " + got.getString("message");
    }

    @Test
    public void giftCodeIsExchangedOnceForTheRoleAndAWrongCodeFails() throws Exception {
        // Login and the role come first. The expected message names role cdkey-role on server 1,
        // exactly as CallSetUserData set them.
        activity.CallLogin();
        activity.CallSetUserData("{\"role_id\":\"cdkey-role\",\"server_id\":\"1\"}");
        assertEquals("0 gift pack WELCOME sent to role cdkey-role on server 1", exchange("WELCOME"));
        assertEquals("10001 unknown gift code NOPE", exchange("NOPE"));
    }

    @Test
    public void noticesForTheLanguageAndSceneReachTheGame() throws Exception {
        JSONObject got = call("sdkGetNotice", "{\"jp_notice_game_language\":\"en\",\"jp_notice_scene\":\"login\"}", "jp_notice_result");
        assertEquals("{\"notices\":[{\"noticeId\":1,\"title\":\"Welcome\",\"content\":\"The servers are open.\",\"scene\":\"login\"}]}",
                got.getString("jp_notice_result"));
    }

    @Test
    public void enteringTheGameHandsTheRoleOnAndRolesAndServersReachTheGame() throws Exception {
        activity.CallSetUserData("{\"role_type\":\"1\",\"role_id\":\"role-7\",\"server_id\":\"2\"}");
        activity.CallSendPlayerInfo("enterGame"); // the role to the security service
        // serverGot searches the server's log for a POST to the report path whose line also holds
        // role-7.
        assertTrue(serverGot("POST /gsdk/secure/report", "role-7"));

        assertEquals("{\"roles\":[{\"roleId\":\"role-7\",\"roleType\":1,\"serverId\":\"2\",\"serverName\":\"Europe 1\"}]}",
                call("getRoleInfo", "", "jp_role_list").getString("jp_role_list"));
        // The status filter reaches the server, so only the server in maintenance comes back.
        // Below, the region filter keeps only europe, with role-7 nested under its server 2.
        assertEquals("{\"servers\":[{\"serverId\":\"3\",\"serverName\":\"America 1\",\"region\":\"america\",\"status\":\"maintenance\"}]}",
                call("sdkGetServerList", "{\"status\":\"maintenance\"}", "jp_server_list").getString("jp_server_list"));
        assertEquals("{\"servers\":[{\"roles\":[{\"roleId\":\"role-7\",\"roleType\":1,\"serverId\":\"2\"}],"
                + "\"serverId\":\"2\",\"serverName\":\"Europe 1\",\"region\":\"europe\",\"status\":\"open\"}]}",
                call("sdkGetServerAndRoleList", "{\"region\":\"europe\"}", "jp_server_role_list").getString("jp_server_role_list"));
    }

    private String upload(String path) throws Exception {
        return call("sdkUploadFile", new JSONObject().put("type", "log").put("scene", "feedback").put("ext", "txt").put("path", path)
                .toString(), "jp_upload_file").getString("jp_upload_file");
    }

    @Test
    public void aFileIsUploadedAndAMissingOneIsNot() throws Exception {
        // The upload reads this file from disk, and the server's log line for the upload ends with
        // the file's body.
        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "game log line".getBytes());
        assertEquals("true", upload(file.getPath()));
        assertTrue(StandInServer.received("POST /gsdk/file/upload?type=log&scene=feedback&ext=txt").get(0).endsWith(" game log line"));
        // A path that does not exist answers false rather than throwing.
        assertEquals("false", upload(file.getPath() + ".missing"));
        assertEquals("false", call("sdkUploadFile", new JSONObject().put("scene", "feedback").put("path", file.getPath()).toString(),
                "jp_upload_file").getString("jp_upload_file")); // no type: left out, and the server refuses
    }

    @Test
    public void aCrashReportReachesTheServer() throws Exception {
        activity.CallSendCrash("{\"reason\":\"NullReferenceException\",\"name\":\"crash-test\",\"stackTrace\":\"at Game.Update()\\nat Engine.Loop()\"}");
        // The crash job has no answer key to await, so settle is called before the server's log is
        // checked.
        settle();
        assertTrue(serverGot("POST /gsdk/crash/report", "crash-test", "reason=NullReferenceException",
                "package=" + RuntimeEnvironment.getApplication().getPackageName()));
    }

    @Test
    public void thePacketTextIsMadeAndUploaded() throws Exception {
        // The packet text from the first call is passed back unchanged as the params of the
        // upload. The size check expects the log to hold no other packet posts at this point.
        String packet = call("sdkGetPacketText", "", "jp_get_packet_text").getString("jp_get_packet_text");
        assertTrue(new JSONObject(packet).has("emulator"));
        assertEquals("true", call("sdkUploadPacketText", packet, "jp_upload_packet_text").getString("jp_upload_packet_text"));
        assertEquals(1, StandInServer.received("POST /gsdk/secure/packet").size());
    }
}
