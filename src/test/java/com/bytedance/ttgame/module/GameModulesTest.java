package com.bytedance.ttgame.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.cdkey.api.CDKeyInfo;
import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService;
import com.bytedance.ttgame.module.crash.api.ICrashService;
import com.bytedance.ttgame.module.fileupload.api.IFileUploadService;
import com.bytedance.ttgame.module.gameinfo.api.GameInfoError;
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService;
import com.bytedance.ttgame.module.gameinfo.api.RoleList;
import com.bytedance.ttgame.module.gameinfo.api.ServerList;
import com.bytedance.ttgame.module.gameinfo.api.ServerRoleList;
import com.bytedance.ttgame.module.notice.api.INoticeService;
import com.bytedance.ttgame.module.notice.api.NoticeFetchError;
import com.bytedance.ttgame.module.notice.api.ResponseData;
import com.bytedance.ttgame.module.secure.api.ISecureService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import standin.StandInServer;

/** The gift code, notice, game info, file upload, crash and security modules, as the game gets them. */
@RunWith(RobolectricTestRunner.class)
public class GameModulesTest {

    @Before
    public void startServer() {
        StandInServer.start();
    }

    /** idles the main looper until the answer is there */
    private static <T> T await(Supplier<T> answer) throws InterruptedException {
        for (int i = 0; i < 1000 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer.get();
    }

    private static String exchange(String code, String role) throws Exception {
        AtomicReference<String> got = new AtomicReference<>();
        ModuleManager.INSTANCE.getService(ICDKeyService.class).cdkeyExchange(new CDKeyInfo(code, role, "1"), new ICDKeyService.CDKeyExchangeCallback() {
            @Override
            public void onSuccess(CDkeyExchangeResult result) {
                got.set("ok " + result.getCode() + " " + result.getMessage());
            }

            @Override
            public void onFail(CDkeyExchangeResult result) {
                got.set("fail " + result.getCode() + " " + result.getMessage());
            }
        });
        return await(got::get);
    }

    @Test
    public void giftCodeIsExchangedOnceForTheRoleAndAWrongCodeFails() throws Exception {
        assertEquals("ok 0 gift pack WELCOME sent to role cdkey-role on server 1", exchange("WELCOME", "cdkey-role"));
        assertEquals("fail 10002 gift code WELCOME already exchanged by role cdkey-role", exchange("WELCOME", "cdkey-role"));
        assertEquals("fail 10001 unknown gift code NOPE", exchange("NOPE", "cdkey-role"));
    }

    @Test
    public void noticesForTheLanguageAndSceneReachTheGame() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("game_language", "en");
        params.put("scene", "login");
        AtomicReference<String> got = new AtomicReference<>();
        ModuleManager.INSTANCE.getService(INoticeService.class).fetchNotices(RuntimeEnvironment.getApplication(), params, new INoticeService.FetchNoticesCallback() {
            @Override
            public void onSuccess(ResponseData responseData) {
                got.set(responseData.toString());
            }

            @Override
            public void onFail(NoticeFetchError error) {
                got.set(error.toString());
            }
        });
        assertEquals("{\"notices\":[{\"noticeId\":1,\"title\":\"Welcome\",\"content\":\"The servers are open.\",\"scene\":\"login\"}]}", await(got::get));
    }

    /** the game info answer's text, or "fail code message" */
    private static class Answer<T> extends AtomicReference<String> implements IGameInfoService.GetGameInfoCallback<T> {
        @Override
        public void onSuccess(T result) {
            set(result.toString());
        }

        @Override
        public void onFail(GameInfoError error) {
            set("fail " + error.getCode() + " " + error.getMessage());
        }
    }

    @Test
    public void rolesAndServersReachTheGame() throws Exception {
        IGameInfoService gameInfo = ModuleManager.INSTANCE.getService(IGameInfoService.class);
        ModuleManager.INSTANCE.getService(ISecureService.class).setUserInfo(1, "role-7", "2");
        await(() -> StandInServer.received("POST /gsdk/secure/report").stream().anyMatch(r -> r.contains("role_id=role-7")) ? true : null);

        Answer<RoleList> roles = new Answer<>();
        gameInfo.getRoleList(roles);
        assertEquals("{\"roles\":[{\"roleId\":\"role-7\",\"roleType\":1,\"serverId\":\"2\",\"serverName\":\"Europe 1\"}]}", await(roles::get));
        Answer<ServerList> servers = new Answer<>();
        gameInfo.getServerList("{\"status\":\"maintenance\"}", servers);
        assertEquals("{\"servers\":[{\"serverId\":\"3\",\"serverName\":\"America 1\",\"region\":\"america\",\"status\":\"maintenance\"}]}",
                await(servers::get));
        Answer<ServerRoleList> serverRoles = new Answer<>();
        gameInfo.getServerAndRoleList("{\"region\":\"europe\"}", serverRoles);
        assertEquals("{\"servers\":[{\"roles\":[{\"roleId\":\"role-7\",\"roleType\":1,\"serverId\":\"2\"}],"
                + "\"serverId\":\"2\",\"serverName\":\"Europe 1\",\"region\":\"europe\",\"status\":\"open\"}]}", await(serverRoles::get));
    }

    private static Boolean upload(String path) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("ext", "txt");
        AtomicReference<Boolean> got = new AtomicReference<>();
        ModuleManager.INSTANCE.getService(IFileUploadService.class).uploadFileAtPath("log", "feedback", params, path, got::set);
        return await(got::get);
    }

    @Test
    public void aFileIsUploadedAndAMissingOneIsNot() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "game log line".getBytes());
        assertEquals(true, upload(file.getPath()));
        assertTrue(StandInServer.received("POST /gsdk/file/upload?type=log&scene=feedback&ext=txt").get(0).endsWith(" game log line"));
        assertEquals(false, upload(file.getPath() + ".missing"));
    }

    @Test
    public void aCrashReportReachesTheServer() throws Exception {
        ModuleManager.INSTANCE.getService(ICrashService.class).reportCrash("NullReferenceException", "crash-test", "at Game.Update()\nat Engine.Loop()");
        String report = await(() -> StandInServer.received("POST /gsdk/crash/report").stream()
                .filter(line -> line.contains("crash-test")).findFirst().orElse(null));
        assertTrue(report, report.contains("reason=NullReferenceException") && report.contains("package=" + RuntimeEnvironment.getApplication().getPackageName()));
    }

    @Test
    public void thePacketTextIsMadeAndUploaded() throws Exception {
        ISecureService secure = ModuleManager.INSTANCE.getService(ISecureService.class);
        byte[] packet = secure.getGPPacketText();
        assertTrue(new JSONObject(new String(packet)).has("emulator"));
        assertTrue(secure.uploadPacketText(packet));
        assertEquals(1, StandInServer.received("POST /gsdk/secure/packet").size());
    }
}
